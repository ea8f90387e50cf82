/*
 * Shows a photo list as rows of three thumbnails and handles taps on them in two modes. getView
 * binds each row through bindPhoto and sends clicks to onItemClick. In browse mode a tap opens a
 * PhotoAlbumQuickUtils popup through openAlbum, or calls entryListener for photos of type 5. In
 * select mode a tap toggles the photo's select flag, keeps selectedIds in step with it and reports
 * the count to selectionListener. The fields albumPopup and rootView are set by openAlbum and
 * cleared by the popup's onDismissed; close() reads albumPopup to choose between closing the popup
 * and finishing the Activity that the context must be.
 */
package com.lorrarel.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.TranslucentSubPageActivity;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.AnchorPhotoInfo;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.PhotoAlbumQuickUtils;

import java.util.ArrayList;

import session.AppContext;

public class AnchorPhotoAdapter extends BaseAdapter {

    /**
     * Smallest row count getCount reports, so the list always has at least six rows; getView makes
     * rows past the data invisible.
     */
    public final int rowCount = 6;

    public Context context;

    public ArrayList<AnchorPhotoInfo> photos;

    public AnchorInfo anchorInfo;

    /**
     * Height in pixels applied to every thumbnail by bindPhoto; it is set once in the constructor
     * and not recomputed on rotation.
     */
    public int photoHeight = 0;

    /**
     * Container handed to the album popup; openAlbum fetches it only when null, and the popup's
     * onDismissed resets it to null.
     */
    public ViewGroup rootView;

    /**
     * Each newly inflated row appends its three image views here; recycled rows add none. The list
     * is passed to the album popup.
     */
    public ArrayList<ImageView> imageViews = new ArrayList<>();//相册滑动图集合

    /**
     * Static, so every adapter instance shares it; it is only read and written through isAlbumOpen
     * and setAlbumOpen.
     */
    public static boolean albumOpen = false;

    /**
     * Non-null only between openAlbum and the popup's onDismissed.
     */
    public PhotoAlbumQuickUtils albumPopup;

    public static final int MODE_BROWSE = 0; // 浏览模式
    public static final int MODE_SELECT = 1; // 选择模式

    /**
     * Read on every bind and click, so a change through setMode shows only on rows that are bound
     * again.
     */
    public int mode = MODE_BROWSE;

    public ArrayList<String> tags = new ArrayList<>();

    // 选中图片ID集合
    public ArrayList<Long> selectedIds = new ArrayList<>();

    /**
     * Called after every select-mode tap with the size of selectedIds, so it must be non-null when
     * mode is MODE_SELECT.
     */
    public SelectCountListener selectionListener; // 统计更新回调

    public interface SelectCountListener {
        // 当选择数量变化时回调
        void onCountChanged(int count);
    }

    public String albumTitle;

    /**
     * Called for a browse-mode tap on a photo of type 5, so it must be non-null in that case.
     */
    public AlbumEntryListener entryListener;

    public interface AlbumEntryListener {
        void onEntryClick();
    }


    /**
     * Closes the open album popup if there is one; otherwise it finishes the hosting Activity, so
     * the context must be an Activity.
     */
    public void close() {
        if (albumPopup != null) {
            albumPopup.close();
        } else {
            // Returns early so finish is not called on an Activity that is already finishing.
            if(((Activity) context).isFinishing()){
                return;
            }
            ((Activity) context).finish();
        }
    }


    /**
     * The photos list is stored as given, and select-mode taps write their selection flags back
     * into its AnchorPhotoInfo objects.
     */
    public AnchorPhotoAdapter(Context context, ArrayList<AnchorPhotoInfo> photos, int mode, SelectCountListener selectionListener, String albumTitle, AlbumEntryListener entryListener){
        this.context = context;
        this.photos = photos;
        this.mode = mode;
        this.selectionListener = selectionListener;
        this.albumTitle = albumTitle;
        // Splits the screen's short side, minus 20dp, into three; for example, a short side of
        // 1080 px and a dpToPx result of 60 give (1080 - 60) / 3 = 340 px.
        this.photoHeight = (AppContext.getShortSide(context) - CommonUtils2.dpToPx(context, 20.0F)) / 3;
        this.entryListener = entryListener;
    }

