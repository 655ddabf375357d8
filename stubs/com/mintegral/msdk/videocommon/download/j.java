package com.mintegral.msdk.videocommon.download;

import com.mintegral.msdk.videocommon.a_2;

/** Stand-in for the Mintegral ad SDK's download manager: it caches nothing. */
public class j {

    private static final j INSTANCE = new j();

    public static j a() {
        return INSTANCE;
    }

    public a_2.a a(String url) {
        return new a_2.a();
    }
}
