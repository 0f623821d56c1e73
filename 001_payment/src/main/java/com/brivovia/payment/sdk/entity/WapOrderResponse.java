/*
 * Parses the JSON reply to a request that creates a WAP gateway order. On success it follows the
 * same path as the status-query parser: require status ok and secure_mode RSA, rebuild the signed
 * content from status, secure_mode and rsp_data, verify the sign with the shared public key, and
 * then decode rsp_data into a ResponseBody holding trade_id, order_time, order_amt and pay_url.
 * Unlike that parser, a non-ok status does not throw. The error code and message are stored on the
 * returned object and rsp_data stays null, so callers must check the status or rsp_data before
 * using the body.
 */
package com.brivovia.payment.sdk.entity;

import android.text.TextUtils;

import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.protocol.IShareVarsOperater;
import com.brivovia.payment.lib.sign.SignUtil;
import com.brivovia.payment.lib.util.RsaSignature;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 创建Wap网关订单 响应对象
 * 
 * 
 */
public class WapOrderResponse {

    private String status;
    private String secure_mode;
    private ResponseBody rsp_data;
    private String sign;
    private String errorCode;
    private String errorMsg;
    /**
     * Log tag used only by the error branch of parse; the debug log in the success branch passes
     * its own literal.
     */
    private static String Tag = "WapOrderResponse";

    public WapOrderResponse() {
    }

    /**
     * 解析json报文
     */
    public static WapOrderResponse parse(String jsonStr) throws JSONException,
            Exception {
        WapOrderResponse wapOrderResponse = new WapOrderResponse();
        JSONObject jsonObj = new JSONObject(jsonStr);
        String status = jsonObj.getString("status");
        // Case-insensitive check; any other status, for example "fail", goes to the error branch,
        // which returns normally instead of throwing.
        if (jsonObj.getString("status") != null
                && status.equalsIgnoreCase("ok")) {
            String secure_mode = jsonObj.getString("secure_mode");
            // Any mode other than RSA throws before verification. This differs from a non-ok
            // status, which does not throw.
            if (!secure_mode.equalsIgnoreCase("RSA")) {
                throw new Exception("Valify SecureMode " + secure_mode + " Error");
            }
            String sign = jsonObj.getString("sign");
            String rspData = jsonObj.getString("rsp_data");
            // Only status, secure_mode and rsp_data go into the content to verify; sign is the
            // value checked against it.
            Map<String, String> map = new HashMap<String, String>();
            map.put("status", status);
            map.put("secure_mode", secure_mode);
            map.put("rsp_data", rspData);
            String signContent = SignUtil.buildSignContent(map);
            LogFacade.logDebug("WapOrderResponse", signContent);
            // 验证签名
            if (RsaSignature.verify(signContent, sign, IShareVarsOperater.getPUBLIC_KEY())) {
                // Reached only when RsaSignature.verify accepts the rebuilt content; a rejected
                // signature throws in the else branch, and nothing is copied into the result.
                wapOrderResponse.setStatus(jsonObj.getString("status"));
                wapOrderResponse.setSecure_mode(jsonObj
                        .getString("secure_mode"));
                wapOrderResponse.setSign(jsonObj.getString("sign"));

                // rsp_data is read again and parsed as its own JSON object. All four body fields
                // are required, so a missing one throws JSONException.
                String rsp_data = jsonObj.getString("rsp_data");
                if (TextUtils.isEmpty(rsp_data)) {
                    throw new Exception("Empty Body");
                }
                JSONObject rspObj = new JSONObject(rsp_data);
                ResponseBody responseBody = new ResponseBody();
                wapOrderResponse.setRsp_data(responseBody);

                responseBody.setTrade_id(rspObj.getString("trade_id"));
                responseBody.setOrder_time(rspObj.getString("order_time"));
                responseBody.setOrder_amt(rspObj.getString("order_amt"));
                responseBody.setPay_url(rspObj.getString("pay_url"));
            } else {
                throw new Exception("Verify Signature Error");
            }
        } else {
            // Order Server return error
            LogFacade.logDebug(Tag,
                    "Order Server return error. status is not ok.msg:"
                            + jsonObj.getString("error_msg"));

            // Keeps the server's status value. error_code and error_msg are both required here, so
            // a missing one throws JSONException instead of returning an error object.
            wapOrderResponse.setStatus(status != null ? status : "error");
            wapOrderResponse.setErrorCode(jsonObj
                    .getString("error_code"));
            wapOrderResponse.setErrorMsg(jsonObj.getString("error_msg"));

        }
        // Success replies and server-error replies both return here. Only the error path leaves
        // rsp_data null, and only that path sets errorCode and errorMsg.
        return wapOrderResponse;

    }

    /**
     * Holds the four values copied from a verified rsp_data, all kept as the strings the JSON
     * parser returned.
     */
    public static class ResponseBody {
        private String order_amt;
        private String order_time;
        private String pay_url;

        private String trade_id;

        public String getOrder_amt() {
            return order_amt;
        }

        public String getOrder_time() {
            return order_time;
        }

        public String getPay_url() {
            return pay_url;
        }

        public String getTrade_id() {
            return trade_id;
        }

        public void setOrder_amt(String order_amt) {
            this.order_amt = order_amt;
        }

        public void setOrder_time(String order_time) {
            this.order_time = order_time;
        }

        public void setPay_url(String pay_url) {
            this.pay_url = pay_url;
        }

        public void setTrade_id(String trade_id) {
            this.trade_id = trade_id;
        }

    }

    /**
     * @return the errorCode
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * @return the errorMsg
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * @return the rsp_data
     */
    public ResponseBody getRsp_data() {
        return rsp_data;
    }

    /**
     * @return the secure_mode
     */
    public String getSecure_mode() {
        return secure_mode;
    }

    /**
     * @return the sign
     */
    public String getSign() {
        return sign;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param errorCode
     *            the errorCode to set
     */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * @param errorMsg
     *            the errorMsg to set
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * @param rsp_data
     *            the rsp_data to set
     */
    public void setRsp_data(ResponseBody rsp_data) {
        this.rsp_data = rsp_data;
    }

    /**
     * @param secure_mode
     *            the secure_mode to set
     */
    public void setSecure_mode(String secure_mode) {
        this.secure_mode = secure_mode;
    }

    /**
     * @param sign
     *            the sign to set
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * @param status
     *            the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
