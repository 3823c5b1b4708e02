/*
 * First language-choice screen. Each of three cards applies a locale, saves its code under "lang"
 * in SPManager and opens SliderActivity with a slide-in transition. setLanguage is public and
 * static, so other classes can call it with any Activity.
 */
package com.taldalia.turkmenafisha.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.card.MaterialCardView;
import com.taldalia.turkmenafisha.app.SPManager;

import ideal.hyzmat.afisa.R;

import java.util.Locale;

public class StartActivity extends AppCompatActivity {

    /**
     * No listener is attached to these cards in this class. onClick(View) below is public and has
     * the signature that a layout's android:onClick attribute needs.
     */
    MaterialCardView tk, en, ru;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        SPManager.getInstance(this).getData("lang", "en");

        tk = findViewById(R.id.tk);
        en = findViewById(R.id.en);
        ru = findViewById(R.id.ru);


    }

    public void onClick(View view) {
        // Every case runs in the same order: locale, then the stored code, then the next screen,
        // so SliderActivity is created under the new configuration. overridePendingTransition
        // comes right after startActivity so that it replaces the default animation.
        switch (view.getId()) {
            case R.id.tk:
                setLanguage(this, "tk");
                SPManager.getInstance(this).setData("lang", "tk");
                startActivity(new Intent(this, SliderActivity.class));
                overridePendingTransition(R.anim.in_left, R.anim.out_right);
                break;
            case R.id.ru:
                setLanguage(this, "ru");
                SPManager.getInstance(this).setData("lang", "ru");
                startActivity(new Intent(this, SliderActivity.class));
                overridePendingTransition(R.anim.in_left, R.anim.out_right);
                break;
            case R.id.en:
                setLanguage(this, "en");
                SPManager.getInstance(this).setData("lang", "en");
                startActivity(new Intent(this, SliderActivity.class));
                overridePendingTransition(R.anim.in_left, R.anim.out_right);

                break;
        }
    }

    /**
     * Takes a bare language code such as "tk", with no region part. It changes the configuration
     * of the resources that the screens opened after it share; Welcome applies the stored code.
     */
    public static void setLanguage(Activity activity, String language) {
        // For "ru" this builds a locale with language ru and no country.
        Locale locale = new Locale(language);
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        // Configuration.setLocale also sets the layout direction to match the locale, before the
        // configuration is pushed back with the current display metrics.
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
