/*
 * Runs CtegoryDetailActivity against the ApiServer from AppStart to check paging of the image
 * grid, the tag strip, the tap that opens a wallpaper, and how failures end. Pages load when the
 * NestedScrollView is scrolled to its end. The test waits for each page, including the loader row
 * shown at the end of the grid, before it scrolls again. Failed image requests are counted in the
 * log to check that the count stops growing.
 */
package com.prisanex.hdbakground.cartoon.comica.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisanex.hdbakground.cartoon.comica.Constant;
import com.prisanex.hdbakground.cartoon.comica.R;
import com.prisanex.hdbakground.cartoon.comica.adapter.HomeCategoryImageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import stubs.AppStart;

@RunWith(RobolectricTestRunner.class)
public class CtegoryDetailActivityTest {

    /**
     * Position 1 picks the second entry, Superheroes, whose tagid "1,3" drives the tag strip; the
     * first entry has no tagid at all.
     */
    static Intent detailIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), CtegoryDetailActivity.class)
                .putExtra("position", 1)
                .putExtra("category", "[{\"moduleId\":2,\"moduleName\":\"Anime\",\"pic\":\"\"},"
                        + "{\"moduleId\":1,\"moduleName\":\"Superheroes\",\"pic\":\"\",\"tagid\":\"1,3\"}]");
    }

    private static void scrollToBottom(NestedScrollView nested) {
        // Moves the content's bottom to the viewport's bottom: child height minus view height, for
        // example 3000 - 800 = 2200.
        nested.scrollTo(0, nested.getChildAt(0).getMeasuredHeight() - nested.getMeasuredHeight());
    }

    @Test
    public void pagesOfTwentyUntilAnEmptyPage() throws Exception {
        AppStart.startServer();
        final CtegoryDetailActivity detail = Robolectric.buildActivity(CtegoryDetailActivity.class, detailIntent()).setup().get();
        assertEquals("Superheroes", ((TextView) detail.findViewById(R.id.tv_category_name)).getText().toString());
        final RecyclerView grid = detail.findViewById(R.id.rv_sub_category_images);
        // 21 children: a full first page of 20 images plus the loading row at index 20.
        assertTrue(AppStart.idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() == 21));
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(HomeCategoryImageAdapter.LOADING, grid.getAdapter().getItemViewType(20));
        // Premium badges follow the server data: items 0 and 12 are premium, item 1 is not.
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.premium).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.premium).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(12).findViewById(R.id.premium).getVisibility());

        final RecyclerView tags = detail.findViewById(R.id.rv_images_name);
        // Tag ids 1 and 3 give two tags, Action and Retro, in a horizontal list.
        assertTrue(AppStart.idleUntil(() -> tags.getChildCount() == 2));
        assertEquals(2, tags.getAdapter().getItemCount());
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) tags.getLayoutManager()).getOrientation());
        assertEquals("Action", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("Retro", ((TextView) tags.getChildAt(1)).getText().toString());

        final NestedScrollView nested = detail.findViewById(R.id.nested);
        scrollToBottom(nested);
        // The second page brings 5 images: 20 + 5 = 25 items plus the loader gives 26.
        assertTrue(AppStart.idleUntil(() -> grid.getAdapter().getItemCount() == 26));
        assertEquals(HomeCategoryImageAdapter.LOADING, grid.getAdapter().getItemViewType(25));

        // scrollToBottom uses measured heights, so layout must include the new rows before the
        // second scroll; this wait is not asserted.
        AppStart.idleUntil(() -> nested.getChildAt(0).getMeasuredHeight() > 0 && grid.getChildCount() == 26);
        scrollToBottom(nested);
        // The third request returns an empty page, which ends paging and drops the loader, leaving
        // 25 items.
        assertTrue(AppStart.idleUntil(() -> detail.isLastPage));
        assertEquals(25, grid.getAdapter().getItemCount());

        // Child 3 opens the wallpaper screen with index 3 and the whole loaded list, checked by
        // the presence of "Hero 25" in the extra.
        grid.getChildAt(3).findViewById(R.id.iv_category_wallpaper).performClick();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(WallpaperDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("position", -1));
        assertTrue(opened.getStringExtra("categoryimages").contains("\"name\":\"Hero 25\""));
    }

    /** Failed image-page requests, which BaseActivity logs at error level. */
    private static long failedPages() {
        return ShadowLog.getLogsForTag("").stream()
                .filter(log -> log.type == Log.ERROR && log.msg.startsWith("onFailure")).count();
    }

    @Test
    public void emptyFirstPageEndsPagingAndFailedPageRetriesStop() throws Exception {
        String base = AppStart.startServer().baseUrl();
        // Category 99 has no images, so the first request returns an empty page; no position extra
        // is given.
        Intent empty = new Intent(RuntimeEnvironment.getApplication(), CtegoryDetailActivity.class)
                .putExtra("category", "[{\"moduleId\":99,\"moduleName\":\"Empty\",\"pic\":\"\"}]");
        final CtegoryDetailActivity detail = Robolectric.buildActivity(CtegoryDetailActivity.class, empty).setup().get();
        // An empty first page must still end paging and hide the spinner.
        assertTrue(AppStart.idleUntil(() -> detail.isLastPage));
        assertEquals(View.GONE, detail.findViewById(R.id.google_progress).getVisibility());

        // With API_URL broken, the image requests of a second screen fail and are counted in the
        // log.
        Constant.API_URL = base + "/missing/";
        Robolectric.buildActivity(CtegoryDetailActivity.class, detailIntent()).setup();
        assertTrue(AppStart.idleUntil(() -> failedPages() >= 4));
        // About half a second passes on both the looper clock and the real clock, giving any
        // further attempt time to show up, and the count must still be 4.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertEquals(4, failedPages());
    }
}