    /**
     * Rounds photos.size() / 3 up to whole rows, then raises the result to rowCount. For example,
     * 7 photos give 2 + 1 = 3 rows, which becomes 6; 20 photos give 7 rows; a null list gives 6.
     */
    @Override
    public int getCount() {
        int itemCount = 0;

        if (photos != null) {
            if (photos.size() % 3 == 0) {
                itemCount = photos.size() / 3;
            } else {
                itemCount = photos.size() / 3 + 1;
            }
        }

        if (itemCount < rowCount) {
            return rowCount;
        }

        return itemCount;
    }

    /**
     * Always null; rows are addressed only by position, and photo index = position * 3 + column.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Holds the three column slots of one row; slot n of every view set matches column n.
     */
    public class PhotoViewHolder {

        public ImageView photoView1;

        public ImageView photoView2;

        public ImageView photoView3;

        public ImageView extraIcon1;

        public ImageView extraIcon2;

        public ImageView extraIcon3;

        public ImageView deleteIcon1; // 删除对号

        public ImageView deleteIcon2; // 删除对号

        public ImageView deleteIcon3; // 删除对号

        public RelativeLayout rowLayout1;

        public RelativeLayout rowLayout2;

        public RelativeLayout rowLayout3;

        public LinearLayout secretLayout1;

        public LinearLayout secretLayout2;

        public LinearLayout secretLayout3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A local view for this row, separate from the rootView field used by the album popup.
        View rootView;
        final PhotoViewHolder holder;
        if (convertView == null) {
            holder = new PhotoViewHolder();
            rootView = LayoutInflater.from(context).inflate(R.layout.anchor_component_pic, null);
            holder.photoView1 = (ImageView) rootView.findViewById(R.id.anchor_iv1);
            holder.photoView2 = (ImageView) rootView.findViewById(R.id.anchor_iv2);
            holder.photoView3 = (ImageView) rootView.findViewById(R.id.anchor_iv3);
            imageViews.add(holder.photoView1);
            imageViews.add(holder.photoView2);
            imageViews.add(holder.photoView3);
            holder.deleteIcon1 = (ImageView) rootView.findViewById(R.id.photo_delete_iv_delete_icon1);
            holder.deleteIcon2 = (ImageView) rootView.findViewById(R.id.photo_delete_iv_delete_icon2);
            holder.deleteIcon3 = (ImageView) rootView.findViewById(R.id.photo_delete_iv_delete_icon3);

            holder.rowLayout1 = (RelativeLayout) rootView.findViewById(R.id.anchor_ll1);
            holder.rowLayout2 = (RelativeLayout) rootView.findViewById(R.id.anchor_ll2);
            holder.rowLayout3 = (RelativeLayout) rootView.findViewById(R.id.anchor_ll3);

            holder.secretLayout1 = (LinearLayout) rootView.findViewById(R.id.ll_secret_1);
            holder.secretLayout2 = (LinearLayout) rootView.findViewById(R.id.ll_secret_2);
            holder.secretLayout3 = (LinearLayout) rootView.findViewById(R.id.ll_secret_3);
            rootView.setTag(holder);
        } else {
            rootView = convertView;
            holder = (PhotoViewHolder) rootView.getTag();
        }

