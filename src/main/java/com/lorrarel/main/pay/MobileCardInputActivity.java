/*
 * Lets a logged-in user pay with a prepaid mobile phone card. The user picks one of two card
 * options and enters the card number and password, and the screen posts them to an order endpoint.
 * When the reply has code "200", the returned order id is stored and PayApi polling begins; each
 * poll asks whether that order is paid. Network callbacks report back through uiHandler as message
 * 4 (paid, with the reward type in arg1) or message 5 (failed). Message 4 shows a reward dialog,
 * refreshes the balance, and then either opens a phone-binding dialog or closes the screen.
 */
package com.lorrarel.main.pay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.BaseActivity;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.util.BindPhoneDialog;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.ConfigManager;
import session.AppContext;

import org.json.JSONObject;

public class MobileCardInputActivity extends BaseActivity implements View.OnClickListener {
    /**
     * cardType is the code sent as "type"; onCreate and changeCheckStatus set it. cardNum and
     * cardPwd are read from the inputs when the confirm button is pressed.
     */
    private String chargeMoney, cardType, cardNum, cardPwd;
    /**
     * Set from the create-order reply and read by every poll in checkOrder.
     */
    private String orderID;
    /**
     * Indexed in step with linearIds: entry 0 goes with the linear_yidong option and entry 1 with
     * linear_liantong.
     */
    private String[] cardTypes = new String[] { "1121",
            "1122" };
    private EditText etCard, etPwd;
    /**
     * Created only in checkOrder, so it stays null until an order exists; that is why onDestroy
     * checks it for null.
     */
    private PayApi payUtil;
    /**
     * Reused: it first holds the create-order progress dialog, then the polling dialog that
     * checkOrder creates.
     */
    private Dialog mDialog;
    private BindPhoneDialog boundDialogUtils;

    /**
     * linearIds, imageIds and imageViewIds are parallel arrays where index i is the same card
     * option, so they must keep the same length and order.
     */
    private int[] linearIds = new int[] { R.id.linear_yidong,
            R.id.linear_liantong };
    private int[] imageIds = new int[] { R.id.image_shoujiyidong,
            R.id.image_shoujiliantong, };
    private ImageView[] imageViewIds = new ImageView[linearIds.length];

    private AlertDialog chargeRewardDialog;

    @Override
    public void bindLayout() {
        setContentView(R.layout.mobile_input_charge_label_layout_card);
    }

    @Override
    public String getActStatisticsTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        etCard = (EditText) findViewById(R.id.et_card_num);
        etPwd = (EditText) findViewById(R.id.et_card_pwd);
        LinearLayout layoutYd = (LinearLayout) findViewById(R.id.linear_yidong);
        layoutYd.setOnClickListener(this);
        LinearLayout layoutLt = (LinearLayout) findViewById(R.id.linear_liantong);
        layoutLt.setOnClickListener(this);
        // The loop is bounded by linearIds but reads imageIds at the same index, so it relies on
        // both arrays matching.
        for (int i = 0; i < linearIds.length; i++) {
            imageViewIds[i] = (ImageView) findViewById(imageIds[i]);
        }

        Intent intent = getIntent();
        chargeMoney = intent.getStringExtra("chargeMoney");
        // Default before the amount checks. For example, chargeMoney "20" hides the first option
        // and switches to "1122", while "10" hides the second option and keeps "1121". Any other
        // amount leaves both options visible.
        cardType = "1121";
        if (TextUtils.equals(chargeMoney, "20")) {
            layoutYd.setVisibility(View.GONE);
            cardType = "1122";
        }
        if (TextUtils.equals(chargeMoney, "10")) {
            layoutLt.setVisibility(View.GONE);
            cardType = "1121";
        }
        // Marks the first option's image as selected at start.
        imageViewIds[0].setBackgroundResource(R.drawable.charge_prebutton);

