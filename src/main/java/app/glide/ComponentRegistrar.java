package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * ComponentRegistrar 已被弃用。
 * <p>
 * Registers components for use in Glide.
 */
@Deprecated
public interface ComponentRegistrar {
  /**
   * 用于在 {@link Registry} 添加组件。
   *
   * @param context                 上下文。
   * @param glide                   {@link Glide}实例。
   * @param registry the {@link Registry} to add components to.
   */
  void registerComponents(@NonNull Context context, @NonNull Glide glide,
                          @NonNull Registry registry);
}
