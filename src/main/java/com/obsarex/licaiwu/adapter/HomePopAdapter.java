/*
 * Feeds a fixed four-row popup menu with the labels all, 普惠金融, 车贷 and 保理. The row whose index
 * equals the selected value passed to the constructor gets the check drawable and the theme
 * colour; every other row gets the white question-mark drawable and dark grey text. selected has
 * no setter, so a new adapter is needed to move the mark.
 */
package com.obsarex.licaiwu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevex.licaiwu.R;

public class HomePopAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private int selected;

	public HomePopAdapter(Context context, int selected) {
		this.context = context;
		this.selected = selected;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Four rows, matching switch cases 0 to 3 in getView.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_popwindow_items, null);
			holder = new ViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.home_tv1);
			holder.icon = (ImageView) convertView.findViewById(R.id.home_iv1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// With selected = 2, only the 车贷 row is marked; a selected value outside 0 to 3 marks no
		// row.
		if (position == selected) {
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.xuanzhong));
			holder.label
					.setTextColor(context.getResources().getColor(R.color.lcw_color));
		} else {
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_yiwenhao_white));
			holder.label
					.setTextColor(context.getResources().getColor(R.color.darkgray));
		}
		switch (position) {
		case 0:
			holder.label.setText("全部");
			break;
		case 1:
			holder.label.setText("普惠金融");
			break;
		case 2:
			holder.label.setText("车贷");
			break;
		case 3:
			holder.label.setText("保理");
			break;
		default:
			break;
		}
		return convertView;
	}

	class ViewHolder {
		private TextView label;
		private ImageView icon;
	}
}
