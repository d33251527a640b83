/*
 * Shows a web page in a WebView under the shared title bar. The title and address come from the
 * webTitle and webUrl intent extras; an empty or missing address only shows a toast.
 */
package cc.android.nonghang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.android.ioc.CcIocView;
import cc.android.nonghang.R;
import cc.android.view.CcTitleBar;

/**
 * 网页页面，extras: webTitle 标题，webUrl 地址
 */
public class WebActivity extends BaseUnlockActivity {

	@CcIocView(id = R.id.main_web_view)
	private WebView mWebView;

	private CcTitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setCcContentView is what injects mWebView, so init must run after it or mWebView is
		// null.
		setCcContentView(R.layout.nh_web_activity);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		mTitleBar = getTitleBar();
		mTitleBar.setLogo(this, R.drawable.logview_bg);
		mTitleBar.setLogoText("返回");
		mTitleBar.setTitleText(getIntent().getStringExtra("webTitle"));
		// JavaScript is enabled for every page loaded in this view.
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页面内打开
		mWebView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("webUrl");
		if (TextUtils.isEmpty(url)) {
			showToast(this, "暂无网页地址");
		} else {
			mWebView.loadUrl(url);
		}
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
}
