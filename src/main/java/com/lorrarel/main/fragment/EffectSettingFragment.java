/*
 * Shows the effect settings screen: four image toggles, each mirroring one boolean setting read
 * from and written to a PermissionChecker2. onCreateView sets the title, wires the back button to
 * finish the host activity, paints each toggle from its stored value through setCheckResource,
 * then attaches the click handlers. Each click flips the toggle's image and tag, then writes the
 * new value back.
 */
package com.lorrarel.main.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.db.PermissionChecker2;

public class EffectSettingFragment extends BaseFragment {
    private TextView title;
    private ImageView mGift;
    private ImageView mprize;
    private ImageView mEnterRoom;
    private ImageView mGiftVibrator;
    /**
     * Source and store of the four settings; created anew on each onCreateView.
     */
    private PermissionChecker2 effectSettingManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title, back button and toggles are looked up in the view the base class returns.
        View view = super.onCreateView(inflater,container,savedInstanceState);
        title = view.findViewById(com.therouter.R.id.title);
        title.setText("特效设置");
        View back = view.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes only while the fragment is attached to an activity.
                if (getActivity()!=null){
                    getActivity().finish();
                }
            }
        });
        effectSettingManager = new PermissionChecker2();
        mGift = view.findViewById(R.id.mytogglebutton1);
        mprize = view.findViewById(R.id.mytogglebutton2);
        mEnterRoom = view.findViewById(R.id.mytogglebutton3);
        mGiftVibrator = view.findViewById(R.id.mytogglebutton4);

        // Sets each toggle's tag from the stored value; a toggle whose tag was never set would
        // switch on at its first click regardless of that value.
        setCheckResource(effectSettingManager.isGiftEnabled(),mGift);
        setCheckResource(effectSettingManager.isPrizeEnabled(),mprize);
        setCheckResource(effectSettingManager.isEnterRoom(),mEnterRoom);
        setCheckResource(effectSettingManager.isGiftVibratorEffect(),mGiftVibrator);
        initOnClick();
        return view;
    }

    @Override
    public View createFragmentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.center_effect_layout_setting,null);
    }

    @Override
    public String getFragmentTag() {
        return "特效设置";
    }

    private void initOnClick(){
        // Every handler works the same way: tag "true" switches to the unchecked image and stores
        // false; any other tag, including none, switches to the checked image and stores true.
        // E.g. a gift toggle loaded as false shows unchecked, and one tap sets its tag to "true"
        // and calls setGift(true).
        mGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checkstate;
                // The tag holds the value shown, as the string "true" or "false", set from the
                // stored setting and by each click.
                if (TextUtils.equals((String)mGift.getTag(),"true")){
                    mGift.setImageResource(R.drawable.checkbox_normal_sex);
                    checkstate=false;
                }else {
                    mGift.setImageResource(R.drawable.checkbox_summer_pressed);
                    checkstate=true;
                }
                // Updating the tag here lets the next click toggle back from the new value.
                mGift.setTag(checkstate+"");
                LogUtil.logWarnSafe("mGift回调=="+checkstate);
                effectSettingManager.setGift(checkstate);
            }
        });


        mprize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checkstate;
                if (TextUtils.equals((String)mprize.getTag(),"true")){
                    mprize.setImageResource(R.drawable.checkbox_normal_sex);
                    checkstate=false;
                }else {
                    mprize.setImageResource(R.drawable.checkbox_summer_pressed);
                    checkstate=true;
                }
                mprize.setTag(checkstate+"");
                LogUtil.logWarnSafe("mprize回调=="+checkstate);
                effectSettingManager.setPrize(checkstate);
            }
        });


        mEnterRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checkstate;
                if (TextUtils.equals((String)mEnterRoom.getTag(),"true")){
                    mEnterRoom.setImageResource(R.drawable.checkbox_normal_sex);
                    checkstate=false;
                }else {
                    mEnterRoom.setImageResource(R.drawable.checkbox_summer_pressed);
                    checkstate=true;
                }
                mEnterRoom.setTag(checkstate+"");
                LogUtil.logWarnSafe("EnterRoom回调=="+checkstate);
                effectSettingManager.setEnterRoom(checkstate);
            }
        });

        // Same flip as the others, for the gift vibration setting.
        mGiftVibrator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checkstate;
                if (TextUtils.equals((String)mGiftVibrator.getTag(),"true")){
                    mGiftVibrator.setImageResource(R.drawable.checkbox_normal_sex);
                    checkstate=false;
                }else {
                    mGiftVibrator.setImageResource(R.drawable.checkbox_summer_pressed);
                    checkstate=true;
                }
                mGiftVibrator.setTag(checkstate+"");
                LogUtil.logWarnSafe("GiftVibrator回调=="+checkstate);
                effectSettingManager.setGiftVibratorEffect(checkstate);
            }
        });
    }

    /**
     * Sets the image and the tag that the click handlers read.
     */
    private void setCheckResource(boolean flat,ImageView imageView){
        // Stored as text, "true" or "false", the form the click handlers compare against.
        imageView.setTag(flat+"");
        if (flat){
            imageView.setImageResource(R.drawable.checkbox_summer_pressed);
        }else {
            imageView.setImageResource(R.drawable.checkbox_normal_sex);
        }
    }
}
