package com.mintegral.msdk.base.entity;

import java.util.List;

/** Stand-in for the Mintegral ad SDK's campaign unit: the ads of one placement. */
public class CampaignUnit {

    public List<CampaignEx> ads;

    public List<CampaignEx> getAds() { return ads; }
}
