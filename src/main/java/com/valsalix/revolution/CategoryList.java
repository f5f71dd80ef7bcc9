/*
 * Builds the category name lists for the home screen and the app drawer from entries whose keys
 * are category names. updateCategories must run first: it rebuilds three fixed names, the distinct
 * user categories and the combined list that the getters read. The combined list holds the fixed
 * names, then the user categories, then the uncategorized name last. The drawer list holds the
 * uncategorized name, then the user categories, then the hidden name.
 */
package com.valsalix.revolution;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CategoryList {
    private final List<String> allCategories = new ArrayList<>();
    private final List<String> fixedCategories = new ArrayList<>();
    private List<String> userCategories = new ArrayList<>();

    /**
     * Example: keys Games, Games, Tools and the uncategorized name give the three fixed names,
     * then Games and Tools in HashSet order, then uncategorized. That makes a count of 6 and a
     * last index of 5.
     */
    public void updateCategories(List<IconEntry> appEntries) {
        fixedCategories.clear();
        fixedCategories.add(activity_home_screen.resources.getString(R.string.category_a_z));
        fixedCategories.add(activity_home_screen.resources.getString(R.string.category_most_used));
        fixedCategories.add(activity_home_screen.resources.getString(R.string.category_recent));

        List<String> dbCategories = new ArrayList<>();
        userCategories = new ArrayList<>();
        if(appEntries != null) {
            if (appEntries.size() > 0) {
                // Iterate over a copy of the list
                List<IconEntry> temp = new ArrayList<>(appEntries);
                for (IconEntry item : temp) {
                    // Null, uncategorized and hidden categories are skipped
                    if (item != null && item.getKey() != null && !activity_home_screen.resources.getString(R.string.category_uncategorized).equals(item.getKey()) && !activity_home_screen.resources.getString(R.string.category_hidden).equals(item.getKey())) {
                        dbCategories.add(item.getKey());
                    }
                }
                if (dbCategories.size() > 0) {
                    // Remove duplicates
                    Set<String> hs = new HashSet<>(dbCategories);
                    dbCategories.clear();
                    dbCategories.addAll(hs);
                }
            }
        }

        // The uncategorized name always leads the user list, even when no entries are given.
        userCategories.clear();
        userCategories.add(activity_home_screen.resources.getString(R.string.category_uncategorized));
        if(dbCategories.size() > 0) userCategories.addAll(dbCategories);


        // Create list of all categories
        allCategories.clear();
        allCategories.addAll(fixedCategories);
        if(dbCategories.size() > 0) allCategories.addAll(dbCategories);
        // Uncategorized goes last, so after any update getLastIndex points at it.
        allCategories.add(activity_home_screen.resources.getString(R.string.category_uncategorized));
    }

    public List<String> getCategoryNames() {
        // Returns the live list, which the next updateCategories call changes in place.
        return allCategories;
    }

    /**
     * Returns a copy of the combined list without the given name; category must be non-null.
     */
    public List<String> getHomeScreenCategories(String category) {
        List<String> list = new ArrayList<>();
        for(String c : allCategories){
            if(!category.equals(c)){
                list.add(c);
            }
        }
        return list;
    }

    public List<String> getAppDrawerCategories() {
        List<String> out = new ArrayList<>(userCategories);
        out.add(activity_home_screen.resources.getString(R.string.category_hidden));
        return out;
    }
    public int getLastIndex() {
        // Returns -1 before the first update.
        return allCategories.size() - 1;
    }

    public int getCategoryCount() {
        return allCategories.size();
    }
}
