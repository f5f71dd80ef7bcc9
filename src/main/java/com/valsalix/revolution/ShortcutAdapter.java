/*
 * Shows app shortcuts as rows of icon and label in a RecyclerView. Tapping a row launches that
 * shortcut through the home screen activity, using its package name, shortcut id and user. New
 * lists arrive through setShortcuts, which posts the swap and the full refresh to the main thread.
 * Until a list arrives, the adapter reports zero rows.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

public class ShortcutAdapter extends RecyclerView.Adapter<ShortcutAdapter.ShortcutViewHolder> {

    /**
     * Must be an activity_home_screen, because a click casts it to that type to reach
     * startShortcut.
     */
    private final Context context;
    private List<ShortcutItem> items;

    public static class ShortcutViewHolder extends RecyclerView.ViewHolder {
        final ImageButton iconView;
        final TextView labelView;
        final LinearLayout rootLayout;

        ShortcutViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.shorcut_item_view);
            iconView = view.findViewById(R.id.shortcut_item_icon);
            labelView = view.findViewById(R.id.shortcut_item_text);
        }
    }

    public ShortcutAdapter(Context c) {
        this.context = c;
    }

    /**
     * Reads the entry from the list held when the row is tapped, using the index captured at bind
     * time.
     */
    private void onItemClicked(int index, View view) {
        ((activity_home_screen) context).startShortcut(
                items.get(index).getPackageName(),
                items.get(index).getShortcutId(),
                items.get(index).getUser()
        );
    }

    /**
     * Replaces the whole list and redraws every row, and is called only from setShortcuts.
     */
    private void applyItems(List<ShortcutItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public ShortcutAdapter.ShortcutViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shortcut_item, parent, false);

        return new ShortcutAdapter.ShortcutViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShortcutViewHolder holder, int pos) {
        // The holder's adapter position picks both the data shown and the entry the click
        // launches.
        final int index = holder.getAdapterPosition();
        if (items != null) {
            Drawable drawable = items.get(index).getIcon();

            // Glide loads the drawable into the button, scaling it with fitCenter so its aspect
            // ratio is kept.
            Glide.with(context)
                    .load(drawable).fitCenter().into(holder.iconView);

            holder.labelView.setText(items.get(index).getLabel());

            // The row, the icon and the label all get this listener, so a tap on any of them
            // launches the same shortcut.
            View.OnClickListener listener = (view) -> {
                this.onItemClicked(index, view);
            };

            holder.rootLayout.setOnClickListener(listener);
            holder.iconView.setOnClickListener(listener);
            holder.labelView.setOnClickListener(listener);
        }
    }

    /**
     * Can be called off the main thread. The swap and the full refresh are handed to
     * TaskRunner.runOnMainThread together, because RecyclerView expects adapter changes on the
     * main thread.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setShortcuts(List<ShortcutItem> newItems) {

        // The adapter stores the caller's list reference as is, without copying it.
        TaskRunner.runOnMainThread(() -> {
            applyItems(newItems);
        });
    }
}
