/*
 * Shows a list of drawable resource ids as images loaded through Glide, with a placeholder
 * drawable while each one loads. A tap on an image reports the position it was bound at to the
 * listener registered through OnItemClickListener.
 */
package com.prisanex.hdbakground.cartoon.comica.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisanex.hdbakground.cartoon.comica.R;
import com.prisanex.hdbakground.cartoon.comica.interfaces.OnItemClickListner;

import java.util.ArrayList;

public class CategoryImageAdapter extends RecyclerView.Adapter<CategoryImageAdapter.ViewHolder> {
    Context context;
    /**
     * The empty list created here is replaced by the constructor's argument.
     */
    ArrayList<Integer> category=new ArrayList<>();
    LayoutInflater inflater;
    OnItemClickListner onItemClickListner;
    public CategoryImageAdapter(Context context, ArrayList<Integer> category) {
        this.context=context;
        this.category=category;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.item_category_list_images, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        // Glide treats the Integer model as a drawable resource id; the placeholder shows until it
        // is decoded.
        Glide.with(context).load(category.get(position)).placeholder(R.drawable.placeholder).into(holder.iv_category_wallpaper);
        holder.iv_category_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time, so a change to the list needs a
                // notify call before clicks report the new positions.
                onItemClickListner.onItemClick(v,position);
            }
        });

    }

    /**
     * Must be called before the first tap, since onClick dereferences the listener without a
     * check.
     */
    public void OnItemClickListener(OnItemClickListner onItemClickListner)
    {
        this.onItemClickListner = onItemClickListner;
    }

    @Override
    public int getItemCount() {
        return category.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {

        private final ImageView iv_category_wallpaper;
        public ViewHolder(View itemView)
        {
            super(itemView);
            iv_category_wallpaper = itemView.findViewById(R.id.iv_category_wallpaper);
        }
    }
}
