/*
 * Lists the user's bonus vouchers. Each row shows the bonus amount, its name, its id, a
 * minimum-investment condition and a validity period. getView recycles rows through a ViewHolder
 * in the view's tag and rewrites each shown text on every call. The condition text comes from the
 * bonus's investment limit string. The period comes from its start and end times through
 * CommonUtils.formatDate.
 */
package com.obsarex.licaiwu.adapter;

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

public class RedPocketAdapter extends BaseAdapter {
    private Context context;
    private List<BonusClass> bonuses;
    private LayoutInflater inflater;

    public RedPocketAdapter(Context context, List<BonusClass> bonuses) {
        this.context = context;
        this.bonuses = bonuses;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return bonuses.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.items_redpocket, null);
            holder.amountText = (TextView) convertView.findViewById(R.id.tv_redpacketnum);
            holder.tipText = (TextView) convertView.findViewById(R.id.tv_redpackettip);
            holder.conditionText = (TextView) convertView.findViewById(R.id.tv_redpacketConditions);
            holder.dateConditionText = (TextView) convertView.findViewById(R.id.tv_redpacketdateConditions);
            holder.background = (LinearLayout) convertView.findViewById(R.id.ll_bg);

            holder.idText = (TextView) convertView.findViewById(R.id.tv_redpacketid);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.amountText.setText(bonuses.get(position).getBonusAmount());
        String limit = bonuses.get(position).getInvestAmountLimited();
        // The limit string comes in two forms. With a dot it is taken to end in two decimals,
        // which are removed by dropping the last three characters, so "100.00" becomes "满100元可用"
        // and "0.00" means no limit. Without a dot it is used as it is, so "50" becomes "满50元可用"
        // and "0" means no limit. The limit must not be null, or contains throws.
        if (limit.contains(".")) {
            if ("0.00".equals(limit)) {
                limit = "投资金额：无限制";
            } else {
                limit = "满" + limit.substring(0, limit.length() - 3) + "元可用";
            }

        } else {
            if ("0".equals(limit)) {
                limit = "无限制";
            } else {
                limit = "满" + limit + "元可用";
            }

        }
        holder.conditionText.setText(limit);
        holder.tipText.setText(bonuses.get(position).getBonusName());
        holder.idText.setText(bonuses.get(position).getId());
        // A null end time shows an unlimited period. Otherwise the start and end are both
        // formatted and joined into a range.
        if (bonuses.get(position).getEndTime() == null) {
            holder.dateConditionText.setText("   有效期：  无限制");
        } else {
            holder.dateConditionText.setText("   有效期：  " + CommonUtils.formatDate(bonuses.get(position).getStartTime()) + " - " + CommonUtils.formatDate(bonuses.get(position).getEndTime()));
        }

        return convertView;
    }

    class ViewHolder {
        private TextView amountText;
        private TextView tipText;
        private TextView conditionText;
        private TextView dateConditionText;
        private LinearLayout background;

        private TextView idText;
    }
}
