/*
 * Describes the layout of a page made of an icon header, a centered tip text and a vertical bottom
 * area holding two buttons, as one object of public component configs. parse reads seven named
 * sub-objects from a JSON object, each through its component's own parse method. If any lookup or
 * sub-parse throws, parse logs the error and returns an instance filled entirely by
 * initDefaultConfig. Fields read before the failure are dropped rather than mixed with defaults.
 */
package com.brivovia.payment.ui.config;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.res.style.ColorPalette;
import com.brivovia.payment.ui.config.cmpconf.ButtonConfig;
import com.brivovia.payment.ui.config.cmpconf.ContentHeaderConfig;
import com.brivovia.payment.ui.config.cmpconf.LinearLayoutConfig;
import com.brivovia.payment.ui.config.cmpconf.TextViewConfig;

import org.json.JSONObject;

public class SMSPayMsgSendingPageConfig {
	
	/**
	 * Log tag for the fallback message written by parse.
	 */
	private static String Tag = "SMSPayMsgSendingPageConfig";
	
	// 最外层布局
	public LinearLayoutConfig pageRoot;
	// 内容根布局
	public LinearLayoutConfig contentRoot;
	// 提示信息
	public TextViewConfig tips;
	// 按钮布局
	public LinearLayoutConfig bottom;
	// 退出按钮
	public ButtonConfig exitBtn;
	// 已发送按钮
	public ButtonConfig hadSentBtn;
	// 标题栏
	public ContentHeaderConfig.HeaderWithIconConfig withIconHeader;

	/**
	 * Replaces every field of config with a new component config holding fixed sizes, margins,
	 * colors and text sizes. The header part is delegated, so its side margins follow the layout
	 * direction at the time of the call.
	 */
	private static void initDefaultConfig(SMSPayMsgSendingPageConfig config){
		
		config.pageRoot = new LinearLayoutConfig();

		config.pageRoot.params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		config.pageRoot.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		config.pageRoot.orientation = LinearLayout.VERTICAL;
		config.pageRoot.gravity = Gravity.CENTER;

		config.contentRoot = new LinearLayoutConfig();

		config.contentRoot.params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		config.contentRoot.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		config.contentRoot.orientation = LinearLayout.VERTICAL;
		config.contentRoot.gravity = Gravity.CENTER;


		config.tips = new TextViewConfig();

		config.tips.params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		config.tips.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		config.tips.textColor = ColorPalette.dark;
		config.tips.textSize = 17F;
		// The tips text keeps 40 on each side and nothing above or below, so its vertical spacing
		// to the buttons comes from bottom's 20 top margin.
		config.tips.params.marginLeft = 40;
		config.tips.params.marginTop = 0;
		config.tips.params.marginRight = 40;
		config.tips.params.marginBottom = 0;
		config.tips.gravity = Gravity.CENTER;


		config.bottom = new LinearLayoutConfig();

		config.bottom.params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		config.bottom.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		config.bottom.orientation = LinearLayout.VERTICAL;
		config.bottom.gravity = Gravity.CENTER;
		config.bottom.params.marginLeft = 30;
		config.bottom.params.marginTop = 20;
		config.bottom.params.marginRight = 30;
		config.bottom.params.marginBottom = 20;


		config.exitBtn = new ButtonConfig();
		
		config.exitBtn.params.width   = ViewGroup.LayoutParams.MATCH_PARENT;
		// Both buttons get the same fixed height of 60, weight 1, light text at 18.5 and a margin
		// of 4 on every side.
		config.exitBtn.params.height  = 60;
		config.exitBtn.params.weight  = 1;
		config.exitBtn.textColor      = ColorPalette.light;
		config.exitBtn.textSize       = 18.5F;
		config.exitBtn.params.marginLeft   = 4;
		config.exitBtn.params.marginTop    = 4;
		config.exitBtn.params.marginRight  = 4;
		config.exitBtn.params.marginBottom = 4;
		config.exitBtn.gravity        = 17;

		config.hadSentBtn = new ButtonConfig();

		config.hadSentBtn.params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		config.hadSentBtn.params.height = 60;
		config.hadSentBtn.params.weight = 1;
		config.hadSentBtn.textColor = ColorPalette.light;
		config.hadSentBtn.textSize = 18.5F;
		config.hadSentBtn.params.marginLeft = 4;
		config.hadSentBtn.params.marginTop = 4;
		config.hadSentBtn.params.marginRight = 4;
		config.hadSentBtn.params.marginBottom = 4;
		config.hadSentBtn.gravity = Gravity.CENTER;

		config.withIconHeader = new ContentHeaderConfig.HeaderWithIconConfig();
		ContentHeaderConfig.HeaderWithIconConfig.initDefaultConfig(config.withIconHeader);
	}



	/**
	 * Expects the keys pageRoot, contentRoot, tips, bottom, exitBtn, hadSentBtn and
	 * withIconHeader, each mapping to a JSON object. A null conf makes the first getJSONObject
	 * throw, which lands in the catch and yields the defaults.
	 */
	public static SMSPayMsgSendingPageConfig parse(JSONObject conf){
		SMSPayMsgSendingPageConfig config = new SMSPayMsgSendingPageConfig();
		try{

			config.pageRoot = LinearLayoutConfig.parse(conf.getJSONObject("pageRoot"));


			config.contentRoot = LinearLayoutConfig.parse(conf.getJSONObject("contentRoot"));


			config.tips = TextViewConfig.parse(conf.getJSONObject("tips"));


			config.bottom = LinearLayoutConfig.parse(conf.getJSONObject("bottom"));


			config.exitBtn = ButtonConfig.parse(conf.getJSONObject("exitBtn"));


			config.hadSentBtn = ButtonConfig.parse(conf.getJSONObject("hadSentBtn"));


			// HeaderWithIconConfig.parse catches its own errors, so a malformed header body never
			// reaches the catch below; only a missing or non-object withIconHeader key does.
			config.withIconHeader = ContentHeaderConfig.HeaderWithIconConfig.parse(conf.getJSONObject("withIconHeader"));


		}catch(Exception e){
			LogFacade.logError(Tag, "Gen Config Fail Msg:" + e.getMessage() + ",Use Default Config");
			// A fresh instance is used so values already parsed from conf do not survive into the
			// default result.
			config = new SMSPayMsgSendingPageConfig();
			initDefaultConfig(config);
		}
		return config;
	}
	
}
