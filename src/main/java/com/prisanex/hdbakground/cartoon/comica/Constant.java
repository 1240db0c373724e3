package com.prisanex.hdbakground.cartoon.comica;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Shared constants for billing and the fade-in animation used across the app.
 */
public class Constant {
    public static final int REQUEST_BUY_SUBSCRIPTION = 10;
    public static final boolean TEST_BUILD = true;
    /**
     * "android.test.purchased" is Google Play's static test product, which always reports a
     * successful purchase; SKU_TEST holds the same ID.
     */
    public static final String SKU_SUBSCRIPTION = "android.test.purchased";
    public static final String BASIC_SKU = "basic_subscription";
    public static final String PREMIUM_SKU = "premium_subscription";
    public static boolean USE_FAKE_SERVER = false;
    public static final String SKU_TEST = "android.test.purchased";
    /**
     * Where the API key file and the Data API live. Settings, so a start or a test can point them
     * at another server.
     */
    public static String KEY_URL = "https://config-host.example/wallpaperApp.json";
    public static String API_URL = "https://api.mlab.com/api/1/databases/";
    /**
     * Each call loads a new Animation instance from R.anim.fade_in.
     */
    public static Animation AnimationFadIn(Activity activity) {
        return AnimationUtils.loadAnimation(activity, R.anim.fade_in);
    }
}
