/*
 * Static helpers for the payment pages. They scale sizes from a 480-pixel-wide design to the real
 * screen width, check whether the SIM is ready, check whether the SDK activity is on top of the
 * running tasks, and record when each SMS is sent. Apart from the preference file that the SMS log
 * writes, they keep no state.
 */
package com.brivovia.payment.ui.page;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.brivovia.payment.lib.log2.LogFacade;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * pay page util
 */
public class PageUtil {
	private static String MAIN_ACTIVITY = "com.brivovia.payment.sdk.SDKActivity";
	private static String TAG = "PageUtil";

	private static final int SCREEN_WIDTH_480 = 480;

	// 得到缩放后的尺寸，传入defaultWidth是在默认width=480时的目标尺寸
	public static int countIntByScreen(int defaultWidth, int actualWidth) {
		// Multiplies before dividing, and integer division truncates the result. For example, 88
		// at a width of 720 gives 88*720/480 = 132, and 68 at 1080 gives 73440/480 = 153.
		return defaultWidth * actualWidth / SCREEN_WIDTH_480;
	}

	public static boolean isSimWorking(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Only the READY state counts; absent, locked or unknown SIM states all return false.
		if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isSDKActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Requests a single task, the most recent one, and checks only its top activity.
		ActivityManager.RunningTaskInfo cinfo = am.getRunningTasks(1).get(0);
		String className = cinfo.topActivity.getClassName();
		if (className.equalsIgnoreCase(MAIN_ACTIVITY)) {
			return true;
		} else {
			return false;
		}
	}

	// 检查最近任务中是否有顶部Activity为SDKActivity，并不一定是前台的
	public static boolean isSDKActivityBackground(Context context) {
		boolean isSMSreadActivityBackground = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans up to 20 tasks and stops at the first whose top activity matches.
		List<android.app.ActivityManager.RunningTaskInfo> appProcess = activityManager.getRunningTasks(20);
		for (int i = 0; i < appProcess.size(); i++) {
			String className = appProcess.get(i).topActivity.getClassName();
			if (className.equalsIgnoreCase(MAIN_ACTIVITY)) {
				isSMSreadActivityBackground = true;
				break;
			}
		}
		return isSMSreadActivityBackground;
	}

	public static void writeSMSSendingLog(Context context) {
		try {
			// remember the time of the last sms send
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date dateNow = new Date();
			String time = simpleDateFormat.format(dateNow);
			String preferencesName = "SMSSendTime";
			SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
			// "FirstTime" is logged as the previous time when nothing has been stored yet.
			String lastSendTime = preferences.getString("lastSendTime", "FirstTime");

			LogFacade.logWarn(TAG, "SMSSendingTime[previousTime:" + lastSendTime + " --> thisTime" + ":" + time);

			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("lastSendTime", time);
			editor.commit();
		} catch (Exception e) {
			LogFacade.logDebug(TAG, "Unable To Write SMS Send Time");
			return;
		}
	}
}
