/*
 * Lists every entry of the output folder into a grid. Each entry becomes an InforBorder with the
 * file path in both path arguments and a square size of half the screen width.
 */
package com.seldavio.statusvideomagic.ly.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.seldavio.statusvideomagic.ly.R;
import com.seldavio.statusvideomagic.ly.adapters.CreationAdapter;
import com.seldavio.statusvideomagic.ly.common.AppUtil;
import com.seldavio.statusvideomagic.ly.fragment.InforBorder;

import java.io.File;
import java.util.ArrayList;

/**
 * My creations: a grid of the files saved in the output folder.
 */
public class VideoCreationActivity extends Activity {
    public static boolean isCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videocreation_activity);
        // Half the display width, for example 1080 gives 540 pixels on both sides of a cell.
        int sizeItem = getWindowManager().getDefaultDisplay().getWidth() / 2;
        ArrayList<InforBorder> listCreation = new ArrayList<InforBorder>();
        File[] array = new File(AppUtil.getPaht_Out_Collage()).listFiles();
        // listFiles returns null when the folder is missing or unreadable, which leaves the grid
        // empty.
        if (array != null) {
            for (File file : array) {
                listCreation.add(new InforBorder(file.getPath(), file.getPath(), sizeItem, sizeItem, 0, 0));
            }
        }
        GridView gridView = (GridView) findViewById(R.id.grid_creation);
        gridView.setAdapter(new CreationAdapter(this, listCreation, sizeItem, sizeItem));
    }
}
