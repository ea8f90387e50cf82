/*
 * Reports a file's size in bytes; a missing file is created empty and gives 0, and any error also
 * leaves the result at 0.
 */
package com.lorrarel.main.common.util.svg.down

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

/**
 * 文件大小
 */
fun getFileSize(file: File): Long {
    var fis: FileInputStream? = null
    var size: Long = 0
    try {
        if (!file.exists()) {
            file.createNewFile()
        } else {
            fis = FileInputStream(file)
            // The size comes from available() on a fresh stream, not from File.length().
            size = fis.available().toLong()
        }
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (e: IOException) {
        e.printStackTrace()
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        if (fis != null) {
            try {
                fis.close()
            } catch (e: IOException) {
            }
        }
    }
    return size
}
