/*
 * Watches each touch gesture and, once the finger has moved farther vertically than horizontally
 * and beyond the platform touch slop, takes the gesture away from the children. Up to that point
 * every event is passed down as usual. At that point the children get an ACTION_CANCEL and the
 * rest of the gesture is consumed here. The down point and the intercepted flag are kept in fields
 * and reset on every ACTION_DOWN.
 */
package com.common.servicemodule.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.constraintlayout.widget.ConstraintLayout;

public class EyuConstraintLayout extends ConstraintLayout {
    /**
     * Scaled touch slop read once by init, so each constructor must call init before touches
     * arrive.
     */
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private final static String TAG = "EyuConstraintLayout";
    private boolean isIntercepted;

    public EyuConstraintLayout(final Context context) {
        super(context);
        init(context);
    }

    public EyuConstraintLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EyuConstraintLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(final Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // A new gesture starts here, so children get events again even if the previous gesture was
        // intercepted.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
            isIntercepted = false;
        } else if (!isIntercepted) {
            final float dy = Math.abs(event.getY() - mDownY);
            final float dx = Math.abs(event.getX() - mDownX);
            // Example with a slop of 24: down at (100,100), move to (105,130) gives dy 30 and dx
            // 5, so the gesture is intercepted. A tie (dy equal to dx) never intercepts, and
            // neither does horizontal travel.
            if (dy > dx) {
                if (dy > mTouchSlop) {
                    isIntercepted = true;
                    // The children's part of the gesture ends here, so they get a cancel.
                    final MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
            }
        }
        // The event that triggered interception is not passed down; the children saw only the
        // cancel copy.
        if (!isIntercepted) {
            return super.dispatchTouchEvent(event);
        } else {
            // Once intercepted and cancelled, children receive no further events of this gesture
            // and true is returned for each.
            return true;
        }
    }
}
