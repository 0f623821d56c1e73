/*
 * Posts a JSON array of log entries as the form field req_data and returns whether HttpPoster
 * reported success.
 */
package com.brivovia.payment.lib.util2;

import com.brivovia.payment.lib.net.HttpPoster;

import java.util.HashMap;

import org.json.JSONArray;

public class LogUploader {
	public static boolean postLog(String url, JSONArray logList) {
		boolean couldClearAll = false;
		try {
		 
			HttpPoster httpClient = new HttpPoster();

			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			
			hashMap.put("req_data", logList.toString());
			// Any exception leaves the result false, which CrashReporter treats as not uploaded.
			couldClearAll = httpClient.post(url,hashMap);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return couldClearAll;
	}
}
