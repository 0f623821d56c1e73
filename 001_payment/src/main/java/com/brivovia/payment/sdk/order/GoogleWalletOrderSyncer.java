/*
 * Reports a wallet order's status to the payment server by signing and posting a JSON payload the
 * caller has already built, and returns whether the server answered "ok". The tradeId argument
 * only keys the action-detail log lines. Failures, exceptions included, become a false return
 * instead of being thrown, and unlike the order creators there is no retry.
 */
package com.brivovia.payment.sdk.order;

import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.protocol.IShareVarsOperater;
import com.brivovia.payment.lib.net.HttpRequester;
import com.brivovia.payment.lib.sign.SignUtil;
import com.brivovia.payment.lib.util.RsaSignature;
import com.brivovia.payment.sdk.entity.NotifyStatus;
import com.brivovia.payment.sdk.entity.SyncResponse;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * [Function]
 * 同步谷歌钱包订单状态
 *
 */
public class GoogleWalletOrderSyncer {
	
	private static final String LOG_TAG = "GoogleWalletOrderSync";
	
	private static final String SERVICE = "com.9game.gw.notify";
	
	private static final String API_URL = "https://payment.example/sdk/api.htm";
	
	/**
	 * @return true if sync status ok ,else fail
	 */
	public static boolean syncStatus(String tradeId, JSONObject pdata, NotifyStatus status) {
		LogFacade.logDebug(LOG_TAG, "开始同步Google订单状态同步接口[" + API_URL + "]....");
		boolean flag = true;
		HttpRequester httpClient = new HttpRequester();
		byte[] resultBuf;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("service", SERVICE);
			params.put("version", "1.0");
			params.put("app_id", IShareVarsOperater.getAPP_ID());
			params.put("secure_mode", SignUtil.secureMode);
			params.put("req_data", pdata.toString());
			// The signature is computed before "sign" joins the map, so it covers service,
			// version, app_id, secure_mode and the payload string.
			String originalSign = SignUtil.buildSignContent(params, null, true);
			LogFacade.logDebug(LOG_TAG, "签名原始串:" + originalSign);
			String sign = RsaSignature.sign(originalSign, IShareVarsOperater.getPRIVATE_KEY());
			LogFacade.logDebug(LOG_TAG, "签名结果:" + sign);
			params.put("sign", sign);
			resultBuf = httpClient.post(API_URL, params);
			// A null body returns false at once, after logging a network failure for this tradeId.
			if (resultBuf == null || resultBuf.length < 0) {
				LogFacade.logActionDetail(LOG_TAG, "GW Sync", "oid=" + tradeId + "&rs=Fail&desc=Fail For Network Error");
				return false;
			} else {
				// The raw reply is logged using the platform default charset, inside its own try
				// so a logging failure cannot stop the parsing below, which decodes the bytes as
				// UTF-8.
				try {
					LogFacade.logWarn(LOG_TAG, "GW Sync,oid=" + tradeId + "&rs=Resp&desc=Remote Server Resp:" + new String(resultBuf));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			SyncResponse rsp = SyncResponse.parse(new String(resultBuf, "UTF-8"));
			LogFacade.logDebug(LOG_TAG, "通知状态同步完毕." + rsp.getStatus());
			// Compared ignoring case. A non-ok status only sets flag to false, with no
			// action-detail line, unlike the exception paths.
			if (rsp.getStatus().equalsIgnoreCase("ok")) {
				LogFacade.logActionDetail(LOG_TAG, "GW Sync", "oid=" + tradeId + "&rs=Succ&desc=Sync Success");
			} else {
				flag = false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			flag = false;
			LogFacade.logActionDetail(LOG_TAG, "GW Sync", "oid=" + tradeId + "&rs=Fail&desc=Sync Fail For:Unsupport Encoding");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			flag = false;
			LogFacade.logActionDetail(LOG_TAG, "GW Sync", "oid=" + tradeId + "&rs=Fail&desc=Sync Fail For:Network Occur Error");
		} catch (JSONException e) {
			e.printStackTrace();
			flag = false;
			LogFacade.logActionDetail(LOG_TAG, "GW Sync", "oid=" + tradeId + "&rs=Fail&desc=Sync Fail For:Json Error");
		} catch (Exception e) {
			flag = false;
			LogFacade.logActionDetail(LOG_TAG, "GW Sync", "oid=" + tradeId + "&rs=Fail&desc=Sync Fail For:" + e.getMessage());
			e.printStackTrace();
		}
		return flag;
	}

}
