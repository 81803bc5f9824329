/*
 * Lets a logged-in user change the login password. initViews wires the buttons and styles the
 * hotline hint, and onClick routes each tap to SMS code sending, a call confirmation, back
 * navigation or submission. On submission, validateInputs copies the three password fields into
 * fields and sets errorMessage. Only when it passes and a token is stored does updatePassword post
 * the request, and responseListener then turns the server status into a toast or a logout. The
 * token and account are read from AppConfig.prefs into inherited fields on every tap, not cached
 * at startup.
 */
package com.obsarex.licaiwu.activity.account.security;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.RequestUtil;
import com.obsarex.licaiwu.util.SmsCodeSender;
import com.obsarex.licaiwu.view.ConfirmDialog;
import com.obsarex.licaiwu.view.DeleteEditText;
import com.obsarex.licaiwu.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

@SuppressWarnings("unused")
public class UpLoginPwdActivity extends CommonBaseActivity implements View.OnClickListener {

    private Context context;
    private ImageView backButton;
    private TextView titleText, rechargeText;

    private DeleteEditText oldPwdEdit;
    private DeleteEditText newPwdEdit;

    private DeleteEditText confirmPwdEdit;
    private DeleteEditText checkCodeEdit;

    private TextView updatePwdTips;

    private Button submitButton, sendSmsButton;

    private String oldPassword;
    private String newPassword;

    private String confirmPassword;

    /**
     * Holds the text for the first check that failed in validateInputs; only that method assigns
     * it, so it keeps the last failure text across later taps.
     */
    private String errorMessage;

    private LoadingDialog loadingDialog;

