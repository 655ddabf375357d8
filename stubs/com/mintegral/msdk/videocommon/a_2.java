package com.mintegral.msdk.videocommon;

/** Stand-in for the Mintegral ad SDK's template cache. */
public class a_2 {

    /** A template's cached state. */
    public static class a {
    }
}
