/*
 * An empty FileProvider subclass; all URI sharing behaviour comes from androidx FileProvider.
 */
package com.lorrarel.main.provider;

import androidx.core.content.FileProvider;

public class GdtFileProvider extends FileProvider {
}
