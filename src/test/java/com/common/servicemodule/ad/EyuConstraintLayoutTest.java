/*
 * Checks under Robolectric how EyuConstraintLayout shares touch gestures with a child view.
 * Touches are dispatched to the layout, and every action the child sees is recorded in
 * childEvents. A move that goes mostly sideways stays with the child. A later move whose vertical
 * distance passes the touch slop is taken by the layout and cancels the child's gesture, while a
 * vertical move under the slop is left to the child.
 */
package com.common.servicemodule.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EyuConstraintLayoutTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> childEvents = new ArrayList<>();
    private final EyuConstraintLayout layout = new EyuConstraintLayout(context);
    /**
     * Distances are built from the device's touch slop, so the test holds whatever its value.
     */
    private final int slop = ViewConfiguration.get(context).getScaledTouchSlop();

    private boolean touch(int action, float x, float y) {
        // Down time, event time and meta state are zero; only the action and the position matter
        // here.
        return layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void takesMostlyVerticalGesturesFromItsChild() {
        View child = new View(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                childEvents.add(event.getAction());
                return true;
            }
        };
        layout.addView(child, new ConstraintLayout.LayoutParams(200, 200));
        // Measuring and laying out at 200 by 200 places the child under the touch points, so it
        // receives the events.
        layout.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 200, 200);

        touch(MotionEvent.ACTION_DOWN, 50, 50);
        // Horizontal travel past the slop with 2 pixels of vertical travel, so the child still
        // gets this move.
        touch(MotionEvent.ACTION_MOVE, 50 + slop + 5, 52);
        // Vertical travel of slop + 5 from the down point makes the layout take the gesture and
        // report it handled.
        assertTrue(touch(MotionEvent.ACTION_MOVE, 52, 50 + slop + 5));
        // The child's gesture is cancelled as soon as it is taken.
        assertEquals(List.of(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL), childEvents);
        // Further moves of the taken gesture add nothing to childEvents, as the next assertion
        // shows.
        touch(MotionEvent.ACTION_MOVE, 52, 60 + slop);
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        // Vertical travel of half the slop stays with the child, so it sees DOWN and MOVE with no
        // CANCEL.
        touch(MotionEvent.ACTION_MOVE, 51, 50 + slop / 2f);
        assertEquals(List.of(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE), childEvents);
    }
}
