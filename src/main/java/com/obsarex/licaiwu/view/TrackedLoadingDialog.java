/*
 * Builds a centered, themed progress dialog that shows an optional message, and keeps the most
 * recently built one in a static field. Every overload ends in the four-argument factory, which
 * makes a new dialog on each call and replaces the stored one. Closing any instance, by cancel or
 * dismiss, clears that field. The factory only builds the dialog; the caller still has to call
 * show().
 */
package com.obsarex.licaiwu.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.renbevex.licaiwu.R;

/**
 * 主要属性3个 ， 1.主题样式 2使用的布局 3.进度条的属性
 * 
 * @Description: 自定义进度条
 */
public class TrackedLoadingDialog extends Dialog {

    /**
     * Private, so instances come only from createLoadingDialog.
     */
    private TrackedLoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds the most recently created dialog. Every create call replaces it.
     */
    private static TrackedLoadingDialog instance;

    /**
     * The order is fixed: setContentView must run before findViewById, because the message view
     * comes from that layout and the lookup would return null without it. For example, a call with
     * message "" gives a dialog with only the progress indicator, while "加载中" puts that text under
     * it.
     */
    public static TrackedLoadingDialog createLoadingDialog(Context context,
            String title, String message, boolean cancelable) {
        // 自定义的主题style
        instance = new TrackedLoadingDialog(context, R.style.CustomProgressDialog);
        // 设置显示的xml布局
        instance.setContentView(R.layout.progress_dialog);
        // 设置是否可取消
        instance.setCancelable(cancelable);
        // 设置重心
        instance.getWindow().getAttributes().gravity = Gravity.CENTER;
        TextView tv_message = (TextView) instance.findViewById(R.id.tv_message);
        // A null or empty message hides the text view and leaves only the progress indicator.
        if (message != null && !"".equals(message)) {
            tv_message.setText(message);
        } else {
            tv_message.setVisibility(View.GONE);
        }
        // Returned without being shown, so the caller decides when to call show().
        return instance;
    }

    /**
     * Overloads without cancelable default to a dialog that Back cannot cancel.
     */
    public static TrackedLoadingDialog createLoadingDialog(Context context,
            String title, String message) {
        return createLoadingDialog(context, title, message, false);
    }

    /**
     * Passes an empty title and a dialog that cannot be cancelled.
     */
    public static TrackedLoadingDialog createLoadingDialog(Context context,
            String message) {
        return createLoadingDialog(context, "", message, false);
    }

    /**
     * An empty message, so the message view is hidden and only the indicator shows.
     */
    public static TrackedLoadingDialog createLoadingDialog(Context context) {
        return createLoadingDialog(context, "");
    }

    @Override
    public void cancel() {
        // Android's Dialog.cancel also ends in dismiss(), so the dismiss override below runs as
        // well.
        super.cancel();
        // Clears the shared reference whenever any instance closes.
        instance = null;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs even when this instance is not the one held in the field, so closing an older
        // dialog also clears a newer one.
        instance = null;
    }

}
