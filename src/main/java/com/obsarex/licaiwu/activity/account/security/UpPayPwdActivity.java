/*
 * Lets the user change the payment password. A tap on submit runs validateInputs, which copies the
 * three fields into fields, requires a stored token and sets errorMessage on the first check that
 * fails. Only on success does it call updatePayPassword, which sends the old and new passwords as
 * query parameters on a GET to AppConfig.baseUrl. responseListener then treats status "0" as
 * success: it shows the message and closes the screen.
 */
package com.obsarex.licaiwu.activity.account.security;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.model.PersonInfo;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.RequestUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpPayPwdActivity extends CommonBaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;

    private EditText oldPayPwdEdit, newPayPwdEdit, confirmPayPwdEdit;

    private Button submitButton;

    private String oldPayPassword, newPayPassword, confirmPayPassword;

    private String errorMessage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_pay_pwd);
        initViews();

    }

    /**
     * 初始化视图
     */
    public void initViews() {

        backButton = (ImageView) findViewById(R.id.left_view);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.page_title);
        titleText.setText("修改支付密码");

        oldPayPwdEdit = (EditText) findViewById(R.id.old_pay_pwd_editview);

        newPayPwdEdit = (EditText) findViewById(R.id.new_pay_password_editor);

        confirmPayPwdEdit = (EditText) findViewById(R.id.confrim_new_pay_pwd_editview);

        submitButton = (Button) findViewById(R.id.submint_update_pay_pwd);
        submitButton.setOnClickListener(this);
    }

    /**
     * 控件的点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //修改支付密码
            case R.id.submint_update_pay_pwd:
                // userAccount is read before validation because updatePayPassword puts it into the
                // query string.
                userAccount = AppConfig.prefs.getString("userAccount", null);
                if (validateInputs()) {
                    updatePayPassword();
                } else {
                    Toast.makeText(UpPayPwdActivity.this, errorMessage, 300).show();
                }
                break;
            // 顶部导航
            case R.id.left_view:
                finish();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("deprecation")
    public void updatePayPassword() {

        Map<Object, Object> param = new HashMap<Object, Object>();
        param.put("userAccount", "13000000000");
        param.put("userPaypassword", oldPayPassword);
        param.put("newUserPayPassword", newPayPassword);
        RequestUtil.buildSignedParams(this, param);
        // 原密码未经格式校验，拼入URL前需编码
        String encodedOldPayPassword;
        try {
            // Encoding keeps characters that would break the query intact, e.g. "a&b" becomes
            // "a%26b" and a space becomes "+"; if the encoding call throws, the raw text is used
            // instead.
            encodedOldPayPassword = URLEncoder.encode(oldPayPassword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedOldPayPassword = oldPayPassword;
        }
        // newPayPassword is only trimmed here; validateInputs has already limited it to ASCII
        // digits and letters, which need no escaping in a URL.
        new HttpTask().getWithListener(AppConfig.baseUrl + "User/updatePaypassword.do?userPaypassword=" + encodedOldPayPassword + "&userAccount=" + userAccount + "&newUserPaypassword=" + newPayPassword.trim(), responseListener);
    }

    /**
     * 添加监听获取服务器返回的数据
     */
    private HttpTask.HttpCallback responseListener = new HttpTask.HttpCallback() {

        @Override
        public void onResult(String response) {
            // A "fail" response, or any status other than "0" or "1", ends without any message to
            // the user.
            if (!"fail".equals(response)) {
                RespondJson reply = JSON.parseObject(response, RespondJson.class);
                String status = reply.getStatus();
                // Here "0" means success and closes the screen, unlike the login-password screen,
                // where "1" is the success status.
                if ("0".equals(status)) {
                    ArrayList<PersonInfo> pinfos = (ArrayList<PersonInfo>) JSON.parseArray(reply.getData(), PersonInfo.class);
                    Toast.makeText(getApplicationContext(), reply.getMsg(), 300).show();
                    finish();
                } else if ("1".equals(status)) {
                    Toast.makeText(getApplicationContext(), reply.getMsg(), 300).show();
                }
            }
        }
    };


    /**
     * 验证输入的支付密码
     */
    public boolean validateInputs() {
        // Checks run in order and the first failure sets errorMessage: empty old, empty new, empty
        // confirm, missing token, new differing from confirm, then format. For example, new
        // "pay123" with confirm "pay124" gives the mismatch message before the format is checked.
        boolean isValid = false;
        oldPayPassword = oldPayPwdEdit.getText().toString();
        newPayPassword = newPayPwdEdit.getText().toString();
        confirmPayPassword = confirmPayPwdEdit.getText().toString();
        token = AppConfig.prefs.getString("token", null);
        if (oldPayPassword == null || oldPayPassword.isEmpty() || "".equals(oldPayPassword)) {
            errorMessage = "对不起，您输入原密码为空。";
        } else if (newPayPassword == null || newPayPassword.isEmpty() || "".equals(newPayPassword)) {
            errorMessage = "对不起，您输入的新密码为空。";
        } else if (confirmPayPassword == null || oldPayPassword.isEmpty() || "".equals(confirmPayPassword)) {
            errorMessage = "对不起，您输入的确认密码为空。";
        } else if (token == null || token.isEmpty() || "".equals(token)) {
            errorMessage = "对不起，您未登录。";
        } else {
            if (newPayPassword.equals(confirmPayPassword)) {
                if (isPasswordValid(newPayPassword)) {
                    isValid = true;
                } else {
                    errorMessage = "密码长度不合法，请重新输入6~18位，只限数字和字母！";
                }
            } else {
                errorMessage = "密码输入不一致，请重新输入！";
            }
        }
        return isValid;
    }

    /**
     * 正则验证输入的密码
     */
    public boolean isPasswordValid(String pwd) {
        // Same rule as the login screen: a 6–18 character string of ASCII digits and letters
        // passes, e.g. "888888" passes and "88888" fails.
        Pattern allowedPattern = Pattern.compile("[\\da-zA-Z]{6,18}");
        Pattern digitPattern = Pattern.compile(".*\\d.*");
        Pattern letterPattern = Pattern.compile(".*[a-zA-Z].*");
        Matcher allowedMatcher = allowedPattern.matcher(pwd);
        Matcher digitMatcher = digitPattern.matcher(pwd);
        Matcher letterMatcher = letterPattern.matcher(pwd);
        return (allowedMatcher.matches() && (digitMatcher.matches() || allowedMatcher.matches()));
    }
}
