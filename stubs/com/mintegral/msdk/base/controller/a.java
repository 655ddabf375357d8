package com.mintegral.msdk.base.controller;

import android.content.Context;

/** Stand-in for the Mintegral ad SDK's controller: one per process, holding the app context. */
public class a {

    private static final a INSTANCE = new a();
    public Context context;

    public static a d() {
        return INSTANCE;
    }

    public Context h() {
        return context;
    }
}
