/*
 * Exercises WallpaperDetailActivity with seven pictures served by the stub server. The tests cover
 * which pages are free or premium, the permission dialog and download sheet, setting the lock and
 * home wallpapers, saving to external storage, the share screen opened after a page's save, and
 * the failure toasts. open() records the server's base URL in base, so served() can fetch the same
 * picture the activity downloaded and compare it with what WallpaperManager holds. Sheet rows for
 * the activity's own button run through choose(), which follows the progress bar and the 5 s
 * timer. Rows for a page's button are awaited through idleUntil, since their work finishes
 * asynchronously.
 */
package com.prisanex.hdbakground.cartoon.comica.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prisanex.hdbakground.cartoon.comica.PrefManager;
import com.prisanex.hdbakground.cartoon.comica.R;
import com.prisanex.hdbakground.cartoon.comica.fragment.MainCategoryFragment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppStart;

@RunWith(RobolectricTestRunner.class)
public class WallpaperDetailActivityTest {
    /**
     * The two storage permissions in the order the activity must request them, compared with
     * assertArrayEquals.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Base URL from the latest open(); served() and the billing-extra comparison rely on open()
     * having run first.
     */
    private String base;

    /**
     * Builds the JSON list passed as "categoryimages": seven entries named "Hero 0" to "Hero 6",
     * each with a preview link and a full-size link under /pics/. The same string is compared
     * against the extra forwarded to BillingActivity.
     */
    static String images(String base) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < 7; i++) {
            JsonObject image = new JsonObject();
            image.addProperty("name", "Hero " + i);
            image.addProperty("preview", base + "/pics/hero_" + i + "_preview.png");
            image.addProperty("downurl", base + "/pics/hero_" + i + ".png");
            list.add(image);
        }
        return list.toString();
    }

    /**
     * position selects the page shown first; base is refreshed from the server on every call.
     */
    private WallpaperDetailActivity open(int position) throws Exception {
        base = AppStart.startServer().baseUrl();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperDetailActivity.class)
                .putExtra("position", position).putExtra("categoryimages", images(base));
        return Robolectric.buildActivity(WallpaperDetailActivity.class, intent).setup().get();
    }

    /**
     * A free page shows the download button and hides the premium layout; a premium page does the
     * reverse, and the title must match the current picture.
     */
    private static void assertGate(WallpaperDetailActivity detail, String name, boolean free) {
        assertEquals(name, detail.tv_fildname.getText().toString());
        assertEquals(free ? View.VISIBLE : View.GONE, detail.bt_download.getVisibility());
        assertEquals(free ? View.GONE : View.VISIBLE, detail.lout_perminum.getVisibility());
    }

    /** The page view of the pager that shows the named picture. */
    private static View page(WallpaperDetailActivity detail, String name) {
        // ViewPager keeps only the pages near the current one as children, so a page is found by
        // its title text and not by child index.
        ViewGroup pager = detail.findViewById(R.id.vp_images);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (name.contentEquals(((TextView) page.findViewById(R.id.tv_fildname)).getText())) {
                return page;
            }
        }
        throw new AssertionError("no page " + name);
    }

    /**
     * Fetches the full-size picture for index straight from the server, to compare it with the
     * bitmap the activity set.
     */
    private Bitmap served(int index) throws Exception {
        try (InputStream in = new URL(base + "/pics/hero_" + index + ".png").openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * A light comparison of size and the top-left pixel only, not every pixel.
     */
    private static void assertSame(Bitmap expected, Bitmap actual) {
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
        assertEquals(expected.getPixel(0, 0), actual.getPixel(0, 0));
    }

    /** The screen's own progress bar (each page has one of the same id too). */
    private static View progress(WallpaperDetailActivity detail) {
        // The screen-level bar is a sibling of the pager, so searching the pager's parent skips
        // the per-page bars that share its id.
        ViewGroup root = (ViewGroup) detail.findViewById(R.id.vp_images).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.number_progress_bar) {
                return root.getChildAt(i);
            }
        }
        throw new AssertionError("no progress bar");
    }

    /** Picks a row of the open download sheet and runs the task and its 5 s timer to the end. */
    private static void choose(WallpaperDetailActivity detail, int row) throws Exception {
        // Clearing the timer first means the wait below can only be satisfied by the timer that
        // this row's task creates, not one left by an earlier row.
        detail.mCountDownTimer = null;
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        // The bar must appear as soon as the row is tapped, before the task ends.
        assertEquals(View.VISIBLE, progress(detail).getVisibility());
        assertTrue(AppStart.idleUntil(() -> detail.mCountDownTimer != null));
        // Six seconds of looper time lets the 5 s timer run out, after which the bar must be
        // hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, progress(detail).getVisibility());
    }

    @Test
    public void gateFollowsPositionAndPurchase() throws Exception {
        // With this list, positions 1 and 3 are free and position 0 is premium.
        WallpaperDetailActivity detail = open(1);
        assertGate(detail, "Hero 1", true);
        ViewPager pager = detail.findViewById(R.id.vp_images);
        pager.setCurrentItem(0);
        assertGate(detail, "Hero 0", false);
        pager.setCurrentItem(3);
        assertGate(detail, "Hero 3", true);

        View toolbar = detail.findViewById(R.id.lout_toolbar);
        // Tapping a page's image toggles the toolbar: the first tap hides it and the second shows
        // it again.
        page(detail, "Hero 3").findViewById(R.id.iv_image).performClick();
        assertEquals(View.GONE, toolbar.getVisibility());
        page(detail, "Hero 3").findViewById(R.id.iv_image).performClick();
        assertEquals(View.VISIBLE, toolbar.getVisibility());

        pager.setCurrentItem(0);
        // Every premium entry point, the page's own download button included, must open
        // BillingActivity with the current position 0 and the full image list.
        for (View premium : new View[]{detail.mPremium, detail.txt_permium, detail.iv_permium, detail.bt_download,
                page(detail, "Hero 0").findViewById(R.id.bt_download)}) {
            premium.performClick();
            Intent billing = shadowOf(detail).getNextStartedActivity();
            assertEquals(BillingActivity.class.getName(), billing.getComponent().getClassName());
            assertEquals(0, billing.getIntExtra("position", -1));
            assertEquals(images(base), billing.getStringExtra("categoryimages"));
        }

        // Once the purchase flag is set, the premium page 0 must open as free and the premium
        // badge must be hidden.
        new PrefManager(RuntimeEnvironment.getApplication()).setPurchase(true);
        WallpaperDetailActivity paid = open(0);
        assertGate(paid, "Hero 0", true);
        assertEquals(View.GONE, paid.mPremium.getVisibility());
    }

    @Test
    public void sheetAsksPermissionThenSetsAndSaves() throws Exception {
        WallpaperDetailActivity detail = open(1);
        detail.bt_download.performClick();
        // Without storage permission, the download button opens an explanation dialog instead of
        // the sheet.
        Dialog permission = ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.permission),
                ((TextView) permission.findViewById(R.id.txt_dialog_label)).getText().toString());
        permission.findViewById(R.id.dialog_Allow).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(detail).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // Robolectric records permission requests but never answers them, so the permissions are
        // granted and the result is delivered by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        detail.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // A granted result must open the download sheet.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);

        WallpaperManager wallpapers = WallpaperManager.getInstance(detail);
        choose(detail, R.id.ll_dialog_lockscreen);
        // The lock-screen row sets only the lock wallpaper, to picture 1, and leaves the system
        // one empty.
        assertSame(served(1), shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK));
        assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals("Set Wallpaper Successfully", ShadowToast.getTextOfLatestToast());

        ViewPager pager = detail.findViewById(R.id.vp_images);
        pager.setCurrentItem(3);
        detail.bt_download.performClick();
        choose(detail, R.id.ll_dialog_wallpaper);
        // The home row on page 3 replaces the system wallpaper and keeps the lock wallpaper set
        // earlier.
        assertSame(served(3), shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertSame(served(1), shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK));

        pager.setCurrentItem(5);
        detail.bt_download.performClick();
        // The both row sets picture 5 for the system and the lock wallpaper.
        choose(detail, R.id.ll_dialog_both);
        assertSame(served(5), shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertSame(served(5), shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK));

        detail.bt_download.performClick();
        choose(detail, R.id.ll_dialog_save_photos);
        // A save writes "Wallpaper_" plus the picture name and ".png" into a folder named after
        // the app under external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(),
                detail.getString(R.string.app_name) + "/Wallpaper_Hero 5.png").isFile());
        assertEquals("Save Image Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fragmentSaveOpensShareWithTheFile() throws Exception {
        // Permission is granted up front, so the page's button goes straight to the sheet.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        WallpaperDetailActivity detail = open(1);
        page(detail, "Hero 1").findViewById(R.id.bt_download).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_save_photos).performClick();
        // The save finishes asynchronously; peeking leaves the intent in place for the get below.
        assertTrue(AppStart.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null));
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShareCartoonActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(Environment.getExternalStorageDirectory(),
                detail.getString(R.string.app_name) + "/Wallpaper_Hero 1.png");
        assertEquals(saved.getPath(), share.getStringExtra("filepath"));
        assertTrue(saved.isFile());
        // The save must also leave a bitmap in the static MainCategoryFragment.resizedBitmap.
        assertNotNull(MainCategoryFragment.resizedBitmap);
    }

    @Test
    public void leavingDuringAFragmentDownloadDoesNotCrash() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperDetailActivity.class)
                .putExtra("position", 1).putExtra("categoryimages", images(AppStart.startServer().baseUrl()));
        ActivityController<WallpaperDetailActivity> controller = Robolectric.buildActivity(WallpaperDetailActivity.class, intent).setup();
        page(controller.get(), "Hero 1").findViewById(R.id.bt_download).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_save_photos).performClick();
        // Destroys the activity while the save is still in progress.
        controller.pause().stop().destroy();
        // About half a second of alternating looper idling and real sleep gives the background
        // work time to finish and post back; the test passes if nothing crashes and no share
        // screen is started.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertNull(shadowOf(controller.get()).peekNextStartedActivity());
    }

    /** Runs a sheet row that must fail: the failure toast shows and the download button works again. */
    private static void fails(View download, int row, String toast) throws Exception {
        // Cleared so the wait below can only match a toast from this attempt.
        ShadowToast.reset();
        download.performClick();
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        assertTrue(AppStart.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
        // After a failure the button must be clickable again, so one failed run does not lock the
        // screen.
        assertTrue(download.isClickable());
    }

    @Test
    public void failedDownloadsAndWritesAreReported() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        WallpaperDetailActivity detail = open(1);
        View fragmentDownload = page(detail, "Hero 1").findViewById(R.id.bt_download);
        WallpaperManager wallpapers = WallpaperManager.getInstance(detail);
        fragmentDownload.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_wallpaper).performClick();
        // The page's wallpaper row bypasses choose(), so the test waits for the bitmap itself and
        // then idles past the timer.
        assertTrue(AppStart.idleUntil(() -> shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertSame(served(1), shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK));

        File folder = new File(Environment.getExternalStorageDirectory(), detail.getString(R.string.app_name));
        // A plain file in place of the app folder makes the save fail for both the activity's
        // button and the page's button.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        fails(detail.bt_download, R.id.ll_dialog_save_photos, "Save Image Failed");
        fails(fragmentDownload, R.id.ll_dialog_save_photos, "Save Image Failed");

        assertTrue(folder.delete());
        // With the folder free again, picture 1 points at a path the server does not serve, so the
        // download itself must fail.
        detail.categoryimages.get(1).setDownurl(base + "/pics-missing/hero_1.png");
        fails(detail.bt_download, R.id.ll_dialog_save_photos, "Download Failed");
        fails(fragmentDownload, R.id.ll_dialog_save_photos, "Download Failed");
        // The page's wallpaper row reports the same download failure.
        fails(fragmentDownload, R.id.ll_dialog_wallpaper, "Download Failed");
    }
}
