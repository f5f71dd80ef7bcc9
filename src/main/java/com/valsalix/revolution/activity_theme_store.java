/*
 * Runs the theme store screen: a WebView shows built-in, installed or downloadable themes, and
 * native code installs, deletes and applies them. The tab and URL handlers pick a category, tag
 * the WebView with it and load a page; when the page finishes, onPageFinished uses that tag to
 * inject theme boxes through JavaScript. Installing runs on a background thread: a downloaded or
 * picked ZIP is copied into the themes directory, unzipped, deleted, and then the user may apply
 * it. The ZIP's name becomes currentThemeId, and the install flags isUnzipping, isDownloading and
 * unzipFailed are shared by the copy, unzip and completion steps. Applying a theme saves it to
 * shared preferences and can open the wallpaper selectors.
 */
package com.valsalix.revolution;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.tabs.TabLayout;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class activity_theme_store extends AppCompatActivity {
    Resources resources;
    /**
     * Bound to the main looper, so the delayed reloads of installed themes run on the UI thread.
     */
    Handler handler;
    WebView webView;
    PurchaseManager purchaseManager;
    TabLayout tabLayout;
    String baseUrl;
    File themesDirectory;
    private DrawerController drawerController;
    TextView emptyListText;
    ActivityResultLauncher<Intent> filePickerLauncher;
    /**
     * Name of the last downloaded or picked ZIP without ".zip"; the apply-after-install dialogs
     * match it against each installed theme's sku.
     */
    public String currentThemeId;
    /**
     * Set while unzipTheme runs and cleared on success, error, cancel or exception, so the
     * installer's wait loops end.
     */
    boolean isUnzipping;
    boolean isDownloading;
    /**
     * Set true when an unzip starts and cleared only on success, so callers skip the "set as
     * current theme" prompt after any failure.
     */
    boolean unzipFailed;
    ProgressBar loadingIndicator;
    final List<Theme> themes = new ArrayList<>();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        handler = new Handler(getMainLooper());

        // inflate
        RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.theme_store, null);

        // pad layout for window insets
        ViewCompat.setOnApplyWindowInsetsListener(layout, activity_theme_store::applyWindowInsets);

        // update system navigation bar & status bar colors
        getWindow().setNavigationBarColor(resources.getColor(R.color.colorSecondary, null));
        getWindow().setStatusBarColor(resources.getColor(R.color.colorThemeStore, null));

        // reference loading indicator
        loadingIndicator = layout.findViewById(R.id.theme_store_loading_dialog);
        // The loader starts hidden and is shown again by onPageStarted whenever a page begins
        // loading.
        hideLoaderOnMainThread();

        // create app processors
        purchaseManager = new PurchaseManager(this);
        drawerController = new DrawerController(this, layout);

        // initial state
        currentThemeId = "";
        isUnzipping = false;
        isDownloading = false;

        // set view from inflate layout above
        setContentView(layout);

        // Local asset folder for the store page; installed and built-in categories both load
        // index.html from here.
        baseUrl = "file:///android_asset/theme_manager/";

        //
        // webView
        //
        webView = findViewById(R.id.theme_store_webview);
        webView.setVisibility(View.VISIBLE);

        // settings
        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript is on so the native side can call the page's functions, while file-URL cross
        // access and content access stay off.
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(false);

        // clear cache
        webView.clearCache(true);

        // custom javascript bridge
        webView.addJavascriptInterface(new ThemeJsBridge(this), "revolutionApp");

        // Decides, for each navigation, whether the WebView loads the URL itself, hands it to
        // theme installation or opens it in another app.
        webView.setWebViewClient(new WebViewClient() {

            // control url loading
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("revolution://")) {
                    promptInstallTheme(url.split("revolution://theme/", -1)[1]);
                    return true;
                } else if (url.equals(baseUrl + "index.html") ||
                        url.equals(resources.getString(R.string.theme_manager_url)) ||
                        url.equals(resources.getString(R.string.theme_manager_url_offline))) {
                    // Only the local index page and the two theme manager URLs load inside the
                    // WebView.
                    return false;
                } else {
                    // not a theme store url, so open it externally
                    url = url.replace(baseUrl, "");
                    try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (android.content.ActivityNotFoundException e) {
                        // No installed app handles the intent, so a short toast names the URL
                        // instead of crashing.
                        Toast.makeText(getApplicationContext(), "no app can open " + url, Toast.LENGTH_SHORT).show();
                    }
                }
                // Reached after the external launch or its toast, telling the WebView not to
                // navigate itself.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoaderOnMainThread();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                System.out.println("finished: " + view.getTag());

                // The tag was set by showThemeCategory before loadUrl, so it names the category of
                // the page that just finished; the download page has tag "download" and gets
                // nothing injected here.
                if ("preinstalled".equals(view.getTag())) {
                    showPreinstalledThemes();
                } else if ("installed".equals(view.getTag())) {
                    showInstalledThemes();
                }

                hideLoaderOnMainThread();
            }

        });

        // Calls straight through to the default alert handling, so JavaScript alerts behave as in
        // a plain WebChromeClient.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

        });

        // check for deep link
        if (getIntent().getData() != null) {
            try {
                String parsedLink = "";
                String incomingLink = getIntent().getDataString();
                if (incomingLink != null) {
                    parsedLink = incomingLink.split("revolution://theme/", -1)[1];
                }
                System.out.println("deep link: " + parsedLink);
                promptInstallTheme(parsedLink);
            } catch (Exception e) {
                System.out.println(e.getLocalizedMessage());
                // not a valid deep link so warn the user
                TaskRunner.runOnMainThread(() -> showDeepLinkError(e));
            }
        }

        //
        // donate button
        //
        ImageButton donateButton = findViewById(R.id.theme_store_button_donate);
        // Hidden by default and shown only when the Play Store is available, since donations go
        // through PurchaseManager.
        donateButton.setVisibility(View.GONE);
        if (purchaseManager.playStoreInstalled) {
            // Any one of the five gift products counts as a previous donation and swaps the button
            // icon.
            if (purchaseManager.isPurchased("revolution_launcher_gift_one") ||
                    purchaseManager.isPurchased("revolution_launcher_gift_two") ||
                    purchaseManager.isPurchased("revolution_launcher_gift_three") ||
                    purchaseManager.isPurchased("revolution_launcher_gift_four") ||
                    purchaseManager.isPurchased("revolution_launcher_gift_five")) {
                // previous purchase so change the icon
                donateButton.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.icon_diamond));
            }
            donateButton.setVisibility(View.VISIBLE);
            donateButton.setOnClickListener(this::onDonateClicked);
        }
        ImageButton zipButton = findViewById(R.id.theme_store_button_zip);
        zipButton.setOnClickListener(this::onZipClicked);
        // Registered during onCreate, as the activity result API requires, so openZipPicker can
        // launch it later and onZipPicked receives the chosen file.
        filePickerLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), this::onZipPicked);

        //
        // tab layout
        //
        emptyListText = findViewById(R.id.theme_store_empty_list_text);
        tabLayout = findViewById(R.id.theme_store_tabs);
        // Selecting and reselecting a tab both reload the category from the tab's text, so tapping
        // the current tab refreshes its list.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            // helper
            private void loadCategory(String category) {
                System.out.println("tab load list");
                showThemeCategory(category);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // selected
                System.out.println("tab select");
                // A tab without text falls back to the installed category.
                loadCategory(
                        tab.getText() != null ? tab.getText().toString() :
                                resources.getString(R.string.themes_categories_installed));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // not used
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // tab reselected
                System.out.println("tab reselect");
                loadCategory(
                        tab.getText() != null ? tab.getText().toString() :
                                resources.getString(R.string.themes_categories_installed));
            }

        });


        //
        // create installed themes directory (if needed)
        //
        themesDirectory = new File(getFilesDir() + "/themes");
        // Created here, before the first category is shown, because the installed list, deletion
        // and installs all read or write this directory.
        if (!themesDirectory.exists()) {
            themesDirectory.mkdir();
        }

        // show default page
        showThemeCategory(resources.getString(R.string.themes_categories_preinstalled));

    }

    /**
     * Releases the purchase connection and logs any error from it, while the finally block still
     * runs super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        System.out.println("onDestroy theme store");
        try {
            if (purchaseManager != null) {
                purchaseManager.release();
            }
        } catch (Exception e) {
            System.out.println("theme store destroy error: " + e.getLocalizedMessage());
        } finally {
            super.onDestroy();
            finish();
        }
    }

    /**
     * Clears the current boxes, then tags the WebView and loads the page for the chosen category;
     * an id matching none of the three category strings only clears the list.
     */
    public void showThemeCategory(String id) {
        // clear previous list
        themes.clear();
        // Runs on the page still loaded, so the old boxes vanish before the new page arrives.
        webView.loadUrl("javascript:clearThemeBox()");
        emptyListText.setVisibility(View.GONE);
        
        if (id.equals(resources.getString(R.string.themes_categories_preinstalled))) {
            // setTag comes before loadUrl so onPageFinished sees the new category, not the
            // previous one.
            webView.setTag("preinstalled");
            webView.loadUrl(baseUrl + "index.html");

        } else if (id.equals(resources.getString(R.string.themes_categories_installed))) {
            webView.setTag("installed");
            webView.loadUrl(baseUrl + "index.html");

        } else if (id.equals(resources.getString(R.string.themes_categories_download))) {
            webView.setTag("download");
            // The download page is the remote theme manager URL, and no boxes are injected for it.
            loadDownloadPage();
        }
    }

    // button actions
    private void onDonateClicked(View view) {
        drawerController.showMenu("donation", "Make a donation", "select amount");
    }

    private void onZipClicked(View view) {
        openZipPicker();
    }
    private void loadDownloadPage() {
        webView.loadUrl(resources.getString(R.string.theme_manager_url));
    }

    /**
     * Opens a chooser for any openable file type; the result arrives in onZipPicked through
     * filePickerLauncher.
     */
    public void openZipPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        Intent chooser = Intent.createChooser(intent, "Choose a ZIP File");

        filePickerLauncher.launch(chooser);
    }

    /**
     * Only an OK result with a non-null data URI reaches the install prompt; a cancelled picker
     * does nothing, and OK with no URI shows a toast.
     */
    private void onZipPicked(ActivityResult result ) {
        // zip file picked, so check result & ask to install
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    // have the zip file
                    System.out.println("zipResult: " + uri);

                    // ask user to confirm installation
                    showInstallPromptOnMainThread(uri);
                } else {
                    Toast.makeText(getApplicationContext(), "error loading file", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /***** theme methods *****/
    public void applyThemeOnMainThread(String sku, String title, String directory, String themeColor, String themeColorNight) {
        // Argument order differs between the two methods: this one takes title before directory,
        // applyTheme takes directory before title, and the lambda reorders them to match.
        TaskRunner.runOnMainThread(() -> applyTheme(sku, directory, title, themeColor, themeColorNight));
    }
    /**
     * Marks the home screen status, stores the theme's sku, source, title and colours in
     * ThemeDefaults, saves ThemeDefaults.describe() under "theme" in the "revolution" preferences,
     * then asks whether to use the theme's wallpapers. Both answers end this activity: yes through
     * openWallpaperSelectors, no right away.
     */
    private void applyTheme(String sku, String directory, String title, String themeColor, String themeColorNight) {
        // reset home screen status
        activity_home_screen.status = "justOpened";

        // store new settings
        ThemeDefaults.sku = sku;
        // openWallpaperSelectors treats a one-character source as a built-in id, the same form as
        // the ids '0' to '4' passed to the page in showPreinstalledThemes.
        ThemeDefaults.themeSource = directory;  // theme directory path or single-character built-in id
        ThemeDefaults.title = title;
        ThemeDefaults.themeColor = themeColor;
        ThemeDefaults.themeColorNight = themeColorNight;
        ThemeDefaults.customColor = "#xxxxxx";
        ThemeDefaults.customColorNight = "#xxxxxx";

        // persist
        SharedPreferences prefs = getSharedPreferences("revolution", MODE_PRIVATE);
        // apply() writes in the background, so the dialog below appears without waiting for the
        // disk.
        prefs.edit().putString("theme", ThemeDefaults.describe()).apply();

        // ask if they want to also change wallpapers to match theme
        new com.google.android.material.dialog.MaterialAlertDialogBuilder(this, R.style.AlertDialogStyle)
                .setTitle(resources.getString(R.string.use_theme_wallpapers))
                .setPositiveButton(resources.getString(R.string.answer_yes), (dialog, id) -> onWallpapersYes(dialog, id))
                .setNegativeButton(resources.getString(R.string.answer_no), (dialog, id) -> onWallpapersNo(dialog, id))
                .show();

    }

    private void onWallpapersYes(DialogInterface dialog, int id) {
        // The selector intents are built and started on a background thread; that method also
        // finishes this activity.
        openWallpaperSelectorsInBackground();
        dialog.dismiss();
    }

    private void onWallpapersNo(DialogInterface dialog, int id) {
        dialog.dismiss();
        // Declining the wallpapers still closes the store, since the theme itself is already
        // saved.
        finish();
    }

    private void showLoader() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    private void hideLoaderOnMainThread() {
        TaskRunner.runOnMainThread(this::hideLoader);
    }

    private void hideLoader() {
        loadingIndicator.setVisibility(View.GONE);
    }

    public String getProductPrice(String product) {
        return purchaseManager.getProductPrice(product);
    }

    public boolean isPlayStoreInstalled() {
        return purchaseManager.isPlayStoreInstalled();
    }

    /**
     * Reads every installed theme's config from disk on each call and returns true on the first
     * sku match; a theme whose config fails to parse is never found.
     */
    public boolean isThemeInstalled(String sku) {
        // check if theme exists in list of installed themes
        boolean found = false;
        for (Theme theme : getInstalledThemes()) {
            if (sku.equals(theme.getSku())) {
                found = true;
                break;
            }
        }
        return found;
    }

    private void showLoaderOnMainThread() {
        TaskRunner.runOnMainThread(this::showLoader);
    }

    public void confirmUninstall(String themeName) {
        // Posts to the main thread, since the dialog must be built on the UI thread.
        TaskRunner.runOnMainThread(() ->showDeleteConfirmation(themeName));
    }

    private void showDeleteConfirmation(String themeName) {
        new com.google.android.material.dialog.MaterialAlertDialogBuilder(this, R.style.AlertDialogStyle)
                .setTitle(resources.getString(R.string.delete_theme))
                .setPositiveButton(resources.getString(R.string.answer_yes), (dialog, id) -> deleteThemeConfirmed(themeName, dialog, id))
                .setNegativeButton(resources.getString(R.string.answer_no), (dialog, id) -> cancelDialog(dialog, id))
                .show();
    }

    /**
     * Deletion runs in the background; the dialog is dismissed right after the task is queued, not
     * after it ends.
     */
    private void deleteThemeConfirmed(String themeName, DialogInterface dialog, int id) {
        // start removing the theme
        deleteThemeInBackground(themeName);
        dialog.dismiss();
    }

    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    private void deleteThemeInBackground(String themeName) {
        TaskRunner.runInBackground(() -> deleteTheme(themeName));
    }

    /**
     * Deletes themes/<themeName>: each direct child, the contents of child directories through
     * deleteTree, then the folder itself. Errors are logged, and the installed list is refreshed
     * afterwards in every case.
     */
    private void deleteTheme(String themeName) {
        try {
            File file = new File(getFilesDir() + "/themes/" + themeName);
            if (!file.exists()) {
                // A missing folder is created first, so listFiles returns an array rather than
                // null and the loop below runs over no children.
                file.mkdir();
            }
            System.out.println(file + " | exists: " + file.exists());
            File[] children = file.listFiles();
            // requireNonNull throws if the listing fails, which the catch below logs before the
            // refresh still runs.
            for (File child : Objects.requireNonNull(children)) {
                if (child.isDirectory()) {
                    File[] grandchildren = new File(child.getAbsolutePath()).listFiles();
                    for (File grandchild : Objects.requireNonNull(grandchildren)) {
                        deleteTree(grandchild);
                    }
                }
                FileUtils.delete(child);
            }
            FileUtils.delete(file);
        } catch (Exception e) {
            System.out.println("deleteThemeError: " + e.getLocalizedMessage());
        }

        System.out.println("deleted");

        // refresh display
        TaskRunner.runOnMainThread(this::reloadInstalledThemesDelayed);

    }

    /**
     * Depth-first: children are removed before their parent, since a directory must be empty to
     * delete; for a plain file listFiles is null and only the file is deleted.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        FileUtils.delete(file);
    }

    /**
     * Clears the boxes now and refills them 250 ms later through the handler, after the background
     * deletion has removed the folder.
     */
    private void reloadInstalledThemesDelayed() {
        webView.loadUrl("javascript:clearThemeBox()");
        handler.postDelayed(this::showInstalledThemes, 250);
    }

    public void promptInstallTheme(String themeUrl) {
        TaskRunner.runOnMainThread(() -> showInstallThemeDialog(themeUrl));
    }

    private void showPreinstalledThemes() {
        // The page is made invisible while the five built-in boxes are added, then faded in over
        // 500 ms.
        webView.setAlpha(0f);

        // Each call passes a one-character built-in id and a display name to the page's
        // JavaScript.
        webView.loadUrl("javascript:getThemeBoxPreInstalled('0', 'Default')");
        webView.loadUrl("javascript:getThemeBoxPreInstalled('1', 'Skull')");
        webView.loadUrl("javascript:getThemeBoxPreInstalled('2', 'Red')");
        webView.loadUrl("javascript:getThemeBoxPreInstalled('3', 'Saber')");
        webView.loadUrl("javascript:getThemeBoxPreInstalled('4', 'Tactical')");

        webView.animate().alpha(1f).setDuration(500).start();
    }

    private void showInstalledThemes() {
        webView.setAlpha(0f);

        // With at least one installed theme the boxes are added after a 500 ms delay; with none,
        // the empty-list text is shown. The fade-in below starts at once either way.
        if (getInstalledThemes().size() > 0) {
            // load html for each installed theme
            handler.postDelayed(this::loadInstalledThemesIntoWebView, 500);
        } else {
            // show warning
            emptyListText.setVisibility(View.VISIBLE);
        }

        webView.animate().alpha(1f).setDuration(500).start();
    }

    private void loadInstalledThemesIntoWebView() {
        // Reads the themes from disk again, then calls getThemeBoxInstalled once per theme.
        // JSONObject.quote makes each value a double-quoted, escaped literal, so a title like He
        // said "hi" arrives as "He said \"hi\"" and does not break the script.
        for (Theme t : getInstalledThemes()) {
            // pass theme js call
            webView.evaluateJavascript("getThemeBoxInstalled(" + JSONObject.quote(t.getSku()) +
                    ", " + JSONObject.quote(t.getTitle()) + ", " + JSONObject.quote(t.getDirectory()) + ", " + JSONObject.quote(t.getAuthor()) + ", " + JSONObject.quote(t.getWebsite()) + ")", null);
        }
    }

    /**
     * Builds a fresh list on each call by scanning the themes directory; nothing is cached, so
     * callers always see the current folders.
     */
    public List<Theme> getInstalledThemes() {
        List<Theme> installedThemesList = new ArrayList<>();
        try {

            // get local files
            File[] fileList = themesDirectory.listFiles();

            // listFiles returns null if the directory can't be read, which gives an empty list.
            if (fileList != null) {
                for (File child : fileList) {

                    // filter for proper theme directories
                    if (!child.isDirectory() || "thumbnails".equals(child.getName())) continue;
                    // Everything that can fail for one folder sits in this inner try, so a folder
                    // without a readable _config.json or with missing keys is skipped while the
                    // rest are still listed.
                    try {

                    // parse the theme config
                    String absoluteDirectoryPath = child.getAbsolutePath();

                    // get config
                    BufferedReader bufferedReader = new BufferedReader(new FileReader(child.getAbsolutePath() + "/_config.json"));
                    String line;
                    StringBuilder builder = new StringBuilder();
                    while ((line = bufferedReader.readLine()) != null) {
                        builder.append(line).append("\n");
                    }
                    bufferedReader.close();
                    String result = String.valueOf(builder);

                    // The config has a top-level object whose "theme" object holds author,
                    // website, title, color and color_night; a missing key makes getString throw
                    // and skips this folder.
                    JSONObject jObject = new JSONObject(result);
                    JSONObject theme = jObject.getJSONObject("theme");

                    // if no sku then use the folder name (excl file extension) instead
                    String sku;
                    if (jObject.isNull("sku")) {
                        // Example: a folder named "theme_Dark.zip" gives sku "theme_Dark"; a
                        // folder without ".zip" keeps its whole name. split takes a regex, so the
                        // dot matches any character.
                        sku = child.getName().split(".zip", -1)[0];
                    } else {
                        sku = theme.getString("sku");
                    }

                    // continue with theme details
                    String themeAuthor = theme.getString("author");
                    String themeAuthorWebsite = theme.getString("website");
                    String themeName = theme.getString("title");
                    String themeColor = theme.getString("color");
                    String themeColorNight = theme.getString("color_night");

                    // thumbnail paths
                    ArrayList<String> imagesList = new ArrayList<>();
                    // Three fixed thumbnail paths are built without checking that the files exist.
                    imagesList.add(0, absoluteDirectoryPath + "/thumbnails/thumbnail_1.png");
                    imagesList.add(1, absoluteDirectoryPath + "/thumbnails/thumbnail_2.png");
                    imagesList.add(2, absoluteDirectoryPath + "/thumbnails/thumbnail_3.png");

                    // The boolean argument is true for every theme built here, since all of them
                    // come from installed folders.
                    installedThemesList.add(new Theme(
                            sku, themeName, absoluteDirectoryPath,
                            themeColor, themeColorNight,
                            themeAuthor, themeAuthorWebsite, true,
                            imagesList));
                    } catch (Exception e) {
                        // a folder without a readable theme is skipped, the others still list
                        System.out.println("localThemeLoadError: " + e.getLocalizedMessage());
                    }

                } // for

            } // if fileList != null

        } catch (Exception e) {
            System.out.println("localThemeLoadError: " + e.getLocalizedMessage());
        }

        return installedThemesList;
    }

    /**
     * A product bought before gets a confirmation dialog offering a repeat donation; anything else
     * starts the purchase flow at once and closes the drawer menus.
     */
    public void startPurchase(String sku) {
        if (purchaseManager.isPurchased(sku)) {
            // already bought, so offer to purchase again
            new com.google.android.material.dialog.MaterialAlertDialogBuilder(this, R.style.AlertDialogStyle)
                    .setTitle(resources.getString(R.string.already_purchased))
                    .setPositiveButton(resources.getString(R.string.purchase_again), (dialog, id) -> purchaseAgain(sku, dialog, id))
                    .setNegativeButton(resources.getString(R.string.no_thanks), (dialog, id) -> cancelPurchaseDialog(dialog, id))
                    .show();
        } else {
            purchaseManager.purchase(this, sku);
            drawerController.closeMenus(false);
        }
    }

    private void purchaseAgain(String sku, DialogInterface dialog, int id) {
        purchaseManager.purchaseDonationAgain(this, sku);
        dialog.dismiss();
    }

    private static void cancelPurchaseDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * Returns the five gift products in fixed order, each paired with the price string from
     * PurchaseManager.
     */
    public ArrayList<KeyValuePair> getPurchaseItems() {
        ArrayList<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(0, new KeyValuePair("revolution_launcher_gift_one", purchaseManager.getProductPrice("revolution_launcher_gift_one")));
        list.add(1, new KeyValuePair("revolution_launcher_gift_two", purchaseManager.getProductPrice("revolution_launcher_gift_two")));
        list.add(2, new KeyValuePair("revolution_launcher_gift_three", purchaseManager.getProductPrice("revolution_launcher_gift_three")));
        list.add(3, new KeyValuePair("revolution_launcher_gift_four", purchaseManager.getProductPrice("revolution_launcher_gift_four")));
        list.add(4, new KeyValuePair("revolution_launcher_gift_five", purchaseManager.getProductPrice("revolution_launcher_gift_five")));
        return list;
    }

    private void openWallpaperSelectorsInBackground() {
        TaskRunner.runInBackground(this::openWallpaperSelectors);
    }


    /**
     * Builds one wallpaper selector intent for night and one for day, each with a URI for the
     * current theme's image, then finishes this activity and starts both.
     */
    private void openWallpaperSelectors() {

        Uri uri;
        // A one-character source is a built-in theme and gets an "asset:night:" URI, e.g. source
        // "2" gives "asset:night:2"; otherwise the source is a directory and the file is
        // <dir>/files/wallpaper_night.jpg.
        if (ThemeDefaults.themeSource.length() == 1) {
            uri = Uri.parse("asset:night:" + ThemeDefaults.themeSource);
        } else {
            uri = Uri.parse("file://" + ThemeDefaults.themeSource + "/files/wallpaper_night.jpg");
        }
        Intent nightIntent = new Intent(this, activity_wallpaper_selector.class);
        nightIntent.putExtra("wallpaper_day_night", "night");
        nightIntent.putExtra("wallpaper_uri", uri.toString());

        // Same choice for the day image, using "asset:day:" or <dir>/files/wallpaper.jpg.
        if (ThemeDefaults.themeSource.length() == 1) {
            // built-in
            uri = Uri.parse("asset:day:" + ThemeDefaults.themeSource);

        } else {
            // custom
            uri = Uri.parse("file://" + ThemeDefaults.themeSource + "/files/wallpaper.jpg");
        }

        Intent dayIntent = new Intent(this, activity_wallpaper_selector.class);
        dayIntent.putExtra("wallpaper_day_night", "day");
        dayIntent.putExtra("wallpaper_uri", uri.toString());

        // finish() only marks this activity to close, so the two startActivity calls below still
        // launch; they start in the order night, then day.
        finish();
        startActivity(nightIntent);
        startActivity(dayIntent);

    }

    /*** zip methods ***/
    public void unzipTheme(File zipFilePath, String destinationDirectory) {
        // unzipFailed starts true and only the success branch clears it, so any error,
        // cancellation or exception leaves it true for the caller.
        isUnzipping = true;
        unzipFailed = true;
        try {
            String fileName = zipFilePath.getName();
            System.out.println("starting unzip: " + zipFilePath.getAbsolutePath() + " | " + fileName + " to " + destinationDirectory);

            net.lingala.zip4j.ZipFile zipFile = new net.lingala.zip4j.ZipFile(zipFilePath);
            net.lingala.zip4j.progress.ProgressMonitor progressMonitor = zipFile.getProgressMonitor();

            // extractAll returns at once and zip4j extracts on its own thread; the loop below
            // polls the progress monitor until its state is READY again, so this method returns
            // only after extraction ends.
            zipFile.setRunInThread(true);

            // extract
            zipFile.extractAll(destinationDirectory);

            // monitor status
            while (!progressMonitor.getState().equals(net.lingala.zip4j.progress.ProgressMonitor.State.READY)) {
                System.out.println("zipStatus: percent" + progressMonitor.getPercentDone());
                ThreadUtils.pause();
            }

            // The three outcomes each clear isUnzipping; only success shows the success toast and
            // clears unzipFailed.
            if (progressMonitor.getResult().equals(net.lingala.zip4j.progress.ProgressMonitor.Result.SUCCESS)) {
                TaskRunner.runOnMainThread(this::showInstallSuccess);
                System.out.println("zipStatus: complete");
                unzipFailed = false;
                isUnzipping = false;
            } else if (progressMonitor.getResult().equals(net.lingala.zip4j.progress.ProgressMonitor.Result.ERROR)) {
                TaskRunner.runOnMainThread(() -> showUnzipError(progressMonitor));
                System.out.println("zipStatus: error | " + progressMonitor.getException().getMessage() + " | " + zipFile.getFile().getAbsolutePath());
                isUnzipping = false;
            } else if (progressMonitor.getResult().equals(net.lingala.zip4j.progress.ProgressMonitor.Result.CANCELLED)) {
                System.out.println("zipStatus: cancelled");
                isUnzipping = false;
            }
        } catch (Exception e) {
            // Covers errors thrown before or during the polling loop, such as an unreadable
            // archive; isUnzipping is cleared so waiting loops end.
            System.out.println("unzipError: " + e.getLocalizedMessage());
            TaskRunner.runOnMainThread(() -> Toast.makeText(getApplicationContext(),
                    getString(R.string.error_unzipping_file) + "\n\n" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show());
            isUnzipping = false;
        }
        // remove local zip
        FileUtils.delete(zipFilePath);
    }

    private void showInstallSuccess() {
        Toast.makeText(getApplicationContext(), R.string.theme_installed_successfully, Toast.LENGTH_SHORT).show();
    }

    private void showUnzipError(net.lingala.zip4j.progress.ProgressMonitor progressMonitor) {
        Toast.makeText(getApplicationContext(),
                getString(R.string.error_unzipping_file) + "\n\n" + progressMonitor.getException().getMessage(),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the theme's name from its URL and asks to install it. Example: a URL ending
     * "/theme_Dark_Night.zip" gives "theme_Dark_Night.zip", then "Dark_Night.zip" after "theme_",
     * then "Dark_Night", shown as "Dark Night". A file name without "theme_" throws on index 1, so
     * no dialog appears.
     */
    private void showInstallThemeDialog(String themeUrl) {
        // prompt to install the linked theme
        String message;
        try {
            message = themeUrl.substring(themeUrl.lastIndexOf("/") + 1).split("theme_", -1)[1].split(".zip", -1)[0].replace("_", " ");
        } catch (Exception e) {
            System.out.println("get theme name: " + e.getLocalizedMessage());
            return;
        }
        new com.google.android.material.dialog.MaterialAlertDialogBuilder(this, R.style.AlertDialogStyle)
                .setTitle(resources.getString(R.string.install_theme))
                .setMessage(message)
                .setPositiveButton(resources.getString(R.string.answer_yes), (dialog, id) -> installThemeConfirmed(themeUrl, dialog, id))
                .setNegativeButton(resources.getString(R.string.answer_no), (dialog, id) -> cancelInstallDialog(dialog, id))
                .show();
    }

    private void installThemeConfirmed(String url, DialogInterface dialog, int id) {
        installThemeInBackground(url);
        dialog.dismiss();
    }

    private static void cancelInstallDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    private void installThemeInBackground(String url) {
        TaskRunner.runInBackground(() -> downloadTheme(url));
    }

    /**
     * Downloads the ZIP on the calling background thread, saves it under the themes directory,
     * extracts it there and, if the unzip succeeded, offers to apply it. The loader stays visible
     * from here until after extraction or an error.
     */
    private void downloadTheme(String downloadUrl) {
        // download & extract the theme
        // download zip

        System.out.println("download file: " + downloadUrl);

        // show loader (will be hidden after unzip complete)
        showLoaderOnMainThread();

        try {
            isDownloading = true;

            // get file name
            int countSlashes = downloadUrl.split("/", -1).length;
            // The last path segment is the file name; e.g. ".../theme_Dark.zip" gives
            // "theme_Dark.zip" and currentThemeId "theme_Dark".
            String fileName = downloadUrl.split("/", -1)[countSlashes - 1];
            currentThemeId = fileName.split(".zip", -1)[0];

            // resolveThemeFile rejects a name that would land outside the themes directory before
            // anything is written.
            File destFile = resolveThemeFile(fileName);

            URL url = new URL(downloadUrl);
            URLConnection ucon = url.openConnection();

            InputStream raw = ucon.getInputStream();
            DataInputStream dataInputStream = new DataInputStream(raw);
            // read to the end: a server that sends no length (chunked) gives a content length of -1
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            // Reads to end of stream and buffers the whole body in memory, so no content length is
            // needed.
            while ((len = dataInputStream.read(buf)) > 0) {
                received.write(buf, 0, len);
            }
            byte data[] = received.toByteArray();
            dataInputStream.close();

            // The whole download is written in one call after the connection is closed.
            DataOutputStream out = new DataOutputStream(new FileOutputStream(destFile));
            out.write(data);
            out.flush();
            out.close();

            // unzipTheme is called right after this on the same thread; it blocks until extraction
            // ends and deletes the ZIP in every case.
            isDownloading = false;

            // extract the theme while still on this background thread
            unzipTheme(destFile, themesDirectory.getPath());

            // wait for unzip to finish
            while (isUnzipping && isDownloading) {
                ThreadUtils.pause();
            }

            // hide loader
            hideLoaderOnMainThread();

            // After a failed unzip the error toast has already been shown, so the apply prompt is
            // skipped.
            if (unzipFailed) return;
            TaskRunner.runOnMainThread(this::showDownloadCompleteDialog);

        } catch (Exception e) {
            // Any failure, including a file name rejected by resolveThemeFile, hides the loader
            // and shows the message in a toast.
            isDownloading = false;
            System.out.println("downloadError: other | " + e.getLocalizedMessage() + " | " + e.getStackTrace()[0].toString());
            hideLoaderOnMainThread();
            TaskRunner.runOnMainThread(() -> Toast.makeText(getApplicationContext(),
                    "error downloading theme\n\n" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show());
        }
    }

    private void showDownloadCompleteDialog() {
        new com.google.android.material.dialog.MaterialAlertDialogBuilder(this, R.style.AlertDialogStyle)
                .setTitle(resources.getString(R.string.download_complete))
                .setMessage("\n" + resources.getString(R.string.set_as_current_theme) + "\n\n")
                .setPositiveButton(resources.getString(R.string.answer_yes), (dialog, id) -> applyDownloadedTheme(dialog, id))
                .setNegativeButton(resources.getString(R.string.answer_no), (dialog, id) -> cancelDownloadPrompt(dialog, id))
                .show();

    }

    private static void cancelDownloadPrompt(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * Applies every installed theme whose sku equals the id taken from the downloaded file name;
     * if the config's sku differs from that name, nothing is applied.
     */
    private void applyDownloadedTheme(DialogInterface dialog, int id) {
        for (Theme t : getInstalledThemes()) {
            if (currentThemeId.equals(t.getSku())) {
                applyThemeOnMainThread(t.getSku(), t.getTitle(), t.getDirectory(), t.getThemeColor(), t.getThemeColorNight());
            }
        }
    }

    /*** local theme installation methods ***/
    private void installLocalTheme(Uri uri) {
        // copy to themes folder and then unzip

        // show loader (will be hidden after unzip complete)
        showLoaderOnMainThread();

        // The loader is shown first, then the copy and unzip run on a background thread.
        TaskRunner.runInBackground(() -> copyLocalThemeFile(uri));
    }

    /**
     * Copies the picked content URI into the themes directory under its display name, extracts it,
     * waits for the unzip flag to clear, hides the loader, and offers to apply the theme if
     * extraction succeeded. Any exception hides the loader and shows a toast.
     */
    private void copyLocalThemeFile(Uri uri) {
        try {
            String fileName = "";
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            // The display name comes from the provider's OpenableColumns.DISPLAY_NAME; if the
            // cursor is null or empty, fileName stays as initialised.
            if (cursor != null && cursor.moveToFirst()) {
                fileName = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
            }
            if (cursor != null) {
                cursor.close();
            }
            System.out.println("fileName: " + fileName);
            // The part before ".zip" is the id matched later by applyLocalTheme, e.g.
            // "theme_Dark.zip" gives "theme_Dark".
            currentThemeId = fileName.split(".zip", -1)[0];

            File destFile = resolveThemeFile(fileName);
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = getContentResolver().openOutputStream(Uri.fromFile(destFile));
            byte[] buf = new byte[1024];
            // The copy only runs when both streams opened; each opened stream is closed on its own
            // below.
            if (in != null && out != null) {
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
            if (in != null) in.close();
            // unzipTheme runs next on this thread and deletes the copied ZIP once it finishes, so
            // the delete after it finds the file already gone.
            if (out != null) out.close();

            // extract the theme
            unzipTheme(destFile, themesDirectory.getAbsolutePath());

            // delete the copied zip
            FileUtils.delete(destFile);

            // wait for unzip to finish
            while (isUnzipping) {
                // unzipTheme has already cleared isUnzipping before returning, so this loop ends
                // at once.
                ThreadUtils.pause();
            }
            // hide loader
            hideLoaderOnMainThread();

            if (unzipFailed) return;
            TaskRunner.runOnMainThread(this::showLocalCompleteDialog);

        } catch (Exception e) {
            System.out.println("localFileError: other | " + e.getLocalizedMessage());
            hideLoaderOnMainThread();
            TaskRunner.runOnMainThread(() -> Toast.makeText(getApplicationContext(),
                    "error loading file\n\n" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show());
        }

    }

    @SuppressLint("Range")
    private void showInstallPromptOnMainThread(Uri uriToInstall) {
        TaskRunner.runOnMainThread(() -> showInstallPrompt(uriToInstall));
    }

    private void showInstallPrompt(Uri uriToInstall) {
        // prompt to install the picked theme
        new com.google.android.material.dialog.MaterialAlertDialogBuilder(this, R.style.AlertDialogStyle)
                .setTitle(resources.getString(R.string.install_theme))
                .setPositiveButton(resources.getString(R.string.answer_yes), (dialog, id) -> installLocalThemeConfirmed(uriToInstall, dialog, id))
                .setNegativeButton(resources.getString(R.string.answer_no), (dialog, id) -> cancelInstallUriDialog(dialog, id))
                .show();
    }

    /**
     * Starts the local install and dismisses the dialog; copy and unzip continue in the
     * background.
     */
    private void installLocalThemeConfirmed(Uri uriToInstall, DialogInterface dialog, int id) {
        installLocalTheme(uriToInstall);
        dialog.dismiss();
    }

    private static void cancelInstallUriDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    private void showLocalCompleteDialog() {
        new com.google.android.material.dialog.MaterialAlertDialogBuilder(this, R.style.AlertDialogStyle)
                .setTitle(resources.getString(R.string.download_complete))
                .setMessage("\n" + resources.getString(R.string.set_as_current_theme) + "\n\n")
                .setPositiveButton(resources.getString(R.string.answer_yes), (dialog, id) -> applyLocalTheme(dialog, id))
                .setNegativeButton(resources.getString(R.string.answer_no), (dialog, id) -> cancelLocalPrompt(dialog, id))
                .show();
    }

    private static void cancelLocalPrompt(DialogInterface dialog, int id) { dialog.dismiss(); }

    /**
     * Same matching as applyDownloadedTheme: every installed theme whose sku equals the picked
     * file's name without ".zip" is applied.
     */
    private void applyLocalTheme(DialogInterface dialog, int id) {
        for (Theme t : getInstalledThemes()) {
            if (currentThemeId.equals(t.getSku())) {
                applyThemeOnMainThread(t.getSku(), t.getTitle(), t.getDirectory(), t.getThemeColor(), t.getThemeColorNight());
            }
        }
    }

    /**
     * Resolves fileName inside the themes directory and throws unless the canonical result's
     * parent is exactly that directory. Example: "theme_A.zip" passes, while "../theme_A.zip" or
     * "sub/theme_A.zip" resolve to another parent and throw IOException.
     */
    private File resolveThemeFile(String fileName) throws IOException {
        File base = themesDirectory.getCanonicalFile();
        File target = new File(base, fileName).getCanonicalFile();
        if (!base.equals(target.getParentFile())) {
            throw new IOException("invalid file name: " + fileName);
        }
        return target;
    }

    /**
     * Pads the root layout by the system bar insets so content stays clear of the status and
     * navigation bars, and returns CONSUMED so child views get no insets to apply again.
     */
    private static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Shown when the deep link can't be split into a theme URL; the exception text goes into the
     * toast.
     */
    private void showDeepLinkError(Exception e) {
        Toast.makeText(getApplicationContext(), "invalid deep link \n" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    }
}
