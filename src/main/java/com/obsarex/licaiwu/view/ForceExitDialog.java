/*
 * Shows a two-button confirm dialog that cannot be closed by an outside touch; pressing Back ends
 * the whole process. Button taps go to a ForceExitListener, and the dialog never dismisses itself.
 * The view fields are public so callers can change them after creation.
 */
package com.obsarex.licaiwu.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbevex.licaiwu.R;

/**
 * 按返回键直接退出应用的对话框
 * 
 */
public class ForceExitDialog extends AlertDialog implements View.OnClickListener {

    public TextView titleView;
    public TextView contentView;
    public Button positiveButton, negativeButton;
    private RelativeLayout layout;
    private String titleText;
    private String contentText;
    private String positiveText;
    private String negativeText;

    private ForceExitListener listener;
    private Context context;

    /**
     * 回调监听
     * 
     */
    public interface ForceExitListener {
        public void onConfirm(View view);
    }

    /**
     * A null text argument keeps the layout's default for that title, message or button.
     */
    public ForceExitDialog(Context context, String alertTitleStr,
            String alertContentStr, String positiveButtonStr,
            String negativeButtonStr, int theme, ForceExitListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
        this.titleText = alertTitleStr;
        this.contentText = alertContentStr;
        this.positiveText = positiveButtonStr;
        this.negativeText = negativeButtonStr;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.catsky_common_dialog);
        bindViews();
    }

    private void bindViews() {
        // With outside touches disabled, the dialog leaves the screen only through the caller or
        // through Back, which ends the process.
        this.setCanceledOnTouchOutside(false);
        layout = (RelativeLayout) findViewById(R.id.alertLayout);
        titleView = (TextView) findViewById(R.id.alertTitleView);
        contentView = (TextView) findViewById(R.id.alertContentView);
        positiveButton = (Button) findViewById(R.id.alterpositiveButton);
        negativeButton = (Button) findViewById(R.id.alternegativeButton);

        if (titleText != null) {
            titleView.setText(titleText);
        }

        if (contentText != null) {
            contentView.setText(contentText);
        }

        if (positiveText != null) {
            positiveButton.setText(positiveText);
        }

        if (negativeText != null) {
            negativeButton.setText(negativeText);
        }

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

    }

    /**
     * The listener runs first. Then only the positive button is made unclickable, so repeated taps
     * on it reach the listener once, while the negative button keeps working.
     */
    @Override
    public void onClick(View v) {
        // 调用回调函数
        listener.onConfirm(v);
        switch (v.getId()) {
            case R.id.alterpositiveButton: // 确定
                positiveButton.setClickable(false);
                break;
        }
    }

    /**
     * Acts on ACTION_DOWN, so the process exits as soon as Back is pressed. System.exit does not
     * return, so super only sees keys other than Back and Back key-up events.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK: // 退出
                    System.exit(0);
                    break;
            }
        }
        return super.dispatchKeyEvent(event);

    }
}
