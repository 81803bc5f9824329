/*
 * Runs the invest screen for one product. It reads the product and its limits from the starting
 * intent, fills in the rate, term, remaining sum and balance, and recomputes expected earnings as
 * the amount text changes. Tapping buy checks the amount, then sends a bonus check; bonusCallback
 * either opens the bonus selection page or calls submitInvest, and investCallback then opens the
 * result page and finishes. The balance is set from an optional intent extra and, on each resume
 * when the stored uid is 1, from a signed balance request; any other uid shows the static
 * account-opening dialog instead. The static hostActivity and openFuionDialog fields are shared by
 * the instance code and the static dialog helper.
 */
package com.obsarex.licaiwu.activity.product;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.BannerViewActivity;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.activity.MainActivity;
import com.obsarex.licaiwu.activity.account.my.AgreementActivity;
import com.obsarex.licaiwu.activity.account.my.FuYouTopUpActivity;
import com.obsarex.licaiwu.activity.loginandregister.AccountLoginActivity;
import com.obsarex.licaiwu.activity.loginandregister.FuionOpenAccountActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.model.AssetInfoBean;
import com.obsarex.licaiwu.model.BonusClass;
import com.obsarex.licaiwu.model.ProductDetialModel;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.RequestUtil;
import com.obsarex.licaiwu.util.SharedPreferencesUtils;
import com.obsarex.licaiwu.util.ToastUtils;
import com.obsarex.licaiwu.view.DeleteEditText;
import com.obsarex.licaiwu.view.LoadingDialog;
import com.obsarex.licaiwu.view.OpenFuionDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资页面
 */
@SuppressLint("ShowToast")
public class HomeInvestActivity extends CommonBaseActivity implements View.OnClickListener{
    /**
     * Back arrow; onClick sends its taps to onBackPressed.
     */
    private ImageView imageView;
    private TextView pageTitleText; // 标题
    private TextView agreementText; // 用户协议
    private TextView targetTitleText; // 标的名称
    private TextView estimateText;  //预计年化
    private TextView usableMoneyText; // 可用余额
    private TextView canInvestMoneyText; // 可投金额
    private TextView investTimeText; // 投资期限
    private TextView estimateMoneyText; // 预计收益
    private CheckBox agreeCheckBox; //用户协议checkBox
    private DeleteEditText investMoneyEdit; // 投资金额
    private Button addMoneyButton; // 充值
    private Button buyNowButton; // 立即购买
    private LoadingDialog loadingDialog;// 加载动画
    /**
     * One dialog is shared by every instance of this screen, so whichever instance calls the
     * helper or onDestroy acts on the same object.
     */
    public static OpenFuionDialog openFuionDialog;
    /**
     * Deserialized in onCreate. The labels, the remaining-sum check, the fixed-amount test and the
     * step check all read it, so it must be present for the screen to work.
     */
    ProductDetialModel product;
    /**
     * Sent as borrowId in the bonus check.
     */
    String productId;
    /**
     * Sent as borrowNo when submitting, and passed as the borrowId extra to the bonus selection
     * page.
     */
    String borrowNo;
    /**
     * Balance text for the label and for hasEnoughBalance. initViews loads it from the "balance"
     * preference, and refreshBalance or balanceCallback later replace it.
     */
    String shownBalance = "";
    /**
     * Set to the newest instance in onCreate. It is the context for toasts, preferences and
     * request signing, including inside the static dialog listener, which has no instance of its
     * own.
     */
    private static Activity hostActivity;
    /**
     * Whole-unit limits parsed in onCreate after the last three characters are dropped, so
     * "5000.00" becomes 5000. A maxAmount of 0 turns the upper check off.
     */
    int maxAmount, minAmount;
    /**
     * Set in onClick before invest() runs. The bonus check and the submit both send it, and it is
     * forwarded as text to the bonus page and the result page.
     */
    int investAmount;
    /**
     * Replaced by every reply to the bonus check that is not "fail". It is then either sent by
     * submitInvest or handed to the bonus page.
     */
    String appRequestNumber;	//支付请求单号
    /**
     * The initial rate and term are overwritten in onCreate from the product. annualRate is a
     * percentage and borrowTimeLimit is a count of days; updateEarnings reads both.
     */
    double annualRate = 14.0;
    int borrowTimeLimit = 30;   //投资期限
    /**
     * Overwritten in onCreate from the intent, with 0 when the extra is absent. 0 falls to the
     * default branch of the agreement switch.
     */
    int borrowType = 12;    //标的类型
    /**
     * Set only by applyFixedAmount. When true, the field holds the remaining sum with two
     * decimals, the remaining sum is invested, and the minimum and step checks are skipped.
     */
    boolean fixedAmount = false;

    /**
     * The default handling closes the screen, and the slide-back transition is then applied to
     * that close.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * 显示开户弹窗
     */
    public static void showOpenAccountDialog(String alertContentStr, final Context context) {
        // The dialog is kept in a static field because the listener below reads its checked flag
        // and onDestroy dismisses it. The field is assigned before show(), so it is set by the
        // time any button can be tapped. A dialog still shown from an earlier call is dismissed
        // first.
        if (openFuionDialog != null) {
            openFuionDialog.dismiss();
        }
        // Both buttons cast the context to Activity to finish it or animate it, so the caller must
        // pass an Activity.
        openFuionDialog = new OpenFuionDialog(context,
                "", "", false,
                R.style.catsky_alert_dialog, new OpenFuionDialog.OpenFuionListener() {
            @Override
            public void onAction(View v) {
                Intent intent = new Intent();
                // Only the open button and the agreement link are handled. Taps on any other view
                // id start nothing.
                switch (v.getId()) {
                    case R.id.btn_openfuion:
                        // checked is the dialog's own agreement flag. If it is unchecked the user
                        // stays on the dialog and only sees the toast.
                        if (openFuionDialog.checked) {
                            // Only a stored uid of 1 counts as opened, as in onResume; with any other
                            // value the account is opened first.
                            if (AppConfig.prefs.getInt("fiouIdentifierUid", 0) != 1) {
                                // 前往开户
                                intent.setClass(context, FuionOpenAccountActivity.class);
                                // The opening page gets fromWhere 1 plus the stored real name and
                                // ID number. When those preferences are absent they are sent as
                                // empty strings.
                                intent.putExtra("fromWhere", 1);
                                intent.putExtra("realName", AppConfig.prefs.getString("userRealname", ""));
                                intent.putExtra("idCard", AppConfig.prefs.getString("idCard", ""));
                            } else {
                                // 已开户，前往主页
                                intent.setClass(context, MainActivity.class);
                                ToastUtils.show(hostActivity, "恭喜您，富友金账户开通成功~", Toast.LENGTH_LONG);
                            }
                            // Whichever page was chosen, the calling screen is finished right
                            // after starting it, so back does not return to the invest screen.
                            context.startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                        } else {
                            // 未勾选富友协议
                            ToastUtils.show(hostActivity, "请同意《富友协议支付协议》", Toast.LENGTH_LONG);
                        }
                        break;
                    case R.id.tv_fuion_agreement: //查看富友协议支付协议
                        // The agreement page opens on top without finishing anything, so the
                        // caller and the dialog are still there when the user comes back.
                        intent.setClass(context, BannerViewActivity.class);
                        intent.putExtra("webType", 3);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                        break;
                }
            }
        });
        openFuionDialog.show();
    }

