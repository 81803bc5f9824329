/*
 * Shows the agreement text from the "agreement_content" extra in a WebView. The text is escaped to
 * HTML first, and the title comes from a string resource. Opening the page also clears the saved
 * "sspwdTime" preference. The WebView is paused and destroyed when the activity is destroyed.
 */
package com.obsarex.licaiwu.activity.account.my;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.util.RequestUtil;
import com.obsarex.licaiwu.util.SharedPreferencesUtils;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AgreementActivity  extends CommonBaseActivity implements View.OnClickListener{
	
	private ImageView backView;
	private TextView titleView;
	private Context context;
	private Intent intent;
	private WebView webView;
	private String content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		context = this;
		// Overwrites the stored "sspwdTime" value with an empty string each time this page is
		// created.
		SharedPreferencesUtils.saveValue(context, "sspwdTime", "String", "");
		intent=getIntent();
		content=intent.getStringExtra("agreement_content");
		// When the extra is missing, content stays null and is passed to loadHtmlContent
		// unchanged.
		if(content!=null){
			// Angle brackets are escaped before "<br>" is inserted, or the inserted tags would be
			// escaped too. Spaces become &nbsp; so runs of spaces are not collapsed. Only "\r\n"
			// becomes a line break. For example, "a <b>\r\nc" becomes "a&nbsp;&lt;b&gt;<br>c".
			content = content.replaceAll("<", "&lt;");    
			content = content.replaceAll(">", "&gt;");  
			content = content.replaceAll(" ", "&nbsp;");
			content = content.replaceAll("\r\n", "<br>");
		}
		initView();
		initWebView();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	public void initView() {
		backView = (ImageView) findViewById(R.id.image_view);
		titleView = (TextView) findViewById(R.id.page_title);
		titleView.setText(getResources().getString(R.string.xiangmu_hetong));
		backView.setOnClickListener(this);
	}
	
	public void initWebView() {
		webView = (WebView) findViewById(R.id.agreement_webview);
		// 协议文字按原文交给 WebView：loadData 会把其中的 % 和 # 当作 URL 转义和片段
		RequestUtil.loadHtmlContent(webView, content);
		// The client only calls through to the default onPageStarted. Setting any WebViewClient
		// still keeps link navigation inside this WebView instead of handing it to another app.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_view:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy. Pausing first stops page activity before the WebView is
		// released.
		webView.onPause();
		webView.destroy();
	}

}
