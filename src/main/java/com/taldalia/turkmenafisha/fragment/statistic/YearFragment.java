/*
 * Builds the one-year tab of the statistic detail screen, using the same Global and preference
 * hand-off as the weekly tab but with a 365-day window. With "type" set to "user" it lists,
 * through UserAdapter, the entries of Global.followers created inside that window; otherwise it
 * hides the list, shows the R.id.type block and fills four counters with Global.statistic's yearly
 * article, post, video and album values. The filtering loop runs in both modes, so
 * Global.followers must be non-null.
 */
package com.taldalia.turkmenafisha.fragment.statistic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.adapter.recycler.UserAdapter;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.Followers;
import com.taldalia.turkmenafisha.model.Result;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class YearFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2= "param2";
    private String mParam1, mParam2;
    private String type;
    private RecyclerView recyclerView;
    private UserAdapter adapter;
    private List<Followers> followers=new ArrayList<>();
    private TextView newsCount,videoCount,postCount,albumsCount;

    public static YearFragment newInstance(String param1, String param2) {
        YearFragment fragment = new YearFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_year, container, false);
        // Missing preference defaults to "like", which shows the yearly counts.
        type = SPManager.getInstance(getContext()).getData("type","like");
        newsCount=view.findViewById(R.id.news_count);
        postCount=view.findViewById(R.id.posts_count);
        albumsCount=view.findViewById(R.id.albums_count);
        videoCount=view.findViewById(R.id.video_count);

        recyclerView=view.findViewById(R.id.rv_users);
        // 365 days in milliseconds
        long yearMillis=31536000000L;
        // Cutoff instant; e.g. now = 40,000,000,000,000 gives 39,968,464,000,000.
        Date date=new Date(System.currentTimeMillis()-yearMillis);
        // Rebuilt from scratch for each view so repeated creation never duplicates entries.
        followers=new ArrayList<>();

        // keep only followers added within the last year
        for (int i = 0; i < Global.followers.size(); i++) {
            // Keeps entries at or after the cutoff; each entry needs a non-null creation date.
            if(Global.followers.get(i).getCreatedAt().getTime()>=date.getTime()){
                followers.add(Global.followers.get(i));
            }
        }
        // Only the exact value "user" from the followers card selects the list; every other type
        // takes the count branch.
        if(type.equals("user")){
            recyclerView.setVisibility(View.VISIBLE);
            adapter=new UserAdapter(getContext(),followers);
            recyclerView.setAdapter(adapter);
        }else {
            recyclerView.setVisibility(View.GONE);
            view.findViewById(R.id.type).setVisibility(View.VISIBLE);
            // Requires Global.statistic to have been set by the card click; the yearly values come
            // from getYear() of each category.
            Result result=Global.statistic;
            newsCount.setText(String.valueOf(result.getArticle().getYear()));
            postCount.setText(String.valueOf(result.getPost().getYear()));
            videoCount.setText(String.valueOf(result.getVideo().getYear()));
            albumsCount.setText(String.valueOf(result.getAlbum().getYear()));
        }
        return view;
    }
}
