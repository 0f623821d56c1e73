package com.brivovia.payment.ui.config;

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

/**
 * Layout settings for the main pay page: the pay-type menu rows and the two price headers.
 */
public class PayMainPageConfig {
	private static String Tag = PayMainPageConfig.class.getSimpleName();
	
	public LinearLayoutConfig pageRoot;

	public PayTypeMenuConfig payTypeMenu;
	
	public ContentHeaderConfig.HeaderWithPriceConfig withPriceHeader;
	
	public ContentHeaderConfig.HeaderWithOutPriceConfig withoutPriceHeader;

	
	// Defaults used when the JSON config cannot be parsed
	private static void initDefaultConfig(PayMainPageConfig config) {
		config.pageRoot = new LinearLayoutConfig();
		config.pageRoot.params.width = -1;
		config.pageRoot.params.height = -2;
		config.pageRoot.orientation = 1;
		config.pageRoot.gravity = 17;
		
		config.payTypeMenu = new PayTypeMenuConfig();
		
		config.payTypeMenu.menuLayout = new LinearLayoutConfig();
		config.payTypeMenu.menuLayout.params.width = -1;
		config.payTypeMenu.menuLayout.params.height = -2;

		// A 57x57 badge. Rule values are RelativeLayout verbs: 9/11 align to the parent's
		// left/right and 10 aligns to its top, so the badge sits in the top corner on the start
		// side.
		config.payTypeMenu.hotImg = new RelativeLayoutConfig();
		config.payTypeMenu.hotImg.params.width = 57;
		config.payTypeMenu.hotImg.params.height = 57;
		if (!LayoutDirection.isRtl()) {
			config.payTypeMenu.hotImg.rule = new int[] { 9, 10 };
		} else {
			config.payTypeMenu.hotImg.rule = new int[] { 11, 10 };
		}

		config.payTypeMenu.itemLayout = new RelativeLayoutConfig();
		config.payTypeMenu.itemLayout.params.width = -1;
		config.payTypeMenu.itemLayout.params.height = -2;
		// Row rules 11/9 align to the parent's right/left and 15 centres vertically. Margins are
		// mirrored so the wider 40 inset stays on the start side.
		if (!LayoutDirection.isRtl()) {
			config.payTypeMenu.itemLayout.rule = new int[] { 11, 15 };
			config.payTypeMenu.itemLayout.params.marginLeft = 40;
			config.payTypeMenu.itemLayout.params.marginTop = 20;
			config.payTypeMenu.itemLayout.params.marginRight = 30;
			config.payTypeMenu.itemLayout.params.marginBottom = 20;
		} else {
			config.payTypeMenu.itemLayout.rule = new int[] { 9, 15 };
			config.payTypeMenu.itemLayout.params.marginLeft = 30;
			config.payTypeMenu.itemLayout.params.marginTop = 20;
			config.payTypeMenu.itemLayout.params.marginRight = 40;
			config.payTypeMenu.itemLayout.params.marginBottom = 20;
		}		
		// Orientation 0 is horizontal and gravity 16 centres children vertically: text and arrow
		// sit on one row.
		config.payTypeMenu.itemLayout.orientation = 0;
		config.payTypeMenu.itemLayout.gravity = 16;

		config.payTypeMenu.itemText = new TextViewConfig();
		config.payTypeMenu.itemText.params.width = -2;
		config.payTypeMenu.itemText.params.height = -2;
		if (!LayoutDirection.isRtl()) {
			config.payTypeMenu.itemText.params.marginLeft = 20;
			config.payTypeMenu.itemText.params.marginTop = 0;
			config.payTypeMenu.itemText.params.marginRight = 0;
			config.payTypeMenu.itemText.params.marginBottom = 0;
			// Gravity 3 is LEFT and 5 is RIGHT, matching the mirrored 20 margin on the start side.
			config.payTypeMenu.itemText.gravity = 3;
		} else {
			config.payTypeMenu.itemText.params.marginLeft = 0;
			config.payTypeMenu.itemText.params.marginTop = 0;
			config.payTypeMenu.itemText.params.marginRight = 20;
			config.payTypeMenu.itemText.params.marginBottom = 0;
			config.payTypeMenu.itemText.gravity = 5;
		}
		// Weight 1 lets the text take the free width, pushing the arrow to the far end of the row.
		config.payTypeMenu.itemText.params.weight = 1;
		config.payTypeMenu.itemText.textColor = ColorPalette.TEXT_MAIN;
		config.payTypeMenu.itemText.textSize = 17.0F;

		config.payTypeMenu.rightArrow = new ImageViewConfig();
		config.payTypeMenu.rightArrow.params.width = 15;
		config.payTypeMenu.rightArrow.params.height = 25;
		
		config.withPriceHeader = new ContentHeaderConfig.HeaderWithPriceConfig();
		ContentHeaderConfig.HeaderWithPriceConfig.initDefaultConfig(config.withPriceHeader);

		config.withoutPriceHeader = new ContentHeaderConfig.HeaderWithOutPriceConfig();
		ContentHeaderConfig.HeaderWithOutPriceConfig.initDefaultConfig(config.withoutPriceHeader);
	}
	
	/**
	 * All four keys must parse or the whole page reverts to defaults, including RTL-dependent
	 * values taken at this call.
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
			config = new PayMainPageConfig();
			initDefaultConfig(config);
		}
		return config;
	}

}
