package com.taldalia.turkmenafisha.adapter.recycler;

import android.content.Context;

import com.taldalia.turkmenafisha.model.News;

import java.util.List;

/**
 * The latest news on the search screen, as NewsAdapter shows them.
 */
public class SearchNews extends NewsAdapter {

    public SearchNews(Context context, List<News> items) {
        super(context, items);
    }
}
