/*
 * Shows the user's favourite albums. onCreateView reads the saved token, shows the progress bar
 * and requests albums with the "favorites" filter. A successful reply fills the adapter, writes
 * the total count into TapFav.album, asks the enclosing pager to refresh its titles and then
 * attaches the adapter. A failure only logs the message and hides the progress bar.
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

import com.taldalia.turkmenafisha.adapter.recycler.AlbumAdapter;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.MainAlbum;

import ideal.hyzmat.afisa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavAlbumsFragment extends Fragment {
    /**
     * Static, so each onCreateView replaces it with the list of the newest view.
     */
    public static RecyclerView recyclerView;
    private AlbumAdapter adapter;
    private String token;
    private ProgressBar progressBar;
    private Context context;
    public FavAlbumsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fav_albums, container, false);
        // The token saved under "token" is read once for each view creation and sent with the
        // request.
        token = SPManager.getInstance(view.getContext()).getData("token","");
        // The adapter is built with the container's context, not the inflated view's.
        context = container.getContext();
        progressBar = view.findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView = view.findViewById(R.id.rv_fav_albums);
        adapter = new AlbumAdapter(context);
        getAlbums();
        return view;
    }
    private void getAlbums(){
        ApiClient.getInstance().getApi().getFavAlbums(token,"favorites").enqueue(new Callback<MainAlbum>() {
            @Override
            public void onResponse(Call<MainAlbum> call, Response<MainAlbum> response) {
                if (response.isSuccessful()){
                    progressBar.setVisibility(View.GONE);
                    adapter.setAlbums(response.body().getAlbums());
                    // TapFav reads this string when it builds the third tab's title, so it must be
                    // set before showCounts runs.
                    TapFav.album = response.body().getCount();
                    // getView() returns the view made in onCreateView; showCounts refreshes only
                    // when that view's parent is a ViewPager.
                    TapFav.showCounts(getView());
                    recyclerView.setAdapter(adapter);
                    Log.e("TAG", "onResponse: "+response.body().getAlbums() );
                }
            }

            @Override
            public void onFailure(Call<MainAlbum> call, Throwable t) {
                Log.e("TAG", "onResponse: "+t.getMessage() );
                progressBar.setVisibility(View.GONE);

            }
        });
    }
}
