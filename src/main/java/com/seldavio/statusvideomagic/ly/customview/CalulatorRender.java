/*
 * Builds FFmpeg command lines: placing a clip on a fixed-size blank canvas, overlaying a rotated
 * and scaled frame animation, trimming audio, muxing music, and blending an effect clip over a
 * video. Some commands come back as one space-joined string, others as argument arrays or as
 * ordered lists whose entries must run one after another, each reading the file the previous one
 * wrote. The animation command converts the on-screen position, scale and rotation of a
 * SandboxView into a 640x640 output space using MainActivity.witdhScreen and the shared
 * VIDEORENDER.effectANI_1 item. The methods only build strings and arrays and run nothing
 * themselves.
 */
package com.seldavio.statusvideomagic.ly.customview;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Log;

import com.seldavio.statusvideomagic.ly.activities.MainActivity;
import com.seldavio.statusvideomagic.ly.common.AppUtil;
import com.seldavio.statusvideomagic.ly.lib.ItemEffect;
import com.seldavio.statusvideomagic.ly.lib.Util;
import com.seldavio.statusvideomagic.ly.models.VIDEORENDER;

import java.util.ArrayList;

public class CalulatorRender {
    /**
     * Scales the video and places it on a 480x480 canvas at (x, y).
     */
    public static String getAutoFixVideoSize(String video, String videoOut, int setScale, int widthVideo, int x, int y) {
        // nullsrc supplies an endless 480x480 blank base; scale width setScale with height -2
        // keeps the aspect ratio with an even height, and shortest=1 ends the output when the
        // input clip ends. Unlike getOneCommand, audio is not dropped here.
        String command = "-i " + video + " -filter_complex " +
                "nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale="
                + (setScale) + ":" + "-2[upperleft];" +
                "[base][upperleft]overlay=shortest=1::x=" + x + ":y="
                + y
                + " -vcodec mpeg4 -preset ultrafast -q:v 1 -strict experimental " +
                videoOut;
        return command;
    }

