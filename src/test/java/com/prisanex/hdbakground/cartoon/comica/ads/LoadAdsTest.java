/*
 * Checks when LoadAds shows its interstitial. LoadAds is a singleton that keeps its ad between
 * tests, so each case reads the ad's shows count first and asserts increases from that value.
 * ready() starts a load again and idles the main looper, so the ad is loaded before a case begins.
 * One test goes through MainActivity's category grid and a fragment result; the other drives the
 * flag passed to getInstance, showFullAd and both banner loaders directly.
 */
package com.prisanex.hdbakground.cartoon.comica.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.prisanex.hdbakground.cartoon.comica.R;
import com.prisanex.hdbakground.cartoon.comica.activity.MainActivity;
import com.prisanex.hdbakground.cartoon.comica.fragment.HomeCategoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AppStart;

@RunWith(RobolectricTestRunner.class)
public class LoadAdsTest {

    /** The singleton outlives a test, so a load that an earlier test left pending is started again. */
    private static InterstitialAd ready(LoadAds ads) {
        ads.AdLoard();
        shadowOf(Looper.getMainLooper()).idle();
        return ads.getIntersialAd();
    }

    @Test
    public void firstCategoryTapAndOkResultShowTheInterstitial() throws Exception {
        AppStart.startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView grid = main.findViewById(R.id.rv_category_main);
        // Waits for the grid to show its four categories from the stub server before tapping.
        assertTrue(AppStart.idleUntil(() -> grid.getChildCount() == 4));
        InterstitialAd ad = ready(LoadAds.getInstance(main));
        int shown = ad.shows;

        // Only the first category tap shows the ad; a second tap must leave the count unchanged.
        grid.getChildAt(0).performClick();
        assertEquals(shown + 1, ad.shows);
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(1).performClick();
        assertEquals(shown + 1, ad.shows);

        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof HomeCategoryFragment) {
                // A RESULT_OK for request code 5 delivered to the home fragment must show the ad
                // once more.
                page.onActivityResult(5, Activity.RESULT_OK, null);
            }
        }
        assertEquals(shown + 2, ad.shows);
    }

    @Test
    public void showOnLoadShowFullAdAndBanners() {
        Context context = RuntimeEnvironment.getApplication();
        LoadAds ads = LoadAds.getInstance(context, false);
        InterstitialAd ad = ready(ads);
        int shown = ad.shows;
        // With true passed to getInstance, the next completed load shows the ad once; the load
        // after it must not show it again.
        LoadAds.getInstance(context, true);
        ready(ads);
        assertEquals(shown + 1, ad.shows);
        ready(ads);
        assertEquals(shown + 1, ad.shows);

        ads.AdLoard();
        // showFullAd issued while a load is still pending shows the ad once that load completes;
        // once the ad is loaded, the next call shows it at once.
        ads.showFullAd(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 2, ad.shows);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isLoaded());
        ads.showFullAd(1);
        assertEquals(shown + 3, ad.shows);

        AdView banner = new AdView(context);
        ads.LoadBanner(banner);
        // The banner stays hidden until its load completes on the looper.
        assertEquals(View.GONE, banner.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());

        FrameLayout frame = new FrameLayout(context);
        ads.LoadAdaptiveBanner(context, frame);
        // The adaptive loader must add an AdView as the frame's first child.
        assertTrue(frame.getChildAt(0) instanceof AdView);
    }
}
