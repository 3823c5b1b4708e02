/*
 * Binds each News entry to an item_news row. The list is held by reference from the constructor,
 * so its order defines the positions the click handler records.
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
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.News;
import com.taldalia.turkmenafisha.view.NewsDetailActivity;

import ideal.hyzmat.afisa.R;

import java.util.List;

import org.json.JSONException;

/**
 * News rows (first image, title, date, views). A tap stores the row under "newsPosition" and opens
 * NewsDetailActivity, which pages through Global.news, the list the host shows here.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {
    Context context;
    List<News> news;

    public NewsAdapter(Context context, List<News> news) {
        this.context = context;
        this.news = news;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_news, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        News article = news.get(position);
        holder.title.setText(article.getTitle());
        holder.createdAt.setText(article.getDateObject());
        // The count is an int and goes through String.valueOf. setText with a bare int would be
        // taken as a string resource id.
        holder.viewCount.setText(String.valueOf(article.getViewCount()));
        // getImages can throw the checked JSONException. On failure the stack trace is printed and
        // the row gets no newly loaded image, while the text fields are already set.
        try {
            if (!article.getImages().isEmpty()) {
                // Only the first image is shown; an empty list skips loading.
                Picasso.get().load(article.getImages().get(0)).into(holder.image);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when clicked, not captured at bind, so it stays right if
                // rows move after binding.
                SPManager.getInstance(context).setIntData("newsPosition", holder.getAdapterPosition());
                context.startActivity(new Intent(context, NewsDetailActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title, createdAt, viewCount;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_news);
            title = itemView.findViewById(R.id.title_news);
            createdAt = itemView.findViewById(R.id.createdAt);
            viewCount = itemView.findViewById(R.id.view_count);
        }
    }
}
