/*
 * Shows the home grid of wallpaper categories in two staggered columns, fetched through
 * BaseFragment's key and category calls. On view creation it registers itself as both listeners
 * and checks for an active network. It then either shows an offline notice or starts the chain
 * CallApiForKey, onSccessKey, CallApiListCategory, onSccess, and the last step builds the grid.
 * Tapping a category opens the detail screen with the whole list as JSON. Interstitial ads are
 * shown on the first tap and on an OK result from that screen. A premium button opens billing and
 * hides after an OK result.
 */
package com.prisanex.hdbakground.cartoon.comica.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;
import com.prisanex.hdbakground.cartoon.comica.PrefManager;
import com.prisanex.hdbakground.cartoon.comica.R;
import com.prisanex.hdbakground.cartoon.comica.activity.BillingActivity;
import com.prisanex.hdbakground.cartoon.comica.activity.CtegoryDetailActivity;
import com.prisanex.hdbakground.cartoon.comica.adapter.CategoryGridListAdapter;
import com.prisanex.hdbakground.cartoon.comica.ads.LoadAds;
import com.prisanex.hdbakground.cartoon.comica.interfaces.ApiListnerCategoryList;
import com.prisanex.hdbakground.cartoon.comica.interfaces.ApiListnerKey;
import com.prisanex.hdbakground.cartoon.comica.interfaces.OnItemClickListner;
import com.prisanex.hdbakground.cartoon.comica.model.HomeCategoryModel;

import java.util.ArrayList;

public class HomeCategoryFragment extends BaseFragment implements OnItemClickListner, ApiListnerCategoryList, ApiListnerKey {
    private RecyclerView rv_category_main;
    private CategoryGridListAdapter adapter;
    private StaggeredGridLayoutManager layoutManager;
    public GoogleProgressBar pb_category ;
    private int p;
    /**
     * Hides BaseFragment's category field; this one stays null until onSccess, and init's null
     * check on it decides whether to fetch again.
     */
    ArrayList<HomeCategoryModel> category;
    private ImageView mPremium;
    LoadAds loadAds;
    private TextView nointernet;
    PrefManager prefManager ;


    /**
     * Set after the first tap, so later taps on this fragment instance open the detail screen
     * without an ad.
     */
    boolean isShowADs = false;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home_category, container, false);
        // Passing false clears the shared show-on-load flag, so a load already running will not
        // pop up an ad on this screen.
        loadAds = LoadAds.getInstance(getContext() , false);
        rv_category_main = view.findViewById(R.id.rv_category_main);
        pb_category =  view.findViewById(R.id.google_progress);
        nointernet =  view.findViewById(R.id.nointernet);
        mPremium = view.findViewById(R.id.premium);


        prefManager = new PrefManager(getActivity());
        // The premium button is shown only to users without a recorded purchase.
        if (!prefManager.isPurchase()) {
            mPremium.setVisibility(View.VISIBLE);
        } else {
            mPremium.setVisibility(View.GONE);
        }

        mPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!prefManager.isPurchase()) {
                    Intent intent = new Intent(getActivity(), BillingActivity.class);
                    // Request code 1111 is matched in onActivityResult to hide the button after a
                    // successful purchase.
                    startActivityForResult(intent,1111);
                }
            }
        });

        init();
        return view;
    }

    private void init() {

        setApiKey(HomeCategoryFragment.this);
        setApiCategoryListnerList(this);

        pb_category.setVisibility(View.VISIBLE);
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active; an active network is not checked
        // for real connectivity.
        if (networkInfo == null)
        {
            new AlertDialog.Builder(getContext()).setCancelable(false).setMessage("No Internet Connection").setPositiveButton("OK",null).show();
            pb_category.setVisibility(View.GONE);
            nointernet.setVisibility(View.VISIBLE);
        }
        else
        {
            pb_category.setVisibility(View.VISIBLE);
            nointernet.setVisibility(View.GONE);
            // An instance that already holds categories, for example when its view is recreated,
            // rebuilds the grid from them without a network call.
            if (category == null)
            {
                CallApiForKey();
            }
            else
            {
                layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                rv_category_main.setLayoutManager(layoutManager);
                adapter = new CategoryGridListAdapter(getActivity(), category);
                rv_category_main.setAdapter(adapter);
                pb_category.setVisibility(View.GONE);
                adapter.OnItemClickListener(this);
            }
        }
    }
    @Override
    public void onItemClick(View view, int pos) {
        Intent intent = new Intent(getContext(), CtegoryDetailActivity.class);
        intent.putExtra("position", pos);
        // The full list is serialized with Gson next to the tapped index, so the receiver gets
        // every category, not just the tapped one.
        intent.putExtra("category", new Gson().toJson(category));
        startActivityForResult(intent, 5);

//---------------------ads----------------
        if (!isShowADs) {
            // Frequency 1 means the ad is shown now if ready, or queued to show when a running
            // load finishes.
            loadAds.showFullAd(1);
            isShowADs = true;
        }
    }

    @Override
    public void onItemPurchaseClick(View view, int pos) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 is the detail screen; an OK result from it shows another interstitial.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            loadAds.showFullAd(1);
        }
        if(requestCode==1111 && resultCode == Activity.RESULT_OK){
            mPremium.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSccess(ArrayList<HomeCategoryModel> category) {
        this.category = category;

        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rv_category_main.setLayoutManager(layoutManager);
        adapter = new CategoryGridListAdapter(getActivity(), category);
        rv_category_main.setAdapter(adapter);
        pb_category.setVisibility(View.GONE);
        adapter.OnItemClickListener(this);
    }

    @Override
    public void onFailed() {
        // Parse failures and network failures both end in the same offline notice.
        pb_category.setVisibility(View.GONE);
        nointernet.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSccessKey(String key) {
        // Second step of the chain: the fetched key is used at once to request the categories.
        CallApiListCategory(key);
    }


    @Override
    public void onFailedKey() {
        pb_category.setVisibility(View.GONE);
        nointernet.setVisibility(View.VISIBLE);
    }
}
