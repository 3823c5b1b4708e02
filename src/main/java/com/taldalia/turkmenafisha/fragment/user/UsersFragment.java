/*
 * Lists users matching a search text, asking the API for one page of 15 at a time. onCreateView
 * empties the shared static list, sets offset to 0 and asks for the first page. Each time the
 * scroll view reaches its bottom, offset moves on by limit and the next page is requested. Each
 * successful page is appended and the whole list goes to the adapter. The adapter's type then
 * picks a three-column grid or a single column, and sets the activity's view_change icon to match.
 * A failed request steps offset back and shows a toast.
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
import com.taldalia.turkmenafisha.view.AllOfficialsActivity;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UsersFragment extends Fragment {
    private RecyclerView   recyclerView;
    private NestedScrollView scrollView;
    private ProgressBar      progressBar;
    /**
     * Static, so all instances share this list and it outlives the view; pages are appended, and
     * it is cleared when a view loads the first page.
     */
    public static List<User> users = new ArrayList<>();
    /**
     * Taken from the container and used for the failure toast.
     */
    private   Context                   context;
    private   AllOfficialsAdapter       allOfficialsAdapter;
    /**
     * Page size sent with every request, and the step that offset moves by.
     */
    private   int limit = 15;
    /**
     * Index of the first user asked for; it runs 0, 15, 30 as pages load.
     */
    private   int offset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_users, container, false);

        // Needs a non-null container.
        context = container.getContext();
        recyclerView = view.findViewById(R.id.rv_users);
        progressBar = view.findViewById(R.id.progress);
        scrollView = view.findViewById(R.id.nested);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Child height minus viewport height is the furthest scroll, so a 2000 px child in
                // an 800 px viewport fires only when scrollY is exactly 1200.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())
                {
                    // Advanced before the call, because searchUser reads offset when it builds the
                    // request.
                    offset += limit;
                    searchUser();
                }
            }
        });
        allOfficialsAdapter = new AllOfficialsAdapter(getContext());
        // The static list outlives this view and instance: a new view starts again from the
        // first page.
        offset = 0;
        users.clear();
        searchUser();
        return view;
    }

    private void searchUser()
    {
        // Reads the query from the activity's static search view on every call, so each page uses
        // whatever text is there when it is requested.
        ApiClient.getInstance().getApi().getSearchOfficial("users", AllOfficialsActivity.searchView.getQuery().toString(), limit, offset).enqueue(new Callback<MainUsers>() {
            @Override
            public void onResponse(Call<MainUsers> call, Response<MainUsers> response) {
                // Unsuccessful responses change nothing: the progress bar stays and no users are
                // added.
                if (response.isSuccessful())
                {
                    progressBar.setVisibility(View.GONE);
                    // Appended, so after two full pages the list holds 30 users.
                    users.addAll(response.body().getUsers());
                    Log.e("TAG", "searchUsers: " + response.body().getCount());
                    if (users.size()!=0)
                    {
                        allOfficialsAdapter.setUsers(users);
                        // The layout manager and adapter are set again on every page, following
                        // the adapter's current type.
                        if(allOfficialsAdapter.getType() == AllOfficialsAdapter.TYPE_STANDARD) {
                            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
                            AllOfficialsActivity.view_change.setImageResource(R.drawable.view_white);
                            recyclerView.setAdapter(allOfficialsAdapter);
                        }
                        else
                        {
                            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                            AllOfficialsActivity.view_change.setImageResource(R.drawable.view_large_white);
                            recyclerView.setAdapter(allOfficialsAdapter);
                        }
                    }
                    else
                    {
                        // No users yet, so only the spinner is hidden and the recycler gets no
                        // adapter.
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
