/*
 * Splash screen that applies the saved language, waits 3000 ms and then opens the next screen. A
 * stored "isFirst" flag of false sends the user to MainActivity; a missing flag counts as true and
 * sends them to StartActivity.
 */
package com.taldalia.turkmenafisha.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.taldalia.turkmenafisha.app.SPManager;

import ideal.hyzmat.afisa.R;

public class Welcome extends AppCompatActivity {
    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        boolean isFirst = SPManager.getInstance(Welcome.this).getBoolean("isFirst", true);
        String lang = SPManager.getInstance(Welcome.this).getData("lang", "en");
        StartActivity.setLanguage(this, lang);
        next(isFirst);
    }

    @SuppressLint("ResourceType")
    private void next(boolean isFirst) {
        // The Handler is created on the main thread in onCreate, so the delayed block runs there.
        // Calling finish() after startActivity means back from the next screen does not return
        // here.
        new Handler().postDelayed(() -> {
            Intent intent;
            if (!isFirst) {
                intent = new Intent(Welcome.this, MainActivity.class);
            } else {
                intent = new Intent(Welcome.this, StartActivity.class);
            }

            startActivity(intent);
            overridePendingTransition(R.anim.in_left, R.anim.out_right);
            finish();
        }, 3000);
    }
}
