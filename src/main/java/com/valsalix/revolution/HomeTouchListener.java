/*
 * Handles touches on the home screen in two modes, both driven by static state in
 * activity_home_screen. While an icon is being dragged, move events hit-test the finger against
 * the delete, previous-screen and next-screen buttons and record which one it is over. The up
 * event then deletes the icon or moves it to the neighbouring screen. Otherwise events go to a
 * GestureDetector whose listener maps swipes to the app drawer, the notification panel or page
 * changes, and maps a long press to the background menu. While search, recents or the background
 * menu is open, every touch is swallowed. The context must be an activity_home_screen.
 */
package com.valsalix.revolution;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import java.lang.reflect.Method;

public class HomeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;
    private final Context context;
    /**
     * One ActionLauncher, created from the same context, performs the icon deletes and placements
     * for every drop.
     */
    private final ActionLauncher iconController;

    public HomeTouchListener(Context context) {
        this.context = context;
        iconController = new ActionLauncher(context);
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        /*
         * extend the home screen 'onTouchEvent(event)' for most-efficient touch control
         * */

        if (activity_home_screen.searchOpen || activity_home_screen.recentsOpen || activity_home_screen.backgroundMenuOpen) {
            // Returning true consumes the event, so nothing under an open overlay reacts to it.
            return true;
        }

        // In drag mode the gesture detector is bypassed, so no fling or long press can fire until
        // dragging ends.
        if (activity_home_screen.iconDragging) {

            int action = event.getAction();

            switch (action) {
                /*
                 * drop: delete the dragged icon or move it to another screen
                 * */
                case MotionEvent.ACTION_UP: {
                    // The drop is decided by the flags the last ACTION_MOVE left behind, not by
                    // where the up event lands.
                    if (activity_home_screen.overDeleteButton) {
                        if (activity_home_screen.iconItems.size() > 0) {
                            // The dragged icon is the one whose getOrder equals the current page
                            // and whose getRank equals draggedIconPosition. Each such match is
                            // deleted by its index.
                            for (MenuItem mi : activity_home_screen.iconItems) {
                                if (mi.getOrder() == activity_home_screen.currentPage) {
                                    if (mi.getRank() == activity_home_screen.draggedIconPosition) {
                                        iconController.deleteIcon(mi.getIndex());
                                    }
                                }
                            }
                        }
                    } else if (activity_home_screen.overPrevScreenButton || activity_home_screen.overNextScreenButton) {
                        int toScreen;
                        if (activity_home_screen.overPrevScreenButton) {
                            // Screens wrap around five pages, 0 to 4. Previous from page 0 gives
                            // 4, next from page 4 gives 0, and previous from page 2 gives 1.
                            toScreen = activity_home_screen.currentPage == 0
                                    ? 4
                                    : activity_home_screen.currentPage - 1;
                        } else {
                            toScreen = activity_home_screen.currentPage == 4
                                    ? 0
                                    : activity_home_screen.currentPage + 1;
                        }

                        System.out.println(activity_home_screen.currentPage + " -> " + toScreen);

                        // If the target screen is full, a toast appears and the icon stays where
                        // it was. Screen numbers in toasts are 1-based, so page 0 shows as "Screen
                        // 1".
                        if (((activity_home_screen) context).isRowFull(toScreen)) {
                            Toast.makeText(context.getApplicationContext(), "Screen " + (toScreen + 1) + " is full", Toast.LENGTH_SHORT).show();
                        } else {
                            if (activity_home_screen.iconItems.size() > 0) {
                                for (MenuItem mi : activity_home_screen.iconItems) {
                                    if (mi.getOrder() == activity_home_screen.currentPage) {
                                        if (mi.getRank() == activity_home_screen.draggedIconPosition) {
                                            Toast.makeText(context.getApplicationContext(), "moved to screen " + (toScreen + 1), Toast.LENGTH_SHORT).show();
                                            ((activity_home_screen) context).iconGrid.setAnimation(null);

                                            // Keeps the icon's index, type, target, name, argument
                                            // and color, and changes only the screen and the slot.
                                            // The slot is the one findFreeSlot returns for
                                            // toScreen.
                                            iconController.placeIcon(mi.getIndex(), mi.getType(), mi.getTarget(), mi.getDisplayName(), toScreen, ((activity_home_screen) context).findFreeSlot(toScreen), mi.getArgument(), mi.getColor());
                                        }
                                    }
                                }
                            }
                        }

                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {

                    // The three drop targets are looked up again on every move event.
                    ImageButton deleteButton = ((activity_home_screen) context).rootLayout.findViewById(R.id.icon_grid_button_delete);
                    ImageButton prevScreenButton = ((activity_home_screen) context).rootLayout.findViewById(R.id.icon_grid_button_screen_prev);
                    ImageButton nextScreenButton = ((activity_home_screen) context).rootLayout.findViewById(R.id.icon_grid_button_screen_next);

                    // The hit box runs from the finger's x to x+10, and from half an icon above
                    // the finger to 10 px below it. For example, a finger at (100,500) with
                    // icon_size_half 48 gives Rect(100,452,110,510).
                    Rect touchRect = new Rect((int) event.getX(), (int) ((int) event.getY() - activity_home_screen.resources.getDimension(R.dimen.icon_size_half)), (int) event.getX() + 10, (int) event.getY() + 10);

                    Rect deleteRect = new Rect();
                    deleteButton.getGlobalVisibleRect(deleteRect);
                    // Rect.intersect also shrinks deleteRect to the overlap; only the boolean result is
                    // used.
                    activity_home_screen.overDeleteButton = deleteRect.intersect(touchRect);

                    Rect prevScreenRect = new Rect();
                    prevScreenButton.getGlobalVisibleRect(prevScreenRect);
                    activity_home_screen.overPrevScreenButton = prevScreenRect.intersect(touchRect);

                    Rect nextScreenRect = new Rect();
                    nextScreenButton.getGlobalVisibleRect(nextScreenRect);
                    activity_home_screen.overNextScreenButton = nextScreenRect.intersect(touchRect);

                    // All three buttons are reset to transparent first, so a button the finger has
                    // just left loses its red.
                    deleteButton.setBackgroundColor(activity_home_screen.resources.getColor(R.color.colorTransparent, null));
                    prevScreenButton.setBackgroundColor(activity_home_screen.resources.getColor(R.color.colorTransparent, null));
                    nextScreenButton.setBackgroundColor(activity_home_screen.resources.getColor(R.color.colorTransparent, null));

                    // At most one button turns red. Delete takes priority, then previous, then
                    // next, which is the same order the drop checks them.
                    if (activity_home_screen.overDeleteButton) {
                        deleteButton.setBackgroundColor(activity_home_screen.resources.getColor(R.color.red, null));
                    } else if (activity_home_screen.overPrevScreenButton) {
                        prevScreenButton.setBackgroundColor(activity_home_screen.resources.getColor(R.color.red, null));
                    } else if (activity_home_screen.overNextScreenButton) {
                        nextScreenButton.setBackgroundColor(activity_home_screen.resources.getColor(R.color.red, null));
                    }

                    break;
                }

            }
            // Move and up events during a drag are reported as not consumed.
            return false;
        }

        return gestureDetector.onTouchEvent(event);
    }

    /*
     * touch gesture listener
     * uses SwipeUtils to get finger movement direction
     * */
    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Consuming ACTION_DOWN makes onTouch return true for it, which keeps the rest of the
         * gesture coming so that flings and long presses can be detected.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // The isSwipe result is both the gate for handling the fling and the value returned,
            // unless handling throws.
            boolean result = SwipeUtils.isSwipe(e1.getX(), e1.getY(), e2.getX(), e2.getY(), velocityX, velocityY);

            if (!activity_home_screen.iconDragging && result) {

                try {

                    // Uses start minus end, so an upward swipe (y shrinks) gives atan2(+dy,0) =
                    // 90°, a downward one gives -90 + 360 = 270, a leftward one gives 0 and a
                    // rightward one gives 180. Adding 360 and taking the remainder keeps the angle
                    // in 0–359.
                    int angle  = (int) ((Math.atan2(e1.getY() - e2.getY(), e1.getX() - e2.getX()) * 180 / Math.PI) + 360) % 360;

                    if (SwipeUtils.isUpAngle(angle)) {
                        ((activity_home_screen) context).launchItem("doAppDrawer", "", "");
                    }
                    else if (SwipeUtils.isDownAngle(angle)) {
                        /*-------------------------------------
                         * -> show statusbar
                         * ------------------------------------*/
                        try {
                            // Opens the notification panel by calling
                            // StatusBarManager.expandNotificationsPanel through reflection. Any
                            // failure is printed and ignored, so the swipe then does nothing.
                            Object service = context.getSystemService("statusbar");
                            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
                            Method showsb;
                            showsb = statusbarManager.getMethod("expandNotificationsPanel");
                            showsb.invoke(service);
                        } catch (Exception ex) {
                            System.out.println("showStatusBar | " + ex.getLocalizedMessage());
                        }
                    }
                    else if (SwipeUtils.isLeftAngle(angle)) {
                        ((activity_home_screen) context).dispatchCommand("previous");
                    }
                    else if (SwipeUtils.isRightAngle(angle)) {
                        ((activity_home_screen) context).dispatchCommand("next");
                    }

                } catch (Exception ex) {
                    System.out.println("onFling launcher | " + ex.getLocalizedMessage());
                    // If launching throws, the fling is reported as not handled.
                    result = false;
                }
            }
            return result;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press does nothing when drawerController has not been set yet or while an
            // icon is being dragged.
            if (((activity_home_screen) context).drawerController != null) {
                if (!activity_home_screen.iconDragging) {
                    ((activity_home_screen) context).drawerController.showMenu("backgroundMenu", activity_home_screen.resources.getString(R.string.background_menu_title),"");
                }
            }
            super.onLongPress(e);
        }
    }

}
