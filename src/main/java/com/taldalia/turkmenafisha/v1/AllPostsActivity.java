/*
 * Shows posts in tabs. A TabPost adapter built on the support fragment manager fills a ViewPager,
 * the TabLayout mirrors its pages, and the back button closes the screen with a fade. The pager
 * and tab layout are public static fields, so they point to the views of the most recently created
 * screen.
 */
package com.taldalia.turkmenafisha.v1;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.taldalia.turkmenafisha.fragment.posts.TabPost;
import com.taldalia.turkmenafisha.model.Post;
import com.taldalia.turkmenafisha.viewModels.PostsViewModel;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

public class AllPostsActivity extends AppCompatActivity {

   private ImageView back_btn;
   private List<Post> posts = new ArrayList<>();
   private PostsViewModel viewModel;

   public static ViewPager viewPager;
   public static TabLayout tabLayout;
   public static boolean clicked;
   private TabPost fragmentPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_posts);

        back_btn = findViewById(R.id.back_btn);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewPager);
        fragmentPager = new TabPost(getSupportFragmentManager(),this);
        viewPager.setAdapter(fragmentPager);
        tabLayout.setupWithViewPager(viewPager);
        // Opens on the third tab (index 2); getTabAt returns null when the adapter gives fewer
        // than three pages.
        tabLayout.selectTab(tabLayout.getTabAt(2));

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllPostsActivity.this.finish();
                // The fade is set right after finish so it replaces the default exit animation.
                overridePendingTransition(R.anim.fade_anim_in,R.anim.fade_anim_out);
            }
        });

    }

}
