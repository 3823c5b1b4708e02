/*
 * Shows reportages in two lists, like the article fragment, but it asks for the "type-reportage"
 * kind and inflates fragment_reportage2. onCreateView reads the token and finds the views, then
 * getReportage queues two asynchronous requests. The unsorted request fills the top list with
 * standard rows and hides the progress bar. The request sorted by "activatedAt-asc" fills the
 * count label and the lower list with large rows. The view fields must be set before the requests
 * go out, because their callbacks use them.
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

    public class ReportageFragment extends Fragment {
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
     * A public no-argument constructor is needed because the framework rebuilds the fragment with
     * it; values are passed through newInstance instead.
     */
    public ReportageFragment() {
    }

    /**
     * Places both strings in the arguments bundle, which survives recreation; onCreate reads them
     * back with the same keys.
     */
    public static ReportageFragment newInstance(String param1, String param2) {
        ReportageFragment fragment = new ReportageFragment();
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
        View view = inflater.inflate(R.layout.fragment_reportage2, container, false);
        // Both requests send this token, so it has to be loaded before getReportage. An absent
        // entry falls back to the empty string.
        token = SPManager.getInstance(getContext()).getData("token", "");
        regionId = SPManager.getInstance(getContext()).getIntData("regionId", 9);
        SPManager.getInstance(getContext()).getData("lang", "en");
        recyclerView = view.findViewById(R.id.rv_last_reportage);
        rvAllReportage = view.findViewById(R.id.rv_all_reportage);
        count = view.findViewById(R.id.count);
        progressBar = view.findViewById(R.id.progress);
        // This is called on every view creation, so a rebuilt view re-sends both requests and
        // replaces both adapters.
        getReportage();
        return view;
    }
    private void getReportage() {
        // The two requests run at the same time and may complete in either order. Each one fills
        // only its own list, so neither depends on the other.
        ApiClient.getInstance()
                .getApi()
                .getReportage(token,"", "type-reportage",15,0)
                .enqueue(new Callback<MainReportage>() {
                    @Override
                    public void onResponse(Call<MainReportage> call, Response<MainReportage> response) {


                        // Retrofit on Android runs this callback on the main thread, which lets it
                        // update views without switching threads. A non-success status falls
                        // through silently, so the progress bar keeps showing.
                        if (response.isSuccessful())
                        {
                            // The progress bar belongs to this first request alone. It is hidden
                            // here on success and in onFailure below.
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
                        // Once the fragment is detached, getContext() returns null, so this return
                        // keeps the Toast from running without a context.
                        if (!isAdded()) return;
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.network_error_toast), Toast.LENGTH_SHORT).show();
                        Log.e("TAG", "onResponse: "+t.getMessage() );
                    }
                });

        ApiClient.getInstance()
                .getApi()
                .getReportage(token,"activatedAt-asc", "type-reportage",15,0)
                .enqueue(new Callback<MainReportage>() {
                    @Override
                    public void onResponse(Call<MainReportage> call, Response<MainReportage> response) {


                        if (response.isSuccessful())
                        {
                            // The count comes from a separate field in the response body rather
                            // than from the size of the returned list.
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
                        // Unlike the first request's failure path, this one does not hide the
                        // progress bar, because only the first request controls it.
                        if (!isAdded()) return;
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.network_error_toast), Toast.LENGTH_SHORT).show();
                        Log.e("TAG", "onResponse: "+t.getMessage() );
                    }
                });

    }
}
