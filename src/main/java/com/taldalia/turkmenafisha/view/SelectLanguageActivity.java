/*
 * Lets the user pick one of three interface languages from cards and highlights the one already
 * stored. onCreate reads the "lang" value from SPManager and colours the matching row. onClick
 * applies the chosen locale to this activity's resources, stores the code under the same key and
 * opens MainActivity. The "lang" key and the codes "tk", "ru" and "en" are the state this screen
 * shares with the other screens.
 */
package com.taldalia.turkmenafisha.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.taldalia.turkmenafisha.app.SPManager;

import ideal.hyzmat.afisa.R;

import java.util.Locale;

public class SelectLanguageActivity extends AppCompatActivity {

    CardView card_tm, card_ru, card_en;
    /**
     * onCreate overwrites this with the stored value before the switch reads it.
     */
    String lang = "tm";
    RelativeLayout en, ru, tk;
    TextView en_text, ru_text, tk_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);

        // With an empty default, nothing is highlighted when no language has been saved yet,
        // because no switch case matches it.
        lang = SPManager.getInstance(this).getData("lang", "");

        card_tm = findViewById(R.id.card_tm);
        card_ru = findViewById(R.id.card_ru);
        card_en = findViewById(R.id.card_en);

        en = findViewById(R.id.en);
        ru = findViewById(R.id.ru);
        tk = findViewById(R.id.tk);

        en_text = findViewById(R.id.en_text);
        ru_text = findViewById(R.id.ru_text);
        tk_text = findViewById(R.id.tk_text);

        // Only the row for the stored code gets the main colour and white text. Any other value
        // leaves all three rows as the layout draws them.
        switch (lang) {
            case "tk":
                tk.setBackgroundResource(R.color.main_color);
                tk_text.setTextColor(getResources().getColor(R.color.white));
                break;
            case "ru":
                ru.setBackgroundResource(R.color.main_color);
                ru_text.setTextColor(getResources().getColor(R.color.white));
                break;
            case "en":
                en.setBackgroundResource(R.color.main_color);
                en_text.setTextColor(getResources().getColor(R.color.white));
                break;
        }


    }

    /**
     * Changes the locale in the given activity's Resources configuration. Views that are already
     * inflated keep their current text, so the new language appears in screens created afterwards,
     * such as the MainActivity opened in onClick.
     */
    public void setLanguage(Activity activity, String language) {
        Locale locale = new Locale(language);
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public void onClick(View view) {
        // Each case applies the locale before saving it and starting MainActivity, so the next
        // screen is built under the new configuration. The card_tm card maps to the code "tk", the
        // same code the highlight switch checks.
        switch (view.getId()) {
            case R.id.card_tm:
                setLanguage(this, "tk");
                SPManager.getInstance(this).setData("lang", "tk");
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.card_ru:
                setLanguage(this, "ru");
                SPManager.getInstance(this).setData("lang", "ru");
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.card_en:
                setLanguage(this, "en");
                SPManager.getInstance(this).setData("lang", "en");
                startActivity(new Intent(this, MainActivity.class));
                break;
        }
    }

}
