/*
 * Binds Message objects to one bubble layout, deciding per message whether it came from the chat
 * partner set by setChatUser. That choice drives the background, text color, alignment and whether
 * a status follows the time. setChatUser must be called before binding, or every message is drawn
 * as the user's own. New messages are inserted at the front of the shared list.
 */
package com.taldalia.turkmenafisha.adapter.recycler;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.model.Message;
import com.taldalia.turkmenafisha.model.User;

import ideal.hyzmat.afisa.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Messages of one chat, newest first: the chat partner's on the left, the user's own on the right
 * with their status.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    private Context context;
    private List<Message> messages = new ArrayList<>();
    private User chatUser;

    public MessageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the live list, not a copy; edits by the caller bypass adapter notifications.
     */
    public List<Message> getMessages() {
        return messages;
    }

    /**
     * Keeps the given list itself, so rows added here show in the caller's list too.
     */
    public void setMessages(List<Message> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    /**
     * The newest message goes to position 0.
     */
    public void setNewMessage(Message message) {
        // Inserting at index 0 and notifying just that position lets the list animate the new row
        // without rebinding the others.
        messages.add(0, message);
        notifyItemInserted(0);
    }

    public void setChatUser(User chatUser) {
        this.chatUser = chatUser;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Message message = messages.get(position);
        // Compares the sender id with the partner's id; a message from any other sender is treated
        // as the user's own.
        boolean fromPartner = chatUser != null && message.getFrom() == chatUser.getId();
        // Shows hours and minutes only, for example 14:05. A missing creation time leaves the time
        // empty.
        String time = message.getCreatedAt() == null ? "" : new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(message.getCreatedAt());

        holder.text.setText(message.getData());
        holder.text.setBackgroundResource(fromPartner ? R.color.white : R.color.main_color);
        holder.text.setTextColor(context.getResources().getColor(fromPartner ? R.color.text_color : R.color.white));
        // Only the user's own messages append the status after the time, and only when it is
        // non-null, for example 14:05 followed by a space and the status.
        holder.info.setText(fromPartner || message.getStatus() == null ? time : time + " " + message.getStatus());
        // Gravity on the row pushes the bubble to the start for the partner and to the end for the
        // user.
        holder.row.setGravity(fromPartner ? Gravity.START : Gravity.END);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout row;
        TextView text, info;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            row = itemView.findViewById(R.id.message_row);
            text = itemView.findViewById(R.id.message_text);
            info = itemView.findViewById(R.id.message_info);
        }
    }
}
