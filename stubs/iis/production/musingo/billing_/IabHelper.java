/*
 * Grants and owned purchases are static, so every helper instance sees the same ones.
 */
package iis.production.musingo.billing_;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the in-app billing helper: it talks to no store and answers unpaid. Setup
 * succeeds, the inventory holds what was bought and not consumed yet, and a purchase flow fails
 * at once unless a test's own call to grantNextPurchase let that product through. A granted flow
 * starts the store's purchase screen for a result, as the real helper does; the screen's answer
 * comes back through handleActivityResult.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    public static final String ACTION_PURCHASE = "iis.production.musingo.billing_.PURCHASE";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

    public static boolean mAsyncInProgress = false;

    private static final Set<String> granted = new HashSet<String>();
    private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private boolean debugLog = false;
    private int requestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    /**
     * Ignores the context and public key, where the real helper keeps the key to verify purchase
     * signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /** Lets the next purchase flow of this product through. For tests only. */
    public static synchronized void grantNextPurchase(String sku) {
        granted.add(sku);
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Calls back at once on the caller's thread, where the real helper first binds to the
        // store's billing service.
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        synchronized (IabHelper.class) {
            listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed."),
                    new Inventory(new HashMap<String, Purchase>(owned)));
        }
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        boolean paid;
        synchronized (IabHelper.class) {
            paid = granted.remove(sku);
        }
        if (!paid) {
            logDebug("Not paid: " + sku);
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Not paid: " + sku), null);
            return;
        }
        mAsyncInProgress = true;
        this.requestCode = requestCode;
        purchaseListener = listener;
        String purchaseData;
        try {
            purchaseData = new JSONObject().put("productId", sku).put("developerPayload", extraData).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        activity.startActivityForResult(new Intent(ACTION_PURCHASE)
                .putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK)
                .putExtra(RESPONSE_INAPP_PURCHASE_DATA, purchaseData)
                .putExtra(RESPONSE_INAPP_SIGNATURE, ""), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseListener == null || requestCode != this.requestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        mAsyncInProgress = false;
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase canceled."), null);
            return true;
        }
        Purchase purchase;
        try {
            // The signature is not checked against any key here, unlike the real helper, which
            // fails a purchase whose signature does not verify.
            purchase = new Purchase(data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA),
                    data.getStringExtra(RESPONSE_INAPP_SIGNATURE));
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Bad purchase data."), null);
            return true;
        }
        synchronized (IabHelper.class) {
            owned.put(purchase.getSku(), purchase);
        }
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success."), purchase);
        return true;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        boolean wasOwned;
        synchronized (IabHelper.class) {
            wasOwned = owned.remove(purchase.getSku()) != null;
        }
        // Answers at once on the caller's thread, where the real helper consumes through the
        // billing service on a background thread.
        listener.onConsumeFinished(purchase, wasOwned
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Consumed " + purchase.getSku())
                : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Not owned: " + purchase.getSku()));
    }

    public void dispose() {
        purchaseListener = null;
        mAsyncInProgress = false;
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d("IabHelper", msg);
        }
    }
}
