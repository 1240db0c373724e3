/*
 * Drives MainActivity under Robolectric: selecting tabs moves the pager and swaps the tab icons,
 * the rate-us counter in PrefManagerRateUs picks which dialog a back press shows, and the settings
 * tab links to the privacy policy screen and its WebView. Each test builds a fresh activity
 * through open() after setUp has started the stub server. Tests that depend on the counter write
 * it before the activity is built. Dialogs are reached through ShadowDialog.getLatestDialog, so
 * each click acts on the dialog from the most recent back press.
 */
package com.prisanex.hdbakground.cartoon.comica.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisanex.hdbakground.cartoon.comica.PrefManagerRateUs;
import com.prisanex.hdbakground.cartoon.comica.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppStart;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Built on the same application context as the activity, so a counter value written here is
     * the one the activity reads.
     */
    private final PrefManagerRateUs rateUs = new PrefManagerRateUs(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        AppStart.startServer();
    }

    /**
     * setup() runs create, start and resume, so the returned activity is already resumed with its
     * views inflated.
     */
    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the drawable resource id that a tab's icon was created from, so icons are compared
     * by resource id rather than by pixels.
     */
    private static int icon(TabLayout tabs, int position) {
        return shadowOf(tabs.getTabAt(position).getIcon()).getCreatedFromResId();
    }

    @Test
    public void tabsSwitchPagesAndIcons() {
        MainActivity main = open();
        TabLayout tabs = main.findViewById(R.id.tb_tablayoutmain);
        ViewPager pager = main.findViewById(R.id.vp_viewpagermain);
        // Row n lists the expected icons of tabs 0, 1 and 2 while tab n is selected; only the
        // selected tab uses its "click" drawable.
        int[][] icons = {{R.drawable.vpcategoryclick, R.drawable.vphomeunclick, R.drawable.vpsettingunclick},
                {R.drawable.vpcategoryunclick, R.drawable.vphomeclick, R.drawable.vpsettingunclick},
                {R.drawable.vpcategoryunclick, R.drawable.vphomeunclick, R.drawable.vpsettingclick}};
        // Visits the tabs out of order (0, then 2, then 1), so both a two-page jump and a return
        // to the middle are checked.
        for (int selected : new int[]{0, 2, 1}) {
            tabs.getTabAt(selected).select();
            assertEquals(selected, pager.getCurrentItem());
            for (int i = 0; i < 3; i++) {
                assertEquals(icons[selected][i], icon(tabs, i));
            }
        }
    }

    @Test
    public void backShowsRateUsWhenTheCounterIsOne() {
        // A counter of 1 makes a back press show the rate-us dialog; backShowsExitOtherwise uses 3
        // and gets the exit dialog instead.
        rateUs.saveToInt(null, 1);
        MainActivity main = open();
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The close icon must dismiss the dialog without finishing the activity.
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // OK must open the store details page of this package and leave isFirstTimeRateUs
        // reporting false.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialaog_ok).performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), market.getData());
        assertFalse(rateUs.isFirstTimeRateUs());

        // On the third back press the latest dialog still has a cancel button, and cancel must
        // finish the activity.
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialaog_cancel).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backShowsExitOtherwise() {
        // A counter value other than 1, here 3, leads to the exit AlertDialog.
        rateUs.saveToInt(null, 3);
        MainActivity main = open();
        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // AlertDialog buttons dismiss through a posted message, so the looper is idled before
        // isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        // Negative kept the activity open; positive on a second exit dialog must finish it.
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsOpensPrivacyPolicy() {
        MainActivity main = open();
        ((TabLayout) main.findViewById(R.id.tb_tablayoutmain)).getTabAt(2).select();
        // Lets the pager attach the settings page, so tv_privacy can be found.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tv_privacy).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PrivicyPolicyActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric only records started intents, so the policy screen is built from the
        // captured intent by hand.
        PrivicyPolicyActivity policy = Robolectric.buildActivity(PrivicyPolicyActivity.class, intent).setup().get();
        WebView web = policy.findViewById(R.id.webview);
        assertEquals(policy.getString(R.string.privacy_policy), shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The WebView must stay hidden until loading reports completion.
        assertEquals(View.GONE, web.getVisibility());
        // Reports a finished load, then idles 500 ms so any posted or delayed view change has run
        // before the checks.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, policy.findViewById(R.id.pbLoading).getVisibility());
        policy.findViewById(R.id.iv_back).performClick();
        assertTrue(policy.isFinishing());
    }
}
