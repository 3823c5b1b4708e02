/*
 * Hosts a tabbed favorites screen: a ViewPager whose pages come from the TapFav adapter is linked
 * to a TabLayout, and a back arrow closes the screen with a fade.
 */
package com.taldalia.turkmenafisha.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.fragment.favorite.TapFav;

import ideal.hyzmat.afisa.R;

public class FavoritesActivity extends AppCompatActivity {

    private Context context;

    private ViewPager viewPager;
    private TapFav fragmentPager;
    private TabLayout tabLayout;
    private ImageView back_btn;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);


        context=FavoritesActivity.this;
        token= SPManager.getInstance(this).getData("token", "");

        back_btn = findViewById(R.id.back_btn);
        tabLayout= findViewById(R.id.tabs_fav);
        viewPager = findViewById(R.id.viewPager);
        // The adapter gets the support fragment manager to host its page fragments, plus this
        // activity as context.
        fragmentPager = new TapFav(getSupportFragmentManager(), FavoritesActivity.this);
        viewPager.setAdapter(fragmentPager);
        // All four tabs are built at once, so each writes its current count into the titles.
        viewPager.setOffscreenPageLimit(3);
        // Builds one tab for each adapter page, using the adapter's page titles, and keeps tab
        // selection and paging in step.
        tabLayout.setupWithViewPager(viewPager);

        SPManager.getInstance(this).getData("lang", "en");

            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // overridePendingTransition comes right after finish so the fade animations
                    // apply to this closing transition.
                    finish();
                    overridePendingTransition(R.anim.fade_anim_in, R.anim.fade_anim_out);

                }
            });

    }

}
