// Stand-in for firebase-auth's PhoneAuthOptions: what a phone code request needs.
package com.google.firebase.auth;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

/**
 * Holds what PhoneAuthProvider.verifyPhoneNumber reads, but unlike the library's build, which
 * throws when no timeout or callbacks were set, this build checks nothing and passes missing
 * values on as null.
 */
public class PhoneAuthOptions {
    private final FirebaseAuth auth;
    private final String phoneNumber;
    private final Activity activity;
    private final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;

    private PhoneAuthOptions(Builder builder) {
        auth = builder.auth;
        phoneNumber = builder.phoneNumber;
        activity = builder.activity;
        callbacks = builder.callbacks;
    }

    public static Builder newBuilder(FirebaseAuth auth) {
        return new Builder(auth);
    }

    FirebaseAuth getAuth() {
        return auth;
    }

    String getPhoneNumber() {
        return phoneNumber;
    }

    Activity getActivity() {
        return activity;
    }

    PhoneAuthProvider.OnVerificationStateChangedCallbacks getCallbacks() {
        return callbacks;
    }

    public static class Builder {
        private final FirebaseAuth auth;
        private String phoneNumber;
        private Activity activity;
        private PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;

        Builder(FirebaseAuth auth) {
            this.auth = auth;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        // The local service sends no SMS to wait for, so there is no auto-retrieval to time out.
        public Builder setTimeout(Long timeout, TimeUnit unit) {
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setCallbacks(PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public PhoneAuthOptions build() {
            return new PhoneAuthOptions(this);
        }
    }
}
