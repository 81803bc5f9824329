/*
 * Shows a full-screen drop-down list with four choices below a given view and reports the picked
 * row and the closing of the popup to a SelectListener. Row taps and dismissal post messages 0 and
 * 1 to a main-looper Handler, which calls onItemSelected with the stored selectedIndex or
 * onPopupDismissed. Callbacks therefore run after the current touch event finishes. A tap on a row
 * does not close the popup; a touch that the list does not consume closes it.
 */
package com.obsarex.licaiwu.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.adapter.HomePopAdapter;

public class HomePopupWindow implements OnClickListener {

    private PopupWindow popupWindow;
    /**
     * Starts at 0 and keeps its last value, so a row beyond position 3 re-reports the previous
     * choice.
     */
    private int selectedIndex;
    private LayoutInflater inflater;
    private HomePopAdapter adapter;
    private Context context;
    private SelectListener listener;
    private View view;

    /**
     * The handler field is initialised before this body runs, so the listeners built here can
     * always post to it.
     */
    public HomePopupWindow(final Context context, int selected) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.home_popwindow, null);
        // The selected argument goes only to the adapter, which decides how rows are drawn; it
        // does not seed selectedIndex.
        adapter = new HomePopAdapter(context, selected);
        ListView list = (ListView) view.findViewById(R.id.home_list1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Maps positions 0 to 3 directly, so tapping the third row sends
                // onItemSelected(2). Any other position changes nothing, yet message 0 is still
                // sent.
                switch (position) {
                case 0:
                    selectedIndex = 0;
                    break;
                case 1:
                    selectedIndex = 1;
                    break;
                case 2:
                    selectedIndex = 2;
                    break;
                case 3:
                    selectedIndex = 3;
                    break;
                default:
                    break;
                }
                handler.sendEmptyMessage(0);

            }
        });
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // A fully transparent background (colour 0) lets the popup take outside touches while the
        // full-screen content shows what is behind it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                handler.sendEmptyMessage(1);
            }
        });
        // Returns false, so the touch keeps being dispatched after the popup starts to close.
        view.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Focus is set after the popup is shown, and update() applies it to the window that is already
     * on screen.
     */
    public void show(View parent) {
        popupWindow.showAsDropDown(parent, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**
     * The isShowing check makes repeated calls harmless; PopupWindow's dismiss then fires the
     * listener that posts message 1.
     */
    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * May be null or set late; the handler checks it only when a message is handled, not when it
     * was posted.
     */
    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public interface SelectListener {
        public void onItemSelected(int index);

        public void onPopupDismissed();
    }

    /**
     * Message 0 means a row was chosen and message 1 means the popup closed; other codes are
     * ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                if (listener != null) {
                    listener.onItemSelected(selectedIndex);
                }
                break;
            case 1:
                if (listener != null) {
                    listener.onPopupDismissed();
                }
                break;
            default:
                break;
            }
        };
    };

}
