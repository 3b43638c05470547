/*
 * Runs the music-list screen under Robolectric against a local HTTP server that serves the files
 * in stubs/server/music. The tests cover downloading a track, trimming it on the cut screen and
 * passing the result back to the editor, cancelling a download, an unreachable server, and leaving
 * the cut screen or opening it on unreadable audio. Before each test the server starts on a free
 * port, AppConst.URL_SEVER is pointed at it, and the music download folder is emptied. After each
 * test the server stops.
 */
package com.seldavio.statusvideomagic.ly.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.appyvet.materialrangebar.RangeBar;
import com.seldavio.statusvideomagic.ly.AppTestSupport;
import com.seldavio.statusvideomagic.ly.R;
import com.seldavio.statusvideomagic.ly.common.AppConst;
import com.seldavio.statusvideomagic.ly.common.AppUtil;
import com.seldavio.statusvideomagic.ly.lib.Util;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

import server.MusicServer;

@RunWith(RobolectricTestRunner.class)
public class ListMusicActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so the app's server URL is built from the port
        // actually bound.
        server = MusicServer.start(new File("stubs/server/music"), 0);
        AppConst.URL_SEVER = "http://127.0.0.1:" + server.getAddress().getPort();
        // Removing earlier downloads makes every test start with no track on disk; the
        // cancelled-download test relies on tone_b.mp3 being absent.
        Util.deleteDir(new File(AppUtil.get_Path_Music()));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * The list is filled from the server in the background, so rows appear only after a wait; two
     * rows are the two tracks the tests use, tone_a first and tone_b second.
     */
    ListView openList(ListMusicActivity list) {
        final ListView listView = (ListView) list.findViewById(R.id.list_music);
        AppTestSupport.waitFor(() -> listView.getChildCount() == 2);
        return listView;
    }

    static View downloadButton(ListView listView, int row) {
        return listView.getChildAt(row).findViewById(R.id.download_online_btn);
    }

    /**
     * Registers the audio path with the shadow player as an 8000 ms track with no preparation
     * delay, so the cut screen sees an eight-second file.
     */
    MusicCutActivity openCut(Intent cutIntent) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cutIntent.getStringExtra("audio")),
                new ShadowMediaPlayer.MediaInfo(8000, 0));
        return Robolectric.buildActivity(MusicCutActivity.class, cutIntent).setup().get();
    }

    /**
     * A press at fromX, a move to toX and a release at toX; y = 1 keeps each event inside the bar.
     */
    static void drag(View bar, float fromX, float toX) {
        AppTestSupport.touch(bar, MotionEvent.ACTION_DOWN, fromX, 1);
        AppTestSupport.touch(bar, MotionEvent.ACTION_MOVE, toX, 1);
        AppTestSupport.touch(bar, MotionEvent.ACTION_UP, toX, 1);
    }

    @Test
    public void downloadTrimAndTheEditorNamesTheMusic() throws Exception {
        EditAnimtionActivity editor = AppTestSupport.startEditor(AppTestSupport.makePhoto(temp.getRoot()));
        editor.buttonMusic.performClick();
        Intent listIntent = shadowOf(editor).getNextStartedActivity();
        ListMusicActivity list = Robolectric.buildActivity(ListMusicActivity.class, listIntent).setup().get();
        final ListView listView = openList(list);
        assertEquals("tone_a.mp3", ((TextView) listView.getChildAt(0).findViewById(R.id.grid_text)).getText().toString());

        AppTestSupport.touch(downloadButton(listView, 0), MotionEvent.ACTION_DOWN, 1, 1);
        AppTestSupport.touch(downloadButton(listView, 0), MotionEvent.ACTION_UP, 1, 1);
        // A download button with zero width is taken as the sign that the download has finished.
        AppTestSupport.waitFor(() -> downloadButton(listView, 0).getWidth() == 0);
        // The downloaded file must have the same length in bytes as the file the server sent.
        assertEquals(new File("stubs/server/music/tone_a.mp3").length(), new File(AppUtil.get_Path_Music("tone_a.mp3")).length());

        // Clicking a row whose track is already downloaded starts the cut screen for that file.
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        Intent cutIntent = shadowOf(list).getNextStartedActivity();
        MusicCutActivity cut = openCut(cutIntent);
        final RangeBar bar = (RangeBar) cut.findViewById(R.id.rangebar);
        // The drag positions are fractions of the bar's width, so they need the bar to be laid out
        // first.
        AppTestSupport.waitFor(() -> bar.getWidth() > 0);
        // Eight ticks of a second: the left pin to the quarter, the right one to three quarters.
        drag(bar, 0, bar.getWidth() / 4f);
        drag(bar, bar.getWidth(), bar.getWidth() * 3 / 4f);
        ((View) AppTestSupport.findByText(cut.getWindow().getDecorView(), "TRIM").getParent()).performClick();
        Intent trimmed = shadowOf(cut).getResultIntent();
        // Each pin is rounded to the nearest whole tick, so the pin radius at either end does not
        // move them off ticks 2 and 6.
        assertEquals(2, trimmed.getIntExtra("start_sec", -1));
        assertEquals(6, trimmed.getIntExtra("end_sec", -1));

        // Returning the trimmed range to the list makes the list finish with its own result.
        shadowOf(list).receiveResult(cutIntent, Activity.RESULT_OK, trimmed);
        AppTestSupport.waitFor(list::isFinishing);
        Intent music = shadowOf(list).getResultIntent();
        // The range runs from second 2 to second 6, which is 4 seconds or 4000 ms.
        assertEquals(4000L, music.getLongExtra("duration", 0));
        String probe = AppTestSupport.ffprobe(music.getStringExtra("linkAudio"));
        // Either 3.9 or 4.0 is accepted, which allows for rounding when the cut audio is encoded.
        assertTrue(probe, probe.matches("(?s).*duration=(3\\.9|4\\.0).*"));

        shadowOf(editor).receiveResult(listIntent, Activity.RESULT_OK, music);
        AppTestSupport.touch(editor.image_music, MotionEvent.ACTION_UP, 1, 1);
        // After the editor receives the list's result, its music button shows the track's file
        // name.
        assertEquals("tone_a.mp3", ((TextView) editor.buttonMusic.getChildAt(0)).getText().toString());
    }

    @Test
    public void cancelledOrMissingDownloadsSaySo() {
        ListMusicActivity list = Robolectric.buildActivity(ListMusicActivity.class).setup().get();
        ListView listView = openList(list);
        // Holding AsyncTask work in a paused executor keeps the download from running until
        // runAll. This lets the test dismiss the progress dialog while the download is still
        // pending.
        PausedExecutorService held = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(held);
        AppTestSupport.touch(downloadButton(listView, 1), MotionEvent.ACTION_UP, 1, 1);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        progress.dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Download is canceled", ShadowToast.getTextOfLatestToast());
        // The held download runs after the cancel, yet no file may be left behind.
        held.runAll();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(new File(AppUtil.get_Path_Music("tone_b.mp3")).exists());

        // A row whose track has not been downloaded only shows a toast and starts no activity.
        listView.performItemClick(listView.getChildAt(1), 1, 0);
        assertEquals("Download the music first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void unreachableServerSaysSo() {
        // Stopping the server before the screen loads makes the list request fail.
        server.stop(0);
        Robolectric.buildActivity(ListMusicActivity.class).setup();
        AppTestSupport.waitFor(() -> "Can't reach the music server".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cutBackOrUnreadableMusicReturnsNoResult() {
        MusicCutActivity cut = openCut(new Intent().putExtra("audio", new File("stubs/server/music/tone_b.mp3").getAbsolutePath()));
        ((android.view.ViewGroup) AppTestSupport.findByText(cut.getWindow().getDecorView(), "Trim Music").getParent())
                .getChildAt(0).performClick();
        assertTrue(cut.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cut).getResultCode());

        String unreadable = new File("stubs/server/music/tone_a.mp3").getAbsolutePath();
        // Registering an IOException for this path makes the shadow player fail when the cut
        // screen opens the file.
        ShadowMediaPlayer.addException(DataSource.toDataSource(unreadable), new IOException("unreadable"));
        // Only create() runs, so the screen must finish itself and show the toast from within
        // onCreate.
        cut = Robolectric.buildActivity(MusicCutActivity.class, new Intent().putExtra("audio", unreadable)).create().get();
        assertTrue(cut.isFinishing());
        assertEquals("Can't Select Audio", ShadowToast.getTextOfLatestToast());
    }
}
