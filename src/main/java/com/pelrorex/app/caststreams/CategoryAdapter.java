/*
 * Adapter for the team grid: each cell shows a label and an icon whose drawable is found from the
 * label text itself. Views are recycled through a ViewHolder stored in each cell's tag, so
 * inflation and view lookups happen only for new cells.
 */
package com.pelrorex.app.caststreams;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class CategoryAdapter extends ArrayAdapter<String> {
    private final Context context;
    private String[] values;

    public CategoryAdapter(Context context, String[] values) {
        // getView inflates its own cell layout, so the layout passed here is not the one grid
        // cells use.
        super(context, R.layout.fragment_gridview, values);
        this.context = context;
        this.values = values;
    }

    /**
     * Holds a cell's text and image views in the view tag, so binding a recycled view skips
     * findViewById.
     */
    static class ViewHolder {
        public ImageView img;
        public TextView text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String val = values[position];
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.activity_teams, parent, false);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.text = (TextView) rowView.findViewById(R.id.list_item_name);
            viewHolder.img = (ImageView) rowView.findViewById(R.id.category_icon);
            rowView.setTag(viewHolder);
        }

        // fill data
        String resName = val.replaceAll("\\s+","");
        // After whitespace removal, the name is lowercased: "New York" becomes "newyork" and
        // "Recent" becomes "recent".
        resName = resName.toLowerCase();

        // getIdentifier returns 0 when no drawable has that name.
        int resourceID = this.context.getResources().getIdentifier(resName, "drawable", this.context.getPackageName());
        ViewHolder holder = (ViewHolder) rowView.getTag();
        holder.text.setText(val);
        holder.img.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        Picasso.with(this.context).load(resourceID).into(holder.img);
        return rowView;
    }
}
