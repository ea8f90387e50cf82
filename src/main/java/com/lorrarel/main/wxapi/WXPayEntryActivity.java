/*
 * Receives WeChat SDK results and passes payment outcomes to the WxPayManager singleton. On
 * creation it reads an encoded third-party config from AppPrefs, decodes and parses it to get the
 * WeChat app id, and builds an IWXAPI with that id. It then gives the launching intent to both
 * that API and the manager's API, with this activity as the event handler. onNewIntent sends later
 * intents along the same two paths.
 */
package com.lorrarel.main.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import crypto.ConfigDecoder;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.PayInfo;
import com.lorrarel.main.bean.ThirdAppConfig;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.pay.WxPayManager;
import com.lorrarel.main.tools.JsonUtilsKt;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * onCreate creates this API and onNewIntent reuses it, so onNewIntent relies on onCreate
     * having run first.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_make_call_wxpay_back);
        // The id stays null unless the stored text, decoded text, parsed bean and pay info are all
        // present. A null id from the pay info becomes an empty string.
        String wx_appid = null;
        String thiredAppConfigEncoder = AppPrefs.getInstance().getThirdAppConfig();
        if (!TextUtils.isEmpty(thiredAppConfigEncoder)){
            String thirdAppConfig = ConfigDecoder.decode(thiredAppConfigEncoder);
            if (!TextUtils.isEmpty(thirdAppConfig)){
                ThirdAppConfig config = JsonUtilsKt.parseJsonBean(thirdAppConfig, ThirdAppConfig.class);
                if (config != null){
                    PayInfo payInfo = config.getPay_info();
                    if (payInfo != null){
                        wx_appid = payInfo.getWx_appid();
                        if (wx_appid == null){
                            wx_appid = "";
                        }
                    }
                }

            }
        }
        // A null or empty id selects the fixed literal, so an API object is built even with no
        // config.
        api = WXAPIFactory.createWXAPI(this, TextUtils.isEmpty(wx_appid)?"YOUR_WX_APP_ID":wx_appid);
        api.handleIntent(getIntent(), this);
        // Without a manager there is nowhere to report a payment, so the activity closes at once.
        if (WxPayManager.getInstance() != null) {
            WxPayManager.getInstance().getApi().handleIntent(getIntent(), this);
        } else {
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent.
        setIntent(intent);
        api.handleIntent(intent, this);
        if (WxPayManager.getInstance() != null) {
            WxPayManager.getInstance().getApi().handleIntent(intent, this);
        }
    }

    /**
     * Requests coming from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The code reports only payment responses. It casts mini-program launch responses to their
        // response type, and it ignores all other types.
        if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            if (WxPayManager.getInstance() != null) {
                if (resp.errStr !=null){
                    String errstr = "errstr="+resp.errStr;
                }
                // The raw WeChat error code goes to the manager unchanged. The activity finishes
                // here only when a manager exists.
                WxPayManager.getInstance().onPayResult(resp.errCode);
                finish();
            }
        }else if(resp.getType()== ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
        }

    }

}
