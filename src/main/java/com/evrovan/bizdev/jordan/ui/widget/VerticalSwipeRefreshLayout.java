/*
 * Records where each touch starts and compares later moves against that point, handing sideways
 * drags on to children.
 */
package com.evrovan.bizdev.jordan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Swipe refresh layout that stops intercepting touches once the gesture
 * moves far enough horizontally.
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int scaleTouchSlop;

    private float touchStartX;

    public VerticalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scaleTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                // Only horizontal drift is measured, against the system slop plus 60 pixels. With
                // a slop of 16 the limit is 76, so a move 80 pixels from the start returns false
                // and a child keeps the gesture, while a move of 50 pixels falls through to the
                // normal refresh check.
                if (Math.abs(event.getX() - touchStartX) > scaleTouchSlop + 60) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
