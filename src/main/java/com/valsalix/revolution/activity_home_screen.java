/*
 * Runs the home screen: a ring of arms around a middle button that carries the current menu's
 * items, a flipper of widget pages, and a bottom-anchored icon grid. Four view models publish the
 * icon, app, menu-object and widget rows. Each observer clears its loaded flag, converts the rows
 * off the main thread and sets the flag again, and contacts are read from the contacts provider
 * the same way. Background tasks poll these static flags with ThreadUtils.pause before building
 * the ring, inflating widgets or switching pages, so most ordering rests on the flags rather than
 * on callbacks. The ring's state lives in the strings status and statusCommand, which
 * middle-button taps, flings, launches, back presses and lifecycle calls change, and onStart opens
 * page 0 through dispatchCommand, switchHomeScreen and navigatePages.
 */
package com.valsalix.revolution;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.role.RoleManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.SizeF;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.window.layout.WindowMetrics;
import androidx.window.layout.WindowMetricsCalculator;

import com.bumptech.glide.Glide;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGImageView;

public class activity_home_screen extends AppCompatActivity {

    /**
     * Public static state, readable from other classes of the package. onCreate fills resources,
     * packageManager and inputMethodManager before any view is set up, and isAppEnabled,
     * getContactPhoto and the tip and badge code read them without a null check, so none of those
     * may run before onCreate.
     */
    public static Resources resources;
    /**
     * The loaded and ready flags are the handshake between threads: navigatePages, finishSetup,
     * awaitDataReady, spinToOpen and the other wait loops spin on them, and each data source
     * clears its own flag when a reload starts and sets it once the converted lists are in place.
     */
    public static boolean appsLoaded;
    public static boolean contactsLoaded;
    public static boolean layoutReady;
    public static boolean menuReady;
    /**
     * launchItem sets these just before opening the app drawer: doAppDrawer selects the A–Z label
     * with categoryMode false, and doCategory passes the item's target as the category with
     * categoryMode true.
     */
    public static boolean categoryMode;
    public static String selectedCategory;
    /**
     * Rebuilt from iconEntries each time updateAppsFromDb runs, so it follows the last app list
     * converted.
     */
    public static CategoryList iconCache;
    public static int dragX;
    public static int dragY;
    public static boolean uiReady;
    public static boolean iconGridEditorOpen;
    /**
     * While true, taps on arm icons and flings of the middle button are ignored; finishSetup
     * clears it once all data has loaded.
     */
    public static boolean inputBlocked;
    /**
     * Set by addWidget while a widget's handles are shown; launchItem refuses to launch anything
     * while it is true, and loadWidgets clears it for each widget row not marked as editing.
     */
    public static boolean widgetEditing;
    /**
     * In edit mode a tap opens the item or sub-menu editor instead of launching, a long press
     * starts an arm drag, and a spin back that ends without a command expands the ring again.
     * finishSetup resets it to false.
     */
    public static boolean editMode;
    public static boolean editingMenuObject;
    /**
     * Holds the id, not the index, of the menu item last tapped or flung; getThemeColor and
     * flipArmAndLaunch look items up by it.
     */
    public static int selectedPosition;
    public static PackageManager packageManager;
    public static InputMethodManager inputMethodManager;
    public static String themeColor;
    public static List<IconPackResolver> iconPacks;
    /**
     * Replaced by loadTheme on every page switch and by applyIconPack; updateAppsFromDb takes this
     * pack's icon for a package whenever the pack returns one.
     */
    public static IconPackResolver iconPack;
    public static AppWidgetManager appWidgetManager;
    public static boolean iconsLoaded;
    public static boolean menuObjectsLoaded;
    public static boolean mainMenuWasOpen;
    /**
     * Main-looper handler that runs the later steps of the animations and launches after a fixed
     * delay.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Number of items in the current menu, set by buildMenuItems; it bounds every loop over arms,
     * armFrames and iconHolders, whose arrays hold maxArms entries.
     */
    public static int armCount = 0;
    /**
     * Values set in this class are "justOpened", "collapsed", "expanded", "launchingApp" and
     * "firstPress"; onWidgetsChanged, onMiddlePress, the spin animations and onBackPressed branch
     * on it.
     */
    public static String status = "justOpened";
    /**
     * Pending follow-up for the next onMiddlePress: "openSubMenu", "closeSubMenu", "openMainMenu",
     * "doRestart" or empty. onSpinClosedFinished only calls onMiddlePress for the first three.
     */
    public static String statusCommand = "";
    public static int selectedArm = 0;
    /**
     * Pairs of package name and notification text for every app row flagged as notified;
     * layoutIcons matches app items by key and contact items by value against it.
     */
    public static List<IconKeyValue> notificationEntries = new ArrayList<>();
    /**
     * Screen name whose menu objects fill the ring: "mainMenu" or the target of a doMenu item.
     * buildMenuItems and countMenuItems filter allMenuItems by it.
     */
    public static String currentMenu = "mainMenu";
    /**
     * allMenuItems holds every menu object row kept by updateMenuItems; visibleMenuItems is the
     * subset for currentMenu in the same order, and its indices are the arm indices. Both lists
     * are final and only cleared and refilled.
     */
    public static final List<ObjectMenuItem> allMenuItems = new ArrayList<>();
    public static final List<ObjectMenuItem> visibleMenuItems = new ArrayList<>();
    /**
     * Replaced as a whole by updateAppsFromDb; syncAppList compares the launcher activities
     * against it to find new and removed packages.
     */
    public static List<AppInfo> installedApps = new ArrayList<>();
    /**
     * Grid icons sorted by updateIconsFromDb and replaced as a whole; the shared bottom row is the
     * entries whose rank is below AppSettings.gridColumns.
     */
    public static List<MenuItem> iconItems = new ArrayList<>();
    public static boolean searchOpen = false;
    public static boolean recentsOpen = false;
    public static boolean backgroundMenuOpen = false;
    /**
     * Page shown by the flipper and the grid; in portrait, page 0 is the only page where the ring
     * shows.
     */
    public static int currentPage = 0;
    public static boolean widgetDragging = false;
    public static boolean settingsLoaded;
    public static boolean gridReady;
    public static boolean iconDragging;
    /**
     * Flags and ids of the add, edit and drag flows that the drawer, the editors and the adapters
     * share through this activity.
     */
    public static boolean addingIcon;
    public static boolean expanded, menuExpanded, subMenuOpen, menusDisabled;
    public static boolean replacingItem, fromMenuObject, pickingIconImage, pickingMenuObjectImage;
    public static boolean overDeleteButton, overPrevScreenButton, overNextScreenButton;
    public static int newIconPosition, defaultIconId;
    public static int selectedIconIndex, draggedIconPosition;

    /**
     * Kept so stopObservers can detach this activity before setupDatabase observes again, and in
     * onDestroy.
     */
    private AppListViewModel applicationViewModel;
    private IconViewModel iconViewModel;
    private broadcast_receiver_uninstall uninstallReceiver;
    private MenuViewModel menuViewModel;
    private HomeButtonMonitor homeWatcher;
    private WidgetViewModel widgetViewModel;
    private ActivityLauncher activityLauncher;
    private WidgetHost widgetHost;
    private NightModeHelper nightModeHelper;
    private PermissionPrompter permissionPrompter;
    /**
     * Reused by every launch path; it only holds the last intent built.
     */
    private Intent currentIntent;
    public RelativeLayout rootLayout, launcherView, appDrawerView, editView, editIconGridView, armsLayout;
    public GadgetEditor gadgetEditor;
    public IconGridEditor iconGridEditor;
    public SVGImageView middleButton;
    /**
     * settingUpDatabase, loadingContacts and updatingApps stop a second run from starting while
     * one is in progress; themeLoaded is cleared and set by loadTheme and gates the waits in
     * navigatePages and awaitDataReady.
     */
    private boolean settingUpDatabase, loadingContacts, updatingApps, themeLoaded;
    public AppDrawerController appDrawer;
    public RecyclerView iconGrid;
    public RelativeLayout dropZoneView;
    public IconGridAdapter iconGridAdapter;
    public ItemTouchHelper itemTouchHelper;
    public DrawerController drawerController;
    public ViewFlipper widgetFlipper;
    private RelativeLayout widgetPreviewView;
    private boolean widgetsLoaded;
    /**
     * Times of the current and previous arm-icon click in milliseconds; handleItemClick turns
     * their gap into doubleClick.
     */
    private long clickTime;
    private long lastClickTime;
    private boolean doubleClick;
    /**
     * Fixed capacity of the arm, frame and holder arrays; only indices 0 to armCount - 1 are
     * filled.
     */
    private final int maxArms = 10;
    private final SVGImageView[] arms = new SVGImageView[maxArms];
    public final FrameLayout[] armFrames = new FrameLayout[maxArms];
    public final RelativeLayout[] iconHolders = new RelativeLayout[maxArms];
    /**
     * armAngle is the spacing between arms in degrees, 360 / armCount, so 4 arms give 90 and 5
     * give 72. targetRotation is the rotation the arm frames spin to when closing; a tap sets it
     * to the tapped holder's rotation minus 180.
     */
    private float armAngle = 90.0F, targetRotation = 90.0F;
    /**
     * One entry per app with a resolvable launch icon, keyed by package name; applyIconPack and
     * getIconDrawable look icons up here.
     */
    private List<IconEntry> iconEntries = new ArrayList<>();
    private final List<ContactInfo> contacts = new ArrayList<>();
    private final List<String> contactIds = new ArrayList<>();
    /**
     * Filled by loadTheme in a fixed order: 0 arm, 1 pressed arm, 2 middle button, 3 pressed
     * middle button. All four entries are always added, so a non-empty list always has index 3,
     * though an entry can be null when its load failed.
     */
    private final List<SVG> themeSvgs = new ArrayList<>();
    private final List<WidgetInfo> widgets = new ArrayList<>();
    /**
     * Distinct page numbers holding widgets and icons; both are built through a HashSet, so their
     * order is the set's iteration order, and navigatePages scans them in that order.
     */
    private final List<Integer> widgetPages = new ArrayList<>();
    private List<Integer> iconPages = new ArrayList<>();
    /**
     * Set while an expand or spin is in progress; isAnimating also reports running animators, so
     * clearing this flag early does not lift the guard by itself.
     */
    private boolean animating = false;
    /**
     * One animator per arm at the same index, made by createAnimators: expand and collapse slide
     * the arm image, spin open and spin closed rotate the arm frame.
     */
    private final List<ObjectAnimator> expandAnimators = new ArrayList<>();
    private final List<ObjectAnimator> collapseAnimators = new ArrayList<>();
    private final List<ObjectAnimator> spinOpenAnimators = new ArrayList<>();
    private final List<ObjectAnimator> spinClosedAnimators = new ArrayList<>();

    /**
     * Every setting read and written by this class goes through this private preferences file; the
     * switchTheme launch writes the same file by name.
     */
    public static SharedPreferences getAppPreferences(Context context) {
        return context.getSharedPreferences("revolution", Context.MODE_PRIVATE);
    }

    /**
     * Works out which page to open and shows it. The target is "previous", "next" or a page number
     * written as text. savedPageCount and menuPosition are the sizes of widgetPages and iconPages
     * that switchHomeScreen captured, cut to the lists' sizes after the wait, and they bound every
     * scan below. This runs off the main thread and polls until every part has loaded, so no UI
     * work happens before the theme, menu, apps, contacts, widgets and icons are all in place.
     */
    private void navigatePages(String longPressResult, int savedPageCount, int menuPosition) {
        // wait until theme, menu, apps, contacts, widgets and icons are all ready
        while (!(themeLoaded && menuReady && appsLoaded && layoutReady && widgetsLoaded && iconsLoaded && contactsLoaded && menuObjectsLoaded)) {
            ThreadUtils.pause();
        }
        // The lists may have shrunk during the wait.
        savedPageCount = Math.min(savedPageCount, widgetPages.size());
        menuPosition = Math.min(menuPosition, iconPages.size());

        // Stays 0 for "previous" and "next" when neither list holds more than one page, so those
        // commands then land on page 0.
        int newOpenPage = 0;

        // Example with widgetPages [0, 2], iconPages [0, 1] and currentPage 2: the widget scan
        // from the end meets 0, the icon scan meets 1, and the larger, 1, opens. From page 0
        // nothing lies below, so it wraps to the largest page on either list, here 2.
        if ("previous".equals(longPressResult)) {
            if (savedPageCount > 1 || menuPosition > 1) {
                int maxWidgetPage = 0, maxIconPage = 0, targetWidgetPage = 0, targetIconPage = 0;
                boolean widgetPageFound = false, iconPageFound = false;

                // The largest page of each list is only needed for the wrap-around case below.
                for (int i = savedPageCount - 1; i >= 0; i--) {
                    if (widgetPages.get(i) > maxWidgetPage) {
                        maxWidgetPage = widgetPages.get(i);
                    }
                }
                for (int i = menuPosition - 1; i >= 0; i--) {
                    if (iconPages.get(i) > maxIconPage) {
                        maxIconPage = iconPages.get(i);
                    }
                }
                // Walking from the end, the first page smaller than currentPage is taken; it is
                // the nearest lower page only when the list is in ascending order.
                for (int i = savedPageCount - 1; i >= 0; i--) {
                    if (widgetPages.get(i) < currentPage) {
                        targetWidgetPage = widgetPages.get(i);
                        widgetPageFound = true;
                        break;
                    }
                }
                for (int i = menuPosition - 1; i >= 0; i--) {
                    if (iconPages.get(i) < currentPage) {
                        targetIconPage = iconPages.get(i);
                        iconPageFound = true;
                        break;
                    }
                }

                if (!widgetPageFound && !iconPageFound) {
                    newOpenPage = Math.max(maxWidgetPage, maxIconPage);
                } else if (widgetPageFound && iconPageFound) {
                    newOpenPage = Math.max(targetWidgetPage, targetIconPage);
                } else if (!widgetPageFound) {
                    newOpenPage = targetIconPage;
                } else {
                    newOpenPage = targetWidgetPage;
                }
            }
        } else if ("next".equals(longPressResult)) {
            if (savedPageCount > 1 || menuPosition > 1) {
                int targetWidgetPage = 0, targetIconPage = 0;
                boolean widgetPageFound = false, iconPageFound = false;

                for (int i = 0; i < savedPageCount; i++) {
                    if (widgetPages.get(i) > currentPage) {
                        targetWidgetPage = widgetPages.get(i);
                        widgetPageFound = true;
                        break;
                    }
                }
                for (int i = 0; i < menuPosition; i++) {
                    if (iconPages.get(i) > currentPage) {
                        targetIconPage = iconPages.get(i);
                        iconPageFound = true;
                        break;
                    }
                }

                if (!widgetPageFound && !iconPageFound) {
                    newOpenPage = 0;
                } else if (widgetPageFound && iconPageFound) {
                    newOpenPage = Math.min(targetWidgetPage, targetIconPage);
                } else if (!widgetPageFound) {
                    newOpenPage = targetIconPage;
                } else {
                    newOpenPage = targetWidgetPage;
                }
            }
        } else {
            status = "justOpened";
            newOpenPage = Integer.parseInt(longPressResult);
        }

        // The static page is updated before the main-thread posts below, so showIcons and the grid
        // adapter see the new value.
        currentPage = newOpenPage;
        int finalNewOpenPage = newOpenPage;
        TaskRunner.runOnMainThread(() -> setWidgetPage(finalNewOpenPage));

        // One placeholder per grid slot, with id -1 and rank equal to its slot, on the new page.
        // Real icons then replace the placeholder of equal rank: ranks below gridColumns form the
        // bottom row shown on every page, other ranks only on their own page. With gridColumns 4,
        // an icon of rank 2 fills slot 2 on every page, and when two bottom-row icons share a
        // rank, the later one in iconItems wins.
        ArrayList<MenuItem> temporaryRows = new ArrayList<>();
        for (int i = 0; i < AppSettings.gridSlotCount; i++) {
            temporaryRows.add(i, new MenuItem(activity_home_screen.this, -1, "", "", "", currentPage, i, "", ""));
        }

        if (iconItems.size() > 0) {
            for (MenuItem item : iconItems) {
                if (item.getRank() < AppSettings.gridColumns || item.getOrder() == currentPage) {
                    for (int c = 0; c < AppSettings.gridSlotCount; c++) {
                        if (item.getRank() == temporaryRows.get(c).getRank()) {
                            temporaryRows.set(c, item);
                        }
                    }
                }
            }
        }

        // Widgets are inflated again for every page switch; the widget task waits for the layout
        // before posting loadWidgets.
        scheduleWidgetSetup();

        TaskRunner.runOnMainThread(() -> showIcons(temporaryRows));
    }

