/*
 * Binds a list of HomeCategoryModel items to grid cells. Each cell loads the item's picture with
 * Glide, keeps a placeholder visible until the image is ready, and shows the module name. Clicks
 * are forwarded to the listener registered through OnItemClickListener, together with the holder's
 * current adapter position. That listener has to be set before any cell is clicked, because
 * onClick calls it directly.
 */
package com.prisanex.hdbakground.cartoon.comica.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.prisanex.hdbakground.cartoon.comica.PrefManager;
import com.prisanex.hdbakground.cartoon.comica.R;
import com.prisanex.hdbakground.cartoon.comica.fragment.HomeCategoryFragment;
import com.prisanex.hdbakground.cartoon.comica.interfaces.OnItemClickListner;
import com.prisanex.hdbakground.cartoon.comica.model.HomeCategoryModel;

import java.util.ArrayList;

public class CategoryGridListAdapter extends RecyclerView.Adapter<CategoryGridListAdapter.MyViewHolder> {
    /**
     * Null until OnItemClickListener is called; a click before that throws NullPointerException.
     */
    OnItemClickListner onItemClickListner;
    Context context;
    ArrayList<HomeCategoryModel> category;
    LayoutInflater inflater;
    HomeCategoryFragment homeCategoryFragment;
    private final PrefManager prefManager;
    /**
     * Keeps the caller's list by reference, so later changes to it show up only after the adapter
     * is notified.
     */
    public CategoryGridListAdapter(FragmentActivity activity, ArrayList<HomeCategoryModel> category) {
        this.context=activity;
        this.category=category;
        inflater = LayoutInflater.from(activity);
        prefManager = new PrefManager(activity);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_category_grid_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Recycled holders may have had the placeholder hidden by an earlier load, so it is shown
        // again before each new request.
        holder.mPlaceHolder.setVisibility(View.VISIBLE);
        Glide.with(context).load(category.get(position).getPic())
                .listener(new RequestListener<Drawable>() {
                    // Returning false lets Glide handle the failure itself; the placeholder stays
                    // visible because only success hides it.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    // Hides the placeholder once the image is ready. Returning false still lets
                    // Glide put the drawable into the target view.
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.mPlaceHolder.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.iv_category_wallpaper);
        holder.tv_catehoryname.setText(category.get(position).getModuleName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Reads the position at click time rather than the bound one, so it stays correct
                // if items move. RecyclerView gives -1 when the holder is no longer attached to an
                // item.
                onItemClickListner.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    public void OnItemClickListener(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    @Override
    public int getItemCount() {
        return category.size();
    }

    /**
     * Caches the three view lookups once per inflated cell so that binding does not repeat
     * findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_catehoryname;
        private final ImageView iv_category_wallpaper;
        private final ImageView mPlaceHolder;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_category_wallpaper = itemView.findViewById(R.id.iv_category_wallpaper);
            tv_catehoryname = itemView.findViewById(R.id.tv_catehoryname);
            mPlaceHolder = itemView.findViewById(R.id.placeHolder);
        }
    }
}
