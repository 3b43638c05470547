/*
 * Checks the ffmpeg commands that CalulatorRender builds. showTheme lays out a 320 px SandboxView
 * holding a 160 px bitmap with the theme2 animation, and touches then move or pinch it. The theme
 * command must carry the frame pattern, a scale height and overlay offsets that follow the view's
 * last drawn placement. Other tests cover the three commands used to repeat an effect under a
 * longer video and when -shortest is added to the audio command.
 */
package com.seldavio.statusvideomagic.ly.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.view.MotionEvent;

import com.seldavio.statusvideomagic.ly.AppTestSupport;
import com.seldavio.statusvideomagic.ly.activities.MainActivity;
import com.seldavio.statusvideomagic.ly.lib.ItemEffect;
import com.seldavio.statusvideomagic.ly.models.VIDEORENDER;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalulatorRenderTest {

    /** A theme frame half the screen wide, shown as the editor shows it on a 320 px screen. */
    static SandboxView showTheme() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen width is a static field, so every test that builds a view resets it here.
        MainActivity.witdhScreen = 320;
        // The theme's effect info is kept in a static field shared by all tests.
        VIDEORENDER.effectANI_1 = CalulatorShowAnimation.getInforAnimation(activity, "/themes/theme2");
        SandboxView sandbox = new SandboxView(activity, null);
        // Laying out by hand gives the view its 320 by 320 size without a parent.
        sandbox.layout(0, 0, 320, 320);
        sandbox.updateBitmap(Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888));
        // Each test draws again after its touches and before reading the command, so the command
        // reflects the placement as of the last draw.
        draw(sandbox);
        return sandbox;
    }

    static void draw(SandboxView sandbox) {
        sandbox.draw(new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
    }

    static String command(SandboxView sandbox) {
        List<String> commands = CalulatorRender.getCommandAddAnimationTheme2("in.mp4", sandbox, "out.mp4");
        // The theme command is expected to be a single command string.
        assertEquals(1, commands.size());
        return commands.get(0);
    }

    @Test
    public void themeIsPlacedWhereTheUserLeftIt() {
        SandboxView untouched = showTheme();
        assertTrue(command(untouched).contains("-i /themes/theme2/d%d.png"));
        // A 320 px screen gives a 640 px scale height, so one view pixel stands for two output
        // pixels.
        assertTrue(command(untouched).contains("scale=-2:640,"));
        assertTrue(command(untouched).contains("overlay=shortest=0:x=0.0:y=0.0 "));

        SandboxView dragged = showTheme();
        AppTestSupport.touch(dragged, MotionEvent.ACTION_DOWN, 10, 10);
        AppTestSupport.touch(dragged, MotionEvent.ACTION_MOVE, 50, 30);
        AppTestSupport.touch(dragged, MotionEvent.ACTION_UP, 50, 30);
        draw(dragged);
        assertTrue(command(dragged).contains("scale=-2:640,"));
        // The finger moved 40 px right and 20 px down, which doubles to an offset of 80 and 40.
        assertTrue(command(dragged).contains("overlay=shortest=0:x=80.0:y=40.0 "));

        SandboxView pinched = showTheme();
        AppTestSupport.touch(pinched, MotionEvent.ACTION_DOWN, 100, 160);
        // The pointer index is packed into the action's high bits, so this marks a second finger
        // going down.
        AppTestSupport.touch(pinched, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 160, 200, 160);
        // The fingers move from 100 px apart to 200 px apart, doubling the scale height from 640
        // to 1280.
        AppTestSupport.touch(pinched, MotionEvent.ACTION_MOVE, 50, 160, 250, 160);
        AppTestSupport.touch(pinched, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 160, 250, 160);
        AppTestSupport.touch(pinched, MotionEvent.ACTION_UP, 50, 160);
        draw(pinched);
        assertTrue(command(pinched).contains("scale=-2:1280,"));
        assertTrue(command(pinched).contains("overlay=shortest=0:x=-320.0:y=-320.0 "));
    }

    @Test
    public void aDestroyedThemeDrawsNothing() {
        SandboxView sandbox = showTheme();
        sandbox.destroy();
        // The test passes as long as drawing after destroy completes without an exception.
        draw(sandbox);
    }

    @Test
    public void aVideoLongerThanTheEffectIsBlendedWithTheRepeatedEffect() {
        // The shadow retriever reports in.mp4 as 25000 ms long.
        ShadowMediaMetadataRetriever.addMetadata("in.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "25000");
        List<String> commands = CalulatorRender.getCommandAddEffect("in.mp4", "out.mp4", new ItemEffect(10, 0, "snow.mp4"));
        assertEquals(3, commands.size());
        String[] concat = commands.get(1).split(" ");
        // The second command ends with the path of the repeated effect file, and the third blends
        // that file over the input video.
        String repeated = concat[concat.length - 1];
        assertTrue(repeated.endsWith("effectSum.mp4"));
        assertTrue(commands.get(2).startsWith("-i in.mp4 -i " + repeated + " "));
    }

    @Test
    public void musicIsCutToTheVideoOnlyWhenLonger() {
        // The fifth argument is 1 ms above the fourth, so -shortest is added; the output path
        // stays the last token.
        List<String> longer = Arrays.asList(CalulatorRender.getCommandAddAudio("v.mp4", "m.mp3", "o.mp4", 12000L, 12001L));
        assertTrue(longer.contains("-shortest"));
        assertEquals("o.mp4", longer.get(longer.size() - 1));
        // Equal values leave -shortest out.
        assertFalse(Arrays.asList(CalulatorRender.getCommandAddAudio("v.mp4", "m.mp3", "o.mp4", 12000L, 12000L)).contains("-shortest"));
    }
}
