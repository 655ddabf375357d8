package com.mintegral.msdk.base.b;

import android.content.Context;

/** Stand-in for the Mintegral ad SDK's database helper: one per process, holding no database. */
public class i {

    private static final i INSTANCE = new i();

    public static i a(Context context) {
        return INSTANCE;
    }
}
