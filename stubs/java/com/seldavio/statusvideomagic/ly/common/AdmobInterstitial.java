// Stand-in for the ad service, which is not rebuilt here: it loads no ad and shows none, and hands
// straight on to the caller.
package com.seldavio.statusvideomagic.ly.common;

import android.app.Activity;
import android.content.Context;

public class AdmobInterstitial {
    private static final AdmobInterstitial INSTANCE = new AdmobInterstitial();

    public interface AdmobCallback {
        void callbackCall();
    }

    public static AdmobInterstitial getInstance() {
        return INSTANCE;
    }

    public void loadAdmobIntertialads(Activity activity) {
    }

    public void displayAdmobInterstitial(Context context, AdmobCallback callback) {
        callback.callbackCall();
    }
}
