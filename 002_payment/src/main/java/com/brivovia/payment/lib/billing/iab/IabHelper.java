/*
 * Keeps one connection to the Play billing service and the state of at most one open purchase.
 * startSetup binds and, when the service connects, sets service and ready; launchPurchaseFlow,
 * queryInventory and consumeAsync all call that service, so they need a finished setup. A purchase
 * takes two calls: launchPurchaseFlow stores its request code and listener, then the activity's
 * onActivityResult must go to handleActivityResult, which clears them and reports. The async
 * methods work through TaskRunner and post to the main looper; dispose unbinds and resets the
 * state.
 */
package com.brivovia.payment.lib.billing.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.brivovia.payment.lib.billing.model.BillingPurchase;
import com.brivovia.payment.lib.billing.model.BillingResult;
import com.brivovia.payment.lib.util.RsaSignature;
import com.brivovia.payment.lib.util2.TaskRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play billing service (version 3) of package com.android.vending: binds it, checks
 * support, buys through the service's buy intent and reads the purchase screen's result, checks
 * each purchase's signature with the public key it was given, lists owned items and consumes them.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";
    /**
     * Passed as the API version to every service call.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String VENDING_PACKAGE = "com.android.vending";

    /** results of the helper itself, below the service's own codes */
    public static final int ERROR_REMOTE = -1001;
    public static final int ERROR_BAD_RESPONSE = -1002;
    public static final int ERROR_VERIFICATION_FAILED = -1003;
    public static final int ERROR_SEND_INTENT_FAILED = -1004;
    public static final int ERROR_USER_CANCELLED = -1005;
    /**
     * Reported by startSetup when bindService fails; the other codes come from the purchase,
     * inventory and consume paths.
     */
    public static final int ERROR_BILLING_UNAVAILABLE = -1009;

    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, BillingPurchase purchase, int request);
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface ConsumeListener {
        void onConsumeFinished(BillingPurchase purchase, BillingResult result);
    }

    /** true once the service is bound and supports in-app billing */
    public boolean ready = false;

    private final Context context;
    private final String publicKey;
    /**
     * Async results are posted through this so listeners run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until the service connects and again after a disconnect or dispose; a call on null
     * throws, which launchPurchaseFlow, queryInventory and consumeAsync catch into error results.
     */
    private IInAppBillingService service;
    private ServiceConnection connection;
    private boolean subscriptionsSupported;
    private boolean debugLogging;
    /**
     * Request code and listener of the one open purchase; a new launch overwrites both, and
     * handleActivityResult clears the listener.
     */
    private int purchaseRequestCode;
    private PurchaseListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        // Keeps the application context, through which both the bind and the unbind in dispose go.
        this.context = context.getApplicationContext();
        this.publicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    private void debug(String msg) {
        if (debugLogging) {
            Log.d(TAG, msg);
        }
    }

    /**
     * The listener hears at once with ERROR_BILLING_UNAVAILABLE if the bind is refused, otherwise
     * on connect with the service's code, ERROR_REMOTE or 0; if the service never connects it
     * hears nothing.
     */
    public void startSetup(final SetupListener listener) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                String packageName = context.getPackageName();
                try {
                    // A nonzero in-app answer, say 3, becomes the result code and leaves ready
                    // false.
                    int response = service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                    if (response != 0) {
                        listener.onSetupFinished(new BillingResult(response, "In-app billing not supported"));
                        return;
                    }
                    // Only recorded; missing subscription support does not fail the setup.
                    subscriptionsSupported = service.isBillingSupported(API_VERSION, packageName, "subs") == 0;
                } catch (Exception e) {
                    listener.onSetupFinished(new BillingResult(ERROR_REMOTE, "Billing service failed: " + e));
                    return;
                }
                ready = true;
                debug("Billing service connected.");
                listener.onSetupFinished(new BillingResult(0, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // connection is kept, so dispose still unbinds.
                service = null;
                ready = false;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // The package makes the bind intent explicit, aimed at the Play store app only.
        intent.setPackage(VENDING_PACKAGE);
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            // Dropped so dispose does not unbind a connection that was never bound.
            connection = null;
            listener.onSetupFinished(new BillingResult(ERROR_BILLING_UNAVAILABLE, "Billing service unavailable."));
        }
    }

    public boolean isBillingSupported() {
        return ready;
    }

    public boolean isSubscriptionsSupported() {
        return subscriptionsSupported;
    }

    public IInAppBillingService getService() {
        return service;
    }

    /**
     * Opens the purchase screen; its result comes back through handleActivityResult, which tells
     * the listener. extraData travels with the purchase as its developer payload.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener,
                                   String extraData) {
        try {
            // extraData goes to the service as the developer payload; a nonzero RESPONSE_CODE is
            // reported as is and nothing is stored.
            Bundle buyIntent = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP,
                    extraData);
            int response = buyIntent.getInt("RESPONSE_CODE");
            if (response != 0) {
                listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item"), null, requestCode);
                return;
            }
            PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
            // Stored before the screen starts, since handleActivityResult matches on them.
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            // The three zeros are flagsMask, flagsValues and extraFlags.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            // Dropped so a later result for this request does not report again to a listener
            // already told of the failure.
            purchaseListener = null;
            listener.onPurchaseFinished(new BillingResult(ERROR_SEND_INTENT_FAILED, "Failed to send intent: " + e),
                    null, requestCode);
        }
    }

    /**
     * Returns false when the result is not the one of the open purchase.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or with no open purchase, are left to the caller.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        PurchaseListener listener = purchaseListener;
        // Cleared before reporting, so a repeated result returns false instead of calling the
        // listener twice.
        purchaseListener = null;
        // A missing RESPONSE_CODE or missing data counts as 0.
        int response = data == null ? 0 : data.getIntExtra("RESPONSE_CODE", 0);
        // Outcomes: RESULT_OK with data, code 0 and a valid signature gives 0 and the purchase,
        // with a bad signature ERROR_VERIFICATION_FAILED; RESULT_OK with code 7 gives 7, with null
        // data ERROR_BAD_RESPONSE; RESULT_CANCELED gives ERROR_USER_CANCELLED; any other result
        // code gives ERROR_BAD_RESPONSE.
        if (resultCode == Activity.RESULT_OK && data != null && response == 0) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            BillingPurchase purchase = verifiedPurchase(purchaseData, signature);
            if (purchase == null) {
                listener.onPurchaseFinished(new BillingResult(ERROR_VERIFICATION_FAILED,
                        "Signature verification failed"), null, requestCode);
            } else {
                listener.onPurchaseFinished(new BillingResult(0, "Success"), purchase, requestCode);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onPurchaseFinished(new BillingResult(response == 0 ? ERROR_BAD_RESPONSE : response,
                    "Problem purchasing item"), null, requestCode);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchaseFinished(new BillingResult(ERROR_USER_CANCELLED, "User canceled"), null, requestCode);
        } else {
            listener.onPurchaseFinished(new BillingResult(ERROR_BAD_RESPONSE, "Unknown purchase response"), null,
                    requestCode);
        }
        return true;
    }

    /**
     * The purchase when its data carries a valid signature of the public key, else null.
     */
    private BillingPurchase verifiedPurchase(String purchaseData, String signature) {
        try {
            // Null data or signature fails at once; an exception from RsaSignature is logged when
            // debugging is on and also yields null.
            if (purchaseData != null && signature != null && RsaSignature.verify(purchaseData, signature, publicKey)) {
                return new BillingPurchase(ITEM_TYPE_INAPP, purchaseData, signature);
            }
        } catch (Exception e) {
            debug("Purchase not verified: " + e.getMessage());
        }
        return null;
    }

    /**
     * The owned items and, when asked, the listed products of those and of moreSkus.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        Inventory inventory = new Inventory();
        try {
            // The continuation token is null, so only the first batch the service returns is read.
            Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
            int response = owned.getInt("RESPONSE_CODE");
            if (response != 0) {
                throw new IabException(new BillingResult(response, "Error refreshing inventory"));
            }
            ArrayList<String> skus = owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // Data and signature lists are read as parallel; purchases that fail verification are
            // left out, not reported as errors.
            for (int i = 0; i < dataList.size(); i++) {
                BillingPurchase purchase = verifiedPurchase(dataList.get(i), signatures.get(i));
                if (purchase != null) {
                    inventory.addPurchase(purchase);
                }
            }
            if (querySkuDetails) {
                // Details are asked for the owned skus plus moreSkus, if any.
                ArrayList<String> all = new ArrayList<String>(skus);
                if (moreSkus != null) {
                    all.addAll(moreSkus);
                }
                Bundle query = new Bundle();
                query.putStringArrayList("ITEM_ID_LIST", all);
                Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, query);
                ArrayList<String> detailsList = details.getStringArrayList("DETAILS_LIST");
                // A missing DETAILS_LIST just leaves the inventory without details.
                for (int i = 0; detailsList != null && i < detailsList.size(); i++) {
                    inventory.addSkuDetails(new SkuDetails(detailsList.get(i)));
                }
            }
        } catch (IabException e) {
            // Rethrown unchanged so the service's code survives; any other failure, including a
            // null service, becomes ERROR_REMOTE.
            throw e;
        } catch (Exception e) {
            throw new IabException(new BillingResult(ERROR_REMOTE, "Error refreshing inventory: " + e));
        }
        return inventory;
    }

    /**
     * Runs queryInventory(true, null) on TaskRunner; on failure the listener gets the
     * IabException's result and a null inventory, on the main looper.
     */
    public void queryInventoryAsync(final QueryInventoryListener listener) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                BillingResult result = new BillingResult(0, "Inventory refresh successful.");
                Inventory inventory = null;
                try {
                    inventory = queryInventory(true, null);
                } catch (IabException e) {
                    result = e.getResult();
                }
                final BillingResult finalResult = result;
                final Inventory finalInventory = inventory;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, finalInventory);
                    }
                });
            }
        });
    }

    public void consumeAsync(final BillingPurchase purchase, final ConsumeListener listener) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                BillingResult result;
                try {
                    // The result code is the service's own answer to consuming the purchase's
                    // token, with a message naming the sku.
                    int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
                    result = new BillingResult(response, response == 0 ? "Successful consume of sku "
                            + purchase.getSku() : "Error consuming sku " + purchase.getSku());
                } catch (Exception e) {
                    result = new BillingResult(ERROR_REMOTE, "Remote exception while consuming: " + e);
                }
                final BillingResult finalResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        });
    }

    /**
     * Unbind errors are only logged; after the reset isBillingSupported is false and
     * handleActivityResult ignores a late purchase result.
     */
    public void dispose() {
        if (connection != null) {
            try {
                context.unbindService(connection);
            } catch (Exception e) {
                debug("Unbind failed: " + e.getMessage());
            }
        }
        connection = null;
        service = null;
        ready = false;
        purchaseListener = null;
    }
}
