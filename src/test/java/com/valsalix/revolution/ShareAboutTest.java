package com.valsalix.revolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.valsalix.revolution.StartApp.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.app.AlertDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 22: sharing the app, the QR overlay, the about menu's links and rating, the first-run tutorial question. */
@RunWith(RobolectricTestRunner.class)
public class ShareAboutTest {
    static final Application app = RuntimeEnvironment.getApplication();


    /** A press on the view at (x, y), held for holdMs. */
    static void touch(View v, float x, float y, long holdMs) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (holdMs > 0) idle(holdMs);
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis() + 30, MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
    }

    /** A long press on the home screen, then a tap on the background menu's button. */
    static void menu(activity_home_screen home, int button) {
        touch(home.iconGrid, 300, 900, 1000);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle(500);
    }

    /** Opens the about menu and taps one of its entries; returns the activity that it started. */
    static Intent about(activity_home_screen home, int entry) {
        menu(home, R.id.background_menu_about);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.about_menu).getVisibility());
        sheet.findViewById(entry).performClick();
        idle(500);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tutorialNoThenShareQrAndAboutLinks() {
        activity_home_screen home = StartApp.start().get();

        // first run: the tutorial question; "no thanks" starts nothing and it is not asked again
        AlertDialog tutorial = (AlertDialog) ShadowDialog.getLatestDialog();
        tutorial.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(500);
        assertFalse(tutorial.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(activity_home_screen.getAppPreferences(app).getBoolean("tutorialHasShown", false));

        // share: a chooser around ACTION_SEND with the store link
        menu(home, R.id.background_menu_button_share);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.share_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(app.getString(R.string.play_store_link) + "&utm_source=shared", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(app.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));

        // the QR overlay shows over the home screen, and a tap hides it
        ViewGroup root = home.rootLayout;
        View qr = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (app.getString(R.string.button_share_qr).contentEquals("" + root.getChildAt(i).getContentDescription())) qr = root.getChildAt(i);
        }
        assertEquals(View.GONE, qr.getVisibility());
        menu(home, R.id.background_menu_button_share_qr);
        assertEquals(View.VISIBLE, qr.getVisibility());
        View code = ((ViewGroup) qr).getChildAt(0);
        assertTrue(code.isShown() && code.getWidth() > 0 && code.getHeight() == code.getWidth());
        qr.performClick();
        assertEquals(View.GONE, qr.getVisibility());

        // the about menu's links
        assertEquals("https://youtu.be/Z1fpG8ewOac", about(home, R.id.about_menu_tutorial).getDataString());
        assertEquals("http://www.vendor.example", about(home, R.id.about_menu_website).getDataString());
        assertEquals("https://www.vendor.example/blog", about(home, R.id.about_menu_blog).getDataString());
        assertEquals(activity_contact.class.getName(), about(home, R.id.about_menu_email).getComponent().getClassName());

        // rate: Play's review service is absent here, so the request fails and nothing opens
        assertNull(about(home, R.id.about_menu_rating));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
