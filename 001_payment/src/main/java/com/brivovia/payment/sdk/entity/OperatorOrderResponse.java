/*
 * Parses the operator order server's JSON reply into an OperatorOrderResponse, with the same steps
 * as the Google Wallet order parser. A non-ok status is kept as data with its error code and
 * message and does not throw. An ok reply must use the RSA secure mode and pass signature
 * verification over status, secure_mode and rsp_data. Its body then yields trade_id, order_time,
 * order_amt, sms_cmd and sms_port. A malformed reply, another mode, a failed signature or an empty
 * body throws.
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

/**
 * Holds either an error result (status, errorCode, errorMsg) or a verified order (status,
 * secure_mode, sign, rsp_data); the other group of fields stays null.
 */
public class OperatorOrderResponse {
	private static String Tag = "OperatorOrderResponse";

	private String status;

	private String errorCode;

	private String errorMsg;

	private String secure_mode;

	private String sign;

	private ResponseBody rsp_data;

	/**
	 * Throws JSONException for malformed text or a missing required key: status on every path,
	 * error_code and error_msg on error replies, and all five body fields on ok replies.
	 */
	public static OperatorOrderResponse parse(String operatorOrderResponseString) throws JSONException, Exception {
		OperatorOrderResponse operatorOrderResponse = new OperatorOrderResponse();
		JSONObject jsonObject = new JSONObject(operatorOrderResponseString);
		String status = jsonObject.getString("status");
		if (jsonObject.getString("status") == null
				|| !status.equalsIgnoreCase("ok")) {

			LogFacade.logDebug(Tag, "Operator Order Server return error. status is not ok..msg:"
					+ jsonObject.getString("error_msg"));

			// The non-ok status is stored as received, so "fail" stays "fail".
			operatorOrderResponse.setStatus(status == null?"error":status);
			operatorOrderResponse.setErrorCode(jsonObject.getString("error_code"));
			operatorOrderResponse.setErrorMsg(jsonObject.getString("error_msg"));
		} else {
			String secure_mode = jsonObject.getString("secure_mode");
			// The comparison ignores case, so "rsa" passes; any other mode throws before the
			// signature is checked.
			if(!secure_mode.equalsIgnoreCase("RSA")){
				throw new Exception("Valify SecureMode "+secure_mode+" Error");
			}
			String sign = jsonObject.getString("sign");
			String rsp_data = jsonObject.getString("rsp_data");
			// Only these three values make up the signed content; sign is left out because it is
			// the value checked against that content.
			Map<String,String> map = new HashMap<String,String>();
			map.put("status", status);
			map.put("secure_mode", secure_mode);
			map.put("rsp_data", rsp_data);
			String signContent = SignUtil.buildSignContent(map);
			LogFacade.logDebug("OperatorOrder", signContent);
			// Verified with IShareVarsOperater.getPUBLIC_KEY(), the same key as the Google Wallet order
			// reply.
			boolean success = RsaSignature.verify(signContent, sign,	IShareVarsOperater.getPUBLIC_KEY());
			if (!success) {
				throw new Exception("Verify Signature Error");
			}
			operatorOrderResponse.setStatus(jsonObject.getString("status"));
			operatorOrderResponse.setSecure_mode(jsonObject.getString("secure_mode"));
			operatorOrderResponse.setSign(jsonObject.getString("sign"));
			String responseData = jsonObject.getString("rsp_data");
			// This check runs only after the signature passes, so an empty signed body throws
			// "Empty Body".
			if(TextUtils.isEmpty(responseData)){
				throw new Exception("Empty Body");
			}
			JSONObject body = new JSONObject(responseData);
			ResponseBody responseBody = new ResponseBody();
			operatorOrderResponse.setRsp_data(responseBody);
			responseBody.setTrade_id(body.getString("trade_id"));
			responseBody.setOrder_time(body.getString("order_time"));
			responseBody.setOrder_amt(body.getString("order_amt"));
			// sms_cmd and sms_port are required like the order fields and are kept as strings.
			responseBody.setSms_cmd(body.getString("sms_cmd"));
			responseBody.setSms_port(body.getString("sms_port"));
		}
		return operatorOrderResponse;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public ResponseBody getRsp_data() {
		return rsp_data;
	}

	public String getSecure_mode() {
		return secure_mode;
	}

	public String getSign() {
		return sign;
	}

	public String getStatus() {
		return status;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setRsp_data(ResponseBody rsp_data) {
		this.rsp_data = rsp_data;
	}

	public void setSecure_mode(String secure_mode) {
		this.secure_mode = secure_mode;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Holds the order data of a verified ok reply; getRsp_data returns null for error replies.
	 */
	public static class ResponseBody {
		private String trade_id;
		private String order_time;
		private String order_amt;
		private String sms_cmd;
		private String sms_port;
		public String getOrder_amt() {
			return order_amt;
		}

		public String getOrder_time() {
			return order_time;
		}

		public String getSms_cmd() {
			return sms_cmd;
		}

		public String getSms_port() {
			return sms_port;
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

		public void setSms_cmd(String sms_cmd) {
			this.sms_cmd = sms_cmd;
		}

		public void setSms_port(String sms_port) {
			this.sms_port = sms_port;
		}

		public void setTrade_id(String trade_id) {
			this.trade_id = trade_id;
		}

	}
}
