/*
 * Drives a quick-pay confirmation step that has no visible page body of its own. initLayout parses
 * the page config once and takes the Product from the page data. Each onStart then shows or hides
 * the parent root layout and runs payment-type selection. Selection filters the payment types for
 * the product, drops NINEGAMETEST, and either shows the unavailable dialog or takes the first
 * remaining type and opens a reusable confirm dialog. That dialog's message is assembled from
 * styled segments built from the product; confirming hands off to payTypeCallback, and closing
 * starts page 10000 with the same data.
 */
package com.brivovia.payment.ui.page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovia.payment.imp.ABSCallBack;
import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.lib.dialog.MessageDialog;
import com.brivovia.payment.lib.language.LanguageManager;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.res.style.LayoutDirection;
import com.brivovia.payment.lib.res.util.SpanUtil;
import com.brivovia.payment.lib.res.util.SpanUtil.Segment;
import com.brivovia.payment.sdk.Product;
import com.brivovia.payment.sdk.entity.PaymentType;
import com.brivovia.payment.ui.config.BaseWidgetCtrl;
import com.brivovia.payment.ui.config.PageQuickPayConfirmConfig;

import java.util.ArrayList;
import java.util.List;

public class PageQuickPayConfirm extends CommonPayPage {
	/**
	 * Used as the tag for LogFacade calls and, through the constructor, as the BASE_TAG passed to
	 * the unavailable dialog.
	 */
	private static String Tag = "QuickPayConfirmPage";
	private PageQuickPayConfirmConfig _config;

	private String configFile = "PageQuickPayConfirm.json";
	private LinearLayout pageRoot;

	public PageQuickPayConfirm() {
		super();
		BASE_TAG = PageQuickPayConfirm.Tag;
		pageId = 10002;
	}

	@Override
	protected void setTitleText(TextView pageTitle) {
		pageTitle.setText(LanguageManager.getString("productListPageTitleTxt"));
	}

	@Override
	protected void SMSOrderCreate(Context aContext) {
		createSmsOrderAndSendSMS();
	}

	@Override
	protected View initLayout(Context context) {
		// Parsed only on the first initLayout call; later calls on the same instance reuse the
		// parsed config.
		if (_config == null) {
			_config = PageQuickPayConfirmConfig.parse(BaseWidgetCtrl.readConfigJson(configFile));
		}
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// initLayout adds no children to this root; what the user sees comes from the dialogs
		// opened in onStart.
		pageRoot = new LinearLayout(context);
		pageRoot.setLayoutParams(layoutParams);
		pageRoot.setGravity(Gravity.CENTER);
		pageRoot.setOrientation(LinearLayout.VERTICAL);

		// Product Data
		Bundle data = this.getData();
		// A null bundle leaves info as it was, but a bundle without productInfo throws, since
		// getQuickPayConfirmDialogMsg dereferences info.
		if (data != null) {
			info = (Product) data.getSerializable("productInfo");
			if (info == null) {
				throw new RuntimeException("No Product Selected");
			}
		}
		return pageRoot;
	}

	private void autoSelectPayTypeController(Context aContext) {
		// Defaults to true, so if querying the Play API throws, filtering proceeds as if vending
		// were installed.
		boolean vendingInstalled = true;
		try {
			vendingInstalled = getGooglePlayAPI().isVendingInstalled();
		} catch (Exception e) {
		}
		List<PaymentType> filterOnlineTypes = PayTypeFilter.newFilterPayType(aContext, info, vendingInstalled);
		List<PaymentType> _onLineTypes = new ArrayList<PaymentType>();
		// Skip 9games Test Payment Method
		for (int i = 0; i < filterOnlineTypes.size(); i++) {
			if (filterOnlineTypes.get(i) == PaymentType.NINEGAMETEST) {
				continue;
			}
			_onLineTypes.add(filterOnlineTypes.get(i));
		}

		// An empty list, including one that held only NINEGAMETEST, logs the unavailable action
		// and shows the failure dialog; baseContext must be an Activity for the cast.
		if (_onLineTypes.size() <= 0) {
			LogFacade.logAction(Tag, "Quick Pay", "pt=Unavailable");
			PaymentFailDialog.getInstance().showPaymentUnAvailableDialog((Activity) (baseContext), BASE_TAG,
					screenWidth);
		} else {
			// The first remaining type is chosen, so the order returned by PayTypeFilter decides
			// the default.
			selectedType = _onLineTypes.get(0);
			showQuickPayConfirmDialog(aContext);
		}
	}

