/*
 * Keeps the SDK's process-wide state in public static fields: device and SIM identifiers, app
 * credentials, product data, display flags and three handlers. Loading the class starts two
 * background HandlerThreads and fills the default flags. init must then run with a Context,
 * because it stores appContext and reads every device field through it. restoreFromBundle refills
 * the plain static fields from a saved Bundle by reflection, matching each field by its name.
 */
package com.brivovia.payment.lib.context;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.brivovia.payment.lib.billing.InAppBillingHelper;
import com.brivovia.payment.lib.country.CountryCode;
import com.brivovia.payment.lib.language.LanguageResource;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.util.AndroidUtil;
import com.brivovia.payment.lib.util2.AppEnvUtil;
import com.brivovia.payment.lib.util2.DeviceUtil;
import com.brivovia.payment.lib.util2.DimenScaler;
import com.brivovia.payment.lib.util2.ResourceManager;
import com.brivovia.payment.lib.util.SimUtil;
import com.brivovia.payment.lib.util.VersionUtil;
import com.brivovia.payment.sdk.Product;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;

public class GlobalVars {

	private static final String TAG = GlobalVars.class.getSimpleName();

	// platform infos
	public static String SDK_VERSION = "1.5.0";
	public static final String SHOW_PRODUCT_LIST = "show_product_list";
	public static final String SHOW_COUNTRY_CHOICE = "show_country_choice";
	public static final String PRODUCT_INFO = "productInfo";

	public static String deviceId;
	public static String imsi;
	public static String deviceModel;
	public static String androidId;
	public static String osVersion;
	public static String iccid;
	public static String networkOperator;
	public static String wifiMac;
	public static String mobileNetworkCode;
	public static String simOperator;
	public static CountryCode countryCode = CountryCode.of("");
	public static LanguageResource defaultResource = LanguageResource.of("");
	public static final String LANGUAGE_RESOURCE_PATH = "resource" + File.separator + "language";
	/**
	 * Posts work to the UI thread; it is built at class load, before the static block below starts
	 * the two worker threads.
	 */
	public static Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
	public static Handler ASYNC_HANDLER = null;
	public static Handler LOG_HANDLER = null;
	public static boolean isRunning = false;

	public static ResultCallback<PaymentAction> actionCallback = null;

	static {
		// launch async handler
		HandlerThread asyncHandlerThread = new HandlerThread("AsyncHandler");
		// Each thread is started before getLooper is called, since a HandlerThread creates its
		// Looper only once it runs; ASYNC_HANDLER and LOG_HANDLER then run their posts in order,
		// each on its own thread.
		asyncHandlerThread.start();
		ASYNC_HANDLER = new Handler(asyncHandlerThread.getLooper());

		HandlerThread logHandlerThread = new HandlerThread("LogWriterHandler");
		logHandlerThread.start();
		LOG_HANDLER = new Handler(logHandlerThread.getLooper());
	}

	public static Context appContext = null;
	public static String platform = "Android";
	public static String appId = "";
	public static String channelId;
	public static String privateKey = "";
	public static String publicKey = "";
	public static String priceJson;
	public static boolean isServiceDestroyed = false;
	public static String googlePublicKey = "";
	public static boolean isInitialized = false;
	public static List<Product> productList;
	public static InAppBillingHelper billingHelper;

	/**
	 * Visibility flags keyed by SHOW_COUNTRY_CHOICE and SHOW_PRODUCT_LIST; the country choice
	 * starts hidden and the product list starts shown.
	 */
	public static HashMap<String, Boolean> showFlags = new HashMap<String, Boolean>();
	static {
		showFlags.put(SHOW_COUNTRY_CHOICE, false);
		showFlags.put(SHOW_PRODUCT_LIST, true);
	}

