/*
 * Turns the auth server's JSON reply into an AuthResponse and publishes it to shared SDK state.
 * parse first checks the status, then requires the RSA secure mode and verifies the signature, and
 * only then decodes rsp_data into a ResponseBody. That body holds pay types with their per-type
 * rules, product prices, pay method display settings and Google Play settings. While decoding,
 * parse hands Google Play rules to GpRulesController and the Google Play key to
 * IShareVarsOperater. Every check that fails throws before SharedVars.authResponse is assigned, so
 * the shared reference keeps its earlier value.
 */
package com.brivovia.payment.sdk.entity;

import android.text.TextUtils;

import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.protocol.IShareVarsOperater;
import com.brivovia.payment.lib.util2.ErrorCodeUtil;
import com.brivovia.payment.lib.util2.SafeParser;
import com.brivovia.payment.lib.sign.SignUtil;
import com.brivovia.payment.lib.util.RsaSignature;
import com.brivovia.payment.sdk.SDKError;
import com.brivovia.payment.sdk.notify.SharedVars;
import com.brivovia.payment.sdk.order.GpRulesController;
import com.brivovia.payment.sdk.order.PriceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the top-level fields of an auth reply that has passed verification; parse creates each
 * instance and fills rsp_data.
 */
public class AuthResponse {

	private static final String TAG = "AuthResponse";
	
	private String status;

	private String secure_mode;

	private String sign;

	private ResponseBody rsp_data;

