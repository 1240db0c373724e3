/*
 * Drives MainActivity against the ApiServer from AppStart to check the category grid, the premium
 * crown, and what the screen shows when the network or a request fails. Results arrive after
 * setup, so the tests wait on AppStart.idleUntil conditions rather than a fixed delay. To force
 * failures, the tests point Constant.KEY_URL or Constant.API_URL at missing paths on the server.
 */
package com.prisanex.hdbakground.cartoon.comica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisanex.hdbakground.cartoon.comica.activity.BillingActivity;
import com.prisanex.hdbakground.cartoon.comica.activity.CtegoryDetailActivity;
import com.prisanex.hdbakground.cartoon.comica.activity.MainActivity;
import com.prisanex.hdbakground.cartoon.comica.fragment.BaseFragment;
import com.prisanex.hdbakground.cartoon.comica.fragment.HomeCategoryFragment;
import com.prisanex.hdbakground.cartoon.comica.model.HomeCategoryModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.AppStart;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void gridListsServerCategoriesAndTapOpensDetail() throws Exception {
        // The server answers the key and category requests the grid waits on.
        AppStart.startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView grid = main.findViewById(R.id.rv_category_main);
        // Four rows means the full category list has been bound.
        assertTrue(AppStart.idleUntil(() -> grid.getChildCount() == 4));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Names are collected in child order, so the assertion also checks that the server's
            // order is kept.
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_catehoryname)).getText().toString());
        }
        assertEquals(Arrays.asList("Superheroes", "Anime", "Classic Toons", "Funny Animals"), names);
        assertEquals(View.GONE, main.findViewById(R.id.google_progress).getVisibility());

        // Tapping the second row must send index 1 together with the whole list, not just the
        // tapped item.
        grid.getChildAt(1).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CtegoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("position", -1));
        // A TypeToken keeps the ArrayList<HomeCategoryModel> element type for Gson's decoding.
        List<HomeCategoryModel> sent = new Gson().fromJson(detail.getStringExtra("category"),
                new TypeToken<ArrayList<HomeCategoryModel>>() { }.getType());
        assertEquals(4, sent.size());
        assertEquals("Anime", sent.get(1).getModuleName());
    }

    @Test
    public void premiumCrownOpensBillingOnlyUnpaid() throws Exception {
        AppStart.startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View crown = main.findViewById(R.id.premium);
        // The crown shows while the purchase flag is unset.
        assertEquals(View.VISIBLE, crown.getVisibility());
        crown.performClick();
        assertEquals(BillingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The OK result for request code 1111, with no data, goes straight to the home fragment as
        // though BillingActivity had returned.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof HomeCategoryFragment) {
                page.onActivityResult(1111, Activity.RESULT_OK, null);
            }
        }
        // The crown hides on the OK result, before the test sets the purchase flag.
        assertEquals(View.GONE, crown.getVisibility());
        new PrefManager(main).setPurchase(true);
        crown.performClick();
        // getNextStartedActivity already removed the earlier intent, so null here means the paid
        // tap started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void noNetworkShowsDialogAndText() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline; no server is started, so the
        // outcome does not depend on any response.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("No Internet Connection",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.nointernet).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.google_progress).getVisibility());
    }

    /**
     * Builds a fresh MainActivity, waits for the no-internet text, and then requires the spinner
     * to be gone.
     */
    private static void assertSpinnerStopsWithText() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppStart.idleUntil(() -> main.findViewById(R.id.nointernet).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, main.findViewById(R.id.google_progress).getVisibility());
    }

    @Test
    public void failedKeyOrCategoryRequestStopsTheSpinner() throws Exception {
        String base = AppStart.startServer().baseUrl();
        // Only the key URL is broken at first, so this failure comes from the key request.
        Constant.KEY_URL = base + "/missing.json";
        assertSpinnerStopsWithText();
        AppStart.startServer();
        // A second server is started first, but API_URL is built from the first server's base.
        Constant.API_URL = base + "/missing/";
        assertSpinnerStopsWithText();
    }

    @Test
    public void failedCallsWithoutListenersDoNotCrash() throws Exception {
        String base = AppStart.startServer().baseUrl();
        Constant.KEY_URL = base + "/missing.json";
        Constant.API_URL = base + "/missing/";
        // Created bare, with no listeners and no host, so this checks that each failure path still
        // logs with no listener to call.
        BaseFragment fragment = new BaseFragment();
        fragment.CallApiForKey();
        fragment.CallApiListCategory("key");
        fragment.CallApiListSubCategory("key", "1");
        // One onFailure log with an empty tag for each of the three calls.
        assertTrue(AppStart.idleUntil(() -> ShadowLog.getLogsForTag("").stream()
                .filter(log -> log.msg.startsWith("onFailure")).count() == 3));
    }
}
