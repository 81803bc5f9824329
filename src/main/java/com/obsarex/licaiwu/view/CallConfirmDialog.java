/*
 * Shows a title and a message with two buttons and reports each button tap to a CallDialogListener
 * without closing itself. Only a touch outside, when the cancelable flag allows it, or the
 * caller's own dismiss() closes it.
 */
package com.obsarex.licaiwu.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbevex.licaiwu.R;

public class CallConfirmDialog extends AlertDialog implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private Button positiveButton, negativeButton,extraButton;
    private RelativeLayout layout;
    private String titleText;
    private String contentText;
    public boolean enabled;

    private CallDialogListener listener;
    private Context context;
    boolean cancelable;

    /**
     * 回调监听
     * 
     */
    public interface CallDialogListener {
        public void onAction(View view);
    }

    /**
     * Empty or null title and content strings keep the layout's own text; cancelable is applied in
     * bindViews.
     */
    public CallConfirmDialog(Context context, String alertTitleStr,
            String alertContentStr, boolean cancelable, int theme,
            CallDialogListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
        this.titleText = alertTitleStr;
        this.contentText = alertContentStr;
        this.cancelable = cancelable;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.licaiwu_openfion_call_dialog);
        bindViews();
    }

    private void bindViews() {
        // cancelable controls only outside-touch cancelling. The Back key is handled in
        // dispatchKeyEvent.
        this.setCanceledOnTouchOutside(cancelable);
        layout = (RelativeLayout) findViewById(R.id.alertLayout);
        titleView = (TextView) findViewById(R.id.alertTitleView);
        contentView = (TextView) findViewById(R.id.alertContentView);
        positiveButton = (Button) findViewById(R.id.alterpositiveButton);
        // The layout must provide both button ids; a missing one makes setOnClickListener fail
        // with a null view.
        negativeButton = (Button) findViewById(R.id.alternegativeButton);

        // An empty string keeps the layout's default text.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }

        if (!TextUtils.isEmpty(contentText)) {
            contentView.setText(contentText);
        }

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    /**
     * The clicked View is passed on so the listener can tell the two buttons apart by id. The
     * dialog stays open, so the listener must call dismiss() when it is done.
     */
    @Override
    public void onClick(View v) {
        // 调用回调函数
        listener.onAction(v);

    }

    /**
     * Never calls super, so no key reaches the dialog's default handling. Back returns false and
     * every other key returns true, which means Back never cancels the dialog.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                result = false;
                break;
        }
        return result;
    }
}
