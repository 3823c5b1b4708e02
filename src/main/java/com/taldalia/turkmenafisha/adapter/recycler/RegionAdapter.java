/*
 * Lists regions by name during the first run and, on a tap, saves the choice and moves on to the
 * account type screen. The click listener is set once in the ViewHolder constructor and finds its
 * region through the holder's current adapter position. The context must be an Activity, because
 * the tap finishes it.
 */
package com.taldalia.turkmenafisha.adapter.recycler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.Region;
import com.taldalia.turkmenafisha.view.TypeOfAccount;

import ideal.hyzmat.afisa.R;

import java.util.List;

/**
 * Region list of the first run. A tap stores the region under "regionId" and "regionName", which
 * home, news and posts read, and goes on to the account type.
 */
public class RegionAdapter extends RecyclerView.Adapter<RegionAdapter.ViewHolder> {
    private Context context;
    private List<Region> regions;

    public RegionAdapter(Context context, List<Region> regions) {
        this.context = context;
        this.regions = regions;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated from the parent's context, while the stored context serves the preferences and
        // the navigation.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_region, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Binding sets only the name; the click logic lives in the holder, so it is not attached
        // again on every bind.
        holder.name.setText(regions.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return regions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.region_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current index, so a holder reused for
                    // another region looks up the right one.
                    Region region = regions.get(getAdapterPosition());
                    // The id and the name are both saved, so a reader can show the name without
                    // looking the region up.
                    SPManager.getInstance(context).setIntData("regionId", region.getId());
                    SPManager.getInstance(context).setData("regionName", region.getName());
                    // The activity is started before the cast and finish below, which need the
                    // adapter to have been built with an Activity; any other Context fails there
                    // with a ClassCastException.
                    context.startActivity(new Intent(context, TypeOfAccount.class));
                    // The region screen swallows Back, so it is left for good here.
                    ((Activity) context).finish();
                }
            });
        }
    }
}
