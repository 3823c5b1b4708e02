/*
 * Shows categories as a single-choice list whose highlighted row starts at the position saved
 * under "catPosition". A tap on a row's card moves the highlight and stores that category's
 * localized name under "catName". It then passes the category's id, not its position, to the
 * registered listener.
 */
package com.taldalia.turkmenafisha.adapter.recycler;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.Categories;

import ideal.hyzmat.afisa.R;

import java.util.List;

public class CategoriesSmallAdapter extends RecyclerView.Adapter<CategoriesSmallAdapter.ViewHolder>{

    List<Categories> categories;
    Context context;
    /**
     * Position of the highlighted row. Every bind compares its position with this value.
     */
    public int selectedItem=0;
    private MyCustomObjectListener listener;

    public CategoriesSmallAdapter(List<Categories> categories, Context context) {
        this.categories = categories;
        this.context = context;
        // Read once here, falling back to 0, so the first row is highlighted when no position was
        // saved.
        selectedItem=SPManager.getInstance(context).getIntData("catPosition",0);
    }

    /**
     * Callback for the hosting screen. The click handler passes the category's getId() value as
     * the argument.
     */
    public interface MyCustomObjectListener {
        public void onCardClick(int position);
    }

    // Used to set the interface action listener
    public void setCustomObjectListener(MyCustomObjectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cat_small,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Categories category=categories.get(position);
        holder.name.setText(category.getName(context));

        // The selected state is set as well as the colors, so parts of the card that react to the
        // selected state follow the highlight. The selected row gets the fixed ARGB background
        // with white text; other rows get a white background with the fixed text color.
        holder.cardView.setSelected(selectedItem==position);
        holder.cardView.setCardBackgroundColor(selectedItem==position?0xffee2136:Color.WHITE);
        holder.name.setTextColor(selectedItem==position?Color.WHITE:0xff5e5d5d);

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        CardView cardView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name=itemView.findViewById(R.id.categoryName);
            cardView=itemView.findViewById(R.id.cardCategory);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old row is refreshed before selectedItem changes and the new row after,
                    // so both rebind against the new value. getLayoutPosition is the row's
                    // position as last laid out.
                    notifyItemChanged(selectedItem);
                    selectedItem=getLayoutPosition();
                    notifyItemChanged(selectedItem);

                    // The localized name of the chosen category is stored under "catName" before
                    // the listener runs, so the host reads the new name.
                    SPManager.getInstance(context).setData("catName",categories.get(selectedItem).getName(context));
                    // The listener is optional. Without one, a tap only moves the highlight and
                    // stores the name.
                    if (listener!=null){
                        listener.onCardClick(categories.get(selectedItem).getId());
                    }

                }
            });
        }
    }

}
