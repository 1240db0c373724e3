package com.prisanex.hdbakground.cartoon.comica.interfaces;

import com.prisanex.hdbakground.cartoon.comica.model.CategoryListImageModel;

import java.util.ArrayList;

public interface ApiListnerImageCategoryList {
    /**
     * categoryimages is null when the requested page is empty.
     */
    void onSccess(ArrayList<CategoryListImageModel> categoryimages);

    void onFailed();
}
