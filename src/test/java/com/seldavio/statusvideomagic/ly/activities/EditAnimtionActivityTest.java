/*
 * Robolectric tests of the editor, each opened through the real home-screen flow with a fresh red
 * photo. They pick themes and frames by clicking list buttons found in folder order, then check
 * the views and the shared VIDEO_INFOR_CONTAIN state. One test runs a full export through ffmpeg
 * and inspects the result with ffprobe; another covers the back-button confirmation.
 */
package com.seldavio.statusvideomagic.ly.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seldavio.statusvideomagic.ly.AppTestSupport;
import com.seldavio.statusvideomagic.ly.R;
import com.seldavio.statusvideomagic.ly.common.AppUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EditAnimtionActivityTest {
    /**
     * A per-test folder that holds the picked photo and is removed afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    EditAnimtionActivity editor;

    @Before
    public void openEditor() throws Exception {
        // Each test gets its own editor, started by the same intent the home screen builds after a
        // gallery pick.
        editor = AppTestSupport.startEditor(AppTestSupport.makePhoto(temp.getRoot()));
    }

    /**
     * Clicks the theme's button, then waits for the theme view to show its first frame before any
     * assertions run.
     */
    void pickTheme(String name) {
        AppTestSupport.editorItem(editor.layoutBoder_Ani, AppUtil.getPath_Ani_Theme(), name).performClick();
        AppTestSupport.waitFor(() -> editor.themeView.getBitmap() != null);
    }

    @Test
    public void themePlaysItsFramesAndResetRemovesIt() {
        pickTheme("theme1");
        // The chosen theme's view must be the first child of the border layout.
        assertSame(editor.themeView, editor.bordervideoLayout.getChildAt(0));
        final Bitmap first = editor.themeView.getBitmap();
        // Waits for a different Bitmap object, which shows the theme is stepping through frames
        // rather than holding one.
        AppTestSupport.waitFor(() -> editor.themeView.getBitmap() != first);

        ((FrameLayout) editor.layoutBoder_Ani.getChildAt(0)).getChildAt(0).performClick();
        // The click before this touches list item 0, which sits ahead of the folder entries
        // (editorItem starts counting at 1); it removes the theme view and clears the stored
        // theme.
        assertEquals(0, editor.bordervideoLayout.getChildCount());
        assertNull(EditAnimtionActivity.VIDEO_INFOR_CONTAIN.themeAnInfor);
    }

    @Test
    public void frameLiesOverThePhotoAndNoneRemovesIt() {
        // Picks the frame file by its position in the frame folder's listing.
        AppTestSupport.editorItem(editor.layoutBoder_Frame, AppUtil.get_Path_Border_Theme(), "frame2.png").performClick();
        assertEquals(1, editor.layoutShowFrame.getChildCount());
        final ImageView frame = (ImageView) editor.layoutShowFrame.getChildAt(0);
        // The frame image is filled in asynchronously, so the test waits for its drawable.
        AppTestSupport.waitFor(() -> frame.getDrawable() != null);
        assertEquals(EditAnimtionActivity.witdhScreen, editor.myPicture.getLayoutParams().width);

        ((FrameLayout) editor.layoutBoder_Frame.getChildAt(0)).getChildAt(0).performClick();
        // Item 0 of the frame list removes the shown frame.
        assertEquals(0, editor.layoutShowFrame.getChildCount());
    }

    void saveThemeTwo() {
        // ShadowMediaPlayer has to know the music path before playback can prepare; this registers
        // a 4000 ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppUtil.getPath_Ani_Theme("theme2/music.mp3")),
                new ShadowMediaPlayer.MediaInfo(4000, 0));
        pickTheme("theme2");
        // Saving responds to touch-up on the title bar's second child, so a synthetic ACTION_UP is
        // sent instead of a click.
        AppTestSupport.touch(editor.titleLayout.getChildAt(1), MotionEvent.ACTION_UP, 1, 1);
        // Confirms the save in the dialog that opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_yes).performClick();
    }

    @Test
    public void savingAThemeWithMusicWritesTheVideoAndOpensShare() throws Exception {
        saveThemeTwo();
        // The export runs off the main thread; the test polls, for up to 60 s, until an activity
        // has been started.
        AppTestSupport.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);

        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        String video = share.getStringExtra("KEY_LINK_VIDEO");
        // The exported video must be written inside the output folder.
        assertTrue(video.startsWith(AppUtil.getPaht_Out_Collage() + "/"));
        String probe = AppTestSupport.ffprobe(video);
        // ffprobe prints width then height on consecutive lines, so this checks a 640 by 640 video
        // stream.
        assertTrue(probe, probe.contains("width=640\nheight=640"));
        // An audio stream shows that the theme's music was mixed in.
        assertTrue(probe, probe.contains("codec_type=audio"));
    }

    @Test
    public void aFailedExportSaysSoAndOpensNothing() throws Exception {
        // Music that ffmpeg can't read, an empty file: the last step, the mix, fails.
        new FileOutputStream(AppUtil.getPath_Ani_Theme("theme2/music.mp3")).close();
        saveThemeTwo();
        // Waits for the failure toast, for up to 60 s.
        AppTestSupport.waitFor(() -> "Can't export video".equals(ShadowToast.getTextOfLatestToast()));
        // The most recently shown dialog must be closed once the export has failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After a failure, no share screen is started.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void backAsksFirstThenGoesHome() {
        // Back does not leave at once; it opens a confirmation dialog.
        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // "No" closes the dialog, and the editor stays open with nothing started.
        dialog.findViewById(R.id.txt_no).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());

        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_yes).performClick();
        // "Yes" starts the home screen.
        Intent home = shadowOf(editor).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }
}
