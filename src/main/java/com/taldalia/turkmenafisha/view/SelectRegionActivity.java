/*
 * Shows the region list held in Global.regions in a RecyclerView and closes with a fade when the
 * back arrow is tapped. The list reference is taken when the activity object is built, so it holds
 * whatever SliderActivity's region request had stored by then.
 */
package com.taldalia.turkmenafisha.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.adapter.recycler.SelectRegionAdapter;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.Region;

import ideal.hyzmat.afisa.R;

import java.util.List;

public class SelectRegionActivity extends AppCompatActivity {

    private ImageView back_btn;
    private RecyclerView recyclerView;
    private SelectRegionAdapter regionAdapter;
    /**
     * The field initialiser copies the reference held at construction time, so a later
     * reassignment of Global.regions is not seen by this adapter.
     */
    private List<Region> regions = Global.regions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_region);

        back_btn = findViewById(R.id.back_btn);
        recyclerView = findViewById(R.id.recyclerRegion);

        SPManager.getInstance(this).getData("lang", "en");

        regionAdapter = new SelectRegionAdapter(regions, this);

        recyclerView.setAdapter(regionAdapter);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Called right after finish() so the fade replaces the default exit transition.
                overridePendingTransition(R.anim.fade_anim_in, R.anim.fade_anim_out);

            }
        });

    }
}
