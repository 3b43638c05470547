/*
 * Holds the editor's current choices in public fields. reset returns every field to null or 0, so
 * a new video does not carry over the previous choices.
 */
package com.seldavio.statusvideomagic.ly.models;

import com.seldavio.statusvideomagic.ly.lib.ItemEffect;

/**
 * What the editor has chosen for the video being made.
 */
public class VideoContainInfor {
    public String linkOgrinal;
    public String linkCurrentVideo;
    public String linkVideoNoEffect;
    public String linkMusic;
    public long longMusic;
    public BorderThemInfro themeBorder;
    public ThemeAnInfor themeAnInfor;
    public ItemEffect effectItem;

    public void reset() {
        linkOgrinal = null;
        linkCurrentVideo = null;
        linkVideoNoEffect = null;
        linkMusic = null;
        longMusic = 0;
        themeBorder = null;
        themeAnInfor = null;
        effectItem = null;
    }
}
