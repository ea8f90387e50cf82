/*
 * Reads and writes whole files as byte arrays or Base64 strings, copying through a 1 KB buffer.
 * The Base64 variants convert with Android's Base64 in NO_WRAP mode and hand off to the byte
 * methods; CompressUtils uses the same encode and decode pair.
 */
package app.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	public static final int BUFFER_SIZE = 1024;

	public static void writeBytesToFile(byte[] bytes,String filePath) throws Exception {
		InputStream in = new ByteArrayInputStream(bytes);
		File targetFile = new File(filePath);
		// filePath must include a parent directory, since a bare file name gives a null parent
		// here.
		if(!targetFile.getParentFile().exists()){
			targetFile.getParentFile().mkdirs();
		}
		targetFile.createNewFile();
		// FileOutputStream truncates an existing file, so the file ends up holding exactly these
		// bytes.
		OutputStream out = new FileOutputStream(targetFile);
		try {
		byte[] buffer = new byte[BUFFER_SIZE];
		int length;
		while ((length = in.read(buffer)) != -1) {
			out.write(buffer,0,length);
			out.flush();
		}
		} finally {
		out.close();
		}
		in.close();
	}
	
	public static void writeBase64ToFile(String filePath,String base64) throws Exception{
		byte[] bytes = decodeBase64(base64);
		writeBytesToFile(bytes, filePath);
	}
	
	public static String readFileAsBase64(String fileName) throws Exception{
		byte[] bytes = readFileBytes(fileName);
		return encodeBase64(bytes);
	}

	public static byte[] readFileBytes(String fileName) throws Exception{
		byte[] bytes = new byte[0];
		File file = new File(fileName);
		// A missing file returns an empty array instead of throwing.
		if(file.exists()){
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream(2048);
			try {
			byte[] buffer = new byte[BUFFER_SIZE];
			int length;
			while((length = fis.read(buffer)) != -1){
				out.write(buffer,0,length);
				out.flush();
			}
			out.close();
			} finally {
			fis.close();
			}
			// Reading after close works because closing a ByteArrayOutputStream has no effect.
			bytes = out.toByteArray();
		}
		return bytes;
	}

	public static byte[] decodeBase64(String string) throws Exception {
		// NO_WRAP matches encodeBase64; Android's decoder throws IllegalArgumentException on
		// malformed input.
		return Base64.decode(string, Base64.NO_WRAP);
	}

	public static String encodeBase64(byte[] bytes) throws Exception {
		// NO_WRAP produces a single line with no trailing newline.
		return new String(Base64.encode(bytes,Base64.NO_WRAP));

	}
}
