/*
 * Binds a paged list of CategoryListImageModel previews in which null entries act as loading rows.
 * getItemViewType maps null to LOADING and non-null to ITEM, and onCreateViewHolder and
 * onBindViewHolder switch on those two types. addLoadingFooter appends a null and
 * removeLoadingFooter takes nulls out again, so both change the same shared list that the caller
 * passed in. Item rows load the preview through Glide with full disk caching and keep a
 * placeholder until it is ready. They show a premium badge that depends on the purchase flag and
 * the position, and they forward taps to the registered listener.
 */
package com.prisanex.hdbakground.cartoon.comica.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.prisanex.hdbakground.cartoon.comica.PrefManager;
import com.prisanex.hdbakground.cartoon.comica.R;
import com.prisanex.hdbakground.cartoon.comica.interfaces.OnItemClickListner;
import com.prisanex.hdbakground.cartoon.comica.model.CategoryListImageModel;

import java.util.ArrayList;

public class HomeCategoryImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<CategoryListImageModel> category = new ArrayList<>();
    Context context;
    LayoutInflater inflater;
    OnItemClickListner onItemClickListner;
    private final PrefManager prefManager;
    /**
     * Set by addLoadingFooter and cleared by removeLoadingFooter.
     */
    private boolean isLoadingAdded = false;
    private static final int ITEM = 0;
    /**
     * View type used for null entries, which inflate the progress layout.
     */
    public static final int LOADING = 1;

    public HomeCategoryImageAdapter(Context context, ArrayList<CategoryListImageModel> category) {
        this.context = context;
        this.category = category;
        prefManager = new PrefManager(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The first condition implies the second, so in effect any null entry is LOADING whether
        // or not the footer flag is set, and every non-null entry is ITEM.
        return (position == category.size() - 1 && category.get(position) == null && isLoadingAdded) ? LOADING
                : ((category.get(position) == null) ? LOADING : ITEM);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two that getItemViewType returns.
        RecyclerView.ViewHolder viewHolder = null;
        // The inflater comes from the parent each time, because the constructor does not create
        // one.
        inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {

            case ITEM:
                View view = inflater.inflate(R.layout.item_category_list_images, parent, false);
                viewHolder= new ViewHolder(view);
                break;
            case LOADING:
                View vi = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder= new LoadingHolder(vi);
                break;
        }
        return viewHolder;
    }

    /**
     * No notify call is made here, so the RecyclerView sees the new null row only after the caller
     * notifies it.
     */
    public void addLoadingFooter()
    {
        isLoadingAdded = true;
        category.add(null);
    }

    /**
     * Removes a trailing null with a notify, then sweeps the list for any other nulls. For [a,
     * null] the last entry goes at index 1 and the sweep finds nothing. On an empty list, get(-1)
     * throws IndexOutOfBoundsException.
     */
    public void removeLoadingFooter()
    {
        isLoadingAdded = false;

        int position = category.size() - 1;
        if (category.get(position) == null) {
            category.remove(position);
            notifyItemRemoved(position);
        }
        for (int i=0;i<category.size();i++){
            if (category.get(i) == null) {
                category.remove(i);
                notifyItemRemoved(i);
            }
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderitem, final int position)
    {
        switch (getItemViewType(position)) {
            case ITEM:
                final ViewHolder viewHolder = (ViewHolder) holderitem;
                // Shown again on each bind because a recycled holder may have it hidden.
                viewHolder.mPlaceHolder.setVisibility(View.VISIBLE);
                // DiskCacheStrategy.ALL caches both the fetched data and the decoded image; the
                // listener only hides the placeholder on success.
                Glide.with(context).load(category.get(position).getPreview())
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                viewHolder.mPlaceHolder.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(viewHolder.iv_category_wallpaper);
                // Without a purchase, the badge is hidden at odd positions 1 through 11 and shown
                // at every other position. Position 4 shows it, 7 hides it, and 13 shows it
                // because the cases stop at 11. A position of -1 falls to the default and shows
                // the badge.
                if (!prefManager.isPurchase()) {
                    switch (viewHolder.getAdapterPosition()) {
                        case 1:
                        case 3:
                        case 5:
                        case 7:
                        case 9:
                        case 11:
                            viewHolder.premium.setVisibility(View.GONE);
                            break;
                        default:
                            viewHolder.premium.setVisibility(View.VISIBLE);
                            break;
                    }
                } else {
                    // A purchase hides the badge on every row.
                    viewHolder.premium.setVisibility(View.GONE);
                }
                viewHolder.iv_category_wallpaper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the adapter position at tap time, so the index matches the row's
                        // current place in the list.
                        onItemClickListner.onItemClick(v, viewHolder.getAdapterPosition());
                    }
                });
                break;
            case LOADING:
                // Loading rows have nothing to bind.
                break;
        }
    }

    public void OnItemClickListener(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    @Override
    public int getItemCount() {
        return category.size();
    }

    /**
     * Holder for the progress row; it keeps no view references.
     */
    public class LoadingHolder extends RecyclerView.ViewHolder
    {
        public LoadingHolder(View itemView)
        {
            super(itemView);

        }
    }
    /**
     * Holder for a preview row: the wallpaper image, the premium badge and the placeholder shown
     * until loading finishes.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iv_category_wallpaper, premium;
        private final ImageView mPlaceHolder;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_category_wallpaper = itemView.findViewById(R.id.iv_category_wallpaper);
            premium = itemView.findViewById(R.id.premium);
            mPlaceHolder = itemView.findViewById(R.id.placeHolder);
        }
    }
}
