/*
 * Runs the home screen's app drawer. It binds the drawer's recycler, category tabs, search views
 * and selection menu from the activity's root layout, then fills the adapter with installed apps
 * filtered and sorted by the selected category. loadAppDrawer rebuilds the tabs from the icon
 * cache and selects one. The tab listener then stores that tab's text in the static
 * selectedCategory and calls generateAppList, which builds the list. State is shared through
 * statics on activity_home_screen and through the loading flag, which blocks nested loads and
 * blocks opening while a load runs. showSelectedMenu must run before updateSelectedMenu, because
 * it assigns the three buttons that updateSelectedMenu shows and hides.
 */
package com.valsalix.revolution;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * The context passed in is cast to activity_home_screen throughout, so it must be that activity;
 * any other Context throws ClassCastException in the constructor.
 */
public class AppDrawerController {
    private final Context context;
    public final AppDrawerAdapter appAdapter;
    private final ActionLauncher actionLauncher;
    private final RelativeLayout selectedMenuView;
    private final ImageView searchIcon;

    public final TabLayout categoryTabs;
    private final RecyclerView appRecycler;

    /**
     * Boxed, so it stays null until first set; isSelectionActive reads null as false.
     */
    private Boolean selectionActive;
    private ImageButton appInfoButton;
    private ImageButton addIconButton;
    private ImageButton addGadgetButton;
    /**
     * True while loadAppDrawer is rebuilding tabs. It is cleared on loadAppDrawer's early return,
     * at its end, or by the tab listener after generateAppList. Both open and loadAppDrawer refuse
     * to run while it is set.
     */
    private boolean loading;

