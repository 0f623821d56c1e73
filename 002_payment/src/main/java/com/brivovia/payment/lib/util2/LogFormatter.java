/*
 * Builds log lines as backtick-separated key=value fields, filled from GlobalVars, Build and
 * NetworkUtils, with the caller's content placed last. buildCrashLog wraps its line in a JSON
 * object with type "1" and returns it passed through DimenScaler.encode, or null if any step
 * throws. buildErrorLog and buildStatisticsLog return the plain line and let exceptions reach the
 * caller. String concatenation writes a null GlobalVars field as the text "null".
 */
package com.brivovia.payment.lib.util2;

import android.os.Build;

import com.brivovia.payment.lib.context.GlobalVars;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class LogFormatter {
	public static String buildCrashLog(String content) {
		String resultLog = null;
		try {
			StringBuffer param = new StringBuffer();
			param.append("Occurtime=" + formatDate(new Date()));
			param.append("`").append("model=" + GlobalVars.deviceModel);
			param.append("`").append("OS Version=" + GlobalVars.osVersion);
			param.append("`").append("SDK Version=" + GlobalVars.SDK_VERSION);
			param.append("`").append("Device Name=" + Build.DEVICE);
			param.append("`").append("Product Name=" + Build.PRODUCT);
			param.append("`").append("Display=" + Build.DISPLAY);
			param.append("`").append("Brand=" + Build.BRAND);
			param.append("`").append("IMEI=" + GlobalVars.deviceId);
			param.append("`").append("Apn=" + NetworkUtils.getApn(GlobalVars.appContext));
			param.append("`").append("networktype=" + GlobalVars.networkOperator + "(" + NetworkUtils.getNetworkType(GlobalVars.appContext) + ")");
			param.append("`").append("National=" + GlobalVars.countryCode);
			param.append("`").append("appid=" + GlobalVars.appId);
			param.append("`").append("IMSI=" + GlobalVars.iccid);
			param.append("`").append("SIMPORTER=" + GlobalVars.simOperator);

			// Unlike the other two builders, this one writes the backtick before the content
			// itself, as the "crash detail" field.
			param.append("`").append("crash detail=" + content);

			JSONObject logObj = new JSONObject();
			logObj.put("type", "1");
			logObj.put("data", param.toString());

			resultLog = DimenScaler.encode(logObj.toString());
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		// If a step above threw, resultLog is still null here, and null is returned.
		return resultLog;
	}

	public static String buildErrorLog(String content, String errorCode) {
		StringBuffer param = new StringBuffer();
		// errorCode comes first, so with "error" the line starts "errcode=error`errtime=".
		param.append("errcode=" + errorCode);
		param.append("`").append("errtime=" + formatDate(new Date()));
		param.append("`").append("model=" + GlobalVars.deviceModel);
		param.append("`").append("os=" + GlobalVars.platform);
		param.append("`").append("osver=" + GlobalVars.androidId);
		param.append("`").append("sdkver=" + GlobalVars.SDK_VERSION);
		param.append("`").append("devname=" + Build.DEVICE);
		param.append("`").append("prdname=" + Build.PRODUCT);
		param.append("`").append("display=" + Build.DISPLAY);
		param.append("`").append("brand=" + Build.BRAND);
		param.append("`").append("appid=" + GlobalVars.appId);
		param.append("`").append("imei=" + GlobalVars.deviceId);
		param.append("`").append("apn=" + GlobalVars.networkOperator + "(" + NetworkUtils.getNetworkType(GlobalVars.appContext) + ")");
		param.append("`").append("imsi=" + GlobalVars.iccid);
		param.append("`").append("simoper=" + GlobalVars.simOperator);
		param.append("`").append("cty=" + GlobalVars.countryCode);

		// content is joined with no separator, so callers start it with a backtick, as
		// CrashReporter.postErrorLog does with "`class=...".
		param.append(content);

		return param.toString();
	}

	/**
	 * 格式化日期
	 */
	private static String formatDate(Date date) {
		// A new formatter on each call means the static methods share no SimpleDateFormat state
		// between threads.
		final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(date);
	}

	public static String buildStatisticsLog(String content) {
		StringBuffer param = new StringBuffer();

		param.append("ct=" + formatDate(new Date()));
		param.append("`").append("appid=" + GlobalVars.appId);
		param.append("`").append("pkgname=" + DimenScaler.getPackageName());
		param.append("`").append("chid=" + GlobalVars.channelId);
		param.append("`").append("sdkver=" + GlobalVars.SDK_VERSION);
		param.append("`").append("imei=" + GlobalVars.deviceId);
		param.append("`").append("mac=" + GlobalVars.imsi);
		param.append("`").append("model=" + GlobalVars.deviceModel);
		param.append("`").append("os=" + GlobalVars.platform);
		param.append("`").append("osver=" + GlobalVars.androidId);
		param.append("`").append("phone=" + GlobalVars.osVersion);
		param.append("`").append("imsi=" + GlobalVars.iccid);
		param.append("`").append("simoper=" + GlobalVars.simOperator);
		param.append("`").append("apn=" + GlobalVars.networkOperator + "(" + NetworkUtils.getNetworkType(GlobalVars.appContext) + ")");
		param.append("`").append("cty=" + GlobalVars.countryCode);
		// As in buildErrorLog, content follows the cty field directly and must begin with its own
		// backtick.
		param.append(content);

		return param.toString();
	}
}
