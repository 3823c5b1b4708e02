package com.taldalia.turkmenafisha.adapter.recycler;

import android.content.Context;

import com.taldalia.turkmenafisha.model.Post;

import java.util.List;

/**
 * The latest posts on the search screen, as PostsAdapter shows them.
 */
public class SearchPosts extends PostsAdapter {

    public SearchPosts(Context context, List<Post> items) {
        super(context);
        setPosts(items);
    }
}
