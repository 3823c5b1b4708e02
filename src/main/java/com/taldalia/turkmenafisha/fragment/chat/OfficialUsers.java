/*
 * Lists the official accounts with the same layout and ChatAdapter as ChatUsers, so each row works
 * the same way. One request fills the list once; the spinner hides on success, on an error status
 * and on a network failure alike.
 */
package com.taldalia.turkmenafisha.fragment.chat;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.adapter.recycler.ChatAdapter;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.model.MainUsers;

import ideal.hyzmat.afisa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The official accounts the user can write to; a tap opens the chat with one.
 */
public class OfficialUsers extends Fragment {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This reuses the chat users layout, but its empty-state label is never changed here.
        View view = inflater.inflate(R.layout.fragment_chat_users, container, false);

        recyclerView = view.findViewById(R.id.rv_users);
        progressBar = view.findViewById(R.id.progress);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Sent without the stored token, unlike ChatUsers; the fixed 50 and 0 give a single load
        // with no paging on this screen.
        ApiClient.getInstance().getApi().getSearchOfficial("officials", "", 50, 0).enqueue(new Callback<MainUsers>() {
            @Override
            public void onResponse(Call<MainUsers> call, Response<MainUsers> response) {
                progressBar.setVisibility(View.GONE);
                // On an error status the list stays empty and nothing is logged; only network
                // failures reach the log.
                if (response.isSuccessful()) {
                    ChatAdapter adapter = new ChatAdapter(getContext());
                    adapter.setUsers(response.body().getUsers());
                    recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<MainUsers> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Log.e("TAG", "officials: " + t.getMessage());
            }
        });
        return view;
    }
}
