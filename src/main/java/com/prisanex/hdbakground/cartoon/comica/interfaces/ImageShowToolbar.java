package com.prisanex.hdbakground.cartoon.comica.interfaces;

import android.view.View;

/**
 * Told when the wallpaper image is tapped, so the host screen can show or hide its toolbar.
 */
public interface ImageShowToolbar {
    void ImageShowToolbar(View view);
}
