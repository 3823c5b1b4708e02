/*
 * Shows articles in two lists. onCreateView reads the stored token and finds the views, then
 * getReportage queues two asynchronous requests for the "type-article" kind. The one with an empty
 * sort string fills the top list with standard rows and hides the progress bar. The one sorted by
 * "activatedAt-asc" sets the count label and fills the lower list with large rows. The callbacks
 * write straight into the view fields, so those fields must be assigned before getReportage runs.
 */
package com.taldalia.turkmenafisha.fragment.reportage;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.adapter.recycler.LastReportageAdapter;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.MainReportage;
import com.taldalia.turkmenafisha.model.Reportage;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MakalaFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private String token;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private RecyclerView rvAllReportage;
    private TextView count;

    private List<Reportage> reportages = new ArrayList<>();
    private List<Reportage> allreportages = new ArrayList<>();

    private int regionId;

    /**
     * The framework recreates fragments through this public no-argument constructor, so arguments
     * travel through newInstance rather than constructor parameters.
     */
    public MakalaFragment() {
    }

    /**
     * Stores both strings in the arguments bundle, which the framework keeps when it recreates the
     * fragment; onCreate reads them back under the same keys.
     */
    public static MakalaFragment newInstance(String param1, String param2) {
        MakalaFragment fragment = new MakalaFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_makala, container, false);
        // The token is read before getReportage is called because both requests send it; if
        // nothing is stored, the empty-string default is sent.
        token = SPManager.getInstance(getContext()).getData("token", "");
        regionId= SPManager.getInstance(getContext()).getIntData("regionId", 9);
        SPManager.getInstance(getContext()).getData("lang", "en");
        recyclerView = view.findViewById(R.id.rv_last_reportage);
        rvAllReportage = view.findViewById(R.id.rv_all_reportage);
        count = view.findViewById(R.id.count);
        progressBar = view.findViewById(R.id.progress);
        // This runs each time the view is created, so every new view sends both requests again and
        // gets new adapters.
        getReportage();
        return  view;
    }
    private void getReportage(){
        // Both calls are queued at once and nothing orders their replies, so either list may fill
        // first. They differ only in the sort string and in which view they fill.
        ApiClient.getInstance()
                .getApi()
                .getReportage(token,"", "type-article",15,0)
                .enqueue(new Callback<MainReportage>() {
                    @Override
                    public void onResponse(Call<MainReportage> call, Response<MainReportage> response) {


                        // Retrofit delivers this callback on the Android main thread, so views can
                        // be changed here directly. A reply with an error status does nothing: the
                        // progress bar stays visible and no message appears.
                        if (response.isSuccessful())
                        {
                            // Only this first request hides the progress bar, on success or on
                            // failure; the second request never touches it.
                            progressBar.setVisibility(View.GONE);
                            reportages = response.body().getReportages();
                            LastReportageAdapter adapter = new LastReportageAdapter(getContext(),reportages);
                            adapter.setType(LastReportageAdapter.TYPE_STANDARD);

                            recyclerView.setAdapter(adapter);

                            Log.e("TAG", "onResponse: "+response.body().getReportages() );
                        }

                    }

                    @Override
                    public void onFailure(Call<MainReportage> call, Throwable t) {
                        // getContext() returns null once the fragment is detached, and the Toast
                        // below needs a context, so a late failure after leaving the screen is
                        // dropped here.
                        if (!isAdded()) return;
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getContext(),getContext().getResources().getString(R.string.network_error_toast), Toast.LENGTH_SHORT).show();
                        Log.e("TAG", "onResponse: "+t.getMessage() );
                    }
                });

        ApiClient.getInstance()
                .getApi()
                .getReportage(token,"activatedAt-asc", "type-article",15,0)
                .enqueue(new Callback<MainReportage>() {
                    @Override
                    public void onResponse(Call<MainReportage> call, Response<MainReportage> response) {


                        if (response.isSuccessful())
                        {
                            // The label shows the number from the response's own count field, not
                            // the number of items in the returned list.
                            count.setText(String.valueOf(response.body().getCount()));
                            allreportages = response.body().getReportages();
                            LastReportageAdapter adapter = new LastReportageAdapter(getContext(),allreportages);
                            adapter.setType(LastReportageAdapter.TYPE_LARGE);
                            rvAllReportage .setAdapter(adapter);
                            Log.e("TAG", "onResponse: "+response.body().getReportages() );
                        }

                    }

                    @Override
                    public void onFailure(Call<MainReportage> call, Throwable t) {
                        // This failure path shows the message but leaves the progress bar as it
                        // is, because only the first request hides it.
                        if (!isAdded()) return;
                        Toast.makeText(getContext(),getContext().getResources().getString(R.string.network_error_toast), Toast.LENGTH_SHORT).show();
                        Log.e("TAG", "onResponse: "+t.getMessage() );
                    }
                });

    }
}
