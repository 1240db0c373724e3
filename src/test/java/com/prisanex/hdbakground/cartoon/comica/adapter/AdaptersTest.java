/*
 * Binds each adapter by hand against a resumed FragmentActivity and a RecyclerView parent, without
 * laying out a list. bind() creates a holder for the view type of the given position, then binds
 * that position into it. The test class itself is the OnItemClickListner, recording the clicked
 * position in clicked. The cases cover HomeCategoryImageAdapter's loading footer, text and click
 * binding in the grid, image, filter and tag adapters, and the pages of CategoryMainAdapter.
 */
package com.prisanex.hdbakground.cartoon.comica.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisanex.hdbakground.cartoon.comica.R;
import com.prisanex.hdbakground.cartoon.comica.activity.CtegoryDetailActivity;
import com.prisanex.hdbakground.cartoon.comica.fragment.SubCategoryFragment;
import com.prisanex.hdbakground.cartoon.comica.interfaces.OnItemClickListner;
import com.prisanex.hdbakground.cartoon.comica.model.CategoryListImageModel;
import com.prisanex.hdbakground.cartoon.comica.model.CategoryMainModel;
import com.prisanex.hdbakground.cartoon.comica.model.CategoryTagModel;
import com.prisanex.hdbakground.cartoon.comica.model.HomeCategoryModel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AppStart;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest implements OnItemClickListner {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity and
     * parent.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final RecyclerView parent = new RecyclerView(activity);
    private int clicked = -1;

    {
        // Instance initializer: the parent gets a layout manager before any holder is created from
        // it.
        parent.setLayoutManager(new LinearLayoutManager(activity));
    }

    @SuppressWarnings("unchecked")
    private <H extends RecyclerView.ViewHolder> H bind(RecyclerView.Adapter<H> adapter, int position) {
        H holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void loadingFooterComesAndGoes() {
        ArrayList<CategoryListImageModel> images = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            images.add(new CategoryListImageModel());
        }
        HomeCategoryImageAdapter adapter = new HomeCategoryImageAdapter(activity, images);
        adapter.addLoadingFooter();
        // The footer raises the count from 3 to 4; the extra last position takes the LOADING type
        // while real items keep type 0.
        assertEquals(4, adapter.getItemCount());
        assertEquals(HomeCategoryImageAdapter.LOADING, adapter.getItemViewType(3));
        assertEquals(0, adapter.getItemViewType(2));
        assertTrue(bind(adapter, 3) instanceof HomeCategoryImageAdapter.LoadingHolder);

        // A null inserted at position 1 must also be gone after the footer is removed, so removal
        // is checked to clear null entries rather than just drop the last index.
        images.add(1, null);
        adapter.removeLoadingFooter();
        assertEquals(3, adapter.getItemCount());
        assertFalse(images.contains(null));
    }

    @Test
    public void rowsBindTheirItems() throws Exception {
        HomeCategoryModel category = new HomeCategoryModel();
        category.setModuleName("Anime");
        CategoryGridListAdapter grid = new CategoryGridListAdapter(activity, new ArrayList<>(Arrays.asList(category)));
        // The grid row shows the category's module name.
        assertEquals("Anime", text(bind(grid, 0), R.id.tv_catehoryname));

        CategoryImageAdapter images = new CategoryImageAdapter(activity, new ArrayList<>(Arrays.asList(R.drawable.placeholder, R.drawable.placeholder)));
        images.OnItemClickListener(this);
        // Clicking row 1's image must reach onItemClick with position 1.
        bind(images, 1).itemView.findViewById(R.id.iv_category_wallpaper).performClick();
        assertEquals(1, clicked);

        // selectedPosition is static and shared across tests, so it is set before binding and
        // reset to 0 afterwards.
        DesignerGridImageAdapter.selectedPosition = 1;
        DesignerGridImageAdapter designer = new DesignerGridImageAdapter(activity,
                new ArrayList<>(Arrays.asList(R.drawable.placeholder, R.drawable.placeholder)), new ArrayList<>(Arrays.asList("Plain", "Warm")));
        assertEquals("Plain", text(bind(designer, 0), R.id.tv_filtername));
        // The background color marks the selection: row 0 (unselected) and row 1 (selected) must
        // get the two listed colors.
        assertEquals(Color.parseColor("#222121"), ((ColorDrawable) bind(designer, 0).itemView.getBackground()).getColor());
        assertEquals(Color.parseColor("#ffc107"), ((ColorDrawable) bind(designer, 1).itemView.getBackground()).getColor());
        DesignerGridImageAdapter.selectedPosition = 0;

        CategoryTagModel tag = new CategoryTagModel();
        tag.setName("Retro");
        ArrayList<CategoryTagModel> tags = new ArrayList<>(Arrays.asList(tag));
        assertEquals("Retro", text(bind(new CategoryImageTagAdapter(activity, tags), 0), R.id.tv_category_tag));
        // CategoryTagAdapter is given a CtegoryDetailActivity as its context, so one is built from
        // a one-category JSON extra while the stub server runs.
        AppStart.startServer();
        CtegoryDetailActivity detail = Robolectric.buildActivity(CtegoryDetailActivity.class,
                new Intent().putExtra("category", "[{\"moduleId\":1,\"moduleName\":\"Superheroes\",\"pic\":\"\"}]")).setup().get();
        assertEquals("Retro", text(bind(new CategoryTagAdapter(detail, tags), 0), R.id.tv_category_tag));

        CategoryMainAdapter pages = new CategoryMainAdapter(activity, activity.getSupportFragmentManager(),
                new ArrayList<>(Arrays.asList(new CategoryMainModel(), new CategoryMainModel())));
        // One page per model, and each page is a SubCategoryFragment.
        assertEquals(2, pages.getCount());
        assertTrue(pages.getItem(1) instanceof SubCategoryFragment);
    }

    @Override
    public void onItemClick(View view, int position) {
        clicked = position;
    }

    @Override
    public void onItemPurchaseClick(View view, int position) {
    }
}
