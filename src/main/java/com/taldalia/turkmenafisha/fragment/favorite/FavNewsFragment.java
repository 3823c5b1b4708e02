/*
 * Shows the user's favourite news. It reads the token from SPManager, shows progress and requests
 * news with the "favorites" filter. On success it builds a NewsAdapter from the returned list,
 * stores the same list in Global.news, writes the count into TapFav.news and refreshes the pager
 * titles before attaching the adapter. On failure it hides the progress bar and logs the message.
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
import com.taldalia.turkmenafisha.adapter.recycler.NewsAdapter;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.MainNews;

import ideal.hyzmat.afisa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavNewsFragment extends Fragment {
    private RecyclerView recyclerView;
    private Context context;
    private ProgressBar progressBar;
    private String token;

    public FavNewsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fav_news, container, false);
        recyclerView = view.findViewById(R.id.rv_fav_news);
        context = container.getContext();
        progressBar = view.findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
        token = SPManager.getInstance(context).getData("token","");
        getNews();
        return view;
    }
    private void getNews(){
        ApiClient.getInstance().getApi().getFavNews(token,"favorites").enqueue(new Callback<MainNews>() {
            @Override
            public void onResponse(Call<MainNews> call, Response<MainNews> response) {
                if (response.isSuccessful()){
                    // A new adapter is built for each reply and given the list at construction,
                    // unlike the albums tab, which fills one adapter through a setter.
                    NewsAdapter adapter = new NewsAdapter(context, response.body().getNews());
                    progressBar.setVisibility(View.GONE);
                    // Global.news is set to the same list the adapter was given.
                    Global.news = response.body().getNews();
                    // The count becomes the second tab's title suffix.
                    TapFav.news = response.body().getCount();
                    TapFav.showCounts(getView());
                    recyclerView.setAdapter(adapter);
                    Log.e("TAG", "onResponse: "+response.body().getNews() );
                }
            }

            @Override
            public void onFailure(Call<MainNews> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Log.e("TAG", "onResponse: "+t.getMessage() );
            }
        });
    }
}
