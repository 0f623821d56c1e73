/*
 * Rebuilds, from the page data, the server's order response for an SMS that could not be sent,
 * then shows the command and number to send it to. "Send for me" retries through the inherited
 * send path: it creates the sent and delivered pending intents if they are missing and posts
 * SMS_ORDER_CREATE_SUCCESS to orderCreateHandler. "Had sent" adds the order to the shared
 * pending-query list, starts a query and leaves the SDK. Both buttons read the same page data,
 * which the listeners capture.
 */
package com.brivovia.payment.ui.page;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovia.payment.lib.language.LanguageManager;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.res.style.ColorPalette;
import com.brivovia.payment.sdk.Product;
import com.brivovia.payment.sdk.entity.OperatorOrderResponse;
import com.brivovia.payment.sdk.notify.SharedVars;
import com.brivovia.payment.sdk.order.handler.FortumoOrderHandler;
import com.brivovia.payment.ui.config.BaseWidgetCtrl;
import com.brivovia.payment.ui.config.SMSPayMsgSendingPageConfig;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * After the SMS could not be sent: tells the player what to send where, sends it again on request,
 * or goes back to the game with the order queued for query.
 */
public class SMSPayMsgSendingPage extends CommonPayPage {
	private static String Tag = "SMSPayMsgSendingPage";
	private SMSPayMsgSendingPageConfig _config;
	private String configFile = "SMSPayMsgSendingPage.json";

	public SMSPayMsgSendingPage() {
		BASE_TAG = Tag;
		pageId = 10005;
	}

	@Override
	protected View initLayout(Context context) {
		if (_config == null) {
			_config = SMSPayMsgSendingPageConfig.parse(BaseWidgetCtrl.readConfigJson(configFile));
		}
		// This is final so that both click listeners can read the trade id and other keys at click
		// time.
		final Bundle data = getData();
		info = (Product) data.getSerializable("productInfo");
		// The order as the server made it, so a new send goes the way of the first.
		OperatorOrderResponse.ResponseBody body = new OperatorOrderResponse.ResponseBody();
		body.setTrade_id(data.getString("trade_id"));
		body.setOrder_time(data.getString("order_time"));
		body.setSms_cmd(data.getString("SMS_CMD"));
		body.setSms_port(data.getString("SMS_PORT"));
		// The inherited response field is what the send path reads its trade id, command and port
		// from, so it must be set before any click.
		response = new OperatorOrderResponse();
		response.setRsp_data(body);

		LinearLayout pageRoot = createLayout(context, _config.pageRoot);
		// The page root sits in a RelativeLayout, where -1 and -2 from the config act as match
		// parent and wrap content.
		pageRoot.setLayoutParams(new RelativeLayout.LayoutParams(_config.pageRoot.params.width, _config.pageRoot.params.height));
		LinearLayout content = createLayout(context, _config.contentRoot);
		content.addView(PageSectionComponent.getContentHeaderWithIcon(context, LanguageManager.getString("sendSMSTitle"),
				getDrawable(context, "uc.9game.mobile.png"), _config.withIconHeader));
		// There are three lines: the resend tip, the command to send, and the number to send it
		// to.
		content.addView(createText(context, _config.tips, LanguageManager.getString("smsReSendTips") + "\n"
				+ LanguageManager.getString("msgSendTips") + body.getSms_cmd() + "\n"
				+ LanguageManager.getString("msgToTips") + body.getSms_port()));
		pageRoot.addView(content);

		LinearLayout bottom = createLayout(context, _config.bottom);
		bottom.addView(createButton(context, _config.exitBtn, LanguageManager.getString("sendForMeBtnTxt"),
				ColorPalette.BUTTON_TOP_COLOR, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogFacade.logAction(Tag, "Send SMS", "oid=" + data.getString("trade_id") + "&desc=Send Again");
						// Each pending intent is created only on the first click and reused on
						// later clicks.
						if (sentPI == null) {
							sentPI = createSmsPendingIntent(sentIntent);
						}
						if (deliverPI == null) {
							deliverPI = createSmsPendingIntent(deliverIntent);
						}
						// The dialog shows first; the message is handled later on the handler's
						// thread, which runs the send on the rebuilt response.
						showProgressDialog();
						orderCreateHandler.sendEmptyMessage(SMS_ORDER_CREATE_SUCCESS);
					}
				}));
		bottom.addView(createButton(context, _config.hadSentBtn, LanguageManager.getString("hadSentbtnTxt"),
				ColorPalette.SECONDARY_BUTTON_COLOR, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The order is queued before exiting so the query can follow it after the
						// page closes.
						queueForQuery(data);
						exitSDK(false);
					}
				}));
		pageRoot.addView(bottom);
		return pageRoot;
	}

	/**
	 * Queues the order as the processing page does and starts its query.
	 */
	private void queueForQuery(Bundle data) {
		try {
			JSONObject value = new JSONObject();
			// isQuery starts false for the new entry, as for an order queued from the processing
			// page.
			value.put("isQuery", false);
			value.put("orderId", data.getString("trade_id"));
			value.put("order_time", data.getString("order_time"));
			// With org.json, a null value from a missing key removes the entry instead of storing
			// null.
			value.put("ext_info", data.getString("ext_info"));
			HashMap<String, JSONObject> order = new HashMap<String, JSONObject>();
			// Each queued entry is a one-entry map from trade id to its details.
			order.put(data.getString("trade_id"), value);
			SharedVars.pendingQueryOrders.add(order);
			new FortumoOrderHandler().startQuery();
		} catch (Exception e) {
			// A failure is logged and not rethrown, so the caller still exits the SDK.
			LogFacade.logError(Tag, "order " + data.getString("trade_id") + " can not be queued: " + e.getMessage());
		}
	}

	@Override
	protected void SMSOrderCreate(Context context) {
	}

	@Override
	protected void setTitleText(TextView titleView) {
		titleView.setText(LanguageManager.getString("mobilePaymentPageTitleTxt"));
	}

	@Override
	public void onConfigurationChanged(Context context) {
	}
}
