/*
 * Lists news for one category at a time, with a row of category chips above it, and loads more
 * pages as the user scrolls. The starting category id and title come from SPManager. Picking a
 * chip resets the list and offset before fetching that category's first page. Reaching the bottom
 * of the scroll view moves offset forward by limit and fetches the next page. Every successful
 * page is appended to news, published to Global.news and shown through a fresh NewsAdapter; a
 * failed page moves offset back so the same page is asked for next time.
 */
package com.taldalia.turkmenafisha.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.adapter.recycler.CategoriesSmallAdapter;
import com.taldalia.turkmenafisha.adapter.recycler.NewsAdapter;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.MainNews;
import com.taldalia.turkmenafisha.model.News;

import dmax.dialog.SpotsDialog;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FilterNewsActivity extends AppCompatActivity {

    private ImageView back_btn;
    private ProgressBar progressBar;
    private NestedScrollView scrollView;
    private RecyclerView rvCategories, rvNews;
    /**
     * Holds all loaded pages for the current category in order; it is replaced, not cleared, when
     * the category changes.
     */
    private List<News> news= new ArrayList<>();
    private String token;
    private AlertDialog dialog;
    public static TextView catName;
    /**
     * Pages are 15 items; offset is the index of the first item of the last page asked for.
     */
    private int catId, limit=15, offset=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_news);
        SPManager.getInstance(FilterNewsActivity.this).getData("lang", "en");

        dialog=new SpotsDialog(FilterNewsActivity.this, R.style.ProgressDialog);

        progressBar= findViewById(R.id.progress2);
        back_btn=findViewById(R.id.back_btn);
        catName=findViewById(R.id.name_tool);
        rvCategories=findViewById(R.id.rv_news_cat);
        rvNews=findViewById(R.id.rv_news);
        scrollView=findViewById(R.id.nested);



        rvNews.setLayoutManager(new LinearLayoutManager(FilterNewsActivity.this));

        token= SPManager.getInstance(FilterNewsActivity.this).getData("token", "");

        // Title and id are read from SPManager, defaulting to "" and 0.
        catName.setText(SPManager.getInstance(FilterNewsActivity.this).getData("catName", ""));

        catId=SPManager.getInstance(FilterNewsActivity.this).getIntData("catId", 0);

        CategoriesSmallAdapter smallAdapter=new CategoriesSmallAdapter(Global.newsCat, FilterNewsActivity.this);
        rvCategories.setAdapter(smallAdapter);

        Log.e("TAG", "catId: "+catId);

        // The first page loads without showing the dialog.
        getNews(token, limit, offset, catId);

        smallAdapter.setCustomObjectListener(new CategoriesSmallAdapter.MyCustomObjectListener() {
            @Override
            public void onCardClick(int id) {

                catId=id;
                // Switching category starts a fresh list from the first page, so later pages
                // append to the new category's items only.
                news=new ArrayList<>();
                offset=0;
                dialog.show();
                // The title is read from SPManager again, so it changes only if a new catName was
                // stored before this callback runs.
                catName.setText(SPManager.getInstance(FilterNewsActivity.this).getData("catName", ""));
                getNews(token, limit, offset, catId);

                Log.e("TAG", "catId: "+catId);
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Load the next page once scrolled to the bottom
                if(scrollY == ( v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() ) ){

                    offset=offset+limit;
                    getNews(token, limit, offset, catId);

                }
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }



    /**
     * The parameters shadow the fields of the same names, so the callbacks see the values this
     * request was made with.
     */
    private void getNews(String token, int limit, int offset, int catId){

        ApiClient.getInstance().getApi().getNews(
                token,
                catId,
                limit,
                offset
        ).enqueue(new Callback<MainNews>() {
            @Override
            public void onResponse(Call<MainNews> call, Response<MainNews> response) {
                if(response.isSuccessful()){

                    // Appends to whichever list news points to when the response arrives.
                    news.addAll(response.body().getNews());

                    // Global.news gets a reference to the same list, not a copy.
                    Global.news=news;

                    dialog.dismiss();

                    // A new adapter is set for each page, holding the whole list so far.
                    NewsAdapter newsAdapter=new NewsAdapter(FilterNewsActivity.this, news);
                    rvNews.setAdapter(newsAdapter);

                    Log.e("TAG", "onResponse: "+response.body().getNews());
                } else {
                    // Rolls back using this request's offset: if the page at 15 fails, offset
                    // returns to 0 and the next bottom scroll asks for 15 again.
                    FilterNewsActivity.this.offset = offset - limit;
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(FilterNewsActivity.this, getResources().getString(R.string.network_error_toast), Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<MainNews> call, Throwable t) {
                // On network failure, the progress bar is hidden, a long toast is shown and the
                // dialog is dismissed; the next scroll asks the failed page again.
                FilterNewsActivity.this.offset = offset - limit;
                progressBar.setVisibility(View.GONE);
                Toast.makeText(FilterNewsActivity.this, getResources().getString(R.string.network_error_toast), Toast.LENGTH_LONG).show();
                dialog.dismiss();
                Log.e("TAG", "onResponse error: "+t.getLocalizedMessage() );
            }
        });

    }

    /**
     * Finishes directly instead of calling super, so the fade animations replace the default exit
     * transition.
     */
    @Override
    public void onBackPressed() {

        finish();
        overridePendingTransition(R.anim.fade_anim_in, R.anim.fade_anim_out);
    }
}
