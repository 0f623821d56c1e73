/*
 * Builds a signed authorization request from shared app and device values, posts it to the payment
 * endpoint and parses the reply, turning each failure into an SDKError with a numeric code.
 * authenticate wraps requestAuth with one retry. requestAuth works in a fixed order: plain
 * parameters, then the req_data JSON, then a signature over those, then the POST.
 */
package com.brivovia.payment.sdk.order;

import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.net.HttpRequester;
import com.brivovia.payment.lib.protocol.IShareVarsOperater;
import com.brivovia.payment.lib.sign.SignUtil;
import com.brivovia.payment.lib.util.RsaSignature;
import com.brivovia.payment.sdk.SDKError;
import com.brivovia.payment.sdk.entity.AuthResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthApi {

	private static final String SERVICE = "com.9game.pay.auth";
	private static final String API_URL = "https://payment.example/sdk/api.htm";
	private static final String LOG_TAG = "Auth";

	/**
	 * Any exception from the first attempt, whether its SDKError or an unchecked exception, leads
	 * to exactly one more call; an SDKError from the second attempt reaches the caller.
	 */
	public static void authenticate() throws SDKError {
		try {
			requestAuth();
		} catch (Exception e) { // 失败重试一次
			requestAuth();
		}
	}

	/**
	 * 调用授权接口,失败时抛出SDKError
	 */
	public static void requestAuth() throws SDKError {
		LogFacade.logDebug(LOG_TAG, "开始调用授权接口[" + API_URL + "]....");
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("service", SERVICE);
			params.put("version", "1.1");
			params.put("app_id", IShareVarsOperater.getAPP_ID());
			params.put("secure_mode", SignUtil.secureMode);
			JSONObject dataJson = new JSONObject();
			dataJson.put("sdk_ver", IShareVarsOperater.getSDK_VERSION());
			dataJson.put("app_ver", IShareVarsOperater.getAPP_VERSION_CODE());
			dataJson.put("country_id", IShareVarsOperater.getCountryCode());
			dataJson.put("channel_id", IShareVarsOperater.getCHANNEL_ID());
			dataJson.put("operator", IShareVarsOperater.getSIM_OPERATOR());
			dataJson.put("phone", IShareVarsOperater.getPHONE_NUMBER());
			dataJson.put("imsi", IShareVarsOperater.getPHONE_IMSI());
			dataJson.put("imei", IShareVarsOperater.getEQUIPMENT_IMEI());
			params.put("req_data", dataJson.toString());
			// The signature source is built before "sign" is put into the map, so the signature
			// covers service, version, app_id, secure_mode and req_data but not itself; a
			// parameter added after this point would go out unsigned.
			String originalSign = SignUtil.buildSignContent(params,
					null, true);
			LogFacade.logDebug(LOG_TAG, "签名原始串:" + originalSign);
			String sign = RsaSignature.sign(originalSign,
					IShareVarsOperater.getPRIVATE_KEY());
			LogFacade.logDebug(LOG_TAG, "签名结果:" + sign);
			params.put("sign", sign);
			HttpRequester httpClient = new HttpRequester();
			byte[] rs = httpClient.post(API_URL, params);
			// A null body is reported as a network failure with code -257, the same code the two
			// I/O catches use.
			if (rs == null || rs.length < 0) {
				throw new SDKError("network occur error,please make sure network is connected.",
						-257);
			}
			AuthResponse.parse(new String(rs, "UTF-8"));
			LogFacade.logDebug(LOG_TAG,	"授权完毕.");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new SDKError("Auth proccess fail reason:unsupport encoding.",
					-256);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new SDKError("Auth proccess fail reason:Network occur error.",
					-257);
		} catch (IOException e) {
			e.printStackTrace();
			throw new SDKError("Auth proccess fail reason:Network read data occur error.",
					-257);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new SDKError("Auth proccess fail reason:Json Object is error.",
					-258);
		}
	}

}
