/*
 * Builds the payment-success page from the "PagePaySuccess.json" config and then returns to the
 * caller after a three-second countdown. initLayout reads the Product from the page bundle and
 * stacks the views: a price header with a separator (only for product type 1), a content block,
 * and a bottom bar with the exit button. onStart and onActivityStart reset count and post to the
 * handler, which updates the button label once a second and calls exitSDK(false) when count
 * reaches zero. The exit and close buttons remove pending messages before exiting.
 * onConfigurationChanged resizes the content block using the stored titleHeight and
 * contentRootParams.
 */
package com.brivovia.payment.ui.page;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovia.payment.lib.language.LanguageManager;
import com.brivovia.payment.lib.res.style.ColorPalette;
import com.brivovia.payment.lib.res.style.DimensionUtil;
import com.brivovia.payment.lib.res.style.DrawableFactory;
import com.brivovia.payment.lib.res.style.LayoutDirection;
import com.brivovia.payment.sdk.Product;
import com.brivovia.payment.ui.BasePage;
import com.brivovia.payment.ui.config.BaseWidgetCtrl;
import com.brivovia.payment.ui.config.PagePaySuccessConfig;

import java.util.Locale;

/**
 * 支付成功页面
 */
public class PagePaySuccess extends BasePage {

	public PagePaySuccess() {
		BASE_TAG = "PagePaySuccess";
		pageId = 10007;
	}

	/**
	 * Seconds shown on the exit button; the handler decrements it and the start callbacks reset it
	 * to 3.
	 */
	private int count = 3;
	/**
	 * Measured header height from getContent, reused by onConfigurationChanged so the header is
	 * not measured again.
	 */
	private int titleHeight = 0;
	private String configFile = "PagePaySuccess.json";
	private PagePaySuccessConfig _config;

	/**
	 * Bound to the looper of the thread that creates the page. Starting from count 3, the labels
	 * shown are "(3)", "(2)" and "(1)", one second apart. When count reaches 0, the next message
	 * calls exitSDK(false), about three seconds after the first message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (count <= 0) {
				exitSDK(false);
			} else {
				exitBtn.setText(LanguageManager.getString("backToGameBtnTxt")+ "(" + (count) + ")");
				count--;
				handler.sendEmptyMessageDelayed(0, 1000);
			}
		}
	};

	/**
	 * Filled from the bundle in initLayout; getContent and onConfigurationChanged read its type,
	 * so they depend on initLayout having run first.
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

		// The width comes straight from the config; the height and margins pass through
		// countIntByScreen with screenWidth.
		LinearLayout.LayoutParams returnGameParams = new LinearLayout.LayoutParams(_config.exitBtn.params.width,PageUtil.countIntByScreen(_config.exitBtn.params.height,screenWidth));
		returnGameParams.setMargins(
                PageUtil.countIntByScreen(_config.exitBtn.params.marginLeft, screenWidth),
                PageUtil.countIntByScreen(_config.exitBtn.params.marginTop, screenWidth),
                PageUtil.countIntByScreen(_config.exitBtn.params.marginRight, screenWidth),
                PageUtil.countIntByScreen(_config.exitBtn.params.marginBottom, screenWidth));
		
		exitBtn = new Button(context);
		exitBtn.setText(LanguageManager.getString("backToGameBtnTxt")+"("+count+")");
		// The normal and pressed backgrounds are rounded rectangles with a corner value of
		// countIntByScreen(33, screenWidth).
		StateListDrawable buttonBackground = DrawableFactory.createPressState(
				DrawableFactory.createRoundRect(ColorPalette.BUTTON_TOP_COLOR,
						PageUtil.countIntByScreen(33, screenWidth)),
				DrawableFactory.createRoundRect(-1338617,
						PageUtil.countIntByScreen(33, screenWidth)));
		exitBtn.setBackgroundDrawable(buttonBackground);
		exitBtn.setTextColor(_config.exitBtn.textColor);
		exitBtn.setTextSize(_config.exitBtn.textSize);
		exitBtn.setLayoutParams(returnGameParams);
		// Width is 80% of screenWidth, truncated; for example, 1080 gives 864.
		exitBtn.setWidth((int)(screenWidth*0.8));
		// measure(0,0) uses an UNSPECIFIED spec, so the button reports its natural height. That
		// height is kept only if it exceeds countIntByScreen(60). For example, if 60 scales to 90
		// and the button measures 72, the height becomes 90.
		exitBtn.measure(0,0);
		int minBtnHeight = 60;
		int btnHeight = PageUtil.countIntByScreen(minBtnHeight, screenWidth);
		int realHeight = exitBtn.getMeasuredHeight();
		returnGameParams.height = (realHeight > btnHeight)? realHeight: btnHeight;
		exitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Removes the pending countdown message so the handler cannot call exitSDK a
				// second time after this click.
				handler.removeMessages(0);
				exitSDK(false);
			}
		});
		bottomRoot.addView(exitBtn);// 退出

		// Measured after the button is added, so the bar's height wraps the button and its margins
		// instead of keeping the configured height.
		bottomRoot.measure(0,0);
		int bottomRootHeight = bottomRoot.getMeasuredHeight();
		bottomRootParams.height = bottomRootHeight;
		bottomRoot.setLayoutParams(bottomRootParams);
		return bottomRoot;
	}

	/**
	 * Created in getBottomPart; onStart and onActivityStart set its text, so initLayout must run
	 * before them.
	 */
	Button exitBtn;
	/**
	 * Kept as a field so onConfigurationChanged can change the content height without rebuilding
	 * the view.
	 */
	LinearLayout.LayoutParams contentRootParams;

