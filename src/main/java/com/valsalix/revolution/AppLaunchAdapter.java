/*
 * Shows installed apps as a grid of icon buttons with labels and launches the tapped app. The
 * Context must be an activity_home_screen, because binding casts it to fetch each icon and a click
 * casts it to call launchItem with "doApp" and the package name. setApps posts the new list to the
 * main thread, and the adapter's list is only replaced and redrawn from there. Until the first
 * list arrives, the item count is zero.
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class AppLaunchAdapter extends RecyclerView.Adapter<AppLaunchAdapter.AppViewHolder> {

    /**
     * Cast to activity_home_screen on every bind and click, so any other Context type makes those
     * casts throw.
     */
    private final Context context;
    private List<AppInfo> apps;

    public AppLaunchAdapter(Context context) {
        this.context = context;
    }

    private void onAppClick(String packageName, View view) {
        // An exception from the cast or from launchItem is dropped, so a failed launch leaves the
        // screen unchanged.
        try {
            ((activity_home_screen) context).launchItem("doApp", packageName, "");
        }catch(Exception e){
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        if(apps != null && getItemCount() > 0) {
            AppInfo item = apps.get(position);

            String appPackageName = item.getPackageName();
            String appLabel = item.getLabel();
            // The drawable comes from the activity rather than from AppInfo. Glide then scales it
            // with fitCenter into the recycled button.
            Drawable icon = ((activity_home_screen) context).getIconDrawable(appPackageName, false);

            Glide.with(context).load(icon).fitCenter().into(holder.iconButton);

            holder.iconButton.setContentDescription(appLabel);
            holder.label.setTextColor(activity_home_screen.resources.getColor(R.color.colorOnPrimary, null));
            holder.label.setText(appLabel);
            // The listener is set again on each bind, so a recycled row launches the package of
            // the item it now shows.
            holder.container.setOnClickListener(view -> onAppClick(appPackageName, view));
        }
    }

    @NonNull
    @Override
    public AppLaunchAdapter.AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_drawer_item, parent, false);

        return new AppLaunchAdapter.AppViewHolder(view);
    }

    /**
     * Replaces the list; setApps calls it on the main thread.
     */
    private void applyApps(List<AppInfo> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setApps(List<AppInfo> apps) {
        // The copy is made when the posted task runs, not when setApps is called, so the caller
        // must not change the list before then.
        TaskRunner.runOnMainThread(() -> applyApps(new ArrayList<>(apps)));
    }

    @Override
    public int getItemCount() {
        // A null list means setApps has not run yet, which reports an empty grid.
        if(apps != null) {
            return apps.size();
        } else {
            return 0;
        }
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {

        final ImageButton iconButton;
        final TextView label;
        final LinearLayout container;

        AppViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.app_drawer_item_view);
            iconButton = v.findViewById(R.id.app_drawer_icon);
            label = v.findViewById(R.id.app_drawer_icon_text);
        }
    }
}
