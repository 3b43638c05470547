/*
 * Computes where a video or frame view sits inside a square parent of side widthParent, returning
 * FrameLayout parameters together with their width, height and margins wrapped in a
 * PaddingVideoInfor. Each of the three methods chooses between a widthParent square and a
 * rectangle read from a theme file whose name is built from the orientation number. That file
 * holds four colon-separated fractions (width, height, left, top), each multiplied by widthParent,
 * so the layout scales with the parent. The methods share no state and differ only in the
 * orientation threshold, the file name prefix and how they recover from bad file contents.
 */
package com.seldavio.statusvideomagic.ly.customview;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.seldavio.statusvideomagic.ly.common.AppUtil;
import com.seldavio.statusvideomagic.ly.lib.Util;

public class CalulaterLayoutView {

    public static PaddingVideoInfor getPar_Ani_Video(Context context, int orientation, int widthParent, int heightParent) {
        // Starts as a widthParent square with no gravity or margins set; this is what comes back
        // for orientation 3 and above when the file is missing or malformed.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthParent, widthParent);
        PaddingVideoInfor paddingVideoInfor;
        // Orientations 3 and up look for a rect file; lower ones take the fixed top-left square in
        // the else branch.
        if (orientation >= 3) {
            // A null result means no rect is available, leaving the default square.
            String rectDefault = Util.readFromFile(context, AppUtil.get_Path_Border_Theme("icon_bother" + orientation + "_tst"));
            String[] hArr;
            if (rectDefault != null) {
                try {
                    // All four fractions are parsed before the params are replaced, so a short or
                    // non-numeric entry throws here and the outer catch keeps the default square;
                    // fields after the fourth are ignored. Example: "0.8:0.6:0.1:0.2" with
                    // widthParent 500 gives 400x300 at left 50, top 100.
                    hArr = rectDefault.split(":");
                    float width = Float.parseFloat(hArr[0]);
                    float height = Float.parseFloat(hArr[1]);
                    float left = Float.parseFloat(hArr[2]);
                    float top = Float.parseFloat(hArr[3]);
                    // Both dimensions scale by widthParent, so every fraction is relative to the
                    // parent's width; the int casts truncate toward zero.
                    layoutParams = new FrameLayout.LayoutParams((int)(width*widthParent), (int)(height*widthParent));
                    try {
                        layoutParams.gravity= Gravity.TOP|Gravity.LEFT;
                        layoutParams.leftMargin=(int)(left*widthParent);
                        layoutParams.topMargin =  (int)(widthParent*top);
                    } catch (Exception e) {

                    }
                } catch (Exception e) {
                    // malformed rect file: keep the default square layout
                }
            }
            // Returns from inside this branch, so the final return is reached only for
            // orientations below 3.
            return new PaddingVideoInfor(layoutParams, layoutParams.width, layoutParams.height, layoutParams.leftMargin, layoutParams.topMargin);
        } else {
            layoutParams = new FrameLayout.LayoutParams(widthParent, widthParent);
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            paddingVideoInfor = new PaddingVideoInfor(layoutParams, layoutParams.width, layoutParams.height, layoutParams.leftMargin, layoutParams.topMargin);
        }
        return paddingVideoInfor;
    }

