/*
 * Builds the picker dialogs for a profile form (province and city, birth date, gender, job,
 * constellation and MBTI) and reports each confirmed choice through one OnContentClickCallback as
 * a type code, an id and a display text. The context constructor starts three loads: job options
 * over HTTP, province and city data from a bundled JSON asset on a background thread, and the MBTI
 * list through a helper. The show methods read those shared lists. Each picker keeps its current
 * selection in a field that its wheel's change listener updates, and only the custom submit button
 * forwards that field to the callback. The job picker fetches its data again, behind a loading
 * dialog, while its list is still empty.
 */
package com.lorrarel.main.common.pickerutil;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.Constellation;
import com.lorrarel.main.bean.ConstellationItems;
import com.lorrarel.main.bean.GetPersonConfigResultInfo;
import com.lorrarel.main.bean.ImbiItem;
import com.lorrarel.main.bean.LabelBean;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.tools.JsonUtilsKt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import org.json.JSONArray;
import org.json.JSONObject;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;

import session.GlobalState;

/**
 * 信息填写中的地址、生日、性别、职业等选择器
 */
public class FeedPickerUntil {
    private static final String TAG = "FeedPickerUntil";

    /**
     * Type codes sent as the first argument of onContentTypeClick, so the receiver can tell which
     * picker was confirmed.
     */
    private final int MESSAGE_TYPE_GENDER = 1;
    private final int MESSAGE_TYPE_JOB = 2;
    private final int MESSAGE_TYPE_LOCATION = 3;
    private final int MESSAGE_TYPE_DATE = 4;
    private final int MESSAGE_TYPE_CONSTELLATION = 5;
    private final int MESSAGE_TYPE_IMBI = 6;
    /**
     * Receiver of confirmed picks. While it is null, every submit button returns early, before
     * dismissing its picker.
     */
    private OnContentClickCallback mOnContentClickCallback;
    /**
     * Used to build the pickers and the loading dialog. It stays null after the no-argument
     * constructor, and then showDialog and dismissDialog do nothing.
     */
    private Context context;
    /**
     * Loading dialog shown while job data is fetched on demand. It is created once and reused on
     * later fetches.
     */
    private Dialog mDilaog;

    /**
     * Parsed from the constellation asset on the first showConstellationPicker call and reused by
     * later calls.
     */
    private ConstellationItems constellations;
    private Constellation checkedConstellation;
    /**
     * Province entries, replaced as a whole by the background parse. Being volatile, the UI thread
     * sees the new list once it is assigned.
     */
    private volatile ArrayList<JsonInviteBean> options1Items = new ArrayList<>();
    /**
     * City names for each province, built from each province's city list in order.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    /**
     * Last successful config response. Only its first group feeds jobList.
     */
    public GetPersonConfigResultInfo mLabelInfo;
    private List<LabelBean> jobList = new ArrayList<>();
    private List<ImbiItem> imbiList = new ArrayList<>();
    private List<String> genderList = new ArrayList<>();
    /**
     * Job currently shown on the job wheel, forwarded on submit.
     */
    private LabelBean checkedjob;
    /**
     * Either "男" or "女", following the gender wheel.
     */
    private String checkedGender;

    /**
     * Kept from the gender layout so the change listener can swap the icon as the wheel turns.
     */
    private ImageView ivGenderIcon;
    /**
     * Date currently on the wheel, as "yyyy-MM-dd" text.
     */
    private String checkedDate;
    private ImbiItem checkImbi;
    /**
     * Province and city names that the location submit button forwards, both kept in step with the
     * two wheels.
     */
    private String mProvince;
    private String mCity;

    //选择器
    private OptionsPickerView locationOptions;
    private TimePickerView pvCustomTime;
    private OptionsPickerView jobOptions;
    private OptionsPickerView constellationOptions;
    private OptionsPickerView imbiOptions;
    private OptionsPickerView genderOptions;

    /**
     * Shared instance handed out by create().
     */
    private static FeedPickerUntil mPickerUntil;

