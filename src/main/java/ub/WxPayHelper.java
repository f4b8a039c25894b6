/*
 * Starts a WeChat App payment. The constructor creates the WeChat API client and registers the app
 * ID. pay copies the server's order fields into a PayReq and sends it to the WeChat app, or
 * returns early with a toast when WeChat is not installed.
 */
package ub;

import android.app.Activity;

import com.tencent.RxRetrofitHttp.api.BaseConstants;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import util.ToastUtil2;

/**
 * 微信 App 支付：把服务器下单返回的参数交给微信，结果由 WXPayEntryActivity 收到
 */
public class WxPayHelper {

    private final IWXAPI api;

    public WxPayHelper(Activity activity) {
        api = WXAPIFactory.createWXAPI(activity, BaseConstants.APP_WXAPPID);
        api.registerApp(BaseConstants.APP_WXAPPID);
    }

    public void pay(Activity activity, String partnerId, String prepayId, String packageValue, String nonceStr,
                    String timeStamp, String sign) {
        if (!api.isWXAppInstalled()) {
            ToastUtil2.show("请先安装微信");
            return;
        }
        PayReq req = new PayReq();
        // appId comes from the constant, not from the caller.
        req.appId = BaseConstants.APP_WXAPPID;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        api.sendReq(req);
    }
}
