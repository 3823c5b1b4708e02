/*
 * Fills the region dialog of the official-status form. A tap stores the region id in preferences,
 * writes the region's name into the form's static region field and dismisses the dialog given to
 * the constructor. The click listener is set once per holder and reads the holder's current
 * position.
 */
package com.taldalia.turkmenafisha.adapter.recycler;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.Region;
import com.taldalia.turkmenafisha.view.GetOfficialStatus;

import java.util.List;

import ideal.hyzmat.afisa.R;

/**
 * Region picker of the official-status form: a tap stores the region id under "postition", where
 * the form reads it, shows the name in the form's region field and closes the dialog.
 */
public class UserRegAdapter extends RecyclerView.Adapter<UserRegAdapter.ViewHolder> {
    private Context context;
    private List<Region> regions;
    /**
     * The dialog that holds this list, kept only so that a tap can close it.
     */
    private Dialog dialog;

    public UserRegAdapter(Context context, List<Region> regions, Dialog dialog) {
        this.context = context;
        this.regions = regions;
        this.dialog = dialog;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getName is called without a context here, unlike the category picker's getName.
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
            name = itemView.findViewById(R.id.choice_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is read at tap time, so it points into the current list.
                    Region region = regions.get(getAdapterPosition());
                    // Only the id is stored; the name goes only to the form's field.
                    SPManager.getInstance(context).setIntData("postition", region.getId());
                    // The form's static TextView must already be set, since the adapter writes
                    // into it directly.
                    GetOfficialStatus.region.setText(region.getName());
                    // Dismissed last, after the preference write and the field update.
                    dialog.dismiss();
                }
            });
        }
    }
}
