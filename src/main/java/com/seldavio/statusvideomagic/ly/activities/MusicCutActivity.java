/*
 * Lets the user choose a start and end second within an audio file passed in the "audio" extra,
 * plays it on loop meanwhile, and returns the choice to the caller. onCreate builds the whole
 * layout in code from fractions of the screen size. It then prepares the MediaPlayer synchronously
 * and sets the range bar's ticks to whole seconds of the track. The range bar listener stores both
 * selected seconds and seeks playback to the new start, while the bottom seek bar works in
 * milliseconds. TRIM puts the path and both seconds into a RESULT_OK intent, and the back icon
 * finishes without setting a result. The lifecycle methods pause, restart and release the player
 * and clear what is queued on the handler.
 */
package com.seldavio.statusvideomagic.ly.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.appyvet.materialrangebar.RangeBar;
import com.seldavio.statusvideomagic.ly.R;
import com.seldavio.statusvideomagic.ly.common.AppCommonUtil;
import com.seldavio.statusvideomagic.ly.common.AppUtil;
import com.seldavio.statusvideomagic.ly.lib.Util;

import java.io.File;
import java.io.IOException;

public class MusicCutActivity extends Activity {

    /**
     * Created and prepared in onCreate and released in onDestroy; the seek bar listener and the
     * timer task check it for null before use.
     */
    MediaPlayer mediaPlayer;
    /**
     * Screen size in pixels from the default display; every view size below is a fraction of
     * these.
     */
    int witdhScreen, heightScreen;
    /**
     * Selected end in whole seconds: it starts as the track length in seconds and then follows the
     * range bar's right index.
     */
    int endAudioSec = 0;
    public Handler mHandler = new Handler();
    /**
     * Selected start in whole seconds, taken from the range bar's left index and used again to
     * seek in onResume.
     */
    int startAudioSec = 0;
    SeekBar seekBar;
    FrameLayout layoutRoot;
    /**
     * Path from the "audio" extra, used as the player's data source and returned unchanged as
     * "trim_link".
     */
    String pahtAudio;

    @Override
    public void onCreate(Bundle savedInst) {
        super.onCreate(savedInst);
        setContentView(R.layout.musiccut_activity);
        Display display = this.getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();
        String path_Music_Background = AppUtil.getPath_Music_Background();
        File file_Background_music = new File(path_Music_Background);
        Util.deleteDir(file_Background_music);
        AppUtil.createAllFolderIfNotExit();
        pahtAudio = getIntent().getStringExtra("audio");
        // With no path there is nothing to play, so the activity shows a toast and finishes; the
        // return stops the rest of onCreate from building views on a finishing activity.
        if (pahtAudio == null) {
            Toast.makeText(this, "Can't Select Audio", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        layoutRoot = (FrameLayout) findViewById(R.id.layoutRoot);
        // The circle is a square 70% of the screen width, so a 1080-pixel-wide screen gives a
        // 756-pixel circle.
        int sizeCircleMusicCut = (int) (0.7 * witdhScreen);
        ImageView imgCircleMusicCut = AppCommonUtil.createImageView(this, 0, 0, sizeCircleMusicCut, sizeCircleMusicCut);
        imgCircleMusicCut.setBackgroundResource(R.drawable.cirle_music);
        layoutRoot.addView(imgCircleMusicCut);

        initTitle();

        RangeBar rangebar = (RangeBar) findViewById(R.id.rangebar);

        // The bar spans the full width and 20% of the height, and its 10% bottom margin places it
        // directly above the 10%-high seek strip added below.
        FrameLayout.LayoutParams paraRange = new FrameLayout.LayoutParams(witdhScreen, (int) (0.2 * heightScreen));
        paraRange.gravity = Gravity.BOTTOM;
        paraRange.bottomMargin = (int) (0.1 * heightScreen);
        rangebar.setLayoutParams(paraRange);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(pahtAudio);
            // prepare() is synchronous, so getDuration is valid on the next lines; an IOException
            // from setDataSource or prepare goes to the catch, which ends the activity.
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setLooping(true);
            rangebar.setTickStart(0.0f);
            // Ticks are whole seconds: getDuration is in milliseconds and the integer division
            // drops the rest, so 95,400 ms gives ticks 0 to 95.
            rangebar.setTickEnd(mediaPlayer.getDuration() / 1000);
            startAudioSec = 0;
            // The default selection covers the whole track, so pressing TRIM without touching the
            // bar returns 0 and the full length in seconds.
            endAudioSec = mediaPlayer.getDuration() / 1000;
        } catch (IOException e) {
            Toast.makeText(this, "Can't Select Audio", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                updateProgressBar();
            }
        });
        rangebar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {

            @Override
            public void onRangeChangeListener(RangeBar arg0, int index1, int index2, String arg3,
                                              String arg4) {
                // The code treats both indices as seconds because ticks start at 0, so index1 of
                // 12 seeks to 12,000 ms.
                mediaPlayer.seekTo(index1 * 1000);
                startAudioSec = index1;
                endAudioSec = index2;

            }

            @Override
            public void onTouchEnded(RangeBar arg0) {
            }

            @Override
            public void onTouchStarted(RangeBar arg0) {
            }
        });