	/**
	 * authResponseString must be a JSON object with status, secure_mode, sign and rsp_data keys,
	 * because org.json getString throws JSONException when a key is missing. An error reply fails
	 * on status before secure mode or signature are read.
	 */
	public static AuthResponse parse(String authResponseString)
			throws JSONException, SDKError {
		AuthResponse authResponse = new AuthResponse();
		JSONObject jsonObject = new JSONObject(authResponseString);
		String status = jsonObject.getString("status");
		if (jsonObject.getString("status") == null ||
				!status.equalsIgnoreCase("ok")) {
			// A non-ok reply must still carry error_code and error_msg; ErrorCodeUtil converts
			// error_code into the SDKError code.
			int errorcode = ErrorCodeUtil.toErrorCode(jsonObject.getString("error_code"));
			throw new SDKError(
					"Auth Server return error. status is not ok. msg:"
							+ jsonObject.getString("error_msg"),errorcode);
		}
		
		String secure_mode = jsonObject.getString("secure_mode");
		// The comparison ignores case, so "rsa" passes; any other mode throws SDKError -260 before
		// the signature is checked.
		if (!secure_mode.equalsIgnoreCase("RSA")) {
			throw new SDKError( "SDK not support "+secure_mode+" secure mode.", -260);
		}
		
		String sign = jsonObject.getString("sign");
		String rsp_data = jsonObject.getString("rsp_data");
		// Only these three values make up the signed content; sign is left out because it is the
		// value checked against that content.
		Map<String,String> map = new HashMap<String,String>();
		map.put("status", status);
		map.put("secure_mode", secure_mode);
		map.put("rsp_data", rsp_data);
		// verify the server signature over status, secure_mode and rsp_data
		String signContent = SignUtil.buildSignContent(map);
		LogFacade.logDebug(TAG, signContent);
		// A mismatch against the public key from IShareVarsOperater throws SDKError -259, and no
		// body field is read.
		boolean success = RsaSignature.verify(signContent, sign,	IShareVarsOperater.getPUBLIC_KEY());
		if (!success) {
			throw new SDKError( "Verify signature occur error,invalid data.", -259);
		}
		authResponse.setStatus(jsonObject.getString("status"));
		authResponse.setSecure_mode(jsonObject.getString("secure_mode"));
		authResponse.setSign(jsonObject.getString("sign"));
		String responseData = jsonObject.getString("rsp_data");
		LogFacade.logDebug(TAG, "Response:"+responseData);
		// This check runs after verification, so an empty rsp_data that is correctly signed still
		// throws SDKError -261.
		if(TextUtils.isEmpty(responseData)){
			throw new SDKError("Auth body is empty.", -261);
		}
		JSONObject body = new JSONObject(responseData);
		
		ResponseBody responseBody = new ResponseBody();
		authResponse.setRsp_data(responseBody);
		// build pay type info.
		String pay_type = body.getString("pay_type_info");
		// pay_type_info is read as text and parsed into a JSONArray; an empty value throws
		// SDKError -262.
		if(TextUtils.isEmpty(pay_type)){
			throw new SDKError("Auth pay type body is empty.", -262);
		}
		JSONArray pay_type_info = new JSONArray(pay_type);
		responseBody.pay_type_info = new ArrayList<ResponseBody.PayType>();
		for (int i = 0; i < pay_type_info.length(); i++) {
			JSONObject currency = pay_type_info.getJSONObject(i);
			ResponseBody.PayType payType = new ResponseBody.PayType();
			payType.setId(currency.getInt("id"));
			// One map per pay type collects a TypeRule for each code in type_list and is passed to
			// setType_rule on every pass. When type_rule is absent, getType_rule stays null.
			HashMap<String,ResponseBody.TypeRule> map1 = new HashMap<String,ResponseBody.TypeRule>();
			JSONArray typeListArray = currency.getJSONArray("type_list");
			List<String> type_list = new ArrayList<String>();
			for (int j = 0; j < typeListArray.length(); j++) {
				type_list.add(typeListArray.get(j).toString());
				if(currency.has("type_rule")){
					JSONObject typeObjOfType = currency.optJSONObject("type_rule");
					// Each rule is looked up under its own code, so type_list ["101"] reads
					// type_rule["101"]. max_value and min_value are optional, but a missing
					// amt_list throws JSONException.
					JSONObject typeRulesObj = typeObjOfType.optJSONObject(typeListArray.get(j).toString());
					ResponseBody.TypeRule rule = new ResponseBody.TypeRule();
					if(typeRulesObj.has("max_value"))rule.setMax_value(typeRulesObj.getString("max_value"));
					if(typeRulesObj.has("min_value"))rule.setMin_value(typeRulesObj.getString("min_value"));
		
					JSONArray amt_list = typeRulesObj.getJSONArray("amt_list");
					List<String> amounters = new ArrayList<String>();
					for (int k = 0; k < amt_list.length(); k++) {
						amounters.add(amt_list.get(k).toString());
					}
					rule.setAmt_list(amounters);
					map1.put(typeListArray.get(j).toString(), rule);
					payType.setType_rule(map1);
					}
				}
			responseBody.pay_type_info.add(payType);
			payType.setType_list(type_list);
		}
		
		// build prices info.
		String price = body.getString("product_info");
		// Unlike pay types, an empty product_info is allowed; it leaves price_info null rather
		// than an empty list.
		if(!TextUtils.isEmpty(price)){
			JSONArray price_info = new JSONArray(price);
	
			responseBody.price_info = new ArrayList<ResponseBody.PriceInfo>();
			for (int i = 0; i < price_info.length(); i++) {
	
				JSONObject obj = price_info.getJSONObject(i);
				ResponseBody.PriceInfo priceObj = new ResponseBody.PriceInfo();
	
				priceObj.setCurrency_id(obj.getString("currency_id"));
				priceObj.setName(obj.getString("name"));
				priceObj.setPrd_id(obj.getString("prd_id"));
				// When price or rate is absent, the Double field stays null.
				if(obj.has("price"))priceObj.setPrice(obj.getDouble("price"));
				if(obj.has("rate"))priceObj.setRate(obj.getDouble("rate"));
				// getString turns a numeric 1 into "1", so both forms map to ITEMS. Any value
				// other than "1" or "2" maps to OTHER, and a missing type throws JSONException.
				if (obj.getString("type").equals("1")) {
					// items 道具
					priceObj.setType(ProductType.ITEMS);
				} else if (obj.getString("type").equals("2")) {
					// coins 游戏币类
					priceObj.setType(ProductType.COINS);
				} else {
					// other其他
					priceObj.setType(ProductType.OTHER);
				}
				if( obj.has("ext_info"))priceObj.setExt_info(obj.getString("ext_info"));
				responseBody.price_info.add(priceObj);
			}
		}
		
		// show_type must hold an integer: a missing key gives an empty string, and
		// Integer.parseInt then throws NumberFormatException rather than SDKError.
		responseBody.setPayMethodShowType(Integer.parseInt(body.optString("show_type")));
		// A missing show_sort gives an empty string, which split turns into a one-element array
		// holding "".
		responseBody.setSortedPayMethods(body.optString("show_sort"));
		
		
		// build Google Play rule.
		String gp_rule = body.getString("gp_rule");
		// The gp_rule key must exist, but an empty value skips GpRulesController.init; SafeParser
		// reads use_time and use_day with 0 as the fallback.
		if (!TextUtils.isEmpty(gp_rule)) {
			JSONObject obj = new JSONObject(gp_rule);
			GpRulesController.init(SafeParser.parseIntOrDefault(obj.optString("use_time"), 0), SafeParser
					.parseIntOrDefault(obj.optString("use_day"), 0));
		}
		
		// build Google Play public key.
		if (body.has("gp_pub_key")) {
			// Only a non-empty key is also pushed to IShareVarsOperater; otherwise the body holds
			// "" and the shared Google key is left unchanged.
			String gp_pub_key = body.getString("gp_pub_key");
			if (!TextUtils.isEmpty(gp_pub_key)) {
				responseBody.setGp_pub_key(gp_pub_key);
				IShareVarsOperater.setGooglePublicKey(gp_pub_key);
			} else {
				responseBody.setGp_pub_key("");
			}
		} else
			responseBody.setGp_pub_key("");
		
		// This assignment runs only after every check above has passed, and it comes before
		// PriceManager.publishPrices.
		SharedVars.authResponse = authResponse;
		PriceManager.publishPrices();
		return authResponse;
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

	public static class ResponseBody {

		private List<PayType> pay_type_info;
		private List<PriceInfo> price_info;

		private String gp_pub_key;
		private int mPayMethodShowType;
		/**
		 * This field is package-private, unlike the other fields, and only setSortedPayMethods
		 * assigns it here.
		 */
		String[] mSortedPayMethods;
		
		public String getGp_pub_key() {
			return gp_pub_key;
		}

		public int getPayMethodShowType() {
			return mPayMethodShowType;
		}

		public List<PayType> getPay_type_info() {
			return pay_type_info;
		}

		public List<PriceInfo> getPrice_info() {
			return price_info;
		}

		public String[] getSortedPayMethods() {
			return mSortedPayMethods;
		}
		
		public void setGp_pub_key(String gp_pub_key) {
			this.gp_pub_key = gp_pub_key;
		}
		
		/**
		 * @param mPayMethodShowType
		 *            the mPayMethodShowType to set
		 */
		public void setPayMethodShowType(int mPayMethodShowType) {
			this.mPayMethodShowType = mPayMethodShowType;
		}

		public void setPay_type_info(List<PayType> pay_type_info) {
			this.pay_type_info = pay_type_info;
		}

		public void setPrice_info(List<PriceInfo> price_info) {
			this.price_info = price_info;
		}
		
		/**
		 * Splits a comma separated list of pay method codes.
		 */
		public void setSortedPayMethods(String strs) {
			// For example, "201,101,301" becomes ["201","101","301"]; spaces are kept, and a null
			// strs throws NullPointerException.
			this.mSortedPayMethods = strs.split(",");
		}
		
		/**
		 * Holds one pay_type_info entry: its id, the pay method codes it lists, and optional rules
		 * keyed by those codes.
		 */
		public static class PayType {

			private Integer id;
			private List<String> type_list;
			/**
			 * 对某一个指定的支付方式进行规则限制
			 */
			private HashMap<String,TypeRule> type_rule;
			
			public Integer getId() {
				return id;
			}

			public List<String> getType_list() {
				return type_list;
			}

			/**
			 * 对某一个指定的支付方式进行规则限制
			 */
			public HashMap<String, TypeRule> getType_rule() {
				return type_rule;
			}
			
			public void setId(Integer id) {
				this.id = id;
			}

			public void setType_list(List<String> type_list) {
				this.type_list = type_list;
			}
			
			/**
			 * 对某一个指定的支付方式进行规则限制
			 */
			public void setType_rule(HashMap<String, TypeRule> type_rule) {
				this.type_rule = type_rule;
			}
			
		}

		/***
		 * 对某一个指定的支付方式进行规则限制
		 *
		 */
		public static class TypeRule{
			/**
			 * Amounts, max_value and min_value are all kept as text; the limits stay null when the
			 * server omits them.
			 */
			private List<String> amt_list;
			private String max_value;
			private String min_value;
			public List<String> getAmt_list() {
				return amt_list;
			}
			public String getMax_value() {
				return max_value;
			}
			public String getMin_value() {
				return min_value;
			}
			public void setAmt_list(List<String> amt_list) {
				this.amt_list = amt_list;
			}
			public void setMax_value(String max_value) {
				this.max_value = max_value;
			}
			public void setMin_value(String min_value) {
				this.min_value = min_value;
			}
		}

		/**
		 * Holds one product_info entry, with type set to ITEMS, COINS or OTHER by parse.
		 */
		public static class PriceInfo {
			private String currency_id;
			private Double price;
			private Double rate;
			private String ext_info;
			private String prd_id;
			private String name;
			private ProductType type;

			public String getCurrency_id() {
				return currency_id;
			}

			public String getExt_info() {
				return ext_info;
			}

			public String getName() {
				return name;
			}
			
			public String getPrd_id() {
				return prd_id;
			}

			public Double getPrice() {
				return price;
			}

			public Double getRate() {
				return rate;
			}

			public ProductType getType() {
				return type;
			}
			public void setCurrency_id(String currency_id) {
				this.currency_id = currency_id;
			}
			public void setExt_info(String ext_info) {
				this.ext_info = ext_info;
			}
			public void setName(String name) {
				this.name = name;
			}
			public void setPrd_id(String prd_id) {
				this.prd_id = prd_id;
			}

			public void setPrice(Double price) {
				this.price = price;
			}
			
			public void setRate(Double rate) {
				this.rate = rate;
			}
			
			public void setType(ProductType type) {
				this.type = type;
			}	
		}
	}

}
