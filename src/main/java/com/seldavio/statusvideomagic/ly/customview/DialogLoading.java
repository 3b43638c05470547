/*
 * Keeps one app-wide spinner dialog: each request dismisses the previous dialog and shows a fresh
 * one, and dimissedDialog closes whichever dialog is current.
 */
package com.seldavio.statusvideomagic.ly.customview;

import android.app.ProgressDialog;
import android.content.Context;

import com.seldavio.statusvideomagic.ly.R;

public class DialogLoading {
    public static ProgressDialog progressStatus;

    public static ProgressDialog getNewIntast(Context context, String message, boolean cancelable) {
        try {
            // Exceptions from dismissing are swallowed, and the finally block clears the field
            // either way, so the null check below always passes and a new dialog is created.
            if (progressStatus != null && progressStatus.isShowing()) {
                progressStatus.dismiss();
            }
        } catch (Exception e) {
        } finally {
            progressStatus = null;
        }
        if (progressStatus == null) {
            progressStatus = new ProgressDialog(context, R.style.MyTheme);
        }
        progressStatus.setMessage(message);
        progressStatus.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (!progressStatus.isShowing()) {
            progressStatus.show();
        }
        progressStatus.setCancelable(cancelable);
        return progressStatus;
    }

    public static void dimissedDialog() {
        try {
            if (progressStatus != null && progressStatus.isShowing()) {
                progressStatus.dismiss();
            }
        } catch (Exception e) {
        } finally {
            progressStatus = null;
        }
    }
}
