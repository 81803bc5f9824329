/*
 * Lists message entries, each row showing a message text. A second code text is shown only on the
 * row at position 1. Rows are recycled through a ViewHolder kept in the view's tag. The code
 * view's visibility is reset on every call, so a recycled row never carries the code over. The
 * context is used only to obtain the LayoutInflater.
 */
package com.obsarex.licaiwu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.model.SMScode;

import java.util.List;

public class SmsCodeAdapter extends BaseAdapter {
    private List<SMScode> messages;
    private LayoutInflater inflater;

    public SmsCodeAdapter(Context context, List<SMScode> messages) {
        this.messages = messages;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.account_list_item_text_right, null);
            holder.msgText = (TextView) convertView.findViewById(R.id.account_list_text_left);
            holder.codeText = (TextView) convertView.findViewById(R.id.invited_code_textview);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.msgText.setText(messages.get(position).getMsg());
        // Position 1 is the only row with a visible code. Any exception thrown while reading or
        // setting the code is caught, so the row still renders with its message.
        if (position == 1) {
            holder.codeText.setVisibility(View.VISIBLE);
            try {
                holder.codeText.setText(messages.get(position).getCode());
            } catch (Exception e) {
            }
        } else {
            holder.codeText.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        private TextView msgText;
        private TextView codeText;
    }

}
