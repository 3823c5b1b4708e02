/*
 * Binds each User from the list given to setUsers to one item_search_user row. Each row shows the
 * name, the avatar with a round fallback icon, and a badge picked from the status text. Rows all
 * use the same layout; the click carries only the account id to the chat screen.
 */
package com.taldalia.turkmenafisha.adapter.recycler;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.taldalia.turkmenafisha.model.User;
import com.taldalia.turkmenafisha.view.ChatUserActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Accounts one can write to. The SEARCH rows (user search) show avatar, name and badge; a tap
 * opens the chat with that account (ChatUserActivity, extra "id").
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
    public static final int SEARCH = 1;

    Context context;
    List<User> users = new ArrayList<>();
    private int type = SEARCH;

    public ChatAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference and redraws every row.
     */
    public void setUsers(List<User> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public void setType(int type) {
        this.type = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not consulted; there is a single row layout.
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_user, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        User user = users.get(position);
        holder.name.setText(user.getUsername());
        Picasso.get().load(user.getUserImage()).error(R.drawable.roundusericon).into(holder.image);
        // Only the exact, case-sensitive status partner gets the partner badge; any other string
        // gets the regular one. The status must be non-null, since equals is called on it.
        holder.status.setImageResource(user.getStatus().equals("partner") ? R.drawable.official_partner : R.drawable.official_user);
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ChatUserActivity.class);
            // The id goes in as an Intent extra, unlike the SPManager hand-off used by the album
            // and profile lists.
            intent.putExtra("id", user.getId());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView image;
        TextView name;
        ImageView status;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.user_image);
            name = itemView.findViewById(R.id.user_name);
            status = itemView.findViewById(R.id.status);
        }
    }
}
