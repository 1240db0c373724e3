/*
 * The test class itself acts as the key, image-list and tag listener of a real BaseActivity, and
 * each callback appends a string to events. Each test waits until the expected entry appears,
 * which shows which callback fired and, for tags, what it carried. Failures are forced by pointing
 * Constant URLs at missing paths or by passing a key the server refuses.
 */
package com.prisanex.hdbakground.cartoon.comica.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prisanex.hdbakground.cartoon.comica.Constant;
import com.prisanex.hdbakground.cartoon.comica.interfaces.ApiListnerImageCategoryList;
import com.prisanex.hdbakground.cartoon.comica.interfaces.ApiListnerKey;
import com.prisanex.hdbakground.cartoon.comica.interfaces.ApiListnerTagCategoryList;
import com.prisanex.hdbakground.cartoon.comica.model.CategoryListImageModel;
import com.prisanex.hdbakground.cartoon.comica.model.CategoryTagModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.ApiServer;
import stubs.AppStart;

/** The API calls' outcomes that the screens rest on, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest implements ApiListnerKey, ApiListnerImageCategoryList, ApiListnerTagCategoryList {
    private BaseActivity activity;
    private ApiServer server;
    /**
     * Filled by every callback in arrival order; the tag test relies on the key landing at index
     * 0.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // All three listeners are registered before any call, so every outcome reaches events.
        activity.setApiKey(this);
        activity.setApiCategoryImageListnerList(this);
        activity.setApiCategoryTagListnerList(this);
    }

    @Test
    public void failedKeyRequestReachesOnFailedKey() throws Exception {
        Constant.KEY_URL = server.baseUrl() + "/missing.json";
        activity.CallApiForKey();
        assertTrue(AppStart.idleUntil(() -> events.contains("failedKey")));
    }

    @Test
    public void wrongKeyIsRefused() throws Exception {
        // A key the server refuses ends in the image list's onFailed, not in onFailedKey.
        activity.CallApiImageListCategory("wrong-key", 1, 20, 0);
        assertTrue(AppStart.idleUntil(() -> events.contains("failed")));
    }

    @Test
    public void tagCallReturnsExactlyTheAskedTags() throws Exception {
        // A real key is fetched first, and the tag call then reuses it from events.
        activity.CallApiForKey();
        assertTrue(AppStart.idleUntil(() -> events.size() == 1));
        // Ids 1 and 2 must return Action and Cute, in that order and nothing more.
        activity.CallApiListSubCategory(events.get(0), "1,2");
        assertTrue(AppStart.idleUntil(() -> events.size() == 2));
        assertEquals("tags Action Cute", events.get(1));
    }

    @Override
    public void onSccessKey(String key) {
        // The raw key is stored so that the tag test can pass it on.
        events.add(key);
    }

    @Override
    public void onFailedKey() {
        events.add("failedKey");
    }

    @Override
    public void onSccess(ArrayList<CategoryListImageModel> categoryimages) {
        events.add("images");
    }

    @Override
    public void onFailed() {
        events.add("failed");
    }

    @Override
    public void onSccessTag(ArrayList<CategoryTagModel> categorytag) {
        // Names are joined after a "tags" prefix, so one string comparison checks both count and
        // order.
        StringBuilder tags = new StringBuilder("tags");
        for (CategoryTagModel tag : categorytag) {
            tags.append(' ').append(tag.getName());
        }
        events.add(tags.toString());
    }

    @Override
    public void onFailedTag() {
        events.add("failedTag");
    }
}
