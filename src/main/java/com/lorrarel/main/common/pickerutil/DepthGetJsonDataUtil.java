/*
 * Reads a named asset into one string for callers that parse the JSON it holds.
 */
package com.lorrarel.main.common.pickerutil;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/** 多级联动获取Json文件中的数据 */
public class DepthGetJsonDataUtil {
	
	// 读取assets中的文件内容
	public static String getJson(Context context, String fileName) {
		
		StringBuilder stringBuilder = new StringBuilder();
		
		AssetManager assetManager = context.getAssets();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open(fileName)))) {
			String line;
			// readLine strips line breaks and the lines are joined with nothing between them. JSON
			// parses the same, but newlines inside string literals are lost.
			while((line = reader.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch(IOException e) {
			// On failure, such as a missing asset, the text read so far is returned, which is
			// empty if the open itself failed.
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}
	
	
}
