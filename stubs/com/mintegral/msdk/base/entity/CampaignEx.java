/*
 * Public fields, each returned unchanged by its getter.
 */
package com.mintegral.msdk.base.entity;

/** Stand-in for the Mintegral ad SDK's campaign (one ad). */
public class CampaignEx {

    public String id;
    public String campaignUnitId;
    public String mofTemplateUrl;
    public int fca;
    public int fcb;

    public String getId() { return id; }
    public String getCampaignUnitId() { return campaignUnitId; }
    public String getMof_template_url() { return mofTemplateUrl; }
    public int getFca() { return fca; }
    public int getFcb() { return fcb; }
}