    /**
     * Hides the tip, then empties every arm holder once awaitLayoutReady returns; layoutIcons
     * fills them again after the next expand.
     */
    private void hideIconsAnimated(String origin) {
        showTipAsync(false, "", "");
        TaskRunner.runAsync("hideIcons - " + origin, activity_home_screen.this::awaitLayoutReady, activity_home_screen.this::clearLayouts);
    }

    /**
     * Every page change funnels through here on the main thread. The root view is hidden until
     * showIcons fades it in, open menus and the drawer are closed, the page list sizes are
     * captured, the theme and grid adapter are rebuilt, and navigatePages finishes the switch in
     * the background.
     */
    private void switchHomeScreen(String target) {
        AppSettings.loadSettings(getAppPreferences(this));

        System.out.println("switchHomeScreen: " + target);

        rootLayout.setAlpha(0f);

        if (drawerController != null) {
            drawerController.closeMenus(false);
        }
        if (appDrawer != null && appDrawer.isOpen()) {
            appDrawer.restoreMainViews();
        }

        // navigatePages caps these sizes to the list lengths after its wait, since the lists may
        // be rebuilt in between.
        int savedPageCount = widgetPages.size();
        int menuPosition = iconPages.size();

        // loadTheme runs synchronously here and sets themeLoaded before navigatePages starts
        // waiting for it.
        loadTheme();

        TaskRunner.runInBackground(() -> navigatePages(target, savedPageCount, menuPosition));
    }

    /**
     * Reports an animation in progress when the animating flag is set or the collapse, expand or
     * spin-closed animator of the last arm is running. Each list must hold at least armCount
     * animators before its entry is read.
     */
    public synchronized boolean isAnimating() {
        // only the animator of the last arm is checked
        int collapseCount = collapseAnimators != null ? collapseAnimators.size() : 0;
        boolean lowArc = collapseCount > 0 && collapseCount > (armCount - 1) && collapseAnimators.get(armCount - 1).isRunning();

        int expandCount = expandAnimators != null ? expandAnimators.size() : 0;
        boolean highArc = expandCount > 0 && expandCount > (armCount - 1) && expandAnimators.get(armCount - 1).isRunning();

        int spinCount = spinClosedAnimators != null ? spinClosedAnimators.size() : 0;
        boolean icons = spinCount > 0 && spinCount > (armCount - 1) && spinClosedAnimators.get(armCount - 1).isRunning();

        return animating || lowArc || highArc || icons;
    }

