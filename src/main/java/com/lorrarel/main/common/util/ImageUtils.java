/*
 * Bitmap and image-upload helpers: scale, downsample and save bitmaps, pick a MIME type, compose a
 * poster from several bitmaps, and upload a file through OkHttpManager. Downsampling first reads
 * only the image bounds, turns them into a sample size with calculateInSampleSize, then decodes
 * again at that size. The two upload methods turn the HTTP callbacks into Messages tagged with the
 * MSG_ constants and send them to the caller's Handler, so the result is processed on that
 * Handler's thread.
 */
package com.lorrarel.main.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.webkit.MimeTypeMap;

import com.lorrarel.main.common.net.OkHttpManager;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import session.AppContext;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ImageUtils {

	/**
	 * Target edge in pixels for MODE_THUMB decoding.
	 */
	public static final int THUMB_SIZE = 200;

	/**
	 * Target edge in pixels for MODE_LARGE decoding.
	 */
	public static final int LARGE_SIZE = 1024;

	public static final int MODE_THUMB = 0;

	public static final int MODE_LARGE = 1;

	/**
	 * what codes of the upload Messages; MSG_RETRY and MSG_CANCEL are not sent by this class.
	 */
	public static final int MSG_UPLOAD_SUCCESS=1000;
	public static final int MSG_UPLOAD_FAILED=1001;
	public static final int MSG_RETRY = 1002;
	public static final int MSG_CANCEL = 1003;

	

	/**
	 * The same factor scales both axes with filtering, so 0.5 on an 800x600 bitmap gives 400x300.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float width) {

		Matrix matrix = new Matrix();
		matrix.postScale(width, width);
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return resizeBmp;
	}

	public static File saveCompressedImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Inside the loop the first pass reuses quality 100, then 90, 80 and so on, each pass
		// replacing the buffer's contents.
		int options = 100;
		// Lower the JPEG quality step by step while the data exceeds 9 MB
		while (baos.toByteArray().length / 1024 > 9216) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		// The compressed bytes are decoded back into a bitmap, and that bitmap is what
		// FileUtil.saveBitmap writes.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		// The file name has one-second precision, so two calls within the same second give the
		// same name.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String time = df.format(new Date(System.currentTimeMillis()));
		String fileString = FileUtil.saveBitmap(time + ".png", bitmap);
		LogUtil.logDebugWithTag("=-=-=-=-=-", "compressImage: " + fileString);
		return new File(fileString);
	}


	/**
	 * Any mode other than MODE_THUMB or MODE_LARGE keeps sample size 1 and decodes at full size.
	 * Returns null when the file cannot be decoded.
	 */
	public static Bitmap decodeSampledBitmap(int mode, String srcPath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only pass: fills outWidth and outHeight without allocating pixels, so the size
		// can be chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (mode == MODE_THUMB) {
			inSampleSize = calculateInSampleSize(width, height, THUMB_SIZE);
		} else if (MODE_LARGE == mode) {
			inSampleSize = calculateInSampleSize(width, height, LARGE_SIZE);
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(srcPath, options);
	}

	/**
	 * Returns the written path, or null if the image cannot be decoded or the file cannot be
	 * written. mkdir creates only the last directory level. The name is the current milliseconds,
	 * so two calls in the same millisecond write to the same file.
	 */
	public static String saveSampledBitmap(int mode, String filePath, String targetDir) {
		Bitmap bitmap = decodeSampledBitmap(mode, filePath);
		if (bitmap == null) {
			return null;
		}
		File dir = new File(targetDir);
		if (!dir.exists()) {
			dir.mkdir();
		}
		// The name is the current milliseconds with a .jpg suffix; the data is always written as
		// JPEG at quality 100.
		String extension = System.currentTimeMillis() + ".jpg";
		String v_path = targetDir + File.separator + extension;
		File file = new File(v_path);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		try {
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return v_path;
	}

	public static String getMimeType(String extension) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

		if (type == null) {
			if ("amr".equals(extension)) {
				type = "audio/amr-wb";
			} else {
				type = "*/*";
			}
		}
		return type;
	}

	/**
	 * Takes the larger of the rounded height and width ratios, and 1 when both edges fit. Example:
	 * 4000x3000 with size 1024 gives ratios 3 and 4, so 4. 1100x500 gives 1, because 1.07 rounds
	 * down. The decoder uses powers of two, so a value like 3 acts as 2.
	 */
	public static int calculateInSampleSize(int width, int height, int size) {
		int inSampleSize = 1;

		if (height > size || width > size) {
			final int heightRatio = Math.round((float) height  / (float)size);
			final int widthRatio = Math.round((float) width / (float)size);
			inSampleSize = heightRatio >= widthRatio ? heightRatio :widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Returns null if any input is null or recycled. Otherwise it draws on a mutable ARGB_8888
	 * copy of the poster, so the poster itself is left unchanged.
	 */
	public static Bitmap composeQrPoster(Bitmap poster,Bitmap poster_bottom,Bitmap anchor_field,Bitmap anchor_label){

		if(poster == null || poster.isRecycled()  == true || poster_bottom == null || poster_bottom.isRecycled() == true || anchor_label == null
				|| anchor_label.isRecycled() == true || anchor_field == null || anchor_field.isRecycled() == true){
			LogUtil.logWarnWithTag("QRcord","二维码生成失败！！");
			return null;
		}
		Bitmap mResultPoster = poster.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(mResultPoster);

		int startX = 0;
		// The bottom strip is drawn at its own size, flush with the poster's bottom-left corner.
		int startY = poster.getHeight() - poster_bottom.getHeight();
		Rect posterBottomRect = new Rect(startX, startY, startX + poster_bottom.getWidth(), poster.getHeight());
		Rect poster_bottomSrc = new Rect(0, 0, poster_bottom.getWidth(), poster_bottom.getHeight());
		canvas.drawBitmap(poster_bottom, poster_bottomSrc, posterBottomRect, null);

		// The field is centred horizontally with its bottom 8dp above the poster's bottom.
		// Example: a 750x1334 poster, a 300x100 field and 8dp = 24px put it at x 225–525, y
		// 1210–1310.
		startX = (poster.getWidth() - anchor_field.getWidth()) / 2;
		startY = poster.getHeight() - anchor_field.getHeight() - CommonUtils2.dpToPx(AppContext.appContext, 8.0F);
		Rect anchorFieldRect = new Rect(startX, startY, (poster.getWidth() + anchor_field.getWidth()) / 2, startY + anchor_field.getHeight());
		Rect fieldSrc = new Rect(0, 0, anchor_field.getWidth(), anchor_field.getHeight());
		canvas.drawBitmap(anchor_field, fieldSrc, anchorFieldRect, null);

		startX = (poster.getWidth() - anchor_label.getWidth()) / 2;
		// The label is centred on the field's centre. With the numbers above and a 200x40 label,
		// its top is 1334-24-70 = 1240, so its centre is 1260, the field's centre.
		startY = poster.getHeight() - CommonUtils2.dpToPx(AppContext.appContext, 8.0F) - (anchor_field.getHeight() + anchor_label.getHeight()) / 2;
		Rect anchorNameRect = new Rect(startX, startY, (poster.getWidth() + anchor_label.getWidth()) / 2, startY + anchor_label.getHeight());
		Rect anchorNameSrc = new Rect(0, 0, anchor_label.getWidth(),anchor_label.getHeight());
		canvas.drawBitmap(anchor_label, anchorNameSrc, anchorNameRect, null);

		return mResultPoster;

	}
	/**
	 * The failure path sends MSG_UPLOAD_FAILED with arg1 400. Any HTTP response, whatever its
	 * status, sends MSG_UPLOAD_SUCCESS with the status code in arg1 and the body text in obj, so
	 * the handler must check arg1.
	 */
	public static void uploadImageWithHandler(String url, String path, boolean retry, Handler mMsgHandler){
		LogUtil.logWarnSafe("打印上传地址" + url);
		OkHttpManager.Companion.getInstance().uploadFile(url,path, "upload_file", new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				LogUtil.logVerboseWithTag("UploadImage", "上传文件结束");
				Message msg = mMsgHandler.obtainMessage();
				msg.what = MSG_UPLOAD_FAILED;
				msg.arg1 = 400;
				mMsgHandler.sendMessage(msg);
			}

			@Override
			public void onResponse(Call call,Response response) throws IOException {
				LogUtil.logVerboseWithTag("UploadImage", "上传文件结束");
				// The body can be read only once, so it is kept in strObj for both the log line
				// and the Message.
				String strObj = response.body().string();
				LogUtil.logVerboseWithTag("UploadImage", "onResponse  上传文件结束" + response.toString() + "    " + strObj);
				Message msg = mMsgHandler.obtainMessage();
				msg.what = MSG_UPLOAD_SUCCESS;
				msg.arg1 = response.code();
				msg.obj = strObj;
				mMsgHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Same upload and Message protocol as uploadImageWithHandler.
	 */
	public static void uploadImage(String url, String path, Handler mMsgHandler){
		LogUtil.logWarnSafe("打印上传地址" + url);

		OkHttpManager.Companion.getInstance().uploadFile(url,path, "upload_file", new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				LogUtil.logVerboseWithTag("UploadImage", "上传文件结束");
				Message msg = mMsgHandler.obtainMessage();
				msg.what = MSG_UPLOAD_FAILED;
				msg.arg1 = 400;
				mMsgHandler.sendMessage(msg);
			}

			@Override
			public void onResponse(Call call,Response response) throws IOException {
				LogUtil.logVerboseWithTag("UploadImage", "上传文件结束");
				String strObj = response.body().string();
				LogUtil.logVerboseWithTag("UploadImage", "onResponse  上传文件结束" + response.toString() + "    " + strObj);
				Message msg = mMsgHandler.obtainMessage();
				msg.what = MSG_UPLOAD_SUCCESS;
				msg.arg1 = response.code();
				msg.obj = strObj;
				mMsgHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Scales the bitmap to the given pixel width, keeping its aspect ratio.
	 */
	public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
		if (bitmap == null || bitmap.getWidth() <= 0) {
			return bitmap;
		}
		// Example: a bitmap 1000 wide scaled to 500 gives factor 0.5, applied to the height as
		// well.
		return scaleBitmap(bitmap, (float) width / bitmap.getWidth());
	}

	/**
	 * Same as scaleToWidth.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int width) {
		return scaleToWidth(bitmap, width);
	}

	/**
	 * Scales the bitmap to exactly width by height pixels.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		// Null or non-positive sizes return the input unchanged.
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Returns null when the resource cannot be decoded as a bitmap.
	 */
	public static Bitmap getResourceBitmap(android.content.Context context, int resId) {
		return android.graphics.BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * Decodes with default options; returns null when the stream is not a decodable image.
	 */
	public static Bitmap decodeStream(android.content.Context context, java.io.InputStream stream) {
		return android.graphics.BitmapFactory.decodeStream(stream);
	}
}
