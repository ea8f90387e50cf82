package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * {@link ComponentRegistrar} 的空实现基类。
 */
public abstract class ComponentModule implements ComponentRegistrar {
  /**
   * 用于在 {@link Registry} 添加组件。
   *
   * @param context                 上下文。
   * @param glide                   {@link Glide}实例。
   * @param registry the {@link Registry} to add components to.
   */
  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide,
                                 @NonNull Registry registry) {
    // Do nothing.
  }
}
