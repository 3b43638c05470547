// Stand-in for the SpinKit library's wave drawable, which no registry here serves: five still
// bars of different heights.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class Wave extends Sprite {
    private static final float[] HEIGHTS = {0.4f, 0.7f, 1f, 0.7f, 0.4f};

    public Wave() {
        paint.setColor(Color.parseColor("#269bd8"));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float barWidth = bounds.width() / (HEIGHTS.length * 2f - 1);
        for (int i = 0; i < HEIGHTS.length; i++) {
            float half = bounds.height() * HEIGHTS[i] / 2;
            float left = bounds.left + i * 2 * barWidth;
            canvas.drawRect(left, bounds.exactCenterY() - half, left + barWidth, bounds.exactCenterY() + half, paint);
        }
    }
}