    /**
     * Looks up a fixed placement for layout index 1 to 29: each index sets the scaled width and
     * the x, y offset on a 480x480 canvas, and -an strips audio. The checks are independent ifs on
     * distinct values, so at most one matches and any other index returns null. Example: index 29
     * scales to 350 pixels wide and overlays at (75, 60).
     */
    public static String getOneCommand(int index, String input, String output) {
        String command = null;

        if (index == 29) {
            command = "-i " + input + " -filter_complex " +
                    "nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale="
                    + 350 + ":" + "-2[upperleft];" +
                    "[base][upperleft]overlay=shortest=1::x=75:y=60 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "
                    + output;
        }


        if (index == 28) {
            command = "-i " + input + " -filter_complex " +
                    "nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale="
                    + 380 + ":" + "-2[upperleft];" +
                    "[base][upperleft]overlay=shortest=1::x=50:y=60 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "
                    + output;
        }

        if (index == 27) {
            command = "-i " + input + " -filter_complex " +
                    "nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale="
                    + 400 + ":" + "-2[upperleft];" +
                    "[base][upperleft]overlay=shortest=1::x=50:y=40 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "
                    + output;
        }

        if (index == 26) {
            command = "-i " + input + " -filter_complex " +
                    "nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale="
                    + 355 + ":" + "-2[upperleft];" +
                    "[base][upperleft]overlay=shortest=1::x=50:y=55 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "
                    + output;
        }

        if (index == 25) {
            command = "-i " + input + " -filter_complex " +
                    "nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale="
                    + 425 + ":" + "-2[upperleft];" +
                    "[base][upperleft]overlay=shortest=1::x=55:y=75 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "
                    + output;
        }

        if (index == 24) {
            command = "-i " + input + " -filter_complex " +
                    "nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale="
                    + 380 + ":" + "-2[upperleft];" +
                    "[base][upperleft]overlay=shortest=1::x=55:y=75 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "
                    + output;
        }

        if (index == 23) {
            command = "-i " + input + " -filter_complex " +
                    "nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale="
                    + 320 + ":" + "-2[upperleft];" +
                    "[base][upperleft]overlay=shortest=1::x=75:y=105 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "
                    + output;
        }


        if (index == 22) {
            command = "-i " + input + " -filter_complex " +
                    "nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale="
                    + 368 + ":" + "-2[upperleft];" +
                    "[base][upperleft]overlay=shortest=1::x=50:y=86 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "
                    + output;
        }


        if (index == 21) {
            command = "-i " + input + " -filter_complex " +
                    "nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale="
                    + 330 + ":" + "-2[upperleft];" +
                    "[base][upperleft]overlay=shortest=1::x=60:y=66 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "
                    + output;
        }

        if (index == 20) {
            command = "-i " + input + " -filter_complex " +
                    "nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale="
                    + 350 + ":" + "-2[upperleft];" +
                    "[base][upperleft]overlay=shortest=1::x=90:y=135 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "
                    + output;
        }


        if (index == 19) {
            command = "-i " + input + " -filter_complex " +
                    "nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale="
                    + 370 + ":" + "-2[upperleft];" +
                    "[base][upperleft]overlay=shortest=1::x=59:y=35 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "
                    + output;
        }

        if (index == 18) {
            command = "-i " + input + " -filter_complex " +
                    "nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale="
                    + 310 + ":" + "-2[upperleft];" +
                    "[base][upperleft]overlay=shortest=1::x=85:y=115 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "
                    + output;
        }


        if (index == 17) {
            command = "-i " + input + " -filter_complex " +
                    "nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale="
                    + 330 + ":" + "-2[upperleft];" +
                    "[base][upperleft]overlay=shortest=1::x=15:y=75 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "
                    + output;
        }

        if (index == 16) {
            command = "-i " + input + " -filter_complex " +
                    "nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale="
                    + 230 + ":" + "-2[upperleft];" +
                    "[base][upperleft]overlay=shortest=1::x=15:y=190 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "
                    + output;
        }

        if (index == 15) {
            command = "-i " + input + " -filter_complex " +
                    "nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale="
                    + 275 + ":" + "-2[upperleft];" +
                    "[base][upperleft]overlay=shortest=1::x=171:y=140 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "
                    + output;
        }


        if (index == 14) {
            command = "-i " + input + " -filter_complex " +
                    "nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale="
                    + 275 + ":" + "-2[upperleft];" +
                    "[base][upperleft]overlay=shortest=1::x=85:y=125 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "
                    + output;
        }


        if (index == 13) {
            command = "-i " + input + " -filter_complex " +
                    "nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale="
                    + 285 + ":" + "-2[upperleft];" +
                    "[base][upperleft]overlay=shortest=1::x=3:y=150 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "
                    + output;
        }


        if (index == 12) {
            command = "-i " + input + " -filter_complex " +
                    "nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale="
                    + 280 + ":" + "-2[upperleft];" +
                    "[base][upperleft]overlay=shortest=1::x=55:y=0 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "
                    + output;
        }

        if (index == 11) {
            command = "-i " + input + " -filter_complex " +
                    "nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale="
                    + 260 + ":" + "-2[upperleft];" +
                    "[base][upperleft]overlay=shortest=1::x=22:y=158 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "
                    + output;
        }

        if (index == 10) {
            command = "-i " + input + " -filter_complex " +
                    "nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale="
                    + 360 + ":" + "-2[upperleft];" +
                    "[base][upperleft]overlay=shortest=1::x=65:y=75 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "
                    + output;
        }


        if (index == 9) {
            command = "-i " + input + " -filter_complex " +
                    "nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale="
                    + 230 + ":" + "-2[upperleft];" +
                    "[base][upperleft]overlay=shortest=1::x=38:y=150 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "
                    + output;
        }


        if (index == 8) {
            command = "-i " + input + " -filter_complex " +
                    "nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale="
                    + 350 + ":" + "-2[upperleft];" +
                    "[base][upperleft]overlay=shortest=1::x=115:y=76 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "
                    + output;
        }

        if (index == 7) {
            command = "-i " + input + " -filter_complex " +
                    "nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale="
                    + 250 + ":" + "-2[upperleft];" +
                    "[base][upperleft]overlay=shortest=1::x=120:y=115 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "
                    + output;
        }

        if (index == 6) {
            command = "-i " + input + " -filter_complex " +
                    "nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale="
                    + 270 + ":" + "-2[upperleft];" +
                    "[base][upperleft]overlay=shortest=1::x=90:y=95 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "
                    + output;
        }

        if (index == 5) {
            command = "-i " + input + " -filter_complex " +
                    "nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale="
                    + 440 + ":" + "-2[upperleft];" +
                    "[base][upperleft]overlay=shortest=1::x=20:y=10 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "
                    + output;
        }

        if (index == 4) {
            command = "-i " + input + " -filter_complex " +
                    "nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale="
                    + 320 + ":" + "-2[upperleft];" +
                    "[base][upperleft]overlay=shortest=1::x=73:y=100 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "
                    + output;
        }

        if (index == 3) {
            command = "-i " + input + " -filter_complex " +
                    "nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale="
                    + 300 + ":" + "-2[upperleft];" +
                    "[base][upperleft]overlay=shortest=1::x=40:y=160 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "
                    + output;
        }

        if (index == 2) {
            command = "-i " + input + " -filter_complex " +
                    "nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale="
                    + 380 + ":" + "-2[upperleft];" +
                    "[base][upperleft]overlay=shortest=1::x=50:y=150 -vcodec mpeg4 -q:v 1 -an "
                    + output;
        }

        if (index == 1) {
            command = "-i " + input + " -filter_complex " +
                    "nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale="
                    + 310 + ":" + "-2[upperleft];" +
                    "[base][upperleft]overlay=shortest=1::x=5:y=150 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "
                    + output;
        }


        return command;
    }

