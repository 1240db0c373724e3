package com.prisanex.hdbakground.cartoon.comica.fragment;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

/**
 * The category tab. It holds the last saved wallpaper, which ShareCartoonActivity previews.
 */
public class MainCategoryFragment extends Fragment {
    public static Bitmap resizedBitmap;
}
