/*
 * Shows invitation records as rows of four texts: the invited user's account, the time they were
 * added, their tender amount and the invite reward. Rows are recycled through a ViewHolder held in
 * each view's tag, so only the text is rebound when a row is reused. getItem and getItemId return
 * the record and its position, so a click handler can read the bean back.
 */
package com.obsarex.licaiwu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.model.InvitationRecordsBean;
import com.obsarex.licaiwu.util.CommonUtils;

import java.util.List;

public class InvitationRecordsAdapter extends BaseAdapter {
    private static String TAG = InvitationRecordsAdapter.class
            .getSimpleName();
    private Context context;
    private List<InvitationRecordsBean> records;
    private LayoutInflater inflater;

    public InvitationRecordsAdapter(Context context, List<InvitationRecordsBean> records) {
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
        // Only a new row is inflated and has its views looked up. A reused row gives back the
        // holder set as its tag here.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.items_invitation_records, null);
            holder.accountText = (TextView) convertView.findViewById(R.id.items_invitation_records_tv1);
            holder.addTimeText = (TextView) convertView.findViewById(R.id.items_invitation_records_tv2);
            holder.tenderMoneyText = (TextView) convertView.findViewById(R.id.items_invitation_records_tv3);
            holder.inviteMoneyText = (TextView) convertView.findViewById(R.id.items_invitation_records_tv4);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.accountText.setText(records.get(position).getUser_account());
        // The raw add time passes through CommonUtils.formatDate before it is shown. Both money
        // fields are shown as the bean returns them.
        holder.addTimeText.setText(CommonUtils.formatDate(records.get(position).getAdd_time()));
        holder.tenderMoneyText.setText(records.get(position).getTender_money());
        holder.inviteMoneyText.setText(records.get(position).getInvite_money());


        return convertView;
    }

    class ViewHolder {
        private TextView accountText;
        private TextView addTimeText;
        private TextView tenderMoneyText;
        private TextView inviteMoneyText;
    }
}