	/**
	 * 内容区
	 */
	private View getContent(Context context) {
		
		// Base tips height before countIntByScreen scaling: in landscape, 110 for type 1 and 180
		// otherwise; in portrait, 200 and 240.
		int orientation = baseContext.getResources().getConfiguration().orientation;
		int tipsHeight = 0;
		if(orientation == Configuration.ORIENTATION_LANDSCAPE){
			tipsHeight = (info.getType() == 1)?PageUtil.countIntByScreen(110, screenWidth):PageUtil.countIntByScreen(180, screenWidth);
		}else{
			tipsHeight = (info.getType() == 1)?PageUtil.countIntByScreen(200, screenWidth):PageUtil.countIntByScreen(240, screenWidth);
		}
		
		// The header is measured so that the content height is titleHeight + tipsHeight.
		View header = PageSectionComponent.getContentHeaderWithIcon(context, LanguageManager.getString("paySuccess"), getDrawable(context, "uc.9game.success.png"), _config.withIconHeader);
		header.measure(0, 0);
        titleHeight = header.getMeasuredHeight();
		int contentHeight = titleHeight + tipsHeight;

		contentRootParams = new LinearLayout.LayoutParams(_config.contentRoot.params.width,contentHeight);
		LinearLayout contentRoot = new LinearLayout(context);
		contentRoot.setBackgroundDrawable(DrawableFactory.createContentBackground());
		contentRoot.setLayoutParams(contentRootParams);
		contentRoot.setGravity(_config.contentRoot.gravity);
		contentRoot.setOrientation(_config.contentRoot.orientation);
		contentRoot.addView(header);

		LinearLayout.LayoutParams payTxtParams = new LinearLayout.LayoutParams(_config.payTxt.params.width,_config.payTxt.params.height);
		payTxtParams.setMargins(
                PageUtil.countIntByScreen(_config.payTxt.params.marginLeft, screenWidth),
                PageUtil.countIntByScreen(_config.payTxt.params.marginTop, screenWidth),
                PageUtil.countIntByScreen(_config.payTxt.params.marginRight, screenWidth),
                PageUtil.countIntByScreen(_config.payTxt.params.marginBottom, screenWidth));
        TextView payTxt = new TextView(context);
        // Text order: RTL uses paid1 (name) paid2 price currency paid3 "."; a "zh" default locale
        // uses paid1 price currency paid2 name paid3; all other locales use paid1 name paid2 price
        // currency paid3.
        if(LayoutDirection.isRtl()){
		    payTxt.setText(LanguageManager.getString("paid1")+"("+info.getName()+")"+LanguageManager.getString("paid2")+info.getPrice() +" "+ info.getCurrencyId() +LanguageManager.getString("paid3")+".");
        } else {

            if ("zh".equalsIgnoreCase(Locale.getDefault().getLanguage()))
            {
                payTxt.setText(LanguageManager.getString("paid1")+" "+info.getPrice()+" "+info.getCurrencyId()+
                        LanguageManager.getString("paid2")+info.getName()+
                        LanguageManager.getString("paid3"));
            }
            else
            {
                payTxt.setText(LanguageManager.getString("paid1")+info.getName()+
                        LanguageManager.getString("paid2")+" "+info.getPrice()+" "+info.getCurrencyId()+ LanguageManager.getString("paid3"));
            }
        }
		payTxt.setTextColor(_config.payTxt.textColor);
		payTxt.setTextSize(_config.payTxt.textSize);
		payTxt.setGravity(_config.payTxt.gravity);
		payTxt.setLayoutParams(payTxtParams);
		contentRoot.addView(payTxt);

		return contentRoot;
	}

