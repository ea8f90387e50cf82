/*
 * Lets the user pick a region from province names read through CityDbHelper, shown by
 * CityIndexAdapter beside an A–Z index bar. onCreateView builds the view once, keeps it, and wires
 * the current-location entry. onViewCreated reopens the database helper, reloads datas and calls
 * initData, which attaches the listeners, sorts datas and sets the adapter. Touching a letter
 * scrolls to the first row whose pinyin starts with it and briefly shows that letter large.
 * Scrolling the list moves the bar highlight to the initial of the top visible row. The helper is
 * closed in onDestroy.
 */
package com.lorrarel.main.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.CityIndexAdapter;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.audio.EmptyAudioHolder;
import com.lorrarel.main.bean.QuickData;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.db.CityDbHelper;
import com.lorrarel.main.view.QuickGeneratorIndexbarView;
import com.lorrarel.main.view.ViewFitterUtilKt;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public class SelectCityAnchorFragment extends BaseFragment {


    /**
     * Province names from the database, turned into one QuickData each.
     */
    private ArrayList<String> mProvices;
    /**
     * Rows behind both the list and the letter lookups. The constructor creates this list once,
     * and onViewCreated clears and refills it.
     */
    ArrayList<QuickData> datas;
    private  QuickGeneratorIndexbarView mQuickIndexbarView;
    private  ListView mQuickListView;
    private TextView showLargeIndex;
    /**
     * Initial of the top row last seen, kept so the bar is only updated when the initial changes.
     */
    private String showWord;
    private CityDbHelper sqliteHandler;
    /**
     * Handler used to hide the large letter after a delay.
     */
    private Handler handler = new Handler();
    /**
     * The position of a letter in this array is the index passed to setChangeIndex, so the bar is
     * assumed to list its letters in this same order.
     */
    private String[] indexArr = new String[]{"A","B","C","D","E","F","G","H","I","J","K",
            "L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};


    public SelectCityAnchorFragment(){
        datas = new ArrayList<QuickData>();
    }

    private void initData()
    {

        mQuickIndexbarView.setmTouchIndexListener(new QuickGeneratorIndexbarView.OnIndexChangeListener()
        {
            @Override
            public void onTouchStateChanged(boolean isShow)
            {
                LogUtil.logVerbose("isShow" + isShow);
                // The bar gets a visible background while it is touched and a transparent one
                // otherwise.
                if (isShow)
                {
                    mQuickIndexbarView.setBackgroundResource(R.drawable.city_first_letter_shape);
                } else
                {
                    mQuickIndexbarView.setBackgroundResource(R.drawable.city_first_letter_shape_transparent);
                }
            }

            @Override
            public void onLetterSelected(String key)
            {
                showRemindView(key);
                // Listview移动到对应item
                for (int i = 0; i < datas.size(); i++)
                {
                    // Linear scan for the first row whose pinyin begins with the chosen letter. If
                    // no row matches, the list does not move.
                    if (key.equals("" + datas.get(i).getPinyin().charAt(0)))
                    {
                        mQuickListView.setSelection(i);
                        break;
                    }
                }
            }
        });

        mQuickListView
                .setOnScrollListener(new AbsListView.OnScrollListener()
                {
                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState)
                    {

                    }

                    @Override
                    public void onScroll(AbsListView view,
                                         int firstVisibleItem, int visibleItemCount,
                                         int totalItemCount)
                    {
                        if (datas != null)
                        {
                            // Guards against firstVisibleItem lying past the end of datas.
                            if (datas.size() > firstVisibleItem)
                            {
                                String str = datas.get(firstVisibleItem).getPinyin();
                                String word = "" + str.charAt(0);
                                // For example, a top row with pinyin "Beijing" gives "B", which
                                // equals indexArr[1], so setChangeIndex(1) is called once until
                                // the initial changes again.
                                if (!word.equals(showWord)){
                                    showWord = word;
                                    for(int i=0;i<indexArr.length;i++){
                                        if (showWord.equals(indexArr[i])){

                                            mQuickIndexbarView.setChangeIndex(i);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });

        // Sets the process-wide property java.util.Arrays.useLegacyMergeSort before sorting; it
        // stays set for the rest of the process.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Collections.sort(datas);
        // The adapter is created only while the fragment is attached; otherwise the list is left
        // without one.
        if (getActivity() != null) {
            CityIndexAdapter adapter = new CityIndexAdapter(getActivity(), datas);
            mQuickListView.setAdapter(adapter);
        }


    }



    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        // The view is built only on the first call and reused afterwards, so the texts and
        // listeners below are set once.
        if(view==null) {
            view = super.onCreateView(inflater, container, savedInstanceState);
            if (getActivity() == null) return null;
            ((TextView) view.findViewById(com.therouter.R.id.title)).setText("更改城市");
            final  TextView mPositionCityTop = (TextView) view.findViewById(R.id.show_city_tv_top);
            final TextView mPositionCity = (TextView) view.findViewById(R.id.show_city_tv);
            // Copies the last located region into selectedCityName, broadcasts action_change_region,
            // posts an EmptyAudioHolder through EventBus.getDefault(), then closes.
            mPositionCity.setOnClickListener(view -> {
                NineShowApplication.selectedCityName = NineShowApplication.lastEventData;
                events.EventBus.getInstance().post("action_change_region");
                EventBus.getDefault().post(new EmptyAudioHolder());
                getActivity().finish();
            });
            // Shows the last located region only when one is known and it is not "附近"; otherwise
            // both the header and the entry are hidden.
            if (!TextUtils.isEmpty(NineShowApplication.lastEventData) &&
                    !TextUtils.equals(NineShowApplication.lastEventData, "附近")) {
                mPositionCity.setText(NineShowApplication.lastEventData);
            } else {
                ViewFitterUtilKt.setVisibleOrGone(mPositionCityTop, false);
                ViewFitterUtilKt.setVisibleOrGone(mPositionCity, false);
            }
            mQuickIndexbarView = (QuickGeneratorIndexbarView) view.findViewById(R.id.quick_indexbar_view);
            mQuickListView = (ListView) view.findViewById(R.id.quick_listview_noSwipe);
            showLargeIndex = (TextView) view.findViewById(R.id.index_word);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sqliteHandler != null) {
            sqliteHandler.close();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // Closes any earlier helper before opening a new one, because onViewCreated can run again
        // on the reused view.
        if (sqliteHandler != null) {
            sqliteHandler.close();
        }
        sqliteHandler = new CityDbHelper(getActivity());
        mProvices = sqliteHandler.getProvinces();
        datas.clear();
        // One QuickData per province name, in database order until initData sorts them.
        for (int i = 0; i < mProvices.size(); i++) {
            QuickData quickSortModel = new QuickData(mProvices.get(i));
            datas.add(quickSortModel);
        }
        // Runs after datas is filled, so the sort and the new adapter see the fresh rows.
        initData();
    }

    public void showRemindView(String key)
    {
        showLargeIndex.setVisibility(View.VISIBLE);
        showLargeIndex.setText(key);
        // Drops any pending hide first. For example, touching "B" and then "C" within 500 ms keeps
        // "C" visible for a full 500 ms after the last touch.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                showLargeIndex.setVisibility(View.GONE);
            }
        }, 500);
    }

    @Override
    public View createFragmentView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.ns_control_city_position_anchor,null,false);
    }

    @Override
    public String getFragmentTag() {
        return "城市选择";
    }
}
