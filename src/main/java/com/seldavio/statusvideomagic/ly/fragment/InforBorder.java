/*
 * Holds a border's source and icon links with its width, height and x/y padding as given.
 */
package com.seldavio.statusvideomagic.ly.fragment;

public class InforBorder {
    public String source_link;
    public String icon_link;
    public float SIZE_W;
    public float SIZE_H;
    public float PAD_X;
    public float PAD_Y;

    public InforBorder(String source_link,String icon_link, float SIZE_W, float SIZE_H,float PAD_X, float PAD_Y) {
        this.source_link = source_link;
        this.icon_link = icon_link;
        this.SIZE_W = SIZE_W;
        this.SIZE_H = SIZE_H;
        this.PAD_X = PAD_X;
        this.PAD_Y = PAD_Y;
    }
}
