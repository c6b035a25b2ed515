/*
 * Tests SwipeDismissDelegate.perform, the accessibility dismiss built on a SwipeDismissBehavior.
 * The dismiss helper sets the swipe direction and records which view the listener is told about.
 * It lays out a 100 by 40 view at left 0 in the given layout direction, performs the action,
 * checks the view is fully transparent and was reported, and returns the view's new left. The
 * first test checks all four combinations of swipe and layout direction, and the second checks
 * that a behaviour refusing the view leaves it alone.
 */
package com.garlarex.DhurKiBani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.behavior.SwipeDismissDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The accessibility dismiss slides the view out by its width in the swipe direction, hides it and tells the listener. */
@RunWith(RobolectricTestRunner.class)
public class SwipeDismissDelegateTest {

    static View view(int layoutDirection) {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setLayoutDirection(layoutDirection);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY)); // resolves the layout direction
        // Placing the view at left 0 with width 100 makes 100 the expected slide distance.
        view.layout(0, 0, 100, 40);
        return view;
    }

    static int dismiss(int swipeDirection, int layoutDirection) {
        SwipeDismissBehavior<View> behavior = new SwipeDismissBehavior<>();
        behavior.setSwipeDirection(swipeDirection);
        // A one-element array lets the anonymous listener store the view, since it can only
        // capture effectively final locals.
        View[] dismissed = new View[1];
        behavior.setListener(new SwipeDismissBehavior.OnDismissListener() {
            @Override
            public void onDismiss(View view) {
                dismissed[0] = view;
            }

            @Override
            public void onDragStateChanged(int state) {
            }
        });
        View view = view(layoutDirection);
        // perform gets a null arguments Bundle and must report the dismiss as done.
        assertTrue(new SwipeDismissDelegate(behavior).perform(view, null));
        assertEquals(0f, view.getAlpha(), 0f);
        assertSame(view, dismissed[0]);
        // The new left is 0 plus or minus the width of 100.
        return view.getLeft();
    }

    @Test
    public void dismissSlidesOutInTheSwipeDirectionMirroredRightToLeft() {
        // In LTR, end to start slides left to -100 and start to end slides right to +100. In RTL
        // the start is on the right, so both results flip.
        assertEquals(-100, dismiss(SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START, View.LAYOUT_DIRECTION_LTR));
        assertEquals(100, dismiss(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END, View.LAYOUT_DIRECTION_LTR));
        assertEquals(-100, dismiss(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END, View.LAYOUT_DIRECTION_RTL));
        assertEquals(100, dismiss(SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START, View.LAYOUT_DIRECTION_RTL));
    }

    @Test
    public void aViewTheBehaviourMayNotDismissStays() {
        SwipeDismissBehavior<View> refusing = new SwipeDismissBehavior<View>() {
            @Override
            public boolean canSwipeDismissView(View view) {
                return false;
            }
        };
        View view = view(View.LAYOUT_DIRECTION_LTR);
        assertFalse(new SwipeDismissDelegate(refusing).perform(view, null));
        // A refused dismiss leaves the view at left 0 and fully opaque.
        assertEquals(0, view.getLeft());
        assertEquals(1f, view.getAlpha(), 0f);
    }
}
