/*
 * install must run before the SDK binds billing. finishPurchaseScreen must follow getBuyIntent,
 * since it answers only the last purchase asked for.
 */
package com.brivovia.payment.stubs;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Play Store and its billing service under Robolectric; there is no Play Store
 * here. install makes package com.android.vending present and binds this service where the
 * billing service is bound. A purchase stays unpaid, the user cancelled, unless a test calls
 * completeNextPurchase; a paid one comes back as purchase data signed with stubs/play_private.key,
 * whose public half the server stand-in sends as gp_pub_key. finishPurchaseScreen does the
 * device's part: it delivers the purchase screen's result to the Activity that opened it.
 */
public class PlayStoreStandIn extends IInAppBillingService.Stub {
    private static final String VENDING = "com.android.vending";

    private final Application application;
    private boolean payNext;
    private String sku;
    private String payload;
    /** owned purchases by sku: the purchase data and its signature */
    private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
    private int orders;

    private PlayStoreStandIn(Application application) {
        this.application = application;
    }

    public static PlayStoreStandIn install(Application application) {
        PackageInfo vending = new PackageInfo();
        vending.packageName = VENDING;
        shadowOf(application.getPackageManager()).installPackage(vending);
        PlayStoreStandIn standIn = new PlayStoreStandIn(application);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(VENDING);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(VENDING, "InAppBillingService"), standIn);
        return standIn;
    }

    /** the next purchase is paid */
    public synchronized void completeNextPurchase() {
        payNext = true;
    }

    /** the sku and developer payload of the last purchase asked for */
    public synchronized String[] lastPurchaseAsked() {
        return new String[] { sku, payload };
    }

    public void finishPurchaseScreen(Activity activity) throws Exception {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        Intent result = new Intent();
        int resultCode;
        synchronized (this) {
            if (payNext) {
                JSONObject purchase = new JSONObject();
                purchase.put("orderId", "GPA.0000-" + ++orders);
                purchase.put("packageName", application.getPackageName());
                purchase.put("productId", sku);
                purchase.put("purchaseTime", System.currentTimeMillis());
                purchase.put("purchaseState", 0);
                purchase.put("developerPayload", payload);
                purchase.put("purchaseToken", "token-" + orders);
                String data = purchase.toString();
                String signature = PaymentServerStandIn.sign(data, "play_private");
                owned.put(sku, new String[] { data, signature, "token-" + orders });
                result.putExtra("RESPONSE_CODE", 0);
                result.putExtra("INAPP_PURCHASE_DATA", data);
                result.putExtra("INAPP_DATA_SIGNATURE", signature);
                resultCode = Activity.RESULT_OK;
            } else {
                result.putExtra("RESPONSE_CODE", 1);
                resultCode = Activity.RESULT_CANCELED;
            }
            payNext = false;
        }
        shadowOf(activity).callOnActivityResult(request.requestCode, resultCode, result);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Always 0 here, whatever the API version or type, whereas the Play service answers 3 for
        // a billing version it does not support.
        return 0;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String id : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            // Each sku gets only productId and an inapp type, even when subs were asked for,
            // whereas Play's details also carry price, title and description.
            details.add("{\"productId\":\"" + id + "\",\"type\":\"inapp\"}");
        }
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", 0);
        reply.putStringArrayList("DETAILS_LIST", details);
        return reply;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                            String developerPayload) {
        Bundle reply = new Bundle();
        if (owned.containsKey(sku)) {
            reply.putInt("RESPONSE_CODE", 7);
            return reply;
        }
        this.sku = sku;
        this.payload = developerPayload;
        reply.putInt("RESPONSE_CODE", 0);
        reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(application, 0,
                new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
        return reply;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
            skus.add(purchase.getKey());
            data.add(purchase.getValue()[0]);
            signatures.add(purchase.getValue()[1]);
        }
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", 0);
        reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return reply;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
            if (purchase.getValue()[2].equals(purchaseToken)) {
                owned.remove(purchase.getKey());
                return 0;
            }
        }
        return 8;
    }
}
