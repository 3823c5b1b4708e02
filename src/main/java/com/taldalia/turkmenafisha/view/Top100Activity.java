/*
 * Shows a top-100 tab pager and, after a search is submitted, swaps it for a results pager whose
 * tabs show result counts from the server. Both pagers share one TabLayout, so each search rebinds
 * the tabs to the results pager. The tab layout, both pagers and the search text sit in public
 * static fields. The result lists are static lists in the fragment classes. This state therefore
 * outlives any single instance and is shared with those classes. searchUser fires three
 * independent requests, and their responses relabel tabs 0 to 2 in whatever order they arrive.
 */
package com.taldalia.turkmenafisha.view;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.fragment.top100.Tabtop100;
import com.taldalia.turkmenafisha.fragment.user.OfficialsFragment1;
import com.taldalia.turkmenafisha.fragment.user.PartnersFragment1;
import com.taldalia.turkmenafisha.fragment.user.TabUser1;
import com.taldalia.turkmenafisha.fragment.user.UsersFragment1;
import com.taldalia.turkmenafisha.model.MainUsers;
import com.taldalia.turkmenafisha.model.top100;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Top100Activity extends AppCompatActivity {

    private String token;
    private View view;
    private SearchView searchView;
    private ImageView search;
    private TabUser1 tabUser;
    private Tabtop100 tabtop100;
    /**
     * Static fields are reassigned in every onCreate, so they always refer to the views of the
     * most recently created instance.
     */
    public static TabLayout tabLayout;
    public static ViewPager viewPager100;
    public static ViewPager viewPager;
    public static String searchText;
    private List<top100> users = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top100);

        SPManager.getInstance(this).getData("lang", "en");
        token = SPManager.getInstance(this).getData("token", "");

        searchView = findViewById(R.id.search_text);
        search = findViewById(R.id.search);

        tabLayout = findViewById(R.id.tab_user);
        viewPager100 = findViewById(R.id.viewPager100);
        viewPager = findViewById(R.id.viewPager);
        view = findViewById(R.id.view);

        // Only the top-100 pager shows at first; the results pager stays hidden until a search
        // runs.
        viewPager.setVisibility(View.GONE);

        tabtop100 = new Tabtop100(getSupportFragmentManager(), Top100Activity.this);
        viewPager100.setAdapter(tabtop100);

        // setupWithViewPager rebuilds the tabs from the adapter's pages. The same call below moves
        // the tabs over to the results pager.
        tabLayout.setupWithViewPager(viewPager100);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));

        // The button and keyboard submit run the same sequence. Counts are requested, the pagers
        // are swapped, a fresh tab adapter is attached, and the tabs are rebound to it. After that
        // the shared result lists are emptied and tab 1 is selected.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The requests are asynchronous, and Retrofit delivers Android callbacks on the
                // main thread after this handler returns. Their tab labels are therefore written
                // onto the tabs that the results pager creates below.
                searchUser();
                // The result fragments read searchText as soon as the new pager attaches them.
                searchText = searchView.getQuery().toString();
                viewPager100.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);

                tabUser = new TabUser1(getSupportFragmentManager(), Top100Activity.this);
                viewPager.setAdapter(tabUser);

                tabLayout.setupWithViewPager(viewPager);

                // Empties the static result lists held by the fragment classes, so rows from an
                // earlier query are not carried into the new one.
                UsersFragment1.users.clear();
                OfficialsFragment1.users.clear();
                PartnersFragment1.users.clear();

                // Tab 1 is the one searchUser labels with the partners count.
                tabLayout.selectTab(tabLayout.getTabAt(1));
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchUser();
                // The result fragments read searchText as soon as the new pager attaches them.
                searchText = searchView.getQuery().toString();
                viewPager100.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);

                tabUser = new TabUser1(getSupportFragmentManager(), Top100Activity.this);
                viewPager.setAdapter(tabUser);

                tabLayout.setupWithViewPager(viewPager);

                UsersFragment1.users.clear();
                OfficialsFragment1.users.clear();
                PartnersFragment1.users.clear();

                tabLayout.selectTab(tabLayout.getTabAt(1));
                // Returning false leaves the default submit handling to the SearchView rather than
                // marking the event as consumed.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone never searches; only the button or a keyboard submit does.
                return false;
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    /**
     * Sends the current query three times, for users, officials and partners, and uses only the
     * count from each body. Users go to tab 2, officials to tab 0 and partners to tab 1. Each tab
     * is labelled with the R.array.users entry at the same index. The code assumes the tabs and
     * the array have at least three entries. An unsuccessful response or a failed call leaves that
     * tab's label unchanged.
     */
    private void searchUser() {
        String[] title = getResources().getStringArray(R.array.users);
        ApiClient.getInstance().getApi().
                getSearchOfficial("users", searchView.getQuery().toString(), 1, 0).
                enqueue(new Callback<MainUsers>() {
                    @Override
                    public void onResponse(Call<MainUsers> call, Response<MainUsers> response) {
                        if (response.isSuccessful()) {
                            // For example, if title[2] is "Users" and the count is 7, the tab
                            // reads "Users (7)".
                            tabLayout.getTabAt(2).setText(title[2] + " (" + response.body().getCount() + ")");
                            Log.e("TAG", "tabUsers: " + response.body().getCount());
                        }
                    }

                    @Override
                    public void onFailure(Call<MainUsers> call, Throwable t) {

                    }
                });

        ApiClient.getInstance().getApi().
                getSearchOfficial("officials", searchView.getQuery().toString(), 1, 0).
                enqueue(new Callback<MainUsers>() {
                    @Override
                    public void onResponse(Call<MainUsers> call, Response<MainUsers> response) {
                        if (response.isSuccessful()) {
                            tabLayout.getTabAt(0).setText(title[0] + " (" + response.body().getCount()+")");
                            Log.e("TAG", "tabOfficials: " + response.body().getCount());
                        }
                    }

                    @Override
                    public void onFailure(Call<MainUsers> call, Throwable t) {

                    }
                });

        ApiClient.getInstance().getApi().
                getSearchOfficial("partners", searchView.getQuery().toString(), 1, 0).
                enqueue(new Callback<MainUsers>() {
                    @Override
                    public void onResponse(Call<MainUsers> call, Response<MainUsers> response) {
                        if (response.isSuccessful()) {
                            tabLayout.getTabAt(1).setText(title[1] + " (" + response.body().getCount() +")");
                            Log.e("TAG", "tabPartners: " + response.body().getCount());
                        }
                    }

                    @Override
                    public void onFailure(Call<MainUsers> call, Throwable t) {

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // The same finish-and-fade exit as the back arrow.
        finish();
        overridePendingTransition(R.anim.fade_anim_in, R.anim.fade_anim_out);
    }
}
