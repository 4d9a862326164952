/*
 * Runs the delayed messages that TouchStateMachine posts on a touch-down, reading and updating its
 * package-private fields. Message 1 reports a show-press, 2 a long press, 3 a confirmed single
 * tap, 4 is an inert timer marker, and 5 reports a late scroll after a fling. Any other code
 * throws.
 */
package com.elvator.common.gesture;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;

final class GestureHandler extends Handler
{
    final TouchStateMachine gestureDetector;

    GestureHandler(TouchStateMachine gestureDetector)
    {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
            case 1:
                VelocityTracker velocityTracker = gestureDetector.velocityTracker;
                // Velocity is measured per tapTimeout milliseconds rather than per second, capped
                // at the maximum fling velocity; if either axis reaches the minimum fling velocity
                // the finger is treated as moving and show-press is skipped.
                velocityTracker.computeCurrentVelocity(TouchStateMachine.tapTimeout, gestureDetector.maximumFlingVelocity);
                float velocityY = velocityTracker.getYVelocity();
                float velocityX = velocityTracker.getXVelocity();
                if (Math.abs(velocityY) >= gestureDetector.minimumFlingVelocity || Math.abs(velocityX) >= gestureDetector.minimumFlingVelocity)
                {
                    break;
                }
                gestureDetector.listener.onShowPress(gestureDetector.currentDownEvent);
                break;

            case 2:
                // A long press cancels the pending single-tap confirmation, and longPressFired
                // makes later moves and the up skip scroll, tap and fling handling.
                gestureDetector.handler.removeMessages(3);
                gestureDetector.longPressFired = true;
                gestureDetector.listener.onLongPress(gestureDetector.currentDownEvent);
                break;

            case 3:
                // Confirms a single tap only when the finger has already lifted and a double-tap
                // listener exists.
                if (gestureDetector.doubleTapListener != null && !gestureDetector.stillDown)
                {
                    gestureDetector.doubleTapListener.onSingleTapConfirmed(gestureDetector.currentDownEvent);
                }
                break;

            case 4:
                // Message 4 is posted only so that its presence can be tested with hasMessages.
                break;

            case 5:
                // Posted 1000 ms after the down; if a fling was flagged and no long press is still
                // pending, the latest event is reported as a scroll, and the fling flag is cleared
                // either way.
                if (gestureDetector.flinging)
                {
                    if (!hasMessages(2))
                    {
                        MotionEvent ev = gestureDetector.currentMotionEvent;
                        if (ev != null)
                        {
                            gestureDetector.listener.onScroll(ev);
                        }
                    }
                    gestureDetector.flinging = false;
                }
                break;

            default:
                // Only codes 1 to 5 are ever posted by TouchStateMachine, so any other value
                // reaches this branch.
                throw new RuntimeException("Unknown message " + message);

        }
    }
}
