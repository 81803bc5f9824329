/*
 * Shows a title, a message and two buttons with caller-supplied labels. Either button reports its
 * View to a ConfirmListener and then dismisses the dialog. A touch outside also closes the dialog,
 * but it does not call the listener.
 */
package com.obsarex.licaiwu.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbevex.licaiwu.R;

public class ConfirmDialog extends AlertDialog implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private Button positiveButton, negativeButton;
    private RelativeLayout layout;
    private String titleText;
    private String contentText;
    private String positiveText;
    private String negativeText;

    private ConfirmListener listener;
    private Context context;

    /**
     * 回调监听
     * 
     */
    public interface ConfirmListener {
        public void onConfirm(View view);
    }

    /**
     * Null arguments keep the layout's default text for that element; an empty string is applied
     * as is.
     */
    public ConfirmDialog(Context context, String alertTitleStr,
            String alertContentStr, String positiveButtonStr,
            String negativeButtonStr, int theme, ConfirmListener listener) {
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
        // Cancelling by an outside touch skips onClick, so the listener sees only button taps.
        this.setCanceledOnTouchOutside(true);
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
     * The listener runs before dismiss(), so it can still read the dialog's views. A second tap
     * cannot repeat the callback once the dialog has closed.
     */
    @Override
    public void onClick(View v) {
        // 调用回调函数
        listener.onConfirm(v);
        dismiss();
    }

}
