/*
 * Binds a list of MenuItem entries to grid cells inflated from icon_grid_item, sizing and styling
 * each cell from AppSettings and from static state on activity_home_screen. submitIcons swaps the
 * list on the main thread and rebinds every cell, and onBindViewHolder resets each recycled holder
 * before applying orientation, size, tint, label and notification-dot state. Taps go to onIconTap,
 * which either opens the edit menu while the editor is open or schedules launchIcon after 200 ms,
 * when the double-tap flag picks between launching and the shortcut menu. Long presses start a
 * drag through the activity's itemTouchHelper. The context is cast to activity_home_screen for
 * these actions, so the adapter must be created with that activity.
 */
package com.valsalix.revolution;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class IconGridAdapter extends RecyclerView.Adapter<IconGridAdapter.IconViewHolder> {

    private final Context context;
    private List<MenuItem> items;
    /**
     * The tap-timing fields are shared by every cell, so a tap on one icon followed quickly by a
     * tap on another icon also counts as a double tap.
     */
    private long tapTime;
    private boolean isDoubleTap;
    private long previousTapTime;

    /**
     * The list starts empty, so getItemCount returns 0 until submitIcons runs.
     */
    public IconGridAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.icon_grid_item, parent, false);
        return new IconViewHolder(view);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void submitIcons(List<MenuItem> menuItems) {
        // The list is stored by reference, not copied, and the swap plus full refresh is posted to
        // the main thread so callers on other threads can submit.
        TaskRunner.runOnMainThread(() -> setItems(menuItems));
    }

    private void setItems(List<MenuItem> menuItems) {
        items = menuItems;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(IconViewHolder holder, int position) {
        // setItems may store null, but getItemCount then returns 0, so this is only a guard.
        if (items == null) return;
        // Change layout based on orientation
        if (AppSettings.isLandscape) {
            holder.gridItem.setOrientation(LinearLayout.HORIZONTAL);
            holder.iconText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        } else {
            holder.gridItem.setOrientation(LinearLayout.VERTICAL);
            holder.iconText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        holder.gridItem.setTag(position);

        MenuItem menuItem = items.get(position);
        int rank = menuItem.getIndex();
        // The cell gets its full size before the rank check, so hidden placeholder slots still
        // take up a grid cell.
        holder.gridItem.getLayoutParams().width = AppSettings.iconGridCellWidth;
        holder.gridItem.getLayoutParams().height = AppSettings.cellHeight;
        holder.iconHolder.getLayoutParams().width = AppSettings.iconGridCellWidth;
        holder.iconHolder.getLayoutParams().height = AppSettings.cellHeight;
        // Reset views that may be reused
        holder.subIcon.setVisibility(View.GONE);
        holder.notificationDot.setVisibility(View.GONE);
        holder.gridItem.setClickable(false);
        holder.gridItem.setFocusableInTouchMode(false);
        holder.gridItem.setFocusable(false);
        holder.gridItem.setPadding(0, 0, 0, 0);
        holder.gridItem.setBackgroundColor(activity_home_screen.resources.getColor(R.color.colorTransparent, context.getTheme()));
        // A negative index marks an empty slot: the cell keeps its size but shows neither icon nor
        // label, and binding stops before listeners are attached.
        if (rank < 0) {
            holder.icon.setVisibility(View.GONE);
            holder.iconText.setVisibility(View.GONE);
            return;
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.iconText.setVisibility(View.VISIBLE);
            holder.iconText.setMaxWidth(AppSettings.iconGridCellWidth);
        }
        String iconName = menuItem.getDisplayName();
        String iconLabel = menuItem.getLabel();
        String iconType = menuItem.getType();
        String iconTarget = menuItem.getTarget();
        int iconRank = menuItem.getRank();
        Drawable icon = menuItem.resolveDrawable();
        // The holder is resized again, now to the icon size, which replaces the cell size set
        // above.
        holder.iconHolder.getLayoutParams().width = AppSettings.iconSize;
        holder.iconHolder.getLayoutParams().height = AppSettings.iconSize;
        holder.icon.getLayoutParams().width = AppSettings.iconSize;
        holder.icon.getLayoutParams().height = AppSettings.iconSize;
        holder.icon.setPadding(AppSettings.iconPadding, AppSettings.iconPadding, AppSettings.iconPadding, AppSettings.iconPadding);
        Glide.with(context).load(icon).fitCenter().into(holder.icon);
        // Call, text and email items show their fallback icon as a badge, tinted with the theme
        // colour by multiplying over its pixels.
        if ("doCall".equals(menuItem.getType()) || "doText".equals(menuItem.getType()) || "doEmail".equals(menuItem.getType())) {
            holder.subIcon.setVisibility(View.VISIBLE);
            Glide.with(context).load(menuItem.getFallbackIcon()).fitCenter().into(holder.subIcon);
            holder.subIcon.setColorFilter(new PorterDuffColorFilter(Color.parseColor(activity_home_screen.themeColor), PorterDuff.Mode.MULTIPLY));
        }
        // Only below API 26 are task buttons, categories and items whose argument's first
        // °-separated field is "stock" recoloured. For example, argument "stock°x" splits to
        // ["stock", "x"]. SRC_IN replaces the icon's colours with the item's colour. Arguments
        // containing "custom°" are never tinted here.
        if (!menuItem.getArgument().contains("custom°")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if ("taskButton".equals(menuItem.getType())
                        || "doCategory".equals(menuItem.getType())
                        || "stock".equals(menuItem.getArgument().split("°", -1)[0])) {
                    holder.icon.setColorFilter(new PorterDuffColorFilter(Color.parseColor(items.get(position).getColor()), PorterDuff.Mode.SRC_IN));
                }
            }

        }

        holder.gridItem.setGravity(Gravity.CENTER);
        holder.icon.setContentDescription(iconName);
        // Items whose rank is below gridColumns (ranks 0 to 3 when gridColumns is 4) are
        // bottom-aligned with 16dp of bottom padding, and their label is hidden and emptied.
        if (iconRank < AppSettings.gridColumns) {
            holder.gridItem.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            holder.gridItem.setPadding(0, 0, 0, (int) activity_home_screen.resources.getDimension(R.dimen.dp_16));
            holder.iconText.setVisibility(View.GONE);
            holder.iconText.setText("");
        } else {
            if (AppSettings.iconGridShowLabels) {
                if (AppSettings.fontName != null)
                    holder.iconText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + AppSettings.fontName.split(":", -1)[1]));
                holder.iconText.setTextColor(Color.parseColor(activity_home_screen.themeColor));
                holder.iconText.setTextSize(AppSettings.fontSize);
                holder.iconText.setText(iconName);
            }
        }
        // The listeners capture this binding's values and are rebuilt on each bind, so the icon
        // and its label act the same and never point at stale data.
        View.OnClickListener clickListener = v -> onIconTap(rank, iconName, iconTarget, iconType, iconLabel, v);
        holder.icon.setOnClickListener(clickListener);
        holder.iconText.setOnClickListener(clickListener);
        View.OnLongClickListener longClickListener = v -> onIconLongPress(holder, v);
        holder.icon.setOnLongClickListener(longClickListener);
        holder.iconText.setOnLongClickListener(longClickListener);
        View.OnTouchListener touchListener = (v, event) -> onIconTouch(v, event);
        holder.gridItem.setOnTouchListener(touchListener);

        // Set notification dots for each app if notification dot setting is enabled
        if (AppSettings.doNotificationDots) {
            // Call, text and email items pulse the sub-icon when the value matches the display
            // name. App items show the dot when the key matches the target.
            for (IconKeyValue appName : activity_home_screen.notificationEntries) {
                // For each notification entry a matching item picks a view to pulse. Call, text
                // and email items match the entry value against the display name, and app items
                // match the key against the target.
                ImageButton dotView = null;
                //Notification dot for messages / emails
                if ("doCall".equals(iconType) || "doText".equals(iconType) || "doEmail".equals(iconType)) {
                    if (appName.getValue().equals(iconName)) {
                        dotView = holder.subIcon;
                    }
                }
                //Notification dot for applications
                else if ("doApp".equals(iconType)) {
                    if (appName.getKey().equals(iconTarget)) {
                        holder.notificationDot.setVisibility(View.VISIBLE);
                        float x;
                        float y;
                        // x and y use the same offset, inset from the icon's far edge by the dot's
                        // width plus 2.125 paddings. For example, iconSize 120, dot width 20 and
                        // padding 8 give 120 - (20 + 17) = 83. Before layout, getWidth returns 0
                        // and only the padding inset applies.
                        x = AppSettings.iconSize - (holder.notificationDot.getWidth() + ((AppSettings.iconPadding * 2.125f)));
                        y = x;
                        holder.notificationDot.setX(x);
                        holder.notificationDot.setY(y);
                        dotView = holder.notificationDot;
                    }

                }
                if (dotView != null)
                    IconPulse.startPulse(dotView, Color.parseColor(activity_home_screen.themeColor));
            }
        }
    }

    /**
     * A drag starts only while the editor is closed. Returning true consumes the long press, and
     * false lets it fall through.
     */
    private boolean onIconLongPress(IconViewHolder holder, View v) {
        boolean iconTouched = false;
        if (!activity_home_screen.iconGridEditorOpen) {
            iconTouched = true;
            ((activity_home_screen) context).itemTouchHelper.startDrag(holder);
        }
        return iconTouched;
    }

    private void onIconTap(int rank, String iconName, String iconTarget, String iconType, String iconLabel, View v) {
        // While inputBlocked is set, taps are ignored entirely.
        if (activity_home_screen.inputBlocked == false) {
            if (activity_home_screen.iconGridEditorOpen) {
                // In edit mode the item's index (getIndex, not getRank) becomes the selection, and
                // the menu receives "name°target".
                activity_home_screen.selectedIconIndex = rank;
                if (((activity_home_screen) context).drawerController != null)
                    ((activity_home_screen) context).drawerController.showMenu("editIcon", iconName + "°" + iconTarget, "");
            } else if (!activity_home_screen.iconDragging) {
                // Two taps within the interval count as a double tap
                tapTime = System.currentTimeMillis();
                // Each tap posts its own delayed launch, and launchIcon reads the shared flag only
                // when it fires. For example, a tap at 1000 ms schedules 1200, and a second tap at
                // 1150 sets the flag, since 150 < 200, so the 1200 run opens the shortcut menu
                // instead of launching.
                long timeInterval = 200;
                isDoubleTap = tapTime - previousTapTime < timeInterval;
                activity_home_screen.mainHandler.postDelayed(() -> launchIcon(iconName, iconTarget, iconType, iconLabel), timeInterval);
                previousTapTime = tapTime;

            }
        }
    }

    /**
     * Stops ancestors such as the scrolling list from intercepting this gesture, feeds the event
     * to the cell's own handler, and reports it consumed.
     */
    private static boolean onIconTouch(View view, MotionEvent event) {
        view.getParent().requestDisallowInterceptTouchEvent(true);
        view.onTouchEvent(event);
        return true;
    }

    /**
     * Runs on mainHandler after the tap delay. A double tap opens the shortcuts menu, and a single
     * tap asks the activity to launch the item.
     */
    private void launchIcon(String iconName, String iconTarget, String iconType, String iconLabel) {
        if (isDoubleTap) {
            if (((activity_home_screen) context).drawerController != null)
                ((activity_home_screen) context).drawerController.showMenu("shortcutIcon", iconName + "°" + iconTarget, activity_home_screen.resources.getString(R.string.shortcuts));
        } else {
            ((activity_home_screen) context).launchItem(iconType, iconTarget, iconLabel);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position){
        // Defers to RecyclerView's default, which gives NO_ID because stable IDs are not supplied.
        return super.getItemId(position);
    }

    public static class IconViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout gridItem;
        final RelativeLayout iconHolder;
        final ImageButton icon;
        final ImageButton subIcon;
        final ImageButton notificationDot;
        final TextView iconText;

        /**
         * View lookups run once per inflated view, and rebinding reuses the cached references.
         */
        IconViewHolder(View view) {
            super(view);
            gridItem = view.findViewById(R.id.icon_grid_item_view);
            iconHolder = view.findViewById(R.id.icon_grid_icon_holder);
            icon = view.findViewById(R.id.icon_grid_icon);
            subIcon = view.findViewById(R.id.icon_grid_sub_icon);
            notificationDot = view.findViewById(R.id.icon_grid_notification_dot);
            iconText = view.findViewById(R.id.icon_grid_icon_text);
        }
    }
}