    /**
     * Same scheme as getPar_Ani_Video, but the rect file is only consulted from orientation 4;
     * orientations 1 to 3 are forced to the top-left square, and zero or negative orientations
     * keep the default square with no gravity.
     */
    public static PaddingVideoInfor getParVideo(Context context, int orientation, int widthParent, int heightParent) {
        FrameLayout.LayoutParams layoutParams;
        PaddingVideoInfor paddingVideoInfor;
        layoutParams = new FrameLayout.LayoutParams(widthParent, widthParent);
        if (orientation >= 4) {
            String rectDefault = Util.readFromFile(context, AppUtil.get_Path_Border_Theme("icon_bother" + orientation + "_tst"));
            String[] hArr;
            if (rectDefault != null) {
                try {
                    hArr = rectDefault.split(":");
                    // Width and height are parsed inside the constructor call, so a failure there
                    // reaches the outer catch, while a failure on left or top reaches the inner
                    // catch; both reset to a plain square without gravity.
                    layoutParams = new FrameLayout.LayoutParams((int)(Float.parseFloat(hArr[0])*widthParent), (int)(Float.parseFloat(hArr[1])*widthParent));
                    try {
                        layoutParams.gravity= Gravity.TOP|Gravity.LEFT;
                        layoutParams.leftMargin=(int)(Float.parseFloat(hArr[2])*widthParent);
                        layoutParams.topMargin =  (int)(Float.parseFloat(hArr[3])*widthParent);
                    } catch (Exception e) {
                        layoutParams = new FrameLayout.LayoutParams(widthParent, widthParent);
                    }
                } catch (Exception e) {
                    layoutParams = new FrameLayout.LayoutParams(widthParent, widthParent);
                }
            }
        }
        // These checks run after the file branch but never overlap it, since that branch needs
        // orientation 4 or more.
        if (orientation == 3) {
            layoutParams = new FrameLayout.LayoutParams(widthParent, widthParent);
            layoutParams.gravity =  Gravity.TOP | Gravity.LEFT;
            layoutParams.leftMargin = 0 * widthParent;
            layoutParams.topMargin = 0 * widthParent;
        }
        if (orientation == 2) {
            layoutParams = new FrameLayout.LayoutParams(widthParent, widthParent);
            layoutParams.gravity =  Gravity.TOP | Gravity.LEFT;
            layoutParams.leftMargin = 0 * widthParent;
            layoutParams.topMargin = 0 * widthParent;
        }
        if (orientation == 1) {
            layoutParams = new FrameLayout.LayoutParams(widthParent * 1, widthParent * 1);
            layoutParams.gravity =  Gravity.TOP | Gravity.LEFT;
            layoutParams.leftMargin = 0 * widthParent;
            layoutParams.topMargin = 0 * widthParent;
        }
        paddingVideoInfor = new PaddingVideoInfor(layoutParams, layoutParams.width, layoutParams.height, layoutParams.leftMargin, layoutParams.topMargin);
        return paddingVideoInfor;
    }

    /**
     * Uses the "bother" file prefix and a threshold of 7: orientations 7 and up read a rect, 6 and
     * below get the top-left square. Unlike the other two methods, its parse-failure fallbacks
     * also set top-left gravity, though a missing file still leaves the default square with no
     * gravity.
     */
    public static PaddingVideoInfor getParFrame(Context context, int orientation, int widthParent, int heightParent) {
        FrameLayout.LayoutParams layoutParams;
        PaddingVideoInfor paddingVideoInfor;
        layoutParams = new FrameLayout.LayoutParams(widthParent, widthParent);
        if (orientation >= 7) {
            String rectDefault = Util.readFromFile(context, AppUtil.get_Path_Border_Theme("bother" + orientation + "_tst"));
            String[] hArr;
            if (rectDefault != null) {
                try {
                    hArr = rectDefault.split(":");
                    layoutParams = new FrameLayout.LayoutParams((int)(Float.parseFloat(hArr[0])*widthParent), (int)(Float.parseFloat(hArr[1])*widthParent));
                    try {
                        layoutParams.gravity= Gravity.TOP|Gravity.LEFT;
                        layoutParams.leftMargin=(int)(Float.parseFloat(hArr[2])*widthParent);
                        layoutParams.topMargin =  (int)(Float.parseFloat(hArr[3])*widthParent);
                    } catch (Exception e) {
                        layoutParams = new FrameLayout.LayoutParams(widthParent, widthParent);
                        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                    }
                } catch (Exception e) {
                    layoutParams = new FrameLayout.LayoutParams(widthParent, widthParent);
                    layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                }
            }
        }
        // Covers every orientation the file branch does not, including zero and negatives.
        if (orientation <= 6) {
            layoutParams = new FrameLayout.LayoutParams(widthParent, widthParent);
            layoutParams.gravity =  Gravity.TOP | Gravity.LEFT;
            layoutParams.leftMargin = 0 * widthParent;
            layoutParams.topMargin = 0 * widthParent;
        }
        paddingVideoInfor = new PaddingVideoInfor(layoutParams, layoutParams.width, layoutParams.height, layoutParams.leftMargin, layoutParams.topMargin);
        return paddingVideoInfor;
    }
}
