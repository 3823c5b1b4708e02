/*
 * Collects a request for partner or official status: the name, email, about, phone, category and
 * region fields are prefilled from Global.myProfile, and the Done button validates them and posts
 * a feedback object to the API. The feedback field builds up over the screen's life; partner and
 * official taps set its official value, and setFeedback fills the rest just before the network
 * call. One Dialog is reused for both the category and region pickers, and each opening replaces
 * its layout. Categories are fetched only when Global.postCat is empty, and the result is cached
 * there for later openings.
 */
package com.taldalia.turkmenafisha.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.adapter.recycler.UserCatAdapter;
import com.taldalia.turkmenafisha.adapter.recycler.UserRegAdapter;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.CatModel;
import com.taldalia.turkmenafisha.model.User;
import com.taldalia.turkmenafisha.model.cat;
import com.taldalia.turkmenafisha.request.feedback;
import com.taldalia.turkmenafisha.response.StandardResponse;

import dmax.dialog.SpotsDialog;

import ideal.hyzmat.afisa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetOfficialStatus extends AppCompatActivity{
    private RecyclerView recyclerView;
    private ImageView back;
    /**
     * Static, so one reference is shared by every instance and reachable through the class name;
     * onCreate reassigns both on each creation.
     */
    public static MaterialEditText region;
    public static MaterialEditText category;
    /**
     * Shared by selectCategory and selectRegion; each call swaps in its own layout through
     * setContentView before showing it.
     */
    private Dialog dialog;
    MaterialEditText name;
    Context context;
    MaterialCardView tariffPlan;
    MaterialCardView done;
    MaterialCardView partner;
    MaterialCardView official;
    TextView partnerText;
    TextView officialText;
    MaterialEditText email;
    MaterialEditText about;
    MaterialEditText phone;
    /**
     * Request body sent by setFeedback; its official value defaults to "Partner" in onCreate and
     * changes on partner or official taps.
     */
    private feedback feedback = new feedback();
    /**
     * Filled from preferences at submit time and attached to feedback as the category.
     */
    private cat cat = new cat();
    /**
     * Spinner shown when validation passes; every submit callback path dismisses it.
     */
    private AlertDialog alertDialog;
    /**
     * Read once in onCreate with an empty default and passed as the first argument of
     * postFeedback.
     */
    private String token;
    /**
     * Points at the progress bar of whichever picker layout was opened last; the getCategories
     * callback hides that one.
     */
    private ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_official_status);

        SPManager.getInstance(this).getData("lang","en");

        alertDialog = new SpotsDialog(this, R.style.ProgressDialog);

        token = SPManager.getInstance(this).getData("token","");
        dialog = new Dialog(this);
        context = this;

        back = findViewById(R.id.back_btn);

        partner = findViewById(R.id.partner);
        official = findViewById(R.id.official);
        done = findViewById(R.id.done);

        partnerText = findViewById(R.id.text_partner);
        officialText = findViewById(R.id.text_official);

        name = findViewById(R.id.name);
        email = findViewById(R.id.mail);
        about = findViewById(R.id.about);
        tariffPlan = findViewById(R.id.tariff_plan);
        phone = findViewById(R.id.phone);
        category = findViewById(R.id.category);
        region = findViewById(R.id.region);

        // Literal default used until the user taps a choice, whereas taps copy the button's
        // displayed text.
        feedback.setOfficial("Partner");

        partner.setOnClickListener(this::onClick);
        tariffPlan.setOnClickListener(this::onClick);
        official.setOnClickListener(this::onClick);
        done.setOnClickListener(this::onClick);
        category.setOnClickListener(this::onClick);
        region.setOnClickListener(this::onClick);
        back.setOnClickListener(this::onClick);

        // Each of these watchers swaps the field's left icon between a colored and a gray drawable
        // depending on whether the field is empty; the zeros leave the top, right and bottom slots
        // without drawables.
        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(email.getText().length()!=0){
                    email.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mail_red,0,0,0);
                } else {
                    email.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mail_gray1,0,0,0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(name.getText().length()!=0){
                    name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_user_red,0,0,0);
                } else {
                    name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_user_gray1, 0, 0, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        about.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(about.getText().length()!=0){
                    about.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_about_us,0,0,0);
                } else {
                    about.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_about_us_gray,0,0,0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(phone.getText().length()!=0){
                    phone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone_red,0,0,0);
                } else {
                    phone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone_gray,0,0,0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        category.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(category.getText().length()!=0){
                    category.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_category_reg_red,0,0,0);
                } else {
                    category.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_category_reg,0,0,0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        region.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(region.getText().length()!=0){
                    region.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fi_rr_map_marker,0,0,0);
                } else {
                    region.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fi_rr_map_marker_gray,0,0,0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Runs after the watchers are attached, so prefilled text fires them and the icons of
        // filled fields start colored.
        setData(Global.myProfile);

    }


    /**
     * Single handler for every click listener set in onCreate, dispatched on the view id.
     */
    public void onClick(View v){
        switch(v.getId()){

            case R.id.back_btn:
                onBackPressed();
                break;

            case R.id.partner:

                // Stores the label text as shown, so the submitted value follows the displayed
                // language of the button.
                feedback.setOfficial(partnerText.getText().toString());
                changeColor(partner,partnerText,official,officialText);

                break;

                case R.id.region:
                selectRegion();
                    break;

            case R.id.category:
                selectCategory();
                break;

            case R.id.official:

                feedback.setOfficial(officialText.getText().toString());

                changeColor(official,officialText,partner,partnerText );


                break;


            case R.id.tariff_plan:

                Intent intent = new Intent(context, TariffPlanActivity.class);
                // The transition is requested here, before startActivity, and not after it.
                overridePendingTransition(R.anim.in_left,R.anim.out_right);
                startActivity(intent);
                break;

            case R.id.done:

                checkData();

                break;
        }
    }


    /**
     * Paints the first card and text as selected (main color with white text) and the second as
     * unselected (white with text color), so only one of the pair looks chosen after each tap.
     */
    private void changeColor(MaterialCardView one,TextView textOne, MaterialCardView two,TextView textTwo){

        one.setCardBackgroundColor(getResources().getColor(R.color.main_color));
        textOne.setTextColor(getResources().getColor(R.color.white));

        two.setCardBackgroundColor(getResources().getColor(R.color.white));
        textTwo.setTextColor(getResources().getColor(R.color.text_color));

    }


    /**
     * The name is always copied; email comes from the profile's domain, and the other fields are
     * set only when the profile value is non-null or non-empty. Only the first category and the
     * first region are shown.
     */
    private void setData(User user){
        name.setText(user.getUsername());

        if(user.getDomain()!=null){
            email.setText(user.getDomain());
        }

        if(user.getAbout()!=null){
            about.setText(user.getAbout());
        }

        if(!user.getPhoneNumber().isEmpty()){
            phone.setText(user.getPhoneNumber());
        }

        if(!user.getCategories().isEmpty()){
            category.setText(user.getCategories().get(0).getName(context));
        }

        if(!user.getRegions().isEmpty()){
            region.setText(user.getRegions().get(0).getName());
        }
    }

    /**
     * Submits only when every field meets its minimum length; otherwise each failing field gets
     * its own error at once, not just the first. For example, name "Ali" (3 chars) with a 5-digit
     * phone marks both name and phone while the others stay clear.
     */
    private void checkData(){
        if (name.getText().length() >= 4
                && email.getText().length() >= 1
                && about.getText().length() >= 10
                && category.getText().length() >= 1
                && region.getText().length() >= 1
                && phone.getText().length() >= 6) {

            // The spinner is shown before the async call so it stays up until a callback dismisses
            // it.
            alertDialog.show();
            setFeedback();

        } else {

            if (name.getText().length() < 4) {
                name.setError(getResources().getString(R.string.short_name));
            }

            if (phone.getText().length() < 6) {
                phone.setError(getResources().getString(R.string.short_phoneNumber));
            }

            if (email.getText().length() < 1) {
                email.setError(getResources().getString(R.string.no_email));
            }

            if (about.getText().length() < 10) {
                about.setError(getResources().getString(R.string.short_about));
            }

            if (category.getText().length() < 1) {
                category.setError(getResources().getString(R.string.select_category));
            }

            if (region.getText().length() < 1) {
                region.setError(getResources().getString(R.string.region_select));
            }
        }
    }

    /**
     * Opens a full-screen, transparent-backed picker. The adapter is built on the current
     * Global.postCat even when it is empty, so the list appears blank until getCategories replaces
     * the adapter.
     */
    private void selectCategory(){

        dialog.setContentView(R.layout.dialog_category);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        recyclerView = dialog.findViewById(R.id.rv_cat);

        progressBar = dialog.findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);

        dialog.show();
        dialog.setCancelable(true);

        UserCatAdapter adapter = new UserCatAdapter(context,Global.postCat,dialog);
        recyclerView.setAdapter(adapter);

        // An empty cache triggers a fetch and leaves the progress bar spinning; a filled cache
        // hides it at once.
        if(Global.postCat.size()==0){
            getCategories();
        } else {
            progressBar.setVisibility(View.GONE);
        }



    }



    /**
     * Unlike selectCategory there is no fetch; whatever Global.regions holds is shown and the
     * progress bar is hidden straight away.
     */
    private void selectRegion(){

        dialog.setContentView(R.layout.dialog_region);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        recyclerView = dialog.findViewById(R.id.rv_region);

        progressBar = dialog.findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);

        dialog.show();
        dialog.setCancelable(true);

        UserRegAdapter adapter = new UserRegAdapter(context,Global.regions,dialog);
        recyclerView.setAdapter(adapter);

        progressBar.setVisibility(View.GONE);


    }


    /**
     * Reads the category id and name from the "catId" and "catName" preferences (defaults 0 and
     * ""), copies the four text fields as they are at submit time, and takes the regions value
     * from the "postition" preference before posting.
     */
    private void setFeedback(){


        cat.setId(SPManager.getInstance(context).getIntData("catId",0));
        cat.setName(SPManager.getInstance(context).getData("catName",""));

        feedback.setUsername(name.getText().toString());
        feedback.setPhone(phone.getText().toString());
        feedback.setAbout(about.getText().toString());
        feedback.setEmail(email.getText().toString());
        feedback.setCat(cat);
        feedback.setRegions(SPManager.getInstance(context).getIntData("postition",0));

        Log.e("TAG", "setFeedback: " + feedback.getOfficial() );

        // The third argument "official" is passed with the token and feedback on every submit from
        // this screen.
        ApiClient.getInstance().getApi().postFeedback(token,feedback,"official").enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                // On success the spinner closes, MainActivity opens and a toast confirms, while
                // this activity stays on the back stack; a non-2xx reply only closes the spinner
                // and logs.
                if(response.isSuccessful()){

                    alertDialog.dismiss();
                    startActivity(new Intent(context, MainActivity.class));
                    Toast.makeText(GetOfficialStatus.this, getResources().getString(R.string.successfullyGet), Toast.LENGTH_SHORT).show();

                    Log.e("TAG", "onResponse:  successfully");


                }else{
                    Log.e("TAG", "onResponse:  error");
                    alertDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                Log.e("TAG", "onResponse:  error"+t.getMessage());
                alertDialog.dismiss();
            }
        });
    }

    /**
     * On a 2xx reply the list is cached in Global.postCat, so later picker openings skip the
     * network, and a new adapter replaces the empty one on the same RecyclerView. On a non-2xx
     * reply or a failure nothing changes and the progress bar stays visible.
     */
    private void getCategories(){
        ApiClient.getInstance().getApi().getCat().enqueue(new Callback<CatModel>() {
            @Override
            public void onResponse(Call<CatModel> call, Response<CatModel> response) {
                if(response.isSuccessful()){

                    Global.postCat = response.body().getCategories();

                    progressBar.setVisibility(View.GONE);

                    UserCatAdapter adapter = new UserCatAdapter(context,response.body().getCategories(),dialog);
                    recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<CatModel> call, Throwable t) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.fade_anim_in, R.anim.fade_anim_out);
    }
}