        // Resets visibility first because a recycled row may have been hidden for a shorter list.
        holder.rowLayout1.setVisibility(View.VISIBLE);
        holder.rowLayout2.setVisibility(View.VISIBLE);
        holder.rowLayout3.setVisibility(View.VISIBLE);
        // In select mode all three marks are shown here; bindPhoto then hides the mark again for
        // photos of type 5.
        if (mode == MODE_SELECT) {
            // 场景2、3：选择模式，显示删除对号
            setViewsVisible(true, holder.deleteIcon1, holder.deleteIcon2, holder.deleteIcon3);
        } else {
            // 场景1：正常浏览，默认不显示
            setViewsVisible(false, holder.deleteIcon1, holder.deleteIcon2, holder.deleteIcon3);
        }

        // If a row's first slot has no photo, the whole row is made invisible. For example, with 7
        // photos row 2 shows index 6 and hides its other two slots, while row 3 (index 9) is
        // hidden entirely.
        rootView.setVisibility(View.VISIBLE);
        if (photos != null) {
            if (photos.size() > position * 3) {
                holder.rowLayout1.setVisibility(View.VISIBLE);
                bindPhoto(holder.photoView1, position * 3, holder.deleteIcon1, holder.secretLayout1, holder);
            } else {
                holder.rowLayout1.setVisibility(View.INVISIBLE);
                holder.secretLayout1.setVisibility(View.GONE);
                rootView.setVisibility(View.INVISIBLE);
            }

            if (photos.size() > position * 3 + 1) {
                holder.rowLayout2.setVisibility(View.VISIBLE);
                bindPhoto(holder.photoView2, position * 3 + 1, holder.deleteIcon2, holder.secretLayout2, holder);
            } else {
                holder.secretLayout2.setVisibility(View.GONE);
                holder.rowLayout2.setVisibility(View.INVISIBLE);
            }

            if (photos.size() > position * 3 + 2) {
                holder.rowLayout3.setVisibility(View.VISIBLE);
                bindPhoto(holder.photoView3, position * 3 + 2, holder.deleteIcon3, holder.secretLayout3, holder);
            } else {
                holder.rowLayout3.setVisibility(View.INVISIBLE);
                holder.secretLayout3.setVisibility(View.GONE);
            }

        } else {
            rootView.setVisibility(View.INVISIBLE);
        }

