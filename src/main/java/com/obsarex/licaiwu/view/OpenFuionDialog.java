/*
 * Shows an account-opening prompt with a title, a message, an agreement link and a checkbox, plus
 * an open button. Taps on the link or the open button go to an OpenFuionListener, and the dialog
 * stays open. The public checked field mirrors the checkbox so the listener can read it. Back
 * cannot close the dialog, and outside touches close it only when cancelable is true.
 */
package com.obsarex.licaiwu.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbevex.licaiwu.R;

/**
 * 开户协议对话框
 * 
 */
public class OpenFuionDialog extends AlertDialog implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private Button openButton;
    private RelativeLayout layout;
    private String titleText;
    private String contentText;
    private TextView agreementView;
    private CheckBox agreementBox;

    private OpenFuionListener listener;
    private Context context;
    boolean cancelable;
    /**
     * False until the user toggles the box, since nothing copies its initial state here.
     */
    public boolean checked;

    /**
     * 回调监听
     * 
     */
    public interface OpenFuionListener {
        public void onAction(View view);
    }

    /**
     * Unlike the null-checked dialogs, titleText and contentText are stored but never applied to
     * the views.
     */
    public OpenFuionDialog(Context context, String alertTitleStr,
            String alertContentStr, boolean cancelable, int theme,
            OpenFuionListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
        this.titleText = alertTitleStr;
        this.contentText = alertContentStr;
        this.cancelable = cancelable;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.licaiwu_openfion_dialog);
        bindViews();
    }

    private void bindViews() {
        this.setCanceledOnTouchOutside(cancelable);
        layout = (RelativeLayout) findViewById(R.id.alertLayout);
        titleView = (TextView) findViewById(R.id.alertTitleView);
        contentView = (TextView) findViewById(R.id.alertContentView);
        openButton = (Button) findViewById(R.id.btn_openfuion);
        agreementView = (TextView) findViewById(R.id.tv_fuion_agreement);
        agreementBox = (CheckBox) findViewById(R.id.cb_aggrefuion);
        agreementBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Updated on every toggle, so it always matches the box's current state.
				checked = isChecked;
			}
		});
       
        agreementView.setOnClickListener(this);
        openButton.setOnClickListener(this);
    }

    /**
     * The listener tells the agreement link from the open button by the View's id and is expected
     * to check checked and dismiss the dialog itself.
     */
    @Override
    public void onClick(View v) {
        // 调用回调函数
        listener.onAction(v);

    }

    /**
     * Skipping super stops all default key handling. Back returns false and every other key
     * returns true, so Back never cancels the dialog.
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
