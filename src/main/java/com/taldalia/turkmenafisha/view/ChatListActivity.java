package com.taldalia.turkmenafisha.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.taldalia.turkmenafisha.fragment.chat.TabUser;

import ideal.hyzmat.afisa.R;

/**
 * The chat list: the officials to write to and the user's chats, as tabs supplied by the chat
 * TabUser pager. Opened from the contact card of the own profile.
 */
public class ChatListActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView back_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);

        back_btn = findViewById(R.id.back_btn);
        tabLayout = findViewById(R.id.tabs_chat);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new TabUser(getSupportFragmentManager(), this));
        tabLayout.setupWithViewPager(viewPager);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.fade_anim_in, R.anim.fade_anim_out);
            }
        });
    }
}
