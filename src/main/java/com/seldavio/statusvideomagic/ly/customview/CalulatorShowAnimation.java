/*
 * Maps an effect path to its animation settings by reading the number after "theme" in the file
 * name. For online effects it builds the same settings object directly from explicit values.
 */
package com.seldavio.statusvideomagic.ly.customview;

import android.content.Context;

import com.seldavio.statusvideomagic.ly.models.EffectInfor;

import java.io.File;

public class CalulatorShowAnimation {
    public static EffectInfor getInforAnimation(Context context, String path) {
        try {
            // File names look like "theme<N>"; N selects the effect parameters
            int themeNumber = Integer.parseInt(new File(path).getName().replace("theme", ""));
            // Themes 1 to 3 share identical values and differ only in their label. There is no
            // branch for 5, so "theme5" falls through to the default values below.
            if (themeNumber == 1) {
                return new EffectInfor("Effect 1", path, 10, 5, 175, 7);
            } else if (themeNumber == 2) {
                return new EffectInfor("Effect 2", path, 10, 5, 175, 7);
            } else if (themeNumber == 3) {
                return new EffectInfor("Effect 3", path, 10, 5, 175, 7);
            } else if (themeNumber == 4) {
                return new EffectInfor("Effect 4", path, 2, 200, 175, 7);
            } else if (themeNumber == 6) {
                return new EffectInfor("Effect 6", path, 3, 200, 2, 7);
            } else if (themeNumber == 7) {
                return new EffectInfor("Effect 7", path, 3, 200, 2, 7);
            } else if (themeNumber == 8) {
                return new EffectInfor("Effect 8", path, 5, 200, 5, 7);
            } else if (themeNumber == 9) {
                return new EffectInfor("Effect 9", path, 3, 270, 25, 7);
            } else {
                return new EffectInfor("Theme", path, 24, 120, 100, 12);
            }
        } catch (Exception e) {
            // If the rest of the name is not an integer, as in "themeA", parseInt throws and the
            // method returns null.
            return null;
        }
    }

    public static EffectInfor getInforAnimationOnline(String name, String path, int maxwidth, int numberframe, int paddingxy, int speed) {
        return new EffectInfor(name, path, maxwidth, numberframe, paddingxy, speed);
    }
}
