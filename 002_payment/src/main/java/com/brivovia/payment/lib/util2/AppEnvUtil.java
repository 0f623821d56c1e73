/*
 * Gathers per-install and per-device values for the payment library and hands out working
 * directories. A channel string is read from a one-line encoded config inside an APK or the app's
 * assets: the line is Base64-decoded, run through XorCipher with cipherKey, cut to skip the first
 * 8 and last 2 bytes, and the second field of an "=" split is kept. Device identifiers, the UUID,
 * the channel and most directories are computed on first request and then held in static fields
 * for the life of the process. The UUID and the channel are also persisted in the
 * "shared_channel_id" preferences file. channelLock guards the channel lookup, and decryptLock
 * serialises the decoding steps that share cipherKey.
 */
package com.brivovia.payment.lib.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Function: 应用环境变量工具类
 */
public class AppEnvUtil {
	
	// placeholder key
	static int[] cipherKey = {
		0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
	};
	/**
	 * Mode value that encrypt() passes to XorCipher.encrypt; getEncodedImei reaches it through
	 * encrypt().
	 */
	private static final int cipherMode = 5;
	private static final Object channelLock = new Object();
	private static final Object decryptLock = new Object();
	private static String channelId;
	private static String uuid;
	private static String deviceId;
	private static String subscriberId;
	private static String networkCountryIso;
	private static String encodedDeviceId;
	private static File apksDir;
	private static File imagesDir;
	private static File favImagesDir;
	private static File webImagesDir;
	private static File packetImagesDir;
	private static File upgradeDir;
	/**
	 * @return number + text 的字符串形式拼接
	 */
	public static String joinIntString(int number, String text){
		return number+text;
	}
	/**
	 * Returns the memoised UUID, loading it from or creating it in the shared preferences on the
	 * first call, so the same value survives app restarts.
	 */
	public static String getUuid(Context context) {
		if (uuid == null) {
			uuid = loadOrCreateUuid(context.getSharedPreferences("shared_channel_id", Context.MODE_PRIVATE));
		}
		return uuid;
	}
	
	/**
	 * Reads the channel of any installed package by opening its APK at sourceDir. Yields "unknown"
	 * when the package is not found or its channel entry is missing, unreadable or empty.
	 */
	public static String getChannelOfPackage(Context context, String pkg) {
		PackageManager pm = context.getPackageManager();
		ApplicationInfo ai = null;
		try {
			ai = pm.getApplicationInfo(pkg, 0);
		} catch (Exception e) {
			
		}
		if (ai == null) return "unknown";
		
		File srcFile = new File(ai.sourceDir);
		String channel = readChannelFromApk(srcFile);
		if (TextUtils.isEmpty(channel)) {
			channel = "unknown";
		}
		
		return channel;
	}
	/**
	 * Synchronized on the class, so callers sharing one preferences file are serialised and a
	 * second caller sees the first one's stored value instead of generating another. commit()
	 * writes synchronously, so the UUID is on disk before it is returned.
	 */
	public synchronized static String loadOrCreateUuid(SharedPreferences sp) {
		String uuid = sp.getString("key_uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString("key_uuid", uuid).commit();
		}
		return uuid;
	}
	
