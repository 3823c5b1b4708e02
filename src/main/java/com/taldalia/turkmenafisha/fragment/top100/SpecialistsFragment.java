/*
 * Shows the specialists tab of the top-100 list. onCreateView inflates the layout, empties both
 * shared static lists, loads the token and issues one asynchronous getTop100 request for category
 * 159 with limit 10 and offset 0. On a successful reply searchUser collects the users tagged with
 * category 159, hides the progress bar and gives them to a top100adapter. An unsuccessful reply or
 * a failed call hides the bar and shows a network-error toast. The lists are cleared before the
 * request because the callback adds to whatever they already hold.
 */
package com.taldalia.turkmenafisha.fragment.top100;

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
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.adapter.recycler.AllOfficialsAdapter;
import com.taldalia.turkmenafisha.adapter.recycler.top100adapter;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.MainTop100;
import com.taldalia.turkmenafisha.model.top100;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SpecialistsFragment extends Fragment {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Static, so all instances share these lists: users holds the raw response and categoryUsers
     * the subset with category 159 that the adapter shows.
     */
    public static List<top100> users = new ArrayList<>();
    public static List<top100> categoryUsers = new ArrayList<>();

    /**
     * Passed unchanged to searchUser, so one request for the first 10 users is made per view
     * creation.
     */
    private int limit = 10;
    private int offset = 0;
    /**
     * Read from SPManager before the request is sent; an empty string when no token is saved.
     */
    private String token;

    /**
     * Set from the container, so a null container would throw here; used later by the callback for
     * the adapter and the toast.
     */
    private Context context;

    private String mParam1;
    private String mParam2;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private NestedScrollView scrollView;

    private AllOfficialsAdapter allOfficialsAdapter;

    public SpecialistsFragment() {
        // Required empty public constructor
    }

    /**
     * Packs both strings into the arguments bundle that onCreate later unpacks.
     */
    public static SpecialistsFragment newInstance(String param1, String param2) {
        SpecialistsFragment fragment = new SpecialistsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tabtop100 uses the plain constructor, so arguments are null there and mParam1 and
        // mParam2 remain null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_specialists, container, false);
        context = container.getContext();
        recyclerView = view.findViewById(R.id.rv_specialized);
        progressBar = view.findViewById(R.id.progress);
        scrollView = view.findViewById(R.id.nested);

        // Must run before searchUser, or a re-created view would add the new response on top of
        // the old contents.
        users.clear();
        categoryUsers.clear();

        token = SPManager.getInstance(context).getData("token", "");

        // Asynchronous: onCreateView returns with the progress bar showing, and the callback fills
        // the list later.
        searchUser(limit, offset);
        allOfficialsAdapter = new AllOfficialsAdapter(getContext());

        return view;
    }

    /**
     * Sends the token, category 159, limit and offset to the API.
     */
    private void searchUser(int limit, int offset){
        ApiClient.getInstance().getApi().getTop100(token, 159,limit,offset).enqueue(new Callback<MainTop100>() {
            @Override
            public void onResponse(Call<MainTop100> call, Response<MainTop100> response) {
                if (response.isSuccessful()){
                    // Relies on a successful response having a non-null body and user list. For
                    // example, P with [159], Q with [158] and R with [159, 160] give categoryUsers
                    // [P, R].
                    users.addAll(response.body().getUsers());
                    for (int i = 0; i < users.size(); i++){
                        for (int j = 0; j < users.get(i).getCategories().size(); j++){
                            // Every category element must be a Categories instance, or reading
                            // its id throws. A user gets one row per matching entry, so 159 listed
                            // twice gives two rows.
                            if (users.get(i).getCategories().get(j).getId() == 159) {
                                categoryUsers.add(users.get(i));
                            }
                        }
                    }
                    Log.e("TAG","specialized: "+ categoryUsers);

                    progressBar.setVisibility(View.GONE);
                    // Based on the unfiltered list. Users without any 159 entry still lead to an
                    // adapter over an empty list, while an empty response leaves the list with no
                    // adapter.
                    if (users.size() != 0) {
                        recyclerView.setAdapter(new top100adapter(context, categoryUsers));
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(context, context.getResources().getString(R.string.network_error_toast), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MainTop100> call, Throwable t) {
                // Failure to reach the server or to parse the reply is handled like an
                // unsuccessful status.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(
                        context,
                        context.getResources().getString(R.string.network_error_toast),
                        Toast.LENGTH_SHORT
                ).show();
            }
        });
    }
}
