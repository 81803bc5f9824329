/*
 * Shows a title, a message and one button. Tapping the button reports to a SingleButtonListener
 * and then closes the dialog; touching outside also closes it, without the callback.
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

public class SingleButtonDialog extends AlertDialog implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private Button positiveButton;
    private RelativeLayout layout;
    private String titleText;
    private String contentText;
    private String positiveText;
    private String negativeText;

    private SingleButtonListener listener;
    private Context context;

    /**
     * 回调监听
     * 
     */
    public interface SingleButtonListener {
        public void onConfirm(View view);
    }

    /**
     * The negative label is accepted and stored, but this layout has only one button to label.
     */
    public SingleButtonDialog(Context context, String alertTitleStr,
            String alertContentStr, String positiveButtonStr,
            String negativeButtonStr, int theme, SingleButtonListener listener) {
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
        // The layout must contain alterpositiveButton; other ids used by two-button dialogs are
        // not looked up.
        setContentView(R.layout.catsky_common_one_dialog);
        bindViews();
    }

    private void bindViews() {
        this.setCanceledOnTouchOutside(true);
        layout = (RelativeLayout) findViewById(R.id.alertLayout);
        titleView = (TextView) findViewById(R.id.alertTitleView);
        contentView = (TextView) findViewById(R.id.alertContentView);
        positiveButton = (Button) findViewById(R.id.alterpositiveButton);

        // Null keeps the layout's default text; an empty string replaces it.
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
        }

        positiveButton.setOnClickListener(this);

    }

    /**
     * The listener runs before dismiss(), so the dialog's views are still valid inside the
     * callback.
     */
    @Override
    public void onClick(View v) {
        // 调用回调函数
        listener.onConfirm(v);
        dismiss();
    }

}
