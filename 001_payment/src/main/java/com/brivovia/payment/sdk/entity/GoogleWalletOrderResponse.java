/*
 * Parses the order server's JSON reply for a Google Wallet order into a GoogleWalletOrderResponse.
 * An error reply keeps its status, error code and message, and its other fields stay null. An ok
 * reply must use the RSA secure mode, and its signature is checked over status, secure_mode and
 * rsp_data. After that check, trade_id, order_time and order_amt are read from rsp_data. A
 * malformed reply, another mode, a failed signature or an empty body throws.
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
 * Parsed Google Wallet order reply. A non-ok status is returned as data with error fields, not
 * thrown. An ok status must pass RSA verification against IShareVarsOperater.getPUBLIC_KEY().
 */
public class GoogleWalletOrderResponse {
	/**
	 * This tag is used for error replies; the signed content is logged under a different tag.
	 */
	private static String Tag = "GoogleWalletOrderResponse";
	private String status;

	private String errorCode;

	private String errorMsg;

	private String secure_mode;

	private String sign;

	private ResponseBody rsp_data;

	/**
	 * status is required on every path, and an error reply must also carry error_code and
	 * error_msg, or getString throws JSONException. On an error reply, getRsp_data returns null,
	 * so callers check getStatus first.
	 */
	public static GoogleWalletOrderResponse parse(String gowResponseString) throws JSONException, Exception {
		GoogleWalletOrderResponse gowResponse = new GoogleWalletOrderResponse();
		JSONObject jsonObject = new JSONObject(gowResponseString);
		String status = jsonObject.getString("status");
		
		if (jsonObject.getString("status") == null || !status.equalsIgnoreCase("ok")) {
			LogFacade.logDebug(Tag, "Operator Order Server return error. "
					+ "status is not ok..msg:" + jsonObject.getString("error_msg"));
			// The non-ok status is stored as received, so "fail" stays "fail".
			gowResponse.setStatus(status == null ? "error" : status);
			gowResponse.setErrorCode(jsonObject.getString("error_code"));
			gowResponse.setErrorMsg(jsonObject.getString("error_msg"));
		} else {
			String secure_mode = jsonObject.getString("secure_mode");
			// The comparison ignores case, so "rsa" is accepted; the failure throws a plain
			// Exception, not an SDKError.
			if (!secure_mode.equalsIgnoreCase("RSA")) {
				throw new Exception("Valify SecureMode " + secure_mode + " Error");
			}
			
			String sign = jsonObject.getString("sign");
			String rsp_data = jsonObject.getString("rsp_data");
			Map<String, String> map = new HashMap<String, String>();
			map.put("status", status);
			map.put("secure_mode", secure_mode);
			map.put("rsp_data", rsp_data);
			String signContent = SignUtil.buildSignContent(map);
			LogFacade.logDebug("OperatorOrder", signContent);
			boolean success = RsaSignature.verify(signContent, sign, IShareVarsOperater.getPUBLIC_KEY());
			if (!success) {
				throw new Exception("Verify Signature Error");
			}
			gowResponse.setStatus(jsonObject.getString("status"));
			gowResponse.setSecure_mode(jsonObject.getString("secure_mode"));
			gowResponse.setSign(jsonObject.getString("sign"));
			
			String responseData = jsonObject.getString("rsp_data");
			// This check runs only after the signature passes; an empty signed body throws "Empty
			// Body".
			if (TextUtils.isEmpty(responseData)) {
				throw new Exception("Empty Body");
			}
			JSONObject body = new JSONObject(responseData);
			ResponseBody responseBody = new ResponseBody();
			gowResponse.setRsp_data(responseBody);
			
			// All three body fields are required and kept as strings, order_amt included.
			responseBody.setTrade_id(body.getString("trade_id"));
			responseBody.setOrder_time(body.getString("order_time"));
			responseBody.setOrder_amt(body.getString("order_amt"));
		}
		return gowResponse;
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
	 * Holds the order data from a verified ok reply; it is never created for an error reply.
	 */
	public static class ResponseBody {

		private String trade_id;
		private String order_time;
		private String order_amt;

		public String getOrder_amt() {
			return order_amt;
		}

		public String getOrder_time() {
			return order_time;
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

		public void setTrade_id(String trade_id) {
			this.trade_id = trade_id;
		}
	}
}
