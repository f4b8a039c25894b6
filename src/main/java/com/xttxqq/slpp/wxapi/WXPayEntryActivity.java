/*
 * Receives WeChat payment results through the WeChat SDK: both onCreate and onNewIntent hand the
 * intent to the API's handleIntent, which calls back onResp. onResp posts a WxPayEvent on the
 * default EventBus, carrying true only for the success code, and then closes the activity.
 */
package com.xttxqq.slpp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.RxRetrofitHttp.api.BaseConstants;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torteren.secondmoveliveproject.bean.WxPayEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调页（微信按 包名.wxapi.WXPayEntryActivity 打开）：发出 WxPayEvent 后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, BaseConstants.APP_WXAPPID);
        // If the SDK does not take the intent, the activity closes at once rather than waiting for
        // a callback.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        EventBus.getDefault().post(new WxPayEvent(resp.errCode == BaseResp.ErrCode.ERR_OK));
        finish();
    }
}
