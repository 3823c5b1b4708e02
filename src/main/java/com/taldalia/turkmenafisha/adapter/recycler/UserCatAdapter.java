/*
 * Fills the category dialog of the official-status form. A tap stores the category in preferences,
 * writes its name into the form's static category field and dismisses the dialog given to the
 * constructor. The form's static field must already point to a live view before any tap, since the
 * adapter writes into it directly.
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
import com.taldalia.turkmenafisha.model.Categories;
import com.taldalia.turkmenafisha.view.GetOfficialStatus;

import java.util.List;

import ideal.hyzmat.afisa.R;

/**
 * Category picker of the official-status form: a tap stores the category under "catId" and
 * "catName", where the form reads it, shows it in the form's category field and closes the dialog.
 */
public class UserCatAdapter extends RecyclerView.Adapter<UserCatAdapter.ViewHolder> {
    private Context context;
    private List<Categories> categories;
    /**
     * The dialog that holds this list, kept only so that a tap can close it.
     */
    private Dialog dialog;

    public UserCatAdapter(Context context, List<Categories> categories, Dialog dialog) {
        this.context = context;
        this.categories = categories;
        this.dialog = dialog;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getName takes the context; the same call is used again when a category is stored, so the
        // shown and saved names match.
        holder.name.setText(categories.get(position).getName(context));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.choice_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's current adapter position, read at tap time, so it points into
                    // the current list.
                    Categories category = categories.get(getAdapterPosition());
                    SPManager.getInstance(context).setIntData("catId", category.getId());
                    // The name is stored next to the id so it can be shown later without a lookup.
                    SPManager.getInstance(context).setData("catName", category.getName(context));
                    // Writes straight into the form's static TextView, so the form shows the
                    // choice without any callback.
                    GetOfficialStatus.category.setText(category.getName(context));
                    // Dismissed last, after both preference writes and the field update are done.
                    dialog.dismiss();
                }
            });
        }
    }
}
