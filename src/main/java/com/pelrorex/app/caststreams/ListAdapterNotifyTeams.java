/*
 * Renders each team name as a row with an icon drawable looked up by name, and a check mark that
 * shows whether that name is a key in the NOTI JSON stored in UserDB. NOTI is read and parsed
 * again for every row, so rows reflect the latest stored choices whenever they are drawn. Views
 * are recycled through a ViewHolder saved as the row tag.
 */
package com.pelrorex.app.caststreams;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class ListAdapterNotifyTeams extends ArrayAdapter<String> {

    static class ViewHolder {
        public TextView text;
        public ImageView img;
        public ImageView checkImg;
    }

    private final Context context;
    private String[] values;

    public ListAdapterNotifyTeams(Context context, String[] values) {
        super(context, R.layout.notify_teams_layout, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ViewHolder pattern
        String val =    values[position];
        UserDB userHelper = new UserDB(this.context);


        // If NOTI does not parse as a JSON object, notiObj stays null and the row is drawn
        // unchecked.
        String noti = userHelper.getQuery("NOTI");
        JSONObject notiObj = null;
        try {
            notiObj = new JSONObject(noti);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ViewHolder holder;

        View rowView = convertView;
        if(rowView == null)  {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.notify_teams_layout, parent, false);

            holder = new ViewHolder();

            holder.text =   (TextView)  rowView.findViewById(R.id.list_item_name);
            holder.img =    (ImageView) rowView.findViewById(R.id.notify_team_icon);
            holder.checkImg =   (ImageView) rowView.findViewById(R.id.chkbx);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // The icon resource name is the label with all whitespace removed, then lowercased, so a
        // label "New Team" looks up a drawable named newteam.
        String resName = val.replaceAll("\\s+","").toLowerCase();
        int resUncheck   = context.getResources().getIdentifier("unchecked", "drawable", context.getPackageName());
        int resCheck   = context.getResources().getIdentifier("checked", "drawable", context.getPackageName());
        int resourceID = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());


        holder.text.setText(val);
        holder.img.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        holder.img.setImageResource(resourceID);

        Log.w("val", noti);

        // Only the key's presence counts; the value stored under it is ignored here.
        if(notiObj!=null && notiObj.has(val)) {
            holder.checkImg.setImageResource(resCheck);
        } else {
            holder.checkImg.setImageResource(resUncheck);
        }

        return rowView;
    }

}
