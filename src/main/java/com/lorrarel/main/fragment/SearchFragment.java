/*
 * Drives a search screen: a text field with a rotating suggested word, a debounced
 * keyword-association list, a saved recent-search tag cloud, two grids of recommended anchors and
 * a five-tab result pager. onCreateView loads saved history and drops entries older than seven
 * days, then initViews wires every view and fires the requests for anchor recommendations and
 * rotating words. Typing hides any shown results and, after a 200 ms pause, asks for associated
 * keywords through SearchHandler. Submitting via the button, Enter, a history tag or an
 * association item goes through search(), which needs at least two characters, builds the result
 * tabs and moves the query to the head of the saved history. An RxJava interval held in
 * mDisposable flips the suggested word every three seconds; it is stopped when the keyboard opens
 * and when the screen finishes.
 */
package com.lorrarel.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import analytics.EventTracker;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.SearchAnchorRecyAdapter;
import com.lorrarel.main.adapter.SearchHistoryAdapter;
import com.lorrarel.main.adapter.SearchParentAdapter;
import com.lorrarel.main.audio.PlaybackPosition;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.SearchHistoryBean;
import com.lorrarel.main.bean.SearchNewRecommendResult;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.VisibilityStatisticsUtils;
import com.hhl.library.FlowTagLayout;
import com.lorrarel.main.view.DiscoveryPagerTipsTabCommentSrip;
import com.lorrarel.main.view.PluginWrapContentGridLayoutManager;
import com.lorrarel.main.view.SearchSubmitAssociatedAdapter;
import com.lorrarel.main.view.dialog.BaseDialog;
import com.lorrarel.main.view.dialog.CurrencyDialog;
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardExpressionUtil;

import com.hhl.library.OnTagClickListener;

