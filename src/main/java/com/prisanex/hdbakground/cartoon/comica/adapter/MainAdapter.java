/*
 * Supplies the main pager's pages by position: 0 gets the category fragment, 1 the home fragment,
 * and every other position the settings fragment. The page count comes from the constructor, not
 * from this switch.
 */
package com.prisanex.hdbakground.cartoon.comica.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.prisanex.hdbakground.cartoon.comica.fragment.HomeCategoryFragment;
import com.prisanex.hdbakground.cartoon.comica.fragment.MainCategoryFragment;
import com.prisanex.hdbakground.cartoon.comica.fragment.SettingFragment;

/**
 * The three pages of MainActivity, in its tab order: category, home, settings.
 */
public class MainAdapter extends FragmentStatePagerAdapter {
    /**
     * getCount returns this as given, so any position from 2 up to this count minus one builds
     * another settings page.
     */
    private final int tabCount;

    public MainAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment; FragmentStatePagerAdapter calls getItem only when a
        // page has no live instance to reuse.
        switch (position) {
            case 0:
                return new MainCategoryFragment();
            case 1:
                return new HomeCategoryFragment();
            default:
                return new SettingFragment();
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
