/*
 * Holds the values of one ring menu entry and works out the drawable to show for it.
 * getDefaultIcon is the entry point. It splits the setting string on ':' into an icon set and a
 * sub-set, then picks a custom file, a contact picture, a folder drawable, an icon pack icon or a
 * built-in task icon, depending on the action. Every other case falls to loadIcon. loadIcon asks
 * the host activity for the target's icon and, if that fails, may remove a disabled app's entry in
 * the background. The context must be an activity_home_screen, because the contact and app icon
 * paths cast it.
 */
package com.valsalix.revolution;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;

import androidx.core.content.res.ResourcesCompat;

import java.io.File;

class ObjectMenuItem {
    private final int position;
    /**
     * extra is only read back by getScreen and packageName only by getLabel. itemId is the target
     * that icon lookups and the task switch use.
     */
    private final String extra, action, packageName, itemId;
    private final Context context;
    /**
     * Package-private, and overwritten by loadIcon and by the folder cases of getDefaultIcon. It
     * therefore holds the last icon resolved, which is not always the one passed to setIcon.
     */
    Drawable icon;
    /**
     * Both are filled in lazily: getSetting and getColor replace null or malformed values and keep
     * the replacement.
     */
    private String setting;
    private String backgroundColor;

    ObjectMenuItem(Context context, int position, String extra, String action, String packageName, String itemId, String setting, String backgroundColor) {
        this.context = context;
        this.position = position;
        this.extra = extra;
        this.action = action;
        this.packageName = packageName;
        this.itemId = itemId;
        this.setting = setting;
        this.backgroundColor = backgroundColor;
    }

