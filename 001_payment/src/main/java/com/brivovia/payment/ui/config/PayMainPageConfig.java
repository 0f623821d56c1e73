/*
 * Holds the layout settings for a page with a root layout, a payment-type menu and two
 * price-header variants, and builds them from a JSON object. parse takes four keys and hands each
 * sub-object to its component parser, falling back on any exception to the defaults built in
 * initDefaultConfig. Most of the defaults concern the menu, where badge position, item alignment,
 * margins and text gravity are mirrored for right-to-left layouts at the time the defaults are
 * built.
 */
package com.brivovia.payment.ui.config;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.res.style.ColorPalette;
import com.brivovia.payment.lib.res.style.LayoutDirection;
import com.brivovia.payment.ui.config.cmpconf.ContentHeaderConfig;
import com.brivovia.payment.ui.config.cmpconf.ImageViewConfig;
import com.brivovia.payment.ui.config.cmpconf.LinearLayoutConfig;
import com.brivovia.payment.ui.config.cmpconf.PayTypeMenuConfig;
import com.brivovia.payment.ui.config.cmpconf.RelativeLayoutConfig;
import com.brivovia.payment.ui.config.cmpconf.TextViewConfig;

import org.json.JSONObject;

public class PayMainPageConfig {
	private static String Tag = PayMainPageConfig.class.getSimpleName();
	
	public LinearLayoutConfig pageRoot;

	public PayTypeMenuConfig payTypeMenu;
	
	public ContentHeaderConfig.HeaderWithPriceConfig withPriceHeader;
	
	public ContentHeaderConfig.HeaderWithOutPriceConfig withoutPriceHeader;

	
	// Defaults used when the JSON config cannot be parsed
	private static void initDefaultConfig(PayMainPageConfig config) {
		config.pageRoot = new LinearLayoutConfig();
		config.pageRoot.params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		config.pageRoot.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		config.pageRoot.orientation = LinearLayout.VERTICAL;
		config.pageRoot.gravity = Gravity.CENTER;
		
		// Each of the menu's five parts is created below before its fields are set.
		config.payTypeMenu = new PayTypeMenuConfig();
		
		config.payTypeMenu.menuLayout = new LinearLayoutConfig();
		config.payTypeMenu.menuLayout.params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		config.payTypeMenu.menuLayout.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// A 57x57 badge in the top corner on the start side.
		config.payTypeMenu.hotImg = new RelativeLayoutConfig();
		config.payTypeMenu.hotImg.params.width = 57;
		config.payTypeMenu.hotImg.params.height = 57;
		if (!LayoutDirection.isRtl()) {
			config.payTypeMenu.hotImg.rule = new int[] { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP };
		} else {
			config.payTypeMenu.hotImg.rule = new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_TOP };
		}

		config.payTypeMenu.itemLayout = new RelativeLayoutConfig();
		config.payTypeMenu.itemLayout.params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		config.payTypeMenu.itemLayout.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Margins are mirrored so the wider 40 inset stays on the start side.
		if (!LayoutDirection.isRtl()) {
			// The item is aligned to the end edge, right for left-to-right and left for
			// right-to-left, and centred vertically in its parent.
			config.payTypeMenu.itemLayout.rule = new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL };
			config.payTypeMenu.itemLayout.params.marginLeft = 40;
			config.payTypeMenu.itemLayout.params.marginTop = 20;
			config.payTypeMenu.itemLayout.params.marginRight = 30;
			config.payTypeMenu.itemLayout.params.marginBottom = 20;
		} else {
			config.payTypeMenu.itemLayout.rule = new int[] { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL };
			config.payTypeMenu.itemLayout.params.marginLeft = 30;
			config.payTypeMenu.itemLayout.params.marginTop = 20;
			config.payTypeMenu.itemLayout.params.marginRight = 40;
			config.payTypeMenu.itemLayout.params.marginBottom = 20;
		}		
		// Text and arrow sit on one row.
		config.payTypeMenu.itemLayout.orientation = LinearLayout.HORIZONTAL;
		config.payTypeMenu.itemLayout.gravity = Gravity.CENTER_VERTICAL;

		config.payTypeMenu.itemText = new TextViewConfig();
		config.payTypeMenu.itemText.params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		config.payTypeMenu.itemText.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// The text keeps a 20 gap on its start side and aligns to that side: left margin and LEFT
		// gravity for left-to-right, right margin and RIGHT gravity otherwise.
		if (!LayoutDirection.isRtl()) {
			config.payTypeMenu.itemText.params.marginLeft = 20;
			config.payTypeMenu.itemText.params.marginTop = 0;
			config.payTypeMenu.itemText.params.marginRight = 0;
			config.payTypeMenu.itemText.params.marginBottom = 0;
			config.payTypeMenu.itemText.gravity = Gravity.LEFT;
		} else {
			config.payTypeMenu.itemText.params.marginLeft = 0;
			config.payTypeMenu.itemText.params.marginTop = 0;
			config.payTypeMenu.itemText.params.marginRight = 20;
			config.payTypeMenu.itemText.params.marginBottom = 0;
			config.payTypeMenu.itemText.gravity = Gravity.RIGHT;
		}
		// In a horizontal LinearLayout, weight 1 on a wrap-content width lets the text grow into
		// the row's spare width beside the arrow.
		config.payTypeMenu.itemText.params.weight = 1;
		config.payTypeMenu.itemText.textColor = ColorPalette.TEXT_MAIN;
		config.payTypeMenu.itemText.textSize = 17.0F;

		config.payTypeMenu.rightArrow = new ImageViewConfig();
		// The arrow's fixed 15 by 25 size is the same in both directions; only positions change
		// with direction.
		config.payTypeMenu.rightArrow.params.width = 15;
		config.payTypeMenu.rightArrow.params.height = 25;
		
		// Both header variants get their defaults from their own classes, each filled in place
		// after construction.
		config.withPriceHeader = new ContentHeaderConfig.HeaderWithPriceConfig();
		ContentHeaderConfig.HeaderWithPriceConfig.initDefaultConfig(config.withPriceHeader);

		config.withoutPriceHeader = new ContentHeaderConfig.HeaderWithOutPriceConfig();
		ContentHeaderConfig.HeaderWithOutPriceConfig.initDefaultConfig(config.withoutPriceHeader);
	}
	
	/**
	 * Only four keys are read; the whole menu comes from the single payTypeMenu object through
	 * PayTypeMenuConfig.parse. Any exception, including a JSONException for an absent key or a
	 * NullPointerException for a null jsonObj, switches to the defaults.
	 */
	public static PayMainPageConfig parse(JSONObject jsonObj) {
		PayMainPageConfig config = new PayMainPageConfig();
		try {
			config.pageRoot = LinearLayoutConfig.parse(jsonObj.getJSONObject("pageRoot"));
			config.payTypeMenu = PayTypeMenuConfig.parse(jsonObj.getJSONObject("payTypeMenu"));
			config.withPriceHeader = ContentHeaderConfig.HeaderWithPriceConfig.parse(jsonObj.getJSONObject("withPriceHeader"));
			config.withoutPriceHeader = ContentHeaderConfig.HeaderWithOutPriceConfig.parse(jsonObj.getJSONObject("withoutPriceHeader"));
		} catch (Exception e) {
			LogFacade.logError(Tag, "Gen Config Fail Msg:" + e.getMessage() + ",Use Default Config");
			// Replacing the instance drops any part parsed before the failure, for example
			// pageRoot and payTypeMenu when withPriceHeader is missing.
			config = new PayMainPageConfig();
			initDefaultConfig(config);
		}
		return config;
	}

}
