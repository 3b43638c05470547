// Stand-in for the nl.bravobit android-ffmpeg library, which no registry here serves: it runs the
// machine's own ffmpeg with the given arguments.
package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs ffmpeg off the main thread, with no standard input, and calls the handler back on the main
 * thread: onStart, onProgress for each line that ffmpeg prints, onSuccess or onFailure by its exit
 * code, then onFinish.
 */
public class FFmpeg {
    private static final String BINARY = "ffmpeg";
    private static FFmpeg instance;

    /**
     * The context is ignored here, while the library uses it to find its bundled binary.
     */
    public static FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Only looks for an executable ffmpeg on PATH, whereas the library checks the device CPU and
     * its own bundled binary.
     */
    public boolean isSupported() {
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            if (new File(dir, BINARY).canExecute()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns nothing and cannot be cancelled, unlike the library, which returns a task handle.
     */
    public void execute(final String[] cmd, final ExecuteBinaryResponseHandler handler) {
        final Handler main = new Handler(Looper.getMainLooper());
        handler.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder output = new StringBuilder();
                int exitCode;
                try {
                    List<String> command = new ArrayList<>();
                    command.add(BINARY);
                    command.addAll(Arrays.asList(cmd));
                    Process process = new ProcessBuilder(command)
                            .redirectErrorStream(true)
                            .redirectInput(new File("/dev/null"))
                            .start();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String message = line;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(message);
                            }
                        });
                    }
                    exitCode = process.waitFor();
                } catch (Exception e) {
                    output.append(e);
                    exitCode = -1;
                }
                final boolean success = exitCode == 0;
                final String result = output.toString();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            handler.onSuccess(result);
                        } else {
                            handler.onFailure(result);
                        }
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }
}
