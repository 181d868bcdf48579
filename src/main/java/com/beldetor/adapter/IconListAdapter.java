/*
 * Lists menu entries, each with a title and an icon whose drawable is looked up by name when the
 * row is bound. Rows are recycled through an IconHolder stored as the view's tag.
 */
package com.beldetor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetor.Beans.MenuItem2;
import com.beldetor.R;

import java.util.ArrayList;

public class IconListAdapter extends ArrayAdapter<MenuItem2> {

    ArrayList<MenuItem2> items = null;
    /**
     * Only holds the item of the latest getView call and carries nothing between calls.
     */
    MenuItem2 currentItem;
    int layoutResId;
    /**
     * Like currentItem, reassigned on every getView call; each row keeps its own holder in its
     * tag.
     */
    IconHolder holder = null;
    private Activity activity;

    public IconListAdapter(Activity activity, int resource,
                           ArrayList<MenuItem2> objects) {
        super(activity, resource, objects);
        this.layoutResId = resource;
        this.activity = activity;
        items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            holder = new IconHolder();
            holder.titleText = (TextView) row.findViewById(R.id.txtTitle);
            holder.iconImage = (ImageView) row.findViewById(R.id.imgIcon);
            row.setTag(holder);
        } else {
            holder = (IconHolder) row.getTag();
        }
        currentItem = items.get(position);
        holder.titleText.setText(currentItem.getTitle());

        // Resolves the icon name to a drawable id in this app's package, so "ic_home" gives the id
        // of R.drawable.ic_home. getIdentifier returns 0 when no drawable has that name.
        int iconId = activity.getResources().getIdentifier(currentItem.getIconName(), "drawable", activity.getPackageName());
        holder.iconImage.setImageResource(iconId);

        return row;
    }

    static class IconHolder {
        ImageView iconImage;
        TextView titleText;

    }

}
