/*
 * Checks how TplDownloadListener reports a template download to its reward adapter d. Each test
 * sets the adapter's state with downloaded, delivers the download result twice, and idles the main
 * looper so that reports posted to the adapter's Handler run. It then expects exactly one report,
 * or none before the campaigns have downloaded.
 */
package com.mintegral.msdk.reward.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.mintegral.msdk.base.entity.CampaignEx;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TplDownloadListenerTest {

    private final List<String> reports = new ArrayList<>();
    private final d adapter = new d();
    private final TplDownloadListener listener = new TplDownloadListener(adapter, new CampaignEx(), true, 1);

    /** An adapter whose campaigns have downloaded; ready when it has campaigns. */
    private void downloaded(boolean ready) {
        adapter.b_3 = true;
        adapter.C = new Handler(Looper.getMainLooper());
        // The stub's d.a counts the adapter ready only for a non-empty list, so one CampaignEx
        // makes it ready and an empty list does not.
        adapter.B = ready ? Arrays.asList(new CampaignEx()) : new ArrayList<>();
        adapter.o_2 = new d.LoadListener() {
            public void a() {
                reports.add("loaded");
            }

            public void a(String error) {
                reports.add(error);
            }
        };
    }

    private void templateDownloaded(String path) {
        listener.a("url", path, null);
        // A second identical success must not bring a second report.
        listener.a("url", path, null);
        // Reports reach the list only after the main looper runs what was posted to C.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String templateFile() throws Exception {
        // The temp file exists, so the stub preloader takes its success branch; a path with no
        // file, such as /no/template, gives "no file at /no/template".
        return File.createTempFile("template", ".html").getPath();
    }

    @Test
    public void aReadyPreloadIsReportedOnce() throws Exception {
        downloaded(true);
        templateDownloaded(templateFile());
        assertEquals(Arrays.asList("loaded"), reports);
        assertTrue(adapter.c_3);
    }

    @Test
    public void aPreloadThatIsNotReadyFailsOnce() throws Exception {
        downloaded(false);
        templateDownloaded(templateFile());
        // A download failure after the preload has already failed must add nothing more.
        listener.a("reason", "url", "path", null);
        assertEquals(Arrays.asList("tpl temp preload success but isReady false"), reports);
    }

    @Test
    public void aFailedPreloadIsReportedOnce() {
        downloaded(true);
        templateDownloaded("/no/template");
        assertEquals(Arrays.asList("tpl temp preload failed: no file at /no/template"), reports);
    }

    @Test
    public void noPreloadBeforeTheCampaignsDownload() throws Exception {
        downloaded(true);
        adapter.b_3 = false;
        templateDownloaded(templateFile());
        assertFalse(adapter.d_3);
        assertEquals(0, reports.size());
    }

    @Test
    public void aFailedDownloadResetsTheFlagAndIsReportedOnce() {
        downloaded(true);
        adapter.c_3 = true;
        listener.a("reason", "url", "path", null);
        listener.a("reason", "url", "path", null);
        assertFalse(adapter.c_3);
        assertEquals(Arrays.asList("tpl temp resource download failed"), reports);
    }
}
