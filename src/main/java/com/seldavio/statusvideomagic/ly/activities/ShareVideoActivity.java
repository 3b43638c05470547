package com.seldavio.statusvideomagic.ly.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.seldavio.statusvideomagic.ly.R;

import java.io.File;

/**
 * Plays the video of "KEY_LINK_VIDEO", or shows the image of "linksave", and shares that file.
 */
public class ShareVideoActivity extends Activity {
    /**
     * Path of the file on show, taken from whichever extra was present; the share button reads it.
     */
    String pathFile;
    String typeFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharevideo_activity);
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        ImageView imageView = (ImageView) findViewById(R.id.image_view);
        pathFile = getIntent().getStringExtra("KEY_LINK_VIDEO");
        if (pathFile != null) {
            typeFile = "video/*";
            imageView.setVisibility(View.GONE);
            videoView.setVideoPath(pathFile);
            videoView.start();
        } else {
            pathFile = getIntent().getStringExtra("linksave");
            typeFile = "image/*";
            videoView.setVisibility(View.GONE);
            Glide.with(this).load(pathFile).into(imageView);
        }
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType(typeFile);
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(pathFile)));
                startActivity(Intent.createChooser(share, "Share via"));
            }
        });
    }
}
