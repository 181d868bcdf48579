/*
 * Shows CityBean items with a name and a star icon, and lets the user toggle a city's favourite
 * flag by tapping the star. The flag is an int where 1 draws the selected star; a tap flips it on
 * the bean, swaps the icon and writes the new value through DatabaseHelper under the key given to
 * the constructor. Rows are recycled through a tagged ViewHolder.
 */
package com.TelbeVik.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.TelbeVik.BusModuleDrawables;
import com.TelbeVik.ViewIds;
import com.norvalia.BeansLib.CityBean;
import com.norvalia.HelperLib.DatabaseHelper;

import java.util.ArrayList;

public class CityFavouriteAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<CityBean> favourites = new ArrayList<>();
    /**
     * count is fixed at construction from the list's size, so getCount does not track later
     * additions or removals.
     */
    int count, layoutResId, selectedValue = 1, normalValue = 0;
    private DatabaseHelper dbHelper;
    String favouriteKey;

    public CityFavouriteAdapter(Context context, int layoutResourceId, ArrayList<CityBean> favouritesList, String favourite) {
        inflater = LayoutInflater.from(context);
        this.favourites = favouritesList;
        this.count = favouritesList.size();
        this.layoutResId = layoutResourceId;
        this.favouriteKey = favourite;
        // Created once per adapter and shared by every click listener it creates.
        dbHelper = new DatabaseHelper(context);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int i) {
        return favourites.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A ViewHolder keeps references to children views to avoid unnecessary calls
        // to findViewById() on each row.
        final CityBean cBean = favourites.get(position);
        if (view == null) {
            view = inflater.inflate(layoutResId, viewGroup, false);
            holder = new ViewHolder();
            holder.nameText = (TextView) view.findViewById(ViewIds.cityName);
            holder.starImage = (ImageView) view.findViewById(ViewIds.city_image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // clickHolder gives the listener below a handle on this row's star image.
        ViewHolder clickHolder = holder;
        holder.nameText.setText(cBean.getCityName());
        // Only a value equal to 1 shows the selected star; any other value, including 0, shows the
        // normal one.
        if (cBean.getIsFavourite() == selectedValue) {
            holder.starImage.setImageResource(BusModuleDrawables.selected_star);
        } else {
            holder.starImage.setImageResource(BusModuleDrawables.normal_star);
        }
        // A new listener replaces the previous one on each bind, so a recycled star always acts on
        // its current position.
        holder.starImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CityBean item = favourites.get(position);
                // Toggle rule: 0 becomes 1 and anything else becomes 0, e.g. tapping a 1 stores 0
                // and shows the normal star.
                if (item.getIsFavourite() == normalValue) {
                    clickHolder.starImage.setImageResource(BusModuleDrawables.selected_star);
                    item.setIsFavourite(selectedValue);
                    dbHelper.updateCityColumn(favouriteKey,"isFavourite",item.getCityId(), selectedValue);
                } else {
                    clickHolder.starImage.setImageResource(BusModuleDrawables.normal_star);
                    item.setIsFavourite(normalValue);
                    dbHelper.updateCityColumn(favouriteKey,"isFavourite",item.getCityId(), normalValue);
                }
            }
        });
        return view;
    }

    static class ViewHolder {
        TextView nameText;
        ImageView starImage;
    }
}
