/*
 * Captures uncaught exceptions, turns each into a text crash report, stores it through LogDao and
 * posts stored reports to a log endpoint through LogUploader. A crash goes from uncaughtException
 * to reportCrash. That step joins package info, device info and the stack trace, wraps them with
 * LogFormatter.buildCrashLog, URL-encodes the result and stores it. Then uploadPendingReports
 * reads every stored report back, URL-decodes it and posts them all as one JSON array. Reports
 * whose post does not succeed stay stored and are tried again when the next instance is
 * constructed.
 */
package com.brivovia.payment.lib.util2;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.view.Display;
import android.view.WindowManager;

import com.brivovia.payment.lib.log.LogDao;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.model.CrashLog;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
	/**
	 * Set once in the constructor and used for package, memory and display lookups and for every
	 * LogDao call.
	 */
	Context context;

	public CrashReporter(Context context) {
		this.context = context;
		// Replaces whatever default handler was installed and keeps no reference to it, so this
		// handler alone decides how a crashing process ends.
		Thread.setDefaultUncaughtExceptionHandler(this);

		// Cleanup and the retry of reports left by an earlier crash are handed to TaskRunner. Any
		// failure there is only logged through LogFacade, so construction does not throw from it.
		TaskRunner.execute(new Runnable() {
			@Override
			public void run() {
				try {
					LogDao.deleteUploadedCrashLogs();
					uploadPendingReports();
				} catch (Exception e1) {
					LogFacade.logReport("ErrorReporter", "Post Crash Log Error Msg:" + e1.getMessage());
				}
			}
		});

	}

	/**
	 * 获取异常的堆栈跟踪，包括根本原因
	 */
	private String formatStackTrace(Throwable th) {
		// Only one level of cause is added: th.getCause(), not the deepest cause. printStackTrace
		// of th already lists its causes, so that cause appears in both sections.
		StringBuilder sb = new StringBuilder();
		sb.append("==== Stack Trace ====\n");
		final StringWriter result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		th.printStackTrace(printWriter);
		sb.append(result.toString());
		sb.append('\n');

		Throwable cause = th.getCause();
		if (cause != null) {
			// Clearing the shared buffer keeps the first trace out of the root-cause section,
			// while the PrintWriter keeps writing into the same StringWriter.
			result.getBuffer().setLength(0);
			cause.printStackTrace(printWriter);
			sb.append("==== Root Cause ====\n");
			sb.append(result.toString());
			sb.append('\n');
		}

		printWriter.close();
		return sb.toString();
	}

	/**
	 * 格式化日期
	 */
	private String formatDate(Date date) {
		// A new formatter is made on each call because SimpleDateFormat keeps internal state. It
		// uses the device's default time zone.
		final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(date);
	}

	/**
	 * 上传错误日志
	 */
	private void postErrorLog(String etype, String desc, String content) {
		JSONArray list = new JSONArray();
		int pos = 0;
		try {
			// With etype "ErrorReporter" and desc "x", buf becomes "`class=ErrorReporter`msg=x".
			// The leading backtick separates it from the last field of buildErrorLog, which
			// appends content with no separator.
			if (desc != null && !"".equalsIgnoreCase(desc)) {
				StringBuffer buf = new StringBuffer();

				if (etype != null && !"".equalsIgnoreCase(etype)) {
					buf.append("`");
					buf.append("class=" + etype);
				}

				buf.append("`").append("msg=").append(desc);
				JSONObject log = new JSONObject();
				log.put("type", "1");
				log.put("data", LogFormatter.buildErrorLog(buf.toString(), "error"));
				// The described error, when present, is element 0 and content follows at pos. If
				// both are empty, an empty array is still posted.
				list.put(0, DimenScaler.encode(log.toString()));
				pos = 1;
			}

			if (content != null && !"".equalsIgnoreCase(content)) {
				list.put(pos++, content);
			}

			LogUploader.postLog("http://logs.example/sdk/log.htm", list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取可用内存
	 */
	private long getAvailableRom() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		// getBlockSize and getAvailableBlocks return int, but both are stored in long before
		// multiplying. For example, 4096 × 1,000,000 blocks gives 4,096,000,000 bytes without int
		// overflow.
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * 报告错误
	 */
	private void reportCrash(Throwable th) {
		try {

			StringBuilder content = new StringBuilder();
			// 标题
			content.append("Crash Report (").append(formatDate(new Date())).append(")\n\n");

			// Date Package
			content.append(getPackageInfo()).append('\n');

			// Device info
			content.append(getDeviceInfo()).append('\n');

			// Stack trace
			content.append(formatStackTrace(th)).append('\n');

			String errorMsg = LogFormatter.buildCrashLog(content.toString());
			// This encoding pairs with URLDecoder.decode in uploadPendingReports. Both use the
			// platform default charset, so a stored report reads back unchanged only if it was
			// encoded here.
			errorMsg = URLEncoder.encode(errorMsg);

			try {
				LogDao.insertCrashLog(context, errorMsg);
			} catch (Exception e2) {
				// If storing fails, the report is posted at once instead, with errorMsg passed as
				// it stands after URL-encoding.
				postErrorLog("ErrorReporter", "Post Crash Log Fail Msg:" + th.getMessage(), errorMsg);
			}
		} catch (Exception e1) {
			// A failure while building the report only prints the original exception, and nothing
			// is stored.
			th.printStackTrace();
		}
	}

	/**
	 * 获取总内存
	 */
	private long getTotalRom() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		// Uses the same long arithmetic as getAvailableRom, over all blocks of the data partition.
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	/**
	 * 获取手机参数配置
	 */
	private String getDeviceInfo() {
		StringBuilder result = new StringBuilder();
		result.append("==== Device Info ====\n");

		result.append("Model: ").append(Build.MODEL).append('\n');
		result.append("OS Version: ").append(Build.VERSION.RELEASE).append('\n');
		result.append("SDK Version: ").append(Build.VERSION.SDK).append('\n');
		result.append("Device Name: ").append(Build.DEVICE).append('\n');
		result.append("Product Name: ").append(Build.PRODUCT).append('\n');
		result.append("Display: ").append(Build.DISPLAY).append('\n');
		result.append("Brand: ").append(Build.BRAND).append('\n');
		result.append("-------------------------------\n");

		// ROM figures are bytes of the data partition. Available RAM is MemoryInfo.availMem, also
		// in bytes.
		result.append("Available ROM: ").append(getAvailableRom()).append('\n');
		result.append("Total ROM: ").append(getTotalRom()).append('\n');

		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		am.getMemoryInfo(memoryInfo);
		result.append("Available RAM: ").append(memoryInfo.availMem).append('\n');

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		result.append("Screen Resolution: ").append(display.getWidth()).append('x').append(display.getHeight())
				.append('\n');

		return result.toString();
	}

	/**
	 * 获取应用程序信息
	 */
	@SuppressLint("NewApi")
	private String getPackageInfo() {
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = null;

		try {
			packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}

		// A NameNotFoundException leaves packageInfo null, and the method then returns this fixed
		// message instead of throwing.
		if (packageInfo == null) {
			return "FATEL: PackageInfo is null, can't collect package info.";
		}

		StringBuilder result = new StringBuilder();
		result.append("==== Package Info ====\n");
		result.append("Time: ").append(formatDate(new Date())).append('\n');
		result.append("Pkg Name: ").append(packageInfo.packageName).append('\n');
		result.append("Version Name: ").append(packageInfo.versionName).append('\n');
		result.append("Version Code: ").append(packageInfo.versionCode).append('\n');
		result.append("Build: ").append("20140711").append('\n');
		result.append("Channel ID: ").append(AppEnvUtil.getChannelId(context)).append('\n');

		int sdk = Build.VERSION.SDK_INT;
		// Devices at API level 9 and above report install and update times. Older ones fall back
		// to the APK file's modification time as the update time.
		if (sdk >= 9) {
			result.append("First Install Time: ").append(formatDate(new Date(packageInfo.firstInstallTime))).append('\n');
			result.append("Last Update Time: ").append(formatDate(new Date(packageInfo.lastUpdateTime))).append('\n');
		} else {
			File packageFile = new File(packageInfo.applicationInfo.sourceDir);
			result.append("Last Update Time: ").append(formatDate(new Date(packageFile.lastModified()))).append('\n');
		}
		return result.toString();
	}

	public void uploadPendingReports() throws Exception {
		ArrayList<CrashLog> logs = LogDao.loadCrashLogs(context);

		if (logs.size() > 0) {

			JSONArray list = new JSONArray();

			for (int i = 0; i < logs.size(); i++) {
				// Decoding reverses the encode in reportCrash. Array order follows the order that
				// LogDao returned.
				list.put(i, URLDecoder.decode(logs.get(i).content));
			}

			// Reports are marked uploaded only when postLog returns true. Otherwise they stay
			// stored and are sent again on the next call.
			if (LogUploader.postLog("http://logs.example/sdk/log.htm", list)) {
				LogDao.markCrashLogsUploaded(context, logs);
			}
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Storing comes before uploading, so the report survives if the upload fails or the
		// process dies during it.
		ex.printStackTrace(System.err);
		reportCrash(ex);

		try {
			uploadPendingReports();
		} catch (Exception e1) {

			try {
				// An upload failure is posted as a short error with no content. If that post
				// itself throws, the exception is only printed.
				postErrorLog("ErrorReporter", "Post Crash Log Fail Msg:" + e1.getMessage(), null);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		// The process is ended here whatever the steps above did, and the exception is not passed
		// on to any other handler.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
}
