/*
 * Maps server error-code names, ignoring case, to negative integers.
 */
package com.brivovia.payment.lib.util2;

/**
 * 描述：对sdk服务端错误返回码进行转换 
 */
public class ErrorCodeUtil {
	
	/**
	 * 把类似"SYSTEM_ERROR"错误码转换为数值错码
	 */
	public static int toErrorCode(String strCode) {
		// Unknown names keep 0. For example, "invalid_sign" gives -9. A null code throws
		// NullPointerException.
		int errCode = 0;
		if (strCode.equalsIgnoreCase("SYSTEM_ERROR")) {
			errCode = -1;
		}else if (strCode.equalsIgnoreCase("INVALID_REQUEST_IP")) {
			errCode = -2;
		}else if (strCode.equalsIgnoreCase("INVALID_REQUEST_PARAM")) {
			errCode = -3;
		}else if (strCode.equalsIgnoreCase("INVALID_SERVICE")) {
			errCode = -4;
		}else if (strCode.equalsIgnoreCase("INVALID_VERSION")) {
			errCode = -5;
		}else if (strCode.equalsIgnoreCase("INVALID_APP")) {
			errCode = -6;
		}else if (strCode.equalsIgnoreCase("INVALID_OPEN_INFO")) {
			errCode = -7;
		} else if (strCode.equalsIgnoreCase("INVALID_SIGN")) {
			errCode = -9;
		} else if (strCode.equalsIgnoreCase("INVALID_SECURE_MODE")) {
			// INVALID_SECURE_MODE maps to -8 even though it is checked after -9.
			errCode = -8;
		} else if (strCode.equalsIgnoreCase("PARTNER_ERROR")) {
			errCode = -10;
		} 
		return errCode;
	}
	

}
