/*
 * Shows a web page in a WebView. initData reads the url and title extras, and initView, which
 * BaseActivity calls after it, applies them to the title bar and the WebView.
 */
package com.torteren.secondmoveliveproject.activity.home;

import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.RxRetrofitHttp.EasyHttp;
import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.xttxqq.slpp.R;

/**
 * 网页：加载 url，标题为 title
 */
public class WebViewActivity extends BaseActivity {

    private String url;
    private String title;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initData() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        WebView webView = findViewById(R.id.web_view);
        // Relative paths get the HTTP base URL put in front, e.g. "/h5/a.html" becomes base +
        // "/h5/a.html". Anything starting with "http", including "https", loads as given.
        webView.loadUrl(url.startsWith("http") ? url : EasyHttp.getBaseUrl() + url);
    }
}
