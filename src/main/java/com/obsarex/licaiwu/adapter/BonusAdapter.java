/*
 * Shows a list of BonusClass entries as cards with amount, name, id, investment limit, type and
 * validity dates. The mode field picks the card background: mode 0 uses the usable background,
 * every other mode the alternate one, and mode 1 also shows the linked borrow title when it is
 * present. setBonuses and setMode replace the data or the mode and redraw all rows through
 * getView.
 */
package com.obsarex.licaiwu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.model.BonusClass;
import com.obsarex.licaiwu.util.CommonUtils;

import java.util.List;

/**
 * @title 红包适配类
 */
public class BonusAdapter extends BaseAdapter {
	/**
	 * Read on every getView call, so changing it through setMode restyles rows that are already
	 * visible.
	 */
	private int mode = 0;// 默认为0
	private List<BonusClass> bonuses;
	private LayoutInflater inflater;
	private Context context;

	public BonusAdapter(Context context, List<BonusClass> bonus, int mode) {
		this.mode = mode;
		this.context = context;
		this.bonuses = bonus;
		inflater = LayoutInflater.from(context);
	}

	public void setBonuses(List<BonusClass> bonuses) {
		this.bonuses = bonuses;
		notifyDataSetChanged();
	}

	public void setMode(int mode) {
		this.mode = mode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bonuses.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns 0 for every position, as getItemId does below; row data is read straight from
		// the list inside getView.
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.items_redpocket, null);
			holder = new ViewHolder();
			holder.amount = (TextView) convertView
					.findViewById(R.id.tv_redpacketnum);
			holder.validDate = (TextView) convertView
					.findViewById(R.id.tv_redpacketdateConditions);
			holder.bonusName = (TextView) convertView
					.findViewById(R.id.tv_redpackettip);
			holder.limitText = (TextView) convertView
					.findViewById(R.id.tv_redpacketConditions);
			holder.idText = (TextView) convertView
					.findViewById(R.id.tv_redpacketid);
			holder.background = (LinearLayout) convertView
					.findViewById(R.id.ll_bg);
			holder.typeText = (TextView) convertView
					.findViewById(R.id.tv_redpacketPType);
			holder.useTip = (TextView) convertView
					.findViewById(R.id.tv_borrow_use);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The tip is cleared and hidden first so a recycled row does not keep a borrow title from
		// another bonus.
		holder.useTip.setVisibility(View.INVISIBLE);
		holder.useTip.setText("");
		if (this.mode == 0) {
			holder.background.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.bg_useable_redpaket));
		} else {
			holder.background.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.bg_useable_redpaket_nor));
			if (this.mode == 1) {
				// A null or empty borrow title leaves the tip hidden even in mode 1.
				if (bonuses.get(position).getBorrow_title() != null
						&& !"".equals(bonuses.get(position).getBorrow_title())) {
					holder.useTip.setVisibility(View.VISIBLE);
					String title = bonuses.get(position).getBorrow_title();
					holder.useTip.setText(title);
				}
			}
		}
		holder.amount.setText(bonuses.get(position).getBonus_amount());
		String limit = bonuses.get(position).getInvest_amount_limited();
		// A limit with a dot has its last three characters cut, which assumes two decimal places:
		// "100.00" becomes "100". Without a dot, a nonzero limit is kept and "0" is replaced by a
		// fixed literal. A null limit throws at contains.
		if (limit.contains(".")) {
			if ("0".equals(limit)) {
				limit = "" + limit + "";
			} else {
				limit = ""
						+ limit.substring(0, limit.length() - 3)
						+ "";
			}

		} else {
			if (!"0".equals(limit)) {
				limit = ""
						+ limit + "";
			} else {
				limit = "";
			}
		}
		holder.limitText.setText("" + limit);
		// A null type name shows the fixed unlimited-type label instead.
		if (bonuses.get(position).getName() == null) {
			holder.typeText.setText("投资类型:无限制");
		} else {
			holder.typeText.setText("" + bonuses.get(position).getName());
		}
		holder.bonusName.setText(bonuses.get(position).getBonus_name());
		holder.idText.setText(bonuses.get(position).getId());
		// Only a null end time selects the unlimited label; otherwise both start and end times go
		// through CommonUtils.formatDate and are joined with " - ".
		if (bonuses.get(position).getEnd_time() == null) {
			holder.validDate.setText("   有效期:无限制");
		} else {
			holder.validDate.setText("" + CommonUtils.formatDate(bonuses.get(position).getStart_time()) + " - "
					+ CommonUtils.formatDate(bonuses.get(position).getEnd_time()));
		}
		return convertView;
	}

	class ViewHolder {
		private TextView amount;// 金额
		private TextView validDate;// 有效期
		private TextView bonusName;// 红包名称
		private TextView limitText;// 限额
		private TextView typeText;// 类型
		private TextView idText;// 红包id
		private LinearLayout background;// 背景
		private TextView useTip;

	}
}
