/*
 * Keeps rate-prompt state in the private "rateus" preferences file: a boolean that reads true
 * until setRateUs stores a value, and an integer counter that reads 0 until saveToInt stores one.
 * Both setters commit through one editor created per instance.
 */
package com.prisanex.hdbakground.cartoon.comica;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManagerRateUs {
    Context _context;
    public static final String SHARED_PREFS_RATE_US_COUNT = "Wallpaper_rate_count";
    int PRIVATE_MODE = 0;
    private static final String PREF_NAME = "rateus";
    private static final String IS_RATE_US = "IsRateUs";
    SharedPreferences pref;
    SharedPreferences.Editor editor;


    public PrefManagerRateUs(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }


    public void setRateUs(boolean isFirstTime) {
        editor.putBoolean(IS_RATE_US, isFirstTime);
        editor.commit();
    }

    public boolean isFirstTimeRateUs() {
        return pref.getBoolean(IS_RATE_US, true);
    }

    /**
     * The Context argument is not used; the count goes to the file opened in the constructor.
     */
    public void saveToInt(Context mContext, int i) {
        editor.putInt(SHARED_PREFS_RATE_US_COUNT, i);
        editor.commit();
    }

    public int getFromInt(Context mContext) {
        int i = 0;
        // The contains check gives the same result as the default alone: a missing key yields 0
        // either way.
        if (pref.contains(SHARED_PREFS_RATE_US_COUNT)) {
            i = pref.getInt(SHARED_PREFS_RATE_US_COUNT, 0);
        }
        return i;

    }

}
