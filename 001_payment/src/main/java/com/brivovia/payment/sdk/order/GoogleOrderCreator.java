/*
 * Creates a wallet order on the payment server. The caller's product and URL arguments, plus
 * device values from GlobalVars and IShareVarsOperater, are packed into a req_data JSON, signed
 * with the private key and posted. requestOrder logs every failure and returns null, and
 * createOrder treats that null as its signal to try once more. A response whose status is not "ok"
 * is still returned and not retried, so callers must check its status themselves.
 */
package com.brivovia.payment.sdk.order;

import android.text.TextUtils;

import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.protocol.IShareVarsOperater;
import com.brivovia.payment.lib.net.HttpRequester;
import com.brivovia.payment.lib.sign.SignUtil;
import com.brivovia.payment.lib.util.RsaSignature;
import com.brivovia.payment.sdk.entity.GoogleWalletOrderResponse;
import com.brivovia.payment.sdk.entity.ProductType;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * [Function]
 * 谷歌下单
 * 
 * [Concurrent]
 * Not Thread Safe
 *
 */
public class GoogleOrderCreator {

	private static final String LOG_TAG = "GoogleOrderCreate";
	private static final String SERVICE = "com.9game.gw.order.create";
	private static final String API_URL = "https://payment.example/sdk/api.htm";

	/**
	 * Returns the first non-null response from at most two attempts, or null when both fail; both
	 * attempts get the same arguments, so the retry resends the same oid.
	 */
	public static GoogleWalletOrderResponse createOrder(String prdName, String prdId,
			ProductType prdType, String orderAmt, String rate, String oid,
			String notifyUrl, String backUrl, String currencyId, String attachInfo) {
		GoogleWalletOrderResponse response = requestOrder(prdName, prdId, prdType,
				orderAmt, rate, oid, notifyUrl, backUrl, currencyId, attachInfo);
		if (response == null) { // 重试一次
			response = requestOrder(prdName, prdId, prdType, orderAmt, rate, oid,
					notifyUrl, backUrl, currencyId, attachInfo);
		}
		return response;
	}

	private static GoogleWalletOrderResponse requestOrder(String prdName,
			String prdId, ProductType prdType, String orderAmt, String rate,
			String oid, String notifyUrl, String backUrl, String currencyId,
			String attachInfo) {
		LogFacade.logDebug(LOG_TAG, "开始调用谷歌下单接口[" + API_URL + "]....");
		// A fresh requester per attempt, so nothing carries over from a failed first call to the
		// retry.
		HttpRequester httpClient = new HttpRequester();
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("service", SERVICE);
			params.put("version", "1.0");
			params.put("app_id", IShareVarsOperater.getAPP_ID());
			params.put("secure_mode", SignUtil.secureMode);
			JSONObject reqDataJson = new JSONObject();

			reqDataJson.put("operator", GlobalVars.simOperator);

			// Optional fields are added only when TextUtils.isEmpty is false, so null and "" both
			// leave the key out, while prd_id, prd_name, order_amt and currency_id are put without
			// any check.
			if (!TextUtils.isEmpty(oid)) {
				reqDataJson.put("order_id", oid);
			}
			reqDataJson.put("prd_id", prdId);
			// prdType must not be null: the NullPointerException would fall to the last catch and
			// this attempt would return null.
			reqDataJson.put("prd_type", prdType.getName());
			reqDataJson.put("prd_name", prdName); 
			reqDataJson.put("order_amt", orderAmt);
			if (!TextUtils.isEmpty(rate)) {
				reqDataJson.put("rate", rate);
			}
			reqDataJson.put("sdk_ver", GlobalVars.SDK_VERSION);
			reqDataJson.put("app_ver", IShareVarsOperater.getAPP_VERSION_CODE());
			reqDataJson.put("country_id", IShareVarsOperater.getCountryCode());
			reqDataJson.put("currency_id", currencyId);
			reqDataJson.put("channel_id", GlobalVars.channelId);
			if (!TextUtils.isEmpty(notifyUrl)) {
				reqDataJson.put("notify_url", notifyUrl);
			}
			if (!TextUtils.isEmpty(backUrl)) {
				reqDataJson.put("back_url", backUrl);
			}
			if (!TextUtils.isEmpty(attachInfo)) {
				reqDataJson.put("attach_info", attachInfo);
			}
			if (!TextUtils.isEmpty(IShareVarsOperater.getPHONE_NUMBER())) {
				reqDataJson.put("phone", IShareVarsOperater.getPHONE_NUMBER());
			}
			if (!TextUtils.isEmpty(GlobalVars.imsi)) {
				reqDataJson.put("imsi", GlobalVars.imsi);
			}
			if (!TextUtils.isEmpty(GlobalVars.deviceId)) {
				reqDataJson.put("imei", GlobalVars.deviceId);
			}
			if (!TextUtils.isEmpty(GlobalVars.deviceModel)) {
				reqDataJson.put("mac", GlobalVars.deviceModel);
			}
			reqDataJson.put("model", IShareVarsOperater.getEQUIPMENT_MODEL());
			reqDataJson.put("os", GlobalVars.platform);
			reqDataJson.put("os_ver", GlobalVars.osVersion);
			reqDataJson.put("apn_type", IShareVarsOperater.getNETWORK_TYPE());
			params.put("req_data", reqDataJson.toString());
			String originalSign = SignUtil.buildSignContent(params, null, true);
			LogFacade.logDebug(LOG_TAG, "签名原始串:" + originalSign);
			String sign = RsaSignature.sign(originalSign, IShareVarsOperater.getPRIVATE_KEY());
			LogFacade.logDebug(LOG_TAG, "签名结果:" + sign);
			params.put("sign", sign);
			byte[] buf = httpClient.post(API_URL, params);
			// A null body raises a plain Exception, which only the final catch handles, logging
			// "Network Error" and returning null.
			if (buf == null || buf.length < 0) {
				throw new Exception("Network Error");
			}
			GoogleWalletOrderResponse rsp = GoogleWalletOrderResponse.parse(new String(buf, "UTF-8"));
			// The status is compared ignoring case, so "OK" and "ok" both count; a null status
			// would throw and end in a null return. The trade id is read here only for the success
			// log.
			if (rsp.getStatus().equalsIgnoreCase("ok")) {
				LogFacade.logDebug(LOG_TAG, "谷歌下单完毕->" + rsp.getRsp_data().getTrade_id());
			} else {
				LogFacade.logError(LOG_TAG, "Google Order Fail For:Status No OK");
			}
			return rsp;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			LogFacade.logError(LOG_TAG, "Google Order Fail For:Unsupport Encoding");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			LogFacade.logError(LOG_TAG, "Google Order Fail For:Network Error");
		} catch (JSONException e) {
			e.printStackTrace();
			LogFacade.logError(LOG_TAG, "Google Order Fail For:Json Error");
		} catch (Exception e) {
			LogFacade.logError(LOG_TAG, "Google Order Fail For:" + e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

}
