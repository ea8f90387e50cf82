package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;

/**
 * 同时实现 {@link ComponentRegistrar} 与 {@link ConfigurableModule} 的空实现基类。
 */
public abstract class ConfigModule extends ComponentModule implements ConfigurableModule {
  /**
   * No-op, so subclasses override only the hooks they need.
   */
  @Override
  public void configure(@NonNull Context context, @NonNull GlideBuilder builder) {
    // Do nothing.
  }

  /**
   * Always true here. Subclasses override it to report otherwise.
   */
  public boolean isEnabled() {
    return true;
  }
}
