/*
 * The first addEvent after creation or reset starts a new Gesture and records one point. Each
 * later event appends a point and adds its straight-line distance from the previous point to
 * totalLength. Once the total reaches 2000, further events are ignored, though the point that
 * crossed the limit is kept. build adds the buffered points as a single stroke and clears the
 * buffer. reset discards everything so that the next event starts over.
 */
package com.elvator.common.gesture;

import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Collects touch points into a gesture stroke until the path reaches a maximum length.
 */
public final class GestureRecognizer {
    /**
     * Compared against the summed Euclidean distance in the event's coordinate units.
     */
    private final float maxLength = 2.0E3F;
    private boolean started;
    private Gesture gesture;
    private float totalLength;

    private final ArrayList<GesturePoint> points;

    private float lastX;
    private float lastY;

    public GestureRecognizer() {
        started = false;
        points = new ArrayList<GesturePoint>(100);
    }

    public final Gesture build() {
        // An empty buffer adds no stroke, so a second build in a row returns the same gesture
        // unchanged; before any addEvent, gesture is null and null is returned.
        if (points.size() > 0) {
            gesture.addStroke(new GestureStroke(points));
            points.clear();
        }
        return gesture;
    }

    public final void addEvent(MotionEvent event) {
        if (!started) {
            started = true;
            gesture = new Gesture();
            lastX = event.getX();
            lastY = event.getY();
            points.clear();
            points.add(new GesturePoint(lastX, lastY, event.getEventTime()));
            totalLength = 0.0F;
        } else {
            if (totalLength < maxLength) {
                float x = event.getX();
                float y = event.getY();
                float dx = Math.abs(x - lastX);
                float dy = Math.abs(y - lastY);
                // For example, moving from (0, 0) to (300, 400) adds 500 to totalLength.
                totalLength += (float) Math.sqrt(dx * dx + dy * dy);
                GesturePoint p = new GesturePoint(x, y, event.getEventTime());
                points.add(p);
                lastX = x;
                lastY = y;
            }
        }
    }

    public final boolean isStarted() {
        return started;
    }

    public final void reset() {
        started = false;
        gesture = null;
        points.clear();
    }
}
