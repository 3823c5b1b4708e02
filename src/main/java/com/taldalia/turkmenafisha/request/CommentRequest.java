/*
 * Mutable request body holding a comment's content, a related id and a type, each set through its
 * own setter.
 */
package com.taldalia.turkmenafisha.request;

public class CommentRequest {
    String content;
    int relId;

    String type;

    public void setType(String type) {
        this.type = type;
    }

    public void setRelId(int relId) {
        this.relId = relId;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
