/*
 * Checks and asks for the permissions the launcher uses, keyed by the strings external, phone,
 * contacts, usageAccess and notificationService. requestPermission shows a long Snackbar with a
 * message for the key, and its ENABLE action calls onEnableClicked. That either requests a runtime
 * permission from the activity or opens the matching system settings screen. hasPermission runs
 * the check for the same key. The context must be an activity_home_screen, because requesting and
 * the Snackbar's parent both cast it.
 */
package com.valsalix.revolution;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

public class PermissionPrompter {

    final Context context;

    public PermissionPrompter(Context context){
        this.context = context;
    }

    /**
     * The three runtime permissions are all requested with request code 0. Usage access and
     * notification listener access are granted in system settings, so those keys open a settings
     * screen instead. Unknown keys do nothing.
     */
    private void onEnableClicked(String permission, View v){
        switch (permission) {
            case "external" ->
                    ActivityCompat.requestPermissions((activity_home_screen) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            case "phone" -> ActivityCompat.requestPermissions((activity_home_screen) context, new String[]{Manifest.permission.CALL_PHONE}, 0);
            case "contacts" -> ActivityCompat.requestPermissions((activity_home_screen) context, new String[]{Manifest.permission.READ_CONTACTS}, 0);
            case "usageAccess" -> context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            case "notificationService" -> context.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        }
    }

    /**
     * Only the keys below are checked; any other key returns false.
     */
    public boolean hasPermission(String permission) {
        switch (permission) {
            case "external" -> {
                // On Android 13 (TIRAMISU) and later, external is reported as granted without any
                // check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return true;
                }
                return ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            }
            case "phone" -> {
                return ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
            }
            case "contacts" -> {
                return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
            }
            case "usageAccess" -> {
                // Usage access is the app op that the user turns on in system settings.
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                // checkOpNoThrow returns a mode instead of throwing. Only MODE_ALLOWED counts, so
                // MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all mean not granted.
                return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
            }
            case "notificationService" -> {
                String pkgName = context.getPackageName();
                // The setting is a colon-separated list of flattened component names. A match on
                // package alone is enough, whatever the listener class.
                final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
                if (!TextUtils.isEmpty(flat)) {
                    // For example, "p.q/p.q.Listener:r.s/r.s.L" splits into two names, and only
                    // the one whose package equals this app's returns true.
                    final String[] names = flat.split(":");
                    for (String name : names) {
                        final ComponentName cn = ComponentName.unflattenFromString(name);
                        // Entries that fail to parse give null and are skipped.
                        if (cn != null) {
                            if (TextUtils.equals(pkgName, cn.getPackageName())) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        }
        return false;
    }

    public void requestPermission(String type){
        // An unknown type leaves the message empty, but the Snackbar is still shown with its
        // ENABLE action.
        String message = "";

        switch (type) {
            case "external" -> message = activity_home_screen.resources.getString(R.string.wallpaper_warning_button_text);
            case "phone" -> message = activity_home_screen.resources.getString(R.string.phone_warning_message);
            case "contacts" -> message = activity_home_screen.resources.getString(R.string.enable_contact_permissions);
            case "usageAccess" -> message = activity_home_screen.resources.getString(R.string.usage_access_message);
            case "notificationService" -> message = activity_home_screen.resources.getString(R.string.notification_service_message);
        }

        // Anchored on the activity's rootLayout, so that layout must already exist.
        Snackbar mSnackBar = Snackbar.make(context, ((activity_home_screen) context).rootLayout, message, Snackbar.LENGTH_LONG);

        mSnackBar.setAction("ENABLE", v -> onEnableClicked(type, v));

        View sbView = mSnackBar.getView();
        // The cast requires the Snackbar view's params to be FrameLayout.LayoutParams or a
        // subclass. Only the bottom margin is changed, to the dp_48 dimension.
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sbView.getLayoutParams();
        params.setMargins(
                params.leftMargin,
                params.topMargin,
                params.rightMargin,
                (int) activity_home_screen.resources.getDimension(R.dimen.dp_48));
        sbView.setLayoutParams(params);

        mSnackBar.show();
    }

}
