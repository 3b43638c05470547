package com.seldavio.statusvideomagic.ly.models;

/**
 * The animation theme that the export lays over the video.
 */
public class VIDEORENDER {
    /**
     * Shared and static; null until something assigns it.
     */
    public static EffectInfor effectANI_1;
}
