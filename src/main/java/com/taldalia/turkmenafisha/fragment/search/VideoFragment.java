/*
 * Shows the videos found by a search. The static videos list is read once, when the view is
 * created, so SearchFragment has to fill it first. Assigning a new list to the field later does
 * not reach a view that already exists.
 */
package com.taldalia.turkmenafisha.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.adapter.recycler.VideoAdapter;
import com.taldalia.turkmenafisha.model.Video;

import java.util.ArrayList;
import java.util.List;

import ideal.hyzmat.afisa.R;

/**
 * The videos found by a search.
 */
public class VideoFragment extends Fragment {
    /**
     * Filled by SearchFragment before this fragment is shown.
     */
    public static List<Video> videos = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_list, container, false);
        RecyclerView rv = view.findViewById(R.id.rv_search);
        // The adapter gets the list that the field holds at this moment. An empty list gives an
        // empty page, since no empty-state view is shown.
        rv.setAdapter(new VideoAdapter(getContext(), videos));
        return view;
    }
}
