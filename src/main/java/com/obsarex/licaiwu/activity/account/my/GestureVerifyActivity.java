/*
 * Gesture-password check screen that runs in one of three modes taken from the "isModify" extra:
 * mode 0 unlocks, mode 1 checks the old gesture and then opens GestureEditActivity, and mode 2
 * checks it and returns result code 52. initViews builds a GestureContentView from the gesture
 * stored in SharedPreferencesUtils under the current account, and its onMatch and onMismatch
 * callbacks drive the outcome. A failure counter kept as a string under "sspwdError" is stored
 * across launches, and the fifth mismatch in a row offers only a new login. The "forgot" links
 * either log out or, in modes 1 and 2, accept the login password through the inner EditTextDialog
 * in place of the gesture.
 */
package com.obsarex.licaiwu.activity.account.my;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.DataCache;
import com.obsarex.licaiwu.util.SharedPreferencesUtils;
import com.obsarex.licaiwu.util.ToastUtil;
import com.obsarex.licaiwu.view.ConfirmDialog;
import com.obsarex.licaiwu.view.DeleteEditText;
import com.obsarex.licaiwu.view.GestureContentView;
import com.obsarex.licaiwu.view.GestureDrawline;
import com.obsarex.licaiwu.view.SingleButtonDialog;

public class GestureVerifyActivity extends CommonBaseActivity implements View.OnClickListener {

