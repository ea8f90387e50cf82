/*
 * An image picker screen that takes a mode flag and up to 9 preselected paths from its intent,
 * then builds the views. It scans MediaStore for JPEG and PNG images on a background thread,
 * recording one PhotoItem per distinct parent folder along with its image count. When the scan
 * ends, mHandler dismisses the progress dialog and fills the grid from DCIM/Camera, newest first.
 * Tapping the title opens a popup listing the scanned folders, and picking one reloads the grid
 * from that folder. mImgDir is shared state: FileModifiedComparator resolves names against it, so
 * it must be set before each sort.
 */
package com.lorrarel.main.view.photowings;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.BaseActivity;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.lib.imageloaded.core.download.ImageDownloader;
import com.lorrarel.main.view.ExtendedPopupWindow;
import events.EventBus;
import session.GlobalState;
import statusbar.StatusBarUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

@TargetApi(9)
public class HolderPhtotoWingsActivity extends BaseActivity implements ItemSelectListener {

	private static final String TAG = "ShowPictureActivity";
	private GridView mGirdView;
	/**
	 * Rebuilt whenever a folder is loaded; it stays null until data2View succeeds, and
	 * refershViewDate checks for that.
	 */
	public PhotoPickerAdapter mAdapter;
	private File mImgDir;
	private ProgressDialog mProgressDialog;

	/** 当前文件夹中的图片文件名 */
	public List<String> mImgs;

	private RelativeLayout rl_photo_title;
	private TextView photo_title, tv_preview, bt_send_pic;
	private View photo_title_cancel, left_btn, bt_send_pic_show;
	private ListView mListDir;
	private View rl_send_pic_show;

	/**
	 * Assigned in bindLayout, so it refers to the most recently bound instance.
	 */
	public static HolderPhtotoWingsActivity instansce;

	private long chatId;

	/**
	 * Used only while scanning, to skip folders already seen; it is set to null when the scan
	 * ends.
	 */
	private HashSet<String> mDirPaths = new HashSet<String>();
	// 扫描到的图片文件夹
	private List<PhotoItem> mImageFloders = new ArrayList<PhotoItem>();
	//从选择页传入数据
	public ArrayList<String> mSelectedImage = new ArrayList<String>();
	/**
	 * Sum of the per-folder image counts, written on the scan thread.
	 */
	int totalCount = 0;

	private ExtendedPopupWindow dirPopWind;
	/**
	 * Mode value that shows the single-image return button in initView.
	 */
	public static int PLAY_POTOTYPE_CARSUL = 1001;

	/**
	 * Read from the "potoType" extra (default 0) and passed to every PhotoPickerAdapter.
	 */
	private int potoType = 0;

	public Long getChatId() {
		return this.chatId;
	}

	@Override
	public void bindLayout() {
		StatusBarUtil.setTransparentForView(this, null);
		StatusBarUtil.setLightMode(this);
		instansce = this;

		setContentView(R.layout.activity_photo_1v5_wings);

		LogUtil.logVerboseWithTag(TAG, "bindLayout  跳转到图库页面");

		Intent intent = getIntent();

		if (intent != null) {
			if (intent.getExtras() != null) {
				potoType = intent.getExtras().getInt("potoType", 0);
				ArrayList<String> selectPhoto = intent.getStringArrayListExtra("selectPhoto");
				//此act返回的图片进行过滤，重复和超限的不允许加到集合中
				if (selectPhoto != null && selectPhoto.size() > 0) {
					for (String co : selectPhoto) {
						// Keeps the first 9 distinct paths in their incoming order; for example,
						// 12 paths containing one duplicate yield the first 9 unique ones.
						if (mSelectedImage.size() < 9 && !mSelectedImage.contains(co)) {
							mSelectedImage.add(co);
						}
					}
				}
			}
		}

		findViewById();

		setListener();

	}

	@Override
	public void configureBroadcastFilter(IntentFilter filter) {
		filter.addAction("photo_share_activity");
	}

	private void findViewById() {
		initView();

		getImages();

	}

	/**
	 * Re-sets the adapter on each resume so the grid redraws with the current selection, and
	 * refreshes the count label.
	 */
	private void refershViewDate() {
		if (mAdapter != null) {
			mGirdView.setAdapter(mAdapter);
			initChangeTextButton(mSelectedImage.size());
		}
	}

	@Override
	public boolean registerReceiver() {
		return true;
	}

	public void initChangeTextButton(int sum) {
		if (bt_send_pic != null) {
			bt_send_pic.setVisibility(View.VISIBLE);
			// For example, 3 selected images give "完成(3/9)".
			bt_send_pic.setText(("完成") + "(" + sum + "/9" + ")");
		}
	}

	@Override
	public void onReceive(String from, int stamp, Bundle data) {
		if ("photo_share_activity".equals(from)) {
			if (mSelectedImage != null) {
				// Clears the selection before closing when the share broadcast arrives.
				mSelectedImage.clear();
			}
			finish();
		}
	}

