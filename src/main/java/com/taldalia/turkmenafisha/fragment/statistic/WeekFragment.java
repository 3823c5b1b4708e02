/*
 * Builds the seven-day tab of the statistic detail screen from state left behind by the card that
 * opened it. The "type" preference selects the mode: "user" lists, through UserAdapter, the
 * entries of Global.followers created in the last week; any other value hides the list, reveals
 * the R.id.type block and fills four counters with Global.statistic's weekly article, post, video
 * and album values. Global.followers is filtered every time the view is created, whatever the
 * type, so it must be non-null even in count mode.
 */
package com.taldalia.turkmenafisha.fragment.statistic;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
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

public class WeekFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2= "param2";
    private String mParam1, mParam2;
    private String type;
    private RecyclerView recyclerView;
    private UserAdapter adapter;
    private List<Followers> followers=new ArrayList<>();
    private TextView newsCount,videoCount,postCount,albumsCount;

    public static WeekFragment newInstance(String param1, String param2) {
        WeekFragment fragment = new WeekFragment();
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
        View view= inflater.inflate(R.layout.fragment_week, container, false);
        // Falls back to "like" when nothing is stored, which selects the per-category count
        // branch.
        type= SPManager.getInstance(getContext()).getData("type","like");
        newsCount=view.findViewById(R.id.news_count);
        postCount=view.findViewById(R.id.posts_count);
        albumsCount=view.findViewById(R.id.albums_count);
        videoCount=view.findViewById(R.id.video_count);
        recyclerView=view.findViewById(R.id.rv_users);
        // Cutoff is now minus DateUtils.WEEK_IN_MILLIS (604,800,000 ms); with now =
        // 1,000,000,000,000 the cutoff is 999,395,200,000.
        Date date=new Date(System.currentTimeMillis()-DateUtils.WEEK_IN_MILLIS);
        // A fresh list on each view creation, so a recreated view does not keep entries from an
        // earlier pass.
        followers=new ArrayList<>();
        Log.e("TAG", "onCreateView: "+date );

        // keep only followers added within the last week
        for (int i = 0; i < Global.followers.size(); i++) {
            // Inclusive bound: a follower created exactly at the cutoff is kept; getCreatedAt()
            // has to be non-null for every entry.
            if(Global.followers.get(i).getCreatedAt().getTime()>=date.getTime()){
                followers.add(Global.followers.get(i));
            }
        }
            // Exact match on "user", the value the followers card stores; likes, views and shares
            // all land in the else branch.
            if(type.equals("user")){
                recyclerView.setVisibility(View.VISIBLE);

                adapter=new UserAdapter(getContext(),followers);
                recyclerView.setAdapter(adapter);
            }else {
                recyclerView.setVisibility(View.GONE);
                view.findViewById(R.id.type).setVisibility(View.VISIBLE);
                // Global.statistic is dereferenced directly, so a count-mode card must have stored
                // it before this tab is built.
                Result result=Global.statistic;
                newsCount.setText(String.valueOf(result.getArticle().getWeek()));
                postCount.setText(String.valueOf(result.getPost().getWeek()));
                videoCount.setText(String.valueOf(result.getVideo().getWeek()));
                albumsCount.setText(String.valueOf(result.getAlbum().getWeek()));
            }
        return view;
    }
}
