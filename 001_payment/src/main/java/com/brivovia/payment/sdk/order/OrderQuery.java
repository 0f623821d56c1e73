/*
 * Asks the payment server for a trade's current state. queryOrder signs and posts the same common
 * fields as the other order requests, with a req_data holding only trade_id, then parses the UTF-8
 * reply into a QueryResponse. Failures are returned as a text message rather than thrown.
 */
package com.brivovia.payment.sdk.order;

import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.protocol.IShareVarsOperater;
import com.brivovia.payment.lib.net.HttpRequester;
import com.brivovia.payment.lib.sign.SignUtil;
import com.brivovia.payment.lib.util.RsaSignature;
import com.brivovia.payment.sdk.entity.QueryResponse;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询订单状态
 */
public class OrderQuery {

    private static final String TAG = "OrderQuery";
    private static final String API_URL = "https://payment.gamepay.example/sdk/api.htm";
    private static final String SERVICE_NAME = "com.9game.order.query";

    /**
     * The result is a QueryResponse on success or a String describing the failure, so callers must
     * check its type. Most error strings end with ",Resp:" and whatever body was decoded; an empty
     * reply throws "Network Error" before respContent is set, which yields "Network Error,Resp:".
     */
    public static Object queryOrder(String tradeId) {
        LogFacade.logDebug(TAG, "开始调用查询接口[" + API_URL + "]....");

        HttpRequester httpClient = new HttpRequester();
        Object res = null;
        // Starts empty so that error messages built before the body is decoded still concatenate
        // cleanly.
        String respContent = "";
        try {
            Map<String, String> keyValuePairs = new HashMap<String, String>();
            keyValuePairs.put("service", SERVICE_NAME);
            keyValuePairs.put("version", "1.0");
            keyValuePairs.put("app_id", IShareVarsOperater.getAPP_ID());
            keyValuePairs.put("secure_mode", SignUtil.secureMode);

            JSONObject json = new JSONObject();
            json.put("trade_id", tradeId);
            keyValuePairs.put("req_data", json.toString());

            String rawString = SignUtil.buildSignContent(keyValuePairs, null, true);
            LogFacade.logDebug(TAG, "签名原始串:" + rawString);

            String sign = RsaSignature.sign(rawString, IShareVarsOperater.getPRIVATE_KEY());
            LogFacade.logDebug(TAG, "签名结果:" + sign);

            keyValuePairs.put("sign", sign);

            byte[] bytes = httpClient.post(API_URL, keyValuePairs);
            // A zero-length body counts as a network error here, as well as a null one.
            if (null == bytes || bytes.length <= 0) {
                throw new Exception("Network Error");
            }
            respContent = new String(bytes, "UTF-8");

            res =  QueryResponse.parse(respContent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            res =  "Unsupport Encoding" + ",Resp:" + respContent;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            // Protocol failures carry no response text, because no body was received.
            res = "Network Error";
        } catch (JSONException e) {
            e.printStackTrace();
            res =  "Json Error" + ",Resp:" + respContent;
        } catch (Exception e) {
            e.printStackTrace();
            res =  e.getMessage() + ",Resp:" + respContent;
        }

        return res;
	}
}
