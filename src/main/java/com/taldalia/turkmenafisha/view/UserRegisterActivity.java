/*
 * Checks field lengths locally, then chains a server availability check into Firebase phone
 * verification. One progress dialog, built in init, covers both asynchronous steps. It is
 * dismissed when the name or phone is taken, on a server or network error, on a failed
 * verification, and in onCodeSent. onCodeSent is the only place that fills verificationId, and
 * onVerificationCompleted reads it later. The order in which Firebase fires those callbacks
 * therefore decides which id the automatic path passes on.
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
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.card.MaterialCardView;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.request.UserCheckerRequest;
import com.taldalia.turkmenafisha.response.UserCheckerResponse;

import dmax.dialog.SpotsDialog;

import ideal.hyzmat.afisa.R;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registration flow. The server first confirms that the name and phone are free. Firebase then
 * verifies the phone by SMS, and CodeActivity receives the name, phone, password, the verification
 * id and, on automatic verification, the code.
 */
public class UserRegisterActivity extends AppCompatActivity {
    MaterialEditText userName, phoneNumber, password;
    MaterialCardView register_card;
    TextView login_txt;
    AppCompatImageView eye;
    private FirebaseAuth mAuth;
    /**
     * One request object is reused and overwritten with the current fields on every tap.
     */
    UserCheckerRequest userCheckerRequest = new UserCheckerRequest();
    private AlertDialog dialog;
    private String verificationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register);

        SPManager.getInstance(UserRegisterActivity.this).getData("lang", "en");

        mAuth = FirebaseAuth.getInstance();
        // Runs before any click can arrive, so the dialog exists by the time the register card
        // calls show.
        init();
        userName = findViewById(R.id.name);
        phoneNumber = findViewById(R.id.phone_number);
        password = findViewById(R.id.password);
        register_card = findViewById(R.id.next);
        login_txt = findViewById(R.id.login_text);
        eye = findViewById(R.id.viewPassword);
        login_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserRegisterActivity.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_left, R.anim.out_right);
            }
        });

        eye.setOnClickListener(new View.OnClickListener() {
            // Kept per listener and starts false, so the first tap unmasks the password and
            // switches to the invisible-eye icon. Each later tap flips both back.
            private boolean isVisible = false;

            @Override
            public void onClick(View v) {
                if (isVisible) {
                    password.setTransformationMethod(new PasswordTransformationMethod());
                    eye.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_eye));
                } else {
                    // A null transformation method shows the text as typed.
                    password.setTransformationMethod(null);
                    eye.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_eyeinvisible));
                }
                isVisible = !isVisible;
            }

        });

        register_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Proceeds only with a name of at least 4 characters, a phone of at least 9 and a
                // password of at least 5. For example, "anna" passes and "ann" does not.
                if (!TextUtils.isEmpty(userName.getText()) && Objects.requireNonNull(userName.getText()).length() > 3 && Objects.requireNonNull(phoneNumber.getText()).length() > 8 && Objects.requireNonNull(password.getText()).length() > 4) {
                    // Dismissed when the name or the phone is taken, on an error, or once the
                    // code is sent.
                    dialog.show();
                    userCheckerRequest.setPhoneNumber(phoneNumber.getText().toString());
                    userCheckerRequest.setUsername(userName.getText().toString());
                    userChecker(userCheckerRequest);
                } else {
                    // Each failing field gets its own toast, so several toasts can queue from one
                    // tap.
                    if (TextUtils.isEmpty(userName.getText()) || Objects.requireNonNull(userName.getText()).length() <= 3)
                        Toast.makeText(UserRegisterActivity.this, R.string.short_name, Toast.LENGTH_SHORT).show();
                    if (TextUtils.isEmpty(phoneNumber.getText()) || Objects.requireNonNull(phoneNumber.getText()).length() <= 8)
                        Toast.makeText(UserRegisterActivity.this, R.string.short_phoneNumber, Toast.LENGTH_SHORT).show();
                    if (TextUtils.isEmpty(password.getText()))
                        Toast.makeText(UserRegisterActivity.this, R.string.short_password, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void init() {
        dialog = new SpotsDialog(this, R.style.ProgressDialog);
    }

    /**
     * A true flag in the response means that value is free. Both true starts phone verification
     * and keeps the dialog open. Otherwise the else-if order reports only the first problem. For
     * example, username=false and phone=false shows only the name toast. username=true and
     * phone=false shows the phone toast.
     */
    public void userChecker(UserCheckerRequest userCheckerRequest) {
        ApiClient.getInstance().getApi().usr_checker(userCheckerRequest).enqueue(new Callback<UserCheckerResponse>() {
            @Override
            public void onResponse(Call<UserCheckerResponse> call, Response<UserCheckerResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getUsername() && response.body().getPhone()) {
                        String phone = phoneNumber.getText().toString();
                        sendVerificationCode(phone);
                    } else if (!response.body().getUsername()) {
                        Toast.makeText(UserRegisterActivity.this, R.string.name_have, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    } else if (!response.body().getPhone()) {
                        Toast.makeText(UserRegisterActivity.this, R.string.phone_have, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                    Toast.makeText(UserRegisterActivity.this, R.string.network_error_toast, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserCheckerResponse> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(UserRegisterActivity.this, R.string.network_error_toast, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Firebase sends the SMS to the number exactly as typed and tries automatic retrieval for up
     * to 60 seconds. Results arrive through mCallbacks, and the activity is bound to the
     * verification flow.
     */
    private void sendVerificationCode(String number) {
        PhoneAuthOptions options = PhoneAuthOptions.newBuilder(mAuth)
                .setPhoneNumber(number)
                .setTimeout(60L, TimeUnit.SECONDS)
                .setActivity(this)
                .setCallbacks(mCallbacks)
                .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    /**
     * Initialised with the instance, before any verification starts, so the builder above never
     * receives null callbacks.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks
            = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

        @Override
        public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
            // Firebase returns a null SMS code when it verifies the number without an SMS. In that
            // case this branch starts nothing.
            String code = phoneAuthCredential.getSmsCode();
            if (code != null) {
                // This path passes the code itself, with the verification id of the code sent.
                Intent intent = new Intent(UserRegisterActivity.this, CodeActivity.class);
                intent.putExtra("verificationId", verificationId);
                intent.putExtra("userName", userName.getText().toString());
                intent.putExtra("phoneNumber", phoneNumber.getText().toString());
                intent.putExtra("code", code);
                intent.putExtra("password", password.getText().toString());
                startActivity(intent);
            }
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            // The Firebase error text is logged and also shown to the user as is.
            Log.v("Tag", "fsdfsf " + e.getMessage());
            dialog.dismiss();
            Toast.makeText(UserRegisterActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(verificationId, forceResendingToken);
            // Saved on the activity so that onVerificationCompleted can pass the same id later.
            UserRegisterActivity.this.verificationId = verificationId;
            dialog.dismiss();

            // This path carries no code, so the user enters it on the next screen. If automatic
            // retrieval later succeeds, onVerificationCompleted starts a second CodeActivity, this
            // time with the code.
            Intent intent = new Intent(UserRegisterActivity.this, CodeActivity.class);
            intent.putExtra("userName", userName.getText().toString());
            intent.putExtra("phoneNumber", phoneNumber.getText().toString());
            intent.putExtra("password", password.getText().toString());
            intent.putExtra("verificationId", verificationId);
            Log.v("Tag", "phoneNumber " + phoneNumber.getText().toString());
            startActivity(intent);
            Log.v("Tag", "verififId " + verificationId);

        }

    };
}
