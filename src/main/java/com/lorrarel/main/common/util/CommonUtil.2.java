package com.lorrarel.main.common.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import session.AppContext;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.MainTabActivity;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.manager.LeaveRoomDialogManager;
import com.lorrarel.main.common.util.manager.SdkRouter;
import com.lorrarel.main.fragment.AttentionFragment;
import com.lorrarel.main.login.WorshipLoginManager;
import com.lorrarel.main.tencentim.TxImManager;
import com.tencent.qcloud.tim.uikit.ContentTUIKit;
import com.tencent.qcloud.tim.uikit.ProxyTUIKitImpl;
import com.tencent.qcloud.tim.uikit.PushLifecycleContants;
import com.tencent.qcloud.tim.uikit.modules.conversation.ListConversationManagerKit;
import com.tencent.qcloud.tim.uikit.utils.SharedPreferenceConstantsUtils;
import app.util.CryptoUtils;
import events.EventBus;
import plugin.ReportSink;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Static dialog, formatting, bitmap and session helpers. The two dict fields hold the last
 * computed item widths in pixels.
 */
public class CommonUtil extends AppUtil{
	public static long lastClickTime2=0L;
	
	/**
	 * Stays -1 until getHalfItemWidth first runs with a usable context.
	 */
	public static int dict2Storage=-1;
	
	public static int dict3Storage=-1;
	
	//！！！！！获取三等分的宽度，公式开始进行计算
	public static int getThirdItemWidth(Context context) {
		if (context == null) {
			// With no context this returns the last computed width, or -1 if none was ever
			// computed.
			return dict3Storage;
		}
		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		int w_screen = dm.widthPixels;
		// Example: 1080 px wide at density 3 gives 44 dp = 132 px, so (1080 - 132) / 3 = 316.
		dict3Storage = (w_screen - dpToPx(context, 44.0f)) / 3;
		return dict3Storage;
	}
	
	//！！！！！获取一般的半等分的宽度
	public static int getHalfItemWidth(Context context) {
		if (context == null|| context.getResources()==null) {
			return dict2Storage;
		}
		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		int w_screen = dm.widthPixels;
		// Example: 1080 px wide at density 3 gives 15 dp = 45 px, so (1080 - 45) / 2 = 517.
		dict2Storage = (w_screen - dpToPx(context, 15.0f)) / 2;
		return dict2Storage;
	}
	
