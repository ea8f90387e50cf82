/*
 * Two-step location picker that reuses one ListView for both steps. It lists provinces from
 * CityDbHelper; tapping one swaps the adapter to its cities, or to its districts for the four
 * municipalities, and tapping an entry there returns "provice" and "city" with RESULT_OK and
 * finishes. mSelectProvice being non-null marks the city level, which onBackPressed uses to go
 * back to provinces instead of leaving.
 */
package com.lorrarel.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrarel.main.adapter.NameTagAdapter;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.db.CityDbHelper;
import com.therouter.R;

import java.util.ArrayList;

public class PositionActivity extends BaseActivity {

    private ListView listView;

    private ArrayList<String> mProvices;
    private NameTagAdapter provinceAdapter;

    private ArrayList<String> mCitys;
    private NameTagAdapter cityAdapter;

    private String mSelectProvice;
    private String mSelectCity;

    private CityDbHelper sqliteHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText("选择所在地");
        findViewById(com.lorrarel.main.R.id.line_shadow).setVisibility(View.VISIBLE);
        listView = (ListView) findViewById(com.lorrarel.main.R.id.list);

        // The database helper opened here stays open for both steps and is closed in onDestroy.
        sqliteHandler = new CityDbHelper(this);
        mProvices = sqliteHandler.getProvinces();
        provinceAdapter = new NameTagAdapter(PositionActivity.this, mProvices);
        initList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sqliteHandler.close();
    }

    private void initList() {
        listView.setAdapter(provinceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores rapid repeat taps so one selection is not handled twice.
                if (CommonUtils2.isFastDoubleClick()) {
                    return;
                }
                mSelectProvice = mProvices.get(position);
                // 直辖市查询下属区县
                if (mSelectProvice.equals("北京") || mSelectProvice.equals("上海") || mSelectProvice.equals("天津") || mSelectProvice.equals("重庆")) {
                    mCitys = sqliteHandler.getDistricts(mProvices.get(position));
                } else {
                    mCitys = sqliteHandler.getCities(mProvices.get(position));
                }
                cityAdapter = new NameTagAdapter(PositionActivity.this, mCitys);
                listView.setAdapter(cityAdapter);
                // Replacing the click listener makes the next tap index into mCitys instead of
                // mProvices.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (CommonUtils2.isFastDoubleClick()) {
                            return;
                        }
                        mSelectCity = mCitys.get(position);
                        Intent intent = new Intent();
                        intent.putExtra("provice", mSelectProvice);
                        intent.putExtra("city", mSelectCity);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // At city level, back clears the selection and reinstalls the province adapter and its
        // listener; at province level it leaves as usual.
        if (mSelectProvice != null) {
            mSelectProvice = null;
            initList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void bindLayout() {
        setContentView(com.lorrarel.main.R.layout.ns_dynamic_position);
    }

    @Override
    public String getActStatisticsTag() {
        return this.getClass().getSimpleName();
    }
}
