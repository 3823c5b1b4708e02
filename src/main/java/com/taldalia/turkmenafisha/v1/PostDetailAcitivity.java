/*
 * Pages through the posts held in Global.posts, opening on the position stored under "afishaPos"
 * in the "My prefs file" preferences. The list is whatever another screen last published there,
 * such as FilterPostActivty after each page load. The back button only finishes the screen.
 */
package com.taldalia.turkmenafisha.v1;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.adapter.pager.PostDetailPager;
import com.taldalia.turkmenafisha.model.Post;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

public class PostDetailAcitivity extends AppCompatActivity {

    private ImageView back_btn;
    private ViewPager pagerAfisha;
    private List<Post> posts = new ArrayList<>();
    private PostDetailPager pager;
    private int afishaPos;
    private SharedPreferences sharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_post_detail_acitivity);

        sharedPreferences = getSharedPreferences("My prefs file",MODE_PRIVATE);
        // Start index, which is 0 when nothing is stored.
        afishaPos = sharedPreferences.getInt("afishaPos",0);

        back_btn = findViewById(R.id.back_btn);
        pagerAfisha = findViewById(R.id.pager_afisha);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostDetailAcitivity.this.finish();
            }
        });

        // The field now refers to the Global.posts list itself, and the empty list it started with
        // is dropped.
        posts = Global.posts;
        pager = new PostDetailPager(posts,this);
        pagerAfisha.setAdapter(pager);
        // Called after setAdapter, because ViewPager can move to a position only once it has an
        // adapter and an item count.
        pagerAfisha.setCurrentItem(afishaPos);
    }
}
