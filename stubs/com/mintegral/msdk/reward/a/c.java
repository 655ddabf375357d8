package com.mintegral.msdk.reward.a;

import android.os.Handler;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.videocommon.a_2;

import java.io.File;
import java.util.List;

/** Stand-in for the Mintegral ad SDK's template loader: its callbacks and the preloader. */
public class c {

    /** Told how a template download ended. */
    public interface k {
        void a(String resourceUrl, String resourcePath, String extra);

        void a(String reason, String url, String path, String extra);
    }

    /** Told how a template preload ended. */
    public interface l {
        void a(String key, String message, String path, String content, a_2.a info);

        void a(String key, String message, String path, String content, a_2.a info, String error);
    }

    /** The template preloader: it succeeds when the template file at resourcePath exists. */
    public static final class o {
        public static final o a = new o();

        public void a(Handler handler, String v, String unitId, String resourcePath, String resourceUrl,
                String templateUrl, String u, CampaignEx campaign, List<CampaignEx> campaigns,
                a_2.a info, String url, String p, l listener, boolean flag) {
            if (new File(resourcePath).exists()) {
                listener.a(unitId, "template preloaded", resourcePath, templateUrl, info);
            } else {
                listener.a(unitId, "template missing", resourcePath, templateUrl, info, "no file at " + resourcePath);
            }
        }
    }
}
