/*
 * Checks ShareHelper.share against a launched AppActivity. Sharing writes an image to
 * Download/test111.png under external storage and starts a chooser wrapping an ACTION_SEND intent
 * that carries the text and that file as its stream. When the file cannot be written, no activity
 * starts.
 */
package com.lansaren.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    /**
     * The path where both tests expect the shared image.
     */
    private final File image = new File(Environment.getExternalStorageDirectory(), "Download/test111.png");

    @Test
    public void sharesTheTextWithTheLauncherIcon() {
        AppActivity activity = TestApp.launch().get();
        ShareHelper.share("my score");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("my score", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(image), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The image must actually have been written, not only referenced.
        assertTrue(image.length() > 0);
    }

    @Test
    public void sharesNothingWhenTheImageCannotBeWritten() {
        AppActivity activity = TestApp.launch().get();
        // A directory at the image path cannot be opened as a file, so the image write fails.
        // mkdirs returning true shows the path did not exist before.
        assertTrue(image.mkdirs());
        ShareHelper.share("my score");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
