/*
 * Reports a trade's notify status to the payment server and tells whether the server accepted it.
 * syncNotifyStatus builds the common request fields and puts trade_id and the status name into a
 * JSON req_data string. It RSA-signs the fields with the app's private key, adds the signature,
 * posts everything and parses the reply into a SyncResponse. Caught failures end in false rather
 * than an exception, and outcomes are written as action logs keyed by the trade id.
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
 * 同步订单的通知状态
 */
public class NotifySync {

    private static final String TAG = "OrderSync";
    private static final String API_URL = "https://payment.gamepay.example/sdk/api.htm";
    private static final String SERVICE_NAME = "com.9game.notify.sync";

    /**
     * Returns true only when the response status equals "ok" ignoring case, so both "OK" and "ok"
     * succeed, while a reply such as "fail" returns false without an action log. status must be
     * non-null because its name is read; a NullPointerException there is caught by the generic
     * handler and gives false.
     */
    public static boolean syncNotifyStatus(String tradeId, NotifyStatus status)
    {
        LogFacade.logDebug(TAG, "开始通知状态同步接口[" + API_URL + "]....");

        HttpRequester httpClient = new HttpRequester();
        try
        {
            Map<String, String> keyValuePairs = new HashMap<String, String>();
            keyValuePairs.put("service", SERVICE_NAME);
            keyValuePairs.put("version", "1.0");
            keyValuePairs.put("app_id", IShareVarsOperater.getAPP_ID());
            keyValuePairs.put("secure_mode", SignUtil.secureMode);

            JSONObject json = new JSONObject();
            json.put("trade_id", tradeId);
            json.put("notify_status", status.getName());
            keyValuePairs.put("req_data", json.toString());

            // The sign content is built from the four common fields plus req_data before sign is
            // added, so the signature never covers itself; a field put after this line would not
            // be signed.
            String rawString = SignUtil.buildSignContent(keyValuePairs, null, true);
            LogFacade.logDebug(TAG, "签名原始串:" + rawString);

            String sign = RsaSignature.sign(rawString, IShareVarsOperater.getPRIVATE_KEY());
            LogFacade.logDebug(TAG, "签名结果:" + sign);

            keyValuePairs.put("sign", sign);

            // A null body means the post produced no response and is reported as a network
            // failure.
            byte[] bytes = httpClient.post(API_URL, keyValuePairs);
            if (null == bytes || bytes.length < 0)
            {
                LogFacade.logAction(TAG,"Sync Result","oid="+tradeId+"&rs=Fail&desc=Fail For Network Error");
                return false;
            }
            try
            {
                // The raw body is logged inside its own try, so a failure while logging cannot
                // stop the parse below.
                LogFacade.logWarn(TAG,"Sync Result,oid="+tradeId+"&rs=Resp&desc=Remote Server Resp:"+new String(bytes));
            }
            catch (Exception e)
            {
            	e.printStackTrace();
            }
            SyncResponse syncResponse = SyncResponse.parse(new String(bytes, "UTF-8"));
            LogFacade.logDebug(TAG, "通知状态同步完毕." + syncResponse.getStatus());

            boolean syncSuccess = syncResponse.getStatus().equalsIgnoreCase("ok");

            if (syncSuccess) {
                LogFacade.logAction(TAG,"Sync Result","oid="+tradeId+"&rs=Succ&desc=Sync Success");
            }

            return syncSuccess;
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            LogFacade.logAction(TAG,"Sync Result","oid="+tradeId+"&rs=Fail&desc=Sync Fail For:Unsupport Encoding");
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
            LogFacade.logAction(TAG,"Sync Result","oid="+tradeId+"&rs=Fail&desc=Sync Fail For:Network Occur Error");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            LogFacade.logAction(TAG,"Sync Result","oid="+tradeId+"&rs=Fail&desc=Sync Fail For:Json Error");
        }
        catch (Exception e)
        {
            // Any other exception, including one raised while signing or parsing, is logged with
            // its message and ends in false.
            LogFacade.logAction(TAG,"Sync Result","oid="+tradeId+"&rs=Fail&desc=Sync Fail For:"+e.getMessage());
            e.printStackTrace();
        }
        return false;
    }
}
