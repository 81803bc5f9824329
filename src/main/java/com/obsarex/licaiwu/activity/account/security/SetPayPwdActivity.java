/*
 * Hosts a WebView in which the user sets or changes the payment password on a server page. The
 * "fromPage" extra picks the page path. "fuion" fetches HTML by GET and renders it directly; other
 * modes POST signed params and load the redirect_url from the JSON reply. The WebViewClient keeps
 * all navigation in the WebView until a URL containing "payPasswordReturnUrl" marks completion. At
 * that point it stores a flag for "set" and then either opens TopUpActivity or shows a toast and
 * finishes. initViews must run before initFromIntent, which uses titleText and the loading dialog.
 */
package com.obsarex.licaiwu.activity.account.security;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.activity.account.my.TopUpActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.RequestUtil;
import com.obsarex.licaiwu.util.ToastUtils;
import com.obsarex.licaiwu.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class SetPayPwdActivity extends CommonBaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private TextView titleText;
	
	private WebView webView;
	private String pageUrl;
	private Activity activity;
	private LoadingDialog loadingDialog;
	String fromPage;
	String redirectUrl;
	/**
	 * Read from the intent with default 0. A value of 1 sends the user to TopUpActivity on
	 * completion instead of closing.
	 */
	private int investJump=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_yee_pay);
		investJump = getIntent().getIntExtra("investJump", 0);
		initViews();
		// Starts the page request, so titleText and loadingDialog must already exist.
		initFromIntent();
		webView=(WebView)findViewById(R.id.yeepay_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient(){
			
			@Override
			@SuppressLint("SetJavaScriptEnabled")
			public void onPageFinished(WebView view, String url) {
				// After each page load, hands the body HTML to window.handler.show and then hides
				// the loading dialog.
				view.loadUrl("javascript:window.handler.show(document.body.innerHTML);");
				loadingDialog.dismiss();
				super.onPageFinished(view, url);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any URL without the return marker is loaded in place, and the title follows the
				// page.
				if(!url.contains("payPasswordReturnUrl")){
					titleText.setText(webView.getTitle());
					view.loadUrl(url);
				}else{
					if("set".equals(fromPage)){
						// 设置支付密码状态值
						saveString("settingpaypwd", "1");
					}
					if(investJump == 1){
						Intent intent = new Intent();
						intent = new Intent(SetPayPwdActivity.this, TopUpActivity.class);
						intent.putExtra("mark", 1);
						startActivity(intent);
					}else {
						ToastUtils.show(activity, "操作成功", Toast.LENGTH_LONG);
						finish();
					}
				}
				// Always true, so the WebView never navigates by itself; the loadUrl above does
				// all in-app navigation.
				return true;
			}}
		);
	}
	
	public void initFromIntent(){
		Intent intent=getIntent();
		// Expects the launching intent to carry extras. Values other than "set", "modify" and
		// "fuion" send no request.
		fromPage=intent.getExtras().getString("fromPage");
		if("set".equals(fromPage)){
			titleText.setText("设置交易密码");
			pageUrl="microPersonalSetting/setMicroPayPassword.mp";
			openPayPage();
		}else if("modify".equals(fromPage)){
			titleText.setText("修改交易密码");
			pageUrl="microPersonalSetting/modifyMicroPayPassword.mp";
			openPayPage();
		}else if("fuion".equals(fromPage)){
			titleText.setText("修改富友支付密码");
			pageUrl="microUpdrInfoFuiou/FuiouChangeCashPsd.mp";
			openPayPage();
		}
	}
	
	public void initViews() {
		backButton = (ImageView) findViewById(R.id.image_view);
		loadingDialog = new LoadingDialog(this);
		// Shown at once and dismissed by onPageFinished, by a network failure or by an error
		// status.
		loadingDialog = LoadingDialog.show(this, "加载中...", false, null);
		titleText = (TextView) findViewById(R.id.page_title);
		titleText.setText("....");
		backButton.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_view:
			finish();
			break;
		default:
			break;
		}
	}
	
	public void openPayPage(){
		token=AppConfig.prefs.getString("token", "11");
		Map<Object, Object> params=new HashMap<Object, Object>();
		params.put("token", token);
		
		List<NameValuePair> signedParams=RequestUtil.buildSignedParams(this, params);
		// The "fuion" page gets the token in the query string and returns HTML. The other pages
		// receive signed POST params and return JSON.
		if("fuion".equals(fromPage)){
			new HttpTask().getWithListener("https://mobile2.payapp.example:8448/"+pageUrl+"?token="+token, resultCallback);
		}else{
			new HttpTask().postWithListener("https://mobile2.payapp.example:8448/"+pageUrl, signedParams, resultCallback);
		}
		
	}
	
	private HttpTask.HttpCallback resultCallback=new HttpTask.HttpCallback(){
		@Override
		public void onResult(String result) {
			Log.i("TAG", "result"+result);
			if("fail".equals(result)){
				Toast.makeText(SetPayPwdActivity.this, getResources().getString(R.string.net_error), 300).show();
				loadingDialog.dismiss();
			}else{
				
				if("fuion".equals(fromPage)){
					// In "fuion" mode a body containing "status" is treated as an error reply, and
					// the user is sent back to the login home.
					if(result.contains("status")){
						CommonUtils.logoutToLoginHome(SetPayPwdActivity.this);
						finish();
						return;
					}
					webView.loadData(result, "text/html", "utf-8");
				}else{
					RespondJson data=JSON.parseObject(result, RespondJson.class);
					String status=data.getStatus();
					// Here status "1" means success and carries the URL to open.
					if ("1".equals(status)) {
						JSONObject json = JSON.parseObject(result, JSONObject.class);
						redirectUrl=json.getString("redirect_url");
						webView.loadUrl(redirectUrl);
					} else {
						loadingDialog.dismiss();
						if(data.getResponse_message()==null||"".equals(data.getResponse_message())){
							ToastUtils.show(SetPayPwdActivity.this, data.getResponse_message(), Toast.LENGTH_LONG);
						}else{
							ToastUtils.show(SetPayPwdActivity.this, data.getResponse_message(), Toast.LENGTH_LONG);
						}
						finish();
					}
				}
			}
		}
	};
    /**
     * Shows the given text in a plain AlertDialog built on this activity.
     */
    class MessageDialog {

        public void showAlert(String data) {

            new AlertDialog.Builder(SetPayPwdActivity.this)

                .setMessage(data)

                .create().show();

        }

    }
	
}
