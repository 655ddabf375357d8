/*
 * Runs CampaignUnitRunnable on a d adapter with three units that lack ads: a null unit, one with a
 * null ads list and one with an empty list. Before each run a g set up with "expired" is passed to
 * m.a(i.a(null)).a. After the run, m.a(i.a(null)).a("expired") must be false and adapter.B must
 * still hold the same list. A unit with one CampaignEx must instead leave its own list in
 * adapter.B.
 */
package com.mintegral.msdk.reward.a;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.mintegral.msdk.base.b.i;
import com.mintegral.msdk.base.b.m;
import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.base.entity.CampaignUnit;
import com.mintegral.msdk.base.entity.g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CampaignUnitRunnableTest {

    /**
     * Builds a CampaignUnit whose ads field is the given list, null included.
     */
    private static CampaignUnit unit(List<CampaignEx> ads) {
        CampaignUnit unit = new CampaignUnit();
        unit.ads = ads;
        return unit;
    }

    @Test
    public void cleansRecordsEveryTimeAndHandsOnlyRealAdsToTheAdapter() {
        d adapter = new d();
        List<CampaignEx> kept = new ArrayList<>();
        adapter.B = kept;
        // The null unit, null ads and empty ads cases each get a fresh record and share the same
        // adapter.
        for (CampaignUnit unit : Arrays.asList(null, unit(null), unit(new ArrayList<>()))) {
            g expired = new g();
            expired.a("expired");
            m.a(i.a(null)).a(expired);
            new CampaignUnitRunnable(adapter, unit).run();
            assertFalse(m.a(i.a(null)).a("expired"));
            // assertSame checks identity, so the field must keep the very list set before the
            // loop.
            assertSame(kept, adapter.B);
        }
        List<CampaignEx> ads = Arrays.asList(new CampaignEx());
        new CampaignUnitRunnable(adapter, unit(ads)).run();
        // The unit's own list object, not a copy, must end up in adapter.B.
        assertSame(ads, adapter.B);
    }
}
