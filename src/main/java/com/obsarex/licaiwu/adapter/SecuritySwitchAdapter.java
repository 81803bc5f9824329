/*
 * Builds the rows of a settings list from IconText items. Each row shows a switch, a status text
 * or an arrow, depending on the item's status string. Every switch reports its changes to the one
 * OnToggleListener given through setListener. Whether a switch is on is worked out on each bind
 * from the first item's isTextcolor flag, from the type passed to the constructor and, for type 2,
 * from static flags on SetingAcountActivity.
 */
package com.obsarex.licaiwu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.account.security.SetingAcountActivity;
import com.obsarex.licaiwu.model.IconText;

import java.util.List;

public class SecuritySwitchAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<IconText> items;
	private OnToggleListener listener;
	/**
	 * Holds no state between rows: each getView call overwrites it with the first item's flag
	 * before it is read.
	 */
	private boolean checked = false;
	/**
	 * Only the values 1 and 2 change the switch state; any other value leaves the switch as
	 * inflated or recycled.
	 */
	private int type;
	public SecuritySwitchAdapter(Context context,List<IconText> item,int type) {
		this.context = context;
		items = item;
		inflater = LayoutInflater.from(context);
		this.type = type;
	}
	
	/**
	 * Called for each checked change of any row's switch; the row position is not passed, so the
	 * receiver cannot tell rows apart.
	 */
	public interface OnToggleListener {
		public void onToggled(boolean on);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ItemHolder ih;
		// The holder is kept in the view's tag so recycled rows skip the findViewById lookups.
		if (convertview == null) {
			ih = new ItemHolder();
			convertview = inflater.inflate(R.layout.security_swich_items, null);
			// 标题
			ih.titleView = (TextView)convertview.findViewById(R.id.account_list_text);
			// 箭头
			ih.arrowView = (ImageView)convertview.findViewById(R.id.jump_setAcount_iv);
			// 图标
			ih.iconView = (ImageView)convertview.findViewById(R.id.account_list_Icon);
			// 内容
			ih.statusView = (TextView)convertview.findViewById(R.id.status_tv);
			ih.topLine = (LinearLayout)convertview.findViewById(R.id.topline);
			// 开关
			ih.switchButton = (ToggleButton)convertview.findViewById(R.id.mTogBtn);
			convertview.setTag(ih);
		}else {
			ih = (ItemHolder)convertview.getTag();
		}
		// 第一个item不显示顶部分割线
		if (position == 0) {
			ih.topLine.setVisibility(View.GONE);
		} else {
			ih.topLine.setVisibility(View.VISIBLE);
		}
		// Resets every optional view on each bind, because a recycled row may still show the
		// previous row's switch or status; the default row shows only the arrow.
		ih.iconView.setVisibility(View.GONE);
		ih.switchButton.setVisibility(View.GONE);
		ih.arrowView.setVisibility(View.VISIBLE);
		ih.statusView.setVisibility(View.GONE);
		
		String status = items.get(position).getStatus();

		// 判断是否是开关状态
		if ("6".equals(status)) {
			ih.statusView.setVisibility(View.GONE);
			ih.arrowView.setVisibility(View.GONE);
			ih.switchButton.setVisibility(View.VISIBLE);
		}else if (!"".equals(status)) {
			ih.statusView.setVisibility(View.VISIBLE);
			ih.arrowView.setVisibility(View.GONE);
			ih.statusView.setText(status);
		}
		ih.titleView.setText(items.get(position).getTitle());
		// Replaced on every bind so a recycled button reports to the current listener; because it
		// is attached before the setChecked calls below, a state change made here also reaches
		// onToggled.
		ih.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			    listener.onToggled(isChecked);
			}
		});
		// Reads item 0 whatever the position, so every row's switch follows the first item's flag.
		checked = items.get(0).isTextcolor();
		// Type 1 can only turn the switch on; it never turns it off.
		if (type == 1 && checked) {
			ih.switchButton.setChecked(true);
		}
		
		// Type 2 locks the switch off and greys the title unless gestureEnabled is set; when it is
		// set, the switch is on only if the first item's flag and trajectoryEnabled are both true.
		if (type == 2) {
			if (SetingAcountActivity.gestureEnabled) {
				if (checked && SetingAcountActivity.trajectoryEnabled) {
					ih.switchButton.setChecked(true);
				} else {
					ih.switchButton.setChecked(false);
				}
				ih.titleView.setTextColor(context.getResources().getColor(R.color.text_normal_corlor));
				ih.switchButton.setClickable(true);
			} else {
				ih.titleView.setTextColor(context.getResources().getColor(R.color.text_hind_corlor));
				ih.switchButton.setChecked(false);
				ih.switchButton.setClickable(false);
			}
		}
			
		return convertview;
	}
	
	public void setListener(OnToggleListener onToggleListener) {
		listener = onToggleListener;
	}

	/**
	 * Caches the row's child views for reuse through the view tag.
	 */
	class ItemHolder {
		private ImageView arrowView;
		private TextView titleView;
		private ImageView iconView;
		private ToggleButton switchButton;
		private TextView statusView;
		private LinearLayout topLine;
	}
}
