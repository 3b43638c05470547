package com.seldavio.statusvideomagic.ly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldavio.statusvideomagic.ly.activities.SplashScreenActivity;
import com.seldavio.statusvideomagic.ly.common.AppConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start, with Robolectric as the app's host: launches the splash screen, lets 3 s pass, brings
 * up the screen it opened and prints what that screen shows. The README's start command runs it,
 * with -Dmusic.server pointing at the music server stand-in; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The property overrides the server address; without it, the built-in one stays.
        AppConst.URL_SEVER = System.getProperty("music.server", AppConst.URL_SEVER);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Advances the main looper's clock by 3 s, so whatever the splash posts within that time
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The next screen's class is known only from the intent, so it is loaded by name.
        Activity screen = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        System.out.println("Music server: " + AppConst.URL_SEVER);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printControls(screen.getWindow().getDecorView());
    }

    static void printControls(View view) {
        // Only shown TextViews are printed, in depth-first order.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printControls(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
