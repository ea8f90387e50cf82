/*
 * Lays out a flat list of photos as a three-column grid inside a list view, where list row r holds
 * photos 3r, 3r+1 and 3r+2. getCount pads the list to at least six rows, and getView hides cells,
 * and whole rows, that have no photo behind them. Taps on a cell go through onPhotoClick. In
 * normal mode a tap either calls the add listener or opens the album browser. In select mode it
 * toggles the photo's select flag, keeps selectedIds in step and reports the new count to the
 * select listener. setMode only stores the mode, so rows already drawn keep their icons until
 * getView runs for them again.
 */
package com.lorrarel.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.AlbumBrowerActivity;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.AnchorPhotoInfo;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ImageLoader;

import java.util.ArrayList;

import session.AppContext;

/**
 * 主播照片九宫格适配器
 */
public class AnchorPhotoGridAdapter extends BaseAdapter {

	/**
	 * Values for mode: MODE_NORMAL makes a tap open the photo or call the add listener,
	 * MODE_SELECT shows the select icons and makes a tap toggle selection.
	 */
	public final static int MODE_NORMAL = 0;
	public final static int MODE_SELECT = 1;

	/**
	 * The same list object the caller passed in; select flags are written straight into its items,
	 * and the whole list is handed to the album browser.
	 */
	private ArrayList<AnchorPhotoInfo> photos;

	private  Context context;
	
	private int mode;

	private OnSelectCountListener selectCallback;

	/**
	 * Ids of photos selected in select mode; its size is the count the select listener receives,
	 * so it must change together with each item's select flag, as onPhotoClick does.
	 */
	private ArrayList<Long> selectedIds = new ArrayList<Long>();

	private String uid;

	// 行数（ 6 或一组数据行数，取大的）
	private final int maxRows = 6;
	//单元格 宽度
	private  int itemWidth = 0;
	
	private OnAddClickListener addCallback;
	
	private  AnchorInfo anchorInfo;
	
	//多选模式
	private static boolean sMultiSelectEnabled = false;
	
	/**
	 * Class-wide flag shared by every instance of this adapter, not tied to mode.
	 */
	public static boolean isMultiSelectEnabled() {
		return sMultiSelectEnabled;
	}

	public static void setMultiSelectEnabled(boolean enable) {
		sMultiSelectEnabled = enable;
	}
	
	public AnchorPhotoGridAdapter(Context context, ArrayList<AnchorPhotoInfo> photos,
			int mode, OnSelectCountListener callback,String uid,OnAddClickListener addListener) {
		this.context = context;
		this.photos = photos;
		this.mode = mode;
		this.selectCallback = callback;
		this.uid = uid;
		// Each cell is one third of the screen's short side after 20dp is taken off, e.g. a 1080px
		// short side with 20dp as 60px gives (1080 - 60) / 3 = 340px; thumbnails are loaded at
		// this square size.
		itemWidth = (AppContext.getShortSide(context) - CommonUtils2.dpToPx(context, 20.0F))/3;
		this.addCallback = addListener;
	}

	@Override
	public int getCount() {
		// Rows are photos.size() divided by three and rounded up, then raised to at least maxRows:
		// 7 photos give 3 rows, so 6 are returned, and 20 photos give 7 rows; a null list also
		// yields 6 blank rows.
		int rows = 0;
		if (photos != null) {
			if (photos.size() % 3 == 0)
				rows = photos.size() / 3;
			else
				rows = photos.size() / 3 + 1;
		}

		// 至少为6行, 6行数据起
		if (rows < maxRows) {
			return maxRows;
		}

		return rows;
	}


