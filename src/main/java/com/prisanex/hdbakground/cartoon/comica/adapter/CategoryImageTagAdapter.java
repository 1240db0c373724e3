/*
 * Shows the name of each CategoryTagModel as a text row. Every row gets a click listener that does
 * nothing. The adapter's context field is set from the constructor and then replaced with the item
 * view's context each time a holder is created.
 */
package com.prisanex.hdbakground.cartoon.comica.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisanex.hdbakground.cartoon.comica.R;
import com.prisanex.hdbakground.cartoon.comica.activity.WallpaperDetailActivity;
import com.prisanex.hdbakground.cartoon.comica.model.CategoryTagModel;

import java.util.ArrayList;

public class CategoryImageTagAdapter extends RecyclerView.Adapter<CategoryImageTagAdapter.MyViewHolder> {
    Context context;
    ArrayList<CategoryTagModel> categorytag;
    LayoutInflater inflater;
    WallpaperDetailActivity wallpaperDetailActivity;

    /**
     * Holds the caller's list by reference; the row count follows its current size.
     */
    public CategoryImageTagAdapter(Context context, ArrayList<CategoryTagModel> categorytag) {
        this.context=context;
        this.categorytag = categorytag;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_category_tag_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Each row shows only the tag's name.
        holder.tv_category_tag.setText(categorytag.get(position).getName());
       holder.itemView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v)
           {

           }
       });
    }

    @Override
    public int getItemCount() {
        return categorytag.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_category_tag;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Overwrites the adapter-level context field, not a holder field, every time a row
            // view is created.
            context = itemView.getContext();
            tv_category_tag = itemView.findViewById(R.id.tv_category_tag);
        }
    }
}
