/*
 * Shows a LoadingDialog over a launched activity. Checks that it becomes the latest dialog, that
 * its progress animation runs, that a back press leaves it open and that dismiss closes it.
 */
package com.lansaren.ball;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;

import com.lansaren.ballzcpp.R;

import org.cocos2dx.cpp.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void showsAnAnimationThatOnlyDismissCloses() {
        LoadingDialog dialog = new LoadingDialog(TestApp.launch().get());
        dialog.show();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // The loading_progress view's background must be an AnimationDrawable that is already
        // running once the dialog shows.
        assertTrue(((AnimationDrawable) dialog.findViewById(R.id.loading_progress).getBackground()).isRunning());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }
}
