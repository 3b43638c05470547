// Stand-in for the SpinKit library's view, which no registry here serves: a plain indeterminate
// progress bar that shows the drawable it is given.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * Shows the platform spinner, while the library draws a SpinKit sprite.
 */
public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
