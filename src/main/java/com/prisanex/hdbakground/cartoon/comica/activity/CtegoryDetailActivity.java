/*
 * Shows one category picked from a JSON list passed in the intent: its name and header image, a
 * horizontal strip of tags, and a three-column grid of images fetched in pages of 20. init hands
 * this activity to the key, tag and image setters and then asks for an API key; onSccessKey keeps
 * the key and requests the first image page and the tag list. Each successful image page either
 * builds the grid or refreshes it, then installs a scroll listener that asks for the next offset
 * when the scroll view reaches its bottom. A null page marks the last page, and tapping an image
 * opens its detail screen with the whole list as JSON.
 */
package com.prisanex.hdbakground.cartoon.comica.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;
import com.prisanex.hdbakground.cartoon.comica.R;
import com.prisanex.hdbakground.cartoon.comica.adapter.CategoryTagAdapter;
import com.prisanex.hdbakground.cartoon.comica.adapter.HomeCategoryImageAdapter;
import com.prisanex.hdbakground.cartoon.comica.interfaces.ApiListnerImageCategoryList;
import com.prisanex.hdbakground.cartoon.comica.interfaces.ApiListnerKey;
import com.prisanex.hdbakground.cartoon.comica.interfaces.ApiListnerTagCategoryList;
import com.prisanex.hdbakground.cartoon.comica.interfaces.OnItemClickListner;
import com.prisanex.hdbakground.cartoon.comica.model.CategoryListImageModel;
import com.prisanex.hdbakground.cartoon.comica.model.CategoryTagModel;
import com.prisanex.hdbakground.cartoon.comica.model.HomeCategoryModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CtegoryDetailActivity extends BaseActivity implements OnItemClickListner, ApiListnerKey, ApiListnerImageCategoryList, ApiListnerTagCategoryList {

    private ImageView iv_back;
    private RecyclerView rv_images_name, rv_sub_category_images;
    public ImageView iv_headerimage;
    private TextView tv_category_name;
    private CategoryTagAdapter adapter;
    private LinearLayoutManager layoutManager;
    GridLayoutManager gridLayoutManager;
    int firstVisibleItemPosition, totalItemCount, visibleItemCount;

    ArrayList<HomeCategoryModel> categorymain = new ArrayList<>();
    boolean isfirst = true;
    String array, key;
    /**
     * pageOffset grows by pageLoad on each scroll-triggered request, so requests go out at offsets
     * 0, 20, 40 and so on, each asking for 20 items.
     */
    int pageOffset = 0, pageLoad = 20;
    int position;
    ArrayList<CategoryTagModel> categorytag = new ArrayList<>();
    HomeCategoryImageAdapter homeCategoryImageAdapter;
    ArrayList<CategoryListImageModel> categoryimages = new ArrayList<>();
    private GoogleProgressBar pb_category_images;
    public boolean isLoading = false;
    public boolean isCheckNextPage = false;
    private int currentPage = 1, totalPage = 0;
    private NestedScrollView nested;
    public boolean isLastPage = false;
    public int previousTotal = 0;
    /**
     * Counts back-to-back image failures for onFailed; onSccess resets it to zero.
     */
    private int failedRetries = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ctegory_detail);
        iv_headerimage = findViewById(R.id.iv_headerimage);
        tv_category_name = findViewById(R.id.tv_category_name);
        rv_sub_category_images = findViewById(R.id.rv_sub_category_images);
        rv_images_name = findViewById(R.id.rv_images_name);
        pb_category_images = findViewById(R.id.google_progress);
        iv_back = findViewById(R.id.iv_back);
        nested = findViewById(R.id.nested);
        init();
    }

    private void init() {
        setApiKey(this);
        setApiCategoryTagListnerList(this);
        setApiCategoryImageListnerList(this);
        pb_category_images.setVisibility(View.VISIBLE);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The position defaults to 0 when the extra is absent and indexes the category list
        // decoded below, so it must be within that list's size.
        position = getIntent().getIntExtra("position", 0);
        array = getIntent().getExtras().getString("category");
        Gson gson = new Gson();
        // The TypeToken keeps the generic element type, which Gson needs to build
        // HomeCategoryModel objects rather than plain maps.
        Type type = new TypeToken<ArrayList<HomeCategoryModel>>() {
        }.getType();
        categorymain = gson.fromJson(array, type);

        tv_category_name.setText(categorymain.get(position).getModuleName());
        Glide.with(this).load(categorymain.get(position).getPic()).placeholder(R.drawable.placeholder).into(iv_headerimage);

        // Both list requests need the key, so they are started from onSccessKey instead of here.
        CallApiForKey();

    }

    @Override
    public void onSccessKey(String key) {
        this.key = key;
        // The first image request uses offset 0, and the tag request is sent with the same key
        // right after it.
        CallApiImageListCategory(key, categorymain.get(position).getModuleId(), pageLoad, pageOffset);
        CallApiListSubCategory(key, categorymain.get(position).getTagid());
    }

    @Override
    public void onFailedKey() {

    }

    @Override
    public void onFailedTag() {

    }

    @Override
    public void onSccessTag(ArrayList<CategoryTagModel> categorytag) {
        // Tags are shown as a single horizontal row.
        layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rv_images_name.setLayoutManager(layoutManager);
        adapter = new CategoryTagAdapter(this, categorytag);
        rv_images_name.setAdapter(adapter);
    }

    @Override
    public void onSccess(ArrayList<CategoryListImageModel> categoryimages) {
        // Any successful response, even one with no page, clears the retry count so a later
        // failure gets three fresh retries.
        failedRetries = 0;
        if (categoryimages != null) {
            isLoading = false;

            // isfirst separates the first page, which creates the adapter and grid, from later
            // pages, which reuse them.
            if (isfirst) {
                isfirst = false;
                this.categoryimages = categoryimages;
                pb_category_images.setVisibility(View.GONE);

                setAdapter();
            } else {
                // A null entry at the end of the current list is dropped before the loading footer
                // is taken away.
                int lastindex = this.categoryimages.size() - 1;
                if (this.categoryimages.get(lastindex) == null) {
                    this.categoryimages.remove(lastindex);
                }

                homeCategoryImageAdapter.removeLoadingFooter();

                // The field is switched to the list just received, which onItemClick and
                // onItemPurchaseClick serialize, and previousTotal grows by 20.
                this.categoryimages = categoryimages;
                previousTotal += pageLoad;
                homeCategoryImageAdapter.notifyDataSetChanged();
                homeCategoryImageAdapter.addLoadingFooter();
            }
        } else {
            // A null page means no more items; isLastPage stops the scroll listener from asking
            // again.
            isLastPage = true;
            if (homeCategoryImageAdapter == null) {
                // The very first page is empty: there is no grid and no footer to remove.
                pb_category_images.setVisibility(View.GONE);
                return;
            }
            int lastindex = this.categoryimages.size() - 1;
            if (this.categoryimages.get(lastindex) == null) {
                this.categoryimages.remove(lastindex);
            }
            homeCategoryImageAdapter.removeLoadingFooter();
            Log.e("onSccess", "all item id here");
        }

        // Request the next page once the scroll view reaches the bottom
        nested.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            private boolean loading = true;
            private int visibleItemCount;
            private int totalItemCount;
            private int pastVisiblesItems;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (!isLastPage) {
                    // The bottom is reached when scrollY equals the content height minus the
                    // viewport height; with content 3000 px tall in an 1800 px view this fires
                    // only at scrollY 1200.
                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                        Log.i("nested_sync", "BOTTOM SCROLL");

                        if (gridLayoutManager != null) {
                            visibleItemCount = gridLayoutManager.getChildCount();
                            totalItemCount = gridLayoutManager.getItemCount();
                            pastVisiblesItems = gridLayoutManager.findFirstVisibleItemPosition();

                            if (loading) {
                                // The grid counts its footer as an item: with 20 images plus the
                                // footer, totalItemCount is 21, so 21 laid-out children starting
                                // at position 0 meet the test.
                                if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                    if (isLastPage != true) {
                                        loading = false;
                                        // For the second page this moves the offset from 0 to 20.
                                        pageOffset += pageLoad;
                                        CallApiImageListCategory(key, categorymain.get(position).getModuleId(), pageLoad, pageOffset);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    private void setAdapter() {
        // previousTotal counts items requested so far, 20 after the first page.
        previousTotal += pageLoad;
        homeCategoryImageAdapter = new HomeCategoryImageAdapter(this, categoryimages);
        gridLayoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);

        // The loading footer fills all 3 columns as a full-width row. Every other item takes one
        // cell.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (homeCategoryImageAdapter.getItemViewType(position) == HomeCategoryImageAdapter.LOADING) {
                    return 3;
                }
                return 1;
            }
        });
        rv_sub_category_images.setLayoutManager(gridLayoutManager);
        rv_sub_category_images.setItemAnimator(new DefaultItemAnimator());
        rv_sub_category_images.setAdapter(homeCategoryImageAdapter);
        // The footer is added after the adapter is attached, so the grid shows a loading row under
        // the first page.
        homeCategoryImageAdapter.addLoadingFooter();
        // Taps on grid items come back to onItemClick and onItemPurchaseClick on this activity.
        homeCategoryImageAdapter.OnItemClickListener(this);
    }

    @Override
    public void onFailed() {
        // A failed page is retried at once with the same offset, at most 3 times in a row.
        if (failedRetries++ < 3) {
            CallApiImageListCategory(key, categorymain.get(position).getModuleId(), pageLoad, pageOffset);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        Intent it = new Intent(this, WallpaperDetailActivity.class);
        it.putExtra("position", position);
        // The detail screen gets the tapped position and the whole current list as JSON, and is
        // started with request code 6 so its result comes back to onActivityResult.
        it.putExtra("categoryimages", new Gson().toJson(categoryimages));
        startActivityForResult(it, 6);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the detail screen is passed on as this activity's own result, so the
        // screen that opened this one also learns of it.
        if (requestCode == 6 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onItemPurchaseClick(View v, int position) {
        // Purchase taps open the billing screen with the same position and list, but no result is
        // awaited.
        Intent it = new Intent(this, BillingActivity.class);
        it.putExtra("position", position);
        it.putExtra("categoryimages", new Gson().toJson(categoryimages));
        startActivity(it);
    }
}
