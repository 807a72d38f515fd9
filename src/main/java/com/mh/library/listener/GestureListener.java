/*
 * Every boolean callback here reports its event as not consumed, and the void callbacks ignore
 * theirs.
 */
package com.mh.library.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * All gestures are ignored by default, so subclasses only override the ones they need.
 */
public abstract class GestureListener implements GestureDetector.OnGestureListener {

    /**
     * GestureDetector returns this value for the down event. If the view passes that result on
     * from onTouchEvent, false stops the later scroll and fling events, so a subclass that needs
     * them must override this to return true.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
