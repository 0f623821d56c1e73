package com.brivovia.payment.lib.context;

/**
 * action types
 */
public enum PaymentAction {
	STOP_NOTIFICATION_SHOW, ENTER_SDKUI_LOGIN, SYNC_UCIDHISTORY_REMOTE, CLEAR_WEBVIEW_RAMCACHE;

	/**
	 * get action from name
	 * 
	 * @param name
	 *            name
	 * @return action
	 */
	public static PaymentAction fromName(String name) {
		return Enum.valueOf(PaymentAction.class, name);
	}
}