	/**
	 * 带自定义进度图的加载框
	 */
	public static Dialog createLoadingDialog(Context context, String msg, @DrawableRes int drawableRes, boolean cancelable) {
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.ns_dialog_more_select_loading, null);
		loadingDialog.setContentView(view);
		loadingDialog.setCancelable(cancelable);
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.loadingPb);
		progressBar.setIndeterminateDrawable(ContextCompat.getDrawable(context, drawableRes));
		TextView tipTextView = (TextView) view.findViewById(R.id.tv_dialog);
		tipTextView.setText(msg);
		return loadingDialog;
	}
	
	public static Dialog createProgressDialog(Context context, String message, boolean one) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setCanceledOnTouchOutside(one);
		progressDialog.setCancelable(one);
		return progressDialog;
		
	}
	
	/**
	 * 列表数字显示，一万及以上以万为单位显示，例如 1.2万
	 */
	public static String formatCount(String strCount) {
		try {
			// Non-numeric or null input throws here and comes back unchanged. Values below 10000,
			// negatives included, are also returned as given.
			int count = Integer.parseInt(strCount);
			if(count < 10000){
				return strCount;
			}
			StringBuffer str = new StringBuffer();
			// Truncates without rounding. 12345 gives "1" then 2345 / 1000 = 2, so "1.2万". 19999
			// gives "1.9万".
			str.append(count/10000);
			int showNum = (count % 10000)/1000;
			if(showNum >= 0){
				str.append(".").append(showNum).append("万");
			}
			strCount = str.toString();
		} catch (Exception e) {
		}
		return strCount;
	}
	
	/**
	 * 从SharePrefance获取时间，并且和本地的时间比较
	 */
    public static boolean isNewDay(Context context) {
        // Once the skip flag is set, every later call returns true without reading the stored
        // date.
        if(AppPrefs.getInstance().isSkipTimeCheck()){
            return true;
        }

        SharedPreferences times =context. getSharedPreferences("startTime", 0);
        SharedPreferences.Editor editor = times.edit();
        Time t = new Time();
        t.setToNow();
        int year = t.year;
        int month = t.month;// 从0开始计算
        int day = t.monthDay;
        int oldyear = times.getInt("year", -1);
        int oldmonth = times.getInt("month", -1);
        int oldday = times.getInt("date", -1);

        LogUtil.logWarnWithTag("RRRRRR","oldyear="+ oldyear+" oldmonth="+oldmonth+" olddate="+oldday);
        // The stored date is rewritten only on the paths that return false. A true result sets the
        // skip flag instead.
        if ((oldyear != -1) && (oldmonth != -1) && (oldday != -1)) {
            if (oldyear < year) {
                AppPrefs.getInstance().setSkipTimeCheck(true);
                return true;
            } else if (oldmonth < month) {
                AppPrefs.getInstance().setSkipTimeCheck(true);
                return true;
            } else if (oldday < day) {
                AppPrefs.getInstance().setSkipTimeCheck(true);

                return true;
            } else {
                saveDateToPrefs(editor);
                return false;
            }
        } else {// 第一次第一天，默认没有

            saveDateToPrefs(editor);
             return false;
        }
    }

	/**
	 * 退出登录
	 */
	public static void logout(){
		// Any exception ends the sequence silently, and the remaining steps are then skipped.
		try {
			ContentTUIKit.removeIMEventListener(null);
			TxImManager.listenerAdded = false;
			ChatPathCache.INSTANCE.setCurrentResourceName(null);
			PushLifecycleContants.systemBean=null;
			//重置未读消息
			ListConversationManagerKit.getInstance().updateUnreadTotal(0);
			//youth model
			Long key = AppPrefs.getInstance().getChildrenStatistics();
			boolean youthState = TeensAlarmHelper.INSTANCE.isTeenModeEnabled();
			String teenPwd = TeensAlarmHelper.INSTANCE.getTeenPassword();
			String youthModeDate = AppPrefs.getInstance().getTeensModelDay();
			NineShowApplication.accountManager.clear();
			NineShowApplication.getUserManager().clearUser();
			NineShowApplication.setUseOnkeyRegist(false);
			NineShowApplication.setOnkeyRegistChangePwd(true);
			AttentionFragment.IsChangeLoginStatus=true;
			Bundle b = new Bundle();
			b.putBoolean("isFresh", true);
			EventBus.getInstance().send("com.nineshow.logout", 1048581, b);
			ProxyTUIKitImpl.logout(null);
			TeensAlarmHelper.INSTANCE.setTeenModeEnabled(youthState);
			AppPrefs.getInstance().setChildrenStatistics(key);
			// Password and date are written back only if non-empty, so empty values are not stored
			// again.
			if (!TextUtils.isEmpty(teenPwd)) {
				TeensAlarmHelper.INSTANCE.setTeenPassword(teenPwd);
			}
			if (!TextUtils.isEmpty(youthModeDate)){
				AppPrefs.getInstance().setTeensModelDay(youthModeDate);
			}
			EventBus.getInstance().send("action_task_refresh_gamelist", 1048581, null);

			SharedPreferenceConstantsUtils.putStringData("sp_user_header", "");
			SharedPreferenceConstantsUtils.putStringData("sp_collection_face_list", "");
			SharedPreferenceConstantsUtils.putStringData("user_name", "");

			MainTabActivity.systemMessageUnReadCount = 0;
			MainTabActivity.isFirstIN = true;
			LeaveRoomDialogManager.INSTANCE.clearShownRecords();
			ReportSink liteOaidHelper = SdkRouter.INSTANCE.getLiteOaidHelper();
			if (liteOaidHelper != null) {
				liteOaidHelper.report(null);
			}

			if (NineShowApplication.getInstance().appConfig != null){
				NineShowApplication.getInstance().appConfig.release();
				NineShowApplication.getInstance().appConfig = null;
			}
			Bundle bundle = new Bundle();
			bundle.putBoolean("isChecked", AppPrefs.getInstance().isPersonalRecommend(0L));
			bundle.putBoolean("withoutShowToast",true);
			HomeHotApplyHelper.INSTANCE.preloadHomeTags();
			EventBus.getInstance().post("action_setting_personal_recommend_refresh", bundle);
			ContentTUIKit.avoid_user = AppPrefs.getInstance().getAvoidUser();
			WorshipLoginManager.INSTANCE.setLoggedOut(true);
			NineShowApplication.logoutFlag = true;//退出登录
			ListConversationManagerKit.getInstance().updateUnreadTotal(0);

		} catch (Exception e) {

		}
	}

	public static String encodeIfNotEmpty(String shortNo) {
		// Empty or null input yields null rather than an empty string.
		return TextUtils.isEmpty(shortNo)?null:CryptoUtils.buildSignature(shortNo);
	}

	/**
	 * @param count ping的次数
	 * @param host ping的服务器ip
	 * @return 返回结果
	 */
	public static String pingHost(int count,String host){
		String status = "";
		StringBuffer buffer = new StringBuffer();
		try {
			Runtime runTime = Runtime.getRuntime();
			// 以参数数组执行，避免host被拆分成额外的命令参数
			Process process = runTime
					.exec(new String[]{"/system/bin/ping", "-c", String.valueOf(count), host});
			// Blocks until ping exits, so count sets roughly how long this call takes. Do not call
			// it on the main thread.
			int ret = process.waitFor();
			if (ret == 0) {
				status = "ping request-->"+host+"  status-->success \r\n";
			} else {
				status = "ping request-->"+host+"  status-->failed \r\n";
			}
			LogUtil.logVerboseWithTag("ping", "result = " + status);
			/* 读出ping输出的丢包 */
			BufferedReader buff = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String content = new String();
			while ((content = buff.readLine()) != null) {
				content += "\r\n";
				buffer.append(content);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Ping output comes first, then the status line. After an exception, status may still be
		// empty.
		return buffer.append(status).toString();
	}



	/**
	 * 加载框
	 *
	 * @param context
	 * @param v
	 * @return
	 */
	public static Dialog createLevelLoadingDialog(Context context, String msg, boolean v) {
		final Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		// v only controls touches outside the dialog. Back always cancels it.
		loadingDialog.setCanceledOnTouchOutside(v);
		loadingDialog.setCancelable(true);
		View view = LayoutInflater.from(context).inflate(R.layout.ns_level_loading, null);// 得到加载view
		loadingDialog.setContentView(view);// 设置布局
		TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);// 提示文字
		tipTextView.setText(msg);
		return loadingDialog;
	}

	/**
	 * 说明:把下载的内容存储在应用的缓存目录
	 * @param prefix 下载的东西前缀 如:merge_gift_gare
	 * @param dwnUrl 下载的文件地址
	 */
	public static void saveInBackground(final Context context, final String prefix, final String dwnUrl) {
		if (context == null) {
			return;
		}

		// Each call starts its own thread. Failures are only printed, and the caller is never
		// told.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File dir = getZipCacheDirFromContext(context);
					downloadFileIfAbsent(dir, prefix, dwnUrl);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}).start();
	}




	/**
	 * 生成粉丝牌
	 * @param imgResId 粉丝牌等级
	 * @param text 文字
	 */
	public static Bitmap createFansLevelBadge(int imgResId, String text) {

		try {
			Resources resources = AppContext.appContext.getResources();
			float scale = resources.getDisplayMetrics().density;
			// With no text, the plain level drawable is returned.
			if (TextUtils.isEmpty(text)){
				int levelId;
				if(AppContext.appContext != null){
					// Looks the drawable up by name. If no resource matches, getIdentifier returns
					// 0 and level 1 is used below.
					levelId = AppContext.appContext.getResources().getIdentifier("true_love_fans_level_"+imgResId, "drawable", AppContext.appContext.getPackageName());
				}else{
					levelId = R.drawable.true_love_fans_level_1;
				}

				if(levelId == 0)
					levelId = R.drawable.true_love_fans_level_1;

				return BitmapFactory.decodeResource(resources,levelId);
			}


			int levelId;
			if(AppContext.appContext != null){
				levelId = AppContext.appContext.getResources().getIdentifier("true_love_fans_level_custom_"+imgResId, "drawable", AppContext.appContext.getPackageName());
			}else{
				levelId = R.drawable.true_love_fans_level_custom_1;
			}

			if(levelId == 0)
				levelId = R.drawable.true_love_fans_level_custom_1;

			Bitmap bitmap = BitmapFactory.decodeResource(resources,levelId);

			Bitmap.Config bitmapConfig = bitmap.getConfig();
			if(bitmapConfig == null){
				bitmapConfig = Bitmap.Config.ARGB_8888;
			}
			// Bitmaps decoded from resources are immutable, and Canvas needs a mutable copy to
			// draw on.
			bitmap = bitmap.copy(bitmapConfig,true);
			Canvas canvas = new Canvas(bitmap);
			TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setColor(Color.WHITE);
			textPaint.setTextSize((int)(12*scale));
			textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

			Rect rect = new Rect();
			textPaint.getTextBounds(text, 0 ,text.length(),rect);


			// Positions are measured on a 66 x 23 grid over the badge image. Example: a 132 x 46
			// bitmap gives units of 2. Most texts then start at x = 30*2 + 9*2 + 1 = 79. A single
			// other character starts at 30*2 + 13*2 + 1 = 87.
			double height_1 = bitmap.getHeight()/23.0;
			double width_1 = bitmap.getWidth()/66.0;

			if(isDigitsOnly(text)){
				canvas.drawText(text,(float)(width_1*30+9*height_1)+1, (float) (bitmap.getHeight() / 2 - 2 * height_1+rect.height()/2+1), textPaint);

			}else if(isAlphabetic(text)){
				canvas.drawText(text,(float)(width_1*30+9*height_1)+1, (float) (bitmap.getHeight() / 2 - 2 * height_1+rect.height()/2+1), textPaint);
			}
			else {
				if(text.length() == 1){
					canvas.drawText(text,(float)(width_1*30+13*height_1)+1, (float) (bitmap.getHeight() / 2 - 2 * height_1+rect.height()/2+1), textPaint);
				}else if(text.length() == 2){
					canvas.drawText(text,(float)(width_1*30+9*height_1)+1, (float) (bitmap.getHeight() / 2 - 2 * height_1+rect.height()/2+1), textPaint);
				} else {
					canvas.drawText(text,(float)(width_1*30)+1, (float) (bitmap.getHeight() / 2 - 2 * height_1+rect.height()/2+1), textPaint);
				}
			}
			return bitmap;

		} catch (Exception e) {
			e.printStackTrace();
			// Retries without text, which takes the plain-image branch that draws nothing, so the
			// recursion goes one level deep.
			return createFansLevelBadge(imgResId, null);
		}catch (OutOfMemoryError error){

			return createFansLevelBadge(imgResId, null);
		}
	}




	/**
	 * 带颜色矩阵（饱和度为1）的画笔
	 * @return
	 */
	public static Paint createGrayscalePaint() {
		Paint paint = new Paint();
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(1f);
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		return paint;
	}


	/**
	 * 判断是手机上否安装软件
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {

		PackageManager pm = context.getPackageManager();
		List<PackageInfo> list = pm.getInstalledPackages(0);

		for(int i = 0; i < list.size(); i++){
			String pn = list.get(i).packageName;
			// Package names are compared without regard to case.
			if(pn.equalsIgnoreCase(packageName)){


				return true;
			}
		}
		return false;
	}
	


	/**
	 * 获取图片角度
	 * 
	 * @param path
	 * @return
	 */
	public static int getExifRotation(String path) {
		int exifRotation = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// 读取图片中相机方向信息
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90: // 旋转90度
				exifRotation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180: // 旋转180度
				exifRotation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270: // 旋转270度
				exifRotation = 270;
				break;
			// Flipped and transverse orientations also map to 0, as does an unreadable file.
			default:
				exifRotation = 0;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return exifRotation;
	}


	/**
	 *说明:解码
	 * @param source
	 * @return
	 */
	public static  String decodeCustomBase64(String source){
		if(TextUtils.isEmpty(source)){
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for ( int i=0; i<source.toString().length(); i++){
			// Reverses encodeCustomBase64: each character c becomes (c - 1) / 2. Example: 131
			// becomes 65, which is 'A'.
			sb.append((char)((source.charAt(i)-1)/2));
		}
		return 	new String(Base64.decode(sb.toString(), Base64.DEFAULT));
	}
	/**
	 * 获取当前时间的时分 15:38
	 * @return
	 */
	public static String getCurrentHourMinute() {
		String currentTimeStr="";
		Date date=new Date();
		// Uses the device's default time zone and locale.
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat("HH:mm");
		currentTimeStr=simpleDateFormat.format(date);
		return currentTimeStr;
	}


	/**
	 * Reads to end of stream and decodes as UTF-8. The caller still owns in and must close it.
	 */
	public static  String readStreamToString(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		int i = -1;
		byte[] b = new byte[1024];
		while ((i = in.read(b)) != -1){
			bo.write(b, 0, i);
		}
		byte[] result = bo.toByteArray();
		bo.close();
		String str = new String(result, "UTF-8");
		return str;
	}


	/**
	 * desc:编码
	 * @param source
	 * @return
	 */
	public static  String encodeCustomBase64(String source){
		if(TextUtils.isEmpty(source))
			return "";
		// DEFAULT flags wrap lines with '\n', and those newlines are encoded too (10 becomes 21).
		// Both directions use the platform default charset.
		String tmpBase64 = Base64.encodeToString(source.getBytes(), Base64.DEFAULT);
		StringBuilder sb = new StringBuilder();
		for ( int i=0; i<tmpBase64.length(); i++){
			int jieshao = tmpBase64.charAt(i);
			// Each Base64 character c becomes 2c + 1. Example: 'A' (65) becomes 131.
			sb.append( (char)(jieshao*2 + 1));
		}

		return  sb.toString();
	}

	/**
	 * 获取当前日期 年月日
	 * @return
	 */
	public static String getCurrentDate2() {
		String nowDateStr="";
		Date date=new Date();
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
		nowDateStr=simpleDateFormat.format(date);
		return nowDateStr;
	}

	public static boolean isThirdPartyUser() {
		// No logged-in user counts as third-party. An empty third field counts as a native
		// account.
		if (AppContext.currentUser == null) {
			return true;
		}
		if (!TextUtils.isEmpty(AppContext.currentUser.getThird())
				&& !TextUtils.equals("nineshow", AppContext.currentUser.getThird())) {
			return true;
		}
		return false;
	}

	/**
	 * 根据时间日期类型 得到相应的单位时间
	 */
		public static int formatDateField(String birthday,String dateType){
			SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
		    // dateType is a SimpleDateFormat pattern. For "1990-05-12", "yyyy" gives 1990 and "MM"
		    // gives 5. Input must be yyyy-MM-dd. On a parse failure an empty string is passed on.
		    SimpleDateFormat formatter2=new SimpleDateFormat(dateType);
		    String dataFormat="";
		    try {
				Date parseBirthDay=formatter.parse(birthday);
				dataFormat=formatter2.format(parseBirthDay);
			} catch (ParseException e) {
				e.printStackTrace();
			}	  
			return parseIntSafe(dataFormat);
	}

	public static String getDataPath(Context context, Uri uri,  String selection, String[] selectionArgs) {
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				// Throws IllegalArgumentException if the provider lacks the DATA column. A null or
				// empty cursor returns null, and the cursor is closed on every path.
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				path = cursor.getString(column_index);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}

	
	/**
	 * 缩放大图
	 * @param url
	 * @return
	 */
	public static Bitmap decodeScaledBitmap(String url) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the dimensions, so the sample size is chosen before any
			// pixels are allocated.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(url, opts);

			opts.inSampleSize = calculatePowerOfTwoSampleSize(opts, -1, 800*1024);
			opts.inJustDecodeBounds = false;
			opts.inInputShareable = true;
			opts.inDither = false;
			opts.inPurgeable = true;
			opts.inTempStorage = new byte[16 * 1024];

			FileInputStream is = null;
			Bitmap bmp = null;

			try {
				is = new FileInputStream(url);
				Bitmap inputBitmp = BitmapFactory.decodeFileDescriptor(is.getFD(), null, opts);

				// After the sampled decode, outWidth and outHeight hold the decoded size, so the
				// scale is applied to the reduced image.
				double scale = computeSqrtRatio(opts.outWidth * opts.outHeight, 600 * 1024);
				int outputW = (int) (opts.outWidth * scale);
				int outputH = (int) (opts.outHeight * scale);
				bmp = Bitmap.createScaledBitmap(inputBitmp, outputW, outputH, true);
				inputBitmp.recycle();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null)
						is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				System.gc();
			}

			// Null if the file could not be opened or read.
			return bmp;

		} catch (Throwable e) {
			throw sneakyRethrow(e);
		}

	}

	/**
	 * 判断与上次操作的间隔是否小于800ms
	 *
	 * @return boolean
	 */
	public static boolean isRapidClick2() {
		long currentTime = System.currentTimeMillis();
		// Uses AppUtil.lastClickTime, not lastClickTime2. The time is saved only when the click is
		// accepted. Example: accepted at 1000, a click at 1500 is rejected, and one at 1900 is
		// accepted. A negative gap (clock moved back) counts as not rapid.
		long timeDistance = currentTime - AppUtil.lastClickTime;
		if (0 < timeDistance && timeDistance < 800) {
			return true;
		}
		AppUtil.lastClickTime = currentTime;
		return false;
	}

	/**
	 * 时间戳格式化为 yyyy-MM-dd HH:mm:ss
	 */
	public static String formatDateTime(long time) {
		// time is in milliseconds and is formatted in the device's default time zone.
		return android.text.format.DateFormat.format("yyyy-MM-dd HH:mm:ss", time).toString();
	}

	/**
	 * 校验充值卡卡号和密码
	 */
	public static boolean isCardInfoValid(String cardType, String cardNumber, String cardPwd) {
		LogUtil.logWarnWithTag("card", "cardType=" + cardType);
		// cardNumber and cardPwd are dereferenced for the three known types, so they must not be
		// null there.
		if (TextUtils.equals(cardType, "1121")) {
			if (cardNumber.length() != 17 && cardPwd.length() != 18) {
				return cardNumber.length() == 10 || cardPwd.length() == 8 || cardNumber.length() == 16 || cardPwd.length() == 17;
			}
			if (isNumeric(cardPwd)) {
				return true;
			}
			return false;
		}
		if (TextUtils.equals(cardType, "1122")) {
			if (cardNumber.length() != 15 && cardPwd.length() != 19) {
				return false;
			}
			return isNumeric(cardNumber) && isNumeric(cardPwd);
		}
		return TextUtils.equals(cardType, "TELECOM") && (cardNumber.length() == 19 || cardPwd.length() == 18) && isNumeric(cardPwd);
	}
	
}
