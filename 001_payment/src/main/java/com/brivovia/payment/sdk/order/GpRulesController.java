/*
 * Keeps a per-install run counter and install timestamp in the "gp_rules" preferences and resets
 * both whenever the SDK version changes. It reports the rules as active on the GP_1 channel while
 * either the run count or the days since install is still below its threshold. init must run first
 * in each process: it stores the thresholds in static fields and updates the counters, and
 * isRulesActive only reads them.
 */
package com.brivovia.payment.sdk.order;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.lib.log2.LogFacade;

/**
 * 
 * [Function]
 * Google Play合规开关.
 * 
 * [Concurrent]
 * Not Thread Safe
 *
 */
public class GpRulesController {
	
	private static final String PREFS_NAME = "gp_rules";
	private static final String LOG_TAG = "GPRulesCtrl";
	private static final String KEY_INSTALL_TIME = "install_time";
	private static final String KEY_RUN_COUNT = "run_count";
	private static final String KEY_SDK_VERSION = "sdk_version";
	private static final String GP_CHANNEL = "GP_1";
	private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
	/** 激活规则,当内部累计运行次数小于该值时激活此规则 */
	private static int runCountThreshold;
	/** 激活规则,当安装天数小于该值时激活此规则 */
	private static int installDaysThreshold;
	private static final PayConfig channelProvider = new PayConfig();
	
	/**
	 * Needs GlobalVars.appContext set. On first run the stored version defaults to "", which
	 * differs from SDK_VERSION, so the reset branch sets run_count to 1; each later start with the
	 * same version adds one. commit writes synchronously before returning.
	 */
	public static void init(int runCountThreshold,
			int installDaysThreshold) {
		GpRulesController.runCountThreshold = runCountThreshold;
		GpRulesController.installDaysThreshold = installDaysThreshold;
		
		SharedPreferences sp = GlobalVars.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String preSdkVerName = sp.getString(KEY_SDK_VERSION, "");// 第一次运行时为空
		
		Editor editor = sp.edit();
		if (!TextUtils.equals(GlobalVars.SDK_VERSION, preSdkVerName)) {// 升级SDK或第一次安装运行,这里重置runCount和installTime
			editor.putLong(KEY_INSTALL_TIME, System.currentTimeMillis());
			editor.putLong(KEY_RUN_COUNT, 1L);
			LogFacade.logDebug(LOG_TAG, "SDK version changed. [" 
					+  (preSdkVerName == null ? "null" : preSdkVerName)
					+ "-->" + GlobalVars.SDK_VERSION + "] reset install time and runCount!");
		} else {
			long preCount = sp.getLong(KEY_RUN_COUNT, 0);
			editor.putLong(KEY_RUN_COUNT, preCount + 1);
			LogFacade.logDebug(LOG_TAG, "increaseRunCount[preCount:" + preCount + "]");
		}
		editor.putString(KEY_SDK_VERSION, GlobalVars.SDK_VERSION);
		editor.commit();
	}
	
	public static boolean isRulesActive() {
		long now = System.currentTimeMillis();
		SharedPreferences sp = GlobalVars.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		long installTime = sp.getLong(KEY_INSTALL_TIME, 0);
		long runCount = sp.getLong(KEY_RUN_COUNT, 0);
		// 注意:不判时分秒
		long days = (now - installTime) / ONE_DAY_MILLIS;
		// Without init both thresholds are 0, so neither comparison holds for a non-negative count
		// and a clock at or after the install time, and the method returns false.
		return isGpChannel() && (runCount < runCountThreshold || days < installDaysThreshold);
	}
	
	/**
	 * 判断是否是GP渠道包
	 */
	private static boolean isGpChannel() {
		// Constant-first equals, so a null channel id gives false instead of throwing.
		return GP_CHANNEL.equals(channelProvider.getChannelId());
	}
	
}