	/**
	 * Returns the decoded channel from the APK's config entry. Returns "" when the zip cannot be
	 * opened, the entry or its first line is absent, or decoding throws.
	 */
	private static String readChannelFromApk(File apkFile) {
		BufferedReader reader = null;
		ZipFile zf = null;
		ZipEntry ze = null;
		try {
			zf = new ZipFile(apkFile);
			if (zf != null) {
				ze = zf.getEntry("assets/UCGameConfig.ini");
				if (ze != null) {
					reader = new BufferedReader(new InputStreamReader(zf.getInputStream(ze)));
					String encoded = reader.readLine();
					if (encoded != null) {
						synchronized (decryptLock) {
							//解析渠道值
							byte[] buffer = Base64.decode(encoded, Base64.DEFAULT);
							XorCipher.decrypt(buffer, cipherKey);
							// Keeps length - 10 bytes starting at index 8, dropping the first 8
							// and the last 2. For example, a 30-byte buffer yields bytes 8 to 27.
							// A buffer shorter than 10 bytes throws here, and the method ends in
							// "".
							String str = new String(buffer, 8, buffer.length - 10);
							// Takes the text after the first "=", up to any second "=". For
							// example, "ch=1001" gives "1001". A line without "=" throws and is
							// caught.
							return str.split("=")[1];
						}
					}
				} 
			}
		} catch (Exception e) {
			e.getMessage();
		} finally {
			// Runs in finally, so the zip and reader are released both after the return inside try
			// and after a failure.
			DimenScaler.closeQuietly(reader);
			if (zf != null) {
				try {
					zf.close();
				} catch (Exception e) {
				}
			}
		}
		return "";
	}
	 

	public static byte[] encrypt(byte[] src) {
		return XorCipher.encrypt(cipherMode, src, cipherKey);
	}
	
	/**
	 * Caches the TelephonyManager device ID once it is non-null. A null answer is not stored, so
	 * later calls ask the system again.
	 */
	public static String getImei(Context context) {
		if (deviceId == null) {
			deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		}
		return deviceId;
	}
	
	/**
	 * Decrypts buffer with cipherKey and returns {offset, length} = {8, buffer.length - 10}. This
	 * is the same window the channel readers pass to new String, so callers can cut out the text
	 * themselves.
	 */
	public synchronized static int[] decryptOffsets(byte[] buffer) {
		XorCipher.decrypt(buffer, cipherKey);
		return new int[] {
				8, buffer.length - 10
		};
	}
	
	/**
	 * Same caching rule as getImei: the subscriber ID is kept only once it is non-null.
	 */
	public static String getImsi(Context context) {
		if (subscriberId == null) {
			subscriberId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		}
		return subscriberId;
	}
	
	/**
	 * Same caching rule as getImei, applied to the network country code.
	 */
	public static String getCountryIso(Context context) {
		if (networkCountryIso == null) {
			networkCountryIso = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
		}
		return networkCountryIso;
	}
	
	/**
	 * Not cached: it queries WifiManager's current connection on every call.
	 */
	public static String getWifiMac(Context context) {
		return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
	}

