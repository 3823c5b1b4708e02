package com.taldalia.turkmenafisha.fragment.statistic;

import android.os.Bundle;
import android.text.format.DateUtils;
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

/**
 * Month tab. Shows per-kind month counts, or, when "type" is "user", the followers created within
 * the last 31 days.
 */
public class MontFragment extends Fragment {
    private TextView postCount, albumsCount, videoCount, newsCount;
    private String type;
    private RecyclerView recyclerView;
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private List<Followers> followers = new ArrayList<>();
    private String mParam1;
    private String mParam2;
    private UserAdapter adapter;

    public MontFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MontFragment.
     */
    public static MontFragment newInstance(String param1, String param2) {
        MontFragment fragment = new MontFragment();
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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mont, container, false);
        type = SPManager.getInstance(getContext()).getData("type", "like");
        newsCount = view.findViewById(R.id.news_count);
        postCount = view.findViewById(R.id.posts_count);
        albumsCount = view.findViewById(R.id.albums_count);
        videoCount = view.findViewById(R.id.video_count);

        recyclerView = view.findViewById(R.id.rv_users);
        // keep only followers created within the last 31 days
        Date date = new Date(System.currentTimeMillis());
        // DAY_IN_MILLIS is one day, so the cutoff is 31 × 86,400,000 = 2,678,400,000 ms before
        // now. That exceeds Integer.MAX_VALUE, so the long constant is what keeps the product from
        // overflowing.
        date = new Date(date.getTime() - DateUtils.DAY_IN_MILLIS * 31);
        // Rebuilt on every view creation so that results from earlier filtering do not accumulate.
        followers = new ArrayList<>();
        // Runs before the type check, so Global.followers must be non-null even when the counts
        // branch is shown.
        for (int i = 0; i < Global.followers.size(); i++) {
            // The cutoff is inclusive, and every follower needs a non-null createdAt.
            if (Global.followers.get(i).getCreatedAt().getTime() >= (date.getTime())) {
                followers.add(Global.followers.get(i));
            }
        }
        if (type.equals("user")) {
            recyclerView.setVisibility(View.VISIBLE);
            adapter = new UserAdapter(getContext(), followers);
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            view.findViewById(R.id.type).setVisibility(View.VISIBLE);
            // Set by the card that opened this screen; getMonth is read for each content kind.
            Result result = Global.statistic;
            newsCount.setText(String.valueOf(result.getArticle().getMonth()));
            postCount.setText(String.valueOf(result.getPost().getMonth()));
            videoCount.setText(String.valueOf(result.getVideo().getMonth()));
            albumsCount.setText(String.valueOf(result.getAlbum().getMonth()));
        }
        return view;
    }
}
