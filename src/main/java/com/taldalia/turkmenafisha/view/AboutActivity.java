/*
 * Shows a static screen whose only live value is the version line, filled from the build's version
 * name. The back arrow and the system back both close it with a fade.
 */
package com.taldalia.turkmenafisha.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ideal.hyzmat.afisa.BuildConfig;
import ideal.hyzmat.afisa.R;

/**
 * About the app, opened from the settings: what the app is and its version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ImageView back = findViewById(R.id.back_btn);
        TextView version = findViewById(R.id.version);
        // The version name is passed as the format argument of the about_version string, so the
        // wording can change in resources without touching code.
        version.setText(getString(R.string.about_version, BuildConfig.VERSION_NAME));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition must follow finish() to replace the default exit animation
        // with the fade.
        finish();
        overridePendingTransition(R.anim.fade_anim_in, R.anim.fade_anim_out);
    }
}
