/*
 * Starts MainActivity and checks three things. Startup records a positive screen width and copies
 * the theme assets, such as the theme2 music and the first border frame, into app storage. A
 * cancelled photo pick opens nothing. The editor then works on a byte-for-byte copy of the picked
 * photo stored under the app's root path.
 */
package com.seldavio.statusvideomagic.ly.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.seldavio.statusvideomagic.ly.AppTestSupport;
import com.seldavio.statusvideomagic.ly.R;
import com.seldavio.statusvideomagic.ly.common.AppUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void copiesThemesThenEditsACopyOfThePickedPhoto() throws Exception {
        File photo = AppTestSupport.makePhoto(temp.getRoot());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(MainActivity.witdhScreen > 0);
        assertTrue(new File(AppUtil.getPath_Ani_Theme("theme2/music.mp3")).exists());
        assertTrue(new File(AppUtil.get_Path_Border_Theme("frame1.png")).exists());

        // A cancelled pick opens nothing.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.btn_create).performClick();
        // The pick comes back cancelled with no data.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());

        EditAnimtionActivity editor = AppTestSupport.startEditor(photo);
        // The editor keeps the copy's path in a static field, which is read here after startEditor
        // returns.
        String copy = EditAnimtionActivity.VIDEO_INFOR_CONTAIN.linkOgrinal;
        assertTrue(copy.startsWith(AppUtil.rootFilePath));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(copy).toPath()));
        assertTrue(!editor.isFinishing());
    }
}