    /**
     * 余额返回回调
     */
    private HttpTask.HttpCallback balanceCallback = new HttpTask.HttpCallback() {
        // Receives the signed balance request from queryBalance, which onResume sends only when
        // the stored uid is 1.
        @Override
        public void onResult(String result) {
            // A result of "fail" leaves the shown balance and the stored balance as they were.
            if (!"fail".equals(result)) {
                RespondJson reply = JSON.parseObject(result, RespondJson.class);
                String status = reply.getStatus();
                // Status "1" updates the balance and "-1" clears the session through CommonUtils.
                // Any other status changes nothing.
                if ("1".equals(status)) {
                    String data = reply.getData();
                    AssetInfoBean assetInfoBean = JSON.parseObject(data, AssetInfoBean.class);
                    String strBalance = "0.00";
                    // Only an empty string falls back to "0.00". Any other value, null included,
                    // is stored as returned.
                    if (!"".equals(assetInfoBean.getFuiouBalanceValue())) {
                        strBalance = assetInfoBean.getFuiouBalanceValue();
                    }
                    // The balance is written to preferences and read back, so the displayed value
                    // and the later checks use the stored copy. shownBalance follows it, because
                    // hasEnoughBalance reads shownBalance.
                    SharedPreferencesUtils.saveValue(hostActivity, "Fuionbalance", "String", strBalance);
                    balance = (String) SharedPreferencesUtils.getValue(hostActivity.getApplicationContext()
                            , "Fuionbalance", "0.00");
                    // Formatted to two decimals, so a stored "1234.5" shows as 1234.50.
                    usableMoneyText.setText("账户余额：" + String.format("%.2f", CommonUtils.toDouble(balance)) + "元");
                    shownBalance = balance;
                } else if ("-1".equals(status)) {
                    CommonUtils.clearUserSession(hostActivity);
                }
            }
        }
    };

