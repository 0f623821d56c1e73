/*
 * Runs the payment step of the checkout pages. When the player picks a pay type, payTypeCallback
 * either creates an order on a TaskRunner worker (payment wall, Google in-app billing or operator
 * SMS) or opens another page. Each worker posts its outcome to orderCreateHandler, which dismisses
 * the progress dialog and then shows a failure dialog, sends the SMS, starts the purchase, or
 * opens a result page with details put into the shared page Bundle. SMS send results come back
 * through SendResultReceiver, which resends up to three times after a random delay. The static
 * startPay flag, guarded by startPayLock, blocks a second payment-wall or Google order while one
 * is running and is cleared in onStart, onStop and onDestroy.
 */
package com.brivovia.payment.ui.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovia.payment.imp.ABSCallBack;
import com.brivovia.payment.lib.billing.InAppBillingHelper;
import com.brivovia.payment.lib.billing.model.BillingPurchase;
import com.brivovia.payment.lib.billing.model.BillingResult;
import com.brivovia.payment.lib.dialog.DialogFactory;
import com.brivovia.payment.lib.language.LanguageManager;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.res.style.DrawableFactory;
import com.brivovia.payment.lib.res.style.LayoutDirection;
import com.brivovia.payment.lib.util2.DialogUtil;
import com.brivovia.payment.lib.util2.SmsSender;
import com.brivovia.payment.lib.util2.TaskRunner;
import com.brivovia.payment.sdk.Product;
import com.brivovia.payment.sdk.entity.AuthResponse;
import com.brivovia.payment.sdk.entity.GoogleWalletOrderResponse;
import com.brivovia.payment.sdk.entity.OperatorOrderResponse;
import com.brivovia.payment.sdk.entity.PaymentType;
import com.brivovia.payment.sdk.entity.ProductType;
import com.brivovia.payment.sdk.entity.WapOrderResponse;
import com.brivovia.payment.sdk.order.GoogleOrderCreator;
import com.brivovia.payment.sdk.order.OperatorOrderCreator;
import com.brivovia.payment.sdk.order.WapOrderCreator;
import com.brivovia.payment.sdk.order.dao.GoogleOrderDao;
import com.brivovia.payment.sdk.order.dao.HistoryOrderDao;
import com.brivovia.payment.sdk.order.sync.GoogleSyncOrderOperator;
import com.brivovia.payment.ui.BasePage;
import com.brivovia.payment.ui.config.cmpconf.ButtonConfig;
import com.brivovia.payment.ui.config.cmpconf.ContentHeaderConfig.HeaderWithOutPriceConfig;
import com.brivovia.payment.ui.config.cmpconf.LinearLayoutConfig;
import com.brivovia.payment.ui.config.cmpconf.ParamsConfig;
import com.brivovia.payment.ui.config.cmpconf.TextViewConfig;

import java.util.Random;
import java.util.UUID;

public abstract class CommonPayPage extends BasePage {
	// 做并发检查的锁
	protected static final Object startPayLock = new Object();
	public final String Tag = getClass().getSimpleName();
	protected Product info;
	protected ProgressDialog progressDialog;
	protected OperatorOrderResponse response;
	protected GoogleWalletOrderResponse googleOrderResp;
	protected SendResultReceiver sendReceiver;
	protected DeliverReceiver deliverReceiver;
	protected boolean receiversRegistered = false;
	/**
	 * Message codes read by orderCreateHandler; for ORDER_CREATE_FAIL, msg.obj carries either a
	 * language key or the server's error code.
	 */
	protected final int ORDER_CREATE_FAIL = 5;
	protected final int SMS_DELIVER_SUCCESS = 10;
	protected final int SMS_DELIVER_FAIL = 11;
	protected final int PAYMENT_WALL_ORDER_CREATE_SUCCESS = 12;
	protected final int APP_BILLING_ORDER_CREATE_SUCCESS = 13;
	protected final int SMS_ORDER_CREATE_SUCCESS = 14;
	/**
	 * Number of resends made after failed SMS send results; reset in onStart. Resends happen only
	 * while it is below 3, so one order gets at most four send attempts.
	 */
	protected int SMSRetryTime = 0;
	protected Dialog SMSOrderCreateDialog;
	protected Dialog retryDialog;
	/**
	 * Set to 1 under startPayLock when a payment-wall or Google order starts, and any later
	 * selection returns early while it is 1. Being static, it is shared by every page instance;
	 * only onStart, onStop and onDestroy set it back to 0.
	 */
	protected static int startPay = 0;
	protected PaymentType selectedType = null;
	protected WapOrderResponse wapOrderResponse;

	/**
	 * Products whose getType() equals this are ordered straight from this page; any other type is
	 * first sent on to another page.
	 */
	protected static final int TYPE_ITEM = 1;
	/**
	 * These action strings serve both as the intents handed to SmsSender and as the receiver
	 * filters in onStart, so both uses must keep the same value.
	 */
	protected static String SMSSendAction = "SMSSendAction";
	protected static String SMSDeliverAction = "SMSDeliverAction";

