/*
 * Shows investment records as list rows: the investor account, masked when it has eleven
 * characters, the tender time and the tender amount. Time and amount are formatted by CommonUtils.
 * Rows are recycled through a holder kept in the view tag.
 */
package com.obsarex.licaiwu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.model.ProductTradeRecoded;
import com.obsarex.licaiwu.util.CommonUtils;

import java.util.List;

public class TenderRecordAdapter extends BaseAdapter {
	private List<ProductTradeRecoded> records;
	private LayoutInflater inflater;
	private Context context;
	
	public TenderRecordAdapter(Context context,List<ProductTradeRecoded> records) {
		this.context = context;
		this.records = records;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return records.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertview, ViewGroup parent) {
		RecordHolder rh;
		// A new row is inflated only when there is no view to recycle; otherwise the cached holder
		// is reused.
		if (convertview == null) {
			rh = new RecordHolder();
			convertview = inflater.inflate(R.layout.product_trade_list, null);
			rh.nameView = (TextView)convertview.findViewById(R.id.nickname); //投资者账户
			rh.moneyView = (TextView)convertview.findViewById(R.id.moneynum); //投资金额
			rh.timeView = (TextView)convertview.findViewById(R.id.trade_time); //投资时间
			convertview.setTag(rh);
		}else {
			rh = (RecordHolder)convertview.getTag();
		}
		String investorAccount = records.get(position).getInvestorAccount();
		// With a null account the name text is not set on this bind.
		if (investorAccount != null) {
			// Eleven-character accounts keep characters 0–2 and 7–10 and hide 3–6, so
			// "12345678901" becomes "123****8901"; any other length is shown in full.
			if (investorAccount.length() == 11) {
				rh.nameView.setText(investorAccount.substring(0, 3) + "****" + investorAccount.substring(7,11));
			}else {
				rh.nameView.setText(investorAccount);
			}
		}
		// Date and amount formatting is handled by CommonUtils; this method only passes the
		// record's raw values.
		rh.timeView.setText(CommonUtils.formatDateMinute(records.get(position).getTender_addtime()));
		rh.moneyView.setText(CommonUtils.formatAmount(records.get(position).getTender_amount()));
		return convertview;
	}
	
	class RecordHolder {
		private TextView nameView;
		private TextView moneyView;
		private TextView timeView;
	}

}
