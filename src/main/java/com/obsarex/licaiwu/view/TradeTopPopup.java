/*
 * Shows a full-screen drop-down of eight trade options below a given view, with the current trade
 * type drawn highlighted. Tapping option N stores N in selectedIndex, posts message 0 and closes
 * the popup. Closing, whether from a tap or a stray touch, posts message 1. A main-looper Handler
 * turns those messages into TradeTopListener calls after the current event. The trade-type codes
 * used for highlighting and the 1 to 8 indexes reported by taps are separate numbering schemes.
 */
package com.obsarex.licaiwu.view;

import android.annotation.SuppressLint;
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
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.renbevex.licaiwu.R;

@SuppressLint("NewApi")
public class TradeTopPopup implements OnClickListener {
	public interface TradeTopListener {
        public void onItemSelected(int index);//点击事件

        public void onPopupDismissed();//点击背景消失
    }
	/**
	 * Reads listener and selectedIndex when each message is handled, so a listener set after
	 * construction still gets callbacks.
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
    private Context context;
    private PopupWindow popupWindow;
    /**
     * Holds values 1 to 8 after a tap and stays 0 until the first tap.
     */
    private int selectedIndex;
    private LayoutInflater inflater;
    private View contentView;
    private TradeTopListener listener;
    
	/**
	 * tradeType is used only to choose which option is highlighted.
	 */
	public TradeTopPopup(Context context,int tradeType) {
		this.context=context;
		inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.trade_top_popwindow, null);
        TextView tv1=(TextView) contentView.findViewById(R.id.trade_top_pop_tv1);
        TextView tv2=(TextView) contentView.findViewById(R.id.trade_top_pop_tv2);
        TextView tv3=(TextView) contentView.findViewById(R.id.trade_top_pop_tv3);
        TextView tv4=(TextView) contentView.findViewById(R.id.trade_top_pop_tv4);
        TextView tv5=(TextView) contentView.findViewById(R.id.trade_top_pop_tv5);
        TextView tv6=(TextView) contentView.findViewById(R.id.trade_top_pop_tv6);
        TextView tv7=(TextView) contentView.findViewById(R.id.trade_top_pop_tv7);
        TextView tv8=(TextView) contentView.findViewById(R.id.trade_top_pop_tv8);
        // Each option consumes its own taps, so a touch on an option reaches onClick, not the
        // content view's touch listener.
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tv5.setOnClickListener(this);
        tv6.setOnClickListener(this);
        tv7.setOnClickListener(this);
        tv8.setOnClickListener(this);
        // 按传入的类型高亮对应选项
        switch (tradeType) {
		case 0:
			highlight(tv1);
			break;
		case 1:
			highlight(tv3);
			break;
		case 2:
			highlight(tv2);
			break;
		case 8:
			highlight(tv8);
			break;
		case 1001:
			highlight(tv4);
			break;
		case 1002:
			highlight(tv7);
			break;
		case 2001:
			highlight(tv6);
			break;
		case 2002:
			highlight(tv5);
			break;

		default:
			break;
		}
        popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));//创建背景图片
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                handler.sendEmptyMessage(1);
            }
        });
        // Returns false, so only touches that no clickable option consumes close the popup this
        // way.
        contentView.setOnTouchListener(new OnTouchListener() {//点击非空白处消失
			public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
	
	}
	//选中項亮色顯示
	public void highlight(TextView tv)
	{
		// Only sets colours on the given view and never resets others, so a second call leaves two
		// options highlighted.
		tv.setTextColor(context.getResources().getColor(R.color.white));
		tv.setBackground(context.getResources().getDrawable(R.drawable.btn_trade_list_ora));
		
	}
	 public void setListener(TradeTopListener listener) {
	        this.listener = listener;
	    }
	//展示
	    public void show(View parent) {
	        // Focusable is set after showing, and update() applies it to the window already on
	        // screen.
	        popupWindow.showAsDropDown(parent, 0, 0);
	        popupWindow.setFocusable(true);
	        popupWindow.setOutsideTouchable(true);
	        popupWindow.update();
	    }
	//取消
	    public void dismiss() {
	        // Guarding with isShowing makes repeat calls harmless; a real dismissal fires the
	        // listener that posts message 1.
	        if (popupWindow.isShowing()) {
	            popupWindow.dismiss();
	        }
	    }
	@Override
	public void onClick(View v) {
		// selectedIndex is set before message 0 is posted. dismiss() then queues message 1, so
		// onItemSelected always arrives before onPopupDismissed. The handler reads selectedIndex when it
		// runs, not when the message was posted.
		switch (v.getId()) 
		{
			case R.id.trade_top_pop_tv1:
				// Each branch differs only in the stored index. For example, tapping tv5 gives
				// onItemSelected(5) and then onPopupDismissed().
				selectedIndex = 1;
                handler.sendEmptyMessage(0);
                dismiss();
				break;
			case R.id.trade_top_pop_tv2:
				selectedIndex=2;
				handler.sendEmptyMessage(0);
				dismiss();
				break;
			case R.id.trade_top_pop_tv3:
				selectedIndex=3;
				handler.sendEmptyMessage(0);
				dismiss();
				break;
			case R.id.trade_top_pop_tv4:
				selectedIndex=4;
				handler.sendEmptyMessage(0);
				dismiss();
				break;
			case R.id.trade_top_pop_tv5:
				selectedIndex=5;
				handler.sendEmptyMessage(0);
				dismiss();
				break;
			case R.id.trade_top_pop_tv6:
				selectedIndex=6;
				handler.sendEmptyMessage(0);
				dismiss();
				break;
			case R.id.trade_top_pop_tv7:
				selectedIndex=7;
				handler.sendEmptyMessage(0);
				dismiss();
				break;
			case R.id.trade_top_pop_tv8:
				selectedIndex=8;
				handler.sendEmptyMessage(0);
				dismiss();
				break;
		}
		
	}

}
