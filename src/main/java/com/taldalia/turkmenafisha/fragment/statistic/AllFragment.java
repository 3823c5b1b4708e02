/*
 * Shows either a list of followers or the all-time totals of news, posts, videos and albums,
 * depending on the "type" preference read when the view is built. With "user", the recycler view
 * is shown and bound to Global.followers. Any other value hides the list, reveals the counts block
 * and fills it from Global.statistic. Both the preference and the matching global must be set
 * before this view is created; MineFragment's card click handlers do this before starting the
 * detail screen.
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
import com.taldalia.turkmenafisha.model.Result;

import ideal.hyzmat.afisa.R;

public class AllFragment extends Fragment {
    private TextView postCount, albumsCount, videoCount, newsCount;
    /**
     * Any value other than exactly "user" takes the counts branch, including the default "like"
     * used when nothing is stored.
     */
    private String type;
    private RecyclerView recyclerView;
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private UserAdapter adapter;

    public AllFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AllFragment.
     */
    public static AllFragment newInstance(String param1, String param2) {
        AllFragment fragment = new AllFragment();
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
        View view = inflater.inflate(R.layout.fragment_all, container, false);
        // This is read on every view creation, so a recreated view follows whatever the most
        // recent card click stored.
        type = SPManager.getInstance(getContext()).getData("type", "like");
        newsCount = view.findViewById(R.id.news_count);
        postCount = view.findViewById(R.id.posts_count);
        albumsCount = view.findViewById(R.id.albums_count);
        videoCount = view.findViewById(R.id.video_count);

        recyclerView = view.findViewById(R.id.rv_users);
        if (type.equals("user")) {
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter gets the Global.followers list object that MineFragment's followers card
            // assigned, not a snapshot taken here.
            adapter = new UserAdapter(getContext(), Global.followers);
            // MineFragment and ToMeFragment store "mine" as a preference before opening this screen.
            adapter.setType(SPManager.getInstance(getContext()).getBoolean("mine", false) ? 1 : 0);
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            view.findViewById(R.id.type).setVisibility(View.VISIBLE);
            // Global.statistic must be non-null here. The like, view and share handlers in
            // MineFragment assign it in the same click that stores type "like".
            Result result = Global.statistic;
            // getAll gives the all-time figure for each content kind; the sibling date tabs read
            // other periods of the same fields.
            newsCount.setText(String.valueOf(result.getArticle().getAll()));
            postCount.setText(String.valueOf(result.getPost().getAll()));
            videoCount.setText(String.valueOf(result.getVideo().getAll()));
            albumsCount.setText(String.valueOf(result.getAlbum().getAll()));
        }
        return view;
    }
}