	/**
	 * Concatenates six segments, each sized from 25 scaled by screen width, with the price and
	 * product segments also colored. For a type other than 2 the text reads "
	 * <quickDialogTips1> <price> <currency><quickDialogTips2> <name>", two newlines, then "
	 * <quickDialogTips3>". For type 2 it reads "    <quickDialogTips4> 1 <currency> = <rate>
	 * <name><quickDialogTips5>", one newline, then the same tips line.
	 */
	private SpannableStringBuilder getQuickPayConfirmDialogMsg() {
		// @formatter:off
		Segment width = new Segment();
		width.spans = new CharacterStyle[] { SpanUtil.sizeSpan(PageUtil.countIntByScreen(25, screenWidth)) };
		if (info.getType() == 2) {
			width.text = "    " + getStringResource("quickDialogTips4") + " ";
		} else {
			width.text = "    " + getStringResource("quickDialogTips1") + " ";
		}

		Segment priceString = new Segment();
		priceString.spans = new CharacterStyle[] { SpanUtil.colorSpan(0xffff720c),
				SpanUtil.sizeSpan(PageUtil.countIntByScreen(25, screenWidth)) };
		if (info.getType() == 2) {
			priceString.text = "1";
		} else {
			priceString.text = info.getPrice();
		}

		Segment Currency = new Segment();
		Currency.spans = new CharacterStyle[] { SpanUtil.sizeSpan(PageUtil.countIntByScreen(25, screenWidth)) };
		if (info.getType() == 2) {
			if (!LayoutDirection.isRtl()) {
				Currency.text = " " + info.getCurrencyId() + " = ";
			} else {
				// In right-to-left layouts this escaped literal takes the place of the " = "
				// connector.
				Currency.text = " " + info.getCurrencyId() + " \u064a\u0633\u0627\u0648\u064a ";
			}
		} else {
			Currency.text = " " + info.getCurrencyId() + getStringResource("quickDialogTips2") + " ";
		}

		Segment produTxt = new Segment();
		produTxt.spans = new CharacterStyle[] { SpanUtil.colorSpan(0xffff720c),
				SpanUtil.sizeSpan(PageUtil.countIntByScreen(25, screenWidth)) };
		if (info.getType() == 2) {
			produTxt.text = info.getRate() + " " + info.getName();
		} else {
			produTxt.text = info.getName();
		}

		Segment pelese = new Segment();
		pelese.spans = new CharacterStyle[] { SpanUtil.sizeSpan(PageUtil.countIntByScreen(25, screenWidth)) };
		if (info.getType() == 2) {
			pelese.text = getStringResource("quickDialogTips5") + "\n";
		} else {
			pelese.text = "\n\n";
		}

		Segment tips = new Segment();
		tips.spans = new CharacterStyle[] { SpanUtil.sizeSpan(PageUtil.countIntByScreen(25, screenWidth)) };
		if (!LayoutDirection.isRtl()) {
			tips.text = "    " + getStringResource("quickDialogTips3");
		} else {
			tips.text = "    " + getStringResource("quickDialogTips3");
		}
		SpannableStringBuilder nRes;

		if (!LayoutDirection.isRtl()) {
			nRes = SpanUtil.build(new Segment[] { width, priceString, Currency, produTxt, pelese, tips });
		} else {
			nRes = SpanUtil.build(new Segment[] { width, priceString, Currency, produTxt, pelese, tips });
		}
		return nRes;
		// @formatter:on
	}

	/**
	 * The dialog is built once and reused, and only its message is refreshed on each call. Confirm
	 * dismisses the dialog and then always forwards to payTypeCallback, even if the dismiss threw.
	 */
	private void showQuickPayConfirmDialog(Context aContext) {
		if (null == SMSOrderCreateDialog) {
			MessageDialog.Builder builder = new MessageDialog.Builder(aContext,
					LanguageManager.getString("quickDialogTips"), LanguageManager.getString("quickDialogTips"),
					LanguageManager.getString("quickConfirmDialogBtn"), screenWidth, new ABSCallBack() {
						@Override
						public void call(Object... params) {
							try {

								LogFacade.logAction(Tag, "Confirm Pay", "rs=Yes");
								if (SMSOrderCreateDialog != null && SMSOrderCreateDialog.isShowing()) {
									SMSOrderCreateDialog.dismiss();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							payTypeCallback.call(params);
						}
					});

			builder.setCloseable(true);
			// The close listener acts only on a showing dialog: it logs the refusal, dismisses the
			// dialog, and starts page 10000 with the current page data.
			builder.setCloseListener(new ABSCallBack() {
				@Override
				public void call(Object... params) {
					if (SMSOrderCreateDialog != null && SMSOrderCreateDialog.isShowing()) {
						try {
							LogFacade.logAction(Tag, "Confirm Pay", "rs=No");
							SMSOrderCreateDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						startPage(10000, getData(), 10000);
					}
				}
			});
			if (!LayoutDirection.isRtl()) {
				builder.setMessageGravity(Gravity.LEFT);
			} else {
				builder.setMessageGravity(Gravity.RIGHT);
			}
			// Runs after the RTL right-alignment, so in RTL with osVersion equal to "2.3.5"
			// (case-insensitive) the message falls back to left gravity.
			if (LayoutDirection.isRtl() && !TextUtils.isEmpty(GlobalVars.osVersion)
					&& GlobalVars.osVersion.equalsIgnoreCase("2.3.5")) {
				builder.setMessageGravity(Gravity.LEFT);

			}
			SMSOrderCreateDialog = builder.create();
			// Not cancelable, so the dialog is left through its confirm button or close listener
			// rather than by cancelling.
			SMSOrderCreateDialog.setCancelable(false);
		}
		// A static setter on MessageDialog rather than a call on the instance. It runs on every
		// show, so a reused dialog gets text built from the current info and screenWidth.
		MessageDialog.setMessage(getQuickPayConfirmDialogMsg());
		// Skips show() when the dialog is already visible, so a repeated onStart does not show it
		// again.
		if (!SMSOrderCreateDialog.isShowing()) {
			SMSOrderCreateDialog.show();
		}
	}

	@Override
	protected void onRetryDialogCancelled() {
		// Finishes the page only when it was opened from page 10001; otherwise cancelling the
		// retry dialog leaves the page open.
		if (parentPage == 10001) {
			finish();
		}
	}

	@Override
	public void onPagePrepare() {
		page = null;
	}

	@Override
	public void onConfigurationChanged(Context aContext) {
	}

	@Override
	public void onStart() {
		super.onStart();
		// The parent root is visible only when the parent page is 10001. Selection then runs on
		// every start, so the confirm or unavailable dialog returns each time the page starts.
		if (parentPage == 10001) {
			getParentRootLayout().setVisibility(View.VISIBLE);
		} else {
			getParentRootLayout().setVisibility(View.GONE);
		}
		autoSelectPayTypeController(baseContext);
	}

}
