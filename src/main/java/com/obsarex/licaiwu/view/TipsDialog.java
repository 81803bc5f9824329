/*
 * Shows a title and a message above two buttons in a LinearLayout. Either button reports its View
 * to a TipsListener and then dismisses the dialog. An outside touch also closes it, without
 * calling the listener.
 */
package com.obsarex.licaiwu.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevex.licaiwu.R;

public class TipsDialog extends AlertDialog implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private Button positiveButton, negativeButton;
    private LinearLayout layout;
    private String titleText;
    private String contentText;
    private String footerText;
    private String footerNote;

    private TipsListener listener;
    private Context context;

    /**
     * 回调监听
     * 
     */
    public interface TipsListener {
        public void onAction(View view);
    }

    /**
     * The dialog takes no button labels, so both buttons keep the layout's text.
     */
    public TipsDialog(Context context, String alertTitleStr,
            String alertContentStr, int theme, TipsListener listener) {
        super(context, theme);
        this.context=context;
        this.listener = listener;
        this.titleText = alertTitleStr;
        this.contentText = alertContentStr;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.licaiwu_tips_dialog);
        bindViews();
    }

    private void bindViews() {
        this.setCanceledOnTouchOutside(true);
        // The cast requires alertLayout to be a LinearLayout in this layout, unlike the
        // RelativeLayout used by the other dialogs.
        layout = (LinearLayout) findViewById(R.id.alertLayout);
        titleView = (TextView) findViewById(R.id.alertTitleView);
        contentView = (TextView) findViewById(R.id.alertContentView);
        positiveButton = (Button) findViewById(R.id.alterpositiveButton);
        negativeButton = (Button) findViewById(R.id.alternegativeButton);


        // A null argument keeps the layout's default title or message.
        if (titleText != null) {
            titleView.setText(titleText);
        }

        if (contentText != null) {
            contentView.setText(contentText);
        }

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    /**
     * Both buttons share this handler, so the listener must read v.getId() to know which one was
     * tapped.
     */
    @Override
    public void onClick(View v) {
        // 调用回调函数
        listener.onAction(v);
        dismiss();
    }

}