	@Override
	public void onResume() {
		refershViewDate();
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void getImages() {
		// Without mounted storage no scan runs, mAdapter stays null and the grid stays empty.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ToastUtils3.showShort("暂无外部存储");
			return;
		}
		// 显示进度条
		mProgressDialog = ProgressDialog.show(this, null, "正在加载...");

		new Thread(new Runnable() {
			@Override
			public void run() {
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = HolderPhtotoWingsActivity.this.getContentResolver();

				// 只查询jpeg和png的图片
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);
				mCursor.getCount();
				String firstImage = null;

				while (mCursor.moveToNext()) {
					// 获取图片的路径
					String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));

					if (firstImage == null) {
						firstImage = path;
					}

					// 获取该图片的父路径名
					File parentFile = new File(path).getParentFile();
					if (parentFile == null) {
						continue;
					}
					String dirPath = parentFile.getAbsolutePath();
					PhotoItem imageFloder = null;
					// 利用一个HashSet防止多次扫描同一个文件夹
					if (mDirPaths.contains(dirPath)) {
						continue;
					} else {
						mDirPaths.add(dirPath);
						// 初始化imageFloder
						imageFloder = new PhotoItem();
						imageFloder.setPath(dirPath);
						imageFloder.setLabel(path);
					}
					// The count comes from listing the folder on disk by extension, not from
					// cursor rows.
					String[] pathArr = parentFile.list(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg")
									|| filename.endsWith(".JPG") || filename.endsWith(".PNG")
									|| filename.endsWith(".JPEG"))
								return true;
							return false;
						}
					});
					int picSize = 0;
					if (pathArr != null) {
						picSize = pathArr.length;
					}
					totalCount += picSize;

					imageFloder.setIndex(picSize);
					mImageFloders.add(imageFloder);

				}
				mCursor.close();

				// 扫描完成，辅助的HashSet也就可以释放内存了
				mDirPaths = null;

				// 通知Handler扫描图片完成
				mHandler.sendEmptyMessage(272);
			}
		}).start();

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mProgressDialog.dismiss();

			// 为View绑定数据
			data2View();
		}

	};

	private void data2View() {
		// The first grid always shows DCIM/Camera, whatever folders the scan found.
		mImgDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");

		// list() returns null when the path is missing or not a directory; in that case the toast
		// shows and the grid gets no adapter.
		if (mImgDir.list() == null || mImgDir.list().length == 0) {
			ToastUtils3.showShort("相册中没有扫描到图片，请选择其他文件");
			return;
		}
		// 获取图片列表
		mImgs = Arrays.asList(mImgDir.list());
		// Copied because the Arrays.asList view is fixed-size, and removeAll in selecteImageUrls
		// would throw UnsupportedOperationException on it.
		mImgs = new ArrayList<String>(mImgs);
		selecteImageUrls(mImgs);

		// Selects the legacy merge sort in java.util.Arrays; the comparator reads lastModified
		// from disk on every call, so its answers can change during a sort.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		Collections.sort(mImgs, new FileModifiedComparator());

		mAdapter = new PhotoPickerAdapter(this, mImgs, R.layout.show_rela_picture_item_grid, mImgDir.getAbsolutePath(), potoType);
		mGirdView.setAdapter(mAdapter);
	}

	/**
	 * Orders newest first. If A was modified at 100 and B at 200, compare(A, B) returns 1, so B
	 * sorts before A. The fields are overwritten on each call, so one instance should not be used
	 * from two threads at once.
	 */
	public class FileModifiedComparator implements Comparator<String> {
		// 把文件的最后修改日期按倒序排列
		public File firstFile, secondFile;

		@Override
		public int compare(String FileA, String FileB) {
			firstFile = new File(mImgDir.getAbsolutePath(), FileA);
			secondFile = new File(mImgDir.getAbsolutePath(), FileB);

			if (firstFile.lastModified() < secondFile.lastModified())
				return 1;
			else if (firstFile.lastModified() == secondFile.lastModified())
				return 0;
			else
				return -1;
		}
	}

	/**
	 * Removes, in place, every name not ending in the six listed extensions. The match is
	 * case-sensitive, so "x.Jpg" is dropped.
	 */
	private void selecteImageUrls(List<String> mImgs2) {
		List<String> motTargetVideoUrls = new ArrayList<String>();

		for (String path : mImgs2) {
			if (!(path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".jpeg") || path.endsWith(".JPG")
					|| path.endsWith(".PNG") || path.endsWith(".JPEG"))) {
				motTargetVideoUrls.add(path);
			}
		}
		mImgs2.removeAll(motTargetVideoUrls);
	}

	private void initDirPopWind() {
		// Returns if the popup is already showing; otherwise it builds a new popup each time.
		if (null != dirPopWind && dirPopWind.isShowing()) {
			return;
		}
		View contentView = getLayoutInflater().inflate(R.layout.show_wxpay_dir_list_picture, null);
		dirPopWind = new ExtendedPopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true,this);
		dirPopWind.setOutsideTouchable(true);
		dirPopWind.setBackgroundDrawable(new ColorDrawable(0x00000000));
		dirPopWind.setFocusable(true);
		int[] location = new int[2];
		rl_photo_title.getLocationOnScreen(location);
		int index = rl_photo_title.getHeight();
		// Places the popup just under the title bar: y is the status bar height plus the title
		// height plus 3dp, and x is 0.
		dirPopWind.showAtLocation(rl_photo_title, Gravity.NO_GRAVITY, 0,
				GlobalState.getStatusBarHeight(this) + index + CommonUtils2.dpToPx(this, 3));

		mListDir = (ListView) contentView.findViewById(R.id.id_list_dir);

		mListDir.setAdapter(new SimpleListAdapter<PhotoItem>(HolderPhtotoWingsActivity.this, mImageFloders,
				R.layout.show_dir_list_picture_item_romantic) {
			@Override
			public void bindView(ViewHolder holder, int index, PhotoItem item) {
				TextView textView = (TextView) holder.findView(R.id.id_dir_item_name);
				textView.setText(item.getFileName());

				ImageView imageView = (ImageView) holder.findView(R.id.id_dir_item_image);
				String cover = item.getLabel();
				// The loader expects a file-scheme URI rather than a bare path.
				cover = ImageDownloader.Scheme.FILE.wrap(cover);
				ImageLoader.loadImageWithPlaceholder(context, cover, imageView, R.drawable.anthor_moren_item);

				// For example, a folder with 12 images shows "12张".
				holder.setText2(R.id.id_dir_item_count, item.getIndex() + "张");
			}
		});

		mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (CommonUtils2.isFastDoubleClick()) { // 快速点击，就直接返回不会处理
					return;
				}
				selected(mImageFloders.get(position));
			}
		});
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Resets the window alpha to 1 so the screen behind the popup is not dimmed.
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
	}

	@Override
	public void selected(PhotoItem folder) {
		// Loads the chosen folder with the same extension filter. orEmpty turns an unreadable
		// folder into an empty grid instead of a NullPointerException. dirPopWind must be non-null
		// at the end; when called from the popup's item click, it is.
		mImgDir = new File(folder.getPath());
		mImgs = new ArrayList<String>(Arrays.asList(orEmpty(mImgDir.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg")
						|| filename.endsWith(".JPG") || filename.endsWith(".PNG") || filename.endsWith(".JPEG"))
					return true;
				return false;
			}
		}))));

		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		Collections.sort(mImgs, new FileModifiedComparator());

		mAdapter = new PhotoPickerAdapter(this, mImgs, R.layout.show_rela_picture_item_grid, mImgDir.getAbsolutePath(), potoType);

		mGirdView.setAdapter(mAdapter);
		dirPopWind.dismiss();
	}

	/**
	 * Maps File.list()'s null result (missing folder or I/O error) to an empty array.
	 */
	private static String[] orEmpty(String[] names) {
		return names == null ? new String[0] : names;
	}

	private void initView() {
		rl_photo_title = (RelativeLayout) findViewById(R.id.rl_photo_title);
		photo_title = (TextView) findViewById(R.id.photo_title);
		tv_preview = (TextView) findViewById(R.id.tv_preview);
		photo_title_cancel = findViewById(R.id.photo_title_cancel);

		mGirdView = (GridView) findViewById(R.id.id_gridView);

		left_btn = findViewById(R.id.left_btn);
		bt_send_pic = (TextView) findViewById(R.id.bt_send_pic);

		// Shows the preselected count before any image has loaded.
		initChangeTextButton(mSelectedImage.size());

		bt_send_pic_show = findViewById(R.id.bt_send_pic_show);
		rl_send_pic_show = findViewById(R.id.rl_send_pic_show);

		// Only in mode 1001 is the extra button shown. It posts the first selected path under
		// "Imagelinks" as "select_image_return" and closes; with nothing selected it shows a toast
		// instead.
		if (potoType == PLAY_POTOTYPE_CARSUL) {
			rl_send_pic_show.setVisibility(View.VISIBLE);
			bt_send_pic_show.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (mSelectedImage != null && mSelectedImage.size() != 0) {
						Bundle bundle = new Bundle();
						bundle.putString("Imagelinks", mSelectedImage.get(0));
						EventBus.getInstance().post("select_image_return", bundle);
						finish();
					} else {
						ToastUtil.showMessage(getApplicationContext(), "请先选择图片");
					}

				}
			});
		}
	}

	private void setListener() {
		if (null != photo_title_cancel) {
			photo_title_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		if(null!=photo_title){
			// Tapping the title toggles the folder popup.
			photo_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dirPopWind != null && dirPopWind.isShowing()) {
						dirPopWind.dismiss();
					} else {
						initDirPopWind();
					}
				}
			});

		}
		if (null != left_btn) {
			left_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		if (null != bt_send_pic) {
			bt_send_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(CommonUtils2.isFastDoubleClick()){
						return;
					}

				}
			});
		}
	}
}
