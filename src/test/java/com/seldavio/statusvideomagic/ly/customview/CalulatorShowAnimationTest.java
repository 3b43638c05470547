/*
 * Plain JUnit test that checks how getInforAnimation derives effect info from a theme path. Theme
 * 4 gives maxwidth 2 and 200 frames. Theme 5 gives the name "Theme", maxwidth 24 and speed 12. A
 * path without a theme number, or a null path, gives null. A null context is passed, so these
 * paths must not need one.
 */
package com.seldavio.statusvideomagic.ly.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.seldavio.statusvideomagic.ly.models.EffectInfor;

import org.junit.Test;

public class CalulatorShowAnimationTest {

    @Test
    public void themeNumberChoosesTheAnimationAndBadNamesGiveNone() {
        EffectInfor four = CalulatorShowAnimation.getInforAnimation(null, "/themes/theme4");
        assertEquals("/themes/theme4", four.pathSource);
        assertEquals(2, four.maxwidth);
        assertEquals(200, four.numberframe);
        EffectInfor five = CalulatorShowAnimation.getInforAnimation(null, "/themes/theme5");
        assertEquals("Theme", five.name);
        assertEquals(24, five.maxwidth);
        assertEquals(12, five.speed);
        assertNull(CalulatorShowAnimation.getInforAnimation(null, "/themes/themeStars"));
        assertNull(CalulatorShowAnimation.getInforAnimation(null, null));
    }
}
