/*
 * Shows the users of one category as a three-column grid or a one-column list, and switches to a
 * tabbed search view when a query is sent. onCreate reads the token and saved category from
 * preferences and fills the category chips from Global.postCat. It then starts the first load and
 * attaches the click and query listeners. getOfficials refills the shared allOfficialsAdapter and
 * resets the layout to the grid. searchUser fires three count requests whose replies rename the
 * tabs that the search handlers build. The adapter, the layout toggle icon and the search field
 * are static, so each new instance replaces them.
 */
package com.taldalia.turkmenafisha.view;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.adapter.recycler.AllOfficialsAdapter;
import com.taldalia.turkmenafisha.adapter.recycler.CategoriesSmallAdapter;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.fragment.user.OfficialsFragment;
import com.taldalia.turkmenafisha.fragment.user.PartnersFragment;
import com.taldalia.turkmenafisha.fragment.user.TabUser;
import com.taldalia.turkmenafisha.fragment.user.UsersFragment;
import com.taldalia.turkmenafisha.model.Categories;
import com.taldalia.turkmenafisha.model.MainUsers;
import com.taldalia.turkmenafisha.model.Officials;
import com.taldalia.turkmenafisha.model.User;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllOfficialsActivity extends AppCompatActivity {

    private ImageView back_btn;
    private ProgressBar progressBar;
    private String token;
    private RecyclerView rvCategories;
    private RecyclerView rvAllOfficials;
    private List<User> users = new ArrayList<>();
    /**
     * Static and reassigned in every onCreate; getOfficials fills it and setView reads its type to
     * decide which layout to switch to.
     */
    public static AllOfficialsAdapter allOfficialsAdapter;
    private List<Categories> categories = new ArrayList<>();
    /**
     * Offset is never changed, so every load asks for the first 35 users of the category.
     */
    int limit = 35;
    int offset = 0;
    /**
     * Starts as the saved "catId" preference and is replaced by the id of the tapped category chip
     * before each reload.
     */
    int catId;
    public static ImageView view_change;
    private NestedScrollView scrollView;
    private ImageView search;
    public static SearchView searchView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabUser tabUser;
    private View view;
    private TextView noResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_officials);

        token = SPManager.getInstance(this).getData("token", "");
        SPManager.getInstance(this).getData("lang", "en");

        back_btn = findViewById(R.id.back_btn);
        rvCategories = findViewById(R.id.rv_category);
        rvAllOfficials = findViewById(R.id.recycler_officials);
        progressBar = findViewById(R.id.progress);
        scrollView = findViewById(R.id.scroll_view);
        tabLayout = findViewById(R.id.tab_user);
        viewPager = findViewById(R.id.viewPager);
        view = findViewById(R.id.view);
        searchView = findViewById(R.id.search_text);
        view_change = findViewById(R.id.view_change);
        search = findViewById(R.id.search);
        noResults = findViewById(R.id.no);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each of the four outcomes of getOfficials hides this spinner again: non-empty, empty,
        // unsuccessful reply or failure.
        progressBar.setVisibility(View.VISIBLE);

        // Only categories with a non-zero user count become chips; for counts 4, 0, 2 the list
        // gets the first and third.
        for (int i = 0; i < Global.postCat.size(); i++) {
            if (Global.postCat.get(i).getUserCount() != 0) {
                categories.add(Global.postCat.get(i));
            }
        }

        // Falls back to 0 when no category id has been stored.
        catId = SPManager.getInstance(this).getIntData("catId",0);
        Log.e("TAG", "onCreate: "+catId );

        // Retrofit posts this reply back to the main thread, so it runs after onCreate has already
        // built allOfficialsAdapter.
        getOfficials(token, catId, limit, offset);

        CategoriesSmallAdapter adapter = new CategoriesSmallAdapter(categories, AllOfficialsActivity.this);
        rvCategories.setAdapter(adapter);
        adapter.setCustomObjectListener(new CategoriesSmallAdapter.MyCustomObjectListener() {
            @Override
            public void onCardClick(int categoryId) {
                // A chip tap reloads from offset 0 with the new category; the old rows stay on
                // screen until the reply calls setUsers.
                users.clear();
                catId = categoryId;
                progressBar.setVisibility(View.VISIBLE);
                users = new ArrayList<>();
                getOfficials(token, catId, limit, offset);
            }
        });

        onSubmit();

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Does the same as a submitted query. The count requests are enqueued first, but
                // their replies arrive only after the pager below has created the tabs that
                // getTabAt looks up.
                searchUser();

                tabUser = new TabUser(getSupportFragmentManager(), AllOfficialsActivity.this);
                viewPager.setAdapter(tabUser);
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                // Qualified with the activity because the click parameter is also named view.
                AllOfficialsActivity.this.view.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);

                // The three fragments' static result lists are emptied so a new search does not
                // start with the previous search's rows.
                UsersFragment.users.clear();
                OfficialsFragment.users.clear();
                PartnersFragment.users.clear();

                // Uses the window token of the tapped search icon to close the keyboard.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // A keyboard that was forced open stays open.
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            }
        });

        // Built here, before any enqueued reply is delivered, so getOfficials always has an
        // adapter to fill.
        allOfficialsAdapter = new AllOfficialsAdapter(AllOfficialsActivity.this);
        // listener view change
        setView();

    }

    private void searchUser() {

        // Indexed to match the tab order: 0 officials, 1 partners, 2 users.
        String[] title = getResources().getStringArray(R.array.users);

        // The users tab shows the count field of the reply, so the label can be larger than the 10
        // rows requested.
        ApiClient.getInstance().getApi()
                .getSearchOfficial("users",
                        searchView.getQuery().toString(),
                        10,
                        0
                ).enqueue(new Callback<MainUsers>() {
            @Override
            public void onResponse(Call<MainUsers> call, Response<MainUsers> response) {
                if (response.isSuccessful()) {
                    tabLayout.getTabAt(2).setText(title[2] + " (" + response.body().getCount() + ")");
                    Log.e("TAG", "tabUsers: " + response.body().getCount());
                }
            }

            // A failed request leaves the tab label unchanged.
            @Override
            public void onFailure(Call<MainUsers> call, Throwable t) {

            }
        });


        ApiClient.getInstance().getApi()
                .getSearchOfficial("officials",
                        searchView.getQuery().toString(),
                        100,
                        0
                ).enqueue(new Callback<MainUsers>() {
            @Override
            public void onResponse(Call<MainUsers> call, Response<MainUsers> response) {
                if (response.isSuccessful()) {
                    // This label counts the rows returned, so with a limit of 100 it reads at most
                    // 100 even when the count field is higher.
                    tabLayout.getTabAt(0).setText(title[0] + " (" + response.body().getUsers().size() + ")");
                    Log.e("TAG", "tabOfficials: " + response.body().getCount());
                }
            }

            @Override
            public void onFailure(Call<MainUsers> call, Throwable t) {

            }
        });

        ApiClient.getInstance().getApi()
                .getSearchOfficial("partners",
                        searchView.getQuery().toString(),
                        100,
                        0
                ).enqueue(new Callback<MainUsers>() {
            @Override
            public void onResponse(Call<MainUsers> call, Response<MainUsers> response) {

                if (response.isSuccessful()) {
                    // Counted the same way as the officials tab, from the size of the returned
                    // list.
                    tabLayout.getTabAt(1).setText(title[1] + " (" + response.body().getUsers().size() + ")");
                    Log.e("TAG", "tabPartners: " + response.body().getCount());
                }

            }

            @Override
            public void onFailure(Call<MainUsers> call, Throwable t) {

            }
        });
    }

    /**
     * Each non-empty reply replaces the adapter's list and forces the standard three-column grid
     * and its icon, whatever layout the toggle had chosen.
     */
    private void getOfficials(String token, int catId, int limit, int offset) {
        ApiClient.getInstance().getApi()
                .getOfficials(token, "no-users", catId, limit, offset)
                .enqueue(new Callback<Officials>() {
                    @Override
                    public void onResponse(Call<Officials> call, Response<Officials> response) {
                        if (response.isSuccessful()) {
                            users = response.body().getUser();
                            if (users.size() != 0) {

                                allOfficialsAdapter.setUsers(users);

                                noResults.setVisibility(View.GONE);
                                allOfficialsAdapter.setType(AllOfficialsAdapter.TYPE_STANDARD);
                                rvAllOfficials.setLayoutManager(
                                        new GridLayoutManager(
                                                AllOfficialsActivity.this,
                                                3,
                                                LinearLayoutManager.VERTICAL,
                                                false)
                                );
                                view_change.setImageResource(R.drawable.view_white);
                                rvAllOfficials.setAdapter(allOfficialsAdapter);

                                progressBar.setVisibility(View.GONE);

                            }else {
                                // An empty list only shows the no-results text; the recycler keeps
                                // whatever adapter and rows it already had.
                                noResults.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            }
                        } else {
                            progressBar.setVisibility(View.GONE);
                            // A non-2xx reply shows a toast, while a transport failure below is
                            // only logged.
                            Toast.makeText(AllOfficialsActivity.this, R.string.network_error_toast, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Officials> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        Log.v("Tag", "officials gelmedi " + t.getMessage());
                    }
                });
    }

    /**
     * The adapter's type decides the next state. TYPE_STANDARD switches to TYPE_LARGE in a
     * single-column list, and any other type switches back to the three-column grid, each with its
     * icon.
     */
    private void setView() {

        view_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (allOfficialsAdapter.getType() == AllOfficialsAdapter.TYPE_STANDARD) {
                    allOfficialsAdapter.setType(AllOfficialsAdapter.TYPE_LARGE);
                    rvAllOfficials.setLayoutManager(new LinearLayoutManager(v.getContext(), LinearLayoutManager.VERTICAL, false));
                    view_change.setImageResource(R.drawable.view_large_white);
                } else {
                    allOfficialsAdapter.setType(AllOfficialsAdapter.TYPE_STANDARD);
                    rvAllOfficials.setLayoutManager(new GridLayoutManager(
                            v.getContext(),
                            3,
                            LinearLayoutManager.VERTICAL,
                            false)
                    );
                    view_change.setImageResource(R.drawable.view_white);
                }

            }
        });

    }

    /**
     * Does the same work as the search icon's click handler, except that it does not hide the
     * keyboard.
     */
    private void onSubmit() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                searchUser();

                tabUser = new TabUser(getSupportFragmentManager(), AllOfficialsActivity.this);
                viewPager.setAdapter(tabUser);
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);

                UsersFragment.users.clear();
                OfficialsFragment.users.clear();
                PartnersFragment.users.clear();

                // Returning false lets SearchView run its default submit action after this
                // handler.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone starts no search; requests go out only on submit or on the search
                // icon.
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Both the back button and the system back action end here, and the fade pair replaces the
        // default exit animation.
        finish();
        overridePendingTransition(R.anim.fade_anim_in, R.anim.fade_anim_out);
    }
}
