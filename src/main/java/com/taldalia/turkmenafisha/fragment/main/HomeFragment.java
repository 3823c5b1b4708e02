/*
 * The home tab. onCreateView wires every section entry to onClick, observes the view model's
 * stories and starts the loads: stories, banners for the stored region, categories and, only while
 * Global.regions is empty, the regions. Results go into Global fields that other screens read. The
 * weather entry sends one request per city, counts the successes in weatherCount and opens
 * WeatherActivity at the sixth. onDestroyView cancels the banner timer and nulls bannerPager, so a
 * banner response that arrives late is ignored.
 */
package com.taldalia.turkmenafisha.fragment.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.adapter.pager.BannerPager;
import com.taldalia.turkmenafisha.adapter.recycler.MainStoriesAdapter;
import com.taldalia.turkmenafisha.album.PhotoGalleryActivity;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.app.SliderTask;
import com.taldalia.turkmenafisha.model.CatModel;
import com.taldalia.turkmenafisha.model.Categories;
import com.taldalia.turkmenafisha.model.MainBanner;
import com.taldalia.turkmenafisha.model.RegionModel;
import com.taldalia.turkmenafisha.response.WeatherResponse;
import com.taldalia.turkmenafisha.v1.AllPostsActivity;
import com.taldalia.turkmenafisha.view.AllOfficialsActivity;
import com.taldalia.turkmenafisha.view.FavoritesActivity;
import com.taldalia.turkmenafisha.view.NewsActivity;
import com.taldalia.turkmenafisha.view.ReportageActivity;
import com.taldalia.turkmenafisha.view.SearchUserActivity;
import com.taldalia.turkmenafisha.view.Top100Activity;
import com.taldalia.turkmenafisha.view.VideosActivity;
import com.taldalia.turkmenafisha.view.WeatherActivity;
import com.taldalia.turkmenafisha.viewModels.HomeViewModel;

