/*
 * Shows categories as a single-choice list and publishes the chosen row through
 * Global.selectedCategories. Creating the adapter clears that global. A tap on a row's card
 * records the row as the selection and refreshes the old and new rows. Binding colors each row by
 * whether its position matches the recorded one, so nothing is highlighted until the first tap.
 */
package com.taldalia.turkmenafisha.adapter.recycler;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.model.Categories;

import ideal.hyzmat.afisa.R;

import java.util.List;

public class CategoriesAdapterPost extends RecyclerView.Adapter<CategoriesAdapterPost.ViewHolder>{

    List<Categories> categories;
    Context context;
    /**
     * Position of the highlighted row. -1 means none, so no row matches in onBindViewHolder until
     * a tap sets it.
     */
    int singleitem_selection_position=-1;
    /**
     * Loaded from SharedPreferences in onCreateViewHolder. Binding does not read it; the highlight
     * follows singleitem_selection_position only.
     */
    public int selectedItem=0;

    public CategoriesAdapterPost(List<Categories> categories,  Context context) {
        this.categories = categories;
        this.context = context;
        // Clears any category chosen on an earlier screen, so the global stays null until this
        // list gets a tap.
        Global.selectedCategories = null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_categories_small,parent,false);
        SharedPreferences preferences = itemView.getContext().getSharedPreferences("My prefs file",Context.MODE_PRIVATE);
        // Read again each time a row view is inflated, with 0 as the default when
        // "categoryPosition" was never saved.
        selectedItem=preferences.getInt("categoryPosition",0);

        Log.e("TAG", "categoryPosition get: "+preferences.getInt("categoryPosition",0) );
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Categories category=categories.get(position);
        holder.name.setText(category.getTmName());

        if (singleitem_selection_position==position) {
            holder.name.setTextColor(context.getResources().getColor(R.color.white));
            holder.cardView.setBackgroundResource(R.color.main_color);
            Log.e("TAG", "selectedRegions: "+ Global.selectedCategories );

        }else{
            holder.name.setTextColor(context.getResources().getColor(R.color.text_color));
            holder.cardView.setBackgroundResource(R.color.white);
            Log.e("TAG", "selectedRegions: "+ Global.selectedCategories );
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        RelativeLayout cardView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name=itemView.findViewById(R.id.categoryName);
            cardView=itemView.findViewById(R.id.relative_category);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the row's current place in the adapter. It can be
                    // NO_POSITION while the holder is being removed, and setSingleSelection
                    // ignores that case.
                    setSingleSelection(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Moves the highlight to adapterPosition. The old row is refreshed and the field updated
     * before those rebinds run, so the old row rebinds white and the new one with main_color.
     * Example: with row 0 selected, tapping row 2 rebinds rows 0 and 2 and sets
     * Global.selectedCategories to categories.get(2). Tapping the selected row again keeps it
     * selected.
     */
    private void setSingleSelection(int adapterPosition) {
        if(adapterPosition==RecyclerView.NO_POSITION) return;

        notifyItemChanged(singleitem_selection_position);
        singleitem_selection_position=adapterPosition;
        notifyItemChanged(adapterPosition);
        Global.selectedCategories =categories.get(singleitem_selection_position);
    }
}
