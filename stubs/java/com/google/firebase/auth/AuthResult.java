// Stand-in for firebase-auth's AuthResult: the outcome of a successful phone sign-in. The app reads
// nothing from it beyond the task's success.
package com.google.firebase.auth;

public class AuthResult {
    AuthResult() {
    }
}
