/*
 * Lists phone numbers as text rows, each opening the system dialer with its number filled in; the
 * list given to the constructor is shown as is.
 */
package com.taldalia.turkmenafisha.adapter.recycler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ideal.hyzmat.afisa.R;

import java.util.List;

/**
 * The phone numbers of a profile; a tap opens the dialer on that number.
 */
public class PhoneAdapter extends RecyclerView.Adapter<PhoneAdapter.ViewHolder> {

    Context context;
    List<String> phones;

    public PhoneAdapter(Context context, List<String> phones) {
        this.context = context;
        this.phones = phones;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_phone, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Held in a local so that the listener below dials the number of this row and not a later
        // one.
        String phone = phones.get(position);
        holder.phone.setText(phone);
        // ACTION_DIAL only fills in the dialer and leaves the call to the user, so no call
        // permission is needed; the "tel:" prefix makes the text a phone URI, so "12345" becomes
        // "tel:12345".
        holder.phone.setOnClickListener(v -> context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone))));
    }

    @Override
    public int getItemCount() {
        return phones.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView phone;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            phone = itemView.findViewById(R.id.phone_number);
        }
    }
}
