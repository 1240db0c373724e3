/*
 * Remembers whether the app is launching for the first time in the private "welcome" preferences
 * file; isFirstTimeLaunch reads true until setFirstTimeLaunch stores a value.
 */
package com.prisanex.hdbakground.cartoon.comica;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManagerIsFirst {
    Context _context;


    int PRIVATE_MODE = 0;
    private static final String PREF_NAME = "welcome";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public PrefManagerIsFirst(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Whatever value is passed is what isFirstTimeLaunch returns afterwards, across restarts,
     * because commit persists it.
     */
    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }


}
