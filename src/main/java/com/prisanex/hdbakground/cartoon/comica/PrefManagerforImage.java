/*
 * Persists one image string under a fixed key in the private "Image" preferences file, also
 * caching the last value set in a field.
 */
package com.prisanex.hdbakground.cartoon.comica;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManagerforImage {
    Context _context;


    private String uri;


    int PRIVATE_MODE = 0;
    private static final String PREF_NAME = "Image";
    private static final String IMAGE_ADD = "Imageadd";

    SharedPreferences pref;


    SharedPreferences.Editor editor;


    public PrefManagerforImage(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }


    public void setImage(String uri) {
        this.uri = uri;
        editor.putString(IMAGE_ADD, uri);
        editor.commit();


    }

    public String getImage() {
        // When nothing is stored, returns the uri field: the last value passed to setImage on this
        // instance, or null for a fresh instance. removeImage clears only the stored key, not this
        // field.
        return pref.getString(IMAGE_ADD, uri);
    }


    public void removeImage() {
        editor.remove(IMAGE_ADD);

        editor.commit();
    }

}
