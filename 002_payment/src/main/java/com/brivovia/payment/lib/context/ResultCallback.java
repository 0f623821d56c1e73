package com.brivovia.payment.lib.context;

/**
 * Result callback
 */
public interface ResultCallback<T> {
	/**
	 * error result
	 */
	static final int ERROR_RESULT = -2;

	/**
	 * Called with the result.
	 * 
     * @param result
     *            result code
     * @param message
     *            result data
	 */
	void onResult(Integer result, T message);
}
