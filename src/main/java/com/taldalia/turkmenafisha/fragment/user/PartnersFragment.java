/*
 * Shows a searchable list of "partners" that loads in pages of 15 as the user scrolls, using the
 * query from AllOfficialsActivity's search view. onCreateView wires a view toggle on the
 * activity's view_change button, creates the adapter and starts the first page from a cleared
 * static list. Each successful page is added to that list, handed whole to the adapter and shown
 * in a grid or a column. Tapping the toggle switches the adapter between TYPE_STANDARD and
 * TYPE_LARGE, and swaps the layout manager and icon to match.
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
import com.taldalia.turkmenafisha.view.AllOfficialsActivity;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PartnersFragment extends Fragment {
    private Context context;
    private NestedScrollView scrollView;
    private ProgressBar progressBar;
    private int limit = 15;
    private int offset = 0;
    /**
     * Static, so it is shared by every instance of this class and kept after the view is gone; it
     * holds all pages loaded since the last reset.
     */
    public static List<User> users = new ArrayList<>();
    /**
     * Read from SPManager under the key "token", defaulting to "" when nothing is stored.
     */
    private String token;

    /**
     * Public and static, so code outside this class can reach the most recently inflated list
     * view.
     */
    public static RecyclerView recyclerView;
    private AllOfficialsAdapter allOfficialsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_partners, container, false);

        context = container.getContext();
        token = SPManager.getInstance(context).getData("token", "");

        recyclerView = view.findViewById(R.id.rv_partners);
        progressBar = view.findViewById(R.id.progress);
        scrollView = view.findViewById(R.id.nested);

        // Runs before the adapter is created below. This is fine because the click handler reads
        // allOfficialsAdapter only when tapped, after onCreateView has returned.
        setView();


        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires only at the exact bottom: scrollY equals child height minus viewport
                // height, e.g. 2400 − 1600 = 800.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    // Moving the offset first makes searchUser fetch the next page; onFailure
                    // undoes it.
                    offset = offset + limit;
                    searchUser();
                }
            }
        });
        // Unlike the officials list, the adapter exists before the first request is sent.
        allOfficialsAdapter = new AllOfficialsAdapter(getContext());
        // The static list outlives this view and instance: a new view starts again from the
        // first page.
        offset = 0;
        users.clear();
        searchUser();
        return view;
    }

    private void searchUser() {
        // The search text is read fresh on each call, so paging uses whatever text the activity's
        // search view holds at that moment.
        ApiClient.getInstance().getApi().getSearchOfficial("partners", AllOfficialsActivity.searchView.getQuery().toString(),limit, offset).enqueue(new Callback<MainUsers>() {
            @Override
            public void onResponse(Call<MainUsers> call, Response<MainUsers> response) {
                // An unsuccessful response changes nothing: the progress bar stays visible and the
                // offset keeps its advanced value.
                if (response.isSuccessful()) {
                    users.addAll(response.body().getUsers());
                    Log.e("TAG", "searchPartners: " + response.body().getCount());
                    progressBar.setVisibility(View.GONE);
                    Log.e("TAG", "partners: " + response.body().getCount());
                    if (users.size() != 0) {
                        // The adapter receives the whole accumulated list each time.
                        allOfficialsAdapter.setUsers(users);
                        // The layout manager, adapter and view_change icon are all set again on
                        // every page so they match the adapter's type.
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
                        // Reached only when no partner has loaded since the last reset.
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

    private void setView() {
        // setOnClickListener replaces any earlier listener on the activity's shared button, so the
        // most recently created view of this class controls the toggle.
        AllOfficialsActivity.view_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TYPE_STANDARD switches to TYPE_LARGE with one vertical column, and any other
                // type switches back to TYPE_STANDARD with a three-column grid. Only the type,
                // layout manager and icon change; the loaded list stays.
                if (allOfficialsAdapter.getType() == allOfficialsAdapter.TYPE_STANDARD) {
                    allOfficialsAdapter.setType(allOfficialsAdapter.TYPE_LARGE);
                    recyclerView.setLayoutManager(new LinearLayoutManager(v.getContext(), RecyclerView.VERTICAL, false));
                    AllOfficialsActivity.view_change.setImageResource(R.drawable.view_large_white);
                } else {
                    allOfficialsAdapter.setType(allOfficialsAdapter.TYPE_STANDARD);
                    recyclerView.setLayoutManager(new GridLayoutManager(v.getContext(), 3, RecyclerView.VERTICAL, false));
                    AllOfficialsActivity.view_change.setImageResource(R.drawable.view_white);
                }
            }
        });
    }
}
