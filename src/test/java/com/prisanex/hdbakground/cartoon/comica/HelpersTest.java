/*
 * Checks the defaults and round trips of the stored flags, counters and values the screens read,
 * and then the Encryption helper. Most values are written through one instance and read back
 * through a new one, so a pass means the value reached storage and did not just sit in a field.
 */
package com.prisanex.hdbakground.cartoon.comica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored flags, counters and values that the screens rest on, and the key cipher. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * Robolectric's application for this test, so preferences start as on a fresh install.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void flagsDefaultAndPersist() {
        assertFalse(new PrefManager(context).isPurchase());
        new PrefManager(context).setPurchase(true);
        assertTrue(new PrefManager(context).isPurchase());

        assertTrue(new PrefManagerIsFirst(context).isFirstTimeLaunch());
        new PrefManagerIsFirst(context).setFirstTimeLaunch(false);
        assertFalse(new PrefManagerIsFirst(context).isFirstTimeLaunch());

        PrefManagerRateUs rateUs = new PrefManagerRateUs(context);
        assertTrue(rateUs.isFirstTimeRateUs());
        assertEquals(0, rateUs.getFromInt(context));
        // Two writes and then one read: the later value 2 must replace the 4, not add to it.
        rateUs.saveToInt(context, 4);
        rateUs.saveToInt(context, 2);
        assertEquals(2, new PrefManagerRateUs(context).getFromInt(context));

        // An identifier that was never saved reads 6, not 0.
        assertEquals(6, Util.getIdentifier(context));
        Util.saveIdentifier(context, 2);
        assertEquals(2, Util.getIdentifier(context));

        // Empty until a date is put; the same string then comes back unchanged.
        assertEquals("", WallpApp.getPurchaseDate());
        WallpApp.putPurchaseDate("1700000000000");
        assertEquals("1700000000000", WallpApp.getPurchaseDate());
    }

    @Test
    public void imageFallsBackToTheLastSetUri() {
        PrefManagerforImage image = new PrefManagerforImage(context);
        assertNull(image.getImage());
        image.setImage("content://images/1");
        // After removeImage this same instance still returns the last URI it set, while a new
        // instance reads null, so the removal reached storage and the old value survives only in
        // the object.
        image.removeImage();
        assertEquals("content://images/1", image.getImage());
        assertNull(new PrefManagerforImage(context).getImage());
    }

    @Test
    public void heightWidthRoundTripsThroughTheSeparator() {
        PrefManagerforheightwidth sizes = new PrefManagerforheightwidth(context);
        // Nothing stored reads as an empty list, not null.
        assertTrue(sizes.getValue().isEmpty());
        sizes.setValue(new ArrayList<>(Arrays.asList(1080, 1920)));
        // The raw preference shows the format: values joined by U+201A, not an ASCII comma, in
        // file Heightwidth under key Valueadd.
        assertEquals("1080\u201a1920", context.getSharedPreferences("Heightwidth", 0).getString("Valueadd", null));
        assertEquals(Arrays.asList(1080, 1920), new PrefManagerforheightwidth(context).getValue());
    }

    @Test
    public void encryptionReversesWithTheSameKey() {
        String encrypted = Encryption.encrypt("wallpaper key", "abc");
        assertNotEquals("wallpaper key", encrypted.trim());
        assertEquals("wallpaper key", Encryption.decrypt(encrypted, "abc"));
        // With an empty key, non-empty data throws ArithmeticException, while empty data gives an
        // empty result.
        assertThrows(ArithmeticException.class, () -> Encryption.encrypt("data", ""));
        assertEquals("", Encryption.encrypt("", ""));
    }
}
