/*
 * Keeps one shared interstitial ad for the app and loads banner ads into views it is given. The
 * first getInstance call builds the instance, stores its context and starts loading the
 * interstitial. After every show or close a new load starts, so an ad is usually ready. The static
 * isShowAdOnLoad flag, set through getInstance or by showFullAd while a load is running, makes the
 * next onAdLoaded show the ad at once; the flag is then cleared.
 */
package com.prisanex.hdbakground.cartoon.comica.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.prisanex.hdbakground.cartoon.comica.R;

import java.util.Random;

public class LoadAds
{
    private Context context ;
    private InterstitialAd interstitialAds ;
    private static LoadAds loadAds ;
    private static final String TAG = "LoadAds";
    /**
     * Shared across calls; it is cleared after every onAdLoaded, whether or not the ad was shown.
     */
    private static boolean isShowAdOnLoad ;
    public static LoadAds getInstance(Context context){
        if(loadAds == null)
            loadAds = new LoadAds(context);
        return loadAds ;
    }

    /**
     * Sets the show-on-load flag on every call, even when the instance already exists; the context
     * is used only by the first call.
     */
    public static LoadAds getInstance(Context context , boolean isLoadInternial ){
        isShowAdOnLoad = isLoadInternial ;
        if(loadAds == null)
            loadAds = new LoadAds(context);
        return loadAds ;
    }

    private LoadAds(final Context context){
        this.context = context ;
        interstitialAds = new InterstitialAd(context) ;
        interstitialAds.setAdUnitId(context.getResources().getString(R.string.intertial_id));
        interstitialAds.setAdListener(new ToastAdListener(context){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                System.out.println(">>>> is show ad:::"+isShowAdOnLoad);
                if(isShowAdOnLoad )
                {
                    interstitialAds.show();
                    AdLoard();

                }
                isShowAdOnLoad = false ;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing an ad starts the next load, so a later showFullAd can find one ready.
                AdLoard();
            }
        });
        AdLoard();
    }
    public InterstitialAd getIntersialAd(){
        return interstitialAds ;
    }
    public void AdLoard(){
        interstitialAds.loadAd(new AdRequest.Builder().addTestDevice("30A7D44C91035627C11FBC05C0CE7CB5").build());
    }

    public boolean isLoadAds(){
        return interstitialAds != null && interstitialAds.isLoaded();
    }

    /**
     * frequency must be at least 1, since Random.nextInt throws for zero or below. With 1 the ad
     * is always attempted: it is shown if loaded, otherwise a load starts, or, if one is already
     * running, the flag asks onAdLoaded to show it. With a higher value the ad is tried only when
     * the draw is 1. For example, frequency 4 draws 0 to 3, a one in four chance, and no
     * show-on-load flag is set.
     */
    public void showFullAd(int frequency){
        int ads=new Random().nextInt(frequency);
        Log.d("Advert random", "Ads num :- " +ads);
        if (frequency==1)
        {
            if(interstitialAds != null && interstitialAds.isLoaded())
            {
                interstitialAds.show();
                AdLoard();

                isShowAdOnLoad = false ;


            }else if(!interstitialAds.isLoading())
                AdLoard();
            else
                isShowAdOnLoad = true ;

        }else {
            if (ads==1)
            {
                if(interstitialAds != null && interstitialAds.isLoaded())
                {
                    interstitialAds.show();
                    AdLoard();
                }else if(!interstitialAds.isLoading())
                    AdLoard();

            }
        }
    }
    public void LoadBanner(final AdView mAdView){
        AdRequest request = new AdRequest.Builder().build();
        mAdView.loadAd(request);
        // The banner stays hidden until the listener's onAdLoaded makes it visible, so no empty
        // space shows if the load fails.
        mAdView.setVisibility(View.GONE);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
    }
    public void LoadAdaptiveBanner(Context context, FrameLayout mFrameLayout){
        // Replaces the stored context that getAdSize reads, keeping only the application
        // context so that the singleton holds no activity.
        this.context =context.getApplicationContext();
        AdView mAdView = new AdView(context);
        mAdView.setAdUnitId(context.getResources().getString(R.string.banner_id));

        mFrameLayout.addView(mAdView);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        mAdView.setAdSize(getAdSize());
        mAdView.loadAd(adRequest);

    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Pixels divided by density gives the width in dp; for example, 1080 px at density 2.625
        // gives 411 after the cast truncates 411.4.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }
}
