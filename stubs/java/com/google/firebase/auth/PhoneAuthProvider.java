// Stand-in for firebase-auth's PhoneAuthProvider: starts a code request on the local sign-in service
// (see FirebaseAuth) and builds credentials from a verification id and a typed code.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class PhoneAuthProvider {

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        options.getAuth().sendCode(options);
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** Lets a later request resend the code to the same number. */
    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
            // Optional for the caller: the code is already on its way.
        }
    }
}