    public AppDrawerController(Context context) {

        this.context = context;
        this.actionLauncher = new ActionLauncher(context);
        appAdapter = new AppDrawerAdapter(context);
        appRecycler = ((activity_home_screen)context).rootLayout.findViewById(R.id.app_drawer_recyclerView);
        // Per-item animations are off; the data observer below fades the whole recycler in on
        // every change instead.
        appRecycler.setItemAnimator(null);
        appRecycler.setLayoutManager(new custom_gridLayoutManager(context, 4));
        appRecycler.setOnClickListener(this::onBackgroundClick);
        appRecycler.setTag("appDrawerRecycler");

        LauncherTouchListener touchListener = new LauncherTouchListener(context, -1, "");
        appRecycler.setOnTouchListener(touchListener);

        // This replaces the four-column manager set above. A column count of zero or less falls
        // back to one, so an appColumnCount of 0 gives a single column.
        appRecycler.setLayoutManager(new custom_gridLayoutManager(context.getApplicationContext(), AppSettings.appColumnCount > 0 ? AppSettings.appColumnCount : 1));
        appAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // The fade starts from 0 every time onChanged() fires, so a fade already running is
                // replaced rather than continued.
                appRecycler.setAlpha(0.0f);
                appRecycler.animate().alpha(1.0f).setDuration(AppSettings.animationDuration).setInterpolator(new LinearInterpolator()).start();
            }
        });
        appRecycler.setAdapter(appAdapter);
        categoryTabs = ((activity_home_screen) context).rootLayout.findViewById(R.id.app_drawer_tabs);

        categoryTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // The tab's text becomes the selected category, so reselecting the current tab also
            // regenerates the list. Clearing loading here ends a load that loadAppDrawer left open
            // on its categoryMode return path.
            private void onTabChanged(TabLayout.Tab tab) {
                String selected = String.valueOf(tab.getText());
                activity_home_screen.selectedCategory = selected;
                generateAppList();
                loading = false;
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onTabChanged(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onTabChanged(tab);
            }
        });
        // themeColor must be a string that Color.parseColor accepts, or the constructor throws
        // IllegalArgumentException.
        categoryTabs.setTabRippleColor(ColorStateList.valueOf(Color.parseColor(activity_home_screen.themeColor)));
        categoryTabs.setSelectedTabIndicatorColor(Color.parseColor(activity_home_screen.themeColor));
        categoryTabs.setTabTextColors(ColorStateList.valueOf(Color.parseColor(activity_home_screen.themeColor)));

        RelativeLayout searchBox = ((activity_home_screen)context).rootLayout.findViewById(R.id.app_drawer_search_view);
        searchBox.setOnClickListener(this::onSearchBoxClick);
        searchIcon = ((activity_home_screen)context).rootLayout.findViewById(R.id.app_drawer_search_icon);
        searchIcon.setOnClickListener(this::onSearchIconClick);

        selectedMenuView = ((activity_home_screen)context).rootLayout.findViewById(R.id.app_drawer_selected_menu_view);
        selectedMenuView.setVisibility(View.GONE);
    }

    /**
     * Case-insensitive label order, so "alarm" sorts before "Browser".
     */
    private static int compareByLabel(AppInfo app1, AppInfo app2) {
        return app1.getLabel().compareToIgnoreCase(app2.getLabel());
    }

    /**
     * Newest launch first: returning 1 when app1 launched earlier puts a lastLaunch of 200 ahead
     * of 100. Explicit comparisons avoid subtracting the two values.
     */
    private static int compareByRecent(AppInfo app1, AppInfo app2) {
        if (app1.getLastLaunch() < app2.getLastLaunch()) {
            return 1;
        } else {
            if (app1.getLastLaunch() > app2.getLastLaunch()) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Highest launch count first, so counts 7 and 3 sort as 7, 3. Equal counts return 0, and the
     * stable Collections.sort keeps them in their current list order.
     */
    private static int compareByUsage(AppInfo app1, AppInfo app2){
        if (app1.getLaunchCount() < app2.getLaunchCount()) {
            return 1;
        } else {
            if (app1.getLaunchCount() > app2.getLaunchCount()) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Same case-insensitive label order as compareByLabel; generateAppList uses it for categories
     * that are not one of the three built-in sorts.
     */
    private static int compareByName(AppInfo app1, AppInfo app2){
        return app1.getLabel().compareToIgnoreCase(app2.getLabel());
    }

    /**
     * Click handler for the hidden-category notification box. Selecting tab 0 fires the tab
     * listener, which regenerates the list. Any exception, such as getTabAt returning null when
     * there are no tabs, is logged and swallowed.
     */
    private void selectFirstTab(View v) {
        try {
            categoryTabs.getTabAt(0).select();
        } catch(Exception err) {
            System.out.println("stupid: " + err.getLocalizedMessage());
        }
    }

    /**
     * Posted by openAppSettings; it does nothing when the activity has no drawerController.
     */
    private void hideDrawer() {
        if(((activity_home_screen)context).drawerController != null) {
            ((activity_home_screen)context).drawerController.closeMenus(false);
        }
    }

    /**
     * Attached to the first tab's view by loadAppDrawer. It switches to the hidden category
     * without selecting any tab, so the tab strip keeps its current selection. Returning true
     * consumes the long press.
     */
    private boolean onHiddenTabLongPress(View v) {
        activity_home_screen.selectedCategory = activity_home_screen.resources.getString(R.string.category_hidden);
        generateAppList();
        return true;
    }
    private void onBackgroundClick(View v) {
        if(((activity_home_screen)context).drawerController != null) {
            ((activity_home_screen)context).drawerController.closeMenus(false);
        }
    }
    /**
     * The search box and the search icon open the same "searchBox" menu.
     */
    private void onSearchBoxClick(View v) {
        if(((activity_home_screen)context).drawerController != null) {
            ((activity_home_screen)context).drawerController.showMenu("searchBox", "Search", "");
        }
    }
    private void onSearchIconClick(View v) {
        if(((activity_home_screen)context).drawerController != null) {
            ((activity_home_screen)context).drawerController.showMenu("searchBox", "Search", "");
        }
    }

    private void selectAll(View v) {
        appAdapter.selectAll();
    }
    private void selectNone(View v) {
        appAdapter.clearSelection();
    }
    /**
     * The app info button is visible only when exactly one app is selected (see
     * updateSelectedMenu), so there is a single package to open.
     */
    private void onAppInfoClick(View v) {
        openAppSettings(appAdapter.getSelectedPackage());
    }
    private void addAppShortcut(AppInfo app) {
        actionLauncher.addIcon("doApp", app.getPackageName(), app.getLabel(), activity_home_screen.defaultIconId, "iconPack", "#xxxxxx");
    }
    /**
     * Every installed app whose package equals the selected one is handled. The add is posted
     * AppSettings.animationDuration after restoreMainViews starts. getSelectedPackage must not be
     * null here.
     */
    private void onAddIconClick(View v) {
        if (activity_home_screen.installedApps.size() > 0) {
            for (AppInfo app : activity_home_screen.installedApps) {
                if (appAdapter.getSelectedPackage().equals(app.getPackageName())) {
                    restoreMainViews();
                    // The delay equals AppSettings.animationDuration, so the add runs once the
                    // restore animation started just above has had its full duration.
                    activity_home_screen.mainHandler.postDelayed(() -> addAppShortcut(app), AppSettings.animationDuration);
                }
            }
        }
    }
    private void addAppGadget(AppInfo app) {
        actionLauncher.addIconIfRoom("doApp", app.getLabel(), app.getPackageName(), "iconPack", "");
    }
    /**
     * Uses the same matching and delayed post as onAddIconClick, but adds through addIconIfRoom.
     */
    private void onAddGadgetClick(View v) {
        if (activity_home_screen.installedApps.size() > 0) {
            for (AppInfo app : activity_home_screen.installedApps) {
                if (appAdapter.getSelectedPackage().equals(app.getPackageName())) {
                    restoreMainViews();
                    activity_home_screen.mainHandler.postDelayed(() -> addAppGadget(app), AppSettings.animationDuration);
                }
            }
        }
    }
    /**
     * Opens the "appDrawerCategory" menu, titled with the select_category string; it does nothing
     * without a drawerController.
     */
    private void onCategoryClick(View v) {
        if(((activity_home_screen)context).drawerController != null) {
            ((activity_home_screen)context).drawerController.showMenu("appDrawerCategory", activity_home_screen.resources.getString(R.string.select_category), "");
        }
    }
    /**
     * Returning false leaves the long press unconsumed.
     */
    private static boolean onCategoryLongClick(View v) {
        return false;
    }

    /**
     * The drawer counts as open only when its view exists and sits at a translation Y of exactly
     * 0, so it reads as closed while sliding.
     */
    public boolean isOpen() {
        return((activity_home_screen)context).appDrawerView != null && ((activity_home_screen)context).appDrawerView.getTranslationY() == 0.0f;
    }

    /**
     * Builds the application details settings intent with a package URI such as
     * "package:com.example.app". Hiding the drawer and restoring the home views are both posted
     * 500 ms after launch.
     */
    public void openAppSettings(String packageName) {
        Intent settingsIntent = new Intent().setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", packageName, null);
        settingsIntent.setData(uri);
        context.startActivity(settingsIntent);
        activity_home_screen.mainHandler.postDelayed(this::hideDrawer, 500);
        activity_home_screen.mainHandler.postDelayed(this::restoreMainViews, 500);
    }

    public void loadAppDrawer() {
        // This guard covers both nested calls and calls made before a previous categoryMode load
        // was finished by the tab listener.
        if (loading) {
            System.out.println("cancelled load app drawer");
            return;
        }
        loading = true;
        categoryTabs.removeAllTabs();


        int count;
        if (activity_home_screen.iconCache != null) {
            count = activity_home_screen.iconCache.getCategoryCount();
        } else {
            count = 0;
        }


        // With no cache or no categories, the drawer has no tabs, loading is cleared and the
        // adapter keeps its previous list.
        if(activity_home_screen.iconCache == null || count <= 0) {
            loading = false;
            return;
        }
        try {
            for (int i = 0; i < count; i++) {
                final String categName = activity_home_screen.iconCache.getCategoryNames().get(i);
                final TabLayout.Tab tab = categoryTabs.newTab();
                tab.setText(categName);
                tab.setTag(categName);
                // Tabs are added unselected, so no listener fires while building; only the
                // explicit select below triggers list generation.
                categoryTabs.addTab(tab, false);
            }
            (Objects.requireNonNull(categoryTabs.getTabAt(0))).view
                    .setOnLongClickListener(this::onHiddenTabLongPress);
        } catch (Exception err) {
            System.out.println("tab long press error: " + err.getLocalizedMessage());
        }
        // The list is emptied before a tab is selected, so a failed selection leaves an empty
        // drawer rather than the previous category's apps.
        appAdapter.setApps(new ArrayList<>());
        try {
            // The pending category is matched against tab text exactly. If nothing matches, the
            // code falls through, categoryMode is cleared and the list stays empty.
            if (activity_home_screen.categoryMode) {
                // Looks for the tab whose text equals the pending category, for example a custom
                // category name set before opening.
                int tabCount = categoryTabs.getTabCount();
                for (int i = 0; i < tabCount; i++) {
                    String selectedCategory = activity_home_screen.selectedCategory;
                    CharSequence cseq = Objects.requireNonNull(categoryTabs.getTabAt(i)).getText();
                    Objects.requireNonNull(cseq);
                    if (selectedCategory.equals(cseq.toString())) {
                        // the tab listener clears the loading flag once the tab is selected
                        Objects.requireNonNull(categoryTabs.getTabAt(i)).select();
                        // This return also skips resetting categoryMode, so it stays true.
                        return;
                    }
                }
            } else {
                // Selecting the first tab fires onTabSelected, which sets selectedCategory to its
                // text and builds the list.
                Objects.requireNonNull(categoryTabs.getTabAt(0)).select();
            }
            // Reached only when no tab matched or the first tab was selected, so categoryMode is
            // consumed once.
            activity_home_screen.categoryMode = false;
        } catch (Exception err) {
            System.out.println("tabSelectError: " + err.getLocalizedMessage());
        }
        // The listener may already have cleared this; clearing it again covers the case where the
        // selection threw.
        loading = false;
    }

    public void setSelectionActive(Boolean selectionActive) {
        this.selectionActive = selectionActive;
    }
    /**
     * Refuses to open while a load, a view animation or an icon drag is running. It then loads the
     * tabs and calls animateViews with false for the home views and true for the drawer, the
     * reverse of restoreMainViews.
     */
    public void open() {
        System.out.println("showAppDrawer: " + activity_home_screen.selectedCategory);
        if (loading || ((activity_home_screen) context).isAnimating() || activity_home_screen.iconDragging) {
            System.out.println("cancelled showAppdrawer");
            return;
        }
        loadAppDrawer();
        ((activity_home_screen)context).animateViews(new View[]{((activity_home_screen)context).launcherView, ((activity_home_screen)context).widgetFlipper, ((activity_home_screen)context).iconGrid, ((activity_home_screen)context).armsLayout,}, false, true);
        ((activity_home_screen)context).animateViews(new View[]{((activity_home_screen)context).appDrawerView}, true, true);
    }

    /**
     * Lookups and listeners are redone on every call, which also assigns the button fields that
     * updateSelectedMenu needs.
     */
    public void showSelectedMenu() {
        setSelectionActive(true);
        selectedMenuView.setVisibility(View.VISIBLE);

        appInfoButton = ((activity_home_screen)context).rootLayout.findViewById(R.id.app_drawer_selected_menu_app_info);
        appInfoButton.setOnClickListener(this::onAppInfoClick);
        addIconButton = ((activity_home_screen)context).rootLayout.findViewById(R.id.app_drawer_selected_menu_add_to_home_icon);
        addIconButton.setOnClickListener(this::onAddIconClick);
        addGadgetButton = ((activity_home_screen)context).rootLayout.findViewById(R.id.app_drawer_selected_menu_add_to_home_gadget);
        addGadgetButton.setOnClickListener(this::onAddGadgetClick);
        (((activity_home_screen)context).rootLayout.findViewById(R.id.app_drawer_selected_menu_category))
                .setOnClickListener(this::onCategoryClick);
        (((activity_home_screen)context).rootLayout.findViewById(R.id.app_drawer_selected_menu_category))
                .setOnLongClickListener(AppDrawerController::onCategoryLongClick);
        (((activity_home_screen)context).rootLayout.findViewById(R.id.app_drawer_selected_menu_select_all))
                .setOnClickListener(this::selectAll);
        (((activity_home_screen)context).rootLayout.findViewById(R.id.app_drawer_selected_menu_select_none))
                .setOnClickListener(this::selectNone);

        updateSelectedMenu();
    }

    public void initialize() {
        // Tints the search icon with the theme color; themeColor must be parseable by
        // Color.parseColor or this throws.
        searchIcon.getDrawable().setColorFilter(new PorterDuffColorFilter(Color.parseColor(activity_home_screen.themeColor), PorterDuff.Mode.SRC_ATOP));
    }

    /**
     * Shows the count as text, such as "x 3" for three selected apps. The app info, add icon and
     * add gadget buttons appear only when the count is exactly 1, because each acts on
     * getSelectedPackage; a count of 0 or 2 hides them.
     */
    public void updateSelectedMenu() {
        int selectedNum = appAdapter.getSelectedCount();
        TextView textView = ((activity_home_screen)context).rootLayout.findViewById(R.id.app_drawer_selected_menu_text);
        textView.setText("x " + selectedNum);
        if(selectedNum == 1) {
            appInfoButton.setVisibility(View.VISIBLE);
            addIconButton.setVisibility(View.VISIBLE);
            addGadgetButton.setVisibility(View.VISIBLE);

        }
        else {
            appInfoButton.setVisibility(View.GONE);
            addIconButton.setVisibility(View.GONE);
            addGadgetButton.setVisibility(View.GONE);
        }
    }

    public boolean isSelectionActive() {
        return selectionActive != null ? selectionActive : false;
    }

    /**
     * The first back press clears the selection. A later press closes an open drawer. Returning
     * false lets the caller handle back when neither applies.
     */
    public boolean handleBack() {
        if (isSelectionActive()) {
            appAdapter.clearSelection();
            return true;
        } else if (isOpen()) {
            restoreMainViews();
            return true;
        }
        return false;
    }

    public void generateAppList() {
        System.out.println("generate: " + activity_home_screen.selectedCategory);
        // Every regeneration starts at the top of the list.
        appRecycler.scrollToPosition(0);
        appRecycler.setBackgroundColor(activity_home_screen.resources.getColor(R.color.colorTransparent, null));
        List<AppInfo> displayedApps = new ArrayList<>(activity_home_screen.installedApps);
        // Duplicates are removed through a HashSet using AppInfo equality; the list then holds the
        // set's iteration order until it is sorted.
        Set<AppInfo> set = new HashSet<>(displayedApps);
        displayedApps.clear();
        displayedApps.addAll(set);
        Comparator<AppInfo> comparator = null;

        // The A–Z, recent and most-used tabs sort all installed apps. Any other name is treated as
        // a category and keeps only apps whose getCategory equals it exactly, sorted by label.
        if (activity_home_screen.resources.getString(R.string.category_a_z).equals(activity_home_screen.selectedCategory)) {
            comparator = (a, b) -> compareByLabel(a, b);
        } else if (activity_home_screen.resources.getString(R.string.category_recent).equals(activity_home_screen.selectedCategory)) {
            comparator = (a, b) -> compareByRecent(a, b);
        } else if (activity_home_screen.resources.getString(R.string.category_most_used).equals(activity_home_screen.selectedCategory)) {
            comparator = (a, b) -> compareByUsage(a, b);
        } else {
            comparator = (a, b) -> compareByName(a, b);
            displayedApps.clear();
            if (activity_home_screen.installedApps.size() > 0) {
                // Iterates over a copy, so the loop does not walk the shared installedApps list
                // directly.
                for (AppInfo app : new ArrayList<>(activity_home_screen.installedApps)) {
                    if (app.getCategory().equals(activity_home_screen.selectedCategory)) {
                        displayedApps.add(app);
                    }
                }
            }
        }
        Collections.sort(displayedApps, comparator);

        // remove the hidden apps from this list
        for(int i = displayedApps.size() - 1; i >= 0; i--) {
            if (activity_home_screen.resources.getString(R.string.category_hidden).equals(displayedApps.get(i).getCategory()) && !activity_home_screen.selectedCategory.equals(activity_home_screen.resources.getString(R.string.category_hidden))) {
                displayedApps.remove(i);
            }
        }
        appAdapter.setApps(displayedApps);

        // In the hidden category show the notification box, and the empty text if no apps are hidden
        RelativeLayout hiddenNotificationBox = null;
        // appDrawerView may be null, in which case the box is not looked up or reset here.
        if(((activity_home_screen)context).appDrawerView != null) {
            hiddenNotificationBox = ((activity_home_screen)context).appDrawerView.findViewById(R.id.app_drawer_hidden_category_notification_box);
            hiddenNotificationBox.setVisibility(View.GONE);
        }
        TextView noHiddenApps = ((activity_home_screen)context).rootLayout.findViewById(R.id.app_drawer_empty_text);
        noHiddenApps.setVisibility(View.GONE);

        // In the hidden category the box is shown and a click returns to the first tab. The empty
        // text appears only when no hidden apps remain after filtering.
        if (activity_home_screen.resources.getString(R.string.category_hidden).equals(activity_home_screen.selectedCategory)) {
            hiddenNotificationBox.setVisibility(View.VISIBLE);
            hiddenNotificationBox.setOnClickListener(this::selectFirstTab);
            if(displayedApps.size() > 0) {
                return;
            }
            noHiddenApps.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverses open: the home views get true and the drawer gets false. The third argument to
     * animateViews is false only while status equals "justOpened".
     */
    public void restoreMainViews() {
        System.out.println("theStatus: " + activity_home_screen.status);
        ((activity_home_screen)context).animateViews(new View[]{((activity_home_screen)context).launcherView, ((activity_home_screen)context).widgetFlipper,
                ((activity_home_screen)context).iconGrid, ((activity_home_screen)context).armsLayout,}, true, !"justOpened".equals(activity_home_screen.status));
        ((activity_home_screen)context).animateViews(new View[]{((activity_home_screen)context).appDrawerView}, false, !"justOpened".equals(activity_home_screen.status));
    }

    /**
     * Hides the selection menu and marks selection inactive, so the next handleBack falls through
     * to closing the drawer.
     */
    public void onSelectionCleared() {
        selectedMenuView.setVisibility(View.GONE);
        setSelectionActive(false);
    }
}
