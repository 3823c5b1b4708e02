/*
 * Shows the items of Global.news as swipeable pages. It opens at the index stored under
 * "newsPosition" by the screen that launched it, and back finishes it with a fade.
 */
package com.taldalia.turkmenafisha.view;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.adapter.pager.NewsPager;
import com.taldalia.turkmenafisha.app.SPManager;

import ideal.hyzmat.afisa.R;

public class NewsDetailActivity extends AppCompatActivity {
    ImageView back_btn;
    ViewPager newsPager;
    TextView catName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_deatil);

        String lang = SPManager.getInstance(this).getData("lang", "en");
        back_btn = findViewById(R.id.back_btn);
        catName = findViewById(R.id.name_tool);
        newsPager = findViewById(R.id.pagerNews);

        // Defaults to the first page. The stored value is not cleared here, so without a fresh
        // write the last opened position is used again.
        int position = SPManager.getInstance(this).getIntData("newsPosition", 0);

        Log.e("TAG", "news: " + Global.news);

        NewsPager adapter = new NewsPager(Global.news ,this);
        newsPager.setAdapter(adapter);
        // ViewPager clamps an index outside the adapter's range to the nearest valid page.
        newsPager.setCurrentItem(position);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.fade_anim_in, R.anim.fade_anim_out);
    }
}
