package com.seldavio.statusvideomagic.ly.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seldavio.statusvideomagic.ly.common.AppCommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Util {
    private static int nameCount = 0;

    public static boolean checkExitFile(String path) {
        // A null path counts as no file.
        return path != null && new File(path).exists();
    }

    public static void createDirIfNotExistsFullPaht(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // Parents are made too. The result is dropped, so a failure goes unnoticed here.
            file.mkdirs();
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteDir(File dir) {
        // Children go first, since a folder must be empty before it can be deleted. A plain file
        // gives null here.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        // Only the top delete's result is returned; it is false if any child was left.
        return dir.delete();
    }

    /**
     * Returns the whole text of the file, or null when it can't be read.
     */
    public static String readFromFile(Context context, String path) {
        try {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            AppCommonUtil.copyAndClose(new FileInputStream(path), text);
            return text.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The time in milliseconds plus a counter, so two calls in the same millisecond differ.
     */
    public static synchronized String createNameTime() {
        // Synchronized so the counter is unique across threads: "1000_0", then "1000_1" within one
        // millisecond. The counter restarts with the process.
        return System.currentTimeMillis() + "_" + (nameCount++);
    }

    /**
     * Duration in milliseconds, 0 when it can't be read.
     */
    public static long getDurationVideo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Missing metadata gives null, which parseLong rejects, so the method returns 0.
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // Errors on release are ignored, so they never replace the result.
                retriever.release();
            } catch (Exception e) {
            }
        }
    }

    public static void recyleBitmap(Bitmap bitmap) {
        // Null and already recycled bitmaps are ignored.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * A TextView centred in a FrameLayout parent, with its text centred too; margins are left and
     * top.
     */
    public static TextView createTextViewCenter(Context ctx, int x, int y, int width, int height) {
        TextView textView = new TextView(ctx);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        // Under centre gravity, a FrameLayout shifts the child from the parent's centre by the
        // margins. So x and y are offsets from the centre.
        params.gravity = Gravity.CENTER;
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }
}
