package com.seldavio.statusvideomagic.ly.lib;

/**
 * An effect clip: its length in seconds, its icon resource (0 for none) and its video file name.
 */
public class ItemEffect {
    public int lenght;
    public int iconRes;
    public String linkVideo;

    /**
     * Values are stored as given; nothing checks the length or the resource.
     */
    public ItemEffect(int lenght, int iconRes, String linkVideo) {
        this.lenght = lenght;
        this.iconRes = iconRes;
        this.linkVideo = linkVideo;
    }
}
