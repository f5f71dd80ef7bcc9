/*
 * Lists the available fonts in a RecyclerView, each row drawn in its own typeface, and saves the
 * tapped font as the current one. The list stays null, and the adapter empty, until updateFonts
 * hands one over on the main thread. A tap stores the font's string form, then after a short delay
 * closes the drawer menus and refreshes the home icon grid.
 */
package com.valsalix.revolution;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

    private final Context context;
    /**
     * Null until the first updateFonts call; getItemCount and onBindViewHolder both treat null as
     * an empty list.
     */
    private List<FontItem> fonts;

    public FontAdapter(Context context) {
        this.context = context;
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.font_picker_recyclerview_item, parent, false);
        return new FontViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        if (fonts != null) {

            // The typeface is loaded from the assets' fonts folder on every bind, and the same
            // face is applied to both the large and the small text.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + fonts.get(position).getFileName());
            holder.largeText.setText(fonts.get(holder.getAdapterPosition()).getName());
            holder.largeText.setTypeface(tf);

            holder.smallText.setTypeface(tf);

            // The listener keeps the position from this bind and is set on the row and on both
            // texts, so a tap anywhere in the row picks the font.
            View.OnClickListener listener = v -> onFontClicked(position, v);

            holder.itemLayout.setOnClickListener(listener);
            holder.largeText.setOnClickListener(listener);
            holder.smallText.setOnClickListener(listener);

        }
    }

    private void onFontClicked(int position, View v) {
        saveFont(fonts.get(position));
    }

    @Override
    public int getItemCount() {
        return fonts != null ? fonts.size() : 0;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateFonts(List<FontItem> fonts) {
        // setFonts is posted to the main thread, so callers may pass a list from a background
        // thread while notifyDataSetChanged still runs on the UI thread.
        TaskRunner.runOnMainThread(() -> setFonts(fonts));
    }

    /**
     * Closes the menus with false, then notifies the home icon grid adapter that its data changed.
     */
    private void refreshAfterFontChange() {
        if (((activity_home_screen) context).drawerController != null) {
            ((activity_home_screen) context).drawerController.closeMenus(false);
        }
        ((activity_home_screen) context).iconGridAdapter.notifyDataSetChanged();
    }

    private void setFonts(List<FontItem> fonts) {
        this.fonts = fonts;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void saveFont(FontItem font) {
        AppSettings.saveSetting(activity_home_screen.getAppPreferences(context), "currentFont", font.toString());
        // The refresh runs 200 ms later on the main handler.
        activity_home_screen.mainHandler.postDelayed(this::refreshAfterFontChange, 200);
    }

    public static class FontViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout itemLayout;
        final TextView largeText;
        final TextView smallText;

        FontViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.font_picker_recyclerview_item_layout);
            largeText = itemView.findViewById(R.id.font_picker_recyclerview_item_text_large);
            smallText = itemView.findViewById(R.id.font_picker_recyclerview_item_text_small);
        }
    }
}
