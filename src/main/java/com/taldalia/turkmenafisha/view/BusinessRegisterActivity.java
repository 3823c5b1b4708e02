package com.taldalia.turkmenafisha.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.response.LoginResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Business sign-up: the user sign-up form with the "business" flag set, so CodeActivity returns
 * here once the account exists. This screen then loads the new user and opens the official status
 * request.
 */
public class BusinessRegisterActivity extends UserRegisterActivity {
    /**
     * The token stored when this screen opened; a different one means CodeActivity has registered
     * the account.
     */
    private String startToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SPManager.getInstance(this).setBoolean("business", true);
        startToken = SPManager.getInstance(this).getData("token", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        String token = SPManager.getInstance(this).getData("token", "");
        if (token.equals(startToken)) {
            return;
        }
        ApiClient.getInstance().getApi().getNewToken(token)
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        if (response.isSuccessful()) {
                            Global.myProfile = response.body().getUser();
                            startActivity(new Intent(BusinessRegisterActivity.this, GetOfficialStatus.class));
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        Log.e("TAG", "business user: " + t.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SPManager.getInstance(this).setBoolean("business", false);
    }
}
