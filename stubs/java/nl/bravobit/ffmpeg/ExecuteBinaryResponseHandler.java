// Stand-in for the callbacks of the nl.bravobit android-ffmpeg library, which no registry here
// serves. Override the ones you need.
package nl.bravobit.ffmpeg;

public class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    /** One line that ffmpeg printed. */
    public void onProgress(String message) {
    }

    /** ffmpeg exited with 0; everything it printed. */
    public void onSuccess(String message) {
    }

    /** ffmpeg exited with an error or could not be run; everything it printed. */
    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