        // The bottom strip is 10% of the height and holds the vuza_music image with the seek bar
        // drawn over it.
        FrameLayout layer = new FrameLayout(this);
        layer.setBackgroundColor(Color.parseColor("#e5c6b8"));
        FrameLayout.LayoutParams paraL = new FrameLayout.LayoutParams(witdhScreen, (int) (0.1 * heightScreen));
        paraL.gravity = Gravity.BOTTOM;
        layer.setLayoutParams(paraL);
        layoutRoot.addView(layer);

        FrameLayout frameBg = AppCommonUtil.createFrameTop(this, 0, 0, witdhScreen, (int) (0.1 * heightScreen));
        frameBg.setBackgroundResource(R.drawable.vuza_music);

        layer.addView(frameBg);
        // The seek bar's progress and max are set from getCurrentPosition and getDuration, so its
        // values are milliseconds and can go straight into seekTo.
        seekBar = new SeekBar(this);
        FrameLayout.LayoutParams paraSeek = new FrameLayout.LayoutParams(witdhScreen, LayoutParams.WRAP_CONTENT);
        paraSeek.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        seekBar.setLayoutParams(paraSeek);
        seekBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.progress_drawable));
        seekBar.setThumb(this.getResources().getDrawable(R.drawable.thumb_drawable));
        layer.addView(seekBar);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mediaPlayer == null) {
                    return;
                }
                // Only user drags seek, because the timer's setProgress calls arrive with fromUser
                // false and so never feed back into the player.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                    mediaPlayer.seekTo(progress);
                }
            }
        });
    }

    /**
     * Starts the polling loop 10 ms later on mHandler; from then on the task reposts itself.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(updateTimeTask, 10);
    }

    /**
     * Copies the playback position and the duration into the seek bar and reposts itself 1 ms
     * later, so it runs until mHandler's queue is cleared or the player is null.
     */
    private Runnable updateTimeTask = new Runnable() {
        @Override
        public void run() {
            if (mHandler == null) {
                return;
            }
            // With no player the loop clears everything queued on mHandler and returns without
            // reposting.
            if (mediaPlayer == null) {
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                return;
            }
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            seekBar.setMax(mediaPlayer.getDuration());
            mHandler.postDelayed(this, 1);
        }
    };

    /**
     * Builds the top bar, 8% of the screen height, holding a back icon, the title and a TRIM
     * button at the right; it needs layoutRoot and the screen size already set by onCreate.
     */
    public void initTitle() {
        FrameLayout titleBar = AppCommonUtil.createLayerTop(this, 0, 0, witdhScreen, (int) (0.08 * heightScreen));
        titleBar.setBackgroundColor(Color.parseColor("#e9f5f7"));
        layoutRoot.addView(titleBar);

        ImageView cancel = new ImageView(this);
        cancel.setBackgroundResource(R.drawable.back_change);
        // The back icon is a square 6.5% of the height, with a left margin of 1/40 of the width,
        // which is 27 px on a 1080-pixel-wide screen.
        FrameLayout.LayoutParams paraCancel = new FrameLayout.LayoutParams((int) (.065 * heightScreen), (int) (0.065 * heightScreen));
        paraCancel.gravity = Gravity.CENTER_VERTICAL;
        paraCancel.leftMargin = witdhScreen / 40;
        cancel.setLayoutParams(paraCancel);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        titleBar.addView(cancel);

        TextView titleText = new TextView(this);
        titleText.setText("Trim Music");
        // setTextAppearance(int) exists only from API 23, so older versions use the overload that
        // takes a Context.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            titleText.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        } else {
            titleText.setTextAppearance(android.R.style.TextAppearance_Medium);
        }

        titleText.setTextColor(Color.parseColor("#4d4d4d"));
        FrameLayout.LayoutParams paraTitle = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paraTitle.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        paraTitle.leftMargin = (int) (0.2 * witdhScreen);
        titleText.setLayoutParams(paraTitle);
        titleBar.addView(titleText);

        // The button is twice as wide as it is high, 16% against 8% of the screen height.
        FrameLayout frameDone = AppCommonUtil.createFrameRight(this, 0, 0, (int) (0.16 * heightScreen), (int) (0.08 * heightScreen));
        frameDone.setBackgroundColor(Color.parseColor("#069bad"));
        titleBar.addView(frameDone);

        TextView done = new TextView(this);
        done.setText("TRIM");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            done.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        } else {
            done.setTextAppearance(android.R.style.TextAppearance_Medium);
        }

        done.setTextColor(Color.parseColor("#ffffff"));
        FrameLayout.LayoutParams paraLbl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paraLbl.gravity = Gravity.CENTER;
        done.setLayoutParams(paraLbl);
        frameDone.addView(done);
        frameDone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The caller reads the unchanged path and the start and end in whole seconds from
                // this intent.
                Intent intent = new Intent();
                intent.putExtra("trim_link", pahtAudio);
                intent.putExtra("start_sec", startAudioSec);
                intent.putExtra("end_sec", endAudioSec);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing frees the player's native resources, and clearing the handler stops
        // updateTimeTask from being posted after destroy.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops while the activity is hidden; onResume starts it again.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes from the selected start, not from where it paused; on the first resume
        // after onCreate, startAudioSec is 0, so the track goes back to its beginning.
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // startAudioSec is in seconds, seekTo expects milliseconds
            mediaPlayer.seekTo(startAudioSec * 1000);
        }
    }

}
