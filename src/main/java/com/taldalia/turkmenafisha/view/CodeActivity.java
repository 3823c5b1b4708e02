/*
 * Finishes phone sign-up. The SMS code and the verification id form a PhoneAuthCredential,
 * Firebase signs in with it, and only after that succeeds is the account registered with the app's
 * server from the intent extras. A successful registration stores the auth flag, token and user id
 * in SPManager, opens MainActivity unless the "business" flag is set, and finishes. Every failure
 * only shows a toast and leaves the screen open for another try.
 */
package com.taldalia.turkmenafisha.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.request.RegisterRequest;
import com.taldalia.turkmenafisha.response.RegisterResponse;

import ideal.hyzmat.afisa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Last step of phone sign-up, where the user enters the SMS code. Expects the extras
 * "verificationId", "userName", "phoneNumber" and "password" from the screen that requested the
 * code, and "code" when the code was read automatically.
 */
public class CodeActivity extends AppCompatActivity {
    MaterialCardView fab_register;
    MaterialEditText sms_input;
    private FirebaseAuth mAuth;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);


        mAuth = FirebaseAuth.getInstance();


        SPManager.getInstance(this).getData("lang", "en");


        fab_register = findViewById(R.id.register);
        sms_input = findViewById(R.id.sms_code);
        // On automatic verification the code arrives as the "code" extra.
        sms_input.setText(getIntent().getStringExtra("code"));


        fab_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only empty input is rejected here. A wrong code is caught by Firebase sign-in
                // and shown through its exception message.
                if (TextUtils.isEmpty(sms_input.getText().toString())) {
                    Toast.makeText(CodeActivity.this, "Please enter OTP", Toast.LENGTH_SHORT).show();
                } else {
                    verifyCode(sms_input.getText().toString());
                }
            }
        });
    }

    private void verifyCode(String codeByUser) {
        // The verification id from the code request pairs with the typed code; the credential
        // needs both.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(getIntent().getStringExtra("verificationId"), codeByUser);

        signInTheUserByCredentials(credential);
    }

    private void signInTheUserByCredentials(PhoneAuthCredential credential) {
        String userName = getIntent().getStringExtra("userName");
        String phoneNumber = getIntent().getStringExtra("phoneNumber");
        String password = getIntent().getStringExtra("password");

        // The listener is bound to this activity, so Play services drop it if the activity stops
        // before the task completes.
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(CodeActivity.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Shown as soon as Firebase sign-in succeeds, before registerUser has
                            // contacted the server.
                            Toast.makeText(CodeActivity.this, "Your Account has been created successfully!", Toast.LENGTH_SHORT).show();

                            RegisterRequest registerRequest = new RegisterRequest();
                            registerRequest.setPhoneNumber(phoneNumber);
                            registerRequest.setPassword(password);
                            registerRequest.setUsername(userName);

                            registerUser(registerRequest);
                        } else {
                            Toast.makeText(CodeActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public void registerUser(RegisterRequest registerRequest) {

        ApiClient.getInstance().getApi().registerUser(registerRequest).enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                if (response.isSuccessful()) {

                    SPManager.getInstance(CodeActivity.this).setBoolean("auth", true);
                    // Stored with the Bearer prefix, so screens that read "token", such as the
                    // chat and comments screens, send it without adding one.
                    SPManager.getInstance(CodeActivity.this).setData("token", "Bearer " + response.body().getToken());
                    SPManager.getInstance(CodeActivity.this).setIntData("userid", response.body().getUser().getId());

                    Log.e("TAG", "userId: " + response.body().getId());

                    // With "business" set, no new screen is started, and finish returns to
                    // whatever activity is underneath.
                    if (!SPManager.getInstance(CodeActivity.this).getBoolean("business", false)) {

                        Intent intent = new Intent(CodeActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                    // Runs in both branches, so the code screen never stays behind MainActivity.
                    finish();
                } else {
                    Toast.makeText(CodeActivity.this, R.string.network_error_toast, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                // Tapping register again repeats the Firebase sign-in before retrying
                // registration, since the click always goes through verifyCode.
                Toast.makeText(CodeActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
