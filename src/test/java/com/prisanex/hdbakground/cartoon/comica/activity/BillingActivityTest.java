/*
 * Opens BillingActivity with PlayBillingService bound to check the prices shown, plan selection,
 * the end-date arithmetic, and the buy button's three outcomes: a failed purchase, an owned plan,
 * and no store at all. A successful buy must set the purchase flag, return RESULT_OK and finish.
 * When the screen was opened with position and categoryimages extras, a successful buy also starts
 * WallpaperDetailActivity at that position.
 */
package com.prisanex.hdbakground.cartoon.comica.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prisanex.hdbakground.cartoon.comica.PrefManager;
import com.prisanex.hdbakground.cartoon.comica.R;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.AppStart;
import stubs.PlayBillingService;

@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {
    /**
     * The product id that ownedPlanSetsTheFlagAndReturns marks as owned in the store.
     */
    private static final String YEARLY = "com.prisanex.hdbackground.cartoon.comica_1year_96";

    /**
     * Waits until the activity's plan list has items, so the prices and the buy button act on
     * store data.
     */
    private static BillingActivity open(Intent intent) throws Exception {
        final BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
        AppStart.idleUntil(() -> !billing.skuItemArrayList.isEmpty());
        return billing;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Backgrounds are compared by the drawable resource id they were created from.
     */
    private static int drawable(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void pricesAndPlansFromTheStore() throws Exception {
        // Binding the store before opening gives the screen plans to list.
        PlayBillingService.bind();
        BillingActivity billing = open(new Intent());
        assertEquals("$0.99", text(billing, R.id.txt_week));
        assertEquals("$2.99", text(billing, R.id.txt_month));
        assertEquals("$19.99", text(billing, R.id.txt_year));

        Calendar start = Calendar.getInstance();
        // Each row holds the plan layout, its per-period label, and the Calendar field and amount
        // one period adds; weekly, for example, is DATE plus 7.
        int[][] plans = {{R.id.lout_weekly, R.id.txt_per_1, Calendar.DATE, 7}, {R.id.lout_monthly, R.id.txt_per_2, Calendar.MONTH, 1},
                {R.id.lout_yearly, R.id.txt_per_3, Calendar.YEAR, 1}};
        for (int[] plan : plans) {
            billing.findViewById(plan[0]).performClick();
            for (int[] other : plans) {
                // Only the tapped plan's label is visible; the other two are hidden.
                assertEquals(other == plan ? View.VISIBLE : View.GONE, billing.findViewById(other[1]).getVisibility());
            }
            assertEquals(R.drawable.bg_subscribe, drawable(billing.findViewById(plan[0])));
            // The expected end is computed with Calendar.add, for example start plus one MONTH,
            // and compared as the millisecond string that getDate returns.
            Calendar end = (Calendar) start.clone();
            end.add(plan[2], plan[3]);
            assertEquals(String.valueOf(end.getTimeInMillis()), billing.getDate(start.getTimeInMillis()));
        }
        // Each pair is a clickable layout and the view whose background marks it as selected.
        int[][] boxes = {{R.id.linear2, R.id.p1}, {R.id.linear3, R.id.p2}, {R.id.linear4, R.id.p3}};
        for (int[] box : boxes) {
            billing.findViewById(box[0]).performClick();
            for (int[] other : boxes) {
                assertEquals(other == box ? R.drawable.btn_bg_selected : R.drawable.btn_bg, drawable(billing.findViewById(other[1])));
            }
        }

        billing.findViewById(R.id.bt_buy).performClick();
        // Nothing is owned in the store, so the buy fails with a toast and the flag stays false.
        AppStart.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Failed to purchase!Please try again later!", ShadowToast.getTextOfLatestToast());
        assertFalse(new PrefManager(billing).isPurchase());
    }

    @Test
    public void ownedPlanSetsTheFlagAndReturns() throws Exception {
        // The yearly plan is marked owned before the screen opens.
        PlayBillingService.bind().markOwned(YEARLY);
        final BillingActivity billing = open(new Intent());
        billing.findViewById(R.id.bt_buy).performClick();
        assertTrue(AppStart.idleUntil(billing::isFinishing));
        assertTrue(new PrefManager(billing).isPurchase());
        assertEquals(Activity.RESULT_OK, shadowOf(billing).getResultCode());
        // Opened without extras, the screen only returns its result and starts nothing.
        assertNull(shadowOf(billing).getNextStartedActivity());

        // With position and categoryimages extras, the buy reopens the wallpaper screen at the
        // same position.
        final BillingActivity fromDetail = open(new Intent().putExtra("position", 2)
                .putExtra("categoryimages", WallpaperDetailActivityTest.images("http://127.0.0.1")));
        fromDetail.findViewById(R.id.bt_buy).performClick();
        assertTrue(AppStart.idleUntil(fromDetail::isFinishing));
        Intent detail = shadowOf(fromDetail).getNextStartedActivity();
        assertEquals(WallpaperDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("position", -1));
    }

    @Test
    public void noStoreMeansNoPlans() throws Exception {
        // open() is not used because its wait for plans would not be met without a bound store.
        ActivityController<BillingActivity> controller = Robolectric.buildActivity(BillingActivity.class).setup();
        // One second of main-looper time lets pending main-thread work run before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.get().findViewById(R.id.bt_buy).performClick();
        assertEquals("Currently there are no subscription plan available!", ShadowToast.getTextOfLatestToast());
    }
}
