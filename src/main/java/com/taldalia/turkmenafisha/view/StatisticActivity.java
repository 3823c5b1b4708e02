/*
 * Shows two statistic tabs from TabStatistic in a ViewPager bound to a TabLayout, giving each tab
 * an icon and a custom layout. Both the back arrow and system back finish with a fade.
 */
package com.taldalia.turkmenafisha.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.taldalia.turkmenafisha.fragment.statistic.TabStatistic;

import ideal.hyzmat.afisa.R;

import java.util.Objects;

public class StatisticActivity extends AppCompatActivity {

    TabLayout tabLayout;
    TabStatistic tabStatistic;
    ViewPager viewPager;
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistic);

        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewPager);
        back = findViewById(R.id.back_btn);

        tabStatistic = new TabStatistic(getSupportFragmentManager(), this);
        viewPager.setAdapter(tabStatistic);

        // setupWithViewPager rebuilds the tabs from the adapter, so the icons and custom views
        // must be set after it. Tabs 0 and 1 must exist, so the adapter has to report at least two
        // pages.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.getTabAt(0).setIcon(R.drawable.to_me_check);
        tabLayout.getTabAt(1).setIcon(R.drawable.mine_check);

        // The inflated layouts replace the default tab views; the icons set above stay stored on
        // each tab.
        Objects.requireNonNull(tabLayout.getTabAt(0)).setCustomView(R.layout.item_to_me);
        Objects.requireNonNull(tabLayout.getTabAt(1)).setCustomView(R.layout.item_mine);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the arrow through onBackPressed so that both ways out use the same fade.
                onBackPressed();
            }
        });

    }

    private void getFollowers() {
    }

    @Override
    public void onBackPressed() {
        // Does not call super; finish() followed by the transition override gives the fade exit.
        finish();
        overridePendingTransition(R.anim.fade_anim_in, R.anim.fade_anim_out);
    }
}
