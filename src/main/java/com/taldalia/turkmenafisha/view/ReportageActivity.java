/*
 * Hosts the reportage tabs: a ViewPager fed by TabReportage, a TabLayout bound to it, and a back
 * button. tabLayout and viewPager are public static fields that each onCreate reassigns, so other
 * code reaches the views of the most recently created instance. Back finishes with a fade
 * transition.
 */
package com.taldalia.turkmenafisha.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.fragment.reportage.TabReportage;

import dmax.dialog.SpotsDialog;

import ideal.hyzmat.afisa.R;

public class ReportageActivity extends AppCompatActivity {

    private TabReportage fragmentPager;
    /**
     * Static, so it outlives this activity and points at the views of the most recent onCreate.
     */
    public static TabLayout tabLayout;
    public static ViewPager viewPager;
    private ImageView back_btn;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportage);

        dialog = new SpotsDialog(this, R.style.ProgressDialog);
        SPManager.getInstance(this).getData("lang", "en");

        back_btn=findViewById(R.id.back_btn);

        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewPager);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        fragmentPager = new TabReportage(getSupportFragmentManager(),ReportageActivity.this);
        // The adapter must be set before setupWithViewPager so that the tabs can be built from its
        // pages.
        viewPager.setAdapter(fragmentPager);

        // Creates one tab per adapter page, titled by the adapter's page titles, and keeps tab
        // selection and swiping in step.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish so that the fade replaces the default closing animation.
        overridePendingTransition(R.anim.fade_anim_in,R.anim.fade_anim_out);
    }
}
