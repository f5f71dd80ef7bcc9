/*
 * Shows category names as buttons, and what a click does depends on the source string given at
 * construction. For "homeScreen", the category becomes a "doCategory" action. Static flags on
 * activity_home_screen decide whether it replaces an edited menu slot, goes through addIconIfRoom,
 * or is placed on the grid's current page. For "appDrawer", the category is assigned to the
 * packages selected in the drawer through ActionLauncher.setCategory. Any other source makes
 * clicks do nothing.
 */
package com.valsalix.revolution;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private final ActionLauncher actionLauncher;
    private final Context context;
    private final List<String> categories;
    private final String source;

    /**
     * The context is later cast to activity_home_screen, and the category list is kept by
     * reference.
     */
    public CategoryAdapter(Context context, List<String> categories, String source) {
        this.context = context;
        this.actionLauncher = new ActionLauncher(context);
        this.categories = categories;
        this.source = source;
    }

    /**
     * The "homeScreen" branch follows the contact handlers. Name and value are both the category
     * string, and the grid icon (added to the current page) uses "stock:default".
     */
    private void onCategoryClick(int i, View view) {
        if("homeScreen".equals(source)) {
            // Placement uses addMenuObject or addIconIfRoom only while neither addingIcon nor
            // expanded is set. If either is set, the action goes to the grid.
            if(!activity_home_screen.addingIcon && !activity_home_screen.expanded) {
                if(activity_home_screen.editingMenuObject) {
                    actionLauncher.addMenuObject(activity_home_screen.selectedPosition, "doCategory",
                            categories.get(i), categories.get(i), "default", ((activity_home_screen) context).getThemeColor());
                }else{
                    actionLauncher.addIconIfRoom("doCategory",
                            categories.get(i), categories.get(i), "category", "#xxxxxx");
                }
            } else {
                actionLauncher.addIcon("doCategory",
                        categories.get(i), categories.get(i), activity_home_screen.currentPage, "stock:default", "#xxxxxx");
            }
            // The edit flag is reset after a homeScreen click, so the next click adds rather than
            // replaces unless a slot is selected again.
            activity_home_screen.editingMenuObject = false;
        }else if("appDrawer".equals(source)){
            // appDrawer can be null. The click is then ignored.
            if(((activity_home_screen) context).appDrawer != null) {
                // The selected packages are read when the click happens, not when the row was
                // bound.
                actionLauncher.setCategory(((activity_home_screen) context).appDrawer.appAdapter.getSelectedPackages(), categories.get(i));
            }
        }
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder,
                                 int position) {
        // The index is read once at bind time and captured by the listener, so the click uses the
        // row's position as of this bind.
        final int p = holder.getAdapterPosition();
        if(categories != null) {
            holder.button.setText(categories.get(p));
            holder.button.setOnClickListener(view -> onCategoryClick(p, view));
        }
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_drawer_category_list_item, parent, false);

        return new CategoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list reports no rows, matching the null guard in onBindViewHolder.
        if(categories != null) {
            return categories.size();
        }else{
            return 0;
        }
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        final Button button;

        CategoryViewHolder(View v) {
            super(v);
            button = v.findViewById(R.id.app_drawer_category_list_item_button);
        }
    }
}
