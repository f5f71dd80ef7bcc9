/*
 * Wraps the widget rows of the home-screen database. Each instance observes the widget list for
 * getWidgets, and static methods forward inserts, deletes and updates to the shared dao. Deletes
 * catch and print exceptions, while addWidget and updateWidget let them reach the caller.
 */
package com.valsalix.revolution;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Its static helpers share the DAO set by the most recent constructor, so one instance must exist
 * before they reach the database; until then they write through LauncherDaoImpl.PENDING.
 */
public class WidgetViewModel extends AndroidViewModel {

    private static HomeScreenDao dao = LauncherDaoImpl.PENDING;
    private final LiveData<List<WidgetInfo>> widgets;

    public WidgetViewModel(Application application) {
        super(application);
        dao = AppDatabase.getInstance(application).getHomeScreenDao();
        // Observed once per instance and cached, so getWidgets returns the same LiveData on every
        // call.
        this.widgets = dao.observeWidgets();
    }

    public static void addWidget(WidgetInfo widgetInfo) {
        // Not wrapped in try/catch, so DAO failures reach the caller.
        dao.insertWidget(widgetInfo);
    }

    public static void removeAllWidgets() {
        try {
            dao.deleteAllWidgets();
        }catch (Exception e){
            System.out.println("removeAllWidgets: " + e.getLocalizedMessage());
        }
    }

    public static void removeWidget(int id) {
        try {
            dao.deleteWidget(id);
        }catch (Exception e){
            System.out.println("removeWidget: " + e.getLocalizedMessage());
        }
    }

    public static void removeWidgetBySrc(String src) {
        try {
            // Deletes by source string rather than id.
            dao.deleteWidgetsBySrc(src);
        }catch (Exception e){
            System.out.println("removeWidgetBySRC: " + e.getLocalizedMessage());
        }
    }

    public static void updateWidget(int widgetId, int x, int y, int width, int height, float scale, int page, boolean isEditing){
        // Every position, size, scale, page and editing value is passed together, so a caller
        // changing one must still supply the current values of the rest.
        dao.updateWidget(widgetId, x, y, width, height, scale, page, isEditing);
    }

    LiveData<List<WidgetInfo>> getWidgets() {
        return widgets;
    }
}
