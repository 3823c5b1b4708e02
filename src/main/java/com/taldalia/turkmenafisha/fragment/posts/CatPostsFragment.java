/*
 * Lists the post categories held in Global.postCat through a PostCatAdapter; nothing is fetched
 * here, so the list shows only what other code has already stored there.
 */
package com.taldalia.turkmenafisha.fragment.posts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.adapter.recycler.PostCatAdapter;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.Categories;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

public class CatPostsFragment extends Fragment {
    private RecyclerView recyclerView;
    private PostCatAdapter adapter;
    private ProgressBar progressBar;

    private List<Categories> categories = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_cat_posts, container, false);
        recyclerView = view.findViewById(R.id.recycler_categories);

        SPManager.getInstance(getContext()).getData("postCount", "");

        // categories becomes the same list object as Global.postCat, not a copy.
        categories = Global.postCat;

        adapter = new PostCatAdapter(view.getContext(), categories);
        recyclerView.setAdapter(adapter);

        return view;
    }
}
