/*
 * Receives WeChat SDK callbacks as an activity. It builds the API with the configured app id and
 * passes the launching intent, and any later one from onNewIntent, to handleIntent, which calls
 * back onReq or onResp. Payment responses are turned into success, failure or cancel reports on
 * PayReporter, and the activity finishes after any response.
 */
package com.dratetia.clpay.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dratetia.clpay.utils.PayLogger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatPayCallback extends Activity implements IWXAPIEventHandler {

    private PayReporter payReporter = new PayReporter();
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), PayConfig.getWechatAppId(), true);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates getIntent() so it returns the newest intent, not the one that first created the
        // activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses that are not payments are not reported, but the activity still finishes below.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Error codes other than OK, COMM and USER_CANCEL match no case, so nothing is
            // reported for them.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    //支付成功
                    payReporter.onSuccess(PayChannel.WECHAT);
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    //错误
                    PayLogger.log(baseResp.errStr);
                    // The SDK's errStr is only logged; the report always carries the fixed
                    // WECHATFAIL code and enum name.
                    payReporter.onFail(PayChannel.WECHAT, PayErrorCode.WECHATFAIL.getCode(), PayErrorCode.WECHATFAIL.toString());
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    //取消
                    payReporter.onCancel(PayChannel.WECHAT);
                    break;
            }
        }
        finish();
    }
}
