/*
 * Checks the saved-creations grid. The output folder is refilled with one empty .mp4 file and one
 * photo, and the screen is opened from the main screen's creations button. Each grid cell must
 * show the play icon only for the video. Clicking a cell must start ShareVideoActivity with the
 * file's path.
 */
package com.seldavio.statusvideomagic.ly.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.seldavio.statusvideomagic.ly.AppTestSupport;
import com.seldavio.statusvideomagic.ly.R;
import com.seldavio.statusvideomagic.ly.common.AppUtil;
import com.seldavio.statusvideomagic.ly.lib.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoCreationActivityTest {

    @Test
    public void listsTheSavedFilesAndOpensOne() throws Exception {
        // The creations screen is reached through the main screen's button, so the main screen is
        // built first.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File folder = new File(AppUtil.getPaht_Out_Collage());
        // Emptying and refilling the folder leaves exactly two files, which the grid must show as
        // two cells.
        Util.deleteDir(folder);
        folder.mkdirs();
        new File(folder, "1_0outfinal.mp4").createNewFile();
        AppTestSupport.makePhoto(folder);
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.btn_creations).performClick();
        VideoCreationActivity creations = Robolectric.buildActivity(VideoCreationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        final GridView grid = (GridView) creations.findViewById(R.id.grid_creation);
        AppTestSupport.waitFor(() -> grid.getChildCount() == 2);
        // Cells are matched to files by position, so the grid must list files in the order
        // File.listFiles returns them.
        File[] saved = folder.listFiles();
        for (int i = 0; i < 2; i++) {
            View row = grid.getChildAt(i);
            boolean video = saved[i].getName().endsWith(".mp4");
            // The play icon is VISIBLE for the .mp4 file and INVISIBLE, not GONE, for the photo.
            assertEquals(video ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.imageViewPlay).getVisibility());
            row.findViewById(R.id.imageViewMain).performClick();
            Intent open = shadowOf(creations).getNextStartedActivity();
            assertEquals(ShareVideoActivity.class.getName(), open.getComponent().getClassName());
            // Videos pass their path under KEY_LINK_VIDEO, and photos pass theirs under linksave.
            assertEquals(saved[i].getPath(), open.getStringExtra(video ? "KEY_LINK_VIDEO" : "linksave"));
        }
    }
}
