/*
 * Checks what each ring item that is not a task button starts or opens when its icon is tapped. A
 * fake contacts provider answers by URI path with one fixed row, so the call, text and email
 * items, whose data is "7:0", resolve to one phone number and one email address. addContacts runs
 * before startRing, so the provider and the read permission are in place when the icons are
 * tapped. Each tap is followed by assertStarted or nextStarted, which takes the next intent from
 * the application's queue of started activities.
 */
package com.valsalix.revolution;

import static com.valsalix.revolution.RingMenuTest.app;
import static com.valsalix.revolution.RingMenuTest.icon;
import static com.valsalix.revolution.RingMenuTest.item;
import static com.valsalix.revolution.RingMenuTest.nextStarted;
import static com.valsalix.revolution.RingMenuTest.pass;
import static com.valsalix.revolution.RingMenuTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 9, what each other kind of ring item does when its icon is tapped. */
@RunWith(RobolectricTestRunner.class)
public class RingLaunchTest {

    /** The phone's contacts: Ann (id 7) with one number and one address. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row is picked by path: the contacts path gives an id and a name, the phones and
            // emails paths give one value each, and any other path gives an empty cursor.
            // MatrixCursor.addRow needs as many values as the projection has columns, or it
            // throws.
            Object[] row = uri.getPath().equals("/contacts") ? new Object[] {7, "Ann"}
                    : uri.getPath().equals("/data/phones") ? new Object[] {"555"}
                    : uri.getPath().equals("/data/emails") ? new Object[] {"ann@example.org"} : null;
            MatrixCursor cursor = new MatrixCursor(projection);
            if (row != null) {
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * Only query serves data; returning true from onCreate marks the provider as loaded, and
         * the other operations do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    static void addContacts() {
        // Registering under the real contacts authority makes the app's ContactsContract queries
        // reach this class.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /**
     * When nothing was started, started is null and the test fails with a NullPointerException
     * rather than an assertion message.
     */
    static void assertStarted(String action, String data) {
        Intent started = nextStarted();
        assertEquals(action, started.getAction());
        assertEquals(data, started.getDataString());
    }

    @Test
    public void eachKindOfItemDoesItsJob() {
        addContacts();
        activity_home_screen home = RingMenuTest.startRing(item(0, "mainMenu", "doWebsite", "Example", "https://example.org/"),
                item(1, "mainMenu", "doCall", "Ann", "7:0"), item(2, "mainMenu", "doText", "Ann", "7:0"),
                item(3, "mainMenu", "doEmail", "Ann", "7:0"), item(4, "mainMenu", "doCategory", "Games", "Games"),
                item(5, "mainMenu", "taskButton", "Search", "searchBox"));
        // A tap on the middle button expands the ring; while it is collapsed, icon returns null
        // and the taps below could not be made.
        tap(home.middleButton);

        tap(icon(home, 0));
        assertStarted(Intent.ACTION_VIEW, "https://example.org/");
        tap(icon(home, 2));
        // The smsto number comes from the provider's phones row.
        assertStarted(Intent.ACTION_SENDTO, "smsto:555");
        tap(icon(home, 3));
        assertStarted(Intent.ACTION_SENDTO, "mailto:ann@example.org");
        // Without the permission to call, a tap on the call item only asks for it.
        tap(icon(home, 1));
        // The call item starts nothing before CALL_PHONE is granted; the second tap on the same
        // icon then dials the same resolved number.
        assertNull(nextStarted());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(icon(home, 1));
        assertStarted(Intent.ACTION_DIAL, "tel:555");

        tap(icon(home, 4));
        assertTrue(home.appDrawerView.isShown());
        assertEquals("Games", activity_home_screen.selectedCategory);
        home.onBackPressed();
        // pass(500) idles the main looper for 1000 ms, so the drawer's close has finished before
        // its visibility is checked.
        pass(500);
        assertTrue(!home.appDrawerView.isShown());

        // The search box opens its sheet and spins the open ring back to a collapsed main menu.
        tap(icon(home, 5));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("collapsed", activity_home_screen.status);
    }
}
