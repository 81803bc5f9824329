/*
 * Lists account payment records, each row showing a title, a formatted timestamp and a signed
 * amount in yuan. getView recycles rows through a ViewHolder in the view's tag. It rebinds every
 * field on each call, including the amount's colour, so a reused row shows nothing of its previous
 * record. The four data getters of PaymentsRecordsBean map to the title, the time, the direction
 * and the amount.
 */
package com.obsarex.licaiwu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.model.PaymentsRecordsBean;
import com.obsarex.licaiwu.util.CommonUtils;

import java.util.List;

public class PaymentsRecordsAdapter extends BaseAdapter {
    private static String TAG = PaymentsRecordsAdapter.class
            .getSimpleName();
    private Context context;
    private List<PaymentsRecordsBean> records;
    private LayoutInflater inflater;

    public PaymentsRecordsAdapter(Context context, List<PaymentsRecordsBean> records) {
        this.context = context;
        this.records = records;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.items_payments_records, null);
            // The ids are not in display order: the amount comes from tv3 and the date from tv2.
            holder.titleText = (TextView) convertView.findViewById(R.id.itmes_records_tv1);
            holder.amountText = (TextView) convertView.findViewById(R.id.itmes_records_tv3);
            holder.dateText = (TextView) convertView.findViewById(R.id.itmes_records_tv2);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleText.setText(records.get(position).getData0());
        holder.dateText.setText(CommonUtils.formatTimestamp(records.get(position).getData1()));
        // getData2 marks the direction. Exactly "-" gives a black amount with a minus sign, and
        // any other value gives a coral amount with a plus sign. For example, data2 "-" and data3
        // "200" show "-200" followed by the yuan string. getData2 must not be null, or equals
        // throws.
        if (records.get(position).getData2().equals("-")) {
            holder.amountText.setText("-" + records.get(position).getData3() + context.getString(R.string.yuan));
            holder.amountText.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            holder.amountText.setText("+" + records.get(position).getData3() + context.getString(R.string.yuan));
            holder.amountText.setTextColor(context.getResources().getColor(R.color.coral));
        }

        return convertView;
    }

    class ViewHolder {
        private TextView titleText;
        private TextView amountText;
        private TextView dateText;
    }
}
