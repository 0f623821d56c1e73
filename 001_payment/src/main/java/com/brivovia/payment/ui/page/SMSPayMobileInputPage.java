/*
 * Builds the amount page for an SMS payment of a coins product. The pay type is always SMS,
 * whatever the page data holds, and a single field takes the amount. The buy button passes the
 * field's text to setOrderAmount and, only if it is accepted, logs and calls
 * createSmsOrderAndSendSMS. The SMSOrderCreate hook goes straight into that same call without
 * checking an amount.
 */
package com.brivovia.payment.ui.page;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovia.payment.lib.language.LanguageManager;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.res.style.ColorPalette;
import com.brivovia.payment.sdk.Product;
import com.brivovia.payment.sdk.entity.PaymentType;
import com.brivovia.payment.ui.config.BaseWidgetCtrl;
import com.brivovia.payment.ui.config.SMSPayMobileInputPageConfig;

/**
 * Mobile payment of a coins product: the player gives the amount, then the SMS order is made and
 * sent as for an item.
 */
public class SMSPayMobileInputPage extends CommonPayPage {
	private static String Tag = "SMSPayMobileInputPage";
	private SMSPayMobileInputPageConfig _config;
	private String configFile = "SMSPayMobileInputPage.json";
	private EditText amountInput;

	public SMSPayMobileInputPage() {
		BASE_TAG = Tag;
		pageId = 10004;
	}

	@Override
	protected View initLayout(Context context) {
		if (_config == null) {
			_config = SMSPayMobileInputPageConfig.parse(BaseWidgetCtrl.readConfigJson(configFile));
		}
		info = (Product) getData().getSerializable("productInfo");
		// The type is fixed here rather than read from the page data as the web page does.
		selectedType = PaymentType.SMS;

		LinearLayout pageRoot = createAmountPageRoot(context, _config.pageRoot, _config.withoutPriceHeader);

		LinearLayout section = createLayout(context, _config.sectionContainer);
		LinearLayout content = createLayout(context, _config.contentRoot);
		content.addView(createText(context, _config.textRate, getRateText()));
		content.addView(createText(context, _config.textTitle, LanguageManager.getString("amountSelectTips")));
		// The field is kept in a field so the buy listener can read its text at click time.
		amountInput = createAmountInput(context, LanguageManager.getString("orderInputHint"));
		content.addView(amountInput);
		section.addView(content);
		pageRoot.addView(section);

		LinearLayout bottom = createLayout(context, _config.bottom);
		bottom.addView(createButton(context, _config.exitBtn, LanguageManager.getString("buyBtnTxt"),
				ColorPalette.BUTTON_TOP_COLOR, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The raw text, even an empty string, goes to setOrderAmount, which
						// decides whether the order proceeds.
						if (setOrderAmount(amountInput.getText().toString())) {
							LogFacade.logAction(Tag, "Place Order", "pt=101&amt=" + info.getPrice());
							createSmsOrderAndSendSMS();
						}
					}
				}));
		pageRoot.addView(bottom);
		return pageRoot;
	}

	@Override
	protected void SMSOrderCreate(Context context) {
		// This hook reaches the same order-and-send path as the buy button, but without the amount
		// check.
		createSmsOrderAndSendSMS();
	}

	@Override
	protected void setTitleText(TextView titleView) {
		titleView.setText(LanguageManager.getString("mobilePaymentPageTitleTxt"));
	}

	@Override
	public void onConfigurationChanged(Context context) {
	}
}
