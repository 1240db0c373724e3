package com.prisanex.hdbakground.cartoon.comica;

import android.content.Context;
import android.content.SharedPreferences;

public class Util {
    /**
     * Get the stored sticker identifier.
     *
     * @param context the application context
     * @return the last unique identifier
     */
    public static int getIdentifier(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        // Returns 6 when no identifier has been saved.
        return sharedPreferences.getInt("SHARED_PREFS_STICKER_IDENTIFIER", 6);
    }

    /**
     * Save the sticker identifier.
     *
     * @param context    the application context
     * @param identifier the last unique identifier
     */
    public static void saveIdentifier(Context context, int identifier){
        SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).edit();
        editor.putInt("SHARED_PREFS_STICKER_IDENTIFIER", identifier);
        // Synchronous commit, so a following getIdentifier call reads the new value.
        editor.commit();
    }
}
