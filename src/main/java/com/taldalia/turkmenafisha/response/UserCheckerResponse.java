/*
 * Response with two Boolean flags read through getUsername and getPhone; getPhone returns the
 * phoneNumber field.
 */
package com.taldalia.turkmenafisha.response;

public class UserCheckerResponse {
        private Boolean phoneNumber;

    public Boolean getUsername() {
        return username;
    }

    private Boolean username;

    public Boolean getPhone() {
        return phoneNumber;
    }

}
