/*
 * Lists icon packs as rows of icon plus title in a RecyclerView, and a tap on a row hands a
 * resolver for that pack to the home screen activity. Lists arrive through setItems, which stores
 * the reference but does not notify RecyclerView, so the caller must trigger the refresh. Until a
 * list is set, the adapter reports zero rows and binds nothing.
 */
package com.valsalix.revolution;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

public class EditIconAdapter extends RecyclerView.Adapter<EditIconAdapter.IconViewHolder> {

    /**
     * Must be an activity_home_screen, because a click casts it to that type to deliver the
     * selected pack.
     */
    private final Context context;
    private List<IconEntry> items;

    public static class IconViewHolder extends RecyclerView.ViewHolder {
        final ImageButton iconButton;
        final TextView titleText;
        final LinearLayout rootLayout;

        IconViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.edit_selector_icon_list_view);
            iconButton = view.findViewById(R.id.edit_selector_icon_list_icon);
            titleText = view.findViewById(R.id.edit_selector_icon_list_text);
        }
    }

    public EditIconAdapter(Context c) {
        this.context = c;
    }

    public void setItems(List<IconEntry> items) {
        this.items = items;
    }

    /**
     * Builds the pack key from the entry's title and value joined by a colon. For example, title
     * "Pack" and value "com.x" give "Pack:com.x", which goes into a new IconPackResolver for the
     * activity.
     */
    private void launchItem(int index, View view) {
        ((activity_home_screen) context).onIconPackSelected(
                new IconPackResolver(context,
                        items.get(index).getTitle() + ":" +
                                items.get(index).getValue()));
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
    public EditIconAdapter.IconViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.edit_selector_icon_list_item, parent, false);

        return new IconViewHolder(view);
    }

    @Override
    public void onBindViewHolder(IconViewHolder holder, int position) {
        final int index = holder.getAdapterPosition();
        if (items != null) {
            Glide.with(context)
                    .load(items.get(position).getIcon()).fitCenter().into(holder.iconButton);
            // Only the text before the first colon is shown, so "Pack:extra" shows "Pack". Element
            // 0 always exists, so a title without a colon is shown whole.
            holder.titleText.setText(items.get(index).getTitle().split(":", -1)[0]);
            // One listener goes on the row, the button and the text, so a tap on any of them
            // selects the same entry.
            View.OnClickListener listener = (view) -> {
                this.launchItem(position, view);
            };
            holder.rootLayout.setOnClickListener(listener);
            holder.iconButton.setOnClickListener(listener);
            holder.titleText.setOnClickListener(listener);
        }
    }
}
