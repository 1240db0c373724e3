/*
 * Callback for the category request: the parsed categories, or onFailed on failure.
 */
package com.prisanex.hdbakground.cartoon.comica.interfaces;

import com.prisanex.hdbakground.cartoon.comica.model.HomeCategoryModel;

import java.util.ArrayList;

public interface ApiListnerCategoryList {
    void onSccess(ArrayList<HomeCategoryModel> category);

    void onFailed();
}