import io.reactivex.disposables.Disposable;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import session.AppContext;
import statusbar.StatusBarUtil;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchFragment extends BasePagerFragment implements View.OnClickListener, StatisticsReporter {

    /**
     * Category id passed with every hot-anchor visibility record in doStatistics, so those
     * impressions are grouped under the search recommendation slot.
     */
    public static final String SEARCH_RECOMMEND_STATISTICS_ID = "150";

    /**
     * Message code for the delayed association lookup; afterTextChanged removes pending messages
     * with this code before posting a new one, which is what makes the lookup debounce.
     */
    private static final int GET_SEARCH_ASSOCIATE = 101;

    private HttpClient nsOkHttpClient = HttpClient.getInstance();
    private ViewPager searchViewPager;
    private DiscoveryPagerTipsTabCommentSrip searchTabLayout;
    private ConstraintLayout searchContentView;          //内容区域
    private RecyclerView searchAssociated;               //关键字联想搜索
    private RecyclerView searchAnchorRecy;
    private SearchAnchorRecyAdapter searchAnchorRecyAdapter;
    private RecyclerView searchLikeAnchorRecy;
    private SearchAnchorRecyAdapter searchAnchorRecyLikeAdapter;

    private LinearLayout likeSearchView;
    private LinearLayout hotSearchView;
    private EditText searchEdit;
    private ViewFlipper searchAdView;       //搜索框轮播推荐词
    private ImageView resetInput;

    private ImageView refreshIv;
    private ImageView cleanHistory;
    private ArrayList<SearchHistoryBean> historyList = new ArrayList<>();
    private TextView searchBtn;
    /**
     * Query of the most recent search() call; initContentView hands it to each child tab and to
     * the saved history, so it must be set before that method runs.
     */
    private String key;
    private SearchHistoryAdapter<String> searchHistoryAdapter;
    private FlowTagLayout tagLayout;
    private View recommendLayout;
    private LinearLayout search_history_ll;
    private TextView search_like_tv;
    /**
     * Tab titles for the result pager; initContentView creates the list on first use and adds the
     * five titles on each call.
     */
    List<String> titleStrings;


    /**
     * Holds the fragment only through a SoftReference, so a delayed association message still
     * queued after the fragment is collected finds get() null and is ignored.
     */
    private SearchHandler searchHandler = new SearchHandler(new SoftReference<>(this));

    /**
     * Runs the debounced association lookup on the thread whose looper created it; only messages
     * with code GET_SEARCH_ASSOCIATE and a String payload reach getSearchAssociate, anything else
     * is dropped.
     */
    public static class SearchHandler extends Handler {
        public SoftReference<SearchFragment> searchFragmentSoftReference;

        public SearchHandler(SoftReference<SearchFragment> reference) {
            this.searchFragmentSoftReference = reference;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == GET_SEARCH_ASSOCIATE) {
                // Both checks are needed because the reference object itself or its referent may
                // be gone by the time the 200 ms delay elapses.
                if (searchFragmentSoftReference != null && searchFragmentSoftReference.get() != null) {
                    if (msg.obj!=null && msg.obj instanceof String) {
                        searchFragmentSoftReference.get().getSearchAssociate((String)msg.obj);
                    }
                }
            }

        }
    }


    @Override
    public boolean registerReceiver() {
        // Returning true opts this fragment into the base class broadcast receiver, which then
        // uses configureBroadcastFilter and onReceive below.
        return true;
    }

    @Override
    public void configureBroadcastFilter(IntentFilter intentFilter) {
        intentFilter.addAction("act_set_main_tab_position");
    }

    @Override
    public void onReceive(String action, int actionState, Bundle bundle) {
        // A tab-position broadcast closes the whole hosting activity, so leaving search happens
        // whenever another part of the app switches main tabs; a missing or -1 position is
        // ignored.
        if ("act_set_main_tab_position".equals(action)) {
            int position = bundle.getInt("position", -1);
            if (position != -1) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so root layout params from the XML are not resolved against
        // the container.
        View v = inflater.inflate(R.layout.ns_remark_layout_search, null);
        // Must run before initViews, because initViews copies historyList into the tag adapter;
        // reversing them would show an empty history cloud.
        prepareData();
        initViews(v);
        StatusBarUtil.applyStatusBar(getActivity());
        return v;
    }

    /**
     * Rebuilds historyList from the preferences key "search_new" and removes entries older than
     * seven days, i.e. 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which still fits an int. Example:
     * an entry saved eight days ago has sub of about 691,200,000 and is removed; one saved
     * yesterday stays. Removal goes through the iterator to avoid a concurrent-modification error
     * while looping.
     */
    private void prepareData() {
        historyList.clear();
        List<SearchHistoryBean> searchHistory = AppPrefs.getInstance().getSearchHistory("search_new");
        historyList.addAll(searchHistory);
        Iterator<SearchHistoryBean> iterator = historyList.iterator();
        while (iterator.hasNext()) {
            // The current time is read per entry, so a very long list compares each item against a
            // slightly later instant; the difference is negligible for the seven-day cutoff.
            long cur = System.currentTimeMillis();
            long time = iterator.next().getTime();
            long sub = cur - time;
            if (sub > 7 * 24 * 60 * 60 * 1000) {
                iterator.remove();
            }
        }
    }

    private Disposable mDisposable;

    /**
     * Stops the suggested-word flip timer and clears the field, so calling it twice or before
     * start() is harmless.
     */
    private void disposed() {
        if (this.mDisposable != null) {
            this.mDisposable.dispose();
            this.mDisposable = null;
        }
    }

    /**
     * Fetches keywords associated with key and fills the association list. Results are shown only
     * if the box still holds more than one character when the reply arrives. Otherwise a non-empty
     * box gets an empty adapter carrying key, and an empty box hides the list, so a late reply
     * after the user cleared the field does not reappear.
     */
    private void getSearchAssociate(final String key) {
        KlevelHttpHelper.getInstance().getSearchAssociate(SearchFragment.class, key, list -> {
            //获取某个关键字对应到联想搜索关键字
            if (searchAssociated == null) {
                return null;
            }
            if (list != null && !list.isEmpty() && searchEdit.getText().length() > 1) {
                // Unchecked cast: the helper hands back a raw list, and the association adapter
                // reads its items as strings.
                List<String> associateKeys = (List<String>) list;
                searchAssociated.setVisibility(View.VISIBLE);
                SearchSubmitAssociatedAdapter associatedAdapter = getSearchAssociatedAdapter(key, associateKeys);
                searchAssociated.setAdapter(associatedAdapter);
            } else {

                if (!(searchEdit.getText().length() == 0)){
                    searchAssociated.setVisibility(View.VISIBLE);

                    SearchSubmitAssociatedAdapter associatedAdapter = new SearchSubmitAssociatedAdapter(new ArrayList(),key);
                    searchAssociated.setAdapter(associatedAdapter);
                }else {
                    searchAssociated.setVisibility(View.GONE);
                }
            }
            return null;
        });

    }


    /**
     * Loads words for the ViewFlipper in the search box, one centered 13sp TextView per word.
     * Flipping starts only when there are at least two words, and searchRecommendIsFlipping is set
     * so the keyboard-closed callback can restart it later. The edit hint is cleared because the
     * flipper now shows a word in its place.
     */
    private void getSearchRecommend() {
        KlevelHttpHelper.getInstance().getSearchRecommend(SearchFragment.class, list -> {
            // Guards against the reply arriving after the activity began finishing, when creating
            // TextViews against it would be pointless.
            if (getActivity() == null ||getActivity().isFinishing()) {
                return null;
            }
            if (list != null && !list.isEmpty()) {
                List<String> recommendKeyWords = (List<String>) list;
                //成功加载 推荐关键字
                for (String key : recommendKeyWords) {
                    TextView textView = new TextView(getActivity());
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(13);
                    textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_999999));
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams
                            (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    textView.setLayoutParams(params);
                    textView.setText(key);
                    searchAdView.addView(textView);
                }

                // Auto start is turned off because flipping is driven by the RxJava timer in
                // start(), not by the flipper's own scheduler.
                searchAdView.setAutoStart(false);

                if (recommendKeyWords.size() > 1) {
                    start();
                    searchRecommendIsFlipping = true;
                }
                searchEdit.setHint("");
            }
            return null;
        });
    }

    /**
     * Registers this fragment on EventBus, binds every view and listener, fills the history cloud
     * from historyList, then triggers the recommendation and suggested-word requests. The
     * isRegistered check keeps a second view creation from registering twice, which EventBus would
     * reject.
     */
    private void initViews(View view) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        searchViewPager = (ViewPager) view.findViewById(R.id.searchViewPager);
        searchTabLayout = (DiscoveryPagerTipsTabCommentSrip) view.findViewById(R.id.searchTabLayout);
        searchContentView = (ConstraintLayout) view.findViewById(R.id.searchContentView);
        searchAssociated = (RecyclerView) view.findViewById(R.id.searchAssociated);
        searchAssociated.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        searchAnchorRecy = (RecyclerView) view.findViewById(R.id.search_anchor_recy);
        searchLikeAnchorRecy = (RecyclerView) view.findViewById(R.id.search_like_anchor_recy);
        likeSearchView = (LinearLayout) view.findViewById(R.id.likeSearchView);
        hotSearchView = (LinearLayout) view.findViewById(R.id.hotSearchView);
        searchEdit = (EditText) view.findViewById(R.id.search_input);
        searchBtn = (TextView) view.findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);

        view.findViewById(R.id.search_back).setOnClickListener(this);
        cleanHistory = (ImageView) view.findViewById(R.id.tv_clean);
        refreshIv = (ImageView) view.findViewById(R.id.refreshIv);

        cleanHistory.setOnClickListener(this);
        refreshIv.setOnClickListener(this);
        // Enter on key down behaves like the search button: hide the keyboard, fall back to the
        // displayed suggested word when the box is empty, then search. Returning true consumes the
        // key so no newline or default action follows.
        searchEdit.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                // Moving focus to the button takes it away from the edit text after the keyboard
                // is hidden.
                searchBtn.requestFocus();

                if (searchEdit != null && TextUtils.isEmpty(searchEdit.getText())) {
                    if (searchAdView != null && searchAdView.getCurrentView() != null
                            && searchAdView.getCurrentView() instanceof TextView) {
                        String text = ((TextView) searchAdView.getCurrentView()).getText().toString();
                        searchEdit.setText(text);
                        searchEdit.setSelection(text.length());
                    }
                }

                search();

                return true;
            }
            return false;
        });

        search_like_tv = (TextView) view.findViewById(R.id.search_like_tv);

        // The heading for the second anchor grid depends on whether a user is signed in and has
        // personal recommendation enabled for their uid; a signed-out user always gets the first
        // heading.
        if (AppContext.currentUser == null || !AppPrefs.getInstance().isPersonalRecommend(AppContext.currentUser.getUid())) {
            search_like_tv.setText("王牌主播");
        } else {
            search_like_tv.setText("猜你喜欢");
        }

        searchAdView = (ViewFlipper) view.findViewById(R.id.searchAdView);
        resetInput = (ImageView) view.findViewById(R.id.input_reset);
        resetInput.setOnClickListener(this);
        recommendLayout = view.findViewById(R.id.recommend);
        recommendLayout.setVisibility(View.VISIBLE);
        search_history_ll = (LinearLayout) view.findViewById(R.id.ll_search_history);
        tagLayout = (FlowTagLayout) view.findViewById(R.id.history_tag);

        // Sets the tag cell width in pixels converted from 80dp so tags line up the same on any
        // screen density.
        tagLayout.tagWidth = DensityUtil.dp2px(getActivity(), 80f);
        searchHistoryAdapter = new SearchHistoryAdapter<>(getActivity());
        List<String> stringList = new ArrayList<>();
        for (SearchHistoryBean bean : historyList) {
            stringList.add(bean.getContent());
        }
        searchHistoryAdapter.replaceAll(stringList);

        // Two-column grid with vertical scrolling disabled, so the grid expands to its content and
        // scrolls with its parent instead of on its own.
        PluginWrapContentGridLayoutManager gridLayoutManager =
                new PluginWrapContentGridLayoutManager(getContext(), 2) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };

        searchAnchorRecy.setLayoutManager(gridLayoutManager);
        // The adapter keeps anchorInfoList itself; setRecommend refills that same list and only
        // calls notifyDataSetChanged, so the field must never be reassigned.
        searchAnchorRecyAdapter = new SearchAnchorRecyAdapter( getActivity(),anchorInfoList,true);
        searchAnchorRecyAdapter.bindToRecyclerView(searchAnchorRecy);


        PluginWrapContentGridLayoutManager likeGrid =
                new PluginWrapContentGridLayoutManager(getContext(), 2) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
        searchLikeAnchorRecy.setLayoutManager(likeGrid);

        tagLayout.setAdapter(searchHistoryAdapter);
        searchHistoryAdapter.notifyDataSetChanged();

        // Opening the keyboard stops the suggested-word timer; closing it restarts the timer only
        // if getSearchRecommend found at least two words.
        SoftKeyBoardExpressionUtil.softKeyboardStateHelper(getActivity(), new SoftKeyBoardExpressionUtil.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardClosed() {
                if (searchRecommendIsFlipping) {
                    if (searchAdView != null) {
                        start();
                    }
                }
            }

            @Override
            public void onSoftKeyboardOpened() {
                disposed();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text re-raises the flipper elevation to 1 so it draws over the empty
                // field, hides the clear button and refreshes the history cloud from historyList;
                // any text lowers it to 0 and shows the clear button.
                if (TextUtils.isEmpty(s)) {
                    searchAdView.setElevation(1);
                    resetInput.setVisibility(View.GONE);
                    if (searchHistoryAdapter != null) {
                        if (historyList.size() > 0) {
                            List<String> hs = new ArrayList<>();
                            for (SearchHistoryBean historyBean : historyList) {
                                hs.add(historyBean.getContent());
                            }

                            searchHistoryAdapter.replaceAll(hs);
                            searchHistoryAdapter.notifyDataSetChanged();
                        }

                    }
                    setSearchHistoryView();
                } else {
                    resetInput.setVisibility(View.VISIBLE);
                    searchAdView.setElevation(0);
                }
                // Any edit hides the result pager and returns it to the first tab, so results
                // never stand next to a changed query until it is searched again.
                searchContentView.setVisibility(View.GONE);
                searchViewPager.setCurrentItem(0);

                //延迟获取联想搜索关键字
                if (s.length() > 1) {
                    // Debounce: dropping the pending message and posting a fresh one 200 ms later
                    // means typing "abc" quickly triggers one lookup for "abc" instead of lookups
                    // for "ab" and "abc".
                    searchHandler.removeMessages(GET_SEARCH_ASSOCIATE);
                    Message message = new Message();
                    message.what = GET_SEARCH_ASSOCIATE;
                    message.obj = s.toString();
                    searchHandler.sendMessageDelayed(message, 200);

                } else if (s.length() == 1){
                    // With a single character left, the association list stays visible but its
                    // data is emptied, so stale suggestions for a longer query are not shown; zero
                    // characters hide it entirely.
                    if (searchAssociated.getVisibility() == View.VISIBLE && searchAssociated.getAdapter()!=null) {

                        if (searchAssociated.getAdapter() instanceof SearchSubmitAssociatedAdapter) {
                            SearchSubmitAssociatedAdapter associatedAdapter = (SearchSubmitAssociatedAdapter)searchAssociated.getAdapter();
                            if (associatedAdapter.getData()!=null) {
                                associatedAdapter.getData().clear();
                            }
                            associatedAdapter.notifyDataSetChanged();


                        }
                    }
                } else {
                    searchAssociated.setVisibility(View.GONE);
                }

            }
        });
        // Tapping a history tag hides the keyboard, writes the tag text into the box with the
        // cursor at the end, and searches it, which also moves that tag to the front of the
        // history.
        tagLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(FlowTagLayout parent, View view, int position) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // 在这里做一下搜索操作
                String searchString = parent.getAdapter().getItem(position).toString();
                searchEdit.setText(searchString);
                searchEdit.setSelection(searchString.length());
                search();
            }
        });
        // Long-press asks for confirmation before deleting one entry. The tag position matches the
        // historyList index because the adapter list is always rebuilt from historyList in the
        // same order. The size check guards against the list having shrunk while the dialog was
        // open.
        tagLayout.setOnTagLongClickListener((parent, view1, position) -> {
            if (getActivity() != null && !getActivity().isFinishing()) {
                CurrencyDialog.create(getActivity())
                        .setText("确定", "取消")
                        .setTitleText("删除搜索记录")
                        .setContentText("是否删除这条搜索历史")
                        .setButtonClickListener(new BaseDialog.OnClickCallback() {
                            @Override
                            public void onClickType(int buttonType) {
                                // buttonType 1 is handled as the delete action; any other value
                                // leaves the history unchanged.
                                if (buttonType == 1) {
                                    if (historyList != null && historyList.size() > position) {
                                        historyList.remove(position);

                                        if (searchHistoryAdapter != null) {
                                            List<String> stringList = new ArrayList<>();
                                            for (SearchHistoryBean bean : historyList) {
                                                stringList.add(bean.getContent());
                                            }
                                            searchHistoryAdapter.replaceAll(stringList);
                                            searchHistoryAdapter.notifyDataSetChanged();
                                        }
                                        setSearchHistoryView();
                                        saveHistory();
                                    }
                                }
                            }
                        });
            }


        });

        // The recommendation request is fired before getSearchRecommend, and both replies fill
        // independent views, so their order of arrival does not matter.
        initRecommend();
        setSearchHistoryView();
        getSearchRecommend();
    }

    /**
     * Hot anchor list shared by reference with searchAnchorRecyAdapter; doStatistics reads it
     * through the adapter.
     */
    private List<AnchorInfo> anchorInfoList = new ArrayList<>();
    /**
     * Source for the second grid; setRecommend may replace it with a subList view, so a new
     * adapter is built each time.
     */
    private List<AnchorInfo> anchorLikeInfoList = new ArrayList<>();

    /**
     * Requests hot and liked anchors; success passes the parsed result to setRecommend and failure
     * passes null, which hides both sections. Also called from the refresh icon, so it can run
     * many times.
     */
    private void initRecommend() {
        if (getActivity() == null) {
            return;
        }

        nsOkHttpClient.
                getPlain("https://api.example/channel/search/getRecommendRoomV2",
                        null,
                        new JsonHttpResponseHandler<SearchNewRecommendResult>() {
                            @Override
                            public void onSuccess(int statusCode, String message, String res, SearchNewRecommendResult data) {
                                setRecommend(data);
                            }

                            @Override
                            public void onFailure(int statusCode, String message) {
                                setRecommend(null);
                            }
                        });

    }

    /**
     * Fills the hot and liked grids. It proceeds only for a result with code 200 and non-null
     * data; otherwise both sections are hidden. Hot items get itemType 5 and liked items itemType
     * 4 for the adapter. An empty hot list leaves the hot section as it was.
     */
    private void setRecommend(SearchNewRecommendResult result) {
        try {
            if (searchAnchorRecy == null || searchLikeAnchorRecy == null || getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // A null result, a code other than 200, or missing data all go to the else branch and
            // hide both sections.
            if (result != null && result.getCode() == 200 && result.getData() != null) {
                if (result.getData().getHot() != null && !result.getData().getHot().isEmpty()
                ) {
                    hotSearchView.setVisibility(View.VISIBLE);
                    anchorInfoList.clear();
                    anchorInfoList.addAll(result.getData().getHot());
                    for (AnchorInfo anchorInfo : anchorInfoList
                    ) {
                        anchorInfo.itemType = 5;
                    }
                    searchAnchorRecyAdapter.notifyDataSetChanged();
                    searchAnchorRecy.setVisibility(View.VISIBLE);
                }
                if (result.getData().getLike() != null && !result.getData().getLike().isEmpty()) {
                    anchorLikeInfoList.clear();
                    anchorLikeInfoList.addAll(result.getData().getLike());

                    // 去掉已在热门列表中的主播
                    Iterator<AnchorInfo> iterator = anchorLikeInfoList.iterator();
                    while (iterator.hasNext()) {
                        AnchorInfo likeAnchorInfo = iterator.next();
                        likeAnchorInfo.itemType = 4;
                        for (AnchorInfo inAnchorInfo :
                                anchorInfoList) {
                            if (TextUtils.equals(inAnchorInfo.getUid(), likeAnchorInfo.getUid())) {
                                iterator.remove();

                                break;
                            }
                        }
                    }
                    // Caps the list at 30, which is even, and otherwise drops one item from an odd
                    // count to keep full two-column rows. Example: 7 liked anchors become 6 and
                    // the section is shown; 5 become 4 and it is hidden by the check below.
                    if (anchorLikeInfoList.size() > 30) {
                        anchorLikeInfoList = anchorLikeInfoList.subList(0, 30);
                    } else {
                        // 检测  是否是两个一行
                        if ((anchorLikeInfoList.size() % 2) != 0) {
                            anchorLikeInfoList.remove(anchorLikeInfoList.size() - 1);
                        }

                    }
                    searchAnchorRecyLikeAdapter = new SearchAnchorRecyAdapter(getActivity(), anchorLikeInfoList, false);
                    searchAnchorRecyLikeAdapter.bindToRecyclerView(searchLikeAnchorRecy);
                    searchAnchorRecyLikeAdapter.notifyDataSetChanged();
                    // The liked section needs at least six anchors, three full rows, to be shown.
                    if (anchorLikeInfoList.size() >= 6) {
                        likeSearchView.setVisibility(View.VISIBLE);
                        searchLikeAnchorRecy.setVisibility(View.VISIBLE);
                    } else {
                        likeSearchView.setVisibility(View.GONE);
                        searchLikeAnchorRecy.setVisibility(View.GONE);
                    }

                }
            } else {
                hotSearchView.setVisibility(View.GONE);
                likeSearchView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }


    /**
     * True once at least two suggested words exist; read by the keyboard-closed callback to decide
     * whether to restart flipping.
     */
    private boolean searchRecommendIsFlipping = false;


    //设置搜索历史是否显示
    private void setSearchHistoryView() {
        if (historyList == null || historyList.size() == 0) {
            search_history_ll.setVisibility(View.GONE);
        } else {
            search_history_ll.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Writes the current history under "search_new", the same key prepareData reads at startup.
     */
    private void saveHistory() {
        if (historyList != null) {
            AppPrefs.getInstance().saveSearchHistory("search_new", historyList);
        }
    }


    /**
     * Restarts the flip timer: any existing subscription is disposed first, so repeated calls
     * never run two timers. The interval ticks every three seconds on an io thread, and each tick
     * is moved to the main thread because showNext changes the view.
     */
    private void start() {
        disposed();
        //轮播间隔时间
        this.mDisposable = Observable.interval(3L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> {
                    if (searchAdView != null) {
                        searchAdView.showNext();
                    }

                }, Throwable::printStackTrace);
    }

    /**
     * Builds the association adapter whose items, when tapped, fill the box and run search(). The
     * size check keeps a tap on a stale row from indexing past the list, and empty entries are
     * ignored.
     */
    private SearchSubmitAssociatedAdapter getSearchAssociatedAdapter(String key, List associatedList) {
        final List associateList = associatedList;
        SearchSubmitAssociatedAdapter adapter = new SearchSubmitAssociatedAdapter(associateList, key);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (searchEdit != null && associateList.size() > position) {
                if (!TextUtils.isEmpty((CharSequence) associateList.get(position))) {
                    searchEdit.setText((CharSequence) associateList.get(position));
                    searchEdit.setSelection(((String) associateList.get(position)).length());
                    search();
                }
            }
        });
        return adapter;
    }

    /**
     * Shows the result area, sets up five child tabs that each search key in their own category,
     * and attaches them to the tab strip and pager. It then removes every existing history entry
     * equal to key and inserts key at the front with the current time before saving. Example:
     * history [b, a, c] searched with "a" becomes [a, b, c].
     */
    private void initContentView() {
        searchContentView.setVisibility(View.VISIBLE);

        if (titleStrings == null) {
            titleStrings = new ArrayList<>();
        }
        List<Fragment> fragments = new ArrayList<>();
        titleStrings.add("全部");
        titleStrings.add("直播");
        titleStrings.add("语音");
        titleStrings.add("主播");
        titleStrings.add("活动");

        fragments.add(SearchChildFragment.Companion.newInstance("all_live", key));
        fragments.add(SearchChildFragment.Companion.newInstance("video_live", key));
        fragments.add(SearchChildFragment.Companion.newInstance("voice_live", key));
        fragments.add(SearchChildFragment.Companion.newInstance("anchor", key));
        fragments.add(SearchChildFragment.Companion.newInstance("activity", key));


        // The value 1 is passed straight to SearchParentAdapter alongside the fragments and
        // titles.
        SearchParentAdapter searchParentAdapter = new SearchParentAdapter(getChildFragmentManager(),
                1, fragments, titleStrings);


        searchViewPager.setAdapter(searchParentAdapter);
        //设置文字一开始是选中的
        searchTabLayout.selectTab(0);
        // Tab strip styling must be applied before setViewPager binds the strip to the pager.
        searchTabLayout.setTabBottomMargin(0, 2, 0);
        searchTabLayout.setTextColorResources(R.color.color_333333, R.color.color_999999);
        //设置默认字体大小
        searchTabLayout.setTextSize(getResources().getDimensionPixelSize(R.dimen.ns_textsize_12));
        //设置选中字体大小
        searchTabLayout.setTextSelectSize(getResources().getDimensionPixelSize(R.dimen.ns_textsize_12));
        searchTabLayout.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
        searchTabLayout.setViewPager(searchViewPager);
        searchViewPager.setCurrentItem(0);

        Iterator<SearchHistoryBean> iterator = historyList.iterator();
        while (iterator.hasNext()) {
            final String content = iterator.next().getContent();
            if (TextUtils.equals(key, content)) {
                iterator.remove();
            }
        }

        if (historyList != null) {
            historyList.add(0, new SearchHistoryBean(key, System.currentTimeMillis()));
        }
        saveHistory();

    }


    //发起搜索
    private void search() {
        // Reads the query from the box each time, so callers must set the text first; the Enter
        // handler and button do this with the suggested word when the box is empty.
        key = searchEdit.getText().toString();
        // A query needs at least two characters: "a" shows a toast and leaves the results hidden,
        // while "ab" builds the result tabs.
        if (!TextUtils.isEmpty(key) && key.length() >= 2) {
            if (searchViewPager != null) {
                searchViewPager.setCurrentItem(0);
            }
            initContentView();
        } else {
            ToastUtil.showMessage(getActivity(), "亲，抱歉，搜索关键字需大于一个字哦");
        }
    }

    @Subscribe
    public void setSearchPosition(PlaybackPosition position) {
        if (searchViewPager != null) {
            searchViewPager.setCurrentItem(position.getPosition());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getActivity() == null) {
            return;
        }
        // Result code 20 from a started activity reruns the search with whatever text is currently
        // in the box.
        if (resultCode == 20) {
            search();
        }
    }


    @Override
    public void finish() {
        super.finish();
        disposed();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_reset:
                searchEdit.setText("");
                break;
            // Reloads both anchor grids from the server.
            case R.id.refreshIv:
                initRecommend();
                break;
            case R.id.search_back:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.searchBtn:
                if (getActivity() == null) {
                    return;
                }
                // The button repeats the Enter-key path: hide the keyboard, use the displayed
                // suggested word when the box is empty, then search.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                searchBtn.requestFocus();

                if (searchEdit != null && TextUtils.isEmpty(searchEdit.getText())) {
                    if (searchAdView != null && searchAdView.getCurrentView() != null
                            && searchAdView.getCurrentView() instanceof TextView) {
                        String text = ((TextView) searchAdView.getCurrentView()).getText().toString();
                        searchEdit.setText(text);
                        searchEdit.setSelection(text.length());
                    }
                }

                search();

                break;
            case R.id.tv_clean:
                // 清除搜索历史
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Clearing all history is confirmed first; on confirm the list, the adapter and
                // the stored copy are all emptied and the history block is hidden.
                CurrencyDialog.create(getActivity())
                        .setText("确定", "取消")
                        .setTitleText("删除搜索记录")
                        .setContentText("是否删除全部搜索历史")
                        .setButtonClickListener(new BaseDialog.OnClickCallback() {
                            @Override
                            public void onClickType(int buttonType) {
                                if (buttonType == 1) {
                                    // 确定按钮
                                    if (historyList != null) {
                                        historyList.clear();
                                        searchHistoryAdapter.clear();
                                        searchHistoryAdapter.notifyDataSetChanged();
                                    }
                                    saveHistory();
                                    setSearchHistoryView();
                                }
                            }
                        });
                break;
            default:
                break;

        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the hot anchor adapter is told about the configuration change; the liked adapter is
        // not.
        if (searchAnchorRecyAdapter != null) {
            searchAnchorRecyAdapter.onConfigurationChanged();
        }
    }

    // 目前只统计推荐主播
    @Override
    public void doStatistics() {
        SearchAnchorRecyAdapter adapter = searchAnchorRecyAdapter;
        if (adapter != null) {
            for (AnchorInfo info : adapter.getList1()
            ) {
                if (info != null) {
                    VisibilityStatisticsUtils.Companion.getInstance().recordVisibility(String.valueOf(info.getFlowcardId()),
                            SEARCH_RECOMMEND_STATISTICS_ID, info.getUid(), info.getRid(), 0);
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page-start and page-end tracking are paired between onResume and onPause under the same
        // page name.
        EventTracker.onPageStart("搜索");
        doStatistics();
    }


    @Override
    public void onPause() {
        super.onPause();
        EventTracker.onPageEnd("搜索");
        VisibilityStatisticsUtils.Companion.getInstance().uploadVisibilityData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                doStatistics();
            } catch (Exception ignored) {

            }
            start();
        } else {
            VisibilityStatisticsUtils.Companion.getInstance().uploadVisibilityData();
        }
    }
}
