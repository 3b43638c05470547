/*
 * Sets up the app on launch: records the screen width, asks for storage write permission on
 * Android 6 and later, creates the app folders and copies two asset folders to storage. "Create"
 * opens the gallery picker; the picked image is copied into image_temp under a time-based name,
 * and the editor is started with that copy's path. "Creations" opens the list of saved output.
 */
package com.seldavio.statusvideomagic.ly.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import com.seldavio.statusvideomagic.ly.Manifest;
import com.seldavio.statusvideomagic.ly.R;
import com.seldavio.statusvideomagic.ly.common.AppCommonUtil;
import com.seldavio.statusvideomagic.ly.common.AppConst;
import com.seldavio.statusvideomagic.ly.common.AppUtil;
import com.seldavio.statusvideomagic.ly.ladyload.Utils;
import com.seldavio.statusvideomagic.ly.lib.Util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Home screen: makes the app folders, copies the bundled themes and frames to storage, then opens
 * the photo picker and the editor for the picked photo, or the list of saved creations.
 */
public class MainActivity extends Activity {
    /**
     * Screen width in pixels, written on each onCreate.
     */
    public static int witdhScreen;
    /**
     * Lets onActivityResult recognise the gallery pick.
     */
    static final int REQUEST_PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request returns at once; the folder creation and copying below run without
            // waiting for the user's answer.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        // Folders are created before the asset copies write into them.
        AppUtil.createAllFolderIfNotExit();
        try {
            // Both copies share one try, so if the first throws, the second is skipped and only
            // the toast is shown.
            AppCommonUtil.doCopyAssets(this, getAssets(), "ani_theme", AppUtil.getPath_Ani_Theme());
            AppCommonUtil.doCopyAssets(this, getAssets(), "bother", AppUtil.get_Path_Border_Theme());
        } catch (IOException e) {
            Toast.makeText(this, "Can't copy themes", Toast.LENGTH_SHORT).show();
        }

        findViewById(R.id.btn_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a picker over the device's external image store; the result comes back in
                // onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_PICK_PHOTO);
            }
        });
        findViewById(R.id.btn_creations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, VideoCreationActivity.class));
            }
        });
    }

    /**
     * The picked photo is copied under the app folder, and the editor works on that copy.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result with no data, leaves the home screen as it is.
        if (requestCode == REQUEST_PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            // createNameTime gives a distinct millisecond-plus-counter stem on each call, so
            // repeated picks never overwrite an earlier copy.
            String pathPhoto = AppUtil.rootFilePath + "/image_temp/" + Util.createNameTime() + AppConst.prefixImageJPG;
            try {
                InputStream is = getContentResolver().openInputStream(data.getData());
                OutputStream os = new FileOutputStream(pathPhoto);
                Utils.CopyStream(is, os);
                is.close();
                os.close();
            } catch (Exception e) {
                Toast.makeText(this, "Can't open photo", Toast.LENGTH_SHORT).show();
                // Returning here keeps the editor from opening on a copy that failed.
                return;
            }
            Intent intent = new Intent(this, EditAnimtionActivity.class);
            // The editor receives the copied file's path under this key.
            intent.putExtra("KEY_LINK_VIDEO", pathPhoto);
            startActivity(intent);
        }
    }
}