	/**
	 * Subclasses decide how an SMS order for an item product begins; payTypeCallback calls this
	 * with baseContext.
	 */
	protected abstract void SMSOrderCreate(Context act);

	@Override
	protected void initData(Context context) {
	}

	@Override
	protected void initListener(Context context) {
	}

	@Override
	public boolean onBackPressed() {
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared in-flight flag so a page that is destroyed mid-order does not block
		// the next page's payment.
		startPay = 0;
		unregisterReceivers();
	}

	protected void onRetryDialogCancelled() {

	}

	@Override
	public void onStart() {
		super.onStart();
		// New receivers are built on every start because unregisterReceivers drops the old
		// references. The flag set below lets unregistering run only once per registration.
		sendReceiver = new SendResultReceiver();
		deliverReceiver = new DeliverReceiver();
		baseContext.registerReceiver(sendReceiver, new IntentFilter(SMSSendAction));
		baseContext
				.registerReceiver(deliverReceiver, new IntentFilter(SMSDeliverAction));
		receiversRegistered = true;
		SMSRetryTime = 0;
		startPay = 0;
	}

	@Override
	public void onStop() {
		super.onStop();
		startPay = 0;
		unregisterReceivers();
	}

	/**
	 * Called from both onStop and onDestroy. Clearing receiversRegistered even when unregistering
	 * throws makes the second call a no-op instead of a second unregister.
	 */
	private void unregisterReceivers() {
		if (receiversRegistered) {
			try {
				if (sendReceiver != null && deliverReceiver != null) {
					baseContext.unregisterReceiver(sendReceiver);
					baseContext.unregisterReceiver(deliverReceiver);
					sendReceiver = null;
					deliverReceiver = null;
				}
			} catch (Exception e) {
				LogFacade.logDebug(Tag, "cant no unregister boardcast");
				e.printStackTrace();
			}
			receiversRegistered = false;
		}
	}

	private static final String EXTRA_SMS_REQUEST_ID = "sms_request_id";
	/**
	 * Unique per page instance and stamped into every SMS PendingIntent, so SendResultReceiver can
	 * ignore send results that belong to another page instance.
	 */
	private final String smsRequestId = UUID.randomUUID().toString();

