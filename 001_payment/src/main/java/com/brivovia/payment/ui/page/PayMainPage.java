/*
 * Builds the page where the user picks a payment method: a header for the product, then one
 * clickable row for each payment type that survives filtering, sized against a 480-pixel design
 * width. initLayout reads the product from the page arguments and asks PayTypeFilter for the
 * ordered types. It calls addMenu for each type; addMenu wraps the type in a MenuItem and appends
 * the row that getMenuItem builds. Tapping a row records selectedType and forwards the tap to
 * payTypeCallback. The startPay flag, guarded by startPayLock, is reset on each layout and lets
 * the SMS confirmation start an order only once.
 */
package com.brivovia.payment.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovia.payment.imp.ABSCallBack;
import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.lib.dialog.DialogFactory;
import com.brivovia.payment.lib.language.LanguageManager;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.res.style.DrawableFactory;
import com.brivovia.payment.lib.res.style.LayoutDirection;
import com.brivovia.payment.lib.res.util.ScreenMetrics;
import com.brivovia.payment.sdk.Product;
import com.brivovia.payment.sdk.entity.PaymentType;
import com.brivovia.payment.ui.config.BaseWidgetCtrl;
import com.brivovia.payment.ui.config.PayMainPageConfig;

import java.util.List;

public class PayMainPage extends CommonPayPage {

	private static String Tag = "PayMainPage";

	/**
	 * Icon side lengths at the 480-pixel design width; they are scaled by screenWidth before use.
	 */
	private int imageLandscapeHeight = 68;
	private int imagePortraitHeight = 88;

	private LinearLayout pageRoot;
	/**
	 * A single params object shared by every row icon, so resizing it in onConfigurationChanged
	 * affects all icons at once.
	 */
	private LinearLayout.LayoutParams imgparams;

	/**
	 * Parsed from configFile on the first initLayout and reused on later calls.
	 */
	private PayMainPageConfig _config;
	private String configFile = "PayMainPage.json";

	public PayMainPage() {
		BASE_TAG = Tag;
		pageId = 10000;
	}

	/**
	 * Row data collected by addMenu and consumed by getMenuItem; marginTop is in design units and
	 * is scaled when the row is built.
	 */
	private class MenuItem {

		Drawable icon;
		String label;
		int marginTop;
		ABSCallBack callback;
		boolean hot;
	}

	@Override
	protected View initLayout(Context context) {
		if (_config == null) {
			_config = PayMainPageConfig.parse(BaseWidgetCtrl.readConfigJson(configFile));
		}
		android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(_config.pageRoot.params.width,
				_config.pageRoot.params.height);
		pageRoot = new LinearLayout(context);
		pageRoot.setLayoutParams(layoutParams);
		pageRoot.setGravity(_config.pageRoot.gravity);
		pageRoot.setOrientation(_config.pageRoot.orientation);
		// Resetting to 0 re-arms the SMS confirmation so it can start one order for this layout.
		synchronized (startPayLock) {
			startPay = 0;
		}
		Bundle args = getData();
		if (args != null) {
			info = (Product) (args.getSerializable("productInfo"));
			// A bundle without a product aborts the layout. When there is no bundle at all, no
			// header is added and info keeps its current value.
			if (info == null) {
				throw new RuntimeException("No Product Selected");
			}
			// Type 1 products show the price. Under right-to-left layout the currency goes before
			// the amount, e.g. "USD 4.99" instead of "4.99 USD".
			if (info.getType() == 1) {
				if (!LayoutDirection.isRtl()) {
					pageRoot.addView(PageSectionComponent.getContentHeaderWithPrice(context, args.getString("app_name"), info.getName(),
							info.getPrice() + " " + info.getCurrencyId(), _config.withPriceHeader));
				} else {
					pageRoot.addView(PageSectionComponent.getContentHeaderWithPrice(context, args.getString("app_name"), info.getName(),
							info.getCurrencyId() + " " + info.getPrice(), _config.withPriceHeader));
				}
			}
			// Type 2 products get a header without a price; any other product type gets no header.
			if (info.getType() == 2) {
				pageRoot.addView(PageSectionComponent.getContentHeaderWithOutPrice(context, args.getString("app_name"),
						_config.withoutPriceHeader));
			}
		}

		int actualSize;
		int orientation = baseContext.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			actualSize = imageLandscapeHeight;
		} else {
			actualSize = imagePortraitHeight;
		}
		// For example, portrait at a screenWidth of 720 gives a square of 88*720/480 = 132 pixels.
		actualSize = PageUtil.countIntByScreen(actualSize, screenWidth);
		imgparams = new LinearLayout.LayoutParams(actualSize, actualSize);

