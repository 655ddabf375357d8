/*
 * Starts the debug activity from a stored app activity; init must run first, otherwise
 * startDebugActivity only logs.
 */
package com.lansaren.ball;

import android.content.Intent;
import android.util.Log;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.DebugActivity;

public class DebugHelper {
	
	private final static String TAG = "DebugHelper";
	private static AppActivity sAppActivity;
	
	public static void init(AppActivity appActivity){
		sAppActivity = appActivity;
	}

	public static void startDebugActivity(){
		Log.d(TAG, "startDebugActivity sAppActivity = " + sAppActivity);
		if(sAppActivity != null){
			Intent intent = new Intent(sAppActivity, DebugActivity.class);
			// The result comes back to the app activity's onActivityResult under request code
			// 999999.
			sAppActivity.startActivityForResult(intent,999999);
		}
	}
}
