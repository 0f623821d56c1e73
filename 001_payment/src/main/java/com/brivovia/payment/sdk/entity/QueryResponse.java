/*
 * Parses and checks the JSON reply to a payment status query. parse reads the top-level status,
 * requires an RSA secure_mode, rebuilds the signed content from status, secure_mode and rsp_data
 * through SignUtil, and checks the sign field with RsaSignature against the public key from
 * IShareVarsOperater. Only after that check passes does it copy the top-level fields and parse the
 * rsp_data text as a second JSON object into a nested ResponseBody. Every failure ends in an
 * exception: a non-ok status, another secure mode, a bad signature, an empty body or a missing
 * required key. So a returned object has always passed the signature check.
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
 * 支付状态查询响应对象
 * 
 * 
 */
public class QueryResponse {
    /**
     * Keeps the whole reply text exactly as it was passed to parse, set only after the signature
     * check succeeds.
     */
    private String originalJsonStr;
    private String status;
    private String secure_mode;
    private ResponseBody rsp_data;
    private String sign;

    /**
     * Holds the order fields decoded from rsp_data; every value is kept as the string that
     * JSONObject.getString returns, so amounts, rates and times are not converted or validated
     * here.
     */
    public static class ResponseBody {
        private String attach_info;
        private String currency_id;
        private String ext_info;
        private String finish_time;
        private String order_amt;
        private String order_id;
        private String order_status;
        private String order_time;
        private String pay_type;
        private String prd_id;
        private String prd_name;
        private String prd_type;
        private String rate;
        private String trade_id;