import dmax.dialog.SpotsDialog;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home tab: the region's banners turning by themselves, the region's stories, and the entries
 * to the section screens.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Each name is sent as the weather query and mapped to its Global field by setWeather. The
     * array length is the number of successes the weather screen waits for.
     */
    private static final String[] CITIES = {"Ashgabat", "Ahal", "Balkan", "Dasoguz", "Lebap", "Mary"};
    private ViewPager bannerPager;
    private RecyclerView rvStories;
    private HomeViewModel viewModel;
    /**
     * Created on each successful banner load and cancelled in onDestroyView.
     */
    private Timer timer;
    private AlertDialog dialog;
    private int regionId;
    /**
     * Successful weather replies for the current tap.
     */
    private int weatherCount;

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        bannerPager = view.findViewById(R.id.banner_pager);
        rvStories = view.findViewById(R.id.rv_stories);
        dialog = new SpotsDialog(getContext(), R.style.ProgressDialog);
        // The region id stored under "regionId", or 9 when none is stored. The banners are
        // requested for this id.
        regionId = SPManager.getInstance(getContext()).getIntData("regionId", 9);

        int[] entries = {R.id.entry_weather, R.id.entry_reportages, R.id.entry_videos, R.id.entry_news,
                R.id.entry_top100, R.id.entry_gallery, R.id.entry_posts, R.id.entry_officials,
                R.id.entry_favorites, R.id.entry_users};
        // All entries share this fragment as their listener, and onClick tells them apart by view
        // id.
        for (int id : entries) {
            view.findViewById(id).setOnClickListener(this);
        }

        viewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        // Bound to the view's lifecycle, so a destroyed view stops getting updates. Each emission
        // also stores the list in Global.stories.
        viewModel.getStoriesObserve().observe(getViewLifecycleOwner(), stories -> {
            Global.stories = stories;
            rvStories.setAdapter(new MainStoriesAdapter(getContext(), stories));
        });
        viewModel.getStories(getContext());
        getBanners();
        getCategories();
        // Regions load once per process: after Global.regions is filled, later views skip the
        // request.
        if (Global.regions.size() == 0) {
            getRegions();
        }
        return view;
    }

    private void getBanners() {
        ApiClient.getInstance().getApi().getBanners("", regionId).enqueue(new Callback<MainBanner>() {
            @Override
            public void onResponse(Call<MainBanner> call, Response<MainBanner> response) {
                // bannerPager is null after onDestroyView, so a response that arrives after the
                // view is gone does nothing.
                if (response.isSuccessful() && bannerPager != null) {
                    Global.banners = response.body().getBanners();
                    BannerPager adapter = new BannerPager(getContext(), Global.banners);
                    bannerPager.setAdapter(adapter);
                    timer = new Timer();
                    // The slides move on every 3 s, starting 3 s after the banners arrive.
                    timer.scheduleAtFixedRate(new SliderTask(adapter, getActivity(), bannerPager), 3000, 3000);
                }
            }

            @Override
            public void onFailure(Call<MainBanner> call, Throwable t) {
                Log.e("TAG", "banners: " + t.getMessage());
            }
        });
    }

    /**
     * The section screens read the categories from Global.postCat.
     */
    private void getCategories() {
        ApiClient.getInstance().getApi().getCat().enqueue(new Callback<CatModel>() {
            @Override
            public void onResponse(Call<CatModel> call, Response<CatModel> response) {
                if (response.isSuccessful()) {
                    Global.postCat = response.body().getCategories();
                    // The news categories are those with articles, after a slot 0 that
                    // NewsActivity fills with "All news".
                    Global.newsCat = new ArrayList<>();
                    // An empty placeholder at index 0 shifts the real categories to index 1 and
                    // up. For example, postCat with article counts 4, 0, 2 gives newsCat =
                    // [placeholder, first, third].
                    Global.newsCat.add(new Categories());
                    for (Categories category : Global.postCat) {
                        if (category.getArticleCount() != 0) {
                            Global.newsCat.add(category);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CatModel> call, Throwable t) {
                Log.e("TAG", "categories: " + t.getMessage());
            }
        });
    }

    /**
     * After a restart nothing else loads the regions that the region picker of the settings lists.
     */
    private void getRegions() {
        ApiClient.getInstance().getApi().getRegion().enqueue(new Callback<RegionModel>() {
            @Override
            public void onResponse(Call<RegionModel> call, Response<RegionModel> response) {
                if (response.isSuccessful()) {
                    Global.regions = response.body().getRegions();
                }
            }

            @Override
            public void onFailure(Call<RegionModel> call, Throwable t) {
                Log.e("TAG", "regions: " + t.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.entry_weather:
                // The weather screen opens only after its data has loaded, so this case does not
                // go through open().
                getWeather();
                return;
            case R.id.entry_reportages:
                open(ReportageActivity.class);
                break;
            case R.id.entry_videos:
                open(VideosActivity.class);
                break;
            case R.id.entry_news:
                open(NewsActivity.class);
                break;
            case R.id.entry_top100:
                open(Top100Activity.class);
                break;
            case R.id.entry_gallery:
                open(PhotoGalleryActivity.class);
                break;
            case R.id.entry_posts:
                // Stores catId 0 before the screen opens, overwriting any value left from an
                // earlier choice.
                SPManager.getInstance(getContext()).setIntData("catId", 0);
                open(AllPostsActivity.class);
                break;
            case R.id.entry_officials:
                SPManager.getInstance(getContext()).setIntData("catId", 0);
                open(AllOfficialsActivity.class);
                break;
            case R.id.entry_favorites:
                open(FavoritesActivity.class);
                break;
            case R.id.entry_users:
                open(SearchUserActivity.class);
                break;
        }
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(getContext(), screen));
        getActivity().overridePendingTransition(R.anim.fade_anim_in, R.anim.fade_anim_out);
    }

    /**
     * Loads the six regions' readings into the Global weather fields that the weather cards read,
     * and opens the weather screen once all have arrived.
     */
    private void getWeather() {
        // Reset on each tap, so a new run counts from zero.
        weatherCount = 0;
        dialog.show();
        for (String city : CITIES) {
            ApiClient.getInstance().getApi().getWeather(city).enqueue(new Callback<WeatherResponse>() {
                @Override
                public void onResponse(Call<WeatherResponse> call, Response<WeatherResponse> response) {
                    // An error status closes the dialog. With one city missing, the count reaches
                    // at most five, so the screen does not open.
                    if (!response.isSuccessful()) {
                        dialog.dismiss();
                        return;
                    }
                    setWeather(city, response.body());
                    // Replies can arrive in any order, so only the counter tracks completion. The
                    // sixth success, whichever city it is for, makes the count 6 and opens the
                    // screen. isAdded stops startActivity once the fragment is detached.
                    if (++weatherCount == CITIES.length && isAdded()) {
                        dialog.dismiss();
                        startActivity(new Intent(getContext(), WeatherActivity.class));
                        getActivity().overridePendingTransition(R.anim.in_bottom, R.anim.out_bottom);
                    }
                }

                @Override
                public void onFailure(Call<WeatherResponse> call, Throwable t) {
                    // A network failure closes the dialog and shows a toast, while the other
                    // requests still fill their Global fields.
                    dialog.dismiss();
                    Toast.makeText(getContext(), R.string.network_error_toast, Toast.LENGTH_SHORT).show();
                    Log.e("TAG", "weather: " + t.getMessage());
                }
            });
        }
    }

    private void setWeather(String city, WeatherResponse weather) {
        switch (city) {
            case "Ashgabat":
                Global.Ashgabat = weather;
                break;
            case "Ahal":
                Global.Ahal = weather;
                break;
            case "Balkan":
                Global.Balkan = weather;
                break;
            case "Dasoguz":
                Global.Dasoguz = weather;
                break;
            case "Lebap":
                Global.Lebap = weather;
                break;
            // Any name not matched above goes to Mary; among CITIES that is only "Mary" itself.
            default:
                Global.Mary = weather;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when no banner load has succeeded, since then no timer was started.
        if (timer != null) {
            timer.cancel();
        }
        bannerPager = null;
    }
}