	/**
	 * With request code 0 and FLAG_UPDATE_CURRENT, Android reuses any matching PendingIntent for
	 * the same action and replaces its extras, so the latest request id is the one delivered.
	 */
	protected PendingIntent createSmsPendingIntent(Intent intent) {
		intent.putExtra(EXTRA_SMS_REQUEST_ID, smsRequestId);
		return PendingIntent.getBroadcast(baseContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	Intent sentIntent = new Intent(SMSSendAction);
	/**
	 * Built lazily once per page and then reused for every resend of the same order.
	 */
	PendingIntent sentPI = null;
	Intent deliverIntent = new Intent(SMSDeliverAction);
	PendingIntent deliverPI = null;

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the page. Worker tasks
	 * post here so that dialogs and page changes happen on that thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler orderCreateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ORDER_CREATE_FAIL:
				LogFacade.logDebug(Tag, "create order fail");
				dismissProgressDialogSafety();
				// msg.obj is either the "orderCreatintgFailTips" key or the server error code;
				// showOrderCreateFailDialog turns it into text.
				showOrderCreateFailDialog(msg.obj.toString());
				break;
			// Used both for the first send and for each delayed resend, so a retry sends the same
			// port and command from the existing response. The progress dialog stays up here until
			// a deliver success or fail message arrives. If the send call throws, it goes straight
			// to SMS_DELIVER_FAIL and skips the retry count.
			case SMS_ORDER_CREATE_SUCCESS:
				if (response != null) {
					OperatorOrderResponse.ResponseBody rsp_data = response.getRsp_data();
					if (rsp_data != null) {
						try {
							SmsSender.sendSms(rsp_data.getSms_port(),
									rsp_data.getSms_cmd(), sentPI, deliverPI);
						} catch (Exception e) {
							LogFacade.logAction(Tag, "Send SMS", "oid="
									+ rsp_data.getTrade_id() + "&desc=SMS Fail for API Crash:"
											+ (e.getMessage() == null ? "" : e.getMessage()));
							this.sendEmptyMessage(SMS_DELIVER_FAIL);
						}
					}
				}
				break;
			// Posted when SendResultReceiver sees RESULT_OK for the send. Delivery reports are
			// ignored, so success here means the SMS was sent, not confirmed delivered. The order
			// fields are added to the page Bundle for the next page.
			case SMS_DELIVER_SUCCESS:
				LogFacade.logDebug(Tag, "send SMS successful");
				dismissProgressDialogSafety();
				Bundle bundleSMS = getData();
				if (response != null) {
					OperatorOrderResponse.ResponseBody rsp_data = response.getRsp_data();
					if (rsp_data != null) {
						bundleSMS.putString("order_time",
								rsp_data.getOrder_time());
						bundleSMS.putString("ext_info", info.getExtInfo() == null ? "" : info.getExtInfo());
						bundleSMS.putString("trade_id",
								rsp_data.getTrade_id());
					}
				}
				startPage(10003, bundleSMS, pageId);

				break;
			// Reached after the retries run out or the send API throws. Besides the order
			// identifiers, the Bundle also carries the SMS port and command.
			case SMS_DELIVER_FAIL:
				dismissProgressDialogSafety();
				Bundle pageData = getData();
				if (response != null) {
					OperatorOrderResponse.ResponseBody rsp_data = response.getRsp_data();
					if (rsp_data != null) {
						LogFacade.logAction(Tag, "Send SMS", "oid="
								+ rsp_data.getTrade_id() + "&desc=SMS Fail for retry times over limited");
						pageData.putString("trade_id",
								rsp_data.getTrade_id());
						pageData.putString("order_time",
								rsp_data.getOrder_time());
						pageData.putString("ext_info", info.getExtInfo() == null ? "" : info.getExtInfo());
						pageData.putString("SMS_PORT",
								rsp_data.getSms_port());
						pageData.putString("SMS_CMD",
								rsp_data.getSms_cmd());
					}
				}
				startPage(10005, pageData, pageId);
				break;
			// wapOrderResponse was filled by createPaymentWallOrder before this message was
			// posted, and startPaymentWall reads it.
			case PAYMENT_WALL_ORDER_CREATE_SUCCESS:
				LogFacade.logDebug(Tag, "payment wall order create success");
				dismissProgressDialogSafety();
				startPaymentWall();
				break;
			case APP_BILLING_ORDER_CREATE_SUCCESS:
				LogFacade.logDebug(Tag, "Appbilling order create success");
				dismissProgressDialogSafety();
				startPayInAppBilling();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Routes on selectedType. The seven wallet, card and bank types create a payment-wall order
	 * for item products and otherwise open the payment-wall page. SMS creates an order through the
	 * subclass or opens another page, without taking the startPay guard. Google Wallet takes the
	 * guard first and then creates an order.
	 */
	protected ABSCallBack payTypeCallback = new ABSCallBack() {

		@Override
		public void call(Object... obj) {
			switch (selectedType) {
			case PAYTM_WALLET:
			case CREDIT_CARD:
			case NINEGAMETEST:
			case DEBIT_CARD:
			case NET_BANK:
			case ONE_CARD:
			case CASH_U:
				if (info.getType() == TYPE_ITEM) {
					// The check and the set happen under one lock, so two quick taps cannot both
					// pass: the first sets 1, and the second sees 1 and leaves the switch.
					synchronized (startPayLock) {
						if (startPay == 1) {
							break;
						}
						startPay = 1;
					}
					LogFacade.logAction(Tag, "Select Type",
							"pt=" + selectedType.getName());
					createPaymentWallOrder(selectedType);
					break;
				}
				startPaymentWallPage(selectedType);
				break;
			case SMS:
				LogFacade.logAction(Tag, "Select Type",
						"pt=" + selectedType.getName());
				if (info.getType() == TYPE_ITEM) {
					SMSOrderCreate(baseContext);
					break;
				}
				startPage(10004, getData(), pageId);
				break;
			case GOOGLEWALLET:
				synchronized (startPayLock) {
					if (startPay == 1) {
						break;
					}
					startPay = 1;
				}
				LogFacade.logAction(Tag, "Select Type",
						"pt=" + selectedType.getName());
				if (info.getType() == TYPE_ITEM) {
					// isPurchasing stops a second order while a billing flow is already open. In
					// that case startPay stays 1 and only an error is logged.
					if (getGooglePlayAPI() != null
							&& !getGooglePlayAPI().isPurchasing()) {
						createGoogleWalletOrder();
						break;
					}
					LogFacade.logError(Tag,
							"GooglePlayAPI is null or billing service already started called duplicate");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The reference is nulled only after a dismiss, so the next showProgressDialog builds a fresh
	 * dialog. Any exception is printed and ignored.
	 */
	private void dismissProgressDialogSafety() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the Bundle for the payment-wall page from wapOrderResponse. The title key depends on
	 * the pay type; for example, CREDIT_CARD uses "menuCreditCardPayTxt", which LanguageManager
	 * turns into pay_title.
	 */
	private void startPaymentWall() {
		Bundle data = getData();
		data.putString("order_time", wapOrderResponse.getRsp_data()
				.getOrder_time());
		String payTitleKey = "";
		switch (selectedType) {
		case PAYTM_WALLET:
			payTitleKey = "menuPayTMTxt";
			break;
		case CREDIT_CARD:
			payTitleKey = "menuCreditCardPayTxt";
			break;
		case NINEGAMETEST:
			payTitleKey = "menuBrivoViaTestPayTxt";
			break;
		case DEBIT_CARD:
			payTitleKey = "menuDebitCardTxt";
			break;
		case NET_BANK:
			payTitleKey = "menuNetBankTxt";
			break;
		case ONE_CARD:
			payTitleKey = "menuOneCardTxt";
			break;
		case CASH_U:
			payTitleKey = "menuCashUTxt";
			break;
		default:
			LogFacade.logError(Tag, "Invalid payment type : "
					+ selectedType.toString());
			break;
		}
		data.putString("ext_info", info.getExtInfo() == null ? "" : info.getExtInfo());
		data.putString("pay_title", LanguageManager.getString(payTitleKey));
		data.putString("pay_url", wapOrderResponse.getRsp_data().getPay_url());
		data.putString("trade_id", wapOrderResponse.getRsp_data()
				.getTrade_id());
		startPage(10009, data, pageId);
	}

	/**
	 * Does nothing, so the payment outcome is decided only by the send result in
	 * SendResultReceiver.
	 */
	class DeliverReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	/**
	 * Reads the send result the system attaches to sentPI. Trace: the first failure raises
	 * SMSRetryTime from 0 to 1 and schedules a resend. After the fourth failed attempt the count
	 * is already 3, which is not below 3, so SMS_DELIVER_FAIL is posted.
	 */
	class SendResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Drops broadcasts without this instance's request id, such as ones raised by another
			// page instance.
			if (intent == null
					|| !smsRequestId.equals(intent.getStringExtra(EXTRA_SMS_REQUEST_ID))) {
				return;
			}
			boolean needRetry = false;
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				// Logging is wrapped in try because response or its body may be null; a failure
				// here only prints and does not change the outcome.
				try {
					LogFacade.logAction(Tag, "Send SMS", "oid="
							+ response.getRsp_data().getTrade_id() + "&retries="
							+ SMSRetryTime + "&rs=Succ&desc=start to processPage");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				needRetry = false;
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				String errorCode = "Unknown error. No 'errorCode' field.";
				try {
					// -10 is the default used when reading, so only a present extra with some
					// other value replaces the placeholder text.
					if (intent.hasExtra("errorCode") && -10 != intent.getIntExtra("errorCode", -10)) {
						errorCode = intent.getIntExtra("errorCode", -10) + "";
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
				
				try {
					LogFacade.logAction(Tag, "Send SMS", "oid="
							+ response.getRsp_data().getTrade_id() + "&retries="
							+ SMSRetryTime
							+ "&rs=Fail&desc=can not send SMS[Generic failure actions(" + errorCode + ")]");
				} catch (Exception e) {
					e.printStackTrace();
				}
				needRetry = true;
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				try {
					LogFacade.logAction(Tag, "Send SMS", "oid="
							+ response.getRsp_data().getTrade_id() + "&retries="
							+ SMSRetryTime + "&rs=Fail&desc=can not send SMS[Radio off failure actions]");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				needRetry = true;
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				try {
					LogFacade.logAction(Tag, "Send SMS", "oid="
							+ response.getRsp_data().getTrade_id() + "&retries="
							+ SMSRetryTime + "&rs=Fail&desc=can not send SMS[Null PDU failure actions]");
				} catch (Exception e) {
					e.printStackTrace();
				}
				needRetry = true;
				break;
			default:
				try {
					LogFacade.logAction(Tag, "Send SMS", "oid="
							+ response.getRsp_data().getTrade_id() + "&retries="
							+ SMSRetryTime + "&rs=Fail&desc=can not send SMS[Unknow]");
				} catch (Exception e) {
					e.printStackTrace();
				}
				needRetry = true;
				break;
			}
			if (needRetry) {
				if (SMSRetryTime < 3) {
					SMSRetryTime++;
					// These are normally already set by createSmsOrderAndSendSMS; they are created
					// here if missing so the resend has intents to report through.
					if (sentPI == null) {
						sentPI = createSmsPendingIntent(sentIntent);
					}
					if (deliverPI == null) {
						deliverPI = createSmsPendingIntent(deliverIntent);
					}
					
					// 随机延时 5~9 秒后重发
					int time = new Random().nextInt(5) + 5;
					
					Message msg = new Message();
					msg.what = SMS_ORDER_CREATE_SUCCESS;
					
					// The resend reuses the existing response through SMS_ORDER_CREATE_SUCCESS, so
					// no new order is created on retry.
					orderCreateHandler.sendMessageDelayed(msg, time * 1000);
				} else {
					orderCreateHandler.sendEmptyMessage(SMS_DELIVER_FAIL);
				}
			} else {
				orderCreateHandler.sendEmptyMessage(SMS_DELIVER_SUCCESS);
			}
		}
		
	}

	/**
	 * Shows the progress dialog, then creates the Google order on a worker. Bundle keys that are
	 * absent become "". A null reply or a status other than "ok" posts ORDER_CREATE_FAIL; "ok"
	 * stores the trade id and posts APP_BILLING_ORDER_CREATE_SUCCESS.
	 */
	protected void createGoogleWalletOrder() {
		showProgressDialog();
		TaskRunner.execute(new Runnable() {

			@Override
			public void run() {
				String attachInfo = "";
				String notifyUrl = "";
				String cpOrderId = "";
				Bundle bundle = getData();
				if (bundle != null && info != null) {
					try {
						notifyUrl = bundle.containsKey("notify_url") ? bundle
								.getString("notify_url") : "";
						cpOrderId = bundle.containsKey("cp_order_id") ? bundle
								.getString("cp_order_id") : "";
						attachInfo = bundle.containsKey("attach_info") ? bundle
								.getString("attach_info") : "";
						// The product type int goes through string concatenation because
						// stringToValue takes a String. Exceptions are caught and logged, and the
						// result checks below still run.
						googleOrderResp = GoogleOrderCreator.createOrder(
								info.getName(), info.getId(),
								ProductType.stringToValue(""+info.getType()), info.getPrice(),
								info.getRate(), cpOrderId, notifyUrl, null, info.getCurrencyId(), attachInfo);
					} catch (Exception e) {
						e.printStackTrace();
						LogFacade.logAction(Tag, "Place Order",
								"pt=201&rs=Fail&desc=Order occur exception.");
					}
					Message msg = new Message();
					if (googleOrderResp == null) {
						msg.what = ORDER_CREATE_FAIL;
						msg.obj = "orderCreatintgFailTips";
						orderCreateHandler.sendMessage(msg);
						try {
							LogFacade
									.logAction(Tag, "Place Order",
											"pt=201&rs=Fail&desc=Network Error Or Other Unknow Reason");
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (!googleOrderResp.getStatus().equalsIgnoreCase(
							"ok")) {
						msg.what = ORDER_CREATE_FAIL;
						msg.obj = googleOrderResp.getErrorCode();
						orderCreateHandler.sendMessage(msg);
						try {
							String errorMsg = UIUtil.getMsgByErrorCode(
									googleOrderResp.getErrorCode(),
									selectedType, info);
							LogFacade.logAction(Tag, "Place Order",
									"pt=201&rs=Fail&desc=" + errorMsg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// The insert runs as its own task, so it may finish after the success
						// message has been handled.
						addGoogleOrderToDB(googleOrderResp.getRsp_data()
								.getTrade_id(), info.getExtInfo() == null ? "" : info.getExtInfo());
						orderCreateHandler
								.sendEmptyMessage(APP_BILLING_ORDER_CREATE_SUCCESS);
						try {

							LogFacade.logAction(Tag, "Place Order", "pt=201&rs=Succ&desc="
													+ googleOrderResp
															.getRsp_data()
															.getTrade_id());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	/**
	 * Same shape as the Google order, but Bundle values are read with getString, so absent keys
	 * are passed as null. The reply is kept in wapOrderResponse for startPaymentWall.
	 */
	protected void createPaymentWallOrder(final PaymentType payType) {
		showProgressDialog();
		TaskRunner.execute(new Runnable() {

			@Override
			public void run() {
				String notifyUrl = "";
				String backUrl = "";
				String attachInfo = "";
				Bundle bundle = getData();
				if (bundle != null && info != null) {
					notifyUrl = bundle.getString("notify_url");
					backUrl = bundle.getString("back_url");
					attachInfo = bundle.getString("attach_info");
					wapOrderResponse = WapOrderCreator.createWapOrder(payType,
							info.getName(), info.getId(),
							ProductType.stringToValue(Integer.toString(info.getType())),
							info.getPrice(), info.getRate(),
							bundle.getString("cp_order_id"), notifyUrl,
							backUrl, info.getCurrencyId(), attachInfo);
					Message msg = new Message();
					if (wapOrderResponse == null) {
						msg.what = ORDER_CREATE_FAIL;
						msg.obj = "orderCreatintgFailTips";
						orderCreateHandler.sendMessage(msg);
						try {
							LogFacade
									.logAction(
											Tag,
											"Place Order",
											"pt="
													+ payType.getName()
													+ "&rs=Fail&desc=Network Error Or Other Unknow Reason");
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (!wapOrderResponse.getStatus().equalsIgnoreCase(
							"ok")) {
						msg.what = ORDER_CREATE_FAIL;
						msg.obj = wapOrderResponse.getErrorCode();
						orderCreateHandler.sendMessage(msg);
						try {
							String errorMsg = UIUtil.getMsgByErrorCode(
									wapOrderResponse.getErrorCode(), selectedType,
									info);
							LogFacade.logAction(Tag, "Place Order",
									"pt=" + payType.getName() + "&rs=Fail&desc=" + errorMsg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							LogFacade.logAction(Tag, "Place Order",
									"pt=" + payType.getName() + "&rs=Succ&desc=" + wapOrderResponse.getRsp_data()
													.getTrade_id());
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The success message is posted only for these types, which are the seven
						// that payTypeCallback sends here.
						if (payType == PaymentType.CREDIT_CARD
								|| payType == PaymentType.NINEGAMETEST
								|| payType == PaymentType.PAYTM_WALLET
								|| payType == PaymentType.ONE_CARD
								|| payType == PaymentType.CASH_U
								|| payType == PaymentType.DEBIT_CARD
								|| payType == PaymentType.NET_BANK)
							orderCreateHandler
									.sendEmptyMessage(PAYMENT_WALL_ORDER_CREATE_SUCCESS);
					}
				}
			}
		});
	}

	/**
	 * Creates the operator order on a worker. On success it records a history order, prepares the
	 * SMS intents, posts the send message and writes the sending log.
	 */
	protected void createSmsOrderAndSendSMS() {
		showProgressDialog();
		TaskRunner.execute(new Runnable() {

			@Override
			public void run() {
				response = OperatorOrderCreator.createOrder(info.getName(),
						info.getId(), ProductType.stringToValue(""+info.getType()),
						info.getPrice(), info.getRate(), getData().getString("cp_order_id"),
						getData().getString("notify_url"), null,
						info.getCurrencyId(), getData().getString("attach_info"));
				Message msg = new Message();
				if (response == null) {
					msg.what = ORDER_CREATE_FAIL;
					msg.obj = "orderCreatintgFailTips";
					orderCreateHandler.sendMessage(msg);
					try {
						LogFacade
								.logAction(Tag, "Place Order",
										"pt=101&rs=Fail&desc=Network Error Or Other Unknow Reason");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (!response.getStatus().equalsIgnoreCase("ok")) {
					msg.what = ORDER_CREATE_FAIL;
					msg.obj = response.getErrorCode();
					orderCreateHandler.sendMessage(msg);
					try {
						String errorMsg = UIUtil.getMsgByErrorCode(
								response.getErrorCode(),
								selectedType,
								info);
						LogFacade.logAction(Tag, "Place Order",
								"pt=101&rs=Fail&desc=" + errorMsg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					HistoryOrderDao.insertHistoryOrder(
							baseContext,
							response.getRsp_data().getTrade_id(),
							response.getRsp_data().getOrder_time(),
							info.getExtInfo() == null ? "" : info.getExtInfo());
					try {
						LogFacade.logAction(
								Tag,
								"Place Order",
								"pt=101&rs=Succ&desc="
										+ response.getRsp_data().getTrade_id());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// These must exist before the message is posted, because the handler hands
					// sentPI and deliverPI to SmsSender.
					if (sentPI == null)
						sentPI = createSmsPendingIntent(sentIntent);
					if (deliverPI == null)
						deliverPI = createSmsPendingIntent(deliverIntent);
					
					msg = new Message();
					msg.what = SMS_ORDER_CREATE_SUCCESS;
					orderCreateHandler.sendMessage(msg);
					
					PageUtil.writeSMSSendingLog(baseContext);
				}
			}
		});
	}

	/**
	 * Skips the insert when there is no context or the trade id is empty.
	 */
	private void addGoogleOrderToDB(final String tradeId, final String extInfo) {
		TaskRunner.execute(new Runnable() {
			@Override
			public void run() {
				if (baseContext != null && !TextUtils.isEmpty(tradeId)) {
					GoogleOrderDao
							.insertOrder(baseContext, tradeId, extInfo);
				}
			}
		});
	}

	protected void showOrderCreateFailDialog(String msg) {
		// Maps the key or error code to text for the selected type, then passes it to BasePage's
		// mHandler as message 1001 with arg1 1000.
		String reason = UIUtil.getMsgByErrorCode(msg, selectedType, info);
		Message newMsg = new Message();
		newMsg.what = 1001;
		newMsg.obj = reason;
		newMsg.arg1 = 1000;
		mHandler.sendMessage(newMsg);
	}

	protected void showProgressDialog() {
		// One dialog is kept and reused. It is made non-cancelable so the player cannot close it
		// while the order is being created.
		if (progressDialog == null) {
			progressDialog = DialogUtil.createProgressDialog(baseContext,
					LanguageManager.getString("progressDialogTxt"),
					LanguageManager.getString("orderCreatintgTips"));
			progressDialog.setCancelable(false);
		}
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	protected void showRetryDialog() {
		// Built once and reused. The first callback dismisses it, runs onRetryDialogCancelled and
		// exits the SDK. The second callback dismisses it and starts the purchase again with the
		// same Google order.
		if (retryDialog == null) {
			retryDialog = DialogFactory.showTwoButtonDialog(baseContext,
					screenWidth, getStringResource("tips"),
					getStringResource("cancelPaymentTxt"),
					getStringResource("txtYes"), getStringResource("txtNo"),
					new ABSCallBack() {

						@Override
						public void call(Object... obj) {
							if (retryDialog != null && retryDialog.isShowing())
								retryDialog.dismiss();
							onRetryDialogCancelled();
							exitSDK(false);
							LogFacade.logWarn(Tag, "User Quit GoogleWallet");
						}
					}, new ABSCallBack() {

						@Override
						public void call(Object... obj) {
							if (retryDialog != null && retryDialog.isShowing())
								retryDialog.dismiss();
							LogFacade.logWarn(Tag, "User Retry On GoogleWallet");
							startPayInAppBilling();
						}
					});
		}
		if (!retryDialog.isShowing()) {
			retryDialog.setCancelable(false);
			retryDialog.show();
		}
	}

	/**
	 * call appbilling api
	 */
	protected void startPayInAppBilling() {
		// Needs googleOrderResp from createGoogleWalletOrder, whose trade id goes to the purchase.
		// The callback's obj holds a BillingResult at index 0, a BillingPurchase at index 1 and an
		// Integer at index 2.
		if (getGooglePlayAPI() != null && getGooglePlayAPI().isAvailable()) {
			getGooglePlayAPI().purchase(info.getId(),
					googleOrderResp.getRsp_data().getTrade_id(), InAppBillingHelper.RESULT_ALREADY_OWNED,
					new ABSCallBack() {

						@Override
						public void call(Object... obj) {
							BillingResult result = (BillingResult) obj[0];
							BillingPurchase data = null;
							try {
								// Requires all three entries before casting the purchase;
								// otherwise data stays null and the success branch cannot be
								// taken.
								if (obj.length > 2 && obj[1] != null) {
									data = (BillingPurchase) obj[1];
								}
							} catch (Exception e) {
								LogFacade
										.logError(
												BASE_TAG,
												"Cast Google Purchase Data Fail:"
														+ e.getMessage());
							}

							// Success needs result code 0, purchase data, and purchase state 0. In
							// that case the order is synced and the next page gets "fromGP". Codes
							// 1 and -1005 are handled as a cancel and open the retry dialog. Any
							// other result is synced and opens the error page with "ErrFrom".
							if (result.getCode() == 0
									&& data != null
									&& data.getPurchaseState() == 0) {
								// 支付成功
								try {
									LogFacade.logAction(Tag, "GW Pay", "oid="
											+ googleOrderResp.getRsp_data()
													.getTrade_id()
											+ "&rs=Succ&desc="
											+ ((BillingPurchase) obj[1])
													.getDescription());
								} catch (Exception e) {
									e.printStackTrace();
								}
								GoogleSyncOrderOperator
										.syncGoogleOrder(baseContext, info,
												googleOrderResp.getRsp_data()
														.getTrade_id(),
												(BillingResult) obj[0],
												(BillingPurchase) obj[1],
												(Integer) obj[2], getData());
								Bundle pageData = getData();
								pageData.putString("fromGP", "GP");
								startPage(10007,
										pageData, pageId);
							} else if (result.getCode() == 1
									|| result.getCode() == -1005) {
								// User Cancel
								try {
									LogFacade.logAction(Tag, "GW Pay", "oid="
											+ googleOrderResp.getRsp_data()
													.getTrade_id()
											+ "&rs=Fail&desc=User Cancel[code:"
											+ result.getCode() + ",msg:"
											+ result.getMessage() + "]");
								} catch (Exception e) {
									e.printStackTrace();
								}
								showRetryDialog();

							} else {
								// Google pay fail
								try {
									LogFacade.logAction(Tag, "GW Pay", "oid="
											+ googleOrderResp.getRsp_data()
													.getTrade_id()
											+ "&rs=Fail&desc=Pay Fail[code:"
											+ result.getCode() + ",msg:"
											+ result.getMessage() + "]");
								} catch (Exception e) {
									e.printStackTrace();
								}
								GoogleSyncOrderOperator
										.syncGoogleOrder(baseContext, info,
												googleOrderResp.getRsp_data()
														.getTrade_id(),
												(BillingResult) obj[0],
												(BillingPurchase) obj[1],
												(Integer) obj[2], getData());
								Bundle pageData = getData();
								pageData.putString("ErrFrom", "Google");
								startPage(10008,
										pageData, pageId);
							}
						}
					});
		} else {
			// The billing API is absent or unavailable, so a dialog is shown instead of starting a
			// purchase.
			LogFacade.logAction(Tag, "GW Pay", "oid="
					+ googleOrderResp.getRsp_data().getTrade_id()
					+ "&rs=Fail&desc=AppBilling Is Unavailable");
			PaymentFailDialog.getInstance().showGoogleUnavailableDialog(
					(Activity) baseContext, BASE_TAG, screenWidth);
		}
	}

	protected void startPaymentWallPage(PaymentType type) {
		Bundle data = getData();
		// Used for non-item products; the pay type name travels in the Bundle to the next page.
		data.putString("pay_type", type.getName());
		startPage(10006, data, pageId);
	}

	/**
	 * Orders the product for the amount the player gave: a number above 0 and, where the selected
	 * type has a rule, within its limits. Otherwise the player is told and false is returned.
	 */
	protected boolean setOrderAmount(String amount) {
		boolean valid;
		try {
			// Traces: "12.5" with rule min "10" and max "500" is above 0, not below 10 and not
			// above 500, so it is valid. "0" fails the above-zero test, and "abc" throws and is
			// invalid.
			double value = Double.parseDouble(amount.trim());
			valid = value > 0;
			AuthResponse.ResponseBody.TypeRule rule = getTypeRule();
			// The limits are strings parsed on each call. A limit that is not a number also throws
			// NumberFormatException, which marks the input invalid.
			if (rule != null && rule.getMin_value() != null && value < Double.parseDouble(rule.getMin_value())) {
				valid = false;
			}
			if (rule != null && rule.getMax_value() != null && value > Double.parseDouble(rule.getMax_value())) {
				valid = false;
			}
		} catch (NumberFormatException e) {
			valid = false;
		}
		if (!valid) {
			Toast.makeText(baseContext, LanguageManager.getString("moneyInvalidTips"), Toast.LENGTH_SHORT).show();
			return false;
		}
		// A copy, so the product in the shared list keeps its own price.
		Product order = new Product();
		order.setId(info.getId());
		order.setName(info.getName());
		order.setCurrencyId(info.getCurrencyId());
		order.setRate(info.getRate());
		order.setType(info.getType());
		order.setExtInfo(info.getExtInfo());
		// The trimmed text is stored as typed, not the parsed double, so " 010 " becomes "010".
		order.setPrice(amount.trim());
		info = order;
		// Replaces productInfo in the page data so later pages use the chosen amount.
		getData().putSerializable("productInfo", order);
		return true;
	}

	/**
	 * The rule of the selected pay type from the auth reply, or null.
	 */
	protected AuthResponse.ResponseBody.TypeRule getTypeRule() {
		// Returns null if any link of the chain is missing; otherwise it looks up the rule keyed
		// by the pay type's name.
		if (selectedType == null || selectedType.getType() == null || selectedType.getType().getType_rule() == null) {
			return null;
		}
		return selectedType.getType().getType_rule().get(selectedType.getName());
	}

	/**
	 * "1 USD=100 Gems" for a coins product, read the other way round right to left.
	 */
	protected String getRateText() {
		if (!LayoutDirection.isRtl()) {
			return "1 " + info.getCurrencyId() + "=" + info.getRate() + " " + info.getName();
		}
		// For example, with currency USD, rate 100 and name Gems, this gives "Gems100=USD  1".
		return info.getName() + info.getRate() + "=" + info.getCurrencyId() + "  1";
	}

	/**
	 * The root of a page that asks for an amount, with the app's header.
	 */
	protected LinearLayout createAmountPageRoot(Context context, LinearLayoutConfig config,
			HeaderWithOutPriceConfig header) {
		LinearLayout pageRoot = createLayout(context, config);
		// Replaces the scaled params set by createLayout with RelativeLayout params taken unscaled
		// from the config.
		pageRoot.setLayoutParams(new RelativeLayout.LayoutParams(config.params.width, config.params.height));
		pageRoot.addView(PageSectionComponent.getContentHeaderWithOutPrice(context, getData().getString("app_name"),
				header));
		return pageRoot;
	}

	protected EditText createAmountInput(Context context, String hint) {
		EditText input = new EditText(context);
		// The number class with the decimal flag allows digits and a decimal point, matching what
		// setOrderAmount parses.
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		input.setHint(hint);
		input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return input;
	}

	protected LinearLayout createLayout(Context context, LinearLayoutConfig config) {
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(createParams(config.params));
		layout.setOrientation(config.orientation);
		layout.setGravity(config.gravity);
		return layout;
	}

	protected TextView createText(Context context, TextViewConfig config, String text) {
		TextView textView = new TextView(context);
		textView.setLayoutParams(createParams(config.params));
		textView.setText(text);
		textView.setTextColor(config.textColor);
		textView.setTextSize(config.textSize);
		textView.setGravity(config.gravity);
		return textView;
	}

	protected Button createButton(Context context, ButtonConfig config, String text, int color, View.OnClickListener listener) {
		Button button = new Button(context);
		button.setLayoutParams(createParams(config.params));
		button.setText(text);
		button.setTextColor(config.textColor);
		button.setTextSize(config.textSize);
		// Normal and pressed states share a corner radius of 33 scaled to the screen. The pressed
		// drawable uses a fixed colour, and the normal one uses the colour passed in.
		button.setBackgroundDrawable(DrawableFactory.createPressState(DrawableFactory.createRoundRect(color,
				PageUtil.countIntByScreen(33, screenWidth)), DrawableFactory.createRoundRect(-1338617,
				PageUtil.countIntByScreen(33, screenWidth))));
		button.setOnClickListener(listener);
		return button;
	}

	/**
	 * Margins, and sizes other than match or wrap, are 480-based and scaled to the screen.
	 */
	protected LinearLayout.LayoutParams createParams(ParamsConfig params) {
		// Negative sizes, which are the MATCH_PARENT and WRAP_CONTENT constants, pass through
		// unscaled. Margins are always scaled.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				params.width < 0 ? params.width : PageUtil.countIntByScreen(params.width, screenWidth),
				params.height < 0 ? params.height : PageUtil.countIntByScreen(params.height, screenWidth), params.weight);
		layoutParams.setMargins(PageUtil.countIntByScreen(params.marginLeft, screenWidth),
				PageUtil.countIntByScreen(params.marginTop, screenWidth),
				PageUtil.countIntByScreen(params.marginRight, screenWidth),
				PageUtil.countIntByScreen(params.marginBottom, screenWidth));
		return layoutParams;
	}
}
