/*
 * Runs SplashActivity against the purchase flag in PrefManager and the rate-us counter in
 * PrefManagerRateUs. launch() builds the activity and idles the main looper 500 ms, so its delayed
 * work has run before the checks. Without a bound billing service, the stored expiry alone decides
 * the flag. With the stub store bound and holding no purchases, the flag is cleared even though
 * the stored expiry is in the future.
 */
package com.prisanex.hdbakground.cartoon.comica.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prisanex.hdbakground.cartoon.comica.PrefManager;
import com.prisanex.hdbakground.cartoon.comica.PrefManagerRateUs;
import com.prisanex.hdbakground.cartoon.comica.WallpApp;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AppStart;
import stubs.PlayBillingService;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final PrefManager purchase = new PrefManager(RuntimeEnvironment.getApplication());

    private static void launch() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void storedExpiryDecidesTheFlagWithoutAStore() {
        // An expiry one minute ahead must leave the flag set; one minute in the past must clear
        // it.
        WallpApp.putPurchaseDate(String.valueOf(System.currentTimeMillis() + 60_000));
        launch();
        assertTrue(purchase.isPurchase());
        WallpApp.putPurchaseDate(String.valueOf(System.currentTimeMillis() - 60_000));
        launch();
        assertFalse(purchase.isPurchase());
    }

    @Test
    public void storeWithoutPurchasesClearsTheFlag() throws Exception {
        PlayBillingService.bind();
        WallpApp.putPurchaseDate(String.valueOf(System.currentTimeMillis() + 60_000));
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The billing reply arrives asynchronously, so the test waits for the flag to drop instead
        // of idling for a fixed time.
        assertTrue(AppStart.idleUntil(() -> !purchase.isPurchase()));
    }

    @Test
    public void rateUsCounterCycles() {
        PrefManagerRateUs rateUs = new PrefManagerRateUs(RuntimeEnvironment.getApplication());
        // Each pair is {stored value, value after launch}: launch adds one, and 6 wraps back to 1.
        int[][] steps = {{0, 1}, {5, 6}, {6, 1}};
        for (int[] step : steps) {
            rateUs.saveToInt(null, step[0]);
            launch();
            assertEquals(step[1], rateUs.getFromInt(null));
        }
    }
}
