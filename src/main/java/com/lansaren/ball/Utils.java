/*
 * Parses a decimal int, returning defaultValue for null, empty, non-numeric or out-of-range input
 * such as "12a".
 */
package com.lansaren.ball;

import android.util.Log;

public class Utils {

	private final static String TAG = "Utils";

	public static int strToInt(String str, int defaultValue) {
		int value = defaultValue;
		try {
			if (str != null && !str.isEmpty()) {
				value = Integer.valueOf(str);
			}
		} catch (Exception e) {
			Log.e(TAG, "strToInt error", e);
		}
		return value;
	}
}
