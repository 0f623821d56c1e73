/*
 * Holds the layout settings for a page with five text lines, a bottom area, an exit button and an
 * icon header, and builds them from a JSON object. parse reads each named sub-object through its
 * component parser; any missing key, non-object value or thrown parser error discards the partial
 * result and falls back to hard-coded defaults. In those defaults the content root is centred,
 * while each text line is pinned to the left or right edge according to the layout direction at
 * build time.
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

public class PagePayUnSuccessConfig {
	
	/**
	 * Used only in the log line written when parse falls back to the defaults.
	 */
	private static String Tag = PagePayUnSuccessConfig.class.getSimpleName();
	
	public LinearLayoutConfig pageRoot;
	
	public LinearLayoutConfig contentRoot;

	/**
	 * Five separately configured text lines; parse needs all five keys, textView1 through
	 * textView5, to be present.
	 */
	public TextViewConfig textView1, textView2, textView3, textView4, textView5;
	
	public LinearLayoutConfig bottom;
	
	public ButtonConfig exitBtn;
	
	public ContentHeaderConfig.HeaderWithIconConfig withIconHeader;
		
	// Defaults used when the JSON config cannot be parsed
	private static void initDefaultConfig(PagePayUnSuccessConfig config) {
		config.pageRoot = new LinearLayoutConfig();
		config.pageRoot.params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		config.pageRoot.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		config.pageRoot.orientation = LinearLayout.VERTICAL;
		config.pageRoot.gravity = Gravity.CENTER;

		config.contentRoot = new LinearLayoutConfig();
		config.contentRoot.params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		config.contentRoot.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		config.contentRoot.orientation = LinearLayout.VERTICAL;
		// Unlike the text lines below, the content root itself stays centred in either direction.
		config.contentRoot.gravity = Gravity.CENTER;

		config.textView1 = new TextViewConfig();
		config.textView1.params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		config.textView1.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// The first line stands out: main text color at 18.5, against TEXT_SUB at 17 for lines two
		// to five.
		config.textView1.textColor = ColorPalette.TEXT_MAIN;
		config.textView1.textSize = 18.5F;
		config.textView1.params.marginLeft = 40;
		config.textView1.params.marginTop = 0;
		config.textView1.params.marginRight = 40;
		config.textView1.params.marginBottom = 0;
		// Left or right, chosen from the layout direction at the moment the defaults are built.
		// The same switch repeats for each text line below.
		if (!LayoutDirection.isRtl()) {
			config.textView1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		} else {
			config.textView1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		}			
		
		config.textView2 = new TextViewConfig();
		config.textView2.params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		config.textView2.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		config.textView2.textColor = ColorPalette.TEXT_SUB;
		config.textView2.textSize = 17.0F;
		config.textView2.params.marginLeft = 40;
		// Vertical spacing between the lines comes only from top margins: 10 above line two, 0
		// above lines three and four, 5 above line five.
		config.textView2.params.marginTop = 10;
		config.textView2.params.marginRight = 40;
		config.textView2.params.marginBottom = 0;
		if (!LayoutDirection.isRtl()) {
			config.textView2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		} else {
			config.textView2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		}		
		
		config.textView3 = new TextViewConfig();
		config.textView3.params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		config.textView3.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		config.textView3.textColor = ColorPalette.TEXT_SUB;
		config.textView3.textSize = 17.0F;
		config.textView3.params.marginLeft = 40;
		config.textView3.params.marginTop = 0;
		config.textView3.params.marginRight = 40;
		config.textView3.params.marginBottom = 0;
		if (!LayoutDirection.isRtl()) {
			config.textView3.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		} else {
			config.textView3.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		}				
		
		config.textView4 = new TextViewConfig();
		config.textView4.params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		config.textView4.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		config.textView4.textColor = ColorPalette.TEXT_SUB;
		config.textView4.textSize = 17.0F;
		config.textView4.params.marginLeft = 40;
		config.textView4.params.marginTop = 0;
		config.textView4.params.marginRight = 40;
		config.textView4.params.marginBottom = 0;
		if (!LayoutDirection.isRtl()) {
			config.textView4.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		} else {
			config.textView4.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		}				
		
		config.textView5 = new TextViewConfig();
		config.textView5.params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		config.textView5.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		config.textView5.textColor = ColorPalette.TEXT_SUB;
		config.textView5.textSize = 17.0F;
		config.textView5.params.marginLeft = 40;
		config.textView5.params.marginTop = 5;
		config.textView5.params.marginRight = 40;
		config.textView5.params.marginBottom = 0;
		if (!LayoutDirection.isRtl()) {
			config.textView5.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		} else {
			config.textView5.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		}				
		
		config.bottom = new LinearLayoutConfig();
		config.bottom.params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		config.bottom.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		config.bottom.orientation = LinearLayout.VERTICAL;
		config.bottom.gravity = Gravity.CENTER;
		config.bottom.params.marginLeft = 30;
		// The left, right and bottom insets of 30 are symmetric, so the bottom area needs no
		// right-to-left variant.
		config.bottom.params.marginTop = 0;
		config.bottom.params.marginRight = 30;
		config.bottom.params.marginBottom = 30;

		config.exitBtn= new ButtonConfig();
		config.exitBtn.params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Fixed height of 60 with the width wrapping the label; the top margin of 20 is the only
		// vertical spacing set on the button.
		config.exitBtn.params.height = 60;
		config.exitBtn.textColor = ColorPalette.BUTTON_TEXT;
		config.exitBtn.textSize = 18.5F;
		config.exitBtn.params.marginLeft = 0;
		config.exitBtn.params.marginTop = 20;
		config.exitBtn.params.marginRight = 0;
		config.exitBtn.params.marginBottom = 0;
		config.exitBtn.gravity = Gravity.CENTER;
		
		// Only the icon header is configured for this page; it is created first and then filled in
		// place by its own initDefaultConfig.
		config.withIconHeader = new ContentHeaderConfig.HeaderWithIconConfig();
		ContentHeaderConfig.HeaderWithIconConfig.initDefaultConfig(config.withIconHeader);
	}
	
	/**
	 * Keys are read in field order, so the first absent or malformed key stops parsing, and a null
	 * jsonObj also throws inside the try. Example: if textView4 is missing, pageRoot through
	 * textView3 are set, getJSONObject throws JSONException, and the catch replaces them all.
	 */
	public static PagePayUnSuccessConfig parse(JSONObject jsonObj) {
		PagePayUnSuccessConfig config = new PagePayUnSuccessConfig();
		try {
			config.pageRoot = LinearLayoutConfig.parse(jsonObj.getJSONObject("pageRoot"));
			config.contentRoot = LinearLayoutConfig.parse(jsonObj.getJSONObject("contentRoot"));
			config.textView1 = TextViewConfig.parse(jsonObj.getJSONObject("textView1"));
			config.textView2 = TextViewConfig.parse(jsonObj.getJSONObject("textView2"));
			config.textView3 = TextViewConfig.parse(jsonObj.getJSONObject("textView3"));
			config.textView4 = TextViewConfig.parse(jsonObj.getJSONObject("textView4"));
			config.textView5 = TextViewConfig.parse(jsonObj.getJSONObject("textView5"));
			config.bottom = LinearLayoutConfig.parse(jsonObj.getJSONObject("bottom"));
			config.exitBtn= ButtonConfig.parse(jsonObj.getJSONObject("exitBtn"));
			config.withIconHeader = ContentHeaderConfig.HeaderWithIconConfig.parse(jsonObj.getJSONObject("withIconHeader"));
		} catch (Exception e) {
			LogFacade.logError(Tag, "Gen Config Fail Msg:" + e.getMessage() + ",Use Default Config");
			// A fresh instance, not the partial one, so no parsed value mixes with the defaults.
			config = new PagePayUnSuccessConfig();
			initDefaultConfig(config);
		}
		return config;
	}

}
