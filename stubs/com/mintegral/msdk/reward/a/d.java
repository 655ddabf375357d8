package com.mintegral.msdk.reward.a;

import android.content.Context;
import android.os.Handler;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.base.utils.g;

import java.util.List;

/**
 * Stand-in for the Mintegral ad SDK's reward video adapter: the state the patched runnables read
 * and write, and the calls they make on it.
 */
public class d {

    /** Told whether the video load succeeded. */
    public interface LoadListener {
        void a();

        void a(String error);
    }

    public Context g_3;
    public Handler C;
    public List<CampaignEx> B;
    public LoadListener o_2;
    public String h_3;
    public String u;
    public String v;
    public String w;
    public String p;
    public String D;
    public String E;
    public boolean b_3;
    public boolean c_3;
    public boolean d_3;
    public boolean e_3;
    public boolean f_3;

    /** Ready when there are campaigns to show. */
    public boolean a(List<CampaignEx> campaigns, boolean checkReady, int readyType) {
        return campaigns != null && !campaigns.isEmpty();
    }

    static void access$56100(d adapter, String requestId, String reason, String extra, String unitId) {
        g.a("RewardMVVideoAdapter", "load success " + unitId);
    }

    static void access$56200(d adapter, String message, String reason, String unitId) {
        g.a("RewardMVVideoAdapter", "load failed " + unitId + ": " + message);
    }

    /** Takes the unit's ads as the adapter's campaigns. */
    static void access$56700(d adapter, List<CampaignEx> ads) {
        adapter.B = ads;
    }
}
