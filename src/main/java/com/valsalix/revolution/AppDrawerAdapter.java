/*
 * Shows the launcher's app list as a RecyclerView grid and tracks which packages the user has
 * selected. onBindViewHolder lays out each row from static AppSettings values, highlights rows
 * whose package is selected, shows a pulsing dot for packages in the activity's notification
 * entries and attaches a LauncherTouchListener to each row. selectAll, toggleSelection and
 * clearSelection change the selection, redraw the affected rows and then report to the host
 * activity's appDrawer. setApps and scheduleRefresh post their work to the main thread, so the
 * list swap and the full redraw run there in posting order. The context must be the
 * activity_home_screen, since most methods cast it.
 */
package com.valsalix.revolution;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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

import java.util.ArrayList;
import java.util.List;

public class AppDrawerAdapter extends RecyclerView.Adapter<AppDrawerAdapter.AppViewHolder> {


    /**
     * Holds package names, not positions; onBindViewHolder matches each row against them by
     * package.
     */
    private final List<String> selectedPackages;
    /**
     * Starts empty, so getItemCount is 0 until setApps is called.
     */
    private List<AppInfo> apps = new ArrayList<>();
    private final Context context;

    public AppDrawerAdapter(Context ctx) {
        context = ctx;
        selectedPackages = new ArrayList<>();
    }

    public int getSelectedCount() {
        return selectedPackages.size();
    }

    /**
     * Clears the selection, redraws every row and tells appDrawer the selection is empty.
     */
    public void clearSelection() {
        selectedPackages.clear();
        notifyDataSetChanged();
        if (((activity_home_screen) context).appDrawer != null) {
            ((activity_home_screen) context).appDrawer.onSelectionCleared();
        }
    }

    public String getSelectedPackage() {
        // Returns "" when nothing is selected, otherwise the first package that was added.
        return (selectedPackages.size() > 0) ? selectedPackages.get(0) : "";
    }

