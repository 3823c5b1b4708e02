/*
 * Shows a fixed list of six tariff tiers in a RecyclerView and closes with a fade transition.
 * onCreate builds each Tariff from drawable and string resource ids and appends it to the tariffs
 * list in id order. It then passes the finished list to TariffAdapter and attaches the adapter.
 * The on-screen back arrow and system back share one exit path.
 */
package com.taldalia.turkmenafisha.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.adapter.recycler.TariffAdapter;
import com.taldalia.turkmenafisha.model.Tariff;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

public class TariffPlanActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    ImageView back;
    /**
     * Filled once in onCreate, so list position and tariff id match, from 0 to 5.
     */
    List<Tariff> tariffs = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tariff_plan);

        recyclerView  = findViewById(R.id.rv_tariffs);
        back = findViewById(R.id.back_btn);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending the arrow through onBackPressed gives it the same fade exit as the
                // system back button.
                onBackPressed();
            }
        });

        Tariff tariff = new Tariff();
        tariff.setId(0);
        tariff.setImage(R.drawable.registered_user);
        tariff.setDesc(R.string.tariff_registered_user);
        tariff.setTitle(R.string.tariff_registered_user_title);
        // add(index, element) with an index equal to the current size appends. Any index above the
        // size throws IndexOutOfBoundsException, so these six inserts must keep this order, or
        // each one must become a plain add.
        tariffs.add(0,tariff);

        Tariff tariff1 = new Tariff();
        tariff1.setId(1);
        tariff1.setImage(R.drawable.official_user);
        tariff1.setDesc(R.string.tariff_official_user);
        tariff1.setTitle(R.string.tariff_official_user_title);
        tariffs.add(1,tariff1);

        Tariff tariff2 = new Tariff();
        tariff2.setId(2);
        tariff2.setImage(R.drawable.official_partner);
        tariff2.setDesc(R.string.tariff_official_partner);
        tariff2.setTitle(R.string.tariff_official_partner_title);
        tariffs.add(2,tariff2);

        Tariff tariff3 = new Tariff();
        tariff3.setId(3);
        tariff3.setImage(R.drawable.silver_partner);
        tariff3.setDesc(R.string.tariff_silver_partner);
        tariff3.setTitle(R.string.tariff_silver_partner_title);
        tariffs.add(3,tariff3);

        Tariff tariff4 = new Tariff();
        tariff4.setId(4);
        tariff4.setImage(R.drawable.gold_parnter);
        tariff4.setDesc(R.string.tariff_gold_partner);
        tariff4.setTitle(R.string.tariff_gold_partner_title);
        tariffs.add(4,tariff4);

        Tariff tariff5 = new Tariff();
        tariff5.setId(5);
        tariff5.setImage(R.drawable.platinum_partner);
        tariff5.setDesc(R.string.tariff_platinum_partner);
        tariff5.setTitle(R.string.tariff_platinum_partner_title);
        tariffs.add(5,tariff5);

        // The adapter receives the list only after all six entries exist, so it starts with the
        // full set.
        TariffAdapter adapter = new TariffAdapter(this,tariffs);

        recyclerView.setAdapter(adapter);

    }
    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish, this replaces the default exit animation with the fade pair.
        overridePendingTransition(R.anim.fade_anim_in, R.anim.fade_anim_out);
    }
}
