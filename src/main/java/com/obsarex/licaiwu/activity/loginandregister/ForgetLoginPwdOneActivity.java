/*
 * Runs the first step of resetting a login password: the user types an image captcha, a phone
 * number and an SMS code. Sending the SMS needs the captcha to pass CaptchaHelper.verify and the
 * phone to pass checkPhone; a successful send starts SendCodeTimer, which blocks the send button
 * for a minute. The next-step button runs checkPhone again, requires a non-empty code and shows a
 * loading dialog before checkPhoneCode. Both requests finish in HttpTask callbacks that read the
 * phone field last set by checkPhone, and checkCallback forwards that number to one of two
 * follow-up screens before finishing this one.
 */
package com.obsarex.licaiwu.activity.loginandregister;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.model.SMScode;
import com.obsarex.licaiwu.util.CaptchaHelper;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.RequestUtil;
import com.obsarex.licaiwu.view.ConfirmDialog;
import com.obsarex.licaiwu.view.DeleteEditText;
import com.obsarex.licaiwu.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码第一页
 */
public class ForgetLoginPwdOneActivity extends CommonBaseActivity implements
        View.OnClickListener {
    private Button sendCodeButton;
    private Button nextButton;
    private TextView tipsText;
    private TextView pageTitle, rightText;
    private ImageView backImageView;
    /**
     * phone is overwritten by every checkPhone call and is what both requests send, so the number
     * used is the one in the field at the last check; errorMessage holds the reason for the last
     * failed phone check.
     */
    private String phone, errorMessage, phoneCode;
    /**
     * Created once in initViews and restarted after each successful send, so repeated sends reuse
     * the same timer instance.
     */
    private SendCodeTimer sendCodeTimer;
    // 拨打电话确认对话框
    private ConfirmDialog callDialog;
    /**
     * Assigned only when the next step starts a code check; checkCallback dismisses it on every
     * outcome.
     */
    private LoadingDialog loadingDialog;
    private ImageButton captchaButton;
    private DeleteEditText captchaEdit;
    private CaptchaHelper captchaHelper;
    private DeleteEditText phoneEdit;
    private DeleteEditText codeEdit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_login_pwd_one);
        initViews();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * Must run after setContentView, because every lookup here reads the inflated layout; it also
     * draws the first captcha image so a code exists for verify before any send.
     */
    public void initViews() {
        captchaHelper = CaptchaHelper.getInstance();
        captchaButton = (ImageButton) findViewById(R.id.yzm);
        captchaEdit = (DeleteEditText) findViewById(R.id.check_code_edt1);
        captchaButton.setImageBitmap(captchaHelper.createBitmap());
        captchaButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the image draws a fresh captcha, which replaces the code that verify
                // compares against.
                captchaButton.setImageBitmap(captchaHelper.createBitmap());
            }
        });
        // 60 seconds in total with one-second ticks; onTick shows whole seconds left, so 45,300 ms
        // remaining prints 45秒后重发.
        sendCodeTimer = new SendCodeTimer(60 * 1000, 1000);
        backImageView = (ImageView) findViewById(R.id.image_view);
        pageTitle = (TextView) findViewById(R.id.page_title);
        rightText = (TextView) findViewById(R.id.right_tv);
        nextButton = (Button) findViewById(R.id.next_resetloginpwd_btn);
        tipsText = (TextView) findViewById(R.id.next_resetloginpwd_tips);
        phoneEdit = (DeleteEditText) findViewById(R.id.cellPhone_textview);
        codeEdit = (DeleteEditText) findViewById(R.id.check_codelogin_edt);
        sendCodeButton = (Button) findViewById(R.id.sent_phonenum_btn);
        pageTitle.setText("忘记密码");
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("注册");
        rightText.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        tipsText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.toast_no_sms));
        // Only characters 10 to 21 get style2, since the end index is exclusive; the resource text
        // must be at least 22 characters long or setSpan throws.
        spannableString.setSpan(new TextAppearanceSpan(this, R.style.style2), 10, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsText.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        switch (v.getId()) {
            case R.id.image_view:
                onBackPressed();
                break;
            // 发送验证码
            case R.id.sent_phonenum_btn:
                // An empty captcha draws a new image before returning, so the user always faces a
                // fresh code after a failed attempt.
                if (captchaEdit.getText().toString() == null || captchaEdit.length() == 0) {
                    captchaButton.setImageBitmap(captchaHelper.createBitmap());
                    Toast.makeText(getApplicationContext(), "请输入验证码", 300).show();
                    return;
                }
                // A wrong answer also regenerates the captcha; the SMS request goes out only after
                // both the captcha and the phone checks pass.
                if (!captchaHelper.verify(captchaEdit.getText().toString())) {
                    captchaButton.setImageBitmap(captchaHelper.createBitmap());
                    Toast.makeText(getApplicationContext(), "验证码错误", 300).show();
                    return;
                }
                if (checkPhone()) {
                    sendSmsCode();
                } else {
                    Toast.makeText(this, errorMessage, 300).show();
                }
                break;
            // 下一步
            case R.id.next_resetloginpwd_btn:
                // Unlike the send path, this step does not ask for the captcha again; it needs
                // only a valid phone and a non-empty SMS code.
                phoneCode = codeEdit.getText().toString();
                if (checkPhone()) {
                    if (phoneCode == null || phoneCode.isEmpty()) {
                        Toast.makeText(this, "验证码不能为空！", 300).show();
                        return;
                    }
                    // The dialog must exist before checkPhoneCode, because every branch of
                    // checkCallback dismisses it.
                    loadingDialog = LoadingDialog.show(ForgetLoginPwdOneActivity.this, "",
                            false, null);
                    checkPhoneCode();
                }
                break;
             //注册
            case R.id.right_tv:
                i.setClass(this, RegisterActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_left_out);
                break;
            //联系电话
            case R.id.next_resetloginpwd_tips:
                // A new dialog is built on every tap; only the positive button starts the call,
                // and any exception from startActivity, such as a missing dialer or a denied call
                // permission, is swallowed so the screen stays open.
                callDialog = new ConfirmDialog(
                        ForgetLoginPwdOneActivity.this, "提示",
                        "确认拨打电话吗？", "确定", "取消",
                        R.style.catsky_alert_dialog, new ConfirmDialog.ConfirmListener() {

                            @Override
                            public void onConfirm(View view) {
                                switch (view.getId()) {
                                    case R.id.alterpositiveButton:
                                        Intent callIntent;
                                        callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                                + getResources().getString(
                                                R.string.phone)));
                                        try {
                                            startActivity(callIntent);
                                            overridePendingTransition(
                                                    R.anim.push_right_in,
                                                    R.anim.push_left_out);
                                        } catch (Exception e) {

                                        }
                                }
                            }
                        });
                callDialog.show();
                break;
        }
    }

    /**
     * 校验手机号格式
     *
     * @return 信息状态
     */
    public boolean checkPhone() {
        boolean res = false;
        // The pattern needs 11 digits, starting with 1 and then one of 3, 4, 5, 7 or 8:
        // 13812345678 passes, while 12812345678 fails on the second digit and 1381234567 fails on
        // length, both setting 请输入正确手机号.
        phone = phoneEdit.getText().toString();
        if (phone == null || phone.isEmpty() || "".equals(phone)) {
            errorMessage = "对不起，您输入的手机号为空。";
        } else {
            Pattern pat = Pattern.compile("^[1][34578][0-9]{9}$");
            Matcher mat = pat.matcher(phone);
            if (!mat.matches()) {
                errorMessage = "请输入正确手机号";
            } else {
                res = true;
            }
        }
        return res;
    }

    /**
     * 发送验证码
     */
    public void sendSmsCode() {
        // 获取验证码
        Map<Object, Object> param = new HashMap<Object, Object>();
        // Sends the phone saved by the last checkPhone call with the fixed type findLoginPswd;
        // RequestUtil turns the map into the query string, and the reply arrives in smsCallback.
        param.put("tel", phone);
        param.put("type", "findLoginPswd");
        String params = RequestUtil.buildQueryString(this, param);
        HttpTask httpTask = new HttpTask();
        httpTask.getWithListener(
                "https://mobile2.wealth-app.example:8448/PhoneCode/sendAppSms.mp?"
                        + params, smsCallback);
    }

    /**
     * 验证验证码
     */
    public void checkPhoneCode() {
        // 检查验证码
        Map<Object, Object> param = new HashMap<Object, Object>();
        // Sends the phone and the SMS code under the names userPhone and phoneCode; checkCallback
        // decides which screen comes next.
        param.put("userPhone", phone);
        param.put("phoneCode", phoneCode);
        String params = RequestUtil.buildQueryString(this, param);
        HttpTask httpTask = new HttpTask();
        httpTask.getWithListener(
                "https://mobile2.wealth-app.example:8448/checkPhoneCode.mp?" + params,
                checkCallback);
    }

    public void setButtonEnabled(Button button, boolean enabled) {
        if (enabled) {
            button.setEnabled(true);
        } else {
            button.setEnabled(false);
        }
    }

    // 发送验证码回调
    private HttpTask.HttpCallback smsCallback = new HttpTask.HttpCallback() {

        @SuppressLint("ShowToast")
        @Override
        public void onResult(String result) {
            // The literal result fail shows sever_date_error; any other text is parsed as SMScode,
            // and only code 200 starts the resend countdown, while every other code just shows the
            // server's message.
            if (!"fail".equals(result)) {
                SMScode reply = JSON.parseObject(result,
                        SMScode.class);
                String status = reply.getCode();
                if ("200".equals(status)) {
                    Toast.makeText(getApplicationContext(), reply.getMsg(), 300)
                            .show();
                    sendCodeTimer.start();
                } else {
                    Toast.makeText(getApplicationContext(), reply.getMsg(), 300)
                            .show();
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.sever_date_error),
                        300).show();
            }
        }
    };
    // 验证码验证回调
    private HttpTask.HttpCallback checkCallback = new HttpTask.HttpCallback() {
        @Override
        public void onResult(String result) {
            if (!"fail".equals(result)) {

                RespondJson reply = JSON.parseObject(result,
                        RespondJson.class);
                String status = reply.getStatus();
                // Status 1 means the code was accepted; realnameStatus is read from the data JSON
                // and stays 0 if that read throws, which routes the user to
                // ForgetLoginPwdTwoActivity.
                if ("1".equals(status)) {
                    int realnameStatus = 0;
                    try {
                        realnameStatus = new JSONObject(reply.getData()).getInt("realnameStatus");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent i = new Intent();
                    // For example, data {"realnameStatus":2} leads to ForgetCIdentityActivity,
                    // while 0, 1 or a parse error leads to ForgetLoginPwdTwoActivity; both receive
                    // the phone as the telphone extra, which resetPassword on the next page reads
                    // back.
                    if(realnameStatus==2){
                        i.putExtra("telphone", phone);
                        i.setClass(getApplicationContext(), ForgetCIdentityActivity.class);
                    }else{
                        i.putExtra("telphone", phone);
                        i.setClass(getApplicationContext(), ForgetLoginPwdTwoActivity.class);
                    }
                    startActivity(i);
                    loadingDialog.dismiss();
                    // Finishing here removes this screen from the back stack, so pressing back on
                    // the next step does not return to the code form.
                    finish();
                    overridePendingTransition(R.anim.push_right_in,
                            R.anim.push_left_out);

                } else if ("0".equals(status)) {
                    loadingDialog.dismiss();
                    Toast.makeText(getApplicationContext(), reply.getMsg(), 300)
                            .show();
                } else {
                    loadingDialog.dismiss();
                    Toast.makeText(getApplicationContext(), reply.getMsg(), 300)
                            .show();
                }
            } else {
                // On the fail result the dialog is also dismissed, leaving the form usable for
                // another attempt.
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.net_error), 300)
                        .show();
                loadingDialog.dismiss();
            }

        }
    };

    /**
     * 重发验证码倒计时
     *
     */

    class SendCodeTimer extends CountDownTimer {

        /**
         * Takes the total and the tick interval in milliseconds and passes them straight to
         * CountDownTimer.
         */
        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Restores the label and the clickability that onTick removed, so a new send is possible
         * after the full countdown.
         */
        @Override
        public void onFinish() {
            sendCodeButton.setText("发送验证码");
            sendCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is cleared on every tick rather than once at start, so the button stays
            // blocked for the whole countdown.
            sendCodeButton.setClickable(false);
            sendCodeButton.setText((millisUntilFinished / 1000) + "秒后重发");
        }
    }
}