    /**
     * Returns the adapter's own list, so a caller that changes it changes the selection without
     * any redraw.
     */
    public List<String> getSelectedPackages() {
        return (selectedPackages);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        AppInfo app = apps.get(position);
        String pkg = app.getPackageName();
        String lbl = app.getLabel();
        // Landscape puts the label beside the icon, start-aligned; portrait stacks it under the
        // icon, centred.
        if (AppSettings.isLandscape) {
            holder.itemLayout.setOrientation(LinearLayout.HORIZONTAL);
            holder.labelView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        } else {
            holder.itemLayout.setOrientation(LinearLayout.VERTICAL);
            holder.labelView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        // The icon is a square columnWidth wide, with columnPadding on every side.
        holder.iconButton.getLayoutParams().width = AppSettings.columnWidth;
        holder.iconButton.getLayoutParams().height = AppSettings.columnWidth;
        holder.iconButton.setPadding(AppSettings.columnPadding, AppSettings.columnPadding, AppSettings.columnPadding, AppSettings.columnPadding);
        Drawable dr = ((activity_home_screen) context).getIconDrawable(pkg, false);
        Glide.with(context).load(dr).fitCenter().into(holder.iconButton);
        holder.iconButton.setContentDescription(lbl);
        // clear the background every time, then highlight it if selected
        holder.itemLayout.setBackgroundColor(activity_home_screen.resources.getColor(R.color.colorTransparent, null));
        if (selectedPackages.size() > 0) {
            for (String pkgName : selectedPackages) {
                if (pkgName.equals(pkg)) {
                    holder.itemLayout.setBackgroundColor(activity_home_screen.resources.getColor(R.color.green50, null));
                }
            }
        }
        // Hidden first for the same reason, since a recycled row may still show the dot of an
        // earlier package.
        holder.notificationDot.setVisibility(View.GONE);
        if (AppSettings.doNotificationDots) {
            for (IconKeyValue notified : activity_home_screen.notificationEntries) {
                if (notified.getKey().equals(pkg)) {
                    holder.notificationDot.setVisibility(View.VISIBLE);
                    // Example: columnWidth 100, columnPadding 8 and a 12-px dot give 100 - (17 +
                    // 12) = 71 for both X and Y, toward the icon's bottom-right corner.
                    float len = AppSettings.columnWidth - (AppSettings.columnPadding * 2.125f + holder.notificationDot.getWidth());
                    holder.notificationDot.setX(len);
                    holder.notificationDot.setY(len);
                    IconPulse.startPulse(holder.notificationDot, Color.parseColor(activity_home_screen.themeColor));
                }
            }
        }
        holder.labelView.getLayoutParams().width = AppSettings.columnWidth;
        holder.labelView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (AppSettings.fontName != null) {
            // fontName is read as fields split by ':'; the second names a file in the fonts assets
            // folder, so a value with no colon fails here.
            Typeface f_face = Typeface.createFromAsset(context.getAssets(), "fonts/" + AppSettings.fontName.split(":", -1)[1]);
            holder.labelView.setTypeface(f_face);
        }
        holder.labelView.setTextColor(Color.parseColor(activity_home_screen.themeColor));
        holder.labelView.setTextSize(AppSettings.fontSize);
        holder.labelView.setText(lbl);
        // One listener per bind carries this row's position and package and is shared by the row,
        // its icon and its label, so a touch on any of them is handled the same way.
        LauncherTouchListener listener = new LauncherTouchListener(context, position, pkg);
        holder.itemLayout.setOnTouchListener(listener);
        holder.iconButton.setOnTouchListener(listener);
        holder.labelView.setOnTouchListener(listener);
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        int layoutIdForListItem = R.layout.app_drawer_item;
        // Inflated against the parent but not attached, since RecyclerView adds the view itself.
        View view = inflater.inflate(layoutIdForListItem, parent, false);
        return new AppViewHolder(view);
        }

    /**
     * Rebuilds the selection from every app in list order, redraws each row, then refreshes the
     * appDrawer's selection menu.
     */
    public void selectAll() {
        selectedPackages.clear();
        for (int i = 0; i < getItemCount(); i++) {
            selectedPackages.add(i, apps.get(i).getPackageName());
            notifyItemChanged(i);
        }
        if (((activity_home_screen) context).appDrawer != null) {
            ((activity_home_screen) context).appDrawer.updateSelectedMenu();
        }
    }

    /**
     * Removes pkg if it is already selected, otherwise adds it. After a removal the appDrawer
     * hears the selection was cleared when none remain, or gets its menu updated; after an
     * addition the menu is shown and updated. The position only picks the row to redraw.
     */
    public void toggleSelection(int position, String pkg) {
        boolean matched = false;
        if (selectedPackages.size() > 0) {
            for (String pkgName : selectedPackages) {
                if (pkgName.equals(pkg)) {
                    selectedPackages.remove(pkgName);
                    notifyItemChanged(position);
                    matched = true;
                    // Leaving the loop right after the removal avoids iterating on over the list
                    // just changed.
                    break;
                }
            }
            if (matched) {
                if (selectedPackages.size() < 1) {
                    if (((activity_home_screen) context).appDrawer != null) {
                        ((activity_home_screen) context).appDrawer.onSelectionCleared();
                    }
                } else {
                    if (((activity_home_screen) context).appDrawer != null) {
                        ((activity_home_screen) context).appDrawer.updateSelectedMenu();
                    }
                }
                return;
            }
        }
        if (!matched) {
            selectedPackages.add(pkg);
            notifyItemChanged(position);
            if (((activity_home_screen) context).appDrawer != null) {
                ((activity_home_screen) context).appDrawer.showSelectedMenu();
                ((activity_home_screen) context).appDrawer.updateSelectedMenu();
            }
        }
    }

    public void setApps(List<AppInfo> apps) {
        // Keeps the caller's list itself and clears the selection. The swap is posted ahead of the
        // refresh, so the count never changes on a layout before the list is told.
        TaskRunner.runOnMainThread(() -> this.apps = apps);
        scheduleRefresh();
    }

    /**
     * Refreshes the RecyclerView
     */
    @SuppressLint("NotifyDataSetChanged")
    public void scheduleRefresh() {
        // clearSelection also calls notifyDataSetChanged, which is what redraws the whole list.
        TaskRunner.runOnMainThread(this::clearSelection);
    }

    @Override
    public int getItemCount() {
        // A null list passed to setApps counts as empty.
        return apps != null ? apps.size() : 0;
    }

    /**
     * Looks up the four views of app_drawer_item once per inflated row, so binding never searches
     * the view tree.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {

        final LinearLayout itemLayout;
        final ImageButton iconButton;
        final TextView labelView;
        final ImageButton notificationDot;

        AppViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.app_drawer_item_view);
            iconButton = view.findViewById(R.id.app_drawer_icon);
            labelView = view.findViewById(R.id.app_drawer_icon_text);
            notificationDot = view.findViewById(R.id.app_drawer_notification_dot);
        }

    }

}
