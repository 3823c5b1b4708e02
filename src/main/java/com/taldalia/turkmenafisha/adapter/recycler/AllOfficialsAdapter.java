/*
 * Shows a list of User accounts in one of two layouts chosen for the whole adapter. The view type
 * returned for every row is the current type value, which onCreateViewHolder maps to a layout;
 * setType then rebinds all rows so the new layout is inflated. Binding fills the name and avatar.
 * Only the row layout, which has a status field, also shows the status and hides its follow
 * button.
 */
package com.taldalia.turkmenafisha.adapter.recycler;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.User;
import com.taldalia.turkmenafisha.view.ProfileTravelActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Accounts as grid cells (TYPE_STANDARD: avatar and name) or as rows (TYPE_LARGE: avatar, name and
 * status). A tap stores the account under "id" and opens ProfileTravelActivity.
 */
public class AllOfficialsAdapter extends RecyclerView.Adapter<AllOfficialsAdapter.ViewHolder> {
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_LARGE = 1;

    Context context;
    List<User> users = new ArrayList<>();
    private int type = TYPE_STANDARD;

    public AllOfficialsAdapter(Context context) {
        this.context = context;
    }

    public void setUsers(List<User> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one view type, so holders of the two layouts are never mixed after
        // setType.
        return type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than TYPE_LARGE, including unknown values, gets the grid-cell layout.
        int layout = viewType == TYPE_LARGE ? R.layout.item_official_large : R.layout.item_official;
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        User user = users.get(position);
        holder.name.setText(user.getUsername());
        Picasso.get().load(user.getUserImage()).error(R.drawable.roundusericon).into(holder.image);
        // findViewById returns null when the inflated layout lacks user_status, so a non-null
        // status marks a row built from the large layout.
        if (holder.status != null) {
            holder.status.setText(user.getStatus());
            // The row layout's follow button belongs to the likers list; this list only opens profiles.
            holder.itemView.findViewById(R.id.follow).setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            // The profile to open is handed over through SPManager under the key id rather than as
            // an Intent extra.
            SPManager.getInstance(context).setIntData("id", user.getId());
            context.startActivity(new Intent(context, ProfileTravelActivity.class));
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView image;
        TextView name, status;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.user_image);
            name = itemView.findViewById(R.id.user_name);
            status = itemView.findViewById(R.id.user_status);
        }
    }
}
