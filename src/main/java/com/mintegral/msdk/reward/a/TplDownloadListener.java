/*
 * Handles the end of a template resource download for adapter d, reading and writing d's flags. A
 * success sets c_3 and, when b_3 is true, d_3 is false and adapter.C is non-null, posts a preload
 * via c.o.a.a whose c.l callback reports the result. A download failure, a preload failure and a
 * preload that fails adapter.a's check all call access$56200 and tell o_2 once, guarded by f_3. A
 * passing preload tells o_2 once, guarded by e_3.
 */
package com.mintegral.msdk.reward.a;

import android.text.TextUtils;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.base.utils.g;
import com.mintegral.msdk.videocommon.a_2;
import com.mintegral.msdk.videocommon.download.j;

final class TplDownloadListener
  implements c.k
{
  final d adapter;
  final CampaignEx campaign;
  /**
   * readyFlag and readyType are not read directly here; they are forwarded unchanged to
   * adapter.a(adapter.B, readyFlag, readyType) after the preload finishes.
   */
  final boolean readyFlag;
  final int readyType;

  TplDownloadListener(d adapter, CampaignEx campaign, boolean readyFlag, int readyType)
  {
    this.adapter = adapter;
    this.campaign = campaign;
    this.readyFlag = readyFlag;
    this.readyType = readyType;
  }
  
  public final void a(final String resourceUrl, final String resourcePath, String extra)
  {
    g.a("RewardMVVideoAdapter", "大模板业务，大模板下载成功");
    // c_3 becomes true on every successful download, even when the branch below is skipped; the
    // failure callback sets it back to false.
    this.adapter.c_3 = true;
    if ((this.adapter.b_3) && (!this.adapter.d_3) && (this.adapter.C != null))
    {
      g.a("RewardMVVideoAdapter", "大模板业务，大模板下载成功，Campaign 下载成功，开始预加载大模板");
      g.a("test_pre_load_tpl", "大模板下载成功，Campaign 下载成功，开始预加载大模板");
      // d_3 is set before posting, so a second success callback while the task is still queued
      // fails the !d_3 test and starts no second preload.
      this.adapter.d_3 = true;
      this.adapter.C.post(new Runnable()
      {
        public final void run()
        {
          c.o.a.a(adapter.C, adapter.v, adapter.w, resourcePath, resourceUrl, campaign.getMof_template_url(), adapter.u, campaign, adapter.B, j.a().a(campaign.getMof_template_url()), resourceUrl, adapter.p, new c.l()
          {
            public final void a(String key, String message, String path, String content, a_2.a info)
            {
              // A finished preload is not enough on its own: success is reported only when
              // adapter.a accepts B with the stored readyFlag and readyType, otherwise this is
              // handled as a failure.
              if (adapter.a(adapter.B, readyFlag, readyType))
              {
                g.a("RewardMVVideoAdapter", "大模板业务，大模板预加载成功，isReady true");
                d.access$56100(adapter, adapter.h_3, adapter.D, adapter.E, adapter.w);
                if (adapter.C != null) {
                  // Each of the four outcome paths removes pending messages with code 5 from
                  // adapter.C before reporting.
                  adapter.C.removeMessages(5);
                }
                // e_3 keeps the success report to o_2 to at most one, even if this callback fires
                // again.
                if ((adapter.o_2 != null) && (!adapter.e_3))
                {
                  adapter.e_3 = true;
                  // The extra report call is skipped when h_3 is null or empty; o_2.a() still
                  // runs.
                  if (!TextUtils.isEmpty(adapter.h_3)) {
                    com.mintegral.msdk.reward.c.a.a(adapter.g_3, adapter.B, adapter.h_3);
                  }
                  adapter.o_2.a();
                  g.a("RewardMVVideoAdapter", "大模板业务，大模板预加载成功，isReady true onVideoLoadSuccess");
                }
              }
              else
              {
                g.a("RewardMVVideoAdapter", "大模板业务，大模板预加载成功，isReady false");
                d.access$56200(adapter, message, adapter.D, adapter.w);
                if (adapter.C != null) {
                  adapter.C.removeMessages(5);
                }
                // f_3 is shared with the other two failure paths, so o_2 gets at most one failure
                // report, whichever path fires first.
                if ((adapter.o_2 != null) && (!adapter.f_3))
                {
                  adapter.f_3 = true;
                  com.mintegral.msdk.reward.c.a.a(adapter.g_3, "tpl temp preload success but isReady false", adapter.h_3, adapter.w);
                  adapter.o_2.a("tpl temp preload success but isReady false");
                  g.a("RewardMVVideoAdapter", "大模板业务，大模板预加载成功 isReady false  onVideoLoadFail");
                }
              }
            }
            
            public final void a(String key, String message, String path, String content, a_2.a info, String error)
            {
              g.a("RewardMVVideoAdapter", "大模板业务，大模板预加载失败");
              d.access$56200(adapter, message, adapter.D, adapter.w);
              if (adapter.C != null) {
                adapter.C.removeMessages(5);
              }
              if ((adapter.o_2 != null) && (!adapter.f_3))
              {
                adapter.f_3 = true;
                com.mintegral.msdk.reward.c.a.a(adapter.g_3, "tpl temp preload failed: " + error, adapter.h_3, adapter.w);
                adapter.o_2.a("tpl temp preload failed: " + error);
                g.a("RewardMVVideoAdapter", "大模板业务，大模板预加载失败 onVideoLoadFail");
              }
            }
          }, false);
        }
      });
      return;
    }
    g.a("RewardMVVideoAdapter", "大模板业务，大模板下载成功，Campaign 下载不成功，isCampaignsDownloadSuccess： " + this.adapter.b_3 + "  isCampaignTPLProLoad： " + this.adapter.d_3);
  }
  
  public final void a(String reason, String url, String path, String extra)
  {
    g.a("RewardMVVideoAdapter", "大模板业务，大模板下载失败");
    this.adapter.c_3 = false;
    d.access$56200(this.adapter, reason, this.adapter.D, this.adapter.w);
    if (this.adapter.C != null) {
      this.adapter.C.removeMessages(5);
    }
    if ((this.adapter.o_2 != null) && (!this.adapter.f_3))
    {
      this.adapter.f_3 = true;
      com.mintegral.msdk.reward.c.a.a(this.adapter.g_3, "tpl temp resource download failed", this.adapter.h_3, this.adapter.w);
      this.adapter.o_2.a("tpl temp resource download failed");
      g.a("RewardMVVideoAdapter", "大模板业务，大模板下载失败 onVideoLoadFail");
    }
  }
}
