/*
 * Fills a list of BankSelectBean rows with a bank logo and the bank name, reusing rows through a
 * holder kept in the view tag. The logo comes from a fixed array of drawables; a chain of string
 * comparisons on the bean's bank code picks the index into that array. The first comparison that
 * matches wins, and only the logo choice depends on the code.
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
import com.obsarex.licaiwu.model.BankSelectBean;

import java.util.List;

/**
 * @title 选择银行的适配器
 */
@SuppressLint("InflateParams")
public class BankSelectAdapter extends BaseAdapter {

	private List<BankSelectBean> banks;
	private LayoutInflater inflater;
	/**
	 * Fifteen logo drawables. Index n is used by the n-th comparison in getView, so the array
	 * order and the branch order must change together.
	 */
	private int[] bankLogos = { R.drawable.logo_bank_nongye,
			R.drawable.logo_bank_jianhang, R.drawable.logo_bank_guangda,
			R.drawable.logo_bank_zhongxin, R.drawable.logo_bank_guangfa,
			R.drawable.logo_bank_pingan, R.drawable.logo_bank_zhonghang,
			R.drawable.logo_bank_shanghai, R.drawable.logo_bank_xingye,
			R.drawable.logo_bank_zhaohang, R.drawable.logo_bank_minsheng,
			R.drawable.logo_bank_huaxia, R.drawable.logo_bank_gonghang,
			R.drawable.logo_bank_youzheng, R.drawable.logo_bank_pufa };

	public BankSelectAdapter(Context context, List<BankSelectBean> banks) {
		this.banks = banks;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return banks.size();
	}

	@Override
	public Object getItem(int position) {
		return banks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		BankViewHolder holder = null;
		if (convertView == null) {
			holder = new BankViewHolder();
			convertView = inflater.inflate(R.layout.items_bank_select, null);
			holder.logo = (ImageView) convertView
					.findViewById(R.id.item_bank_select_iv1);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_bank_select_tv1);
			convertView.setTag(holder);
		} else {
			holder = (BankViewHolder) convertView.getTag();
		}
		// The size check wraps both the logo and the name binding; getView is only asked for
		// positions below getCount, so it holds for every call.
		if (banks.size() > 0) {
			// getBankCode is called for each test, and equals is called on its result, so a null
			// bank code throws here. A code of "CITIC" fails the first three tests and takes
			// bankLogos[3].
			if (banks.get(position).getBankCode().equals(""))
				holder.logo.setImageResource(bankLogos[0]);
			else if (banks.get(position).getBankCode()
					.equals(""))
				holder.logo.setImageResource(bankLogos[1]);
			else if (banks.get(position).getBankCode()
					.equals(""))
				holder.logo.setImageResource(bankLogos[2]);
			else if (banks.get(position).getBankCode().equals("CITIC"))
				holder.logo.setImageResource(bankLogos[3]);
			else if (banks.get(position).getBankCode()
					.equals(""))
				holder.logo.setImageResource(bankLogos[4]);
			else if (banks.get(position).getBankCode()
					.equals(""))
				holder.logo.setImageResource(bankLogos[5]);
			else if (banks.get(position).getBankCode()
					.equals(""))
				holder.logo.setImageResource(bankLogos[6]);
			else if (banks.get(position).getBankCode().equals(""))
				holder.logo.setImageResource(bankLogos[7]);
			else if (banks.get(position).getBankCode()
					.equals(""))
				holder.logo.setImageResource(bankLogos[8]);
			else if (banks.get(position).getBankCode()
					.equals(""))
				holder.logo.setImageResource(bankLogos[9]);
			else if (banks.get(position).getBankCode()
					.equals(""))
				holder.logo.setImageResource(bankLogos[10]);
			else if (banks.get(position).getBankCode()
					.equals(""))
				holder.logo.setImageResource(bankLogos[11]);
			else if (banks.get(position).getBankCode()
					.equals(""))
				holder.logo.setImageResource(bankLogos[12]);
			else if (banks.get(position).getBankCode()
					.equals(""))
				holder.logo.setImageResource(bankLogos[13]);
			else if (banks.get(position).getBankCode().equals(""))
				holder.logo.setImageResource(bankLogos[14]);

			// The name is set whatever logo branch was taken.
			holder.name.setText(banks.get(position).getBankName());
		}
		return convertView;
	}

	class BankViewHolder {
		private ImageView logo;
		private TextView name;
	}

}
