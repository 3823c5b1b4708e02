/*
 * Lists the news categories held in Global.newsCat. First it rewrites slot 0 as an "All news"
 * entry in three languages, whose count comes from the stored "newsCount". This screen makes no
 * request of its own, so it shows whatever the categories loaded elsewhere hold. Back finishes it
 * with a fade.
 */
package com.taldalia.turkmenafisha.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.adapter.recycler.NewsCatAdapter;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.Categories;

import dmax.dialog.SpotsDialog;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends AppCompatActivity {

    private AlertDialog dialog;
    private RecyclerView rvNewsCategory;
    private ImageView back_btn;
    private int regionId;
    private List<Categories> categories = new ArrayList<>();
    private List<Categories> categories1 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        dialog = new SpotsDialog(this, R.style.ProgressDialog);

        regionId = SPManager.getInstance(this).getIntData("regionId", 9);
        rvNewsCategory = findViewById(R.id.rv_news_cat);
        back_btn = findViewById(R.id.back_btn);
        // "newsCount" holds the total as a decimal string (MainActivity's news prefetch writes it);
        // 0 until it has landed.
        String count = SPManager.getInstance(this).getData("newsCount", "0");

        Categories allNews =new Categories();
        allNews.setTmName("Ähli täzelikler");
        allNews.setEnName("All news");
        allNews.setRuName("Все новости");
        // Integer.valueOf throws NumberFormatException unless the stored text is a plain decimal
        // integer, e.g. "12" gives 12.
        allNews.setArticleCount(Integer.valueOf(count));
        allNews.setId(0);

        // set() replaces slot 0 (which HomeFragment keeps for it) rather than inserting. The list
        // is empty until the categories have loaded.
        if (!Global.newsCat.isEmpty()){
            Global.newsCat.set(0,allNews);
        }
        // The adapter receives Global.newsCat itself, so the slot-0 entry set above is what it
        // shows first.
        NewsCatAdapter adapter = new NewsCatAdapter(this, Global.newsCat);
        rvNewsCategory.setAdapter(adapter);


        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }




    /**
     * finish() followed by overridePendingTransition swaps the default exit animation for a fade.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.fade_anim_in, R.anim.fade_anim_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
