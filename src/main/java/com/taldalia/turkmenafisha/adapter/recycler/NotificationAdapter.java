/*
 * Binds each Notification from a list given at construction to an item_notification row. A row
 * shows the acting user's name and avatar when present, plus content and date text.
 */
package com.taldalia.turkmenafisha.adapter.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.taldalia.turkmenafisha.model.Notification;

import de.hdodenhof.circleimageview.CircleImageView;

import ideal.hyzmat.afisa.R;

import java.util.List;

/**
 * Notification rows: who acted, what the notification says and when.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    private Context context;
    /**
     * Held by reference; its size is the row count.
     */
    private List<Notification> notifications;

    public NotificationAdapter(Context context, List<Notification> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Notification notification = notifications.get(position);
        // A notification may have no user. Then the name and avatar are not touched and only the
        // content and date are bound.
        if (notification.getUser() != null) {
            holder.userName.setText(notification.getUser().getUsername());
            // The round user icon shows while the avatar loads; here it is set as a placeholder,
            // not as an error fallback as in the other lists.
            Picasso.get().load(notification.getUser().getUserImage()).placeholder(R.drawable.roundusericon).into(holder.userImage);
        }
        // Content and date are bound for every row, with or without a user.
        holder.content.setText(notification.getContent());
        holder.date.setText(notification.getDateObject());
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView userImage;
        TextView userName, content, date;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            userImage = itemView.findViewById(R.id.user_image);
            userName = itemView.findViewById(R.id.user_name);
            content = itemView.findViewById(R.id.content);
            date = itemView.findViewById(R.id.date);
        }
    }
}
