package com.lorrarel.main.model;

/**
 * Two choices combined: standard or lite, and Asian or non-Asian faces.
 */
public enum EffectType{
  STANDARD_ASIA,//标准-亚洲脸
  LITE_ASIA,//轻量-亚洲脸
  STANDARD_NOT_ASIA, // 标准非亚洲脸
  LITE_NOT_ASIA; // 轻量非亚洲脸
}
