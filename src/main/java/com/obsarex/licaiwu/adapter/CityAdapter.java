/*
 * Feeds a list widget one row per City, showing each city's title and id in two TextViews of the
 * layout whose id the caller passes in. getCount follows the size of the list the caller supplies,
 * so that list must be filled before the widget asks for rows.
 */
package com.obsarex.licaiwu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.util.db.City;

import java.util.List;

public class CityAdapter extends BaseAdapter {
    ViewHolder holder;
    String label;
    Context context;
    List<City> cities;
    int layoutId;
    LayoutInflater inflater;

    public CityAdapter(Context context, List<City> items, int layoutId) {
        this.context = context;
        this.cities = items;
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return cities.size();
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
        View view;
        view = inflater.inflate(layoutId, null);
        holder = new ViewHolder();
        holder.cityNameText = (TextView) view.findViewById(R.id.cityName);
        holder.cityNameText.setText(cities.get(position).title);
        holder.cityIdText = (TextView) view.findViewById(R.id.cityId);
        holder.cityIdText.setText(cities.get(position).id);
        return view;
    }

    class ViewHolder {
        TextView cityNameText;
        TextView cityIdText;
        TextView extraText;
    }

}
