package com.mintegral.msdk.base.utils;

import android.util.Log;

/** Stand-in for the Mintegral ad SDK's logger: writes to android.util.Log. */
public class g {

    public static void a(String tag, String message) {
        Log.d(tag, message);
    }

    public static void b(String tag, String message) {
        Log.e(tag, message);
    }

    public static void b(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