    /**
     * Rotates point about rotation_point by the negated angle in degrees using the standard 2D
     * rotation formula. Example: point (10, 0) around (0, 0) with angle 90 uses -pi/2, giving
     * about (0, -10).
     */
    public static PointF findMirror(PointF point, PointF rotation_point, float angle) {
        float centerx = rotation_point.x;
        float centery = rotation_point.y;
        // The negation matches the rotate=-angle used in the FFmpeg filter below, so the computed
        // corners line up with the rotated overlay.
        double angle1 = -angle;
        double angles = angle1 * Math.PI / 180;
        double x = (point.x - centerx) * Math.cos(angles)
                - (point.y - centery) * Math.sin(angles) + centerx;
        double y = (point.x - centerx) * Math.sin(angles)
                + (point.y - centery) * Math.cos(angles) + centery;
        return new PointF((float) x, (float) y);
    }

    // Overlays the rotated animation frames onto the video at the top-left corner of their bounding box.
    public static ArrayList<String> getCommandAddAnimationTheme2(String videoInput, SandboxView themeView, String videoOutput) {
        // Holds at most one command; it stays empty when themeView or VIDEORENDER.effectANI_1 is
        // null.
        ArrayList<String> arrCommand = new ArrayList<>();
        int scale = 0;
        float translateXVideo = 0;
        float translateYVideo = 0;
        String addcommand = "-i " + videoInput;

        String filter_text1;


        // Both must be present; the identical check further down decides whether any command is
        // added.
        if (themeView != null && VIDEORENDER.effectANI_1 != null) {
            int w = themeView.getWidth();

            float[] values = new float[9];
            // Only the translation entries of the view's matrix are used, as its top-left position
            // in screen pixels.
            Matrix m = themeView.getMatrix();
            m.getValues(values);

            float tx = values[Matrix.MTRANS_X];
            float ty = values[Matrix.MTRANS_Y];


            // Side length of the square animation on screen: view width times its current scale,
            // divided by scaleBasic.
            float scaleX = w * themeView.getScale()
                    / themeView.scaleBasic;

            // convert screen coordinates to the 640x640 output
            scale = (int) (scaleX * 640 / MainActivity.witdhScreen);
            // Position and size share the same screen-to-output ratio. Example: witdhScreen 1080,
            // on-screen side 540 and tx 270 give scale 320 and tx 160.
            tx = (int) (tx * 640 / MainActivity.witdhScreen);
            ty = (int) (ty * 640 / MainActivity.witdhScreen);

            float rotatevideo = themeView.getRotation();

            // Corners of the unrotated square, clockwise from point1, which is also the rotation
            // pivot.
            PointF point1 = new PointF(tx, ty);
            PointF point2 = new PointF(tx + scale, ty);
            PointF point3 = new PointF(tx + scale, ty + scale);
            PointF point4 = new PointF(tx, ty + scale);
            PointF rotation_point = new PointF(point1.x, point1.y);

            // point1 is the pivot and would not move, so only the other three corners are rotated.
            PointF newPoint1 = findMirror(point2, rotation_point, rotatevideo);
            PointF newPoint2 = findMirror(point3, rotation_point, rotatevideo);
            PointF newPoint3 = findMirror(point4, rotation_point, rotatevideo);


            // The smallest x and smallest y among the four corners give the top-left of the
            // rotated square's bounding box, the same box the rotate filter outputs with rotw/roth
            // sizing. Example: side 320 at (160, 200) rotated 90 degrees moves the other corners
            // to (160, -120), (480, -120) and (480, 200), so the overlay goes to x 160, y -120.
            PointF leftPoint = point1;
            if (leftPoint.x > newPoint1.x) {
                leftPoint = newPoint1;
            }
            if (leftPoint.x > newPoint2.x) {
                leftPoint = newPoint2;
            }
            if (leftPoint.x > newPoint3.x) {
                leftPoint = newPoint3;
            }

            PointF topPoint = point1;
            if (topPoint.y > newPoint1.y) {
                topPoint = newPoint1;
            }
            if (topPoint.y > newPoint2.y) {
                topPoint = newPoint2;
            }
            if (topPoint.y > newPoint3.y) {
                topPoint = newPoint3;
            }

            translateXVideo = leftPoint.x;
            translateYVideo = topPoint.y;

            // Second input: the PNG frame sequence in the animation's folder, looped and cut to 12
            // seconds at 15 frames per second.
            filter_text1 = " -loop 1 -t 12 -r 15 -i " + VIDEORENDER.effectANI_1.pathSource + "/d%d.png";
            filter_text1 = addcommand + filter_text1;
            Log.d("xxxx", scale + ";" + scale + ";" + translateXVideo + ";" + 0.0F);


        } else {
            scale = 640;
            filter_text1 = addcommand;
        }
        String scaleRotate = "";
        if (themeView != null && VIDEORENDER.effectANI_1 != null) {
            // Scales the frames to height scale with an even, aspect-preserving width, sets square
            // pixels, and rotates by the negated view rotation with a transparent fill and an
            // output enlarged to the rotated bounding box so the corners are not clipped.
            scaleRotate = "scale=-2:" + scale + ",setsar=1,rotate=-" + themeView.getRotation() + "*PI/180:c=black@0:ow=rotw(-" + themeView.getRotation() + "*PI/180):oh=roth(-" + themeView.getRotation() + "*PI/180)";
            // The main video is scaled to height 640 on a 640x640 blank base and limited to its
            // own length by shortest=1; the animation goes on top at the bounding-box corner, and
            // shortest=0 there keeps the output from ending when the 12-second frames run out.
            // Audio from the first input is copied unchanged.
            filter_text1 += " -filter_complex " +
                    "nullsrc=size=640x640[base];" +
                    "[0:v]setpts=PTS-STARTPTS,scale=-2:640[upperleft];[1:v]setpts=PTS-STARTPTS," + scaleRotate + "[upperright];" +
                    "[base][upperleft]overlay=shortest=1:x=0:y=0[tmp1];[tmp1][upperright]overlay=shortest=0:x=" + translateXVideo + ":y=" + translateYVideo + "" +
                    " -vcodec mpeg4 -q:v 1 -acodec copy " + videoOutput;
            arrCommand.add(filter_text1);
        }
        return arrCommand;
    }