    /**
     * Builds the shared instance on first use, checking for null both before and inside the class
     * lock so that concurrent first callers get the same object.
     */
    public static FeedPickerUntil create() {
        if (mPickerUntil == null) {
            synchronized (FeedPickerUntil.class) {
                if (mPickerUntil == null) {
                    mPickerUntil = new FeedPickerUntil();
                }
            }
        }

        return mPickerUntil;
    }

    public FeedPickerUntil() {

    }

    /**
     * All three loads run asynchronously. A show method called before its data arrives finds an
     * empty list: the job picker refetches, while the location and MBTI pickers show a toast.
     */
    public FeedPickerUntil(Context context) {
        super();
        this.context = context;
        //初始化职业数据
        initJobData(false, null, null);
        //初始化地址数据
        initCity();
        //初始化MBTI数据
        initIMBIData();
    }


    /**
     * 关闭对话框dialog
     */
    private void dismissDialog() {
        // Without a context showDialog never builds a dialog, so there is nothing to close.
        if (context == null) {
            return;
        }

        if (mDilaog != null && mDilaog.isShowing()) {
            mDilaog.dismiss();
        }
    }

    /**
     * 初始化城市数据
     */

    private void initCity() {
        // Reading and parsing the asset happen off the main thread. The results become visible
        // only through the field assignments at the end of initJsonData.
        new Thread() {

            @Override
            public void run() {
                initJsonData();
            }
        }.start();
    }

    private void initJsonData() {
        // Expected to hold a JSON array of provinces, each with a name and a city list.
        String JsonData = DepthGetJsonDataUtil.getJson(context, "province.json");//获取assets目录下的json文件数据

        ArrayList<JsonInviteBean> jsonBean = parseData(JsonData);

        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        ArrayList<ArrayList<String>> cityItems = new ArrayList<>();

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）
            // A province without a city list is skipped here and adds no row to cityItems.
            if (jsonBean.get(i).getCityList() == null) {
                continue;
            }
            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String cityName = jsonBean.get(i).getCityList().get(c).getName();
                cityList.add(cityName);//添加城市

            }