    private ConfirmDialog alertDialog;
    private Boolean isValid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_login_pwd);
        context = UpLoginPwdActivity.this;
        initViews();
        // The network check only warns; the screen still loads and every button stays usable
        // offline.
        if (!isNetworkConnected(UpLoginPwdActivity.this)) {
            Toast.makeText(UpLoginPwdActivity.this, getString(R.string.net_error), 300).show();
        }

    }

    /**
     * 初始化视图
     */
    public void initViews() {
        // A userType of 1 reveals the recharge text; any other value, including the default 0 when
        // nothing is stored, leaves the layout's own visibility.
        userType = AppConfig.prefs.getInt("userType", 0);
        rechargeText = (TextView) findViewById(R.id.logined_chongzhi);
        if (userType == 1) {
            rechargeText.setVisibility(View.VISIBLE);
        }

        backButton = (ImageView) findViewById(R.id.left_view);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.page_title);
        titleText.setText("修改登录密码");


        oldPwdEdit = (DeleteEditText) findViewById(R.id.old_loginpwd_editview);
        updatePwdTips = (TextView) findViewById(R.id.update_new_pwd_tips);
        newPwdEdit = (DeleteEditText) findViewById(R.id.new_password_editor);
        confirmPwdEdit = (DeleteEditText) findViewById(R.id.confrim_new_pwd_editview);
        checkCodeEdit = (DeleteEditText) findViewById(R.id.pwd_check_code_edt);
        submitButton = (Button) findViewById(R.id.submint_update_new_pwd);
        sendSmsButton = (Button) findViewById(R.id.pwd_sent_phonenum_btn);
        submitButton.setOnClickListener(this);
        sendSmsButton.setOnClickListener(this);
        updatePwdTips.setOnClickListener(this);

        //电话提示语
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.toast_phone_nosms));
        // The two spans cover characters 0–16 and 16–28 of the hint resource, so that string must
        // be at least 28 characters long or setSpan throws IndexOutOfBoundsException.
        spannableString.setSpan(new TextAppearanceSpan(UpLoginPwdActivity.this, R.style.style4), 0, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(UpLoginPwdActivity.this, R.style.style2), 16, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        updatePwdTips.setText(spannableString);
    }

    /**
     * 控件的点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pwd_sent_phonenum_btn:
                //发送短信验证码
                userAccount = AppConfig.prefs.getString("userAccount", null);
                SmsCodeSender codeSender;
                // Builds a sender from the current account, the "modifyLoginPswd" action key and
                // the send button, then sends at once; userAccount may be null if nothing is
                // stored.
                codeSender = new SmsCodeSender(context, userAccount, "modifyLoginPswd", sendSmsButton);
                codeSender.sendCode();
                break;
            //修改登录密码
            case R.id.submint_update_new_pwd:
                token = AppConfig.prefs.getString("token", null);
                userAccount = AppConfig.prefs.getString("userAccount", null);
                // validateInputs runs first because it fills oldPassword and newPassword, which
                // updatePassword reads; a false result or a null token falls through to a toast
                // with errorMessage, or with "用户为空" when no check has ever failed.
                if (validateInputs() && token != null) {
                    updatePassword();
                } else if (errorMessage != null) {
                    Toast.makeText(UpLoginPwdActivity.this, errorMessage, 30).show();
                } else {
                    Toast.makeText(UpLoginPwdActivity.this, "用户为空", 30).show();
                }
                break;
            //拨打电话
            case R.id.update_new_pwd_tips:

                // The dialog is rebuilt on every tap of the hint; only the positive button starts
                // a call, and every other button id falls to the default branch.
                alertDialog = new ConfirmDialog(this, "提示", "确认拨打电话吗？", "确定", "取消", R.style.catsky_alert_dialog,
                        new ConfirmDialog.ConfirmListener() {

                            @Override
                            public void onConfirm(View v) {
                                switch (v.getId()) {
                                    case R.id.alterpositiveButton:
                                        // ACTION_CALL places the call directly instead of opening
                                        // the dialer, so the app needs the CALL_PHONE permission
                                        // at run time.
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                                + getResources().getString(R.string.phone)));
                                        startActivity(intent);
                                        break;

                                    default:
                                        break;
                                }

                            }
                        });

                alertDialog.show();
                break;
            // 顶部导航
            case R.id.left_view:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 发送更新登录密码请求
     */

    public void updatePassword() {

        Map<Object, Object> param = new HashMap<Object, Object>();
        param.put("token", token);
        param.put("originalPassword", oldPassword);
        param.put("newPassword", newPassword);
        param.put("newPasswordConfirm", newPassword);
        param.put("phoneCode", checkCodeEdit.getText().toString().trim());
        // The map is turned into the request parameter list by RequestUtil.buildSignedParams,
        // which also receives this activity as context.
        List<NameValuePair> params = RequestUtil.buildSignedParams(this, param);
        new HttpTask().postWithListener("https://mobile.wealth-app.example:8448/microUpdrInfoAndExit/microUpdatePassword.mp", params, responseListener);
    }

    /**
     * 添加监听获取服务器返回的数据
     */
    private HttpTask.HttpCallback responseListener = new HttpTask.HttpCallback() {

        @Override
        public void onResult(String response) {
            // HttpTask reports a failed request as the literal string "fail" rather than a JSON
            // body, so that case is tested before parsing.
            if (!"fail".equals(response)) {
                RespondJson reply = JSON.parseObject(response, RespondJson.class);
                String status = reply.getStatus();
                // Status "1" means the change went through and logs the user out with the success
                // message; "-1" logs out to the login home; "0" and any other status only show the
                // server's message.
                if ("0".equals(status)) {
                    Toast.makeText(getApplicationContext(), reply.getMsg(), 30).show();
                } else if ("1".equals(status)) {
                    CommonUtils.logoutWithMessage(context,R.string.toast_pwd_change_suc);
                } else if ("-1".equals(status)){
                    CommonUtils.logoutToLoginHome(context);
                } else {
                    Toast.makeText(getApplicationContext(), reply.getMsg(), 30).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.error_fail), 30).show();
            }
            // The dialog is dismissed after every branch, including the "fail" one.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

        }
    };


    /**
     * 输入检验方法
     */
    public boolean validateInputs() {
        // Checks run in a fixed order and the first failure wins: empty old, empty new, empty
        // confirm, new equal to old, new differing from confirm, then format. For example, old
        // "abc123" with new "abc123" gives the same-password message, and new and confirm both
        // "abc12" reach the format check and fail on length.
        boolean isValid = false;
        oldPassword = oldPwdEdit.getText().toString();
        newPassword = newPwdEdit.getText().toString();
        confirmPassword = confirmPwdEdit.getText().toString();
        if (oldPassword == null || oldPassword.isEmpty() || "".equals(oldPassword)) {
            errorMessage = "对不起，您输入原密码为空。";
        } else if (newPassword == null || newPassword.isEmpty() || "".equals(newPassword)) {
            errorMessage = "对不起，您输入的新密码为空。";
        } else if (confirmPassword == null || oldPassword.isEmpty() || "".equals(confirmPassword)) {
            errorMessage = "对不起，您输入的确认密码为空。";
        } else if (newPassword.equals(oldPassword)) {
            errorMessage = "新密码不能和老密码相同";
        } else if (!newPassword.equals(confirmPassword)) {
            errorMessage = "密码输入不一致，请重新输入！";
        } else {
            if (isPasswordValid(newPassword)) {
                isValid = true;
            } else {
                errorMessage = "密码长度不合法，请重新输入6~18位，只限数字和字母！";
            }
        }
        return isValid;
    }

    /**
     * 正则验证输入的密码
     */
    public boolean isPasswordValid(String pwd) {
        // Only the whole-string match decides the result, because the second clause is true
        // whenever the first is: "abc123" and "123456" pass, while "abc12" (5 characters) and
        // "abc_123" (underscore) fail.
        Pattern allowedPattern = Pattern.compile("[\\da-zA-Z]{6,18}");
        Pattern digitPattern = Pattern.compile(".*\\d.*");
        Pattern letterPattern = Pattern.compile(".*[a-zA-Z].*");
        Matcher allowedMatcher = allowedPattern.matcher(pwd);
        Matcher digitMatcher = digitPattern.matcher(pwd);
        Matcher letterMatcher = letterPattern.matcher(pwd);
        return (allowedMatcher.matches() && (digitMatcher.matches() || allowedMatcher.matches()));
    }
}
