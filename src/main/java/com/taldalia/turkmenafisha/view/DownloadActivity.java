/*
 * Shows a download page with two actions. The button hands the system a view intent for this
 * package's Google Play page, and back closes the screen with the same fade animations the About
 * screen uses.
 */
package com.taldalia.turkmenafisha.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.app.AppCompatActivity;

import ideal.hyzmat.afisa.R;

/**
 * Download page, opened from the settings: the button opens the app's store page, the same link
 * the settings share.
 */
public class DownloadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        ImageView back = findViewById(R.id.back_btn);
        AppCompatButton download = findViewById(R.id.download);

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store address is built from getPackageName(), so it follows the installed
                // package id. If no app can handle the view intent, startActivity throws
                // ActivityNotFoundException, which this listener does not catch.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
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
