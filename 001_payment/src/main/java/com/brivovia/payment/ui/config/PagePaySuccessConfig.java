/*
 * Holds the layout settings for a page with a pay text, a bottom area with an exit button and
 * three header variants, and builds them from a JSON object. parse reads each named sub-object
 * through the matching component parser; if a key is absent or not an object, or any parser
 * throws, everything parsed so far is dropped and a fresh instance is filled with hard-coded
 * defaults. The defaults align the content to the start side for the current layout direction and
 * leave the three headers to their own default builders.
 */
package com.brivovia.payment.ui.config;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.res.style.ColorPalette;
import com.brivovia.payment.lib.res.style.LayoutDirection;
import com.brivovia.payment.ui.config.cmpconf.ButtonConfig;
import com.brivovia.payment.ui.config.cmpconf.ContentHeaderConfig;
import com.brivovia.payment.ui.config.cmpconf.LinearLayoutConfig;
import com.brivovia.payment.ui.config.cmpconf.TextViewConfig;

import org.json.JSONObject;

public class PagePaySuccessConfig {
	private static String Tag = PagePaySuccessConfig.class.getSimpleName();
	
	public LinearLayoutConfig pageRoot;
	
	public LinearLayoutConfig contentRoot;

	public TextViewConfig payTxt;

	public LinearLayoutConfig bottom;
	
	public ButtonConfig exitBtn;
	
	public ContentHeaderConfig.HeaderWithPriceConfig withPriceHeader;
	
	public ContentHeaderConfig.HeaderWithOutPriceConfig withoutPriceHeader;
	
	public ContentHeaderConfig.HeaderWithIconConfig withIconHeader;

	
	// Defaults used when the JSON config cannot be parsed
	private static void initDefaultConfig(PagePaySuccessConfig config) {
		config.pageRoot = new LinearLayoutConfig();
		config.pageRoot.params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		config.pageRoot.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		config.pageRoot.orientation = LinearLayout.VERTICAL;
		config.pageRoot.gravity = Gravity.CENTER;

		config.contentRoot = new LinearLayoutConfig();
		config.contentRoot.params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		config.contentRoot.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		config.contentRoot.orientation = LinearLayout.VERTICAL;
		// The content hugs the start side in either direction. The choice is fixed when the
		// defaults are built.
		if(!LayoutDirection.isRtl()) {
			config.contentRoot.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		} else {
			config.contentRoot.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		}

		config.payTxt = new TextViewConfig();
		config.payTxt.params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		config.payTxt.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		config.payTxt.textColor = ColorPalette.TEXT_MAIN;
		config.payTxt.textSize = 17.0F;
		// Left and right margins are both 40, so this text needs no right-to-left variant.
		config.payTxt.params.marginLeft = 40;
		config.payTxt.params.marginTop = 0;
		config.payTxt.params.marginRight = 40;
		config.payTxt.params.marginBottom = 0;
		config.payTxt.gravity = Gravity.CENTER;
		
		config.bottom = new LinearLayoutConfig();
		config.bottom.params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		config.bottom.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		config.bottom.orientation = LinearLayout.VERTICAL;
		config.bottom.gravity = Gravity.CENTER;
		// Insets of 30 on left, right and bottom are symmetric, so the bottom area is also the
		// same in both directions.
		config.bottom.params.marginLeft = 30;
		config.bottom.params.marginTop = 10;
		config.bottom.params.marginRight = 30;
		config.bottom.params.marginBottom = 30;

		config.exitBtn= new ButtonConfig();
		config.exitBtn.params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		// The exit button has a fixed height of 60 while its width wraps its label.
		config.exitBtn.params.height = 60;
		config.exitBtn.textColor = ColorPalette.BUTTON_TEXT;
		config.exitBtn.textSize = 18.5F;
		config.exitBtn.params.marginLeft = 0;
		config.exitBtn.params.marginTop = 10;
		config.exitBtn.params.marginRight = 0;
		config.exitBtn.params.marginBottom = 0;
		config.exitBtn.gravity = Gravity.CENTER;
		
		config.withPriceHeader = new ContentHeaderConfig.HeaderWithPriceConfig();
		// Each header object is constructed first and then handed to its class's
		// initDefaultConfig, which fills that instance in place.
		ContentHeaderConfig.HeaderWithPriceConfig.initDefaultConfig(config.withPriceHeader);

		config.withoutPriceHeader = new ContentHeaderConfig.HeaderWithOutPriceConfig();
		ContentHeaderConfig.HeaderWithOutPriceConfig.initDefaultConfig(config.withoutPriceHeader);

		config.withIconHeader = new ContentHeaderConfig.HeaderWithIconConfig();
		ContentHeaderConfig.HeaderWithIconConfig.initDefaultConfig(config.withIconHeader);
	}
	
	/**
	 * A null jsonObj throws inside the try and so also ends in the defaults. Example: JSON with
	 * every key but withIconHeader sets seven fields, then getJSONObject throws JSONException and
	 * the catch replaces the whole object.
	 */
	public static PagePaySuccessConfig parse(JSONObject jsonObj) {
		PagePaySuccessConfig config = new PagePaySuccessConfig();
		try {
			config.pageRoot = LinearLayoutConfig.parse(jsonObj.getJSONObject("pageRoot"));
			config.contentRoot = LinearLayoutConfig.parse(jsonObj.getJSONObject("contentRoot"));
			config.payTxt = TextViewConfig.parse(jsonObj.getJSONObject("payTxt"));
			config.bottom = LinearLayoutConfig.parse(jsonObj.getJSONObject("bottom"));
			config.exitBtn= ButtonConfig.parse(jsonObj.getJSONObject("exitBtn"));
			config.withPriceHeader = ContentHeaderConfig.HeaderWithPriceConfig.parse(jsonObj.getJSONObject("withPriceHeader"));
			config.withoutPriceHeader = ContentHeaderConfig.HeaderWithOutPriceConfig.parse(jsonObj.getJSONObject("withoutPriceHeader"));
			config.withIconHeader = ContentHeaderConfig.HeaderWithIconConfig.parse(jsonObj.getJSONObject("withIconHeader"));
		} catch (Exception e) {
			LogFacade.logError(Tag, "Gen Config Fail Msg:" + e.getMessage() + ",Use Default Config");
			// A new instance is made so that values parsed before the failure do not survive next
			// to the defaults.
			config = new PagePaySuccessConfig();
			initDefaultConfig(config);
		}
		return config;
	}

}
