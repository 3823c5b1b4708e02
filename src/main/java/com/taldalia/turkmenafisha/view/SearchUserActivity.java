/*
 * Searches users by the SearchView text through getSearchOfficial, one page of limit (15) results
 * at a time. A search button tap or a query submit resets offset to 0, requests the first page and
 * clears users. Scrolling the NestedScrollView to its bottom advances offset by limit and requests
 * the next page. Each successful response appends to users and sets a new ChatAdapter in SEARCH
 * mode holding the whole list. users, offset and limit are shared by all these paths.
 */
package com.taldalia.turkmenafisha.view;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.adapter.recycler.ChatAdapter;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.model.MainUsers;
import com.taldalia.turkmenafisha.model.User;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchUserActivity extends AppCompatActivity {

    private SearchView searchView;
    private NestedScrollView scrollView;
    private RecyclerView rvUsers;
    private String status="";
    /**
     * Holds every page loaded for the current search; it is cleared only when a new search starts.
     */
    private List<User> users=new ArrayList<>();
    private ImageView back,search;
    /**
     * The page size; offset moves forward by this much for each next page.
     */
    private int limit=15;
    private int offset=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);

        back=findViewById(R.id.back_main);
        searchView=findViewById(R.id.editText);
        search=findViewById(R.id.search);
        rvUsers=findViewById(R.id.rv_users);

        scrollView=findViewById(R.id.nested);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener(){
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // reached the bottom: load the next page
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    offset=offset+limit;
                    searchUser(limit,offset);
                }
            }
        });


        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new search starts from the first page. The clear runs right after enqueue but
                // before the async response, so the new page lands in an empty list.
                offset = 0;
                searchUser(limit,offset);
                users.clear();
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Same reset as the search button: start at the first page and empty the list
                // before the response arrives.
                offset = 0;
                searchUser(limit,offset);
                users.clear();
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone starts no search; only a submit or the search button does.
                return false;
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * The parameters shadow the fields, so the request uses the values passed in by the caller.
     */
    private void searchUser(int limit,int offset) {
        // The query is read when each request is built, so a next-page request uses whatever text
        // is in the box at that moment.
        Call<MainUsers> call = ApiClient.getInstance().getApi().getSearchOfficial("no-users",searchView.getQuery().toString(),limit,offset);
        call.enqueue(new Callback<MainUsers>() {
            @Override
            public void onResponse(Call<MainUsers> call, Response<MainUsers> response) {
                if (response.isSuccessful()){
                    // Pages are appended in the order their responses arrive.
                    users.addAll(response.body().getUsers());

                    // A fresh adapter is set with the full accumulated list, so the view shows
                    // every loaded page.
                    ChatAdapter adapterSearch=new ChatAdapter(SearchUserActivity.this);
                    adapterSearch.setUsers( users);
                    adapterSearch.setType(ChatAdapter.SEARCH);
                    rvUsers.setAdapter(adapterSearch);

                    Log.e("TAG", "tabUsers: "+response.body().getCount() );
                }
            }

            // A failed request changes neither users nor the list on screen.
            @Override
            public void onFailure(Call<MainUsers> call, Throwable t) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        // Replaces the default closing animation with a fade.
        overridePendingTransition(R.anim.fade_anim_in, R.anim.fade_anim_out);
    }
}
