/*
 * Reads device and SIM details from Build, WifiManager and TelephonyManager. The model, MAC,
 * device ID and subscriber ID are cached in static fields only after a non-null read. The ICCID
 * and the SIM operator are fetched fresh on every call.
 */
package com.brivovia.payment.lib.util2;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceUtil {
	private static String macAddress;
	private static String deviceId;
	private static String subscriberId;
	private static String model;
	
	/**
	 * 获取设备型号
	 */
	public static String getModel(Context context) {
		// The context is unused; the value comes from Build.MODEL.
		if (model == null) {
			model = Build.MODEL;
		}
		return model;
	}
	
	/**
	 * 获取设备WIFI 的Mac地址
	 */
	public static String getMacAddress(Context context) {
		if (macAddress == null) {
			macAddress = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		}
		return macAddress;
	}

	/**
	 * @return 获取设备 ID
	 */
	public static String getDeviceId(Context context) {
		if (deviceId == null) {
			deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		}
		return deviceId;
	}

	/**
	 * 获取设备 Sim 卡的 Imsi
	 */
	public static String getSubscriberId(Context context) {
		if (subscriberId == null) {
			subscriberId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		}
		return subscriberId;
	}

	/**
	 * 获取设备 Sim 卡的序列号
	 */
	public static String getIccid(Context context) {
		// Any exception from the lookup is turned into null.
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取设备 Sim 卡的 运营商信息
	 */
	public static String[] getSimOperatorParts(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String[] simInfo = null;
		if (tm != null) {
			// The SIM operator string is MCC followed by MNC, so it is split after three
			// characters. For example, "46001" gives {"460", "01"}. Returns null when there is no
			// TelephonyManager or the string is null or empty.
			String simOperator = tm.getSimOperator();
			if (simOperator != null && !"".equalsIgnoreCase(simOperator)) {
				String networkMcc = simOperator.substring(0, 3);
				String networkMnc = simOperator.substring(3,
						simOperator.length());
				simInfo = new String[] { networkMcc, networkMnc };
			}
		}

		return simInfo;
	}
}
