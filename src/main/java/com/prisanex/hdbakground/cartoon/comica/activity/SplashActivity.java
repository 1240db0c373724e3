/*
 * Shows the logo with a fade-in animation and opens MainActivity after a fixed delay. It also
 * refreshes the subscription flag in PrefManager while the splash is showing. That flag is set
 * first from the stored purchase date and then again by the billing inventory callback, which can
 * run after the date check. onCreate also moves a rate-us counter through the cycle 1..6 and
 * stores an identifier when none is present. The Checkout object must be started before
 * reloadInventory uses it, which is why the calls in onCreate come in that order.
 */
package com.prisanex.hdbakground.cartoon.comica.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prisanex.hdbakground.cartoon.comica.Constant;
import com.prisanex.hdbakground.cartoon.comica.PrefManager;
import com.prisanex.hdbakground.cartoon.comica.PrefManagerRateUs;
import com.prisanex.hdbakground.cartoon.comica.R;
import com.prisanex.hdbakground.cartoon.comica.Util;
import com.prisanex.hdbakground.cartoon.comica.WallpApp;
import com.prisanex.hdbakground.cartoon.comica.ads.LoadAds;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Sku;

public class SplashActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds between onCreate and the switch to MainActivity.
     */
    private final int SPLASH_DISPLAY_LENGTH = 2000;
    LoadAds loadAds;
    /**
     * Subscription product ids whose details are requested together with the user's subscription
     * purchases in reloadInventory.
     */
    private static final List<String> SKUS = Arrays.asList(
            "com.prisanex.hdbackground.cartoon.comica_6month_60",
            "com.prisanex.hdbackground.cartoon.comica_1month_12",
            "com.prisanex.hdbackground.cartoon.comica_1year_96");
    private ImageView ivLogo;
    private ActivityCheckout mCheckout;
    private PrefManager prefManager;
    PrefManagerRateUs prefManagerRateUs;
    TextView tvAppname;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        loadAds = LoadAds.getInstance(this, false);
        prefManager = new PrefManager(getApplicationContext());
        prefManagerRateUs = new PrefManagerRateUs(this);
        // The Checkout is bound to this activity and started here because reloadInventory, called
        // a few lines later, loads its inventory through it.
        mCheckout = Checkout.forActivity(this, WallpApp.get(this).getBilling());
        mCheckout.start();
        // The stored purchase date is read as epoch milliseconds, and an empty string means none
        // is stored. If the current time is past it, the subscription is treated as lapsed: a
        // stored "1000" is always exceeded, which gives false. A non-numeric value makes
        // Long.parseLong throw NumberFormatException.
        if (!WallpApp.getPurchaseDate().equals("")) {
            if (System.currentTimeMillis() > Long.parseLong(WallpApp.getPurchaseDate())) {
                prefManager.setPurchase(false);
            } else {
                prefManager.setPurchase(true);
            }
        }
        // The inventory result arrives through a callback and can overwrite the flag that the date
        // check above just set.
        reloadInventory();
        // The counter cycles through 1..6 across launches. 0 (first run) becomes 1, 6 wraps back
        // to 1, and any other value is incremented, so 3 becomes 4 and 5 becomes 6.
        int rateUsCount=prefManagerRateUs.getFromInt(this);
        if(rateUsCount==0){
            prefManagerRateUs.saveToInt(this,1);
        } else if (rateUsCount==6) {
            prefManagerRateUs.saveToInt(this,1);
        }else {
            rateUsCount++;
            prefManagerRateUs.saveToInt(this,rateUsCount);
        }
        // Stores 1 as the identifier when the text form of the current one is empty.
        String type=String.valueOf(Util.getIdentifier(this));
        if (type==null||type.equalsIgnoreCase("")){
            Util.saveIdentifier(this,1);
        }
        activity=this;
        ivLogo=findViewById(R.id.ivLogo);
        tvAppname=findViewById(R.id.tvAppname);
        // Fade-in for the logo; the listener below is attached after the animation has already
        // been started.
        Animation Fadin= Constant.AnimationFadIn(activity);
        ivLogo.startAnimation(Fadin);

        Fadin.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Drops the finished animation from the view so that the logo no longer holds it.
                ivLogo.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

        });
        init();
    }

    /**
     * Posts the switch on a Handler bound to the calling thread's looper, here the main thread
     * because onCreate calls it. finish() removes the splash so that Back from MainActivity does
     * not return to it.
     */
    public void init() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    /**
     * Requests subscription purchases and the SKU details in one inventory load. In the callback,
     * each unpurchased SKU sets the flag to false until a purchased one sets it to true and stops
     * the loop. For the order [unpurchased, purchased] the flag goes false, then true. With no
     * SKUs returned, the flag keeps its earlier value.
     */
    private void reloadInventory() {
        Inventory.Request request = Inventory.Request.create();
        request.loadPurchases(ProductTypes.SUBSCRIPTION);
        request.loadSkus(ProductTypes.SUBSCRIPTION, SKUS);
        mCheckout.loadInventory(request, new Inventory.Callback() {
            @Override
            public void onLoaded(@Nonnull Inventory.Products products) {

                final Inventory.Product product = products.get(ProductTypes.SUBSCRIPTION);
                for (Sku sku : product.getSkus()) {

                    if (product.isPurchased(sku)) {
                        prefManager.setPurchase(true);
                        break;
                    } else {
                        prefManager.setPurchase(false);
                    }
                }

            }
        });
    }
}
