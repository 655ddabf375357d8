package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import com.lansaren.ball.DebugHelper;
import com.lansaren.ball.ShareHelper;
import com.lansaren.ball.billing.BillingHelper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity. It hands itself to the helpers that native code drives and passes
 * activity results on to billing.
 */
public class AppActivity extends Cocos2dxActivity {

    private boolean mResumed;
    private final List<Runnable> mWhenResumed = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugHelper.init(this);
        ShareHelper.setContext(this);
        BillingHelper.setActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        for (Runnable runnable : mWhenResumed) {
            runOnGLThread(runnable);
        }
        mWhenResumed.clear();
    }

    @Override
    protected void onPause() {
        mResumed = false;
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BillingHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        BillingHelper.destroy();
        super.onDestroy();
    }

    /**
     * Runs the runnable on the GL thread now if the activity is resumed, else when it next resumes.
     */
    public void runOnGLThreadWhenResume(Runnable runnable) {
        if (mResumed) {
            runOnGLThread(runnable);
        } else {
            mWhenResumed.add(runnable);
        }
    }
}
