/*
 * Builds the payment-failure page from the "PagePayUnSuccess.json" config: a content block with an
 * icon header and five text lines, and a bottom bar with a return button. The return button and
 * the close button both call exitSDK(false), log a warning, and call SharedVars.notifyPayFailure
 * with the bundle's "trade_id". The content height is the larger of its measured height and
 * titleHeight plus an orientation-based minimum, plus a padding of 20 scaled.
 * onConfigurationChanged recomputes it from the contentRoot and contentRootParams fields.
 */
package com.brivovia.payment.ui.page;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.lib.language.LanguageManager;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.res.style.ColorPalette;
import com.brivovia.payment.lib.res.style.DrawableFactory;
import com.brivovia.payment.lib.res.style.LayoutDirection;
import com.brivovia.payment.sdk.Product;
import com.brivovia.payment.sdk.notify.SharedVars;
import com.brivovia.payment.ui.BasePage;
import com.brivovia.payment.ui.config.BaseWidgetCtrl;
import com.brivovia.payment.ui.config.PagePayUnSuccessConfig;

/**
 * 支付失败页面 
 */
public class PagePayUnSuccess extends BasePage {

	public PagePayUnSuccess() {
		BASE_TAG = "PagePayUnSuccess";
		pageId = 10008;
	}
	
	/**
	 * Log tag for the warnings written before each failure notification.
	 */
	private String Tag="PagePayUnSuccess";
	/**
	 * Set in getContent by measuring the header; it forms part of the minimum content height there
	 * and in onConfigurationChanged.
	 */
	private int titleHeight = 0;
	private String configFile = "PagePayUnSuccess.json";
	private PagePayUnSuccessConfig _config;
	
	/**
	 * Read from the bundle in initLayout only once, on the first layout.
	 */
	Product info;// 产品信息

