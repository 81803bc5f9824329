/*
 * Shows a full-screen web page, and the integer extra "webType" read in initViews picks what it
 * shows. Type 1 loads a remote URL from the "bannerUrl" extra into a configured WebView, types 2
 * and 3 render HTML read from asset files, and any other value renders HTML from the "containt"
 * extra or closes the screen. onCreate calls setup, which must run initViews before loadContent
 * because loadContent uses webType, titleView and loadingDialog set there. The back arrow image
 * and the hardware back key both go through onBackPressed, which adds a slide-out animation.
 */
package com.obsarex.licaiwu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.RequestUtil;
import com.obsarex.licaiwu.view.LoadingDialog;

/**
 * banner页面
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class BannerViewActivity extends CommonBaseActivity implements View.OnClickListener {
	private ImageView imageView;
	private WebView webView;
	private LoadingDialog loadingDialog;
	/**
	 * Read once from the intent in initViews; besides choosing the content, onPause uses it to
	 * decide whether to reload.
	 */
	private int webType;
	/**
	 * Holds this instance, used as the Context for asset reads in loadContent.
	 */
	private Activity activity;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_banner_view);
		setup();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applied after finishing so the closing screen slides out to the right instead of using
		// the default transition.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	public void setup() {
		initViews();
		webView = (WebView) findViewById(R.id.bannerWebview);
		// webType is only valid here because initViews has already read it from the intent.
		loadContent(webType);
	}

	public void loadContent(int type) {
		if (type == 1) {
			String url = getIntent().getStringExtra("bannerUrl");
			if (!url.contains("http")){
				url = "http://" + url;
			}
			String title = getIntent().getStringExtra("title");
			titleView.setText(title);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setDatabaseEnabled(true);
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			webView.setWebChromeClient(new WebChromeClient());
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//允许打开新窗口
			webView.getSettings().setBuiltInZoomControls(true);//设置缩放
			webView.getSettings().setDisplayZoomControls(false);//隐藏原生的缩放控件
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			}
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			// The database and app cache files share one folder under the app's private files
			// directory.
			String cacheDirPath = getFilesDir().getAbsolutePath() + "/webview/";
			webView.getSettings().setDatabasePath(cacheDirPath);
			webView.getSettings().setAppCachePath(cacheDirPath);
			webView.getSettings().setAppCacheEnabled(true);
			webView.loadUrl(url);
			// The client is attached right after loadUrl; it closes the loading dialog when a page
			// finishes and keeps link navigation inside this WebView.
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					// Runs on every page finish, including pages reached later through links, so
					// dismiss may be called more than once.
					loadingDialog.dismiss();
					super.onPageFinished(view, url);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// The title is read before the new URL loads, so it comes from the page being
					// left; returning true after loading the URL here keeps it in this WebView.
					titleView.setText(webView.getTitle());
					view.loadUrl(url);
					return true;
				}
			});
		} else if (type == 2) {
			RequestUtil.loadHtmlContent(webView, CommonUtils.readAssetFile(activity, "paper_for_register.txt"));
			// No page-finished callback is set for this type, so the dialog is closed right after
			// the HTML is handed over.
			loadingDialog.dismiss();
		} else if (type == 3){
			titleView.setText("富友支付注册协议");
			RequestUtil.loadHtmlContent(webView, CommonUtils.readAssetFile(activity, "fuion_agreement.txt"));
			loadingDialog.dismiss();

		} else {
			loadingDialog.dismiss();
			if (getIntent().getStringExtra("containt") != null) {
				RequestUtil.loadHtmlContent(webView, getIntent().getStringExtra("containt"));
			} else {
				// With no URL type and no inline HTML there is nothing to show, so the screen
				// closes itself.
				onBackPressed();
			}
		}
	}

	public void initViews() {
		imageView = (ImageView) findViewById(R.id.image_view);
		loadingDialog = LoadingDialog.show(this, "加载中...", true, null);
		webType = getIntent().getIntExtra("webType", 0);
		titleView = (TextView) findViewById(R.id.page_title);
		imageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_view:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the press-down of back is consumed here; every other event, including the release
		// of back, goes to the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	protected void onPause() {
		// Every type except the asset-backed 2 and 3 reloads the WebView whenever the screen is
		// paused.
		if (webType != 2 && webType != 3) {
			webView.reload();// 设置为重新加载界面
		}
		super.onPause();
	}
}
