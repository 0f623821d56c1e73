/*
 * Drives in-app billing for one Context through an IabHelper. init and purchase first check that
 * the store package is installed, then setupBilling builds the helper from
 * GlobalVars.googlePublicKey and starts asynchronous setup; purchase launches the purchase flow
 * once setup has succeeded. Purchase results reach purchaseListener through handleActivityResult.
 * purchaseListener may consume the item and then reports to the Callback given to purchase. An
 * already-owned failure is handled by rebuilding the purchase from data stored in the
 * UNCONSUME_PURCHASE preferences and consuming it. productId, purchaseCallback and
 * inventoryCallback are single shared slots, so only the latest purchase or inventory request is
 * tracked.
 */
package com.brivovia.payment.lib.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.brivovia.payment.lib.callback.Callback;
import com.brivovia.payment.lib.billing.model.BillingPurchase;
import com.brivovia.payment.lib.billing.model.BillingResult;
import com.brivovia.payment.lib.billing.iab.IabException;
import com.brivovia.payment.lib.billing.iab.IabHelper;
import com.brivovia.payment.lib.billing.iab.Inventory;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.util2.Base64Codec;
import com.brivovia.payment.lib.util2.DimenScaler;
import com.brivovia.payment.lib.context.GlobalVars;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class InAppBillingHelper {
	/**
	 * These two values are compared with the request argument of onPurchaseFinished, not with the
	 * billing response code from result.getCode().
	 */
	public static final int     RESULT_OK      = 1000;
    public static final int     RESULT_ALREADY_OWNED      = 1001;
    /**
     * purchaseListener reads this preference file with the keys productId + "itemType", productId
     * + "jsonPurchaseInfo" and productId + "signature".
     */
    public static final String UNCONSUME_PREFS_NAME = "UNCONSUME_PURCHASE";
    private static final String TAG            = "GoogleInAppBilling";
    /**
     * Used both for the installed check and in the store URI that purchase opens when the package
     * is missing.
     */
    private String vendingPackage = "com.android.vending";
    /**
     * Setup needs the public key from GlobalVars.googlePublicKey. Without it, setupDone stays false
     * and no helper is created.
     */
    private void setupBilling(Callback cb) {
        if (TextUtils.isEmpty(GlobalVars.googlePublicKey)) {
        	 LogFacade.logError(TAG, "GooglePublicKey is Empty");
        	 setupDone = false;
        }else{
        	// Each call replaces helper with a new instance, so a second setupBilling call drops
        	// the previous helper without disposing it.
        	helper = new IabHelper(context, GlobalVars.googlePublicKey);
            helper.enableDebugLogging(GlobalVars.isRunning);
            // The listener is called once setup completes.
            LogFacade.logDebug(TAG, "Starting setup.");
            // Setup is asynchronous, so setupDone and cb change only when this listener fires; a
            // purchase made before then goes through setupBilling again.
            helper.startSetup(new IabHelper.SetupListener()
            {
                @Override
                public void onSetupFinished(BillingResult result) {
                    LogFacade.logDebug(TAG, "Setup finished.");

                    // On failure setupDone keeps its value and cb never runs, so a purchase
                    // waiting on this setup is not launched and purchaseCallback is not called.
                    if (!result.isSuccess())
                    {
                        // Oh noes, there was a problem.
                        System.out.println("Problem setting up in-app billing: " + result);
                    }
                    else
                    {
                    	setupDone = true;
                        if (setupDone && cb != null)
                        {
                            // cb gets no arguments; when purchase passes it, it starts the waiting
                            // purchase flow.
                            cb.call();
                        }
                        LogFacade.logDebug(TAG, "Setup successful. Querying inventory.");
                    }
                }
            });
        }
    }

    public Inventory queryInventory(boolean moreItemSkus, List<String> moreItems)
    {
        // Returns null when the query throws IabException, so callers must check for null; helper
        // must already exist or the call throws NullPointerException.
        Inventory inventory = null;
        try
        {
            inventory = helper.queryInventory(moreItemSkus, moreItems);
        }
        catch (IabException e1)
        {
            e1.printStackTrace();
        }
        return inventory;
    }

    /**
     * Setup starts only when the store package is installed; otherwise helper stays null, and
     * isBillingReady calls init again on its next check.
     */
    public void init() {
        if (isPackageInstalled(context,vendingPackage)) {
            setupBilling(null);
        }
    }

    public void setInventoryCallback(Callback cb) {
        // The callback is stored before the query starts because inventoryListener reads the
        // field. A second call made before the first query finishes overwrites it, so both results
        // go to the newer callback.
        inventoryCallback = cb;
        helper.queryInventoryAsync(inventoryListener);
    }

    public void consumePurchase(BillingPurchase purchase){
        helper.consumeAsync(purchase,consumeListener);
    }

    public void purchase(final String sku, final String packageName, final int requestCode, Callback cb) {
        // Saved so that purchaseListener and queryListener can find the stored data and the owned
        // purchase for this SKU once the flow returns.
        productId = sku;
        purchaseCallback = cb;
        if (!isPackageInstalled(context, vendingPackage))
        {
            // With no store package installed, this only asks the system to view the store page
            // for that package; no purchase starts and purchaseCallback is not called on this
            // path.
            Uri uri = Uri.parse("market://details?id="+vendingPackage);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            context.startActivity(intent);
        }
        else if (!setupDone) {
            setupBilling(new Callback() {
                @Override
                public void call(Object... objs) {
                    purchasing = true;
                    // context must be an Activity here; otherwise the cast throws
                    // ClassCastException.
                    helper.launchPurchaseFlow((Activity)context, sku, requestCode, purchaseListener, packageName);
                }
            });
        } else {
            purchasing = true;
            helper.launchPurchaseFlow((Activity)context, sku, requestCode, purchaseListener, packageName);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Must be forwarded from the Activity's result handling so that purchaseListener fires; it
        // needs a non-null helper.
        return helper.handleActivityResult(requestCode, resultCode, data);
    }

    protected boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // Gathers the names of all installed packages and checks membership; a null list counts as
        // not installed.
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                packageNames.add(packages.get(i).packageName);
            }
        }
        return packageNames.contains(packageName);
    }

    public boolean isProductOwned(String id)
    {
        // Runs a synchronous query with details and no extra SKUs; a failed query (null inventory)
        // reports the product as not owned.
        Inventory inventory = queryInventory(true, null);
        return inventory != null && inventory.getPurchase(id) != null;
    }

    public void dispose() {
        if (helper != null) {
            // helper is set to null afterwards, so isBillingReady runs init again. setupDone keeps
            // its value.
            helper.dispose();
        }
        helper = null;
    }

    public boolean hasPurchaseRecord(String sku)
    {
        Inventory inventory = queryInventory(true, null);
        // Checks for SKU details rather than for a purchase, so the result depends on whether
        // details for sku came back, not on ownership.
        return inventory != null && inventory.getSkuDetails(sku) != null;
    }

    public IInAppBillingService getBillingService(){
        return helper.getService();
    }

	public boolean isAvailable()
    {
        boolean canPurchase = false;
        // True only when the store is installed, a helper and a public key exist, and either
        // in-app billing or subscriptions are supported.
        if (isPackageInstalled(context,vendingPackage))
        {
            if (helper != null && !TextUtils.isEmpty(GlobalVars.googlePublicKey))
            {
                if (helper.isBillingSupported())
                {
                    canPurchase = true;
                }
                else if (helper.isSubscriptionsSupported())
                {
                    canPurchase =true;
                }
            }
        }
        return canPurchase;
    }

    /**
     * True while the purchase screen is open.
     */
    public boolean isPurchasing() {
        return purchasing;
    }

    public boolean isVendingInstalled()
    {
        return isPackageInstalled(context, vendingPackage);
    }

    public boolean isBillingReady(){
        boolean isReady = false;
        // Without a helper this triggers init and returns false for this call even if init
        // succeeds, because setup finishes asynchronously; later calls report helper.ready.
        if (helper == null) {
            LogFacade.logWarn(TAG, "Billing did not start reInit");
            try{
                init();
            }catch (Exception ex){
            	LogFacade.logError(TAG, "Billing reInit Fail msg:"+ex.getMessage());
            }
        }else{
            isReady = helper.ready;
        }
        return isReady;
    }

    // Listeners that handle the purchase finishing
    IabHelper.PurchaseListener purchaseListener = new IabHelper.PurchaseListener()
    {
        @Override
        public void onPurchaseFinished(BillingResult result, BillingPurchase purchase, int request)
        {
            // Cleared before any branch, so isPurchasing turns false for every outcome, success or
            // failure.
            purchasing = false;
            LogFacade.logDebug(TAG, "Purchase finished: " + result +", purchase: " + purchase);
            if (result.isFailure())
            {
                // response 7: the product is already owned
                if (request == RESULT_ALREADY_OWNED && result.getCode() == 7)
                {
                    LogFacade.logError(TAG, "APPBILLING_PRODUCT_OWNED Error");
                    // Missing keys read as "". Stored values are Base64 text that also goes
                    // through DimenScaler.decodeValue before it becomes a BillingPurchase.
                    SharedPreferences unconsumePrefs = context.getSharedPreferences(UNCONSUME_PREFS_NAME, 0);
                    String itemType = unconsumePrefs.getString(productId + "itemType", "");
                    String jsonPurchaseInfo = unconsumePrefs.getString(productId + "jsonPurchaseInfo", "");
                    String signature = unconsumePrefs.getString(productId + "signature", "");
                    // Only itemType and the purchase JSON have to be present; an empty signature
                    // still goes on to rebuilding.
                    if (!"".equalsIgnoreCase(itemType) && !"".equalsIgnoreCase(jsonPurchaseInfo))
                    {
                        try
                        {
                            BillingPurchase recoveredPurchase = new BillingPurchase(DimenScaler.decodeValue(new String(Base64Codec.decode(itemType))),
                                    DimenScaler.decodeValue(new String(Base64Codec.decode(jsonPurchaseInfo))), DimenScaler.decodeValue(new String(Base64Codec.decode(signature))));
                            if (recoveredPurchase != null)
                            {
                                // On this recovery path the purchase is only consumed;
                                // purchaseCallback is not called.
                                consumePurchase(recoveredPurchase);
                            }
                        }
                        catch (JSONException e)
                        {
                            LogFacade.logWarn(TAG, "Format UnConsume Product Fail For:" + e.getMessage());
                            try
                            {
                                // When the stored JSON cannot be parsed, this falls back to
                                // querying inventory, and queryListener consumes the owned
                                // productId if one is found. Exceptions from starting the query
                                // are ignored.
                                helper.queryInventoryAsync(queryListener);
                            }catch (Exception ex){
                            }
                        }
                    }
                    else
                    {
                        LogFacade.logError(TAG, "AppBilling's History Unconsume Product " +
                                context.getPackageName() + " " + productId + "'s Purchase Data Was Clear,Never Aver To Purchase Again");
                        try
                        {
                            // With no stored data, queryListener still tries to consume the owned
                            // item, and the caller is told about the original failure.
                            helper.queryInventoryAsync(queryListener);
                        }
                        catch (Exception ex)
                        {
                        }
                        purchaseCallback.call(result, purchase, request);
                    }
                }
                else
                {
                    LogFacade.logError(TAG, "APPBILLING Fail For " +result +" Error");
                    purchaseCallback.call(result, purchase, request);
                }
            }
            else
            {
                LogFacade.logDebug(TAG, "Purchase successful.");
                // A request other than RESULT_OK is consumed at once. A RESULT_OK request is left
                // unconsumed, and the caller decides whether to consume it.
                if (request != RESULT_OK)
                {
                    helper.consumeAsync(purchase, consumeListener);
                }
                purchaseCallback.call(result, purchase, request);
            }
        }
    };
    /**
     * Consumes the owned purchase for the current productId after an inventory query. Any
     * exception, including one from a null inventory, is swallowed.
     */
    IabHelper.QueryInventoryListener queryListener = new IabHelper.QueryInventoryListener()
    {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory)
        {
            try
            {
                LogFacade.logDebug(TAG, "Query inventory finished.");
                // A null helper means dispose has run, so the result is dropped.
                if (helper != null)
                {
                    if (result.isFailure())
                    {
                        LogFacade.logError(TAG, "Consume Purchase Fail For:" + result.getMessage());
                    }
                    else
                    {
                        LogFacade.logDebug(TAG, "Query inventory was successful.");
                        // productId is read when the query finishes, so a purchase started in
                        // between changes which SKU is consumed.
                        if (inventory.getPurchase(productId) != null)
                        {
                            LogFacade.logWarn(TAG, "We have product to Consuming :" + productId);
                            helper.consumeAsync(inventory.getPurchase(productId), consumeListener);
                        }
                    }
                }
            } catch (Exception e){
            }
        }
    };
    /**
     * Hands the raw result and inventory to whatever callback setInventoryCallback stored last,
     * whether the query succeeded or failed.
     */
    IabHelper.QueryInventoryListener inventoryListener = new IabHelper.QueryInventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result,
                      Inventory inv) {
            inventoryCallback.call(result, inv);
        }
    };
    private IabHelper helper;
    // Logs the outcome of a consumption
    IabHelper.ConsumeListener consumeListener = new IabHelper.ConsumeListener()
    {
        // Only logs the outcome; no caller callback is run after a consumption.
        @Override
        public void onConsumeFinished(BillingPurchase purchase, BillingResult result) {
            LogFacade.logDebug(TAG, "Consumption finished. Purchase: " + purchase +", result: " + result);

            if (!result.isSuccess()) {
                LogFacade.logDebug(TAG, "Error while consuming: " + result);
            }
        }
    };
    private Context context;
    private String productId;
    /**
     * Becomes true only in the success branch of the setup listener and is never reset in this
     * class.
     */
    private boolean setupDone = false;
    /**
     * Set just before launchPurchaseFlow and cleared at the top of purchaseListener.
     */
    private boolean purchasing = false;
    private Callback purchaseCallback;
    private Callback inventoryCallback;
    /**
     * Only stores the context. init or purchase must run before the methods that use helper.
     */
    public InAppBillingHelper(Context ctx){
        this.context = ctx;
    }
}
