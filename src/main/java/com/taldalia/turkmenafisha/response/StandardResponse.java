/*
 * Only success is read from the answer, as a String. The sole way to see it is toString(), which
 * gives for example "StandardResponse{success=true}".
 */
package com.taldalia.turkmenafisha.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The plain answer of a write request.
 */
public class StandardResponse {
    @SerializedName("success")
    @Expose
    private String success;

    @Override
    public String toString() {
        return "StandardResponse{success=" + success + "}";
    }
}
