/*
 * Downloads one URL into AppUtil.get_Path_Music(name) on a background thread and reports percent
 * progress to a ProgressDialog. The UI thread calls cancelDow, and the volatile flags let
 * doInBackground see that request and let the caller read isFinish. onPreExecute shows the dialog;
 * onPostExecute shows an error toast on failure, dismisses the dialog and refreshes the adapter.
 */
package com.seldavio.statusvideomagic.ly.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.seldavio.statusvideomagic.ly.common.AppCommonUtil;
import com.seldavio.statusvideomagic.ly.common.AppUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileMusic extends AsyncTask<Void, String, Void> {
    String urlString;
    ProgressDialog dialog;
    Context mContext;
    String name;
    BaseAdapter parent;
    boolean succeeded = true;
    volatile boolean finishdownload, cancelDownload;

    public DownloadFileMusic(Context mContext, BaseAdapter parent, ProgressDialog dialog, String url, String fileName) {
        this.dialog = dialog;
        this.urlString = url;
        this.mContext = mContext;
        this.name = fileName;
        this.parent = parent;
        // The folders are created at construction, before any stream opens the output path.
        AppUtil.createAllFolderIfNotExit();
    }

    /**
     * This becomes true once doInBackground ends without a cancel, even after a failed download.
     */
    public boolean isFinish() {
        return finishdownload;

    }
    public void cancelDow() {
        cancelDownload=true;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        dialog.show();
        succeeded = true;

    }

    @Override
    public Void doInBackground(Void... arg0) {
        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(urlString);
            URLConnection connection = url.openConnection();
            connection.connect();

            int fileLength = connection.getContentLength();

            // url.openStream opens a new connection for the data; the earlier connection supplies
            // only the length.
            input = new BufferedInputStream(url.openStream(), 8192);
            output = new FileOutputStream(AppUtil.get_Path_Music(name));
            byte data[] = new byte[1024];
            long total = 0;
            int count;

            // cancelDownload is checked after each read; the partial file a cancel leaves is
            // deleted below.
            while (((count = input.read(data)) != -1) && !cancelDownload) {

                total += count;
                // For example, 2048 of 10240 bytes gives 2048*100/10240 = 20; total is a long, so
                // total*100 stays clear of int overflow on large files.
                publishProgress("" + (int) ((total * 100) / fileLength));

                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();
        } catch (Exception e) {
            Log.e("Error: ", "" + e.getMessage());
            succeeded = false;
            AppCommonUtil.closeQuietly(input);
            AppCommonUtil.closeQuietly(output);
        }
        // A cancelled or failed download leaves no part of the file, which would pass for the
        // whole one.
        if (cancelDownload || !succeeded) {
            new File(AppUtil.get_Path_Music(name)).delete();
        }
        if (!this.cancelDownload) {
            finishdownload = true;
        }

        return null;
    }

    @Override
    public void onProgressUpdate(String... progress) {
        // Each progress string is parsed back into the int that the dialog needs.
        dialog.setProgress(Integer.parseInt(progress[0]));
    }

    @Override
    public void onPostExecute(Void unused) {
        if (!succeeded) {
            Log.w("msg", "Can't Download");
            Toast.makeText(mContext, "Can't Download", Toast.LENGTH_SHORT).show();

        }

        // Dismiss can throw if the dialog's window is gone; the exception is swallowed and the
        // reference cleared either way.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (final Exception e) {
            // Nothing
        } finally {
            dialog = null;
        }
        // The adapter re-checks file existence so the finished row's button disappears.
        parent.notifyDataSetChanged();
    }

}
