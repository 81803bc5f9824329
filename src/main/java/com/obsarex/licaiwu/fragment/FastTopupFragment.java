/*
 * Lets the user type a top-up amount and, when it is not blank, opens TopupWebViewActivity on the
 * fast-recharge address with the token and amount in its query. The constructor supplies token,
 * fastTopupState and fromInvest. onCreateView inflates the layout and then runs initViews, which
 * looks up every view, attaches an input filter that limits the amount to two decimals, and routes
 * clicks to onClick. requestFastTopup shows loadingDialog and sends a GET; htmlCallback handles
 * the reply and dismisses that dialog. A WebView passes each finished page's body HTML to
 * JsHtmlHandler, which parses it with Jsoup.
 */
package com.obsarex.licaiwu.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.account.my.AgreementActivity;
import com.obsarex.licaiwu.activity.account.my.TopupWebViewActivity;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.ToastUtil;
import com.obsarex.licaiwu.view.DeleteEditText;
import com.obsarex.licaiwu.view.LimitDialog;
import com.obsarex.licaiwu.view.LoadingDialog;

import java.net.URLDecoder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@SuppressLint("NewApi")
public class FastTopupFragment extends Fragment implements View.OnClickListener {

    private static String TAG = FastTopupFragment.class.getSimpleName();

    private View rootView;
    private Context context;        //上下文

    private Button topupButton;     //充值按钮
    private DeleteEditText amountInput;  //充值输入
    private TextView limitText;     //额度按钮
    private TextView tipText;       //提示文字

    private WebView webView;
    private LimitDialog limitDialog; //提示框
    private LoadingDialog loadingDialog;

    /**
     * Concatenated as it is into the token parameter of both recharge addresses built in this
     * class.
     */
    private String token;
    private int stateFlag = 1;
    private int spareCount;
    /**
     * Passed unchanged to TopupWebViewActivity as the fromInvest extra when the top-up page opens.
     */
    private int fromInvest;
    private int fastTopupState;


    /**
     * The framework uses this constructor when it recreates the fragment. Values from the other
     * constructor are not saved, so a recreated instance has a null token and zero fastTopupState and
     * fromInvest.
     */
    public FastTopupFragment() {
    }

    @SuppressLint("ValidFragment")
    public FastTopupFragment(String token, int fastTopupState, int fromInvest) {
        this.fromInvest = fromInvest;
        this.fastTopupState = fastTopupState;
        this.token = token;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout root's layout_ attributes are not applied. rootView must
        // be set before initViews runs, because initViews finds every child view in it.
        rootView = inflater.inflate(R.layout.fragment_topup_fast, null);
        initViews();
        return rootView;
    }

    public void initViews() {
        context = getActivity();
        // Built once and kept: onClick calls show() on this same instance each time the limit text
        // is tapped.
        limitDialog = LimitDialog.show(getActivity(), true, 3); //用于展示银行卡的额度限制
        limitText = (TextView) rootView.findViewById(R.id.topup_fast_btn_limit);  //限额说明
        tipText = (TextView) rootView.findViewById(R.id.topup_fast_btn_tip);      //备注内容显示
        topupButton = (Button) rootView.findViewById(R.id.topup_fast_btn_topup);
        topupButton.setText(getActivity().getResources().getString(R.string.liji_topup));

        tipText.setText("注明:\n快速充值需要线下通过POS机进行签约\n快速充值单笔充值金额更高、充值更方便");

        // A fastTopupState of 0 disables the top-up button and gives it the feedback_btn background, so its
        // clicks never reach onClick.
        if (this.fastTopupState == 0) {
            topupButton.setEnabled(false);
            topupButton.setBackground(getResources().getDrawable(R.drawable.feedback_btn));
        }

        webView = (WebView) rootView.findViewById(R.id.topup_fast_webview);
        // JavaScript must be on for the javascript: URL issued in onPageFinished to run. The
        // bridge object is reachable from page scripts as window.handler.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsHtmlHandler(), "handler");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only requestFastTopup assigns loadingDialog, so the null check covers pages that
                // finish before any request. An about:blank page leaves the dialog showing.
                if (!url.contains("about:blank") && loadingDialog != null)
                    loadingDialog.dismiss();
                // Issued after every finished page, about:blank included. It hands the body's
                // innerHTML to JsHtmlHandler.getContent.
                view.loadUrl("javascript:window.handler.getContent(document.body.innerHTML);");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the followed link in this same WebView, so navigation stays inside the
                // fragment.
                webView.loadUrl(url);
                URLDecoder.decode(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

        });

