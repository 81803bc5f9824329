/*
 * Renders IconText items as rows of the item_product_date layout, each a title and a status text
 * under a divider line. Rows are inflated only when nothing is offered for recycling. Their child
 * views are kept in a ViewHolder set as the view's tag, and each call rebinds the text and the
 * divider's visibility. The list passed to the constructor is held directly and sets getCount.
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
import com.obsarex.licaiwu.model.IconText;

import java.util.List;

public class ProductDateAdapter extends BaseAdapter {
    private Context context;
    private List<IconText> items;
    private LayoutInflater inflater;

    public ProductDateAdapter(Context context, List<IconText> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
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
        // New rows are inflated and have their views looked up once. Recycled rows return the
        // holder stored by setTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_product_date, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.account_list_text);
            holder.statusText = (TextView) convertView.findViewById(R.id.status_tv);
            holder.topLine = (LinearLayout) convertView.findViewById(R.id.topline);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the first row hides its divider line. Other rows show it again, so a view recycled
        // from position 0 gets its line back.
        if (position == 0) {
            holder.topLine.setVisibility(View.GONE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
        }

        // Both texts are reset on every call because a recycled view still carries the earlier
        // item's values.
        holder.titleText.setText(items.get(position).getTitle());
        holder.statusText.setText(items.get(position).getStatus());

        return convertView;
    }

    class ViewHolder {
        private TextView titleText;
        private TextView statusText;
        private LinearLayout topLine;
    }

}
