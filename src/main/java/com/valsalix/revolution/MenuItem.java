/*
 * Models one menu or grid entry: its type, target, label, ordering numbers, an argument and a
 * color. resolveDrawable picks its icon by trying a custom image file, a contact icon, a folder or
 * task-button glyph tinted with the resolved color, then the host's icon pack, and last
 * buildDrawable. The context must be an activity_home_screen, because the contact, icon and name
 * lookups cast it to that class. Items sort by rank in ascending order.
 */
package com.valsalix.revolution;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import java.io.File;

class MenuItem implements Comparable<MenuItem> {
    private final Context context;
    private final int index;
    private final String type;
        private final String target;
        private final String label;
    private final int order;
    private final int rank;
    private final String argument;
    /**
     * Not final: buildDrawable overwrites it with the placeholder, which makes getResolvedColor
     * fall back to the theme color from then on.
     */
    private String color;
    /**
     * Scratch slot that resolveDrawable clears and that the folder and icon branches fill before
     * returning it.
     */
    private Drawable drawable;
    MenuItem(Context c, int index, String type, String target, String label, int order, int rank, String argument, String color) {
        this.context = c;
        this.index = index;
        this.type = type;
        this.target = target;
        this.label = label;
        this.order = order;
        this.rank = rank;
        this.argument = argument;
        this.color = color;
    }