            /**
             * 添加城市数据
             */
            cityItems.add(cityList);
        }
        // City lists are assigned before provinces. showLocationPicker reads the volatile
        // options1Items first, so once it sees provinces, the matching options2Items write is
        // visible too.
        options2Items = cityItems;
        options1Items = jsonBean;
    }

    /**
     * 初始化职业数据
     */
    public void initJobData(boolean isShow, String key, String defaulValue) {
        // When isShow is true (the call comes from showJobPicker), a failed response shows a
        // toast, and a success reopens the job picker with the same key and default. The loading
        // dialog is dismissed on both success and failure. A response counts as failed when it is
        // null, its code isn't 200, or its data is null or empty.
        NSRequestParams params = new NSRequestParams();
        HttpClient.getInstance().getPlain("https://api.service.example/userPerson/getPersonConfig", params, new JsonHttpResponseHandler<GetPersonConfigResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String tag, String message, GetPersonConfigResultInfo data) {
                dismissDialog();
                if (data == null || data.getCode() != 200 || data.getData() == null || data.getData().size() == 0) {
                    if (isShow) {
                        ToastUtil.showLongToast("获取数据失败");
                    }
                    return;
                }
                mLabelInfo = data;
                // Only the first group's list becomes the job options, replacing whatever
                // jobList already holds.
                jobList.clear();
                jobList.addAll(data.getData().get(0).getList());
                if (isShow) {
                    showJobPicker(key, defaulValue);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorString) {
                dismissDialog();
            }
        });

    }

    /**
     * Converts each array element to a JsonInviteBean by feeding its JSON text to the shared bean
     * parser. Any exception, such as malformed text or an element that isn't an object, stops the
     * loop and returns the entries parsed so far, which may be none.
     */
    public ArrayList<JsonInviteBean> parseData(String result) {
        ArrayList<JsonInviteBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.optJSONObject(i);
                JsonInviteBean entity = JsonUtilsKt.parseJsonBean(obj.toString(), JsonInviteBean.class);
                detail.add(entity);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return detail;
    }

    /**
     * The key is a constellation id, with 0 meaning no current choice. For example, if key 3
     * matches the entry at index 2, the wheel opens at 2, and confirming without scrolling sends
     * "3" with that entry's name. With key 0 the first entry is both preselected and sent.
     */
    public void showConstellationPicker(int key) {
        if (constellations == null) {
            constellations = JsonUtilsKt.parseJsonBean(DepthGetJsonDataUtil.getJson(GlobalState.appContext, "constellation.json"), ConstellationItems.class);
        }
        // A fresh object is used so that the setName and setId calls below never modify the cached
        // list entries.
        checkedConstellation = new Constellation("", 0);
        int checkedIndex = -1;
        if (key != 0) {
            for (Constellation str : constellations
            ) {
                if (str.getId() == key) {
                    checkedConstellation.setName(str.getName());
                    checkedConstellation.setId(key);
                }
            }
        } else {
            checkedConstellation.setId(constellations.get(0).getId());
            checkedConstellation.setName(constellations.get(0).getName());
        }

        // A separate pass finds the wheel index. It stays -1 when no id matches, and the wheel
        // then opens at 0.
        for (int i = 0; i < constellations.size(); i++) {
            if (constellations.get(i).getId() == key) {
                checkedIndex = i;
                break;
            }
        }


        // Left empty because the custom layout's own submit button delivers the result.
        constellationOptions = new OptionsPickerBuilder(context, (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置

        }).setLayoutRes(R.layout.constellation_detail_picker, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.picker_job_tv_submit);
                TextView ivCancel = (TextView) v.findViewById(R.id.picker_job_tv_cancle);

                //取消按钮
                ivCancel.setOnClickListener(view -> {
                    constellationOptions.dismiss();
                });

                //确定按钮
                tvSubmit.setOnClickListener(view -> {
                    if (mOnContentClickCallback == null) {
                        return;
                    }
                    // The id is sent as a decimal string, and the name as the display text.
                    mOnContentClickCallback.onContentTypeClick(MESSAGE_TYPE_CONSTELLATION, "" + checkedConstellation.getId(), checkedConstellation.getName());
                    constellationOptions.dismiss();
                });
            }
        }).setOptionsSelectChangeListener((options1, options2, options3) -> {
            // The wheel's current entry becomes the selection that submit sends.
            if (!constellations.isEmpty()) {
                checkedConstellation = constellations.get(options1);
            }
        }).setSelectOptions(checkedIndex >= 0 ? checkedIndex : 0)
                .setLineSpacingMultiplier(2.4f)
                .setItemVisibleCount(7)
                .setContentTextSize(14)
                .setCyclic(false, false, false).isDialog(true).setOutSideCancelable(false)
                .build();


        constellationOptions.setPicker(constellations);
        constellationOptions.show();
    }

    /**
     * The key is the current birth date, split into year, month and day by
     * CommonUtil.formatDateField. The wheel range runs from 1 January 1930 to today, so a future
     * date can't be picked.
     */
    public void showDatePicker(String key) {
        //设置可以选择的时间范围
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(1930, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));

        if (!TextUtils.isEmpty(key)) {
            // The month is lowered by one because Calendar months start at 0. A month field that
            // reads 7 becomes 6, which is July.
            selectedDate.set(CommonUtil.formatDateField(key, "yyyy"), CommonUtil.formatDateField(key, "MM") - 1,
                    CommonUtil.formatDateField(key, "dd"));
            // The key is kept as passed, so confirming without scrolling returns it unchanged.
            checkedDate = key;
        } else {
            //默认从2000-01-01开始
            selectedDate.set(2000, 0, 1);
            // With no key, the wheel opens at 1 January 2000, and this text matches that date.
            checkedDate = "2000-01-01";
        }

        pvCustomTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.playerloading_date_picker, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.picker_date_tv_submit);
                        TextView ivCancel = (TextView) v.findViewById(R.id.picker_date_tv_cancle);
                        ivCancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                pvCustomTime.dismiss();
                            }
                        });
                        tvSubmit.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (mOnContentClickCallback == null) {
                                    return;
                                }
                                // Dates carry no id, only the formatted text.
                                mOnContentClickCallback.onContentTypeClick(MESSAGE_TYPE_DATE, null, checkedDate);
                                pvCustomTime.dismiss();
                            }
                        });
                    }
                })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        // Each wheel change rewrites the selection in the same "yyyy-MM-dd" shape
                        // as the default.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        checkedDate = sdf.format(date);
                    }
                })
                .setContentTextSize(17)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLineSpacingMultiplier(2.4f)
                .setLabel("", "", "", "", "", "")
                .isDialog(true)
                .setItemVisibleCount(3)
                .build();

        pvCustomTime.show();
    }

    /**
     * 性别下拉列表框
     */
    public void showGenderPicker(int key) {
        // The list is filled on the first call and reused after that.
        if (genderList.isEmpty()) {
            genderList.add("女");
            genderList.add("男");
        }
        if (key == 1) {
            checkedGender = "男";
        } else {
            checkedGender = "女";
        }
        genderOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置

            }
        }).setLayoutRes(R.layout.icons_gender_picker, new CustomListener() {

            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.picker_gender_tv_submit);
                TextView ivCancel = (TextView) v.findViewById(R.id.picker_gender_tv_cancle);
                // Stored in a field so the wheel's change listener can switch the icon later.
                ivGenderIcon = (ImageView) v.findViewById(R.id.picker_gender_iv_icon);
                if (key == 1) {
                    ivGenderIcon.setImageResource(R.drawable.break_picker_icon_man);
                } else {
                    ivGenderIcon.setImageResource(R.drawable.picker_icon_woman_rich);
                }
                //取消按钮
                ivCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        genderOptions.dismiss();
                    }
                });

                //确定按钮
                tvSubmit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOnContentClickCallback == null) {
                            return;
                        }
                        // Gender is sent as its text, with a null id.
                        mOnContentClickCallback.onContentTypeClick(MESSAGE_TYPE_GENDER, null, checkedGender);
                        genderOptions.dismiss();
                    }
                });
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {

            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {
                // The text at the new wheel position becomes the selection, and the icon follows
                // it.
                checkedGender = genderList.get(options1);
                if (checkedGender.equals("男")) {
                    ivGenderIcon.setImageResource(R.drawable.break_picker_icon_man);
                } else {
                    ivGenderIcon.setImageResource(R.drawable.picker_icon_woman_rich);
                }
            }
        }).setSelectOptions(key == 1 ? 1 : 0)
                .setLineSpacingMultiplier(2.4f)
                .setItemVisibleCount(5)
                .setContentTextSize(17)
                .isDialog(true)
                .setOutSideCancelable(true)
                .build();
        genderOptions.setPicker(genderList);
        genderOptions.show();
    }

    /**
     * Needs imbiList loaded by initIMBIData. While it is empty, only a toast is shown.
     * Preselection follows the same rules as the constellation picker: an id of 0 selects the
     * first entry, and a matching id selects its index.
     */
    public void showImbiPicker(int key) {
        if (imbiList.isEmpty()) {
            ToastUtil.showLongToast("获取数据失败");
            return;
        }

        // A fresh object, so the setters below leave the shared list entries unchanged.
        checkImbi = new ImbiItem("", 0);
        int checkedIndex = -1;
        if (key != 0) {
            for (ImbiItem item : imbiList
            ) {
                if (item.getImbiId() == key) {
                    checkImbi.setDesc(item.getDesc());
                    checkImbi.setImbiId(key);
                }
            }
        } else {
            checkImbi.setImbiId(imbiList.get(0).getImbiId());
            checkImbi.setDesc(imbiList.get(0).getDesc());
        }

        for (int i = 0; i < imbiList.size(); i++) {
            if (imbiList.get(i).getImbiId() == key) {
                checkedIndex = i;
                break;
            }
        }


        imbiOptions = new OptionsPickerBuilder(context, (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置

        }).setLayoutRes(R.layout.constellation_detail_picker, view -> {
            final TextView tvSubmit = (TextView) view.findViewById(R.id.picker_job_tv_submit);
            TextView ivCancel = (TextView) view.findViewById(R.id.picker_job_tv_cancle);

            ((TextView)view.findViewById(R.id.picker_job_title)).setText("MBTI");

            //取消按钮
            ivCancel.setOnClickListener(v -> {
                imbiOptions.dismiss();
            });

            //确定按钮
            tvSubmit.setOnClickListener(v -> {
                if (mOnContentClickCallback == null) {
                    return;
                }
                // The MBTI id is sent as a decimal string, with its description as the display
                // text.
                mOnContentClickCallback.onContentTypeClick(MESSAGE_TYPE_IMBI, "" + checkImbi.getImbiId(), checkImbi.getDesc());
                imbiOptions.dismiss();
            });
        }).setOptionsSelectChangeListener((options1, options2, options3) -> {
            if (!imbiList.isEmpty()) {
                checkImbi = imbiList.get(options1);
            }
        }).setSelectOptions(checkedIndex >= 0 ? checkedIndex : 0)
                .setLineSpacingMultiplier(2.4f)
                .setItemVisibleCount(7)
                .setContentTextSize(14)
                .setCyclic(false, false, false).isDialog(true).setOutSideCancelable(false)
                .build();


        imbiOptions.setPicker(imbiList);
        imbiOptions.show();
    }

    /**
     * 显示单列选项（职业）
     */
    public void showJobPicker(String key, String defaultValue) {
        // With no jobs yet, this method shows the loading dialog and fetches the list. The success
        // callback calls this method again with the same arguments, by which time the list is
        // filled. A failed fetch only shows a toast, so this path does not loop.
        if (jobList.size() == 0) {
            showDialog();
            initJobData(true, key, defaultValue);
            return;
        }
        checkedjob = new LabelBean();
        int checkedText = -1;
        if (!TextUtils.isEmpty(key)) {
            checkedjob.setId(key);
            checkedjob.setName(defaultValue);
        } else {
            checkedjob.setId(jobList.get(0).getId());
            checkedjob.setName(jobList.get(0).getName());
        }

        for (int i = 0; i < jobList.size(); i++) {
            // An empty or null key matches no entry, so the wheel starts at 0.
            if (TextUtils.equals(key, jobList.get(i).getId())) {
                checkedText = i;
                break;
            }
        }
        jobOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置

            }
        }).setLayoutRes(R.layout.cover_job_picker, new CustomListener() {

            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.picker_job_tv_submit);
                TextView ivCancel = (TextView) v.findViewById(R.id.picker_job_tv_cancle);

                //取消按钮
                ivCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        jobOptions.dismiss();
                    }
                });

                //确定按钮
                tvSubmit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOnContentClickCallback == null) {
                            return;
                        }
                        // Job id and name come straight from the stored LabelBean.
                        mOnContentClickCallback.onContentTypeClick(MESSAGE_TYPE_JOB, checkedjob.getId(), checkedjob.getName());
                        jobOptions.dismiss();
                    }
                });
            }
        }).setOptionsSelectChangeListener((options1, option2, options3) -> {
            // The job at the new wheel position replaces the selection.
            if (!jobList.isEmpty()) {
                checkedjob = jobList.get(options1);
            }

        }).setSelectOptions(checkedText >= 0 ? checkedText : 0)
                .setLineSpacingMultiplier(2.4f)
                .setItemVisibleCount(5)
                .setContentTextSize(17)
                .isDialog(true)
                .setOutSideCancelable(true)
                .build();
        jobOptions.setPicker(jobList);
        jobOptions.show();
    }

    /**
     * 地址选择器
     */
    public void showLocationPicker(String province, String city) {
        if (options1Items != null && options1Items.size() > 0) {
            if (!TextUtils.isEmpty(province)) {
                mProvince = province;
            } else {
                mProvince = options1Items.get(0).getPickerViewText();
            }

            if (!TextUtils.isEmpty(city)) {
                mCity = city;
            } else {
                // The default city is the first city of the first province, or of the passed
                // province when it is found below.
                mCity = options2Items.get(0).get(0);
            }

            // Provinces are matched by name, the same text getPickerViewText shows on the wheel.
            int checkProvinceIndex = -1;
            for (int i = 0; i < options1Items.size(); i++) {
                if (TextUtils.equals(province, options1Items.get(i).getName())) {
                    checkProvinceIndex = i;
                    break;
                }
            }
            // Replaces the default city with the matched province's first city, unless that
            // province has no cities.
            if (TextUtils.isEmpty(city) && checkProvinceIndex >= 0 && !options2Items.get(checkProvinceIndex).isEmpty()) {
                mCity = options2Items.get(checkProvinceIndex).get(0);
            }
            int checkCityIndex = -1;
            // A city is looked up only inside the matched province. If it isn't found, the city
            // wheel opens at 0 while mCity keeps the passed name.
            if (checkProvinceIndex >= 0) {
                for (int i = 0; i < options2Items.get(checkProvinceIndex).size(); i++) {
                    if (TextUtils.equals(city, options2Items.get(checkProvinceIndex).get(i))) {
                        checkCityIndex = i;
                        break;
                    }
                }
            }
            locationOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置

                }
            }).setLayoutRes(R.layout.location_picker_playliveroom, new CustomListener() {
                @Override
                public void customLayout(View v) {
                    final TextView tvSubmit = (TextView) v.findViewById(R.id.picker_location_tv_submit);
                    TextView ivCancel = (TextView) v.findViewById(R.id.picker_location_tv_cancle);

                    //取消按钮
                    ivCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            locationOptions.dismiss();
                        }
                    });

                    //确定按钮
                    tvSubmit.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mOnContentClickCallback == null) {
                                return;
                            }
                            mOnContentClickCallback.onContentTypeClick(MESSAGE_TYPE_LOCATION, mProvince, mCity);
                            locationOptions.dismiss();
                        }
                    });
                }
            }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {

                @Override
                public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    // When the province wheel moves, the old city index can exceed the new
                    // province's city count. The names are updated only when the index fits.
                    if (options2Items.get(options1) != null && options2Items.get(options1).size() > options2) {
                        mProvince = options1Items.size() > 0 ? options1Items.get(options1).getPickerViewText() : "";
                        if (options2Items.get(options1).get(options2) != null) {
                            mCity = options2Items.size() > 0 && options2Items.get(options1).size() > 0 ? options2Items.get(options1).get(options2) : "";
                        }
                    }
                }
            }).setSelectOptions(checkProvinceIndex >= 0 ? checkProvinceIndex : 0, checkCityIndex >= 0 ? checkCityIndex : 0)
                    .setLineSpacingMultiplier(2.4f)
                    .setItemVisibleCount(3)
                    .setContentTextSize(17)
                    .isDialog(true)
                    .setOutSideCancelable(true)
                    .build();
            //省市二级选择器
            locationOptions.setPicker(options1Items, options2Items);
            locationOptions.show();
        } else {
            // Shown when the asset hasn't finished parsing yet or produced no provinces.
            ToastUtil.showLongToast("获取地址失败");
        }

    }

    /**
     * Creates the loading dialog on first use and shows the same instance on later fetches.
     */
    private void showDialog() {
        if (context == null) {
            return;
        }
        if (null == mDilaog) {
            mDilaog = CommonUtil.createCommonDialog(context, "数据获取中...", false);
            mDilaog.show();
        } else {
            mDilaog.show();
        }
    }

    /**
     * Replaces imbiList with the list the helper delivers.
     */
    private void initIMBIData() {
        KlevelHttpHelper.getInstance().getImbiList((data) -> {
            imbiList = data;
            return null;
        });
    }


    /**
     * One receiver serves every picker. A later call replaces the earlier receiver.
     */
    public void setOnContentTypeClickCallback(OnContentClickCallback onContentClickCallback) {
        mOnContentClickCallback = onContentClickCallback;
    }

    /**
     * The id is the item id for job, constellation and MBTI, the province name for location, and
     * null for gender and date. The content is the display text: the city for location, and the
     * "yyyy-MM-dd" text for a date.
     */
    public interface OnContentClickCallback {
        void onContentTypeClick(int ContentType, String id, String content);
    }
}
