/*
 * Registers a contacts provider of the test's own at the contacts authority, grants the contact
 * and call permissions, marks the tutorial as shown, then drives the home screen's contact picker.
 * A number and an e-mail go to the icon grid and one contact goes to the ring menu. The test then
 * checks the database rows those choices wrote, the colours the icons draw, the intents a tap
 * starts, and what happens once contact access is denied. The provider and the permissions must be
 * in place before the home screen starts, because the picker queries the provider as it opens.
 */
package com.valsalix.revolution;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.io.ByteArrayOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Issue 13: contacts on the home screen, read from a contacts provider of the test's own. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsTest {
    /**
     * The application shared by the provider's test, the permission grants and the database reads
     * in rows.
     */
    static final Application app = RuntimeEnvironment.getApplication();
    /** kind of row, contact id, value: Bob (a number, a red photo), Ann (two numbers), Cy (only an e-mail) */
    static final String[][] ROWS = {{"contacts", "2", "Bob"}, {"contacts", "1", "Ann"}, {"contacts", "3", "Cy"},
            {"phones", "1", "555-0101"}, {"phones", "1", "555-0102"}, {"phones", "2", "555-0201"}, {"emails", "3", "cy@example.org"}};

    /**
     * Answers every query from ROWS, keyed by the URI's last path segment; getType, insert, delete
     * and update do nothing, so the data never changes during a run.
     */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection, so each added row must have as many values
            // as the projection has columns or MatrixCursor throws.
            MatrixCursor c = new MatrixCursor(projection);
            String kind = uri.getLastPathSegment();
            for (String[] row : ROWS) {
                // For a query ending in contacts, each contact gives its id and name in ROWS order
                // (Bob, Ann, Cy); the sort argument is ignored, so any alphabetical order the
                // picker shows comes from the app.
                if (kind.equals("contacts") && row[0].equals(kind)) c.addRow(new Object[]{row[1], row[2]});
                // Other kinds filter on the first selection argument as a contact id: phones with
                // {"1"} yields 555-0101 then 555-0102, and emails with {"3"} yields the single
                // address.
                if (args != null && row[0].equals(kind) && row[1].equals(args[0])) c.addRow(new Object[]{row[2]});
            }
            // Path segment 1 is the contact id, so a photo query with id 2 gets a photo and every
            // other id gets an empty cursor, which is why only Bob has one.
            if (kind.equals("photo") && uri.getPathSegments().get(1).equals("2")) {
                // A solid red 32 by 32 bitmap, sent as PNG bytes in one blob column, so wherever
                // it is drawn its centre pixel reads as Color.RED.
                Bitmap photo = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
                photo.eraseColor(Color.RED);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.PNG, 100, png);
                c.addRow(new Object[]{png.toByteArray()});
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Long press on the home screen, the menu's button (add icon / add to the ring), then Contact. */
    static RecyclerView openPicker(activity_home_screen home, int button) {
        // Opens the long-press menu and its dialog's Contact button; the idle gives the picker
        // time to load before its list is looked up on the home screen.
        ShareAboutTest.menu(home, button);
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_selector_button_contact).performClick();
        StartApp.idle(1000);
        return home.findViewById(R.id.edit_selector_contact_list);
    }

    /** A contact's number or e-mail row: its text, then its buttons (Call, Text / E-mail). */
    static ViewGroup row(RecyclerView list, int contact, int layout, int index) {
        // Child 0 of the returned row is the value's text and child 1 its first button (Call or
        // E-mail), which is what the test clicks.
        return (ViewGroup) ((ViewGroup) list.getChildAt(contact).findViewById(layout)).getChildAt(index);
    }

    static View gridIcon(activity_home_screen home, String label) {
        // Matches grid items by their label text and returns the image view, failing the test
        // outright if no item has that label.
        for (int i = 0; i < home.iconGrid.getChildCount(); i++) {
            View item = home.iconGrid.getChildAt(i);
            if (label.contentEquals(((TextView) item.findViewById(R.id.icon_grid_icon_text)).getText())) return item.findViewById(R.id.icon_grid_icon);
        }
        // Throwing here makes a missing icon fail with its label rather than a null pointer later.
        throw new AssertionError("no " + label + " on the grid");
    }

    static int centre(View image) {
        // Draws the drawable scaled to 96 by 96 and samples the middle pixel, so a photo and a
        // tinted folder compare by colour whatever the drawable's own size.
        Bitmap b = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        ((ImageView) image).getDrawable().setBounds(0, 0, 96, 96);
        ((ImageView) image).getDrawable().draw(new Canvas(b));
        return b.getPixel(48, 48);
    }

    /** Columns 1 to 4 of each row: type, target, label, page (grid) or menu, type, label, target (ring). */
    static String rows(String table) {
        StringBuilder b = new StringBuilder();
        // Column 0 (the id or position) is skipped; columns 1 to 4 each get a leading bar and the
        // row ends in a newline, so a grid row reads like |doCall|1:1|Ann|0 followed by a newline.
        try (Cursor c = AppDatabase.getInstance(app).getOpenHelper().getReadableDatabase().query("SELECT * FROM " + table)) {
            while (c.moveToNext()) for (int i = 1; i <= 5; i++) b.append(i == 5 ? "\n" : "|" + c.getString(i));
        }
        return b.toString();
    }

    static View snackbar(activity_home_screen home, int id) {
        return home.getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void pickContactsForGridAndRingThenLaunchThem() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        // With the tutorial flag already set, no first-run dialog opens over the home screen.
        activity_home_screen.getAppPreferences(app).edit().putBoolean("tutorialHasShown", true).commit();
        activity_home_screen home = StartApp.start().get();

        // the picker: contacts by name, a row per number (Call, Text), a row per e-mail; Bob's photo
        RecyclerView list = openPicker(home, R.id.back_menu_button_show_add_icon);
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) names[i] = ((TextView) list.getChildAt(i).findViewById(R.id.edit_selector_contact_list_text_name)).getText().toString();
        // ROWS lists Bob first, so this order proves the picker sorts by name.
        assertArrayEquals(new String[]{"Ann", "Bob", "Cy"}, names);
        assertEquals("555-0102", ((TextView) row(list, 0, R.id.edit_selector_contact_number_layout, 1).getChildAt(0)).getText().toString());
        // Cy has no phone rows, so his number layout stays empty while his e-mail row exists.
        assertEquals(0, ((ViewGroup) list.getChildAt(2).findViewById(R.id.edit_selector_contact_number_layout)).getChildCount());
        assertEquals(Color.RED, centre(list.getChildAt(1).findViewById(R.id.edit_selector_contact_list_icon)));

        // "add icon": Ann's second number (Call) and Cy's e-mail go to the grid; "add to the ring": Bob
        row(list, 0, R.id.edit_selector_contact_number_layout, 1).getChildAt(1).performClick();
        StartApp.idle(1000);
        list = openPicker(home, R.id.back_menu_button_show_add_icon);
        // Cy is third in the sorted list; his only e-mail is row 0, giving target 3:0.
        row(list, 2, R.id.edit_selector_contact_email_layout, 0).getChildAt(1).performClick();
        StartApp.idle(1000);
        list = openPicker(home, R.id.back_menu_button_add_to_gadget);
        // Bob is second in the sorted list; the ring entry stores his contact id, 2, as its
        // target.
        list.getChildAt(1).findViewById(R.id.edit_selector_contact_list_add_icon).performClick();
        StartApp.idle(1000);
        String grid = rows("icon_table");
        assertTrue(grid, grid.contains("|doCall|1:1|Ann|0\n") && grid.contains("|doEmail|3:0|Cy|0\n"));
        assertTrue(rows("menu_object_table").contains("|mainMenu|doContact|Bob|2\n"));

        // on the grid: the names, tinted folders (no photo); a tap dials the number, writes the e-mail
        int tint = Color.parseColor(activity_home_screen.themeColor);
        assertEquals(tint, centre(gridIcon(home, "Ann")));
        assertEquals(tint, centre(gridIcon(home, "Cy")));
        gridIcon(home, "Ann").performClick();
        StartApp.idle(500);
        Intent dial = shadowOf(app).getNextStartedActivity();
        // The dial number 555-0102 is Ann's second number, resolved from the stored target 1:1
        // through the provider.
        assertEquals(Intent.ACTION_DIAL + " tel:555-0102", dial.getAction() + " " + dial.getDataString());
        gridIcon(home, "Cy").performClick();
        StartApp.idle(500);
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " mailto:cy@example.org", mail.getAction() + " " + mail.getDataString());

        // on the ring: Bob, with his photo; a tap opens his page in the contacts app
        ShareAboutTest.touch(home.middleButton, 5, 5, 0);
        View bob = home.iconHolders[2].getChildAt(0);
        assertEquals("Bob", bob.getContentDescription().toString());
        assertEquals(Color.RED, centre(bob));
        ShareAboutTest.touch(bob, 5, 5, 0);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " content://com.android.contacts/contacts/2", page.getAction() + " " + page.getDataString());

        // without the permission: the e-mail item and the picker ask for it; ENABLE requests it
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        gridIcon(home, "Cy").performClick();
        StartApp.idle(500);
        assertNull(shadowOf(app).getNextStartedActivity());
        String ask = app.getString(R.string.enable_contact_permissions);
        assertEquals(ask, ((TextView) snackbar(home, com.google.android.material.R.id.snackbar_text)).getText().toString());
        // The picker stays hidden and repeats the same request; the snackbar's action then asks
        // for READ_CONTACTS alone.
        assertEquals(View.GONE, openPicker(home, R.id.back_menu_button_show_add_icon).getVisibility());
        assertEquals(ask, ((TextView) snackbar(home, com.google.android.material.R.id.snackbar_text)).getText().toString());
        snackbar(home, com.google.android.material.R.id.snackbar_action).performClick();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
    }
}
