package com.valsalix.revolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import androidx.appcompat.app.AlertDialog;
import com.sun.net.httpserver.HttpServer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 22: the contact screen, its form served by stubs/server/ContactFormServer.java. */
@RunWith(RobolectricTestRunner.class)
public class ContactFormTest {
    static final String FORM = "http://127.0.0.1:8643/contact/";

    /** Posts the form's fields as its page's browser would; returns where the answer (303) leads. */
    static String submit(String name, String email, String message) throws Exception {
        String page = new String(new URL(FORM).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page.contains("<form method=\"post\" action=\"/contact/\">"));
        HttpURLConnection post = (HttpURLConnection) new URL(FORM).openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.getOutputStream().write(("name=" + name + "&email=" + email + "&message=" + message).getBytes(StandardCharsets.UTF_8));
        assertEquals(303, post.getResponseCode());
        return new URL(new URL(FORM), post.getHeaderField("Location")).toString();
    }

    /** The WebView goes to the url (a link, a redirect): its client hears of the page as it starts and finishes. */
    static void load(WebView web, String url) {
        web.loadUrl(url);
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        StartApp.idle(300);
    }

    @Test
    public void aboutContactSendsTheFormAndHandlesItsAnswers() throws Exception {
        HttpServer server = (HttpServer) Class.forName("ContactFormServer").getMethod("start", int.class).invoke(null, 8643);
        try {
            activity_home_screen home = StartApp.start().get();
            // the first-run tutorial question: yes opens the video
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StartApp.idle(300);
            assertEquals("https://youtu.be/Z1fpG8ewOac", shadowOf(home).getNextStartedActivity().getDataString());

            Intent open = ShareAboutTest.about(home, R.id.about_menu_email);
            activity_contact contact = Robolectric.buildActivity(activity_contact.class, open).setup().get();

            // the form loads from the stand-in; the loading view goes once the page is there
            WebView web = contact.findViewById(R.id.webviewContact);
            assertEquals(FORM, shadowOf(web).getLastLoadedUrl());
            View loading = contact.findViewById(R.id.contact_loading_view);
            assertEquals(View.VISIBLE, loading.getVisibility());
            load(web, FORM);
            assertEquals(View.GONE, loading.getVisibility());

            // sent: the answer is the #success page, which closes the screen
            load(web, submit("Ann", "ann%40example.org", "Hello"));
            assertTrue(contact.isFinishing());

            // a missing field: the error page; the screen stays, with a message
            contact = Robolectric.buildActivity(activity_contact.class, open).setup().get();
            web = contact.findViewById(R.id.webviewContact);
            String error = submit("Ann", "", "Hello");
            assertEquals(FORM + "error?missing=email", error);
            load(web, error);
            assertFalse(contact.isFinishing());
            assertEquals(contact.getString(R.string.contact_form_error) + "\n\n contact@developer.example", ShadowToast.getTextOfLatestToast());

            // the page's mail-app link opens the mail app and closes the screen
            load(web, FORM + "defaultApp");
            assertEquals("mailto:contact@developer.example", shadowOf(home).getNextStartedActivity().getDataString());
            assertTrue(contact.isFinishing());

            // no mail app: the screen stays and names the address
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            contact = Robolectric.buildActivity(activity_contact.class, open).setup().get();
            contact.findViewById(R.id.contact_default_app).performClick();
            assertFalse(contact.isFinishing());
            assertEquals("no app can open mailto:contact@developer.example", ShadowToast.getTextOfLatestToast());
            load(contact.findViewById(R.id.webviewContact), FORM + "defaultApp");
            assertFalse(contact.isFinishing());
        } finally {
            server.stop(0);
        }
    }
}