        public String getAttach_info() {
            return attach_info;
        }
        public String getCurrency_id() {
            return currency_id;
        }
        public String getExt_info() {
            return ext_info;
        }
        public String getFinish_time() {
            return finish_time;
        }
        public String getOrder_amt() {
            return order_amt;
        }
        public String getOrder_id() {
            return order_id;
        }
        public String getOrder_status() {
            return order_status;
        }
        public String getOrder_time() {
            return order_time;
        }
        public String getPay_type() {
            return pay_type;
        }
        public String getPrd_id() {
            return prd_id;
        }
        public String getPrd_name() {
            return prd_name;
        }
        public String getPrd_type() {
            return prd_type;
        }
        public String getRate() {
            return rate;
        }
        public String getTrade_id() {
            return trade_id;
        }
        public void setAttach_info(String attach_info) {
            this.attach_info = attach_info;
        }
        public void setCurrency_id(String currency_id) {
            this.currency_id = currency_id;
        }
        public void setExt_info(String ext_info) {
            this.ext_info = ext_info;
        }
        public void setFinish_time(String finish_time) {
            this.finish_time = finish_time;
        }
        public void setOrder_amt(String order_amt) {
            this.order_amt = order_amt;
        }
        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }
        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }
        public void setOrder_time(String order_time) {
            this.order_time = order_time;
        }
        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }
        public void setPrd_id(String prd_id) {
            this.prd_id = prd_id;
        }
        public void setPrd_name(String prd_name) {
            this.prd_name = prd_name;
        }
        public void setPrd_type(String prd_type) {
            this.prd_type = prd_type;
        }
        public void setRate(String rate) {
            this.rate = rate;
        }
        public void setTrade_id(String trade_id) {
            this.trade_id = trade_id;
        }
    }

    /**
     * Returns a filled response or throws; JSONException comes from malformed JSON or a missing
     * required key, because JSONObject.getString throws on an absent key rather than returning
     * null.
     */
    public static QueryResponse parse(String jsonStr) throws JSONException, Exception {

        QueryResponse queryResponse = new QueryResponse();

        // 验证签名
        JSONObject jObj = new JSONObject(jsonStr);
        String status = jObj.getString("status");
        // The comparison ignores case, so "OK" and "ok" both lead to the signature check; any
        // other status goes to the else branch, which throws an Exception carrying error_msg, or a
        // JSONException if error_msg is absent.
        if (jObj.getString("status") != null
                && status.equalsIgnoreCase("ok")) {
            String secure_mode = jObj.getString("secure_mode");
            // Only RSA is accepted, again ignoring case: "rsa" passes, while a value such as "MD5"
            // throws before any signature work is done.
            if (!secure_mode.equalsIgnoreCase("RSA")) {
                throw new Exception("SDK not support " + secure_mode + " secure mode.");
            }
            String sign = jObj.getString("sign");
            String rspData = jObj.getString("rsp_data");
            // The three values go to SignUtil.buildSignContent as a map, and the text it builds is
            // what the sign field is verified against; sign itself is kept out of the map.
            Map<String, String> map = new HashMap<String, String>();
            map.put("status", status);
            map.put("secure_mode", secure_mode);
            map.put("rsp_data", rspData);
            String signContent = SignUtil.buildSignContent(map);
            LogFacade.logDebug("QueryResponse", signContent);
            // Fields are copied into the result only inside this branch, so no data from an
            // unverified reply reaches the caller.
            if (RsaSignature.verify(signContent, sign, IShareVarsOperater.getPUBLIC_KEY())) {

                queryResponse.setOriginalJsonStr(jsonStr);
                // The top-level values are read again from jObj rather than taken from the locals,
                // but they are the same values that were just verified.
                queryResponse.setStatus(jObj.getString("status"));
                queryResponse.setSecure_mode(jObj
                        .getString("secure_mode"));
                queryResponse.setSign(jObj.getString("sign"));

                // 解析rsp_data
                String rsp_data = jObj.getString("rsp_data");
                if (TextUtils.isEmpty(rsp_data)) {
                    throw new Exception("Query body is empty.");
                }
                JSONObject rspObj = new JSONObject(rsp_data);

                ResponseBody responseBody = new ResponseBody();
                // 封装responseBody对象
                queryResponse.setRsp_data(responseBody);
                // attach_info, finish_time, order_id and rate are optional and stay null when
                // absent. Every other field read here is required: a missing one throws
                // JSONException and the partly filled result is discarded.
                if (rspObj.has("attach_info")) {
                    responseBody.setAttach_info(rspObj
                            .getString("attach_info"));
                }
                responseBody.setCurrency_id(rspObj
                        .getString("currency_id"));
                if (rspObj.has("finish_time")) {
                    responseBody
                            .setFinish_time(rspObj.getString("finish_time"));
                }
                responseBody.setOrder_amt(rspObj.getString("order_amt"));
                if (rspObj.has("order_id")) {
                    responseBody.setOrder_id(rspObj.getString("order_id"));
                }
                responseBody.setOrder_status(rspObj
                        .getString("order_status"));
                responseBody
                        .setOrder_time(rspObj.getString("order_time"));
                responseBody.setPay_type(rspObj.getString("pay_type"));
                responseBody.setPrd_id(rspObj.getString("prd_id"));
                if (rspObj.has("rate")) {
                    responseBody.setRate(rspObj.getString("rate"));
                }
                responseBody.setPrd_name(rspObj.getString("prd_name"));
                responseBody.setPrd_type(rspObj.getString("prd_type"));
                responseBody.setTrade_id(rspObj.getString("trade_id"));
                return queryResponse;
            } else {
                // A rejected signature is reported as a plain Exception, which callers can tell
                // apart from JSONException caused by bad input.
                throw new Exception("Verify signature occur error,invalid data.");
            }
        } else {
            // Query Server return error
            throw new Exception(
                    "Query Server return error. status is not ok.msg:"
                            + jObj.getString("error_msg"));
        }
    }

    /**
     * @return the originalJsonStr
     */
    public String getOriginalJsonStr() {
        return originalJsonStr;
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
     * @param originalJsonStr
     *            the originalJsonStr to set
     */
    public void setOriginalJsonStr(String originalJsonStr) {
        this.originalJsonStr = originalJsonStr;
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
