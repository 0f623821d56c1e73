/*
 * Builds one table that maps key strings to English display text, filled once by the static
 * initializer when the class is first initialized. Callers read entries straight from the public
 * texts field. Most keys are camelCase names for screen labels, hints, dialogs and notifications.
 * A final block of uppercase keys holds status and error wording. Some values are sentence
 * fragments whose leading or trailing punctuation and spaces only read correctly when placed next
 * to other text.
 */
package com.brivovia.payment.lib.arabic;

import java.util.HashMap;

public class EnglishStrings {

	/**
	 * Filled only inside the static block, so it is complete before any other code can read it.
	 * Lookups use HashMap.get, which returns null for a key that was never put. A put with an
	 * existing key replaces the earlier value, so if a key were repeated the last write would win.
	 * The field is public, static and not final, so any caller can add entries or replace the
	 * whole map.
	 */
	public static HashMap<String, String> texts = new HashMap<String, String>();

	static {
		// Values in this head group are shared brand and frame text, not tied to one page.
		texts.put("title", "Acme Play");
		texts.put("subTitle", "Acme Play Payment SDK");
		texts.put("sdkFrameTitle", "Payment");
		texts.put("sdkFrameFooter", "www.acmeplay.example");

		// creditCard page
		texts.put("creditCardPayTitleTxt", "BankCard Payment");
		texts.put("amountInputTitleTxt", "Or Enter Amount");
		texts.put("chooseAmountTitle", "Choose an Amount");
		texts.put("buyBtnTxt", "Buy");

		// initPage
		texts.put("initSDK", "Loading...");
		// initSDK and loadWeb are separate keys with the same text, so either one can be reworded
		// without changing the other.
		texts.put("loadWeb", "Loading...");

		// mainPage
		texts.put("payMainPageTitle", "Payment");
		texts.put("googleWalletTitleTxt", "Google Wallet");
		texts.put("menuPhoneNoTxt", "Mobile Payment");
		texts.put("menuCreditCardPayTxt", "Credit Card");
		texts.put("menuGoogleWalletPayTxt", "Google Wallet");
		texts.put("menuDebitCardTxt", "Debit Card");
		texts.put("menuNetBankTxt", "E-Bank");
		texts.put("menuOneCardTxt", "OneCard");
		texts.put("menuPayTMTxt", "Paytm");
		texts.put("menuCashUTxt", "CashU");
		texts.put("menuBrivoViaTestPayTxt", "Test");

		// pay progress page
		texts.put("payProgressPageTitle", "Payment");
		texts.put("enquiryBtnTxt", "Check Status");
		texts.put("backToGameBtnTxt", "Back to game");
		texts.put("progressContentTips",
				"The transaction takes few seconds to process, please make sure you have enough mobile balance and good network connection.");

		// productListPageTitleTxt
		texts.put("productListPageTitleTxt", "Product list");

		// Mobile Payment
		texts.put("mobilePaymentPageTitleTxt", "Mobile Payment");

		texts.put("phoneNumInputTitle", "Mobile number:");
		// msgSendTips, msgToTips and msgfromTips each end in a colon and a space, so the value
		// placed after them reads without further spacing.
		texts.put("msgSendTips", "Please send: ");
		texts.put("msgToTips", "to: ");
		texts.put("msgfromTips", "by mobile no: ");
		texts.put("sendForMeBtnTxt", "Send again");
		texts.put("hadSentbtnTxt", "Back to game");

		texts.put("mobileInputHint", "Input your mobile number...");
		texts.put("orderInputHint", "Order amount");

		texts.put("dialogTitle", "Quit");
		texts.put("dialogTips1", "The payment is not finished.");
		texts.put("dialogTips2", "Do you really want to cancel payment ?");
		texts.put("dialogCancelBtnTxt", "No");
		texts.put("dialogContinueBtnTxt", "Yes");
		texts.put("countrySure", "Done");
		texts.put("countryBar", "Confirm");
		texts.put("countryTitle", "Please set your current region:");

		texts.put("tips", "Tips");
		texts.put("countrySettingTips", "Please set the region");

		// Lookups must match the key exactly as it is spelled here, including "Creatintg", because
		// HashMap keys are compared as exact strings.
		texts.put("orderCreatintgTips", "Processing...");
		texts.put("orderCreatintgFailTips",
				"Could not create order ! Please try again later .");
		texts.put("amountSelectTips", "Please choose an amount !");
		texts.put("OkBtnTxt", "OK");

		texts.put("selectCountryDialogTitle", "Confirm");
		texts.put("selectCountryDialogTips", "Please select country you are in");
		texts.put("selectCountryDialogHint", "Choose a region");
		texts.put("selectCountryDialogOkTxt", "Done");

		texts.put("smsOrderCreateDialogTitle", "Notice");
		texts.put("smsOrderCreateDialogTips",
				"To continue with payment, an SMS will be sent to your carrier, Continue ?");
		texts.put("dialogContinuePayBtnTxt", "Continue");

		texts.put("progressDialogTxt", "Please Wait");
		texts.put("smsSendFailTips", "SMS failed");
		texts.put("templeRun", "Jungle Dash");
		texts.put("chooseItemTxt", "Choose an item:");
		texts.put("paySuccess", "Success");
		texts.put("payFail", "Failed");
		texts.put("payError", "Error");
		// paid1 ends with an open parenthesis, paid2 starts with the closing one and paid3 starts
		// with a comma, so the three read as one sentence only in that order with text between
		// them.
		texts.put("paid1", "You have successfully purchased (");
		texts.put("paid2", ") with");
		texts.put("paid3", ", enjoy your game.");
		texts.put("failTitle", "Possible Reasons:");
		// failTips1 to failTips3 carry their own list numbers in the value; failTips21 is a second
		// item numbered 2 with different wording, and failTips4 has no number.
		texts.put("failTips1", "1.  Insufficient mobile balance");
		texts.put("failTips2", "2.  Order rejected by carrier");
		texts.put("failTips3", "3.  Network error");
		texts.put("failTips4", "Please try again later");
		texts.put("failTips21", "2.  Transaction error");

		texts.put("failPageTips1", "Sorry, an error has occurred.");
		texts.put("failPageTips2", "Please go back to game and try again.");
		texts.put("footerTips1", "If anything doubtful about the payment,please");
		texts.put("footerTips2", "contact us.");
		texts.put("notificationTickerTxt", "Notice");
		texts.put("notificationTitle", "Pay result");
		texts.put("notificationSuccessContent", "paid success!");
		texts.put("notificationFailContent", "paid fail !");
		texts.put("notificationErrorContent", "result query fail !");
		// Written as a tel: URI, not a bare number.
		texts.put("contactTel", "tel:10086");
		texts.put("progressText", "Processing...");
		texts.put("orderQuerying", "Enquirying the payment result");
		texts.put("orderQueryingToast", "Check status...");
		texts.put("moneyInvalidTips", "Please input the valid price");
		texts.put("waitingTips", "Please Wait");
		texts.put("sendSMSTitle", "Send SMS");
		texts.put("smsReSendTips",
				"SMS failed, please try again or go back to game.");
		// The key keeps the spelling "Avalilalble", and callers must use it exactly.
		texts.put("noAvalilalblePayType", "No available pay type!");

		texts.put("quickDialogTips1", "Quick recharge");
		texts.put("quickDialogTips2", ",you will get a gift of");
		texts.put("quickDialogTips3", "Entering recharge page...");
		texts.put("quickDialogTips4", "you  will purchase product(");
		texts.put("quickDialogTips5", ")");

		texts.put("paymentUnavailableTxt", "Sorry,payment is not available");
		texts.put("paymentNoCompletedTxt", "Sorry,payment can not be completed");
		texts.put("cancelPaymentTxt", "Do you really want to cancel payment?");
		texts.put("txtYes", "Yes");
		texts.put("txtNo", "No");
		texts.put("quickConfirmDialogBtn", "Confirm");

		// status messages
		texts.put("FAILURE", "Failure");
		// From FAILURE onward the keys are uppercase with underscores, unlike the camelCase keys
		// above, so the two groups cannot collide on case alone.
		texts.put("SUCCESSFUL", "Successful");
		texts.put("UNSUPPORT_ENCODING", "Encoding is not support");
		texts.put("NETWORK_ERROR", "Network error");
		texts.put("PARSE_DATA_ERROR", "Parse data error");
		texts.put("SIGNATURE_ERROR", "Signature error");
		texts.put("VERIFY_ERROR", "Verify error");
		texts.put("UNSUPPORT_SIGNATURE_METHOD", "Not support signature method");
		texts.put("AUTHORIZE_BODY_EMPTY", "Authorize body empty");
		texts.put("AUTHORIZE_TYPE_EMPTY", "Authorize type empty");
		texts.put("SERVER_SYSTEM_ERROR", "Server system error");
		texts.put("SERVER_INVALID_REQUEST_IP", "Server invalid request IP");
		texts.put("SERVER_INVALID_REQUEST_PARAM",
				"Server invalid request parameter");
		texts.put("INVALID_APP_ID", "Invalid APPID");
		texts.put("INVALID_ORDER_ID", "Invalid orderID");
		texts.put("ORDER_EXISTS", "Order exists");
		texts.put("UNSUPPORT_AMOUNT", "The amount is not support");
		texts.put("INVALID_AMOUNT_MAX", "Amount could not higher than");
		// INVALID_AMOUNT_MIN ends with a space and INVALID_AMOUNT_MAX does not, so text joined
		// directly after each reads differently.
		texts.put("INVALID_AMOUNT_MIN", "Amount could not lower than ");
		texts.put("INVALID_ATTACH_INFO", "Invalid attach info");
		texts.put("INVALID_NOTIFY_URL", "Invalid notify URL");
		texts.put("INVALID_USER_ID", "Invalid user id");
		// The value begins with a space.
		texts.put("INVALID_PAY_TYPE", " Invalid pay type");
		texts.put("ORDER_NOT_EXISTS", "Order does not exist");
		texts.put("INVALID_CHANNEL_ID", "Invalid channel id");
		texts.put("INVALID_VERSION", "Invalid version");
		texts.put("INVALID_MERCHANT", "Invalid merchant");
		texts.put("INVALID_COUNTRY_ID", "Invalid country id");
		texts.put("INVALID_CURRENCY_ID", "Invalid currency id");

	}

}
