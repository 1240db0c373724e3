/*
 * Saves a list of integers as one string in the private "Heightwidth" preferences file, joined
 * with a single separator character, and splits and parses it back on read.
 */
package com.prisanex.hdbakground.cartoon.comica;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class PrefManagerforheightwidth {


    int PRIVATE_MODE = 0;
    private static final String PREF_NAME = "Heightwidth";

    private static final String VALUE_ADD = "Valueadd";


    SharedPreferences.Editor editor;

    SharedPreferences pref;
    ArrayList<Integer> values = new ArrayList<>();

    Context _context;

    public PrefManagerforheightwidth(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }


    public void setValue(ArrayList<Integer> stringList) {
        // The caller's list itself is kept, not a copy, so later changes to it show in this field.
        values = stringList;
         // toArray with a sized array keeps element order: [1080, 1920] is stored as "1080", the
         // separator, "1920", and getValue returns [1080, 1920].
         Integer[] integers = values.toArray(new Integer[values.size()]);

        editor.putString(VALUE_ADD, TextUtils.join("\u201a", integers));
        editor.commit();
    }
    public ArrayList<Integer> getValue() {
        // With nothing stored the string is empty, TextUtils.split returns no parts, and an empty
        // list comes back.
        String stringList = pref.getString(VALUE_ADD, "");
        String[] sKeys = TextUtils.split(stringList, "\u201a");
        ArrayList<String> sList = new ArrayList<>(Arrays.asList(sKeys));
        ArrayList<Integer> iList = new ArrayList<>();
        for (String s : sList) {
            iList.add(Integer.parseInt(s));
        }
        return iList;
    }

}
