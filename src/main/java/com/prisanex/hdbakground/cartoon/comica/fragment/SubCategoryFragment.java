/*
 * Sub-category page that inflates a layout holding a RecyclerView, exposes that list view through
 * a static field, and answers item clicks by opening WallpaperDetailActivity.
 */
package com.prisanex.hdbakground.cartoon.comica.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisanex.hdbakground.cartoon.comica.R;
import com.prisanex.hdbakground.cartoon.comica.activity.WallpaperDetailActivity;
import com.prisanex.hdbakground.cartoon.comica.adapter.CategoryImageAdapter;
import com.prisanex.hdbakground.cartoon.comica.interfaces.OnItemClickListner;
import com.prisanex.hdbakground.cartoon.comica.model.CategoryMainModel;

import java.util.ArrayList;

public class SubCategoryFragment extends Fragment implements OnItemClickListner {
   LayoutInflater inflater;
    Context context;
    int position;
    ArrayList<CategoryMainModel> category = new ArrayList<>();
    /**
     * Static, so every instance shares one reference, and the view of the most recently created
     * page replaces the others.
     */
    public static RecyclerView rv_subcategoryimages;
    private CategoryImageAdapter categoryImageAdapter;
    public SubCategoryFragment(){

    }


    /**
     * Stores the context, index and list, and builds an inflater from the given context.
     */
    public SubCategoryFragment( Context context, int position,
                                  ArrayList<CategoryMainModel> category) {
        this.context = context;
        this.position = position;
        this.category = category;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_sub_category, container, false);
        rv_subcategoryimages = v.findViewById(R.id.rv_subcategoryimages);
        init();
        return v;
    }

    private void init() {
    }

    @Override
    public void onItemClick(View view, int position) {
        // Starts the detail screen with no extras, so the clicked position does not travel with
        // it.
        Intent intent = new Intent(getContext(), WallpaperDetailActivity.class);
        startActivity(intent);

    }

    @Override
    public void onItemPurchaseClick(View view, int position) {

    }
}