    /**
     * Argument-array form, so each path stays a single argument. -ss before -i seeks the input, -t
     * limits the copied span to lenght, and -c copy cuts without re-encoding; both times pass
     * through as FFmpeg time strings.
     */
    public static String[] getTrimAudioCommand(String path, String outputPath, String start_time, String lenght) {
        String[] command = {"-ss", start_time, "-i", path, "-t", lenght, "-c",
                "copy", outputPath};
        return command;
    }


    /**
     * Takes the first stream of each input, copies the video and encodes the music to AAC, with
     * -strict -2 allowing FFmpeg's experimental encoder. The two durations only need the same
     * unit, since they are just compared.
     */
    public static String[] getCommandAddAudio(String videoInput, String musicInput, String videoOutput, long durationVideo, long duratiomMusic) {
        String[] command;
        // Music longer than the video gets -shortest so the output ends with the video; equal or
        // shorter music omits it, so the output keeps the full video with the audio stopping
        // early.
        if (duratiomMusic > durationVideo) {
            command = new String[]{"-i", videoInput, "-i", musicInput, "-acodec", "aac", "-vcodec", "copy", "-map",
                    "0:0", "-map", "1:0", "-strict", "-2", "-shortest", videoOutput};
        } else {
            command = new String[]{"-i", videoInput, "-i", musicInput, "-acodec", "aac", "-vcodec", "copy", "-map",
                    "0:0", "-map", "1:0", "-strict", "-2", videoOutput};
        }

        return command;
    }

