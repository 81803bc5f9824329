/*
 * Shows a top-up or withdrawal page in a WebView and turns the JSON result that the page ends with
 * into a native success or failure screen. The start intent supplies the URL, the title, mark (1
 * selects withdrawal wording) and fromInvest (1 sends the user back to the invest screen). After
 * each page load, the WebViewClient injects script that passes the body HTML to JsResultHandler.
 * That handler moves to the UI thread, reads each pre block as a RespondJson and sends
 * messageHandler a code that swaps the WebView for the result layout. The result layout's buttons
 * then either go back or open AssetInfoActivity.
 */
package com.obsarex.licaiwu.activity.account.my;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.activity.product.HomeInvestActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.util.SharedPreferencesUtils;
import com.obsarex.licaiwu.util.ToastUtil;
import com.obsarex.licaiwu.view.LoadingDialog;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@SuppressLint("SetJavaScriptEnabled")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class TopupWebViewActivity extends CommonBaseActivity implements View.OnClickListener {

    private static String TAG = TopupWebViewActivity.class.getSimpleName();

    private Context context;
    private Intent intent;
    private ImageView backView;
    private TextView titleView;
    private LoadingDialog loadingDialog;

    private String url;
    private String title;
    private TextView statusText;
    private ImageView statusIcon;
    private Button continueButton;
    private WebView webView;
    private LinearLayout errorLayout;
    /**
     * stage is read once, when the activity object is built, so changes to the preference during
     * this screen are not seen. A missing value gives -1, which takes the type 0 branch in
     * onClick.
     */
    private int stage = AppConfig.prefs.getInt("stage", -1);

    /**
     * mark and fromInvest come from intent extras and default to 0, which selects top-up wording
     * and the in-place result screen.
     */
    private int mark;
    private int fromInvest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuyou_topup_webview);

        context = this;
        // Clears the stored "sspwdTime" value every time this screen is created.
        SharedPreferencesUtils.saveValue(context, "sspwdTime", "String", "");
        intent = getIntent();
        mark = intent.getIntExtra("mark", 0);
        url = intent.getStringExtra("agreement_content");
        title = intent.getStringExtra("title");
        fromInvest = intent.getIntExtra("fromInvest", 0);

        initTitleBar();
        initViews();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

    }

    public void initTitleBar() {
        backView = (ImageView) findViewById(R.id.image_view);
        titleView = (TextView) findViewById(R.id.page_title);
        titleView.setText(title);

        backView.setOnClickListener(this);
    }

    public void initViews() {
        // Marks the balance as changed before any result is known, so the flag is set even if the
        // user leaves without finishing.
        AppConfig.prefs.edit().putBoolean("balanceIsChange", true).commit();

        errorLayout = (LinearLayout) findViewById(R.id.fuyou_topup_l1);
        statusText = (TextView) findViewById(R.id.fuyou_topup_tv_money);
        statusIcon = (ImageView) findViewById(R.id.fuyou_topup_iv1);

        continueButton = (Button) findViewById(R.id.fuyou_topup_btn_jixu_topup);
        continueButton.setOnClickListener(this);
        // With mark 1 the continue button reads as continue-withdrawal; any other mark keeps the
        // layout's text.
        if (mark == 1)
            continueButton.setText(context.getResources().getString(R.string.jixu_withdrawal));
        findViewById(R.id.fuyou_topup_btn_jixu_withdrawal).setOnClickListener(this);

        webView = (WebView) findViewById(R.id.fuyou_topup_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Registers JsResultHandler under the name "handler", which is the window.handler object
        // the injected script calls. Renaming one side without the other means no result is ever
        // read.
        webView.addJavascriptInterface(new JsResultHandler(), "handler");
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // onPageFinished fires for every page that finishes loading in this WebView, so the body
        // is sent for parsing each time. Only pages holding a pre block change the screen.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                // hand the page body back to the JavaScript interface
                view.loadUrl("javascript:window.handler.getReturn(document.body.innerHTML);");

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back icon and the continue button both act like the system back key, including the
        // slide-out animation.
        switch (v.getId()) {

            case R.id.image_view:
                onBackPressed();
                break;
            case R.id.fuyou_topup_btn_jixu_topup:
                onBackPressed();
                break;
            case R.id.fuyou_topup_btn_jixu_withdrawal:
                // This local intent hides the field of the same name.
                Intent intent = new Intent();
                intent.setClass(this, AssetInfoActivity.class);
                // A stage above 2 opens AssetInfoActivity with type 1, otherwise type 0. In both
                // cases this screen finishes, so back does not return to the payment page.
                if (stage > 2) {

                    intent.putExtra("type", 1);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                } else {
                    intent.putExtra("type", 0);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is paused and then destroyed after super.onDestroy; it must not be touched
        // after this point.
        webView.onPause();
        webView.destroy();
        System.gc();
    }


    /**
     * Bridge object exposed to page script; only methods annotated with JavascriptInterface can be
     * called from JavaScript, so showReturn is reachable only from Java.
     */
    class JsResultHandler {
        @JavascriptInterface
        public void getReturn(final String result) {
            // 页面脚本在 WebView 的后台线程调用，界面操作交回主线程
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showReturn(result);
                }
            });
        }

        /**
         * Parses the HTML with Jsoup and treats the text of each pre element as a RespondJson
         * reply. A body without pre leaves the WebView visible. With several pre blocks each one
         * updates the screen in turn, so the last one wins. Status "1" means success; any other
         * status shows the reply message with the error icon.
         */
        private void showReturn(final String result) {
            Document doc = Jsoup.parse(result);
            Elements preElements = doc.getElementsByTag("pre");
            for (Element element : preElements) {
                RespondJson reply = JSON.parseObject(element.text(), RespondJson.class);
                String status = reply.getStatus();
                if ("1".equals(status)) {
                    // Example: a top-up started from invest (fromInvest 1) with status "1" hides
                    // the WebView with message 3, brings back the HomeInvestActivity already on
                    // the stack, finishes this screen and shows a success toast. Any other
                    // fromInvest sends message 2 and picks the text by mark.
                    switch (fromInvest) {
                        case 1:
                            messageHandler.sendEmptyMessage(3);
                            // Overwrites the intent field that was read in onCreate.
                            intent = new Intent(TopupWebViewActivity.this, HomeInvestActivity.class);
                            // 回到等待中的投资页（它保留着产品参数），而不是新开一个
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                            ToastUtil.showToast(context, "充值成功", 1000);
                            break;
                        default:
                            // The handler runs message 2 on a later pass of the main loop, so the
                            // text set below is already in place when the result layout appears.
                            messageHandler.sendEmptyMessage(2);
                            switch (mark) {
                                case 1:
                                    statusText.setText("提现处理中");
                                    break;
                                default:
                                    statusText.setText("充值成功");
                                    break;
                            }
                    }
                } else {
                    messageHandler.sendEmptyMessage(1);
                    statusText.setText(reply.getMsg());
                }
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so it handles messages on that
     * thread. Code 1 shows the error icon and code 2 the success icon; both hide the WebView and
     * show errorLayout. Code 3 only hides the WebView because the screen is finishing. Other codes
     * are ignored.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    statusIcon.setImageResource(R.drawable.error_icon);
                    webView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    statusIcon.setImageResource(R.drawable.topuphook);
                    webView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    webView.setVisibility(View.GONE);
                    break;
            }
        }
    };
}
