/*
 * Shows a grid of drawable images with a name under each. The cell whose position equals the
 * static selectedPosition is painted amber and the rest dark. Taps are forwarded with their bound
 * position to the registered listener. The adapter never changes selectedPosition itself, so the
 * highlight moves only when code elsewhere updates the field and the adapter rebinds.
 */
package com.prisanex.hdbakground.cartoon.comica.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisanex.hdbakground.cartoon.comica.PrefManager;
import com.prisanex.hdbakground.cartoon.comica.R;
import com.prisanex.hdbakground.cartoon.comica.interfaces.OnItemClickListner;

import java.util.ArrayList;

public class DesignerGridImageAdapter extends RecyclerView.Adapter<DesignerGridImageAdapter.ViewHolder> {
    /**
     * Static, so every instance shares one selection. It starts at 0, which highlights the first
     * cell.
     */
    public static int selectedPosition=0;
    Context context;
    ArrayList<Integer> images;
    LayoutInflater inflater;
    OnItemClickListner onItemClickListner;
    ArrayList<String> name;
    private final PrefManager prefManager;
    public DesignerGridImageAdapter(Context context, ArrayList<Integer> images, ArrayList<String> name) {
        this.context=context;
        this.images=images;
        this.name=name;
        inflater = LayoutInflater.from(context);
        prefManager = new PrefManager(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_designer_grid_list_images, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Registers the tap receiver; until this is called, a tap throws NullPointerException.
     */
    public void OnItemClickListener(OnItemClickListner onItemClickListner)
    {
        this.onItemClickListner=onItemClickListner;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        Glide.with(context).load(images.get(position)).placeholder(R.drawable.placeholder).into(holder.iv_designer_wallpaper);
        holder.tv_filtername.setText(name.get(position));
        // Both branches set a colour, so a recycled cell never keeps the highlight from an earlier
        // position.
        if (selectedPosition == position) {
            holder.itemView.setBackgroundColor(Color.parseColor("#ffc107"));
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#222121"));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time.
                onItemClickListner.onItemClick(v,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iv_designer_wallpaper;
        private final TextView tv_filtername;
        public ViewHolder(View itemView) {
            super(itemView);
            iv_designer_wallpaper=itemView.findViewById(R.id.iv_designer_wallpaper);
            tv_filtername=itemView.findViewById(R.id.tv_filtername);
        }
    }
}
