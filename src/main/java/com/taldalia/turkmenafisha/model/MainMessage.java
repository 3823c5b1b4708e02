/*
 * Wraps the parsed Message list under "messages"; Gson leaves it null when that key is missing.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The messages of one conversation.
 */
public class MainMessage {
    @SerializedName("messages")
    @Expose
    private List<Message> messages;

    public List<Message> getMessages() {
        return messages;
    }
}