	@Override
	public Object getItem(int position) {
		// No item objects are handed out; getView and onPhotoClick read photos by index
		// themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PhotoViewHolder holder = null ;
		if (convertView == null) {
			holder = new PhotoViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.anchor_component_pic, null);
			holder.ivPhoto1 = (ImageView) convertView.findViewById(R.id.anchor_iv1);
			holder.ivPhoto2 = (ImageView) convertView.findViewById(R.id.anchor_iv2);
			holder.ivPhoto3 = (ImageView) convertView.findViewById(R.id.anchor_iv3);
			holder.ivDelete1 = (ImageView) convertView.findViewById(R.id.photo_delete_iv_delete_icon1);
			holder.ivDelete2 = (ImageView) convertView.findViewById(R.id.photo_delete_iv_delete_icon2);
			holder.ivDelete3 = (ImageView) convertView.findViewById(R.id.photo_delete_iv_delete_icon3);
			holder.layoutPhoto1 = (RelativeLayout) convertView.findViewById(R.id.anchor_ll1);
			holder.layoutPhoto2 = (RelativeLayout) convertView.findViewById(R.id.anchor_ll2);
			holder.layoutPhoto3 = (RelativeLayout) convertView.findViewById(R.id.anchor_ll3);
			convertView.setTag(holder);
		}else {
			holder = (PhotoViewHolder) convertView.getTag();
		}

		// A recycled row may have been hidden for an earlier position, so all three cells, and the
		// row itself below, are made visible again before deciding what to hide.
		holder.layoutPhoto1.setVisibility(View.VISIBLE);
		holder.layoutPhoto2.setVisibility(View.VISIBLE);
		holder.layoutPhoto3.setVisibility(View.VISIBLE);
		if (mode == MODE_SELECT) {
			setViewsVisible(true, holder.ivDelete1, holder.ivDelete2, holder.ivDelete3);
			ImageView[] icons = {holder.ivDelete1, holder.ivDelete2, holder.ivDelete3};
			for (int i = 0; i < icons.length; i++) {
				// Icons for columns past the end of the list are skipped here and keep their last
				// image, but their cells are hidden further down.
				if (photos != null && photos.size() > position * 3 + i) {
					setSelectIcon(photos.get(position * 3 + i).isSelect(), icons[i]);
				}
			}
		} else {
			setViewsVisible(false, holder.ivDelete1, holder.ivDelete2, holder.ivDelete3);
		}
		convertView.setVisibility(View.VISIBLE);
		if (photos != null) {
			
			if (photos.size() > position * 3 ) {
				holder.layoutPhoto1.setVisibility(View.VISIBLE);
				ImageLoader.loadImageSizedPlaceholder(context, photos.get(position * 3).getPhotothumburl(), itemWidth, itemWidth, holder.ivPhoto1);
			} else {
				//如果大于多出的行控制为4 INVISIBLE，空白显示
				holder.layoutPhoto1.setVisibility(View.INVISIBLE);
				// When even the first cell has no photo, the whole padding row is hidden, so rows
				// beyond the data show as blank space.
				convertView.setVisibility(View.INVISIBLE);
			}

			if (photos.size() > position * 3 + 1) {
				holder.layoutPhoto2.setVisibility(View.VISIBLE);
				ImageLoader.loadImageSizedPlaceholder(context, photos.get(position * 3 + 1).getPhotothumburl(), itemWidth, itemWidth, holder.ivPhoto2);
			} else {
				holder.layoutPhoto2.setVisibility(View.INVISIBLE);
			}

			if (photos.size() > position * 3 + 2) {
				holder.layoutPhoto3.setVisibility(View.VISIBLE);
				ImageLoader.loadImageSizedPlaceholder(context, photos.get(position * 3 + 2).getPhotothumburl(), itemWidth, itemWidth, holder.ivPhoto3);
			} else {
				holder.layoutPhoto3.setVisibility(View.INVISIBLE);
			}

		} else {

			// photos == null 空白显示
			convertView.setVisibility(View.INVISIBLE);

		}

		// 给每个图片设置点击事件
		final PhotoViewHolder finalHolder = holder;