	/**
	 * Expects a non-null Context, stored first because each lookup below reads
	 * GlobalVars.appContext; all lookups run on the caller's thread, and the method logs only at
	 * its start and end.
	 */
	public static void init(Context context) {
		GlobalVars.appContext = context;

		LogFacade.logDebug(TAG, "");
		// init platform infos
		GlobalVars.deviceId = DeviceUtil.getDeviceId(GlobalVars.appContext);
		GlobalVars.imsi = DeviceUtil.getSubscriberId(GlobalVars.appContext);
		GlobalVars.deviceModel = DeviceUtil.getModel(GlobalVars.appContext);
		GlobalVars.androidId = AndroidUtil.getAndroidId(GlobalVars.appContext);
		GlobalVars.osVersion = VersionUtil.getOsVersion(GlobalVars.appContext);
		GlobalVars.iccid = DeviceUtil.getIccid(GlobalVars.appContext);
		GlobalVars.networkOperator = DimenScaler.getNetworkOperator(GlobalVars.appContext);
		GlobalVars.wifiMac = AndroidUtil.getWifiMac(GlobalVars.appContext);
		// The network code arrives as an int and is kept as its decimal string, so 410 becomes
		// "410".
		GlobalVars.mobileNetworkCode = Integer.toString(DimenScaler.getMobileNetworkCode(GlobalVars.appContext));

		// A channel id that is already set is kept; only a null or empty one is read from the app
		// environment.
		if (TextUtils.isEmpty(channelId)) {
			channelId = AppEnvUtil.getChannelId(context);
		}

		simOperator = SimUtil.getSimOperator(context);
		// A usable operator string needs more than three characters, the first three being the
		// mobile country code; a shorter or null value only logs a warning and leaves countryCode
		// unchanged.
		if (simOperator == null || simOperator.length() <= 3) {
			LogFacade.logWarn(TAG, "Unable to get SIM_OPERATOR");
		} else {
			try {
				// For "310260" the prefix "310" gives mcc 310, and a non-empty resource string for
				// it becomes the new countryCode; a non-numeric prefix throws, the exception is
				// swallowed, and countryCode keeps its earlier value.
				int mcc = Integer.valueOf(simOperator.substring(0, 3));
				String mccLangResource = ResourceManager.getString(mcc);
				if (mccLangResource == null || "".equalsIgnoreCase(mccLangResource)) {
					LogFacade.logWarn(TAG, "Unable to get mcc resource");
				} else {
					countryCode = CountryCode.of(mccLangResource);
				}
			} catch (Exception e) {
			}
		}
		LogFacade.logDebug(TAG, "");
	}

	/**
	 * A null bundle leaves every field as it is.
	 */
	public static void restoreFromBundle(Bundle bundle) {
		if (bundle == null)
			return;
		// The first reflective failure ends the loop silently, so fields handled before it stay
		// assigned and the rest keep their values.
		try {
			Field[] fields = GlobalVars.class.getDeclaredFields();
			int modifier;
			Class<?> fieldType;
			String fieldName;

			for (Field field : fields) {
				modifier = field.getModifiers();
				fieldType = field.getType();
				fieldName = field.getName();

				// Only static non-final fields are touched, so constants such as TAG,
				// LANGUAGE_RESOURCE_PATH and the flag keys are never overwritten; each field is
				// read under its own name, and primitives missing from the bundle fall back to
				// zero, false or the null char.
				if (Modifier.isStatic(modifier) && !Modifier.isFinal(modifier)) {
					if (fieldType.isPrimitive()) {
						if (fieldType.equals(int.class)) {
							field.setInt(null, bundle.getInt(fieldName, 0));
						} else if (fieldType.equals(boolean.class)) {
							field.setBoolean(null, bundle.getBoolean(fieldName, false));
						} else if (fieldType.equals(byte.class)) {
							field.setByte(null, bundle.getByte(fieldName, (byte) 0));
						} else if (fieldType.equals(char.class)) {
							field.setChar(null, bundle.getChar(fieldName, '\0'));
						} else if (fieldType.equals(short.class)) {
							field.setShort(null, bundle.getShort(fieldName, (short) 0));
						} else if (fieldType.equals(float.class)) {
							field.setFloat(null, bundle.getFloat(fieldName, 0));
						} else if (fieldType.equals(double.class)) {
							field.setDouble(null, bundle.getDouble(fieldName, 0));
						} else if (fieldType.equals(long.class)) {
							field.setLong(null, bundle.getLong(fieldName, 0));
						}
					} else {
						if (fieldType.equals(String.class)) {
							// A String absent from the bundle becomes null, which also clears
							// defaults such as platform and SDK_VERSION.
							field.set(null, bundle.getString(fieldName));
						} else if (Serializable.class.isAssignableFrom(fieldType)) {
							// Serializable types include showFlags, a HashMap, so it is replaced
							// by the saved map or by null; Context, Handler and List fields match
							// neither branch and keep their values.
							field.set(null, bundle.getSerializable(fieldName));
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

}
