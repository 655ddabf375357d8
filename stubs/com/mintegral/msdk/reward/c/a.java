package com.mintegral.msdk.reward.c;

import android.content.Context;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.base.utils.g;

import java.util.List;

/** Stand-in for the Mintegral ad SDK's event reporter: events are logged. */
public class a {

    public static void a(Context context, List<CampaignEx> campaigns, String requestId) {
        g.a("RewardReport", "load success " + requestId);
    }

    public static void a(Context context, String reason, String requestId, String unitId) {
        g.a("RewardReport", "load failed " + unitId + ": " + reason);
    }
}
