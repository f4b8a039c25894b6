/*
 * Shows one of three rule texts. The "tag" extra chooses the title and the endpoint, the reply's
 * data.text is rendered as HTML into the content view, and the back button finishes the screen. A
 * failed request leaves the content as laid out.
 */
package com.mj.act;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.xttxqq.slpp.R;

import org.json.JSONException;
import org.json.JSONObject;

import databinding.LiveRuleBinding;

public class LiveRuleActivityMJ extends BaseActivity {
    public LiveRuleBinding binding;
    public TextView titleText;
    public TextView contentText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_rule_mj;
    }

    @Override
    public void initData() {
        View contentView = findViewById(android.R.id.content);
        // Binds to the first child of the content frame, the root of the layout from getLayoutId.
        binding = LiveRuleBinding.bind(((ViewGroup) contentView).getChildAt(0));
        titleText = binding.getRoot().findViewById(R.id.tv_title);
        contentText = binding.tvContent;
    }

    @Override
    public void initView() {
        setStatusBarLightMode(true);
        String tag = getIntent().getStringExtra("tag");
        String url;
        // "1" selects the conduct rules and "2" the live service agreement; any other tag, or
        // none, falls through to the live management rules.
        if ("1".equals(tag)) {
            // The app name comes from the R class of the com.mobile.auth package.
            titleText.setText(getString(com.mobile.auth.R.string.app_name) + "平台行为规范");
            url = BaseNetWorkAllApi.APP_PLATFORMCONDUCTSTANDARD;
        } else if ("2".equals(tag)) {
            titleText.setText(getString(com.mobile.auth.R.string.app_name) + "直播开通服务协议");
            url = BaseNetWorkAllApi.APP_LIVESERVICEAGREEMENT;
        } else {
            titleText.setText(getString(com.mobile.auth.R.string.app_name) + "直播管理规则");
            url = BaseNetWorkAllApi.APP_LIVEMANAGEMENTSTANDARD;
        }
        titleText.setTextColor(getResources().getColor(R.color.black_30));
        // Unlike the requests on the settings screen, this one adds no access token or timestamp.
        EasyHttp.post(url).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String object) {
                try {
                    JSONObject obj = new JSONObject(object);
                    // optInt returns 0 when "code" is absent, so a reply without it also takes
                    // this branch. A reply without a data object leaves the content as it is.
                    JSONObject jsonObject = obj.optJSONObject("data");
                    if (obj.optInt("code") == 0 && jsonObject != null) {
                        String text = jsonObject.optString("text");
                        contentText.setText(Html.fromHtml(text));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Errors are dropped without a message.
            @Override
            public void onError(ApiException e) {

            }
        });

        // Routed through onClick, which finishes the screen only when the view's id is rl_back.
        binding.getRoot().findViewById(R.id.rl_back).setOnClickListener(this::onBackClick);
    }


    private void onBackClick(View view) {
        onClick(view);
    }

    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.rl_back) {
            finish();
        }
    }

}
