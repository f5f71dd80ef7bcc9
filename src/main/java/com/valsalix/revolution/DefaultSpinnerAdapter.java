/*
 * Shows a string array in a Spinner through the platform dropdown item layout. Only the open
 * dropdown rows get the spinner background drawable and colorOnPrimary text, both read from
 * activity_home_screen.resources, which therefore must be set before the list opens.
 */
package com.valsalix.revolution;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

class DefaultSpinnerAdapter extends ArrayAdapter<String> {
    private final String[] items;

    DefaultSpinnerAdapter(Context context, String[] items) {
        super(context, android.R.layout.simple_spinner_dropdown_item, items);
        this.items = items;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Calls super.getView rather than getDropDownView, so dropdown rows are inflated from the
        // simple_spinner_dropdown_item layout. The TextView cast relies on that layout's root
        // being a TextView.
        TextView view = (TextView)super.getView(position, convertView, parent);
        view.setText(items[position]);
        view.setBackground(ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable._spinner_background,null));
        view.setTextColor(activity_home_screen.resources.getColor(R.color.colorOnPrimary, null));
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView)super.getView(position, convertView, parent);
        view.setText(items[position]);
        return view;
    }

    @Override
    public String getItem(int position) {
        // A position one past the end returns "Default" instead of throwing, for example position
        // 3 with three items. getCount never reports that position.
        if (items.length == position) {
            return "Default";
        }
        else {
            return items[position];
        }
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
