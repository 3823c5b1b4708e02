/*
 * Binds each Comment of a list supplied at construction to one item_comment row, reading the
 * author from the comment's user. The list is held by reference, so changes to it show only after
 * the host notifies the adapter.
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
import com.taldalia.turkmenafisha.model.Comment;

import de.hdodenhof.circleimageview.CircleImageView;

import ideal.hyzmat.afisa.R;

import java.util.List;

/**
 * Comment rows: the author's avatar and name, the text and its date.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

    Context context;
    /**
     * Set once in the constructor and never replaced; its size is the row count.
     */
    List<Comment> comments;

    public CommentAdapter(Context context, List<Comment> comments) {
        this.context = context;
        this.comments = comments;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Comment comment = comments.get(position);
        // Every comment needs a non-null user, since both the name and the avatar are read from
        // it.
        holder.name.setText(comment.getUser().getUsername());
        holder.content.setText(comment.getContent());
        holder.createdAt.setText(comment.getDateObject());
        // A missing or failing avatar load falls back to the round user icon.
        Picasso.get().load(comment.getUser().getUserImage()).error(R.drawable.roundusericon).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView image;
        TextView name, content, createdAt;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.user_image);
            name = itemView.findViewById(R.id.user_name);
            content = itemView.findViewById(R.id.content);
            createdAt = itemView.findViewById(R.id.createdAt);
        }
    }
}
