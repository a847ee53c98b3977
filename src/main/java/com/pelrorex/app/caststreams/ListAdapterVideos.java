/*
 * Shows video rows from two parallel arrays: the title comes from values and a date string from
 * dvalues. The date string is shown as is and is also split by fixed character positions into a
 * day label and a month label.
 */
package com.pelrorex.app.caststreams;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class ListAdapterVideos extends ArrayAdapter<String> {

    static class ViewHolder {
        public TextView text;
        public TextView desc;
        public TextView date;
        public TextView month;
    }

    private final Context context;
    private String[] values;
    private String[] dvalues;

    public ListAdapterVideos(Context context, String[] values, String[] dvalues) {
        super(context, R.layout.videos_layout, values);
        this.context = context;
        this.values = values;
        this.dvalues = dvalues;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ViewHolder pattern
        String month[] = {"","Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
        String val =    values[position];
        String date =   dvalues[position];

        ViewHolder holder;


        View rowView = convertView;
        if(rowView == null)  {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.videos_layout, parent, false);

            holder = new ViewHolder();

            holder.text =   (TextView) rowView.findViewById(R.id.list_item_name);
            holder.desc =   (TextView) rowView.findViewById(R.id.list_item_desc);
            holder.date =   (TextView) rowView.findViewById(R.id.vid_date);
            holder.month =  (TextView) rowView.findViewById(R.id.vid_mnth);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        holder.text.setText(val);
        holder.desc.setText(date);
        // Assumes a year-month-day layout with separators, as in YYYY-MM-DD. Characters 8-9 give
        // the day and characters 5-6 the month, so a month part of 03 selects month[3], which is
        // Mar.
        holder.date.setText(date.substring(8,10));
        holder.month.setText(month[Integer.parseInt(date.substring(5,7))]);

        return rowView;
    }
}
