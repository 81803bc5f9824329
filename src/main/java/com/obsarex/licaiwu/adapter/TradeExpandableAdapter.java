/*
 * Shows transactions in an expandable list grouped by month. titles and data are parallel lists:
 * group i uses titles.get(i) as its header and data.get(i) as its rows. Each child row turns a
 * numeric trade type into a label and a signed amount, and a numeric state into text. Tapping a
 * row opens TradeInfoActivity with that trade's number and type.
 */
package com.obsarex.licaiwu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.account.my.TradeInfoActivity;
import com.obsarex.licaiwu.model.TradeListDataBean;
import com.obsarex.licaiwu.util.CommonUtils;

import java.util.List;

/**
 * 交易数据的适配器，按月份分组
 */
public class TradeExpandableAdapter extends BaseExpandableListAdapter {

	private static String TAG = TradeExpandableAdapter.class.getSimpleName();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Group headers; index i must match data index i.
	 */
	private List<String> titles;
	/**
	 * One list of trades per group, in the same order as titles.
	 */
	private List<List<TradeListDataBean>> data;

	public TradeExpandableAdapter(Context context, List<String> titleLists,
			List<List<TradeListDataBean>> dataLists) {
		this.context = context;
		this.titles = titleLists;
		this.data = dataLists;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return titles.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// Returns 0 when data is empty; otherwise returns the size of this group's list.
		int num = 0;
		if (data.size() != 0) {
			num = data.get(groupPosition).size();
		} else {
			num = data.size();
		}
		return num;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return titles.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder gh;
		String title = null;
		if (convertView == null) {
			gh = new GroupHolder();
			convertView = inflater.inflate(R.layout.trade_title_lists, null);
			gh.titleView = (TextView) convertView
					.findViewById(R.id.trade_title_lists_tv1);
			convertView.setTag(gh);
		} else {
			gh = (GroupHolder) convertView.getTag();
		}
		// The title is read as a year in characters 0–3 and a month from character 5 to the end,
		// so character 4 is skipped and the title needs at least five characters. For example, a
		// seven-character title becomes characters 0–3, then 年, then characters 5–6, then 月.
		if (titles.size() > 0) {
			title = titles.get(groupPosition);
			gh.titleView.setText(title.substring(0, 4) + "年"
					+ title.substring(5, title.length()) + "月");
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// On recycled views this holder is replaced by the one stored in the tag.
		ChildHolder ch = new ChildHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.trade_data_lists, null);
			ch.typeView = (TextView) convertView.findViewById(R.id.trade_data_list_tv1);
			ch.timeView = (TextView) convertView.findViewById(R.id.trade_data_list_tv2);
			ch.moneyView = (TextView) convertView.findViewById(R.id.trade_data_list_tv3);
			ch.stateView = (TextView) convertView.findViewById(R.id.trade_data_list_tv4);
			convertView.setTag(ch);
		} else {
			ch = (ChildHolder) convertView.getTag();
		}
		if (data.size() > 0) {
			ch.timeView.setText(CommonUtils.formatDate(data.get(groupPosition)
					.get(childPosition).getTradeTime()));

			// The trade type is a string parsed with Integer.valueOf, so it must be numeric or a
			// NumberFormatException is thrown.
			switch (Integer.valueOf(data.get(groupPosition).get(childPosition)
					.getTradeType())) {
			// Codes 1 and 2002 add money and get "+"; codes 2 and 1001 get "-"; codes 1002 and
			// 2001 get no sign. Each label is the type name, a hyphen, then the pay type.
			case 1: // 充值
				ch.typeView.setText("充值-"+data.get(groupPosition).get(childPosition)
						.getPayType());
				ch.moneyView.setText("+"+data.get(groupPosition).get(childPosition).getProductMoney()
						+ context.getResources().getString(R.string.yuan));
				break;
			case 2: // 提现
				ch.typeView.setText("提现-"+data.get(groupPosition).get(childPosition)
						.getPayType());
				ch.moneyView.setText("-"+data.get(groupPosition).get(childPosition).getProductMoney()
						+ context.getResources().getString(R.string.yuan));
				break;
			case 1001: // 投资
				ch.typeView.setText("投资-"+data.get(groupPosition).get(childPosition)
						.getPayType());
				ch.moneyView.setText("-"+data.get(groupPosition).get(childPosition).getProductMoney()
						+ context.getResources().getString(R.string.yuan));
				break;
			case 1002: // 还款
				ch.typeView.setText("还款-"+data.get(groupPosition).get(childPosition)
						.getPayType());
				ch.moneyView.setText(data.get(groupPosition).get(childPosition).getProductMoney()
						+ context.getResources().getString(R.string.yuan));
				break;
			case 2001: // 借款
				ch.typeView.setText("借款-"+data.get(groupPosition).get(childPosition)
						.getPayType());
				ch.moneyView.setText(data.get(groupPosition).get(childPosition)
						.getProductMoney()
						+ context.getResources().getString(R.string.yuan));
				break;
			case 2002: // 回款
				ch.typeView.setText("回款-"+data.get(groupPosition).get(childPosition)
						.getPayType());
				ch.moneyView.setText("+"+data.get(groupPosition).get(childPosition)
						.getProductMoney()
						+ context.getResources().getString(R.string.yuan));
				break;
			// Unknown type codes set only the unsigned amount and leave the type label as it is.
			default:
				ch.moneyView.setText(data.get(groupPosition).get(childPosition)
						.getProductMoney()
						+ context.getResources().getString(R.string.yuan));
				break;
			}

			// The trade state is parsed the same way; codes 0 and 3 both show as processing.
			switch (Integer.valueOf(data.get(groupPosition).get(childPosition)
					.getTradeState())) {
			case 0: // 处理中
				ch.stateView.setText("处理中");
				break;
			case 1: // 成功
				ch.stateView.setText("成功");
				break;
			case 2: // 失败
				ch.stateView.setText("失败");
				break;
			case 11: // 退款成功
				ch.stateView.setText("退款成功");
				break;
			case 14: // 退款失败
				ch.stateView.setText("退款失败");
				break;
			case 15: // 交易关闭
				ch.stateView.setText("交易关闭");
				break;
			case 3: // 处理中
				ch.stateView.setText("处理中");
				break;
			case 99: // 平台取消
				ch.stateView.setText("平台取消");
				break;
			case 13: // 退款中
				ch.stateView.setText("退款中");
				break;
			// Unknown states get empty text, so a recycled row does not keep the previous row's
			// state.
			default:
				ch.stateView.setText("");
				break;
			}
			// Set again on every bind, capturing this row's final positions, so a recycled view
			// opens the right trade.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (data.size() != 0) {
						Intent intent = new Intent(context,TradeInfoActivity.class);
						// The detail screen receives mark 2, the trade number as tradeOrderId and
						// the raw tradeType string.
						intent.putExtra("mark", 2);
						intent.putExtra("tradeOrderId", data.get(groupPosition).get(childPosition).getTradeNo());
						intent.putExtra("tradeType", data.get(groupPosition).get(childPosition).getTradeType());
						// This flag lets startActivity work when the context is not an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable through the list; taps are handled by the click listener on each
		// row view instead.
		return false;
	}

	class GroupHolder {
		private TextView titleView;
	}

	class ChildHolder {
		private TextView typeView;
		private TextView timeView;
		private TextView moneyView;
		private TextView stateView;
	}
}
