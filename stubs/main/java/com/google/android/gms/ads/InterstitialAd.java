// Stand-in for the Google Mobile Ads SDK (not served here): a full-screen ad with no network work.
// loadAd marks it loading, then loaded with onAdLoaded posted on the main looper; show() opens and
// closes it at once through the listener and counts the show.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;
    /** How many times the ad was shown. */
    public int shows;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        shows++;
        if (adListener != null) {
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
    }
}
