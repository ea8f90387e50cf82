package com.lorrarel.main.common.util;

import com.danikula.videocache.file.FileNameGenerator;

/**
 * 文件名解析类
 */
public class FileNameParser implements FileNameGenerator {

    // 从文件url中细粒度的分割出文件名
    @Override
    public String generate(String url) {
        LogUtil.logWarnSafe("---------");
        String fileName = null;
        // Returns the text between the last '/' and the last '.' (or the end if no '.' follows it), so "a/b/song.mp3" gives "song".
        int index = url.lastIndexOf("/");
        int lastIndex = url.lastIndexOf(".");
        if (lastIndex <= index) {
            lastIndex = url.length();
        }
        fileName = url.substring(index + 1, lastIndex);
        return fileName;
    }
}
