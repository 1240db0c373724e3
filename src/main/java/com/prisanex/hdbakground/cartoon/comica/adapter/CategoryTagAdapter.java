/*
 * Shows the name of each CategoryTagModel as a text row, with a click listener on each row that
 * does nothing. The activity passed in serves as the inflater's source. The context field is
 * filled only when holders are created.
 */
package com.prisanex.hdbakground.cartoon.comica.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisanex.hdbakground.cartoon.comica.R;
import com.prisanex.hdbakground.cartoon.comica.activity.CtegoryDetailActivity;
import com.prisanex.hdbakground.cartoon.comica.model.CategoryTagModel;

import java.util.ArrayList;

public class CategoryTagAdapter extends RecyclerView.Adapter<CategoryTagAdapter.MyViewHolder> {
    Context context;
    ArrayList<CategoryTagModel> categorytag;
    LayoutInflater inflater;
    CtegoryDetailActivity ctegoryDetailActivity;
    /**
     * The context field is not set here; it stays null until the first MyViewHolder is
     * constructed.
     */
    public CategoryTagAdapter(CtegoryDetailActivity ctegoryDetailActivity, ArrayList<CategoryTagModel> categorytag) {
        this.ctegoryDetailActivity=ctegoryDetailActivity;
        this.categorytag = categorytag;
        inflater = LayoutInflater.from(ctegoryDetailActivity);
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
           public void onClick(View v) {
           }
       });
    }

    @Override
    public int getItemCount() {
        // Row count tracks the current size of the shared list.
        return categorytag.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_category_tag;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Assigns the adapter's context field from the inflated row's context each time a
            // holder is built.
            context = itemView.getContext();
            tv_category_tag = itemView.findViewById(R.id.tv_category_tag);
        }
    }
}
