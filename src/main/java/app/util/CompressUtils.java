/*
 * Compresses and decompresses byte arrays and strings, using Deflater/Inflater in zlib format or
 * GZIP streams. deflate and inflate reverse each other, as do gzipCompressToBase64 and
 * gzipDecompressFromBase64, which wrap the GZIP bytes in Base64 through FileUtils. No state is
 * shared between calls: each method creates its own Deflater or Inflater or GZIP stream. Failures
 * show up in the return value: deflate returns its input, the inflate and gzip methods return
 * null, and deflateToStream stops silently.
 */
package app.util;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public abstract class CompressUtils {
	/**
	 * Chunk size for each Deflater/Inflater call and GZIP read; it limits one step, not the total
	 * data size.
	 */
	public static final int BUFFER_SIZE = 1024;
	
	/**
	 * compress byte array use deflater and write to output stream
	 */
	public static void deflateToStream(byte[] input,OutputStream output){
		Deflater deflater = new Deflater();
		DeflaterOutputStream dout = new DeflaterOutputStream(output, deflater);
		try {
			// A null input throws NullPointerException, which is not caught here but still runs
			// the finally block. finish() writes the remaining compressed data and the zlib
			// trailer, without which the output can't be inflated.
			dout.write(input, 0, input.length);
			dout.finish();
			dout.flush();
		} catch (IOException e) {
		} finally {
			// Only the Deflater's native memory is released; the caller's output stream stays
			// open.
			deflater.end();
		}
	}
	
	/**
	 * 	compress byte array use deflater
	 * @return compressed byte array
	 */
	public static byte[] deflate(byte[] data){
		// Starting from the input means any exception during compression returns the original,
		// uncompressed bytes.
		byte[] compressed = data;
		Deflater deflater = new Deflater();
		deflater.reset();
		deflater.setInput(data);
		// finish() marks the input complete so the loop below runs until the trailer is written;
		// without it finished() would never become true and the loop would not end.
		deflater.finish();
		// The input length is only a starting capacity; the stream grows when the output is
		// larger, as with empty or incompressible input.
		ByteArrayOutputStream bout = new ByteArrayOutputStream(data.length);
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			while(!deflater.finished()){
				int compressedLength = deflater.deflate(buffer);
				bout.write(buffer, 0, compressedLength);
			}
			compressed = bout.toByteArray();
		} catch (Exception e) {
		}finally{
			try{
				bout.close();
			}catch(IOException x){
			}
		}
		deflater.end();
		return compressed;
	}
	
	public static String gzipCompressToBase64(String string){
		// Null and empty strings both give null rather than an encoding of empty data.
		if(TextUtils.isEmpty(string)){
			return null;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPOutputStream gzo = new GZIPOutputStream(bos);
			// getBytes uses the platform default charset, matching the default-charset toString in
			// gzipDecompressFromBase64.
			gzo.write(string.getBytes());
			// Closing the GZIP stream must come before toByteArray, because close writes the final
			// compressed block and the GZIP trailer.
			gzo.close();
			byte[] bytes = bos.toByteArray();
			bos.flush();
			bos.close();
			return FileUtils.encodeBase64(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 	decompress byte array from input stream
	 * @return decompressed byte array
	 */
	public static byte[] inflateFromStream(InputStream input){
		InflaterInputStream iin = null;
		ByteArrayOutputStream bout = null;
		Inflater inflater = new Inflater();
		iin = new InflaterInputStream(input, inflater);
		bout = new ByteArrayOutputStream(1024);
		byte[] buffer = new byte[1024];
		// each read is limited to the size of the previous one
		int length = 1024;
		try {
			while((length = iin.read(buffer, 0, length)) > 0){
				bout.write(buffer, 0, length);
			}
		} catch (IOException e) {
			// Corrupt or truncated data ends here with null; the caller's input stream is left
			// open either way.
			return null;
		} finally {
			inflater.end();
		}
		return bout.toByteArray();
	}
	
	/**
	 * 	decompress byte array use inflate
	 * @return decompressed byte array
	 */
	public static byte[] inflate(byte[] data){
		// Any failure below replaces this with null, unlike deflate, which falls back to its
		// input.
		byte[] decompressed = data;
		Inflater inflater = new Inflater();
		inflater.reset();
		inflater.setInput(data);
		ByteArrayOutputStream bout = new ByteArrayOutputStream(data.length);
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			while(!inflater.finished()){
				int length = inflater.inflate(buffer);
				// Zero output while the Inflater wants more input or a preset dictionary means the
				// data ended early, for example a cut-off stream. Without this check finished()
				// stays false and the loop would spin forever.
				if(length == 0 && (inflater.needsInput() || inflater.needsDictionary())){
					throw new DataFormatException("incomplete deflate data");
				}
				bout.write(buffer, 0, length);
			}
			decompressed = bout.toByteArray();
		} catch (Exception e) {
			decompressed = null;
		}finally{
			try{
				bout.close();
			}catch(IOException x){
				
			}
		}
		inflater.end();
		return decompressed;
	}
	
	public static String gzipDecompressFromBase64(String base64){
		if(TextUtils.isEmpty(base64)){
			return null;
		}
		// If Base64 decoding fails this stays empty, and GZIPInputStream then throws on the
		// missing header, so the method returns null.
		byte[] comporessed = new byte[0];
		try {
			comporessed = FileUtils.decodeBase64(base64);
		} catch (Exception e) {
			e.printStackTrace();
		}
		GZIPInputStream gin = null;
		try {
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			ByteArrayInputStream bis = new ByteArrayInputStream(comporessed);
			gin = new GZIPInputStream(bis);
			byte[] buffer = new byte[BUFFER_SIZE];
			int length = 0;
			while((length = gin.read(buffer, 0, BUFFER_SIZE)) > 0){
				bao.write(buffer, 0, length);
			}
			gin.close();
			bis.close();
			bao.close();
			// Closing a ByteArrayOutputStream has no effect, so its contents are still readable
			// here; toString decodes with the platform default charset.
			return bao.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// This closes the stream again on the error path; closing an already closed
			// GZIPInputStream does nothing more.
			if(gin != null){
				try{
					gin.close();
				}catch(IOException x){
				}
			}
		}
		return null;
	}
}
