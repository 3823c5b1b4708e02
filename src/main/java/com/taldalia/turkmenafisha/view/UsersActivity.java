/*
 * Shows the list of accounts that the stored user id follows. onCreate binds the list and spinner
 * views and starts one asynchronous fetch. The Retrofit callback then fills the users list and
 * attaches a fresh AllOfficialsAdapter in its large layout. A network failure hides the spinner
 * and shows a network-error toast, while a non-2xx response is only logged.
 */
package com.taldalia.turkmenafisha.view;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.adapter.recycler.AllOfficialsAdapter;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.MainUsers;
import com.taldalia.turkmenafisha.model.User;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UsersActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * Results accumulate here: each successful response appends to this list rather than replacing
     * it, and the adapter is handed this same list object.
     */
    private List<User> users = new ArrayList<>();
    private ProgressBar progressBar;
    private int id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users);
        recyclerView = findViewById(R.id.rv_user);
        progressBar = findViewById(R.id.progress);
        getFollowings();
    }

    private void getFollowings() {
        // The id is read from preferences under "id" and defaults to 0 when none is stored; it is
        // the only value the request sends.
        id = SPManager.getInstance(UsersActivity.this).getIntData("id", 0);
        String token = SPManager.getInstance(UsersActivity.this).getData("token","");
        Log.e("TAG", "getFollowings: " + id);
        ApiClient.getInstance().getApi().getFollowings(id).enqueue(new Callback<MainUsers>() {
            @Override
            public void onResponse(Call<MainUsers> call, Response<MainUsers> response) {
                if (response.isSuccessful()) {
                    Log.e("TAG", "onResponse: " + response.body().getUsers());
                    progressBar.setVisibility(View.GONE);
                    users.addAll(response.body().getUsers());
                    // A new adapter is built on every successful response, so the view shows the
                    // whole list as it stands after the append.
                    AllOfficialsAdapter adapter = new AllOfficialsAdapter(UsersActivity.this);
                    adapter.setType(AllOfficialsAdapter.TYPE_LARGE);
                    adapter.setUsers(users);
                    recyclerView.setAdapter(adapter);
                } else {
                    Log.e("TAG", "onResponse: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<MainUsers> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Log.e("TAG", "onResponse: " + t.getLocalizedMessage());
                Toast.makeText(UsersActivity.this, getResources().getString(R.string.network_error_toast), Toast.LENGTH_SHORT).show();

            }
        });
    }
}
