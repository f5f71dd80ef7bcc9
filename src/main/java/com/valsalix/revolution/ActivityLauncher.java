/*
 * Connects a home-screen activity to system pickers. It registers five result launchers up front,
 * gives each a launch method, and sends each returned result to its own handler. Picked images for
 * a menu object or a grid icon are decoded, written as a PNG into the app's files directory and
 * saved as a "custom°" reference through ActionLauncher. Theme results are stored as a setting off
 * the calling thread, widget results are either configured or added through the activity's widget
 * host, and default-launcher results are only logged. Handlers read the target slot from static
 * fields of activity_home_screen, so those must be set before a picker is launched.
 */
package com.valsalix.revolution;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ActivityLauncher {
    private final Context context;
    private final ActionLauncher actionLauncher;
    /**
     * Each launcher is assigned once in registerLaunchers, which the constructor calls, so all
     * five are non-null after construction.
     */
    private ActivityResultLauncher<Intent> iconLauncher;
    private ActivityResultLauncher<Intent> menuObjectLauncher;
    private ActivityResultLauncher<Intent> themeLauncher;
    private ActivityResultLauncher<Intent> widgetLauncher;
    private ActivityResultLauncher<Intent> defaultLauncher;


    /**
     * The context must be an activity_home_screen because registerLaunchers casts it. AndroidX
     * also requires these registrations before that activity reaches STARTED, so construct this
     * early, for example in onCreate.
     */
    public ActivityLauncher(Context context) {
        this.context = context;
        actionLauncher = new ActionLauncher(context);
        registerLaunchers();
    }

    /**
     * Runs only for RESULT_OK with data, so a cancelled pick leaves pickingMenuObjectImage
     * unchanged. The slot is selectedPosition as read at result time: with selectedPosition 3 the
     * image is saved as menu_object_cache_3.png, replacing any earlier file for that slot.
     */
    private void onMenuObjectResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Intent data = result.getData();
            activity_home_screen.pickingMenuObjectImage = false;
            try {
                // Any failure while opening, decoding or writing goes to the catch below and is
                // only printed, and updateMenu is then skipped.
                InputStream imageStream = context.getContentResolver().openInputStream(Uri.parse(data.getDataString()));
                Bitmap pickedImage = BitmapFactory.decodeStream(imageStream);
                imageStream.close();
                String output = "menu_object_cache_" + activity_home_screen.selectedPosition + ".png";
                File file = new File(context.getFilesDir(), output);
                if(file.exists())FileUtils.delete(file);
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                pickedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                // This is ARGB with zero alpha, so the custom image is stored with a fully
                // transparent colour.
                // The stored reference is "custom", then a degree sign, then the cache file name.
                actionLauncher.updateMenu(activity_home_screen.selectedPosition, "custom\u00B0" + output, "#00000000");
                // Open menus are closed after the menu is updated, and only when a drawer
                // controller exists.
                if(((activity_home_screen) context).drawerController != null) {
                    ((activity_home_screen) context).drawerController.closeMenus(true);
                }
            } catch (Exception ex) {
                System.out.println("menuObjectSaveError : " + ex.getLocalizedMessage());
            }
        }
    }

    /**
     * Follows the menu-object handler's steps but is keyed by selectedIconIndex, so index 7 gives
     * icon_cache_7.png. The result is stored through setIconKey with no colour.
     */
    private void onIconResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Intent data = result.getData();
            activity_home_screen.pickingIconImage = false;
            try {
                InputStream imageStream = context.getContentResolver().openInputStream(Uri.parse(data.getDataString()));
                Bitmap pickedImage = BitmapFactory.decodeStream(imageStream);
                imageStream.close();
                String output = "icon_cache_" + activity_home_screen.selectedIconIndex + ".png";
                File file = new File(context.getFilesDir(), output);
                if(file.exists())FileUtils.delete(file);
                FileOutputStream out = new FileOutputStream(file);
                pickedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                actionLauncher.setIconKey(activity_home_screen.selectedIconIndex, "custom\u00B0" + output);
                if(((activity_home_screen) context).drawerController != null) {
                    ((activity_home_screen) context).drawerController.closeMenus(true);
                }
            } catch (Exception ex) {
                System.out.println("iconPNGSaveError : " + ex.getLocalizedMessage());
            }
        }
    }

    /**
     * Runs on a background thread from onThemeResult. The returned data string is saved unparsed
     * under the key "theme", and a null string saves nothing.
     */
    private void applyTheme(ActivityResult result) {
        if (result.getData().getDataString() != null) {
            AppSettings.saveSetting(activity_home_screen.getAppPreferences(context), "theme", result.getData().getDataString());
        }
    }

    private void onThemeResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            // The preference write is moved off the thread that delivers the result.
            TaskRunner.runInBackground(() -> ActivityLauncher.this.applyTheme(result));
        }
    }

    private void onWidgetResult(ActivityResult result) {
        System.out.println("pickAppWidgetLauncher result: " + result.toString());

        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            try {

                Intent data = result.getData();

                // Get the App Widget ID from the returned Intent
                final int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);

                AppWidgetProviderInfo appWidgetInfo = AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId);

                // A provider that declares a configuration activity is first sent through it; the
                // host starts that activity with request code 420, and its result goes to the
                // activity, not to this class. Otherwise the widget is added at once.
                if (appWidgetInfo.configure != null) {
                    System.out.println("pickAppWidgetLauncher: configure");
                    ((activity_home_screen) context).getWidgetHost().startAppWidgetConfigureActivityForResult((activity_home_screen) context, appWidgetId, 0, 420, null);
                }else {
                    System.out.println("pickAppWidgetLauncher: just create");
                    ((activity_home_screen) context).getWidgetHost().onWidgetPicked(appWidgetId);
                }
            }catch(Exception ex){
                // Any failure is printed and shown as a short error toast, and no widget is added.
                System.out.println("widgetError: " + ex.getLocalizedMessage());
                Toast.makeText(context, R.string.error_loading_widget, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only logs whether the request returned RESULT_OK; nothing else changes.
     */
    private static void onDefaultResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            System.out.println("set as default - success");
        } else {
            System.out.println("set as default - failed");
        }
    }

    /**
     * Each launch method passes the caller's intent to its registered launcher, so the result
     * comes back to the matching handler above.
     */
    public void launchWidgetPicker(Intent intent) {
        widgetLauncher.launch(intent);
    }

    public void launchIconPicker(Intent intent) {
        iconLauncher.launch(intent);
    }

    public void launchMenuObjectPicker(Intent intent) {
        menuObjectLauncher.launch(intent);
    }

    public void launchThemePicker(Intent intent) {
        themeLauncher.launch(intent);
    }

    public void launchDefaultPicker(Intent intent) {
        defaultLauncher.launch(intent);
    }

    /**
     * Every launcher uses the plain StartActivityForResult contract, so results are told apart
     * only by which launcher delivers them. This method is public but already runs once from the
     * constructor.
     */
    public void registerLaunchers() {
        menuObjectLauncher = ((activity_home_screen) context).registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onMenuObjectResult);
        iconLauncher = ((activity_home_screen) context).registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onIconResult);
        themeLauncher = ((activity_home_screen) context).registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onThemeResult);
        widgetLauncher = ((activity_home_screen) context).registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onWidgetResult);
        defaultLauncher = ((activity_home_screen) context).registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), ActivityLauncher::onDefaultResult);
    }
}
