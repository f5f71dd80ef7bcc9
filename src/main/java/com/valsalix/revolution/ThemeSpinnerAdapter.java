/*
 * Shows a list of SpinnerOption entries in a spinner by label, in both the closed spinner and its
 * drop-down rows. The adapter keeps its own reference to the list and answers getItem, getCount
 * and the row text from it, so positions always match that list. Drop-down rows also get a
 * background drawable and the colorOnPrimary text colour.
 */
package com.valsalix.revolution;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import java.util.List;

class ThemeSpinnerAdapter extends ArrayAdapter<SpinnerOption> {

    private final List<SpinnerOption> items;
    private final Context context;

    ThemeSpinnerAdapter(Context context, List<SpinnerOption> items) {
        // The base adapter gets the same list and the platform drop-down item layout, whose root
        // is a TextView; both casts below rely on that.
        super(context, android.R.layout.simple_spinner_dropdown_item, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public SpinnerOption getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id stays tied to an item only while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textView = (TextView) view;
        // Replaces the text the base adapter set from the item's toString with the option's label.
        textView.setText(items.get(position).getLabel());
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // Builds the row through super.getView rather than super.getDropDownView, so the drop-down
        // look comes only from the setters below.
        View view = super.getView(position, convertView, parent);
        TextView textView = (TextView) view;
        textView.setText(items.get(position).getLabel());
        textView.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable._spinner_background, null));
        // Reads the shared static resources of activity_home_screen, which must be set before any
        // drop-down row is built.
        textView.setTextColor(activity_home_screen.resources.getColor(R.color.colorOnPrimary, null));
        return view;
    }
}
