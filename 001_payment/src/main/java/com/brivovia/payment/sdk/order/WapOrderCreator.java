/*
 * Creates a WAP payment order on the payment server. createWapOrder calls requestWapOrder, which
 * fills a JSON req_data from the order details and from device and network values held in
 * GlobalVars and IShareVarsOperater. It signs the common fields plus req_data with the app's
 * private key, posts them, and parses the UTF-8 reply into a WapOrderResponse. Failures are logged
 * and reported as null rather than thrown.
 */
package com.brivovia.payment.sdk.order;

import android.text.TextUtils;

import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.protocol.IShareVarsOperater;
import com.brivovia.payment.lib.net.HttpRequester;
import com.brivovia.payment.lib.sign.SignUtil;
import com.brivovia.payment.lib.util.RsaSignature;
import com.brivovia.payment.sdk.entity.PaymentType;
import com.brivovia.payment.sdk.entity.ProductType;
import com.brivovia.payment.sdk.entity.WapOrderResponse;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标准WAP支付下单接口
 */
public class WapOrderCreator {

    private static final String TAG = "WapOrderCreate";
    private static final String API_URL = "https://payment.gamepay.example/sdk/api.htm";
    private static final String SERVICE_NAME = "com.9game.wap.order.create";

    /**
     * 标准WAP支付下单接口,首次失败时重试一次
     */
    public static WapOrderResponse createWapOrder(PaymentType paymentType, String prdName, String prdId, ProductType productType, String orderAmt, String rate, String tradeId, String notifyUrl, String backUrl, String currencyId, String attachInfo) {
        // Only a null result triggers the single retry, and requestWapOrder returns null only
        // after catching an exception; a parsed response whose status is not ok is returned as it
        // is without a retry. After two failures null is returned.
        WapOrderResponse res = requestWapOrder(paymentType, prdName, prdId, productType, orderAmt, rate, tradeId, notifyUrl, backUrl, currencyId, attachInfo);
        if (res == null) {
            res = requestWapOrder(paymentType, prdName, prdId, productType, orderAmt, rate, tradeId, notifyUrl, backUrl, currencyId, attachInfo);
        }
        return res;
    }

    /**
     * Returns the parsed response whatever its status, or null on any caught exception.
     * paymentType, productType and GlobalVars.countryCode must be non-null because their accessors
     * are called; a NullPointerException from them is caught and gives null.
     */
    private static WapOrderResponse requestWapOrder(PaymentType paymentType,
                                                    String prdName,
                                                    String prdId,
                                                    ProductType productType,
                                                    String orderAmt, String rate, String tradeId, String notifyUrl, String backUrl, String currencyId,
                                                    String attachInfo) {

        LogFacade.logDebug(TAG, "开始调用标准WAP支付订单接口[" + API_URL + "]....");

        HttpRequester httpClient = new HttpRequester();
        try {
            Map<String, String> keyValuePairs = new HashMap<String, String>();
            keyValuePairs.put("service", SERVICE_NAME);
            keyValuePairs.put("version", "1.0");
            keyValuePairs.put("app_id", IShareVarsOperater.getAPP_ID());
            keyValuePairs.put("secure_mode", SignUtil.secureMode);


            JSONObject json = new JSONObject();

            json.put("pay_type", paymentType.getName());
            json.put("operator", GlobalVars.simOperator);
            // Optional values such as the order id, rate, URLs, attach info and the device
            // identifiers below are put only when non-empty, so an empty string never reaches the
            // server under its key; fields such as order_amt and currency_id are always put.
            if (!TextUtils.isEmpty(tradeId))
                json.put("order_id", tradeId);
            json.put("prd_id", prdId);
            json.put("prd_type", productType.getName());
            json.put("prd_name", prdName);
            json.put("order_amt", orderAmt);
            if (!TextUtils.isEmpty(rate))
                json.put("rate", rate);
            json.put("sdk_ver", GlobalVars.SDK_VERSION);
            json.put("app_ver", IShareVarsOperater.getAPP_VERSION_CODE());
            json.put("country_id", GlobalVars.countryCode.getCountryId());
            json.put("currency_id", currencyId);
            json.put("channel_id", GlobalVars.channelId);
            if (!TextUtils.isEmpty(notifyUrl))
                json.put("notify_url", notifyUrl);
            if (!TextUtils.isEmpty(backUrl))
                json.put("back_url", backUrl);
            if (!TextUtils.isEmpty(attachInfo))
                json.put("attach_info", attachInfo);
            //风控信息
            if (!TextUtils.isEmpty(IShareVarsOperater.getPHONE_NUMBER()))
                json.put("phone", IShareVarsOperater.getPHONE_NUMBER());
            if (!TextUtils.isEmpty(GlobalVars.imsi))
                json.put("imsi", GlobalVars.imsi);
            if (!TextUtils.isEmpty(GlobalVars.deviceId))
                json.put("imei", GlobalVars.deviceId);
            if (!TextUtils.isEmpty(GlobalVars.deviceModel))
                json.put("mac", GlobalVars.deviceModel);
            json.put("model", IShareVarsOperater.getEQUIPMENT_MODEL());
            json.put("os", GlobalVars.platform);
            json.put("os_ver", GlobalVars.osVersion);
            json.put("apn_type", IShareVarsOperater.getNETWORK_TYPE());

            keyValuePairs.put("req_data", json.toString());

            // Built once req_data is complete and before sign is added, so the signature covers
            // every request field except itself.
            String rawString = SignUtil.buildSignContent(keyValuePairs, null, true);
            LogFacade.logDebug(TAG, "签名原始串:" + rawString);

            String sign = RsaSignature.sign(rawString, IShareVarsOperater.getPRIVATE_KEY());
            LogFacade.logDebug(TAG, "签名结果:" + sign);

            keyValuePairs.put("sign", sign);

            byte[] bytes = httpClient.post(API_URL, keyValuePairs);
            // Only a null body is rejected here; a body the parser cannot read is handled by
            // WapOrderResponse.parse and the catch blocks below.
            if (null == bytes || bytes.length < 0) {
                throw new Exception("Network Error");
            }

            WapOrderResponse wapOrderResponse = WapOrderResponse.parse(new String(bytes, "UTF-8"));

            // Reading getStatus and, on success, getRsp_data().getTrade_id() expects both to be
            // present; a NullPointerException from either is caught by the generic handler and
            // gives null, which lets createWapOrder retry.
            boolean orderSuccess = wapOrderResponse.getStatus().equalsIgnoreCase("ok");

            if (orderSuccess) {
                LogFacade.logDebug(TAG, "标准WAP支付下单完毕->" + wapOrderResponse.getRsp_data().getTrade_id());
            } else {
                LogFacade.logError(TAG, "Payment Wall Order Fail For:Status No OK");
            }

            return wapOrderResponse;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogFacade.logError(TAG, "Payment Wall Order Fail For:Unsupport Encoding");
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            LogFacade.logError(TAG, "Payment Wall Order Fail For:Network Error");
        } catch (JSONException e) {
            e.printStackTrace();
            LogFacade.logError(TAG, "Payment Wall Order Fail For:Json Error");
        } catch (Exception e) {
            LogFacade.logError(TAG, "Payment Wall Order Fail For:" + e.getMessage());
            e.printStackTrace();
        }

        return null;
    }

}