        amountInput = (DeleteEditText) rootView.findViewById(R.id.topup_fast_et1);
        amountInput.setHint(getActivity().getResources().getString(R.string.please_input_you_add_money_needed));
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Counts the characters after the first dot. For "12.345" that is 6 - 1 - 2 =
                    // 3, which is more than 2, so the text is cut to its first 2 + 3 = 5
                    // characters, "12.34", and the cursor moves to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        // setText fires this listener again. On that pass the text already has two
                        // decimals, so nothing more is trimmed.
                        amountInput.setText(s);
                        amountInput.setSelection(s.length());
                    }
                }
                // Input that trims to a lone "." becomes "0.", and the cursor is placed after the
                // dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    amountInput.setText(s);
                    amountInput.setSelection(2);
                }

                // A leading zero may only be followed by a dot. "05" is cut back to "0", while
                // "0.5" is kept because its second character is the dot.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        amountInput.setText(s.subSequence(0, 1));
                        amountInput.setSelection(1);
                        return;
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

        SpannableString styledText = new SpannableString(getActivity().getResources().getString(R.string.click_show_bank_limit));
        // The two spans cover characters 0–4 and 4–11 of click_show_bank_limit. That string must
        // be at least 11 characters long, or setSpan throws IndexOutOfBoundsException.
        styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.gl_bank_limit_style), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.style2), 4, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        limitText.setText(styledText, TextView.BufferType.SPANNABLE);  //限额设置
        // Both views share onClick, which tells them apart by view id.
        limitText.setOnClickListener(this);
        topupButton.setOnClickListener(this);
    }

    /**
     * Receives the reply to the GET sent by requestFastTopup. It relies on that method having
     * already assigned loadingDialog.
     */
    private HttpTask.HttpCallback htmlCallback = new HttpTask.HttpCallback() {
        @Override
        public void onResult(String result) { //请求回调函数
            // "fail" is the failure marker from HttpTask. Any other reply is parsed as RespondJson;
            // status "1" opens the agreement screen, any other shows the server's message.
            if (!"fail".equals(result)) {
                RespondJson reply = JSON.parseObject(result, RespondJson.class);
                if ("1".equals(reply.getStatus())) {
                    Intent i = new Intent(getActivity(), AgreementActivity.class);
                    i.putExtra("agreement_content", getActivity().getResources().getString(R.string.tl));
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                } else {
                    Toast.makeText(context, reply.getMsg(), 30).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.error_fail), 30).show();
            }
            // Reached on every outcome, so the dialog closes after success, a server message, or
            // HttpTask's failure marker.
            loadingDialog.dismiss();
        }
    };

    /**
     * Shows a non-cancel-configured loading dialog with the toast_load text, then sends a GET
     * through HttpTask. The result arrives in htmlCallback.
     */
    public void requestFastTopup() {
        new LoadingDialog(context);
        loadingDialog = LoadingDialog.show(context,
                context.getResources().getString(R.string.toast_load), true, null);

        // Unlike the address built in onClick, this one carries a fixed amout value instead of the
        // typed amount.
        String urlString = "https://mobile2.topup-service.example:8448/accountFY/fastRecharge.mp?token=" + token + "&plant=1&amout=24";

        HttpTask task = new HttpTask();
        task.getWithListener(urlString, htmlCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topup_fast_btn_topup:
                // If the amount is present, the trimmed text is appended as the amout parameter.
                // The whole address goes to TopupWebViewActivity under the agreement_content key,
                // along with the title and fromInvest extras.
                if (validateAmount()) {
                    Intent i = new Intent(getActivity(), TopupWebViewActivity.class);
                    i.putExtra("fromInvest", fromInvest);
                    i.putExtra("title", getActivity().getResources().getString(R.string.fuyou_topup_fast));
                    i.putExtra("agreement_content", "https://mobile2.topup-service.example:8448/accountFY/fastRecharge.mp?token=" + token + "&plant=1&amout=" + amountInput.getText().toString().trim());
                    startActivity(i);
                    // Called right after startActivity so the slide animation applies to this
                    // launch.
                    getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
                break;
            case R.id.topup_fast_btn_limit:
                limitDialog.show();
                break;
        }
    }

    /**
     * Checks only that the trimmed text is non-empty, so "0" or "0." passes. Empty input shows a
     * toast and yields false.
     */
    public Boolean validateAmount() {
        Boolean valid = true;
        if (amountInput.getText().toString().trim().length() == 0) {
            ToastUtil.showToast(context, "充值金额不能为空", 1000);
            valid = false;
        }
        return valid;
    }

    // 网页通过 window.handler 回传页面内容
    class JsHtmlHandler {
        @JavascriptInterface
        public void getContent(String html) {
            // The WebView calls @JavascriptInterface methods on its own background thread, not the
            // UI thread. Each <p> element's text is compared with the topup_callback_deal and
            // topup_callback_balance strings.
            Document document = Jsoup.parse(html);
            Elements ele = document.getElementsByTag("p");
            for (Element e : ele) {
                if (e.text().contains(context.getResources().getString(R.string.topup_callback_deal))) {

                }
                if (e.text().contains(context.getResources().getString(R.string.topup_callback_balance))) {

                }
            }
        }
    }

}
