/*
 * Shows the server's phone-number change page in a WebView and picks up the result the page
 * reports. loadPage fetches the page HTML with the stored token. Its callback either loads that
 * HTML into the WebView or, if the reply contains "status", logs the user out. After every page
 * load the WebView client hands the body HTML to JsBridge. For pages under SERVER_BASE, JsBridge
 * extracts the JSON status object and, on the main thread, saves the new phone number and closes
 * the screen.
 */
package com.obsarex.licaiwu.activity.account.security;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.DataCache;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class FuyouChangeCellPhoneNumActivity extends CommonBaseActivity implements View.OnClickListener {

	private WebView webView;
	private ImageView backButton;
	private TextView titleView;
	private String pagePath;
	LoadingDialog loadingDialog;
	private static final String SERVER_BASE = "https://app-server.example:8448/";
	/**
	 * The WebView client writes this on page start and JsBridge reads it on another thread, hence
	 * volatile.
	 */
	private volatile String pageUrl;

	@Override
	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yee_pay);
		// initViews must run before setupPage because setupPage sets the title view that initViews
		// finds. initViews also shows the loading dialog that onPageFinished or the fetch callback
		// later dismisses.
		initViews();
		setupPage();
		webView = (WebView) findViewById(R.id.yeepay_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JsBridge(), "handler");
		webView.setWebChromeClient(new WebChromeClient() {
		});
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pageUrl = url;
				super.onPageStarted(view, url, favicon);
			}

			// 页面加载完后把页面内容交给JS接口处理
			@Override
			@SuppressLint("SetJavaScriptEnabled")
			public void onPageFinished(WebView view, String url) {
				// This runs on every finished page, so JsBridge sees each page's body and decides
				// for itself whether to act.
				view.loadUrl("javascript:window.handler.getReturn(document.body.innerHTML);");
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 使目前页面的标题与网页中访问的一致
				titleView.setText(view.getTitle());
				// Loading the URL here and returning true keeps all navigation inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}
		});
	}

	public void setupPage() {
		titleView.setText("修改手机号码");
		pagePath = "microUpdrInfoFuiou/FuiouchangePhoneNumber.mp";
		loadPage();

	}

	public void initViews() {
		backButton = (ImageView) findViewById(R.id.image_view);
		loadingDialog = LoadingDialog.show(FuyouChangeCellPhoneNumActivity.this, "加载中...", false, null);
		titleView = (TextView) findViewById(R.id.page_title);
		backButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_view:
			finish();
			break;
		}
	}

	public void loadPage() {
		token = AppConfig.prefs.getString("token", "11");
		HttpTask task = new HttpTask();
		task.getWithListener(SERVER_BASE + pagePath+"?token="+token, callback);
	}

	private HttpTask.HttpCallback callback = new HttpTask.HttpCallback() {

		@Override
		public void onResult(String result) {
			if (!"fail".equals(result)) {
				// A body containing "status" is taken as a status reply instead of a page, and the
				// user is sent back to the login screen.
				if (!result.contains("status")) {
					webView.loadData(result, "text/html", "utf-8");
				} else {
					CommonUtils.logoutToLoginHome(FuyouChangeCellPhoneNumActivity.this);
					finish();
				}
			} else {
				Toast.makeText(FuyouChangeCellPhoneNumActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				loadingDialog.dismiss();
			}

		}
	};

	// 本地提供一个对象给JS用
	class JsBridge {
		@JavascriptInterface
		// 对应JS那边的方法
		public void getReturn(String result) {
			String url = pageUrl;
			// Pages whose URL does not start with SERVER_BASE are ignored, so their content cannot
			// change the stored phone number.
			if (url == null || !url.startsWith(SERVER_BASE)) {
				return;
			}
			if (result != null && result.contains("status")) {
				// Keeps the text from the first "{" through the last "}". For example,
				// <p>{"status":"1"}</p> gives {"status":"1"}.
				final String jsonStr = result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1);
				// 页面脚本在 WebView 的后台线程调用，提示和关闭页面交回主线程
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updatePhoneNumber(jsonStr);
					}
				});
			}
		}

		public void updatePhoneNumber(String json) {
			try {
				JSONObject reply = new JSONObject(json);
				if (reply != null && reply.getString("status").equals("1")) {
					SharedPreferences.Editor editor = AppConfig.prefs.edit();
					// The new phone number replaces userAccount in preferences and username in
					// DataCache, so later screens read the new value.
					editor.putString("userAccount", reply.getString("newPhone")).commit();
					DataCache.get(FuyouChangeCellPhoneNumActivity.this).put("username", reply.getString("newPhone"));
					Toast.makeText(FuyouChangeCellPhoneNumActivity.this, reply.getString("msg"), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(FuyouChangeCellPhoneNumActivity.this, reply.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(FuyouChangeCellPhoneNumActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();

			}
			// The screen closes whatever the status, including after a parse error.
			finish();
		}
	}

}
