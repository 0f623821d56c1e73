/*
 * Parses text as an int and returns defaultVal when the text is null, not numeric or out of range.
 */
package com.brivovia.payment.lib.util2;

public class SafeParser {
	public static int parseIntOrDefault(String text, int defaultVal) {
		try {
			defaultVal = Integer.parseInt(text);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return defaultVal;
	}
}
