/* Stand-in for the Google Mobile Ads SDK (not served here; an ad service is not rebuilt): the members the app calls; it loads no ad. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    /** No ad is served: the callback always hears that loading failed. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(new LoadAdError("No ad: ads stand-in")));
    }

    public abstract void show(Activity activity);
}
