/*
 * Turns JSON text into objects with Gson, with a fallback and crash reporting. Input that fails
 * isValidInput returns null straight away. Otherwise Gson parses the string; if that throws, a
 * lenient JsonReader is tried. If both fail, the two exceptions and the text are posted to Bugly
 * and null is returned. The String receiver form forwards to the same function.
 */
@file:JvmName("JsonUtilsKt")

package com.lorrarel.main.tools

import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.lorrarel.main.common.util.LogUtil
import com.tencent.bugly.crashreport.CrashReport
import java.io.StringReader

/**
 * 判断字符串不为 null、不为 "null" 且去除空白后不为空
 */
fun isValidInput(input: String?): Boolean {
    // For example, null, "null" and "  " give false, while " {} " gives true.
    return input != null && input != "null" && input.trim().length > 0
}

/**
 * 将json字符串转换为Bean
 */
fun <T> parseJsonBean(jsonStr: String?, classOfT: Class<T>?): T? {
    LogUtil.print("----$jsonStr")
    if (isValidInput(jsonStr)) {
        //创建Gson对象
        val gson = Gson()
        try {
            //返回Json对象
            return gson.fromJson(jsonStr, classOfT)
        } catch (e: Exception) {
            try {
                val reader = JsonReader(StringReader(jsonStr))
                reader.setLenient(true)
                return gson.fromJson(reader, classOfT)
            } catch (e1: Exception) {
                // Sends both exceptions, the class name (empty when classOfT is null) and the raw
                // JSON in a single report, then falls through to return null.
                val simpleName = if (classOfT != null) classOfT.getSimpleName() else ""
                CrashReport.postCatchedException(
                    java.lang.Exception(
                        "parseJsonBean error1=" + e + " className = " + simpleName + " error2=" + e1 + " jsonSrt=" + jsonStr
                    )
                )
            }
        }
    }
    return null
}

/**
 * The receiver form of parseJsonBean: json.parseJsonBean(Bean::class.java).
 */
@JvmName("parseJsonBeanOf")
fun <T> String?.parseJsonBean(classOfT: Class<T>?): T? = parseJsonBean(this, classOfT)
