/*
 * Feeds an adapter view with one thumbnail row per InforBorder entry, keyed by its source_link
 * file path. getView inflates a row, loads the file into it with Glide when Util.checkExitFile
 * accepts the path, and shows a play icon for paths containing ".mp4". A tap on the thumbnail
 * starts ShareVideoActivity, passing the path under one of two extra keys chosen by whether it
 * contains "mp4".
 */
package com.seldavio.statusvideomagic.ly.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.seldavio.statusvideomagic.ly.R;
import com.seldavio.statusvideomagic.ly.activities.ShareVideoActivity;
import com.seldavio.statusvideomagic.ly.fragment.InforBorder;
import com.seldavio.statusvideomagic.ly.lib.Util;

import java.io.File;
import java.util.ArrayList;

public class CreationAdapter extends BaseAdapter {
    /**
     * Static, so every constructor call replaces it and all instances inflate with the inflater
     * from the most recently built adapter's context.
     */
    private static LayoutInflater inflater;
    public Context activity;
    int sizex;
    int sizey;
    ArrayList<InforBorder> listArray;

    public CreationAdapter(Context con, ArrayList<InforBorder> listArray, int sizex, int sizey) {
        this.activity = con;
        this.sizex = sizex;
        this.sizey = sizey;
        this.listArray = listArray;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return listArray.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the InforBorder at that position.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, and with a null
        // parent the root layout attributes of the row XML are not applied as layout params.
        View vi = inflater.inflate(R.layout.creationadapter_list, null);
        ImageView imageViewMain = (ImageView) vi.findViewById(R.id.imageViewMain);
        imageViewMain.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageView imageViewPlay = (ImageView) vi.findViewById(R.id.imageViewPlay);
        imageViewMain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Paths without "mp4" anywhere go out as "linksave" through the application
                // context; the match is on the bare substring, looser than the ".mp4" test used
                // for the play icon below.
                if (!listArray.get(position).source_link.contains("mp4")) {
                    Intent intent = new Intent(activity.getApplicationContext(), ShareVideoActivity.class);
                    intent.putExtra("linksave", listArray.get(position).source_link);
                    activity.startActivity(intent);
                    return;
                }
                Intent intent = new Intent(activity, ShareVideoActivity.class);
                intent.putExtra("KEY_LINK_VIDEO", listArray.get(position).source_link);
                activity.startActivity(intent);
            }
        });
        // When Util.checkExitFile rejects the path, nothing is loaded and the image view keeps
        // whatever the row layout gives it.
        if (Util.checkExitFile(listArray.get(position).source_link)) {
            Glide.with(activity).load(Uri.fromFile(new File(listArray.get(position).source_link))).into(imageViewMain);
        }
        // The play overlay is only made visible here; for other paths it keeps the visibility
        // declared in the row layout.
        if (listArray.get(position).source_link.contains(".mp4")) {
            imageViewPlay.setVisibility(View.VISIBLE);
            imageViewPlay.setImageResource(R.drawable.img_play);
        }
        return vi;
    }
}
