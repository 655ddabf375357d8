/*
 * Logs a start message, calls d() on the object that m.a(i.a(adapter.g_3)) returns, passes the
 * unit's ad list to the adapter through access$56700 when that list is non-empty, then logs
 * completion.
 */
package com.mintegral.msdk.reward.a;

import com.mintegral.msdk.base.b.i;
import com.mintegral.msdk.base.b.m;
import com.mintegral.msdk.base.entity.CampaignUnit;
import com.mintegral.msdk.base.utils.g;

final class CampaignUnitRunnable
  implements Runnable
{
  final d adapter;
  final CampaignUnit unit;

  CampaignUnitRunnable(d adapter, CampaignUnit unit)
  {
    this.adapter = adapter;
    this.unit = unit;
  }
  
  public final void run()
  {
    g.b("RewardMVVideoAdapter", "在子线程处理业务逻辑 开始");
    m.a(i.a(this.adapter.g_3)).d();
    if ((this.unit != null) && (this.unit.getAds() != null) && (this.unit.getAds().size() > 0)) {
      d.access$56700(this.adapter, this.unit.getAds());
    }
    g.b("RewardMVVideoAdapter", "在子线程处理业务逻辑 完成");
  }
}