    /**
     * 投资回调
     */
    private HttpTask.HttpCallback investCallback = new HttpTask.HttpCallback() {
        // Receives the reply to submitInvest. Any result other than "fail" ends the flow on this
        // screen and moves to the result page.
        @Override
        public void onResult(String result) {
            if (!"fail".equals(result)) {
                try {
                    JSONObject data = new JSONObject(result);
                    // The reply's code field is shown as the toast text. If the field or the JSON
                    // is missing, the JSONException is only printed, and navigation below still
                    // happens.
                    Toast.makeText(hostActivity, data.getString("code"), 300).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The result page receives the amount as text, the raw reply string and Formpage
                // 3.
                Intent intent = new Intent();
                intent.putExtra("amount", "" + investAmount);
                intent.putExtra("jsonobject", result);
                intent.setClass(HomeInvestActivity.this, TenderFaceBackActivity.class);
                intent.putExtra("Formpage", 3);
                HomeInvestActivity.this.startActivity(intent);
                // The dialog is dismissed before finish(), so it does not outlive the screen that
                // showed it.
                loadingDialog.dismiss();
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            } else {
                // 投资失败
                loadingDialog.dismiss();
            }
        }
    };


    /**
     * 检测可用红包回调
     */
    private HttpTask.HttpCallback bonusCallback = new HttpTask.HttpCallback() {
        // Receives the bonus check sent by requestBonusCheck and chooses between the bonus page, a
        // direct submit, a low-balance toast and the login page.
        @Override
        public void onResult(String result) {
            // A "fail" result goes to the final else, which dismisses the dialog and shows a
            // parse-error toast, with no retry.
            if (!"fail".equals(result)) {
                RespondJson reply = JSON.parseObject(result, RespondJson.class);
                String status = reply.getStatus();
                // 支付方式：0-不使用红包，1-使用红包
                int packType = reply.getPackType();
                //获取支付请求单号
                appRequestNumber = reply.getAPPRequestNumber();

                if ("1".equals(status)) {
                    // packType 1 sends the user to choose a bonus, and 0 pays straight from the
                    // balance. Any other value with status "1" leaves the loading dialog showing
                    // and starts nothing.
                    if (packType == 1) {
                        // 有可用优惠券
                        loadingDialog.dismiss();
                        // The reply's data field holds the JSON array of available bonuses.
                        ArrayList<BonusClass> bonusList = (ArrayList<BonusClass>) JSONArray.parseArray(reply.getData(), BonusClass.class);
                        Intent intent = new Intent();
                        //余额加最大红包金额不少于支付金额
                        if (hasEnoughBalance(bonusList)) {
                            //跳转红包策略页面
                            intent.putExtra("borrowId", borrowNo);
                            intent.putExtra("amount", "" + investAmount);
                            //支付请求单号
                            intent.putExtra("APPRequestNumber", appRequestNumber);
                            // The list is added as an extra only when it has entries. With an
                            // empty list the bonus page gets no redPacket extra.
                            if (bonusList.size() > 0)
                                intent.putExtra("redPacket", bonusList);
                            intent.setClass(hostActivity, UsingRedpacketsActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                        } else {
                            //金账户余额不足
                            ToastUtils.show(hostActivity, "金账户余额不足，请充值！", Toast.LENGTH_LONG);
                        }
                    } else if (packType == 0) {
                        // This path compares balance, not shownBalance, with the amount.
                        // Double.parseDouble throws on null or non-numeric text, so a balance
                        // refresh must have set balance before this reply arrives.
                        loadingDialog.dismiss();
                        if (Double.parseDouble(balance) < investAmount) {
                            loadingDialog.dismiss();
                            // 余额不足
                            ToastUtils.show(hostActivity, "金账户余额不足，请充值！", Toast.LENGTH_LONG);
                        } else {
                            // submitInvest shows this same dismissed dialog again instead of
                            // creating a new one.
                            loadingDialog.dismiss();
                            // 余额充足，提交投资
                            submitInvest();
                        }
                    }
                } else if ("-1".equals(status)) {
                    // Status -1 is handled by leaving: the login page replaces this screen, and
                    // finishing stops any further purchase from this instance.
                    loadingDialog.dismiss();
                    // 跳转到登录页面
                    startActivity(new Intent(HomeInvestActivity.this, AccountLoginActivity.class));
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
            } else {
                // 红包查询出错
                loadingDialog.dismiss();
                // Shown for a "fail" result of the bonus check.
                Toast.makeText(hostActivity, "服务器数据解析异常", 300).show();

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // hostActivity is assigned before initViews and before any request, because both use it as
        // their context.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_invest);
        hostActivity = this;
        Intent intent = getIntent();
        // The key is spelled "prodouct" and must match the sender exactly. A missing extra leaves
        // product null, and the parsing below then throws.
        product = (ProductDetialModel) intent.getSerializableExtra("prodouct");
        // getExtras() must not be null here, so the starting intent has to carry at least the
        // product extras.
        productId = intent.getExtras().getString("id");
        borrowNo = intent.getExtras().getString("borrowNo");
        borrowType = intent.getIntExtra("borrowType", 0);
        // Only the last three characters are dropped before parseInt, so the text must end in a
        // dot and two digits. "100.00" gives 100, while "100.5" would give 10.
        maxAmount = Integer.parseInt(product.getMaxAmount()
                .substring(0, product.getMaxAmount().length() - 3));
        minAmount = Integer.parseInt(product.getMinAmount()
                .substring(0, product.getMinAmount().length() - 3));
        // Rate and term are parsed once here. updateEarnings reads them on every text change.
        annualRate = Double.parseDouble(product.getAnnualInterestRate());
        borrowTimeLimit = Integer.parseInt(product.getBorrowTimeLimit());
        // Runs last because it reads product and the limits parsed above.
        initViews();
    }


    /**
     * 更新预期收益
     */
    public void updateEarnings(CharSequence amountText) {
        // The text watcher calls this with the current field text, and so does the setText in
        // applyFixedAmount.
        String amountString = "" + amountText;
        int amount;
        // In fixed mode the field holds the remaining sum with two decimals, which are cut off:
        // "30.00" gives 30.
        if (fixedAmount) {
            amount = Integer.parseInt(amountString.substring(0,
                    amountString.length() - 3));
        } else {
            // Otherwise the text must be a whole number. Text with a decimal point makes parseInt
            // throw NumberFormatException, and nothing here catches it.
            amount = Integer.parseInt(amountText + "");
        }
        // Example: 14.0 × 30 × 10000 / 36000 = 116.666…, shown as 116.67元. 36000 is 100 for the
        // percentage times a 360-day year. annualRate is a double, so no integer truncation
        // happens.
        double earnMoney = annualRate * borrowTimeLimit * amount / 36000;
        estimateMoneyText.setText(String.format("%.2f", earnMoney) + "元");
    }

    @Override
    protected void onResume() {
        // Runs each time the screen comes back, for example from the top-up page, so the balance
        // is requested again. Without an opened account the dialog is shown again on every resume.
        if (AppConfig.prefs.getInt("fiouIdentifierUid", 0) == 1) {
            //当前用户已开户，请求账户余额
            queryBalance();
        } else {
            // 当前用户未开户，展示弹窗
            showOpenAccountDialog("", hostActivity);
        }
        super.onResume();
    }

    public void initViews() {
        // Reads the key "balance". The refresh paths write "Fuionbalance", and one of them
        // replaces this value once it runs.
        shownBalance = SharedPreferencesUtils.getValue(hostActivity
                , "balance", "0.00").toString();
        imageView = (ImageView) findViewById(R.id.image_view);
        imageView.setOnClickListener(this);

        pageTitleText = (TextView) findViewById(R.id.page_title);
        // 用户协议
        agreementText = (TextView) findViewById(R.id.agree_agreement_tv);
        estimateMoneyText = (TextView) findViewById(R.id.tv_will_Estimate_money);
        estimateText = (TextView) findViewById(R.id.tv_estimate);
        investTimeText = (TextView) findViewById(R.id.tv_invest_time);
        pageTitleText.setText("投资");
        agreementText = (TextView) findViewById(R.id.agree_agreement_tv);
        // Characters 0–6 cover the six-character lead-in and 6–12 the six-character bracketed
        // title, with exclusive ends, so each part gets its own text style.
        SpannableString styledText = new SpannableString("阅读并已同意《用户协议》");
        styledText.setSpan(new TextAppearanceSpan(this, R.style.style0), 0, 6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(this, R.style.style1), 6, 12,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(styledText, TextView.BufferType.SPANNABLE);
        // The whole line is clickable, not just the title, and onClick opens the agreement text
        // for the product type.
        agreementText.setOnClickListener(this);
        // 立即购买
        buyNowButton = (Button) findViewById(R.id.buy_now_btn);
        buyNowButton.setOnClickListener(this);
        // 是都同意checkbox
        agreeCheckBox = (CheckBox) findViewById(R.id.is_agree_checkbox);
        // 充值
        addMoneyButton = (Button) findViewById(R.id.addMoney_btn);
        addMoneyButton.setOnClickListener(this);
        // 投资金额
        investMoneyEdit = (DeleteEditText) findViewById(R.id.will_invest_money_edittext);
        // 可用余额
        usableMoneyText = (TextView) findViewById(R.id.useable_money_textview);
        // 可投金额
        canInvestMoneyText = (TextView) findViewById(R.id.can_invest_money_textview);
        targetTitleText = (TextView) findViewById(R.id.target_title_textview);
        // 投资金额文本改变监听
        investMoneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence amountText, int start,
                                      int before, int count) {
                Log.e("TAG", "" + amountText);
                // The length check catches an empty Editable. String.equals returns false for any
                // CharSequence that is not a String, so the "" comparison only matches a String.
                if (amountText == null || "".equals(amountText)
                        || amountText.length() <= 0) {
                    estimateMoneyText.setText("0.00元");
                } else {
                    updateEarnings(amountText);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //填充产品信息
        fillProductInfo();
        try {
            // The asset extra is optional. A missing extra, or any failure inside refreshBalance,
            // is swallowed and the preference balance stays on screen.
            refreshBalance((AssetInfoBean) getIntent().getSerializableExtra("assetInfoBean"));
        } catch (Exception e) {

        }
    }


    /**
     * 填充产品信息
     */
    public void fillProductInfo() {
        // All labels come from the product received in onCreate and are set once; only the balance
        // label changes later.
        targetTitleText.setText(product.getBorrowTitle());
        // A null or "0.00" extra rate shows the annual rate alone. Otherwise the base rate is
        // shown with the extra rate added: 14.00 and 2.00 show "12.00%     +2.00%".
        if (product.getYearRate() == null || product.getYearRate().equals("0.00")) {
            estimateText.setText("预计年化收益    " + product.getAnnualInterestRate() + "%");
        } else {
            estimateText.setText("预计年化收益    "
                    + String.format("%.2f", Double.parseDouble(product.getAnnualInterestRate())
                    - Double.parseDouble(product.getYearRate())) + "%     +" + product.getYearRate() + "%");
        }
        investTimeText.setText(product.getBorrowTimeLimit() + "天");
        // The remaining sum is shown exactly as received, with no formatting.
        canInvestMoneyText.setText("剩余可投金额：" + product.getTenderSum() + "元");
        // shownBalance is shown here without formatting, unlike the two refresh paths, which
        // format it to two decimals.
        usableMoneyText.setText("账户余额：" + shownBalance +"元");
        // Runs after the watcher is attached, because it may write the amount field and so trigger
        // an earnings update.
        applyFixedAmount();
    }

    @Override
    public void onClick(View v) {
        // Handles the agreement link, buy, top-up and back taps. Each branch ends with its own
        // break.
        switch (v.getId()) {
            case R.id.agree_agreement_tv:   //用户协议
                // Both agreement templates are built on every tap. Placeholders wrapped in % signs
                // are stripped below before the text is shown.
                String yingshou = "应收账款转让及回购协议\r\n" +
                        "\r\n" +
                        "应收账款转让人（甲方）：%claimsPeopleRealName%\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "营业执照号码：%claimsPeopleLicenseNo%\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "应收账款受让人（乙方）：%realName%\r\n" +
                        "\r\n" +
                        "证件号码：\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "定义：如上下文无其他解释，本文相关定义如下。\r\n" +
                        "\r\n" +
                        "原债权人：基于基础交易而取得债权的独立法人。\r\n" +
                        "\r\n" +
                        "原债务人：基于接受基础交易中的服务或货物而应当支付对价的独立法人。\r\n" +
                        "\r\n" +
                        "保理方：在工商管理部门登记的，拥有商业保理资质的独立法人。\r\n" +
                        "\r\n" +
                        "应收账款受让人：受让保理公司保理的应收账款的自然人。\r\n" +
                        "\r\n" +
                        "应收账款溢价回购：是指应收账款转让人按照本合同的约定无条件溢价回购已转让的的应收账款，或者转让的标的应收账款回款已转入应收账款受让人账户。\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "鉴于： \r\n" +
                        "\r\n" +
                        "原债权人与甲方签署的编号为【%agreementNo%】的《保理业务合同》，将应收账款转让给甲方，由甲方为原债权人提供国内保理服务。  \r\n" +
                        "\r\n" +
                        "现经甲乙双方协商一致，甲方将上述受让的应收账款再转让给乙方，为保证本业务的顺利进行，双方约定如下：\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "第一条  产品简介 \r\n" +
                        "\r\n" +
                        "本合同产品为应收账款转让及应收账款委托管理业务，即乙方在本合同有效期及延续期间受让甲方的应收账款，并委托甲方代为管理和催收应收账款，本合同约定回购期限到期后由甲方向乙方回购本合同转让的应收账款。  \r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "第二条  应收账款转让标的 \r\n" +
                        "\r\n" +
                        "甲方向乙方转让的标的为：甲方与原债权人签订的编号为【%agreementNo%】的《保理业务合同》中受让的应收账款。\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "第三条  应收账款转让金额和期限 \r\n" +
                        "甲方向乙方转让的应收账款对应的融资总额为人民币 %amount%元整，融资期限为%timeLimit%。\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "第四条 应收账款转让日\r\n" +
                        "应收账款转让日为融资期限的起始日，是乙方完成全部融资总额支付后的次日。\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "第五条  转让资金支付方式 \r\n" +
                        "\r\n" +
                        "乙方应当通过示例站官方网站（www.finance.example）规定的支付方式一次性支付转让款。\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "第六条  应收账款回购\r\n" +
                        "\r\n" +
                        "1、在融资期满后，甲方应当向乙方溢价回购本合同约定的应收账款，甲方溢价回购范围包括融资金额、回购溢价款、罚息、违约金等。溢价率为年化【%rate%】，溢价金额计算方式为按日计算，以应收账款转让日为起点计算，到期一次性支付回购融资金额及溢价金额。\r\n" +
                        "\r\n" +
                        "2、若甲方未经乙方同意提前回购，则应承担融资金额1%的违约金，回购溢价款支付至乙方实际收到的还款日。\r\n" +
                        "\r\n" +
                        "3、甲方到期将回购资金支付到指定账户即完成回购义务，示例站将乙方所得融资金额及回购溢价款自动转存至乙方的金账户内。\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "第七条 逾期利息： \r\n" +
                        "\r\n" +
                        "应收账款到期日，甲方无法足额向乙方按本合同约定溢价回购应收账款的，应当承担逾期利息，逾期利息的支付方式如下：\r\n" +
                        "\r\n" +
                        "逾期利息=拖欠款项×逾期天数×逾期利率。\r\n" +
                        "\r\n" +
                        "拖欠款项是指截止应收账款到期日，应收账款转让款中甲方应当回购而未回购的部分。\r\n" +
                        "\r\n" +
                        "逾期天数是指从应收账款到期日（不含当日）起至拖欠款项（包括本金及溢价收益）及逾期利息等清偿完毕之日止（含到账日）的自然日天数。\r\n" +
                        "\r\n" +
                        "逾期利息：逾期利率为每日 0.05%；\r\n" +
                        "\r\n" +
                        "逾期期间甲方除罚息外，还应当支付本协议约定的溢价收益，溢价收益按日计算。\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "第八条 应收账款管理及催收服务  \r\n" +
                        "\r\n" +
                        "本合同项下应收账款管理及催收服务是指对于甲方向乙方转让的应收账款，甲方应当尽到管理义务。同时甲方应当尽到催收义务，原债务人所承担的债务到期后应当及时催收。\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "第九条 甲方的权利和义务\r\n" +
                        "\r\n" +
                        "1、依法收取乙方支付的融资价款。\r\n" +
                        "\r\n" +
                        "2、确保所转让的应收账款的真实、合法、有效、完全有权决定处分该应收账款，并自愿承担相关法律责任。\r\n" +
                        "\r\n" +
                        "3、根据本协议约定出具本合同项下应收账款已依法转让给乙方的书面声明。\r\n" +
                        "\r\n" +
                        "4、为乙方依法受让、追收及实现所转让应收账款提供必要的协助。\r\n" +
                        "\r\n" +
                        "5、在转让应收账款到期日按约定无条件溢价回购该特定应收账款。\r\n" +
                        "\r\n" +
                        "6、若原债务人按期或提前还款后，在融资期限存续期间，甲方应通过新的应收账款替换到期的应收账款，新的应收账款对应的价值必须大于融资金额。若乙方提出查看新的应收账款的详细情况，甲方应提供。\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "第十条 乙方的权利义务\r\n" +
                        "\r\n" +
                        "1、按本协议约定的时间和方式向甲方支付融资金额。\r\n" +
                        "\r\n" +
                        "2、在受让甲方上述应收账款后，依法享有对债务人的债权及其相关债权担保权利。\r\n" +
                        "\r\n" +
                        "3、在融资期限届满后或协议约定条件成就时按约定享有应收账款溢价回购金额。\r\n" +
                        "\r\n" +
                        "4、在实现应收账款过程中可以要求并获得甲方必要的协助。\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "第十一条 陈述、保证和承诺\r\n" +
                        "\r\n" +
                        "1、甲方承诺并保证：\r\n" +
                        "\r\n" +
                        "（1）甲方保证依法设立并有效存续，有权实施本协议项下的应收账款转让并能够独立承担民事责任。\r\n" +
                        "\r\n" +
                        "（2）甲方保证所转让的应收账款及其从权利是真实有效的；保证转移法律文书及条款真实、准确、完整。\r\n" +
                        "\r\n" +
                        "（3）甲方保证其转让本协议项下的应收账款已经获得其内部相关权力机构的授权或批准。\r\n" +
                        "\r\n" +
                        "（4）甲方保证在应收账款转让后回购前，不得以债权人身份向应收账款债务人主张债权，但可以以乙方授权清收人身份向债务人催收到期应收账款。\r\n" +
                        "\r\n" +
                        "（5）甲方承诺融资期限到期后或协议约定的条件成就时按协议约定回购转让给乙方的应收账款\r\n" +
                        "\r\n" +
                        "2、乙方承诺并保证：\r\n" +
                        "\r\n" +
                        "（1）乙方保证有权受让本协议项下的应收账款并能独立承担民事责任。\r\n" +
                        "\r\n" +
                        "（2）乙方保证支付转让款的来源合法有效。\r\n" +
                        "\r\n" +
                        "（3）乙方承诺同意在其受让应收帐款的金额从其账户中支出后至起息日这段期间不产生任何收益。\r\n" +
                        "\r\n" +
                        "（4）由于甲方转让的应收账款在转让期间存在到期的可能，若乙方通过本协议受让的应收账款到期，乙方同意接受甲方通过新的应收账款替换到期的应收账款的形式进行的转让，且新的应收账款转让给乙方后，甲乙双方不再签订新的《应收账款转让及回购协议》。乙方同意知晓上述事实且自愿承担于此有关的所有风险。\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "第十二条 应收账款瑕疵担保    \r\n" +
                        "\r\n" +
                        "甲方保证每一笔应收账款均符合以下全部条件：\r\n" +
                        "\r\n" +
                        "    1. 基础合同真实、合法且有效，没有禁止或限制该合同项下的应收账款转\r\n" +
                        "\r\n" +
                        "让，基础合同中不存在任何不利于乙方行使应收账款项下权利的条款，原债权人经或将会适当的履行其在基础合同项下的义务；\r\n" +
                        "\r\n" +
                        "    2. 保理合同真实、合法且有效，保理合同没有禁止或限制该合同项下应收\r\n" +
                        "\r\n" +
                        "账款的再次转让，保理合同中不存其他任何不利于乙方行使应收账款项下权利的\r\n" +
                        "\r\n" +
                        "条款；\r\n" +
                        "\r\n" +
                        "    3. 甲方已履行了保理合同项下的保理预付款支付义务和其他已到期的义\r\n" +
                        "\r\n" +
                        "务；\r\n" +
                        "\r\n" +
                        "4. 每一笔应收账款均不存在任何质押或任何其他担保，也不存在任何权属争议；就已在本合同项下转让给乙方的每一笔应收账款（甲方已回购的应收账款除外）而言，甲方不会将其另行转让给任何其他第三人。\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "第十三条  应收账款代位追偿权 \r\n" +
                        "\r\n" +
                        "如出现以下情形，乙方可向原债权人和原债务人代位行使追偿权，无需征得甲方同意：\r\n" +
                        "\r\n" +
                        "1.   本合同约定回购期到期后，甲方未能向乙方溢价回购应收账款。\r\n" +
                        "\r\n" +
                        "2.   甲方被人民法院宣布破产。\r\n" +
                        "\r\n" +
                        "3.   原债务人应付账款到期后，甲方怠于行使债权而影响到乙方的合法权利。\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "第十四条  再转让通知 \r\n" +
                        "\r\n" +
                        "    本合同签署后，若甲方无法按协议约定足额按时回购应收账款，甲方应及时将通知原债务人应收账款转让事宜。\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "第十五条  回购约定 \r\n" +
                        "\r\n" +
                        "    乙方同意，甲方完成应收账款回购的同时乙方将对原债务人的应收账款债权转回至甲方。\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "第十六条  合同的生效、终止和变更 \r\n" +
                        "\r\n" +
                        "1. 本协议自乙方在网络页面点击“立即抢购”时成立，自乙方完成全部融资总额的支付后生效。至本合同项下乙方受让的应收账款、回购溢价费用、逾期利息等清偿完毕之日终止。\r\n" +
                        "\r\n" +
                        "2．本合同的有效性不因个别条款无效而受影响。\r\n" +
                        "\r\n" +
                        "3．除本合同另有规定外，任何一方未经另一方书面同意，无权单方面更改本合同的任何条款；一方要求对本合同条款进行任何修改，应书面通知另一方，在取得另一方的书面同意后方可进行。\r\n" +
                        "\r\n" +
                        "4．有关本合同的所有通知、变更等均应采取书面形式。\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "第十七条 风险提示\r\n" +
                        "\r\n" +
                        "    1．政策风险\r\n" +
                        "\r\n" +
                        "    因国家宏观政策、财政政策、货币政策、行业政策、地区发展、法律法规等因素引起的政策风险。\r\n" +
                        "\r\n" +
                        "    2．信用风险\r\n" +
                        "\r\n" +
                        "    如转让人发生资金状况或经营状况的风险，或者转让人的回购意愿发生消极的变化时，乙方可能无法按时获得应收账款项下款项。需经过司法程序对甲方、原债权人及原债务人财产进行清偿后才能收回借款。如各方合法财产清偿完毕仍然不足以偿还乙方损失的，乙方可能无法获得应收账款项下款项。\r\n" +
                        "\r\n" +
                        "    3. 不可抗力\r\n" +
                        "\r\n" +
                        "由于战争、动乱、自然灾害等不可抗力因素的出现而可能导致乙方无法按时获得应收账款项下款项的风险。\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "第十八条 税务处理\r\n" +
                        "\r\n" +
                        "    乙方在资金出借过程产生的相关税费，由乙方自行向税务机关申报、缴纳，甲方不负责相关事宜处理。\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "第十九条  保密条款 \r\n" +
                        "\r\n" +
                        "    未经双方同意，任何一方不得将本合同内容泄露给第三方（法律、行政法规、司法解释另有规定的情形除外）。\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "第二十条  期日开始与届至 \r\n" +
                        "\r\n" +
                        "    本合同中所有涉及的发生日、到期日若恰为非银行营业日，则顺延至下一个最近的银行营业日；若该下一个最近的银行营业日恰为下一个月份的第一天，发生日、届满之日提前至上一个最近的银行营业日。\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "第二十一条  争议解决 \r\n" +
                        "\r\n" +
                        "    与本合同相关的任何争议双方均可向北京市海淀区人民法院提起诉讼。\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "第二十二条  适用法律、法规 \r\n" +
                        "\r\n" +
                        "本合同适用的是中国的法律、法规和司法解释，以及服务区域的地方法规、地方规章，包括甲方所在地的人民法院对保理业务所做的指导意见、批复。上述法律、法规、文件没有规定的，适用行业惯例。\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "第二十三条  其他\r\n" +
                        "\r\n" +
                        "1、本合同甲方通过但不限于签字或盖章的方式进行签署，乙方通过在购买时以网络页面点击确认的方式进行签署，双方均认可该形式的签署方式、签署内容和协议效力。\r\n" +
                        "\r\n" +
                        "2、甲乙双方均有权签署本合同。\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "【本页为签署页】\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "甲方：%claimsPeopleRealName%\r\n" +
                        "\r\n" +
                        "日期：%reviewTime%\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "乙方：%realName%\r\n" +
                        "身份证号：\r\n" +
                        "日期：%reviewTime%\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "丙方：示例运营方\r\n" +
                        "日期：%reviewTime%\r\n" +
                        "\r\n" +
                        "\r\n";
                // Second template. The switch below uses it for every borrowType except 13.
                String zaiquan = "债权收益权转让服务协议\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "债权收益权转让协议（以下简称“本协议”）由以下各方于%reviewTime%签订：\r\n" +
                        "\r\n" +
                        "甲方（转让方）：%claimsPeopleRealName%\r\n" +
                        "身份证号（企业组织机构代码）：%claimsPeopleUserCard%\r\n" +
                        "\r\n" +
                        "乙方（受让人）：%realName%\r\n" +
                        "身份证号：\r\n" +
                        "\r\n" +
                        "丙方（管理人）：示例运营方\r\n" +
                        "联系方式：示例市示例区示例路1号\r\n" +
                        "邮编：000000\r\n" +
                        "咨询电话：4000000000\r\n" +
                        "\r\n" +
                        "以上各方合称为“各方”，单称为“一方”。\r\n" +
                        "\r\n" +
                        "鉴于\r\n" +
                        "1.\t丙方具有提供互联网信息服务的资质并拥有示例站（www.finance.example）的经营权。\r\n" +
                        "2.\t甲方作为出借人已与借款人（以下简称“原债务人”）签署《借款协议》（以下简称“基础合同”合同编号:%agreementNo%），甲方对原债务人享有贷款本金人民币【%borrowSum%】元整及相应利息的债权；（以下简称“基础债权”）\r\n" +
                        "3.\t乙方拟受让甲方所持有的基础债权的一部分；（以下简称“标的债权收益权”）\r\n" +
                        "4.\t甲方同意按照本协议的约定向乙方转让标的债权收益权；\r\n" +
                        "5.\t甲乙双方均同意丙方为其提供标的债权收益权转让相关的管理服务；\r\n" +
                        "\r\n" +
                        "现各方依据中华人民共和国有关法律法规，就甲方向乙方转让标的债权收益权，丙方提供管理服务一事签署本协议，以便依照本协议中约定之条款与条件享有权利和履行义务。经协议各方协商一致，达成如下协议：\r\n" +
                        "\r\n" +
                        "释义：\r\n" +
                        "除非本协议另有规定，以下词语在本协议中定义如下：\r\n" +
                        "a)\t转让人（甲方）：系指基础合同中的出借人。\r\n" +
                        "b)\t受让人（乙方）： 自愿以自有合法资金受让甲方标的债权收益权的一部分或全部，以获得相应收益。\t\t\t\r\n" +
                        "c)\t管理人：接受甲乙双方委托，为本协议内容提供投资咨询、财务咨询、资产管理等服务。\r\n" +
                        "d)\t原债务人：系指基础合同中的借款人。\r\n" +
                        "e)\t第三方支付机构：指甲乙双方同意接受丙方为本协议服务内容提供交易资金划转、查询、结算等支付服务的非金融支付机构。本协议项下提供上述支付服务的机构为上海富友支付服务有限公司（以下简称“富友支付”）\r\n" +
                        "f)\t金账户：指甲乙双方申请注册的可以接受富友支付提供的本协议项下金融产品交易资金结算服务的账户。\r\n" +
                        "g)  筹集期：是指甲方在丙方撮合下通过示例站平台发布债权转让需求时所设定的筹资期限，该期限包括受让资金从受让人账户划转之日起至起息日（不含）的这段期限。（筹集期内不计算预期收益）\r\n" +
                        "h)  受让价款：指乙方为受让标的债权收益权按照本协议向甲方支付的款项。\r\n" +
                        "i)  受让期限：即甲乙双方约定的乙方受让的期限，不含筹集期，最长不得超过基础合同的剩余期限。\r\n" +
                        "j)\t预期年化收益率：系指根据本协议约定确定的投资收益率及其调整。\r\n" +
                        "k） 工作日：指中华人民共和国法律规定的工作日（法定工作日）。\r\n" +
                        "\r\n" +
                        "一、\t标的债权收益权\r\n" +
                        "1.\t受让价款：%amount%元。\r\n" +
                        "2.\t受让期限：%timeLimit%， 自%reviewTime%日起，至%endTime%日止。\r\n" +
                        "3.\t若受让期限的到期日晚于基础债权的到期日，包括原债务人提前还款致使基础债权提前到期的情形，丙方应于对应基础债权到期日前2个工作日以书面形式另行向乙方推荐转让基础债权转让项目。\r\n" +
                        "4.\t预期年化收益率：%rate%，自筹集期满且乙方支付受让价款之日起计算。（预期收益计算公式为：预期投资收益=受让的标的债权收益权规模×预期年化收益率／360×实际受让天数）。\r\n" +
                        "5.\t预期收益回款方式：预期收益自受让期限届满之日起三个工作日内一次性划转至乙方账户。\r\n" +
                        "6.\t甲方同意乙方支付的债权受让价款划付至甲方指定的金账户即视为乙方完成债权受让对价的支付。\r\n" +
                        "7.\t乙方同意示例站委托第三方支付机构即富友支付将已成功支付的本协议项下债权受让对价款划付至甲方在第三方支付开设的金账户。\r\n" +
                        "\r\n" +
                        "二、\t标的债权收益权的转让\r\n" +
                        "1.\t 甲方同意按照本协议约定的条款和条件，向乙方转让不附带任何权利负担的标的债权  \r\n" +
                        "收益权的（现时的和未来的、现实的和或有的）全部权利和权益，包括但不限于：（1）\r\n" +
                        "标的债权收益权所产生的到期或将到期的全部还款及利息；乙方同意按照本协议约定\r\n" +
                        "的条款和条件，受让甲方不附带任何权利负担的标的债权收益权。\r\n" +
                        "2.\t 各方同意，仅自乙方按照约定支付全部受让价款之日起，标的债权收益权转让至乙方， \r\n" +
                        "乙方成为标的债权收益权的惟一所有权人，对标的债权收益权享有合法的、有效的和\r\n" +
                        "完整的所有权，且甲方自该日起放弃其对标的债权收益权的全部权利和权益（不影响\r\n" +
                        "其要求乙方按照本协议的约定支付债权收益权转让价款的权利）。甲方承诺，基础合同\r\n" +
                        "的账务处理方式不影响标的债权收益权转让的法律效力。\r\n" +
                        "3.\t 各方同意，标的债权收益权转让至乙方后，甲方仍享有除标的债权收益权外基于基础\r\n" +
                        "合同所产生的全部权利和权益，包括但不限于：（1）获得基础债权附随担保权利；（2）\r\n" +
                        "对基础合同的履行进行监督管理的权利；（3）与实现和执行基础债权相关的全部权利\r\n" +
                        "和法律救济。\r\n" +
                        "4.\t 甲方承诺，自本协议签订之日起，标的债权收益权不得向除乙方以外的第三方进行转 \r\n" +
                        "让（以标的债权收益权之外的其余基础债权收益权作为转让标的除外），亦不得通过质押等方式在基础合同及标的债权收益权上设置权利限制。\r\n" +
                        "5.\t 乙方承诺，乙方获得标的债权收益权后，不得通过质押等任何方式在标的债权收益权 \r\n" +
                        "上设置权利限制。\r\n" +
                        "\r\n" +
                        "三、\t标的债权收益权转让需满足以下条件\r\n" +
                        "1.\t 原债务人资信良好，未发生因恶意欠款引发的大额诉讼。\r\n" +
                        "2.\t 原债务人借款用于借款协议约定用途。\t\r\n" +
                        "3.\t 原债务人或第三人已提供足额的抵押物或股权质押或其他可靠的担保措施。\r\n" +
                        "\r\n" +
                        "四、\t管理人职责及管理费\r\n" +
                        "1.\t各方一致同意由丙方担任标的债权收益权的管理人，管理人职责包括但不限于：负责标的债权收益权转让款、投资收益、赎回款的收付管理安排；负责投资收益核算、监督甲方按约定履行义务；负责处理乙方的申请及继续受让申请；本协议约定的其他职权和义务。\r\n" +
                        "2.\t各方一致同意管理人按照本条约定收取管理费，管理费＝（标的债权收益权对应的基础债权本息及包括违约金、罚息、从权利所得在内的所有收入）－（应向乙方支付的标的债权收益权投资收益和赎回价款）－（标的债权收益权转让过程中产生的其他税费）－（基础债权偿付过程中发生的税费）。\r\n" +
                        "3.\t在乙方获得每笔投资收益或赎回款后凡有剩余收益的，管理人均可立即获得相应的管理费（包括实际转让期限内）。\r\n" +
                        "\r\n" +
                        "五、\t甲方声明\r\n" +
                        "1.\t甲方转让之标的债权收益权系合法、真实、有效的。甲方对基础债权及标的债权收益权享有真实、合法的、完整的所有权和处分权，且未曾在基础债权及标的债权收益权上设定质权或其他债务负担，基础债权及标的债权收益权不存在任何权利瑕疵。\r\n" +
                        "2.\t甲方有权转让全部标的债权收益权，没有任何限制转让的事项；基础合同、基础债权及标的债权收益权不存在任何争议，也不存在来自原债务人或第三方的有关基础债权已经履行或对基础债权行使抵销权等任何抗辩；\r\n" +
                        "3.\t截至本协议签署之日，与基础债权确认有关的合同文件未发生解除、终止、撤销或被有权机关宣告无效等情形，均处于合法有效状态\r\n" +
                        "4.\t已将转让标的债权收益权的全套资料原件交由丙方保管，包括但不限于借款合同、担保合同、担保物权属材料、抵（质）押登记文件等。\r\n" +
                        "5.\t原债务人违约，积极配合丙方协助乙方进行追讨。\r\n" +
                        "\r\n" +
                        "六、\t乙方声明\r\n" +
                        "1.\t乙方保证在受让期限内不得向第三方转让其在本协议下享有的标的债权收益权。\r\n" +
                        "2.\t乙方用于受让标的债权收益权的资金款项系合法取得的自有资金，拥有完整的处分权，不存在违反《中华人民共和国反洗钱法》或侵害他人财产权利等违法情况，任何第三人对该资金来源的异议或由此产生的争议，由乙方自行承担一切后果。\r\n" +
                        "3.\t乙方保证其向甲方、丙方提供的所有证件、资料均合法、真实、准确、完整和有效。上述材料发生变化时应按照约定的要求及时通知甲方、丙方。\r\n" +
                        "4.\t乙方对本标的债权收益权转让项目的结构及本协议的内容已有充分的了解，并具有独立承受风险的能力，理解并认可可能产生的风险是不能预见、预防或控制的。乙方将通过丙方网站公布的信息及其他相关公告了解拟交易的风险收益特征，并结合自身目标、条件、承受能力及资产状况等因素谨慎决策，并自行承担全部风险。\r\n" +
                        "\t\r\n" +
                        "七、\t丙方声明\r\n" +
                        "1.\t丙方承诺向甲乙双方提供诚信、专业的互联网金融平台。\r\n" +
                        "2.\t丙方作为中立的一方为甲乙双方间的债权收益权转让提供顾问服务、权益监督服务和其他各项服务，丙方有义务协助甲乙双方解决相关争议。丙方应对原债务人偿还能力、担保能力做出独立评估，并向乙方揭示风险。\r\n" +
                        "3.\t丙方的服务包括但不限于第三方认证接口的集成服务(包括但不限于身份认证、手机认证、邮箱认证、银行卡绑定)、技术维护及支持服务、定制IT解决方案的服务以及定制债权收益权处置及赎回解决方案的服务。\r\n" +
                        "4.\t丙方承诺将本着谨慎尽职的原则，委托独立第三方支付机构即富友支付为甲乙双方本协议项下的全部款项划转提供安全便捷的支付通道。\r\n" +
                        "\r\n" +
                        "八、\t风险揭示\r\n" +
                        "1.\t政策风险：因国家宏观政策、财政政策、货币政策、行业政策、地区发展政策等因素引起的系统风险，该风险可能导致甲方资金遭受损失。\r\n" +
                        "2.\t不可抗力：由于战争、动乱、自然灾害等不可抗力因素的出现而可能导致甲方的资金遭受损失。\r\n" +
                        "3.\t原债务人履约风险：原债务人可能因为工作变动或者经营状况恶化丧失还款能力，从而使甲方资金遭受损失。\r\n" +
                        "\r\n" +
                        "九、\t税务处理\r\n" +
                        "1.\t除非本协议中另有明确约定，各方将按照现行有效的中国法律的规定各自承担其因签订和履行本协议而产生的费用（包括但不限于公证费用、相关差旅费、住宿费等）。\r\n" +
                        "2.\t为了本协议的目的，因本协议签订和履行而产生的税收（如有）由各自承担。乙方在本业务中产生的相关税收应自行向主管税务机关申报和缴纳，丙方不负责代扣，也不负责代为处理。\r\n" +
                        "\r\n" +
                        "十、\t违约责任\r\n" +
                        "1.\t如乙方未按本协议约定支付受让价款的，甲方有权立即消除乙方标的债权收益权上的权利限制，在权利限制消除前，甲方有权不支付任何一笔投资收益价款；由此造成的损失由乙方自行承担，甲方不承担任何责任。\r\n" +
                        "2.\t任何一方违反本协议的约定，使得本协议的全部或部分不能履行，均应承担违约责任，并赔偿各方因此遭受的全部损失（包括由此产生的诉讼费、律师费、公证费、评估费、保全费用、拍卖费和强制执行费用）。\r\n" +
                        "3.\t如多方违约，根据实际情况各自承担相应的责任。违约方因其违约而给其他方造成的损失，包括合同履行后可以获得的利益，但不得超过违约合同一方订立合同时可以预见或应当预见的因违反合同可能造成的损失。\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "十一、\t保密\r\n" +
                        "1.\t本协议各方同意，对其中一方或其代表提供给另一方的有关本协议及各方签订的本协议项下交易的所有重要方面的信息及/或本协议所含信息（不包括有证据证明是经正当授权的第三方收到、披露或公开的信息）予以保密。\r\n" +
                        "2.\t未经对方书面同意，不向任何其他方披露此类信息（不包括与本协议拟议之交易有关而需要获知以上信息的披露方的雇员、高级职员和董事），但以下情况除外：（1）为进行本协议拟议之交易而向受让方披露；（2）受让方为转让本协议项下标的债权收益权收益权而向有受让意向的第三人披露；（3）向与本交易有关而需要获知以上信息并受保密协议约束的律师、会计师、顾问和咨询人员披露；（4）根据适用的法律法规的要求，向中国的有关政府部门或者管理机构披露。\r\n" +
                        "3.\t在任何情形下，本条所规定的保密义务应永久持续有效。\r\n" +
                        "\r\n" +
                        "十二、\t不可抗力\r\n" +
                        "1.\t本协议所称的不可抗力事件，是指在本协议签订并生效后，非由于任何一方的过失或故意，发生了各方不能预见、不能避免并不能克服的事件，且该事件妨碍、影响或延误任何一方根据本协议履行其全部或部分义务。该事件包括但不限于地震、台风、洪水、火灾、瘟疫、战争、政变、恐怖主义行动、骚乱、罢工以及新法律或国家政策颁布或对原法律或国家政策的修改等。\r\n" +
                        "2.\t如发生不可抗力事件，遭受该事件的一方应尽最大努力减少由此可能造成的损失，立即用可能的快捷方式通知对方，并在十五（15）日内提供证明文件说明有关事件的细节和不能履行或部分不能履行或需延迟履行本协议的原因。各方应在协商一致的基础上决定是否延期履行本协议或终止本协议，并达成书面协议。\r\n" +
                        "3.\t如果发生不可抗力，致使一方不能履行或迟延履行本协议项下之各项义务，则该方对无法履行或迟延履行其在本协议项下的任何义务不承担责任，但该方迟延履行其在本协议项下义务后发生不可抗力的，该方对无法履行或迟延履行其在本协议项下的义务不能免除责任。\r\n" +
                        "\r\n" +
                        "十三、\t协议的生效、变更\r\n" +
                        "1.\t本协议于筹集期满且乙方所投资金划转至乙方账户，乙方通过网络页面点击确认购买之日起立即生效（以乙方的示例站网站账户显示的信息为准）。\r\n" +
                        "2.\t若对本协议内容有变更或补充的，由三方另行签署补充协议确定。\r\n" +
                        "\r\n" +
                        "十四、\t争议解决\r\n" +
                        "1.\t本协议适用中华人民共和国（不含香港特别行政区、澳门特别行政区及台湾地区）法律。\r\n" +
                        "2.\t凡因本协议引起的或与本协议相关的争议，各方应平等协商，协商不成的，任何一方可向丙方所在地的人民法院提起诉讼。\r\n" +
                        "\r\n" +
                        "十五、\t其他规定\r\n" +
                        "1.\t本协议未尽事宜，协议各方可达成书面补充协议，作为本协议附件，与本协议具有同等法律效力。其他事宜依照国家有关法律、法规执行。\r\n" +
                        "2.\t任何一方放弃本协议任何条款，经书面确认并获得其他协议方一致同意后生效。本协议任何条款的任何放弃不应视为亦不构成放弃本协议任何其它条款，不论其与被放弃的条款是否相似;\r\n" +
                        "3.\t本协议任何条款部分或全部无效或不可执行不应影响其余条款的效力。各方应以有效或可执行的并符合各方原来在该等部分或全部无效条款中的经济意向和目的之有效或可执行的条款取代该等部分或全部无效或不可执行的条款。以上规定同样适用于本协议出现漏洞的情况，在该情况下，各方应对协议补充条款，以填补上述漏洞；\r\n" +
                        "4.\t本协议各方均确认任何一方可以通过签字或盖章、电子签名、网络页面点击、录音确认、传真、即时通讯工具、邮件确认等方式签署或确认本协议，一经签署即发生法律效力。\r\n" +
                        "5.\t本协议经签署生效后，自各方权利义务履行完毕之日止。\r\n" +
                        "6.\t协议正本一式叁份，各方各执壹份，均具有同等法律效力。\r\n" +
                        "【以下无正文】\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r" +
                        "【本页为签署页】\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "甲方：%claimsPeopleRealName%\r\n" +
                        "日期：%reviewTime%\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "乙方：%realName%\r\n" +
                        "身份证号：\r\n" +
                        "日期：%reviewTime%\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "丙方：示例运营方\r\n" +
                        "日期：%reviewTime%\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n" +
                        "\r\n";
                // 去掉%包围的占位符
                String[] yingshouParts = yingshou.split("%");
                // Splitting on % puts each placeholder name at an odd index. Only even-index parts
                // are kept, each followed by four spaces, so "乙方：%realName%\r\n" becomes "乙方：",
                // four spaces, "\r\n" and four more spaces.
                yingshou = "";
                for (int i = 0; i < yingshouParts.length; i++) {
                    if (i % 2 == 0) {
                        yingshou += yingshouParts[i] + "    ";
                    }
                }
                // The same stripping is applied to the second template.
                String[] zaiquanParts = zaiquan.split("%");
                zaiquan = "";
                for (int i = 0; i < zaiquanParts.length; i++) {
                    if (i % 2 == 0) {
                        zaiquan += zaiquanParts[i] + "    ";
                    }
                }

                // Type 13 shows the first template. Types 12 and 14 and every other value,
                // including the default 0, show the second.
                switch (borrowType) {
                    case 12: {
                        //进入协议展示页
                        Intent intent = new Intent(this, AgreementActivity.class);
                        intent.putExtra("agreement_content", zaiquan);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                        break;
                    }
                    case 13: {
                        //进入协议展示页
                        Intent intent = new Intent(this, AgreementActivity.class);
                        intent.putExtra("agreement_content", yingshou);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                        break;
                    }
                    case 14: {
                        //进入协议展示页
                        Intent intent = new Intent(this, AgreementActivity.class);
                        intent.putExtra("agreement_content", zaiquan);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                        break;
                    }
                    default: {
                        //进入协议展示页
                        Intent intent = new Intent(this, AgreementActivity.class);
                        intent.putExtra("agreement_content", zaiquan);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                        break;
                    }
                }


                break;
            case R.id.buy_now_btn:  //立即购买
                // An empty field is refused first. In fixed mode the field is disabled but filled,
                // so this check passes.
                if (investMoneyEdit.getText() == null || "".equals(investMoneyEdit.getText().toString())) {
                    ToastUtils.show(this, "投资金额不能为空！");
                } else {
                    if (fixedAmount) {
                        // The whole remaining sum is invested, with the last three characters
                        // dropped: "30.00" gives 30.
                        String lastMoney = product.getTenderSum();
                        investAmount = CommonUtils.toInt(lastMoney.substring(0, lastMoney.length() - 3));
                    } else {
                        // The same whole-number rule as updateEarnings applies; text with a
                        // decimal point throws here.
                        investAmount = Integer.parseInt(investMoneyEdit.getText() + "");
                    }
                    // The checks run in order: remaining sum, minimum, maximum, step and agreement
                    // checkbox. The first one that fails shows its message and stops before any
                    // request is sent.
                    if (investAmount > CommonUtils.toDouble(product.getTenderSum())) {
                        // The remaining sum is parsed with its decimals, so an amount equal to it
                        // passes.
                        ToastUtils.show(this, "对不起，不能超过剩余可投金额");
                        return;
                    }
                    if (!fixedAmount && investAmount < minAmount) {
                        ToastUtils.show(this, "对不起，每笔不能低于" + minAmount + "元");
                        return;
                    }
                    // A maximum of 0 means no limit, as on the detail page.
                    if (maxAmount > 0 && investAmount > maxAmount) {
                        ToastUtils.show(this, "对不起，每笔不能高于" + maxAmount + "元");
                        return;
                    }
                    // The step is read from the product again on each tap.
                    double singleLimit = CommonUtils.toDouble(product.getSinglelimit());
                    // The amount must be a whole multiple of the product's single limit. With a
                    // limit of 100, 250 % 100 = 50 and the amount is rejected. A limit of 0 makes
                    // the remainder NaN, which never equals 0, so every amount is rejected. A
                    // fixed amount is the whole remainder and is not held to the step.
                    if (!fixedAmount && investAmount % singleLimit != 0) {
                        // %.0f prints the step without decimals, so 100.0 shows as 100.
                        ToastUtils.show(this, "每笔投资以" + String.format("%.0f", singleLimit) + "元的倍数递增");
                        return;
                    }
                    if (!agreeCheckBox.isChecked()) {
                        // The checkbox is checked last, so an amount error is reported before a
                        // missing agreement.
                        ToastUtils.show(this, "对不起，请同意《用户协议》");
                        return;
                    }
                    //进行投资
                    invest();
                }
                break;
            case R.id.addMoney_btn:    //充值
                // The top-up page opens on top with fromInvest 1. On return, onResume requests the
                // balance again if the account is opened.
                Intent intent = new Intent(this, FuYouTopUpActivity.class);
                intent.putExtra("fromInvest", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                break;
            case R.id.image_view:
                onBackPressed();
                break;
        }
    }

    /**
     * 投资
     */
    public void invest() {
        // 投资前检测加息劵和红包情况
        requestBonusCheck();
    }

    /**
     * 投资前检测加息劵和红包是否可用
     */
    public void requestBonusCheck() {
        // The dialog created here is kept in loadingDialog. bonusCallback dismisses it, and
        // submitInvest shows it again.
        loadingDialog = LoadingDialog.show(this, getResources().getString(R.string.toast_load), true, null);
        Map<Object, Object> param = new HashMap<>();
        // A missing token is sent as null. RequestUtil turns the map into the query string.
        String token = AppConfig.prefs.getString("token", null);
        param.put("token", token);
        param.put("borrowId", productId);
        // investAmount must already be set by the buy branch of onClick.
        param.put("investAmount", investAmount);
        String params = RequestUtil.buildQueryString(hostActivity, param);
        // Sent as a GET with the parameters in the query string. The reply arrives in
        // bonusCallback.
        new HttpTask().getWithListener("https://mobile2.finance.example:8448/microFuiouBorrowInvest/ByUserBonus.mp?" + params, bonusCallback);
    }

    /**
     * 获取最大可支付红包金额
     */
    public double maxBonusAmount(ArrayList<BonusClass> bonusList) {
        // Returns the single largest bonus, not a sum: amounts 5, 20 and 10 give 20.
        int size = bonusList.size();
        // Starting at 0 means an empty list gives 0, and amounts at or below 0 never raise the
        // result.
        double max = 0;
        for (int i = 0; i < size; i++) {
            double bonusAmount = CommonUtils.toDouble(bonusList.get(i)
                    .getBonusAmount());
            if (bonusAmount > max) max = bonusAmount;
        }
        return max;
    }

    /**
     * 是否金账户余额充足
     */
    public boolean hasEnoughBalance(ArrayList<BonusClass> bonusList) {
        // An exact match passes: a balance of 70 plus a largest bonus of 30 covers an amount of
        // 100.
        return (CommonUtils.toDouble(shownBalance) + maxBonusAmount(bonusList)) >=
                CommonUtils.toDouble(investAmount + "");
    }




    /**
     * 处理固定金额产品
     */
    public void applyFixedAmount() {
        // A remaining sum under 50, such as "30.00", locks the field to that exact sum.
        if(CommonUtils.toDouble(product.getTenderSum())<50){
            // Set before setText, so the watcher's call to updateEarnings already takes the
            // two-decimal branch.
            fixedAmount = true;
            investMoneyEdit.setText(product.getTenderSum()+"");
            // Both focus and input are turned off, so the user cannot edit the locked sum.
            investMoneyEdit.setFocusable(false);
            investMoneyEdit.setEnabled(false);
        }
    }

    /**
     * 金账户余额
     */
    public void queryBalance() {
        //请求参数
        token = AppConfig.prefs.getString("token", null);
        // The token just read from preferences is the only parameter. buildSignedParams adds the
        // signature, and the reply goes by POST to balanceCallback.
        Map<Object, Object> param = new HashMap<Object, Object>();
        param.put("token", token);
        // 加签
        List<NameValuePair> params = RequestUtil.buildSignedParams(hostActivity, param);
        // 请求账户信息
        new HttpTask().postWithListener("https://mobile2.finance.example:8448/accountFY/userAvailableBalance.mp", params, balanceCallback);
    }

    /**
     * 提交投资信息
     */
    public void submitInvest() {
        // After a bonus check the dialog already exists and is shown again with its loading text.
        // Only a call with no earlier check creates one with the payment text.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.show(this, "支付中...", true, null);
        } else {
            loadingDialog.show();
        }
        // The request number from the latest bonus reply is sent back together with borrowNo and
        // the amount. plant is always "1".
        Map<Object, Object> param = new HashMap<>();
        String token = AppConfig.prefs.getString("token", null);
        param.put("token", token);
        // 标的号
        param.put("borrowNo", borrowNo);
        // 渠道标识
        param.put("plant", "1");
        // 投资金额
        param.put("amount", investAmount);
        //支付请求单号
        param.put("APPRequestNumber", appRequestNumber);
        // 加签
        List<NameValuePair> params = RequestUtil.buildSignedParams(
                hostActivity, param);
        // 提交投资请求
        new HttpTask().postWithListener("https://mobile2.finance.example:8448/microFuiouBorrowInvest/MicroBondTender.mp", params,
                investCallback);
    }

    @Override
    public void onDestroy() {
        // The static dialog is dismissed whichever instance showed it.
        if (openFuionDialog != null) {
            openFuionDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 根据传入的资产信息刷新余额
     */
    public void refreshBalance(AssetInfoBean assetInfoBean) {
        // Stores the given value under "Fuionbalance" and reads it back, as balanceCallback does,
        // but with no empty-value fallback. A null argument throws before anything is written, and
        // initViews catches that.
        SharedPreferencesUtils.saveValue(hostActivity, "Fuionbalance", "String", assetInfoBean.getFuiouBalanceValue());
        balance = (String) SharedPreferencesUtils.getValue(hostActivity.getApplicationContext(), "Fuionbalance", "0.00");
        // Formatted to two decimals, the same as in balanceCallback.
        usableMoneyText.setText("账户余额：" + String.format("%.2f", CommonUtils.toDouble(balance)) + "元");
        // Keeps shownBalance equal to balance, so hasEnoughBalance and the packType 0 path compare
        // against the same value.
        shownBalance = balance;
    }
}
