// Stand-in for the material-range-bar library, which no registry here serves: a bar of whole
// ticks with two pins that the user drags; it reports the pins' tick indices to its listener.
package com.appyvet.materialrangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);

        void onTouchStarted(RangeBar rangeBar);

        void onTouchEnded(RangeBar rangeBar);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float pinRadius;
    private float tickStart = 0;
    private float tickEnd = 5;
    private int leftIndex = 0;
    private int rightIndex = 5;
    private boolean draggingLeft;
    private OnRangeBarChangeListener listener;

    /**
     * This stub reads no RangeBar attributes from XML; the library's RangeBar takes its tick
     * range, pin and colour settings from its mrb_ attributes.
     */
    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The pin radius here is always 12 dp and cannot be set.
        pinRadius = 12 * getResources().getDisplayMetrics().density;
    }

    /** Setting either end puts the pins back on the first and the last tick. */
    public void setTickStart(float tickStart) {
        this.tickStart = tickStart;
        resetPins();
    }

    public void setTickEnd(float tickEnd) {
        this.tickEnd = tickEnd;
        resetPins();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    private void resetPins() {
        leftIndex = 0;
        rightIndex = lastIndex();
        invalidate();
    }

    private int lastIndex() {
        return Math.max(0, (int) (tickEnd - tickStart));
    }

    private float xOfIndex(int index) {
        float barWidth = getWidth() - 2 * pinRadius;
        return pinRadius + (lastIndex() == 0 ? 0 : barWidth * index / lastIndex());
    }

    private int indexAtX(float x) {
        float barWidth = getWidth() - 2 * pinRadius;
        int index = Math.round((x - pinRadius) / barWidth * lastIndex());
        return Math.max(0, Math.min(lastIndex(), index));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The pin nearer to the finger is the one that moves.
                draggingLeft = Math.abs(event.getX() - xOfIndex(leftIndex)) < Math.abs(event.getX() - xOfIndex(rightIndex));
                if (listener != null) {
                    listener.onTouchStarted(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int index = indexAtX(event.getX());
                // A pin stops at the other one.
                int newLeft = draggingLeft ? Math.min(index, rightIndex) : leftIndex;
                int newRight = draggingLeft ? rightIndex : Math.max(index, leftIndex);
                if (newLeft != leftIndex || newRight != rightIndex) {
                    leftIndex = newLeft;
                    rightIndex = newRight;
                    invalidate();
                    if (listener != null) {
                        listener.onRangeChangeListener(this, leftIndex, rightIndex,
                                String.valueOf((int) tickStart + leftIndex), String.valueOf((int) tickStart + rightIndex));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onTouchEnded(this);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(pinRadius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(xOfIndex(0), y, xOfIndex(lastIndex()), y, paint);
        paint.setColor(Color.parseColor("#069bad"));
        canvas.drawLine(xOfIndex(leftIndex), y, xOfIndex(rightIndex), y, paint);
        canvas.drawCircle(xOfIndex(leftIndex), y, pinRadius, paint);
        canvas.drawCircle(xOfIndex(rightIndex), y, pinRadius, paint);
    }
}