		// filter Type
		boolean isSupport = true;
		// If the Google Play check throws, isSupport stays true, so Google wallet is not filtered
		// out on that ground.
		try {
			isSupport = getGooglePlayAPI().isVendingInstalled();
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<PaymentType> payInfos = PayTypeFilter.newFilterPayType(context, info, isSupport);

		for (int i = 0; i < payInfos.size(); i++) {
			PaymentType payInfo = payInfos.get(i);
			payInfo.getType();
			// only the first item is marked as hot
			boolean hot = (i == 0);
			// Only the first row gets the screen-dependent top margin. Later rows use 6 design
			// units, which getMenuItem scales.
			int marginTop = (i == 0) ? ScreenMetrics.firstItemMarginTop(screenWidth) : 6;
			addMenu(context, payInfos.get(i), hot, marginTop);
		}

		// With no usable type, the page is still returned with just its header. The unavailable
		// dialog then lets the user leave, which finishes the activity.
		if (payInfos.size() <= 0) {
			LogFacade.logActionDetail(Tag, "Select Type", "pt=Unavailable");
			PaymentFailDialog.getInstance().showPaymentUnAvailableDialog((Activity) baseContext, BASE_TAG, screenWidth);
		}
		return pageRoot;
	}

	@Override
	public void onConfigurationChanged(Context context) {
		// Recomputes the shared icon params in place for the new orientation and builds no new
		// views.
		int orientation = baseContext.getResources().getConfiguration().orientation;

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			int actualSize = PageUtil.countIntByScreen(imageLandscapeHeight, screenWidth);
			imgparams.width = actualSize;
			imgparams.height = actualSize;
		} else {
			int actualSize = PageUtil.countIntByScreen(imagePortraitHeight, screenWidth);
			imgparams.width = actualSize;
			imgparams.height = actualSize;
		}
	}

	/**
	 * Builds one row: a pressable RelativeLayout that holds an optional hot badge and a
	 * LinearLayout of icon, label and arrow. Sizes and margins come from the config, scaled by
	 * screenWidth.
	 */
	private View getMenuItem(Context context, final MenuItem item) {
		LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(_config.payTypeMenu.menuLayout.params.width,
				_config.payTypeMenu.menuLayout.params.height);
		menuParams.setMargins(0, PageUtil.countIntByScreen(item.marginTop, screenWidth), 0, 0);
		RelativeLayout menu = new RelativeLayout(context);
		menu.setLayoutParams(menuParams);

		menu.setBackgroundDrawable(DrawableFactory.createPressState(DrawableFactory.getNormalBackground(),
				DrawableFactory.getPressedBackground()));

		menu.setClickable(true);
		menu.setFocusable(true);

		if (item.hot) {
			android.widget.RelativeLayout.LayoutParams hotParams = new RelativeLayout.LayoutParams(PageUtil.countIntByScreen(
					_config.payTypeMenu.hotImg.params.width, screenWidth), PageUtil.countIntByScreen(_config.payTypeMenu.hotImg.params.height,
					screenWidth));

			ImageView hot = new ImageView(context);
			hot.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The badge is placed only by the config's RelativeLayout rules; without rules it
			// stays at the layout's default position.
			if (_config.payTypeMenu.hotImg.rule != null) {
				for (int i = 0; i < _config.payTypeMenu.hotImg.rule.length; i++) {
					hotParams.addRule(_config.payTypeMenu.hotImg.rule[i]);
				}
			}
			if (!LayoutDirection.isRtl()) {
				hot.setImageDrawable(getDrawable(context, "uc.9game.hot.png"));
			} else {
				// In right-to-left layout the badge is requested with the extra argument 90, and
				// the arrow below with 180.
				hot.setImageDrawable(getDrawable(context, "uc.9game.hot.png", 90));
			}
			hot.setLayoutParams(hotParams);
			menu.addView(hot);
		}

		android.widget.RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		if (_config.payTypeMenu.itemLayout.rule != null) {
			for (int i = 0; i < _config.payTypeMenu.itemLayout.rule.length; i++) {
				itemParams.addRule(_config.payTypeMenu.itemLayout.rule[i]);
			}
		}
		itemParams.setMargins(PageUtil.countIntByScreen(_config.payTypeMenu.itemLayout.params.marginLeft, screenWidth),
				PageUtil.countIntByScreen(_config.payTypeMenu.itemLayout.params.marginTop, screenWidth),
				PageUtil.countIntByScreen(_config.payTypeMenu.itemLayout.params.marginRight, screenWidth),
				PageUtil.countIntByScreen(_config.payTypeMenu.itemLayout.params.marginBottom, screenWidth));
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(_config.payTypeMenu.itemLayout.orientation);
		linearLayout.setLayoutParams(itemParams);
		linearLayout.setGravity(_config.payTypeMenu.itemLayout.gravity);

		ImageView icon = new ImageView(context);
		icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Shares imgparams with the icon of every other row.
		icon.setLayoutParams(imgparams);
		icon.setImageDrawable(item.icon);

		android.widget.LinearLayout.LayoutParams menuTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		menuTextParams.setMargins(PageUtil.countIntByScreen(_config.payTypeMenu.itemText.params.marginLeft, screenWidth),
				PageUtil.countIntByScreen(_config.payTypeMenu.itemText.params.marginTop, screenWidth),
				PageUtil.countIntByScreen(_config.payTypeMenu.itemText.params.marginRight, screenWidth),
				PageUtil.countIntByScreen(_config.payTypeMenu.itemText.params.marginBottom, screenWidth));
		menuTextParams.weight = _config.payTypeMenu.itemText.params.weight;

		TextView menuText = new TextView(context);
		menuText.setLayoutParams(menuTextParams);
		menuText.setText(item.label);
		menuText.setTextSize(_config.payTypeMenu.itemText.textSize);
		menuText.setTextColor(_config.payTypeMenu.itemText.textColor);
		menuText.setGravity(_config.payTypeMenu.itemText.gravity);
		if (LayoutDirection.isRtl()) {
			// Only under right-to-left layout on OS version 2.3.5 is the configured label gravity
			// replaced with vertical center and left.
			if (!TextUtils.isEmpty(GlobalVars.osVersion) && GlobalVars.osVersion.equalsIgnoreCase("2.3.5")) {
				menuText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			}
		}

		LinearLayout.LayoutParams rightArrowParams = new LinearLayout.LayoutParams(PageUtil.countIntByScreen(
				_config.payTypeMenu.rightArrow.params.width, screenWidth), PageUtil.countIntByScreen(_config.payTypeMenu.rightArrow.params.height,
				screenWidth));
		ImageView rightArrow = new ImageView(context);
		rightArrow.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (!LayoutDirection.isRtl()) {
			rightArrow.setImageDrawable(getDrawable(context, "uc.9game.rightarrow.png"));
		} else {
			rightArrow.setImageDrawable(getDrawable(context, "uc.9game.rightarrow.png", 180));
		}
		rightArrow.setLayoutParams(rightArrowParams);

		// Right-to-left reverses the child order, so the arrow comes first and the icon last.
		if (!LayoutDirection.isRtl()) {
			linearLayout.addView(icon);
			linearLayout.addView(menuText);
			linearLayout.addView(rightArrow);
		} else {
			linearLayout.addView(rightArrow);
			linearLayout.addView(menuText);
			linearLayout.addView(icon);
		}
		menu.addView(linearLayout);
		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs the callback set in addMenu; even a row whose type the switch does not know
				// has this callback.
				item.callback.call();
			}
		});
		return menu;
	}

	/**
	 * Appends one row to pageRoot, so rows appear in call order; pageRoot must already exist,
	 * which initLayout ensures.
	 */
	public void addMenu(Context context, final PaymentType paymentType, boolean hot, int marginTop) {
		MenuItem item = new MenuItem();
		item.marginTop = marginTop;
		item.hot = hot;
		// Sets selectedType before forwarding, so the payTypeCallback handler can see which type
		// was picked; args pass through unchanged.
		item.callback = new ABSCallBack() {

			@Override
			public void call(Object... args) {
				selectedType = paymentType;
				payTypeCallback.call(args);
			}
		};
		switch (paymentType) {
		case SMS:
			item.icon = getDrawable(context, "uc.9game.mobile.png");
			item.label = LanguageManager.getString("menuPhoneNoTxt");
			break;
		case CREDIT_CARD:
			item.icon = getDrawable(context, "uc.9game.creditcard.png");
			item.label = LanguageManager.getString("menuCreditCardPayTxt");
			break;
		case DEBIT_CARD:
			item.icon = getDrawable(context, "uc.9game.debitcard.png");
			item.label = LanguageManager.getString("menuDebitCardTxt");
			break;
		case NET_BANK:
			item.icon = getDrawable(context, "uc.9game.ebank.png");
			item.label = LanguageManager.getString("menuNetBankTxt");
			break;
		case CASH_U:
			item.icon = getDrawable(context, "uc.9game.cashu.png");
			item.label = LanguageManager.getString("menuCashUTxt");
			break;
		case PAYTM_WALLET:
			item.icon = getDrawable(context, "uc.9game.paytm.png");
			item.label = LanguageManager.getString("menuPayTMTxt");
			break;
		// The test type never shows the hot badge and always uses the 6-unit margin, even when it
		// is the first item.
		case NINEGAMETEST:
			item.icon = getDrawable(context, "uc.9game.test.png");
			item.label = LanguageManager.getString("menuBrivoViaTestPayTxt");
			item.marginTop = 6;
			item.hot = false;
			break;
		case ONE_CARD:
			item.icon = getDrawable(context, "uc.9game.onecard.png");
			item.label = LanguageManager.getString("menuOneCardTxt");
			break;
		case GOOGLEWALLET:
			item.icon = getDrawable(context, "uc.9game.google.png");
			item.label = LanguageManager.getString("menuGoogleWalletPayTxt");
			break;
		// Unknown types keep a null icon and label, but their row is still added.
		default:
			break;
		}
		View menu = getMenuItem(context, item);
		pageRoot.addView(menu);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// sms订单创建的对话框
	@Override
	protected void SMSOrderCreate(Context context) {
		// Created on the first call and reused on later ones.
		if (SMSOrderCreateDialog == null) {
			SMSOrderCreateDialog = DialogFactory.showSingleButtonDialog(context, screenWidth,
					LanguageManager.getString("smsOrderCreateDialogTitle"), LanguageManager.getString("smsOrderCreateDialogTips"),
					LanguageManager.getString("dialogContinuePayBtnTxt"), new ABSCallBack() {

						@Override
						public void call(Object... args) {
							// The check and the set happen under one lock, so double taps start at
							// most one order until initLayout resets startPay to 0.
							synchronized (startPayLock) {
								if (startPay == 1)
									return;
								else
									startPay = 1;
							}
							LogFacade.logAction(Tag, "Confirm SMS");

							// Dismissed before the order starts.
							if (SMSOrderCreateDialog != null && SMSOrderCreateDialog.isShowing()) {
								SMSOrderCreateDialog.dismiss();
							}

							createSmsOrderAndSendSMS();

						}
					});
			SMSOrderCreateDialog.setCancelable(true);
		}

		if (!SMSOrderCreateDialog.isShowing()) {
			SMSOrderCreateDialog.show();
		}
	}

	@Override
	protected void setTitleText(TextView titleTextView) {
		titleTextView.setText(LanguageManager.getString("payMainPageTitle"));
	}

}
