/*
 * Tests the wallpaper selector activity from start to finish under native graphics, so bitmaps
 * hold real pixels that can be sampled. open builds and sets up a selector. pick presses "new",
 * checks that a gallery pick was started and answers it, with an optional one-colour PNG served
 * through a test content provider. centre and assertNear compare middle pixels within a tolerance.
 * The state checked is wallpaper.png and wallpaper_night.png in the files directory, the system
 * wallpaper, the status-bar appearance and the wallpaperDayNight preference.
 */
package com.valsalix.revolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import androidx.core.view.WindowInsetsControllerCompat;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 21: the wallpaper selector, and the wallpaper the home screen then applies. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperSelectorTest {

    /** A muted mid-tone: its palette's muted swatch is dark, so the status bar gets light icons. */
    static final int PICKED = Color.rgb(90, 110, 100);

    static boolean lightStatusBar(Activity activity) {
        // True means the bar is set to a light appearance, that is with dark icons; the tests
        // expect false after a dark-swatch wallpaper.
        return new WindowInsetsControllerCompat(activity.getWindow(), activity.getWindow().getDecorView()).isAppearanceLightStatusBars();
    }

    static activity_wallpaper_selector open(Intent intent) {
        activity_wallpaper_selector selector = Robolectric.buildActivity(activity_wallpaper_selector.class, intent).setup().get();
        StartApp.settle();
        return selector;
    }

    /** The extras the background menu's wallpaper entry sends when no live wallpaper is set. */
    static Intent selectorIntent(String dayNight) {
        return new Intent(RuntimeEnvironment.getApplication(), activity_wallpaper_selector.class)
                .putExtra("wallpaper_uri", "manager").putExtra("wallpaper_day_night", dayNight);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ThemeStoreTest.idle();
    }

    /** "new", then the gallery answers with the given result (an image of one colour when color != 0). */
    static void pick(activity_wallpaper_selector selector, int resultCode, int color) throws Exception {
        click(selector, R.id.wallpaper_selector_new);
        // This is the intent the selector started for a result; passing the same intent back to
        // receiveResult matches the answer to that request.
        Intent pick = shadowOf(selector).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Intent data = new Intent();
        // A colour of 0 sends a result with no data URI, which stands for a gallery that returns
        // nothing.
        if (color != 0) {
            ThemeStoreTest.PickerProvider.folder = selector.getCacheDir();
            // A portrait image filled with one colour, so whichever pixel is sampled after any
            // scaling should still be that colour.
            Bitmap image = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
            image.eraseColor(color);
            // PNG is lossless and ignores the quality argument, so the file holds exactly the
            // colour passed in.
            image.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(selector.getCacheDir(), "picked.png")));
            Robolectric.setupContentProvider(ThemeStoreTest.PickerProvider.class, "picker.test");
            data.setData(Uri.parse("content://picker.test/picked.png"));
        }
        shadowOf(selector).receiveResult(pick, resultCode, data);
        StartApp.settle();
    }

    static int centre(Bitmap bitmap) {
        // For the 90×160 picked image this samples pixel (45, 80).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static int centre(File png) {
        return centre(BitmapFactory.decodeFile(png.getPath()));
    }

    /** Same colour within what RGB_565 and JPEG lose. */
    static void assertNear(int expected, int actual) {
        // Alpha is ignored and the three channel differences are summed; 24 allows about 8 per
        // channel, roughly one step of RGB_565's 5-bit channels.
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), d <= 24);
    }

    @Test
    public void pickForDayResetThemeForNightLinkAndHomeApplies() throws Exception {
        ActivityController<activity_home_screen> homeController = StartApp.start();
        activity_home_screen home = homeController.get();
        File files = home.getFilesDir();

        // long press on the home screen, background menu, wallpaper
        ThemeStoreTest.longPressHome(home);
        ShadowDialog.getLatestDialog().findViewById(R.id.background_menu_wallpaper).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("dayNight", intent.getStringExtra("wallpaper_day_night")); // linked until told otherwise

        // day: a light picture of our own
        activity_wallpaper_selector day = open(intent);
        click(day, R.id.wallpaper_selector_daynight_indicator); // dayNight -> day
        pick(day, Activity.RESULT_OK, PICKED);
        click(day, R.id.wallpaper_selector_ok);
        assertTrue(day.isFinishing());
        // The saved centre, not PICKED itself, is kept as the reference, so later checks compare
        // against what was actually stored.
        int dayPixel = centre(new File(files, "wallpaper.png"));
        assertNear(PICKED, dayPixel);
        // Only the day slot was chosen after unlinking, so no night file is written.
        assertFalse(new File(files, "wallpaper_night.png").exists());
        assertNear(dayPixel, centre(shadowOf(WallpaperManager.getInstance(home)).getBitmap(WallpaperManager.FLAG_SYSTEM)));
        // Choosing day on its own unlinks day and night.
        assertEquals("unlinked", home.getSharedPreferences("revolution", 0).getString("wallpaperDayNight", ""));

        // back home (wallpaper and status bar changed meanwhile), the saved day wallpaper is applied again
        WallpaperManager.getInstance(home).setBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565));
        new WindowInsetsControllerCompat(home.getWindow(), home.getWindow().getDecorView()).setAppearanceLightStatusBars(true);
        homeController.pause().stop().restart().resume();
        ThemeStoreTest.idle();
        assertNear(dayPixel, centre(shadowOf(WallpaperManager.getInstance(home)).getBitmap(WallpaperManager.FLAG_SYSTEM)));
        assertFalse(lightStatusBar(home));

        // night: reset to the theme's (built-in "0") dark wallpaper
        activity_wallpaper_selector night = open(selectorIntent("night"));
        // The reset's question is answered with the negative button, then OK saves the result.
        click(night, R.id.wallpaper_selector_reset_theme_wallpaper);
        ThemeStoreTest.answer(DialogInterface.BUTTON_NEGATIVE); // Dark
        click(night, R.id.wallpaper_selector_ok);
        // The night file is compared with the centre of the theme's own night asset.
        assertNear(centre(BitmapFactory.decodeStream(home.getAssets().open("wallpaper_0_night.jpg"))),
                centre(new File(files, "wallpaper_night.png")));
        // Resetting night leaves the day file as it was.
        assertNear(dayPixel, centre(new File(files, "wallpaper.png")));

        // linked: day -> night -> dayNight, OK saves both, the night copy darkened
        activity_wallpaper_selector linked = open(selectorIntent("day"));
        // This selector starts on day, so the two indicator presses below move it through night to
        // dayNight before OK.
        pick(linked, Activity.RESULT_OK, PICKED);
        click(linked, R.id.wallpaper_selector_daynight_indicator);
        click(linked, R.id.wallpaper_selector_daynight_indicator);
        click(linked, R.id.wallpaper_selector_ok);
        assertEquals("linked", home.getSharedPreferences("revolution", 0).getString("wallpaperDayNight", ""));
        assertNear(dayPixel, centre(new File(files, "wallpaper.png")));
        // PICKED has green 110, so a night copy whose green is below 100 shows that it was
        // darkened.
        assertTrue(Color.green(centre(new File(files, "wallpaper_night.png"))) < 100);
    }

    @Test
    public void pickThatReturnsNothingKeepsThePreviewAndACancelledPickLeaves() throws Exception {
        activity_wallpaper_selector selector = open(selectorIntent("day"));
        // A successful pick with no data keeps the selector open and shows no toast.
        pick(selector, Activity.RESULT_OK, 0);
        assertFalse(selector.isFinishing());
        assertEquals(null, ShadowToast.getLatestToast());
        pick(selector, Activity.RESULT_CANCELED, 0); // documented: leaving the gallery leaves the selector
        assertTrue(selector.isFinishing());
        // Neither pick supplied an image, so no wallpaper file was written.
        assertFalse(new File(selector.getFilesDir(), "wallpaper.png").exists());
    }
}
