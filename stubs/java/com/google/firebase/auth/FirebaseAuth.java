// Stand-in for firebase-auth's FirebaseAuth (phone sign-in only), which no registry serves in a usable
// form. A plain local sign-in service: it "sends" a fresh code per request, keeps it (tests read it
// through getLastSentCode()) and accepts that code only. Callbacks run on the main looper.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static volatile String lastSentCode;

    private final SecureRandom random = new SecureRandom();
    // verification id -> {phone number, code}
    private final Map<String, String[]> pending = new HashMap<>();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The code of the last request, as the SMS would carry it; null before any request. */
    public static String getLastSentCode() {
        return lastSentCode;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String[] sent;
        synchronized (pending) {
            sent = pending.get(credential.getVerificationId());
            if (sent != null && sent[1].equals(credential.getSmsCode())) {
                pending.remove(credential.getVerificationId());
                return Tasks.forResult(new AuthResult());
            }
        }
        return Tasks.forException(new FirebaseException(sent == null
                ? "The verification ID used to create the phone auth credential is invalid."
                : "The sms verification code used to create the phone auth credential is invalid."));
    }

    // Called by PhoneAuthProvider.verifyPhoneNumber: "sends" a code, then answers on the main looper.
    void sendCode(PhoneAuthOptions options) {
        Handler main = new Handler(Looper.getMainLooper());
        PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks = options.getCallbacks();
        String phone = options.getPhoneNumber();
        if (phone == null || !phone.matches("\\+[0-9]{8,15}")) {
            main.post(() -> {
                if (isAlive(options.getActivity())) {
                    callbacks.onVerificationFailed(new FirebaseException(
                            "The format of the phone number provided is incorrect. Use the E.164 format: [+][country code][number]."));
                }
            });
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", random.nextInt(1_000_000));
        synchronized (pending) {
            pending.put(verificationId, new String[]{phone, code});
        }
        lastSentCode = code;
        main.post(() -> {
            if (isAlive(options.getActivity())) {
                callbacks.onCodeSent(verificationId, new PhoneAuthProvider.ForceResendingToken());
            }
        });
    }

    private static boolean isAlive(Activity activity) {
        return activity == null || !activity.isDestroyed();
    }
}
