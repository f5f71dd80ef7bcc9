/*
 * Reapplies the launcher's saved day or night wallpaper image to the system when the device's
 * night mode differs from the stored status or the app has just opened. refreshWallpaper is the
 * entry point. It needs wallpaper setting allowed and the screen on, asks PermissionPrompter for
 * external storage and stops if that is missing, then runs applyWallpaper on a background thread.
 * applyWallpaper waits for activity_home_screen.settingsLoaded and leaves live wallpapers alone.
 * It then decodes wallpaper_night.png or wallpaper.png from the app's files directory, sets it,
 * and has the activity colour the status bar from the same bitmap.
 */
package com.valsalix.revolution;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;

import java.io.File;

public class WallpaperController {
    final Context context;
    /**
     * Static and reassigned by every new controller, so all instances share the manager of the
     * last one constructed.
     */
    public static WallpaperManager wallpaperManager;
    private final ScreenChecker screenChecker;
    private final NightModeHelper nightMode;
    /**
     * Decided once in the constructor. Below Android 7 (N) it stays true, since
     * isSetWallpaperAllowed exists only from N.
     */
    private boolean wallpaperAllowed;
    private final File dayFile;
    private final File nightFile;

    public WallpaperController(Context context){
        this.context = context;
        nightMode = new NightModeHelper(context);
        screenChecker = new ScreenChecker(context);
        wallpaperManager = WallpaperManager.getInstance(context);

        //check if setting wallpaper is allowed (API 24+)
        wallpaperAllowed = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            wallpaperAllowed = wallpaperManager.isSetWallpaperAllowed();
        }
        // Both images live in internal storage; this class only reads them.
        dayFile =  new File(context.getFilesDir(), "wallpaper.png");
        nightFile = new File(context.getFilesDir(), "wallpaper_night.png");
    }

    private void applyWallpaper(){
        //wait for settings to load
        while(!activity_home_screen.settingsLoaded) {
            System.out.println("loading settings"); ThreadUtils.pause();
        }

        WallpaperInfo info = getWallpaperInfo();
        // A non-null WallpaperInfo means a live wallpaper is active, so no static image is set
        // over it.
        if (info == null) {
            //only reapply when night mode changed or the app was just opened
            if(AppSettings.nightModeStatus != nightMode.isNightMode() || "justOpened".equals(activity_home_screen.status)){
                if(nightMode.isNightMode()) {
                    //use night wallpaper, check if it exists
                    if(nightFile.exists()) {
                        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                        // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4 and drops alpha.
                        // A 1080x2400 image then takes 5,184,000 bytes instead of 10,368,000.
                        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;

                        // decodeFile returns null for a file it cannot decode, which the check
                        // below handles.
                        Bitmap bitmap = BitmapFactory.decodeFile(nightFile.getAbsolutePath(), bitmapOptions);

                        // In this night branch the status bar is coloured even when setBitmap
                        // threw, because that call sits after the try/catch.
                        if (bitmap != null) {

                            //set the wallpaper to the last used wallpaper file
                            try {
                                // In landscape on Android 7+, the visible crop is pinned to a
                                // top-left rect of portrait width and height so the image keeps
                                // its portrait framing. Both home and lock screens get it, and the
                                // true flag allows backup. Otherwise the whole bitmap is set for
                                // the default target.
                                if(AppSettings.isLandscape && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){

                                    Rect rect = new Rect(0, 0, AppSettings.portraitWidth, AppSettings.portraitHeight);
                                    System.out.println("isHorizontal: " + AppSettings.isLandscape + " | rect: " + rect);
                                    wallpaperManager.setBitmap(bitmap, rect, true,
                                            WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
                                }else {
                                    wallpaperManager.setBitmap(bitmap);
                                }
                            } catch (Exception e) {
                                System.out.println("night wallpaper error: " + e.getLocalizedMessage());
                            }

                            ((activity_home_screen) context).applyStatusBarFromBitmap(bitmap);
                        } else {
                            System.out.println("night bitmap null");
                        }
                    }else{
                        System.out.println("night file doesn't exist");
                    }

                    System.out.println("finished night wallpaper");
                }else{
                    //use day wallpaper, check if it exists
                    if(dayFile.exists()) {
                        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;

                        Bitmap bitmap = BitmapFactory.decodeFile(dayFile.getAbsolutePath(), bitmapOptions);

                        // In this day branch, unlike the night one, the status bar is coloured
                        // only when setBitmap succeeded, because that call sits inside the try.
                        if (bitmap != null) {

                            //set the wallpaper to the last used wallpaper file
                            try {
                                if(AppSettings.isLandscape && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){

                                    Rect rect = new Rect(0, 0, AppSettings.portraitWidth, AppSettings.portraitHeight);
                                    wallpaperManager.setBitmap(bitmap, rect, true,
                                            WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
                                }else {
                                    wallpaperManager.setBitmap(bitmap);
                                }

                                ((activity_home_screen) context).applyStatusBarFromBitmap(bitmap);
                            } catch (Exception e) {
                                System.out.println("day wallpaper error: " + e.getLocalizedMessage());
                            }
                        } else {
                            System.out.println("day bitmap null");
                        }
                    }else{
                        System.out.println("day file doesn't exist");
                    }

                    System.out.println("finished day wallpaper");
                }
            }else{
                // Reached when neither condition holds; nothing is set.
                System.out.println("no match: nightmodestatus " + AppSettings.nightModeStatus + " check " + nightMode.isNightMode() + " status " + activity_home_screen.status);
            }
        }else{
            System.out.println("wallpaper info not null");
        }
    }

    /**
     * Returns null when a static image, not a live wallpaper, is current; applyWallpaper depends
     * on that.
     */
    public WallpaperInfo getWallpaperInfo(){
        return wallpaperManager.getWallpaperInfo();
    }

    public void refreshWallpaper(){
        System.out.println("started wallpaper");
        // When wallpaper setting is disallowed or the screen is off, the call does nothing and
        // requests nothing.
        if (wallpaperAllowed && screenChecker.isScreenOn()) {
            PermissionPrompter permissionHelper = ((activity_home_screen) context).getPermissionHelper();
            // A missing permission shows the prompt and returns. Nothing here retries after it is
            // granted, so refreshWallpaper must be called again.
            if(!permissionHelper.hasPermission("external")) {
                System.out.println("no permission");
                permissionHelper.requestPermission("external");
                return;
            }

            // Runs off the main thread because applyWallpaper waits in a loop and decodes large
            // bitmaps.
            TaskRunner.runInBackground(this::applyWallpaper);
        }

    }

    public void openLiveWallpaperChooser(){
        // Opens the system's live wallpaper picker from the stored context.
        Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        context.startActivity(intent);
    }
}
