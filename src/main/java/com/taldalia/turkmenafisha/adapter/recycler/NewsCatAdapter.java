/*
 * Binds each Categories entry to an item_news_cat row showing its name, resolved with the context,
 * and its article count. A tap writes three values to SPManager and only then starts
 * FilterNewsActivity.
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

import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.Categories;
import com.taldalia.turkmenafisha.view.FilterNewsActivity;

import ideal.hyzmat.afisa.R;

import java.util.List;

/**
 * News categories with their article counts. A tap stores the category under "catId", "catName"
 * and "catPosition" (the row FilterNewsActivity's strip highlights) and opens FilterNewsActivity.
 */
public class NewsCatAdapter extends RecyclerView.Adapter<NewsCatAdapter.ViewHolder> {
    Context context;
    List<Categories> categories;

    public NewsCatAdapter(Context context, List<Categories> categories) {
        this.context = context;
        this.categories = categories;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_news_cat, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Categories category = categories.get(position);
        holder.name.setText(category.getName(context));
        // String.valueOf keeps setText from treating the int count as a resource id.
        holder.count.setText(String.valueOf(category.getArticleCount()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id and name are written under separate keys; the stored name is resolved with
                // the same context as the row's text.
                SPManager.getInstance(context).setIntData("catId", category.getId());
                SPManager.getInstance(context).setData("catName", category.getName(context));
                // The adapter position is read at click time, so it matches the row's place in
                // this list even after changes.
                SPManager.getInstance(context).setIntData("catPosition", holder.getAdapterPosition());
                context.startActivity(new Intent(context, FilterNewsActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, count;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.cat_name);
            count = itemView.findViewById(R.id.count);
        }
    }
}
