/*
 * Gson maps the answer's "message" object into a Message. Success is parsed as a String but has no
 * getter, so callers can reach only the message.
 */
package com.taldalia.turkmenafisha.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.taldalia.turkmenafisha.model.Message;

/**
 * The stored message, with the server's status.
 */
public class MessageResponse {
    @SerializedName("success")
    @Expose
    private String success;
    @SerializedName("message")
    @Expose
    private Message message;

    public Message getMessage() {
        return message;
    }
}
