/*
 * A bottom sheet that lists users fetched from the server for one item. The caller sets id and
 * type before the sheet is shown, because onCreateView sends the request at once with those
 * values. The request carries action "like" with the item id as relId. A successful reply hides
 * the progress bar and attaches the adapter, filled with the returned users, to the list. A failed
 * call leaves the progress bar showing.
 */
package com.taldalia.turkmenafisha.fragment.bottom;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.taldalia.turkmenafisha.adapter.recycler.CustomUserAdapter;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.model.MainUserby;
import com.taldalia.turkmenafisha.request.UserByRequest;

import ideal.hyzmat.afisa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserBottomList extends BottomSheetDialogFragment {
    private CustomUserAdapter adapter;
    private ImageView close;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Item id sent as relId; it stays 0 if setId is not called before the view is created.
     */
    private int id;
    /**
     * Sent as the request's type; it is null unless setType is called first.
     */
    private String type;
    private UserByRequest userByRequest;

    public UserBottomList() {
        // Required empty public constructor
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_bottom_list, container, false);
        adapter = new CustomUserAdapter(getContext());
        progressBar = view.findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
        close = view.findViewById(R.id.close);
        recyclerView = view.findViewById(R.id.rv_users);
        // The request runs asynchronously, and its callback uses progressBar, recyclerView and
        // adapter, all assigned above this call.
        getUsers();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the inherited dismiss to close the sheet.
                UserBottomList.super.dismiss();
            }
        });
        return view;
    }
    private void getUsers() {
        Log.e("TAG", "getUsers: "+id );
        userByRequest = new UserByRequest();
        userByRequest.setType(type);
        userByRequest.setAction("like");
        userByRequest.setRelId(id);
        ApiClient.getInstance().getApi().getUserBy(userByRequest).enqueue(new Callback<MainUserby>() {
            @Override
            public void onResponse(Call<MainUserby> call, Response<MainUserby> response) {
                if (response.isSuccessful()){
                    progressBar.setVisibility(View.GONE);
                    // The adapter gets its users before it is attached, so the list first appears
                    // already filled.
                    adapter.setUsers(response.body().getUser());
                    recyclerView.setAdapter(adapter);
                    Log.e("TAG", "onResponse: "+response.body().getUser() );
                }
            }

            @Override
            public void onFailure(Call<MainUserby> call, Throwable t) {

            }
        });
    }
}
