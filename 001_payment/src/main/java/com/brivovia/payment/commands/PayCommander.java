/*
 * Starts a payment once the SDK is initialized. call rejects earlier calls with error 4095 and a
 * status -1 Bundle, and routes the Pay command to handlePay. handlePay registers the pay listener
 * and applies the optional debug_mode. It then either marks the product list to be shown, or looks
 * up product_id case-insensitively in the price list and adds the match as productInfo.
 * enterSdkPayDialog sends the parameters, tagged as work type 1, to CoreDispatcher's listener
 * inside an Intent.
 */
package com.brivovia.payment.commands;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brivovia.payment.commons.UCCallbackListenersSets;
import com.brivovia.payment.core.CoreDispatcher;
import com.brivovia.payment.face.Commands;
import com.brivovia.payment.face.ICall;
import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.sdk.Product;
import com.brivovia.payment.sdk.SDKCallbackListener;
import com.brivovia.payment.sdk.SDKError;
import com.brivovia.payment.sdk.order.PriceManager;

import java.util.List;

public class PayCommander implements ICall {
	
	private final static String TAG = "PayCommander";
	
	/**
	 * Returns null on every path, so call returns null for Pay; failures reach the caller only
	 * through the pay listener.
	 */
	private Bundle handlePay(Bundle parameters, SDKCallbackListener callback) {
		boolean showProductTag = false;
		
		// Registered first so that the error branches below can report through getPayListener.
		UCCallbackListenersSets.setPayListener(callback);
		
		if (parameters.containsKey("debug_mode")) {
			boolean isDebug = parameters.getBoolean("debug_mode");
			GlobalVars.isRunning = isDebug;
		}
		
		if (parameters.containsKey("cp_order_id")) {
			String cpOrderId = parameters.getString("cp_order_id");
			LogFacade.logDebug(TAG, cpOrderId);
		}
		
		// A missing or empty product_id leads to the product list being shown for the user to
		// choose from.
		if (!parameters.containsKey("product_id")) {
			showProductTag = true;
		} else {
			List<Product> list = PriceManager.getPriceList();
			
			// A null or empty price list fails with code 4099 before product_id is even read.
			if (null == list || list.size() <= 0) {
				LogFacade.logError(TAG,
						"Start pay failure for no product list available");
				UCCallbackListenersSets
						.getPayListener()
						.onErrorResponse(
								new SDKError("no product available", 4099));
				return null;
			}
			
			String productId = parameters.getString("product_id");
			if (!TextUtils.isEmpty(productId)) {
				Product product = null;
				// Example: product_id "gem_10" matches an entry whose id is "GEM_10", because the
				// comparison ignores case; the first match wins.
				for (int i = 0; i < list.size(); ++i) {
					if (productId.equalsIgnoreCase(list.get(i).getId())) {
						product = list.get(i);
						break;
					}
				}
				
				if (product == null) {
					LogFacade.logError(TAG,
							"Start Pay Fail For Invalid Product");
					UCCallbackListenersSets.getPayListener()
							.onErrorResponse(
									new SDKError("productId invalid", 4099));
					return null;
				}
				
				GlobalVars.showFlags.put("show_product_list", false);
				// The caller's own Bundle gains this key and is then forwarded, so the caller sees
				// the change.
				parameters.putSerializable("productInfo", product);
			} else {
				showProductTag = true;
			}
		}
		
		if (showProductTag) {
			GlobalVars.showFlags.put("show_product_list", true);
		}
		enterSdkPayDialog(parameters);
		return null;
	}
	
	public static void enterSdkPayDialog(Bundle extras) {
		Intent intent = new Intent();
		// No copy is made, so the Bundle passed in also gains from and activity_work_type.
		Bundle data = extras;
		data.putString("from", "core");
		data.putInt("activity_work_type", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("data", data);
		Bundle bundle = new Bundle();
		bundle.putParcelable("intent", intent);
		CoreDispatcher.getInstance().getCallbackListener()
				.callback(0, bundle);
	}
	
	@Override
	public Bundle call(Commands cmd, Bundle parameters, Activity activity,
			SDKCallbackListener callback) {
		Bundle bundle = new Bundle();
		// This check runs before the command switch, so any command, not just Pay, gets error 4095
		// and a status -1 Bundle when the SDK is uninitialized.
		if (!GlobalVars.isInitialized) {
			Log.w("pay", "尚未初始化，不能调用支付功能");
			if (callback != null) {
				callback.onErrorResponse(new SDKError(
						"Has not been initialized", 4095));
			}
			bundle.putInt("status", -1);
		} else {
			switch (cmd) {
				case Pay :
					bundle = handlePay(parameters, callback);
					break;
				// Any command other than Pay yields null.
				default:
					bundle = null;
					break;
			}
		}
		return bundle;
	}
}
