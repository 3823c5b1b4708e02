/*
 * Shows a fixed list of tariff tiers, binding a badge image, a title and a description from each
 * Tariff into one card; no row reacts to taps.
 */
package com.taldalia.turkmenafisha.adapter.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.model.Tariff;

import java.util.List;

import ideal.hyzmat.afisa.R;

/**
 * The status tiers of the tariff screen: badge, title and what the tier gives.
 */
public class TariffAdapter extends RecyclerView.Adapter<TariffAdapter.ViewHolder> {
    private Context context;
    /**
     * Set once in the constructor and used as given; the adapter never changes it.
     */
    private List<Tariff> tariffs;

    public TariffAdapter(Context context, List<Tariff> tariffs) {
        this.context = context;
        this.tariffs = tariffs;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, leaving RecyclerView to add the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tariff, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Tariff tariff = tariffs.get(position);
        // getImage goes to setImageResource, so it must be a drawable resource id and not a URL.
        holder.image.setImageResource(tariff.getImage());
        holder.title.setText(tariff.getTitle());
        // setText accepts both text and string resource ids, so the title and description bind
        // whichever kind Tariff returns.
        holder.desc.setText(tariff.getDesc());
    }

    @Override
    public int getItemCount() {
        return tariffs.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title, desc;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.tariff_image);
            title = itemView.findViewById(R.id.tariff_title);
            desc = itemView.findViewById(R.id.tariff_desc);
        }
    }
}
