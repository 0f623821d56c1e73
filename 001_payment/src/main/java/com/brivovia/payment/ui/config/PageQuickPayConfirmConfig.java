package com.brivovia.payment.ui.config;

import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.ui.config.cmpconf.LinearLayoutConfig;

import org.json.JSONObject;

/**
 * This page configures only its root layout.
 */
public class PageQuickPayConfirmConfig {
	
	private static String Tag = PageQuickPayConfirmConfig.class.getSimpleName();
	
	public LinearLayoutConfig pageRoot;

	
	// Defaults used when the JSON config cannot be parsed
	private static void initDefaultConfig(PageQuickPayConfirmConfig config) {
		config.pageRoot = new LinearLayoutConfig();
		config.pageRoot.params.width = -1;
		config.pageRoot.params.height = -2;
		config.pageRoot.orientation = 1;
		config.pageRoot.gravity = 17;
}
	
	/**
	 * A missing "pageRoot" key or a null jsonObj falls back to defaults; the result is never null.
	 */
	public static PageQuickPayConfirmConfig parse(JSONObject jsonObj) {
		PageQuickPayConfirmConfig config = new PageQuickPayConfirmConfig();
		try {
			config.pageRoot = LinearLayoutConfig.parse(jsonObj.getJSONObject("pageRoot"));
		} catch (Exception e) {
			LogFacade.logError(Tag, "Gen Config Fail Msg:" + e.getMessage() + ",Use Default Config");
			config = new PageQuickPayConfirmConfig();
			initDefaultConfig(config);
		}
		return config;
	}

}
