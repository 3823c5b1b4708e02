/*
 * Shows regions with a check mark on the one stored under "regionId", and on a tap replaces the
 * stored region and closes the screen. The stored id is read again on every bind, while the click
 * listener is set once per holder. The context must be an Activity, because the tap finishes it
 * and sets the fade transition.
 */
package com.taldalia.turkmenafisha.adapter.recycler;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.Region;

import ideal.hyzmat.afisa.R;

import java.util.List;

/**
 * Region picker of the settings. The stored region is checked; a tap stores the tapped one under
 * "regionId" and "regionName" and closes the picker.
 */
public class SelectRegionAdapter extends RecyclerView.Adapter<SelectRegionAdapter.ViewHolder> {
    private List<Region> regions;
    private Context context;

    public SelectRegionAdapter(List<Region> regions, Context context) {
        this.regions = regions;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_region, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Region region = regions.get(position);
        holder.name.setText(region.getName());
        // When no id is stored the default 9 applies, so the row whose id is 9 gets the mark: with
        // regions 8, 9 and 10 and no saved choice, the middle one is checked.
        int regionId = SPManager.getInstance(context).getIntData("regionId", 9);
        // Both branches set the visibility, so a recycled row shows the mark only when its own id
        // matches; GONE also frees the space the mark would take.
        holder.check.setVisibility(region.getId() == regionId ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return regions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView check;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.region_name);
            check = itemView.findViewById(R.id.region_check);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is taken from the holder at tap time, so it points into the
                    // current list.
                    Region region = regions.get(getAdapterPosition());
                    // Uses the same keys as the first-run region choice, so the values written
                    // there are replaced; the name is saved too so it can be shown without a
                    // lookup.
                    SPManager.getInstance(context).setIntData("regionId", region.getId());
                    SPManager.getInstance(context).setData("regionName", region.getName());
                    ((Activity) context).finish();
                    ((Activity) context).overridePendingTransition(R.anim.fade_anim_in, R.anim.fade_anim_out);
                }
            });
        }
    }
}
