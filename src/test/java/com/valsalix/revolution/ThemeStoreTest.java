package com.valsalix.revolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.nio.file.Files;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 20: the theme store, with its server played by stubs/server/ThemeStoreServer.java. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeStoreTest {
    private static HttpServer server;

    /** Starts the stand-in theme server once, on the port the app's theme_manager_url names. */
    static void startServer() throws Exception {
        if (server == null) {
            server = (HttpServer) Class.forName("ThemeStoreServer").getMethod("start", int.class, java.nio.file.Path.class)
                    .invoke(null, 8642, Paths.get("stubs/server/themes"));
        }
    }

    /** Lets the main looper's clock run on (delayed posts), then waits for the work to settle. */
    static void idle() {
        StartApp.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StartApp.settle();
    }

    /** Opens the home screen's background menu with a long press, as a user would. */
    static void longPressHome(activity_home_screen home) {
        View grid = home.iconGrid;
        long t = SystemClock.uptimeMillis();
        float x = grid.getWidth() / 2f, y = grid.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idle();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Answers the latest dialog with the given button and lets the work it starts settle. */
    static void answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        idle();
    }

    /** Serves picked files (from its folder) as a picker's content: URIs, with their display name. */
    public static class PickerProvider extends ContentProvider {
        static File folder;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(new File(folder, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return "application/zip"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The store as a VIEW of data starts it (a revolution://theme/ deep link resolves to it through the manifest). */
    static activity_theme_store openStore(Uri data) throws Exception {
        startServer();
        Intent intent = new Intent(Intent.ACTION_VIEW, data);
        if (data != null) {
            assertEquals(activity_theme_store.class.getName(),
                    RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
        intent.setClass(RuntimeEnvironment.getApplication(), activity_theme_store.class);
        activity_theme_store store = Robolectric.buildActivity(activity_theme_store.class, intent).setup().get();
        StartApp.settle();
        return store;
    }

    /** The zip button, then the picker answers with the zip (bytes) under the given name. */
    static void pickZip(activity_theme_store store, String name, byte[] zip) throws Exception {
        PickerProvider.folder = store.getCacheDir();
        Files.write(new File(PickerProvider.folder, name).toPath(), zip);
        Robolectric.setupContentProvider(PickerProvider.class, "picker.test");
        store.findViewById(R.id.theme_store_button_zip).performClick();
        Intent chooser = shadowOf(store).getNextStartedActivityForResult().intent;
        shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(store).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picker.test/" + name)));
        StartApp.settle();
        answer(DialogInterface.BUTTON_POSITIVE); // install theme: yes
    }

    /** The object the store hands its pages as window.revolutionApp. */
    static ThemeJsBridge bridge(activity_theme_store store) {
        return (ThemeJsBridge) shadowOf((WebView) store.findViewById(R.id.theme_store_webview)).getJavascriptInterface("revolutionApp");
    }

    static String themePref(Activity activity) {
        return activity.getSharedPreferences("revolution", 0).getString("theme", "");
    }

    static int centrePixel(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    @Test
    public void installFromStorePageApplyWithWallpapersAndHomeDrawsRing() throws Exception {
        startServer();
        ActivityController<activity_home_screen> homeController = StartApp.start();
        activity_home_screen home = homeController.get();

        // long press on the home screen opens the background menu; its theme entry starts the store
        longPressHome(home);
        ShadowDialog.getLatestDialog().findViewById(R.id.background_menu_theme).performClick();
        Intent storeIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(activity_theme_store.class.getName(), storeIntent.getComponent().getClassName());
        ActivityController<activity_theme_store> storeController = Robolectric.buildActivity(activity_theme_store.class, storeIntent).setup();
        activity_theme_store store = storeController.get();
        StartApp.settle();

        // the download tab loads the store page
        TabLayout tabs = store.findViewById(R.id.theme_store_tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        WebView webView = store.findViewById(R.id.theme_store_webview);
        String page = shadowOf(webView).getLastLoadedUrl();
        assertEquals(store.getString(R.string.theme_manager_url), page);

        // the page's install link, as the WebView would hand it over
        Matcher link = Pattern.compile("href=\"(revolution://theme/[^\"]*theme_ocean\\.zip)\"").matcher(new String(getBytes(page), StandardCharsets.UTF_8));
        assertTrue(link.find());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1)));
        StartApp.settle();
        answer(DialogInterface.BUTTON_POSITIVE); // install theme: yes (downloads and unzips)
        File dir = new File(store.getFilesDir(), "themes/theme_ocean");
        assertTrue(new File(dir, "files/middle.svg").isFile());
        assertFalse(new File(store.getFilesDir(), "themes/theme_ocean.zip").exists());
        answer(DialogInterface.BUTTON_POSITIVE); // set as current theme: yes
        answer(DialogInterface.BUTTON_POSITIVE); // use the theme's wallpapers: yes

        assertTrue(themePref(store).startsWith("theme_ocean:" + dir.getAbsolutePath() + ":Ocean:#E1F5FE:#81D4FA"));
        assertTrue(store.isFinishing());
        Intent day = shadowOf(store).getNextStartedActivity(); // latest first: day opens on top of night
        Intent night = shadowOf(store).getNextStartedActivity();
        assertEquals("night", night.getStringExtra("wallpaper_day_night"));
        assertEquals(Uri.fromFile(new File(dir, "files/wallpaper_night.jpg")).toString(), night.getStringExtra("wallpaper_uri"));
        assertEquals("day", day.getStringExtra("wallpaper_day_night"));
        assertEquals(Uri.fromFile(new File(dir, "files/wallpaper.jpg")).toString(), day.getStringExtra("wallpaper_uri"));

        // back on the home screen the ring's middle button is the theme's (day: #4FC3F7)
        storeController.pause().stop().destroy();
        homeController.pause().stop().restart().resume();
        StartApp.settle();
        assertEquals(0xFF4FC3F7, centrePixel(home.middleButton));
    }

    @Test
    public void deepLinkAndLocalZipInstallThenApplyWithoutWallpapers() throws Exception {
        // served with no length (chunked), as many servers send
        startServer();
        byte[] ember = getBytes("http://127.0.0.1:8642/themes/theme_ember.zip");
        server.createContext("/chunked/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(ember);
            exchange.close();
        });
        activity_theme_store store = openStore(Uri.parse("revolution://theme/http://127.0.0.1:8642/chunked/theme_ember.zip"));
        answer(DialogInterface.BUTTON_POSITIVE); // install theme (ember): yes
        answer(DialogInterface.BUTTON_NEGATIVE); // set as current theme: no
        assertTrue(new File(store.getFilesDir(), "themes/theme_ember/files/arm.svg").isFile());
        assertEquals("", themePref(store));

        pickZip(store, "theme_ocean.zip", getBytes("http://127.0.0.1:8642/themes/theme_ocean.zip"));
        answer(DialogInterface.BUTTON_POSITIVE); // set as current theme: yes
        answer(DialogInterface.BUTTON_NEGATIVE); // use the theme's wallpapers: no
        assertTrue(themePref(store).startsWith("theme_ocean:"));
        assertTrue(store.isFinishing());
        assertEquals(null, shadowOf(store).getNextStartedActivity());
        String installed = bridge(store).getInstalledThemes();
        assertTrue(installed, installed.contains("theme_ember,") && installed.contains("theme_ocean,"));
    }

    @Test
    public void brokenZipReportsAnErrorAndFoldersWithoutConfigHideNoTheme() throws Exception {
        activity_theme_store store = openStore(null);
        pickZip(store, "theme_broken.zip", "not a zip".getBytes(StandardCharsets.UTF_8));
        assertFalse("no \"download complete\" after a failed unzip", ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(store.getString(R.string.error_unzipping_file)));
        assertFalse(new File(store.getFilesDir(), "themes/theme_broken.zip").exists());
        byte[] torn = getBytes("http://127.0.0.1:8642/themes/theme_ocean.zip");
        for (int i = torn.length / 2; i < torn.length / 2 + 64; i++) torn[i] ^= 0x5A; // damaged inside an entry
        pickZip(store, "theme_torn.zip", torn);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String toast = ShadowToast.getTextOfLatestToast().toString();
        assertTrue(toast, toast.startsWith(store.getString(R.string.error_unzipping_file) + "\n\n"));

        // folders that hold no theme (e.g. left by a foreign zip) are skipped, whatever their order
        for (String name : new String[]{"a", "photos", "theme_x", "zz", "0"}) new File(store.getFilesDir(), "themes/" + name).mkdirs();
        pickZip(store, "theme_ocean.zip", getBytes("http://127.0.0.1:8642/themes/theme_ocean.zip"));
        answer(DialogInterface.BUTTON_POSITIVE); // set as current theme: yes
        assertTrue(themePref(store), themePref(store).startsWith("theme_ocean:"));

        // a link to a theme that the server lacks: the loader goes and the user is told
        store = openStore(Uri.parse("revolution://theme/http://127.0.0.1:8642/themes/theme_gone.zip"));
        answer(DialogInterface.BUTTON_POSITIVE); // install theme: yes
        assertEquals(View.GONE, store.findViewById(R.id.theme_store_loading_dialog).getVisibility());
        assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("error downloading theme"));
    }

    @Test
    public void deleteFromInstalledTabRemovesTheWholeFolder() throws Exception {
        activity_theme_store store = openStore(null);
        File dir = new File(store.getFilesDir(), "themes/theme_ember");
        File zip = new File(store.getCacheDir(), "ember.zip");
        Files.write(zip.toPath(), getBytes("http://127.0.0.1:8642/themes/theme_ember.zip"));
        new net.lingala.zip4j.ZipFile(zip).extractAll(dir.getParent());
        Path config = new File(dir, "_config.json").toPath();
        Files.write(config, new String(Files.readAllBytes(config), StandardCharsets.UTF_8).replace("\"Ember\"", "\"Ember's \\\"Glow\\\"\"").getBytes(StandardCharsets.UTF_8));
        new File(dir, "files/extra/deep").mkdirs();
        Files.write(new File(dir, "files/extra/deep/notes.txt").toPath(), new byte[]{1});

        TabLayout tabs = store.findViewById(R.id.theme_store_tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        WebView webView = store.findViewById(R.id.theme_store_webview);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        StartApp.settle();
        // the page gets the config's values as they are, quotes in the title included
        String call = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(call, call.startsWith("getThemeBoxInstalled(") && call.endsWith(")"));
        assertEquals(new JSONArray(Arrays.asList("theme_ember", "Ember's \"Glow\"", dir.getAbsolutePath(), "Stand-in theme server", "http://127.0.0.1:8642/themes/")).toString(),
                new JSONArray("[" + call.substring(21, call.length() - 1) + "]").toString());

        bridge(store).deleteTheme("theme_ember");
        StartApp.settle();
        answer(DialogInterface.BUTTON_POSITIVE); // delete theme: yes
        assertFalse(dir.exists());
        assertEquals(View.VISIBLE, store.findViewById(R.id.theme_store_empty_list_text).getVisibility());
        assertEquals("javascript:clearThemeBox()", shadowOf(webView).getLastLoadedUrl()); // the deleted box goes
    }

    @Test
    public void preinstalledThemeAndExternalLinks() throws Exception {
        activity_theme_store store = openStore(null);
        WebView webView = store.findViewById(R.id.theme_store_webview);
        // a link that no app opens (no Play Store here) leaves the store running
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=org.example"));
        assertFalse(store.isFinishing());

        bridge(store).appyPreinstalledTheme("3");
        StartApp.settle();
        answer(DialogInterface.BUTTON_POSITIVE); // use the theme's wallpapers: yes
        assertEquals("saber:3:Saber:#E6E6E6:#BF8A78:#xxxxxx:#xxxxxx", themePref(store));
        assertEquals("asset:day:3", shadowOf(store).getNextStartedActivity().getStringExtra("wallpaper_uri"));
        assertEquals("asset:night:3", shadowOf(store).getNextStartedActivity().getStringExtra("wallpaper_uri"));
    }

    static byte[] getBytes(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
