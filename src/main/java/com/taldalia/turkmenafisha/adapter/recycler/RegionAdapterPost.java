/*
 * Lets the user toggle any number of regions for a new post and keeps the choice in the static
 * Global.selectRegions, so the composing screen can read it after the picker is gone. The
 * constructor empties that collection, so building a new adapter drops any earlier choice. Each
 * bind draws a row from its membership, and a tap flips that membership and redraws only that row.
 */
package com.taldalia.turkmenafisha.adapter.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.model.Region;

import ideal.hyzmat.afisa.R;

import java.util.List;

/**
 * Multi-choice region picker when composing: a tap adds the region to Global.selectRegions, or
 * removes it when it is already there. A new picker starts with no region chosen.
 */
public class RegionAdapterPost extends RecyclerView.Adapter<RegionAdapterPost.ViewHolder> {

    List<Region> regions;
    Context context;

    public RegionAdapterPost(List<Region> regions, Context context) {
        this.regions = regions;
        this.context = context;
        Global.selectRegions.clear();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_region_post, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Region region = regions.get(position);
        holder.name.setText(region.getName());
        // Membership is checked with contains, so it rests on Region's equals: a region object
        // equal to a stored one counts as chosen.
        boolean selected = Global.selectRegions.contains(region);
        // Chosen rows get white text on the main color and the others normal text on white; both
        // branches set both the color and the background, so a recycled row never keeps the look
        // of its earlier region.
        holder.name.setTextColor(context.getResources().getColor(selected ? R.color.white : R.color.text_color));
        holder.card.setBackgroundResource(selected ? R.color.main_color : R.color.white);

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns true when the region was present, which deselects it; otherwise
                // add selects it, so each tap toggles: tapping a chosen region removes it, and
                // tapping it again adds it back.
                if (!Global.selectRegions.remove(region)) {
                    Global.selectRegions.add(region);
                }
                // Only the tapped row is redrawn; onBindViewHolder runs again for it and applies
                // the new colors.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return regions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        RelativeLayout card;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.regionName);
            card = itemView.findViewById(R.id.relative_region);
        }
    }
}
