/*
 * Lets the user choose user or business registration, or skip straight to the main screen.
 * Creating the screen clears the isFirst flag, whichever choice follows. This class registers no
 * click listeners. Clicks reach the public onClick(View), which branches on the clicked view's id.
 */
package com.taldalia.turkmenafisha.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.card.MaterialCardView;
import com.taldalia.turkmenafisha.app.SPManager;

import ideal.hyzmat.afisa.R;

public class TypeOfAccount extends AppCompatActivity {
    MaterialCardView user, business;
    TextView skip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_of_account);

        user = findViewById(R.id.user);
        business = findViewById(R.id.business);
        skip = findViewById(R.id.skip);

        SPManager.getInstance(TypeOfAccount.this).getData("lang", "en");

        // Cleared at creation, so the flag is already false even if the user leaves without
        // choosing.
        SPManager.getInstance(this).setBoolean("isFirst", false);

    }

    /**
     * Public with a single View parameter, the form a layout onClick attribute requires. An id not
     * listed below does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user:
                Intent userIntent = new Intent(TypeOfAccount.this, UserRegisterActivity.class);
                startActivity(userIntent);
                overridePendingTransition(R.anim.in_left, R.anim.out_right);
                break;
            case R.id.business:
                Intent businessIntent = new Intent(TypeOfAccount.this, BusinessRegisterActivity.class);
                startActivity(businessIntent);
                overridePendingTransition(R.anim.in_left, R.anim.out_right);
                break;
            // Unlike the two registration paths, skip sets no custom transition. This screen stays
            // in the back stack in all three cases, since nothing calls finish.
            case R.id.skip:
                Intent mainIntent = new Intent(TypeOfAccount.this, MainActivity.class);
                startActivity(mainIntent);
                break;

        }

    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }
}
