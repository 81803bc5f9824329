/*
 * Runs the second step of resetting a login password: the user enters a new password twice, and it
 * is posted for the phone number passed in the telphone extra. The done button runs
 * checkPasswords, then shows a loading dialog and calls resetPassword, whose signed POST reply is
 * handled in resetCallback. A status of 1 opens AccountLoginActivity and finishes this screen; any
 * other reply, or the fail result, dismisses the dialog and shows a message.
 */
package com.obsarex.licaiwu.activity.loginandregister;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.RequestUtil;
import com.obsarex.licaiwu.view.DeleteEditText;
import com.obsarex.licaiwu.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

/**
 * 忘记密码第二页
 */
public class ForgetLoginPwdTwoActivity extends CommonBaseActivity implements
        View.OnClickListener {

    private Button doneButton;
    /**
     * Set only when the two entries differ; the done-button handler reads it for its toast.
     */
    String errorMessage;
    private DeleteEditText passwordEdit,confirmPasswordEdit;
    private TextView pageTitle,rightText;
    private ImageView backImageView;
    /**
     * Filled by checkPasswords and read by resetPassword, so checkPasswords must run first.
     */
    private String password, confirmPassword;
    private LoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_login_pwd_two);
        initViews();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_left_in,
                R.anim.push_right_out);
    }

    @Override
    public void onClick(View v) {
        Intent i=new Intent();
        switch (v.getId()) {
            case R.id.image_view:
                onBackPressed();
                break;
            case R.id.done_btn:
                // The loading dialog is shown before the request starts, because every branch of
                // resetCallback dismisses it.
                if (checkPasswords()) {
                    loadingDialog = LoadingDialog.show(
                            ForgetLoginPwdTwoActivity.this, "修改中 ", true,
                            null);
                    resetPassword();
                } else {
                    Toast.makeText(this, errorMessage, 300).show();
                }
                break;
            case R.id.right_tv:
                i.setClass(this, RegisterActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
                break;
            default:
                break;
        }
    }

    /**
     * 校验密码
     */
    public boolean checkPasswords() {
        // Both entries must match exactly, and the password must then pass
        // CommonUtils.validatePassword with the arguments 3 and 4; for example, abc123 and abc124
        // fail the equality test and set the mismatch message.
        boolean res = false;
        password = passwordEdit.getText().toString();
        confirmPassword = confirmPasswordEdit.getText().toString();
        if (password.equals(confirmPassword)) {
            if (CommonUtils.validatePassword(password,this,3) && CommonUtils.validatePassword(password,this,4)) {
                res = true;
            }
        } else {
            errorMessage = "密码输入不一致，请重新输入！";
        }
        return res;
    }

    public boolean isValidPassword(String pwd) {
        // Accepts 6 to 18 characters made only of ASCII digits and letters: abc123 passes, abc12
        // is too short, and abc_123 contains a character outside the set.
        Pattern pat = Pattern.compile("[\\da-zA-Z]{6,18}");
        Pattern patno = Pattern.compile(".*\\d.*");
        Pattern paten = Pattern.compile(".*[a-zA-Z].*");
        Matcher mat = pat.matcher(pwd);
        Matcher matno = patno.matcher(pwd);
        paten.matcher(pwd);
        return mat.matches()
                && (matno.matches()||mat.matches());
    }
    public void initViews() {
        backImageView = (ImageView) findViewById(R.id.image_view);
        pageTitle = (TextView) findViewById(R.id.page_title);
        rightText = (TextView) findViewById(R.id.right_tv);
        passwordEdit = (DeleteEditText) findViewById(R.id.new_login_password_editor);
        confirmPasswordEdit = (DeleteEditText) findViewById(R.id.confrim_new_pwd_editview);
        pageTitle.setText("忘记密码");
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("注册");
        doneButton = (Button) findViewById(R.id.done_btn);
        rightText.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }


    /**
     * 忘记密码设置
     */
    public void resetPassword() {
        // The extras come from the Intent built by ForgetLoginPwdOneActivity, which always puts
        // telphone; the confirmation value fills both password parameters, and after
        // checkPasswords it equals the first entry.
        userAccount = getIntent().getExtras().getString("telphone");
        Map<Object, Object> param = new HashMap<Object, Object>();
        param.put("userPhone", userAccount);
        param.put("userPassword", confirmPassword);
        param.put("userPasswordConfirm", confirmPassword);
        // buildSignedParams turns the map into the name-value pairs of the POST body; the reply
        // arrives in resetCallback.
        List<NameValuePair> params = RequestUtil
                .buildSignedParams(this, param);
        HttpTask httpTask = new HttpTask();
        httpTask.postWithListener("https://mobile2.wealth-app.example:8448/microResetPassword.mp",
                params, resetCallback);
    }

    private HttpTask.HttpCallback resetCallback = new HttpTask.HttpCallback() {

        @Override
        public void onResult(String result) {
            if (!"fail".equals(result)) {
                RespondJson reply = JSON.parseObject(result,
                        RespondJson.class);
                String status = reply.getStatus();
                Intent i =new Intent();
                // Only status 1 counts as success; the new Intent opens AccountLoginActivity, and
                // finish removes this screen so pressing back does not reopen the reset form.
                if ("1".equals(status)) {
                    Toast.makeText(getApplicationContext(), "修改成功", 300)
                            .show();
                    loadingDialog.dismiss();
                    i.setClass(ForgetLoginPwdTwoActivity.this,
                            AccountLoginActivity.class);
                    startActivity(i);
                    finish();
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
                // The literal fail result shows net_error and dismisses the dialog, leaving the
                // entered passwords in place for a retry.
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.net_error), 300)
                        .show();
                loadingDialog.dismiss();
            }

        }
    };
}