    public static final String PHONE_NUMBER_EXTRA = "PARAM_PHONE_NUMBER";
    public static final String INTENT_CODE_EXTRA = "PARAM_INTENT_CODE";
    private RelativeLayout topLayout;
    private TextView titleText;
    private TextView phoneText;
    private TextView tipText;
    private FrameLayout gestureContainer;
    private GestureContentView gestureView;
    private TextView forgetGestureText;
    private TextView forgetGestureTwoText;
    private TextView otherAccountText;
    private String phoneNumber;
    private int intentCode;
    private long lastTime = 0L;
    /**
     * Dialogs are kept in fields so that their own listeners can dismiss them.
     */
    ConfirmDialog forgetGestureDialog;
    EditTextDialog passwordDialog;
    SingleButtonDialog gestureFailDialog;
    /**
     * Assigned by EditTextDialog.initViews when the password dialog is first shown, and read by
     * the positive-button handler in onClick; it stays null until then.
     */
    private DeleteEditText passwordEdit;
    private LinearLayout forgetLayout1, forgetLayout2;
    /**
     * Value 0, 1 or 2 selects the texts in initViews, the action in onMatch and whether the back
     * key works in onKeyDown; any other value matches no case, keeps the layout defaults and still
     * blocks the back key.
     */
    private int mode = 0;
    private Intent intent;
    private String account;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_verify);
        intent = getIntent();
        // Read before initViews, because both the text switch and the gesture callbacks branch on
        // it.
        mode = intent.getIntExtra("isModify", 0);
        loadIntentExtras();
        initViews();
        bindListeners();
    }

    @Override
    public void onBackPressed() {
        // 返回退出动画
        super.onBackPressed();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // gestureView is always built in initViews, which onCreate runs before the activity can be
        // destroyed.
        gestureView.recycle();
    }

    /**
     * 加载Intent传入的参数
     */
    private void loadIntentExtras() {
        phoneNumber = getIntent().getStringExtra(PHONE_NUMBER_EXTRA);
        intentCode = getIntent().getIntExtra(INTENT_CODE_EXTRA, 0);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        titleText = (TextView) findViewById(R.id.text_title);
        phoneText = (TextView) findViewById(R.id.text_phone_number);
        tipText = (TextView) findViewById(R.id.text_tip);
        forgetGestureText = (TextView) findViewById(R.id.text_forget_gesture);
        forgetGestureTwoText = (TextView) findViewById(R.id.text_forget_gesture_two);
        otherAccountText = (TextView) findViewById(R.id.text_other_account);
        forgetLayout1 = (LinearLayout) findViewById(R.id.text_forget_gesture_l1);
        forgetLayout2 = (LinearLayout) findViewById(R.id.text_forget_gesture_l2);
        // In modes 0 and 2 this value must hold at least 11 characters, or substring(7, 11)
        // throws; for example "13812345678" is shown as "138****5678", with characters 3 to 6
        // masked.
        String userAccount = AppConfig.prefs.getString("userAccount", "");
        switch (mode) {
            case 0:
                phoneText.setText("您好 , " + userAccount.substring(0, 3) + "****" + userAccount.substring(7, 11));
                forgetLayout1.setVisibility(View.VISIBLE);
                forgetLayout2.setVisibility(View.GONE);
                tipText.setVisibility(View.INVISIBLE);
                break;
            case 1:
                forgetLayout1.setVisibility(View.GONE);
                forgetLayout2.setVisibility(View.VISIBLE);
                forgetGestureTwoText.setText("验证登录密码");
                phoneText.setText("验证手势密码");
                tipText.setText("请输入原手势密码");
                tipText.setVisibility(View.VISIBLE);
                break;
            case 2:
                phoneText.setText("您好 , " + userAccount.substring(0, 3) + "****" + userAccount.substring(7, 11));
                forgetLayout1.setVisibility(View.GONE);
                forgetLayout2.setVisibility(View.VISIBLE);
                forgetGestureTwoText.setText("验证登录密码");
                phoneText.setText("验证手势密码");
                tipText.setText("请输入原手势密码");
                tipText.setVisibility(View.VISIBLE);
                break;
        }
        gestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        // The account is both the preference key of the stored gesture and the key passed to
        // resetLoginState on logout.
        account = AppConfig.prefs.getString("userAccount", "");

        // The stored gesture is read once here, so input is matched against the value present when
        // the screen was created.
        gestureView = new GestureContentView(0,this, true, SharedPreferencesUtils.getValue(this, account,"").toString(), new GestureDrawline.GestureCallback() {

            // Input is ignored here; the outcome is handled only by onMatch and onMismatch.
            @Override
            public void onFinish(String inputCode) {
            }

            @Override
            public void onMatch() {
                // Every mode resets "sspwdError" to "0" on success, so a later mismatch starts
                // again with the full count.
                switch (mode) {
                    case 0:
                        gestureView.flashPathAfterDelay(0);
                        SharedPreferencesUtils.saveValue(GestureVerifyActivity.this.getApplicationContext(), "sspwdError", "String", "0");
                        Toast.makeText(GestureVerifyActivity.this, "密码正确", 1000).show();
                        // Mode 0 also clears "sspwdTime", which mode 1 leaves alone.
                        SharedPreferencesUtils.saveValue(GestureVerifyActivity.this.getApplicationContext(), "sspwdTime", "String", "");
                        onBackPressed();
                        break;
                    case 1:
                        gestureView.flashPathAfterDelay(0);
                        SharedPreferencesUtils.saveValue(GestureVerifyActivity.this.getApplicationContext(), "sspwdError", "String", "0");
                        Toast.makeText(GestureVerifyActivity.this, "密码正确", 1000).show();
                        startActivity(new Intent(GestureVerifyActivity.this, GestureEditActivity.class));
                        // finish right after startActivity, so backing out of the edit screen does
                        // not return here.
                        finish();
                        overridePendingTransition(R.anim.push_right_in,
                                R.anim.push_left_out);
                        break;
                    case 2:
                        gestureView.flashPathAfterDelay(0);
                        SharedPreferencesUtils.saveValue(GestureVerifyActivity.this.getApplicationContext(), "sspwdError", "String", "0");
                        Toast.makeText(GestureVerifyActivity.this, "密码正确", 1000).show();
                        SharedPreferencesUtils.saveValue(GestureVerifyActivity.this.getApplicationContext(), "sspwdTime", "String", "");
                        // The result code is set before onBackPressed, so it is delivered when the
                        // activity finishes.
                        setResult(52);
                        onBackPressed();
                        break;
                }
            }

            @Override
            public void onMismatch() {
                // The counter is stored as a string; a non-numeric stored value would make
                // Integer.valueOf throw.
                int errorCount = Integer.valueOf(SharedPreferencesUtils.getValue(GestureVerifyActivity.this.getApplicationContext(), "sspwdError", "0").toString());
                // Trace: stored 0, 1, 2, 3 become 1, 2, 3, 4 with "4, 3, 2, 1 chances left" shown;
                // when 4 is stored, the fifth mismatch opens the dialog.
                if (errorCount < 4) {
                    SharedPreferencesUtils.saveValue(GestureVerifyActivity.this.getApplicationContext(), "sspwdError", "String", (errorCount + 1) + "");
                    gestureView.flashPathAfterDelay(1300);
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText(Html.fromHtml("<font color='#c70c1e'>手势密码错误，还有" + (4 - errorCount) + "次机会</font>"));

                    Animation shakeAnimation = AnimationUtils.loadAnimation(GestureVerifyActivity.this, R.anim.shake);
                    tipText.startAnimation(shakeAnimation);

                } else {
                    // 密码错误次数用完以后弹出的提示框
                    gestureFailDialog = new SingleButtonDialog(GestureVerifyActivity.this, "手势密码已失效", "请重新登录", "重新登录", null, R.style.catsky_alert_dialog, new SingleButtonDialog.SingleButtonListener() {

                        @Override
                        public void onConfirm(View view) {
                            // Only the positive button is handled; any other id falls through to
                            // default.
                            switch (view.getId()) {
                                case R.id.alterpositiveButton: {
                                    // Same logout sequence as the forgot-gesture and other-account
                                    // paths in onClick.
                                    CommonUtils.resetLoginState(getApplicationContext(), account);
                                    CommonUtils.logoutWithMessage(getApplicationContext(), R.string.error_sspwd_log);
                                    AppConfig.prefs.getString("userId", null);
                                    onBackPressed();
                                }
                                break;
                                default:
                                    break;
                            }
                        }
                    });
                    gestureFailDialog.show();
                }
            }
        });
        gestureView.setParentView(gestureContainer);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        // The three links sit in forgetLayout1 and forgetLayout2, and initViews shows only one of
        // those layouts per mode.
        forgetGestureText.setOnClickListener(this);
        otherAccountText.setOnClickListener(this);
        forgetGestureTwoText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_forget_gesture:
                // The listener dispatches on the id of the button pressed in the dialog.
                forgetGestureDialog = new ConfirmDialog(GestureVerifyActivity.this, "忘记手势密码", "忘记手势密码需重新登录", "重新登录", "取消", R.style.catsky_alert_dialog, new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onConfirm(View view) {
                        switch (view.getId()) {
                            case R.id.alterpositiveButton: {
                                CommonUtils.resetLoginState(getApplicationContext(), account);
                                CommonUtils.logoutWithMessage(getApplicationContext(), R.string.error_sspwd_log);
                                AppConfig.prefs.getString("userId", null);
                                onBackPressed();
                            }
                            break;
                            case R.id.alternegativeButton:
                                forgetGestureDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
                forgetGestureDialog.show();
                break;
            // Unlike forgot-gesture, switching account logs out at once, without a confirm dialog.
            case R.id.text_other_account: {
                CommonUtils.resetLoginState(getApplicationContext(), account);
                CommonUtils.logoutWithMessage(getApplicationContext(), R.string.error_sspwd_log);
                AppConfig.prefs.getString("userId", null);
                onBackPressed();
            }
            break;
            case R.id.text_forget_gesture_two: {
                // The cached login password is read when the link is tapped and then compared with
                // hashPassword of the trimmed input.
                final String savedPwd = DataCache.get(getApplicationContext()).getAsString("pwd");
                passwordDialog = new EditTextDialog(this, "请输入登录密码", "请输入登录密码", "确定", "取消", R.style.catsky_alert_dialog, new DialogClickListener() {
                    @Override
                    public void onButtonClick(View view) {
                        switch (view.getId()) {
                            case R.id.alterpositiveButton:
                                // passwordEdit is assigned in the dialog's initViews, which runs
                                // when show() creates the dialog, so it is set by the time a
                                // button can be pressed.
                                if (CommonUtils.hashPassword(passwordEdit.getText().toString().trim()).equals(savedPwd)) {
                                    SharedPreferencesUtils.saveValue(getApplicationContext(), "sspwdError", "String", "0");
                                    startActivity(new Intent(GestureVerifyActivity.this, GestureEditActivity.class));
                                    passwordDialog.dismiss();
                                    // Going back through onBackPressed, not finish, also plays its
                                    // exit animation.
                                    onBackPressed();
                                } else {
                                    // On a wrong password the dialog stays open, since
                                    // EditTextDialog does not dismiss itself for the positive
                                    // button.
                                    ToastUtil.showToastRes(getApplicationContext(), R.string.error_sspwd_loginerror, 1000);
                                }
                                break;
                            case R.id.alternegativeButton:
                                passwordDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
                passwordDialog.show();
            }
            break;
        }
    }

    /**
     * Inner, non-static class, so its initViews can assign the activity's passwordEdit field.
     */
    public class EditTextDialog extends Dialog implements android.view.View.OnClickListener {

        private Context context;
        private RelativeLayout dialogLayout;
        private TextView titleText;
        private Button positiveButton;
        private Button negativeButton;
        private String titleStr;
        private String contentStr;
        private String positiveStr;
        private String negativeStr;
        private DialogClickListener listener;

        /**
         * The strings are only stored here and applied in initViews when the dialog is created; a
         * null keeps the layout's own text.
         */
        public EditTextDialog(Context context, String alertTitleStr, String alertContentStr, String positiveButtonStr, String negativeButtonStr, int theme, DialogClickListener listener) {
            super(context, theme);
            this.context = context;
            this.listener = listener;
            titleStr = alertTitleStr;
            contentStr = alertContentStr;
            positiveStr = positiveButtonStr;
            negativeStr = negativeButtonStr;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.catsky_common_edittext_dialog);
            initViews();
        }

        /**
         * 初始化控件
         */
        private void initViews() {
            // Touching outside cancels the dialog without calling the listener.
            setCanceledOnTouchOutside(true);
            dialogLayout = (RelativeLayout) findViewById(R.id.alertLayout);
            titleText = (TextView) findViewById(R.id.alertTitleView);
            passwordEdit = (DeleteEditText) findViewById(R.id.alertContentView);
            positiveButton = (Button) findViewById(R.id.alterpositiveButton);
            negativeButton = (Button) findViewById(R.id.alternegativeButton);

            if (titleStr != null) {
                titleText.setText(titleStr);
            }
            if (contentStr != null) {
                passwordEdit.setHint(contentStr);
            }
            if (positiveStr != null) {
                positiveButton.setText(positiveStr);
            }
            if (negativeStr != null) {
                negativeButton.setText(negativeStr);
            }
            positiveButton.setOnClickListener(this);
            negativeButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The positive button leaves dismissing to the listener; the negative button dismisses
            // after the listener has run.
            switch (v.getId()) {
                case R.id.alterpositiveButton:
                    listener.onButtonClick(v);
                    break;
                case R.id.alternegativeButton:
                    listener.onButtonClick(v);
                    dismiss();
                    break;
            }
        }
    }

    /**
     * The clicked button is passed in, so one handler can tell the buttons apart by id.
     */
    public interface DialogClickListener {
        void onButtonClick(View view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // In mode 0 the hardware back key is consumed, so unlocking cannot be skipped;
        // onBackPressed is still called directly after a successful match.
        if (keyCode == KeyEvent.KEYCODE_BACK && mode != 1 && mode != 2) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
