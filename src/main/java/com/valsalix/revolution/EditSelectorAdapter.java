/*
 * Feeds a RecyclerView with rows of AppEntry items, each showing a tinted icon and a label, and
 * turns a tap anywhere on a row into a request to ActionLauncher. Items arrive through setItems.
 * Until then the list is null, the count is zero and binding draws nothing. A tap reads global
 * editing flags on activity_home_screen to choose what the entry becomes: a new grid icon, the
 * menu object at the selected position, or an icon added when there is room. The context must be
 * that activity, because taps cast it.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

public class EditSelectorAdapter extends RecyclerView.Adapter<EditSelectorAdapter.EditSelectorViewHolder> {

    /**
     * Null until setItems is called. It is held by reference, so changes the caller makes to the
     * list show up at the next bind or count.
     */
    private List<AppEntry> items;
    /**
     * Built once in the constructor from the same context and used for every tap.
     */
    private final ActionLauncher launcher;
    private final Context context;

    public static class EditSelectorViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout container;
        final ImageButton iconButton;
        final TextView labelView;

        EditSelectorViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.edit_selector_app_list_view);
            iconButton = view.findViewById(R.id.edit_selector_app_list_icon);
            labelView = view.findViewById(R.id.edit_selector_app_list_text);
        }
    }

    /**
     * ctx is later cast to activity_home_screen on taps, so the adapter must be created with that
     * activity.
     */
    public EditSelectorAdapter(Context ctx) {
        context = ctx;
        launcher = new ActionLauncher(ctx);
    }

    /**
     * An icon being added to the grid or an expanded menu takes priority and returns early. Otherwise
     * editingMenuObject chooses between replacing the selected ring item and an icon that is added only if there
     * is room. The "recents" entry asks for usage access first, and is still added afterwards.
     */
    private void onItemClick(int clickedPos, final View v) {
        //the recents button needs usage access
        if ("recents".equals(items.get(clickedPos).getTaskKey())) {
            ((activity_home_screen) context).getPermissionHelper().requestPermission("usageAccess");
        }
        // In this branch the current page is passed explicitly, and neither the menu-object nor
        // the room check runs.
        if (activity_home_screen.addingIcon || activity_home_screen.menuExpanded) {
            launcher.addIcon("taskButton",
                    items.get(clickedPos).getTaskKey(),
                    items.get(clickedPos).getLabel(),
                    activity_home_screen.currentPage,
                    "taskButton", "#xxxxxx");
            return;
        }
        // Replaces the object at the selected position and colours it with the activity's theme
        // colour instead of the fixed colour string used by the other two calls.
        if (activity_home_screen.editingMenuObject) {
            launcher.addMenuObject(
                    activity_home_screen.selectedPosition,
                    "taskButton",
                    items.get(clickedPos).getLabel(),
                    items.get(clickedPos).getTaskKey(),
                    "task:" + items.get(clickedPos).getTaskKey(),
                    ((activity_home_screen) context).getThemeColor()
            );
        } else {
            launcher.addIconIfRoom(
                    "taskButton",
                    items.get(clickedPos).getLabel(),
                    items.get(clickedPos).getTaskKey(),
                    "task:" + items.get(clickedPos).getTaskKey(), "#xxxxxx"
            );
        }
    }

    @Override
    public void onBindViewHolder(EditSelectorViewHolder holder, final int adaptPos) {
        final int pos = holder.getAdapterPosition();
        if (items != null) {
            //set the drawing of the app icon in the menu
            Drawable iconDrawable = items.get(adaptPos).getIcon();
            // Glide loads the Drawable straight into the button, scaled to fit inside the view
            // bounds.
            Glide.with(context).load(iconDrawable).fitCenter().into(holder.iconButton);
            //tint the icon
            holder.iconButton.setColorFilter(new PorterDuffColorFilter(context.getColor(R.color.colorOnPrimary), PorterDuff.Mode.SRC_ATOP));
            //set the label of the app
            holder.labelView.setText(items.get(adaptPos).getLabel());
            //click behavior
            View.OnClickListener clicked = v1 -> onItemClick(pos, v1);
            // The same listener goes on the row and on both children, so a tap on the icon, the
            // label or the space around them reaches onItemClick.
            holder.container.setOnClickListener(clicked);
            holder.iconButton.setOnClickListener(clicked);
            holder.labelView.setOnClickListener(clicked);
        }
    }

    @Override
    public EditSelectorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself. The parent
        // is still passed so the row root's layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_selector_app_list_item, parent, false);
        return new EditSelectorViewHolder(view);
    }

    public void setItems(List<AppEntry> shortcuts) {
        items = shortcuts;
    }

    @Override
    public int getItemCount() {
        // Returns zero before setItems, so nothing is bound while the list is null.
        return items != null ? items.size() : 0;
    }
}
