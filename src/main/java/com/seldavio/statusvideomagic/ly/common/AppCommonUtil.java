/*
 * Static helpers for three jobs, with no shared state: building FrameLayout, ImageView and Button
 * children with a fixed size, margins and gravity for layouts made in code; copying an asset
 * folder tree onto storage; and bitmap work such as subsampled decoding from a file, rendering a
 * view and scaling to an exact size. The asset copy runs from doCopyAssets into doCopy, which
 * recurses per subfolder and moves each file through copyAndClose and copy, with closeQuietly
 * releasing both streams even on failure.
 */
package com.seldavio.statusvideomagic.ly.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AppCommonUtil {
    /**
     * Builds a FrameLayout meant for a LinearLayout parent, centred; margins are left and bottom.
     */
    public static FrameLayout createLayerLin(Context ctx, int x, int y, int width, int height) {
        FrameLayout layer = new FrameLayout(ctx);
        // LinearLayout.LayoutParams are only honoured by a LinearLayout parent, so this layer
        // belongs in one; in a LinearLayout, CENTER gravity places the child along the cross axis.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.bottomMargin = y;
        params.gravity = Gravity.CENTER;
        layer.setLayoutParams(params);
        return layer;
    }

    public static void doCopyAssets(Context mActivity, AssetManager assetManager, String fromAssetPath, String toPath) throws IOException {
        // The returned directory is discarded; the call is made for its effect of creating the
        // app's external files directory if it is missing.
        mActivity.getExternalFilesDir(null);
        doCopy(mActivity, assetManager, fromAssetPath, toPath);
    }

    /**
     * Accepts null and swallows close errors, so it can run in a finally block without hiding the
     * original exception.
     */
    public static void closeQuietly(OutputStream output) {
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
            }
        }
    }

    public static void closeQuietly(InputStream closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    public static void copy(InputStream is, OutputStream os) throws IOException {
        // Copies in 1 KB chunks until read returns -1; it neither flushes nor closes, so the
        // caller owns both streams.
        byte[] buffer = new byte[1024];
        while (true) {
            int read = is.read(buffer);
            if (-1 == read) {
                return;
            }
            os.write(buffer, 0, read);
        }
    }

    /**
     * Both streams are closed, whether or not the copy succeeds.
     */
    public static void copyAndClose(InputStream is, OutputStream os) throws IOException {
        try {
            copy(is, os);
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }
    }

    private static void doCopy(Context mContext, AssetManager assetManager, String fromAssetPath, String toPath) throws IOException {
        // Lists the entry names directly under the asset path; an empty list means the loop does
        // nothing and no file is written.
        String[] files = assetManager.list(fromAssetPath);
        for (String file : files) {
            String toPath_new = toPath + File.separator + file;
            String fromAssetPath_new = fromAssetPath + File.separator + file;
            // At the asset root, prefixing would produce a name starting with the separator, so
            // the bare entry name is used instead.
            if (fromAssetPath.equals("")) {
                fromAssetPath_new = file;
            }
            // Opening fails for a folder entry, and creating the output file can also fail; both
            // kinds of IOException reach the catch below.
            try (InputStream asset = assetManager.open(fromAssetPath_new)) {
                copyAndClose(asset, new FileOutputStream(toPath_new));
            } catch (IOException e) {
                // An entry with nothing under it is a file that could not be copied.
                if (assetManager.list(fromAssetPath_new).length == 0) {
                    throw e;
                }
                // Opening failed, so the entry is treated as a directory and copied recursively
                new File(toPath_new).mkdir();
                // Recursion goes one level deeper per nested asset folder, with the just-made
                // directory as the destination for that folder's entries.
                doCopy(mContext, assetManager, fromAssetPath_new, toPath_new);
            }
        }
    }

    /**
     * Decodes in two passes: the first reads only the image bounds, without allocating pixels, and
     * the second decodes at a power-of-two sample size. It returns null for a missing file or a
     * read error, and also when BitmapFactory cannot decode the data.
     */
    public static Bitmap decodeFile(File f, int REQUIRED_SIZE) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            int scale = 1;
            o.inJustDecodeBounds = true;
            FileInputStream stream1 = new FileInputStream(f);
            BitmapFactory.decodeStream(stream1, null, o);
            stream1.close();
            int width_tmp = o.outWidth;
            int height_tmp = o.outHeight;
            // Halves while both halved sides stay at least REQUIRED_SIZE; for 4000x3000 and 700 it
            // goes to 2000x1500 (scale 2), then 1000x750 (scale 4), and stops because 500 is below
            // 700, so the bitmap is decoded at about 1000x750.
            while (width_tmp / 2 >= REQUIRED_SIZE && height_tmp / 2 >= REQUIRED_SIZE) {
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            FileInputStream stream2 = new FileInputStream(f);
            Bitmap bi = BitmapFactory.decodeStream(stream2, null, o2);
            stream2.close();
            return bi;
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Margins are left and top.
     */
    public static FrameLayout createLayerTop(Context ctx, int x, int y, int width, int height) {
        FrameLayout layer = new FrameLayout(ctx);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        // TOP alone leaves the horizontal gravity at its default of left, so x is measured from
        // the left edge and y from the top.
        params.gravity = Gravity.TOP;
        layer.setLayoutParams(params);
        return layer;
    }

    public static FrameLayout createLayer(Context ctx, int x, int y, int width, int height) {
        FrameLayout layer = new FrameLayout(ctx);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        // With CENTER gravity, FrameLayout centres the child and then shifts it by leftMargin and
        // topMargin, so x and y act as offsets from the centre, not from the corner;
        // createImageView and createImageViewButton place their views the same way.
        params.gravity = Gravity.CENTER;
        layer.setLayoutParams(params);
        return layer;
    }

    /**
     * Margins are left and bottom.
     */
    public static FrameLayout createLayerBottom(Context ctx, int x, int y, int width, int height) {
        FrameLayout layer = new FrameLayout(ctx);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.bottomMargin = y;
        // BOTTOM gravity puts the child's bottom edge bottomMargin above the parent's bottom, so a
        // larger y lifts the layer higher.
        params.gravity = Gravity.BOTTOM;
        layer.setLayoutParams(params);
        return layer;
    }

    public static ImageView createImageView(Context ctx, int x, int y, int width, int height) {
        ImageView imageView = new ImageView(ctx);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);
        return imageView;
    }

    /**
     * Offsets from the right edge.
     */
    public static FrameLayout createFrameTop(Context ctx, int x, int y, int width, int height) {
        FrameLayout layer = new FrameLayout(ctx);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.rightMargin = x;
        params.topMargin = y;
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        layer.setLayoutParams(params);
        return layer;
    }

    public static FrameLayout createFrameRight(Context ctx, int x, int y, int width, int height) {
        FrameLayout layer = new FrameLayout(ctx);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.rightMargin = x;
        params.topMargin = y;
        // The layer is centred vertically and then moved down by y, while x keeps it that far in
        // from the right edge.
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        layer.setLayoutParams(params);
        return layer;
    }

    public static Button createImageViewButton(Context ctx, int x, int y, int width, int height) {
        Button button = new Button(ctx);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        params.gravity = Gravity.CENTER;
        button.setLayoutParams(params);
        return button;
    }

    public static Bitmap getBitmapFromView(View view) {
        // The bitmap takes the view's current size, so the view must already be laid out; a width
        // or height of 0 makes createBitmap throw IllegalArgumentException.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        // The background, or a white fill when there is none, is painted before the view, so
        // transparent areas of the view do not come out transparent.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Height comes before width in the parameters, and each axis scales independently, so aspect
     * ratio is not kept: 200x100 to width 100 and height 100 gives scaleWidth 0.5 and scaleHeight
     * 1.0. The false argument turns bitmap filtering off.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    }
}