    /**
     * Runs only when resolveDrawable falls through to it. The color reset is permanent for this
     * item, so later calls to getColor return the placeholder.
     */
    private Drawable buildDrawable()
    {
        // Reset to the placeholder so the default color is used
        setColor("#xxxxxx");
        // Menus and categories get the generic menu glyph tinted with the theme color. This
        // rendered result is returned without being stored in the drawable field.
        if("doMenu".equals(type) || "doCategory".equals(type) )
        {
            FolderIconDrawable folderIconDrawable = new FolderIconDrawable(context, ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icon_svg_menu, null),
                    getResolvedColor(), (int)activity_home_screen.resources.getDimension(R.dimen.dp_6));
            return folderIconDrawable.render();
        }
        else {
            // Every other type asks the host activity for the target's icon, passing false as the
            // second argument.
            drawable = ((activity_home_screen) context).getIconDrawable(target, false);
        }
        return drawable;
    }

    @Override
    public int compareTo(MenuItem o) {
        // Negative when this rank is smaller, so sorting puts lower ranks first. Equal ranks
        // compare as 0, whatever their order or index.
        if(o.rank > getRank()) {
            return -1;
        } else if(o.getRank() < getRank()) {
            return 1;
        }
        return 0;
    }

    public String getResolvedColor()
    {
        // A color is used only if it contains '#' and not the "xxxxxx" placeholder. For example,
        // "#FF0000" is kept, while null, "red" or "#xxxxxx" all yield
        // activity_home_screen.themeColor.
        return (color != null && color.contains("#")) && !color.contains("xxxxxx") ? color : activity_home_screen.themeColor;
    }

    public String getType()
    {
        return type;
    }

    /**
     * Lookup order is custom image file (when it decodes), contact icon, category folder icon,
     * task button icon, icon pack, then buildDrawable. The first branch that returns wins.
     * argument must be non-null.
     */
    public Drawable resolveDrawable() {

        // Cleared so that a value from an earlier call cannot leak into this one.
        drawable=null;
        // The file name is the text after the first degree sign, taken relative to the app's files
        // directory. If there is no such part, the exception is caught and logged. A file that
        // fails to decode gives a null bitmap, and the lookup goes on to the type branches.
        if (argument.contains("custom\u00b0")) {
            try {
                File f = new File(context.getFilesDir() + "/" + getArgument().split("\u00b0", -1)[1]);
                BitmapDrawable d = new BitmapDrawable(activity_home_screen.resources, BitmapFactory.decodeFile(f.getAbsolutePath()));
                if (d.getBitmap() != null) return d;
            } catch (Exception e) {
                System.out.println("objectMenuItemError: " + e.getLocalizedMessage());
            }
        }

        switch (getType()) {
            case "doContact":
            case "doCall":
            case "doText":
            case "doEmail":
                // Contact-based types use only the part of target before the first colon as the
                // contact key.
                return ((activity_home_screen)context).getContactIcon(target.split(":", -1)[0], "iconGrid");
                case "doCategory":
                    // This split has no limit, so trailing empty parts are dropped. "cat:folder_3"
                    // picks folder_3, but "cat:" has length 1 and gets the default menu glyph.
                    if( getArgument().split(":").length > 1 ) {
        String iconName = getArgument().split(":", -1)[1];
        // Each known folder name maps to its own drawable and dimension value. Any other name
        // falls to the default menu glyph with dp_8.
        switch (iconName) {

            case "folder_0":
                FolderIconDrawable folderIconDrawable0 = new FolderIconDrawable(context, ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_0, null),
                        getResolvedColor(), (int)activity_home_screen.resources.getDimension(R.dimen.dp_8));
                drawable = folderIconDrawable0.render();
                break;
            case "folder_1":
                FolderIconDrawable folderIconDrawable1 = new FolderIconDrawable(context, ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_1, null),
                        getResolvedColor(), (int)activity_home_screen.resources.getDimension(R.dimen.dp_8));
                drawable = folderIconDrawable1.render();
                break;
            case "folder_2":
                FolderIconDrawable folderIconDrawable2 = new FolderIconDrawable(context, ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_2, null),
                        getResolvedColor(), (int)activity_home_screen.resources.getDimension(R.dimen.dp_9));
                drawable = folderIconDrawable2.render();
                break;
            case "folder_3":
                FolderIconDrawable folderIconDrawable3 = new FolderIconDrawable(context, ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_3, null),
                        getResolvedColor(), (int)activity_home_screen.resources.getDimension(R.dimen.dp_9));
                drawable = folderIconDrawable3.render();
                break;
            case "folder_4":
                FolderIconDrawable folderIconDrawable4 = new FolderIconDrawable(context, ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_4, null),
                        getResolvedColor(), (int)activity_home_screen.resources.getDimension(R.dimen.dp_8));
                drawable = folderIconDrawable4.render();
                break;
            case "folder_5":
                FolderIconDrawable folderIconDrawable5 = new FolderIconDrawable(context, ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_5, null),
                        getResolvedColor(), (int)activity_home_screen.resources.getDimension(R.dimen.dp_9));
                drawable = folderIconDrawable5.render();
                break;
            case "folder_6":
                FolderIconDrawable folderIconDrawable6 = new FolderIconDrawable(context, ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_6, null),
                        getResolvedColor(), (int)activity_home_screen.resources.getDimension(R.dimen.dp_10));
                drawable = folderIconDrawable6.render();
                break;
            case "folder_7":
                FolderIconDrawable folderIconDrawable7 = new FolderIconDrawable(context, ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_7, null),
                        getResolvedColor(), (int)activity_home_screen.resources.getDimension(R.dimen.dp_8));
                drawable = folderIconDrawable7.render();
                break;
            default:
                FolderIconDrawable folderIconDrawablefb = new FolderIconDrawable(context, ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icon_svg_menu, null),
                        getResolvedColor(), (int)activity_home_screen.resources.getDimension(R.dimen.dp_8));
                drawable = folderIconDrawablefb.render();

        }
    } else {
                    FolderIconDrawable folderIconDrawable = new FolderIconDrawable(context, ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icon_svg_menu, null),
                            getResolvedColor(), (int)activity_home_screen.resources.getDimension(R.dimen.dp_8));
                    drawable = folderIconDrawable.render();
                }
                // A category always returns here, so it never reaches the icon pack.
                return drawable;

            case "taskButton":
                switch (getTarget()) {
                    case "appDrawer":
                        return new FolderIconDrawable(context, ResourcesCompat.getDrawable(activity_home_screen.resources,
                                R.drawable.icons_home_apps, null),
                                getResolvedColor(), (int)activity_home_screen.resources.getDimension(R.dimen.dp_6)).render();
                    case "camera":
                        return new FolderIconDrawable(context, ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icons_home_camera, null),
                                getResolvedColor(), (int)activity_home_screen.resources.getDimension(R.dimen.dp_4)).render();
                    case "voiceSearch":
                        return new FolderIconDrawable(context, ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icons_home_voice, null),
                                getResolvedColor(), (int)activity_home_screen.resources.getDimension(R.dimen.dp_8)).render();
                    case "call":
                        return new FolderIconDrawable(context, ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icons_home_phone, null),
                                getResolvedColor(), (int)activity_home_screen.resources.getDimension(R.dimen.dp_8)).render();

                    case "search":
                    case "searchBox":
                        return new FolderIconDrawable(context, ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icons_home_search, null),
                                getResolvedColor(), (int)activity_home_screen.resources.getDimension(R.dimen.dp_8)).render();
                    case "recents":
                        return new FolderIconDrawable(context, ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icons_home_recents, null),
                                getResolvedColor(), (int)activity_home_screen.resources.getDimension(R.dimen.dp_8)).render();
                    case "contacts":
                        return new FolderIconDrawable(context, ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icons_home_user, null),
                                getResolvedColor(), (int)activity_home_screen.resources.getDimension(R.dimen.dp_6)).render();
                    case "nightModeSwitch":
                        return new FolderIconDrawable(context, ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icons_home_night_switch, null),
                                getResolvedColor(), (int)activity_home_screen.resources.getDimension(R.dimen.dp_8)).render();

                }
                // Task-button targets not listed above leave the switch, as do all other types,
                // and go on to the icon pack and then buildDrawable.
                break;
        }

        if(activity_home_screen.iconPack == null) {
            return
                    buildDrawable();
        } else {
            // The icon pack is asked twice: once to test for null and once to return the icon.
            if(activity_home_screen.iconPack.getIcon(getTarget()) == null) {
                return buildDrawable();
            } else {
                return activity_home_screen.iconPack.getIcon(getTarget());
            }
        }
    }


    public int getIndex() {
        return index;
    }

    public int getRank() {
        return rank;
    }

    public int getOrder() {
        return order;
    }

    public String getTarget() {
        return target;
    }

    public String getArgument() {
        return argument;
    }

    public Drawable getFallbackIcon()
    {
        Resources res = activity_home_screen.resources;
        switch (getType()) {
            // doCall gets the phone glyph and doText the SMS glyph. Any other type, including
            // those that are not contact-based, gets the email glyph.
            case "doCall":
                return ResourcesCompat.getDrawable(res, R.drawable.icon_svg_phone, null);
            case "doText":
                return ResourcesCompat.getDrawable(res, R.drawable.icon_svg_sms, null);
            default:
                return ResourcesCompat.getDrawable(res, R.drawable.icon_svg_email, null);
        }
    }

    public String getDisplayName()
    {
        if (("doContact".equals(getType())) ||
                ("doCall".equals(getType())) ||
                ("doText".equals(getType())) ||
                ("doEmail".equals(getType())) ) {
            // Contact-based types show the contact's "theName" field, looked up with the part of
            // target before the first colon. Other types show the stored label.
            return ((activity_home_screen)context).getContactField("theName", target.split(":", -1)[0]);
        } else {
            return label;
        }
    }

    public String getLabel() {

        return label;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    @Override
    public String toString() {
        // Fields are joined with "|", but the last two separators are " | " with spaces.
        // getDisplayName may do a contact lookup here.
        return getIndex() +"|"+ getType() + "|" + getTarget()+"|"+getDisplayName() + "|" + getOrder() + "|" + getRank() + " | " + getArgument() + " | " + getColor();
    }

}
