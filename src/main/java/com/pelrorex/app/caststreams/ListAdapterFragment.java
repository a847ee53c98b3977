/*
 * Adapts five parallel per-row arrays into list rows, each with a title plus a formatted time, a
 * description, and the home and away short names. Row i uses values[i], dvalues[i], time[i],
 * home[i] and away[i], so every array must be at least as long as values, which alone sets the row
 * count. update swaps all the arrays at once and asks the list to redraw. Rows are recycled
 * through a ViewHolder kept in each row's tag.
 */
package com.pelrorex.app.caststreams;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ListAdapterFragment extends ArrayAdapter<String> {

    /**
     * Holds a row's four text views so a recycled row skips the findViewById lookups; it is made
     * once per inflated row and stored as that row's tag.
     */
    static class ViewHolder {
        public TextView text;
        public TextView desc_text;
        public TextView home;
        public TextView away;
    }

    private Context context;
    private String[] values;
    private String[] dvalues;
    private String[] time;
    private JSONObject[] home;
    private JSONObject[] away;

    public ListAdapterFragment(Context context, String[] values, String[] dvalues, JSONObject[] home, JSONObject[] away, String[] timeArr) {
        super(context, R.layout.frgment_list_item, values);
        this.context = context;
        this.values = values;
        this.dvalues = dvalues;
        this.time = timeArr;
        this.home = home;
        this.away = away;
    }

    /**
     * Replaces every array together and then calls notifyDataSetChanged; they must be swapped as a
     * set because getView indexes all of them with the same position.
     */
    public void update(Context context, String[] values, String[] dvalues, JSONObject[] home, JSONObject[] away, String[] timeArr) {
        this.context = context;
        this.values = values;
        this.dvalues = dvalues;
        this.time = timeArr;
        this.home = home;
        this.away = away;
        notifyDataSetChanged();
    }

    /**
     * Counts from the values field, not the list handed to the super constructor, so the count
     * follows arrays swapped in by update.
     */
    @Override
    public int getCount() {
        Log.w("NUM",String.valueOf(values.length));
        return values.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ViewHolder pattern
        Log.w("Pos",String.valueOf(position));
        String val =    values[position];
        String desc =   dvalues[position];
        String timeText  =   time[position];
        // Parses the raw time text and renders it as a 12-hour clock with an AM/PM marker in the
        // device's zone; for example, an instant at 18:05 local time shows as 06:05 PM.
        Date date = new Date(timeText);
        SimpleDateFormat df = new SimpleDateFormat("hh:mm aa");
        df.setTimeZone(TimeZone.getDefault());
        String fDate = df.format(date);

        JSONObject hme = home[position];
        JSONObject awy = away[position];


        ViewHolder holder;

        View rowView = convertView;
        if(rowView == null)  {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.frgment_list_item, parent, false);

            holder = new ViewHolder();

            holder.text =   (TextView) rowView.findViewById(R.id.list_item_name);
            holder.desc_text =  (TextView) rowView.findViewById(R.id.list_item_desc);
            holder.home =   (TextView) rowView.findViewById(R.id.home_st);
            holder.away =   (TextView) rowView.findViewById(R.id.away_st);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        holder.text.setText(val+" "+fDate);
        holder.desc_text.setText(desc);

        try {
            // Setting an empty string, rather than skipping the call, clears text left over from a
            // recycled row when a side is null.
            if(hme!=null) {
                holder.home.setText(hme.getString("shortName"));
            } else {
                holder.home.setText("");
            }

            if(awy!=null) {
                holder.away.setText(awy.getString("shortName"));
            } else {
                holder.away.setText("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return rowView;
    }
}
