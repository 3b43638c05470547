/*
 * Holds a layout params object together with a width, a height and x/y padding, all public and set
 * once by the constructor.
 */
package com.seldavio.statusvideomagic.ly.customview;

import android.widget.FrameLayout;

public class PaddingVideoInfor {
    public FrameLayout.LayoutParams layoutParams;
    public int height;
    public int withd;
    public int paddingx, paddingy;
    public PaddingVideoInfor(FrameLayout.LayoutParams layoutParams, int withd, int height, int paddingx, int paddingy) {
        this.height = height;
        this.withd = withd;
        this.layoutParams = layoutParams;
        this.paddingx = paddingx;
        this.paddingy = paddingy;
    }
}
