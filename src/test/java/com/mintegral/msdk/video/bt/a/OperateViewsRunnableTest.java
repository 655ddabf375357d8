/*
 * Runs OperateViewsRunnable against the frequency table m, whose single instance keeps records in
 * memory for the whole process. The first run for campaign "shown" is expected to store a record
 * with fca 3, fcb 4, c 1, d 0 and a time no earlier than the run, and a second run raises c to 2.
 */
package com.mintegral.msdk.video.bt.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mintegral.msdk.base.b.i;
import com.mintegral.msdk.base.b.m;
import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.base.entity.g;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OperateViewsRunnableTest {

    @Test
    public void recordsANewCampaignAndCountsAKnownOne() {
        CampaignEx campaign = new CampaignEx();
        campaign.id = "shown";
        campaign.fca = 3;
        campaign.fcb = 4;
        long before = System.currentTimeMillis();
        new OperateViewsRunnable(new a(), campaign).run();
        g record = m.a(i.a(null)).get("shown");
        assertEquals(3, record.fca);
        assertEquals(4, record.fcb);
        assertEquals(0, record.d);
        assertEquals(1, record.c);
        assertTrue(record.time >= before);
        new OperateViewsRunnable(new a(), campaign).run();
        assertEquals(2, m.a(i.a(null)).get("shown").c);
    }

    @Test
    public void dropsWhatItThrows() {
        // A null campaign must not throw out of run.
        new OperateViewsRunnable(new a(), null).run();
    }
}
