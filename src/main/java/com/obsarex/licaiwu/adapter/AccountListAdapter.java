/*
 * Binds a list of IconText items to rows of the account_list_items layout, reusing inflated rows
 * through a ViewHolder stored as the view tag. Each row's status string decides what it shows: "5"
 * hides the inner item, "news" adds the red warning icon, and any other non-empty text replaces
 * the arrow with that text plus the warning icon. updateItem and setStatus change the backing list
 * and then call notifyDataSetChanged, so the list rebuilds its rows through getView.
 */
package com.obsarex.licaiwu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.model.IconText;

import java.util.List;

/**
 * @title 个人中心的适配器
 */
public class AccountListAdapter extends BaseAdapter {

	private Context context;
	private List<IconText> items;
	private LayoutInflater inflater;

	public AccountListAdapter(Context context, List<IconText> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Replaces the item at location, so location must be an existing index, and redraws so the new
	 * title, icon and status appear.
	 */
	public void updateItem(int location, IconText item) {
		items.set(location, item);
		notifyDataSetChanged();
	}

	public IconText getIconText(int location) {
		return items.get(location);
	}

	/**
	 * Changes the status on the stored item itself and then redraws, so the next getView call
	 * applies the status rules below to that row.
	 */
	public void setStatus(int position, String status) {
		IconText item = items.get(position);
		item.setStatus(status);
		items.set(position, item);
		notifyDataSetChanged();
	}

	public String getStatus(int position) {
		IconText item = items.get(position);
		return item.getStatus();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.account_list_items, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.account_list_text);
			holder.leftIcon = (ImageView) convertView
					.findViewById(R.id.account_list_Icon);
			holder.arrow = (ImageView) convertView
					.findViewById(R.id.jump_setAcount_iv);
			holder.statusText = (TextView) convertView
					.findViewById(R.id.status_tv);
			holder.topLine = (LinearLayout) convertView
					.findViewById(R.id.topline);
			holder.hiddenItem = (RelativeLayout) convertView
					.findViewById(R.id.hiden_item);
			holder.warnIcon = (ImageView) convertView
					.findViewById(R.id.ig_warn_red);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the first row hides its top divider, so no line is drawn above the list.
		if (position == 0) {
			holder.topLine.setVisibility(View.GONE);
		} else {
			holder.topLine.setVisibility(View.VISIBLE);
		}

		// Every visibility is reset before the status branches because a recycled row still
		// carries the state of the item it showed before.
		holder.hiddenItem.setVisibility(View.VISIBLE);
		holder.arrow.setVisibility(View.VISIBLE);
		holder.statusText.setVisibility(View.GONE);
		holder.warnIcon.setVisibility(View.GONE);
		String status = items.get(position).getStatus();
		// Branches are tried in order: "5" hides the item, "news" only shows the warning icon, and
		// an empty status keeps the defaults. A null status also reaches the third branch, because
		// "".equals(null) is false.
		if ("5".equals(status)) {
			holder.hiddenItem.setVisibility(View.GONE);
		} else if ("news".equals(status)) {
			holder.warnIcon.setVisibility(View.VISIBLE);
		} else if (!"".equals(status)) {
			holder.statusText.setVisibility(View.VISIBLE);
			holder.arrow.setVisibility(View.GONE);
			holder.statusText.setText(status);
			holder.warnIcon.setVisibility(View.VISIBLE);
		}

		String title = items.get(position).getTitle();
		holder.title.setText(title);

		int imagesrc = items.get(position).getIcon_id();

		// Positive resource ids are drawn as the icon background; zero or negative ids hide the
		// icon.
		if (imagesrc > 0) {
			holder.leftIcon
					.setBackgroundResource(imagesrc);
		} else {
			holder.leftIcon.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the row's child views once per inflated row, so getView does not repeat findViewById
	 * on every bind.
	 */
	public class ViewHolder {

		public TextView title;
		public ImageView leftIcon;
		public ImageView arrow;
		public ImageView warnIcon;
		public TextView statusText;
		public LinearLayout topLine;
		public RelativeLayout hiddenItem;

	}

}
