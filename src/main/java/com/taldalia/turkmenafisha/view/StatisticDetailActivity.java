/*
 * Detail screen for one statistic. The icon, label string resource and count come from Intent
 * extras, with a like icon, the likes label and 0 as defaults. The DateStatisticTab pages are
 * shown in a tabbed ViewPager, and both the back arrow and system back finish with a fade.
 */
package com.taldalia.turkmenafisha.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.taldalia.turkmenafisha.fragment.statistic.DateStatisticTab;

import ideal.hyzmat.afisa.R;

public class StatisticDetailActivity extends AppCompatActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    TextView textView, count;
    ImageView icon, back;
    DateStatisticTab tabStatistic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistic_detail);

        tabLayout = findViewById(R.id.tabs);
        icon = findViewById(R.id.statistic_icon);
        textView = findViewById(R.id.text);
        count = findViewById(R.id.count);
        back = findViewById(R.id.back_btn);
        viewPager = findViewById(R.id.viewPager);

        icon.setImageResource(getIntent().getIntExtra("icon", R.drawable.like_icon));
        // The "text" extra is a string resource id, not text, and is resolved here, so a caller
        // must pass an R.string id.
        textView.setText(getResources().getString(getIntent().getIntExtra("text", R.string.likes)));
        // String.valueOf is needed because setText with an int would treat it as a resource id;
        // for example, a count of 12 shows as "12".
        count.setText(String.valueOf(getIntent().getIntExtra("count", 0)));

        tabStatistic = new DateStatisticTab(getSupportFragmentManager(), this);

        viewPager.setAdapter(tabStatistic);

        // setupWithViewPager creates one tab per adapter page, titled with the adapter's page
        // titles.
        tabLayout.setupWithViewPager(viewPager);




        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Same fade exit as the statistic overview screen, without calling super.
        finish();
        overridePendingTransition(R.anim.fade_anim_in, R.anim.fade_anim_out);
    }
}
