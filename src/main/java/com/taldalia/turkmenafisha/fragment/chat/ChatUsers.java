/*
 * Lists the users the signed-in user has chats with. onCreateView sets a vertical layout manager
 * and sends one request with the stored token; a successful response fills a ChatAdapter. The
 * spinner is hidden on every outcome, and the "no" label is shown only when a successful response
 * carries an empty list.
 */
package com.taldalia.turkmenafisha.fragment.chat;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.adapter.recycler.ChatAdapter;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.Officials;

import ideal.hyzmat.afisa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The users the signed-in user has chats with; a tap opens that chat.
 */
public class ChatUsers extends Fragment {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Empty-state label. Its visibility is set only after a successful response, so on an error it
     * keeps the visibility from the layout.
     */
    private TextView no;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_users, container, false);

        recyclerView = view.findViewById(R.id.rv_users);
        progressBar = view.findViewById(R.id.progress);
        no = view.findViewById(R.id.no);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        String token = SPManager.getInstance(getContext()).getData("token", "");
        // A single request with the fixed arguments 50 and 0; this screen sends no further page
        // requests.
        ApiClient.getInstance().getApi().getChatUsers(token, 50, 0).enqueue(new Callback<Officials>() {
            @Override
            public void onResponse(Call<Officials> call, Response<Officials> response) {
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    ChatAdapter adapter = new ChatAdapter(getContext());
                    adapter.setUsers(response.body().getUser());
                    recyclerView.setAdapter(adapter);
                    // Set after the adapter: zero users shows the label, and three users hide it.
                    no.setVisibility(response.body().getUser().isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onFailure(Call<Officials> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Log.e("TAG", "chat users: " + t.getMessage());
            }
        });
        return view;
    }
}
