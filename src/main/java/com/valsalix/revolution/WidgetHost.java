/*
 * Hosts home-screen widgets under host id 555 and gives each one a WidgetHostView. Besides
 * starting and stopping, it records whether it is listening. pickWidget allocates an id and opens
 * the system widget picker. After a pick, onWidgetPicked reads the provider info and stores a
 * WidgetInfo row for the current page on a background thread.
 */
package com.valsalix.revolution;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.Toast;

import java.util.ArrayList;

public class WidgetHost extends AppWidgetHost {

    private boolean listening;
    final Context context;

    public WidgetHost(Context context) {
        // The system keys allocated widget ids to this host id. It has to stay the same across
        // launches for previously bound widgets to stay reachable.
        super(context, 555);
        this.context = context;
    }

    @Override
    protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        return new WidgetHostView(context, appWidgetId);
    }

    public void pickWidget(){
        // The id is allocated from the activity's host, which may be a different object from this
        // one.
        AppWidgetHost appWidgetHost = ((activity_home_screen) context).getWidgetHost();
        int appWidgetId = appWidgetHost.allocateAppWidgetId();
        Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
        pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN);
        // The custom info and custom extras lists are empty, so the picker gets no extra entries.
        pickIntent.putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_INFO, new ArrayList<Parcelable>());
        pickIntent.putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_EXTRAS, new ArrayList<Parcelable>());
        ((activity_home_screen) context).getActivityLauncher().launchWidgetPicker(pickIntent);
    }

    @Override
    public void startListening() {
        super.startListening();
        // The flag is set only after super.startListening returns, and likewise cleared only after
        // stopListening returns.
        this.listening = true;
        System.out.println("widget host: listening");
    }

    @Override
    public void stopListening() {
        super.stopListening();
        this.listening = false;
        System.out.println("widget host: stop listening");
    }

    public boolean isListening() {
        return listening;
    }

    public void onWidgetPicked(int appWidgetId) {

        System.out.println("load widget appWidgetId: " + appWidgetId);
        // Ids of 0 or less, and a missing AppWidgetManager, are ignored without a message.
        if (appWidgetId > 0 && activity_home_screen.appWidgetManager != null) {

            try {
                final AppWidgetProviderInfo appWidgetInfo = activity_home_screen.appWidgetManager.getAppWidgetInfo(appWidgetId);
                // Provider info is read on the calling thread, and the row is written on a
                // background thread.
                TaskRunner.runInBackground(() -> addWidget(appWidgetId, appWidgetInfo));
            }
            catch (Exception ex) {
                Toast.makeText(context, "Error loading widget: " + ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }

        }

    }

    private static void addWidget(int appWidgetId, AppWidgetProviderInfo appWidgetInfo) {
        // activity_home_screen.currentPage is read when the background task runs, so a page change
        // in between stores the newer page. The provider's minimum width and height become the
        // stored size.
        WidgetViewModel.addWidget(new WidgetInfo(
                appWidgetId,
                appWidgetInfo.provider.getPackageName(),
                0,
                0,
                appWidgetInfo.minWidth,
                appWidgetInfo.minHeight,
                1f,
                activity_home_screen.currentPage,
                true
        ));
    }

}
