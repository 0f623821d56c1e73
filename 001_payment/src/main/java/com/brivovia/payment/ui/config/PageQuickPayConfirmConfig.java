/*
 * Holds the layout settings for a page whose only configured part is its root layout, read from
 * the pageRoot key of a JSON object. A missing or malformed pageRoot, a failure inside
 * LinearLayoutConfig.parse, or a null object all fall back to a full-width, wrap-height, vertical,
 * centred root built by initDefaultConfig.
 */
package com.brivovia.payment.ui.config;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.ui.config.cmpconf.LinearLayoutConfig;

import org.json.JSONObject;

public class PageQuickPayConfirmConfig {
	
	private static String Tag = PageQuickPayConfirmConfig.class.getSimpleName();
	
	public LinearLayoutConfig pageRoot;

	
	// Defaults used when the JSON config cannot be parsed
	private static void initDefaultConfig(PageQuickPayConfirmConfig config) {
		config.pageRoot = new LinearLayoutConfig();
		config.pageRoot.params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		config.pageRoot.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		config.pageRoot.orientation = LinearLayout.VERTICAL;
		config.pageRoot.gravity = Gravity.CENTER;
}
	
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
