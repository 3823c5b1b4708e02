/*
 * Shows the rules text from the rules_desc string resource, rendered from HTML into styled text in
 * a single TextView.
 */
package com.taldalia.turkmenafisha.view;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taldalia.turkmenafisha.app.SPManager;

import ideal.hyzmat.afisa.R;

public class RulsActivity extends AppCompatActivity {

    private TextView rules;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ruls);

        rules=findViewById(R.id.rules_desc);
        SPManager.getInstance(this).getData("lang", "en");

        // Html.fromHtml turns the tags in the resource into styled text before it is shown.
        rules.setText(Html.fromHtml(getResources().getString(R.string.rules_desc)));
    }
}
