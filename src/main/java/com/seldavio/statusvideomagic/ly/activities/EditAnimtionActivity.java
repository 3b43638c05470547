/*
 * Lets the user dress up one picture, given by the KEY_LINK_VIDEO extra, with a frame overlay, a
 * border image or an animated theme read from folders on storage, plus looping music, and then
 * renders the result to an MP4 through ffmpeg. onCreate builds fixed screen-fraction layers, and
 * the theme, frame and music panels are toggled from three tabs in initFeature. Picking an
 * animated theme runs ShowAni, which lists the theme's d<n>.png frames and then starts a Timer
 * whose TickClass posts to MyHandler, which draws each frame into the SandboxView. Saving stops
 * that loop, snapshots the picture in CopyAndDecyPhoto and chains ffmpeg commands through
 * execFFmpegBinarySave before opening ShareVideoActivity. All choices are kept in the static
 * VIDEO_INFOR_CONTAIN, and the single progressStatus dialog is shared by every task, which creates
 * it when null and sets it back to null when done.
 */
package com.seldavio.statusvideomagic.ly.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.Wave;
import com.seldavio.statusvideomagic.ly.R;
import com.seldavio.statusvideomagic.ly.common.AdmobInterstitial;
import com.seldavio.statusvideomagic.ly.common.AppCommonUtil;
import com.seldavio.statusvideomagic.ly.common.AppConst;
import com.seldavio.statusvideomagic.ly.common.AppUtil;
import com.seldavio.statusvideomagic.ly.common.CustomTextView;
import com.seldavio.statusvideomagic.ly.common.LOADERCACHE;
import com.seldavio.statusvideomagic.ly.customview.CalulaterLayoutView;
import com.seldavio.statusvideomagic.ly.customview.CalulatorRender;
import com.seldavio.statusvideomagic.ly.customview.CalulatorShowAnimation;
import com.seldavio.statusvideomagic.ly.customview.DialogLoading;
import com.seldavio.statusvideomagic.ly.customview.FFMPEG;
import com.seldavio.statusvideomagic.ly.customview.SandboxView;
import com.seldavio.statusvideomagic.ly.lib.ItemEffect;
import com.seldavio.statusvideomagic.ly.lib.Util;
import com.seldavio.statusvideomagic.ly.models.BorderThemInfro;
import com.seldavio.statusvideomagic.ly.models.ThemeAnInfor;
import com.seldavio.statusvideomagic.ly.models.VIDEORENDER;
import com.seldavio.statusvideomagic.ly.models.VideoContainInfor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;

public class EditAnimtionActivity extends Activity {
    /**
     * Set from the default display in onCreate, and nearly every size and offset in this class is
     * a fraction of these two values, so they must be assigned before any init method runs.
     */
    public static int witdhScreen, heightScreen;
    /**
     * Read only when a result with request code 6 arrives, where it is applied to the video and
     * copied into VIDEO_INFOR_CONTAIN.effectItem; this class never assigns it.
     */
    public static ItemEffect currentItemEffect;

    /**
     * Static edit state shared with the helper classes: source links, chosen music and its length,
     * the border or animated theme, and the effect item. Each onCreate replaces it with a fresh,
     * reset object.
     */
    public static VideoContainInfor VIDEO_INFOR_CONTAIN;

    /**
     * layoutFrame, layoutTheme_Ani and layoutMusicTheme are the panels the three feature tabs
     * switch between; every tab hides the others before toggling its own, so after a tap at most
     * that tab's panel is visible.
     */
    FrameLayout layoutEffectBottom, bordervideoLayout, videoLayout, layoutMusicTheme, featureLayout, layoutTheme, layoutTheme_Ani, layoutFrame;
    ImageView playbtn;
    FrameLayout titleLayout, buttonMusic;
    public FrameLayout layoutRoot;
    ImageView image_theme_ani, image_music, myPicture;
    ImageView backButton;
    FrameLayout layoutShowFrame;
    LinearLayout layoutBoder, layoutEffectContain, layoutBoder_Frame, layoutBoder_Ani;
    SandboxView themeView;
    /**
     * Seconds per frame from the KEY_DURATION extra (1 when missing); it is only forwarded to
     * ListMusicActivity.
     */
    public static float DURATION_FRAME = 1;
    /**
     * Holds at most one player: every place that starts new music releases the previous one first,
     * and onPause and onResume pause and restart whatever is held here.
     */
    MediaPlayer mediaPlayer;

    /**
     * Gate read by MyHandler on the UI thread; it is false while ShowAni rebuilds listFileBitmap.
     */
    boolean allow_running = true;
    /**
     * Frame position shared by the Timer thread, which advances it, and MyHandler, which reads it
     * and wraps it to zero.
     */
    public volatile int _index;
    /**
     * _timer and tickClass are created together in ShowAni.onPostExecute; the cancel paths null
     * _timer so later checks know no loop is running.
     */
    public Timer _timer;
    public MyHandler handler;
    TickClass tickClass;
    /**
     * Paths of the current theme's frames in display order, filled by ShowAni.doInBackground and
     * read by MyHandler on each tick.
     */
    ArrayList<String> listFileBitmap = new ArrayList<String>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because Android rejects feature
        // requests once content has been added.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_edit_video);
        // Every later layout depends on these two numbers; on a 1080x1920 display, witdhScreen is
        // 1080 and heightScreen is 1920.
        Display display = getWindowManager().getDefaultDisplay();
        EditAnimtionActivity.witdhScreen = display.getWidth();
        EditAnimtionActivity.heightScreen = display.getHeight();
        VideoCreationActivity.isCheck = false;
        layoutRoot = (FrameLayout) this.findViewById(R.id.layout_root);
        // Stored in the static field so it survives until the next onCreate and can be forwarded
        // to the music picker.
        DURATION_FRAME = getIntent().getFloatExtra("KEY_DURATION", 1);
        // All three links start at the same incoming path: linkOgrinal is what is shown,
        // linkVideoNoEffect is what effects are rendered from, and linkCurrentVideo is later
        // switched to rendered outputs.
        VIDEO_INFOR_CONTAIN = new VideoContainInfor();
        VIDEO_INFOR_CONTAIN.reset();
        VIDEO_INFOR_CONTAIN.linkOgrinal = getIntent().getStringExtra("KEY_LINK_VIDEO");
        VIDEO_INFOR_CONTAIN.linkCurrentVideo = getIntent().getStringExtra("KEY_LINK_VIDEO");
        VIDEO_INFOR_CONTAIN.linkVideoNoEffect = getIntent().getStringExtra("KEY_LINK_VIDEO");

        // On 1080x1920 this is y = 153.6 + 1080 + 249.6 = 1483 and height 249, so the music strip
        // sits below the square picture area.
        layoutMusicTheme = AppCommonUtil.createLayerTop(this, 0, (int) (0.08 * heightScreen + witdhScreen + 0.13 * heightScreen), witdhScreen, (int) (0.13 * heightScreen));

        layoutTheme = AppCommonUtil.createLayerTop(this, 0, (int) (witdhScreen + 0.13 * heightScreen), witdhScreen, (int) (0.13 * heightScreen));