        TextView tvTitle = (TextView)findViewById(com.therouter.R.id.title);
        tvTitle.setText(R.string.title_mobile_card_charge);
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps a dialog from staying attached to a window that is being
        // destroyed.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (chargeRewardDialog != null && chargeRewardDialog.isShowing()) {
            chargeRewardDialog.dismiss();
        }
        if (payUtil != null) {
            payUtil.stopPolling();
        }
        // Clearing every pending message stops a late 4 or 5 from touching views or calling finish
        // after destruction.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Paid case; arg1 carries the rewardType that checkOrderPaid's success callback
            // supplied.
            case 4: {
                CommonUtils.logMessage("充值成功！");

                //显示奖励
                NineShowApplication.setFirstShowPayGiftTip(false);
                showChargeRewardDialog(msg.arg1);

                notifyUserInfo();
                // Polling stops here once payment is confirmed.
                payUtil.stopPolling();
                NineShowApplication.setCharged(true);


                /**
                 * 一键注册
                 */
                UserBase user = AppContext.currentUser;
                // The binding dialog appears only when a user is logged in, one-key registration
                // is in use and its password has not been changed. In that case the activity stays
                // open; otherwise it finishes.
                if (null != user && NineShowApplication.isUseOnkeyRegist()
                        && (!NineShowApplication.isOnkeyRegistChangePwd())) {
                    if (boundDialogUtils == null) {
                        boundDialogUtils = new BindPhoneDialog();
                    }
                    boundDialogUtils.showBindDialog(MobileCardInputActivity.this);
                } else {
                    finish();
                }
                break;
            }
            // Failure only logs a message, because whichever callback sent it has already
            // dismissed the progress dialog.
            case 5: {
                CommonUtils.logMessage("充值失败，请检查网络后重试！");
                break;
            }
            }
        }
    };

    /**
     * Makes one pass over the parallel arrays. The matching index gets the pressed drawable and
     * sets cardType from cardTypes, and every other index gets the normal drawable. An id that
     * matches no entry resets all images and leaves cardType unchanged.
     */
    private void changeCheckStatus(int id) {
        for (int i = 0; i < linearIds.length; i++) {
            if (id == linearIds[i]) {
                if (id == linearIds[0]) {// 移动卡
                    cardType = cardTypes[0];
                } else {//联通
                    cardType = cardTypes[1];
                }
                imageViewIds[i].setBackgroundResource(R.drawable.charge_prebutton);
            } else {
                imageViewIds[i].setBackgroundResource(R.drawable.charge_button);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Returns before any case runs whenever CommonUtil.isRapidClick3 is true.
        if (CommonUtil.isRapidClick3()) {
            return;
        }
        switch (v.getId()) {
        case R.id.bt_ok: {
            // Checks run in a fixed order: login, then a non-empty card number, then a non-empty
            // password. Each failure logs a message and stops before any request is made.
            if (AppContext.currentUser == null) {
                CommonUtils.logMessage("请登录！");
                break;
            }

            // Trimming makes input made only of spaces count as empty.
            cardNum = etCard.getText().toString().trim();
            cardPwd = etPwd.getText().toString().trim();
            if (cardNum.length() == 0) {
                CommonUtils.logMessage("请输入充值卡号");
                break;
            }
            if (cardPwd.length() == 0) {
                CommonUtils.logMessage("请输入充值卡密码");
                break;
            }
            mobileCard();

            break;
        }
        case R.id.linear_yidong: {
            changeCheckStatus(R.id.linear_yidong);
            break;
        }
        case R.id.linear_liantong: {
            changeCheckStatus(R.id.linear_liantong);
            break;
        }
        }
    }

    private void mobileCard() {
        // The combined check of type, number and password is left to CommonUtil.isCardInfoValid;
        // when it returns false, nothing is sent and no dialog appears.
        if (!CommonUtil.isCardInfoValid(cardType, cardNum, cardPwd)) {
            CommonUtils.logMessage("充值卡号或密码不对");
            return;
        }
        mDialog = CommonUtils.createCommonDialog(MobileCardInputActivity.this,
                "请稍候...", true);
        mDialog.show();
        // Concatenating with "" turns a null chargeMoney into the string "null".
        createOrderRequest("" + chargeMoney, cardNum, cardPwd, cardType,
                AppContext.currentUser);
    }

    /**
     * Called after a successful create-order reply; it empties both inputs and puts focus back on
     * the card field.
     */
    public void clearEditText() {
        etCard.setText("");
        etPwd.setText("");
        etCard.requestFocus();
    }

    public void createOrderRequest(String amount, final String cardno, String cardpwd, String cardtype,
            UserBase user) {
        // With no token the method returns without sending any request.
        if (user.getToken() == null) {
            return;
        }

        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();

        // The order request sends four form fields: amount, cardno, cardpwd and type.
        params.put("amount", amount);
        params.put("cardno", cardno);
        params.put("cardpwd", cardpwd);
        params.put("type", cardtype);

        client.postParams(ConfigManager.Companion.getInstance().replacePayDomain("https://pay.example/mobile/pay/checkorder"), params,
                new JsonHttpResponseHandler<BaseResultInfo>() {
                    @Override
                    public void onFailure(int statusCode, String error) {
                        // Both callbacks dismiss the progress dialog first, so it closes whatever
                        // the outcome.
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        uiHandler.sendEmptyMessage(5);
                    }

                    @Override
                    public void onSuccess(int statusCode, String result, String code, BaseResultInfo baseResultInfo) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }

                        JSONObject json;
                        try {
                            json = new JSONObject(result);
                            // Only code "200" continues: it reads data.orderid, starts polling and
                            // then clears the inputs. Any other code sends message 5, and a parse
                            // exception is printed without sending a message.
                            if("200".equals(json.optString("code"))){
                                JSONObject json_data = json.optJSONObject("data");
                                orderID = json_data.optString("orderid");

                                checkOrder();
                                clearEditText();
                            } else {
                                uiHandler.sendEmptyMessage(5);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                });
    }

    private void checkOrder() {
        // Replaces mDialog with a new progress dialog that stays up until a poll callback
        // dismisses it.
        mDialog = CommonUtils.createCommonDialog(this, "正在充值……", true);
        mDialog.show();

        payUtil = new PayApi();
        // PayApi calls this listener, and each outcome becomes message 5 (failure) or message 4
        // (paid).
        PayApi.PollListener pollListener = new PayApi.PollListener() {
            @Override
            public void failure() {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                uiHandler.sendEmptyMessage(5);
            }

            @Override
            public void checkOrder() {
                // Each invocation sends one checkOrderPaid request for the stored orderID and the
                // current user.
                PayApi.checkOrderPaid(orderID, AppContext.currentUser,
                new PayApi.CheckOrderCallback() {
                    @Override
                    public void failure() {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        uiHandler.sendEmptyMessage(5);
                    }

                    @Override
                    public void success(final int rewardType, int status) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        Message msg = uiHandler.obtainMessage();
                        msg.what = 4;
                        msg.arg1 = rewardType;
                        uiHandler.sendMessage(msg);
                    }
                });
            }
        };

        // PayApi receives the listener, uiHandler and the values 2000, 0 and 20.
        payUtil.startPolling(pollListener, 2000, 0, 20, uiHandler);
    }

    public void showChargeRewardDialog(int type) {

        // The dialog is shown first, and its window's content is then replaced by the inflated
        // reward layout.
        chargeRewardDialog = new AlertDialog.Builder(this, R.style.CustomBgTransparentDialog).create();
        chargeRewardDialog.show();
        chargeRewardDialog.setCanceledOnTouchOutside(true);
        Window window = chargeRewardDialog.getWindow();
        View view = LayoutInflater.from(this).inflate(
                R.layout.ns_one_reward_dialog_charge, null);
        window.setContentView(view);
        ImageView ivType = (ImageView) view
                .findViewById(R.id.iv_firstCharge_type);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_charge_content);

        SpannableStringBuilder spannable = new SpannableStringBuilder(
                getString(R.string.firstchargeReward_dialog_reminder));
        // Colours characters 15 up to 24 (end excluded) of the reminder string. setSpan throws if
        // the string is shorter than 24 characters.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(
                R.color.live_chat_username)), 15, 24,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvContent.setText(spannable);

        // Types 1 to 3 each pick an image; any other value leaves the image background unset.
        switch (type) {
        case 1:
            ivType.setBackgroundResource(R.drawable.firstcharge_01);
            break;
        case 2:
            ivType.setBackgroundResource(R.drawable.firstcharge_02);
            break;
        case 3:
            ivType.setBackgroundResource(R.drawable.firstcharge_03);
            break;
        }
        View tvButtom = view.findViewById(R.id.tv_chargeReward_buttom);
        // The bottom view only dismisses the dialog; touching outside the dialog also cancels it.
        tvButtom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chargeRewardDialog != null && chargeRewardDialog.isShowing())
                    chargeRewardDialog.dismiss();
            }
        });
    }

    /**
     * 获取用户资料
     */
    public void notifyUserInfo() {
        // On code "200" this copies money, tokencoin and wealthlevel from data into
        // AppContext.currentUser and then notifies the user manager; optInt gives 0 for a missing
        // key. A null result or any other code changes nothing.
        PayApi.fetchUserInfo(AppContext.currentUser, new PayApi.UserInfoCallback() {
            @Override
            public void failure() {
                CommonUtils.logMessage("更新金币信息失败！ 请重新登录");
            }

            @Override
            public void success(String result) {
                JSONObject json;
                if (result != null) {
                    try {
                        json = new JSONObject(result);
                        if ("200".equals(json.optString("code"))) {

                            JSONObject json_data = json.optJSONObject("data");
                            AppContext.currentUser.setMoney(json_data.optInt("money"));
                            AppContext.currentUser.setTokencoin(json_data.optInt("tokencoin"));
                            AppContext.currentUser.setWealthlevel(json_data.optInt("wealthlevel"));
                            NineShowApplication.getUserManager().notifyUserChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
