/*
 * Checks that ShareCartoonActivity shares nothing until the file named by its "filepath" extra
 * exists. Once the file exists, each target button must send it as a content URI of the app's
 * provider, and the generic button must open a chooser. Last, Robolectric is told to resolve
 * started activities, so every target must report that its app is not installed. All phases run in
 * order on one activity inside one test method.
 */
package com.prisanex.hdbakground.cartoon.comica.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.prisanex.hdbakground.cartoon.comica.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareCartoonActivityTest {
    /**
     * TARGETS, PACKAGES and NAMES are parallel arrays: index i gives a button, the package its
     * intent must name, and the name used in its not-installed toast.
     */
    private static final int[] TARGETS = {R.id.shareFacebook, R.id.shareWhatsapp, R.id.shareInstagram};
    private static final String[] PACKAGES = {"com.facebook.katana", "com.whatsapp", "com.instagram.android"};
    private static final String[] NAMES = {"Facebook", "WhatsApp", "Instagram"};

    @Test
    public void sharesOnlyAnExistingFileThroughTheProvider() throws Exception {
        // One test: FileProvider keeps the storage root of its first use for the whole run.
        File file = new File(Environment.getExternalStorageDirectory(), "Wallpaper_Shared.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareCartoonActivity.class)
                .putExtra("filepath", file.getPath());
        ShareCartoonActivity share = Robolectric.buildActivity(ShareCartoonActivity.class, intent).setup().get();
        // Every share button, generic ones included, must show the not-downloaded toast while the
        // file is absent; resetting after each click checks each button on its own.
        for (int id : new int[]{R.id.shareFacebook, R.id.shareWhatsapp, R.id.shareInstagram, R.id.sendimage, R.id.bt_share}) {
            share.findViewById(id).performClick();
            assertEquals("File not downloaded !!!", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        // No intent may have been started while the file was missing.
        assertNull(shadowOf(share).getNextStartedActivity());

        // Three bytes are enough, since only the file's existence is checked here, not its
        // content.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        for (int i = 0; i < TARGETS.length; i++) {
            share.findViewById(TARGETS[i]).performClick();
            Intent sent = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(PACKAGES[i], sent.getPackage());
            Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", uri.getScheme());
            // The authority is the package name plus ".provider", so the file goes out through the
            // provider and not as a plain path.
            assertEquals(share.getPackageName() + ".provider", uri.getAuthority());
        }
        share.findViewById(R.id.sendimage).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps an inner intent whose text ends with the store details path of this
        // package.
        assertTrue(inner.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + share.getPackageName()));

        // From here on, startActivity fails for intents that no installed activity handles, and
        // the screen must turn that into a not-installed toast for each target.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (int i = 0; i < TARGETS.length; i++) {
            share.findViewById(TARGETS[i]).performClick();
            assertEquals(NAMES[i] + " not installed !!!", ShadowToast.getTextOfLatestToast());
        }
    }
}
