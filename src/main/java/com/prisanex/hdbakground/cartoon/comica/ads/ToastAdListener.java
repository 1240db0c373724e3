/*
 * Shows a short toast for three ad events: loaded, failed with its error code, and closed.
 */
package com.prisanex.hdbakground.cartoon.comica.ads;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;

/**
 * AdListener that tells the user of each interstitial event with a short toast.
 */
public class ToastAdListener extends AdListener {
    /**
     * Every toast is made with this context, so it must stay usable for as long as ad events can
     * arrive.
     */
    private final Context context;

    public ToastAdListener(Context context) {
        this.context = context;
    }

    @Override
    public void onAdLoaded() {
        Toast.makeText(context, "Ad loaded", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The numeric error code is appended to the text as it is.
        Toast.makeText(context, "Ad failed to load: " + errorCode, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAdClosed() {
        Toast.makeText(context, "Ad closed", Toast.LENGTH_SHORT).show();
    }
}
