/*
 * Lists purchasable items for activity_theme_store and starts a purchase when a row is tapped.
 * setItems posts the new list to the main thread, where entries whose value contains "err:" are
 * dropped before the adapter is notified. Every row shows the same tinted donate icon with the
 * entry's value as its label, and the entry's key is passed to startPurchase. The context must be
 * an activity_theme_store, since clicks cast it to one.
 */
package com.valsalix.revolution;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

class PurchaseListAdapter extends RecyclerView.Adapter<PurchaseListAdapter.PurchaseViewHolder> {
    public static class PurchaseViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout container;
        final ImageButton icon;
        final TextView label;

        PurchaseViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.edit_selector_app_list_view);
            icon = itemView.findViewById(R.id.edit_selector_app_list_icon);
            label = itemView.findViewById(R.id.edit_selector_app_list_text);
        }
    }

    private final Context context;
    private ArrayList<KeyValuePair> items;

    public PurchaseListAdapter(Context context) {
        this.context = context;
    }

    private void onItemClick(int position, View view){
        System.out.println("purchase: " + items.get(position));
        // Rows whose value contains "loading..." ignore taps; any other row starts a purchase with
        // its key.
        if(!items.get(position).value.contains("loading...")){
            ((activity_theme_store) context).startPurchase(items.get(position).getKey());
        }
    }


    /**
     * Replaces the list with a new one that drops every entry whose value contains "err:". An
     * empty input empties the list, notifies and returns at once.
     */
    private void applyItems(ArrayList<KeyValuePair> items) {
        this.items = new ArrayList<>();
        if(!(items.size() > 0)) {
            notifyDataSetChanged();
            return;
        }
        for(KeyValuePair kvp : items) {
            if(!kvp.getValue().contains("err:")){
                this.items.add(kvp);
            }
        }
        // Prints the input list, not the entries that were kept.
        System.out.println(items);
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(ArrayList<KeyValuePair> items) {
        // The list swap and the notify both go through TaskRunner.runOnMainThread instead of
        // running directly on the calling thread.
        TaskRunner.runOnMainThread(() -> PurchaseListAdapter.this.applyItems(items));
    }

    @NonNull
    @Override
    public PurchaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_selector_app_list_item, parent, false);
        return new PurchaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PurchaseViewHolder holder, int i) {
        final int position = holder.getAdapterPosition();
        if (items != null) {
            // The drawable is fetched again on each bind and tinted with colorOnPrimary. A null
            // drawable skips the tint and is still passed to Glide.
            Drawable icon = AppCompatResources.getDrawable(context,R.drawable.icon_donate);
            if(icon != null)icon.setTint(activity_home_screen.resources.getColor(R.color.colorOnPrimary, null));
            Glide.with(context).load(icon).fitCenter().into(holder.icon);

            // The value is both the label text and the "loading..." marker checked on click.
            holder.label.setText(items.get(position).getValue());

            final View.OnClickListener listener = view -> PurchaseListAdapter.this.onItemClick(position, view);
            holder.container.setOnClickListener(listener);
            holder.icon.setOnClickListener(listener);
            holder.label.setOnClickListener(listener);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty until the first posted applyItems runs.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }
}
