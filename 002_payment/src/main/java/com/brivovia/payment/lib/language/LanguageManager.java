/*
 * Loads localized UI strings into one static map, choosing the table from the default locale's
 * language and country. A caller gets the singleton with a Context and runs loadStrings, then
 * reads entries through the static getString. getString only reads the shared map, so it returns
 * null for every key until a load has put entries in.
 */
package com.brivovia.payment.lib.language;

import android.content.Context;
import android.text.TextUtils;

import com.brivovia.payment.lib.arabic.ArabicStrings;
import com.brivovia.payment.lib.arabic.ChineseStrings;
import com.brivovia.payment.lib.arabic.EnglishStrings;
import com.brivovia.payment.lib.arabic.IndonesianStrings;
import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.sdk.SDKError;

import java.util.HashMap;
import java.util.Locale;

public class LanguageManager {
	
	public final static String STRINGS_PATH = "com/brivovia/payment/sdk/language/";
	public final static String STRINGS_FILE_PREFIX = "strings_";
	public final static String DEFAULT_STRINGS_FILE = "strings_en_US";
	
	/**
	 * Created by the first getInstance call; a Context passed on any later call is ignored.
	 */
	static LanguageManager instance = null;
	/**
	 * Shared by every caller and only added to, never cleared, so a later load overwrites matching
	 * keys and keeps the rest.
	 */
	public static HashMap<String, String> strings = new HashMap<String, String>();
	
	Context context = null;
	String country = "US";
	String language = "en";
	
	private LanguageManager(Context c) {
		context = c;
	}
	
	public synchronized static LanguageManager getInstance(Context c) {
		if(instance == null) {
			instance = new LanguageManager(c);
		}
		return instance;
	}
	
	/**
	 * Returns null both for an unknown key and before any strings are loaded.
	 */
	public static String getString(String key) {
		if(strings.containsKey(key)) {
			return strings.get(key);
		} else {
			return null;
		}
	}
	
	public void loadStrings()
	throws SDKError {
		
		if(context == null) {
			throw new SDKError("Context is null!", 4101);
		}
		
		// The fields are refreshed from the current default locale on each call, and an empty
		// language or country falls back to en or US.
		language = Locale.getDefault().getLanguage();
		country = Locale.getDefault().getCountry();
		if(TextUtils.isEmpty(language)) {
			language = "en";
		}
		if(TextUtils.isEmpty(country)) {
			country = "US";
		}
		
		String postfix = null;
		// For example, language "fr" and country "FR" give "strings_fr_FR", which matches no
		// branch below.
		postfix = STRINGS_FILE_PREFIX + language + "_" + country;
		
		// Every English region loads the same table.
		if(language.equalsIgnoreCase("en")) {
			if(postfix.endsWith("_en_US")) {
				strings.putAll(EnglishStrings.texts);
				
			} else if(postfix.endsWith("_en_GB")) {
				strings.putAll(EnglishStrings.texts);
				
			} else {
				strings.putAll(EnglishStrings.texts);
			}
			
		} else if(language.equalsIgnoreCase("zh")) {
			if(postfix.endsWith("_zh_CN")) {
				strings.putAll(ChineseStrings.texts);
				
			} else if(postfix.endsWith("_zh_HK")) {
				// no dedicated strings for this region
			} else if(postfix.endsWith("_zh_TW")) {
				// no dedicated strings for this region
			}
			
		} else if(language.equalsIgnoreCase("ar")) {
			// Arabic loads the English table instead when GlobalVars.androidId starts with "2.".
			if(!TextUtils.isEmpty(GlobalVars.androidId)
					&& GlobalVars.androidId.startsWith("2.")) {
				strings.putAll(EnglishStrings.texts);
			} else {
				strings.putAll(ArabicStrings.strings);
			}
			
		} else if(language.equalsIgnoreCase("in")
				&& country.equalsIgnoreCase("ID")) {
			strings.putAll(IndonesianStrings.texts);
		}
		
		
		// The English fallback fires only when nothing has been loaded by this call or any earlier
		// one.
		if(strings.size() <= 0) {
			strings.putAll(EnglishStrings.texts);
		}
	}

}
