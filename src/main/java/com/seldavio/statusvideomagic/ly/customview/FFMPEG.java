/*
 * Lazily creates a single wrapper and, on that first call only, stores the library's FFmpeg
 * instance in the static ffmpeg field for callers to use.
 */
package com.seldavio.statusvideomagic.ly.customview;

import android.content.Context;

import nl.bravobit.ffmpeg.FFmpeg;

public class FFMPEG {
    private static FFMPEG INSTANCE = null;
    public static FFmpeg ffmpeg;

    public static FFMPEG getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new FFMPEG();
            loadBinaryFFmpeg(context);
        }
        return INSTANCE;
    }


    public static void loadBinaryFFmpeg(Context c) {
        ffmpeg = FFmpeg.getInstance(c);
        FFmpeg.getInstance(c).isSupported();
    }

}
