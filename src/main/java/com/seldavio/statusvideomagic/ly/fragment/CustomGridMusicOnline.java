/*
 * Turns a list of music names into list rows that show each name and, when no local file exists
 * yet for that name, a download button. Releasing the button works out the row's position from the
 * enclosing ListView and builds the server URL. It then starts a DownloadFileMusic task with a
 * horizontal progress dialog. Dismissing that dialog before the task reports finished cancels the
 * download. When the task ends it calls notifyDataSetChanged on this adapter, so getView runs
 * again and hides the button for any file that now exists.
 */
package com.seldavio.statusvideomagic.ly.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldavio.statusvideomagic.ly.R;
import com.seldavio.statusvideomagic.ly.activities.ListMusicActivity;
import com.seldavio.statusvideomagic.ly.common.AppUtil;
import com.seldavio.statusvideomagic.ly.lib.Util;

import java.util.ArrayList;

public class CustomGridMusicOnline extends BaseAdapter {
    public Context mContext;
    public final ArrayList<String> listMusic;
    AssetManager manager;
    private LayoutInflater mInflater;
    boolean change;

    public CustomGridMusicOnline(Context c, ArrayList<String> listMusic, boolean b) {
        mContext = c;
        change = b;
        this.listMusic = listMusic;
        manager = mContext.getAssets();
        mInflater = LayoutInflater.from(c);
    }

    public int getCount() {
        return listMusic.size();
    }

    public Object getItem(int position) {
        return listMusic.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * One listener is shared by every row's button; it works for all rows because it finds the
     * position from the view tree at release time rather than storing it.
     */
    private View.OnTouchListener downloadTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundColor(Color.parseColor("#e6f131"));
                    break;
                // Only ACTION_UP starts a download; any other action changes nothing here.
                case MotionEvent.ACTION_UP:
                    v.setBackgroundColor(Color.TRANSPARENT);
                    v.setBackgroundResource(R.drawable.icon_download_online);

                    // The button must be a direct child of the row and the row a direct child of
                    // the ListView, or these casts throw ClassCastException.
                    View row = (View) v.getParent();
                    ListView listView = (ListView) row.getParent();
                    // getPositionForView needs the row view, not the button, to map the touch back
                    // to an index in listMusic.
                    final int position = listView.getPositionForView(row);

                    ProgressDialog dialog = new ProgressDialog(mContext);
                    dialog.setMessage("Downloading file. Please wait...");
                    dialog.setIndeterminate(false);
                    dialog.setMax(100);
                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    dialog.setCancelable(true);
                    // Only spaces are escaped, so a name such as "my song" appears in the URL as
                    // "my%20song".
                    String url = AppUtil.getURL_SEVER_MUSIC_DATA(listMusic.get(position)).replace(" ", "%20");

                    // Passing this adapter lets the task refresh the rows once the file is
                    // written.
                    final DownloadFileMusic downloadFileMusic = new DownloadFileMusic(mContext, CustomGridMusicOnline.this, dialog, url,
                            listMusic.get(position));
                    downloadFileMusic.execute();
                    // The dialog is cancelable, so a back press dismisses it; the task also
                    // dismisses it on completion, but by then finishdownload is true unless
                    // cancelled, so the toast shows only for a user cancel.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!downloadFileMusic.isFinish()) {
                                downloadFileMusic.cancelDow();
                                Toast.makeText(mContext, "Download is canceled", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                    break;

                default:
                    break;
            }
            // Returning true consumes every event, so the button gets no click handling of its
            // own.
            return true;
        }
    };

    /**
     * Rows are recycled through the ViewHolder tag, and sizes scale from ListMusicActivity.width:
     * at 1080 the image is 108 px and a new button starts at (int)75.6 = 75 px before the branch
     * below sets it.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            // set layout entries
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.music_online_item_list, parent, false);
            holder = new ViewHolder();
            holder.imageframe = (ImageView) convertView.findViewById(R.id.grid_image);
            holder.imagedownload = (ImageView) convertView.findViewById(R.id.download_online_btn);
            holder.textGrid = (TextView) convertView.findViewById(R.id.grid_text);
            holder.imageframe.getLayoutParams().width = (int) (ListMusicActivity.width * 0.1);
            holder.imageframe.getLayoutParams().height = (int) (ListMusicActivity.width * 0.1);
            holder.imagedownload.getLayoutParams().width = (int) (ListMusicActivity.width * 0.07);
            holder.imagedownload.getLayoutParams().height = (int) (ListMusicActivity.width * 0.07);

            // The text is set in both branches because a recycled row may have shown another
            // position.
            holder.textGrid.setText(listMusic.get(position));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.imageframe.getLayoutParams().width = (int) (ListMusicActivity.width * 0.1);
            holder.imageframe.getLayoutParams().height = (int) (ListMusicActivity.width * 0.1);
            holder.textGrid.setText(listMusic.get(position));

        }
        // This is checked again on every bind; an existing file shrinks the button to 0x0, hiding
        // it while leaving it in the layout.
        if (Util.checkExitFile(AppUtil.get_Path_Music(listMusic.get(position)))) {
            holder.imagedownload.getLayoutParams().width = 0;
            holder.imagedownload.getLayoutParams().height = 0;
        } else {
            holder.imagedownload.getLayoutParams().width = (int) (ListMusicActivity.width * 0.1);
            holder.imagedownload.getLayoutParams().height = (int) (ListMusicActivity.width * 0.1);
            holder.imagedownload.setOnTouchListener(downloadTouchListener);

        }

        return convertView;
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById; it is stored as the row's
     * tag.
     */
    protected class ViewHolder {
        public ImageView imageframe;
        public ImageView imagedownload;
        public TextView textGrid;

    }

    /**
     * The current drawable is tinted light grey with SRC_ATOP, and that same drawable object is
     * then set as the view's background.
     */
    public void changeColor(ImageView v, Bitmap srcBitmap) {
        Drawable vd = v.getDrawable().getCurrent();
        int colorGrads = Color.parseColor("#d3d3d3");
        vd.setColorFilter(colorGrads, PorterDuff.Mode.SRC_ATOP);
        v.setBackgroundDrawable(vd);
    }

}
