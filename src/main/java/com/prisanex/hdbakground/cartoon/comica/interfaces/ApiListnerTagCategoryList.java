/*
 * Callback for a tag request: the parsed tags, or onFailedTag on failure.
 */
package com.prisanex.hdbakground.cartoon.comica.interfaces;

import com.prisanex.hdbakground.cartoon.comica.model.CategoryTagModel;

import java.util.ArrayList;

public interface ApiListnerTagCategoryList {
    void onSccessTag(ArrayList<CategoryTagModel> categorytag);

    void onFailedTag();
}
