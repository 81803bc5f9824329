/*
 * Builds the product list rows. Each row shows a product's name, id, term and remaining amount, an
 * annual rate styled in two sizes, an optional extra-interest badge, and an action button whose
 * label and background follow the product's status. getView recycles rows through a ViewHolder in
 * the view's tag and rewrites the fields it uses. It sets the button's tag to the current position
 * on every call, so the click listener opens the product the row now shows. setProducts swaps in a
 * new list and refreshes the widget. A button click starts CommonProductDetailActivity.
 */
package com.obsarex.licaiwu.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.product.CommonProductDetailActivity;
import com.obsarex.licaiwu.model.Product;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.FormatUtil;

import java.util.List;

public class ProductAdapter extends BaseAdapter {
    private int lastPosition;
    String borrowType = "";
    private Context context;
    private List<Product> products;
    private LayoutInflater inflater;

    /**
     * The context must be an Activity, because the click handler casts it to Activity to set the
     * transition animation.
     */
    public ProductAdapter(Context context, List<Product> products, String borrowType) {
        this.context = context;
        this.products = products;
        this.borrowType = borrowType;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the backing list and calls notifyDataSetChanged so the widget asks for the count
     * and the rows again.
     */
    public void setProducts(List<Product> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return products.size();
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
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_product, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.activity_title);
            holder.idText = (TextView) convertView.findViewById(R.id.activity_id);
            holder.rateText = (TextView) convertView.findViewById(R.id.activity_interest_rate);
            holder.timeText = (TextView) convertView.findViewById(R.id.activity_interest_time);
            holder.amountText = (TextView) convertView.findViewById(R.id.activity_interest_allmoney);
            holder.actionButton = (Button) convertView.findViewById(R.id.activity_Btn);
            holder.addInterestText = (TextView) convertView.findViewById(R.id.add_interest);

            holder.actionButton.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleText.setText(products.get(position).getBorrowName());
        holder.idText.setText(products.get(position).getBorrowId());
        holder.timeText.setText(products.get(position).getBorrowTimeLimit());
        // Set again on every bind, because a recycled button otherwise keeps the position of the
        // row it was first inflated for and the click would open that other product.
        holder.actionButton.setTag(position);

        Double percentage;
        // getTenderProgressRate must parse as a double, or Double.valueOf throws
        // NumberFormatException.
        percentage = Double.valueOf(products.get(position).getTenderProgressRate());

        String rate = "";
        // A year rate that is present, non-empty and non-zero counts as added interest. The badge
        // shows it with two decimals, and the large rate shows the annual rate minus it. For
        // example, an annual rate of "12.5" and a year rate of "2" give the badge "+2.00%" and a
        // base of 10.5, which goes to FormatUtil.formatRate. Otherwise the badge is hidden and the
        // annual rate is formatted as it stands.
        if (products.get(position).getYearRate() != null && !products.get(position).getYearRate().equals("")
                && Double.parseDouble(products.get(position).getYearRate()) != 0.0) {
            holder.addInterestText.setVisibility(View.VISIBLE);
            holder.addInterestText.setText("+" + String.format("%.2f", Double.parseDouble(products.get(position).getYearRate())) + "%");
            double baseRate = Double.parseDouble(products.get(position).getAnnualInterestRate()) - Double.parseDouble(products.get(position).getYearRate());
            rate = FormatUtil.formatRate(baseRate + "");
        } else {
            holder.addInterestText.setVisibility(View.GONE);
            rate = FormatUtil.formatRate(products.get(position).getAnnualInterestRate());
        }
        // All characters but the last two get the large style and the last two get the small
        // style. rate must be at least two characters long, or setSpan throws.
        int rateLength = rate.length();
        SpannableString str = new SpannableString(rate);
        TextAppearanceSpan textSpan = new TextAppearanceSpan(context, R.style.style_big_text);
        str.setSpan(textSpan, 0, rateLength - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextAppearanceSpan textSpan1 = new TextAppearanceSpan(context, R.style.style_big_text_small);
        str.setSpan(textSpan1, rateLength - 2, rateLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.rateText.setText(str, TextView.BufferType.SPANNABLE);

        holder.amountText.setText(products.get(position).getRemainingAmount());
        // A default background is set first, and status 2 replaces it below.
        holder.actionButton.setBackground(context.getResources().getDrawable(R.drawable.bg_solid_nor));
        int borrowStatus = products.get(position).getBorrowStatus();
        // Status 2 is open for sale. The button shows "立即抢购" once CommonUtils.isLessThan accepts
        // the publish time against getDateTime, and "即将开始" before that. 4, 5 and 6 map to sold
        // out, repaying and ended.
        if (borrowStatus == 2) {
            if (CommonUtils.isLessThan(products.get(position).getPublish_datetime(), products.get(position).getDateTime())) {
                holder.actionButton.setBackground(context.getResources().getDrawable(R.drawable.btn_bg));
                holder.actionButton.setText("立即抢购");
            } else {
                holder.actionButton.setBackground(context.getResources().getDrawable(R.drawable.bg_solid_delay));
                holder.actionButton.setText("即将开始");
            }
        } else {
            holder.actionButton.setBackground(context.getResources().getDrawable(R.drawable.bg_solid_nor));
            if (borrowStatus == 4) {
                holder.actionButton.setText("已售罄");
            } else if (borrowStatus == 5) {
                holder.actionButton.setText("还款中");
            } else if (borrowStatus == 6) {
                holder.actionButton.setText("已结束");
            }
        }

        lastPosition = position;

        // A new listener is attached on every bind. It reads the position from the button's tag
        // when clicked instead of capturing position, then passes the product's name, id and bid
        // kind to the detail screen.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getView stores this Integer tag for the current bind.
                int clickedPosition = (Integer) v.getTag();
                Intent intent = new Intent();
                intent.putExtra("title", products.get(clickedPosition).getBorrowName());
                intent.putExtra("proId", products.get(clickedPosition).getBorrowId());
                intent.putExtra("borrowType", products.get(clickedPosition).getBid_kind());
                intent.setClass(context, CommonProductDetailActivity.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView titleText;
        private TextView idText;
        private TextView rateText;
        private TextView timeText;
        private TextView amountText;
        private Button actionButton;
        private TextView addInterestText;
    }
}
