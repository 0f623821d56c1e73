/*
 * Initializes the SDK from a Bundle of app settings and the calling Activity. call stores the
 * Activity as context, and initSdk loads strings and resources, fills GlobalVars from the keys
 * app_id, debug_mode, private_key and public_key, and registers the init callback. When no SIM
 * operator is known and no country was ever chosen, it asks the host, through CoreDispatcher's
 * listener, to open a country-choice screen instead of launching the core. Otherwise it starts
 * CoreLauncher. An exception is reported through the init listener with the SDKError code, or -1
 * for other exceptions.
 */
package com.brivovia.payment.commands;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivovia.payment.commons.UCCallbackListenersSets;
import com.brivovia.payment.core.CoreDispatcher;
import com.brivovia.payment.core.launcher.CoreLauncher;
import com.brivovia.payment.face.Commands;
import com.brivovia.payment.face.ICall;
import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.lib.country.CountryCode;
import com.brivovia.payment.lib.language.LanguageManager;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.util2.CrashReporter;
import com.brivovia.payment.lib.util2.ResourceManager;
import com.brivovia.payment.sdk.SDKCallbackListener;
import com.brivovia.payment.sdk.SDKError;

public class InitCommander implements ICall {
	
	private final static String TAG = "InitCommander";
	
	/**
	 * Set by call just before initSdk runs; the string, resource, GlobalVars and preference setup
	 * in initSdk all read it.
	 */
	private Context context = null;
	

	private void initSdk(Bundle parameters, SDKCallbackListener callback) {
		// Cleared only when the country-choice screen is requested, in which case CoreLauncher is
		// not started in this call.
		boolean startNow = true;
		if (null != parameters) {
			try {
				
				LanguageManager.getInstance(this.context).loadStrings();
				ResourceManager.getInstance(this.context).init();
				
				LogFacade.logDebug(TAG, "init sdk internal ~~~~~~~~~~~~~~");
				GlobalVars.init(this.context);
				GlobalVars.appId = parameters.getString("app_id");
				boolean debugFlag = parameters.getBoolean("debug_mode");
				GlobalVars.privateKey = parameters.getString("private_key");
				// The debug_mode value lands in isRunning; getBoolean yields false when the key is
				// absent.
				GlobalVars.isRunning = debugFlag;
				GlobalVars.publicKey = parameters.getString("public_key");

				
				LogFacade.reset();
				
				UCCallbackListenersSets.setInitListener(callback);
				new CrashReporter(GlobalVars.appContext);
			
				// The stored country matters only when no SIM operator is known; with one, the
				// core starts straight away.
				if (TextUtils.isEmpty(GlobalVars.simOperator)) {
					SharedPreferences shared = this.context
							.getSharedPreferences("Init", Context.MODE_PRIVATE);
					boolean hadSetCountryCode = shared.getBoolean(
							"hadSetCountryCode", false);
					if (!hadSetCountryCode) {
						startNow = false;
						GlobalVars.showFlags.put("show_country_choice", true);
						enterSdkCountry(hadSetCountryCode);
					} else {
						GlobalVars.countryCode = CountryCode.fromStored(shared.getString("countryCode", ""));
						GlobalVars.showFlags.put("show_country_choice", false);
					}
				}
				
				if (startNow) {
					CoreLauncher.start();
				}
				
			} catch (Exception e) {
				GlobalVars.isInitialized = false;
				LogFacade.logError(TAG, e.getMessage());
				// Set again here because the exception may be thrown before the registration above
				// has run.
				UCCallbackListenersSets.setInitListener(callback);
				UCCallbackListenersSets.callbackInitResult(e instanceof SDKError ? ((SDKError) e).getCode() : -1, e.getMessage());
			}
		} else {
			// A null Bundle is only logged: the callback is neither stored nor called.
			LogFacade.logError(TAG, "init paramter is null");
		}
	}
	
	/**
	 * Builds a request marked as coming from core with work type 0 and the stored-country flag,
	 * wraps the Intent in a Bundle under intent, and passes it to the dispatcher's listener with
	 * code 0, leaving the host to start the screen.
	 */
	public static void enterSdkCountry(boolean hadSetCountryCode) {
		Intent intent = new Intent();
		Bundle data = new Bundle();
		data.putString("from", "core");
		data.putBoolean("hadSetCountryCode", hadSetCountryCode);
		data.putInt("activity_work_type", 0);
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
		this.context = activity;
		initSdk(parameters, callback);
		return null;
	}

}
