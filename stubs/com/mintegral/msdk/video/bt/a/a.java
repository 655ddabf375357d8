package com.mintegral.msdk.video.bt.a;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.base.utils.g;

/** Stand-in for the Mintegral ad SDK's view operator: each shown campaign is logged. */
public class a {

    static void access$17100(a owner, String unitId, CampaignEx campaign) {
        g.a("OperateViews", "campaign " + campaign.getId() + " shown in " + unitId);
    }
}
