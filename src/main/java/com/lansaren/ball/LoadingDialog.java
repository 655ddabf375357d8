/*
 * Builds a dialog that cannot be dismissed by the back key and shows dialog_loading with its
 * progress view's frame animation started at construction. The show and dismiss overrides only
 * call the superclass.
 */
package com.lansaren.ball;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.lansaren.ballzcpp.R;

/**
 * 创建一个dialog
 */
public class LoadingDialog extends Dialog {

    /**
     * Uses the loadDialog style when no theme is given.
     */
    public LoadingDialog(Context context) {
        this(context, R.style.loadDialog);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);

        this.setContentView(R.layout.dialog_loading);

        setCancelable(false);

        View img = findViewById(R.id.loading_progress);
        // The loading_progress view's background must be an AnimationDrawable, or the cast throws
        // a ClassCastException here.
        AnimationDrawable animation = (AnimationDrawable) img.getBackground();
        animation.start();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
