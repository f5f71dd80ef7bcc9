/*
 * addWidgetHandles finds the widget's view and its mover layer by tag. It attaches touch listeners
 * that drag the mover along grid columns and rows and resize it in whole cells, and it adds a
 * button frame to a second layout. Drag and resize store position, size and screen when the finger
 * lifts. Accept stores the placement as a new entry, delete drops the entry and frees the widget
 * id, and the two arrows wrap through screens 0 to 4 and store the bounds under the new index.
 * Handlers cast the context to activity_home_screen, so it must be that activity.
 */
package com.valsalix.revolution;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;

/**
 * Editing overlay for one placed app widget: a drag handle, a resize handle and buttons to accept,
 * delete or move it to another screen. Changes are written through WidgetViewModel on a background
 * task.
 */
public class WidgetFrame {

    /**
     * Identifies the widget throughout. It is the tag of the widget's view, part of the mover's
     * tag, the key of every stored update and the id freed on delete.
     */
    private final int widgetId;
    private final Context context;

    public WidgetFrame(Context context, int widgetId) {
        this.context = context;
        this.widgetId = widgetId;
    }

    /**
     * Requires a view tagged with the Integer widgetId and a RelativeLayout tagged "move:" plus
     * the id, both inside absView_move. Every listener built here captures screen once.
     */
    public void addWidgetHandles(AppWidgetProviderInfo widgetInfo, final ViewFlipper absView_move, final RelativeLayout rL_view2, final int screen) {
        final RelativeLayout rL_view = absView_move.findViewWithTag(widgetId);
        int minResizeWidth = widgetInfo.minResizeWidth;
        // The smallest width a resize may reach is the larger of the provider's minimum width and
        // minimum resize width. Height works the same way.
        int MIN_WIDTH = Math.max(widgetInfo.minWidth, minResizeWidth);
        int minResizeHeight = widgetInfo.minResizeHeight;
        int MIN_HEIGHT = Math.max(widgetInfo.minHeight, minResizeHeight);

        RelativeLayout rL_mover = absView_move.findViewWithTag("move:" + widgetId);

        // The mover is made visible so it can take the drag and hold the resize button.
        rL_mover.setVisibility(View.VISIBLE);

        View.OnTouchListener moveListener = new View.OnTouchListener() {
            // dx and dy hold the grab point inside the view at ACTION_DOWN. x and y hold the
            // current point's offset from that grab point.
            float dx = 0, dy = 0, x = 0, y = 0;

            private void moveWidget(View v, int screen) {
                WidgetViewModel.updateWidget(
                        widgetId,
                        (int) v.getX(),
                        (int) v.getY(),
                        v.getWidth(),
                        v.getHeight(),
                        1,
                        screen,
                        true
                );
            }

            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dx = event.getX();
                        dy = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float newX, newY;

                        // Event coordinates are relative to v, and v follows the finger.
                        // Subtracting the grab point therefore gives the step since the last move,
                        // not the step since the touch began.
                        x = event.getX() - dx;
                        y = event.getY() - dy;


                        newX = v.getX() + x;
                        newY = v.getY() + y;

                        //bounds check
                        if (newX < 0) {
                            newX = 0;
                        } else if (v.getWidth() + newX > AppSettings.screenWidth) {
                            // Keeps the right edge on screen. With screenWidth 1080 and width 400,
                            // newX becomes 680.
                            newX = AppSettings.screenWidth - v.getWidth();
                        } else {
                            //snap to x grid lines
                            for (int i = 0; i < AppSettings.gridColumns; i++) {
                                // Floors newX to the start of a column when it lies strictly
                                // inside that column. With a cell width of 100, 250 becomes 200,
                                // while 300 stays. Positions clamped by the branches above skip
                                // this snapping.
                                if (newX < (i + 1) * AppSettings.iconGridCellWidth && newX > (i) * AppSettings.iconGridCellWidth) {
                                    newX = i * AppSettings.iconGridCellWidth;
                                }
                            }
                        }
                        // Y is clamped and snapped the same way as x, using cellHeight and
                        // gridRows.
                        if (newY < 0) {
                            newY = 0;
                        } else if (v.getHeight() + newY > AppSettings.screenHeight - AppSettings.cellHeight*2) {
                            // The bottom limit is the screen height minus 2 cell heights.
                            newY = AppSettings.screenHeight - v.getHeight() - AppSettings.cellHeight*2;
                        } else {
                            //snap to y grid lines
                            for (int i = 0; i < AppSettings.gridRows; i++) {
                                if (newY < (i + 1) * AppSettings.cellHeight && newY > (i) * AppSettings.cellHeight) {
                                    // With a cell height of 200, a newY of 450 becomes 400.
                                    newY = i * AppSettings.cellHeight;
                                }
                            }
                        }
                        // Only the view moves during the drag. Nothing is stored until ACTION_UP.
                        v.setX(newX);
                        v.setY(newY);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Stores the final position with the captured screen on a background task.
                        // Width and height are read from the view as they are at that moment.
                        TaskRunner.runInBackground(() -> moveWidget(v, screen));
                        break;
                    default:
                        // Actions other than down, move and up are not consumed, so they fall
                        // through to the view.
                        return false;
                }
                return true;

            }
        };

        rL_mover.setOnTouchListener(moveListener);

        // The resize handle is a round button, half an icon size across, pinned to the mover's
        // bottom-end corner with dp_8 margins. It sits inside the mover, so it moves and grows
        // with it.
        ImageButton rL_resize = new ImageButton(context);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                (int) activity_home_screen.resources.getDimension(R.dimen.icon_size_half),
                (int) activity_home_screen.resources.getDimension(R.dimen.icon_size_half)
        );
        params3.addRule(RelativeLayout.ALIGN_PARENT_END);
        params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params3.setMargins(
                (int) activity_home_screen.resources.getDimension(R.dimen.dp_8),
                (int) activity_home_screen.resources.getDimension(R.dimen.dp_8),
                (int) activity_home_screen.resources.getDimension(R.dimen.dp_8),
                (int) activity_home_screen.resources.getDimension(R.dimen.dp_8)
        );
        rL_resize.setLayoutParams(params3);
        Glide.with(context).load(ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icon_scale, null)).centerCrop().into(rL_resize);

        rL_resize.setClickable(true);
        rL_resize.setFocusable(true);
        rL_resize.setFocusableInTouchMode(true);

        rL_resize.setBackground(ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable._icon_background_circle, null));
        // Blue is the idle tint. The resize listener switches to black while the handle is pressed
        // and back to blue on release.
        rL_resize.setBackgroundTintList(ColorStateList.valueOf(activity_home_screen.resources.getColor(R.color.blue, null)));
        rL_resize.setImageTintMode(PorterDuff.Mode.ADD);
        rL_resize.setContentDescription(activity_home_screen.resources.getString(R.string.resize_widget));
        rL_mover.addView(rL_resize);

        View.OnTouchListener resizeListener = new View.OnTouchListener() {
            // dx and dy hold the grab point on the handle. w and h hold the unclamped size. x_2
            // and y_2 hold the size after the limits and snapping.
            float dx = 0, dy = 0, x = 0, y = 0, x_2 = 0, y_2 = 0;
            float w = 0, h = 0;

            private void resizeWidget(RelativeLayout rL_view2, int screen) {
                WidgetViewModel.updateWidget(widgetId, (int) rL_view2.getX(), (int) rL_view2.getY(), rL_view2.getWidth(), rL_view2.getHeight(), 1, screen, true);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundTintList(ColorStateList.valueOf(activity_home_screen.resources.getColor(R.color.black, null)));
                        dx = event.getX();
                        dy = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        x = event.getX() - dx;
                        y = event.getY() - dy;

                        // The new size is the mover's current layout size plus the finger step,
                        // with the step truncated to whole pixels.
                        w = rL_mover.getLayoutParams().width + (int) x;
                        h = rL_mover.getLayoutParams().height + (int) y;


                        x_2 = Math.max(w, MIN_WIDTH);
                        // Height is also capped at the full grid, cellHeight times gridRows. Width
                        // gets no upper cap here.
                        y_2 = Math.min(Math.max(h, MIN_HEIGHT), AppSettings.cellHeight*AppSettings.gridRows);

                        //snap to grid
                        x_2 = Math.round(x_2 / AppSettings.iconGridCellWidth * AppSettings.iconGridCellWidth);
                        y_2 = Math.round(y_2 / AppSettings.cellHeight * AppSettings.cellHeight);

                        //bounds check
                        x_2 = Math.max(x_2, AppSettings.iconGridCellWidth);
                        // Keeps at least one cell in each direction, even when the provider
                        // minimum is smaller.
                        y_2 = Math.max(y_2, AppSettings.cellHeight);
                        // Floors the width to whole columns and writes it into the layout params.
                        // With a cell width of 100, 350 becomes 300. A value already on a multiple
                        // leaves the params unchanged, and the loop runs one column past
                        // gridColumns.
                        for (int i = 0; i < AppSettings.gridColumns + 1; i++) {
                            if (x_2 < (i + 1) * AppSettings.iconGridCellWidth && x_2 > (i) * AppSettings.iconGridCellWidth) {
                                x_2 = i * AppSettings.iconGridCellWidth;
                                rL_mover.getLayoutParams().width = (int) x_2;
                            }
                        }
                        // Does the same for height over gridRows rows. With a cell height of 200,
                        // 450 becomes 400.
                        for (int i = 0; i < AppSettings.gridRows; i++) {
                            if (y_2 < (i + 1) * AppSettings.cellHeight && y_2 > (i) * AppSettings.cellHeight) {
                                y_2 = i * AppSettings.cellHeight;
                                rL_mover.getLayoutParams().height = (int) y_2;
                            }
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        v.setBackgroundTintList(ColorStateList.valueOf(activity_home_screen.resources.getColor(R.color.blue, null)));
                        // Stores the mover's bounds, not the widget view's, with the captured
                        // screen.
                        TaskRunner.runInBackground(() -> resizeWidget(rL_mover, screen));
                        break;
                }

                // Runs after every event so layout param changes from the move step take effect.
                rL_mover.requestLayout();
                // Every action is consumed, so the handle keeps receiving the whole gesture after
                // ACTION_DOWN.
                return true;

            }
        };

        rL_resize.setOnTouchListener(resizeListener);

        /*
         * Add widget buttons
         */

        //load icon_accept frame
        RelativeLayout iconAcceptFrame = (RelativeLayout) ((activity_home_screen) context).getLayoutInflater().inflate(R.layout.widget_location_frame, null);
        // The button frame goes into rL_view2, which confirm and delete later empty with
        // removeAllViews.
        rL_view2.addView(iconAcceptFrame);

        //icon_accept button
        ImageButton i_accept = iconAcceptFrame.findViewById(R.id.icon_accept);
        i_accept.setOnClickListener(v -> confirmPlacement(rL_view2, rL_view, screen, v));

        //icon_accept hint
        TextView accept_legend = iconAcceptFrame.findViewById(R.id.icon_accept_hint);
        // The hint listeners return false, so the button's own touch handling still runs and the
        // click listener fires on release.
        i_accept.setOnTouchListener((v, event) -> updateAcceptHint(accept_legend, v, event));

        //icon_delete button
        ImageButton i_delete = iconAcceptFrame.findViewById(R.id.icon_delete);
        i_delete.setOnClickListener(view -> deleteWidgetView(rL_view2, view));

        //icon_delete hint
        TextView delete_legend = iconAcceptFrame.findViewById(R.id.icon_delete_hint);
        i_delete.setOnTouchListener((v, event) -> updateDeleteHint(delete_legend, v, event));

        //new_screen_left button
        ImageButton new_screen_left = iconAcceptFrame.findViewById(R.id.icon_new_screen_left);
        //new_screen_right button
        ImageButton new_screen_right = iconAcceptFrame.findViewById(R.id.icon_new_screen_right);

        // The arrows are tagged so they can be looked up by tag.
        new_screen_left.setTag("newScreenLeft");
        new_screen_right.setTag("newScreenRight");

        new_screen_left.setOnClickListener(view -> previousScreen(screen, rL_view, view));

        //new_screen_left hint
        TextView new_screen_left_legend = iconAcceptFrame.findViewById(R.id.icon_new_screen_left_hint);
        new_screen_left.setOnTouchListener((v, event) -> updateNewScreenLeftHint(new_screen_left_legend, v, event));

        new_screen_right.setOnClickListener(view -> nextScreen(screen, rL_view, view));

        //new_screen_right hint
        TextView new_screen_right_legend = iconAcceptFrame.findViewById(R.id.icon_new_screen_right_hint);
        new_screen_right.setOnTouchListener((v, event) -> updateNewScreenRightHint(new_screen_right_legend, v, event));

    }

    /**
     * Shows the hint while the finger is down or moving. Hides it on release, cancel or any other
     * action.
     */
    private static boolean updateNewScreenLeftHint(TextView new_screen_left_legend, View ignoredV, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                new_screen_left_legend.setVisibility(View.VISIBLE);
                break;
            default:
                new_screen_left_legend.setVisibility(View.GONE);
        }
        return false;
    }

    private void previousScreen(int screen, RelativeLayout rL_view, final View ignoredView) {
        // The index wraps from 0 to 4, so the arrows cycle through indexes 0 to 4. From screen 2
        // the target is 1.
        int prev_screen = (screen != 0) ? screen - 1 : 4;
        ((activity_home_screen) context).dispatchCommand(String.valueOf(prev_screen));

        //store in new location
        TaskRunner.runInBackground(() -> storeWidgetBoundsOnPrev(rL_view, prev_screen));
    }

    /**
     * Same as updateNewScreenLeftHint, for the right arrow's hint.
     */
    private static boolean updateNewScreenRightHint(TextView new_screen_right_legend, View ignoredV, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                new_screen_right_legend.setVisibility(View.VISIBLE);
                break;
            default:
                new_screen_right_legend.setVisibility(View.GONE);
        }
        return false;
    }

    private void nextScreen(int screen, RelativeLayout rL_view, View ignoredView) {
        // Wraps 4 back to 0. From screen 3 the target is 4.
        int next_screen = (screen != 4) ? screen + 1 : 0;
        ((activity_home_screen) context).dispatchCommand(String.valueOf(next_screen));

        //store in new location
        TaskRunner.runInBackground(() -> storeWidgetBounds(rL_view, next_screen));
    }

    /**
     * Same pattern as the arrow hints, for the accept hint.
     */
    private static boolean updateAcceptHint(TextView accept_legend, View ignoredV, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                accept_legend.setVisibility(View.VISIBLE);
                break;
            default:
                accept_legend.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * Removing the button frame and clearing widgetEditing happen on the calling thread, before
     * the entry is stored in the background.
     */
    private void confirmPlacement(RelativeLayout rL_view2_o, RelativeLayout rL_view, int screen, View ignoredView) {
        rL_view2_o.removeAllViews();
        activity_home_screen.widgetEditing = false;
        TaskRunner.runInBackground(() -> addWidget(rL_view, screen));
    }

    private void addWidget(RelativeLayout rL_view, int screen) {
        // Packs the view's current position and size with the provider's package name, read from
        // appWidgetManager for this id.
        WidgetInfo widgetBounds = new WidgetInfo(
                widgetId,
                activity_home_screen.appWidgetManager.getAppWidgetInfo(widgetId).provider.getPackageName(),
                (int) rL_view.getX(),
                (int) rL_view.getY(),
                rL_view.getWidth(),
                rL_view.getHeight(),
                1,
                screen,
                false);
        WidgetViewModel.addWidget(widgetBounds);
    }

    /**
     * Same pattern as the other hints, for the delete hint.
     */
    private static boolean updateDeleteHint(TextView delete_legend, View ignoredV, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                delete_legend.setVisibility(View.VISIBLE);
                break;
            default:
                delete_legend.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * The entry removal and the id release are submitted as two separate background tasks.
     */
    private void deleteWidgetView(RelativeLayout rL_view2, View ignoredView) {
        rL_view2.removeAllViews();
        activity_home_screen.widgetEditing = false;

        //remove the stored entry
        TaskRunner.runInBackground(this::removeWidgetEntry);

        //release the widget id
        TaskRunner.runInBackground(this::releaseAppWidget);
    }

    private void removeWidgetEntry() {
        WidgetViewModel.removeWidget(widgetId);
    }

    /**
     * Frees the id through the activity's widget host.
     */
    private void releaseAppWidget() {
        ((activity_home_screen) context).getWidgetHost().deleteAppWidgetId(widgetId);
    }

    /**
     * Stores the view's current bounds under the target screen index. Used after the right arrow.
     */
    private void storeWidgetBounds(RelativeLayout rL_view, int next_screen) {
        WidgetViewModel.updateWidget(widgetId, (int) rL_view.getX(), (int) rL_view.getY(), rL_view.getWidth(), rL_view.getHeight(), 1, next_screen, true);
    }

    /**
     * Same as storeWidgetBounds, used after the left arrow.
     */
    private void storeWidgetBoundsOnPrev(RelativeLayout rL_view, int prev_screen) {
        WidgetViewModel.updateWidget(widgetId, (int) rL_view.getX(), (int) rL_view.getY(), rL_view.getWidth(), rL_view.getHeight(), 1, prev_screen, true);
    }


}