    /**
     * Returns either one command that blends the effect clip directly, or three that must run in
     * order: remux the effect to a transport stream, concatenate repeated copies, then blend. Both
     * intermediate files have fixed names in the temp output folder, so each call overwrites them.
     */
    public static ArrayList<String> getCommandAddEffect(String videoInput, String videoOut, ItemEffect effect) {
        ArrayList<String> arr = new ArrayList<>();
        String effectVideo = AppUtil.get_Path_Effect_Video(effect.linkVideo);
        String outputEffectSource = AppUtil.getPath_Out_Temp("ts.ts");
        String outputEffect = AppUtil.getPath_Out_Temp("effectSum.mp4");
        long durationVideo = Util.getDurationVideo(videoInput);
        // effect.lenght is multiplied by 1000 to compare with the video duration; a video no
        // longer than one effect run takes the single-command path.
        if (durationVideo > effect.lenght * 1000) {
            int count = 1;
            // Finds the smallest multiple of the effect length that exceeds the video, checking
            // multiples 1 to 19; i = 1 never matches here, so a break gives at least 2, and a
            // video of 19 or more runs leaves count at 1. Example: lenght 5 and duration 12000
            // stop at i = 3, since 12000 < 15000.
            for (int i = 1; i < 20; i++) {
                if (durationVideo < effect.lenght * 1000 * i) {
                    count = i;
                    break;
                }
            }
            // The concat protocol lists the same .ts file count times, joined by "|".
            String source = "concat:" + outputEffectSource;
            for (int i = 2; i <= count; i++) {
                source = source + "|" + outputEffectSource;
            }
            // repeat the effect clip until it covers the video
            String strTS1 = "-i " + effectVideo + " -c copy -bsf h264_mp4toannexb -t 30 " + outputEffectSource;
            // strTS1 remuxes with the H.264 Annex B bitstream filter, the byte-stream form that
            // joining .ts files needs, capped at 30 seconds; this step joins the copies into one
            // MP4, converting ADTS AAC back with aac_adtstoasc.
            String strTS2 = "-i " + source + " -c copy -bsf:a aac_adtstoasc " + outputEffect;
            // Screen blend at full opacity of the repeated effect with the video; -shortest and
            // the blend's shortest=1 end the output with the shorter input, and the result is
            // encoded with libx264.
            String comand = "-i " + videoInput + " -i " + outputEffect + " -filter_complex [0:v]setsar=sar=1,format=rgba[1sared];[1:v]format=rgba[0rgbd];[0rgbd][1sared]blend=shortest=1:all_mode='screen':all_opacity=1,format=yuv420p10le -vcodec libx264 -preset ultrafast -strict experimental -shortest " +
                    videoOut;

            arr.add(strTS1);
            arr.add(strTS2);
            arr.add(comand);
        } else {
            // The effect already covers the video's length, so it is blended directly; this
            // variant also forces yuv420p as the output pixel format.
            String strEffect2 = "-i " + videoInput + " -i " + effectVideo + " -filter_complex [0:v]setsar=sar=1,format=rgba[1sared];[1:v]format=rgba[0rgbd];[0rgbd][1sared]blend=shortest=1:all_mode='screen':all_opacity=1,format=yuv420p10le -vcodec libx264 -preset ultrafast -strict experimental -shortest -pix_fmt yuv420p " +
                    videoOut;
            arr.add(strEffect2);
        }
        return arr;
    }
}
