/*
 * Shows the user's favourite videos. It reads the token, shows progress and requests videos with
 * the "favorites" filter. On success it stores the list in Global.videos, writes the count into
 * TapFav.videos, refreshes the pager titles, then builds a SearchVideoAdapter from the list and
 * attaches it. On failure it logs the message and hides the progress bar.
 */
package com.taldalia.turkmenafisha.fragment.favorite;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.adapter.recycler.SearchVideoAdapter;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.MainVideo;

import ideal.hyzmat.afisa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavVideoFragment extends Fragment {
    /**
     * Static field; each onCreateView replaces it with the list of the newest view.
     */
    public static RecyclerView recyclerView;
    private Context context;
    private String token;
    private ProgressBar progressBar;
    public FavVideoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fav_videos, container, false);
        recyclerView = view.findViewById(R.id.rv_fav_video);
        token =SPManager.getInstance(view.getContext()).getData("token","");
        context = container.getContext();
        progressBar = view.findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
        getVideos();
        return view;
    }
    private void getVideos(){
        ApiClient.getInstance().getApi().getFavVideos(token,"favorites").enqueue(new Callback<MainVideo>() {
            @Override
            public void onResponse(Call<MainVideo> call, Response<MainVideo> response) {
                if (response.isSuccessful()){
                    progressBar.setVisibility(View.GONE);
                    // Global.videos and the adapter both get the list taken from the reply body.
                    Global.videos = response.body().getVideos();
                    TapFav.videos = response.body().getCount();
                    // The title refresh runs before the adapter is attached; the fourth tab's
                    // title then includes this count.
                    TapFav.showCounts(getView());
                    SearchVideoAdapter adapter  = new SearchVideoAdapter(context,response.body().getVideos());
                    recyclerView.setAdapter(adapter);
                    Log.e("TAG", "onResponse: "+response.body().getVideos() );
                }
            }

            @Override
            public void onFailure(Call<MainVideo> call, Throwable t) {
                Log.e("TAG", "onResponse: "+t.getMessage() );
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
