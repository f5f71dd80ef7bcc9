/*
 * Feeds each touch on a view into a GestureDetector bound to an index and a package string. A long
 * press toggles that item's selection in the app drawer adapter. A single tap also toggles it
 * while a drawer selection is active, and otherwise launches the package with "doApp", falling
 * back to "doAppDrawer" if the launch throws. An empty target makes both gestures do nothing
 * beyond the default handling.
 */
package com.valsalix.revolution;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that handles remove menu items
 *
 */
public class LauncherTouchListener implements View.OnTouchListener {

    private final GestureDetector detector;

    /**
     * screen becomes the index passed to toggleSelection, and item becomes the target package.
     */
    public LauncherTouchListener(Context context, int screen, String item) {
        detector = new GestureDetector(context, new LongPressTapListener(context, screen, item));
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The detector's result tells the view whether the event was consumed.
        return detector.onTouchEvent(motionEvent);
    }

    private static final class LongPressTapListener extends GestureDetector.SimpleOnGestureListener{

        private final int index;
        private final String target;
        private final Context context;

        LongPressTapListener(Context context, int index, String app){
            this.context = context;
            this.index = index;
            this.target = app;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Selection needs an open appDrawer. Without one, a long press only runs the default
            // handling.
            if (((activity_home_screen) context).appDrawer != null && !"".equals(target)){
                ((activity_home_screen) context).appDrawer.appAdapter.toggleSelection(index, target);
            }
            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Tapping while a selection is active extends or shrinks it instead of launching.
            if (((activity_home_screen) context).appDrawer != null && ((activity_home_screen) context).appDrawer.isSelectionActive() && !"".equals(target)){
                ((activity_home_screen) context).appDrawer.appAdapter.toggleSelection(index, target);
            } else if (!"".equals(target)) {
                try {
                    ((activity_home_screen) context).launchItem("doApp", target, "");
                }catch (Exception e2){
                    // on error, open app drawer
                    ((activity_home_screen) context).launchItem("doAppDrawer", "", "");
                }
            }
            return super.onSingleTapUp(e);
        }
    }
}
