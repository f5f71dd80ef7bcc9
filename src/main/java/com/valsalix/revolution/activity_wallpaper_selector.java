/*
 * Full-screen activity where the user pans and zooms an image in a TouchImageView, picks a day,
 * night or linked "dayNight" mode, and sets it as the system wallpaper. The starting image comes
 * from the intent's data URI or from its "wallpaper_uri" extra, which can be "live", "manager",
 * "asset:day|night:theme" or a content URI. On OK, saveAndApplyWallpaper renders the view into
 * screen-sized bitmaps, writes PNGs to the app files directory and stores the link setting. After
 * 100 ms, a background task waits while isSaving is true, then sets the wallpaper on the main
 * thread and finishes. wallpaperMode is shared state: applyWallpaperMode writes it, and saving and
 * toggling read it.
 */
package com.valsalix.revolution;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.RequestManager;
import com.google.android.material.snackbar.Snackbar;
import com.ortiz.touchview.TouchImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class activity_wallpaper_selector extends androidx.appcompat.app.AppCompatActivity {

    /**
     * True only while saveBitmap is writing a file; setWallpaperWhenIdle polls it from a
     * background task before setting the wallpaper.
     */
    boolean isSaving = false;
    private ImageView dayNightIndicator;
    private TouchImageView wallpaperImage;
    /**
     * Display size read in onCreate; it sizes the rendered bitmaps and the preview's minimum size.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Holds "day", "night" or "dayNight". At save time, any value other than "day" or "night" is
     * handled as dayNight.
     */
    private String wallpaperMode;
    private WallpaperManager wallpaperManager;
    /**
     * Registered near the end of onCreate; launchImagePicker relies on this having happened before
     * any button is tapped.
     */
    private androidx.activity.result.ActivityResultLauncher<Intent> pickImageLauncher;

    /**
     * Asks for a single image from external media; the chosen URI arrives in onPickResult.
     */
    private void launchImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        pickImageLauncher.launch(intent);
    }

    @SuppressLint("MissingPermission")
    private void resetCurrentWallpaper() {
        try {
            // Reading the current system wallpaper can throw, for example without storage
            // permission. The error is only logged, and the preview and zoom are then left as they
            // were.
            wallpaperImage.setImageDrawable(wallpaperManager.getDrawable());
            wallpaperImage.resetZoom();
        } catch (Exception e) {
            System.out.println("resetCurrentWallpaper: " + e.getLocalizedMessage());
        }
    }

    /**
     * A one-character ThemeDefaults.themeSource reads assets wallpaper_<value>[_night].jpg. Any other value is
     * treated as a directory holding files/wallpaper.jpg for "day" and files/wallpaper_night.jpg
     * for anything else. Errors show a toast and leave the preview unchanged.
     */
    private void loadSavedWallpaper(String mode) {
        try {
            Uri uri = Uri.parse(ThemeDefaults.themeSource.length() == 1
                    ? "asset:night:" + ThemeDefaults.themeSource
                    : "file://" + ThemeDefaults.themeSource + "/files/" + ("day".equals(mode) ? "wallpaper.jpg" : "wallpaper_night.jpg"));
            // For a one-character source such as "3" in "night" mode, the asset opened is
            // "wallpaper_3_night.jpg", and in "day" mode it is "wallpaper_3.jpg".
            InputStream inputStream = ThemeDefaults.themeSource.length() == 1 ? getAssets().open("wallpaper_" + ThemeDefaults.themeSource + ("day".equals(mode) ? "" : "_night") + ".jpg") : getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            wallpaperImage.setImageBitmap(bitmap);
            if (inputStream != null) inputStream.close();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "error getting wallpaper", Toast.LENGTH_LONG).show();
            System.out.println("wallpaperSelectorActivityResult : " + e.getLocalizedMessage());
        }
    }

    private void applyWallpaperMode(String mode) {
        // Without storage permission the mode is forced to dayNight, and checkStoragePermission
        // shows its snackbar as a side effect.
        if (!checkStoragePermission()) {
            mode = "dayNight";
        }
        RequestManager requestManager = com.bumptech.glide.Glide.with(getApplicationContext());
        int iconRes;
        // Only the indicator icon depends on this switch. An unrecognised mode shows the dayNight
        // icon, but the raw string is still stored in wallpaperMode.
        switch (mode) {
            case "day":
                iconRes = R.drawable.icon_svg_day;
                break;
            case "night":
                iconRes = R.drawable.icon_svg_night;
                break;
            default:
                iconRes = R.drawable.icon_svg_day_night;
                break;
        }
        requestManager.load(androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), iconRes, null)).into(dayNightIndicator);
        wallpaperMode = mode;
    }

    private void alignTipViews() {
        TextView alignGadget = findViewById(R.id.wallpaper_selector_align_gadget);
        TextView alignHint = findViewById(R.id.wallpaper_selector_align_hint);
        // Centres each tip vertically on a Y value taken from the launching intent. For example,
        // gadgetTop 500 with a view height of 40 gives y = 480. A missing extra uses -10000, which
        // places the view far above the screen.
        alignGadget.setY(getIntent().getIntExtra("gadgetTop", -10000) - alignGadget.getHeight() / 2f);
        alignHint.setY(getIntent().getIntExtra("tipTop", -10000) - alignHint.getHeight() / 2f);
    }

    private boolean isNightUiMode() {
        // Masks out the night bits of uiMode; only UI_MODE_NIGHT_YES counts, so "undefined" is
        // treated as day.
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    private void saveAndApplyWallpaper() {
        wallpaperImage.bringToFront();
        // Both bitmaps use RGB_565 at full screen size, which is 2 bytes per pixel with no alpha.
        // The night bitmap is used only in the dayNight branch.
        Bitmap dayBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
        Bitmap nightBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
        System.out.println("theWidth: " + AppSettings.screenWidth + " | theHeight: " + AppSettings.screenHeight
                + " | fullWidth: " + screenWidth + " | fullHeight: " + screenHeight);

        Bitmap bitmapToSet;
        Canvas dayCanvas = new Canvas(dayBitmap);
        // Draws the view as currently shown, so the user's pan and zoom are baked into the saved
        // image.
        wallpaperImage.draw(dayCanvas);
        if ("day".equals(wallpaperMode)) {
            saveBitmap(dayBitmap, new File(getApplicationContext().getFilesDir(), "wallpaper.png"));
            bitmapToSet = dayBitmap;
        } else if ("night".equals(wallpaperMode)) {
            // Night mode writes the unfiltered render to the night file and sets it directly; no
            // darkening is applied.
            saveBitmap(dayBitmap, new File(getApplicationContext().getFilesDir(), "wallpaper_night.png"));
            bitmapToSet = dayBitmap;
        } else {
            saveBitmap(dayBitmap, new File(getApplicationContext().getFilesDir(), "wallpaper.png"));
            Canvas nightCanvas = new Canvas(nightBitmap);
            // Darkens the render by painting black at alpha 200 of 255 over the image pixels with
            // SRC_ATOP. The filter stays on the view afterwards.
            wallpaperImage.setColorFilter(new PorterDuffColorFilter(Color.argb(200, 0, 0, 0), PorterDuff.Mode.SRC_ATOP));
            wallpaperImage.draw(nightCanvas);
            saveBitmap(nightBitmap, new File(getApplicationContext().getFilesDir(), "wallpaper_night.png"));
            // In dayNight mode, the bitmap applied now follows the current system night setting.
            bitmapToSet = isNightUiMode() ? nightBitmap : dayBitmap;
        }

        // Only dayNight is stored as "linked"; day and night are both stored as "unlinked".
        AppSettings.saveSetting(activity_home_screen.getAppPreferences(this),
                "wallpaperDayNight", "dayNight".equals(wallpaperMode) ? "linked" : "unlinked");

        System.out.println("setWallpaper");
        // Deferred by 100 ms on the main looper. bitmapToSet is assigned exactly once in every
        // branch, which lets the lambda capture it.
        new Handler(getMainLooper()).postDelayed(() -> scheduleWallpaperSet(bitmapToSet), 100);
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned directly, without being copied.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report values of 0 or below and are rendered at screen
        // size instead. A 24x24 vector, for example, becomes a 24x24 bitmap.
        boolean hasIntrinsicSize = drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0;
        int width = hasIntrinsicSize ? drawable.getIntrinsicWidth() : screenWidth;
        int height = hasIntrinsicSize ? drawable.getIntrinsicHeight() : screenHeight;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private boolean checkStoragePermission() {
        // Returns the current result at once. Granting permission from the snackbar does not
        // re-run the action that asked.
        PermissionPrompter prompter = new PermissionPrompter(this);
        boolean allowed = prompter.hasPermission("external");
        if (!allowed) {
            Snackbar snackbar = Snackbar.make(this, wallpaperImage,
                    getResources().getString(R.string.wallpaper_warning_message), Snackbar.LENGTH_SHORT);
            snackbar.setAction("ENABLE", view -> requestStoragePermission(view));
            View snackbarView = snackbar.getView();
            // The cast relies on the snackbar view's layout params being FrameLayout.LayoutParams.
            // The bottom margin is raised to dp_48 and the other margins are kept.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin,
                    (int) activity_home_screen.resources.getDimension(R.dimen.dp_48));
            snackbarView.setLayoutParams(params);
            snackbar.show();
        }
        System.out.println("granted: " + allowed);
        return allowed;
    }

    private String getWallpaperMode() {
        return wallpaperMode;
    }

    public void saveBitmap(Bitmap bitmap, File file) {
        // The flag is cleared in finally, so a failed write still releases setWallpaperWhenIdle.
        // Write errors are only logged.
        isSaving = true;
        try {
            OutputStream outputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            ThreadUtils.pause();
        } catch (Exception e) {
            System.out.println("save error: " + e.getLocalizedMessage());
        } finally {
            isSaving = false;
        }
    }

    private void setWallpaperAndFinish(Bitmap bitmap) {
        try {
            // Uses the in-memory bitmap, so the wallpaper is still set even if the file save
            // failed.
            wallpaperManager.setBitmap(bitmap);
        } catch (Exception e) {
            System.out.println("set wallpaper afer save: " + e.getLocalizedMessage());
        } finally {
            // Runs whether or not setBitmap threw, so the activity always closes after an attempt.
            finish();
        }
    }

    private void setWallpaperWhenIdle(Bitmap bitmap) {
        // Busy-waits off the main thread, with a ThreadUtils.pause between checks, until no save
        // is in progress.
        while (isSaving) {
            ThreadUtils.pause();
        }
        TaskRunner.runOnMainThread(() -> setWallpaperAndFinish(bitmap));
    }

    private void scheduleWallpaperSet(Bitmap bitmap) {
        // Moves the wait into TaskRunner.runInBackground so the polling loop never blocks the UI
        // thread.
        TaskRunner.runInBackground(() -> setWallpaperWhenIdle(bitmap));
    }

    @Override
    @SuppressLint("MissingPermission")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wallpaperManager = WallpaperManager.getInstance(getApplicationContext());

        // activity_wallpaper_selector full screen
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_VISIBLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |  // hide nav bar
                        View.SYSTEM_UI_FLAG_FULLSCREEN |  // hide status bar
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // From Android P onward, the window may draw into the short-edge display cutout, so the
        // preview can cover the full screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.wallpaper_selector_screen, null);
        setContentView(layout);

        wallpaperImage = findViewById(R.id.wallpaper_selector_image);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        // Hints to WallpaperManager that wallpapers should match the screen size used for the
        // rendered bitmaps.
        wallpaperManager.suggestDesiredDimensions(screenWidth, screenHeight);
        wallpaperImage.setMinimumWidth(screenWidth);
        wallpaperImage.setMinimumHeight(screenHeight);
        // CENTER_CROP fills the screen-sized view, cropping the image rather than letterboxing it.
        wallpaperImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        dayNightIndicator = findViewById(R.id.wallpaper_selector_daynight_indicator);
        com.bumptech.glide.Glide.with(getApplicationContext())
                .load(androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.icon_svg_day_night, null))
                .into(dayNightIndicator);
        // Each tap cycles dayNight to day to night and back to dayNight; see toggleDayNightMode.
        dayNightIndicator.setOnClickListener(view -> toggleDayNightMode(view));

        LinearLayout buttonLayout = findViewById(R.id.wallpaper_selector_buttons);

        findViewById(R.id.wallpaper_selector_new).setOnClickListener(view -> pickNewWallpaper(view));
        findViewById(R.id.wallpaper_selector_new_live).setOnClickListener(view -> openLiveWallpaper(view));
        findViewById(R.id.wallpaper_selector_reset_theme_wallpaper).setOnClickListener(view -> showResetThemeDialog(view));
        findViewById(R.id.wallpaper_selector_reset_wallpaper).setOnClickListener(view -> resetWallpaper(view));
        findViewById(R.id.wallpaper_selector_ok).setOnClickListener(view -> confirmWallpaper(buttonLayout, view));
        findViewById(R.id.wallpaper_selector_cancel).setOnClickListener(view -> cancelSelection(view));

        // A missing extra means dayNight. A value other than "day" or "night" applies nothing, so
        // wallpaperMode stays null until the branch below.
        if (getIntent().getStringExtra("wallpaper_day_night") == null) {
            applyWallpaperMode("dayNight");
        } else if ("day".equals(getIntent().getStringExtra("wallpaper_day_night"))) {
            applyWallpaperMode("day");
        } else if ("night".equals(getIntent().getStringExtra("wallpaper_day_night"))) {
            applyWallpaperMode("night");
        }

        Uri theUri = getIntent().getData();
        System.out.println("theUri: " + theUri);
        // With no "wallpaper_uri" extra, the mode is reset to dayNight whatever the extra above
        // asked for. The intent's data URI is then shown. A failure shows a toast and closes the
        // activity, and a null data URI leaves the preview empty.
        if (getIntent().getStringExtra("wallpaper_uri") == null) {
            applyWallpaperMode("dayNight");
            try {
                if (getIntent().getData() != null) {
                    InputStream inputStream = getContentResolver().openInputStream(getIntent().getData());
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    wallpaperImage.setImageBitmap(bitmap);
                    if (inputStream != null) inputStream.close();
                }
            } catch (Exception e) {
                System.out.println("wallpaperLoadError: " + e.getLocalizedMessage());
                Toast.makeText(getApplicationContext(), "error loading image", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            // Re-applies the mode chosen above, which repeats the permission check. A null or
            // unknown mode becomes dayNight here.
            if ("day".equals(getWallpaperMode())) {
                applyWallpaperMode("day");
            } else if ("night".equals(getWallpaperMode())) {
                applyWallpaperMode("night");
            } else {
                applyWallpaperMode("dayNight");
            }
            try {
                Uri wallpaperUri = Uri.parse(getIntent().getStringExtra("wallpaper_uri"));
                wallpaperImage.setAlpha(1f);
                // "live" hides the preview entirely by setting alpha to 0, while "manager" shows
                // the current system wallpaper only when storage permission is granted.
                if ("live".equals(wallpaperUri.toString())) {
                    wallpaperImage.setAlpha(0);
                } else if ("manager".equals(wallpaperUri.toString())) {
                    if (checkStoragePermission()) {
                        wallpaperImage.setImageDrawable(wallpaperManager.getDrawable());
                    }
                } else {
                    InputStream inputStream;
                    // Matches "asset:" anywhere in the string. For "asset:night:3", the split
                    // gives ["asset", "night", "3"] and opens "wallpaper_3_night.jpg", while any
                    // second field other than "night" opens the day file. Fewer than three fields
                    // throws and reaches the fallback below.
                    if (wallpaperUri.toString().contains("asset:")) {
                        String dayOrNight = wallpaperUri.toString().split(":", -1)[1];
                        String themeName = wallpaperUri.toString().split(":", -1)[2];
                        if ("night".equals(dayOrNight)) {
                            inputStream = this.getAssets().open("wallpaper_" + themeName + "_night.jpg");
                        } else {
                            inputStream = this.getAssets().open("wallpaper_" + themeName + ".jpg");
                        }
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // RGB_565 uses half the memory of ARGB_8888 and drops transparency, which
                        // matches the bitmaps produced at save time.
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                        wallpaperImage.setImageBitmap(bitmap);
                        inputStream.close();
                    } else {
                        inputStream = getContentResolver().openInputStream(wallpaperUri);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                        wallpaperImage.setImageBitmap(bitmap);
                        if (inputStream != null) inputStream.close();
                    }
                }
            } catch (Exception e) {
                System.out.println("wallpaperError: " + e.getMessage() + " | " + e.getLocalizedMessage()
                        + " / theUri: " + getIntent().getStringExtra("wallpaper_uri"));
                // Any failure above shows the bundled wallpaper_0 drawable instead, converted to a
                // bitmap.
                wallpaperImage.setImageBitmap(drawableToBitmap(
                        androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.wallpaper_0, null)));
            }
        }

        // AndroidX requires registration before the activity is started, and onCreate satisfies
        // that. Results are routed to onPickResult.
        pickImageLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), result -> onPickResult(result));
        alignTipViews();
    }

    private void toggleDayNightMode(View view) {
        // night, or any unexpected value, wraps back to dayNight. Without permission,
        // applyWallpaperMode keeps forcing dayNight, so the cycle stays there.
        if ("dayNight".equals(wallpaperMode)) {
            applyWallpaperMode("day");
        } else if ("day".equals(wallpaperMode)) {
            applyWallpaperMode("night");
        } else {
            applyWallpaperMode("dayNight");
        }
    }

    private void pickNewWallpaper(View view) {
        launchImagePicker();
    }

    private void openLiveWallpaper(View view) {
        // Opens the live wallpaper chooser and closes this screen immediately, without saving
        // anything.
        new WallpaperController(this).openLiveWallpaperChooser();
        finish();
    }

    private void showResetThemeDialog(View view) {
        // "Light" reloads the theme's day wallpaper and "Dark" reloads its night one into the
        // preview. Each button then dismisses the dialog.
        new com.google.android.material.dialog.MaterialAlertDialogBuilder(this, R.style.AlertDialogStyle)
                .setTitle(activity_home_screen.resources.getString(R.string.reset_theme_wallpaper))
                .setPositiveButton(activity_home_screen.resources.getString(R.string.light), (dialog, which) -> {
                    loadSavedWallpaper("day");
                    dialog.dismiss();
                })
                .setNegativeButton(activity_home_screen.resources.getString(R.string.dark), (dialog, which) -> {
                    loadSavedWallpaper("night");
                    dialog.dismiss();
                })
                .show();
    }

    private void resetWallpaper(View view) {
        resetCurrentWallpaper();
    }

    private void confirmWallpaper(LinearLayout buttonLayout, View view) {
        // Without permission, nothing is saved and only the snackbar appears. With permission, the
        // button container is disabled before saving begins.
        if (checkStoragePermission()) {
            buttonLayout.setEnabled(false);
            saveAndApplyWallpaper();
        }
    }

    private void cancelSelection(View view) {
        finish();
    }

    private void requestStoragePermission(View view) {
        // Requests READ_EXTERNAL_STORAGE with request code 0.
        androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
    }

    private void onPickResult(androidx.activity.result.ActivityResult activityResult) {
        // Any result other than RESULT_OK closes the whole activity. An OK result without data or
        // a URI leaves the preview unchanged, and decode errors are only logged.
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            Intent data = activityResult.getData();
            if (data != null) {
                try {
                    Uri uri = data.getData();
                    if (uri != null) {
                        InputStream inputStream = getContentResolver().openInputStream(uri);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                        wallpaperImage.setImageBitmap(bitmap);
                        if (inputStream != null) inputStream.close();
                    }
                } catch (Exception e) {
                    System.out.println("wallpaperSelectorActivityResult : " + e.getLocalizedMessage());
                }
            }
        } else {
            finish();
        }
    }
}
