/*
 * Builds the amount page for a web payment and starts the web order. The page data gives the
 * product and pay type, and the pay type's rule decides the choices: one button per non-zero
 * amount in its list, plus a free amount field shown only when the rule has a minimum or maximum.
 * The amount buttons and the buy button share two fields: chosenAmount and amountInput. On buy, a
 * typed amount wins over a picked one, setOrderAmount must accept it, and only then is the action
 * logged and the order created.
 */
package com.brivovia.payment.ui.page;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovia.payment.lib.language.LanguageManager;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.res.style.ColorPalette;
import com.brivovia.payment.sdk.Product;
import com.brivovia.payment.sdk.entity.AuthResponse;
import com.brivovia.payment.sdk.entity.PaymentType;
import com.brivovia.payment.ui.config.BaseWidgetCtrl;
import com.brivovia.payment.ui.config.PaymentWallPayPageConfig;

/**
 * Web payment of a coins product: the player picks one of the pay type's amounts or, where the
 * type has limits, enters one; the web order follows and its page opens as for an item.
 */
public class PaymentWallPayPage extends CommonPayPage {
	private static String Tag = "PaymentWallPayPage";
	private PaymentWallPayPageConfig _config;
	private String configFile = "PaymentWallPayPage.json";
	private EditText amountInput;
	private String chosenAmount;

	public PaymentWallPayPage() {
		BASE_TAG = Tag;
		pageId = 10006;
	}

	@Override
	protected View initLayout(Context context) {
		// The JSON config is parsed on the first layout only; later layouts of the same page reuse
		// it.
		if (_config == null) {
			_config = PaymentWallPayPageConfig.parse(BaseWidgetCtrl.readConfigJson(configFile));
		}
		info = (Product) getData().getSerializable("productInfo");
		selectedType = PaymentType.stringToValue(getData().getString("pay_type"));

		LinearLayout pageRoot = createAmountPageRoot(context, _config.pageRoot, _config.withoutPriceHeader);

		LinearLayout section = createLayout(context, _config.sectionContainer);
		LinearLayout content = createLayout(context, _config.contentRoot);
		content.addView(createText(context, _config.textRate, getRateText()));
		content.addView(createText(context, _config.textTitle, LanguageManager.getString("chooseAmountTitle")));
		section.addView(content);

		AuthResponse.ResponseBody.TypeRule rule = getTypeRule();
		LinearLayout amounts = createLayout(context, _config.btnSectionContainer);
		if (rule != null && rule.getAmt_list() != null) {
			for (final String amount : rule.getAmt_list()) {
				// Zero amounts such as "0" or "0.00" get no button; a non-numeric entry would
				// throw NumberFormatException here.
				if (Double.valueOf(amount) == 0) {
					continue;
				}
				// Each label is the amount, a space and the product's currency id; the buttons use
				// the exit button's layout config.
				amounts.addView(createButton(context, _config.exitBtn, amount + " " + info.getCurrencyId(),
						ColorPalette.SECONDARY_BUTTON_COLOR, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								chosenAmount = amount;
								// The typed text takes precedence on buy, so it is cleared here or
								// the picked amount would be ignored; the field is assigned
								// further down, before any click can happen.
								amountInput.setText("");
							}
						}));
			}
		}
		section.addView(amounts);
		amountInput = createAmountInput(context, LanguageManager.getString("amountInputTitleTxt"));
		// With no limits the field is hidden but still added, so on buy its text is empty and the
		// picked amount is used.
		amountInput.setVisibility(rule != null && (rule.getMin_value() != null || rule.getMax_value() != null)
				? View.VISIBLE : View.GONE);
		section.addView(amountInput);
		pageRoot.addView(section);

		LinearLayout bottom = createLayout(context, _config.bottom);
		Button buy = createButton(context, _config.exitBtn, LanguageManager.getString("buyBtnTxt"),
				ColorPalette.BUTTON_TOP_COLOR, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// For example, "12" typed gives "12"; an empty field with "5" picked gives
						// "5"; neither gives null and the tip toast.
						String amount = amountInput.getText().length() > 0 ? amountInput.getText().toString() : chosenAmount;
						if (amount == null) {
							Toast.makeText(baseContext, LanguageManager.getString("amountSelectTips"), Toast.LENGTH_SHORT).show();
						} else if (setOrderAmount(amount)) {
							LogFacade.logAction(Tag, "Select Type", "pt=" + selectedType.getName() + "&amt=" + amount);
							createPaymentWallOrder(selectedType);
						}
					}
				});
		bottom.addView(buy);
		pageRoot.addView(bottom);
		return pageRoot;
	}

	@Override
	protected void SMSOrderCreate(Context context) {
	}

	@Override
	protected void setTitleText(TextView titleView) {
		titleView.setText(LanguageManager.getString("payMainPageTitle"));
	}

	@Override
	public void onConfigurationChanged(Context context) {
	}
}
