/*
 * Holds a process-wide table of strings keyed by int. init replaces the table with
 * LocalizedStrings.strings and addStrings extends it; the instance only carries a Context for the
 * check in init.
 */
package com.brivovia.payment.lib.util2;

import android.content.Context;
import android.util.SparseArray;

import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.lib.res.LocalizedStrings;
import com.brivovia.payment.sdk.SDKError;

public class ResourceManager {

	private static final String RESOURCE_PATH = "com/brivovia/payment/sdk/resource/";//资源文件的路径
	/**
	 * 当前上下文的Context对象
	 */
	Context context = null;

	static ResourceManager instance = null;

	private static SparseArray<String> resourceStrings = new SparseArray<String>();

	private ResourceManager(Context context) {
		if (context == null) {
			// 全局上下文只被读取，不会保存
			Context appContext = GlobalVars.appContext;
		} else {
			this.context = context;
		}
	}

	/**
	 * The first call fixes the instance and its context, and later calls return it unchanged
	 * whatever context they pass. A null argument falls back to GlobalVars.appContext.
	 */
	public static synchronized ResourceManager getInstance(Context context) {
		if (context == null) {
			context = GlobalVars.appContext;
		}

		if (instance == null) {
			instance = new ResourceManager(context);
		}
		return instance;
	}

	/**
	 * 获取字符串文本
	 */
	public static String getString(int key) {
		// A key that was never added returns null.
		return resourceStrings == null ? null : resourceStrings.get(key);
	}

	public static void addStrings(SparseArray<String> keyValue) {
		if (keyValue != null && keyValue.size() > 0) {
			int size = keyValue.size();
			for (int i = 0; i < size; ++i) {
				int key = keyValue.keyAt(i);
				// Entries go into whichever table resourceStrings holds now. Strings added before
				// init are lost when init swaps the table, and strings added after it go into
				// LocalizedStrings.strings itself.
				resourceStrings.put(key, keyValue.get(key));
			}
		}
	}

	/**
	 * 初始化资源文件
	 * 
	 * @throws SDKError
	 */
	public void init() throws SDKError {

		if (context == null) {
			// context is null here only if both the argument and GlobalVars.appContext were null
			// when the instance was made.
			throw new SDKError("Context is null!", 4101);
		}
		
		resourceStrings = LocalizedStrings.strings;
	}
}
