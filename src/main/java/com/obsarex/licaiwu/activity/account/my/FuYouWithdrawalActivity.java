/*
 * Withdrawal screen. It takes an amount from an input that a watcher keeps in money form: at most
 * two decimals and no leading zero before another digit. Submit opens TopupWebViewActivity with a
 * cash URL built from the stored token and the amount, and the limit button re-shows the limit
 * dialog. An embedded WebView with JavaScript enabled sends the body HTML of every page it
 * finishes to HtmlHandler. HtmlHandler uses Jsoup to scan the page's paragraph text for two
 * resource strings.
 */
package com.obsarex.licaiwu.activity.account.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.util.ToastUtil;
import com.obsarex.licaiwu.view.DeleteEditText;
import com.obsarex.licaiwu.view.LimitDialog;
import com.obsarex.licaiwu.view.LoadingDialog;

import java.net.URLDecoder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FuYouWithdrawalActivity extends CommonBaseActivity implements View.OnClickListener {
	private static String		TAG	= FuYouWithdrawalActivity.class.getSimpleName();
	private TextView			titleText;						// 标题
	private ImageView			backButton;						// 返回
	private String				sessionToken;
	private Context				context;
	private WebView				webView;
	private DeleteEditText		amountEdit;						// 提现金额
	private TextView			tipText;
	private Button				submitButton;					// 提现按钮
	private LimitDialog			limitDialog;					// 额度对话框
	private LoadingDialog		loadingDialog;					// 加载框
	private int unusedFlag;
	private int pendingMode;
	private int withdrawMode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuyou_withdrawal);
		initTitleBar(); // 初始化标题栏
		initWebAndInput();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * 初始化标题
	 */
	public void initTitleBar() {
		// Opening this screen writes balanceIsChange=true to AppConfig.prefs; commit writes it
		// synchronously.
		AppConfig.prefs.edit().putBoolean("balanceIsChange", true).commit();
		backButton = (ImageView) findViewById(R.id.image_view);
		titleText = (TextView) findViewById(R.id.page_title);
		titleText.setText(getResources().getString(R.string.btn_withdrawal));
		backButton.setOnClickListener(this);
	}

	/**
	 * 数据初始化
	 */
	public void initWebAndInput() {
		context = this;
		// The dialog returned by LimitDialog.show is kept so the limit button can show it again
		// from onClick.
		limitDialog = LimitDialog.show(context, true, 3);
		sessionToken = AppConfig.prefs.getString("token", null);
		tipText = (TextView) findViewById(R.id.fuyou_withdrawal_fast_btn_tip);
		submitButton = (Button) findViewById(R.id.fuyou_withdrawal_fast_btn_topup);
		submitButton.setText(context.getResources().getString(R.string.liji_withdrawal));
		tipText.setText("注明:初始提现密码为手机号码后六位");
		webView = (WebView) findViewById(R.id.topup_fast_webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// JavaScript must be enabled for the injected javascript: URL in onPageFinished to reach
		// the object registered as window.handler.
		webView.addJavascriptInterface(new HtmlHandler(), "handler");
		// 设置WebViewClient类
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, final String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, final String url) {
				super.onPageFinished(view, url);
				// The dialog is dismissed only for real pages, not about:blank, and only if one
				// was set.
				if (!url.contains("about:blank") && loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// This runs after every finished page, about:blank included, and passes
				// document.body.innerHTML to HtmlHandler.getContent. Methods marked
				// @JavascriptInterface are called on a WebView thread, not the UI thread.
				view.loadUrl("javascript:window.handler.getContent(document.body.innerHTML);");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The link is loaded into this same WebView, and then the superclass result is
				// returned.
				webView.loadUrl(url);
				URLDecoder.decode(url);
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		amountEdit = (DeleteEditText) findViewById(R.id.fuyou_withdrawal_fast_et1);
		amountEdit.setHint(context.getResources().getString(R.string.please_input_draw_money_num));
		amountEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().contains(".")) {
					// Extra decimals are cut. Example: for "12.345" the dot is at index 2 and
					// 6-1-2=3>2, so the text becomes subSequence(0,5)="12.34" with the cursor at
					// the end.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						amountEdit.setText(s);
						amountEdit.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the cursor after it. setText calls this listener
				// again, but the corrected text no longer matches these checks, so the calls stop.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					amountEdit.setText(s);
					amountEdit.setSelection(2);
				}
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
					// A leading zero followed by anything but a dot is reduced to "0". For example
					// "05" becomes "0", while "0.5" is kept.
					if (!s.toString().substring(1, 2).equals(".")) {
						amountEdit.setText(s.subSequence(0, 1));
						amountEdit.setSelection(1);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		submitButton.setOnClickListener(this);
		findViewById(R.id.fuyou_withdrawal_fast_btn_limit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_view:
			onBackPressed();
			break;
		case R.id.fuyou_withdrawal_fast_btn_topup: // 确认提现
			// Only emptiness is checked here; the watcher above limits the amount's format.
			if (amountEdit.getText().toString().trim().length() == 0) {
				ToastUtil.showToast(context, "提现金额不能为空", 1000);
			} else {
				Intent intent = new Intent(context, TopupWebViewActivity.class);
				intent.putExtra("mark", 1);
				intent.putExtra("title", context.getResources().getString(R.string.btn_withdrawal));
				// The cash URL carries the token, plant=1 and the trimmed amount in the "amout"
				// parameter, and goes in the "agreement_content" extra together with mark=1 and
				// the withdrawal title.
				intent.putExtra("agreement_content", "https://api.app.example:8448/accountFY/cash.mp?token=" + sessionToken
						+ "&plant=1&amout=" + amountEdit.getText().toString().trim());
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
			break;
		case R.id.fuyou_withdrawal_fast_btn_limit: // 限额
			limitDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Receiver for the injected script. It parses the HTML with Jsoup and checks the text of each
	 * p element against the topup_callback_deal and topup_callback_balance strings.
	 */
	class HtmlHandler {
		@JavascriptInterface
		public void getContent(String html) {
			Document document = Jsoup.parse(html);
			Elements elements = document.getElementsByTag("p");
			for (Element e : elements) {
				if (e.text().contains(context.getResources().getString(R.string.topup_callback_deal))) {
				}
				if (e.text().contains(context.getResources().getString(R.string.topup_callback_balance))) {
				}
			}
		}
	}
}
