/*
 * Shows the posts found by a search. The static posts list is read once, when the view is created,
 * so SearchFragment has to fill it first. Assigning a new list to the field later does not reach a
 * view that already exists.
 */
package com.taldalia.turkmenafisha.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.adapter.recycler.PostsAdapter;
import com.taldalia.turkmenafisha.model.Post;

import java.util.ArrayList;
import java.util.List;

import ideal.hyzmat.afisa.R;

/**
 * The posts found by a search.
 */
public class PostFragment extends Fragment {
    /**
     * Filled by SearchFragment before this fragment is shown.
     */
    public static List<Post> posts = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_list, container, false);
        RecyclerView rv = view.findViewById(R.id.rv_search);
        PostsAdapter adapter = new PostsAdapter(getContext());
        // The adapter gets the list that the field holds at this moment. An empty list gives an
        // empty page, since no empty-state view is shown.
        adapter.setPosts(posts);
        rv.setAdapter(adapter);
        return view;
    }
}
