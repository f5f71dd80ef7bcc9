/*
 * Shows the contact form web page in a WebView, with a loading overlay that can be tapped to
 * reload. When a page finishes, the WebViewClient chooses one outcome. A failed load keeps the
 * overlay, a URL containing "#success" closes the activity, one containing "error" shows a toast,
 * and one containing "defaultApp" hands off to the mail app. Any other page hides the overlay. A
 * separate button opens the mail app directly.
 */
package com.valsalix.revolution;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class activity_contact extends AppCompatActivity {
    private WebView webView;
    private LinearLayout loadingView;

    /**
     * Pads the root by the system bar insets and returns CONSUMED, so child views do not apply the
     * same insets again.
     */
    private static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    private void reloadContactForm(View v) {
        // The cache is cleared before every load so the form is fetched again rather than served
        // from the cache.
        webView.clearCache(true);
        webView.loadUrl(activity_home_screen.resources.getString(R.string.website_contact_form));
    }

    private void openMailClient(View v) {
       Intent emailIntent = new Intent().setAction(Intent.ACTION_VIEW)
               .setData(Uri.parse("mailto:contact@developer.example"));
       try {
           // After the mail app starts, the contact screen closes. If no app handles the mailto
           // link, a toast is shown and the screen stays open.
           startActivity(emailIntent);
           finish();
       } catch (ActivityNotFoundException e) {
           Toast.makeText(getApplicationContext(), "no app can open " + emailIntent.getDataString(), Toast.LENGTH_SHORT).show();
       }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent; setContentView below attaches it to the window.
        RelativeLayout rootLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.contact, null);
        
        // Handle window insets
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) -> applyWindowInsets(v, insets));
        
        // Set status bar and navigation bar colors
        getWindow().setNavigationBarColor(activity_home_screen.resources.getColor(R.color.colorSecondary, null));
        getWindow().setStatusBarColor(activity_home_screen.resources.getColor(R.color.colorSecondary, null));
        
        setContentView(rootLayout);

        // Loading layout - with tap-to-reload handler
        loadingView = rootLayout.findViewById(R.id.contact_loading_view);
        ProgressBar progressBar = rootLayout.findViewById(R.id.contact_loading);
        // The progress bar sits in the loading overlay, so tapping it while the overlay shows
        // reloads the form.
        progressBar.setOnClickListener(v -> reloadContactForm(v));

        webView = rootLayout.findViewById(R.id.webviewContact);
        webView.setWebViewClient(new WebViewClient() {
            // Reset at each page start and set by any error reported during that load, so it
            // reflects only the current page.
            boolean hasError = false;

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                hasError = true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                hasError = false;
            }
            
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);

                // The error check comes first, so a failed load keeps the overlay whatever the URL
                // says. The URL tests are substring matches in order and the first wins: a URL
                // containing both "#success" and "error" closes the screen.
                if (hasError) {
                    loadingView.setVisibility(View.VISIBLE);
                } else if (url.contains("#success")) {
                    finish();
                } else if (url.contains("error")) {
                    // This branch and the defaultApp branch leave the overlay's visibility
                    // unchanged.
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.contact_form_error) + "\n\n contact@developer.example",
                            Toast.LENGTH_SHORT).show();
                } else if (url.contains("defaultApp")) {
                    openMailClient(view);
                } else {
                    // Only a page that loaded without error and matched none of the markers hides
                    // the overlay.
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
        
        // JavaScript and DOM storage are turned on before the first load, so the form page gets
        // them from the start.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.clearCache(true);
        webView.loadUrl(activity_home_screen.resources.getString(R.string.website_contact_form));

        Button contactDefaultButton = rootLayout.findViewById(R.id.contact_default_app);
        // Opens the mail app without going through the form.
        contactDefaultButton.setOnClickListener(this::openMailClient);
    }
}