	/**
	 * 底部条，包含返回游戏按钮
	 */
	private LinearLayout getBottomPart(Context context) {
		LinearLayout.LayoutParams bottomRootParams = new LinearLayout.LayoutParams(_config.bottom.params.width,_config.bottom.params.height);
		bottomRootParams.setMargins(
                PageUtil.countIntByScreen(_config.bottom.params.marginLeft, screenWidth),
                PageUtil.countIntByScreen(_config.bottom.params.marginTop, screenWidth),
                PageUtil.countIntByScreen(_config.bottom.params.marginRight, screenWidth),
                PageUtil.countIntByScreen(_config.bottom.params.marginBottom, screenWidth));

		LinearLayout bottomRoot = new LinearLayout(context);
		bottomRoot.setLayoutParams(bottomRootParams);
		bottomRoot.setOrientation(_config.bottom.orientation);
		bottomRoot.setGravity(_config.bottom.gravity);

		// The width comes from the config; the height and margins pass through countIntByScreen
		// with screenWidth.
		LinearLayout.LayoutParams returnGameParams = new LinearLayout.LayoutParams(_config.exitBtn.params.width,PageUtil.countIntByScreen(_config.exitBtn.params.height,screenWidth));
		returnGameParams.setMargins(
                PageUtil.countIntByScreen(_config.exitBtn.params.marginLeft, screenWidth),
                PageUtil.countIntByScreen(_config.exitBtn.params.marginTop, screenWidth),
                PageUtil.countIntByScreen(_config.exitBtn.params.marginRight, screenWidth),
                PageUtil.countIntByScreen(_config.exitBtn.params.marginBottom, screenWidth));
		
		Button returnGame = new Button(context);
		// A fixed label with no countdown, so this page stays open until the user acts.
		returnGame.setText(LanguageManager.getString("backToGameBtnTxt"));
		StateListDrawable buttonBackground = DrawableFactory.createPressState(
				DrawableFactory.createRoundRect(ColorPalette.BUTTON_TOP_COLOR,
						PageUtil.countIntByScreen(33, screenWidth)),
				DrawableFactory.createRoundRect(-1338617,
						PageUtil.countIntByScreen(33, screenWidth)));
		returnGame.setBackgroundDrawable(buttonBackground);
		returnGame.setTextColor(_config.exitBtn.textColor);
		returnGame.setTextSize(_config.exitBtn.textSize);
		returnGame.setLayoutParams(returnGameParams);
		// Width is 80% of screenWidth, truncated to an int.
		returnGame.setWidth((int)(screenWidth*0.8));
		returnGame.measure(0,0);
		int minBtnHeight = 60;
		int btnHeight = PageUtil.countIntByScreen(minBtnHeight, screenWidth);
		int realHeight = returnGame.getMeasuredHeight();
		// Uses the larger of the natural height and countIntByScreen(60). For example, if the
		// button measures 100 and 60 scales to 90, the height becomes 100.
		returnGameParams.height = (realHeight > btnHeight)? realHeight: btnHeight;
		returnGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Exits first, then notifies. A missing "trade_id" is replaced by "", so
				// notifyPayFailure gets an empty id instead of null from this path.
				exitSDK(false);
				LogFacade.logWarn(Tag, "Start To Notify OrderFail Value To CP By Click BackToGame Btn");
				SharedVars.notifyPayFailure(getData().getString("trade_id")==null?"":getData().getString("trade_id"));
			}
		});
		bottomRoot.addView(returnGame);// 退出

		// The bar height is replaced by its measured height so the bar fits the button and its
		// margins.
		bottomRoot.measure(0,0);
		int bottomRootHeight = bottomRoot.getMeasuredHeight();
		bottomRootParams.height = bottomRootHeight;
		bottomRoot.setLayoutParams(bottomRootParams);
		return bottomRoot;
	}

	/**
	 * Kept as fields because onConfigurationChanged measures contentRoot and edits its params, so
	 * getContent must run first.
	 */
	LinearLayout contentRoot;
	LinearLayout.LayoutParams contentRootParams;
	/**
	 * 内容区
	 */
	private View getContent(Context context) {

		// Starts at 0 and is replaced at the end, once all children exist and can be measured.
		int contentHeight = 0;
		
		contentRootParams = new LinearLayout.LayoutParams(_config.contentRoot.params.width,contentHeight);
		contentRoot = new LinearLayout(context);
		contentRoot.setBackgroundDrawable(DrawableFactory.createContentBackground());
		contentRoot.setLayoutParams(contentRootParams);
		contentRoot.setGravity(_config.contentRoot.gravity);
		contentRoot.setOrientation(_config.contentRoot.orientation);
		
		// Added first, then measured so that titleHeight is available for the minimum height
		// below.
		View header = PageSectionComponent.getContentHeaderWithIcon(context, LanguageManager.getString("payFail"), getDrawable(context, "uc.9game.fail.png"), _config.withIconHeader);
		contentRoot.addView(header);
		header.measure(0, 0);
		titleHeight = header.getMeasuredHeight();

		contentRoot.addView(getTextView(context, LanguageManager.getString("failTitle"), _config.textView1.textColor,
				_config.textView1.textSize, _config.textView1.params.marginTop, _config.textView1.params.marginBottom,
				_config.textView1.gravity));
		contentRoot.addView(getTextView(context, LanguageManager.getString("failTips1"), _config.textView2.textColor,
				_config.textView2.textSize, _config.textView2.params.marginTop, _config.textView2.params.marginBottom,
				_config.textView2.gravity));
		
		// 来自 Google 的失败使用单独的提示
	  	if (null!=getData()&&null!=getData().getString("ErrFrom")&&"Google".equalsIgnoreCase(getData().getString("ErrFrom"))){
		    // Selected only when getData() is non-null and "ErrFrom" equals "Google", ignoring
		    // case; any other or missing value shows failTips2.
		    contentRoot.addView(getTextView(context, LanguageManager.getString("failTips21"), _config.textView3.textColor,
		    		_config.textView3.textSize, _config.textView3.params.marginTop,
		    		_config.textView3.params.marginBottom, _config.textView3.gravity));
	  	}else{
	  		contentRoot.addView(getTextView(context, LanguageManager.getString("failTips2"), _config.textView3.textColor,
	  				_config.textView3.textSize, _config.textView3.params.marginTop,
	  				_config.textView3.params.marginBottom, _config.textView3.gravity));
	  	}
	  	
	  	// The last two tips are always added after the third line, whatever error source was
	  	// reported.
	  	contentRoot.addView(getTextView(context, LanguageManager.getString("failTips3"), _config.textView4.textColor,
	  			_config.textView4.textSize, _config.textView4.params.marginTop, _config.textView4.params.marginBottom,
	  			_config.textView4.gravity));
	  	contentRoot.addView(getTextView(context, LanguageManager.getString("failTips4"), _config.textView5.textColor,
	  			_config.textView5.textSize, _config.textView5.params.marginTop, _config.textView5.params.marginBottom,
	  			_config.textView5.gravity));
		
	  	// Measured with an UNSPECIFIED spec, then raised to titleHeight + tipsHeight if smaller.
	  	// For example, with titleHeight 80, landscape 200 scaling to 150 and 20 scaling to 15: a
	  	// measured 300 gives 315, while a measured 200 gives 230 + 15 = 245.
	  	contentRoot.measure(0, 0);
	  	int realContentHeight = contentRoot.getMeasuredHeight();
	  	int tipsHeight = 0;
	  	int orientation = baseContext.getResources().getConfiguration().orientation;
	  	if(orientation == Configuration.ORIENTATION_LANDSCAPE){
	  		tipsHeight = PageUtil.countIntByScreen(200, screenWidth);
	  	}else{
	  		tipsHeight = PageUtil.countIntByScreen(240, screenWidth);
	  	}
	  	int minContentHeight = titleHeight + tipsHeight;
	  	realContentHeight = (realContentHeight > minContentHeight) ? realContentHeight: minContentHeight;
	  	contentRootParams.height = realContentHeight + PageUtil.countIntByScreen(20, screenWidth);
	  	
		return contentRoot;
	}

	/**
	 * 提示文字，左右边距固定，对齐方向随布局方向而定（不使用传入的 gravity）
	 */
	private View getTextView(Context context, String text, int textColor, float textSize, int marginTop, int marginBottom, int gravity) {
		// Full width with wrapped height; the left and right margins are a fixed 40 before
		// scaling, while the top and bottom come from the arguments.
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.setMargins(
                PageUtil.countIntByScreen(40, screenWidth),
                PageUtil.countIntByScreen(marginTop, screenWidth),
                PageUtil.countIntByScreen(40, screenWidth),
                PageUtil.countIntByScreen(marginBottom, screenWidth));
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(textColor);
		textView.setTextSize(textSize);
		textView.setLayoutParams(textParams);
		if (!LayoutDirection.isRtl()) {
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);// 左对齐，垂直居中
		} else {
			textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);// 右对齐，垂直居中
		}
		// 版本为 2.3.5 时从右到左布局也使用左对齐
		if (LayoutDirection.isRtl() && !TextUtils.isEmpty(GlobalVars.osVersion)
				&& GlobalVars.osVersion.equalsIgnoreCase("2.3.5")) {
			// Overrides the right alignment set just above; on other versions, RTL keeps right
			// alignment.
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
		return textView;
	}

	@Override
	protected void initData(Context context) {
		return;
	}

	@Override
	protected View initLayout(Context context) {

		// The config is parsed once per instance and reused by later layout passes.
		if(_config == null){
			_config = PagePayUnSuccessConfig.parse(BaseWidgetCtrl.readConfigJson(configFile));
		}

		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(_config.pageRoot.params.width,_config.pageRoot.params.height);
		LinearLayout rootViewGroup = new LinearLayout(context);
		rootViewGroup.setLayoutParams(rootParams);
		rootViewGroup.setGravity(_config.pageRoot.gravity);
		rootViewGroup.setOrientation(_config.pageRoot.orientation);

		Bundle bundle = getData();
		
		if(info == null){
			info = (Product) bundle.getSerializable("productInfo");
		}

		// The content block is built before the bottom bar, which also sets the contentRoot field
		// that onConfigurationChanged needs.
		rootViewGroup.addView(getContent(context));// 内容块
		rootViewGroup.addView(getBottomPart(context));// 底部按钮条
		return rootViewGroup;
	}

	@Override
	protected void initListener(Context context) {

	}

	@Override
	protected void setTitleText(TextView title) {
		
	}
	
	@Override
	public boolean onCloseBtnClick() {
		// Same sequence as the return button: exit, log a warning, then notify failure with
		// "trade_id" or "".
		exitSDK(false);
		LogFacade.logWarn(Tag, "Start To Notify OrderFail Value To CP By Click Banner Close Btn");
		SharedVars.notifyPayFailure(getData().getString("trade_id")==null?"":getData().getString("trade_id"));
		return true;
	}
	
	@Override
	public boolean onBackPressed() {
		// Returns true and does nothing else, so back does not trigger the failure notification.
		return true;
	}
	
	@Override
	public void onConfigurationChanged(Context context){
		
		// Unlike the success page, this measures the whole content again, then applies the same
		// minimum and padding rule as getContent.
		contentRoot.measure(0,0);
		int realContentHeight = contentRoot.getMeasuredHeight();
	  	int tipsHeight = 0;
	  	int orientation = baseContext.getResources().getConfiguration().orientation;
	  	if(orientation == Configuration.ORIENTATION_LANDSCAPE){
	  		tipsHeight = PageUtil.countIntByScreen(200, screenWidth);
	  	}else{
	  		tipsHeight = PageUtil.countIntByScreen(240, screenWidth);
	  	}
	  	int minContentHeight = titleHeight + tipsHeight;
	  	realContentHeight = (realContentHeight > minContentHeight) ? realContentHeight: minContentHeight;
	  	contentRootParams.height = realContentHeight + PageUtil.countIntByScreen(20, screenWidth);
		
	}

}
