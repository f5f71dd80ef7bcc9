/*
 * Drives drag-and-drop reordering in the home icon grid for ItemTouchHelper. A drag moves nothing
 * in the adapter while it runs. onMove raises the shared iconDragging flag and shows the drop
 * zone, chooseDropTarget hit-tests the pointer against the grid's children, and onMoved records
 * the from/to positions and highlights the target. When the drag ends, onSelectedChanged applies
 * the move to the adapter and saves the icon's new slot through ActionLauncher, unless one of the
 * activity's over-button flags is set. State is shared through static fields on
 * activity_home_screen.
 */
package com.valsalix.revolution;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class IconDragCallback extends ItemTouchHelper.Callback {

    final Context context;
    /**
     * Taken from the activity's iconGrid at construction, so the context passed in must be an
     * activity_home_screen or the cast throws.
     */
    final RecyclerView recyclerView;

    /**
     * Adapter positions from the latest onMoved; they stay -1 until a move has happened.
     */
    int fromPosition = -1;
    int toPosition = -1;

    public IconDragCallback(Context c) {
        this.context = c;
        this.recyclerView = ((activity_home_screen)context).iconGrid;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press dragging off, a drag starts only when other code calls the helper's
        // startDrag.
        return false;
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // Zero duration makes a dropped view snap into place with no settle animation.
        return 0;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // All four directions are allowed for a grid, and the swipe flags are 0, so onSwiped never
        // fires.
        int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP
                | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;

        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

        // Returning true lets ItemTouchHelper go on to call onMoved. The flag set here is what
        // later makes onSelectedChanged save the move.
        activity_home_screen.iconDragging = true;

        if (((activity_home_screen)context).dropZoneView != null) {
            ((activity_home_screen)context).dropZoneView.setVisibility(View.VISIBLE);
        }

        return true;
    }

    @Override
    public RecyclerView.ViewHolder chooseDropTarget(RecyclerView.ViewHolder selected, List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {

        // A 1x1 probe at the position ItemTouchHelper reports for the dragged view. The
        // dropTargets list is ignored.
        final Rect iconRectangle = new Rect(curX, curY, curX + 1, curY + 1);
        int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                // Each child's bounds are tested and the last hit wins. Child index i is used as
                // adapter position i, which matches only while the first visible child is position
                // 0. For example, with children 100 px wide at left 0, 100 and 200, curX 150 hits
                // child 1 and returns the holder at position 1.
                Rect rect = new Rect(recyclerView.getChildAt(i).getLeft(), recyclerView.getChildAt(i).getTop(), recyclerView.getChildAt(i).getLeft() + recyclerView.getChildAt(i).getWidth(), recyclerView.getChildAt(i).getTop() + recyclerView.getChildAt(i).getHeight());
                if (rect.intersect(iconRectangle)) {
                    selected = recyclerView.findViewHolderForAdapterPosition(i);
                }
            }
        }
        // When no child contains the probe, the dragged holder itself is returned.
        return selected;
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder
            target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);

        // Only the latest pair is kept, so a drag over several cells ends with the last move's
        // from and to.
        fromPosition = viewHolder.getAdapterPosition();
        toPosition = target.getAdapterPosition();
        // Published on the activity so other drag handling can see which icon is moving.
        activity_home_screen.draggedIconPosition = fromPosition;

        // Change icon background color
        this.recyclerView.getChildAt(toPosition).findViewById(R.id.icon_grid_item_view)
                .setBackgroundColor(activity_home_screen.resources.getColor(R.color.colorPrimary70, null));
        // Reset all other icons to a transparent background
        int totalChildren = recyclerView.getChildCount();
        // Clearing every other child leaves exactly one highlighted cell as the drag passes over
        // several.
        for (int i = 0; i < totalChildren; i++) {
            if (i != toPosition) {
                recyclerView.getChildAt(i).findViewById(R.id.icon_grid_item_view)
                        .setBackgroundColor(activity_home_screen.resources.getColor(R.color.colorTransparent, null));
            }
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Runs once when the drag finishes: the state returns to idle and iconDragging shows that
        // onMove ran during this drag.
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && activity_home_screen.iconDragging) {

            // Reset background color of last drop target view
            recyclerView.getChildAt(toPosition).findViewById(R.id.icon_grid_item_view)
                    .setBackgroundColor(activity_home_screen.resources.getColor(R.color.colorTransparent, null));
            IconGridAdapter adapter = ((activity_home_screen)context).iconGridAdapter;
            // Only the last recorded from/to pair is applied to the adapter.
            adapter.notifyItemMoved(fromPosition, toPosition);

            if (((activity_home_screen)context).dropZoneView != null) {
                ((activity_home_screen)context).dropZoneView.setVisibility(View.GONE);
            }
            // Saves only when the icon was not dropped on a button. The item on the current screen whose rank
            // equals fromPosition is written back with rank toPosition.
            if (!activity_home_screen.overDeleteButton && !activity_home_screen.overPrevScreenButton && !activity_home_screen.overNextScreenButton) {
                if (activity_home_screen.iconItems.size() > 0) {

                    // Store the moved icon at its new position on the current screen
                    // (an icon of the shared row, slot below gridColumns, shows on every page)
                    for (MenuItem item : activity_home_screen.iconItems) {
                        // Example with gridColumns 4 and currentPage 2: fromPosition 1 matches an
                        // item of rank 1 on any page, while fromPosition 6 matches only the page-2
                        // item of rank 6.
                        if ((item.getOrder() == activity_home_screen.currentPage || fromPosition < AppSettings.gridColumns) && item.getRank() == fromPosition) {
                            recyclerView.setAnimation(null);
                            activity_home_screen.selectedIconIndex = item.getIndex();
                            ActionLauncher al = new ActionLauncher(context);
                            // The icon keeps its index, type, target, name, arguments and color,
                            // and is stored on the current page at slot toPosition.
                            al.placeIcon(item.getIndex(),            // index
                                    item.getType(),             // type
                                    item.getTarget(),            // target
                                    item.getDisplayName(),             // name
                                    activity_home_screen.currentPage,       // screen
                                    toPosition,                  // position
                                    item.getArgument(),           // args
                                    item.getColor());          // color
                        }
                    }
                }
            }
            // Cleared so a later idle event without a new onMove does not save again.
            activity_home_screen.iconDragging = false;
        }
        // Runs on every selection change, not only at the end of a drag.
        recyclerView.clearFocus();
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
