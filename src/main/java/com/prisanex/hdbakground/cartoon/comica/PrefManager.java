/*
 * Stores whether a purchase has been made as one boolean in the private "purchase" preferences
 * file, writing through an editor created once per instance and reading false until setPurchase
 * has stored a value.
 */
package com.prisanex.hdbakground.cartoon.comica;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    Context _context;
    int PRIVATE_MODE = 0;
    private static final String PREF_NAME = "purchase";
    private static final String IS_PURCHASE = "IsPurchase";
    private static final String IS_SUBSCRIBE = "IsSubscribe";
    SharedPreferences pref;
    SharedPreferences.Editor editor;



    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setPurchase(boolean isFirstTime) {
        editor.putBoolean(IS_PURCHASE, isFirstTime);
        // commit writes synchronously on the calling thread; its boolean success result is not
        // checked.
        editor.commit();
    }

    public boolean isPurchase() {
        return pref.getBoolean(IS_PURCHASE, false);
    }

}
