/*
 * Turns home-screen and menu edits into writes through IconViewModel, MenuViewModel and
 * AppListViewModel, then refreshes the activity_home_screen that context must be. Public methods
 * read static state of activity_home_screen, such as currentMenu, the menu item lists and
 * iconsLoaded, on the caller thread. They capture values like currentMenu before queuing, and run
 * the store change with TaskRunner.runInBackground. Most background tasks end with showMenu,
 * scheduleScreen or openCurrentScreen. These post either a menu switch with a drawer close, or a
 * dispatchCommand carrying a screen number, back to the main thread. Icon writes first clear
 * iconsLoaded so the icon grid is rebuilt.
 */
package com.valsalix.revolution;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActionLauncher {
    /**
     * Used both as a plain Context for files and toasts and cast to activity_home_screen. Every
     * method that casts throws ClassCastException unless the launcher was built with that
     * activity.
     */
    private final Context context;

    public ActionLauncher(Context context) {
        this.context = context;
    }

    /**
     * Removes the icon's cached bitmap and its stored row in the background, then redraws the
     * current page. For example, id 123456 deletes icon_cache_123456.png from the app files
     * directory.
     */
    public void deleteIcon(int id) {
        TaskRunner.runInBackground(() -> {
            File iconFile = new File(context.getApplicationContext().getFilesDir(), "icon_cache_" + id + ".png");
            FileUtils.delete(iconFile);
            activity_home_screen.iconsLoaded = false;
            IconViewModel.removeIcon(id);
            // currentPage is read when the posted task runs, not when the delete was requested.
            TaskRunner.runOnMainThread(() -> openCurrentScreen());
        });
    }

    public void removeMenuItem(int id) {
        // An item with this id and type "doMenu" has its submenu removed. An empty list, no match or
        // another type falls through to removing the menu object.
        List<ObjectMenuItem> visibleItems = activity_home_screen.allMenuItems;
        if (visibleItems.size() > 0) {
            for (ObjectMenuItem menuItem : visibleItems) {
                if (menuItem.getId() == id) {
                    if (menuItem.getType().equals("doMenu")) {
                        removeSubMenu(menuItem.getTarget());
                        return;
                    }
                }
            }
        }
        // Captured on the caller thread so the refresh returns to the menu that was open when
        // removal was asked for, even if currentMenu changes before the background task runs.
        String currentMenu = activity_home_screen.currentMenu;
        TaskRunner.runInBackground(() -> {
            MenuViewModel.removeMenuObject(id);
            // Unlike deleteIcon this resolves the files directory from context itself rather than
            // the application context; both paths point at the same app files directory.
            FileUtils.delete(new File(context.getFilesDir(), "menu_object_cache_" + id + ".png"));
            showMenu(currentMenu);
        });
    }

    /**
     * Always lands on "mainMenu" afterwards, whichever menu was open before.
     */
    public void removeSubMenu(String destMenu) {
        TaskRunner.runInBackground(() -> {
            MenuViewModel.removeSubMenu(destMenu);
            showMenu("mainMenu");
        });
    }

    /**
     * Queues only the move to parentMenu; no showMenu follows, so the displayed menu changes only
     * on a later refresh.
     */
    public void updateMenuObject(int id, String parentMenu) {
        TaskRunner.runInBackground(() -> {
            MenuViewModel.moveMenuObject(id, parentMenu);
        });
    }

    /**
     * updatePage touches the drawer, so it is posted to the main thread; background callers reach
     * the UI only through here.
     */
    private void showMenu(String menu) {
        TaskRunner.runOnMainThread(() -> updatePage(menu));
    }

    private void updatePage(String menu) {
        activity_home_screen.currentMenu = menu;
        // drawerController can be null before the activity has set it up; then only currentMenu
        // changes.
        if (((activity_home_screen) context).drawerController != null)
            ((activity_home_screen) context).drawerController.closeMenus(true);
    }

    /**
     * Both arguments are indices into activity_home_screen.visibleMenuItems. They are read later
     * on the background thread, so that list must still hold the same items when swapIcons runs.
     */
    public void moveIcon(int selectedDropItem, int selectedDragItem) {
        String currentMenu = activity_home_screen.currentMenu;
        TaskRunner.runInBackground(() -> swapIcons(selectedDropItem, currentMenu, selectedDragItem));
    }

    /**
     * Swaps the contents of two menu slots while each keeps its id. Trace: index 2 holds id 10
     * "Mail" and index 5 holds id 20 "Maps", and moveIcon(2, 5) is called. dragMenuItem copies
     * index 2 and dropMenuItem copies index 5. The first MenuObject gets id 20 with Mail's fields
     * and the second gets id 10 with Maps' fields. Both items are given currentMenu as their
     * screen.
     */
    private void swapIcons(int selectedDropItem, String currentMenu, int selectedDragItem) {
        ObjectMenuItem dragMenuItem = new ObjectMenuItem(
                context.getApplicationContext(),
                activity_home_screen.visibleMenuItems.get(selectedDropItem).getId(),
                currentMenu,
                activity_home_screen.visibleMenuItems.get(selectedDropItem).getType(),
                activity_home_screen.visibleMenuItems.get(selectedDropItem).getTarget(),
                activity_home_screen.visibleMenuItems.get(selectedDropItem).getLabel(),
                activity_home_screen.visibleMenuItems.get(selectedDropItem).getSetting(),
                activity_home_screen.visibleMenuItems.get(selectedDropItem).getColor() // Extra Information
        );
        ObjectMenuItem dropMenuItem = new ObjectMenuItem(
                context.getApplicationContext(),
                activity_home_screen.visibleMenuItems.get(selectedDragItem).getId(),
                currentMenu,
                activity_home_screen.visibleMenuItems.get(selectedDragItem).getType(),
                activity_home_screen.visibleMenuItems.get(selectedDragItem).getTarget(),
                activity_home_screen.visibleMenuItems.get(selectedDragItem).getLabel(),
                activity_home_screen.visibleMenuItems.get(selectedDragItem).getSetting(),
                activity_home_screen.visibleMenuItems.get(selectedDragItem).getColor() // Extra Information
        );
        List<MenuObject> menuItemList = new ArrayList<>();
        menuItemList.add(new MenuObject(
                dropMenuItem.getId(),
                dragMenuItem.getScreen(), dragMenuItem.getType(),
                dragMenuItem.getTarget(),
                dragMenuItem.getLabel(),
                dragMenuItem.getSetting(),
                dragMenuItem.getColor() // Extra Information
        ));
        menuItemList.add(new MenuObject(
                dragMenuItem.getId(),
                dropMenuItem.getScreen(),
                dropMenuItem.getType(),
                dropMenuItem.getTarget(),
                dropMenuItem.getLabel(),
                dropMenuItem.getSetting(),
                dropMenuItem.getColor() // Extra Information
        ));
        MenuViewModel.insertMenuItems(menuItemList);
        // Redraws the menu captured in moveIcon, not whatever currentMenu holds by then.
        showMenu(currentMenu);
    }

    /**
     * The hidden and uncategorized choices only change which category the drawer shows, switching
     * it to A to Z. The category written to the icons is still the original argument, so hidden
     * icons really get the hidden category.
     */
    public void setCategory(List<String> icons, String category) {
        activity_home_screen.categoryMode = true;
        activity_home_screen.selectedCategory = category;
        if (activity_home_screen.resources.getString(R.string.category_hidden).equals(category)) {
            activity_home_screen.selectedCategory = activity_home_screen.resources.getString(R.string.category_a_z);
            Toast.makeText(context.getApplicationContext(), activity_home_screen.resources.getString(R.string.hidden_drawer_message), Toast.LENGTH_SHORT).show();
        } else if (activity_home_screen.resources.getString(R.string.category_uncategorized).equals(category)) {
            //Category changed to Uncategorized, set category name to A to Z.
            activity_home_screen.selectedCategory = activity_home_screen.resources.getString(R.string.category_a_z);
        }

        // Assign category to selected icons in the background
        TaskRunner.runInBackground(() -> sortIconsByCategory(icons, category));

        // The drawer closes right away, before the background category update has finished.
        if (((activity_home_screen) context).drawerController != null)
            ((activity_home_screen) context).drawerController.closeMenus(false);
    }

    private static void sortIconsByCategory(List<String> icons, String category) {
        AppListViewModel.updateCategories(icons, category);
    }

    public void placeIcon(int id, String action, String launchData, String title, int order, int rank, String iconKey, String color) {
        TaskRunner.runInBackground(() -> placeIconOnScreen(rank, order, id, action, launchData, title, iconKey, color));
    }

    /**
     * Either rearranges an existing icon or adds a new one, then shows screen order. An item
     * matches when its rank equals rank and its order equals order, or when rank is below
     * AppSettings.gridColumns. With 4 columns, rank 2 matches an item of rank 2 on any order. Each
     * match moves that item to draggedIconPosition and the selected icon to rank. The loop does
     * not stop at the first match, so every match repeats both moves. With no match, the icon is
     * added with the given id.
     */
    private void placeIconOnScreen(int rank, int order, int id, String action, String launchData, String title, String iconKey, String color) {
        activity_home_screen.iconsLoaded = false;
        boolean iconReplaced = false;
        if (activity_home_screen.iconItems.size() > 0) {
            for (MenuItem menuItem : activity_home_screen.iconItems) {
                // Find menu item in the current list and move it
                if (menuItem.getRank() == rank && (menuItem.getOrder() == order || rank < AppSettings.gridColumns)) {
                    iconReplaced = true;
                    IconViewModel.moveIcon(menuItem.getIndex(), activity_home_screen.draggedIconPosition);
                    IconViewModel.moveIcon(activity_home_screen.selectedIconIndex, rank);
                }
            }
        }
        if (!iconReplaced) {
            IconViewModel.addIcon(id, action, launchData, title, order, rank, iconKey, color);
        }
        // order is handed to scheduleScreen as the screen number to dispatch.
        scheduleScreen(order);
    }

    public void setIconKey(int id, String iconKey) {
        TaskRunner.runInBackground(() -> saveIconKey(id, iconKey));
    }

    private void saveIconKey(int id, String iconKey) {
        activity_home_screen.iconsLoaded = false;
        IconViewModel.updateIconKey(id, iconKey);
        // currentPage is read on the background thread after the key update.
        scheduleScreen(activity_home_screen.currentPage);
    }

    /**
     * Unlike addIconIfRoom, the caller supplies the id and no menu capacity check is made.
     */
    public void addMenuObject(int id, String action, String name, String launchData, String iconKey, String color) {
        String currentMenu = activity_home_screen.currentMenu;
        TaskRunner.runInBackground(() -> saveMenuObject(id, currentMenu, action, name, launchData, iconKey, color));
    }

    private void saveMenuObject(int id, String menu, String action, String name, String launchData, String iconKey, String color) {
        MenuViewModel.insertMenuItem(new MenuObject(id, menu, action, name, launchData, iconKey, color));
        showMenu(menu);
    }

    public void updateMenu(int id, String iconKey, String color) {
        String currentMenu = activity_home_screen.currentMenu;
        TaskRunner.runInBackground(() -> saveMenuObjectAndOpen(id, iconKey, color, currentMenu));
    }

    private void saveMenuObjectAndOpen(int id, String iconKey, String color, String menu) {
        MenuViewModel.updateMenuIcon(id, iconKey, color);
        showMenu(menu);
    }

    /**
     * addingIcon is cleared first, so the add mode ends even when the row is full and nothing is
     * added.
     */
    public void addIcon(String action, String launchData, String title, int screen, String iconKey, String color) {
        activity_home_screen.addingIcon = false;
        // A full row adds nothing and closes the drawer.
        if (((activity_home_screen) context).isRowFull(screen)) {
            Toast.makeText(context.getApplicationContext(), "Screen is full", Toast.LENGTH_SHORT).show();
            if (((activity_home_screen) context).drawerController != null)
                ((activity_home_screen) context).drawerController.closeMenus(false);
            return;
        }
        // The free slot is chosen on the caller thread, before the background insert. The rank is
        // fixed at request time.
        int rank = ((activity_home_screen) context).findFreeSlot(screen);
        Random rand = new Random();
        // nextInt(900000) gives 0 to 899999, so ids run from 100000 to 999999.
        int iconId = rand.nextInt(900000) + 100000;
        activity_home_screen.iconsLoaded = false;
        TaskRunner.runInBackground(() -> addShortcut(iconId, action, launchData, title, screen, rank, iconKey, color));
    }

    /**
     * Counts every item in allMenuItems whose screen equals currentMenu. At 10 or more the add is
     * refused with a toast: 9 items allow one more, 10 do not.
     */
    public void addIconIfRoom(String action, String name, String launchData, String iconKey, String color) {

        // Is there room in current menu
        List<ObjectMenuItem> visibleItems = activity_home_screen.allMenuItems;
        int menuCount = 0;
        if (visibleItems.size() > 0) {
            for (ObjectMenuItem menuItem : visibleItems) {
                if (activity_home_screen.currentMenu.equals(menuItem.getScreen())) {
                    menuCount++;
                }
            }

        }
        if (menuCount >= 10) {
            Toast.makeText(context, "Screen is full", Toast.LENGTH_SHORT).show();
        } else {
            String currentMenu = activity_home_screen.currentMenu;
            TaskRunner.runInBackground(() -> addMenuItem(currentMenu, action, name, launchData, iconKey, color));
        }
    }

    public void addSettingsShortcut(String settingsMenu) {
        TaskRunner.runInBackground(() -> addSettingsMenu(settingsMenu));
    }

    /**
     * The screen number becomes the command string, e.g. 3 becomes "3".
     */
    private void scheduleScreen(int id) {
        TaskRunner.runOnMainThread(() -> setCurrentScreen(id));
    }

    /**
     * Arguments are filled by position from addIcon. The screen is shown after the insert.
     */
    private void addShortcut(int id, String action, String launchData, String title, int screen, int rank, String iconKey, String color) {
        IconViewModel.insertIcon(
                new IconEntity(
                        id,
                        action,
                        launchData,
                        title,
                        screen,
                        rank,
                        iconKey,
                        color
                )
        );
        scheduleScreen(screen);
    }

    /**
     * The six-digit id is drawn on the background thread, in the same range as addIcon's.
     */
    private void addMenuItem(String menu, String action, String name, String launchData, String iconKey, String color) {
        Random rand = new Random();
        int iconId = rand.nextInt(900000) + 100000;
        MenuViewModel.insertMenuItem(
                new MenuObject(
                        iconId,
                        menu,
                        action,
                        name,
                        launchData,
                        iconKey,
                        color
                )
        );
        showMenu(menu);
    }

    /**
     * Besides switching currentMenu, this leaves "closeSubMenu" in statusCommand before the
     * drawer's menus are closed.
     */
    private void closeSubMenu(String menu) {
        activity_home_screen.currentMenu = menu;
        activity_home_screen.statusCommand = "closeSubMenu";
        if (((activity_home_screen) context).drawerController != null)
            ((activity_home_screen) context).drawerController.closeMenus(true);
    }

    /**
     * Inserts two rows, in MenuObject order id, menu, action, name, launchData, icon key, color.
     * The first is a "doMenu" entry in mainMenu whose name and target are the given screen name.
     * The second is a "doApp" entry inside that new submenu that launches com.android.settings.
     * The view then moves into the submenu.
     */
    private void addSettingsMenu(String screen) {
        String SettingsMenu = screen;
        Random rand = new Random();
        int iconId = rand.nextInt(900000) + 100000;
        MenuViewModel.insertMenuItem(
                new MenuObject(
                        iconId,
                        "mainMenu",
                        "doMenu",
                        SettingsMenu,
                        SettingsMenu,
                        "default",
                        "#xxxxxx"
                )
        );
        int appIcon = rand.nextInt(900000) + 100000;
        MenuViewModel.insertMenuItem(
                new MenuObject(
                        appIcon,
                        SettingsMenu,
                        "doApp",
                        "Settings",
                        "com.android.settings",
                        "default",
                        "#xxxxxx"
                )
        );
        TaskRunner.runOnMainThread(() -> closeSubMenu(SettingsMenu));
    }

    /**
     * Closes the drawer menus, then dispatches the screen number as text.
     */
    private void setCurrentScreen(int index) {
        if (((activity_home_screen) context).drawerController != null)
            ((activity_home_screen) context).drawerController.closeMenus(false);
        ((activity_home_screen) context).dispatchCommand(String.valueOf(index));
    }

    /**
     * Same dispatch as setCurrentScreen but leaves the drawer menus as they are.
     */
    private void openCurrentScreen() {
        ((activity_home_screen) context).dispatchCommand(String.valueOf(activity_home_screen.currentPage));
    }
}