    /**
     * Menu and category entries get the stock menu drawable. Other entries get the target's icon
     * from the host activity, rewrapped in a LayerDrawable. Any exception, including a failed
     * context cast, yields the folder_2 drawable. On every path the background colour is reset to
     * transparent before returning.
     */
    private Drawable loadIcon() {
        try {
            if ("doMenu".equals(action) || "doCategory".equals(action)) {
                icon = ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icon_svg_menu, null);
            } else {
                icon = ((activity_home_screen) context).getIconDrawable(getTarget(), true);
                LayerDrawable layerDrawable;
                Bitmap b;
                // From API 26 an AdaptiveIconDrawable is split apart, and the result is a
                // LayerDrawable: a layer holding the background, with the foreground stacked on
                // top. This shows the whole icon without the adaptive mask.
                if (Build.VERSION.SDK_INT >= 26) {
                    //flatten the icon
                    if (icon instanceof AdaptiveIconDrawable) {
                        Drawable foreground = ((AdaptiveIconDrawable) icon).getForeground();
                        layerDrawable = new LayerDrawable(new Drawable[]{foreground});
                        b = Bitmap.createBitmap((int) activity_home_screen.resources.getDimension(R.dimen.icon_size_half), (int) activity_home_screen.resources.getDimension(R.dimen.icon_size_half), Bitmap.Config.ARGB_8888);
                        layerDrawable.draw(new Canvas(b));

                        layerDrawable = new LayerDrawable(new Drawable[]{((AdaptiveIconDrawable) icon).getBackground()});
                        //render the layers to have a full icon
                        b = Bitmap.createBitmap((int) activity_home_screen.resources.getDimension(R.dimen.icon_size_half), (int) activity_home_screen.resources.getDimension(R.dimen.icon_size_half), Bitmap.Config.ARGB_8888);
                        layerDrawable.draw(new Canvas(b));
                        layerDrawable = new LayerDrawable(new Drawable[]{layerDrawable, foreground});
                        //render the layers to have a full icon
                        b = Bitmap.createBitmap((int) activity_home_screen.resources.getDimension(R.dimen.icon_size_half), (int) activity_home_screen.resources.getDimension(R.dimen.icon_size_half), Bitmap.Config.ARGB_8888);
                        layerDrawable.draw(new Canvas(b));
                        icon = layerDrawable;
                        System.out.println("is: " + itemId);
                    } else {
                        layerDrawable = new LayerDrawable(new Drawable[]{icon});
                        //render the layers to have a full icon
                        b = Bitmap.createBitmap((int) activity_home_screen.resources.getDimension(R.dimen.icon_size_half), (int) activity_home_screen.resources.getDimension(R.dimen.icon_size_half), Bitmap.Config.ARGB_8888);
                        layerDrawable.draw(new Canvas(b));
                        icon = layerDrawable;
                    }
                } else {
                    layerDrawable = new LayerDrawable(new Drawable[]{icon});
                    //render the layers to have a full icon
                    b = Bitmap.createBitmap((int) activity_home_screen.resources.getDimension(R.dimen.icon_size_half), (int) activity_home_screen.resources.getDimension(R.dimen.icon_size_half), Bitmap.Config.ARGB_8888);
                    layerDrawable.draw(new Canvas(b));
                    icon = layerDrawable;
                }
            }

        } catch (Exception e) {
            icon = ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_2, null);
            // Only a doApp entry whose app is reported as not enabled is dropped. The removal runs
            // off the calling thread, so this method still returns the folder fallback.
            if ("doApp".equals(action) && !activity_home_screen.isAppEnabled(itemId)) {
                TaskRunner.runInBackground(this::removeItem);
            }
            System.out.println("objectMenuItem : " + e.getLocalizedMessage() + itemId);
        }
        setBackgroundColor("#00000000");
        return icon;
    }

    /**
     * Passes position to ActionLauncher.removeMenuItem, so position must match the stored entry
     * for the right one to go.
     */
    private void removeItem() {
        ActionLauncher launcher = new ActionLauncher(context);
        launcher.removeMenuItem(position);
    }

    public String getType() {
        return action;
    }

    /**
     * Picks the icon in priority order: a custom file, then the action-specific cases, then
     * loadIcon.
     */
    public Drawable getDefaultIcon() {

        String icon_set = "default";
        String icon_sub_set = "";
        // For example, "default:folder_3" gives the set "default" and the sub-set "folder_3". With
        // no colon, index 1 throws and is swallowed, leaving the whole setting as the set and an
        // empty sub-set.
        try {
            icon_set = getSetting().split(":", -1)[0];
            icon_sub_set = getSetting().split(":", -1)[1];
        } catch (Exception ignore) {
        }


        Drawable image;

        // A custom setting names a file in the app's files directory by the segment after the
        // first '°'. If reading it throws, the action cases below still run.
        if (icon_set.contains("custom°")) {
            try {
                String value = context.getFilesDir() + "/" + getSetting().split("°", -1)[1];
                File imgFile = new  File(value);
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                image = new BitmapDrawable(activity_home_screen.resources, myBitmap);
                return image;
            } catch (Exception e) {
                System.out.println("objectMenuItemError: " + e.getLocalizedMessage());
            }
        }
        if ("doContact".equals(getType()) || "doCall".equals(getType()) || "doText".equals(getType()) || "doEmail".equals(getType())) {
            // The sub-set has no colon left in it, so its first segment is the whole sub-set,
            // which may be empty.
            return ((activity_home_screen) context).getContactIcon(icon_sub_set.split(":", -1)[0], "gadget");
        } else if ("doMenu".equals(getType()) || "doCategory".equals(getType())) {
            String subName;
            // With no sub-name the value becomes "stock". That matches no folder case, so it falls
            // to the menu drawable.
            if (getSetting().split(":", -1).length > 1) {
                subName = getSetting().split(":", -1)[1];
            } else {
                subName = "stock";
            }
            switch (subName) {
                case "folder_0":
                    icon = ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_0, null);
                    return icon;
                case "folder_1":
                    icon = ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_1, null);
                    return icon;
                case "folder_2":
                    icon = ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_2, null);
                    return icon;
                case "folder_3":
                    icon = ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_3, null);
                    return icon;
                case "folder_4":
                    icon = ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_4, null);
                    return icon;
                case "folder_5":
                    icon = ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_5, null);
                    return icon;
                case "folder_6":
                    icon = ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_6, null);
                    return icon;
                case "folder_7":
                    icon = ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_7, null);
                    return icon;
                default:
                    icon = ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icon_svg_menu, null);
                    return icon;
            }

        } else if ("doApp".equals(getType()) && "iconPack".equals(getSetting()) && activity_home_screen.iconPack != null) {
            return activity_home_screen.iconPack.getIcon(getTarget()) == null ? loadIcon() : activity_home_screen.iconPack.getIcon(getTarget());
        } else if("taskButton".equals(getType())){
            // Task names without a built-in drawable fall to loadIcon.
            switch (getTarget()) {
                case ("nightModeSwitch"):
                    return ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icons_home_night_switch, null);
                case ("camera"):
                    return ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icons_home_camera, null);
                case ("voiceSearch"):
                    return ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icons_home_voice, null);
                case ("search"):
                case ("searchBox"):
                    return ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icons_home_search, null);
                case ("recents"):
                    return ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icons_home_recents, null);
                case ("contacts"):
                    return ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icons_home_user, null);
                case ("appDrawer"):
                    return ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icons_home_apps, null);
                case ("call"):
                    return ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icons_home_phone, null);
                default:
                    return loadIcon();
            }
        }
        return loadIcon();
    }

    /**
     * A null setting becomes "default" and is stored, so later reads, including toString, see that
     * value.
     */
    public String getSetting() {
        if (setting == null) {
            setting = "default";
        }
        return setting;
    }

    public String getLabel() {
        return packageName;
    }

    public String getScreen() {
        return extra;
    }

    /**
     * Anything without a '#', such as null or a bare hex string, becomes the fully transparent
     * "#00000000" and is stored.
     */
    public String getColor() {
        if (backgroundColor == null || !backgroundColor.contains("#")) {
            backgroundColor = "#00000000";
        }
        return backgroundColor;
    }

    public int getId() {
        return position;
    }

    public String getTarget() {
        return itemId;
    }

    /**
     * A null icon is ignored, so the current one stays.
     */
    public void setIcon(Drawable icon) {
        if (icon != null)
            this.icon = icon;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public String toString() {
        // Prints the raw setting field, which stays null until getSetting has run if none was
        // given.
        return position + ", " + extra + ", " + action + ", " + packageName + ", " + itemId + ", " + setting;
    }
}
