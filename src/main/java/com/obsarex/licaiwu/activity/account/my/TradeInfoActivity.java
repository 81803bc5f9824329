/*
 * Shows the details of one account transaction. The start intent supplies tradeOrderId, tradeType
 * and mark; mark picks the title, and only mark 2 fetches the record, so with mark 1 the fields
 * keep their layout values. loadTradeInfo sends an HTTP GET with the token and both ids. callback
 * then fills the six text views from the first record of the reply, choosing the amount sign from
 * tradeType and the status label from the trade state.
 */
package com.obsarex.licaiwu.activity.account.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.model.TradeInfoBean;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.view.LoadingDialog;

import java.util.List;

public class TradeInfoActivity extends CommonBaseActivity implements View.OnClickListener {

    private static String TAG = TradeInfoActivity.class.getSimpleName();

    private Context context;
    private Intent intent;
    private ImageView backView;
    private TextView titleView;
    private LoadingDialog loadingDialog;
    /**
     * Both values go into the query exactly as received. tradeType must also be a numeric string,
     * because callback converts it with Integer.valueOf.
     */
    private String tradeType;
    private String tradeOrderId;
    private TextView amountText, bonusText, statusText, tradeNoText, tradeTimeText, memoText;
    private int mark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_info);

        context = this;
        intent = getIntent();
        tradeOrderId = intent.getStringExtra("tradeOrderId");
        tradeType = intent.getStringExtra("tradeType");
        mark = intent.getIntExtra("mark", 0);

        initTitle();
        initViews();

        Log.d(TAG, "mark#" + mark);

        // Only mark 2 sends a request; any other value shows the screen without data.
        switch (mark) {
            case 2:
                loadTradeInfo();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

    }

    public void initTitle() {
        backView = (ImageView) findViewById(R.id.image_view);
        titleView = (TextView) findViewById(R.id.page_title);
        // A mark other than 1 or 2 leaves the title as laid out.
        switch (mark) {
            case 1:
                titleView.setText(getResources().getString(R.string.title_payments_records));
                break;
            case 2:
                titleView.setText(getResources().getString(R.string.title_trade_info));
                break;
        }

        backView.setOnClickListener(this);
    }

    public void initViews() {
        amountText = (TextView) findViewById(R.id.trade_info_tv1);
        bonusText = (TextView) findViewById(R.id.trade_info_tv2);
        statusText = (TextView) findViewById(R.id.trade_info_tv3);
        tradeNoText = (TextView) findViewById(R.id.trade_info_tv4);
        tradeTimeText = (TextView) findViewById(R.id.trade_info_tv5);
        memoText = (TextView) findViewById(R.id.trade_info_tv6);

    }

    public void loadTradeInfo() {
        new LoadingDialog(this);
        // The dialog stays up until the dismiss at the end of onResult.
        loadingDialog = LoadingDialog.show(this, "加载中...", true, null);
        // The token is read from preferences on each load, so it reflects the latest login.
        token = AppConfig.prefs.getString("token", null);
        HttpTask task = new HttpTask();
        task.getWithListener(
                "https://mobile2.finance.example:8448/transactionRecord/getTransactionRecordDetail.mp?token=" + token
                        + "&tradeOrderId=" + tradeOrderId + "&tradeType=" + tradeType, callback);
    }

    /**
     * A result of exactly "fail" counts as a failed request and shows error_fail. Any other result
     * is parsed as a RespondJson whose status picks the path: "0" and unknown codes show the
     * message, "1" fills the views, and "-1" sends the user to the login home. Every path reaches
     * the dismiss at the end.
     */
    private HttpTask.HttpCallback callback = new HttpTask.HttpCallback() {
        @Override
        public void onResult(String result) {

            if (!"fail".equals(result)) {
                RespondJson reply = JSON.parseObject(result, RespondJson.class);
                String status = reply.getStatus();
                if ("0".equals(status)) {
                    Toast.makeText(context, reply.getMsg(), 30).show();
                } else if ("1".equals(status)) {

                    String data = reply.getData();
                    // data holds a JSON array, and only its first record is used.
                    List<TradeInfoBean> tradeInfos = JSON.parseArray(data, TradeInfoBean.class);
                    TradeInfoBean tradeInfoBean = tradeInfos.get(0);
                    String money = tradeInfoBean.getProductMoney();
                    // The last three characters, meaning the point and two decimals, get style3;
                    // for "1200.50" the span covers ".50". The amount needs at least three
                    // characters for this range to be valid.
                    SpannableString spannableString = new SpannableString(money);
                    spannableString.setSpan(new TextAppearanceSpan(context, R.style.style3), money.length() - 3, money.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 小数字体显示

                    // Sign by type: 1 and 2002 show "+", 2 and 1001 show "-", and 1002, 2001 and
                    // unknown types show the bare amount.
                    switch (Integer.valueOf(tradeType)) {
                        case 1:
                            amountText.setText(TextUtils.concat("+", spannableString));
                            break;
                        case 2:
                            amountText.setText(TextUtils.concat("-", spannableString));
                            break;
                        case 1001:
                            amountText.setText(TextUtils.concat("-", spannableString));
                            break;
                        case 1002:
                            amountText.setText(spannableString);
                            break;
                        case 2001:
                            amountText.setText(spannableString);
                            break;
                        case 2002:
                            amountText.setText(TextUtils.concat("+", spannableString));
                            break;
                        default:
                            amountText.setText(spannableString);
                            break;
                    }

                    // A missing bonus shows as "0.00" so it matches the two-decimal format of the
                    // amount.
                    if (tradeInfoBean.getBonusAmount() == null)
                        bonusText.setText("0.00");
                    else
                        bonusText.setText(tradeInfoBean.getBonusAmount());
                    tradeNoText.setText(tradeInfoBean.getTradeNo());
                    tradeTimeText.setText(CommonUtils.formatTimestamp(tradeInfoBean.getTradeTime()));
                    memoText.setText(tradeInfoBean.getMemo());

                    // tradeState must also be numeric. States 0 and 3 both read as processing, 11,
                    // 13 and 14 are refund outcomes, 15 is closed and 99 is cancelled by the
                    // platform; any other state clears the text.
                    switch (Integer.valueOf(tradeInfoBean.getTradeState())) {
                        case 0:
                            statusText.setText("处理中");
                            break;
                        case 1:
                            statusText.setText("成功");
                            break;
                        case 2:
                            statusText.setText("失败");
                            break;
                        case 3:
                            statusText.setText("处理中");
                            break;
                        case 11:
                            statusText.setText("退款成功");
                            break;
                        case 13:
                            statusText.setText("退款中");
                            break;
                        case 14:
                            statusText.setText("退款失败");
                            break;
                        case 15:
                            statusText.setText("交易关闭");
                            break;
                        case 99:
                            statusText.setText("平台取消");
                            break;
                        default:
                            statusText.setText("");
                            break;
                    }
                } else if ("-1".equals(status)) {
                    CommonUtils.logoutToLoginHome(context);
                } else {
                    loadingDialog.dismiss();
                    Toast.makeText(context, reply.getMsg(), 30).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.error_fail), 30).show();
            }
            // Runs on every path, including "-1" after the login screen has been started.
            loadingDialog.dismiss();
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.image_view:
                onBackPressed();
                break;
        }
    }
}
