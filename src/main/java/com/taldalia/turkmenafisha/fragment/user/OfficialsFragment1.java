/*
 * Shows the same paged "officials" search as the list tied to AllOfficialsActivity, but takes its
 * query from the static Top100Activity.searchText and leaves the activity's icons alone.
 * onCreateView clears the shared static list, sets the offset to 0 and sends the first request.
 * Reaching the bottom of the scroll view then asks for the next 15. Each successful page is added
 * to the list and shown in a grid or a single column, depending on the adapter's type.
 */
package com.taldalia.turkmenafisha.fragment.user;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.adapter.recycler.AllOfficialsAdapter;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.model.MainUsers;
import com.taldalia.turkmenafisha.model.User;
import com.taldalia.turkmenafisha.view.Top100Activity;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OfficialsFragment1 extends Fragment {
    /**
     * Static, so it is shared by every instance of this class and outlives any one view; it holds
     * all pages loaded since the last reset.
     */
    public static List<User> users = new ArrayList<>();
    private RecyclerView recyclerView;
    private AllOfficialsAdapter allOfficialsAdapter;
    private Context context;
    private NestedScrollView scrollView;
    private int limit = 15;
    /**
     * Start index of the next page; it goes 0, 15, 30 as the user scrolls, and steps back by 15
     * after a failure.
     */
    private int offset = 0;

    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_officials, container, false);

        context = container.getContext();

        recyclerView = view.findViewById(R.id.rv_officials);
        progressBar = view.findViewById(R.id.progress);
        scrollView = view.findViewById(R.id.nested);


        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires only at the exact bottom, where scrollY equals the child's height minus
                // the viewport's height.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    offset = offset + limit;
                    searchUser();
                }
            }
        });

        // This runs before the adapter is assigned below. The callback arrives later on the main
        // thread, by which time the field is set.
        // The static list outlives this view and instance: a new view starts again from the
        // first page.
        offset = 0;
        users.clear();
        searchUser();

        allOfficialsAdapter = new AllOfficialsAdapter(getContext());

        return view;
    }

    private void searchUser() {
        // Top100Activity.searchText is read on each call, so a change in that text between pages
        // changes the query of later pages.
        ApiClient.getInstance().getApi().getSearchOfficial("officials", Top100Activity.searchText,limit, offset).enqueue(new Callback<MainUsers>() {
            @Override
            public void onResponse(Call<MainUsers> call, Response<MainUsers> response) {
                // Unsuccessful responses change nothing: the progress bar stays visible and the
                // offset stays advanced.
                if (response.isSuccessful()) {
                    users.addAll(response.body().getUsers());
                    Log.e("TAG", "searchOfficials: " + response.body().getUsers());
                    progressBar.setVisibility(View.GONE);
                    if (users.size() != 0) {
                        // The full accumulated list is passed on each page.
                        allOfficialsAdapter.setUsers(users);
                        // The layout is set to match the adapter's type: a three-column grid for
                        // TYPE_STANDARD, and one vertical column for any other type.
                        if (allOfficialsAdapter.getType() == allOfficialsAdapter.TYPE_STANDARD) {
                            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
                            recyclerView.setAdapter(allOfficialsAdapter);
                        } else {
                            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                            recyclerView.setAdapter(allOfficialsAdapter);
                        }
                    } else {
                        // Reached only when nothing has loaded since the last reset.
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<MainUsers> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // The offset was advanced before the request; step back so the next scroll asks
                // for this page again.
                if (offset > 0) offset -= limit;
                Toast.makeText(context, R.string.network_error_toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
