package cc.android.nonghang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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
		setCcContentView(R.layout.main_web_activity);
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
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页面内打开
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		String url = getIntent().getStringExtra("webUrl");
		if (TextUtils.isEmpty(url)) {
			showToast(this, "暂无网页地址");
		} else {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先回退网页
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
}
