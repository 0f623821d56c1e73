/*
 * Holds the Arabic text for a set of payment screens in one static map from lookup key to display
 * string, filled once when the class is first loaded. Callers read entries straight from the
 * public map by key. There are no accessor methods, so a key missing here gives null from
 * HashMap.get rather than a fallback. Keys are case-sensitive and mix camelCase UI labels with
 * upper-case code names, so a lookup must match the exact spelling used below, including odd
 * spellings such as orderCreatintgTips.
 */
package com.brivovia.payment.lib.arabic;

import java.util.HashMap;

/**
 * Has no instance state or methods; everything lives in the static map and its initializer.
 */
public class ArabicStrings {

	/**
	 * Public, static and not final, so any code in the program can read, add or replace entries
	 * after loading; the contents below hold only until something writes to the map.
	 */
	public static HashMap<String, String> strings = new HashMap<String, String>();
	    	   
	 static {
	        
	    	// The static block runs once, before the first use of the class, so every key below is
	    	// present by the time any caller reads the map. A put with a key already used earlier
	    	// would silently replace the earlier value, so a new entry must not reuse a key from
	    	// this list.
	    	strings.put("title", "GameHub");
	    	strings.put("subTitle", "GameHub دفعةSDK");
	    	strings.put("sdkFrameFooter", "www.gamehub.example");
	    	strings.put("creditCardPayTitleTxt", "قم بالدفع ببطاقة البنك");
	    	strings.put("amountInputTitleTxt", "يرجى إدخال المبلغ");
	    	strings.put("chooseAmountTitle", "يرجى اختيار المبلغ");
	    	strings.put("buyBtnTxt", "الشراء");
	    	strings.put("googleWalletTitleTxt", "المحفظ جوجل");
	    	strings.put("payMainPageTitle", "الدفعة");
	    	// Menu labels for the payment method list; some repeat text from titles above, such as
	    	// menuGoogleWalletPayTxt matching googleWalletTitleTxt, so changing one wording does
	    	// not update the other.
	    	strings.put("menuPhoneNoTxt", "الدفع عبر الموبايل");
	    	strings.put("menuGoogleWalletPayTxt", "المحفظ جوجل");
	    	strings.put("menuBrivoViaTestPayTxt", "الاختبار");
	    	strings.put("menuCreditCardPayTxt", "بطاقة الائتمان");
	    	strings.put("menuDebitCardTxt", "البطاقة المتوفرة");
	    	strings.put("menuNetBankTxt", "بنك الانترنت");
	    	strings.put("menuPayTMTxt", "Paytm");
	    	strings.put("menuCashUTxt", "كاش يو");
	    	strings.put("menuOneCardTxt", "ون كارد");
	    	// initSDK and loadWeb are separate keys that hold the same text, so each can be
	    	// reworded without affecting the other.
	    	strings.put("initSDK", "جاري التجميل");
	    	strings.put("loadWeb", "جاري التجميل");
	    	strings.put("payProgressPageTitle", "الدفعة");
	    	strings.put("enquiryBtnTxt", "الاستفسار عن النتيجة");
	    	strings.put("backToGameBtnTxt", "العودة إلى اللعبة");
	    	strings.put("progressContentTips", "يرجى انتظار نتيجة الدفعة وهي تعتمد على رصيد حسابك وظروف الاتصال بالشبكة ");
	    	strings.put("productListPageTitleTxt", "جدول السلع");
	    	strings.put("mobilePaymentPageTitleTxt", "الدفعة بهاتف الموبايل");
	    	strings.put("phoneNumInputTitle", "رقم الهاتف:");
	    	// msgSendTips, msgToTips and msgfromTips end with a colon and trailing spaces, which
	    	// keep a gap before whatever text follows them; trimming them would run the words
	    	// together.
	    	strings.put("msgSendTips", "يرجى إرسال:  ");
	    	strings.put("msgToTips", "إلى:  ");
	    	strings.put("msgfromTips", "رقم الهاتف:  ");
	    	strings.put("sendForMeBtnTxt", "يرجى إعادة الإرسال");
	    	strings.put("hadSentbtnTxt", "العودة إلى اللعبة");
	    	strings.put("mobileInputHint", "يرجى إدخال رقم هاتفك");
	    	strings.put("orderInputHint", "مبلغ الطلب");
	    	// dialogTips1 and dialogTips2 are stored under separate keys rather than as one
	    	// string.
	    	strings.put("dialogTitle", "الخروج");
	    	strings.put("dialogTips1", "عدم أداء الرفع");
	    	strings.put("dialogTips2", "هل تؤكد الخروج ؟");
	    	strings.put("dialogCancelBtnTxt", "لا");
	    	strings.put("dialogContinueBtnTxt", "نعم");
	    	strings.put("countryBar", "تأكيد المنطقة");
	    	strings.put("countryTitle", "يرجى إعداد المنطقة التي تقع:");
	    	strings.put("countrySure", "تأكيد");
	    	strings.put("tips", "التذكير");
	    	strings.put("countrySettingTips", "يرجى إعداد المنطقة");
	    	strings.put("orderCreatintgTips", "في التشغيل،يرجى الانتظار....");
	    	strings.put("orderCreatintgFailTips", "عدم إنشاءالطلب بنجاح ،يرجى إعادة المحاولة بعد القليل");
	    	strings.put("amountSelectTips", "يرجى اختيارالمبلغ!");
	    	strings.put("OkBtnTxt", "تأكيد");
	    	strings.put("selectCountryDialogTitle", "تأكيد");
	    	strings.put("selectCountryDialogTips", "يرجى اختيار المنطقة التي تقع");
	    	strings.put("selectCountryDialogHint", "يرجى الاختيار");
	    	strings.put("selectCountryDialogOkTxt", "تم");
	    	strings.put("smsOrderCreateDialogTitle", "الملاحظة");
	    	strings.put("smsOrderCreateDialogTips", "النظام سيرسل الرسالة القصيرة إلى هاتفك لإكمال الدفعة.هل تستمر العملية؟");
	    	strings.put("dialogContinuePayBtnTxt", "استمرار الإرسال");
	    	strings.put("progressDialogTxt", "يرجى الانتظار");
	    	strings.put("smsSendFailTips", "فشل إرسال الرسالة القصيرة!");
	    	strings.put("templeRun", "Jungle Dash");
	    	strings.put("chooseItemTxt", "يرجى اختيار المادة");
	    	// paid1, paid2 and paid3 are sentence fragments with leading and trailing spaces; they
	    	// only read as a full sentence when joined with other text between them, so those
	    	// spaces must be kept.
	    	strings.put("paid1", " لقد اشتريت ");
	    	strings.put("paid2", " ب ");
	    	strings.put("paid3", " بنجاح ، استمتع لعبتك ");
	    	strings.put("paySuccess", "تم الدفع بنجاح");
	    	strings.put("payFail", "فشل الدفع");
	    	strings.put("payError", "الخطأ");
	    	strings.put("failTitle", "سبب الفشل:");
	    	// failTips1 to failTips3 carry their own numbering inside the text, and failTips21
	    	// holds another item numbered 2, so adding or removing an item means renumbering the
	    	// text by hand.
	    	strings.put("failTips1", "1. رصيد الحساب الموبايل غير الكافي");
	    	strings.put("failTips2", "2. المشغل يرفض الطلب");
	    	strings.put("failTips3", "3. الاتصال بالشبكة خطأ");
	    	strings.put("failTips4", "يرجى إعادة المحاولة بعد القليل");
	    	strings.put("failTips21", "2. الصفقة غير عادية ");
	    	strings.put("failPageTips1", "عفوا،النظام غير الطبيعي.");
	    	strings.put("failPageTips2", "يرجى العودة إلى اللعبة وإعادة المحاولة بعد القليل");
	    	strings.put("footerTips1", "لو لديك أي أسئلة عن عملية الدفعة ،يرجى");
	    	strings.put("footerTips2", "اتصل بنا.");
	    	strings.put("notificationTickerTxt", "الإعلام");
	    	strings.put("notificationTitle", "نتيجة الدفعة");
	    	strings.put("notificationSuccessContent", "تم الدفع بنجاح");
	    	strings.put("notificationFailContent", "فشل في الدفع");
	    	strings.put("notificationErrorContent", "فشل الاستفسار عن النتيجة");
	    	strings.put("contactTel", "رقم الهاتف:10086");
	    	strings.put("progressText", "في التشغيل");
	    	strings.put("orderQuerying", "في الاستفسار عن النتيجة");
	    	strings.put("orderQueryingToast", "في الاستفسار عن النتيجة。。。");
	    	strings.put("moneyInvalidTips", "يرجى إدخال السعر الصحيح");
	    	strings.put("waitingTips", "يرجى الانتظار");
	    	strings.put("sendSMSTitle", "إرسال الرسالة القصيرة");
	    	strings.put("smsReSendTips", "فشل في الإرسال،يرجى العودة إلى اللعبة أو إعادة المحاولة");
	    	strings.put("noAvalilalblePayType", "لا يوجد طريق الدفعة المتاح");
	    	// quickDialogTips1 to quickDialogTips5 are fragments; quickDialogTips5 holds only a
	    	// closing bracket that pairs with the opening bracket at the end of quickDialogTips4.
	    	strings.put("quickDialogTips1", " قم بدفع  ");
	    	strings.put("quickDialogTips2", "  ،ستحصل على الهدية من  ");
	    	strings.put("quickDialogTips3", "اضبط  للدخول إلى صفحة الدفعة");
	    	strings.put("quickDialogTips4", "ستشترى السلعة(");
	    	strings.put("quickDialogTips5", ")");
	    	strings.put("paymentUnavailableTxt", "عفوا،لا يوجد طريق الدفعة المتاح");
	    	strings.put("paymentNoCompletedTxt", "عفوا،لا تستطيع إكمال عملية الدفعة");
	    	strings.put("cancelPaymentTxt", "هل تؤكد إلغاء عملية الدفعة؟");
	    	strings.put("txtYes", "نعم");
	    	strings.put("txtNo", "لا");
	    	strings.put("quickConfirmDialogBtn", "تأكيد");
	    	// Keys from here on are upper-case names rather than camelCase; looking up any name
	    	// not listed returns null.
	    	strings.put("FAILURE", "فشل");
	    	strings.put("SUCCESSFUL", "نجاح");
	    	strings.put("UNSUPPORT_ENCODING", "الرمز خطأ");
	    	strings.put("NETWORK_ERROR", "الشبكة خطأ");
	    	strings.put("PARSE_DATA_ERROR", "تحليل المعطية خطأ");
	    	strings.put("SIGNATURE_ERROR", "التوقيع خطأ");
	    	strings.put("VERIFY_ERROR", "التحقق خطأ");
	    	strings.put("UNSUPPORT_SIGNATURE_METHOD", "عدم دعم طريق التوقيع");
	    	strings.put("AUTHORIZE_BODY_EMPTY", "نتيجة التوكيل فارغة");
	    	strings.put("AUTHORIZE_TYPE_EMPTY", "أنواع التوكيل فارغة");
	    	strings.put("SERVER_SYSTEM_ERROR", "نظام الخادم خطأ");
	    	// These values embed Latin tokens such as IP and ID in right-to-left text, so their
	    	// place in the stored string can differ from where they show on screen.
	    	strings.put("SERVER_INVALID_REQUEST_IP", "غير شرعي IP طلب");
	    	strings.put("SERVER_INVALID_REQUEST_PARAM", "طلب بارام غير شرعي");
	    	strings.put("INVALID_APP_ID", "التطبيق باطل ID");
	    	strings.put("INVALID_ORDER_ID", "الطلب باطل ID");
	    	strings.put("ORDER_EXISTS", "وجودالطلب");
	    	strings.put("UNSUPPORT_AMOUNT", "عدم دعم المبلغ");
	    	// INVALID_AMOUNT_MIN ends with trailing spaces and INVALID_ATTACH_INFO starts with a
	    	// space; the spacing is part of the stored value and is returned as-is.
	    	strings.put("INVALID_AMOUNT_MAX", "لا يتجاوز أكبر المبلغ");
	    	strings.put("INVALID_AMOUNT_MIN", "من اللازم أن يتجاوز أدنى المبلغ  ");
	    	strings.put("INVALID_ATTACH_INFO", " المعلومات الإضافية باطلة");
	    	strings.put("INVALID_NOTIFY_URL", "عنوان الإعلام باطل");
	    	strings.put("INVALID_USER_ID", "المستخدم باطل ID");
	    	strings.put("INVALID_PAY_TYPE", " طريق الدفعة باطل");
	    	strings.put("ORDER_NOT_EXISTS", "لا يوجد الطلب");
	    	strings.put("INVALID_CHANNEL_ID", " القناة باطل ID");
	    	strings.put("INVALID_VERSION", "رقم الإصدار باطل");
	    	strings.put("INVALID_MERCHANT", "التاجر باطل");
	    	strings.put("INVALID_COUNTRY_ID", " الدولة باطل ID");
	    	// Last entry; after the initializer finishes, the map gains no further keys unless
	    	// other code writes to the public field.
	    	strings.put("INVALID_CURRENCY_ID", " العملة باطل ID");
	    }


}
