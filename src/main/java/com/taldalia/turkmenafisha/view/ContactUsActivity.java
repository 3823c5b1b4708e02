/*
 * Shows three feedback forms (thanks, complaint, suggestion), each with its own text field, send
 * button and hidden notification, and posts the entered text to the server. A tap flows through
 * onClick, which checks the matching field, reads its text and hands it to one of three send
 * methods. Each of these calls the same postThanks endpoint with the saved token and a type
 * string, and shows the shared progress dialog until the call ends. On success the form's
 * notification fades in, and only then does it become tappable. Any other result dismisses the
 * dialog, with a toast for HTTP errors.
 */
package com.taldalia.turkmenafisha.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.beardedhen.androidbootstrap.BootstrapEditText;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.response.StandardResponse;

import dmax.dialog.SpotsDialog;

import ideal.hyzmat.afisa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactUsActivity extends AppCompatActivity {

    private Context context;
    /**
     * One progress dialog shared by all three sends; each callback path dismisses it.
     */
    private AlertDialog dialog;
    /**
     * Read once in onCreate with a default of "", so a token stored later is not seen until the
     * activity is created again.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog=new SpotsDialog(ContactUsActivity.this, R.style.ProgressDialog);
        token= SPManager.getInstance(ContactUsActivity.this).getData("token", "");

        setContentView(R.layout.activity_contact_us);

        context=ContactUsActivity.this;

        init();

    }

    /**
     * All three buttons share one listener, which tells them apart by view id.
     */
    private void init(){
        AppCompatButton send_gratefullness=findViewById(R.id.send_gratefullness);
        AppCompatButton send_claim=findViewById(R.id.send_claim);
        AppCompatButton send_suggest=findViewById(R.id.send_suggest);
        send_gratefullness.setOnClickListener(this::onClick);
        send_claim.setOnClickListener(this::onClick);
        send_suggest.setOnClickListener(this::onClick);
    }

    /**
     * Sends the text with type "thanks"; on a 2xx status the gratitude notification is revealed,
     * otherwise a network error toast is shown.
     */
    private void sendGrateFullness(String grateFullnessText){

        dialog.show();

        ApiClient.getInstance().getApi().postThanks(
                token,
                grateFullnessText,
                "thanks"
        ).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                // Logs the HTTP status of every response, successful or not.
                Log.e("TAG", "onResponse: "+response.code() );

                // Retrofit counts codes 200 to 299 as successful; the response body is not read.
                if(response.isSuccessful()){
                    dialog.dismiss();

                    postGrateFullnessSended();
                } else {
                    dialog.dismiss();
                    Toast.makeText(ContactUsActivity.this, R.string.network_error_toast, Toast.LENGTH_SHORT).show();
                }
            }

            // A transport failure (no HTTP response at all) only dismisses the dialog and shows no
            // message.
            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Uses the same endpoint as the thanks form, told apart only by the type "complain".
     */
    private void sendClaim(String claimText){
        dialog.show();

        ApiClient.getInstance().getApi().postThanks(
                token,
                claimText,
                "complain"
        ).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
               if(response.isSuccessful()){
                   dialog.dismiss();

                   postClaimSended();
               } else {
                   dialog.dismiss();
                   Toast.makeText(ContactUsActivity.this, R.string.network_error_toast, Toast.LENGTH_SHORT).show();
               }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same flow as the other two sends, with type "suggest"; success reveals the suggestion
     * notification.
     */
    private void sendSuggest(String suggest){
        dialog.show();

        ApiClient.getInstance().getApi().postThanks(
                token,
                suggest,
                "suggest"
        ).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                if(response.isSuccessful()){
                    dialog.dismiss();

                    postSuggestSended();
                } else {
                    dialog.dismiss();
                    Toast.makeText(ContactUsActivity.this, R.string.network_error_toast, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Rejects a null or zero-length field and shows the write_text toast. Spaces count toward the
     * length, so "  " (length 2) passes.
     */
    private boolean grateFullnessValide(){
        BootstrapEditText gratefullness_text = findViewById(R.id.edit_text_gratefullness);

        boolean valide;

        if (gratefullness_text.getText() == null || gratefullness_text.getText().length() < 1) {
            valide = false;

            Toast.makeText(ContactUsActivity.this, R.string.write_text, Toast.LENGTH_SHORT).show();
        } else valide = true;

        return valide;
    }

    /**
     * The "" fallback covers a null Editable; in the onClick path validation has already ruled
     * that out.
     */
    private String getGrateFullnessText(){
        BootstrapEditText gratefullness_text = findViewById(R.id.edit_text_gratefullness);

        if (gratefullness_text.getText() == null) {
            return "";
        }else return gratefullness_text.getText().toString();
    }

    /**
     * Makes the notification visible and fades it to full opacity over 300 ms. The click listener
     * is attached only in onAnimationEnd, so taps during the fade do nothing.
     */
    private void postGrateFullnessSended(){
        RelativeLayout notification=findViewById(R.id.notification_gratefullness);
        notification.setVisibility(View.VISIBLE);

        notification.animate().setDuration(300).alpha(1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // Tapping the notification opens the app's store page, falling back to the web page
                notification.setOnClickListener(view -> {

                        String packageName = getPackageName();
                        try {
                            // The market: link needs an app that handles it; if none does,
                            // startActivity throws ActivityNotFoundException and the https store
                            // page is opened instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+packageName)));
                        }

                });
            }
        });
    }

    private boolean claimDataValide(){
        BootstrapEditText claimText = findViewById(R.id.edit_text_claim);
        boolean valide;
        if (claimText.getText() == null || claimText.getText().length() < 1) {
            valide = false;

            Toast.makeText(ContactUsActivity.this, R.string.write_text, Toast.LENGTH_SHORT).show();
        } else valide = true;

        return valide;
    }

    private String getClaimText(){
        BootstrapEditText claimText = findViewById(R.id.edit_text_claim);

        if (claimText.getText() == null) {
            return "";
        }else return claimText.getText().toString();
    }

    /**
     * Only alpha is animated here; visibility is left as the layout sets it.
     */
    private void postClaimSended(){
        RelativeLayout notification=findViewById(R.id.notification_claim);

        notification.animate().setDuration(300).alpha(1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the notification has faded in, tapping it closes the screen.
                notification.setOnClickListener(view -> {
                    finish();
                });
            }
        });
    }

    private boolean suggestDataValide(){
        BootstrapEditText suggestText = findViewById(R.id.edit_text_suggest);

        boolean valide;

        if (suggestText.getText() == null || suggestText.getText().length() < 1) {
            valide = false;

            Toast.makeText(ContactUsActivity.this, R.string.write_text, Toast.LENGTH_SHORT).show();
        } else valide = true;

        return valide;
    }

    private String getSuggestText(){
        BootstrapEditText suggestText = findViewById(R.id.edit_text_suggest);

        if (suggestText.getText() == null) {
            return "";
        }else return suggestText.getText().toString();
    }

    private void postSuggestSended(){
        RelativeLayout notification=findViewById(R.id.notification_suggest);

        notification.animate().setDuration(300).alpha(1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                notification.setOnClickListener(view -> {
                    finish();
                });
            }
        });
    }

    /**
     * Validation runs first, and the text is sent only when it passes; ids other than the three
     * send buttons are ignored.
     */
    public void onClick(View v){
        int id = v.getId();
        if (id == R.id.send_gratefullness) {
            if(grateFullnessValide()) {
                sendGrateFullness(getGrateFullnessText());
            }
        } else if (id == R.id.send_claim) {
            if(claimDataValide()) {
                sendClaim(getClaimText());
            }
        } else if (id == R.id.send_suggest) {
            if(suggestDataValide()) {
                sendSuggest(getSuggestText());
            }
        }
    }
}
