package com.seldavio.statusvideomagic.ly.common;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Gives access to the image loader's memory cache, so a screen can free it when it closes.
 */
public class LOADERCACHE {
    private static LOADERCACHE INSTANCE = null;
    private Context context;

    public static LOADERCACHE getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new LOADERCACHE();
        }
        // The application context is kept, so the singleton never holds on to a screen.
        INSTANCE.context = context.getApplicationContext();
        return INSTANCE;
    }

    public void clearCache() {
        // Glide requires this call on the main thread.
        Glide.get(context).clearMemory();
    }
}
