/*
 * Final class with no members; it declares nothing and cannot be subclassed.
 */
package com.lorrarel.main.extension;

public final class ExtensionUtils {
}
