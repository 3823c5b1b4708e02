/*
 * Shows a paged "partners" search that mirrors the list tied to AllOfficialsActivity, but reads
 * its query from the static Top100Activity.searchText and offers no view toggle. onCreateView
 * creates the adapter, clears the shared static list and requests the first 15. Each time the
 * scroll view reaches the bottom, the next 15 are requested. Successful pages are added to the
 * list and shown in a grid or a column, depending on the adapter's type, while a failure moves the
 * offset back one page.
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
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.MainUsers;
import com.taldalia.turkmenafisha.model.User;
import com.taldalia.turkmenafisha.view.Top100Activity;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PartnersFragment1 extends Fragment {
    private Context context;
    private NestedScrollView scrollView;
    private ProgressBar progressBar;
    private int limit = 15;
    private int offset = 0;
    /**
     * Static, so it is shared across instances of this class; it holds every page loaded since the
     * last reset.
     */
    public static List<User> users = new ArrayList<>();
    private String token;

    /**
     * Public and static, so it points at the most recently inflated list view.
     */
    public static RecyclerView recyclerView;
    private AllOfficialsAdapter allOfficialsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_partners, container, false);

        context = container.getContext();
        // Reads "token" from SPManager, with "" as the default.
        token = SPManager.getInstance(context).getData("token", "");

        recyclerView = view.findViewById(R.id.rv_partners);
        progressBar = view.findViewById(R.id.progress);
        scrollView = view.findViewById(R.id.nested);


        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires only when scrolled exactly to the bottom, where scrollY is the child
                // height minus the viewport height.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    // The offset advances before the request, e.g. from 0 to 15 for the second
                    // page.
                    offset = offset + limit;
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

    private void searchUser() {
        // Top100Activity.searchText is read on every call, so later pages use the text as it
        // stands then.
        ApiClient.getInstance().getApi().getSearchOfficial("partners", Top100Activity.searchText,limit, offset).enqueue(new Callback<MainUsers>() {
            @Override
            public void onResponse(Call<MainUsers> call, Response<MainUsers> response) {
                // Unsuccessful responses change nothing: the progress bar stays visible and the
                // offset stays advanced.
                if (response.isSuccessful()) {
                    users.addAll(response.body().getUsers());
                    Log.e("TAG", "searchPartners: " + response.body().getCount());
                    progressBar.setVisibility(View.GONE);
                    Log.e("TAG", "partners: " + response.body().getCount());
                    if (users.size() != 0) {
                        // The full accumulated list is passed, not only the latest page.
                        allOfficialsAdapter.setUsers(users);
                        // TYPE_STANDARD gives a three-column grid, and any other type gives one
                        // vertical column.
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
