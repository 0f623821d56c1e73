/*
 * Decides which payment types the main page offers, from the pay methods in
 * SharedVars.authResponse, which must be set before the call. newFilterPayType walks the sorted
 * method names. For each name it runs the server's pay type entries through filterByTypeRule, then
 * through a second filter: the Google-only filter when GpRulesController reports rules as active,
 * otherwise the normal device filter. The result keeps the sorted order.
 */
package com.brivovia.payment.ui.page;

import android.content.Context;

import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.sdk.Product;
import com.brivovia.payment.sdk.notify.SharedVars;
import com.brivovia.payment.sdk.order.GpRulesController;
import com.brivovia.payment.sdk.entity.AuthResponse;
import com.brivovia.payment.sdk.entity.PaymentType;

import java.util.ArrayList;
import java.util.List;

public class PayTypeFilter {

	private static final String Tag = "PayTypeFilter";

	/**
	 * Removes Google wallet for type 2 products or when Google is unsupported, and removes SMS
	 * when the SIM is not ready; every other type passes.
	 */
	private static boolean filterNormalPaymentType(Context context, Product info, boolean isSupportGoogle, PaymentType payInfo) {
		boolean isAddMenu = true;
		if (payInfo == PaymentType.GOOGLEWALLET && info.getType() == 2) {
			// 游戏充值不支持google
			isAddMenu = false;
		}

		if (!PageUtil.isSimWorking(context) && payInfo == PaymentType.SMS) {
			LogFacade.logError(Tag, "SMS Is Not Support");
			isAddMenu = false;
		}

		if (payInfo == PaymentType.GOOGLEWALLET && !isSupportGoogle) {
			LogFacade.logError(Tag, "Google Is Not Support");
			isAddMenu = false;
		}
		return isAddMenu;
	}

	/**
	 * While rules are active, only Google wallet can pass, and only when Google is supported.
	 */
	private static boolean filterGPPaymentType(Context context, Product info, boolean isSupportGoogle, PaymentType payInfo) {
		boolean isAddMenu = true;
		if (!isSupportGoogle || payInfo != PaymentType.GOOGLEWALLET) {
			isAddMenu = false;
		}
		return isAddMenu;
	}

	/**
	 * Returns the PaymentType for the given name with this entry attached, or null. Null means the
	 * entry has no rule for that name or the product fails the rule. For type 1 products the price
	 * must be in amt_list, unless the list holds 0, and must lie between the min and max values.
	 * Other product types skip both checks.
	 */
	private static PaymentType filterByTypeRule(AuthResponse.ResponseBody.PayType pay_type_info, String type, Product info) {

		// check type rule: amt_list/min_value/max_value
		AuthResponse.ResponseBody.TypeRule typeRule = pay_type_info.getType_rule().get(type);
		if (typeRule == null) {
			return null;
		}
		boolean isFilter = true;
		if (info.getType() == 1) {
			boolean findAmt = false;
			// check amt_list
			ArrayList<String> amtList = (ArrayList<String>) typeRule.getAmt_list();
			for (int j = 0; j < amtList.size(); j++) {
				if (Double.valueOf(amtList.get(j)) == 0) {
					// limit = 0,any amt ok
					findAmt = true;
					break;
				}
				if (Double.valueOf(amtList.get(j)).equals(Double.valueOf(info.getPrice()))) {
					findAmt = true;
					break;
				}
			}
			isFilter = findAmt;
		}

		try {
			if (info.getType() == 1) {
				// check min_value and max_value

				String minValue = typeRule.getMin_value();
				String maxValue = typeRule.getMax_value();

				// The price must lie within [minValue, maxValue]. If parsing fails, the error is
				// only logged and the amt_list result stands.
				if (Double.valueOf(info.getPrice()).compareTo(Double.valueOf(maxValue)) > 0
						|| Double.valueOf(info.getPrice()).compareTo(Double.valueOf(minValue)) < 0) {
					isFilter = false;
				}
			}
		} catch (Exception e) {
			LogFacade.logError(Tag, "Unable to compare value region");
		}

		if (isFilter) {
			// Attaches the matching server entry to the constant returned for this name.
			PaymentType payInfo = PaymentType.stringToValue(type);
			payInfo.setType(pay_type_info);
			return payInfo;
		}
		return null;
	}

	public static List<PaymentType> newFilterPayType(Context context, Product info, boolean isSupportGoogle) {
		LogFacade.logDebug(Tag, "Start filterPayType[isGoogleSupport:" + isSupportGoogle);
		AuthResponse authResponse = SharedVars.authResponse;
		List<AuthResponse.ResponseBody.PayType> payTypeInfo = authResponse.getRsp_data().getPay_type_info();
		List<PaymentType> paymentMenuList = new ArrayList<PaymentType>();
		String[] sortedTypeList = authResponse.getRsp_data().getSortedPayMethods();
		boolean gpRulesEnable = GpRulesController.isRulesActive();

		// loop pay methods
		for (String type : sortedTypeList) {
			// loop pay type info
			for (AuthResponse.ResponseBody.PayType pay_type_info : payTypeInfo) {
				PaymentType payInfo = filterByTypeRule(pay_type_info, type, info);
				if (payInfo == null) {
					continue;
				}
				boolean isFilterRightType = gpRulesEnable ? filterGPPaymentType(context, info, isSupportGoogle, payInfo) : filterNormalPaymentType(
						context, info, isSupportGoogle, payInfo);
				if (!isFilterRightType) {
					continue;
				}
				paymentMenuList.add(payInfo);
				// This stops at the first match for each sorted type, since every match is the same
				// constant. It leaves only the inner loop.
				break;
			}
		}

		return paymentMenuList;
	}

}
