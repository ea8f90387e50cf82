/*
 * Builds an emoji input panel for an EditText supplied from outside. It builds grid pages whose
 * cells insert a parsed emoji code plus a space at the cursor, and the last cell of each page
 * deletes backward, removing a whole bracketed code at once when the cursor sits right after one.
 * Callers chain withActivity and attachEditText before replace, because view creation reads both
 * the activity and the EditText. onCreateView inflates the layout, builds the grid pages, wires an
 * EmotionKeyboard to the face view, switch button and EditText, fills the view pager with a helper
 * fragment and binds the EditText to EmojiInputHelper.
 */
package com.lorrarel.main.common.util;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.EmojiGridAdapter;
import com.lorrarel.main.adapter.LiveFaceGiftPagerAdapter;
import com.lorrarel.main.adapter.NoHorizontalScrollerVPAdapter;
import com.lorrarel.main.view.EmotionComplateHelperFragment;
import com.lorrarel.main.view.NoScrollEffectsViewPager;

import java.util.ArrayList;
import java.util.List;

public class KeyboardAccessoryPasterPanelFragment extends Fragment implements
        View.OnClickListener {



    private View rootView;
    private EditText editText;
    private LinearLayout keyboardAccessoryPanelFramelayout;
    private ImageView switchBtn;
    private LinearLayout faceView;
    private NoScrollEffectsViewPager viewPager;
    private FragmentActivity activity;
    private EmotionKeyboard mEmotionKeyboard;
    private EmoticonParser mSmileyParser;
    /**
     * Codes from EmoticonParser, indexed by the item id of a grid cell.
     */
    private String[] mSmileyTexts;


    private LiveFaceGiftPagerAdapter commentfaceadapter;
    /**
     * One GridView per page of emoji; cleared and refilled on each initFace call.
     */
    private ArrayList<View> commonFaceviews = new ArrayList<>();
    private boolean isFacePannelShow=false;//默认状态下是键盘
    /**
     * Deletes backward from the cursor, and does nothing when the cursor is at position 0 or the
     * text is empty. Only the text before the cursor is searched, so any "] " found ends at or
     * before the cursor.
     */
    private void delFaceContentInput() {
        int selectionStart = editText.getSelectionStart();
        if (selectionStart > 0) {
            String subSequence = editText.getText().toString();
            if (!TextUtils.isEmpty(subSequence)) {
                subSequence = subSequence.substring(0, selectionStart);
                int lastIndexOf = subSequence.lastIndexOf("[");
                // Adding 2 makes this the end of the last "] ", just past its space; when none
                // exists, -1 becomes 1.
                int lastIndexOf2 = subSequence.lastIndexOf("] ") + 2;
                // When there is no "[" or no "] " before the cursor, one character is removed,
                // since subSequence.length() - 1 equals selectionStart - 1.
                if (lastIndexOf == -1 || lastIndexOf2 == 1) {
                    editText.getEditableText().delete(subSequence.length() - 1,
                            selectionStart);
                } else if (lastIndexOf2 < selectionStart) {
                    editText.getEditableText()
                            .delete(selectionStart - 1, selectionStart);
                } else {
                    // Reached only when the last "] " ends exactly at the cursor. For "hi [ab] "
                    // with the cursor at 8, "[" is at 3 and the end is 8, so characters 3 to 8 go
                    // and "hi " remains.
                    editText.getEditableText().delete(lastIndexOf, selectionStart);
                }
            }
        }
    }

    private void initFace() {
        mSmileyParser = EmoticonParser.getInstance();
        mSmileyTexts = mSmileyParser.getCodes();
        commonFaceviews.clear();

        int top88 = UrlConstants.LiveFaceResourcesFirst88.length;
        // Ceiling division gives the page count at 20 codes per page: 88 codes gives 88 % 20 = 8,
        // so 4 + 1 = 5 pages.
        int curPageNumTop88 = top88 % 20 > 0 ? top88 / 20 + 1 : top88
                / 20;
        for (int i = 0; i < curPageNumTop88; i++) {
            GridView gridViewtop = (GridView) View.inflate(activity,
                    R.layout.lable_room_face_gridview_live, null);
            EmojiGridAdapter sceneGridadater = new EmojiGridAdapter(activity, i,
                    false);
            gridViewtop.setAdapter(sceneGridadater);
            gridViewtop.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    //防止快速双击相应的事件
                    if(CommonUtils2.isFastDoubleClick())
                    {
                        return;
                    }

                    // The last cell of every page acts as the delete key; all other cells carry a
                    // code index as their item id.
                    if (position == parent.getAdapter().getCount() - 1) {
                        delFaceContentInput();
                    } else {
                        long itemId = parent.getAdapter().getItemId(position);
                        setFaceContentInput((int) itemId);
                    }
                }
            });

            commonFaceviews.add(gridViewtop);
        }
        commentfaceadapter = new LiveFaceGiftPagerAdapter(commonFaceviews);
    }

    private void initView(View view) {

        keyboardAccessoryPanelFramelayout = (LinearLayout) view
                .findViewById(R.id.keyboard_accessory_panel_framelayout);

        switchBtn = view.findViewById(R.id.swich_input_btn);
        faceView =  view.findViewById(R.id.ll_faceView);
        //查找到ＶｉｅｗＰａｇｅｒ
        viewPager = rootView.findViewById(R.id.vp_emotionview_layout);
        //初始化表情页
        initFace();

    }

    //创建一个ViewPages要填充的内容(Fragment方式)
    List<Fragment> fragments = new ArrayList<>();

    /**
     * Clears and refills the fragment list so repeated calls leave the pager with a single helper
     * fragment, held by the child fragment manager.
     */
    private void replaceFragment() {

        EmotionComplateHelperFragment emotionComplateHelperFragment = new
                EmotionComplateHelperFragment();
        fragments.clear();
        fragments.add(emotionComplateHelperFragment);

        //给ViewPager创建一个适配器
        NoHorizontalScrollerVPAdapter adapter=new NoHorizontalScrollerVPAdapter(
                getChildFragmentManager(),fragments);
        viewPager.setAdapter(adapter);
    }




    private void setFaceContentInput(int item) {
        Editable editable = editText.getText();
        // The count is the current text plus the raw code and its trailing space, checked before inserting.
        int maxLength = 150;//最大字数限制

        // With 140 characters and a 6-character code, 140 + 6 + 1 = 147 fits; at 145 characters
        // the total is 152 and a toast is shown instead.
        if((editable.toString().length()+mSmileyTexts[item].length()+1)<=maxLength){
            int offset = editText.getSelectionStart();
            editable.insert(
                    offset,
                    mSmileyParser.parseWithoutView(mSmileyTexts[item] + " "));
        }else{
            ToastUtil.showMessage(activity,"剩余字数不足输入一个表情！");
        }

    }

    @Override
    public void onClick(View v) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView below reads the pager through rootView, so rootView must be assigned first.
        rootView = inflater.inflate(R.layout.fragment_accessory_keybord_panal_bindphone,
                container, false);

        initView(rootView);

        // 初始化EMK核心类
        mEmotionKeyboard = EmotionKeyboard.with(activity)
                .setFaceView(faceView)
                .setContentEditText(editText)
                .setInputEditText(editText)// EditText和内容控件 由于仅仅只是表情的输入 它两为同一个EditText
                .setSwitchButton(switchBtn)// 切换按钮
                .build();

        // Runs after the EmotionKeyboard is built, since initView has already found the pager it
        // fills.
        initDatas();
        EmojiInputHelper
                .getInstance(getActivity())
                .bindEditText(editText);


        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once detached, the fragment needs withActivity again before replace or another view
        // creation, both of which dereference activity.
        activity = null;
    }

    /**
     * Commits a transaction that puts this fragment in container id; withActivity must be called
     * first.
     */
    public KeyboardAccessoryPasterPanelFragment replace(@IdRes int id) {
        activity.getSupportFragmentManager().beginTransaction().replace(id, this)
                .commit();
        return this;
    }

    public KeyboardAccessoryPasterPanelFragment withActivity(
            FragmentActivity activity) {
        this.activity = activity;
        return this;
    }



    private void initDatas() {

        replaceFragment();

    }


    /**
     * Needs to be called before the view is created, since onCreateView hands this EditText to
     * EmotionKeyboard and EmojiInputHelper.
     */
    public KeyboardAccessoryPasterPanelFragment attachEditText(EditText editText) {
        this.editText = editText;
        return this;
    }
}