	/**
	 * Builds an encrypted, Base64 form of the device ID once and caches it. The line breaks that
	 * Base64.DEFAULT inserts are stripped, so the result is a single line.
	 */
	public static String getEncodedImei(Context context) {
		if (encodedDeviceId == null) {
			String imei = AppEnvUtil.getImei(context);
			// A null or empty device ID caches "", so later calls skip the telephony lookup. If
			// encoding throws, the field stays null and the next call retries.
			if (imei != null && imei.length() != 0) {
				try {
					byte[] encoderImeiBytes = AppEnvUtil.encrypt(imei.getBytes("utf-8"));
					encodedDeviceId = new String(Base64.encode(encoderImeiBytes, Base64.DEFAULT), "utf-8");
					encodedDeviceId = encodedDeviceId.replaceAll("(\r?\n)+", "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				encodedDeviceId = "";
			}
		}
		return encodedDeviceId;
	}
	
	/**
	 * Resolves the channel in this order: memory, then the preferences key, then the asset config,
	 * then "unknown". The whole sequence holds channelLock, so only one thread fills the field.
	 */
	public static String getChannelId(Context context) {
		synchronized (channelLock) {
			if (channelId == null) {
				SharedPreferences sp = context.getSharedPreferences("shared_channel_id", Context.MODE_PRIVATE);
				channelId = sp.getString("key_channel_id", null);
				if (channelId == null) {
					BufferedReader reader = null;
					try {
						reader = new BufferedReader(new InputStreamReader(context.getAssets().open("9GameConfig.ini")));
						String encoded = reader.readLine();
						if (encoded != null) {
							synchronized (decryptLock) {
								byte[] buffer = Base64.decode(encoded, Base64.DEFAULT);
								XorCipher.decrypt(buffer, cipherKey);
								String str = new String(buffer, 8, buffer.length - 10);
								channelId = str.split("=")[1];
							}
							// Saved only after a successful parse. A failed read and the "unknown"
							// fallback are never persisted, so they are retried after the process
							// restarts.
							sp.edit().putString("key_channel_id", channelId).commit();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (reader != null) {
							try {
								reader.close();
							} catch (Exception e) {
							}
						}
					}
					// Reached when the asset is missing, has no first line, or decoding throws. In
					// each of these cases channelId was never assigned.
					if (channelId == null) {
						channelId = "unknown";
					}
				}
			}
		}
		return channelId;
	}

	/**
	 * Builds "apks" under the external downloads dir once. Unlike the other getters it has no
	 * internal fallback and returns null while external storage is unavailable. mkdirs runs on
	 * every call, so a deleted directory is recreated.
	 */
	public static File getApksDir(Context context) {
		if (apksDir == null) {
			File ed = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			if (ed == null)
				return null;
			ed.mkdirs();
			apksDir = new File(ed, "apks");
		} 
		apksDir.mkdirs();
		return apksDir;
	}

	/**
	 * Uses the external downloads dir, falling back to "cache" under the internal files dir. The
	 * path is fixed on the first call, so the fallback choice holds for the whole process even if
	 * external storage appears later.
	 */
	public static File getImagesDir(Context context) {
		if (imagesDir == null) {
			File ed = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			if (ed == null) {
				ed = new File(context.getFilesDir(), "cache");
			}
			ed.mkdirs();
			imagesDir = new File(ed, "images");
		} 
		imagesDir.mkdirs();
		return imagesDir;
	}
	public static File getPacketImagesDir(Context context) {
		if (packetImagesDir == null) {
			File ed = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			if (ed == null) {
				ed = new File(context.getFilesDir(), "cache");
			}
			ed.mkdirs();
			packetImagesDir = new File(ed, "packetimages");
		} 
		packetImagesDir.mkdirs();
		return packetImagesDir;
	}
	
	public static File getFavImagesDir(Context context) {
		if (favImagesDir == null) {
			File ed = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			if (ed == null) {
				ed = new File(context.getFilesDir(), "cache");
			}
			ed.mkdirs();
			favImagesDir = new File(ed, "fav_images");
		} 
		favImagesDir.mkdirs();
		return favImagesDir;
	}
	
	/**
	 * Uses the external cache dir rather than downloads, with the same internal "cache" fallback.
	 */
	public static File getWebImagesDir(Context context) {
		if (webImagesDir == null) {
			File ed = context.getExternalCacheDir();
			if (ed == null) {
				ed = new File(context.getFilesDir(), "cache");
			}
			ed.mkdirs();
			webImagesDir = new File(ed, "webimages");
		} 
		webImagesDir.mkdirs();
		return webImagesDir;
	}
	
	public static File getUpgradeDir(Context context) {
		if (upgradeDir == null) {
			File ed = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			if (ed == null) {
				ed = new File(context.getFilesDir(), "cache");
			}
			ed.mkdirs();
			upgradeDir = new File(ed, "upgrade");
		} 
		upgradeDir.mkdirs();
		return upgradeDir;
	}
	
	/**
	 * Not cached: always resolves under the internal files dir and creates the directory on each
	 * call.
	 */
	public static File getCrashDir(Context context) {
		File crashDir =  new File(context.getFilesDir(), "crash");
		crashDir.mkdirs();
		return crashDir;
	}
	
	public static File getJniCrashDir(Context context) {
		File crashDir =  new File(context.getFilesDir(), "jnicrash");
		crashDir.mkdirs();
		return crashDir;
	}
}
