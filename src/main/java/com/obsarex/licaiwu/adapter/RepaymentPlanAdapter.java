/*
 * Shows an investor's repayment schedule, one row per plan, with the borrow title, the due date,
 * the expected amount and a collection status. getView recycles rows through a ViewHolder stored
 * in the view's tag and rebinds the text on each call. The numeric repayment status string maps to
 * a pending or a received label, each with its own colour. getItem and getItemId return the plan
 * and its position.
 */
package com.obsarex.licaiwu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.model.RepaymentPlanBean;
import com.obsarex.licaiwu.util.CommonUtils;

import java.util.List;

public class RepaymentPlanAdapter extends BaseAdapter {
    private static String TAG = RepaymentPlanAdapter.class
            .getSimpleName();
    private Context context;
    private List<RepaymentPlanBean> plans;
    private LayoutInflater inflater;

    public RepaymentPlanAdapter(Context context, List<RepaymentPlanBean> plans) {
        this.context = context;
        this.plans = plans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return plans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean itself, so an item click can read its fields back.
        return plans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Only a newly inflated row looks up its four text views. The holder then stays in the
            // tag for reuse.
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.items_repayment_plan, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.items_repayment_plan_tv1);
            holder.dateText = (TextView) convertView.findViewById(R.id.items_repayment_plan_tv2);
            holder.amountText = (TextView) convertView.findViewById(R.id.items_repayment_plan_tv3);
            holder.statusText = (TextView) convertView.findViewById(R.id.items_repayment_plan_tv4);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleText.setText(plans.get(position).getBorrow_title());
        // The date is formatted only when present; a null date shows none, so a reused row keeps no
        // earlier row's date.
        if (plans.get(position).getPrepare_datetime() != null) {
            holder.dateText.setText(CommonUtils.formatDate(plans.get(position).getPrepare_datetime()));
        } else {
            holder.dateText.setText("");
        }
        // The amount is shown as the bean returns it, with no formatting.
        holder.amountText.setText(plans.get(position).getPrepare_amount());
        // The status string must parse as an int, or Integer.valueOf throws NumberFormatException.
        // Codes 1, 2 and 6 show 待收 in the pwd_reset_font colour, and 7 and 8 show 已收 in
        // green_plan. Any other code shows 无 and sets no colour. For example, status "7" gives a
        // green 已收.
        switch (Integer.valueOf(plans.get(position).getRepayment_status())) {
            case 1:
                holder.statusText.setText("待收");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.pwd_reset_font));
                break;
            case 2:
                holder.statusText.setText("待收");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.pwd_reset_font));
                break;
            case 6:
                holder.statusText.setText("待收");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.pwd_reset_font));
                break;
            case 7:
                holder.statusText.setText("已收");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.green_plan));
                break;
            case 8:
                holder.statusText.setText("已收");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.green_plan));
                break;
            default:
                holder.statusText.setText("无");
                break;
        }


        return convertView;
    }

    class ViewHolder {
        private TextView titleText;
        private TextView dateText;
        private TextView amountText;
        private TextView statusText;
    }
}
