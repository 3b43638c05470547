/*
 * Shows a full-screen splash and starts loading an interstitial ad through AdmobInterstitial.
 * After 3000 ms it opens MainActivity and finishes. The launch is queued on the activity's own
 * handler, which onDestroy clears.
 */
package com.seldavio.statusvideomagic.ly.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.seldavio.statusvideomagic.ly.R;
import com.seldavio.statusvideomagic.ly.common.AdmobInterstitial;

public class SplashScreenActivity extends Activity{
	/**
	 * Holds only the delayed launch, so clearing all of its callbacks in onDestroy cancels nothing
	 * else.
	 */
	Handler handler = new Handler();

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen_activity);
		// The flag is set on the window to hide the status bar for the splash.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		AdmobInterstitial.getInstance().loadAdmobIntertialads(this);

		// The splash finishes once MainActivity starts, so back doesn't return to it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent sendIntent = new Intent(getApplicationContext(),
						MainActivity.class);
				startActivity(sendIntent);
				finish();
			}
		}, 3000);
    }

	/**
	 * Leaving the splash before the 3000 ms are up opens nothing.
	 */
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
