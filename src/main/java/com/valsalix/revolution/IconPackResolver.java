/*
 * Resolves an app's launcher icon from an installed icon pack. The constructor splits a
 * "label:package" theme string. The first getIcon call lazily parses the pack's appfilter XML into
 * a map from component string to drawable name. Each lookup turns the app's launch intent into its
 * ComponentName string and uses the mapped drawable. If no entry matches, it tries a drawable
 * named after the component. appResources and componentToDrawable are filled by loadAppFilter and
 * read by loadDrawable and getIcon.
 */
package com.valsalix.revolution;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IconPackResolver {

    private final String themePackage;
    private final String iconPackPackage;
    private final Map<String, String> componentToDrawable = new HashMap<>();
    private final PackageManager packageManager;
    /**
     * Set only when loadAppFilter finishes without an exception, so a missing pack or bad XML
     * makes every getIcon call retry the load.
     */
    private boolean initialized = false;

    private Resources appResources = null;

    public IconPackResolver(Context context, String theme) {
        packageManager = context.getPackageManager();
        // A null theme makes both fields "default". A non-null theme must contain ':', because
        // index 1 below is read unconditionally. For example, "Label:com.pack" gives "Label" and
        // "com.pack", and "a:b:c" gives "a" and "b".
        themePackage = theme != null ? theme.split(":", -1)[0] : "default";
        iconPackPackage = theme != null ? theme.split(":", -1)[1] : "default";
    }

    private void loadAppFilter() {
        try {
            appResources = packageManager.getResourcesForApplication(iconPackPackage);
            // getIdentifier returns 0 when the pack has no xml/appfilter resource, and then the
            // parser stays null.
            int resId = appResources.getIdentifier("appfilter", "xml", iconPackPackage);
            XmlResourceParser parser = null;
            if (resId > 0) {
                parser = appResources.getXml(resId);
            }
            if (parser != null) {
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    // Only <item> start tags are used. Within each one, the component and drawable
                    // attributes are picked out by name, in any order.
                    if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                        String component = null;
                        String drawable = null;
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            if (parser.getAttributeName(i).equals("component")) {
                                component = parser.getAttributeValue(i);
                            } else if (parser.getAttributeName(i).equals("drawable")) {
                                drawable = parser.getAttributeValue(i);
                            }
                        }
                        // The first item for a component wins and later duplicates are ignored. An
                        // item that lacks a component attribute is stored under a null key, which
                        // HashMap allows.
                        if (!componentToDrawable.containsKey(component)) {
                            componentToDrawable.put(component, drawable);
                        }
                    }
                    event = parser.next();
                }
                parser.close();
            }
            // Reached even when the pack has no appfilter, so such a pack is marked loaded with an
            // empty map.
            initialized = true;
        } catch (PackageManager.NameNotFoundException | XmlPullParserException | IOException ignored) {
        }
    }

    private Drawable loadDrawable(String name) {
        if (appResources != null) {
            // A missing drawable makes getIdentifier return 0, and the method then returns null
            // rather than throwing.
            int resId = appResources.getIdentifier(name, "drawable", iconPackPackage);
            if (resId > 0) {
                return androidx.core.content.res.ResourcesCompat.getDrawable(appResources, resId, null);
            }
        }
        return null;
    }

    public Drawable getIcon(String packageName) {
        if (!initialized) {
            loadAppFilter();
        }
        String component;
        String drawableName;
        try {
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            // A package with no launcher activity yields a null intent. The resulting
            // NullPointerException is caught below, and getIcon returns null.
            Objects.requireNonNull(launchIntent);
            // ComponentName.toString produces "ComponentInfo{pkg/class}", so appfilter component
            // attributes must use exactly that form to match.
            component = String.valueOf(launchIntent.getComponent());
            drawableName = componentToDrawable.get(component);
        } catch (Exception ignored) {
            return null;
        }
        if (drawableName != null) {
            return loadDrawable(drawableName);
        }
        try {
            // Fall back to a drawable named after the component, e.g. "com_example_app_com_example_app_mainactivity"
            int start = component.indexOf("{") + 1;
            int end = component.indexOf("}", start);
            if (end > start) {
                String name = component.substring(start, end).toLowerCase(Locale.getDefault())
                        .replace(".", "_").replace("/", "_");
                // Checked before calling loadDrawable so that the fallback only loads a drawable
                // the pack actually defines.
                if (appResources != null && appResources.getIdentifier(name, "drawable", iconPackPackage) > 0) {
                    return loadDrawable(name);
                }
            }
        } catch (NullPointerException ignored) {
        }
        return null;
    }

    public String getLabel() {
        return themePackage;
    }

    public String getPackageName() {
        return iconPackPackage;
    }
}
