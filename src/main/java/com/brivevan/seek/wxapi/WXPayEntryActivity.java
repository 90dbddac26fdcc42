/*
 * Receives WeChat's payment callback and forwards the outcome to the Pay singleton. In onStart,
 * the stored WeChat app id is used to build the SDK API, and handleIntent dispatches the launching
 * intent to onReq or onResp on this activity. onResp turns a pay response into one of three result
 * strings, and an empty app id reports an empty string instead; both paths then finish the
 * activity.
 */
package com.brivevan.seek.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.login.pay.Pay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    final String SUCCESS = "success";
    final String FAILURE = "failure";
    final String NOPAY = "nopay";

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent means the next onStart, through getIntent(), passes the latest
        // delivery to the SDK rather than the original launch intent.
        setIntent(intent);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types are ignored and leave the activity open; only pay responses
        // finish it.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            System.err.println("resp.errCode===" + resp.errCode);
            // errCode 0 is reported as SUCCESS, -2 as NOPAY, and every other code as FAILURE.
            if (resp.errCode == 0)
                Pay.getInstance().onPayResult(SUCCESS);
            else if (resp.errCode == -2)
                Pay.getInstance().onPayResult(NOPAY);
            else
                Pay.getInstance().onPayResult(FAILURE);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        String appId = Pay.getWxAppId();
        if (!TextUtils.isEmpty(appId)) {
            System.err.println("微信appId为--------------" + appId);
            IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
            api.handleIntent(getIntent(), this);
        } else {
            System.err.println("微信appId为空");
            Pay.getInstance().onPayResult("");
            finish();
        }
    }
}
