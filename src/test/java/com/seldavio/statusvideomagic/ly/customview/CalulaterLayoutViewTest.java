/*
 * Checks how CalulaterLayoutView turns a rectangle file into FrameLayout parameters. writeRect
 * saves a text file of four colon-separated fractions (width, height, left, top) in the border
 * theme folder. The layout methods are then called for a theme number and a 1000 by 1000 parent. A
 * file that parses for a number the method reads gives each value as fraction times 1000 with
 * TOP_LEFT gravity. A field that does not parse, a missing field or an unknown number gives full
 * size with no offset.
 */
package com.seldavio.statusvideomagic.ly.customview;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.seldavio.statusvideomagic.ly.common.AppCommonUtil;
import com.seldavio.statusvideomagic.ly.common.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class CalulaterLayoutViewTest {
    final Context context = RuntimeEnvironment.getApplication();

    static void writeRect(String name, String rect) throws Exception {
        AppUtil.get_Path_Border_Theme();
        // The file is named by the caller, and its content uses the form width:height:left:top
        // with each value a fraction of the parent.
        FileWriter writer = new FileWriter(AppUtil.get_Path_Border_Theme(name));
        writer.write(rect);
        writer.close();
    }

    static void assertLayout(int width, int height, int left, int top, int gravity, PaddingVideoInfor infor) {
        FrameLayout.LayoutParams params = infor.layoutParams;
        assertEquals(width, params.width);
        assertEquals(height, params.height);
        assertEquals(left, params.leftMargin);
        assertEquals(top, params.topMargin);
        assertEquals(gravity, params.gravity);
    }

    /**
     * The expected gravity is either this or -1, which is
     * FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY, the value of parameters whose gravity was
     * never set.
     */
    static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;

    @Test
    public void animationLayoutReadsItsRectFromTheThirdTheme() throws Exception {
        writeRect("icon_bother3_tst", "0.8:0.6:0.1:0.2\n");
        // 0.8, 0.6, 0.1 and 0.2 times 1000 give 800, 600, 100 and 200; the trailing newline does
        // not stop the parse.
        assertLayout(800, 600, 100, 200, TOP_LEFT, CalulaterLayoutView.getPar_Ani_Video(context, 3, 1000, 1000));
        writeRect("icon_bother4_tst", "0.8:0.6:x:0.2");
        // A left field of "x" does not parse, so the result falls back to full size with gravity
        // left unset.
        assertLayout(1000, 1000, 0, 0, -1, CalulaterLayoutView.getPar_Ani_Video(context, 4, 1000, 1000));
        assertLayout(1000, 1000, 0, 0, -1, CalulaterLayoutView.getPar_Ani_Video(context, 99, 1000, 1000));
        // Theme 2 gives full size with no offset but still sets TOP_LEFT gravity.
        assertLayout(1000, 1000, 0, 0, TOP_LEFT, CalulaterLayoutView.getPar_Ani_Video(context, 2, 1000, 1000));
    }

    @Test
    public void videoLayoutReadsItsRectFromTheFourthBorder() throws Exception {
        writeRect("icon_bother5_tst", "0.5:0.5:0.25:0.125");
        // 0.25 times 1000 gives 250 and 0.125 times 1000 gives 125.
        assertLayout(500, 500, 250, 125, TOP_LEFT, CalulaterLayoutView.getParVideo(context, 5, 1000, 1000));
        // With only three fields the result falls back to full size with gravity unset.
        writeRect("icon_bother6_tst", "0.5:0.5:0.25");
        assertLayout(1000, 1000, 0, 0, -1, CalulaterLayoutView.getParVideo(context, 6, 1000, 1000));
        writeRect("icon_bother3_tst", "0.8:0.6:0.1:0.2");
        // A well-formed file for number 3 leaves the video layout at full size with TOP_LEFT
        // gravity.
        assertLayout(1000, 1000, 0, 0, TOP_LEFT, CalulaterLayoutView.getParVideo(context, 3, 1000, 1000));
        assertLayout(1000, 1000, 0, 0, -1, CalulaterLayoutView.getParVideo(context, 0, 1000, 1000));
    }

    @Test
    public void frameLayoutReadsItsRectFromTheSeventhFrame() throws Exception {
        writeRect("bother7_tst", "0.9:0.9:0.05:0.05");
        assertLayout(900, 900, 50, 50, TOP_LEFT, CalulaterLayoutView.getParFrame(context, 7, 1000, 1000));
        writeRect("bother8_tst", "wide");
        // Unlike the other two methods, the frame layout keeps TOP_LEFT gravity when the file does
        // not parse.
        assertLayout(1000, 1000, 0, 0, TOP_LEFT, CalulaterLayoutView.getParFrame(context, 8, 1000, 1000));
        writeRect("bother6_tst", "0.9:0.9:0.05:0.05");
        assertLayout(1000, 1000, 0, 0, TOP_LEFT, CalulaterLayoutView.getParFrame(context, 6, 1000, 1000));
    }

    @Test
    public void frameTopKeepsItsRightMargin() {
        FrameLayout parent = new FrameLayout(context);
        FrameLayout frame = AppCommonUtil.createFrameTop(context, 10, 0, 20, 20);
        parent.addView(frame);
        parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 100, 100);
        // A left edge at 70 in a 100 px parent leaves 30 px to the frame's right.
        assertEquals(70, frame.getLeft());
    }
}
