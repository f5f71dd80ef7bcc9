/*
 * Runs the launcher's editing and utility UI, which has two layers. The first is a single
 * bottom-sheet dialog whose sections showMenu switches between by route name. The second is a
 * full-screen selector panel, parked off-screen below the layout, that showEditor slides up for
 * the settings, app, contact, category, font, font-size or color pickers. initViews inflates both
 * once and binds their buttons to private handlers, which mostly close the open UI with closeMenus
 * and then open another route or write through the ActionLauncher in menuData. Boolean flags
 * record which sections are open, and hidePickers reads them to close the selector first and the
 * sheet second. Most paths cast context to activity_home_screen and read its static state (current
 * menu, selected position, visible and installed items, resources), so that state must be set
 * before a route opens.
 */
package com.valsalix.revolution;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.appwidget.AppWidgetHost;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.slider.Slider;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only view references, visibility flags and a few reused lists. Menu records live behind
 * menuData, and navigation state lives in static fields of activity_home_screen.
 */
public class DrawerController {
    /**
     * Persists the edits made from these menus: new, renamed and removed menus, removed items, new
     * home-screen icons and app drawer categories.
     */
    final ActionLauncher menuData;
    private final RelativeLayout rootLayout;

    /**
     * One dialog serves every sheet route. showMenu hides all of its sections, shows the route's
     * own section and calls show. closeMenus dismisses it.
     */
    private BottomSheetDialog bottomSheet;

    // bottom sheet menus currently shown
    private boolean searchBoxShown;
    private boolean backgroundMenuShown;
    private boolean addIconShown;
    private boolean editIconShown;
    private boolean editIconPackShown;
    private boolean addItemShown;
    private boolean editItemShown;
    private boolean selectTaskShown;
    private boolean selectIconShown;
    private boolean editMenuShown;
    private boolean newMenuShown;
    private boolean renameMenuShown;
    private boolean aboutMenuShown;
    private boolean appDrawerShown;
    private boolean appDrawerCategoryShown;
    private boolean newAppDrawerCategoryShown;
    private boolean shortcutMenuShown;
    private boolean shortcutIconShown;
    private boolean recentsShown;
    private boolean donationShown;

    // selector view pickers currently shown
    private boolean settingsShown;
    private boolean appPickerShown;
    private boolean contactPickerShown;
    private boolean categoryPickerShown;
    private boolean fontPickerShown;
    private boolean fontSizePickerShown;
    /**
     * Package-visible, unlike the other flags, so code elsewhere in the package can read or reset
     * it.
     */
    boolean colorPickerShown;

    /**
     * Settings panel inside the selector. It is looked up in showEditor rather than initViews, so
     * it stays null until the first showEditor call, which is why hidePickers checks it for null.
     */
    private NestedScrollView onSettingsOk;
    /**
     * These three settings controls are also assigned in showEditor, so loadSettings calls
     * showEditor before it sets their values.
     */
    private Slider columnsSlider;
    private Slider speedSlider;
    private Spinner nightModeSpinner;

    /**
     * Engines offered in the search spinner, rebuilt each time the searchBox route opens. Spinner
     * positions index straight into this list, so its order is the order the spinner shows.
     */
    private final List<SpinnerOption> searchEngines = new ArrayList<>();
    private Spinner searchSpinner;

    /**
     * Built-in task choices for the selectTask route, cleared and refilled each time that route
     * opens.
     */
    private final List<AppEntry> taskItems = new ArrayList<>();

    private RecyclerView appList;
    private AppListAdapter appAdapter;

    private RecyclerView contactList;
    private RecyclerView categoryList;

    /**
     * Heading of the selector panel, set from showEditor's second argument.
     */
    private TextView selectorTitle;

    private RecyclerView fontList;

    private RelativeLayout fontSizeLayout;
    private TextView fontSizePreview;
    private Slider fontSizeSlider;

    private LinearLayout colorPickerLayout;
    /**
     * Created once in initViews and configured per use by setup with "font", "icon" or "gadget" in
     * showEditor.
     */
    private ColorPicker colorPicker;

    /**
     * Full-screen panel added to rootLayout. It is hidden by translating it down by the screen
     * height rather than by changing its visibility, and shown by animating translationY back to
     * 0.
     */
    private LinearLayout selectorView;
    private LinearLayout selectorButtons;
    private LinearLayout submenuNew;
    private LinearLayout submenuRename;
    private EditText newEditText;
    private EditText renameEditText;
    private LinearLayout submenuMenu;
    private RecyclerView taskList;
    private RecyclerView iconList;
    private RecyclerView iconPackList;
    private RecyclerView donationList;

    private LinearLayout appDrawerSubmenu;
    private LinearLayout appDrawerCategoryView;
    private LinearLayout appDrawerNewCategoryView;
    private RecyclerView appDrawerCategoryRecycler;
    private EditText appDrawerCategoryEditText;

    private RecyclerView searchRecycler;
    private LinearLayout aboutMenu;
    private LinearLayout backgroundMenu;
    private LinearLayout searchBox;
    private EditText searchEditText;
    private Button taskButton;
    private Button deleteButton;
    private Button menuButton;
    private Button iconButton;

    /**
     * Icon choices shared by the editMenu, editIcon and editIconPack routes and the item editor.
     * Each path clears the list before refilling it and hands it to a fresh adapter.
     */
    private final List<IconEntry> iconItems = new ArrayList<>();

    private RecyclerView shortcutRecycler;
    private ShortcutAdapter shortcutAdapter;

    private LinearLayout recentsView;

    private AppLaunchAdapter recentsAdapter;

    /**
     * Results of the local app search. The adapter receives a copy, so clearing this list on the
     * next keystroke does not change the list it is showing.
     */
    private final List<AppInfo> matchingApps = new ArrayList<>();
    private AppLaunchAdapter searchAdapter;
    /**
     * Cast to activity_home_screen on most paths, so the controller expects to be built with that
     * activity as its context.
     */
    final Context context;

    /**
     * Creates the ActionLauncher, then inflates and wires the views at once. From then on the
     * sheet, the selector panel and their lists exist; only the settings controls wait for
     * showEditor.
     */
    public DrawerController(Context context, RelativeLayout rootLayout) {
        this.context = context;
        this.menuData = new ActionLauncher(context);
        this.rootLayout = rootLayout;
        initViews();
    }

    /**
     * Starts the contact screen, then dismisses the sheet without resetting menu navigation
     * (closeMenus(false)).
     */
    private void openContactScreen(View view) {
        Intent intent = new Intent(context, activity_contact.class);
        context.startActivity(intent);
        closeMenus(false);
    }

    /**
     * Constructing PromptManager is the whole action; the instance is not kept.
     */
    private void showRatingPrompt(View view) {
        new PromptManager(context);
        closeMenus(false);
    }

    /**
     * Bound to the OK button of the font-size picker. It refreshes the home activity's icon grid
     * so the size saved by the slider is shown, then slides the selector away.
     */
    private void onIconGridClick(View view) {
        activity_home_screen activity = (activity_home_screen) context;
        activity.iconGridAdapter.notifyDataSetChanged();
        hidePickers();
    }

    /**
     * Swaps the sheet for the selector. closeMenus runs first, dismissing the sheet and parking
     * the selector off-screen; showEditor then fills and raises the selector with the app list.
     */
    private void selectApp(View view) {
        closeMenus(false);
        showEditor("selectApp", activity_home_screen.resources.getString(R.string.select_app));
    }

    private void selectContact(View view) {
        closeMenus(false);
        showEditor("selectContact", activity_home_screen.resources.getString(R.string.select_contact));
    }

    /**
     * Switches the sheet to the selectTask route. The empty third argument leaves the subtitle
     * blank.
     */
    private void selectTask(View view) {
        closeMenus(false);
        showMenu("selectTask", activity_home_screen.resources.getString(R.string.select_task), "");
    }

    private void selectCategory(View view) {
        closeMenus(false);
        showEditor("selectCategory", "Select Category");
    }

    /**
     * Opens the sheet section holding the new-menu field; showMenu focuses that field 300 ms
     * later.
     */
    private void newMenu(View view) {
        closeMenus(false);
        showMenu("newMenu", activity_home_screen.resources.getString(R.string.new_menu), "");
    }

    private void renameMenu(View view) {
        closeMenus(false);
        showMenu("renameMenu", activity_home_screen.resources.getString(R.string.rename_menu), "");
    }

    /**
     * Passes the theme store intent to the home activity's launchThemePicker instead of starting
     * it directly.
     */
    private void openThemeStore(View view) {
        closeMenus(false);
        Intent intent = new Intent(context.getApplicationContext(), activity_theme_store.class);
        ((activity_home_screen) context).getActivityLauncher().launchThemePicker(intent);
    }

    /**
     * With at most one visible item, the current menu name is passed to menuData.removeSubMenu.
     * Otherwise the selected item id is passed to menuData.removeMenuItem.
     */
    private void deleteMenuItem(View view) {
        if (activity_home_screen.visibleMenuItems.size() <= 1) {
            menuData.removeSubMenu(activity_home_screen.currentMenu);
        } else {
            menuData.removeMenuItem(activity_home_screen.selectedPosition);
        }
    }

    /**
     * Switches the sheet to the selectIcon route without closing anything. That route only makes
     * iconList visible, so it shows whatever choices an earlier editMenu, editIcon or item-editor
     * route loaded into it.
     */
    private void changeIcon(View view) {
        showMenu("selectIcon", "Change Icon", "");
    }

    /**
     * Looks up the selected entry by id, not by list position, among the visible items and makes
     * its target the current menu. statusCommand is set to "openSubMenu" before spinToClosed is
     * called, and closeMenus(false) leaves both values as they are.
     */
    private void openSubMenuItem(View view) {
        List<ObjectMenuItem> items = activity_home_screen.visibleMenuItems;
        if (!items.isEmpty()) {
            for (ObjectMenuItem item : items) {
                if (item.getId() == activity_home_screen.selectedPosition) {
                    activity_home_screen.currentMenu = item.getTarget();
                    activity_home_screen.statusCommand = "openSubMenu";
                    ((activity_home_screen) context).spinToClosed();
                    closeMenus(false);
                }
            }
        }
    }

    /**
     * Unlike the id lookups elsewhere, selectedArm is used as a position in visibleMenuItems. It
     * must lie in 0..size-1, or get throws IndexOutOfBoundsException.
     */
    private void deleteSubMenu(View view) {
        menuData.removeSubMenu(activity_home_screen.visibleMenuItems.get(activity_home_screen.selectedArm).getTarget());
    }

