/*
 * Supplies a view pager with one ImageFragment per CategoryListImageModel in the list it is given,
 * so the page count follows that list's size. Each page fragment receives the whole list, its own
 * index and the shared toolbar callback.
 */
package com.prisanex.hdbakground.cartoon.comica.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.prisanex.hdbakground.cartoon.comica.fragment.ImageFragment;
import com.prisanex.hdbakground.cartoon.comica.interfaces.ImageShowToolbar;
import com.prisanex.hdbakground.cartoon.comica.model.CategoryListImageModel;

import java.util.ArrayList;

public class ImageAdapter extends FragmentStatePagerAdapter {
    ArrayList<CategoryListImageModel> categoryimages = new ArrayList<CategoryListImageModel>();
    Context context;
     int position;
     int tab;
    ImageShowToolbar imageShowToolbar;

    public ImageAdapter(Context context, FragmentManager fm, ArrayList<CategoryListImageModel> categoryimage, ImageShowToolbar imageshow) {
        super(fm);
        // The caller's list is kept by reference, so getCount reflects its current size.
        this.categoryimages = categoryimage;
        this.context = context;
        this.imageShowToolbar = imageshow;

    }

    @Override
    public Fragment getItem(final int position) {
        // A fresh fragment is built whenever the pager asks; FragmentStatePagerAdapter may destroy
        // off-screen pages and keep only their saved state.
        return new ImageFragment(categoryimages, position, imageShowToolbar);
    }

    @Override
    public int getCount() {

        return categoryimages.size();
    }


}
