package com.seldavio.statusvideomagic.ly.models;

/**
 * A static border: its image, its layout number and its kind.
 */
public class BorderThemInfro {
    public String source;
    public int orientation;
    public int type;

    /**
     * Fields are set once here from the arguments, with no checks.
     */
    public BorderThemInfro(String source, int orientation, int type) {
        this.source = source;
        this.orientation = orientation;
        this.type = type;
    }
}
