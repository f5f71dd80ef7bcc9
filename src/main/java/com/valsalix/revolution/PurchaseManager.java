/*
 * Wraps a BillingClient for one-time in-app products. The constructor starts the connection, and
 * onBillingSetupFinished records the result and loads owned purchases; onPurchasesUpdated adds
 * those from a finished flow. Purchases in the PURCHASED state go into a static map shared by
 * every instance, and unacknowledged ones get acknowledged. Product details are cached per
 * instance, and getProductPrice and purchase fill that cache through queryDetails when a product
 * is missing. A latch released at setup lets background callers of getProductPrice block until the
 * connection answers, while main-thread callers only read the cache.
 */
package com.valsalix.revolution;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The theme store's donations (in-app products) on Google Play Billing. Prices come from the
 * billing library's product details, owned gifts from its purchase queries and from
 * onPurchasesUpdated. Without the Play Store the library reports billing as unavailable: then no
 * price is known (getProductPrice answers "err:..."), nothing counts as bought and a purchase
 * does not start.
 */
public class PurchaseManager implements PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Checked only to set playStoreInstalled; nothing in the billing calls below consults it.
     */
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";
    /**
     * Bound for each of the two waits in loadDetails, so an off-main-thread getProductPrice can
     * block for about ten seconds in all.
     */
    private static final long WAIT_SECONDS = 5;

    /**
     * Gifts bought, by product id, as the billing library last reported them. Kept for the
     * process, so a theme store opened later still shows a gift bought earlier.
     */
    private static final Map<String, Purchase> ownedProducts = new ConcurrentHashMap<>();

    public final boolean playStoreInstalled;
    private final BillingClient billingClient;
    /**
     * Filled from every successful query, including products returned besides the one asked for;
     * entries are never removed.
     */
    private final Map<String, SkuDetails> productDetails = new ConcurrentHashMap<>();
    /**
     * Counted down once by onBillingSetupFinished; loadDetails waits on it so a details query is
     * not sent before the connection has answered.
     */
    private final CountDownLatch setupFinished = new CountDownLatch(1);
    /**
     * Read by getProductPrice to explain a missing price; it stays null until setup answers, which
     * yields "billing not ready".
     */
    private volatile BillingResult setupResult;

    public PurchaseManager(Context context) {
        playStoreInstalled = isPackageInstalled(context, PLAY_STORE_PACKAGE);
        // Flow outcomes come to this object's onPurchasesUpdated; with pending purchases enabled,
        // such purchases arrive in the PENDING state and storePurchases skips them.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        // Asynchronous: the answer arrives later through onBillingSetupFinished or
        // onBillingServiceDisconnected on this object.
        billingClient.startConnection(this);
    }

    /**
     * The only case that yields false is getPackageInfo throwing NameNotFoundException for that
     * name.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isPlayStoreInstalled() {
        return playStoreInstalled;
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        // The result is stored before the latch opens, so a thread released from
        // setupFinished.await always sees it.
        setupResult = result;
        setupFinished.countDown();
        System.out.println("billing setup: " + result.getResponseCode() + " " + result.getDebugMessage());
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Owned purchases are loaded only after a successful setup; on any other code
            // ownedProducts keeps what it held, possibly from an earlier instance.
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, this::onPurchasesLoaded);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Only logs; setupResult and setupFinished keep their earlier values.
        System.out.println("billing service disconnected");
    }

    private void onPurchasesLoaded(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            System.out.println("purchase query error: " + result.getDebugMessage());
            return;
        }
        // Cleared before refilling so the map matches the query: a product absent from its answer
        // stops counting as bought. A failed query returns above and leaves the map untouched.
        ownedProducts.clear();
        storePurchases(purchases);
    }

    /**
     * The billing library reports a finished purchase flow here.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Unlike onPurchasesLoaded this only adds, so earlier owned products stay; a cancelled
        // flow or an error is just logged.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            storePurchases(purchases);
        } else {
            System.out.println("purchase not completed: " + result.getResponseCode() + " " + result.getDebugMessage());
        }
    }

    private void storePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // a pending purchase is not paid yet
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
            // A purchase covering several products is stored under each product id, so isPurchased
            // is true for all of them.
            for (String sku : purchase.getSkus()) {
                ownedProducts.put(sku, purchase);
            }
            // The acknowledgement's answer is only logged; a purchase still unacknowledged is sent
            // again when it next passes through here.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(params, r -> System.out.println("acknowledge: " + r.getResponseCode()));
            }
        }
    }

    public boolean isPurchased(String sku) {
        // Reads only the static map, so it answers false until onPurchasesLoaded or
        // onPurchasesUpdated has stored the product.
        return ownedProducts.containsKey(sku);
    }

    /**
     * The product's price as the store formats it, or a text with "err:" when it is not known.
     * Off the main thread this waits for the billing library's answer.
     */
    public String getProductPrice(String sku) {
        SkuDetails details = productDetails.get(sku);
        // The main thread reads only the cache, since loadDetails blocks; a first main-thread call
        // for an uncached product therefore returns an "err:" text.
        if (details == null && Looper.myLooper() != Looper.getMainLooper()) {
            details = loadDetails(sku);
        }
        if (details == null) {
            BillingResult result = setupResult;
            // Example: after an OK setup but with an unknown product id the text starts "err: 0 ",
            // the OK code, followed by the debug message.
            return "err: " + (result != null ? result.getResponseCode() + " " + result.getDebugMessage() : "billing not ready");
        }
        return details.getPrice();
    }

    private SkuDetails loadDetails(String sku) {
        try {
            // A timed-out await returns false instead of throwing, so the readiness check that
            // follows covers both a failed and a late setup.
            setupFinished.await(WAIT_SECONDS, TimeUnit.SECONDS);
            if (!billingClient.isReady()) return null;
            CountDownLatch answered = new CountDownLatch(1);
            // The latch opens whether or not the product was found; the answer is read from
            // productDetails, which the query callback fills before calling back.
            queryDetails(sku, details -> answered.countDown());
            answered.await(WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the method still returns whatever the cache holds,
            // usually null.
            Thread.currentThread().interrupt();
        }
        return productDetails.get(sku);
    }

    private interface DetailsCallback {
        void onDetails(SkuDetails details);
    }

    private void queryDetails(String sku, DetailsCallback callback) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(sku)).setType(BillingClient.SkuType.INAPP).build();
        // found stays null on an error or when the answer lacks this id, and the callback runs in
        // every case.
        billingClient.querySkuDetailsAsync(params, (result, list) -> {
            SkuDetails found = null;
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                for (SkuDetails details : list) {
                    productDetails.put(details.getSku(), details);
                    if (sku.equals(details.getSku())) found = details;
                }
            } else {
                System.out.println("product details error: " + result.getResponseCode() + " " + result.getDebugMessage());
            }
            callback.onDetails(found);
        });
    }

    /**
     * Starts Play's purchase flow for the product; the outcome arrives in onPurchasesUpdated.
     */
    public void purchase(Activity activity, String sku) {
        // Cached details start the flow at once; otherwise it starts from the query callback, and
        // an unknown product or a failed query starts nothing.
        SkuDetails details = productDetails.get(sku);
        if (details != null) {
            launchPurchase(activity, details);
        } else {
            queryDetails(sku, found -> {
                if (found != null) launchPurchase(activity, found);
            });
        }
    }

    private void launchPurchase(Activity activity, SkuDetails details) {
        // The returned result tells only whether the flow could open; the purchase itself is
        // reported later to onPurchasesUpdated.
        BillingResult result = billingClient.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setSkuDetails(details).build());
        System.out.println("purchase flow: " + result.getResponseCode() + " " + result.getDebugMessage());
    }

    /**
     * A gift already bought is consumed first, so that Play lets it be bought again.
     */
    public void purchaseDonationAgain(Activity activity, String sku) {
        Purchase owned = ownedProducts.get(sku);
        if (owned == null) {
            purchase(activity, sku);
            return;
        }
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(owned.getPurchaseToken()).build();
        // The entry is removed only after a successful consume, and then the new purchase starts;
        // a failed consume keeps the entry and starts no purchase.
        billingClient.consumeAsync(params, (result, token) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                ownedProducts.remove(sku);
                purchase(activity, sku);
            } else {
                System.out.println("consume error: " + result.getResponseCode() + " " + result.getDebugMessage());
            }
        });
    }

    public void release() {
        // Ends this instance's connection; the static ownedProducts keeps its entries for later
        // instances.
        billingClient.endConnection();
    }
}
