/*
 * Shows icon choices in a RecyclerView and applies the tapped choice to whichever editor is open.
 * Binding loads each entry's drawable with Glide, tints it and attaches one click listener to the
 * row, icon and label. The click handler reads static editor state from activity_home_screen. If
 * editingMenuObject is set it changes the menu object at selectedPosition; otherwise, if
 * iconGridEditorOpen is set, it changes the icon at selectedIconIndex; if neither is set it does
 * nothing.
 */
package com.valsalix.revolution;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

public class IconListAdapter extends RecyclerView.Adapter<IconListAdapter.IconViewHolder> {
    private final Context context;
    private final ActionLauncher actionLauncher;
    private List<IconEntry> items;

    public IconListAdapter(Context context) {
        this.context = context;
        actionLauncher = new ActionLauncher(context);
    }

    /**
     * Cases are tested in order. Title "Color" opens a colour picker, key "custom" starts an image
     * pick whose result returns through ActivityLauncher, and key "iconPack" stores the bare key.
     * Anything else stores key:value, so key "app" with value "x" is stored as "app:x".
     */
    private void onItemClick(int position, View view){
        if("Color".equals(items.get(position).getTitle())) {
            NightModeHelper mUtil = new NightModeHelper(context);
            // In night mode the dark-mode string is added to the end of the picker title;
            // otherwise nothing is added.
            String isDark = mUtil.isNightMode() ? activity_home_screen.resources.getString(R.string.dark_mode) : "";
            if (activity_home_screen.editingMenuObject) {
                if (((activity_home_screen) context).drawerController != null) {
                    ((activity_home_screen) context).drawerController.showEditor("showColorPicker", activity_home_screen.resources.getString(R.string.gadget_choose_color) + isDark);
                }
            } else if (activity_home_screen.iconGridEditorOpen) {
                if (((activity_home_screen) context).drawerController != null) {
                    ((activity_home_screen) context).drawerController.showEditor("showColorPicker", activity_home_screen.resources.getString(R.string.icon_choose_color) + isDark);
                }
            }
        }else if("custom".equals(items.get(position).getKey())){
            if (activity_home_screen.editingMenuObject) {
                ((activity_home_screen) context).pickImageAlternate();
            } else if (activity_home_screen.iconGridEditorOpen) {
                ((activity_home_screen) context).pickImage();
            }
        }else if("iconPack".equals(items.get(position).getKey())){
            if (activity_home_screen.editingMenuObject) {
                // Menu objects get the same fully transparent colour here as custom images do.
                actionLauncher.updateMenu(activity_home_screen.selectedPosition, items.get(position).getKey(), "#00000000");
            } else if (activity_home_screen.iconGridEditorOpen) {
                actionLauncher.setIconKey(activity_home_screen.selectedIconIndex, items.get(position).getKey());
            }
        }else{
            if (activity_home_screen.editingMenuObject) {
                actionLauncher.updateMenu(activity_home_screen.selectedPosition, items.get(position).getKey() + ":" + items.get(position).getValue(), "#xxxxxx");
            } else if (activity_home_screen.iconGridEditorOpen) {
                actionLauncher.setIconKey(activity_home_screen.selectedIconIndex, items.get(position).getKey() + ":" + items.get(position).getValue());
            }
        }
    }

    @NonNull
    @Override
    public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_selector_icon_list_item, parent, false);
        return new IconViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IconViewHolder holder, int i) {
        // The click listener closes over the position read here at bind time.
        final int position = holder.getAdapterPosition();
        if (items != null) {
            Drawable icon = items.get(position).getIcon();
            Glide.with(context).load(icon).fitCenter().into(holder.icon);
            // SRC_ATOP paints colorOnPrimary over the icon's opaque pixels, so every icon shows in
            // that one colour whatever its own colours.
            holder.icon.setColorFilter(new PorterDuffColorFilter(context.getColor(R.color.colorOnPrimary), PorterDuff.Mode.SRC_ATOP));
            holder.label.setText(items.get(position).getTitle());
            final View.OnClickListener listener = view -> IconListAdapter.this.onItemClick(position, view);
            holder.container.setOnClickListener(listener);
            holder.icon.setOnClickListener(listener);
            holder.label.setOnClickListener(listener);
        }
    }

    public void setItems(List<IconEntry> items) {
        // Only swaps the list reference; no change notification is sent here.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound before setItems.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    /**
     * Caches the three views found in the row layout.
     */
    public static class IconViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout container;
        final ImageButton icon;
        final TextView label;

        IconViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.edit_selector_icon_list_view);
            icon = itemView.findViewById(R.id.edit_selector_icon_list_icon);
            label = itemView.findViewById(R.id.edit_selector_icon_list_text);
        }
    }
}
