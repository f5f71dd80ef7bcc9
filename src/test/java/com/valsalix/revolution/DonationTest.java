/*
 * Tests donations in the theme store through PurchaseManager, with no billing service behind it.
 * Product prices therefore come back as error strings, the donation sheet stays empty, and buying
 * starts no purchase flow. Purchases are simulated by calling the manager's onPurchasesUpdated
 * directly with a Purchase built from JSON, as Play would report it. A purchase counts as paid
 * only with response code OK and the purchased state, and the theme store shows the diamond only
 * after one has been reported.
 */
package com.valsalix.revolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageButton;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 22: donations in the theme store, on Play Billing (no Play Store service here: unavailable, unpaid). */
@RunWith(RobolectricTestRunner.class)
public class DonationTest {
    static final Application app = RuntimeEnvironment.getApplication();
    static final String GIFT = "revolution_launcher_gift_one";

    /** A purchase as Play reports it to the listener: state 0 = purchased, 4 = pending. */
    static void report(PurchaseManager manager, int response, String sku, int state) throws Exception {
        // The JSON holds the fields the Purchase object parses (product id, purchase state, token,
        // acknowledged flag); the token is derived from the sku so each product gets its own.
        Purchase purchase = new Purchase("{\"productId\":\"" + sku + "\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"token-" + sku + "\",\"acknowledged\":true}", "signature");
        manager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(response).build(), Collections.singletonList(purchase));
    }

    static activity_theme_store openStore(Intent intent) {
        // The idle after setup lets the billing connection attempt and price lookup settle before
        // the test reads the screen.
        activity_theme_store store = Robolectric.buildActivity(activity_theme_store.class, intent).setup().get();
        StartApp.idle(1000);
        return store;
    }

    @Test
    public void donateSheetBuyUnpaidThenBoughtGiftShowsDiamondAndAsksAgain() throws Exception {
        // Registering the store app is what makes the donate button visible; the second test
        // leaves it out and sees isPlayStoreInstalled return false.
        StartApp.installApp("com.android.vending", "Play Store");
        activity_home_screen.getAppPreferences(app).edit().putBoolean("tutorialHasShown", true).commit();
        activity_home_screen home = StartApp.start().get();
        ShareAboutTest.menu(home, R.id.background_menu_theme);
        Intent storeIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).getNextStartedActivity();
        activity_theme_store store = openStore(storeIntent);

        // Play Store installed: the donate button, no diamond yet
        ImageButton donate = store.findViewById(R.id.theme_store_button_donate);
        assertTrue(donate.isShown());
        assertNotEquals(R.drawable.icon_diamond, shadowOf(donate.getDrawable()).getCreatedFromResId());

        // the sheet lists the gifts whose prices Play gave: none (billing unavailable)
        donate.performClick();
        StartApp.idle(1000);
        RecyclerView gifts = ShadowDialog.getLatestDialog().findViewById(R.id.edit_selector_donation_list);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, gifts.getAdapter().getItemCount());
        // Without billing, every price lookup yields a string beginning with err:, so no gift
        // qualifies for the list.
        assertTrue(store.purchaseManager.getProductPrice(GIFT).startsWith("err:"));

        // a list that is shown, then replaced by an empty one, leaves no row behind
        PurchaseListAdapter adapter = (PurchaseListAdapter) gifts.getAdapter();
        // Going from one row to none checks that the adapter tells the RecyclerView about
        // removals, not just additions.
        adapter.setItems(new ArrayList<>(Collections.singletonList(new KeyValuePair(GIFT, "1.00"))));
        StartApp.idle(300);
        assertEquals(1, gifts.getChildCount());
        adapter.setItems(new ArrayList<>());
        StartApp.idle(300);
        assertEquals(0, gifts.getChildCount());

        // buying (the rows' action) starts no purchase flow and leaves it unpaid
        store.startPurchase(GIFT);
        StartApp.idle(1000);
        assertNull(shadowOf(store).getNextStartedActivity());
        assertFalse(store.purchaseManager.isPurchased(GIFT));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a completed purchase reported to the listener: the store shows the diamond, buying again asks first
        report(store.purchaseManager, BillingClient.BillingResponseCode.OK, GIFT, 0);
        store.finish();
        store = openStore(storeIntent);
        donate = store.findViewById(R.id.theme_store_button_donate);
        assertEquals(R.drawable.icon_diamond, shadowOf(donate.getDrawable()).getCreatedFromResId());
        // For a gift that is already owned, buying first asks in a dialog; its negative button
        // closes the dialog without starting anything.
        store.startPurchase(GIFT);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(store.getString(R.string.already_purchased), ((android.widget.TextView) again.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(store.getString(R.string.purchase_again), again.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StartApp.idle(300);
        assertFalse(again.isShowing());
        assertNull(shadowOf(store).getNextStartedActivity());
    }

    @Test
    public void onlyACompletedPurchaseCountsAsPaid() throws Exception {
        PurchaseManager manager = new PurchaseManager(app);
        StartApp.idle(500);
        assertFalse(manager.isPlayStoreInstalled());
        // A pending purchase (state 4) with OK, and a purchased state reported with USER_CANCELED:
        // neither counts as paid.
        report(manager, BillingClient.BillingResponseCode.OK, "revolution_launcher_gift_two", 4);
        report(manager, BillingClient.BillingResponseCode.USER_CANCELED, "revolution_launcher_gift_three", 0);
        assertFalse(manager.isPurchased("revolution_launcher_gift_two"));
        assertFalse(manager.isPurchased("revolution_launcher_gift_three"));
        // Releases the billing connection that the constructor opened.
        manager.release();
    }
}
