package com.seldavio.statusvideomagic.ly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldavio.statusvideomagic.ly.activities.EditAnimtionActivity;
import com.seldavio.statusvideomagic.ly.activities.MainActivity;

import org.robolectric.Robolectric;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests share: waiting on the app's threads, starting the editor as the app does. */
public class AppTestSupport {

    /** Runs the main looper, and lets background threads work, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 60 s of wall-clock time.
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            // Running the main looper delivers what background work posts back to it, such as
            // onPostExecute.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The real sleep lets background threads progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** A JPEG photo of one colour, as a gallery would hand it over. */
    public static File makePhoto(File dir) throws Exception {
        // 200 by 150 pixels, all red, compressed as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.RED);
        File photo = new File(dir, "picked.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return photo;
    }

    /** Home screen, "Create", a photo picked from the gallery: the editor that the app opens. */
    public static EditAnimtionActivity startEditor(File photo) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The permission request that the home screen makes.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.btn_create).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Any content URI will do; the shadow resolver maps it to the photo's stream below.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(main.getContentResolver()).registerInputStream(picked, new FileInputStream(photo));
        // Delivers the pick as a gallery would, which runs MainActivity's onActivityResult.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditAnimtionActivity.class.getName(), edit.getComponent().getClassName());
        return Robolectric.buildActivity(EditAnimtionActivity.class, edit).setup().get();
    }

    /** The editor's button for a theme folder or frame file, in the order the editor lists them. */
    public static View editorItem(ViewGroup list, String folder, String name) {
        // Starts at 1 because child 0 is the item that removes the theme or frame, as the tests
        // use it. The index matches only while the editor lists the same folder in the same
        // listFiles order.
        int index = 1;
        for (File file : new File(folder).listFiles()) {
            if (file.getName().equals(name)) {
                return ((ViewGroup) list.getChildAt(index)).getChildAt(0);
            }
            index++;
        }
        throw new AssertionError(name + " not listed");
    }

    public static View findByText(View view, String text) {
        // contentEquals compares the characters, so styled text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth first; the first match wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A touch of one or more fingers, given as x, y pairs. */
    public static void touch(View view, int action, float... xy) {
        // An odd last value has no pair and is dropped.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids run from 0 up to count - 1, in the order given.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta and button state, device, edge flags, source and flags are 0; both
        // precisions are 1.
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** What ffprobe says of a file's streams, one "key=value" a line. */
    public static String ffprobe(String path) throws Exception {
        // Needs ffprobe on the PATH of the machine running the tests. Its errors are merged into
        // the returned text.
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_type,width,height:format=duration", "-of", "default=noprint_wrappers=1", path)
                .redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        // The output is read to the end before waiting, so a full pipe can't stall the process.
        while ((line = reader.readLine()) != null) {
            out.append(line).append('\n');
        }
        process.waitFor();
        return out.toString();
    }
}
