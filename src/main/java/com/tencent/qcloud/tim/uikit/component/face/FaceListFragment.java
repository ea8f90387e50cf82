/*
 * Builds the input panel that shows emojis and collected faces. The panel is sized to the
 * soft-keyboard height. Its view is inflated once and reused. A 4-column grid shows the collected
 * faces read through JsonParse: a blank first item opens ExpressionManageActivity, and a tap on
 * any other item sends an Emojis value to EmojiManager.INSTANCE.getEmojiPicked(). A local
 * broadcast receiver rebuilds that grid on two refresh actions. It is registered each time
 * onCreateView returns and unregistered in onDestroyView, which also saves the recent-emoji list.
 * Paging helpers split an emoji list into ViewPager pages of columns*rows cells, with a delete key
 * on every page when the group index is 0.
 */
package com.tencent.qcloud.tim.uikit.component.face;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrarel.main.bean.Emojis;
import com.lorrarel.main.common.net.EmojiManager;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.adapter.CollectionFaceAdapter;
import com.tencent.qcloud.tim.uikit.bean.ExpressionObject;
import com.tencent.qcloud.tim.uikit.component.face.activity.ExpressionManageActivity;
import com.tencent.qcloud.tim.uikit.emoji.EmojiCollectAdapter;
import com.tencent.qcloud.tim.uikit.utils.JsonParse;
import com.tencent.qcloud.tim.uikit.utils.ScreenUnregistrarUtil;
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardExpressionUtil;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：
 * 1: 多窗口Pager 显示支持
 * 2：自定义表情、网络表情功能支持
 * 3：emoji 表情功能支持
 * 4：自动屏幕和弹出键盘的兼容适配机制
 */
public class FaceListFragment extends Fragment implements View.OnClickListener {

    /**
     * Callbacks from the paged emoji grid built in getViewPagerItem; onEmojiDelete fires for the
     * last cell of a page of group 0, and onCustomFaceClick for any cell when the group index is
     * above 0.
     */
    public interface OnEmojiClickListener {
        void onEmojiClick(AnchorEmoji emoji);                       // 点击普通表情

        void onCustomFaceClick(int groupIndex, AnchorEmoji emoji);  // 点击自定义表情项

        void onEmojiDelete();                                           // 点击删除键
    }

    /**
     * Set through setmOnCollectFaceListener and held only through a soft reference.
     */
    public interface OnCollectFaceListener {
        //点击收藏表情点击事件
        void onCollectFaceClick(ExpressionObject.CollectionFaceBean collectionFaceBean);
    }

    /**
     * Inflated once in onCreateView and returned again on later calls, so the fields bound to its
     * children stay valid for the fragment's life.
     */
    private View mCacheView;