        // Listeners are set again on every bind so that recycled views use the current row's
        // indices; onItemClick ignores indices past the list, so taps on empty slots do nothing.
        holder.photoView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(position * 3, holder.deleteIcon1, holder.photoView1);
            }
        });

        holder.photoView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(position * 3 + 1, holder.deleteIcon2, holder.photoView2);
            }
        });

        holder.photoView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(position * 3 + 2, holder.deleteIcon3, holder.photoView3);
            }
        });


        return rootView;
    }

    /**
     * The position here is a photo index, not a row index. Photos of type 5 are never added to
     * selectedIds, but the count callback still fires on their taps.
     */
    public void onItemClick(int position, ImageView deleteIcon, ImageView photoView) {
        if (photos.size() > position) {
            if (mode == MODE_BROWSE) {
                if (photos.get(position).getPhotoType() == 5) {
                    entryListener.onEntryClick();
                } else {
                    LogUtil.logWarnSafe("浏览图片跳转");
                    // 场景1：正常进入查看大图
                    openAlbum(position, photoView);
                }
            } else {
                // 场景2/3：选择模式
                if (photos.get(position).isSelect()) {
                    // An already selected photo of type 5 is left selected; only its mark is
                    // hidden.
                    if (photos.get(position).getPhotoType() == 5) {
                        deleteIcon.setVisibility(View.GONE);
                    } else {
                        // Deselects the photo. The id is boxed with Long.valueOf so that
                        // ArrayList.remove(Object) removes the matching value instead of treating
                        // the id as an index.
                        photos.get(position).setSelect(false);
                        setSelectIcon(false, deleteIcon);
                        //移除选中的ID
                        selectedIds.remove(Long.valueOf(photos.get(position).getId()));
                        deleteIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (photos.get(position).getPhotoType() == 5) {
                        deleteIcon.setVisibility(View.GONE);
                    } else {
                        photos.get(position).setSelect(true);
                        setSelectIcon(true, deleteIcon);
                        //添加选中的ID
                        selectedIds.add(Long.valueOf(photos.get(position).getId()));
                    }
                }
                // 通知列表统计数量
                selectionListener.onCountChanged(selectedIds.size());
            }
        }
    }

    /**
     * false uses INVISIBLE rather than GONE, so the hidden views keep their layout space.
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
     * Updates only the field; the caller has to refresh the list for visible rows to change.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * One view shows both the selected and the unselected drawable; its visibility is handled
     * separately.
     */
    public void setSelectIcon(boolean select, ImageView deleteIconView) {
        if (select) {
            deleteIconView.setImageResource(R.drawable.photo_select_city_pic);
        } else {
            deleteIconView.setImageResource(R.drawable.photo_beauty_unselect_pic);
        }
    }

    /**
     * The glide_tag holds the URL last loaded into this view, so a rebind with the same URL skips
     * loading it again. Photos of type 5 get a rounded image, a visible secretLayout and no mark;
     * other photos get their saved selection restored.
     */
    public void bindPhoto(final ImageView imageView, final int position, final ImageView deleteIcon, LinearLayout secretLayout, PhotoViewHolder viewHolder) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = photoHeight;
        imageView.setLayoutParams(layoutParams);
        if (photos.get(position).getPhotoType() == 5) {
            secretLayout.setVisibility(View.VISIBLE);
            if (imageView.getTag(R.id.glide_tag) == null || !imageView.getTag(R.id.glide_tag).equals(photos.get(position).getPhotothumburl())) {
                imageView.setTag(null);
                ImageLoader.loadRoundedImage(context, photos.get(position).getPhotothumburl(), imageView);
                imageView.setTag(R.id.glide_tag, photos.get(position).getPhotothumburl());
            }
            deleteIcon.setVisibility(View.GONE);
        } else {
            if (imageView.getTag(R.id.glide_tag) == null || !imageView.getTag(R.id.glide_tag).equals(photos.get(position).getPhotothumburl())) {
                ImageLoader.loadImageWithTag(context, photos.get(position).getPhotothumburl(), imageView, R.drawable.anthor_moren_item);
                imageView.setTag(R.id.glide_tag, photos.get(position).getPhotothumburl());
            }
            setSelectIcon(photos.get(position).isSelect(), deleteIcon); // 恢复选中状态
            secretLayout.setVisibility(View.GONE);

            // 如果是选择模式，显示角标
            if (mode == MODE_SELECT) {
                // In browse mode the mark is left as getView set it, which is invisible.
                deleteIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a new popup on each browse tap. If rootView is null, the context must be a
     * TranslucentSubPageActivity. onDismissed clears both fields, so the next open fetches the
     * root again and close() falls back to finishing the Activity.
     */
    public void openAlbum(int position, ImageView imageView) {
        if (rootView == null) {
            rootView = (ViewGroup) ((TranslucentSubPageActivity) context).getRootView();
        }
        albumPopup = new PhotoAlbumQuickUtils(imageView, imageViews, rootView, context, position, photos, 2, albumTitle) {
            @Override
            public void onDismissed() {
                AnchorPhotoAdapter.this.rootView = null;
                AnchorPhotoAdapter.this.albumPopup = null;
            }
        };
    }

    public static boolean isAlbumOpen() {
        return albumOpen;
    }

    public static void setAlbumOpen(boolean albumOpen) {
        AnchorPhotoAdapter.albumOpen = albumOpen;
    }

    public void setAnchorInfo(AnchorInfo anchorInfo) {
        this.anchorInfo = anchorInfo;
    }

    /**
     * Returns the live list the adapter changes on each tap, not a copy.
     */
    public ArrayList<Long> getSelectedIds() {
        return selectedIds;
    }
}
