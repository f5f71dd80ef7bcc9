/*
 * Hosts one app widget and turns a held touch into a long press that hands the widget id to the
 * home-screen activity. ACTION_DOWN clears both flags and schedules longPressRunnable; any later
 * up, move or cancel sets touchMoved, so the runnable does nothing when it runs.
 * onInterceptTouchEvent passes every event through onTouchEvent and takes over the gesture only
 * once longPressed is set. resize applies a size to the widget options and the layout params, and
 * toCellSize rounds sizes to the cell grid.
 */
package com.valsalix.revolution;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Build;
import android.util.SizeF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.Collections;

public class WidgetHostView extends AppWidgetHostView
{
    Context context;
    Runnable longPressRunnable;
    int appWidgetId;
    boolean longPressed;
    boolean touchMoved;

    WidgetHostView(Context context, int appWidgetId)
    {
        // The base view gets the application context, while the given context is kept for the cast
        // in onLongPress and for inflating the error view.
        super(context.getApplicationContext());
        this.context = context;
        this.appWidgetId = appWidgetId;
        longPressed = false;
        touchMoved = false;
        // Created once so that removeCallbacks in scheduleLongPress matches the very instance
        // posted earlier.
        longPressRunnable = () -> onLongPress(appWidgetId);
    }

    private void onLongPress(int appWidgetId)
    {
        if(!touchMoved)
        {
            // Makes onInterceptTouchEvent return true from now on, so the rest of the gesture
            // stays with this view; context must be an activity_home_screen or the cast below
            // throws ClassCastException.
            longPressed = true;
            ((activity_home_screen)context).addWidget(appWidgetId);
        }
    }

    private void scheduleLongPress(int appWidgetId)
    {
        // Fires 100 ms before the system long-press timeout. A new touch-down removes the callback
        // still pending from the touch before; otherwise it checks touchMoved when it runs.
        removeCallbacks(longPressRunnable);
        postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout() - 100);
    }

    public void resize(int appWidgetId, AppWidgetProviderInfo info, SizeF sizeF, int rows, int columns)
    {
        setAppWidget(appWidgetId, info);
        // API 31 and later take a list of sizes; older releases take minimum and maximum width and
        // height, all set from the one size here.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            updateAppWidgetSize(activity_home_screen.appWidgetManager.getAppWidgetOptions(appWidgetId), Collections.singletonList(sizeF));
        }
        else
        {
            updateAppWidgetSize(activity_home_screen.appWidgetManager.getAppWidgetOptions(appWidgetId), (int)sizeF.getWidth(), (int)sizeF.getHeight(), (int)sizeF.getWidth(), (int)sizeF.getHeight());
        }
        // getLayoutParams is non-null only once the view has params or a parent, which this call
        // requires.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = (int)sizeF.getWidth();
        layoutParams.height = (int)sizeF.getHeight();
        setLayoutParams(layoutParams);
    }

    // Snaps each area size up to a whole number of cells; 0 when no cell count matches
    public SizeF toCellSize(int xAreaSize, int yAreaSize, int xCellSize, int yCellSize)
    {
        int x = 0;
        int y = 0;
        // For area 250 and cell 100 the loop reaches i = 2, where 200 < 250 < 300, giving 3 cells
        // or 300; an area of 0 matches at i = 0, and the loop stops at i equal to the cell size,
        // so areas from the cell size squared upward give 0.
        for (int i = 0; i < xCellSize; i++)
        {
            if(xAreaSize == xCellSize * i)
            {
                x = i;
                break;
            }
            else if(xAreaSize > xCellSize * i && xAreaSize < xCellSize * (i + 1))
            {
                x = i + 1;
                break;
            }
        }
        x = x * xCellSize;
        for (int i = 0; i < yCellSize; i++)
        {
            if(yAreaSize == yCellSize * i)
            {
                y = i;
                break;
            }
            else if(yAreaSize > yCellSize * i && yAreaSize < yCellSize * (i + 1))
            {
                y = i + 1;
                break;
            }
        }
        y = y * yCellSize;
        return new SizeF(x, y);
    }

    @Override
    public int getDescendantFocusability()
    {
        // Keeps focus from reaching the widget's own child views.
        return ViewGroup.FOCUS_BLOCK_DESCENDANTS;
    }

    @Override
    protected View getErrorView()
    {
        // The base class shows this view when the widget can't be displayed; it is inflated with
        // the stored context, not the application context.
        return inflate(context, R.layout.widget_view_error, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Routing every event through onTouchEvent lets the long-press timer see the whole gesture
        // even while child views handle it.
        onTouchEvent(ev);
        return longPressed;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                longPressed = false;
                touchMoved = false;
                scheduleLongPress(appWidgetId);
                // Consuming the down lets later events of the gesture come to this view when no
                // child takes them; when called from onInterceptTouchEvent the result is ignored.
                return true;
            // Any later touch event cancels the pending long press
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                touchMoved = true;
        }
        // Actions with a pointer index, such as a second finger going down, match no case and only
        // reach the base handler.
        return super.onTouchEvent(ev);
    }
}