		// Listeners are set again on every bind so a recycled row reports indexes for its current
		// position, computed as position * 3 + column.
		holder.ivPhoto1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				onPhotoClick(position * 3, finalHolder.ivDelete1);

			}
		});
		holder.ivPhoto2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPhotoClick(position * 3 + 1, finalHolder.ivDelete2);

			}
		});
		holder.ivPhoto3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPhotoClick(position * 3 + 2, finalHolder.ivDelete3);

			}
		});


		return convertView;
	}

	/**
	 * Taps past the end of the list, such as blank padding cells, do nothing. In select mode an
	 * item of photo type 5 is never selected and only loses its icon; for any other item the flag,
	 * the icon and selectedIds change together. The listener is then called even after a type-5
	 * tap, with an unchanged count; e.g. selecting two photos and deselecting one reports 2, then
	 * 1.
	 */
	public void onPhotoClick(int position, ImageView ivDeleteIcon) {
		if (photos.size() > position) {
			if (mode == MODE_NORMAL) {
				
				if (photos.get(position).getPhotoType() == 5) {
					//添加图片
					addCallback.onAddClick();
				} else {
					// 相册模式， 跳转
					openAlbumBrowser(position);
				}
			} else {
				// 选择模式改变选择项
				if (photos.get(position).isSelect()) {
					// 判断是否为添加图片
					if (photos.get(position).getPhotoType() == 5) {
						ivDeleteIcon.setVisibility(View.GONE);
					}else {
						photos.get(position).setSelect(false);
						setSelectIcon(false,ivDeleteIcon);
						selectedIds.remove(photos.get(position).getId());
						ivDeleteIcon.setVisibility(View.VISIBLE);
					}
				} else {

					if (photos.get(position).getPhotoType() == 5) {
						ivDeleteIcon.setVisibility(View.GONE);
					}else {
						photos.get(position).setSelect(true);
						setSelectIcon(true,ivDeleteIcon);
						selectedIds.add(photos.get(position).getId());
					}
				}

				selectCallback.onSelectCountChanged(selectedIds.size());
			}
		}
	}
	
	
	/**
	  * 设置选择图标的显示
	  */
	 public void setSelectIcon(boolean show,ImageView icon){
			
		if(show==true){
			icon.setImageResource(R.drawable.photo_select_city_pic);
		}else{
			icon.setImageResource(R.drawable.photo_beauty_unselect_pic);
		}
		
	 }
	 
	/**
	 * Hiding uses INVISIBLE rather than GONE, so the icons keep their space in the cell layout.
	 */
	public void setViewsVisible(boolean visible, View... views) {

		if (visible) {

			for (int i = 0; i < views.length; i++) {
				views[i].setVisibility(View.VISIBLE);
			}
		} else {
			for (int i = 0; i < views.length; i++) {
				views[i].setVisibility(View.INVISIBLE);
			}
		}

	}

	 
  /**
   * 打开图片浏览
   */
	 private void openAlbumBrowser(int position){
			// Passes the whole photo list, the tapped index as curPosition and that photo's id;
			// the cast to Activity for the transition requires the adapter to be built with an
			// Activity context.
			Intent intent = new Intent(context, AlbumBrowerActivity.class);
	
			
			intent.putExtra("uid",uid);
			intent.putExtra("curPosition", position);
			intent.putExtra("dynamicType",2);
			intent.putExtra("eId", photos.get(position).getId());  //图片ID
			intent.putExtra("owerId", photos.get(position).getId());
			intent.putExtra("datas", photos);
			
			context.startActivity(intent);
		    ((Activity) context).overridePendingTransition(R.anim.zoom_in,0);
			
		}

	/**
	 * Caches the views of one row: for each of the three columns, the thumbnail, its select icon
	 * and the layout that wraps them.
	 */
	public class PhotoViewHolder
	{
		ImageView ivPhoto1 ,ivPhoto2,ivPhoto3;

		ImageView ivDelete1 ,ivDelete2,ivDelete3;
		
		RelativeLayout layoutPhoto1 ,layoutPhoto2 ,layoutPhoto3;

	}

	public void setMode(int mode) {
		this.mode = mode;

	}

	public interface OnSelectCountListener {
		public void onSelectCountChanged(int count);

	}
	
	public interface OnAddClickListener {
		public void onAddClick();
	}
	
	public void setAnchorInfo(AnchorInfo anchorInfo) {
		this.anchorInfo = anchorInfo;

	}


}
