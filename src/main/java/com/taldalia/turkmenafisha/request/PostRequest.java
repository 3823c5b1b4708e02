package com.taldalia.turkmenafisha.request;

/**
 * The text of a new post. AddPostActivity sends title and content as multipart parts instead.
 */
public class PostRequest {
    private String title;
    private String content;
}
