/*
 * Shows AppInfo rows in a RecyclerView, each with a Glide-loaded icon and a label, and turns a tap
 * into a home-screen action. Rows arrive through setApps, which posts to the main thread and
 * replaces the list only when the new one is non-empty. onBindViewHolder fills a row and puts one
 * shared click listener on the container, icon and label. onAppClicked then reads static flags of
 * activity_home_screen to choose the ActionLauncher call, and clears fromMenuObject afterwards.
 * The context must be an activity_home_screen, since binding and clicks cast it.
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
import com.bumptech.glide.RequestBuilder;

import java.util.List;

/**
 * Lists AppInfo rows. A tap calls one of three ActionLauncher methods, depending on static
 * flags in activity_home_screen.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    /**
     * Null until the first non-empty setApps; getItemCount and onBindViewHolder treat null as an
     * empty list.
     */
    private List<AppInfo> apps;
    private final Context context;
    private final ActionLauncher actionLauncher;

    public AppListAdapter(Context ctx) {
        this.context = ctx;
        // One launcher per adapter, built from the same context that the casts below rely on.
        actionLauncher = new ActionLauncher(context);
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout container;
        final ImageButton icon;
        final TextView label;

        AppViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.edit_selector_app_list_view);
            icon = view.findViewById(R.id.edit_selector_app_list_icon);
            label = view.findViewById(R.id.edit_selector_app_list_text);
        }
    }

    /**
     * replacingItem or addingIcon take priority over editingMenuObject; only when all three are
     * false does the tap fall back to addIconIfRoom. position indexes the current apps list, so it
     * must still be in range when the tap arrives.
     */
    private void onAppClicked(int position, View v){
        if(activity_home_screen.replacingItem || activity_home_screen.addingIcon) {
            //"replace" the current edited item with selected shortcut
            actionLauncher.addIcon("doApp",
                    apps.get(position).getPackageName(), apps.get(position).getLabel(),
                    activity_home_screen.currentPage, "iconPack", "#xxxxxx");

        }else if (activity_home_screen.editingMenuObject) {
            // Label comes before package name here, the reverse of the addIcon call above.
            actionLauncher.addMenuObject(activity_home_screen.selectedPosition, "doApp", apps.get(position).getLabel(),
                    apps.get(position).getPackageName(), "iconPack",
                    ((activity_home_screen) context).getThemeColor());
        }else {
            actionLauncher.addIconIfRoom("doApp",
                    apps.get(position).getLabel(), apps.get(position).getPackageName(),
                    "iconPack", "");

        }

        //reset the menu object flag
        activity_home_screen.fromMenuObject = false;
    }

    /**
     * An empty list is ignored, so the previous rows stay on screen; an empty result never clears
     * the adapter. A null list would throw on size().
     */
    private void updateApps(List<AppInfo> apps){
        if(apps.size() > 0) {
            this.apps = apps;
            notifyDataSetChanged();
        }
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.edit_selector_app_list_item, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        // The click listener uses pos from holder.getAdapterPosition(), while the binding below uses position.
        int pos = holder.getAdapterPosition();

        // While apps is null the holder is left as inflated, with no icon, text or click listener.
        if(apps != null) {
            //show the icon
            Drawable d = ((activity_home_screen) context).getIconDrawable(apps.get(position).getPackageName(), false);
            RequestBuilder<Drawable> rb = Glide
                    .with(context)
                    .load(d)
                    .fitCenter();

            rb.into(holder.icon);

            holder.label.setText(apps.get(position).getLabel());
            View.OnClickListener listener = o -> onAppClicked(pos, o);
            holder.container.setOnClickListener(listener);
            holder.icon.setOnClickListener(listener);
            holder.label.setOnClickListener(listener);
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    public void setApps(List<AppInfo> newApps) {
        // Callers may call setApps from any thread; the update is posted to the main thread
        // because RecyclerView expects adapter changes there.
        TaskRunner.runOnMainThread(() -> {
            updateApps(newApps);
        });
    }

    @Override
    public int getItemCount() {
        if(apps != null) {
            return apps.size();
        }else{
            return 0;
        }
    }
}
