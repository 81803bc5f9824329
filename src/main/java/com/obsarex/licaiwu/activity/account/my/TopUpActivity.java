/*
 * Lets the user recharge or withdraw an amount through a server-supplied HTML page, with "mark" 1
 * choosing recharge and 2 withdrawal. A text watcher keeps the amount a valid decimal,
 * submitAmount posts it, and responseCallback loads the returned HTML into the WebView in place of
 * the form. When that page navigates to a cash or recharge return address,
 * shouldOverrideUrlLoading stores balanceIsChange and requestPage fetches the result, which
 * urlCallback turns into a toast, a result view or leaving the screen. Each finished page's body
 * also reaches HtmlContentHandler through the JavaScript bridge, and every exit path stores isTw
 * true.
 */
package com.obsarex.licaiwu.activity.account.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.util.SharedPreferencesUtils;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.ToastUtil;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.RequestUtil;
import com.obsarex.licaiwu.view.DeleteEditText;
import com.obsarex.licaiwu.view.LimitDialog;
import com.obsarex.licaiwu.view.LoadingDialog;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 充值界面
 */
@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class TopUpActivity extends CommonBaseActivity implements View.OnClickListener {

    private TextView titleView, balanceText, moneyText, limitText;
    private ImageView backImage, iconView;
    private LinearLayout topupLayout;
    private LinearLayout topupRowLayout;
    private Button topupButton, continueTopupButton, continueWithdrawalButton;
    private DeleteEditText amountEdit;
    private LoadingDialog loadingDialog = null;
    private WebView webView;
    private String amount, dealInfo, balanceInfo;
    private Context context;
    private static String TAG = TopUpActivity.class.getSimpleName();
    private Intent intent;
    // Value of the "mark" extra; 1 selects recharge and 2 withdrawal, and any other value matches
    // no case in the switches over it.
    private int mode;
    private LimitDialog bankLimitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topup);

        context = this;

        SharedPreferencesUtils.saveValue(context, "sspwdTime", "String", "");
        intent = getIntent();
        mode = intent.getIntExtra("mark", 0);
        initView();
        initData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    public void initView() {
        backImage = (ImageView) findViewById(R.id.image_view);
        titleView = (TextView) findViewById(R.id.page_title);

        switch (mode) {
            case 1:
                titleView.setText(getResources().getString(R.string.btn_topup));
                break;
            case 2:
                titleView.setText(getResources().getString(R.string.btn_withdrawal));
                break;
        }

        backImage.setOnClickListener(this);
    }

    public void initData() {

        bankLimitDialog = LimitDialog.show(this, true, 1);

        limitText = (TextView) findViewById(R.id.topup_btn_limit);
        topupButton = (Button) findViewById(R.id.topup_btn_topup);
        continueTopupButton = (Button) findViewById(R.id.topup_btn_jixu_topup);
        continueWithdrawalButton = (Button) findViewById(R.id.topup_btn_jixu_withdrawal);
        topupLayout = (LinearLayout) findViewById(R.id.topup_l1);
        topupRowLayout = (LinearLayout) findViewById(R.id.topup__rl1);
        amountEdit = (DeleteEditText) findViewById(R.id.topup_et1);
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Cuts input to two decimals: "12.345" has 6 - 1 - 2 = 3 digits after the point,
                // so it becomes "12.34" and the cursor moves to the end.
                if (s.toString().contains(".")) {
                    int decimals = s.length() - 1 - s.toString().indexOf(".");
                    if (decimals > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        amountEdit.setText(s);
                        amountEdit.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after it; setText fires this watcher
                // again, and the leading-zero check then keeps "0." because a point follows the
                // zero.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    amountEdit.setText(s);
                    amountEdit.setSelection(2);
                }

                // A leading zero may be followed only by a point: "05" is cut back to "0", while
                // "0.5" is kept.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        amountEdit.setText(s.subSequence(0, 1));
                        amountEdit.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        iconView = (ImageView) findViewById(R.id.topup_iv1);
        balanceText = (TextView) findViewById(R.id.topup_tv_balance);
        moneyText = (TextView) findViewById(R.id.topup_tv_money);

        SpannableString limitHint = new SpannableString(getResources().getString(R.string.click_show_bank_limit));

        // Characters 0 to 3 and 4 to 10 of the hint get two different text styles.
        limitHint.setSpan(new TextAppearanceSpan(this, R.style.gl_bank_limit_style), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        limitHint.setSpan(new TextAppearanceSpan(this, R.style.style2), 4, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        limitText.setText(limitHint, TextView.BufferType.SPANNABLE);

        switch (mode) {
            case 1:
                topupButton.setText(getResources().getString(R.string.liji_topup));
                continueTopupButton.setText(getResources().getString(R.string.jixu_topup));
                amountEdit.setHint(getResources().getString(R.string.please_input_you_add_money_needed));
                break;
            case 2:
                topupButton.setText(getResources().getString(R.string.liji_withdrawal));
                continueTopupButton.setText(getResources().getString(R.string.jixu_withdrawal));
                amountEdit.setHint(getResources().getString(R.string.please_input_draw_money_num));
                limitText.setVisibility(View.GONE);//限制金额隐藏
                break;
        }

        limitText.setOnClickListener(this);
        topupButton.setOnClickListener(this);
        continueTopupButton.setOnClickListener(this);
        continueWithdrawalButton.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.topup_webview);
        // JavaScript must be on both for the server page and for the bridge call injected in
        // onPageFinished, where the bridge appears to pages as window.handler.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new HtmlContentHandler(), "handler");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // responseCallback leaves the loading dialog open on success, so it closes here
                // once a page finishes; pages whose URL contains about:blank leave it open.
                if (!url.contains("about:blank")) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
                // Every finished page, about:blank ones included, pushes its body HTML to
                // HtmlContentHandler.getContent.
                view.loadUrl("javascript:window.handler.getContent(document.body.innerHTML);");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The WebView is told to load the new URL itself before the return-address checks
                // run.
                webView.loadUrl(url);

                // Decoded so the return-page names are found even when the URL is percent-encoded.
                String strURL = URLDecoder.decode(url);

                // A withdrawal return page stores balanceIsChange true and is fetched again by the
                // app: the substring starts at the host-and-port part of the server address,
                // dropping the scheme, and requestPage adds it back.
                if (strURL.contains("cashReturn.mp")) {
                    AppConfig.prefs.edit().putBoolean("balanceIsChange", true).commit();
                    requestPage(strURL.substring(strURL.indexOf("https://app.example:8448/".substring("https://".length(), "https://app.example:8448/".length())), strURL.length()));
                }

                // A recharge return page is handled the same way.
                if (strURL.contains("rechargeReturn.mp")) {
                    AppConfig.prefs.edit().putBoolean("balanceIsChange", true).commit();
                    requestPage(strURL.substring(strURL.indexOf("https://app.example:8448/".substring("https://".length(), "https://app.example:8448/".length())), strURL.length()));
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    public void submitAmount() {
        this.loadingDialog = new LoadingDialog(this);
        this.loadingDialog = LoadingDialog.show(this, "加载中...", true, null);
        // Not cancelable, so it stays up while the request runs; responseCallback closes it on
        // errors, and onPageFinished closes it after the returned page loads.
        this.loadingDialog.setCancelable(false);

        amount = amountEdit.getText().toString().trim();

        Map<Object, Object> param = new HashMap<Object, Object>();

        token = AppConfig.prefs.getString("token", null);

        param.put("token", token);
        // The amount is sent as typed after trimming, already limited by the watcher to two
        // decimals and no redundant leading zero.
        param.put("dealMoney", amount);
        param.put("plant", "1");
        // Token, amount and plant are turned into the POST parameters by
        // RequestUtil.buildSignedParams.
        List<NameValuePair> params = RequestUtil.buildSignedParams(this, param);

        switch (mode) {
            case 1:
                new HttpTask().postWithListener("https://app.example:8448/microAccount/microRecharge.mp", params, responseCallback);
                break;
            case 2:
                new HttpTask().postWithListener("https://app.example:8448/microAccount/microCash.mp", params, responseCallback);
                break;
        }
    }

    // Fetches a return page whose URL lacks its scheme, as cut in shouldOverrideUrlLoading, and
    // passes the reply to urlCallback.
    public void requestPage(String url) {
        // 参数及签名
        Map<Object, Object> param = new HashMap<Object, Object>();
        token = AppConfig.prefs.getString("token", null);
        param.put("token", token);
        RequestUtil.buildSignedParams(this, param);
        // 构造URL

        new HttpTask().getWithListener("https://" + url, urlCallback);
    }

    // 异步请求的接口
    private HttpTask.HttpCallback responseCallback = new HttpTask.HttpCallback() {
        @Override
        public void onResult(String result) {
            if (!"fail".equals(result)) {
                RespondJson reply = JSON.parseObject(result, RespondJson.class);
                String status = reply.getStatus();

                // Status 0 and unknown statuses close the dialog and show the server message;
                // status -1 sends the user to login.
                if ("0".equals(status)) {
                    loadingDialog.dismiss();
                    Toast.makeText(context, reply.getMsg(), 30).show();
                } else if ("1".equals(status)) {
                    String data = reply.getData();
                    // Status 1 carries HTML, loaded with no base URL; the form rows are hidden and
                    // the loading dialog is left for onPageFinished to close.
                    webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);

                    webView.setVisibility(View.VISIBLE);
                    topupLayout.setVisibility(View.GONE);
                    topupRowLayout.setVisibility(View.GONE);


                } else if ("-1".equals(status)) {
                    CommonUtils.logoutToLoginHome(context);
                } else {
                    loadingDialog.dismiss();
                    Toast.makeText(context, reply.getMsg(), 30).show();
                }
            } else {
                loadingDialog.dismiss();
                Toast.makeText(context, context.getResources().getString(R.string.error_fail), 30).show();
            }
        }
    };

    // 异步请求的接口
    private HttpTask.HttpCallback urlCallback = new HttpTask.HttpCallback() {
        @Override
        public void onResult(String result) {

            // A failed fetch of the return page closes the screen without a message.
            if ("fail".equals(result)) {
                finish();
            } else {
                RespondJson reply = JSON.parseObject(result, RespondJson.class);
                String status = reply.getStatus();

                if ("0".equals(status)) {
                    // Status 0 means recharge shows the message and goes back, while withdrawal
                    // stays, putting the message in moneyText and swapping the WebView for the
                    // result layout.
                    switch (mode) {
                        case 1:
                            Toast.makeText(context, reply.getMsg(), 30).show();
                            onBackPressed();
                            break;
                        case 2:
                            moneyText.setText(reply.getMsg().toString());
                            balanceText.setVisibility(View.GONE);
                            webView.setVisibility(View.GONE);
                            topupLayout.setVisibility(View.VISIBLE);
                            topupRowLayout.setVisibility(View.GONE);
                            break;
                    }
                } else if ("1".equals(status)) {
                    reply.getData();
                    Toast.makeText(context, reply.getMsg(), 30).show();

                    // Success stores isTw true before leaving, like the other exit paths.
                    SharedPreferencesUtils.saveBoolean(context, "isTw", true);
                    onBackPressed();

                } else if ("-1".equals(status)) {
                    CommonUtils.logoutToLoginHome(context);
                } else {
                    onBackPressed();
                    Toast.makeText(context, reply.getMsg(), 30).show();
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.topup_btn_topup:
                // Only an empty or blank amount is rejected here; any other text is submitted as
                // is.
                if (amountEdit.getText().toString().trim().length() == 0) {
                    ToastUtil.showToastRes(context, R.string.error_no_data_topup, 1000);
                } else {
                    submitAmount();
                }
                break;
            case R.id.topup_btn_limit:
                // Opens the dialog built in initData.
                bankLimitDialog.show();
                break;

            case R.id.topup_btn_jixu_topup:
                SharedPreferencesUtils.saveBoolean(context, "isTw", true);
                onBackPressed();
                break;
            case R.id.topup_btn_jixu_withdrawal:
                SharedPreferencesUtils.saveBoolean(context, "isTw", true);
                // Continue withdrawal opens AssetInfoActivity and finishes this screen instead of
                // returning to the previous one.
                startActivity(new Intent(this, AssetInfoActivity.class));
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                break;
            case R.id.image_view:
                SharedPreferencesUtils.saveBoolean(context, "isTw", true);
                onBackPressed();
                break;
        }
    }

    // Receives page HTML from the script injected in onPageFinished; methods of a JavaScript
    // interface run on a WebView background thread, not the UI thread.
    class HtmlContentHandler {
        @JavascriptInterface
        public void getContent(String htmlContent) {
            Document doc = Jsoup.parse(htmlContent);
            Elements paragraphs = doc.getElementsByTag("p");
            // Scans every paragraph for the deal and balance labels; a match sets dealInfo to its
            // text minus the first character, or balanceInfo to its text from the tenth character
            // on, and when several match the last one wins.
            for (Element e : paragraphs) {
                if (e.text().contains(context.getResources().getString(R.string.topup_callback_deal))) {
                    dealInfo = e.text().substring(1, e.text().length());
                }

                if (e.text().contains(context.getResources().getString(R.string.topup_callback_balance))) {
                    balanceInfo = e.text().substring(9, e.text().length());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the activity's own teardown the WebView is paused and destroyed, so it stops
        // loading and releases its resources.
        webView.onPause();
        webView.destroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back key press stores isTw true before default handling leads to onBackPressed; the
        // header back button sets the same flag in onClick.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            SharedPreferencesUtils.saveBoolean(context, "isTw", true);
        }
        return super.dispatchKeyEvent(event);
    }
}