    /**
     * Creates the fragment with an empty argument Bundle.
     */
    public static FaceListFragment Instance() {
        FaceListFragment fragment = new FaceListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    ViewPager faceViewPager;
    EmojiRevokedIndicatorView faceIndicator;

    ArrayList<HeaderFaceGroup> customFaces;   // 自定义表情包
    ArrayList<AnchorEmoji> emojiList;                // 默认表情包
    ArrayList<AnchorEmoji> recentlyEmojiList;        // 最近使用表情包

    /**
     * Both listeners are held softly, so the fragment does not keep them alive; the grid click
     * handler checks get() for null before each call.
     */
    private SoftReference<OnEmojiClickListener> mSoftReListener;
    private SoftReference<OnCollectFaceListener> mSoftreOnCollectFaceListener;
    private RecentCaptureEmojiManager recentManager;
    /**
     * One view per page, cleared and rebuilt in initViewPager; FaceVPAdapter holds this same list
     * object.
     */
    ArrayList<View> ViewPagerItems = new ArrayList<>();

    /**
     * 0 marks the default emoji group, whose pages are padded and end with a delete key; any value
     * above 0 gets neither.
     */
    private int mCurrentGroupIndex = 0;     // 当前的自定义表情包下标
    private int columns = 7;                // 竖列
    private int rows = 3;                   // 横列
    /**
     * Vertical space per grid row, set in initViewPager; FaceGVAdapter puts half above and half
     * below each icon.
     */
    private int vMargin = 0;                // 间距
    private LinearLayout ll_face_first;
    private LinearLayout ll_face_second;
    private LinearLayout ll_expression;
    private ViewPager vp_expression;
    private EmojiRevokedIndicatorView id_expression;
    private LinearLayout ll_emoji;
    private RecyclerView recyclerEmojiCollect;
    private Context mContext;
    /**
     * Passed to setViewStatus; initViews sets it to 1, which shows ll_expression.
     */
    private int mClickTag = 0;
    /**
     * Passed to each CollectionFaceAdapter built in getPageView.
     */
    private int mType;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            // Either action rebuilds the collected-face grid from the stored list; the extras are
            // not read.
            if (TextUtils.equals("receiver_refresh_expression", action) || TextUtils.equals("receiver_add_face_success_notify", action)) {
                initExpressionViewPager(getActivity());
            }
        }
    };

    /**
     * 功能描述：构造函数
     */
    public FaceListFragment() {
    }

    /**
     * An activity that implements OnEmojiClickListener becomes the default listener, and
     * setListener can replace it later; recentManager must exist here because onCreate reads from
     * it.
     */
    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof OnEmojiClickListener) {
            mSoftReListener = new SoftReference<OnEmojiClickListener>((OnEmojiClickListener) activity);
        }

        recentManager = RecentCaptureEmojiManager.make(activity);
        super.onAttach(activity);
    }

    public void setListener(OnEmojiClickListener listener) {
        this.mSoftReListener = new SoftReference<OnEmojiClickListener>(listener);
    }

    /**
     * Loads the default emojis and the saved recent list. If reading throws, the exception is
     * printed and the fields keep whatever they held before. setRetainInstance keeps this
     * instance, and so mCacheView, across configuration changes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            emojiList = FaceCaptureManager.getEmojiList();
            if (recentManager.getCollection("recentFace") != null) {
                recentlyEmojiList = (ArrayList<AnchorEmoji>) recentManager.getCollection("recentFace");

            } else {
                recentlyEmojiList = new ArrayList<>();

            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view can have only one parent, so the cached view is detached from its old container
        // before reuse. The receiver is registered again because onDestroyView unregistered it.
        if (mCacheView != null) {
            ViewGroup cacheViewParent = (ViewGroup) mCacheView.getParent();
            if (cacheViewParent != null) {
                cacheViewParent.removeView(mCacheView);
            }
            initReceiver();
            return mCacheView;
        }
        mCacheView = inflater.inflate(R.layout.fragment_line_face, container,
                false);

        // 适应屏幕和弹出键盘
        try {
            View rootView = mCacheView;
            ViewGroup.LayoutParams rootViewParams = rootView.getLayoutParams();
            if (rootViewParams != null) {
                // The panel is given the keyboard's height so that it takes the keyboard's place;
                // if this throws, the inflated height is kept.
                rootViewParams.height = SoftKeyBoardExpressionUtil.getSoftKeyBoardHeight();
                mCacheView.setLayoutParams(rootViewParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        faceViewPager = mCacheView.findViewById(R.id.face_viewPager);
        faceIndicator = mCacheView.findViewById(R.id.face_indicator);

        ll_face_first = mCacheView.findViewById(R.id.ll_face_first);
        ll_expression = mCacheView.findViewById(R.id.ll_expression);
        vp_expression = mCacheView.findViewById(R.id.vp_expression);
        id_expression = mCacheView.findViewById(R.id.id_expression);
        ll_emoji = mCacheView.findViewById(R.id.ll_emoji);
        recyclerEmojiCollect = mCacheView.findViewById(R.id.recycler_emoji_collect);
        ll_face_second = mCacheView.findViewById(R.id.ll_face_second);

        // initViews binds the listeners and the collected grid, and registers the receiver for
        // this first view.
        initViews();
        return mCacheView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // The recent list is saved here. The receiver is unregistered to pair with
            // initReceiver, which runs each time onCreateView returns a view.
            recentManager.putCollection("recentFace", recentlyEmojiList);
            if (mBroadcastReceiver != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
    }

    private void initIndicator(ArrayList<AnchorEmoji> faces) {
        faceIndicator.init(getPagerCount(faces));
    }

    /**
     * Ceiling division of the face count by the usable cells per page. With the defaults 7x3 and
     * group 0, one cell goes to the delete key, leaving 20: 45 faces give 45/20=2 plus 1 for the
     * remainder of 5, so 3 pages; 40 faces give exactly 2; an empty list gives 0.
     */
    private int getPagerCount(ArrayList<AnchorEmoji> faces) {
        int size = faces.size();
        int delCount = 1;

        if (mCurrentGroupIndex > 0) {   // 自定义表情包不配置无删除键
            delCount = 0;
        }

        return (size % ((columns * rows) - delCount)) == 0 ? (size / ((columns * rows) - delCount))
                : (size / ((columns * rows) - delCount) + 1);
    }

    /**
     * 把表情放到最近使用列表的首位
     */
    private void insertToRecentList(AnchorEmoji emoji) {
        // A face already in the list swaps places with the current first item instead of shifting
        // the rest. The cap is rows*columns-1, 20 with the defaults: at 20 entries, index 19 is
        // removed and the new face is put at index 0, so the size stays 20. A null emoji is
        // ignored.
        if (emoji != null) {
            if (recentlyEmojiList.contains(emoji)) {
                // 已存在时与首位交换
                int index = recentlyEmojiList.indexOf(emoji);
                AnchorEmoji firstEmoji = recentlyEmojiList.get(0);
                recentlyEmojiList.set(index, firstEmoji);
                recentlyEmojiList.set(0, emoji);
                return;
            }
            // 列表已满时移除最后一个
            if (recentlyEmojiList.size() == (rows * columns) - 1) {
                recentlyEmojiList.remove((rows * columns) - 2);
            }
            recentlyEmojiList.add(0, emoji);
        }
    }

    private View getPageView(final Context context, int pageNo, ArrayList<ExpressionObject.CollectionFaceBean> faces) {

        // Fixed 15 faces per page: for 20 faces, page 0 takes 0..15 and page 1 takes 15..20.
        int start = pageNo * 15;
        int end = Math.min((pageNo + 1) * 15, faces.size());

        List<ExpressionObject.CollectionFaceBean> subList = faces.subList(start, end);

        // Copied out of the subList view so the adapter does not depend on the backing list.
        ArrayList<ExpressionObject.CollectionFaceBean> subFaces = new ArrayList<ExpressionObject.CollectionFaceBean>(subList);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_splashpermission_recyclerview_face, null);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // A 4-column grid; together with 15 per page that makes rows of 4 with a short last row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        CollectionFaceAdapter faceAdapter = new CollectionFaceAdapter(context);
        faceAdapter.setData(subFaces);
        faceAdapter.setType(mType);
        faceAdapter.setmOnItemClickListener(new CollectionFaceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ExpressionObject.CollectionFaceBean collectionFaceBean) {
                if (collectionFaceBean != null) {
                    // Builds an Emojis from the face's large and small URLs and publishes it
                    // through EmojiManager's picked value; a null bean is skipped.
                    Emojis emojis = new Emojis(0, collectionFaceBean.getUrl(), collectionFaceBean.getUrl_s(), 0, "", "", 3, "", 0);
                    EmojiManager.INSTANCE.getEmojiPicked().setValue(emojis);
                }
            }
        });
        recyclerView.setAdapter(faceAdapter);
        return recyclerView;
    }

    /***
     * 功能描述：获取自定义表情View 和 网络表情
     *
     * @param index
     * @param faces
     * @return
     */

    private View getViewPagerItem(int index, final ArrayList<AnchorEmoji> faces) {

        // Inflates one ViewPager page: a GridView holding this page's slice of faces, plus padding
        // and a delete key for group 0.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_yellow_face_grid, null);
        GridView gridview = view.findViewById(R.id.chart_face_gv);
        gridview.setPadding(0, vMargin / 2, 0, 0);
        final List<AnchorEmoji> subList = new ArrayList<AnchorEmoji>();

        int delCount = 1;

        if (mCurrentGroupIndex > 0) {   // 自定义表情包不配置无删除键
            delCount = 0;
        }

        // Page index takes faces from index*slots up to the smaller of (index+1)*slots and the
        // size. With 20 slots and 45 faces, page 2 takes 40..45, so 5 faces.
        subList.addAll(((index + 1) * ((columns * rows) - delCount)) > faces.size() ? faces
                .subList(index * ((columns * rows) - delCount), faces.size()) : faces
                .subList(index * ((columns * rows) - delCount), ((columns * rows) - delCount)
                        * (index + 1)));


        // Nulls fill group-0 pages to 20 cells so the delete key always lands in the last cell: 5
        // faces plus 15 nulls, then the key at index 20.
        if (mCurrentGroupIndex == 0 && subList.size() < ((columns * rows) - delCount)) {
            for (int i = subList.size(); i < (columns * rows) - delCount; i++) {
                subList.add(null);
            }
        }

        /** 如果是输表情列表。补充一个删除键*/
        if (mCurrentGroupIndex == 0) {
            AnchorEmoji deleteKey = new AnchorEmoji();
            // The delete key is an AnchorEmoji that carries only an icon bitmap.
            deleteKey.setIcon(BitmapFactory.decodeResource(getResources(), R.drawable.unselect_face_delete));
            subList.add(deleteKey);
        }

        gridview.setAdapter(new FaceGVAdapter(subList, getActivity()));
        gridview.setNumColumns(columns);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Clicks are dropped while no listener is set or the soft reference has been
                // cleared.
                if (null == mSoftReListener || null == mSoftReListener.get()) {
                    return;
                }
                if (mCurrentGroupIndex > 0) {   // 自定义表情包
                    mSoftReListener.get().onCustomFaceClick(mCurrentGroupIndex, subList.get(position));
                } else {
                    // Padding makes every group-0 page exactly columns*rows cells, so the last
                    // position is the delete key; a tap on a padding cell passes null to
                    // onEmojiClick.
                    if (position == (columns * rows) - 1) {
                        mSoftReListener.get().onEmojiDelete();
                    } else {
                        /**
                         * 非删除键 发射事件
                         */
                        mSoftReListener.get().onEmojiClick(subList.get(position));
                    }

                }
            }
        });


        return gridview;
    }

    /***
     * 功能描述：初始化ViewPager 表情列表风格使用
     * 说明：
     *
     * @param columns
     */
    private void initViewPager(ArrayList<AnchorEmoji> faces, int columns, int rows) {

        // Stored before getPagerCount and getViewPagerItem run, since both read these fields.
        this.columns = columns;
        this.rows = rows;

        int faceSize = faces.size();

        if (faceSize > 0) {
            // vMargin = (keyboard height - (60dp in px + first face height * rows)) / 4. With 800
            // px, 180 px for 60dp, faces 100 px tall and 3 rows: (800-480)/4 = 80, so 40 px above
            // and below each icon. An empty list leaves the old value.
            vMargin = (SoftKeyBoardExpressionUtil.getSoftKeyBoardHeight()
                    - (ScreenUnregistrarUtil.getPxByDp(60.0F) + faces.get(0 /* 随意取一张表情 */
            ).getHeight() * rows)) / 4;
        }

        initIndicator(faces);

        // Cleared first so that rebuilding does not append pages to the old ones.
        ViewPagerItems.clear();
        int pagerCount = getPagerCount(faces);


        for (int i = 0; i < pagerCount; i++) {
            // 每一页初始化一个 GridView 并添加到 ViewPagerItems
            ViewPagerItems.add(getViewPagerItem(i, faces));
        }

        FaceVPAdapter mVpAdapter = new FaceVPAdapter(ViewPagerItems);

        faceViewPager.setAdapter(mVpAdapter);

        faceViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Last selected page, so the indicator can move from it to the new page.
            int oldPosition = 0;

            @Override
            public void onPageSelected(int position) {
                faceIndicator.playBy(oldPosition, position);
                oldPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Re-reads the stored list on each call and sets a new adapter. The parameter hides the field
     * of the same name; the click handler reads the field. Any exception, such as a missing data
     * block, is printed and the grid stays as it was.
     */
    private void initExpressionViewPager(Context mContext) {
        try {
            ArrayList<ExpressionObject.CollectionFaceBean> list = JsonParse.getCollectionFaceList().getData().getList();
            if (recyclerEmojiCollect != null && mContext != null) {
                EmojiCollectAdapter emojiCollectAdapter = new EmojiCollectAdapter();
                recyclerEmojiCollect.setLayoutManager(new GridLayoutManager(mContext, 4));
                recyclerEmojiCollect.setAdapter(emojiCollectAdapter);
                // The blank first bean is the manage entry. It shifts the faces by one, so
                // list.get(position) in the click handler lines up with the adapter positions.
                list.add(0, new ExpressionObject.CollectionFaceBean());
                emojiCollectAdapter.setNewData(list);
                emojiCollectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (position == 0) {
                            if (FaceListFragment.this.mContext != null) {
                                Intent intent = new Intent(FaceListFragment.this.mContext, ExpressionManageActivity.class);
                                FaceListFragment.this.mContext.startActivity(intent);
                            }
                        } else {
                            ExpressionObject.CollectionFaceBean collectionFaceBean = list.get(position);
                            if (collectionFaceBean != null) {
                                Emojis emojis = new Emojis(0, collectionFaceBean.getUrl(), collectionFaceBean.getUrl_s(), 0, "", "", 3, "", 0);
                                EmojiManager.INSTANCE.getEmojiPicked().setValue(emojis);
                            }

                        }

                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers for the two refresh actions. Every registration is paired with the unregister in
     * onDestroyView.
     */
    private void initReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("receiver_refresh_expression");
        intentFilter.addAction("receiver_add_face_success_notify");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /***
     * 功能描述：初始化表情列表
     */
    private void initViews() {
        // mContext must be set before initExpressionViewPager, because its click handler opens the
        // manage screen through this field.
        mContext = getActivity();
        mClickTag = 1;
        initExpressionViewPager(getActivity());
        setViewStatus(mClickTag);
        ll_face_first.setOnClickListener(this);
        ll_face_second.setOnClickListener(this);

        customFaces = FaceCaptureManager.getCustomFaceList();
        initReceiver();
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * 0 shows ll_emoji and highlights ll_face_first; any other value shows ll_expression and
     * highlights ll_face_second. A resource id of 0 clears the background. Nothing happens before
     * the views are bound.
     */
    private void setViewStatus(int type) {

        if (ll_expression == null || ll_emoji == null) return;
        ll_emoji.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        ll_expression.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        ll_face_first.setBackgroundResource(type == 0 ? R.drawable.face_select_bg_shape : 0);
        ll_face_second.setBackgroundResource(type == 0 ? 0 : R.drawable.face_select_bg_shape);

    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Returns the context set by initViews or setContext instead of the host's, so it is null
     * before either runs.
     */
    @Override
    public Context getContext() {
        return mContext;
    }

    public void setmOnCollectFaceListener(OnCollectFaceListener onCollectFaceListener) {
        mSoftreOnCollectFaceListener = new SoftReference<>(onCollectFaceListener);
    }

    /***
     * 功能描述：自定义表情，网络表情分配pager 的适配器类
     *
     * @类名： FaceVPAdapter
     */
    public class FaceVPAdapter extends PagerAdapter {
        private List<View> views;

        public FaceVPAdapter(List<View> views) {
            this.views = views;
        }

        /**
         * The page view is its own key, which is why isViewFromObject can compare by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /***
     * 功能描述：网络表情、自定义表情网格显示中使用的Adapter
     *
     * @类名： FaceGVAdapter
     */
    public class FaceGVAdapter extends BaseAdapter {

        private List<AnchorEmoji> list;
        private Context context;

        public FaceGVAdapter(List<AnchorEmoji> list, Context context) {
            this.list = list;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Entries may be the null padding from getViewPagerItem; these cells get no size and
            // no bitmap.
            AnchorEmoji face = list.get(position);

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_face_content, null);
                holder.iv = convertView
                        .findViewById(R.id.face_image);

                // Size and margins are set only when a cell is first created, so a reused cell
                // keeps the size of the face it was created for.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.iv
                        .getLayoutParams();

                if (face != null) {
                    params.width = face.getWidth();
                    params.height = face.getHeight();
                }

                params.setMargins(0, vMargin / 2, 0, vMargin / 2);
                holder.iv.setLayoutParams(params);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (face != null) {
                holder.iv.setImageBitmap(face.getIcon());
            }
            return convertView;
        }

        /**
         * Stored in the cell's tag so that reuse skips findViewById.
         */
        public class ViewHolder {
            ImageView iv;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }
}