        // Both bottom panels get the height left after 20% of the screen and the square: 1920 -
        // 384 - 1080 = 456 px on 1080x1920.
        layoutTheme_Ani = AppCommonUtil.createLayerBottom(this, 0, 0, witdhScreen, (int) (heightScreen - heightScreen * 0.2 - witdhScreen));
        layoutFrame = AppCommonUtil.createLayerBottom(this, 0, 0, witdhScreen, (int) (heightScreen - heightScreen * 0.2 - witdhScreen));
        layoutEffectBottom = AppCommonUtil.createLayerTop(this, 0, (int) (witdhScreen + 0.13 * heightScreen), witdhScreen, (int) (heightScreen * 0.13));
        // Order matters: each init adds its layer to layoutRoot, a FrameLayout draws later
        // children on top, and initVideoView, initAniTheme, initFrame and initMusic read the
        // layers created just above.
        initTitle();
        initFeature();
        initVideoView();
        initAniTheme();
        initFrame();
        initMusic();
        // Created with no arguments on the UI thread, so handleMessage runs on the main thread
        // even though TickClass posts from the Timer thread.
        handler = new MyHandler();
        mediaPlayer = new MediaPlayer();
    }

    public void initVideoView() {
        // Square of side witdhScreen placed right under the 0.1h title bar (y = 192 on a 1920-px
        // screen), so it spans y = 192 to 1272.
        videoLayout = AppCommonUtil.createLayerTop(this, 0, (int) (0.1 * heightScreen), witdhScreen, witdhScreen);
        videoLayout.setBackgroundColor(Color.BLUE);
        layoutRoot.addView(videoLayout);
        // myPicture shows the source and is resized by each frame, border or theme choice;
        // layoutShowFrame lies over it and holds at most one frame overlay image.
        myPicture = AppCommonUtil.createImageView(this, 0, 0, witdhScreen, witdhScreen);
        videoLayout.addView(myPicture);
        layoutShowFrame = AppCommonUtil.createLayer(this, 0, 0, witdhScreen, witdhScreen);
        videoLayout.addView(layoutShowFrame);
        // Same bounds as videoLayout but added to layoutRoot afterwards, so the border image or
        // the animated SandboxView placed here draws above the picture.
        bordervideoLayout = AppCommonUtil.createLayerTop(this, 0, (int) (0.1 * heightScreen), witdhScreen, witdhScreen);
        layoutRoot.addView(bordervideoLayout);
        // When the check on the source path fails, a toast is shown and finish is requested;
        // finish only schedules the close, so the Glide load below still runs.
        if (!Util.checkExitFile(VIDEO_INFOR_CONTAIN.linkOgrinal)) {
            Toast.makeText(this, "Video can't create", Toast.LENGTH_SHORT).show();
            finish();
        }
        Glide.with(this).load(VIDEO_INFOR_CONTAIN.linkOgrinal).into(myPicture);
    }

    public void initTitle() {
        // The title bar is 0.1h tall (192 px on a 1920-px screen) and holds the back and save
        // buttons.
        titleLayout = AppCommonUtil.createLayerTop(this, 0, 0, EditAnimtionActivity.witdhScreen, (int) (EditAnimtionActivity.heightScreen * 0.1));
        titleLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        layoutRoot.addView(titleLayout);
        backButton = new ImageView(this);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/img_back_black.png")).into(backButton);

        // Back button is a 0.03h square (57 px on 1920) placed witdhScreen/30 (36 px on 1080) from
        // the left edge.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (0.03 * EditAnimtionActivity.heightScreen), (int) (0.03 * EditAnimtionActivity.heightScreen));
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        layoutParams.leftMargin = EditAnimtionActivity.witdhScreen / 30;
        backButton.setLayoutParams(layoutParams);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same confirmation as the hardware back key, through onBackPressed.
                BackDialog();
            }
        });
        titleLayout.addView(backButton);

        ImageView saveButton = new ImageView(this);
        // Save button is a 0.16h square pinned to the right edge with a 0.02w margin and centred
        // vertically in the bar.
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams((int) (0.16 * EditAnimtionActivity.heightScreen), (int) (0.16 * EditAnimtionActivity.heightScreen));
        layoutParams1.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        layoutParams1.rightMargin = (int) (0.02 * EditAnimtionActivity.witdhScreen);
        saveButton.setLayoutParams(layoutParams1);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_save.png")).into(saveButton);

        titleLayout.addView(saveButton);
        // Returning true for every action consumes the whole gesture, so the save dialog opens
        // once, on ACTION_UP, and no click listener would fire.
        saveButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        SaveDialog();
                    }
                    break;
                }
                return true;
            }
        });
    }

    /**
     * Not cancelable, so only its two buttons close it; "yes" starts the export before dismissing.
     */
    public void SaveDialog() {
        final Dialog dialog = new Dialog(EditAnimtionActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_save);
        dialog.setCancelable(false);

        final CustomTextView btnNo = (CustomTextView) dialog
                .findViewById(R.id.txt_no);
        final CustomTextView btnyes = (CustomTextView) dialog
                .findViewById(R.id.txt_yes);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        btnyes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // saveVideo only starts background work when an animated theme is active, so the
                // dialog closes at once either way.
                saveVideo();
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    public void initMusic() {
        // Strip button sized 0.4w by 0.08w; its label is rebuilt by the music tab each time the
        // panel opens.
        buttonMusic = AppCommonUtil.createLayer(this, 0, 0, (int) (0.4 * witdhScreen), (int) (0.08 * witdhScreen));
        buttonMusic.setBackgroundResource(R.drawable.triangle);
        layoutMusicTheme.addView(buttonMusic);
        layoutRoot.addView(layoutMusicTheme);
        // Added to the root last so it draws over the other panels, and hidden until the music tab
        // opens it.
        layoutMusicTheme.setVisibility(View.INVISIBLE);
        buttonMusic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutMusicTheme.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(EditAnimtionActivity.this, ListMusicActivity.class);
                intent.putExtra("DURATION_FRAME", DURATION_FRAME);
                // Request code 1 is the one onActivityResult handles by loading the returned audio
                // into a new looping player.
                startActivityForResult(intent, 1);
            }
        });
    }


    @Override
    public void onDestroy() {
        // The timer is cancelled and queued messages are cleared before views are unbound, so
        // MyHandler draws nothing into a themeView that is being torn down.
        if (_timer != null) {
            _timer.cancel();
            handler.removeCallbacksAndMessages(null);
            _timer = null;
        }
        // Released and nulled so no later callback can touch a released player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        bordervideoLayout.setBackground(null);
        // Walks the whole view tree from layoutRoot, detaching drawable callbacks and clearing
        // images before the activity goes away.
        unbindDrawables(layoutRoot);
        LOADERCACHE.getInstance(this).clearCache();
        super.onDestroy();
    }

    /**
     * Frame panel: a horizontally scrolling row that starts with a "no frame" cell followed by one
     * cell per usable file in the border folder; hidden until its tab is tapped.
     */
    public void initFrame() {
        layoutRoot.addView(layoutFrame);
        layoutFrame.setBackgroundColor(Color.parseColor("#414256"));
        HorizontalScrollView scrollView = new HorizontalScrollView(this);
        scrollView.setHorizontalScrollBarEnabled(false);
        layoutBoder_Frame = new LinearLayout(this);
        // Row height is fixed at 0.13h while width wraps its cells, so the HorizontalScrollView
        // scrolls once the cells are wider than the screen.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, (int) (heightScreen * 0.13));
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        layoutBoder_Frame.setLayoutParams(params);
        scrollView.addView(layoutBoder_Frame);
        layoutFrame.addView(scrollView);
        addButtonBorderFrameiNONE(layoutBoder_Frame, R.drawable.icon_none, 0);
        loadBorder_Frame_FromSdcard(layoutBoder_Frame);
        layoutFrame.setVisibility(View.INVISIBLE);
    }

    /**
     * The cell is 0.11h square around a 0.09h image; tapping it restores myPicture to the layout
     * for frame number 0 and removes any overlay.
     */
    public void addButtonBorderFrameiNONE(final LinearLayout linearLayout, final int r, int pos) {
        FrameLayout layoutReset = AppCommonUtil.createLayerLin(this, 0, 0,
                (int) (heightScreen * 0.11), (int) (heightScreen * 0.11));

        ImageView buttn1 = AppCommonUtil.createImageView(this, 0, 0, (int) (heightScreen * 0.09), (int) (heightScreen * 0.09));
        Glide.with(this).load(Uri.parse("file:///android_asset/bother/icon_none_frame.png")).into(buttn1);
        layoutReset.addView(buttn1);
        linearLayout.addView(layoutReset);
        buttn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                myPicture.setLayoutParams(CalulaterLayoutView.getParFrame(EditAnimtionActivity.this, 0, EditAnimtionActivity.witdhScreen, EditAnimtionActivity.witdhScreen).layoutParams);
                layoutShowFrame.removeAllViews();
            }
        });
    }

    public void loadBorder_Frame_FromSdcard(final LinearLayout linearLayout) {
        // mkdir creates the folder when it is missing, so listFiles only returns null when it
        // can't be read or created.
        final File file = new File(AppUtil.get_Path_Border_Theme());
        file.mkdir();
        File[] array = file.listFiles();
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                String t = array[i].getName();
                // Names containing _MA, nomedia, icon or tst are passed to Util.deleteDir instead
                // of becoming buttons; every other entry becomes one frame cell, in the order
                // listFiles returns them, which is not sorted.
                if (t.contains("_MA") || t.contains("nomedia")|| t.contains("icon")|| t.contains("tst")) {
                    Util.deleteDir(array[i]);
                } else {
                    addButtonBorder_Frame_BitmapSdcard(linearLayout, t, array[i].getPath());
                }
            }
        }
    }

    /**
     * Each cell shows a wave spinner over a 0.09h image until Glide delivers a 100x100 thumbnail,
     * which then replaces the spinner; if loading fails the spinner stays.
     */
    public void addButtonBorder_Frame_BitmapSdcard(final LinearLayout linearLayout, final String sourceICon, final String sourceBitmap) {
        FrameLayout layoutReset = AppCommonUtil.createLayerLin(this, 0, 0,
                (int) (heightScreen * 0.11), (int) (heightScreen * 0.11));
        ImageView buttn1 = AppCommonUtil.createImageView(this, 0, 0, (int) (heightScreen * 0.09), (int) (heightScreen * 0.09));
        final File fileImage = new File(sourceBitmap);
        layoutReset.addView(buttn1);
        final SpinKitView spinKitView = new SpinKitView(EditAnimtionActivity.this);
        FrameLayout.LayoutParams layoutParamsSpinkit = new FrameLayout.LayoutParams((int) (heightScreen * .07), (int) (heightScreen * .07));
        layoutParamsSpinkit.gravity = Gravity.CENTER;
        spinKitView.setLayoutParams(layoutParamsSpinkit);
        Sprite drawable = new Wave();
        spinKitView.setIndeterminateDrawable(drawable);
        layoutReset.addView(spinKitView);
        linearLayout.addView(layoutReset);
        // Parent plus "/" plus name rebuilds the same path as sourceBitmap.
        Glide.with(this).
                load(fileImage.getParent() + "/" + fileImage.getName()).
                asBitmap().
                into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation glideAnimation) {
                        buttn1.setImageBitmap(resource);
                        spinKitView.setVisibility(View.INVISIBLE);
                    }
                });
        buttn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // The file name must reduce to digits once "frame", "bother" and ".png" are
                // removed: "frame3.png" gives 3 and "bother12.png" gives 12. Any other leftover
                // makes parseInt throw a NumberFormatException, which nothing in this listener
                // catches.
                int frameNumber = Integer.parseInt(new File(sourceBitmap).getName().replace("frame", "").replace("bother", "").replace(".png", ""));
                // getParFrame returns the layout that fits myPicture to the chosen frame's window
                // inside the square.
                myPicture.setLayoutParams(CalulaterLayoutView.getParFrame(EditAnimtionActivity.this, frameNumber, EditAnimtionActivity.witdhScreen, EditAnimtionActivity.witdhScreen).layoutParams);
                // Clearing first keeps at most one overlay in layoutShowFrame when frames are
                // switched.
                layoutShowFrame.removeAllViews();
                // The overlay fills the whole square, the same size as videoLayout.
                final ImageView imv = AppCommonUtil.createImageView(EditAnimtionActivity.this, 0, 0, EditAnimtionActivity.witdhScreen, EditAnimtionActivity.witdhScreen);
                layoutShowFrame.addView(imv);
                // The loading dialog is closed when Glide delivers the bitmap or fails to.
                DialogLoading.getNewIntast(EditAnimtionActivity.this, "", false).show();
                Glide.with(EditAnimtionActivity.this).
                        load(fileImage.getParent() + "/" + fileImage.getName()).
                        asBitmap().
                        into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                imv.setImageBitmap(resource);
                                DialogLoading.dimissedDialog();
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                DialogLoading.dimissedDialog();
                            }
                        });
            }
        });


    }

    /**
     * Theme panel: the same scrolling-row build as initFrame, but it is left visible, which
     * matches the pressed theme icon initFeature loads at start.
     */
    public void initAniTheme() {
        layoutRoot.addView(layoutTheme_Ani);
        HorizontalScrollView scrollView = new HorizontalScrollView(this);
        scrollView.setHorizontalScrollBarEnabled(false);
        layoutBoder_Ani = new LinearLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, (int) (heightScreen * 0.13));
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        layoutBoder_Ani.setLayoutParams(params);
        scrollView.addView(layoutBoder_Ani);
        layoutTheme_Ani.addView(scrollView);
        addButtonBorderAniNONE(layoutBoder_Ani, R.drawable.icon_none, 0);
        loadBorder_Ani_FromSdcard(layoutBoder_Ani);
    }

    /**
     * Each usable entry is a theme folder; names containing _MA or nomedia are passed to
     * Util.deleteDir, and a folder only gets a button when it holds icon_<folder name>.png.
     */
    public void loadBorder_Ani_FromSdcard(final LinearLayout linearLayout) {
        final File file = new File(AppUtil.getPath_Ani_Theme());
        file.mkdir();
        File[] array = file.listFiles();
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                String t = array[i].getName();
                if (t.contains("_MA") || t.contains("nomedia")) {
                    Util.deleteDir(array[i]);
                } else {
                    if (Util.checkExitFile(array[i].getPath() + "/" + "icon_" + t + ".png")) {
                        addButtonBorder_Ani_BitmapSdcard(linearLayout, t, array[i].getPath());
                    }

                }
            }
        }
    }

    /**
     * Cells are 0.13h squares; the icon is loaded once straight into the image and once more as a
     * 100x100 bitmap whose arrival also hides the spinner.
     */
    public void addButtonBorder_Ani_BitmapSdcard(final LinearLayout linearLayout, final String sourceICon, final String sourceBitmap) {

        FrameLayout layoutReset = AppCommonUtil.createLayerLin(this, 0, 0,
                (int) (heightScreen * 0.13), (int) (heightScreen * 0.13));

        ImageView buttn1 = AppCommonUtil.createImageView(this, 0, 0, (int) (heightScreen * 0.13), (int) (heightScreen * 0.13));
        final File file = new File(sourceBitmap);
        Glide.with(this).load((sourceBitmap + "/" + "icon_" + file.getName() + ".png")).into(buttn1);
        layoutReset.addView(buttn1);
        final SpinKitView spinKitView = new SpinKitView(EditAnimtionActivity.this);
        FrameLayout.LayoutParams layoutParamsSpinkit = new FrameLayout.LayoutParams((int) (heightScreen * .07), (int) (heightScreen * .07));
        layoutParamsSpinkit.gravity = Gravity.CENTER;
        spinKitView.setLayoutParams(layoutParamsSpinkit);
        Sprite drawable = new Wave();
        spinKitView.setIndeterminateDrawable(drawable);
        layoutReset.addView(spinKitView);
        linearLayout.addView(layoutReset);
        Glide.with(this).load((sourceBitmap + "/" + "icon_" + file.getName() + ".png")).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                buttn1.setImageBitmap(resource);
                spinKitView.setVisibility(View.INVISIBLE);
            }
        });
        buttn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old border or theme view is removed and a new SandboxView fills the square;
                // MyHandler draws into whatever themeView refers to at each tick.
                bordervideoLayout.removeAllViews();
                themeView = new SandboxView(EditAnimtionActivity.this, null);
                themeView.setLayoutParams(new FrameLayout.LayoutParams(MainActivity.witdhScreen, MainActivity.witdhScreen));
                bordervideoLayout.addView(themeView);
                File fileSourceTheme = new File(sourceBitmap);
                // The folder name minus "theme" must be an integer: "theme7" gives 7; anything
                // else throws a NumberFormatException out of the listener.
                int themeNumber = Integer.parseInt(new File(sourceBitmap).getName().replace("theme", ""));
                myPicture.setLayoutParams(CalulaterLayoutView.getPar_Ani_Video(EditAnimtionActivity.this, themeNumber, EditAnimtionActivity.witdhScreen, EditAnimtionActivity.witdhScreen).layoutParams);
                File[] array = fileSourceTheme.listFiles();
                // An empty or unreadable theme folder leaves the new SandboxView in place but
                // changes no music, animation or state.
                if (array != null && array.length != 0) {
                    // The previous player is released and linkMusic cleared, so music picked
                    // earlier through ListMusicActivity is replaced by the theme's own music.mp3,
                    // or by none.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    VIDEO_INFOR_CONTAIN.linkMusic = null;
                    if (Util.checkExitFile(sourceBitmap + "/" + "music.mp3")) {
                        // Any failure while preparing music.mp3 is swallowed; linkMusic and
                        // longMusic are only set after start succeeds, so a failed file leaves the
                        // theme silent with linkMusic null.
                        try {
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setDataSource(sourceBitmap + "/" + "music.mp3");
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                            mediaPlayer.setLooping(true);
                            VIDEO_INFOR_CONTAIN.linkMusic = sourceBitmap + "/" + "music.mp3";
                            if (mediaPlayer != null)
                                VIDEO_INFOR_CONTAIN.longMusic = mediaPlayer.getDuration();
                        } catch (Exception e) {

                        }
                    }
                    // The theme folder's animation info is kept in a static field on VIDEORENDER.
                    VIDEORENDER.effectANI_1 = CalulatorShowAnimation.getInforAnimation(EditAnimtionActivity.this, sourceBitmap);
                    allow_running = true;
                    // ShowAni turns allow_running back off in onPreExecute and on again once the
                    // new frame list is ready, then restarts the timer.
                    new ShowAni(sourceBitmap, themeView).execute();
                    VIDEO_INFOR_CONTAIN.themeBorder = null;
                    // Choosing a theme clears themeBorder; array.length counts every entry in the
                    // folder, including the icon and music.mp3, not just frames.
                    VIDEO_INFOR_CONTAIN.themeAnInfor = new ThemeAnInfor(sourceBitmap, array.length);

                }

            }
        });
    }

    /**
     * The timer is stopped only when an animated theme is active.
     */
    @Override
    public void onPause() {
        try {
            // handler and tickClass are both checked so a pause before any theme has loaded skips
            // the timer calls; the catch around the block keeps a failure here from stopping
            // super.onPause.
            if (VIDEO_INFOR_CONTAIN.themeAnInfor != null && handler != null && tickClass != null) {
                tickClass.cancel();
                handler.removeCallbacksAndMessages(null);
                _timer.cancel();
                _timer = null;
                tickClass.cancel();
                tickClass = null;
            }
            // The player is paused rather than released, so onResume can continue the same track.
            if (mediaPlayer != null)
                mediaPlayer.pause();

        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // ShowAni rebuilds the frame list from the theme folder and starts a new timer, which
            // replaces the one onPause cancelled.
            if (VIDEO_INFOR_CONTAIN.themeAnInfor != null) {
                new ShowAni(VIDEO_INFOR_CONTAIN.themeAnInfor.sourceParentTheme, themeView).execute();
            }
            if (mediaPlayer != null)
                mediaPlayer.start();
        } catch (Exception e) {
        }
    }

    /**
     * The cell is a 0.13h square; tapping it removes the animated theme entirely: timer,
     * themeView, both theme fields, the picture layout and the music.
     */
    public void addButtonBorderAniNONE(final LinearLayout linearLayout, final int r, int pos) {
        FrameLayout layoutReset = AppCommonUtil.createLayerLin(this, 0, 0,
                (int) (heightScreen * 0.13), (int) (heightScreen * 0.13));
        ImageView buttn1 = AppCommonUtil.createImageView(this, 0, 0, (int) (heightScreen * 0.13), (int) (heightScreen * 0.13));
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_reset_theme.png")).into(buttn1);
        layoutReset.addView(buttn1);
        linearLayout.addView(layoutReset);
        buttn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_timer != null) {
                    _timer.cancel();
                    handler.removeCallbacksAndMessages(null);
                    _timer = null;
                }
                // Views are removed before the theme state is cleared, so the handler may still
                // tick with themeView detached until the timer is cancelled.
                bordervideoLayout.removeAllViews();
                VIDEO_INFOR_CONTAIN.themeAnInfor = null;
                VIDEO_INFOR_CONTAIN.themeBorder = null;
                int sizeBorder = EditAnimtionActivity.witdhScreen;
                // getParVideo with number 0 restores myPicture to the layout it has with no border
                // or theme.
                myPicture.setLayoutParams(CalulaterLayoutView.getParVideo(EditAnimtionActivity.this, 0, sizeBorder, sizeBorder).layoutParams);
                // Nulling the field lets onPause, onResume and onDestroy skip the released player.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });
    }

    /**
     * Plain reset cell: its button shows resource r, and a tap only restores myPicture's layout
     * for number 0, without clearing themeBorder or themeAnInfor.
     */
    public void addButtonBorderNONE(final LinearLayout linearLayout, final int r, int pos) {
        FrameLayout layoutReset = AppCommonUtil.createLayerLin(this, 0, 0,
                (int) (heightScreen * 0.12), (int) (heightScreen * 0.12));

        Button buttn1 = AppCommonUtil.createImageViewButton(this, 0, 0, (int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        buttn1.setBackgroundResource(r);
        layoutReset.addView(buttn1);
        linearLayout.addView(layoutReset);
        buttn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int sizeBorder = EditAnimtionActivity.witdhScreen;
                myPicture.setLayoutParams(CalulaterLayoutView.getParVideo(EditAnimtionActivity.this, 0, sizeBorder, sizeBorder).layoutParams);
            }
        });
    }

    /**
     * Reads the same folder as the frame loader, but only files whose names contain "bother" and
     * ".png" or ".jpg" and not "icon"; each uses icon_<name> in the same folder as its icon, and
     * nothing is deleted here.
     */
    public void loadBorderFromSdcard(final LinearLayout linearLayout) {
        final File file = new File(AppUtil.get_Path_Border_Theme());
        file.mkdir();
        File[] array = file.listFiles();
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                String t = array[i].getName();
                if (!t.contains("icon")) {
                    if (t.contains("bother") && (t.contains(".png") || t.contains(".jpg"))) {
                        addButtonBorderBitmapSdcard(linearLayout, array[i].getParent() + "/icon_" + array[i].getName(), array[i].getPath());
                    }
                }

            }
        }
    }

    /**
     * Tapping a border stops the animated theme and shows the border image in the same layer that
     * held themeView.
     */
    public void addButtonBorderBitmapSdcard(final LinearLayout linearLayout, final String sourceICon, final String sourceBitmap) {
        FrameLayout layoutReset = AppCommonUtil.createLayerLin(this, 0, 0,
                (int) (heightScreen * 0.12), (int) (heightScreen * 0.12));

        ImageView buttn1 = AppCommonUtil.createImageView(this, 0, 0, (int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        Glide.with(this).load(sourceICon).into(buttn1);
        layoutReset.addView(buttn1);
        linearLayout.addView(layoutReset);
        buttn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int sizeBorder = EditAnimtionActivity.witdhScreen;
                // _timer and tickClass are created together in ShowAni, so when _timer is set
                // tickClass is too.
                if (_timer != null) {
                    _timer.cancel();
                    handler.removeCallbacksAndMessages(null);
                    _timer = null;
                    tickClass.cancel();
                    tickClass = null;
                }
                bordervideoLayout.removeAllViews();
                ImageView layoutBorder = AppCommonUtil.createImageView(EditAnimtionActivity.this, 0, 0, sizeBorder, sizeBorder);
                bordervideoLayout.addView(layoutBorder);
                Bitmap bitmap = AppCommonUtil.decodeFile(new File(sourceBitmap), 720);
                // When decoding gives null the empty ImageView stays and neither themeBorder nor
                // the picture layout changes.
                if (bitmap != null) {
                    layoutBorder.setImageBitmap(bitmap);
                    String t = sourceBitmap.substring(sourceBitmap.lastIndexOf("/") + 1);
                    // The name must start with a six-character prefix and end with a
                    // four-character extension: "bother12.png" gives substring(6, 8) = "12", so
                    // the border number is 12.
                    int borderNumber = Integer.parseInt(t.substring(6, t.length() - 4));
                    VIDEO_INFOR_CONTAIN.themeBorder = new BorderThemInfro(sourceBitmap, borderNumber, 2);
                    // myPicture is resized to fit inside the chosen border.
                    myPicture.setLayoutParams(CalulaterLayoutView.getParVideo(EditAnimtionActivity.this, borderNumber, sizeBorder, sizeBorder).layoutParams);
                }

            }
        });
    }

    /**
     * Each icon_<name>.png in the effect folder pairs with <name>.mp4: removing the last four
     * characters and "icon_" turns "icon_rain.png" into "rain.mp4". Only pairs whose video exists
     * are considered.
     */
    public void loadEffectFromSdcard(final LinearLayout linearLayout) {
        String parentSource = AppUtil.get_Path_Effect_Video();
        File file = new File(parentSource);
        file.mkdir();
        File[] array = file.listFiles();
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                int durationSec = 0;
                String nameVideo, t = array[i].getName();
                if (t.contains(".png")) {
                    nameVideo = t.substring(0, t.length() - 4).replace("icon_", "") + ".mp4";
                    if (Util.checkExitFile(parentSource + "/" + nameVideo)) {

                        // A player is created just to read the length; integer division gives
                        // whole seconds, so 4500 ms becomes 4. When create returns null, both the
                        // video and its icon are passed to Util.deleteDir.
                        MediaPlayer player = MediaPlayer.create(EditAnimtionActivity.this, Uri.parse(parentSource + "/" + nameVideo));
                        if (player != null) {
                            durationSec = player.getDuration() / 1000;
                            player.release();
                            addButtonEffectFromSDcard(linearLayout, array[i].getPath(), new ItemEffect(durationSec, 0, nameVideo));
                        } else {
                            Util.deleteDir(new File(parentSource + "/" + nameVideo));
                            Util.deleteDir(new File(array[i].getPath()));
                        }
                    }
                }

            }
        }
    }

    /**
     * Adds a 0.1h cell with a 0.09h image showing the effect's icon.
     */
    public void addButtonEffectFromSDcard(final LinearLayout linearLayout, final String icon, final ItemEffect effectItem) {
        FrameLayout layoutReset = AppCommonUtil.createLayerLin(this, 0, 0,
                (int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        ImageView buttn1 = AppCommonUtil.createImageView(this, 0, 0, (int) (heightScreen * 0.09), (int) (heightScreen * 0.09));
        layoutReset.addView(buttn1);
        linearLayout.addView(layoutReset);
        Glide.with(this).load(icon).into(buttn1);
    }

    /**
     * The button background is set only when iconRes is nonzero; tapping it switches
     * linkCurrentVideo back to linkVideoNoEffect and clears the chosen effect.
     */
    public void addButtonEffectNONE(final LinearLayout linearLayout, final ItemEffect effectItem) {
        FrameLayout layoutReset = AppCommonUtil.createLayerLin(this, 0, 0,
                (int) (heightScreen * 0.1), (int) (heightScreen * 0.1));

        Button buttn1 = AppCommonUtil.createImageViewButton(this, 0, 0, (int) (heightScreen * 0.09), (int) (heightScreen * 0.09));

        if (effectItem.iconRes != 0) {
            buttn1.setBackgroundResource(effectItem.iconRes);
        }
        layoutReset.addView(buttn1);
        linearLayout.addView(layoutReset);
        buttn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VIDEO_INFOR_CONTAIN.linkCurrentVideo = VIDEO_INFOR_CONTAIN.linkVideoNoEffect;
                VIDEO_INFOR_CONTAIN.effectItem = null;
            }
        });
    }


    public void addEffectToVideo(final ItemEffect item) {
        // The effect video is probed with MediaPlayer.create first; when it can't be opened the
        // method returns and no command runs.
        String linkEffectSource = AppUtil.get_Path_Effect_Video(item.linkVideo);
        if (Util.checkExitFile(linkEffectSource)) {
            MediaPlayer mediaPlayer = null;
            try {
                mediaPlayer = MediaPlayer.create(EditAnimtionActivity.this, Uri.parse(linkEffectSource));
                if (mediaPlayer == null) {
                    return;
                }
            } catch (Exception e) {

            }
            if (mediaPlayer != null) {
                mediaPlayer.release();

                // progressStatus is shared: it is created only when null and reshown if hidden, so
                // an already open dialog is reused.
                if (progressStatus == null) {
                    progressStatus = ProgressDialog.show(EditAnimtionActivity.this, "Add Effect..", "", true);
                }
                if (!progressStatus.isShowing())
                    progressStatus.show();

                String nameOut = AppUtil.getPath_Out_Temp("effect.mp4");
                // The effect is always applied to linkVideoNoEffect, not to an already rendered
                // result, so effects replace each other instead of stacking.
                ArrayList<String> cmdEffectlist = CalulatorRender.getCommandAddEffect(VIDEO_INFOR_CONTAIN.linkVideoNoEffect, nameOut, item);
                ArrayList<String[]> cmds = new ArrayList<String[]>();
                for (int i = 0; i < cmdEffectlist.size(); i++) {
                    // Commands are split on single spaces, so every path inside them must be free
                    // of spaces.
                    String[] cmd = cmdEffectlist.get(i).split(" ");
                    cmds.add(cmd);
                }
                execFFmpegBinary(0, cmds, nameOut);
            }
        }
    }

    /**
     * Adds a blue 0.1h button in a 0.12h cell with a centred 0.06h icon; the icon's size is
     * written into the params after they are set, which takes effect at the next layout pass.
     */
    public void addButtonBorderDownload(final LinearLayout linearLayout) {
        FrameLayout layoutReset = AppCommonUtil.createLayerLin(this, 0, 0,
                (int) (heightScreen * 0.12), (int) (heightScreen * 0.12));

        Button buttn1 = AppCommonUtil.createImageViewButton(this, 0, 0, (int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        buttn1.setBackgroundColor(Color.parseColor("#269bd8"));
        layoutReset.addView(buttn1);
        linearLayout.addView(layoutReset);
        ImageView img = new ImageView(this);
        img.setBackgroundResource(R.drawable.icon_none);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        img.setLayoutParams(params);
        layoutReset.addView(img);
        img.getLayoutParams().width = (int) (heightScreen * 0.06);
        img.getLayoutParams().height = (int) (heightScreen * 0.06);

    }

    /**
     * Depth-first: each view's background callback is detached and its image cleared, then the
     * children are handled before their parent removes them.
     */
    public void unbindDrawables(View view) {
        if (view == null)
            return;
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            // cleanup drawable
            ((ImageView) view).setImageDrawable(null);
        }

        // AdapterView subclasses are neither recursed into nor emptied, since AdapterView throws
        // UnsupportedOperationException from removeAllViews.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            if (!(view instanceof AbsSpinner) && !(view instanceof AbsListView)) {
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    /**
     * Single dialog shared by ShowAni, CopyAndDecyPhoto, addEffectToVideo and both ffmpeg chains;
     * each creates it only when null and sets it back to null once done.
     */
    ProgressDialog progressStatus;

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes the activity directly; only the
        // dialog decides.
        BackDialog();
        return;
    }

    /**
     * "Yes" starts MainActivity without calling finish on this activity; "no" only closes the
     * dialog, and the dialog can't be cancelled any other way.
     */
    public void BackDialog() {

        final Dialog dialog = new Dialog(EditAnimtionActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_back);
        dialog.setCancelable(false);

        final CustomTextView btnNo = (CustomTextView) dialog
                .findViewById(R.id.txt_no);
        final CustomTextView btnyes = (CustomTextView) dialog
                .findViewById(R.id.txt_yes);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        btnyes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        });

        dialog.show();

    }

    public void initFeature() {
        // Fills the space under the square: y = 0.1h + w and height h - 0.1h - w, which is y =
        // 1272 and height 648 on 1080x1920.
        featureLayout = AppCommonUtil.createLayerTop(this, 0, (int) (heightScreen * 0.1 + witdhScreen), witdhScreen
                , (int) (heightScreen - heightScreen * 0.1 - witdhScreen));
        featureLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        layoutRoot.addView(featureLayout);

        FrameLayout linelay = new FrameLayout(this);
        // A 4-px grey divider at 0.1h inside the feature area; the three tab icons sit above it.
        FrameLayout.LayoutParams lineLayPara = new FrameLayout.LayoutParams(witdhScreen, 4);
        lineLayPara.gravity = Gravity.TOP;
        lineLayPara.topMargin = (int) (heightScreen * 0.1);
        linelay.setLayoutParams(lineLayPara);
        linelay.setBackgroundColor(Color.parseColor("#c7c7c7"));
        featureLayout.addView(linelay);

        FrameLayout framePic = new FrameLayout(this);
        FrameLayout.LayoutParams framePicParams = new FrameLayout.LayoutParams(witdhScreen / 4, witdhScreen / 12);
        framePicParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Tabs are w/12 tall with top margin 0.1h - 0.1w: on 1080x1920 that is 192 - 108 = 84, so
        // a 90-px tab ends at 174, above the divider at 192.
        framePicParams.topMargin = (int) (heightScreen * 0.1 - witdhScreen * 0.1);
        framePicParams.leftMargin = witdhScreen / 12;
        framePic.setLayoutParams(framePicParams);
        featureLayout.addView(framePic);

        final ImageView icon_frame = new ImageView(this);
        FrameLayout.LayoutParams icon_frame_LayPara = new FrameLayout.LayoutParams(witdhScreen / 4, witdhScreen / 12);
        icon_frame_LayPara.gravity = Gravity.CENTER;
        icon_frame.setLayoutParams(icon_frame_LayPara);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_frame.png")).into(icon_frame);
        framePic.addView(icon_frame);
        // Each tab acts on ACTION_UP: it resets the other two icons, hides every other panel and
        // then toggles its own panel and icon.
        icon_frame.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        Glide.with(EditAnimtionActivity.this).load(Uri.parse("file:///android_asset/icon/icon_music.png")).into(image_music);
                        Glide.with(EditAnimtionActivity.this).load(Uri.parse("file:///android_asset/icon/icon_fitler.png")).into(image_theme_ani);
                        layoutMusicTheme.setVisibility(View.INVISIBLE);
                        layoutEffectBottom.setVisibility(View.INVISIBLE);
                        layoutTheme.setVisibility(View.INVISIBLE);
                        layoutTheme_Ani.setVisibility(View.INVISIBLE);
                        if (layoutFrame.getVisibility() == View.VISIBLE) {
                            layoutFrame.setVisibility(View.INVISIBLE);
                            Glide.with(EditAnimtionActivity.this).load(Uri.parse("file:///android_asset/icon/icon_frame.png")).into(icon_frame);
                        } else {
                            layoutFrame.setVisibility(View.VISIBLE);
                            Glide.with(EditAnimtionActivity.this).load(Uri.parse("file:///android_asset/icon/icon_frame_press.png")).into(icon_frame);
                        }
                    }
                    break;
                }
                return true;
            }
        });


        FrameLayout frame_theme_ani = new FrameLayout(this);
        FrameLayout.LayoutParams layoutFrameFitter = new FrameLayout.LayoutParams(witdhScreen / 2, witdhScreen / 12);
        layoutFrameFitter.gravity = Gravity.TOP | Gravity.LEFT;
        layoutFrameFitter.topMargin = (int) (heightScreen * 0.1 - witdhScreen * 0.1);
        layoutFrameFitter.leftMargin = witdhScreen / 4;
        frame_theme_ani.setLayoutParams(layoutFrameFitter);
        featureLayout.addView(frame_theme_ani);


        image_theme_ani = new ImageView(this);
        FrameLayout.LayoutParams image_reset_LayPara = new FrameLayout.LayoutParams(witdhScreen / 2, witdhScreen / 12);
        image_reset_LayPara.gravity = Gravity.CENTER;
        image_theme_ani.setLayoutParams(image_reset_LayPara);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_fitler_press.png")).into(image_theme_ani);
        frame_theme_ani.addView(image_theme_ani);
        // This listener sits on the container frame rather than the image, so the whole w/2 strip
        // responds.
        frame_theme_ani.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        Glide.with(EditAnimtionActivity.this).load(Uri.parse("file:///android_asset/icon/icon_music.png")).into(image_music);
                        Glide.with(EditAnimtionActivity.this).load(Uri.parse("file:///android_asset/icon/icon_frame.png")).into(icon_frame);
                        layoutMusicTheme.setVisibility(View.INVISIBLE);
                        layoutEffectBottom.setVisibility(View.INVISIBLE);
                        layoutTheme.setVisibility(View.INVISIBLE);
                        layoutFrame.setVisibility(View.INVISIBLE);
                        if (layoutTheme_Ani.getVisibility() == View.VISIBLE) {
                            layoutTheme_Ani.setVisibility(View.INVISIBLE);
                            Glide.with(EditAnimtionActivity.this).load(Uri.parse("file:///android_asset/icon/icon_fitler.png")).into(image_theme_ani);
                        } else {
                            layoutTheme_Ani.setVisibility(View.VISIBLE);
                            Glide.with(EditAnimtionActivity.this).load(Uri.parse("file:///android_asset/icon/icon_fitler_press.png")).into(image_theme_ani);
                        }
                    }
                    break;
                }
                return true;
            }
        });


        FrameLayout framePicMusic = new FrameLayout(this);
        FrameLayout.LayoutParams layoutFrameMusic = new FrameLayout.LayoutParams(witdhScreen / 4, witdhScreen / 12);
        layoutFrameMusic.gravity = Gravity.RIGHT | Gravity.TOP;
        layoutFrameMusic.topMargin = (int) (heightScreen * 0.1 - witdhScreen * 0.1);
        layoutFrameMusic.rightMargin = witdhScreen / 12;
        framePicMusic.setLayoutParams(layoutFrameMusic);


        image_music = new ImageView(this);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_music.png")).into(image_music);
        FrameLayout.LayoutParams icon_music_frame_LayPara = new FrameLayout.LayoutParams(witdhScreen / 4, witdhScreen / 12);
        icon_music_frame_LayPara.gravity = Gravity.CENTER;
        image_music.setLayoutParams(icon_music_frame_LayPara);


        framePicMusic.addView(image_music);
        image_music.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        Glide.with(EditAnimtionActivity.this).load(Uri.parse("file:///android_asset/icon/icon_fitler.png")).into(image_theme_ani);
                        Glide.with(EditAnimtionActivity.this).load(Uri.parse("file:///android_asset/icon/icon_frame.png")).into(icon_frame);
                        layoutTheme.setVisibility(View.INVISIBLE);
                        layoutEffectBottom.setVisibility(View.INVISIBLE);
                        layoutTheme_Ani.setVisibility(View.INVISIBLE);
                        layoutFrame.setVisibility(View.INVISIBLE);
                        // Opening the music panel rebuilds its label from linkMusic: the file name
                        // after the last "/", or "Add Music" when there is no link or no slash.
                        if (layoutMusicTheme.getVisibility() == View.INVISIBLE) {
                            layoutMusicTheme.setVisibility(View.VISIBLE);
                            Glide.with(EditAnimtionActivity.this).load(Uri.parse("file:///android_asset/icon/icon_music_press.png")).into(image_music);
                            TextView textViewName = Util.createTextViewCenter(EditAnimtionActivity.this, 0, 0, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            textViewName.setTextColor(Color.parseColor("#ffffff"));
                            textViewName.setTextSize(14);
                            if (VIDEO_INFOR_CONTAIN.linkMusic != null) {
                                int n = VIDEO_INFOR_CONTAIN.linkMusic.lastIndexOf("/");
                                buttonMusic.removeAllViews();
                                if (n != -1) {
                                    String nameMusic = VIDEO_INFOR_CONTAIN.linkMusic.substring(n + 1);
                                    // Names longer than 18 characters keep their first 17 plus
                                    // "..": a 25-character name shows as 19 characters.
                                    if (nameMusic.length() > 18) {
                                        nameMusic = nameMusic.substring(0, 17) + "..";
                                    }
                                    textViewName.setText(nameMusic);
                                } else {
                                    textViewName.setText("Add Music");
                                }
                            } else {
                                textViewName.setText("Add Music");
                            }

                            buttonMusic.addView(textViewName);
                        } else {
                            layoutMusicTheme.setVisibility(View.INVISIBLE);
                            Glide.with(EditAnimtionActivity.this).load(Uri.parse("file:///android_asset/icon/icon_music.png")).into(image_music);

                        }
                    }
                    break;
                }
                return true;
            }
        });


        featureLayout.addView(framePicMusic);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results touch the edit state; on any other result code 6 just rebuilds
        // the effect list.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 272) {
                // Request 272 replaces the shown source with the path returned under "linksave".
                VIDEO_INFOR_CONTAIN.linkOgrinal = data.getStringExtra("linksave");
                Glide.with(this).load(VIDEO_INFOR_CONTAIN.linkOgrinal).into(myPicture);
            }

            if (requestCode == 1) {
                // Request 1 comes from the music strip; duration defaults to 0 when missing, and a
                // null link leaves the current player untouched.
                VIDEO_INFOR_CONTAIN.linkMusic = data.getStringExtra("linkAudio");
                VIDEO_INFOR_CONTAIN.longMusic = data.getLongExtra("duration", 0);
                if (VIDEO_INFOR_CONTAIN.linkMusic != null) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    // Any failure in setDataSource, prepare or start is swallowed, leaving an
                    // unprepared player in the field while linkMusic still holds the path.
                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(VIDEO_INFOR_CONTAIN.linkMusic);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        mediaPlayer.setLooping(true);

                    } catch (Exception e) {
                    }
                }

            }
            if (requestCode == 3) {
                // The early return leaves the whole method, which is harmless because the request
                // codes are checked one after another and only one matches.
                if (layoutBoder == null) {
                    return;
                }
                // Rebuilds the border list from scratch: reset cell, one cell per border file,
                // then the download cell at the end.
                layoutBoder.removeAllViews();
                addButtonBorderNONE(layoutBoder, R.drawable.icon_none, 0);
                loadBorderFromSdcard(layoutBoder);
                addButtonBorderDownload(layoutBoder);
            }

            if (requestCode == 5) {
                if (layoutBoder_Ani == null) {
                    return;
                }
                // Rebuilds the theme list with a plain reset cell followed by the theme folders
                // found on storage.
                layoutBoder_Ani.removeAllViews();
                addButtonBorderNONE(layoutBoder_Ani, R.drawable.icon_none, 0);
                loadBorder_Ani_FromSdcard(layoutBoder_Ani);
            }

            if (requestCode == 6) {
                // Rebuilds the effect list, then renders currentItemEffect onto the no-effect
                // video and records it as the chosen effect.
                layoutEffectContain.removeAllViews();
                addButtonEffectNONE(layoutEffectContain, new ItemEffect(0, R.drawable.icon_no_none, ""));
                loadEffectFromSdcard(layoutEffectContain);
                addEffectToVideo(currentItemEffect);
                VIDEO_INFOR_CONTAIN.effectItem = currentItemEffect;
            }

        } else {
            if (requestCode == 6) {
                layoutEffectContain.removeAllViews();
                addButtonEffectNONE(layoutEffectContain, new ItemEffect(0, R.drawable.icon_no_none, ""));
                loadEffectFromSdcard(layoutEffectContain);
            }
        }
    }

    /**
     * Runs command[index] through ffmpeg and, from its onFinish, starts command[index + 1], so
     * steps run strictly one after another; onFinish starts the next step whether or not the step
     * succeeded, because onFailure only logs.
     */
    public void execFFmpegBinary(final int index, final ArrayList<String[]> command, final String nameoutfile) {
        try {
            final int nextIndex = index + 1;
            String cm = "";
            // Tokens are joined with no separator, so the logged text is for reading only and is
            // not a runnable command.
            for (String s : command.get(index)) {
                cm = cm + s;
            }
            Log.d("Start Command:", "Started command : ffmpeg " + cm);
            // getInstance(this) is called before the static FFMPEG.ffmpeg field is used; its
            // return value is ignored.
            FFMPEG.getInstance(this);
            FFMPEG.ffmpeg.execute(command.get(index), new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.d("TAG", "Fail with output " + s);
                }

                @Override
                public void onSuccess(String s) {
                    Log.d("TAG", "SUCCESS with output" + s);
                }

                @Override
                public void onProgress(String message) {
                    Log.d("TAG", "Process command : ffmpeg " + message);
                    progressStatus.setMessage("Processing\n" + message);

                }

                @Override
                public void onStart() {
                    // A dialog is created only when none exists, so the one opened by
                    // addEffectToVideo carries through every step.
                    if (progressStatus == null) {
                        progressStatus = ProgressDialog.show(EditAnimtionActivity.this, "Creating..", "", true);
                        if (!progressStatus.isShowing())
                            progressStatus.show();
                    }
                }

                @Override
                public void onFinish() {
                    // nextIndex equal to the list size means the last step just ended: the dialog
                    // is closed and cleared, and linkCurrentVideo now points to the rendered file.
                    if (nextIndex == command.size()) {
                        try {
                            if (progressStatus != null && progressStatus.isShowing())
                                progressStatus.dismiss();
                        } catch (Exception e) {
                        } finally {
                            progressStatus = null;
                        }
                        VIDEO_INFOR_CONTAIN.linkCurrentVideo = nameoutfile;
                        playbtn.setBackgroundResource(R.drawable.icon_pause);

                    } else {
                        execFFmpegBinary(nextIndex, command, nameoutfile);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Runs the commands one after another. Each onFinish starts the next one, unless the previous
     * one failed, which ends the chain. nextIndex is the index of the next command, so nextIndex ==
     * size means the last one has just finished.
     */
    public void execFFmpegBinarySave(final int index, final ArrayList<String[]> command, final String outPutNameMp4) {
        try {
            final int nextIndex = index + 1;
            FFMPEG.getInstance(this);
            FFMPEG.ffmpeg.execute(command.get(index), new ExecuteBinaryResponseHandler() {
                // Each step gets its own handler instance, so this flag only records the failure
                // of the current command.
                boolean failed;

                @Override
                public void onFailure(String s) {
                    failed = true;
                }

                @Override
                public void onSuccess(String s) {}
                @Override
                public void onProgress(String message) {
                    Log.d("TAG", "Processs command : ffmpeg " + message);
                    if (progressStatus != null) {
                        progressStatus.setMessage("Processing\n" + message);
                    }
                }

                @Override
                public void onStart() {}

                @Override
                public void onFinish() {
                    // For example, with three commands the steps with index 0 and 1 chain on, and
                    // the step with index 2 gives nextIndex 3 == size, which ends the chain.
                    if (nextIndex == command.size() || failed) {
                        try {
                            if (progressStatus != null && progressStatus.isShowing())
                                progressStatus.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            progressStatus = null;
                        }
                        progressStatus = null;
                        if (failed) {
                            Toast.makeText(EditAnimtionActivity.this, "Can't export video", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // On success only, the output path is recorded, the temp output folder is
                        // cleared, and the share screen opens with the MP4 path once the
                        // AdmobInterstitial callback fires.
                        nameOutPutTotal = outPutNameMp4;
                        Util.deleteDir(new File(AppUtil.getPath_Out_Temp()));
                        AdmobInterstitial.getInstance().displayAdmobInterstitial(getApplicationContext(), new AdmobInterstitial.AdmobCallback() {
                            @Override
                            public void callbackCall() {
                                Intent intent = new Intent(EditAnimtionActivity.this, ShareVideoActivity.class);
                                intent.putExtra("KEY_LINK_VIDEO", outPutNameMp4);
                                startActivity(intent);
                            }
                        });
                    } else {
                        execFFmpegBinarySave(nextIndex, command, outPutNameMp4);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named <index> plus AppConst.prefixImageJPG inside
     * pathFolder and returns its path, or "" when writing fails.
     */
    public String savePhoto(Bitmap photo, int index, String pathFolder) {
        AppUtil.createAllFolderIfNotExit();
        File fileFolder = new File(pathFolder);
        File filecache = new File(fileFolder, index + AppConst.prefixImageJPG);
        try {
            FileOutputStream str = new FileOutputStream(filecache);
            photo.compress(Bitmap.CompressFormat.JPEG, 100, str);
            str.flush();
            str.close();
            return filecache.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Despite being an AsyncTask, all export work runs in onPostExecute on the UI thread;
     * doInBackground returns at once.
     */
    public class CopyAndDecyPhoto extends AsyncTask<Void, Integer, Void> {
        String fileParent;
        int length = 0;

        public CopyAndDecyPhoto(String fileParent) {
            super();
            this.fileParent = fileParent;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The data temp folder is cleared and the folders recreated before the dialog opens.
            Util.deleteDir(new File(AppUtil.getPath_DataTemp()));
            AppUtil.createAllFolderIfNotExit();
            if (progressStatus == null) {
                progressStatus = ProgressDialog.show(EditAnimtionActivity.this, "Copying..", "", true);
            }
            if (!progressStatus.isShowing())
                progressStatus.show();
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // length stays 0 unless set elsewhere, in which case no percentage is written.
            if (length != 0) {
                progressStatus.setMessage("Copying " + (values[0] * 100) / length + "%");
            }
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The copy dialog is closed and replaced by a "Saving Video..." dialog that stays open
            // through the whole ffmpeg chain.
            try {
                if (progressStatus != null && progressStatus.isShowing())
                    progressStatus.dismiss();
            } catch (Exception e) {
            } finally {
                progressStatus = null;
            }
            progressStatus = null;
            progressStatus = ProgressDialog.show(EditAnimtionActivity.this, "Saving Video...", "", true);
            progressStatus.show();
            AppUtil.createAllFolderIfNotExit();
            AppUtil.createAllFolderIfNotExit();
            final String nameOut = AppUtil.getPaht_Out_Collage("outfinal.mp4");
            // Old temp outputs and input images are cleared first so the image-sequence input
            // below only matches the two frames written here.
            Util.deleteDir(new File(AppUtil.getPath_Out_Temp()));
            Util.deleteDir(new File(AppUtil.get_PathInput_Image()));
            // The snapshot is taken from videoLayout and scaled to 640x640, the size every later
            // command works at.
            Bitmap bitmapShare = AppCommonUtil.getBitmapFromView(videoLayout);
            Bitmap bitmapResize = AppCommonUtil.getResizedBitmap(bitmapShare, 640, 640);


            if (bitmapResize != null) {
                // Two identical JPEGs, numbered 0 and 1, form the image sequence the first command
                // reads from pathImgInput starting at number 0.
                savePhoto(bitmapResize, 0, AppUtil.get_PathInput_Image());
                savePhoto(bitmapResize, 1, AppUtil.get_PathInput_Image());
                Util.recyleBitmap(bitmapResize);
                String pathImgInput = AppUtil.getPrefixInputImage();
                ArrayList<String> cmdCalulator = new ArrayList<String>();
                ArrayList<String[]> cmdEffectlist = new ArrayList<String[]>();
                String lastPathVideo = AppUtil.getPath_Out_Temp("temp_basic1.mp4");
                // linkCurrentVideo is pointed at the first step's output so the theme command
                // built next reads it as its input.
                VIDEO_INFOR_CONTAIN.linkCurrentVideo = lastPathVideo;
                // -framerate 1/12 shows each input image for 12 seconds, and the stream is
                // re-encoded at 24 fps with mpeg4 in yuv420p at 640x640.
                cmdCalulator.add("-framerate 1/12 -start_number 0 -i " + pathImgInput
                        + " -vcodec mpeg4 -q:v 1 -r 24 -preset ultrafast -pix_fmt yuv420p -vf scale=640x640 "
                        + lastPathVideo);

                final String[] cmdResult = cmdCalulator.get(0).split(" ");
                cmdEffectlist.add(cmdResult);
                // Three shapes of chain: music file present gives base video, theme overlay into
                // audio.mp4, then audio added into nameOut; a music link whose file is missing, or
                // no music, gives base video then theme overlay straight into nameOut.
                if (VIDEO_INFOR_CONTAIN.linkMusic != null) {
                    if (Util.checkExitFile(VIDEO_INFOR_CONTAIN.linkMusic)) {
                        String outmp4 = AppUtil.getPath_Out_Temp("audio.mp4");
                        getCommandAddAnimationTheme(VIDEO_INFOR_CONTAIN.linkCurrentVideo, outmp4);

                        // A null command list from getCommandAddAnimationTheme2 ends the export
                        // with the dialog dismissed and a toast.
                        ArrayList<String> cmdCalulatorAniTheme = CalulatorRender.getCommandAddAnimationTheme2(VIDEO_INFOR_CONTAIN.linkCurrentVideo, themeView, outmp4);
                        if (cmdCalulatorAniTheme != null) {
                            // Only the first command of the returned list is added to the chain.
                            String cmdAni[] = cmdCalulatorAniTheme.get(0).split(" ");
                            cmdEffectlist.add(cmdAni);
                        } else {
                            progressStatus.dismiss();
                            Toast.makeText(EditAnimtionActivity.this, "Can't export video", Toast.LENGTH_SHORT).show();
                            return;
                        }


                        String cmdMusicBackGround[] = CalulatorRender.getCommandAddAudio(outmp4,
                                VIDEO_INFOR_CONTAIN.linkMusic, nameOut, 12000L, VIDEO_INFOR_CONTAIN.longMusic);
                        cmdEffectlist.add(cmdMusicBackGround);
                        execFFmpegBinarySave(0, cmdEffectlist, nameOut);
                    } else {
                        ArrayList<String> cmdCalulatorAniTheme = CalulatorRender.getCommandAddAnimationTheme2(VIDEO_INFOR_CONTAIN.linkCurrentVideo, themeView, nameOut);
                        if (cmdCalulatorAniTheme == null) {
                            progressStatus.dismiss();
                            Toast.makeText(EditAnimtionActivity.this, "Can't export video", Toast.LENGTH_SHORT).show();
                        } else {
                            String cmdAni[] = cmdCalulatorAniTheme.get(0).split(" ");
                            cmdEffectlist.add(cmdAni);
                            execFFmpegBinarySave(0, cmdEffectlist, nameOut);
                        }
                    }
                } else {
                    ArrayList<String> cmdCalulatorAniTheme = CalulatorRender.getCommandAddAnimationTheme2(VIDEO_INFOR_CONTAIN.linkCurrentVideo, themeView, nameOut);
                    if (cmdCalulatorAniTheme == null) {
                        progressStatus.dismiss();
                        Toast.makeText(EditAnimtionActivity.this, "Can't export video", Toast.LENGTH_SHORT).show();
                    } else {
                        String cmdAni[] = cmdCalulatorAniTheme.get(0).split(" ");
                        cmdEffectlist.add(cmdAni);
                        execFFmpegBinarySave(0, cmdEffectlist, nameOut);
                    }
                }


            }
        }

        /**
         * Returns at once, so execute just defers onPostExecute to a later pass of the UI thread.
         */
        @Override
        public Void doInBackground(Void... params) {

            return null;
        }
    }

    public void saveVideo() {
        // Stops the animation loop and the music so nothing keeps drawing or playing during
        // export; when no theme has run, _timer is null and the catch ends this block at its first
        // call.
        try {
            _timer.cancel();
            handler.removeCallbacksAndMessages(null);
            _timer = null;
            tickClass.cancel();
            tickClass = null;
            if (mediaPlayer != null)
                mediaPlayer.release();
            // Nulled so onResume won't try to start a released player.
            mediaPlayer = null;

        } catch (Exception e) {

        }
        // Export only starts when an animated theme is chosen; otherwise the save dialog closes
        // and nothing is rendered.
        if (VIDEO_INFOR_CONTAIN.themeAnInfor != null) {
            new CopyAndDecyPhoto(VIDEO_INFOR_CONTAIN.themeAnInfor.sourceParentTheme).execute();
        }
    }

    /**
     * Builds one ffmpeg command that lays the theme's frames over the input video; themeAnInfor
     * must be set, since its folder supplies the frames.
     */
    public ArrayList<String> getCommandAddAnimationTheme(String inputLink, String outlink) {
        ArrayList<String> cmdCalulator = new ArrayList<String>();
        // ffmpeg's %d pattern reads the numbered frames d1.png, d2.png and so on from the theme
        // folder, the same files ShowAni lists.
        String animationLink = VIDEO_INFOR_CONTAIN.themeAnInfor.sourceParentTheme + "/d%d.png";
        // The frame sequence is looped for 12 s at 15 fps; on a 640x640 blank base the video is
        // scaled to height 640 and placed at 0,0, then the frames are scaled to 640x640 and drawn
        // over it, and audio is copied unchanged.
        cmdCalulator
                .add("-i "
                        + inputLink
                        + " -loop 1 -t 12 -r 15 -i "
                        + animationLink
                        + " -filter_complex "
                        + "nullsrc=size=640x640[base];"
                        + "[0:v]setpts=PTS-STARTPTS,scale=-2:640[upperleft];"
                        + "[1:v]setpts=PTS-STARTPTS,scale=640:640[upperright];"
                        + "[base][upperleft]overlay=shortest=1:x=0:y=0[tmp1];"
                        + "[tmp1][upperright]overlay=shortest=0:x=0:y=0 -vcodec mpeg4 -q:v 3 -acodec copy "
                        + outlink);
        return cmdCalulator;
    }

    /**
     * Reloads a theme's frame list off the UI thread, then restarts the frame timer on the UI
     * thread; used when a theme is picked and on every resume.
     */
    public class ShowAni extends AsyncTask<Void, Integer, Void> {
        String fileParent;
        /**
         * Starts at 1 so a progress update before doInBackground sets the real count can't divide
         * by zero.
         */
        int lenght = 1;
        SandboxView view;

        public ShowAni(String fileParent, SandboxView view) {
            super();
            this.fileParent = fileParent;
            this.view = view;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Reuses an open shared dialog or creates one, so a theme picked while another dialog
            // is up shows its progress in that dialog.
            if (progressStatus == null) {
                progressStatus = ProgressDialog.show(EditAnimtionActivity.this, "Load Theme..", "", true);
            }
            if (!progressStatus.isShowing())
                progressStatus.show();
            // The frame list is cleared on the UI thread before doInBackground refills it. The
            // handler must not read it during this window, so it draws nothing until
            // onPostExecute.
            allow_running = false;
            listFileBitmap.clear();
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (progressStatus != null && progressStatus.isShowing())
                    progressStatus.dismiss();
            } catch (Exception e) {
            } finally {
                progressStatus = null;
            }
            progressStatus = null;
            allow_running = true;
            // With no frames found no timer is started, so themeView stays blank.
            if (listFileBitmap.size() != 0) {
                if (_timer != null) {
                    _timer.cancel();
                    handler.removeCallbacksAndMessages(null);
                    _timer = null;
                    tickClass.cancel();
                    tickClass = null;
                }
                // The frame index restarts at 0, and the 66 ms period gives about 15 ticks per
                // second, the same rate the export command reads the frames at; the first tick
                // fires immediately.
                _index = 0;
                _timer = new Timer();
                _timer.schedule(tickClass = new TickClass(), 0, 66);
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Percent is index * 100 / lenght in integer math: frame 5 of a 20-entry folder shows
            // 25%.
            if (values != null && lenght != 0 && progressStatus != null) {
                int index = values[0];
                progressStatus.setMessage("Load " + (index * 100 / lenght) + "%");
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            // fileParent must be an existing folder, because listFiles returns null otherwise and
            // array.length would throw.
            File fileSub = new File(fileParent);
            File[] array = fileSub.listFiles();
            lenght = array.length;
            // Checks d1.png up to d<N>.png where N is the number of entries: a folder with d1 to
            // d10 plus its icon and music.mp3 has 12 entries, checks d1 to d12 and lists 10
            // frames, and missing numbers are skipped.
            for (int i = 1; i <= array.length; i++) {
                if (Util.checkExitFile(fileParent + "/d" + i + ".png")) {
                    publishProgress(i);
                    listFileBitmap.add(fileParent + "/d" + i + ".png");
                }
            }
            return null;
        }
    }

    /**
     * Posts the current _index to the handler and then advances it. It runs on the Timer thread,
     * so _index is volatile: the reset to zero that the handler makes is seen at the next tick.
     */
    private class TickClass extends TimerTask {
        public void run() {
            // The message carries _index, but MyHandler reads the shared field rather than
            // msg.what, so it sees the value as it is when the message is handled.
            handler.sendEmptyMessage(_index);
            _index++;
        }
    }

    /**
     * Bound to the UI thread's looper, so each frame decode and draw happens on the main thread.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Frames are drawn only while allow_running is true. ShowAni sets it false while it
            // refills the frame list.
            if (allow_running) {
                try {
                    // An index past the end wraps to 0 without drawing: with 10 frames, the tick
                    // that finds _index at 10 resets it, and the next tick shows frame 0 again, so
                    // the animation loops.
                    if (_index >= 0 && _index < listFileBitmap.size()) {
                        if (listFileBitmap.get(_index).contains(".png")) {
                            // Each tick decodes its frame from disk again; no bitmap is cached
                            // between ticks.
                            Bitmap bitmap = BitmapFactory.decodeFile(listFileBitmap.get(_index));
                            themeView.updateBitmap(bitmap);
                        }
                    } else {
                        _index = 0;
                    }
                    Log.v("Loaing Image: ", "" + _index);
                } catch (Exception ex) {
                    Log.v("Exception in Handler ", "" + ex.getMessage());
                }
            }
        }
    }

    /**
     * Set to the exported MP4's path after a successful save chain.
     */
    String nameOutPutTotal;
}
