package com.taldalia.turkmenafisha.fragment.profile;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import ideal.hyzmat.afisa.R;

public class InfoFragment extends Fragment {

    ImageView userImage,status,back;

    TextView info, userName, userNameTool;

    String imageUrl; String status_text; String info_text; String name;
    /**
     * Values are only stored here and applied to the views in onCreateView.
     */
    public InfoFragment(String userImage, String status, String info, String userName) {
        this.imageUrl = userImage;
        this.status_text = status;
        this.info_text = info;
        this.name = userName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_info, container, false);

        userImage = (ImageView)view.findViewById(R.id.user_image);
        status = (ImageView)view.findViewById(R.id.status);
        info = (TextView)view.findViewById(R.id.info);
        userName = (TextView)view.findViewById(R.id.user_name);
        userNameTool = (TextView)view.findViewById(R.id.user_name_tool);
        back = (ImageView)view.findViewById(R.id.back_btn);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // The round user icon is shown if the image URL fails to load.
        Picasso.get().load(imageUrl).error(R.drawable.roundusericon).into(userImage);
        // The info text is parsed as HTML, so tags in it are rendered instead of shown as text.
        info.setText(Html.fromHtml(info_text));
        userName.setText(name);
        userNameTool.setText(name);


        return view;
    }
}