    /**
     * Accepts Done from the keyboard or a hardware Enter key-down; the key event is read only when
     * the action is not Done. The name is stored URL-encoded: for example "Work & Play" becomes
     * "Work+%26+Play", which showMenu and focusRenameBox decode for display. Returning false
     * leaves the editor's default handling in place.
     */
    private boolean submitNewMenu(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE ||
                (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (view.getText().length() > 0) {
                String newMenu;
                try {
                    // If encoding throws, the raw text is stored instead.
                    newMenu = URLEncoder.encode(String.valueOf(view.getText()), "UTF-8");
                } catch (Exception e) {
                    System.out.println("encodingError: " + e.getLocalizedMessage());
                    newMenu = String.valueOf(view.getText());
                }
                // Clearing the field before saving means a second Done on the now empty field
                // shows the toast instead of adding the same menu again.
                view.setText("");
                menuData.addSettingsShortcut(newMenu);
            } else {
                Toast.makeText(context.getApplicationContext(), "Enter a menu name", Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    /**
     * Renaming takes two passes over allMenuItems. The first rewrites the selected entry under the
     * new name and remembers its old target. The second points every entry whose screen equals
     * that old target at the new name. For example, renaming "Games" to "Fun" rewrites the entry
     * that opened "Games", then updates each entry whose screen is "Games".
     */
    private boolean submitRenameMenu(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE ||
                (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (view.getText().length() > 0) {
                String newMenu;
                try {
                    newMenu = URLEncoder.encode(String.valueOf(view.getText()), "UTF-8");
                } catch (Exception e) {
                    System.out.println("encodingError: " + e.getLocalizedMessage());
                    newMenu = String.valueOf(view.getText());
                }
                view.setText("");
                String oldMenu = "";
                List<ObjectMenuItem> items = activity_home_screen.allMenuItems;
                if (!items.isEmpty()) {
                    for (ObjectMenuItem item : items) {
                        if (activity_home_screen.selectedPosition == item.getId()) {
                            oldMenu = item.getTarget();
                            // The new name is passed in both positions after the type, while id,
                            // type, setting and color are passed as read from the old entry.
                            menuData.addMenuObject(item.getId(), item.getType(), newMenu, newMenu, item.getSetting(), item.getColor());
                            break;
                        }
                    }
                }
                // The static list is read again after the write; entries are matched on getScreen
                // against the remembered old target.
                items = activity_home_screen.allMenuItems;
                if (!items.isEmpty()) {
                    for (ObjectMenuItem item : items) {
                        if (oldMenu.equals(item.getScreen())) {
                            menuData.updateMenuObject(item.getId(), newMenu);
                        }
                    }
                }
                // currentMenu takes the new name, but closeMenus(true) resets it to "mainMenu"
                // unless a submenu is open with statusCommand "closeSubMenu".
                activity_home_screen.currentMenu = newMenu;
                closeMenus(true);
            } else {
                Toast.makeText(context.getApplicationContext(), "Enter a menu name", Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    private void newAppDrawerCategory(View view) {
        showMenu("newAppDrawerCategory", "New Category", "");
    }

    /**
     * Applies the category to all packages selected in the drawer's adapter. When the activity has
     * no drawer (null), nothing is saved.
     */
    private void addAppDrawerCategory(String category) {
        activity_home_screen activity = (activity_home_screen) context;
        if (activity.appDrawer != null) {
            menuData.setCategory(activity.appDrawer.appAdapter.getSelectedPackages(), category);
        }
    }

    /**
     * Saves the category for the apps selected in the drawer. An empty name
     * only shows a toast.
     */
    private boolean submitCategoryName(TextView view, int actionId, KeyEvent event) {
        // The name is saved exactly as typed, without the URL-encoding used for menu names, and
        // the sheet stays open afterwards.
        if (actionId == EditorInfo.IME_ACTION_DONE ||
                (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (appDrawerCategoryEditText.getText().length() > 0) {
                String category;
                if (appDrawerCategoryEditText.getText().length() > 0) {
                    category = String.valueOf(appDrawerCategoryEditText.getText());
                } else {
                    category = activity_home_screen.resources.getString(R.string.category_uncategorized);
                }
                addAppDrawerCategory(category);
            } else {
                Toast.makeText(context.getApplicationContext(), "Enter a category name", Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    /**
     * Places the app as a "doApp" icon at the slot held in activity_home_screen.newIconPosition,
     * with the "iconPack" style and the color string as written.
     */
    private void addAppToHomeScreen(AppInfo app) {
        menuData.addIcon("doApp", app.getPackageName(), app.getLabel(),
                activity_home_screen.newIconPosition, "iconPack", "#xxxxxx");
    }

    private void openWallpaperSelector(View view) {
        closeMenus(false);
        Intent intent = new Intent(context, activity_wallpaper_selector.class);

        String wallpaperDayNight;
        // Three outcomes are possible. Night mode with the setting "unlinked" gives "night". The
        // setting "linked" gives "dayNight" in either mode. Any other case gives "day", including
        // night mode with a setting that is neither value.
        if (new NightModeHelper(context).isNightMode() && "unlinked".equals(AppSettings.wallpaperDayNight)) {
            wallpaperDayNight = "night";
        } else if ("linked".equals(AppSettings.wallpaperDayNight)) {
            wallpaperDayNight = "dayNight";
        } else {
            wallpaperDayNight = "day";
        }

        String wallpaperMode;
        // With no live wallpaper info the selector opens in "manager" mode, otherwise in "live"
        // mode. The mode is sent under the "wallpaper_uri" key.
        if (new WallpaperController(context.getApplicationContext()).getWallpaperInfo() == null) {
            wallpaperMode = "manager";
        } else {
            wallpaperMode = "live";
        }
        intent.putExtra("wallpaper_uri", wallpaperMode);
        intent.putExtra("wallpaper_day_night", wallpaperDayNight);
        intent.putExtra("gadgetTop", AppSettings.gadgetTop);
        intent.putExtra("tipTop", AppSettings.tipTop);
        context.startActivity(intent);
    }

    /**
     * text is the package selected in the drawer. For each installed app with that package name,
     * the menus close, the drawer restores its main views, and adding the icon is posted to run
     * animationDuration ms later. With no match, nothing happens.
     */
    private void openAppShortcut(String text, View view) {
        if (!activity_home_screen.installedApps.isEmpty()) {
            for (AppInfo app : activity_home_screen.installedApps) {
                if (text.equals(app.getPackageName())) {
                    closeMenus(false);
                    activity_home_screen activity = (activity_home_screen) context;
                    if (activity.appDrawer != null) {
                        activity.appDrawer.restoreMainViews();
                    }
                    activity_home_screen.mainHandler.postDelayed(
                            () -> addAppToHomeScreen(app), AppSettings.animationDuration);
                }
            }
        }
    }

    private void selectAppDrawerCategory(View view) {
        showMenu("appDrawerCategory",
                activity_home_screen.resources.getString(R.string.select_category), "");
    }

    /**
     * Forwards the package name to the drawer's openAppSettings; ignored when the activity has no
     * drawer.
     */
    private void openAppDrawerInfo(String name, View view) {
        activity_home_screen activity = (activity_home_screen) context;
        if (activity.appDrawer != null) {
            activity.appDrawer.openAppSettings(name);
        }
    }

    /**
     * Dismisses the sheet, then asks the home activity's widget host to start picking a widget.
     */
    private void openWidgetPicker(View view) {
        closeMenus(false);
        ((activity_home_screen) context).getWidgetHost().pickWidget();
    }

    private void confirmRemoveWidgets(DialogInterface dialog, int which) {
        clearWidgetsAsync();
        dialog.dismiss();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Removal runs only from the Yes button, on a background thread; No just dismisses the dialog.
     */
    private void askRemoveAllWidgets(View view) {
        new MaterialAlertDialogBuilder(context, R.style.AlertDialogStyle)
                .setTitle(context.getString(R.string.remove_all_widgets_question))
                .setPositiveButton(activity_home_screen.resources.getString(R.string.answer_yes), (dialog, which) -> confirmRemoveWidgets(dialog, which))
                .setNegativeButton(activity_home_screen.resources.getString(R.string.answer_no), (dialog, which) -> dismissDialog(dialog, which))
                .show();
    }

    /**
     * Sends plain text through the system chooser: the store link from resources with
     * "&utm_source=shared" appended, plus a subject line.
     */
    private void shareApp(View view) {
        closeMenus(false);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String shareLink = activity_home_screen.resources.getString(R.string.play_store_link) + "&utm_source=shared";
        String shareSubject = context.getString(R.string.share_subject);
        intent.putExtra(Intent.EXTRA_TEXT, shareLink);
        intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)));
    }

    private void recreateActivity(View view) {
        // The night mode chosen in settings comes into force with the others; a new night mode
        // recreates the activity by itself.
        int nightModeBefore = AppCompatDelegate.getDefaultNightMode();
        new NightModeHelper(context).setNightMode(AppSettings.nightMode);
        if (AppCompatDelegate.getDefaultNightMode() == nightModeBefore) {
            ((activity_home_screen) context).recreate();
        }
    }

    /**
     * Asks the home activity to request the home role. showEditor shows this button only while the
     * app is not the default home.
     */
    private void resetSettings(View view) {
        ((activity_home_screen) context).requestHomeRole();
    }

    /**
     * The switch displays the inverse of doClipArms, because showEditor checks it with
     * !doClipArms, so the value saved is !isChecked. Parsing the boolean's string form yields the
     * same boolean. Nothing is saved before uiReady is set.
     */
    private void onClipArmsChanged(CompoundButton buttonView, boolean isChecked) {
        if (activity_home_screen.uiReady) {
            AppSettings.saveSetting(activity_home_screen.getAppPreferences(context),
                    "doClipArms", Boolean.parseBoolean(String.valueOf(!isChecked)));
        }
    }

    /**
     * Turning dots on also requests the notificationService permission when it is not already
     * held. Turning them off only saves the setting.
     */
    private void onNotificationDotsChanged(CompoundButton buttonView, boolean isChecked) {
        if (activity_home_screen.uiReady) {
            AppSettings.saveSetting(activity_home_screen.getAppPreferences(context),
                    "doNotificationDots", Boolean.parseBoolean(String.valueOf(isChecked)));
            if (isChecked) {
                PermissionPrompter permissionHelper = new PermissionPrompter(context);
                if (!permissionHelper.hasPermission("notificationService")) {
                    permissionHelper.requestPermission("notificationService");
                }
            }
        }
    }

    /**
     * Installed as the dismiss listener only when the search box opens from the home screen. On
     * dismissal it sends command "0" to the home activity.
     */
    private void onSearchDismissed(DialogInterface dialog) {
        ((activity_home_screen) context).dispatchCommand("0");
    }

    /**
     * Runs 300 ms after the search sheet opens. Clearing the text fires the watcher, which hides
     * and empties the result grid before the keyboard is requested.
     */
    private void focusSearchBox() {
        if (searchEditText != null) {
            searchEditText.setText("");
            activity_home_screen.inputMethodManager.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
            searchEditText.requestFocus();
        }
    }

    /**
     * Runs 300 ms after the new-menu section opens; it starts the field empty, then requests the
     * keyboard and focus.
     */
    private void focusNewMenuBox() {
        newEditText.setText("");
        activity_home_screen.inputMethodManager.showSoftInput(newEditText, InputMethodManager.SHOW_IMPLICIT);
        newEditText.requestFocus();
    }

    /**
     * Pre-fills the field with the selected entry's target, URL-decoded because stored names are
     * encoded (see submitNewMenu). It then requests the keyboard and places the cursor at the end.
     * If no entry matches, the field keeps its previous text; if decoding fails, the field is
     * emptied.
     */
    private void focusRenameBox() {
        List<ObjectMenuItem> items = activity_home_screen.allMenuItems;
        if (!items.isEmpty()) {
            for (ObjectMenuItem item : items) {
                if (item.getId() == activity_home_screen.selectedPosition) {
                    try {
                        renameEditText.setText(URLDecoder.decode(String.valueOf(item.getTarget()), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        renameEditText.setText("");
                    }
                }
            }
        }
        activity_home_screen.inputMethodManager.showSoftInput(renameEditText, InputMethodManager.SHOW_IMPLICIT);
        renameEditText.requestFocus();
        renameEditText.setSelection(renameEditText.length());
    }

    /**
     * Runs on a background thread through clearWidgetsAsync. The view model's widgets are removed
     * first. Then, on Android O and later, where AppWidgetHost.getAppWidgetIds exists, each id the
     * host has allocated is deleted. Below O only the view model is cleared.
     */
    private void clearWidgets() {
        WidgetViewModel.removeAllWidgets();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppWidgetHost mAppWidgetHost = ((activity_home_screen) context).getWidgetHost();
            if (mAppWidgetHost.getAppWidgetIds() != null && mAppWidgetHost.getAppWidgetIds().length > 0) {
                for (int appWidgetId : mAppWidgetHost.getAppWidgetIds()) {
                    mAppWidgetHost.deleteAppWidgetId(appWidgetId);
                }
            }
        }
    }

    /**
     * Runs 300 ms after the new-category section opens; it empties the field and requests the
     * keyboard.
     */
    private void focusCategoryBox() {
        appDrawerCategoryEditText.setText("");
        activity_home_screen.inputMethodManager.showSoftInput(appDrawerCategoryEditText, InputMethodManager.SHOW_IMPLICIT);
        appDrawerCategoryEditText.requestFocus();
    }

    private boolean onSearchSubmitted(TextView v, int actionId, KeyEvent event) {
        // The search text is URL-encoded and appended to searchUrl. "cats" with a prefix ending
        // in "q=" opens "...q=cats". Submitting also closes the menus and resets the current menu.
        if (v.length() > 0 && (actionId == 3 || (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            // With the "local" engine nothing is launched; results come from the text watcher in
            // initViews instead.
            if (v.getText().length() > 0 && !"local".equals(AppSettings.searchUrl)) {
                ((activity_home_screen) context).launchItem("doWebsite",
                        AppSettings.searchUrl + Uri.encode(String.valueOf(v.getText())), "");
                closeMenus(true);
            }
        }
        return false;
    }

    private static void setAdapterItems(PurchaseListAdapter s, ArrayList list) {
        s.setItems(list);
    }

    /**
     * Asks the system to kill the background processes of each installed package and reports how
     * much available memory changed. The same MemoryInfo is read before and after, and the toast
     * shows the absolute difference. For example, 1,500,000,000 bytes before and 1,800,000,000
     * after gives 300,000,000 bytes, formatted by Formatter.formatFileSize.
     */
    private void killBackgroundApps(View view) {
        closeMenus(false);
        ActivityManager procList = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        procList.getMemoryInfo(memInfo);
        long before = memInfo.availMem;
        if (!activity_home_screen.installedApps.isEmpty()) {
            for (AppInfo app : activity_home_screen.installedApps) {
                procList.killBackgroundProcesses(app.getPackageName());
            }
        }
        procList.getMemoryInfo(memInfo);
        long after = memInfo.availMem;
        long answer = Math.abs(before - after);
        String result = Formatter.formatFileSize(context, answer);
        Toast.makeText(context.getApplicationContext(), "free memory: " + result, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called on a background thread from the donation route. It reads the purchase items from the
     * context activity and posts them to the adapter on the main thread, replacing the
     * "loading..." row.
     */
    private void loadRecents(PurchaseListAdapter s) {
        ArrayList list = ((activity_theme_store) context).getPurchaseItems();
        TaskRunner.runOnMainThread(() -> setAdapterItems(s, list));
    }

    /**
     * The QR overlay sits on rootLayout, outside the sheet, so the sheet is dismissed first.
     * Tapping the overlay hides it again.
     */
    private void showShareQr(RelativeLayout qrLayout, View view) {
        closeMenus(false);
        qrLayout.setVisibility(View.VISIBLE);
    }

    private static void hideShareQr(RelativeLayout qrLayout, View view) {
        qrLayout.setVisibility(View.GONE);
    }

    private void clearWidgetsAsync() {
        TaskRunner.runInBackground(() -> clearWidgets());
    }

    /**
     * Goes through loadSettings rather than showEditor so the sliders and spinner reflect the
     * current AppSettings values.
     */
    private void openSettings(View view) {
        closeMenus(false);
        loadSettings();
    }

    /**
     * Dismisses the sheet, then shows the gadget editor if the activity has one.
     */
    private void openEditor(View view) {
        closeMenus(false);
        activity_home_screen activity = (activity_home_screen) context;
        if (activity.gadgetEditor != null) {
            activity.gadgetEditor.show();
        }
    }

    /**
     * Opens the item editor through the addItem route, which also applies the ten-item limit.
     */
    private void addToGadget(View view) {
        closeMenus(false);
        showMenu("addItem", activity_home_screen.resources.getString(R.string.add_item), "");
    }

    private void openIconGrid(View view) {
        closeMenus(false);
        activity_home_screen activity = (activity_home_screen) context;
        if (activity.gadgetEditor != null) {
            activity.iconGridEditor.show();
        }
    }

    /**
     * Sets the static addingIcon flag before opening the addIcon route; nothing in this class
     * clears it.
     */
    private void openAddIcon(View view) {
        closeMenus(false);
        activity_home_screen.addingIcon = true;
        showMenu("addIcon", activity_home_screen.resources.getString(R.string.add_icon), "");
    }

    /**
     * Dismisses the sheet, then reopens it on the aboutMenu route with the title taken from
     * resources.
     */
    private void openAbout(View view) {
        closeMenus(false);
        showMenu("aboutMenu", activity_home_screen.resources.getString(R.string.war_elephant), "");
    }

    private void openTutorial(View view) {
        ((activity_home_screen) context).openTutorialVideo();
        closeMenus(false);
    }

    /**
     * Opens the website in a browser through ACTION_VIEW, then dismisses the sheet.
     */
    private void openWebsite(View view) {
        Intent browse = new Intent().setAction(Intent.ACTION_VIEW)
                .setData(Uri.parse("http://www.vendor.example"));
        context.startActivity(browse);
        closeMenus(false);
    }

    /**
     * Switches the open sheet to the icon pack route without dismissing it first.
     */
    private void openIconPack(View view) {
        showMenu("editIconPack", activity_home_screen.resources.getString(R.string.icon_pack), "");
    }

    /**
     * Opens the blog page in a browser through ACTION_VIEW, then dismisses the sheet.
     */
    private void openBlog(View view) {
        Intent browse = new Intent().setAction(Intent.ACTION_VIEW)
                .setData(Uri.parse("https://www.vendor.example/blog"));
        context.startActivity(browse);
        closeMenus(false);
    }

    /**
     * Closes one layer per call and reports whether it closed anything. If any selector picker is
     * open, the selector slides off-screen and its flags are cleared while the sheet is left
     * alone; only when no picker is open is the sheet considered. Example: openSettings has
     * already dismissed the sheet, so the first call hides settings and returns true, and a second
     * call finds nothing and returns false.
     */
    public boolean hidePickers() {
        boolean didHidePicker;
        if (settingsShown || appPickerShown || contactPickerShown || categoryPickerShown || fontPickerShown
                || fontSizePickerShown || colorPickerShown) {
            didHidePicker = true;
        } else {
            didHidePicker = false;
        }
        System.out.println("didHidePicker: " + settingsShown + " " + appPickerShown + " " + contactPickerShown + " "
                + categoryPickerShown + " " + fontPickerShown + " " + fontSizePickerShown + " " + colorPickerShown);
        if (didHidePicker) {
            if (selectorView != null) {
                // Translating the panel down by the screen height hides it. Each open section is
                // then set to GONE and its flag cleared.
                selectorView.setTranslationY(AppSettings.screenHeight);
            }
            if (settingsShown) {
                if (onSettingsOk != null) {
                    onSettingsOk.setVisibility(View.GONE);
                }
                settingsShown = false;
            }
            if (appPickerShown) {
                if (appList != null) {
                    appList.setVisibility(View.GONE);
                }
                appPickerShown = false;
            }
            if (contactPickerShown) {
                if (contactList != null) {
                    contactList.setVisibility(View.GONE);
                }
                contactPickerShown = false;
            }
            if (categoryPickerShown) {
                if (categoryList != null) {
                    categoryList.setVisibility(View.GONE);
                }
                categoryPickerShown = false;
            }
            if (fontPickerShown) {
                if (fontList != null) {
                    fontList.setVisibility(View.GONE);
                }
                fontPickerShown = false;
            }
            if (fontSizePickerShown) {
                if (fontSizeLayout != null) {
                    fontSizeLayout.setVisibility(View.GONE);
                }
                fontSizePickerShown = false;
            }
            if (colorPickerShown) {
                if (colorPickerLayout != null) {
                    colorPickerLayout.setVisibility(View.GONE);
                }
                colorPickerShown = false;
            }
        } else {
            boolean didHideMenu;
            if (searchBoxShown || backgroundMenuShown || addIconShown || editIconShown || editIconPackShown
                    || addItemShown || editItemShown || selectTaskShown || selectIconShown || editMenuShown
                    || newMenuShown || renameMenuShown || aboutMenuShown || appDrawerShown || appDrawerCategoryShown
                    || newAppDrawerCategoryShown || shortcutMenuShown || shortcutIconShown || recentsShown
                    || donationShown) {
                didHideMenu = true;
            } else {
                didHideMenu = false;
            }
            // a sheet that the dialog itself dismissed (back, outside tap) leaves its flag set
            if (didHideMenu && bottomSheet.isShowing()) {
                // The sheet case also reports through didHidePicker, so the return value means
                // that something was closed.
                closeMenus(false);
                didHidePicker = true;
            }
        }
        return didHidePicker;
    }

    /**
     * Dismisses the sheet and parks the selector off-screen. With shouldClose, menu navigation
     * also resets. If a submenu is open and statusCommand is "closeSubMenu", the command becomes
     * "openSubMenu". Otherwise currentMenu returns to "mainMenu" with an empty command.
     * spinToClosed runs in both cases.
     */
    public void closeMenus(boolean shouldClose) {
        if (shouldClose) {
            if (activity_home_screen.subMenuOpen && "closeSubMenu".equals(activity_home_screen.statusCommand)) {
                activity_home_screen.statusCommand = "openSubMenu";
            } else {
                activity_home_screen.currentMenu = "mainMenu";
                activity_home_screen.statusCommand = "";
            }
            ((activity_home_screen) context).spinToClosed();
        }
        // Clearing the sheet flags here keeps hidePickers from treating a dismissed sheet as still
        // open.
        searchBoxShown = backgroundMenuShown = addIconShown = editIconShown = editIconPackShown = addItemShown
                = editItemShown = selectTaskShown = selectIconShown = editMenuShown = newMenuShown = renameMenuShown
                = aboutMenuShown = appDrawerShown = appDrawerCategoryShown = newAppDrawerCategoryShown
                = shortcutMenuShown = shortcutIconShown = recentsShown = donationShown = fontSizePickerShown = false;
        bottomSheet.dismiss();
        selectorView.setTranslationY(AppSettings.screenHeight);
    }

    /**
     * showEditor must run first: it looks up and assigns columnsSlider, speedSlider and
     * nightModeSpinner, which are null before its first call. An animation duration above 300 is
     * shown on the slider as 300.
     */
    public void loadSettings() {
        showEditor("settings", "Settings");
        columnsSlider.setValue(AppSettings.appColumnCount);
        speedSlider.setValue(Math.min(AppSettings.animationDuration, 300));
        String nightMode;
        int selection;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            nightMode = AppSettings.nightMode != null ? AppSettings.nightMode : "";
            // Positions match the spinner items built in showEditor. On Android Q and later the
            // items are Auto, Off, On, so "Off" gives 1, "On" gives 2, and "Auto", null or any
            // other value gives 0. On older versions the items are Off, On, so "On" gives 1 and
            // anything else gives 0.
            switch (nightMode) {
                case "Off":
                    selection = 1;
                    break;
                case "On":
                    selection = 2;
                    break;
                default:
                case "Auto":
                    selection = 0;
                    break;
            }
        } else {
            nightMode = AppSettings.nightMode != null ? AppSettings.nightMode : "";
            switch (nightMode) {
                case "On":
                    selection = 1;
                    break;
                default:
                case "Off":
                    selection = 0;
                    break;
            }
        }
        nightModeSpinner.setSelection(selection);
    }

    /**
     * Sets the adapter of the contact list shown in the selector panel.
     */
    public void setRecentsAdapter(ContactActionAdapter adapter) {
        contactList.setAdapter(adapter);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);

        View backView = inflater.inflate(R.layout.editor_menus, rootLayout, false);
        backgroundMenu = backView.findViewById(R.id.background_menu);

        bottomSheet = new BottomSheetDialog(context, R.style.BottomSheetStyle);
        bottomSheet.setCanceledOnTouchOutside(true);
        // setContentView must come before the bottomSheet.findViewById lookups below, which search
        // the dialog's content.
        bottomSheet.setContentView(backView);

        // SEARCH BOX
        searchBox = bottomSheet.findViewById(R.id.search_box);
        searchRecycler = bottomSheet.findViewById(R.id.search_box_recyclerView);
        if (searchRecycler != null) {
            searchRecycler.setLayoutManager(new custom_gridLayoutManager(context, 4));
        }
        searchAdapter = new AppLaunchAdapter(context);
        searchRecycler.setAdapter(searchAdapter);

        searchEditText = bottomSheet.findViewById(R.id.search_box_edit_text);
        if (searchEditText != null) {
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Runs on every edit, including the setText calls in focusSearchBox and the
                    // spinner listener. The grid is hidden first and shown again only when the
                    // local engine is active, the text is non-empty and an app matches. A
                    // non-hidden app matches when its label, package name or category contains the
                    // lowercased, trimmed query, so "cam" matches a label "Camera". Text of only
                    // spaces trims to "", which every string contains, so all non-hidden apps
                    // match.
                    String searchString = s.toString().toLowerCase().trim();
                    if (searchRecycler != null) {
                        searchRecycler.setVisibility(android.view.View.GONE);
                    }
                    if ("local".equals(AppSettings.searchUrl) && s.length() > 0) {
                        matchingApps.clear();
                        if (!activity_home_screen.installedApps.isEmpty()) {
                            // The filter loops over a copy of installedApps, so it reads a fixed
                            // snapshot.
                            ArrayList<AppInfo> installedApps = new ArrayList<>(activity_home_screen.installedApps);
                            for (AppInfo app : installedApps) {
                                if (!activity_home_screen.resources.getString(R.string.category_hidden).equals(app.getCategory()) &&
                                        (app.getLabel().toLowerCase().contains(searchString) ||
                                                app.getPackageName().toLowerCase().contains(searchString) ||
                                                app.getCategory().toLowerCase().contains(searchString))) {
                                    matchingApps.add(app);
                                }
                            }
                        }
                        searchAdapter.setApps(new ArrayList<>(matchingApps));
                        if (matchingApps.size() > 0) {
                            searchRecycler.setVisibility(android.view.View.VISIBLE);
                            searchRecycler.scrollToPosition(0);
                        }
                    } else {
                        searchRecycler.setVisibility(android.view.View.GONE);
                        searchAdapter.setApps(new java.util.ArrayList<AppInfo>());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        if (searchEditText != null) {
            searchEditText.setOnEditorActionListener((textView, i, keyEvent) -> onSearchSubmitted(textView, i, keyEvent));
        }
        searchSpinner = bottomSheet.findViewById(R.id.search_box_spinner);
        if (searchSpinner != null) {
            searchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Fires both on user picks and on the setSelection calls in showMenu, but acts
                    // only after uiReady. The chosen engine takes effect in memory at once.
                    // Setting the same text again re-runs the watcher, so local results appear or
                    // clear for the new engine. Only web engines are saved under "theSearchURL".
                    if (activity_home_screen.uiReady && searchEditText != null) {
                        AppSettings.searchUrl = searchEngines.get(position).getUrl();
                        activity_home_screen.inputMethodManager.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
                        searchEditText.requestFocus();
                        if (searchEditText.length() > 0) {
                            searchEditText.setText(searchEditText.getText());
                            searchEditText.setSelection(searchEditText.length());
                        }
                        if (!("local".equals(searchEngines.get(position).getUrl()))) {
                            AppSettings.saveSetting(activity_home_screen.getAppPreferences(context), "theSearchURL", AppSettings.searchUrl);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        // SHORTCUTS
        shortcutRecycler = bottomSheet.findViewById(R.id.shortcut_recyclerview);
        if (shortcutRecycler != null) {
            shortcutRecycler.setLayoutManager(new LinearLayoutManager(context.getApplicationContext(),
                    LinearLayoutManager.VERTICAL, false));
            shortcutAdapter = new ShortcutAdapter(context);
            shortcutRecycler.setAdapter(shortcutAdapter);
        }
        recentsView = bottomSheet.findViewById(R.id.recents_view);
        RecyclerView recentsRecycler = bottomSheet.findViewById(R.id.recents_recyclerview);
        recentsAdapter = new AppLaunchAdapter(context);
        if (recentsRecycler != null) {
            recentsRecycler.setLayoutManager(new custom_gridLayoutManager(context, 5));
            recentsRecycler.setAdapter(recentsAdapter);
        }
        // The kill button in the recents section; its result is reported in a toast.
        Button recentsKillButton = bottomSheet.findViewById(R.id.recents_kill_button);
        if (recentsKillButton != null) {
            recentsKillButton.setOnClickListener(view -> killBackgroundApps(view));
        }
        // BACKGROUND
        Button bkgdIconPack = backView.findViewById(R.id.background_menu_icon_pack);
        bkgdIconPack.setOnClickListener(view -> openIconPack(view));
        Button bkgdThemeMenu = backView.findViewById(R.id.background_menu_theme);
        bkgdThemeMenu.setOnClickListener(view -> openThemeStore(view));
        Button bkgdWallpaperRow = backView.findViewById(R.id.background_menu_wallpaper);
        bkgdWallpaperRow.setOnClickListener(view -> openWallpaperSelector(view));
        Button bkgdWidgetButton = backView.findViewById(R.id.background_menu_button_widget);
        bkgdWidgetButton.setOnClickListener(view -> openWidgetPicker(view));
        Button bkgdWidgetRemoveButton = backView.findViewById(R.id.background_menu_button_widget_remove);
        bkgdWidgetRemoveButton.setOnClickListener(view -> askRemoveAllWidgets(view));
        Button bkgdShareButton = backView.findViewById(R.id.background_menu_button_share);
        bkgdShareButton.setOnClickListener(view -> shareApp(view));
        // The QR overlay is added to rootLayout hidden. The show and hide lambdas both capture
        // this one instance.
        RelativeLayout shareQrLayout = (RelativeLayout) inflater.inflate(R.layout.share_qr_layout, rootLayout, false);
        rootLayout.addView(shareQrLayout);
        shareQrLayout.setVisibility(View.GONE);
        Button bkgdShareQrButton = backView.findViewById(R.id.background_menu_button_share_qr);
        bkgdShareQrButton.setOnClickListener(view -> showShareQr(shareQrLayout, view));
        shareQrLayout.setOnClickListener(view -> hideShareQr(shareQrLayout, view));
        Button bkgdSettingsButton = backView.findViewById(R.id.background_menu_button_show_settings);
        bkgdSettingsButton.setOnClickListener(view -> openSettings(view));
        Button bkgdEditorButton = backView.findViewById(R.id.background_menu_button_show_editor);
        bkgdEditorButton.setOnClickListener(view -> openEditor(view));
        Button bkgdAddItemButton = backView.findViewById(R.id.back_menu_button_add_to_gadget);
        bkgdAddItemButton.setOnClickListener(view -> addToGadget(view));
        Button bkgdIconEditorButton = backView.findViewById(R.id.back_menu_button_show_editor_icon_grid);
        bkgdIconEditorButton.setOnClickListener(view -> openIconGrid(view));
        Button bkgdAddIconButton = backView.findViewById(R.id.back_menu_button_show_add_icon);
        bkgdAddIconButton.setOnClickListener(view -> openAddIcon(view));
        // ABOUT
        aboutMenu = backView.findViewById(R.id.about_menu);
        Button bkgdAboutMenu = backView.findViewById(R.id.background_menu_about);
        bkgdAboutMenu.setOnClickListener(view -> openAbout(view));
        Button aboutTutorialButton = backView.findViewById(R.id.about_menu_tutorial);
        aboutTutorialButton.setOnClickListener(view -> openTutorial(view));
        Button aboutWebsiteButton = backView.findViewById(R.id.about_menu_website);
        aboutWebsiteButton.setOnClickListener(view -> openWebsite(view));
        Button aboutBlogButton = backView.findViewById(R.id.about_menu_blog);
        aboutBlogButton.setOnClickListener(view -> openBlog(view));
        Button aboutContactButton = backView.findViewById(R.id.about_menu_email);
        aboutContactButton.setOnClickListener(view -> openContactScreen(view));
        Button aboutRatingButton = backView.findViewById(R.id.about_menu_rating);
        aboutRatingButton.setOnClickListener(view -> showRatingPrompt(view));
        // EDIT SELECTOR
        selectorButtons = backView.findViewById(R.id.edit_selector_buttons);
        Button selectorAppButton = backView.findViewById(R.id.edit_selector_button_app);
        Button selectorContactButton = backView.findViewById(R.id.edit_selector_button_contact);
        taskButton = backView.findViewById(R.id.edit_selector_button_task);
        Button selectorCategoryButton = backView.findViewById(R.id.edit_selector_button_category);
        menuButton = backView.findViewById(R.id.edit_selector_button_menu);
        deleteButton = backView.findViewById(R.id.edit_selector_button_delete);
        Button renameButton = backView.findViewById(R.id.edit_submenu_button_rename);
        iconButton = backView.findViewById(R.id.edit_selector_button_icon);

        iconList = backView.findViewById(R.id.edit_selector_icon_list);
        iconList.setLayoutManager(new custom_gridLayoutManager(context, 4));
        iconPackList = backView.findViewById(R.id.edit_selector_icon_pack_list);
        iconPackList.setLayoutManager(new custom_gridLayoutManager(context, 4));
        donationList = backView.findViewById(R.id.edit_selector_donation_list);
        donationList.setLayoutManager(new LinearLayoutManager(context.getApplicationContext(), RecyclerView.VERTICAL, false));
        taskList = backView.findViewById(R.id.edit_selector_task_list);
        taskList.setLayoutManager(new LinearLayoutManager(context.getApplicationContext(), RecyclerView.VERTICAL, false));

        // Selector view
        selectorView = (LinearLayout) inflater.inflate(R.layout.editor_selector_view, rootLayout, false);
        selectorView.setTranslationY(AppSettings.screenHeight);
        rootLayout.addView(selectorView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        selectorTitle = selectorView.findViewById(R.id.editor_selector_view_title);

        fontList = selectorView.findViewById(R.id.font_picker_recyclerview);
        fontList.setLayoutManager(new LinearLayoutManager(context.getApplicationContext(), RecyclerView.VERTICAL, false));
        fontSizeLayout = selectorView.findViewById(R.id.font_size_picker_layout);
        ImageButton fontSizePickerButton = selectorView.findViewById(R.id.font_size_picker_button_ok);
        fontSizePickerButton.setOnClickListener(view -> onIconGridClick(view));
        fontSizePreview = selectorView.findViewById(R.id.font_size_icon_text);
        fontSizeSlider = selectorView.findViewById(R.id.font_size_picker_slider);
        // The font size is saved only when the finger lifts, not while dragging.
        fontSizeSlider.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
            @Override
            public void onStopTrackingTouch(Slider slider) {
                onSliderTouchStop(slider);
            }

            @Override
            public void onStartTrackingTouch(Slider slider) {
                onSliderTouchStart(slider);
            }

            // Previews the chosen size in the current font. fontName holds ':'-separated fields,
            // and the second field names a file under assets/fonts; for example "Serif:serif.ttf"
            // loads fonts/serif.ttf. The size is saved as an int, so 14.6 is stored as 14.
            public void onSliderTouchStop(Slider fontSizeSlider) {
                if (activity_home_screen.uiReady) {
                    if (AppSettings.fontName != null) {
                        fontSizePreview.setTypeface(
                                Typeface.createFromAsset(context.getAssets(),
                                        "fonts/" + AppSettings.fontName.split(":", -1)[1]));
                    }
                    fontSizePreview.setTextSize(fontSizeSlider.getValue());
                    AppSettings.saveSetting(activity_home_screen.getAppPreferences(context),
                            "fontSize", (int) fontSizeSlider.getValue());
                }
            }

            public void onSliderTouchStart(Slider fontSizeSlider) {

            }
        });

        colorPickerLayout = selectorView.findViewById(R.id.color_picker_layout);
        colorPicker = new ColorPicker(context, colorPickerLayout);
        appList = selectorView.findViewById(R.id.edit_selector_app_list);
        appList.setLayoutManager(new LinearLayoutManager(context.getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        appAdapter = new AppListAdapter(context);
        appList.setAdapter(appAdapter);
        contactList = selectorView.findViewById(R.id.edit_selector_contact_list);
        contactList.setLayoutManager(new LinearLayoutManager(context.getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        categoryList = selectorView.findViewById(R.id.edit_selector_category_list);
        categoryList.setLayoutManager(new LinearLayoutManager(context.getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        selectorAppButton.setOnClickListener(view -> selectApp(view));
        selectorContactButton.setOnClickListener(view -> selectContact(view));
        taskButton.setOnClickListener(view -> selectTask(view));
        selectorCategoryButton.setOnClickListener(view -> selectCategory(view));
        menuButton.setOnClickListener(view -> newMenu(view));
        renameButton.setOnClickListener(view -> renameMenu(view));
        deleteButton.setOnClickListener(view -> deleteMenuItem(view));
        iconButton.setOnClickListener(view -> changeIcon(view));
        // Submenu
        submenuMenu = backView.findViewById(R.id.edit_submenu_menu);
        // Submenu buttons: open makes the selected entry's target the current menu; delete removes
        // the submenu at position selectedArm.
        Button submenuOpenButton = backView.findViewById(R.id.edit_submenu_open);
        submenuOpenButton.setOnClickListener(view -> openSubMenuItem(view));
        Button submenuDeleteButton = backView.findViewById(R.id.edit_submenu_delete);
        submenuDeleteButton.setOnClickListener(view -> deleteSubMenu(view));
        submenuNew = backView.findViewById(R.id.edit_submenu_new);
        newEditText = backView.findViewById(R.id.edit_submenu_new_text);
        // Editor actions from the two name fields go to submitNewMenu and submitRenameMenu.
        newEditText.setOnEditorActionListener((textView, i, keyEvent) -> submitNewMenu(textView, i, keyEvent));
        submenuRename = backView.findViewById(R.id.edit_submenu_rename);
        renameEditText = backView.findViewById(R.id.edit_submenu_rename_text);
        renameEditText.setOnEditorActionListener((textView, i, keyEvent) -> submitRenameMenu(textView, i, keyEvent));
        // App drawer
        appDrawerSubmenu = backView.findViewById(R.id.app_drawer_submenu);
        appDrawerCategoryView = backView.findViewById(R.id.app_drawer_submenu_category_view);
        appDrawerNewCategoryView = backView.findViewById(R.id.app_drawer_submenu_new_category_view);
        appDrawerCategoryRecycler = backView.findViewById(R.id.app_drawer_category_recyclerview);
        appDrawerCategoryEditText = backView.findViewById(R.id.app_drawer_submenu_category_edittext);
        Button appDrawerNewCategoryButton = backView.findViewById(R.id.app_drawer_category_new_category_button);
        appDrawerNewCategoryButton.setOnClickListener(view -> newAppDrawerCategory(view));
        appDrawerCategoryEditText.setOnEditorActionListener((v, actionId, event) -> submitCategoryName(v, actionId, event));
        Button appDrawerShortcutButton = backView.findViewById(R.id.app_drawer_submenu_home_screen);
        // The selected package is read from the drawer's adapter when the button is clicked, not
        // when it is wired.
        appDrawerShortcutButton.setOnClickListener(view -> openAppShortcut(((activity_home_screen) context).appDrawer.appAdapter.getSelectedPackage(), view));
        Button appDrawerCategoryButton = backView.findViewById(R.id.app_drawer_submenu_category);
        appDrawerCategoryButton.setOnClickListener(view -> selectAppDrawerCategory(view));
        Button appDrawerInfoButton = backView.findViewById(R.id.app_drawer_submenu_info);
        appDrawerInfoButton.setOnClickListener(view -> openAppDrawerInfo(((activity_home_screen) context).appDrawer.appAdapter.getSelectedPackage(), view));
    }

    @SuppressLint("NotifyDataSetChanged")
    public void showEditor(String opt, String opt2) {
        selectorView.bringToFront();
        onSettingsOk = selectorView.findViewById(R.id.settings_view);
        ImageButton settingsOkButton = onSettingsOk.findViewById(R.id.settings_button_ok);
        settingsOkButton.setOnClickListener(view -> recreateActivity(view));
        Button settingsResetButton = onSettingsOk.findViewById(R.id.settings_button_default);
        settingsResetButton.setVisibility(View.GONE);
        // The reset button, which requests the home role, appears only while the app is not the
        // default home.
        if (!((activity_home_screen) context).isDefaultHome()) {
            settingsResetButton.setVisibility(View.VISIBLE);
            settingsResetButton.setOnClickListener(view -> resetSettings(view));
        }
        columnsSlider = onSettingsOk.findViewById(R.id.settings_slider_columns);
        columnsSlider.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
            @Override
            public void onStopTrackingTouch(Slider slider) {
                onSliderTouchStop(slider);
            }

            @Override
            public void onStartTrackingTouch(Slider slider) {
                onSliderTouchStart(slider);
            }

            // The column count is saved as an int when the finger lifts, and only after uiReady.
            public void onSliderTouchStop(Slider columnsSlider) {
                if (activity_home_screen.uiReady) {
                    AppSettings.saveSetting(activity_home_screen.getAppPreferences(context),
                            "appColumnCount", (int) columnsSlider.getValue());
                }
            }

            public void onSliderTouchStart(Slider columnsSlider) {

            }
        });
        speedSlider = onSettingsOk.findViewById(R.id.settings_slider_speed);
        ImageView speedPreview = onSettingsOk.findViewById(R.id.settings_slider_speed_sample);
        speedSlider.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onStopTrackingTouch(Slider slider) {
                onSliderTouchStop(slider);
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onStartTrackingTouch(Slider slider) {
                onSliderTouchStart(slider);
            }

            @SuppressLint("RestrictedApi")
            public void onSliderTouchStop(Slider speedSlider) {
                if (activity_home_screen.uiReady) {
                    speedPreview.setTranslationX(0);
                    speedPreview.animate().translationX(speedPreview.getWidth())
                            .setDuration((long) speedSlider.getValue()).start();
                    AppSettings.saveSetting(activity_home_screen.getAppPreferences(context),
                            "animationDuration", (int) speedSlider.getValue());
                }
            }

            @SuppressLint("RestrictedApi")
            public void onSliderTouchStart(Slider speedSlider) {

            }
        });
        nightModeSpinner = onSettingsOk.findViewById(R.id.settings_night_mode_spinner);
        String[] items;
        // These labels must stay in step with the position mapping in loadSettings and in the
        // listener below.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            items = new String[]{"Auto", "Off", "On"};
        } else {
            items = new String[]{"Off", "On"};
        }
        DefaultSpinnerAdapter nightModeAdapter = new DefaultSpinnerAdapter(context, items);
        nightModeSpinner.setAdapter(nightModeAdapter);
        nightModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the picked position back to the label that loadSettings maps from; an
                // unexpected position saves "Off". The value is only saved here; recreateActivity
                // applies it.
                if (activity_home_screen.uiReady) {
                    String nightMode;
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        switch (position) {
                            case 0:
                                nightMode = "Auto";
                                break;
                            case 1:
                            default:
                                nightMode = "Off";
                                break;
                            case 2:
                                nightMode = "On";
                                break;
                        }
                    } else {
                        switch (position) {
                            case 0:
                            default:
                                nightMode = "Off";
                                break;
                            case 1:
                                nightMode = "On";
                                break;
                        }
                    }
                    AppSettings.saveSetting(activity_home_screen.getAppPreferences(context), "nightMode", nightMode);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        SwitchCompat clipArmsSwitch = onSettingsOk.findViewById(R.id.settings_clip_arms_switch);
        clipArmsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onClipArmsChanged(buttonView, isChecked));
        SwitchCompat showNotificationDotsSwitch = onSettingsOk.findViewById(R.id.settings_show_notification_dots_switch);
        showNotificationDotsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onNotificationDotsChanged(buttonView, isChecked));
        selectorTitle.setText(opt2);
        onSettingsOk.setVisibility(View.GONE);
        appList.setVisibility(View.GONE);
        contactList.setVisibility(View.GONE);
        categoryList.setVisibility(View.GONE);
        fontList.setVisibility(View.GONE);
        fontSizeLayout.setVisibility(View.GONE);
        colorPickerLayout.setVisibility(View.GONE);
        boolean doAnimate = false;
        switch (opt) {
            // opt2 is matched by whether it contains one of three resource strings, so the
            // caller's title must include the font, icon or gadget color text. Any other title
            // shows the picker without setup. closeMenus(false) parks the panel first, and the
            // animation at the end of this method then slides it back up.
            case "showColorPicker":
                doAnimate = true;
                colorPickerShown = true;
                colorPickerLayout.setVisibility(View.VISIBLE);
                if (opt2.contains(activity_home_screen.resources.getString(R.string.font_choose_color))) {
                    colorPicker.setup("font");
                } else if (opt2.contains(activity_home_screen.resources.getString(R.string.icon_choose_color))) {
                    colorPicker.setup("icon");
                } else if (opt2.contains(activity_home_screen.resources.getString(R.string.gadget_choose_color))) {
                    colorPicker.setup("gadget");
                }
                closeMenus(false);
                break;
            case "showFontPicker":
                doAnimate = true;
                fontPickerShown = true;
                fontList.setVisibility(View.VISIBLE);
                // Each font_array entry splits on ':' into a label and a file name, and the picker
                // gets a fresh adapter on every open.
                ArrayList<FontItem> items2 = new ArrayList<>();
                for (String f : activity_home_screen.resources.getStringArray(R.array.font_array)) {
                    items2.add(new FontItem(f.split(":", -1)[0], f.split(":", -1)[1]));
                }
                FontAdapter fontAdapter = new FontAdapter(context);
                fontList.setAdapter(fontAdapter);
                fontAdapter.updateFonts(items2);
                break;
            case "showFontSizePicker":
                doAnimate = true;
                fontSizePickerShown = true;
                fontSizeLayout.setVisibility(View.VISIBLE);
                fontSizeSlider.setValue(AppSettings.fontSize);
                if (AppSettings.fontName != null) {
                    fontSizePreview.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + AppSettings.fontName.split(":", -1)[1]));
                }
                fontSizePreview.setTextSize(AppSettings.fontSize);
                break;
            // The switches are set here, after their listeners are attached, so each setChecked
            // can reach those listeners, which save only once uiReady is set.
            case "settings":
                doAnimate = true;
                settingsShown = true;
                clipArmsSwitch.setChecked(!AppSettings.doClipArms);
                showNotificationDotsSwitch.setChecked(AppSettings.doNotificationDots);
                onSettingsOk.setVisibility(View.VISIBLE);
                break;
            case "selectCategory":
                doAnimate = true;
                categoryPickerShown = true;
                // Home-screen categories come from the static iconCache, with the uncategorized
                // label passed in. When the cache is null, the list gets a null adapter and shows
                // nothing.
                CategoryList categories = activity_home_screen.iconCache;
                CategoryAdapter catAdapter = null;
                if (categories != null) {
                    catAdapter = new CategoryAdapter(context,
                            categories.getHomeScreenCategories(activity_home_screen.resources.getString(R.string.category_uncategorized)),
                            "homeScreen");
                }
                categoryList.setAdapter(catAdapter);
                categoryList.setVisibility(View.VISIBLE);
                break;
            case "selectContact":
                // The contact flag is set in all three outcomes, but the panel animates only when
                // the permission is held and the last loaded list has entries. Otherwise a toast
                // appears or the permission is requested.
                contactPickerShown = true;
                PermissionPrompter permissionHelper = ((activity_home_screen) context).getPermissionHelper();
                if (permissionHelper.hasPermission("contacts")) {
                    if (!((activity_home_screen) context).hasNoContacts()) {
                        doAnimate = true;
                        contactList.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(context.getApplicationContext(), "contacts list empty", Toast.LENGTH_SHORT).show();
                    }
                    // the list is checked as last loaded: the refresh empties it until it has read the provider again
                    ((activity_home_screen) context).refreshContacts();
                } else {
                    permissionHelper.requestPermission("contacts");
                }
                break;
            case "selectApp":
                doAnimate = true;
                appPickerShown = true;
                appList.setVisibility(View.VISIBLE);
                // The app list receives the static installedApps list, not a copy.
                appAdapter.setApps(activity_home_screen.installedApps);
                break;
            default:
                // Any other opt raises the panel with only its title and all sections hidden.
                doAnimate = true;
                break;
        }
        // The slide starts after 100 ms and lasts animationDuration ms.
        if (doAnimate) {
            selectorView.animate()
                    .translationY(0f)
                    .setDuration(AppSettings.animationDuration)
                    .setStartDelay(100)
                    .setInterpolator(new AccelerateInterpolator())
                    .start();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void showMenu(final String route, String opt, String opt2) {
        if (activity_home_screen.menusDisabled) {
            return;
        }
        // Example: opt "Camera°pkg" gives the title "Camera" and, for shortcutIcon, the package
        // "pkg". Without '°' the split yields one element and index 1 throws, so shortcutIcon
        // callers must include the separator.
        String shortcutPackage = "shortcutIcon".equals(route) ? opt.split("°", -1)[1] : "";
        String decodedTitle = opt.split("°", -1)[0];
        final TextView titleView = bottomSheet.findViewById(R.id.editor_menu_title);
        final TextView subTitleView = bottomSheet.findViewById(R.id.editor_menu_sub_title);
        try {
            // Decoding turns stored, URL-encoded menu names back into text, e.g. "Work+%26+Play"
            // into "Work & Play". If decoding fails, the raw title is shown.
            decodedTitle = URLDecoder.decode(decodedTitle, "UTF-8");
        } catch (Exception e) {
            System.out.println("decodeError: " + e.getLocalizedMessage());
        }
        if (titleView != null) {
            titleView.setText(decodedTitle);
        }
        if (subTitleView != null) {
            subTitleView.setText(opt2.toUpperCase());
        }
        backgroundMenu.setVisibility(View.GONE);
        taskList.setVisibility(View.GONE);
        iconList.setVisibility(View.GONE);
        iconPackList.setVisibility(View.GONE);
        donationList.setVisibility(View.GONE);
        selectorButtons.setVisibility(View.GONE);
        iconButton.setVisibility(View.GONE);
        submenuMenu.setVisibility(View.GONE);
        submenuNew.setVisibility(View.GONE);
        submenuRename.setVisibility(View.GONE);
        menuButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        appDrawerSubmenu.setVisibility(View.GONE);
        appDrawerCategoryView.setVisibility(View.GONE);
        appDrawerNewCategoryView.setVisibility(View.GONE);
        aboutMenu.setVisibility(View.GONE);
        if (searchBox != null) {
            searchBox.setVisibility(View.GONE);
        }
        if (shortcutRecycler != null) {
            shortcutRecycler.setVisibility(View.GONE);
        }
        if (recentsView != null) {
            recentsView.setVisibility(View.GONE);
        }
        // Clearing the dismiss listener means only the home-screen search route, which sets it
        // again below, sends the dismiss command.
        bottomSheet.setOnDismissListener(null);
        boolean doShow = true;
        // addItem and editItem both end in the item editor section below
        boolean showEditItem = false;
        switch (route) {
            case "backgroundMenu":
                backgroundMenuShown = true;
                backgroundMenu.setVisibility(View.VISIBLE);
                break;
            case "addItem":
                addItemShown = true;
                // A menu holds fewer than ten entries. At ten or more, a toast names the menu and
                // the sheet stays closed, though the add-item and item-editor flags are still set.
                // Below the limit the task button always shows, and the new-menu button shows only
                // in "mainMenu".
                if (((activity_home_screen) context).countMenuItems() < 10) {
                    taskButton.setVisibility(View.VISIBLE);
                    if ("mainMenu".equals(activity_home_screen.currentMenu)) {
                        menuButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast toast = Toast.makeText(context.getApplicationContext(),
                            activity_home_screen.currentMenu + " " +
                                    activity_home_screen.resources.getString(R.string.add_item_full),
                            Toast.LENGTH_SHORT);
                    toast.show();
                    doShow = false;
                }
                showEditItem = true;
                break;
            case "editItem":
                showEditItem = true;
                break;
            case "addIcon":
                addIconShown = true;
                // The icon route offers app, contact, category and task choices but no new-menu
                // button.
                menuButton.setVisibility(View.GONE);
                taskButton.setVisibility(View.VISIBLE);
                selectorButtons.setVisibility(View.VISIBLE);
                break;
            case "newMenu":
                newMenuShown = true;
                submenuNew.setVisibility(View.VISIBLE);
                // Focus is requested 300 ms later on the main handler, after the show() call at
                // the end of this method has run.
                activity_home_screen.mainHandler.postDelayed(new Runnable() {
                    public void run() {
                        focusNewMenuBox();
                    }
                }, 300);
                break;
            case "renameMenu":
                renameMenuShown = true;
                submenuRename.setVisibility(View.VISIBLE);
                activity_home_screen.mainHandler.postDelayed(new Runnable() {
                    public void run() {
                        focusRenameBox();
                    }
                }, 300);
                break;
            case "selectIcon":
                selectIconShown = true;
                iconList.setVisibility(View.VISIBLE);
                break;
            // Nine tasks in a fixed order. The second argument of each entry is its task key, e.g.
            // "nightModeSwitch".
            case "selectTask": {
                selectTaskShown = true;
                EditSelectorAdapter taskAdapter = new EditSelectorAdapter(context);
                taskList.setAdapter(taskAdapter);
                taskList.setVisibility(View.VISIBLE);
                taskItems.clear();
                taskItems.add(0, new AppEntry(activity_home_screen.resources.getString(R.string.task_call),
                        "call",
                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icons_home_phone, null)));
                taskItems.add(1, new AppEntry(activity_home_screen.resources.getString(R.string.task_contacts),
                        "contacts",
                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icons_home_user, null)));
                taskItems.add(2, new AppEntry(activity_home_screen.resources.getString(R.string.task_camera),
                        "camera",
                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icons_home_camera, null)));
                taskItems.add(3, new AppEntry(activity_home_screen.resources.getString(R.string.task_search_widget),
                        "searchBox",
                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icons_home_search, null)));
                taskItems.add(4, new AppEntry(activity_home_screen.resources.getString(R.string.task_default_search_app),
                        "search",
                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icons_home_search, null)));
                taskItems.add(5, new AppEntry(activity_home_screen.resources.getString(R.string.task_voice_search),
                        "voiceSearch",
                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icons_home_voice, null)));
                taskItems.add(6, new AppEntry(activity_home_screen.resources.getString(R.string.task_night_mode),
                        "nightModeSwitch",
                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icons_home_night_switch, null)));
                taskItems.add(7, new AppEntry(activity_home_screen.resources.getString(R.string.task_app_drawer),
                        "appDrawer",
                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icons_home_apps, null)));
                taskItems.add(8, new AppEntry(activity_home_screen.resources.getString(R.string.task_recent_apps),
                        "recents",
                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icons_home_recents, null)));
                taskAdapter.setItems(taskItems);
                break;
            }
            case "appDrawerCategory": {
                // Drawer categories come from the static iconCache. The name field is emptied, and
                // a null cache leaves the list with no adapter.
                appDrawerCategoryShown = true;
                appDrawerCategoryView.setVisibility(View.VISIBLE);
                appDrawerCategoryEditText.setText("");
                CategoryList categories = activity_home_screen.iconCache;
                CategoryAdapter catAdapter = null;
                if (categories != null) {
                    catAdapter = new CategoryAdapter(context, categories.getAppDrawerCategories(), "appDrawer");
                }
                appDrawerCategoryRecycler.setLayoutManager(
                        new LinearLayoutManager(context.getApplicationContext()));
                appDrawerCategoryRecycler.setAdapter(catAdapter);
                break;
            }
            case "newAppDrawerCategory":
                newAppDrawerCategoryShown = true;
                appDrawerNewCategoryView.setVisibility(View.VISIBLE);
                activity_home_screen.mainHandler.postDelayed(new Runnable() {
                    public void run() {
                        focusCategoryBox();
                    }
                }, 300);
                break;
            case "appDrawer":
                appDrawerShown = true;
                appDrawerSubmenu.setVisibility(View.VISIBLE);
                break;
            case "editMenu": {
                // A menu entry gets the palette, custom and default choices plus seven stock
                // folder icons, each stored with type "stock" and its drawable name. The submenu
                // open and delete buttons show too, while the icon list itself waits for the
                // selectIcon route.
                editMenuShown = true;
                iconButton.setVisibility(View.VISIBLE);
                iconItems.clear();
                iconItems.add(new IconEntry("",
                        "",
                        activity_home_screen.resources.getString(R.string.icon_color),
                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icons_palette, null)));
                iconItems.add(new IconEntry("custom",
                        "",
                        activity_home_screen.resources.getString(R.string.icon_custom),
                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icon_svg_add, null)));
                iconItems.add(new IconEntry("default",
                        "",
                        activity_home_screen.resources.getString(R.string.icon_default),
                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icon_svg_menu, null)));
                iconItems.add(new IconEntry("stock",
                        "folder_2",
                        activity_home_screen.resources.getString(R.string.icon_app),
                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_2, null)));
                iconItems.add(new IconEntry("stock",
                        "folder_1",
                        activity_home_screen.resources.getString(R.string.icon_favorite),
                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_1, null)));
                iconItems.add(new IconEntry("stock",
                        "folder_3",
                        activity_home_screen.resources.getString(R.string.icon_social),
                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_3, null)));
                iconItems.add(new IconEntry("stock",
                        "folder_6",
                        activity_home_screen.resources.getString(R.string.icon_audio),
                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_6, null)));
                iconItems.add(new IconEntry("stock",
                        "folder_0",
                        activity_home_screen.resources.getString(R.string.icon_video),
                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_0, null)));
                iconItems.add(new IconEntry("stock",
                        "folder_4",
                        activity_home_screen.resources.getString(R.string.icon_photo),
                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_4, null)));
                iconItems.add(new IconEntry("stock",
                        "folder_5",
                        activity_home_screen.resources.getString(R.string.icon_game),
                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_5, null)));
                IconListAdapter adapter = new IconListAdapter(context);
                iconList.setAdapter(adapter);
                adapter.setItems(iconItems);
                submenuMenu.setVisibility(View.VISIBLE);
                break;
            }
            case "editIcon": {
                // Finds the icon whose index equals selectedIconIndex and offers choices by its
                // type, always listing the palette choice first. A category gets the folder set;
                // an app gets the icon-pack choice, when a pack is set, plus default and custom;
                // anything else gets default and custom. With no match, the list is empty.
                editIconShown = true;
                iconItems.clear();
                if (!activity_home_screen.iconItems.isEmpty()) {
                    for (MenuItem iconItem : activity_home_screen.iconItems) {
                        if (iconItem.getIndex() == activity_home_screen.selectedIconIndex) {
                            System.out.println("style: " + iconItem.getArgument());
                            iconItems.add(new IconEntry("",
                                    "",
                                    activity_home_screen.resources.getString(R.string.icon_color),
                                    ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icons_palette, null)));
                            if ("doCategory".equals(iconItem.getType())) {
                                iconItems.add(new IconEntry("custom",
                                        "",
                                        activity_home_screen.resources.getString(R.string.icon_custom),
                                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icon_svg_add, null)));
                                iconItems.add(new IconEntry("default",
                                        "",
                                        activity_home_screen.resources.getString(R.string.icon_default),
                                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icon_svg_menu, null)));
                                iconItems.add(new IconEntry("stock",
                                        "folder_2",
                                        activity_home_screen.resources.getString(R.string.icon_app),
                                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_2, null)));
                                iconItems.add(new IconEntry("stock",
                                        "folder_1",
                                        activity_home_screen.resources.getString(R.string.icon_favorite),
                                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_1, null)));
                                iconItems.add(new IconEntry("stock",
                                        "folder_3",
                                        activity_home_screen.resources.getString(R.string.icon_social),
                                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_3, null)));
                                iconItems.add(new IconEntry("stock",
                                        "folder_6",
                                        activity_home_screen.resources.getString(R.string.icon_audio),
                                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_6, null)));
                                iconItems.add(new IconEntry("stock",
                                        "folder_0",
                                        activity_home_screen.resources.getString(R.string.icon_video),
                                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_0, null)));
                                iconItems.add(new IconEntry("stock",
                                        "folder_4",
                                        activity_home_screen.resources.getString(R.string.icon_photo),
                                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_4, null)));
                                iconItems.add(new IconEntry("stock",
                                        "folder_5",
                                        activity_home_screen.resources.getString(R.string.icon_game),
                                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_5, null)));
                            } else if ("doApp".equals(iconItem.getType())) {
                                if (activity_home_screen.iconPack != null) {
                                    iconItems.add(new IconEntry("iconPack",
                                            activity_home_screen.iconPack.getPackageName(),
                                            activity_home_screen.resources.getString(R.string.icon_icon_pack),
                                            ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icon_svg_menu, null)));
                                }
                                iconItems.add(new IconEntry("default",
                                        "",
                                        activity_home_screen.resources.getString(R.string.icon_default),
                                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icon_svg_menu, null)));
                                iconItems.add(new IconEntry("custom",
                                        "",
                                        activity_home_screen.resources.getString(R.string.icon_custom),
                                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icon_svg_add, null)));
                            } else {
                                iconItems.add(new IconEntry("default",
                                        "",
                                        activity_home_screen.resources.getString(R.string.icon_default),
                                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icon_svg_menu, null)));
                                iconItems.add(new IconEntry("custom",
                                        "",
                                        activity_home_screen.resources.getString(R.string.icon_custom),
                                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icon_svg_add, null)));
                            }
                        }
                    }
                }
                IconListAdapter adapter = new IconListAdapter(context);
                iconList.setAdapter(adapter);
                adapter.setItems(iconItems);
                iconList.setVisibility(View.VISIBLE);
                break;
            }
            case "shortcutMenu": {
                shortcutMenuShown = true;
                shortcutRecycler.setVisibility(View.VISIBLE);
                // The adapter takes its list on the main thread later, so the count is the loaded list's.
                int shortcutCount = 0;
                List<ObjectMenuItem> items = activity_home_screen.visibleMenuItems;
                if (!items.isEmpty()) {
                    for (ObjectMenuItem item : items) {
                        if (item.getId() == activity_home_screen.selectedPosition) {
                            // Shortcuts for the selected entry's target are loaded on the calling
                            // thread before the sheet shows.
                            ShortcutLoader findShortcuts = new ShortcutLoader(context, item.getTarget());
                            List<ShortcutItem> shortcuts = findShortcuts.load();
                            shortcutAdapter.setShortcuts(shortcuts);
                            shortcutCount = shortcuts.size();
                        }
                    }
                }
                // With no shortcuts the sheet stays closed although its flag is set; the isShowing
                // check in hidePickers covers that case.
                if (shortcutCount < 1) {
                    doShow = false;
                }
                break;
            }
            case "shortcutIcon": {
                shortcutIconShown = true;
                shortcutRecycler.setVisibility(View.VISIBLE);
                // The package comes from the part of opt after '°'; with no shortcuts the sheet
                // stays closed.
                ShortcutLoader findShortcuts = new ShortcutLoader(context, shortcutPackage);
                List<ShortcutItem> shortcuts = findShortcuts.load();
                shortcutAdapter.setShortcuts(shortcuts);
                if (shortcuts.size() < 1) {
                    doShow = false;
                }
                break;
            }
            case "recents": {
                recentsShown = true;
                recentsView.setVisibility(View.VISIBLE);
                // Recent apps are looked up among a copy of installedApps. When none are found, a
                // toast appears instead of the sheet.
                ArrayList<AppInfo> installedApps = new ArrayList<>(activity_home_screen.installedApps);
                RecentAppsFinder mRecentAppsFinder = new RecentAppsFinder(context, installedApps);
                List<AppInfo> recentApps = mRecentAppsFinder.find();
                recentsAdapter.setApps(recentApps);
                System.out.println("recent items: " + recentApps.size());
                if (recentApps.size() < 1) {
                    Toast.makeText(context.getApplicationContext(),
                            "no recent apps found",
                            Toast.LENGTH_SHORT).show();
                    doShow = false;
                }
                break;
            }
            case "donation": {
                donationShown = true;
                donationList.setVisibility(View.VISIBLE);
                // Shows a single "loading..." row at once, then loads the real list on a
                // background thread through loadRecents, which posts it back on the main thread.
                PurchaseListAdapter purchAdapter = new PurchaseListAdapter(context);
                donationList.setAdapter(purchAdapter);
                ArrayList<KeyValuePair> items2 = new ArrayList<>();
                items2.add(new KeyValuePair("", "loading..."));
                purchAdapter.setItems(items2);
                TaskRunner.runInBackground(() -> loadRecents(purchAdapter));
                break;
            }
            case "searchBox": {
                // The seven engines are rebuilt on every open. The last one, "local", searches
                // installed apps through the text watcher instead of a URL.
                searchBoxShown = true;
                if (searchBox != null) {
                    searchBox.setVisibility(View.VISIBLE);
                }
                searchEngines.clear();
                searchEngines.add(0, new SpinnerOption(" Google", "https://www.google.com/search?q="));
                searchEngines.add(1, new SpinnerOption(" YouTube", "https://www.youtube.com/results?search_query="));
                searchEngines.add(2, new SpinnerOption(" Bing", "https://www.bing.com/search?q="));
                searchEngines.add(3, new SpinnerOption(" Baidu", "https://www.baidu.com/s?wd="));
                searchEngines.add(4, new SpinnerOption(" Yahoo!", "https://search.yahoo.com/search?p="));
                searchEngines.add(5, new SpinnerOption(" DuckDuckGo", "https://duckduckgo.com/?q="));
                searchEngines.add(6, new SpinnerOption(" Installed Apps", "local"));
                ThemeSpinnerAdapter searchEnginesAdapter = new ThemeSpinnerAdapter(context, searchEngines);
                if (searchSpinner != null) {
                    searchSpinner.setAdapter(searchEnginesAdapter);
                }
                activity_home_screen activity = (activity_home_screen) context;
                // Opened over an open app drawer, the spinner jumps to the last entry, the local
                // app search, and no dismiss listener is set. From the home screen, the saved web
                // engine is restored and selected by exact URL match; an unmatched URL leaves the
                // position the new adapter gave.
                if (activity.appDrawer != null && activity.appDrawer.isOpen()) {
                    if (searchSpinner != null) {
                        searchSpinner.setSelection(searchSpinner.getCount() - 1);
                    }
                } else {
                    bottomSheet.setOnDismissListener(dialogInterface -> onSearchDismissed(dialogInterface));
                    // "local" lives only in memory, so the home search box goes back to the saved web engine.
                    AppSettings.searchUrl = activity_home_screen.getAppPreferences(context).getString("theSearchURL", AppSettings.searchUrl);
                    if (searchSpinner != null && !searchEngines.isEmpty()) {
                        for (int i = 0; i < searchEngines.size(); ++i) {
                            String searchUrl = searchEngines.get(i).getUrl();
                            if (searchUrl != null) {
                                if (AppSettings.searchUrl != null && AppSettings.searchUrl.equals(searchUrl)) {
                                    searchSpinner.setSelection(i);
                                }
                            }
                        }
                    }
                }
                activity_home_screen.mainHandler.postDelayed(new Runnable() {
                    public void run() {
                        focusSearchBox();
                    }
                }, 300);
                break;
            }
            case "editIconPack": {
                // The default choice comes first, then one entry per icon pack returned by
                // queryIconPacks, labelled "label:package" and drawn with that app's own icon.
                editIconPackShown = true;
                iconItems.clear();
                iconItems.add(0, new IconEntry("default",
                        "default",
                        activity_home_screen.resources.getString(R.string.icon_default),
                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icon_svg_menu, null)));
                for (IconPackResolver iconPack : ((activity_home_screen) context).queryIconPacks()) {
                    iconItems.add(new IconEntry("iconPack",
                            iconPack.getPackageName(),
                            iconPack.getLabel() + ":" + iconPack.getPackageName(),
                            ((activity_home_screen) context).getAppIcon(iconPack.getPackageName())));
                }
                EditIconAdapter adapter = new EditIconAdapter(context);
                iconPackList.setAdapter(adapter);
                adapter.setItems(iconItems);
                iconPackList.setVisibility(View.VISIBLE);
                break;
            }
            case "aboutMenu":
                aboutMenuShown = true;
                aboutMenu.setVisibility(View.VISIBLE);
                break;
        }
        // Shared tail of addItem and editItem. When editingMenuObject is set, the selected entry
        // (found by id) decides the icon button and the icon list. Contact, call, text and email
        // entries get no icon button; the list follows the same category, app or other split as
        // editIcon. Delete shows only when the menu has more than one visible entry, and the
        // selector row shows either way.
        if (showEditItem) {
            editItemShown = true;
            if (activity_home_screen.editingMenuObject) {
                List<ObjectMenuItem> items2a = activity_home_screen.visibleMenuItems;
                int itemCount = items2a.size();
                if (itemCount > 1) {
                    deleteButton.setVisibility(View.VISIBLE);
                }
                iconItems.clear();
                if (itemCount > 0) {
                    for (ObjectMenuItem item : items2a) {
                        if (item.getId() == activity_home_screen.selectedPosition) {
                            if ("doContact".equals(item.getType())
                                    || "doCall".equals(item.getType())
                                    || "doText".equals(item.getType())
                                    || "doEmail".equals(item.getType())) {
                                iconButton.setVisibility(View.GONE);
                            } else {
                                System.out.println(item.getSetting());
                                iconButton.setVisibility(View.VISIBLE);
                            }
                            iconItems.add(new IconEntry("",
                                    "",
                                    activity_home_screen.resources.getString(R.string.icon_color),
                                    ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icons_palette, null)));
                            if ("doCategory".equals(item.getType())) {
                                iconItems.add(new IconEntry("custom",
                                        "",
                                        activity_home_screen.resources.getString(R.string.icon_custom),
                                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icon_svg_add, null)));
                                iconItems.add(new IconEntry("default",
                                        "",
                                        activity_home_screen.resources.getString(R.string.icon_default),
                                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icon_svg_menu, null)));
                                iconItems.add(new IconEntry("stock",
                                        "folder_2",
                                        activity_home_screen.resources.getString(R.string.icon_app),
                                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_2, null)));
                                iconItems.add(new IconEntry("stock",
                                        "folder_1",
                                        activity_home_screen.resources.getString(R.string.icon_favorite),
                                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_1, null)));
                                iconItems.add(new IconEntry("stock",
                                        "folder_3",
                                        activity_home_screen.resources.getString(R.string.icon_social),
                                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_3, null)));
                                iconItems.add(new IconEntry("stock",
                                        "folder_6",
                                        activity_home_screen.resources.getString(R.string.icon_audio),
                                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_6, null)));
                                iconItems.add(new IconEntry("stock",
                                        "folder_0",
                                        activity_home_screen.resources.getString(R.string.icon_video),
                                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_0, null)));
                                iconItems.add(new IconEntry("stock",
                                        "folder_4",
                                        activity_home_screen.resources.getString(R.string.icon_photo),
                                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_4, null)));
                                iconItems.add(new IconEntry("stock",
                                        "folder_5",
                                        activity_home_screen.resources.getString(R.string.icon_game),
                                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_5, null)));
                            } else if ("doApp".equals(item.getType())) {
                                if (activity_home_screen.iconPack != null) {
                                    iconItems.add(new IconEntry("iconPack",
                                            activity_home_screen.iconPack.getPackageName(),
                                            activity_home_screen.resources.getString(R.string.icon_icon_pack),
                                            ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icon_svg_menu, null)));
                                }
                                iconItems.add(new IconEntry("default",
                                        "",
                                        activity_home_screen.resources.getString(R.string.icon_default),
                                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icon_svg_menu, null)));
                                iconItems.add(new IconEntry("custom",
                                        "",
                                        activity_home_screen.resources.getString(R.string.icon_custom),
                                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icon_svg_add, null)));
                            } else {
                                iconItems.add(new IconEntry("default",
                                        "",
                                        activity_home_screen.resources.getString(R.string.icon_default),
                                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icon_svg_menu, null)));
                                iconItems.add(new IconEntry("custom",
                                        "",
                                        activity_home_screen.resources.getString(R.string.icon_custom),
                                        ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icon_svg_add, null)));
                            }
                        }
                    }
                }
                IconListAdapter adapter = new IconListAdapter(context);
                iconList.setAdapter(adapter);
                adapter.setItems(iconItems);
            }
            selectorButtons.setVisibility(View.VISIBLE);
        }
        // design_bottom_sheet is the Material dialog's sheet container. On the search route the
        // sheet cannot be dragged or hidden by swiping, and every route opens fully expanded.
        View bottomSheetInternal = bottomSheet.findViewById(
                R.id.design_bottom_sheet);
        if (bottomSheetInternal != null) {
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheetInternal);
            boolean isSearch = "searchBox".equals(route);
            behavior.setDraggable(!isSearch);
            behavior.setHideable(!isSearch);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        // Routes that set doShow to false leave the sheet closed, though their sections and
        // adapters have already been prepared.
        if (doShow) {
            if (bottomSheet != null) {
                bottomSheet.show();
            }
        }
    }

}
