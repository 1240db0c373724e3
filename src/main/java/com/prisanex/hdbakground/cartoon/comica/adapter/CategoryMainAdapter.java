/*
 * Pager adapter that creates one SubCategoryFragment per CategoryMainModel entry.
 * FragmentStatePagerAdapter can destroy pages and call getItem again for the same position, and
 * each such call gets a fresh fragment.
 */
package com.prisanex.hdbakground.cartoon.comica.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.prisanex.hdbakground.cartoon.comica.fragment.SubCategoryFragment;
import com.prisanex.hdbakground.cartoon.comica.model.CategoryMainModel;

import java.util.ArrayList;

public class CategoryMainAdapter extends FragmentStatePagerAdapter {
    ArrayList<CategoryMainModel> category=new ArrayList<>();
    Context context;
    int tab;

    public CategoryMainAdapter(Context context, @NonNull FragmentManager fm, ArrayList<CategoryMainModel> category) {
        super(fm);
        this.category=category;
        this.context=context;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Each page receives the context, its own position and the whole category list.
        return new SubCategoryFragment(context,position,category);
    }

    @Override
    public int getCount() {
        // One page per list entry; an empty list gives no pages.
        return category.size();
    }
}
