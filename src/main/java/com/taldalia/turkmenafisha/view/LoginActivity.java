/*
 * Login screen: checks minimum lengths locally, sends the username and password to the API and, on
 * success, stores the auth flag, a "Bearer "-prefixed token and the user id in preferences before
 * opening MainActivity. The eye icon toggles password masking, and the register link opens
 * UserRegisterActivity. A spinner dialog covers the request and is dismissed on every callback
 * path.
 */
package com.taldalia.turkmenafisha.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.request.LoginRequest;
import com.taldalia.turkmenafisha.response.LoginResponse;

import dmax.dialog.SpotsDialog;

import ideal.hyzmat.afisa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    private FloatingActionButton user_login;
    private TextView register;
    private AppCompatEditText name_input, password_input;
    private AppCompatImageView eye;
    /**
     * Spinner shown while the login request is in flight.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        dialog = new SpotsDialog(this,R.style.ProgressDialog);
        SPManager.getInstance(this).getData("lang","en");

        name_input = findViewById(R.id.name_input);
        password_input = findViewById(R.id.password_input);
        user_login = findViewById(R.id.login_btn);
        register = findViewById(R.id.register_text);
        eye = findViewById(R.id.viewPassword);


        // The listener keeps its own isVisible flag starting at false, so the first tap removes
        // the mask and shows plain text, and the next tap restores it.
        eye.setOnClickListener(new View.OnClickListener() {
            private boolean isVisible = false;

            @Override
            public void onClick(View v) {
                if (isVisible) {
                    // A fresh PasswordTransformationMethod masks the text again; passing null on
                    // the other branch shows it unmasked.
                    password_input.setTransformationMethod(new PasswordTransformationMethod());
                    eye.setBackgroundResource(R.drawable.ic_eye);
                } else {
                    password_input.setTransformationMethod(null);
                    eye.setBackgroundResource(R.drawable.ic_eyeinvisible);
                }
                isVisible = !isVisible;
            }
        });


        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,UserRegisterActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_left,R.anim.out_right);
            }
        });

        user_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name needs at least 4 characters and the password at least 5. For example,
                // "abcd" with "12345" passes, while "abc" with "1234" fails both.
                if (!TextUtils.isEmpty(name_input.getText()) && name_input.getText().length() > 3 &&
                        !TextUtils.isEmpty(password_input.getText()) && password_input.getText().length() > 4) {
                    dialog.show();
                    LoginRequest loginRequest = new LoginRequest();
                    loginRequest.setUsername(name_input.getText().toString());
                    loginRequest.setPassword(password_input.getText().toString());
                    loginUser(loginRequest);
                } else {
                    // Both branches show the same short_name toast, one for a too-short name and
                    // one for an empty name, so any invalid name gives one name toast.
                    if (!TextUtils.isEmpty(name_input.getText()) && name_input.getText().length() <= 3) {
                        Toast.makeText(LoginActivity.this, R.string.short_name, Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(name_input.getText())) {
                        Toast.makeText(LoginActivity.this, R.string.short_name, Toast.LENGTH_SHORT).show();
                    }
                    // Checked separately from the name, so when both are invalid two toasts are
                    // queued, name first then password.
                    if (TextUtils.isEmpty(password_input.getText()) || password_input.getText().length() <= 4) {
                        Toast.makeText(LoginActivity.this, R.string.short_password, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }


    /**
     * Sends the request asynchronously; the spinner shown by the caller is dismissed in whichever
     * callback runs.
     */
    public void loginUser(LoginRequest loginRequest) {
        ApiClient.getInstance().getApi().loginUser(loginRequest).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    SPManager.getInstance(LoginActivity.this).setBoolean("auth",true);

                    // The token is stored with the "Bearer " prefix already attached, so screens
                    // that read "token" can pass it on unchanged.
                    SPManager.getInstance(LoginActivity.this).setData("token", "Bearer "+response.body().getToken());
                    SPManager.getInstance(LoginActivity.this).setIntData("userid", response.body().getUser().getId());

                    Intent intent = new Intent(LoginActivity.this,MainActivity.class);

                    startActivity(intent);

                    dialog.dismiss();
                    // Finishing after starting MainActivity removes the login screen from the back
                    // stack, so back does not return to it.
                    finish();

                } else {

                    // A non-2xx reply is treated as bad credentials, and the user sees the
                    // wrong-login toast.
                    dialog.dismiss();

                    Log.e("TAG", "onResponse error : " + String.valueOf(response.body()));
                    Toast.makeText(LoginActivity.this, R.string.wrong_login_or_password, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {

                // Called when no usable reply arrives, such as a network error; the user gets the
                // network error toast instead of the credentials one.
                dialog.dismiss();
                Log.e("Tag","login error " + t.getLocalizedMessage());
                Toast.makeText(LoginActivity.this, R.string.network_error_toast, Toast.LENGTH_SHORT).show();

            }
        });

    }


}
