package com.seldavio.statusvideomagic.ly.models;

/**
 * An animation theme: its name, the folder of its frames and how it is laid out and played.
 */
public class EffectInfor {
    public String name;
    public String pathSource;
    public int maxwidth;
    public int numberframe;
    public int paddingxy;
    public int speed;

    /**
     * Stores the values as given; nothing checks that numberframe, speed or maxwidth are positive.
     */
    public EffectInfor(String name, String pathSource, int maxwidth, int numberframe, int paddingxy, int speed) {
        this.name = name;
        this.pathSource = pathSource;
        this.maxwidth = maxwidth;
        this.numberframe = numberframe;
        this.paddingxy = paddingxy;
        this.speed = speed;
    }
}
