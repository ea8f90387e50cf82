package com.lorrarel.main.common

/**
 * The base the app's singleton helpers (such as TeensAlarmHelper) extend; it holds nothing of its
 * own.
 */
open class BaseHelper
