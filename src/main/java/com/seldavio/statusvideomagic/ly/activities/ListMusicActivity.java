/*
 * Loads music names from the music server on a background task into a list; tapping a row opens
 * the cutting screen only when that track's local file exists. The range the cutter returns
 * (trim_link, start_sec, end_sec) becomes an ffmpeg trim command, which runs asynchronously. On
 * success the activity finishes with the cut file's path and length. A loading dialog is opened
 * and closed around both the network read and the ffmpeg run.
 */
package com.seldavio.statusvideomagic.ly.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.seldavio.statusvideomagic.ly.R;
import com.seldavio.statusvideomagic.ly.common.AppCommonUtil;
import com.seldavio.statusvideomagic.ly.common.AppUtil;
import com.seldavio.statusvideomagic.ly.customview.CalulatorRender;
import com.seldavio.statusvideomagic.ly.customview.DialogLoading;
import com.seldavio.statusvideomagic.ly.customview.FFMPEG;
import com.seldavio.statusvideomagic.ly.fragment.CustomGridMusicOnline;
import com.seldavio.statusvideomagic.ly.lib.Util;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;

/**
 * Lists the music of the music server. A downloaded row opens MusicCutActivity; the range it
 * returns is cut into the background music folder and handed back to the editor as "linkAudio"
 * and "duration" (ms).
 */
public class ListMusicActivity extends Activity {
    /**
     * Screen width in pixels, set on each onCreate; being static, it holds the value from the most
     * recently created instance.
     */
    public static int width;
    /**
     * Matched in onActivityResult so that only the cutter's result starts a trim.
     */
    static final int REQUEST_CUT_MUSIC = 1;
    /**
     * The same list object is handed to the adapter, so appending here and notifying the adapter
     * updates the rows; row positions index into it, and it stays empty until the load finishes.
     */
    ArrayList<String> listMusic = new ArrayList<String>();
    CustomGridMusicOnline adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listmusic_activity);
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        ListView listView = (ListView) findViewById(R.id.list_music);
        adapter = new CustomGridMusicOnline(this, listMusic, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped name is mapped to a local path; checkExitFile is false for a null
                // path or a missing file, and then a toast is shown instead of opening the cutter.
                String pathMusic = AppUtil.get_Path_Music(listMusic.get(position));
                if (Util.checkExitFile(pathMusic)) {
                    Intent intent = new Intent(ListMusicActivity.this, MusicCutActivity.class);
                    intent.putExtra("audio", pathMusic);
                    startActivityForResult(intent, REQUEST_CUT_MUSIC);
                } else {
                    Toast.makeText(ListMusicActivity.this, "Download the music first", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Started after the adapter is attached, so onPostExecute can append straight into the
        // shown list.
        new LoadListMusic().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled cut (any other result code) does nothing, and the list stays open.
        if (requestCode == REQUEST_CUT_MUSIC && resultCode == RESULT_OK) {
            String trimLink = data.getStringExtra("trim_link");
            // Missing extras fall back to 0, so a result without them gives a zero-length cut.
            int startSec = data.getIntExtra("start_sec", 0);
            int endSec = data.getIntExtra("end_sec", 0);
            // The output keeps the input's file name but goes into the background music folder, so
            // cutting the same track twice writes to the same path.
            final String outAudio = AppUtil.getPath_Music_Background() + "/" + new File(trimLink).getName();
            // Seconds to milliseconds as a long, for example start 5 and end 20 give (20 - 5) *
            // 1000 = 15000.
            final long duration = (endSec - startSec) * 1000L;
            // The background folder must exist before ffmpeg writes the output into it.
            AppUtil.createAllFolderIfNotExit();
            DialogLoading.getNewIntast(this, "Cutting music...", false);
            // Called before the static FFMPEG.ffmpeg field is read; its return value is not used.
            FFMPEG.getInstance(this);
            // The command takes the start and the length in whole seconds, not the end: for start
            // 5 and end 20 it gets "5" and "15".
            FFMPEG.ffmpeg.execute(CalulatorRender.getTrimAudioCommand(trimLink, outAudio, "" + startSec, "" + (endSec - startSec)),
                    new ExecuteBinaryResponseHandler() {
                        @Override
                        public void onSuccess(String s) {
                            Intent intent = new Intent();
                            intent.putExtra("linkAudio", outAudio);
                            intent.putExtra("duration", duration);
                            // The caller receives the cut file under "linkAudio" and its length in
                            // milliseconds under "duration".
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onFailure(String s) {
                            // On failure the activity stays open, so another track or range can be
                            // tried.
                            Toast.makeText(ListMusicActivity.this, "Can't cut the music", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish() {
                            // Closes the dialog opened before the run, after either outcome.
                            DialogLoading.dimissedDialog();
                        }
                    });
        }
    }

    /**
     * Reads the server's JSON array of music names off the main thread; null when it can't.
     */
    class LoadListMusic extends AsyncTask<Void, Void, ArrayList<String>> {
        @Override
        protected void onPreExecute() {
            // Shown on the main thread before the background read begins.
            DialogLoading.getNewIntast(ListMusicActivity.this, "Loading music...", false);
        }

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            try {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                // The whole response body is read into memory before parsing.
                AppCommonUtil.copyAndClose(new URL(AppUtil.getURL_SEVER_MUSIC_PHP()).openStream(), text);
                // The body must be a JSON array; anything else throws and ends in the catch below.
                JSONArray array = new JSONArray(text.toString("UTF-8"));
                ArrayList<String> names = new ArrayList<String>();
                for (int i = 0; i < array.length(); i++) {
                    names.add(array.getString(i));
                }
                return names;
            } catch (Exception e) {
                // Network and parse failures alike become null, which onPostExecute reports with a
                // toast.
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<String> names) {
            // Dismissed first, so the dialog closes on both the failure and the success path.
            DialogLoading.dimissedDialog();
            if (names == null) {
                Toast.makeText(ListMusicActivity.this, "Can't reach the music server", Toast.LENGTH_SHORT).show();
                return;
            }
            // Appends without clearing; the load runs once per onCreate.
            listMusic.addAll(names);
            adapter.notifyDataSetChanged();
        }
    }
}