	@Override
	protected void initData(Context context) {
		return;
	}

	@Override
	protected View initLayout(Context context) {

		// The config is parsed only once per instance, so later layout passes reuse the same
		// values.
		if(_config == null){
			_config = PagePaySuccessConfig.parse(BaseWidgetCtrl.readConfigJson(configFile));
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

		// Only type 1 gets the price header. LTR shows "price currency" and RTL shows "currency
		// price". The separator below it is an empty layout whose height comes from
		// DimensionUtil.getSectionHeight.
		if (info.getType() == 1) {
            if (!LayoutDirection.isRtl()){
                rootViewGroup.addView(PageSectionComponent.getContentHeaderWithPrice(context, bundle.getString("app_name"), info.getName(), info.getPrice() + " " + info.getCurrencyId(), _config.withPriceHeader));
            }
            else{
                rootViewGroup.addView(PageSectionComponent.getContentHeaderWithPrice(context, bundle.getString("app_name"), info.getName(), info.getCurrencyId() + " " + info.getPrice() , _config.withPriceHeader));
            }
			LinearLayout.LayoutParams goodItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,PageUtil.countIntByScreen(DimensionUtil.getSectionHeight(screenWidth),screenWidth));
			LinearLayout separator = new LinearLayout(context);
			separator.setLayoutParams(goodItemParams);
			rootViewGroup.addView(separator);// 游戏名以及价格分界线
		}

		// Children are stacked in this order: optional header and separator, then content, then
		// bottom bar.
		rootViewGroup.addView(getContent(context));// 内容块
		rootViewGroup.addView(getBottomPart(context));// 底部按钮条
		return rootViewGroup;
	}

	@Override
	protected void initListener(Context context) {

	}

	@Override
	public void onActivityStart() {
		super.onActivityStart();
		try {
			// The countdown starts only when isSDKActivity reports true for baseContext. Any
			// exception is printed and swallowed, so the start callback still returns normally.
			if (PageUtil.isSDKActivity(baseContext)) {
				count = 3; // 3秒后返回游戏
				exitBtn
						.setText(LanguageManager.getString("backToGameBtnTxt")+ "("+ count + ")");
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Also starts the countdown when the bundle's "fromGP" value equals "GP", ignoring case.
		if (PageUtil.isSDKActivity(baseContext) || (getData().containsKey("fromGP") && getData().getString("fromGP").equalsIgnoreCase("GP") )  ) {
			count = 3; // 3秒后返回游戏
			exitBtn.setText(LanguageManager.getString("backToGameBtnTxt")+ "("+ count + ")");
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void setTitleText(TextView title) {
		
	}
	
	@Override
	public boolean onCloseBtnClick() {
		// Stops the countdown before exiting so exitSDK is not called again by a pending message;
		// then returns true.
		handler.removeMessages(0);
		exitSDK(false);
		return true;
	}
	
	@Override
	public boolean onBackPressed() {
		// Returns true and does nothing else, so the page stays open until a button is pressed or
		// the countdown ends.
		return true;
	}
	
	@Override
	public void onConfigurationChanged(Context context){
		
		// Uses the same height table as getContent but does not measure the header again. Only
		// contentRootParams.height is changed, using titleHeight from the first layout.
		int orientation = baseContext.getResources().getConfiguration().orientation;
		int tipsHeight = 0;
		if(orientation == Configuration.ORIENTATION_LANDSCAPE){
			tipsHeight = (info.getType() == 1)?PageUtil.countIntByScreen(110, screenWidth):PageUtil.countIntByScreen(180, screenWidth);
		}else{
			tipsHeight = (info.getType() == 1)?PageUtil.countIntByScreen(200, screenWidth):PageUtil.countIntByScreen(240, screenWidth);
		}
		
		int contentHeight = titleHeight + tipsHeight;
		contentRootParams.height = contentHeight;
	}

}