    /**
     * Runs in the background as refreshApps's task. Each launcher activity whose package is
     * missing from installedApps is inserted with zero launch time and count, in the hidden
     * category for this launcher's own package and in the uncategorized one otherwise. Each known
     * package whose launch icon cannot be resolved is passed to removeApps.
     */
    private Boolean syncAppList() {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> allApps = this.getPackageManager().queryIntentActivities(intent, 0);
        List<AppInfo> missingPackages = new ArrayList<>();
        List<String> removedPackages = new ArrayList<>();

        String newPackage = "";

        for (ResolveInfo ri : allApps) {
            newPackage = ri.activityInfo.packageName;

            String name = String.valueOf(ri.loadLabel(getPackageManager()));
            boolean packageExists = false;

            for (AppInfo app : installedApps) {
                if (app.getPackageName().equals(newPackage)) {
                    packageExists = true;
                    break;
                }
            }

            if (!packageExists) {
                if (newPackage.equals(this.getPackageName())) {
                    missingPackages.add(new AppInfo(newPackage, name, 0L, 0, resources.getString(R.string.category_hidden), null, false, ""));
                } else {
                    missingPackages.add(new AppInfo(newPackage, name, 0L, 0, resources.getString(R.string.category_uncategorized), null, false, ""));
                }
            }
        }

        // A package without a launch intent makes the Intent copy constructor fail on null, and
        // one whose activity is gone makes getActivityIcon throw; either way the package counts as
        // removed.
        for (AppInfo app : installedApps) {
            try {
                this.getPackageManager().getActivityIcon(new Intent(this.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
            } catch (Exception e) {
                removedPackages.add(app.getPackageName());
            }
        }

        if (missingPackages.size() > 0) {
            System.out.println("add: " + missingPackages);

            AppListViewModel.insertAll(missingPackages);
        }
        if (removedPackages.size() > 0) {
            System.out.println("remove: " + removedPackages);

            AppListViewModel.removeApps(removedPackages);
        }

        // Always true; the value only serves as the result of the async task, whose completion
        // clears updatingApps.
        return true;
    }

    /**
     * False for a package that is not installed, since getApplicationInfo then throws, and for one
     * that is installed but disabled. It needs packageManager, which onCreate sets.
     */
    public static boolean isAppEnabled(String packageName) {
        try {
            packageManager.getApplicationInfo(packageName, 0);
            return packageManager.getApplicationInfo(packageName, 0).enabled;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Completion step of refreshApps; until it runs, further refreshApps calls return at once.
     */
    private void clearAppUpdateFlag() {
        updatingApps = false;
    }

    private static int compareByName(ContactInfo a, ContactInfo b) {
        return a.getName().compareToIgnoreCase(b.getName());
    }

    /**
     * The recents adapter gets the contact ids already sorted by display name.
     */
    private void updateContactList() {
        drawerController.setRecentsAdapter(new ContactActionAdapter(contactIds, this));
    }

    private static void setStatusCollapsed() {
        status = "collapsed";
    }

    /**
     * Runs in the background as refreshContacts's task. With the contacts permission it reads
     * every contact's id and name, then queries that contact's phone numbers and email addresses,
     * each value followed by ':', so two numbers become "111:222:". Without the permission both
     * lists stay empty. The sort and the id list only happen when drawerController exists.
     */
    private Boolean loadContacts() {
        contacts.clear();
        contactIds.clear();

        if (permissionPrompter.hasPermission("contacts")) {
            String[] projection = new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME};
            String[] numberProjection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER};
            String[] emailProjection = new String[]{ContactsContract.CommonDataKinds.Email.ADDRESS};

            ContentResolver contentResolver = this.getContentResolver();
            Cursor people = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, projection, null, null, null);

            if (people != null) {
                int indexID = people.getColumnIndex(ContactsContract.Contacts._ID);
                int indexName = people.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

                while (people.moveToNext()) {
                    String contactID = people.getString(indexID);
                    // The same _ID column, read as a long, builds the photo URI in
                    // getContactPhoto.
                    long iconID = people.getLong(indexID);
                    String contactDisplayName = people.getString(indexName);

                    StringBuilder csvNumbers = new StringBuilder();
                    StringBuilder csvEmails = new StringBuilder();

                    Cursor n = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, numberProjection, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactID}, null);
                    if (n != null) {
                        try {
                            while (n.moveToNext()) {
                                csvNumbers.append(n.getString(n.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                                csvNumbers.append(":");
                            }
                        } catch (Exception e) {
                            System.out.println("phonesError: " + e.getLocalizedMessage());
                        } finally {
                            n.close();
                        }
                    }

                    Cursor e = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, emailProjection, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactID}, null);
                    if (e != null) {
                        try {
                            while (e.moveToNext()) {
                                csvEmails.append(e.getString(e.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS)));
                                csvEmails.append(":");
                            }
                        } catch (Exception error) {
                            System.out.println("emailError: " + error.getLocalizedMessage());
                        } finally {
                            e.close();
                        }
                    }

                    // hasPhoto and the icon both come from getContactPhoto, which returns null
                    // when the contact has no stored photo blob.
                    boolean hasPhoto = getContactPhoto(iconID) != null;

                    Drawable icon = getContactPhoto(iconID);

                    contacts.add(new ContactInfo(contactID, contactDisplayName, csvNumbers.toString(), csvEmails.toString(), hasPhoto, icon));
                }

                people.close();
            }
        }

        // Sorting ignores case, so "anna" and "Bob" order as anna, Bob; contactIds follows that
        // order and drives the recents list.
        if (drawerController != null) {
            try {
                Comparator<ContactInfo> contactComparator = (a, b) -> compareByName(a, b);
                Collections.sort(contacts, contactComparator);

                List<ContactInfo> sortedContacts = new ArrayList<>(contacts);

                for (ContactInfo entry : sortedContacts) {
                    contactIds.add(entry.getId());
                }

                // The adapter is set on the main thread since it touches the drawer's views.
                TaskRunner.runOnMainThread(activity_home_screen.this::updateContactList);
            } catch (Exception e) {
                System.out.println("contacts db error: " + e.getLocalizedMessage());
            }
        }

        // Always true, even without the permission; the completion step still runs and marks
        // contacts loaded.
        return true;
    }

    /**
     * Runs after the expand animators' duration: marks the ring expanded, places the item icons on
     * the arms and lifts the animating guard.
     */
    private void setStatusExpanded() {
        status = "expanded";
        layoutIcons();
        animating = false;
    }

    /**
     * Completion step of refreshContacts, run after loadContacts returns: it allows the next
     * refresh and sets contactsLoaded, which finishSetup, awaitDataReady and navigatePages wait
     * for.
     */
    private void onContactsError() {
        loadingContacts = false;
        contactsLoaded = true;
    }

    private static void setArmIconDrawable(IconEntry entry, Drawable r) {
        entry.setIcon(r);
    }

    /**
     * Runs in the background. The chosen pack is saved as "label:package". Every app item in the
     * ring and the grid whose icon is not custom, marked by "custom°" in its setting or argument,
     * has its icon key rewritten to "default" or "iconPack" through the view models. Then each app
     * entry's icon is resolved again: the system icon, replaced by the pack's icon only when
     * setGlobal is true and the pack has one.
     */
    private Boolean applyIconPack(IconPackResolver iconPackResolver, boolean setGlobal) {
        iconPack = iconPackResolver;

        AppSettings.iconPack = iconPack.getLabel() + ":" + iconPack.getPackageName();
        AppSettings.saveSetting(getAppPreferences(this), "iconPack", AppSettings.iconPack);

        String updated = "Default".equals(iconPack.getLabel()) ? "default" : "iconPack";

        if (visibleMenuItems.size() > 0) {
            for (ObjectMenuItem item : visibleMenuItems) {
                if ("doApp".equals(item.getType()) && !item.getSetting().contains("custom\u00b0")) {
                    // The color argument is a fully transparent ARGB value.
                    MenuViewModel.updateMenuIcon(item.getId(), updated, "#00000000");
                }
            }
        }
        if (iconItems.size() > 0) {
            for (MenuItem menuItem : iconItems) {
                if ("doApp".equals(menuItem.getType()) && !menuItem.getArgument().contains("custom\u00b0")) {
                    // The icon row is rewritten with the same id, page, rank and color; only the
                    // icon key changes.
                    IconViewModel.insertIcon(new IconEntity(menuItem.getIndex(), menuItem.getType(), menuItem.getTarget(), menuItem.getLabel(), menuItem.getOrder(), menuItem.getRank(), updated, menuItem.getColor()));
                }
            }
        }

        if (iconEntries.size() > 0) {
            for (IconEntry entry : iconEntries) {
                try {
                    Drawable icon = getPackageManager().getActivityIcon(new Intent(this.getPackageManager().getLaunchIntentForPackage(entry.getValue())));

                    if (setGlobal && iconPack.getIcon(entry.getValue()) != null) {
                        icon = iconPack.getIcon(entry.getValue());
                    }
                    Drawable r = icon;

                    // Icons are swapped on the main thread; a package whose launch intent or icon
                    // cannot be resolved is skipped.
                    TaskRunner.runOnMainThread(() -> setArmIconDrawable(entry, r));
                } catch (Exception ignored) {
                }
            }
        }

        return true;
    }

    /**
     * Completion step of applyIconPackAsync, run after applyIconPack returns: resets status,
     * closes the menus and switches to page 0 so the ring and grid are built again with the new
     * icons.
     */
    private void resetAfterIconPackFailure() {
        status = "justOpened";
        if (drawerController != null) {
            drawerController.closeMenus(true);
        }
        dispatchCommand("0");
    }

    /**
     * Runs in the background from launchItem and writes the launch time and the count plus one to
     * the app's row.
     */
    private static void recordAppLaunch(AppInfo app) {
        AppListViewModel.updateLastLaunched(app.getPackageName(), System.currentTimeMillis());
        AppListViewModel.updateLaunchCount(app.getPackageName(), (app.getLaunchCount() + 1));
    }

    private void closeSlideMenu() {
        appDrawer.restoreMainViews();
    }

    private static void setViewVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }

    /**
     * Posted from a mainHandler delay in animateViews, so the visibility change lands on the main
     * thread after the slide.
     */
    private static void setViewVisibilityDelayed(View view, int visibility) {
        TaskRunner.runOnMainThread(() -> setViewVisibility(view, visibility));
    }

    /**
     * Reads the contact's thumbnail blob from the photo sub-directory of its contact URI and
     * decodes it. A missing cursor, an empty result or a null blob all give null, and an exception
     * while reading is logged and also gives null.
     */
    private Drawable getContactPhoto(long id) {
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
        Uri photoUri = Uri.withAppendedPath(uri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        Cursor cursor = this.getContentResolver().query(photoUri, new String[]{ContactsContract.Contacts.Photo.PHOTO}, null, null, null);
        Drawable photo = null;

        if (cursor == null) {
            return photo;
        }

        try {
            if (cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(0);
                if (data != null) {
                    photo = new BitmapDrawable(resources, BitmapFactory.decodeStream(new ByteArrayInputStream(data)));
                }
            }
        } catch (Exception e) {
            System.out.println("contactPhotoError: " + e.getLocalizedMessage());
        } finally {
            cursor.close();
        }

        // no photo: null, so that the contact's icon is the tinted folder (ContactInfo.getIcon)

        return photo;
    }

    /**
     * Wait step of spinToClosed: returns only after buildMenuItems has set menuReady, so the
     * closing spin never starts while the ring is being rebuilt.
     */
    private static Boolean awaitIdle() {
        while (!activity_home_screen.menuReady) {
            ThreadUtils.pause();
        }

        return true;
    }

    /**
     * Points every spin-closed animator at targetRotation and plays them. When the ring is
     * expanded each spin is set to start after the collapse animators, and the wait before
     * spinning open doubles: with an animationDuration of 300 ms it is 600 ms, otherwise 300 ms.
     * startSpinToOpen then rebuilds the ring for currentMenu.
     */
    private void playSpinToClosedAnimations() {
        AnimatorSet animatorSet = new AnimatorSet();

        long duration = AppSettings.animationDuration;

        if (spinClosedAnimators != null && spinClosedAnimators.size() > 0) {
            for (ObjectAnimator a : spinClosedAnimators) {
                a.setFloatValues(targetRotation);

                if ("expanded".equals(status)) {
                    for (ObjectAnimator b : collapseAnimators) {
                        animatorSet.play(a).after(b);
                    }
                    duration = 2 * AppSettings.animationDuration;
                } else {
                    animatorSet.play(a);
                }
            }
        }

        animatorSet.start();

        // Cleared right after start; isAnimating still reports the running spin-closed animator of
        // the last arm.
        animating = false;

        mainHandler.postDelayed(activity_home_screen.this::startSpinToOpen, duration);
    }

    /**
     * Runs after the spin-open duration. The spin-open animators are ended so each frame sits at
     * its final rotation, then statusCommand decides: the three menu commands continue through
     * onMiddlePress, edit mode with no command expands again, and anything else leaves the ring
     * collapsed.
     */
    private void onSpinClosedFinished() {
        if (spinOpenAnimators != null && spinOpenAnimators.size() > 0) {
            for (ObjectAnimator a : spinOpenAnimators) {
                a.end();
            }
        }

        animating = false;

        if ("openSubMenu".equals(statusCommand) || "closeSubMenu".equals(statusCommand) || "openMainMenu".equals(statusCommand)) {
            onMiddlePress();
        } else if (editMode && statusCommand.isEmpty()) {
            expandMenu();
        } else {
            status = "collapsed";
        }
    }

    /**
     * With clipped arms the spin is set to 1 ms, otherwise to the animation duration.
     * onSpinClosedFinished is scheduled after the duration of the last animator started, or at
     * once when there are none.
     */
    private void startMenuAnimations() {
        long duration = 0;

        if (spinOpenAnimators != null && spinOpenAnimators.size() > 0) {
            for (ObjectAnimator a : spinOpenAnimators) {
                a.setDuration(AppSettings.doClipArms ? 1 : AppSettings.animationDuration);

                duration = a.getDuration();

                a.start();
            }
        }

        mainHandler.postDelayed(activity_home_screen.this::onSpinClosedFinished, duration);
    }

    /**
     * Runs in the background. loadMenuItems clears menuReady before returning, so the loop waits
     * for this rebuild and not an earlier one; the fresh ring is then spun open on the main
     * thread.
     */
    private void spinToOpen() {
        loadMenuItems();

        while (!menuReady) {
            ThreadUtils.pause();
        }

        TaskRunner.runOnMainThread(activity_home_screen.this::startMenuAnimations);
    }

    /**
     * Runs 200 ms after the click and reads doubleClick at that moment, not at click time. A
     * double click on an app item outside edit mode opens its shortcut menu; a double click on
     * anything else does nothing. A single click aims the closing spin at the tapped arm and
     * launches the item.
     */
    private void onIconTapped(String action, int position, String name, int index, String key) {
        if (doubleClick && "doApp".equals(action) && !editMode) {
            selectedPosition = position;
            if (drawerController != null) {
                drawerController.showMenu("shortcutMenu", name, resources.getString(R.string.shortcuts).toUpperCase());
            }
        } else if (!doubleClick) {

            // Example: a holder rotated to 130 degrees gives a targetRotation of -50.
            targetRotation = iconHolders[index].getRotation() - 180;
            selectedArm = index;
            selectedPosition = position;

            launchItem(action, key, name);
        }
    }

    /**
     * Attaches the four view-model observers and starts the contact and app loading. The early
     * return only applies when a setup is still running and apps are already loaded. Each loaded
     * flag is cleared just before its observer is attached, so the waits in finishSetup cover this
     * round of data.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void setupDatabase() {
        final long dbTimeCheck = System.currentTimeMillis();

        System.out.println("setupDatabase");

        if (settingUpDatabase && installedApps.size() > 0) {
            System.out.println(">> cancelled setupDatabase");
            return;
        }

        settingUpDatabase = true;
        // The observers of an earlier start are dropped, so each start leaves one set.
        stopObservers();

        iconsLoaded = false;
        // ViewModelProvider returns the same view model for this activity on each start, so only
        // the observers are replaced.
        iconViewModel = new ViewModelProvider(this).get(IconViewModel.class);
        iconViewModel.getIcons().observe(this, activity_home_screen.this::onIconsLoaded);

        appsLoaded = false;
        applicationViewModel = new ViewModelProvider(this).get(AppListViewModel.class);
        applicationViewModel.getApplications().observe(this, activity_home_screen.this::onAppsChanged);

        menuObjectsLoaded = false;
        menuViewModel = new ViewModelProvider(this).get(MenuViewModel.class);
        menuViewModel.getMenuObjects().observe(this, activity_home_screen.this::onMenuChanged);

        widgetsLoaded = false;
        widgetViewModel = new ViewModelProvider(this).get(WidgetViewModel.class);
        widgetViewModel.getWidgets().observe(this, activity_home_screen.this::onWidgetsChanged);

        refreshContacts();

        // finishSetup waits in the background for every flag set by these observers and by the
        // contact load.
        TaskRunner.runInBackground(() -> finishSetup(dbTimeCheck));
    }

    /**
     * Ignored while input is blocked. Two clicks less than 200 ms apart count as a double click:
     * clicks at 1000 ms and 1150 ms leave a gap of 150, so doubleClick becomes true. The launch
     * decision itself waits 200 ms in onIconTapped.
     */
    private void handleItemClick(String action, int position, String name, int index, String key, View view) {
        System.out.println("clicked");

        if (!inputBlocked) {
            clickTime = System.currentTimeMillis();

            doubleClick = clickTime - lastClickTime < 200;

            mainHandler.postDelayed(() -> onIconTapped(action, position, name, index, key), 200);

            lastClickTime = clickTime;
        }
    }

    /**
     * Runs on every onStart: finds the layout's views, builds the editors, the grid touch and drag
     * handling and the drawer controller, shows the main views without animation, then sets
     * layoutReady and starts the database setup, in that order because the data paths wait on
     * layoutReady.
     */
    private void setupViews() {
        System.out.println("setup views");

        editView = findViewById(R.id.edit_view);
        gadgetEditor = new GadgetEditor(this, editView);

        editIconGridView = findViewById(R.id.edit_icon_grid_view);
        iconGridEditor = new IconGridEditor(this, editIconGridView);

        launcherView = findViewById(R.id.launcher_view);
        launcherView.setContentDescription(resources.getString(R.string.desktop));

        widgetFlipper = findViewById(R.id.widget_view);
        widgetPreviewView = findViewById(R.id.widget_preview_view);

        iconGrid = findViewById(R.id.icon_grid);
        iconGrid.setAlpha(1.0f);
        // The grid intercepts touches only while it is being dragged, so an icon does not receive
        // a tap that is part of a scroll.
        iconGrid.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return rv.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING;
            }
        });
        // In landscape the grid keeps armWidth pixels free on its right side; in portrait no
        // padding is added.
        iconGrid.setPadding(0, 0, (AppSettings.isLandscape ? AppSettings.armWidth : 0), 0);
        iconGrid.setOnTouchListener(new HomeTouchListener(this));

        dropZoneView = findViewById(R.id.icon_grid_hover_buttons);
        dropZoneView.setVisibility(View.GONE);

        // Drag-to-reorder on the grid is handled by IconDragCallback through this helper.
        itemTouchHelper = new ItemTouchHelper(new IconDragCallback(this));
        itemTouchHelper.attachToRecyclerView(iconGrid);

        drawerController = new DrawerController(this, rootLayout);

        appDrawerView = findViewById(R.id.app_drawer_view);

        // animateShow false gives a zero duration, so these views change position and visibility
        // without a visible slide.
        animateViews(new View[]{iconGrid, launcherView, widgetFlipper}, true, false);
        animateViews(new View[]{appDrawerView}, false, false);

        layoutReady = true;
        setupDatabase();
    }

    /**
     * Long-press handler of an arm icon. Outside edit mode it does nothing but still consumes the
     * long press. In edit mode it records the arm index and item id for ArmDragListener and starts
     * a drag with empty clip data and the icon as shadow, using startDragAndDrop on API 24 and
     * later and startDrag before.
     */
    private static boolean startIconDrag(int index, int position, ImageView[] iconList, View v) {
        if (editMode) {
            selectedArm = index;
            selectedPosition = position;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                iconList[index].startDragAndDrop(ClipData.newPlainText("", ""), new View.DragShadowBuilder(iconList[index]), null, 0);
            } else {
                iconList[index].startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(iconList[index]), null, 0);
            }
        }
        return true;
    }

    /**
     * Shows the pressed arm image and the item's tip while a finger is down and restores both on
     * release. It returns false, so the click and long-click listeners of the same icon still run.
     */
    private boolean onArmTouch(int index, String name, String action, View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                arms[index].setSVG(themeSvgs.get(1));
                showTipAsync(true, name, action);
                break;
            case MotionEvent.ACTION_UP:
                arms[index].setSVG(themeSvgs.get(0));
                showTipAsync(false, "", "");
                break;
        }

        return false;
    }

    private void onTutorialYes(DialogInterface dialog, int which) {
        openTutorialVideo();
        dialog.dismiss();
    }

    private static void onTutorialNo(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Runs on the main thread. All five page containers are emptied; widget rows whose provider
     * package is missing or disabled are deleted from the host and the database, and every other
     * widget is rebuilt from its row. Each gets a holder view with the host view plus a hidden
     * green move view at the same position, tagged "move:" and the id. Screens 0 to 3 have their
     * own container and every higher screen goes to the fifth.
     */
    private void loadWidgets() {
        if (activity_home_screen.appWidgetManager == null) {
            activity_home_screen.appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        }
        getWidgetHost();

        RelativeLayout pageZero = (RelativeLayout) widgetFlipper.findViewById(R.id.widget_screen_0);
        RelativeLayout pageOne = (RelativeLayout) widgetFlipper.findViewById(R.id.widget_screen_1);
        RelativeLayout pageTwo = (RelativeLayout) widgetFlipper.findViewById(R.id.widget_screen_2);
        RelativeLayout pageThree = (RelativeLayout) widgetFlipper.findViewById(R.id.widget_screen_3);
        RelativeLayout pageFour = (RelativeLayout) widgetFlipper.findViewById(R.id.widget_screen_4);

        pageZero.removeAllViews();
        pageOne.removeAllViews();
        pageTwo.removeAllViews();
        pageThree.removeAllViews();
        pageFour.removeAllViews();

        if (widgets.size() > 0) {
            widgetPreviewView.removeAllViews();

            // When widgets exist, page 0 is always in the rebuilt list, even with no widget on it.
            widgetPages.clear();
            widgetPages.add(0);

            List<WidgetInfo> allWidgets = new ArrayList<>(widgets);

            for (WidgetInfo widget : allWidgets) {
                if (!isAppEnabled(widget.getSrc())) {
                    widgetHost.deleteAppWidgetId(widget.getId());

                    WidgetViewModel.removeWidget(widget.getId());
                } else {

                    widgetPages.add(widget.getScreen());

                    // Passing the list through a HashSet after each add removes duplicate pages,
                    // so two widgets on page 2 list it once.
                    HashSet<Integer> tempPageList = new HashSet<>(widgetPages);
                    widgetPages.clear();
                    widgetPages.addAll(tempPageList);

                    int id = widget.getId();

                    AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(id);
                    WidgetHostView widgetHostView = (WidgetHostView) widgetHost.createView(activity_home_screen.this, id, info);
                    RelativeLayout holdView = new RelativeLayout(getApplicationContext());
                    holdView.setTag(id);
                    holdView.setX(widget.getX());
                    holdView.setY(widget.getY());
                    holdView.setClipChildren(false);

                    RelativeLayout moveView = new RelativeLayout(getApplicationContext());
                    moveView.setTag("move:" + id);
                    moveView.setX(widget.getX());
                    moveView.setY(widget.getY());
                    moveView.setBackgroundColor(resources.getColor(R.color.green50, null));
                    moveView.setVisibility(View.GONE);

                    switch (widget.getScreen()) {
                        case 0:
                            pageZero.addView(holdView);
                            pageZero.addView(moveView);
                            break;
                        case 1:
                            pageOne.addView(holdView);
                            pageOne.addView(moveView);
                            break;
                        case 2:
                            pageTwo.addView(holdView);
                            pageTwo.addView(moveView);
                            break;
                        case 3:
                            pageThree.addView(holdView);
                            pageThree.addView(moveView);
                            break;
                        default:
                            pageFour.addView(holdView);
                            pageFour.addView(moveView);
                            break;
                    }

                    // The size from toCellSize sets both the move view's size and the host view's
                    // resize, so the overlay matches the widget.
                    SizeF size = widgetHostView.toCellSize(widget.getWidth(), widget.getHeight(), AppSettings.iconGridCellWidth, AppSettings.cellHeight);
                    moveView.getLayoutParams().width = (int) size.getWidth();
                    moveView.getLayoutParams().height = (int) size.getHeight();
                    holdView.addView(widgetHostView);
                    widgetHostView.resize(id, info, size, AppSettings.horizontalOffset, AppSettings.verticalOffset);

                    // A row still marked as editing reopens its handles through addWidget; a row
                    // that is not clears widgetEditing, so the flag ends up reflecting the last
                    // enabled widget handled.
                    if (widget.isEditing()) {
                        addWidget(id);
                    } else {
                        widgetEditing = false;
                    }
                }
            }
        }
    }

    /**
     * Each view model that exists has this activity's observers removed; nulls are skipped, so
     * this also works before the first setupDatabase.
     */
    private void stopObservers() {
        System.out.println("stopping observers");
        if (null != applicationViewModel) {
            applicationViewModel.getApplications().removeObservers(this);
        }
        if (null != iconViewModel) {
            iconViewModel.getIcons().removeObservers(this);
        }
        if (null != menuViewModel) {
            menuViewModel.getMenuObjects().removeObservers(this);
        }
        if (null != widgetViewModel) {
            widgetViewModel.getWidgets().removeObservers(this);
        }
    }

    /**
     * Polls until either layoutReady or menuReady is set, posts loadWidgets to the main thread and
     * sets widgetsLoaded right after posting, without waiting for the inflation to run.
     */
    private void awaitAndInflateWidgets() {
        while (!layoutReady && !menuReady) {
            ThreadUtils.pause();
        }

        TaskRunner.runOnMainThread(activity_home_screen.this::loadWidgets);

        widgetsLoaded = true;
    }

    /**
     * Clears the arm icons, slides every arm back in and marks the ring collapsed after the last
     * animator's duration. animating is left as it was; isAnimating covers the running collapse
     * animator.
     */
    private void collapseMenu() {
        long duration = 0;

        hideIconsAnimated("animationCollapse");

        if (collapseAnimators != null && collapseAnimators.size() > 0) {
            for (ObjectAnimator a : collapseAnimators) {
                a.start();
                duration = a.getDuration();
            }
        }

        mainHandler.postDelayed(activity_home_screen::setStatusCollapsed, duration);
    }

    /**
     * Wait step of loadMenuItems: returns once every data source and the theme have loaded, so
     * buildMenuItems sees complete lists.
     */
    private Boolean awaitDataReady() {
        while (!appsLoaded || !menuObjectsLoaded || !contactsLoaded || !layoutReady || !widgetsLoaded || !iconsLoaded || !themeLoaded) {
            ThreadUtils.pause();
        }

        return true;
    }

    /**
     * Sets the animating guard, clears the old icons, slides the arms out and, after the last
     * animator's duration, setStatusExpanded places the icons again.
     */
    private void expandMenu() {
        animating = true;
        long duration = 0;

        hideIconsAnimated("animationExpand");

        if (expandAnimators != null && expandAnimators.size() > 0) {
            for (ObjectAnimator a : expandAnimators) {
                a.start();
                duration = a.getDuration();
            }
        }

        mainHandler.postDelayed(activity_home_screen.this::setStatusExpanded, duration);
    }

    /**
     * Keeps the menu objects of currentMenu in list order, giving contact-type items the contact's
     * icon and every other item its default icon. armCount and armAngle follow the count, so 6
     * items give 60 degrees and an empty filtered list gives 90; when allMenuItems is empty both
     * keep their old values. The ring is then rebuilt and menuReady set, which releases the waits
     * in spinToOpen, awaitIdle and navigatePages.
     */
    private void buildMenuItems() {
        visibleMenuItems.clear();

        if (allMenuItems != null && allMenuItems.size() > 0) {
            List<ObjectMenuItem> localList = new ArrayList<>(allMenuItems);

            for (ObjectMenuItem item : localList) {
                if (currentMenu.equals(item.getScreen())) {
                    Drawable icon;

                    switch (item.getType()) {
                        case "doContact":
                        case "doCall":
                        case "doText":
                        case "doEmail":
                            if (item.getTarget().split(":", -1).length > 0) {
                                // Contact targets read "contactId:index", so the id is the text
                                // before the first colon.
                                icon = getContactIcon(item.getTarget().split(":", -1)[0], "gadget");
                            } else {
                                icon = AppCompatResources.getDrawable(this, R.drawable.folder_7);
                            }
                            break;
                        default:
                            icon = item.getDefaultIcon();
                            break;
                    }
                    item.setIcon(icon);
                    visibleMenuItems.add(item);
                }
            }

            armCount = visibleMenuItems.size();

            armAngle = (armCount > 0) ? (360.0F / armCount) : 90.0F;
        }

        createRingLayout();

        menuReady = true;
    }

    private Boolean awaitLayoutReady() {
        while (iconHolders == null) {
            ThreadUtils.pause();
        }

        return true;
    }

    /**
     * applyIconPack runs in the background and resetAfterIconPackFailure follows it as the
     * completion step.
     */
    private void applyIconPackAsync(IconPackResolver iconPackResolver, boolean setGlobal) {
        TaskRunner.runAsync("doIconPack", () -> applyIconPack(iconPackResolver, setGlobal), activity_home_screen.this::resetAfterIconPackFailure);
    }

    /**
     * Only the holders' children are removed; the holders stay in the ring layout and keep their
     * rotation.
     */
    private void clearLayouts() {
        for (ViewGroup rl : iconHolders) {
            if (rl != null) {
                rl.removeAllViews();
            }
        }
    }

    /**
     * The root is padded by the system bar insets, and returning CONSUMED stops them from reaching
     * its children, so no child pads for them a second time.
     */
    private static WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        v.setPadding(systemBarInsets.left, systemBarInsets.top, systemBarInsets.right, systemBarInsets.bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    private void useIconPackGlobal(IconPackResolver iconPackResolver, DialogInterface dialog, int which) {
        applyIconPackAsync(iconPackResolver, true);
        dialog.dismiss();
    }

    private void useIconPackHome(IconPackResolver iconPackResolver, DialogInterface dialog, int which) {
        applyIconPackAsync(iconPackResolver, false);
        dialog.dismiss();
    }

    /**
     * Turns on light status bars, which draw dark icons, when the muted swatch's luminance exceeds
     * 0.5; a missing palette or swatch leaves the bar unchanged.
     */
    private static void applyLightStatusBar(WindowInsetsControllerCompat c, Palette palette) {
        if (palette != null) {
            Palette.Swatch muteSwatch = palette.getMutedSwatch();
            if (muteSwatch != null) {
                c.setAppearanceLightStatusBars(ColorUtils.calculateLuminance(muteSwatch.getRgb()) > 0.5);
            }
        }
    }

    /**
     * Sets the animating guard, clears the old icons, then rebuilds and spins the ring open in the
     * background through spinToOpen.
     */
    private void startSpinToOpen() {
        animating = true;

        hideIconsAnimated("doSpinToOpen");

        TaskRunner.runInBackground(activity_home_screen.this::spinToOpen);
    }

    /**
     * Builds iconItems and the distinct list of pages holding icons. Rows with a negative slot are
     * ignored. App icons whose package is gone or disabled are deleted by id and by package. If
     * sorting fails, the rows keep database order.
     */
    private Boolean updateIconsFromDb(List iconItems) {
        List<Integer> screenList = new ArrayList<>();
        List<MenuItem> temporaryRows = new ArrayList<>();
        List<IconEntity> convertList = new ArrayList<>(iconItems);

        for (IconEntity i : convertList) {
            if (i.getSlot() >= 0) {
                if ("doApp".equals(i.getAction()) && !isAppEnabled(i.getLaunchData())) {
                    // The row is deleted by id, and removeUninstalledIcon is then called with the
                    // row's package.
                    IconViewModel.removeIcon(i.getId());
                    IconViewModel.removeUninstalledIcon(i.getLaunchData());
                } else {
                    screenList.add(i.getPage());
                    MenuItem item = new MenuItem(
                            activity_home_screen.this,
                            i.getId(),
                            i.getAction(),
                            i.getLaunchData(),
                            i.getName(),
                            i.getPage(),
                            i.getSlot(),
                            i.getIconKey(),
                            i.getColor()
                    );

                    temporaryRows.add(item);
                }
            }
        }
        if (temporaryRows.size() > 0) {
            try {
                Collections.sort(temporaryRows);
            } catch (Exception e) {
                System.out.println("tempIconsSort: " + e.getLocalizedMessage());
            }
        }

        // The static list is replaced, not changed in place, so a reader holding the old list
        // keeps it.
        activity_home_screen.iconItems = new ArrayList<>(temporaryRows);

        HashSet<Integer> uniqueScreenList = new HashSet<>(screenList);
        iconPages = new ArrayList<>(uniqueScreenList);

        return true;
    }

    /**
     * Builds the four animators of each arm, each inserted at index i, so after a rebuild the
     * first armCount entries are the newest. Example with armWidth 300: expand slides the arm to
     * 120, collapse to 20, which is also the arm's start position from createArms. Spin open turns
     * frame i to armAngle * i + 90, the same rotation as its icon holder; spin closed targets
     * targetRotation, which playSpinToClosedAnimations sets again before playing.
     */
    private void createAnimators() {
        for (int i = 0; i < activity_home_screen.armCount; i++) {
            expandAnimators.add(i, ObjectAnimator.ofFloat(arms[i], "translationX", (AppSettings.armWidth * .4f)));
            expandAnimators.get(i).setDuration(AppSettings.animationDuration);
            expandAnimators.get(i).setInterpolator(new FastOutSlowInInterpolator());

            collapseAnimators.add(i, ObjectAnimator.ofFloat(arms[i], "translationX", (AppSettings.armWidth / 3.0f / 5.0f)));
            collapseAnimators.get(i).setDuration(AppSettings.animationDuration);
            collapseAnimators.get(i).setInterpolator(new LinearOutSlowInInterpolator());

            spinOpenAnimators.add(i, ObjectAnimator.ofFloat(armFrames[i], "rotation", (armAngle * i + 90.0f)));
            spinOpenAnimators.get(i).setDuration(AppSettings.animationDuration);
            spinOpenAnimators.get(i).setInterpolator(new FastOutSlowInInterpolator());

            spinClosedAnimators.add(i, ObjectAnimator.ofFloat(armFrames[i], "rotation", (targetRotation)));
            spinClosedAnimators.get(i).setDuration(AppSettings.animationDuration);
            spinClosedAnimators.get(i).setInterpolator(new FastOutSlowInInterpolator());
        }
    }

    /**
     * Completion step of onIconsLoaded's conversion.
     */
    private static void markIconsLoaded() {
        iconsLoaded = true;
    }

    /**
     * Builds one SVG arm image inside each frame: two thirds of armWidth wide, armHeight high,
     * offset by armWidth / 15. With clipped arms the frame hides its left part up to armWidth / 5
     * * 2.05, about 123 of 300; otherwise the whole arm shows. The themed arm image is used when
     * loadTheme has filled themeSvgs, otherwise the bundled default for the current night mode.
     * The middle button is built last.
     */
    private void createArms() {
        for (int i = 0; i < activity_home_screen.armCount; i++) {
            arms[i] = new SVGImageView(this.getApplicationContext());
            arms[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
            arms[i].setBackgroundColor(Color.argb(0, 0, 0, 0));
            arms[i].setContentDescription("arm " + i);

            if (AppSettings.doClipArms) {
                armFrames[i].setClipBounds(new Rect((int) ((AppSettings.armWidth / 5f) * 2.05f), 0, AppSettings.armWidth, AppSettings.armHeight));
            } else {
                armFrames[i].setClipBounds(new Rect(0, 0, AppSettings.armWidth, AppSettings.armHeight));
            }

            armFrames[i].addView(arms[i]);
            arms[i].getLayoutParams().width = (int) (AppSettings.armWidth * .666f);
            arms[i].getLayoutParams().height = AppSettings.armHeight;
            arms[i].setX((AppSettings.armWidth / 3f) / 5f);
            arms[i].setY(0);

            if (themeSvgs.size() > 0) {
                arms[i].setSVG(themeSvgs.get(0));
            } else {
                try {
                    if (nightModeHelper.isNightMode()) {
                        arms[i].setSVG(SVG.getFromAsset(getAssets(), "ic_arm_0_night.svg"));
                    } else {
                        arms[i].setSVG(SVG.getFromAsset(getAssets(), "ic_arm_0.svg"));
                    }
                } catch (Exception error2) {
                    System.out.println("SVGError: " + error2.getLocalizedMessage());
                }
            }
        }

        createMiddleButton();
    }

    /**
     * Observer of the icon rows. A null emission marks icons loaded at once; otherwise the flag
     * stays false until updateIconsFromDb has rebuilt iconItems and iconPages in the background.
     */
    private void onIconsLoaded(List icons) {
        iconsLoaded = false;

        if (icons == null) {
            iconsLoaded = true;
            return;
        }

        TaskRunner.runAsync("db_icons_view_model", () -> updateIconsFromDb(icons), activity_home_screen::markIconsLoaded);
    }

    /**
     * Fills each arm's holder with the item's icon, a badge, a drop target and, when enabled, a
     * notification dot. It stops at the first missing holder, leaving later arms empty. Holders
     * are rotated, so each added view is turned back by the holder's rotation to stay upright.
     */
    private void layoutIcons() {
        if (visibleMenuItems.size() > 0) {
            final ImageView[] mainIconList = new ImageView[maxArms];
            final RelativeLayout[] animateHolderList = new RelativeLayout[maxArms];
            final ImageView[] badgeIconList = new ImageView[maxArms];
            final ImageView[] placeHolderList = new ImageView[maxArms];

            // One listener instance serves every drop target; it tells them apart by tag.
            final ArmDragListener dragArm = new ArmDragListener();

            for (int i = 0; i < visibleMenuItems.size(); i++) {
                if (iconHolders[i] == null) {
                    return;
                }

                final int index = i;
                // position is the menu item's id, which the click, drag and drop paths pass on.
                final int position = visibleMenuItems.get(i).getId();
                final String action = visibleMenuItems.get(i).getType();
                final String name = visibleMenuItems.get(i).getLabel();
                final String key = visibleMenuItems.get(i).getTarget();
                String bgColor = visibleMenuItems.get(i).getColor();

                // placeholder colors fall back to the theme color
                if (bgColor.contains("xxxxxx")) {
                    bgColor = themeColor;
                }

                mainIconList[i] = new ImageView(getApplicationContext());
                mainIconList[i].setContentDescription(name);
                badgeIconList[i] = new ImageView(getApplicationContext());

                boolean isContact;

                switch (action) {
                    case "doContact":
                    case "doCall":
                    case "doText":
                    case "doEmail":
                        isContact = true;
                        break;
                    default:
                        isContact = false;
                }

                switch (action) {
                    case "doCall":
                        Glide.with(getApplicationContext()).load(ResourcesCompat.getDrawable(resources, R.drawable.icon_svg_phone, null)).into(badgeIconList[i]);
                        break;
                    case "doText":
                        Glide.with(getApplicationContext()).load(ResourcesCompat.getDrawable(resources, R.drawable.icon_svg_sms, null)).into(badgeIconList[i]);
                        break;
                    case "doEmail":
                        Glide.with(getApplicationContext()).load(ResourcesCompat.getDrawable(resources, R.drawable.icon_svg_email, null)).into(badgeIconList[i]);
                        break;
                }

                Drawable icon = visibleMenuItems.get(i).icon;

                if (!"doContact".equals(action) && !"doText".equals(action) && !"doCall".equals(action) && !"doEmail".equals(action)) {
                    // Only non-contact icons are tinted with the item color; contact photos keep
                    // their own colors.
                    mainIconList[i].setColorFilter(new PorterDuffColorFilter(Color.parseColor(bgColor), PorterDuff.Mode.SRC_ATOP));
                }

                Glide.with(getApplicationContext()).load(icon).into(mainIconList[i]);

                iconHolders[i].addView(mainIconList[i]);

                mainIconList[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
                mainIconList[i].setRotation(-iconHolders[i].getRotation());

                int height = AppSettings.armHeight;

                mainIconList[i].getLayoutParams().width = height;
                mainIconList[i].getLayoutParams().height = height;

                // Contacts get slightly less padding: with armHeight 120 that is 36 instead of 40
                // pixels.
                int padding = isContact ?
                        (int) (AppSettings.armHeight / 3.25f) :
                        AppSettings.armHeight / 3;

                mainIconList[i].setPadding(padding, padding, padding, padding);

                badgeIconList[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
                badgeIconList[i].setBackgroundColor(resources.getColor(R.color.colorTransparent, null));

                iconHolders[i].addView(badgeIconList[i]);
                badgeIconList[i].getLayoutParams().width = AppSettings.middleButtonSize / 5;
                badgeIconList[i].getLayoutParams().height = AppSettings.middleButtonSize / 5;
                // The badge is centred on the icon and pushed right by middleButtonSize / 3.85.
                // Example: icon 120, middleButtonSize 200, badge 40 wide, so x = 60 - 20 + about
                // 52, about 92.
                badgeIconList[i].setX((mainIconList[i].getLayoutParams().width) / 2f - (badgeIconList[i].getLayoutParams().width) / 2f + (AppSettings.middleButtonSize) / 3.85f);
                badgeIconList[i].setY((mainIconList[i].getLayoutParams().height) / 2f - (badgeIconList[i].getLayoutParams().height) / 2f);
                badgeIconList[i].setRotation(-iconHolders[i].getRotation());
                badgeIconList[i].setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.MULTIPLY);

                // For contact actions the tip and the notification match use the contact's display
                // name, looked up by the id before the first colon; it is empty when the id is
                // unknown.
                final String itemActionName = isContact ? getContactField("theName", key.split(":", -1)[0]) : name;

                mainIconList[i].setOnClickListener(v -> handleItemClick(action, position, itemActionName, index, key, v));
                mainIconList[i].setOnLongClickListener(v -> startIconDrag(index, position, mainIconList, v));
                mainIconList[i].setOnTouchListener((v, event) -> onArmTouch(index, itemActionName, action, v, event));

                // A drop target half the icon's size, offset by a quarter so it sits in the icon's
                // middle, and tagged "index:id" for ArmDragListener.
                animateHolderList[i] = new RelativeLayout(getApplicationContext());

                iconHolders[i].addView(animateHolderList[i]);

                animateHolderList[i].getLayoutParams().width = (mainIconList[i].getLayoutParams().width / 2);
                animateHolderList[i].getLayoutParams().height = (mainIconList[i].getLayoutParams().height / 2);
                animateHolderList[i].setX((mainIconList[i].getX()) + (mainIconList[i].getLayoutParams().width / 4f));
                animateHolderList[i].setY((mainIconList[i].getY()) + (mainIconList[i].getLayoutParams().height / 4f));
                animateHolderList[i].setTag(i + ":" + position);
                animateHolderList[i].setOnDragListener(dragArm);

                mainIconList[i].setAlpha(0f);
                // Icons and badges fade in over half the animation duration.
                mainIconList[i].animate().alpha(1f).setDuration((AppSettings.animationDuration) / 2).setInterpolator(new AccelerateInterpolator()).start();

                badgeIconList[i].setAlpha(0f);
                badgeIconList[i].animate().alpha(1f).setDuration((AppSettings.animationDuration) / 2).setInterpolator(new AccelerateInterpolator()).start();

                // App items get a dot when an entry's key equals their package. Contact, text
                // and email items pulse their badge when an entry's value equals the contact's name.
                // Every other action is skipped.
                if (AppSettings.doNotificationDots) {
                    for (IconKeyValue keyVal : notificationEntries) {
                        ImageView viewNotification;

                        if (!"doContact".equals(action) && !"doText".equals(action) && !"doEmail".equals(action)) {
                            if (!"doApp".equals(action) || !keyVal.getKey().equals(key)) {
                                continue;
                            }

                            placeHolderList[i] = new ImageView(getApplicationContext());

                            Glide.with(getApplicationContext()).load(ResourcesCompat.getDrawable(resources, R.drawable.notification_dot, null)).into(placeHolderList[i]);

                            iconHolders[i].addView(placeHolderList[i]);
                            placeHolderList[i].getLayoutParams().width = (int) resources.getDimension(R.dimen.dp_8);
                            placeHolderList[i].getLayoutParams().height = (int) resources.getDimension(R.dimen.dp_8);
                            placeHolderList[i].setX((mainIconList[i].getLayoutParams().width) / 2f - (placeHolderList[i].getLayoutParams().width) / 2f + height / 6f);
                            placeHolderList[i].setY((mainIconList[i].getLayoutParams().height) / 2f - (placeHolderList[i].getLayoutParams().height) / 2f);
                            placeHolderList[i].bringToFront();
                            placeHolderList[i].setElevation(resources.getDimension(R.dimen.dp_4));
                            viewNotification = placeHolderList[i];
                        } else if (keyVal.getValue().equals(itemActionName)) {
                            viewNotification = badgeIconList[i];
                        } else {
                            continue;
                        }

                        // The matched view, dot or badge, pulses in the theme color.
                        IconPulse.startPulse(viewNotification, Color.parseColor(themeColor));
                    }
                }
            }
        }
    }

    /**
     * Runs in the background after layoutReady. Each app row gets its launch icon, with the
     * current pack's icon preferred; rows without a launch intent fail requireNonNull and are
     * dropped silently. New lists are built first and only then swapped into installedApps,
     * iconEntries, iconCache and notificationEntries.
     */
    private Boolean updateAppsFromDb(List apps) {
        AppSettings.loadSettings(getAppPreferences(this));

        while (!layoutReady) {
            ThreadUtils.pause();
        }

        List<IconEntry> tempIconsList = new ArrayList<>();
        List<AppInfo> tempAppList = new ArrayList<>();
        List<IconKeyValue> tempAppNotificationList = new ArrayList<>();

        List<AppInfo> appList = new ArrayList<>(apps);

        for (AppInfo app : appList) {
            try {
                PackageManager pm = getPackageManager();
                Intent appLaunchIntent = getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                Objects.requireNonNull(appLaunchIntent);
                Drawable icon = pm.getActivityIcon(appLaunchIntent);

                if (iconPack != null && iconPack.getIcon(app.getPackageName()) != null) {
                    icon = iconPack.getIcon(app.getPackageName());
                }
                tempIconsList.add(new IconEntry(app.getCategory(), app.getPackageName(), app.getLabel(), icon));
                tempAppList.add(new AppInfo(app.getPackageName(), app.getLabel(), app.getLastLaunch(), app.getLaunchCount(), app.getCategory(), "", app.isNotified(), app.getNotificationText()));
                if (app.isNotified()) {
                    tempAppNotificationList.add(new IconKeyValue(app.getPackageName(), app.getNotificationText()));
                }
            } catch (Exception ignored) {
            }
        }
        installedApps = new ArrayList<>(tempAppList);
        iconEntries = new ArrayList<>(tempIconsList);
        iconCache = new CategoryList();
        iconCache.updateCategories(iconEntries);

        notificationEntries = new ArrayList<>(tempAppNotificationList);

        return true;
    }

    /**
     * Creates the middle button centred on centerX and gadgetTop, with the themed image when
     * present and the bundled default otherwise, then creates the arm animators. On a fresh open
     * the drawer views are restored and status becomes "collapsed". The tutorial prompt shows
     * once; its flag is saved when the dialog opens, not on an answer.
     */
    private void createMiddleButton() {
        middleButton = new SVGImageView(getApplicationContext());
        middleButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        middleButton.setBackgroundColor(Color.argb(0, 0, 0, 0));

        if (armsLayout != null) {
            armsLayout.addView(middleButton);
        }
        middleButton.setContentDescription(resources.getString(R.string.middle_button));
        middleButton.getLayoutParams().width = AppSettings.middleButtonSize;
        middleButton.getLayoutParams().height = AppSettings.middleButtonSize;
        middleButton.setX((AppSettings.centerX - middleButton.getLayoutParams().height / 2f));
        middleButton.setY((AppSettings.gadgetTop - (AppSettings.middleButtonSize / 2f)));
        middleButton.setClickable(true);
        middleButton.setOnTouchListener(new MiddleTouchListener(this));

        try {
            // loadTheme always adds four entries, so a non-empty list has index 2.
            if (themeSvgs.size() > 0 && themeSvgs.get(2) != null) {
                middleButton.setSVG(themeSvgs.get(2));
            } else {
                if (nightModeHelper.isNightMode()) {
                    middleButton.setSVG(SVG.getFromAsset(getAssets(), "ic_middle_0_night.svg"));
                } else {
                    middleButton.setSVG(SVG.getFromAsset(getAssets(), "ic_middle_0.svg"));
                }
            }
        } catch (Exception s) {
            System.out.println("svgError: " + s.getLocalizedMessage());
        }

        middleButton.bringToFront();

        createAnimators();

        if ("justOpened".equals(status)) {
            if (appDrawer != null) {
                appDrawer.restoreMainViews();
            }
            status = "collapsed";
        }

        if (!AppSettings.tutorialHasShown) {
            new MaterialAlertDialogBuilder(this, R.style.AlertDialogStyle).setTitle(resources.getString(R.string.tutorial_text_hello)).setMessage(resources.getString(R.string.tutorial_text_hello_sub)).setPositiveButton(resources.getString(R.string.answer_yes), (DialogInterface di, int i) -> onTutorialYes(di, i)).setNegativeButton(resources.getString(R.string.no_thanks), (DialogInterface di, int i) -> onTutorialNo(di, i)).show();

            AppSettings.saveSetting(getAppPreferences(this), "tutorialHasShown", Boolean.TRUE);
        }
    }

    /**
     * Completion step of the app conversion. With the drawer open only the drawer reloads;
     * otherwise the arms and grid are refreshed only when the number of notified apps changed, for
     * example from 3 to 4, and a change that keeps the count skips it. appsLoaded is set either
     * way.
     */
    private void onAppsLoaded(int currentCount) {
        if (appDrawer != null && appDrawer.isOpen()) {
            appDrawer.loadAppDrawer();
        } else if (notificationEntries.size() != currentCount) {
            layoutIcons();

            if (null != iconGridAdapter) iconGridAdapter.notifyDataSetChanged();
        }

        appsLoaded = true;
    }

    /**
     * Replaces the launcher view's content with a new full-size layout. Each arm gets a frame at
     * the ring centre, rotated to targetRotation, and an icon holder whose pivot sits on its left
     * edge at centerX and halfway down, so rotating it swings it around the centre. Holder i is
     * turned to armAngle * i + 90: four arms give 90, 180, 270 and 360 degrees.
     */
    private void createRingLayout() {
        if (launcherView != null) {
            launcherView.removeAllViews();
        }
        armsLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams lpLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        armsLayout.setLayoutParams(lpLayout);

        for (int i = 0; i < activity_home_screen.armCount; i++) {
            armFrames[i] = new FrameLayout(this.getApplicationContext());
            armsLayout.addView(armFrames[i]);
            armFrames[i].setClickable(false);
            armFrames[i].setRotation(targetRotation);
            armFrames[i].getLayoutParams().width = AppSettings.armWidth;
            armFrames[i].getLayoutParams().height = AppSettings.armHeight;
            armFrames[i].setX((AppSettings.centerX - AppSettings.armWidth / 2f));
            armFrames[i].setY((AppSettings.gadgetTop - (AppSettings.armHeight / 2f)));
            armFrames[i].setClickable(false);

            iconHolders[i] = new RelativeLayout(this.getApplicationContext());
            armsLayout.addView(iconHolders[i]);
            iconHolders[i].getLayoutParams().width = (AppSettings.armWidth) / 2;
            iconHolders[i].getLayoutParams().height = (AppSettings.armHeight);
            iconHolders[i].setX((AppSettings.centerX));
            iconHolders[i].setY(((AppSettings.gadgetTop) - (iconHolders[i].getLayoutParams().height) / 2f));
            iconHolders[i].setVerticalGravity(Gravity.CENTER);
            iconHolders[i].setHorizontalGravity(Gravity.END);
            iconHolders[i].setPivotX(0);
            iconHolders[i].setPivotY((armFrames[i].getLayoutParams().height / 2f));
            iconHolders[i].setRotation(armAngle * i + 90.0f);
        }

        launcherView.addView(armsLayout);

        createArms();
    }

    /**
     * Observer of the app rows. An empty table starts refreshApps to insert the launcher
     * activities and leaves appsLoaded false until a later emission. Otherwise the count of
     * notified apps is taken before the conversion so onAppsLoaded can compare against it.
     */
    private void onAppsChanged(List apps) {
        appsLoaded = false;

        if (apps.size() <= 0) {
            refreshApps();
            return;
        }

        final int currentCount = null != notificationEntries ? notificationEntries.size() : 0;

        TaskRunner.runAsync("db_applications_view_model", () -> updateAppsFromDb(apps), () -> onAppsLoaded(currentCount));
    }

    private void scheduleWidgetSetup() {
        TaskRunner.runInBackground(activity_home_screen.this::awaitAndInflateWidgets);
    }

    /**
     * Runs in the background. With no rows, MenuViewModel is asked to populate its defaults and
     * allMenuItems is left as it was. Otherwise app items whose package is missing or disabled are
     * deleted from the database and the rest replace allMenuItems in row order.
     */
    private Boolean updateMenuItems(List rows) {
        if (rows.size() <= 0) {
            MenuViewModel.populateDefaults(false);
        } else {
            List<ObjectMenuItem> tempMenuObjectList = new ArrayList<>();

            List<MenuObject> menuObjectList = new ArrayList<>(rows);

            for (MenuObject obj : menuObjectList) {
                if ("doApp".equals(obj.getAction()) && !isAppEnabled(obj.getLaunchData())) {
                    MenuViewModel.removeMenuObject(obj.getId());
                } else {
                    ObjectMenuItem gadgetItem = new ObjectMenuItem(
                            activity_home_screen.this,
                            obj.getId(),
                            obj.getParent(),
                            obj.getAction(),
                            obj.getName(),
                            obj.getLaunchData(),
                            obj.getIconKey(),
                            obj.getColor()
                    );

                    tempMenuObjectList.add(gadgetItem);
                }
            }

            allMenuItems.clear();
            allMenuItems.addAll(tempMenuObjectList);
        }

        return true;
    }

    private static void markMenuLoaded() {
        menuObjectsLoaded = true;
    }

    /**
     * Observer of the menu rows; menuObjectsLoaded stays false until updateMenuItems has finished.
     */
    private void onMenuChanged(List rows) {
        menuObjectsLoaded = false;

        TaskRunner.runAsync("db_menu_object_view_model", () -> updateMenuItems(rows), activity_home_screen::markMenuLoaded);
    }

    private void onWidgetsChanged(List items) {
        // Whether widgets were already loaded is read before the flag is cleared; that tells a
        // later change apart from the first rows.
        boolean pagesLoaded = widgetsLoaded;
        widgetsLoaded = false;

        widgets.clear();
        widgets.addAll(items);

        // On a fresh open, navigatePages inflates the widgets itself, so here they are only marked
        // loaded.
        // That holds for the first rows after setupDatabase only: status stays "justOpened" after
        // a switch to a page by number, and later changes must still reload the pages.
        if (!"justOpened".equals(status) || pagesLoaded) {
            scheduleWidgetSetup();
        } else {
            widgetsLoaded = true;
        }
    }

    /**
     * Runs in the background as setupDatabase's final step and waits for everything but the theme.
     * It then constructs a notification_service and calls onBind with this activity's intent,
     * resets edit mode, input blocking and the menu to their start state, rebuilds the ring and
     * syncs the app list with the launcher activities.
     */
    private void finishSetup(long dbTimeCheck) {
        while (!appsLoaded || !contactsLoaded || !menuObjectsLoaded || !iconsLoaded || !widgetsLoaded || !layoutReady) {
            ThreadUtils.pause();
        }

        final long totalTime = System.currentTimeMillis() - dbTimeCheck;

        System.out.println(">> finished setting up database: " + totalTime + "ms");

        new notification_service().onBind(getIntent());

        settingUpDatabase = false;
        editMode = false;
        inputBlocked = false;
        currentMenu = "mainMenu";

        loadMenuItems();
        refreshApps();
    }

    /**
     * menuReady is cleared synchronously, so any loop polling it after this call waits for the
     * rebuild that follows.
     */
    private void loadMenuItems() {
        menuReady = false;
        TaskRunner.runAsync("getList", activity_home_screen.this::awaitDataReady, activity_home_screen.this::buildMenuItems);
    }

    /**
     * Always hides the tip first, so a false call only hides it. When shown, the name is
     * URL-decoded, so "My%20App" and "My+App" both read "My App"; on a decode error the raw name
     * is kept. The second line names the action type and is blank for unknown actions. The tip
     * fades in after 125 ms.
     */
    private void showTip(boolean readyToUse, String itemName, String itemAction) {
        RelativeLayout theView = findViewById(R.id.the_tip_view);
        TextView theText = findViewById(R.id.the_tip_text);
        TextView theActionText = findViewById(R.id.the_tip_text_command);

        theView.setVisibility(View.GONE);

        if (readyToUse) {

            theView.setY(AppSettings.tipTop);

            theText.setTextColor(Color.parseColor(themeColor));
            theActionText.setTextColor(Color.parseColor(themeColor));

            String decodedValue = itemName;
            try {
                decodedValue = URLDecoder.decode(itemName, "UTF-8");
            } catch (Exception e) {
                System.out.println("decodeError: " + e.getLocalizedMessage());
            }

            theText.setText(decodedValue);

            String title;
            switch (itemAction) {
                case "hint":
                    title = "Position";
                    break;
                case "doContact":
                    title = "Contact";
                    break;
                case "doApp":
                    title = "App";
                    break;
                case "doMenu":
                    title = "Sub-Menu";
                    break;
                case "doText":
                    title = "Text";
                    break;
                case "doEmail":
                    title = "E-Mail";
                    break;
                case "doCategory":
                    title = "Category";
                    break;
                case "taskButton":
                    title = "Task";
                    break;
                case "doCall":
                    title = "Call";
                    break;
                default:
                    title = "";
                    break;
            }

            theActionText.setText(title.toUpperCase());

            theView.setAlpha(0f);
            theView.setVisibility(View.VISIBLE);
            theView.bringToFront();
            theView.animate().alphaBy(25).setStartDelay(125).setDuration(AppSettings.animationDuration).start();
        }
    }

    /**
     * Run 500 ms after a shortcut starts, closing any open menus.
     */
    private void restoreMainPage() {
        if (drawerController != null) {
            drawerController.closeMenus(true);
        }
    }

    /**
     * The flipper's child index equals the page number.
     */
    private void setWidgetPage(int page) {
        widgetFlipper.setDisplayedChild(page);
    }

    private void submitIconList(ArrayList<MenuItem> iconRowList) {
        iconGridAdapter.submitIcons(iconRowList);
    }

    /**
     * The ring is shown on page 0 or in landscape and hidden on other portrait pages, without a
     * slide. Submitting the rows changes the adapter, and the adapter observer set in loadTheme
     * then spins the ring open on page 0. The root fades in from the alpha 0 set by
     * switchHomeScreen.
     */
    private void showIcons(ArrayList<MenuItem> iconRowList) {
        if (armsLayout != null) {
            animateViews(new View[]{armsLayout}, (AppSettings.isLandscape || currentPage == 0), false);
        }
        if (iconGridAdapter != null) {
            TaskRunner.runOnMainThread(() -> submitIconList(iconRowList));
        }
        ObjectAnimator.ofFloat(rootLayout, "alpha", 0f, 1f).setDuration((AppSettings.animationDuration)).start();
        gridReady = true;
    }

    /**
     * Counts the page's icons outside the shared row. With 4 columns and 20 slots, the page
     * reports full once 16 such icons exist.
     */
    public boolean isRowFull(int position) {
        int count = 0;

        if (iconItems.size() > 0) {
            for (int i = 0; i < iconItems.size(); i++) {
                if (iconItems.get(i).getOrder() == position && iconItems.get(i).getRank() > AppSettings.gridColumns - 1) {
                    count++;
                }
            }
        }

        return (AppSettings.gridColumns + count) >= AppSettings.gridSlotCount;
    }

    /**
     * Only answerable through RoleManager on API 29 and later; earlier versions always get false.
     */
    public boolean isDefaultHome() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return this.getSystemService(RoleManager.class).isRoleHeld(RoleManager.ROLE_HOME);
        }
        return false;
    }

    /**
     * Returns the masked icon of the first entry whose package equals launchAction, or null when
     * no entry matches.
     */
    public Drawable getIconDrawable(String launchAction, boolean isCategory) {
        if (iconEntries.size() > 0) {
            List<IconEntry> tempList = new ArrayList<>(iconEntries);

            for (IconEntry icon : tempList) {
                if (launchAction.equals(icon.getValue())) {
                    MaskedIconBuilder maskedIcon = new MaskedIconBuilder(icon.getIcon(), isCategory);
                    return maskedIcon.build();
                }
            }
        }
        return null;
    }

    public String getContactEmail(String contactID, String position) {
        String text = "";

        if (contacts != null && contacts.size() > 0) {
            List<ContactInfo> tempList = new ArrayList<>(contacts);

            for (ContactInfo entry : tempList) {
                if (contactID.equals(entry.getId())) {
                    text = entry.getEmails().split(":", -1)[Integer.parseInt(position)];
                }
            }
        }
        return text;
    }

    /**
     * With limit 0 trailing empty strings are dropped, so "111:222:" splits into two numbers and
     * position "1" gives "222". An unknown contact gives an empty string.
     */
    public String getContactPhone(String contactID, String position) {
        String text = "";

        if (contacts != null && contacts.size() > 0) {
            List<ContactInfo> tempList = new ArrayList<>(contacts);

            for (ContactInfo entry : tempList) {
                if (contactID.equals(entry.getId())) {
                    text = entry.getPhoneNumbers().split(":", 0)[Integer.parseInt(position)];
                }
            }
        }
        return text;
    }

    /**
     * The contact's own icon comes from ContactInfo; an unknown id or an empty contact list gives
     * the folder drawable.
     */
    public Drawable getContactIcon(String contactID, String gadgetDrawer) {
        if (contacts != null && contacts.size() > 0) {
            List<ContactInfo> tempList = new ArrayList<>(contacts);

            for (ContactInfo entry : tempList) {
                if (contactID.equals(entry.getId())) {
                    return entry.getIcon(this, gadgetDrawer);
                }
            }
        }
        return ResourcesCompat.getDrawable(resources, R.drawable.folder_7, null);
    }

    /**
     * Null when the package has no launch intent or its activity cannot be found.
     */
    public Drawable getAppIcon(String packageName) {
        try {
            return this.getPackageManager().getActivityIcon(new Intent(this.getPackageManager().getLaunchIntentForPackage(packageName)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Called on the main thread for every page switch. It picks the theme color for the current
     * night mode, loads the four theme SVGs, falling back to the bundled set "0" on any failure,
     * then builds a new icon grid adapter and app drawer controller. themeLoaded is set before the
     * night-mode check, which only applies the saved night mode when it differs from the one in
     * effect.
     */
    public void loadTheme() {
        themeLoaded = false;

        iconPack = new IconPackResolver(activity_home_screen.this, AppSettings.iconPack);

        // In day mode, when customColor equals the string resource, themeColor is used, otherwise
        // customColor; the night branch does the same with the night values.
        themeColor = !nightModeHelper.isNightMode() ?
                resources.getString(R.string.auto_change_theme_color_hex).equals(ThemeDefaults.customColor) ? ThemeDefaults.themeColor : ThemeDefaults.customColor :
                resources.getString(R.string.auto_change_theme_color_hex).equals(ThemeDefaults.customColorNight) ? ThemeDefaults.themeColorNight : ThemeDefaults.customColorNight;
        themeSvgs.clear();

        SVG d1 = null, d2 = null, d3 = null, d4 = null;
        String errorMessage = "";

        // A one-character source names a bundled theme whose assets are named after it, such as
        // "ic_arm_2.svg"; any longer source is a folder holding files/arm.svg and the other
        // images.
        if (ThemeDefaults.themeSource.length() == 1) {
            // built-in themes are bundled as assets, loading stops at the first failure
            try {
                if (nightModeHelper.isNightMode()) {
                    d1 = SVG.getFromAsset(getAssets(), "ic_arm_" + ThemeDefaults.themeSource + "_night.svg");
                    d2 = SVG.getFromAsset(getAssets(), "ic_arm_down_" + ThemeDefaults.themeSource + "_night.svg");
                    d3 = SVG.getFromAsset(getAssets(), "ic_middle_" + ThemeDefaults.themeSource + "_night.svg");
                    d4 = SVG.getFromAsset(getAssets(), "ic_middle_down_" + ThemeDefaults.themeSource + "_night.svg");
                } else {
                    d1 = SVG.getFromAsset(getAssets(), "ic_arm_" + ThemeDefaults.themeSource + ".svg");
                    d2 = SVG.getFromAsset(getAssets(), "ic_arm_down_" + ThemeDefaults.themeSource + ".svg");
                    d3 = SVG.getFromAsset(getAssets(), "ic_middle_" + ThemeDefaults.themeSource + ".svg");
                    d4 = SVG.getFromAsset(getAssets(), "ic_middle_down_" + ThemeDefaults.themeSource + ".svg");
                }
            } catch (Exception e) {
                errorMessage = "theme load error (0): " + e.getLocalizedMessage();
            }
        } else {
            // custom themes are read from the theme's folder
            try {
                d1 = SVG.getFromInputStream(nightModeHelper.isNightMode() ? new FileInputStream(new File(ThemeDefaults.themeSource, "files/arm_night.svg")) : new FileInputStream(new File(ThemeDefaults.themeSource, "files/arm.svg")));

                // Reading the document width inside the same try makes any exception from the
                // loaded file count as a failure of that file.
                d1.getDocumentWidth();
            } catch (Exception e) {
                // Each failure overwrites errorMessage, so the toast names only the last file that
                // failed.
                errorMessage = "\nerror loading: arm" + (nightModeHelper.isNightMode() ? "_night" : "");
            }
            try {
                d2 = SVG.getFromInputStream(nightModeHelper.isNightMode() ? new FileInputStream(new File(ThemeDefaults.themeSource, "files/arm_down_night.svg")) : new FileInputStream(new File(ThemeDefaults.themeSource, "files/arm_down.svg")));

                d2.getDocumentWidth();
            } catch (Exception e) {
                errorMessage = "\nerror loading: arm_down" + (nightModeHelper.isNightMode() ? "_night" : "");
            }
            try {
                d3 = SVG.getFromInputStream(nightModeHelper.isNightMode() ? new FileInputStream(new File(ThemeDefaults.themeSource, "files/middle_night.svg")) : new FileInputStream(new File(ThemeDefaults.themeSource, "files/middle.svg")));

                d3.getDocumentWidth();
            } catch (Exception e) {
                errorMessage = "\nerror loading: middle" + (nightModeHelper.isNightMode() ? "_night" : "");
            }
            try {
                d4 = SVG.getFromInputStream(nightModeHelper.isNightMode() ? new FileInputStream(new File(ThemeDefaults.themeSource, "files/middle_down_night.svg")) : new FileInputStream(new File(ThemeDefaults.themeSource, "files/middle_down.svg")));

                d4.getDocumentWidth();
            } catch (Exception e) {
                errorMessage = "\nerror loading: middle_down" + (nightModeHelper.isNightMode() ? "_night" : "");
            }
        }

        // One failure replaces all four images with the bundled default set, resets the theme to
        // its default and saves that, so the failing theme is not tried again on the next load.
        if (!errorMessage.isEmpty()) {
            try {
                if (nightModeHelper.isNightMode()) {
                    d1 = SVG.getFromAsset(getAssets(), "ic_arm_0_night.svg");
                    d2 = SVG.getFromAsset(getAssets(), "ic_arm_down_0_night.svg");
                    d3 = SVG.getFromAsset(getAssets(), "ic_middle_0_night.svg");
                    d4 = SVG.getFromAsset(getAssets(), "ic_middle_down_0_night.svg");
                } else {
                    d1 = SVG.getFromAsset(getAssets(), "ic_arm_0.svg");
                    d2 = SVG.getFromAsset(getAssets(), "ic_arm_down_0.svg");
                    d3 = SVG.getFromAsset(getAssets(), "ic_middle_0.svg");
                    d4 = SVG.getFromAsset(getAssets(), "ic_middle_down_0.svg");
                }
            } catch (Exception e) {
                System.out.println("total theme load failure: " + e.getLocalizedMessage());
            }
            System.out.println("!!! themeLoadError: " + ThemeDefaults.describe() + " | " + errorMessage);
            Toast.makeText(getApplicationContext(), ThemeDefaults.title + errorMessage, Toast.LENGTH_LONG).show();
            ThemeDefaults.resetToDefault();
            AppSettings.saveSetting(getAppPreferences(this), "theme", ThemeDefaults.describe());
        }

        themeSvgs.add(0, d1);
        themeSvgs.add(1, d2);
        themeSvgs.add(2, d3);
        themeSvgs.add(3, d4);

        iconGridAdapter = new IconGridAdapter(this);
        // reverseLayout is true, so the grid fills from the bottom and the first slots, the shared
        // row, sit at the bottom.
        iconGrid.setLayoutManager(new GridLayoutManager(getApplicationContext(), AppSettings.gridColumns, RecyclerView.VERTICAL, true));
        iconGrid.setAdapter(iconGridAdapter);
        iconGrid.setItemAnimator(null);
        // On page 0 any full or range change of the grid resets targetRotation to 90 and spins the
        // ring open, which is how showIcons brings the ring back after a page switch.
        iconGridAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            boolean rangeChanged;

            private void onGridUpdated() {
                if (currentPage == 0) {
                    targetRotation = 90;
                    startSpinToOpen();
                }
                rangeChanged = false;
            }

            @Override
            public void onChanged() {
                super.onChanged();
                if (!rangeChanged) onGridUpdated();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                rangeChanged = true;
                onGridUpdated();
            }
        });

        appDrawer = new AppDrawerController(this);
        appDrawer.setSelectionActive(Boolean.FALSE);
        appDrawer.initialize();

        themeLoaded = true;

        if (AppSettings.nightModeStatus != nightModeHelper.isNightMode()) {

            // The saved nightMode preference is applied, and nightModeStatus then records the mode
            // in effect.
            nightModeHelper.setNightMode(AppSettings.nightMode);

            AppSettings.saveSetting(getAppPreferences(this), "nightModeStatus", Boolean.parseBoolean(String.valueOf(nightModeHelper.isNightMode())));
        }
    }

    /**
     * Both pickers open the same gallery request; this one is handed to the icon picker and
     * pickImageAlternate to the menu-object picker.
     */
    public void pickImage() {
        Intent imagePickerIntent = new Intent(Intent.ACTION_PICK);
        imagePickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        getActivityLauncher().launchIconPicker(imagePickerIntent);
    }

    public void pickImageAlternate() {
        Intent imagePickerIntent = new Intent(Intent.ACTION_PICK);
        imagePickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        getActivityLauncher().launchMenuObjectPicker(imagePickerIntent);
    }

    /**
     * On API 29 and later asks for the home role unless it is already held; earlier versions open
     * the system's home settings.
     */
    public void requestHomeRole() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = this.getSystemService(RoleManager.class);

            if (!roleManager.isRoleHeld(RoleManager.ROLE_HOME)) {
                Intent roleRequestIntent = roleManager.createRequestRoleIntent(RoleManager.ROLE_HOME);

                getActivityLauncher().launchDefaultPicker(roleRequestIntent);
            }
        } else {
            startActivity(new Intent(Settings.ACTION_HOME_SETTINGS));
        }
    }

    /**
     * The store entry from queryIconPacks opens a store search for icon packs and closes the
     * menus; the default entry applies at once with setGlobal true; any other pack first asks
     * whether to apply it everywhere or only on the home screen.
     */
    public void onIconPackSelected(IconPackResolver iconPackResolver) {
        if (iconPackResolver.getPackageName().equals("com.android.vending")) {
            currentIntent = new Intent(Intent.ACTION_VIEW);
            currentIntent.setData(Uri.parse("https://play.google.com/store/search?q=icon%20pack&c=apps"));
            currentIntent.setPackage("com.android.vending");
            startActivity(currentIntent);
            if (drawerController != null) {
                drawerController.closeMenus(false);
            }
        } else if (iconPackResolver.getPackageName().equals("default")) {
            applyIconPackAsync(iconPackResolver, true);
        } else {
            new MaterialAlertDialogBuilder(this, R.style.AlertDialogStyle).setTitle(resources.getString(R.string.apply_icon_pack)).setMessage(resources.getString(R.string.icon_pack_explanation)).setPositiveButton(resources.getString(R.string.use_icon_pack_global), (DialogInterface di, int i) -> useIconPackGlobal(iconPackResolver, di, i)).setNegativeButton(resources.getString(R.string.use_icon_pack_home_screen), (DialogInterface di, int i) -> useIconPackHome(iconPackResolver, di, i)).show();
        }
    }

    /**
     * The palette is generated asynchronously and the status bar is adjusted when it is ready.
     */
    public void applyStatusBarFromBitmap(Bitmap bm) {
        final WindowInsetsControllerCompat c = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        Palette.from(bm).generate(palette -> applyLightStatusBar(c, palette));
    }

    public void showTipAsync(boolean showTip, String tipText, String action) {
        TaskRunner.runOnMainThread(() -> showTip(showTip, tipText, action));
    }

    /**
     * Marks widget editing, which blocks launches, and adds the move and resize handles for the
     * widget on the current page.
     */
    public void addWidget(int appWidgetId) {
        widgetEditing = true;

        AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);

        new WidgetFrame(this, appWidgetId).addWidgetHandles(appWidgetInfo, widgetFlipper, widgetPreviewView, currentPage);
    }

    /**
     * Shortcuts need API 25; on older versions nothing happens. Menus close 500 ms after the
     * shortcut starts.
     */
    public void startShortcut(String packageName, String id, UserHandle userHandle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            LauncherApps launcherApps = (LauncherApps) getSystemService(Context.LAUNCHER_APPS_SERVICE);
            launcherApps.startShortcut(packageName, id, null, null, userHandle);
            mainHandler.postDelayed(activity_home_screen.this::restoreMainPage, 500);
        }
    }

    public void openTutorialVideo() {
        startActivity(new Intent().setAction(Intent.ACTION_VIEW).setData(Uri.parse("https://youtu.be/Z1fpG8ewOac")));
    }

    /**
     * Page switches always run on the main thread through here; action is "previous", "next" or a
     * page number.
     */
    public void dispatchCommand(String action) {
        TaskRunner.runOnMainThread(() -> switchHomeScreen(action));
    }

    /**
     * A call made while a sync is running is dropped, not queued.
     */
    public void refreshApps() {
        if (updatingApps) return;

        updatingApps = true;

        TaskRunner.runAsync("updateAppDatabase", activity_home_screen.this::syncAppList, activity_home_screen.this::clearAppUpdateFlag);
    }

    /**
     * A call made while contacts are loading is dropped; clearing contactsLoaded makes the waits
     * hold until this load has finished.
     */
    public void refreshContacts() {
        if (loadingContacts) {
            System.out.println("cancelled contacts");
            return;
        }

        loadingContacts = true;
        contactsLoaded = false;

        TaskRunner.runAsync("updateContactDatabase", activity_home_screen.this::loadContacts, activity_home_screen.this::onContactsError);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        try {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                View view = getCurrentFocus();

                // tapping outside a focused text field hides the keyboard
                if (view instanceof TextView) {
                    Rect outRect = new Rect();
                    view.getGlobalVisibleRect(outRect);
                    if (!outRect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                        view.clearFocus();
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
            return super.dispatchTouchEvent(motionEvent);
        } catch (Exception ignored) {
            return false;
        }
    }

    public boolean hasNoContacts() {
        return contacts.size() <= 0;
    }

    /**
     * Nothing happens while the ring animates or a widget is being edited. In edit mode the item
     * or sub-menu editor opens with a label for the action type. Otherwise the action runs, and if
     * the app drawer is open it closes 500 ms later.
     */
    public void launchItem(String action, String launchAction, String name) {
        if (isAnimating() || widgetEditing) {
            System.out.println("cancelled launch");
            return;
        }

        if (editMode) {
            editingMenuObject = true;

            if ("doMenu".equals(action)) {
                if (drawerController != null) {
                    drawerController.showMenu("editMenu", launchAction, "Sub-Menu");
                }
            } else {
                String commandString = "";

                switch (action) {
                    case "doContact":
                        commandString = "Contact";
                        break;
                    case "doCall":
                        commandString = "Call";
                        break;
                    case "doText":
                        commandString = "Text";
                        break;
                    case "doEmail":
                        commandString = "E-Mail";
                        break;
                    case "doApp":
                        commandString = "App";
                        break;
                    case "doCategory":
                        commandString = "Category";
                        break;
                    case "taskButton":
                        commandString = "Task";
                        break;
                }

                if (drawerController != null) {
                    drawerController.showMenu("editItem", name, commandString);
                }
            }
        } else {

            // Built once and shown only by the branches that fail to start their activity.
            Toast errorToast = Toast.makeText(getApplicationContext(), "error launching " + name, Toast.LENGTH_SHORT);

            switch (action) {
                case "doApp":
                    // The launch is recorded in the background for each installed app with a
                    // matching package. A package without a launch intent makes startActivity
                    // throw and the toast shows.
                    status = "launchingApp";

                    if (installedApps.size() > 0) {
                        List<AppInfo> tempAppList = new ArrayList<>(installedApps);
                        for (AppInfo i : tempAppList) {
                            if (launchAction.equals(i.getPackageName())) {
                                TaskRunner.runInBackground(() -> recordAppLaunch(i));
                            }
                        }
                    }

                    try {
                        currentIntent = this.getPackageManager().getLaunchIntentForPackage(launchAction);

                        startActivity(currentIntent);
                    } catch (Exception e) {
                        errorToast.show();
                    }
                    break;
                // Remembers whether the main menu was expanded and switches currentMenu to the
                // sub-menu. After the spin closes and reopens, onSpinClosedFinished sees
                // "openSubMenu" and continues through onMiddlePress, which expands the sub-menu.
                case "doMenu":
                    mainMenuWasOpen = "expanded".equals(status);

                    currentMenu = launchAction;

                    statusCommand = "openSubMenu";

                    spinToClosed();
                    break;
                case "taskButton":
                    switch (launchAction) {
                        // Switches to the bundled theme "2", saves it and recreates the activity;
                        // it returns early, so the drawer-closing step below is skipped.
                        case "switchTheme":

                            ThemeDefaults.sku = "red";
                            ThemeDefaults.themeSource = "2";
                            ThemeDefaults.title = "Red";
                            ThemeDefaults.themeColor = "#FFFFFF";
                            ThemeDefaults.themeColorNight = "#808080";
                            ThemeDefaults.customColor = "#xxxxxx";
                            ThemeDefaults.customColorNight = "#xxxxxx";

                            this.getSharedPreferences("revolution", Context.MODE_PRIVATE).edit().putString("theme", ThemeDefaults.describe()).apply();

                            recreate();
                            return;
                        // Also returns early, leaving the drawer as it is.
                        case "showMenu":

                            if (drawerController != null) {
                                drawerController.showMenu("backgroundMenu", resources.getString(R.string.background_menu_title), "");
                            }
                            return;
                        // Opens the recents panel; a ring that is not collapsed spins back to the
                        // main menu with no follow-up command, so it ends collapsed unless edit
                        // mode is on.
                        case "recents":

                            if (drawerController != null) {
                                drawerController.showMenu("recents", "Recent", "");
                            }

                            if (!"collapsed".equals(status)) {
                                currentMenu = "mainMenu";
                                statusCommand = "";

                                spinToClosed();
                            }
                            break;
                        // Handled as a doAppDrawer launch through a nested call.
                        case "appDrawer":
                            launchItem("doAppDrawer", "", "");
                            break;
                        case "searchBox":

                            if (drawerController != null) {
                                drawerController.showMenu("searchBox", "Search", "");
                            }

                            if (!"collapsed".equals(status)) {
                                currentMenu = "mainMenu";
                                statusCommand = "";

                                spinToClosed();
                            }
                            break;
                        // Toggles night mode and saves the choice; loadTheme picks the matching
                        // images on the next load.
                        case "nightModeSwitch":

                            if (nightModeHelper.isNightMode()) {
                                AppSettings.saveSetting(getAppPreferences(this), "nightMode", "Off");
                                nightModeHelper.setNightMode("Off");
                            } else {
                                AppSettings.saveSetting(getAppPreferences(this), "nightMode", "On");
                                nightModeHelper.setNightMode("On");
                            }
                            break;
                        // A launchAction not listed here leaves an empty intent, which
                        // startActivity rejects, and the toast shows.
                        default:
                            currentIntent = new Intent();
                            try {
                                switch (launchAction) {
                                    case "camera":
                                        currentIntent = currentIntent.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                                        break;
                                    case "contacts":
                                        currentIntent = currentIntent.setAction(Intent.ACTION_VIEW).setData(ContactsContract.Contacts.CONTENT_URI);
                                        break;
                                    case "search":
                                        currentIntent = currentIntent.setAction(Intent.ACTION_WEB_SEARCH);
                                        break;
                                    case "call":
                                        currentIntent = currentIntent.setAction(Intent.ACTION_DIAL).setData(Uri.parse("tel:"));
                                        break;
                                    case "voiceSearch":
                                        currentIntent = currentIntent.setAction(Intent.ACTION_VOICE_COMMAND);
                                        break;
                                }
                                startActivity(currentIntent);
                            } catch (Exception t) {
                                errorToast.show();
                            }
                            break;
                    }
                    break;
                case "doAppDrawer":
                    categoryMode = false;
                    selectedCategory = resources.getString(R.string.category_a_z);
                    if (appDrawer != null) {
                        appDrawer.open();
                    }
                    break;
                case "doContact":
                    // Without the needed permission it is only requested; the action is not
                    // repeated once granted.
                    if (permissionPrompter.hasPermission("contacts")) {
                        try {
                            currentIntent = new Intent(Intent.ACTION_VIEW);
                            Uri theUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, launchAction);
                            currentIntent.setData(theUri);
                            startActivity(currentIntent);
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        permissionPrompter.requestPermission("contacts");
                    }
                    break;
                case "doCall":
                    if (permissionPrompter.hasPermission("phone")) {
                        try {
                            // launchAction reads "contactId:index"; with numbers "111:222:" and
                            // launchAction "7:1" the dialer opens on "tel:222".
                            currentIntent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setAction(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + getContactPhone(launchAction.split(":", -1)[0], launchAction.split(":", -1)[1])));
                            startActivity(currentIntent);
                        } catch (Exception e) {
                            errorToast.show();
                        }
                    } else {
                        permissionPrompter.requestPermission("phone");
                    }
                    break;
                case "doWebsite":
                    try {
                        // The target is used directly as the URI; a string no activity can view
                        // makes the toast show.
                        currentIntent = new Intent().setAction(Intent.ACTION_VIEW).setData(Uri.parse(launchAction));
                        startActivity(currentIntent);
                    } catch (Exception e) {
                        errorToast.show();
                    }
                    break;
                case "doEmail":
                    if (permissionPrompter.hasPermission("contacts")) {
                        try {
                            currentIntent = new Intent().setAction(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:" + getContactEmail(launchAction.split(":", -1)[0], launchAction.split(":", -1)[1])));
                            startActivity(currentIntent);
                        } catch (Exception e) {
                            errorToast.show();
                        }
                    } else {
                        permissionPrompter.requestPermission("contacts");
                    }
                    break;
                case "doText":
                    if (permissionPrompter.hasPermission("contacts")) {
                        try {
                            currentIntent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_RETAIN_IN_RECENTS).setAction(Intent.ACTION_SENDTO).setData(Uri.parse("smsto:" + getContactPhone(launchAction.split(":", -1)[0], launchAction.split(":", -1)[1])));
                            startActivity(currentIntent);
                        } catch (Exception e) {
                            System.out.println("doTextError: " + e.getLocalizedMessage());
                            errorToast.show();
                        }
                    } else {
                        permissionPrompter.requestPermission("contacts");
                    }
                    break;
                case "doCategory":
                    categoryMode = true;
                    selectedCategory = launchAction;
                    if (appDrawer != null) {
                        appDrawer.open();
                    }
                    break;
            }

            if (appDrawer != null && appDrawer.isOpen()) {
                mainHandler.postDelayed(activity_home_screen.this::closeSlideMenu, 500);
            }
        }
    }

    /**
     * Ignored while animating or when the ring has no arms. statusCommand decides the step:
     * "openSubMenu" expands the sub-menu, "closeSubMenu" spins back to the main menu and leaves
     * "openMainMenu" for the next call, "openMainMenu" expands only when the main menu was open
     * before, and "doRestart", set by onRestart, always expands. With no command a tap toggles
     * between expanded and collapsed.
     */
    public void onMiddlePress() {
        showTipAsync(false, "", "");

        if (isAnimating() || armCount < 1) {
            System.out.println("cancel middle press");
            return;
        }

        System.out.println(":: doMiddlePress :: \n\t\tttheStatusCommand|" + statusCommand + " \n\t\ttheStatus|" + status + " \n\t\tmainMenuWasOpen|" + mainMenuWasOpen);

        switch (statusCommand) {
            case "openSubMenu":
                statusCommand = "closeSubMenu";

                expandMenu();
                break;
            case "doRestart":
                status = "firstPress";
                mainMenuWasOpen = false;
                // falls through to reopen the main menu
            case "openMainMenu":
                currentMenu = "mainMenu";
                statusCommand = "";

                // When the main menu was collapsed before the sub-menu opened, the ring is only
                // marked collapsed and left without icons.
                if (!mainMenuWasOpen && !"firstPress".equals(status)) {
                    status = "collapsed";
                    statusCommand = "";
                    return;
                }
                expandMenu();
                break;
            case "closeSubMenu":
                currentMenu = "mainMenu";
                statusCommand = "openMainMenu";
                spinToClosed();
                break;
            default:
                if ("collapsed".equals(status)) {
                    expandMenu();
                } else {
                    collapseMenu();
                }
                break;
        }
    }

    /**
     * Slides each view vertically by verticalOffset, from -verticalOffset into place when fading
     * in and out of place otherwise, and sets its visibility after the duration. With animateShow
     * false the duration is 0, so the change is immediate.
     */
    public void animateViews(View[] viewList, boolean fadeIn, boolean animateShow) {
        long aDuration = (animateShow ? AppSettings.animationDuration : 0);
        int newVisibility = (fadeIn ? View.VISIBLE : View.GONE);
        float startY = (fadeIn ? -AppSettings.verticalOffset : 0);
        float endY = (fadeIn ? 0 : -AppSettings.verticalOffset);

        AnimatorSet s = new AnimatorSet();

        for (View view : viewList) {
            s.play(ObjectAnimator.ofFloat(view, "translationY", startY, endY).setDuration(aDuration));
            ObjectAnimator.ofFloat(view, "translationY", startY, endY).setDuration(aDuration).start();
            mainHandler.postDelayed(() -> setViewVisibilityDelayed(view, newVisibility), aDuration);
        }

        s.start();
    }

    /**
     * Clears the icons and sets the guard at once, then waits in the background until menuReady
     * before playing the closing spin.
     */
    public void spinToClosed() {
        hideIconsAnimated("doSpinToClosed");
        animating = true;

        TaskRunner.runAsync("doSpinToClosed", activity_home_screen::awaitIdle, activity_home_screen.this::playSpinToClosedAnimations);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 420 that succeeded and carry data are handled. Missing
        // extras give id 0 and extras without the widget id give -1; either is passed to the
        // widget host as is.
        if (requestCode == 420 && resultCode == RESULT_OK && data != null) {
            Bundle extras = data.getExtras();
            int allocatedId = extras != null ? extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1) : 0;
            getWidgetHost().onWidgetPicked(allocatedId);
        }
    }

    @Override
    public void onBackPressed() {

        // Back goes to the first handler that takes it: pickers, the gadget editor, the icon grid
        // editor, then the app drawer. A missing handler or a running animation also ends it here,
        // and super is never called, so back never closes this activity.
        if (drawerController == null || drawerController.hidePickers() || gadgetEditor == null || gadgetEditor.handleBack() || iconGridEditor == null || iconGridEditor.handleBack() || appDrawer == null || appDrawer.handleBack() || isAnimating()) {
            return;
        }

        System.out.println("onBackPress: " + status + " | " + statusCommand);

        // On page 0 an open ring collapses, except right after a restart; any other page returns
        // to page 0.
        if (currentPage == 0 && !"collapsed".equals(status) && !"doRestart".equals(statusCommand)) {
            System.out.println("called");
            onMiddlePress();
        } else if (currentPage != 0) {
            dispatchCommand("0");
        }
    }

    /**
     * Measures the bars and the usable portrait size before super.onCreate, then registers the
     * uninstall receiver, inflates the root layout with inset padding and installs the home-key
     * watcher and helpers. Views and data are set up later, in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.out.println("oncreate");

        resources = getResources();
        packageManager = this.getPackageManager();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Falls back to 24 dp when the system dimension is missing.
        AppSettings.statusBarHeight = (statusBarHeightId > 0) ? getResources().getDimensionPixelSize(statusBarHeightId) : (int) resources.getDimension(R.dimen.dp_24);

        Rect rectangle = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);

        int navigationBarHeightId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // The smaller of the space below the visible window frame and the system's navigation bar
        // dimension. Example: a real height of 2400 and a frame ending at 2270 give 130, and a
        // dimension of 126 then wins.
        AppSettings.navigationBarHeight =
                (navigationBarHeightId > 0) ?
                        Math.min(displayMetrics.heightPixels - (rectangle.top + rectangle.height()),
                                getResources().getDimensionPixelSize(navigationBarHeightId)) :
                        (int) resources.getDimension(R.dimen.dp_24);

        final boolean isLandscape = resources.getBoolean(R.bool.is_landscape);
        final String theMode = NavigationModeUtil.getNavigationMode(getApplicationContext());
        final WindowMetrics availableDisplayArea = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this);

        // In landscape with button navigation the bar sits on the side, so it is taken from the
        // width; otherwise both bars come off the height.
        if (isLandscape && !"gesture".equals(theMode)) {
            AppSettings.portraitWidth = (availableDisplayArea.getBounds().width() - AppSettings.navigationBarHeight);
            AppSettings.portraitHeight = (availableDisplayArea.getBounds().height() - AppSettings.statusBarHeight);
        } else {
            AppSettings.portraitWidth = availableDisplayArea.getBounds().width();
            AppSettings.portraitHeight = (availableDisplayArea.getBounds().height() - (AppSettings.statusBarHeight + AppSettings.navigationBarHeight));
        }

        AppSettings.loadSettings(getAppPreferences(this));

        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        // Full package removals are reported to broadcast_receiver_uninstall; it is unregistered
        // in onDestroy.
        intentFilter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        intentFilter.addDataScheme("package");

        uninstallReceiver = new broadcast_receiver_uninstall();
        registerReceiver(uninstallReceiver, intentFilter);

        rootLayout = (RelativeLayout) View.inflate(this, R.layout.home_screen, null);
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) -> applyWindowInsets(v, insets));
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        setContentView(rootLayout);

        homeWatcher = new HomeButtonMonitor(this);
        // The home key relaunches this activity in a fresh task when it is not resumed; when it is
        // resumed, only the intent's flags change. In gesture navigation on API 29 and later the
        // recents signal does the same until the home key has been pressed once; didPressHome is
        // never reset in this listener.
        homeWatcher.setListener(new HomeButtonListener() {
            final String navigationMode = NavigationModeUtil.getNavigationMode(activity_home_screen.this.getApplicationContext());
            boolean didPressHome = false;

            private void relaunchHome() {
                System.out.println("doHomePress | theStatus:" + status + " | navigationMode: " + navigationMode + " | didPressHome: " + didPressHome);
                activity_home_screen.this.getIntent().setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                if (!activity_home_screen.this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {

                    Intent intent = new Intent(activity_home_screen.this.getIntent());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                    activity_home_screen.this.startActivity(intent);
                    activity_home_screen.this.finish();
                }
            }

            @Override
            public void onRecentApps() {
                if ("gesture".equals(navigationMode) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    System.out.println("home long");

                    if (!didPressHome) {
                        relaunchHome();
                    }

                }
            }

            @Override
            public void onHomeKey() {

                System.out.println("home");

                didPressHome = true;

                relaunchHome();
            }
        });
        homeWatcher.register();

        activityLauncher = new ActivityLauncher(this);
        widgetHost = new WidgetHost(this);
        nightModeHelper = new NightModeHelper(this);
        permissionPrompter = new PermissionPrompter(this);
    }

    /**
     * Each step is skipped when its object is missing, one failure stops the later ones, and
     * super.onDestroy always runs.
     */
    @Override
    protected void onDestroy() {
        System.out.println("onDestroy");

        try {
            if (uninstallReceiver != null) {
                unregisterReceiver(uninstallReceiver);
            }
            if (homeWatcher != null) {
                homeWatcher.unregister();
            }
            if (widgetHost != null) {
                widgetHost.stopListening();
            }

            stopObservers();
        } catch (Exception e) {
            System.out.println("destoyError: " + e.getLocalizedMessage());
        } finally {
            super.onDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        System.out.println("new intent: " + this.isTaskRoot());
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        System.out.println("onPause: " + status);

        AppSettings.saveSetting(getAppPreferences(this), "nightModeStatus", Boolean.parseBoolean(String.valueOf(nightModeHelper.isNightMode())));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.out.println("onRestart");
        // Read by onMiddlePress, which then expands from a fresh state, and by onBackPressed,
        // which then leaves the ring alone.
        statusCommand = "doRestart";
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("onResume: theStatus|" + status + " theStatusCommand|" + statusCommand);
    }

    /**
     * Runs on every start: marks a fresh open, refreshes the wallpaper, rebuilds the views and
     * observers, and opens page 0.
     */
    @Override
    protected void onStart() {
        super.onStart();
        System.out.println("onStart");
        status = "justOpened";

        new WallpaperController(this).refreshWallpaper();

        setupViews();

        dispatchCommand("0");
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Set on the first user interaction and never cleared in this class.
        uiReady = true;
    }

    public ActivityLauncher getActivityLauncher() {
        if (activityLauncher == null) activityLauncher = new ActivityLauncher(this);

        return activityLauncher;
    }

    /**
     * Recreates the host if needed and starts it listening whenever it is fetched while not
     * listening.
     */
    public WidgetHost getWidgetHost() {
        if (widgetHost == null) widgetHost = new WidgetHost(this);

        if (!widgetHost.isListening()) {
            widgetHost.startListening();
        }

        return widgetHost;
    }

    /**
     * field selects "theName", "theNumber" or "theEmail"; numbers and emails come back as the
     * ':'-joined list. Unknown fields or ids give an empty string.
     */
    public String getContactField(String field, String contactID) {
        String text = "";

        if (contacts != null && contacts.size() > 0) {
            List<ContactInfo> tempList = new ArrayList<>(contacts);
            for (ContactInfo entry : tempList) {
                if (contactID.equals(entry.getId())) {
                    switch (field) {
                        case "theName":
                            text = entry.getName();
                            break;
                        case "theNumber":
                            text = entry.getPhoneNumbers();
                            break;
                        case "theEmail":
                            text = entry.getEmails();
                            break;
                    }
                }
            }
        }
        return text;
    }

    /**
     * The list is rebuilt on each call. The store entry comes first when the store app is
     * installed, then every activity answering the theme intent queried here, each described as
     * "label:package" for IconPackResolver.
     */
    public List<IconPackResolver> queryIconPacks() {
        iconPacks = new ArrayList<>();

        if (getPackageManager().getLaunchIntentForPackage("com.android.vending") != null) {
            iconPacks.add(new IconPackResolver(activity_home_screen.this, "More...:com.android.vending"));
        }

        Intent i = new Intent("org.adw.launcher.THEMES");
        List<ResolveInfo> rs = this.getPackageManager().queryIntentActivities(i, PackageManager.GET_META_DATA);

        List<ResolveInfo> availableRS = new ArrayList<>(rs);

        for (ResolveInfo r : availableRS) {
            iconPacks.add(new IconPackResolver(activity_home_screen.this, r.loadLabel(getPackageManager()) + ":" + r.activityInfo.packageName));
        }

        return iconPacks;
    }

    /**
     * Counts the menu objects of currentMenu; with no objects the count is 0.
     */
    public int countMenuItems() {
        int rowCount = allMenuItems != null ? allMenuItems.size() : -1;

        int count = 0;
        if (rowCount > 0) {
            for (int i = 0; i < rowCount; i++) {
                if (currentMenu.equals(allMenuItems.get(i).getScreen())) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Finds the lowest rank from gridColumns up to gridSlotCount - 1 that no icon on the given
     * page uses. Example with 4 columns, 20 slots and ranks 4, 5 and 7 taken: 6. When every slot
     * is taken it returns gridColumns.
     */
    public int findFreeSlot(int position) {
        List<MenuItem> menuObjectList = new ArrayList<>();

        int rowCount = iconItems.size();
        if (rowCount > 0) {
            for (int i = 0; i < rowCount; i++) {
                if (iconItems.get(i).getOrder() == position && iconItems.get(i).getRank() > AppSettings.gridColumns - 1) {
                    menuObjectList.add(iconItems.get(i));
                }
            }
        }

        int listCount = menuObjectList.size();

        for (int k = AppSettings.gridColumns; k < AppSettings.gridSlotCount; k++) {
            boolean slotTaken = false;
            for (int i = 0; i < listCount; i++) {
                if (menuObjectList.get(i).getRank() == k) {
                    slotTaken = true;
                    break;
                }
            }
            if (!slotTaken) {
                return k;
            }
        }
        return AppSettings.gridColumns;
    }

    public PermissionPrompter getPermissionHelper() {
        if (permissionPrompter == null) {
            permissionPrompter = new PermissionPrompter(this);
        }
        return permissionPrompter;
    }

    /**
     * The color of the menu object whose id equals selectedPosition, or the theme color when none
     * matches.
     */
    public String getThemeColor() {
        if (allMenuItems != null && allMenuItems.size() > 0) {
            for (ObjectMenuItem item : allMenuItems) {
                if (item.getId() == selectedPosition) {
                    return item.getColor();
                }
            }
        }
        return themeColor;
    }

    /**
     * Shows the pressed or normal middle image on down and up and passes every event to a gesture
     * detector: a single tap is a middle press and a fling launches the arm in the fling's
     * direction.
     */
    private class MiddleTouchListener implements View.OnTouchListener {

        private final GestureDetector gestureDetector;

        MiddleTouchListener(Context context) {
            gestureDetector = new GestureDetector(context, new FlingGestureListener());
        }

        /**
         * In the expanded state or with unclipped arms the item launches at once. Otherwise the
         * selected item's arm is flipped 180 degrees and pushed out by 0.265 armWidth, about 80 of
         * 300, so it shows past the clip; 75 ms later restoreArmAndLaunch reverses both moves and
         * launches.
         */
        private void flipArmAndLaunch(String theAction, String theLaunchAction, String theName) {
            if ("expanded".equals(status) || !AppSettings.doClipArms) {
                launchItem(theAction, theLaunchAction, theName);
            } else {
                int highlightedIndex = 0;

                if (visibleMenuItems.size() > 0) {
                    for (int i = 0; i < visibleMenuItems.size(); i++) {
                        if (visibleMenuItems.get(i).getId() == selectedPosition) {
                            arms[i].animate().rotationBy(180).setDuration(1).start();
                            arms[i].animate().translationXBy(AppSettings.armWidth * .265F).setDuration(1).start();

                            highlightedIndex = i;
                        }
                    }
                }

                int finalHighlightedIndex = highlightedIndex;

                mainHandler.postDelayed(() -> restoreArmAndLaunch(finalHighlightedIndex, theAction, theLaunchAction, theName), 75);
            }
        }

        /**
         * Undoes exactly the rotation and shift of flipArmAndLaunch before launching.
         */
        private void restoreArmAndLaunch(int index, String theAction, String theLaunchAction, String theName) {
            arms[index].animate().rotationBy(180).setDuration(1).start();
            arms[index].animate().translationXBy(-AppSettings.armWidth * .265F).setDuration(1).start();
            launchItem(theAction, theLaunchAction, theName);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (themeSvgs.size() > 0 && themeSvgs.get(3) != null) {
                        middleButton.setSVG(themeSvgs.get(3));
                    } else {
                        try {
                            if (nightModeHelper.isNightMode()) {
                                middleButton.setSVG(SVG.getFromAsset(getAssets(), "ic_middle_down_0_night.svg"));
                            } else {
                                middleButton.setSVG(SVG.getFromAsset(getAssets(), "ic_middle_down_0.svg"));
                            }
                        } catch (Exception e) {
                            System.out.println("middleTouchError 2: " + e.getLocalizedMessage());
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (themeSvgs.size() > 0 && themeSvgs.get(2) != null) {
                        middleButton.setSVG(themeSvgs.get(2));
                    } else {
                        try {
                            if (nightModeHelper.isNightMode()) {
                                middleButton.setSVG(SVG.getFromAsset(getAssets(), "ic_middle_0_night.svg"));
                            } else {
                                middleButton.setSVG(SVG.getFromAsset(getAssets(), "ic_middle_0.svg"));
                            }
                        } catch (Exception e) {
                            System.out.println("middleTouchError 1: " + e.getLocalizedMessage());
                        }
                    }
                    break;
            }

            return gestureDetector.onTouchEvent(event);
        }

        private final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down keeps the detector receiving the rest of the gesture, so
                // flings and taps are reported.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean theResult = SwipeUtils.isSwipe(e1.getX(), e1.getY(), e2.getX(), e2.getY(), velocityX, velocityY);

                if (!inputBlocked && theResult) {
                    try {
                        // fling direction in degrees, matched against the arm rotations
                        double theDegrees = (Math.atan2(e2.getY() - e1.getY(), e2.getX() - e1.getX()) * 180.0 / Math.PI + 360.0) % 360.0;

                        // Angles below the first arm's lower edge get 360 added, so arms rotated
                        // to 360 or more still match. Example with 4 arms at 90, 180, 270 and 360:
                        // the first edge is 45, so a fling at 10 degrees becomes 370 and falls in
                        // the 315 to 405 range of the arm at 360.
                        if (theDegrees < (90.0F - armAngle / 2.0F)) {
                            theDegrees += 360;
                        }

                        for (int i = 0; i < activity_home_screen.armCount; i++) {
                            double armDegrees = iconHolders[i].getRotation();

                            double armDegreesMin = armDegrees - armAngle / 2.0F;
                            double armDegreesMax = armAngle / 2.0F + armDegrees;

                            if (theDegrees >= armDegreesMin && theDegrees < armDegreesMax) {
                                // The closing spin aims 180 degrees from the chosen arm: an arm at
                                // 180 gives 0.
                                targetRotation = (float) (armDegrees - 180.0);

                                selectedPosition = visibleMenuItems.get(i).getId();

                                final String theAction = visibleMenuItems.get(i).getType();
                                final String theName = visibleMenuItems.get(i).getLabel();
                                final String theLaunchAction = visibleMenuItems.get(i).getTarget();

                                flipArmAndLaunch(theAction, theLaunchAction, theName);
                            }
                        }
                    } catch (Exception error) {
                        System.out.println("onFling | " + error.getLocalizedMessage());
                        // An error while matching the fling marks it unhandled.
                        theResult = false;
                    }
                }

                return theResult;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onMiddlePress();
                return super.onSingleTapUp(e);
            }
        }
    }

    /**
     * Handles drops onto the icon drop targets, whose tags read "arm:position". selectedArm -1
     * means the drag started outside the ring (the trash can) and the drop deletes that item. Any
     * other value is the source arm, and the drop swaps it with the target arm.
     */
    private class ArmDragListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {

            // Untagged views accept the drag without reacting.
            if (v.getTag() == null) {
                return true;
            }

            System.out.println(v.getTag());

            // Tags come from layoutIcons as "index:id"; arm is the target's index and pos its item
            // id.
            final String[] tag = String.valueOf(v.getTag()).split(":", -1);

            int arm = Integer.parseInt(tag[0]);
            int pos = Integer.parseInt(tag[1]);

            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    if (selectedArm >= 0) {
                        armFrames[selectedArm].setAlpha(.25F);
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    // Entering or leaving the source arm itself changes nothing; any other arm
                    // dims to half while a drag hovers over it.
                    if ((selectedArm < 0 || arm == selectedArm) && selectedArm != -1) {
                        return true;
                    }
                    armFrames[arm].setAlpha(.5F);
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    if ((selectedArm < 0 || arm == selectedArm) && selectedArm != -1) {
                        return true;
                    }
                    armFrames[arm].setAlpha(1F);
                    if (selectedArm != -1) {
                        arms[selectedArm].setSVG(themeSvgs.get(0));
                    }
                    break;
                case DragEvent.ACTION_DROP:
                    System.out.println("dropped on : " + pos + selectedArm);
                    // A drag from outside the ring deletes the item whose id the target carries.
                    if (selectedArm == -1) {
                        new ActionLauncher(activity_home_screen.this).removeMenuItem(pos);
                    } else if (selectedArm >= 0 && arm != selectedArm) {
                        armFrames[arm].setAlpha(1F);
                        new ActionLauncher(activity_home_screen.this).moveIcon(selectedArm, arm);

                        arms[selectedArm].setSVG(themeSvgs.get(0));
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    // When the drag ends every frame returns to full opacity and the source arm to
                    // its normal image.
                    if (selectedArm >= 0) {
                        for (int i = 0; i < armCount; i++) {
                            armFrames[i].setAlpha(1f);

                            arms[selectedArm].setSVG(themeSvgs.get(0));
                        }
                        showTipAsync(false, "", "");
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
