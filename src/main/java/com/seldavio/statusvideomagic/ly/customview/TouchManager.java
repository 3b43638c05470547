package com.seldavio.statusvideomagic.ly.customview;

import android.view.MotionEvent;

/**
 * Keeps the current and previous position of each finger on the screen, up to a maximum number of
 * fingers. When a finger is lifted all fingers are forgotten, so the next move starts without a
 * jump.
 */
public class TouchManager {
    private final int maxNumberOfPointers;
    private final Vector2D[] points;
    private final Vector2D[] previousPoints;

    public TouchManager(int maxNumberOfPointers) {
        this.maxNumberOfPointers = maxNumberOfPointers;
        points = new Vector2D[maxNumberOfPointers];
        previousPoints = new Vector2D[maxNumberOfPointers];
    }

    /**
     * Slots follow the pointer index, not the pointer id. Fingers beyond maxNumberOfPointers are
     * ignored.
     */
    public void update(MotionEvent event) {
        int action = event.getActionMasked();
        // Any lift or cancel clears every slot, including fingers still down, until the next event
        // refills them.
        boolean lifted = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_CANCEL;
        for (int i = 0; i < maxNumberOfPointers; i++) {
            if (!lifted && i < event.getPointerCount()) {
                Vector2D point = new Vector2D(event.getX(i), event.getY(i));
                // A finger just put down has no previous position: it counts as not having moved.
                previousPoints[i] = points[i] == null ? point : points[i];
                points[i] = point;
            } else {
                previousPoints[i] = null;
                points[i] = null;
            }
        }
    }

    public int getPressCount() {
        int count = 0;
        for (Vector2D point : points) {
            if (point != null) {
                count++;
            }
        }
        return count;
    }

    public Vector2D getPoint(int index) {
        return points[index];
    }

    public Vector2D getPreviousPoint(int index) {
        return previousPoints[index];
    }

    /**
     * Zero on the first event after a finger lands. The slot must be pressed, since sub reads both
     * points.
     */
    public Vector2D moveDelta(int index) {
        return sub(points[index], previousPoints[index]);
    }

    /**
     * From finger a to finger b.
     */
    public Vector2D getVector(int a, int b) {
        // Finger a at (10, 20) and finger b at (40, 60) give (30, 40), of length 50. Both slots
        // must be pressed.
        return sub(points[b], points[a]);
    }

    public Vector2D getPreviousVector(int a, int b) {
        return sub(previousPoints[b], previousPoints[a]);
    }

    private static Vector2D sub(Vector2D a, Vector2D b) {
        return new Vector2D(a.getX() - b.getX(), a.getY() - b.getY());
    }
}
