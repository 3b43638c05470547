package com.seldavio.statusvideomagic.ly.models;

/**
 * The chosen animated theme: its folder and the number of entries in it.
 */
public class ThemeAnInfor {
    public String sourceParentTheme;
    public int numberFrame;

    /**
     * Stores the values as given; nothing checks the folder or the count.
     */
    public ThemeAnInfor(String sourceParentTheme, int numberFrame) {
        this.sourceParentTheme = sourceParentTheme;
        this.numberFrame = numberFrame;
    }
}
