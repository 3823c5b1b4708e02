/*
 * Shows a searchable list of "officials" that loads in pages of 15 from the search API as the user
 * scrolls. onCreateView resets the paging state and starts the first request, and the scroll
 * listener starts each later one. Every successful page is added to the static users list, and the
 * whole list is then passed to the adapter. The layout (a three-column grid or a single column)
 * and the icon on AllOfficialsActivity.view_change follow the adapter's current type. A failed
 * request moves the offset back so the same page can be asked for again.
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

public class OfficialsFragment extends Fragment {
    /**
     * Static, so every instance of this class shares it and it outlives the view; it holds every
     * page loaded since the last reset.
     */
    public static List<User> users = new ArrayList<>();
    private RecyclerView recyclerView;
    private AllOfficialsAdapter allOfficialsAdapter;
    private Context context;
    private NestedScrollView scrollView;
    /**
     * Page size, sent as the limit of each request.
     */
    private int limit = 15;
    /**
     * Index of the first item of the next request; it grows by limit per page, e.g. 0, 15, 30.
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
                // True only when the view is scrolled exactly to the bottom, since content height
                // minus viewport height is the largest scrollY. For example, content of 2400 px in
                // a 1600 px viewport fires at scrollY 800.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    // The offset moves before the request is sent, so searchUser asks for the next
                    // page; onFailure reverses this step.
                    offset = offset + limit;
                    searchUser();
                }
            }
        });

        // The request is enqueued before the adapter exists. This works because Retrofit delivers
        // onResponse on the main thread after onCreateView has returned and the field is set.
        // The static list outlives this view and instance: a new view starts again from the
        // first page.
        offset = 0;
        users.clear();
        searchUser();

        allOfficialsAdapter = new AllOfficialsAdapter(getContext());

        return view;
    }

    private void searchUser() {
        // The query is read from the activity's search view on each call, so later pages use
        // whatever text is there at that moment.
        ApiClient.getInstance().getApi().getSearchOfficial("officials", AllOfficialsActivity.searchView.getQuery().toString(),limit, offset).enqueue(new Callback<MainUsers>() {
            @Override
            public void onResponse(Call<MainUsers> call, Response<MainUsers> response) {
                // An unsuccessful HTTP response leaves everything as it is: the progress bar stays
                // visible and the offset keeps its advanced value.
                if (response.isSuccessful()) {
                    // Pages are added in the order their responses arrive.
                    users.addAll(response.body().getUsers());
                    Log.e("TAG", "searchOfficials: " + response.body().getUsers());
                    progressBar.setVisibility(View.GONE);
                    if (users.size() != 0) {
                        // The adapter receives the whole accumulated list, not only the new page.
                        allOfficialsAdapter.setUsers(users);
                        // The layout manager and adapter are set again on every page so they match
                        // the adapter's type: TYPE_STANDARD gives a three-column grid, and any
                        // other type gives one vertical column.
                        if (allOfficialsAdapter.getType() == allOfficialsAdapter.TYPE_STANDARD) {
                            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
                            AllOfficialsActivity.view_change.setImageResource(R.drawable.view_white);
                            recyclerView.setAdapter(allOfficialsAdapter);
                        } else {
                            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                            AllOfficialsActivity.view_change.setImageResource(R.drawable.view_large_white);
                            recyclerView.setAdapter(allOfficialsAdapter);
                        }
                    } else {
                        // Reached only when no user at all has loaded since the last reset.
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
                // Uses the container context captured in onCreateView.
                Toast.makeText(context, R.string.network_error_toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
