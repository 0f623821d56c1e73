/*
 * Loads classes from a separate module.jar through DexClassLoader. The jar must sit in the app's
 * private "dex" directory; when it is missing there, it is copied from the app's external files
 * dir. Optimised output goes to the private "outdex" directory. The app's own class loader is the
 * parent, so classes the app already has are resolved through it.
 */
package com.brivovia.payment.lib.util2;

import android.annotation.SuppressLint;
import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 描述： 加载独立 Jar 中的类的工具类
 */
@SuppressLint("NewApi")
public class DexModuleLoader {
	private static final int BUFFER_SIZE = 8192;
	private static final String MODULE_JAR_NAME = "module.jar";

	/**
	 * Returns the loaded class, or null when no jar exists in either location or loading fails.
	 */
	public static Class loadClass(Context context, String className) {
		Class result = null;
		File dexDir = new File(context.getDir("dex", Context.MODE_PRIVATE), MODULE_JAR_NAME);
		if (!dexDir.exists()) {
			File extDir = new File(context.getExternalFilesDir(null), MODULE_JAR_NAME);
			if (extDir.exists()) {
				copyFile(extDir.getAbsolutePath(), dexDir);
			} else {
				return result;
			}
		}

		File outDir = context.getDir("outdex", Context.MODE_PRIVATE);
		if (!outDir.exists()) {
			try {
				outDir.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// No native library path is given, so only Java classes from the jar are loaded.
		DexClassLoader dexLoader = new DexClassLoader(dexDir.getAbsolutePath().toString(), outDir.getAbsolutePath(),
				 null, context.getClassLoader());
		try {
			result = dexLoader.loadClass(className);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * @return 判断本地是否有 Module.jar 缓存
	 */
	public static boolean isModuleCached(Context ctx) {
		File dexDir = new File(ctx.getDir("dex", Context.MODE_PRIVATE), MODULE_JAR_NAME);
		return dexDir.exists();
	}

	/**
	 * Returns false when no module.jar is in the app's external files dir; otherwise copies it
	 * into the private dex dir if missing and returns whether it is available there.
	 */
	public static boolean needsCopy(Context ctx) {
		File dexDir = new File(ctx.getDir("dex", Context.MODE_PRIVATE), MODULE_JAR_NAME);
		File extDir = new File(ctx.getExternalFilesDir(null), MODULE_JAR_NAME);
		if (extDir.exists()) {
			if (!dexDir.exists()) {
				return copyFile(extDir.getAbsolutePath(), dexDir);
			}
			return true;
		}
		return false;
	}

	/**
	 * 从一个文件路径复制文件至另一个文件路径
	 */
	private static boolean copyFile(String origin, File target) {
		boolean result = false;
		OutputStream fos = null;
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(origin));
			fos = new BufferedOutputStream(new FileOutputStream(target));
			byte[] buff = new byte[BUFFER_SIZE];
			int l = 0;
			while ((l = bis.read(buff, 0, BUFFER_SIZE)) > 0) {
				fos.write(buff, 0, l);
			}
			fos.close();
			bis.close();
			result = true;
		} catch (IOException e) {
			target.delete();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

		return result;
	}

}
