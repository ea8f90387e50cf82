/*
 * Empty FileProvider subclass that inherits all behaviour and adds only its own class name.
 */
package com.tencent.qcloud.tim.uikit.utils;

import androidx.core.content.FileProvider;

public class TFileUIKitFileProvider extends FileProvider {
}
