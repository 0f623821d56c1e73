/*
 * Lists the payment methods, each tied to a numeric code string that getName and toString return,
 * with lookup by code or by ordinal.
 */
package com.brivovia.payment.sdk.entity;

public enum PaymentType {
	 SMS("101"), 
	 GOOGLEWALLET("201"),
	 PAYTM_WALLET("202"),
	 CREDIT_CARD("301"),
	 NINEGAMETEST("401"),
	 DEBIT_CARD("501"),
	 NET_BANK("601"),
	 ONE_CARD("701"), 
	 CASH_U("702");
	private String name;
	
	PaymentType(String name) {
		this.name = name;
	}

	static PaymentType getDefault() {
		return GOOGLEWALLET;
	}

	/**
	 * Matches codes, not constant names: "201" gives GOOGLEWALLET, "SMS" or an unknown code falls
	 * back to GOOGLEWALLET, and a null name throws NullPointerException.
	 */
	public static PaymentType stringToValue(String name) {
		PaymentType[] types = values();
		for (PaymentType type : types) {
			if (name.equalsIgnoreCase(type.toString())) {
				return type;
			}
		}
		return getDefault();
	}

	/**
	 * Follows declaration order, so 0 gives SMS and 8 gives CASH_U; any value outside 0 to 8
	 * throws.
	 */
	public static PaymentType valueOf(int value) {
		if (value < 0 || value >= values().length) {
			throw new IndexOutOfBoundsException("Invalid ordinal");
		}
		return values()[value];
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Each enum constant is a single shared instance, so a pay type set here is seen by every user
	 * of that constant.
	 */
	private AuthResponse.ResponseBody.PayType mType;
	
	public AuthResponse.ResponseBody.PayType getType() {
		return mType;
	}
	
	public void setType(AuthResponse.ResponseBody.PayType mType) {
		this.mType = mType;
	}
	
	@Override
	public String toString() {
		return name;
	}

}
