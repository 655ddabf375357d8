/*
 * Updates a per-campaign record keyed by the campaign id, then hands the campaign and its unit id
 * to the owner through access$17100. An unknown id gets a new record filled from the campaign's
 * fca, fcb and the current time; a known id gets b(id) instead. Any Throwable is logged, not
 * rethrown.
 */
package com.mintegral.msdk.video.bt.a;

import com.mintegral.msdk.base.b.i;
import com.mintegral.msdk.base.b.m;
import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.base.entity.g;

final class OperateViewsRunnable
  implements Runnable
{
  final a owner;
  final CampaignEx campaign;

  OperateViewsRunnable(a owner, CampaignEx campaign)
  {
    this.owner = owner;
    this.campaign = campaign;
  }
  
  public final void run()
  {
    try
    {
      m records = m.a(i.a(com.mintegral.msdk.base.controller.a.d().h()));
      // When records is null the record step is skipped, but access$17100 still runs.
      if (records != null) {
        if (!records.a(this.campaign.getId()))
        {
          g record = new g();
          record.a(this.campaign.getId());
          record.a(this.campaign.getFca());
          record.b(this.campaign.getFcb());
          record.d(0);
          record.c(1);
          record.a(System.currentTimeMillis());
          records.a(record);
        }
        else
        {
          records.b(this.campaign.getId());
        }
      }
      a.access$17100(this.owner, this.campaign.getCampaignUnitId(), this.campaign);
    }
    catch (Throwable throwable)
    {
      com.mintegral.msdk.base.utils.g.b("OperateViews", throwable.getMessage(), throwable);
    }
  }
}
