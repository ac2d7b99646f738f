/*
 * Receives the WeChat SDK's callbacks for payments. The intent that starts or is re-delivered to
 * this activity is passed to the IWXAPI. The API then calls onResp with the result. Every response
 * ends the activity, so it is only ever on screen briefly.
 */
package com.zenvidex.chaojiwan.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.event.EventBus;
import com.zenvidex.chaojiwan.event.PayEvent;
import com.zenvidex.chaojiwan.event.RefreshEvent;
import com.zenvidex.chaojiwan.util.WechatPayHelper;

/**
 * WeChat hands a payment's answer to this screen (WechatPayHelper sends the request). A paid
 * answer goes to the waiting screens on the event bus; any other is shown to the user.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same app id as the helper that sends the payment request.
        api = WXAPIFactory.createWXAPI(this, WechatPayHelper.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the re-delivered intent when the running activity
        // is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only payment responses are acted on; other response types just finish.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // PayEvent(true) is posted first, then RefreshEvent(true); nothing is posted for a
                // cancelled or failed payment.
                EventBus.getInstance().post(new PayEvent(true));
                EventBus.getInstance().post(new RefreshEvent(true));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                Toast.makeText(this, "支付已取消", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
        // Runs for every response, including non-payment ones.
        finish();
    }
}
