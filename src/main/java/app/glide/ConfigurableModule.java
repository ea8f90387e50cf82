package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;

/**
 * ConfigurableModule 已被弃用。
 * <p>
 * Provides an interface to apply configuration to Glide.
 */
@Deprecated
public interface ConfigurableModule {
  /**
   * 用于配置 Glide。
   *
   * @param context 上下文。
   * @param builder The {@link GlideBuilder} instance.
   */
  void configure(@NonNull Context context, @NonNull GlideBuilder builder);
}
