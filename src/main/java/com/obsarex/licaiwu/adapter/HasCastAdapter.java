/*
 * Lists HasCastBean investment records with their title and three amount columns, plus a
 * repayment-plan button and an agreement button. tradeCode, fixed at construction or changed
 * through setTradeCode, decides the buttons: with 2 both are greyed and made unclickable, and
 * otherwise both are coloured and given click listeners. The repayment-plan listener fills the
 * intent for HasCastRepaymentPlanActivity according to tradeCode, and the agreement listener opens
 * AgreementActivity with the record's agreement text. clear and setTradeCode both redraw the list.
 */
package com.obsarex.licaiwu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.account.my.AgreementActivity;
import com.obsarex.licaiwu.activity.account.my.HasCastRepaymentPlanActivity;
import com.obsarex.licaiwu.model.HasCastBean;

import java.util.List;

/**
 * @title 已回收账单适配类
 */
public class HasCastAdapter extends BaseAdapter {

	private Context context;
	private List<HasCastBean> items;
	private LayoutInflater inflater;
	/**
	 * 列表类型，决定按钮状态和跳转参数
	 */
	private int tradeCode;

	public HasCastAdapter(Context context, List<HasCastBean> items, int tradeCode) {
		this.context = context;
		this.items = items;
		this.tradeCode = tradeCode;
		this.inflater = LayoutInflater.from(context);
	}

	public void setTradeCode(int tradeCode) {
		this.tradeCode = tradeCode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Empties the list object handed to the constructor, since the adapter keeps that reference,
	 * so the caller's list is cleared too.
	 */
	public void clear() {
		this.items.clear();
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.items_has_cast_muti, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.itmes_has_cast_tv1);
			holder.tenderAmount = (TextView) convertView
					.findViewById(R.id.itmes_has_cast_tv2);
			holder.paidAmount = (TextView) convertView
					.findViewById(R.id.itmes_has_cast_tv3);

			holder.repaymentAmount = (TextView) convertView
					.findViewById(R.id.itmes_has_cast_tv4);
			holder.payButton = (Button) convertView
					.findViewById(R.id.itmes_has_cast_b1);
			holder.agreeButton = (Button) convertView
					.findViewById(R.id.itmes_has_cast_b3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(items.get(position).getBorrowTitle());
		holder.tenderAmount.setText(items.get(position).getTenderAmount());
		holder.paidAmount.setText(items.get(position).getPaidAmount());
		holder.repaymentAmount.setText(items.get(position).getRepaymentAmount());
		// Code 2 disables both buttons and shows them in the hint colour; no listeners are
		// attached in this branch.
		if (tradeCode == 2) {
			holder.payButton.setClickable(false);
			holder.payButton.setTextColor(context.getResources().getColor(
					R.color.text_hind_corlor));
			holder.agreeButton.setClickable(false);
			holder.agreeButton.setTextColor(context.getResources().getColor(
					R.color.text_hind_corlor));
		} else {
			holder.agreeButton.setClickable(true);
			holder.agreeButton.setTextColor(context.getResources().getColor(
					R.color.lcw_color));
			holder.payButton.setClickable(true);
			holder.payButton.setTextColor(context.getResources().getColor(
					R.color.lcw_color));
			holder.payButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							HasCastRepaymentPlanActivity.class);
					// Code 5 sends status "1" with the record's own tender, interest and repayment
					// amounts. Code 6 sends status "7" with tender and interest set to "0.00" and
					// the paid amount as RepaymentAmount. Any other code still starts the
					// activity, but with no extras.
					switch (tradeCode) {
					case 5:
						intent.putExtra("status", "1");
						intent.putExtra("borrowid", items.get(position)
								.getBorrowId());
						intent.putExtra("TenderAmount", items.get(position)
								.getTenderAmount());
						intent.putExtra("InterestAmount", items.get(position)
								.getInterestAmount());
						intent.putExtra("BorrowTitle", items.get(position)
								.getBorrowTitle());
						intent.putExtra("EndTime", items.get(position)
								.getEndDateTime());
						intent.putExtra("RepaymentAmount", items.get(position)
								.getRepaymentAmount());
						break;

					case 6:
						intent.putExtra("status", "7");
						intent.putExtra("borrowid", items.get(position)
								.getBorrowId());
						intent.putExtra("TenderAmount", "0.00");
						intent.putExtra("InterestAmount", "0.00");
						intent.putExtra("BorrowTitle", items.get(position)
								.getBorrowTitle());
						intent.putExtra("EndTime", items.get(position)
								.getEndDateTime());
						intent.putExtra("RepaymentAmount", items.get(position)
								.getPaidAmount());
						break;
					default:
						break;
					}

					context.startActivity(intent);
				}
			});
			holder.agreeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 查看合同
					String agreeContent = items.get(position)
							.getAgreementContent();
					// An empty agreement text does nothing; a null one throws at length().
					if (agreeContent.length() != 0) {
						Intent intent = new Intent(context,
								AgreementActivity.class);
						intent.putExtra("agreement_content", agreeContent);
						context.startActivity(intent);
					}
				}
			});
		}

		return convertView;
	}

	class ViewHolder {
		private TextView title;// 标题
		private TextView tenderAmount;// 投标金额
		private TextView paidAmount;
		private TextView repaymentAmount;
		private Button payButton;// 还款计划按钮
		private Button agreeButton;// 查看协议
		private Button extraButton;
	}
}
