/*
 * Shows a read-only profile: a picture loaded from a URL, a display name and an HTML-formatted
 * info text. The four values travel through the fragment arguments as one string array.
 * onCreateView unpacks that array, inflates the layout and fills the views.
 */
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

    /**
     * Copies of the argument values, filled at the start of each onCreateView.
     */
    String imageUrl; String status_text; String info_text; String name;
    /**
     * The framework recreates the fragment through this constructor, with the arguments kept.
     */
    public InfoFragment() {
    }

    /**
     * Values are only kept in the arguments here and applied to the views in onCreateView.
     */
    public InfoFragment(String userImage, String status, String info, String userName) {
        Bundle args = new Bundle();
        // The array order (image URL, status, info, name) is the contract with onCreateView, which
        // reads the values back by index 0 to 3.
        args.putStringArray("values", new String[]{userImage, status, info, userName});
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must have been set through the four-value constructor. With the empty
        // constructor and no arguments, getArguments() returns null and this line throws.
        String[] values = getArguments().getStringArray("values");
        this.imageUrl = values[0];
        this.status_text = values[1];
        this.info_text = values[2];
        this.name = values[3];

        View view = inflater.inflate(R.layout.fragment_info, container, false);

        userImage = view.findViewById(R.id.user_image);
        status = view.findViewById(R.id.status);
        info = view.findViewById(R.id.info);
        userName = view.findViewById(R.id.user_name);
        userNameTool = view.findViewById(R.id.user_name_tool);
        back = view.findViewById(R.id.back_btn);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // If the URL cannot be loaded, the round user icon is shown instead.
        Picasso.get().load(imageUrl).error(R.drawable.roundusericon).into(userImage);
        // The info text is parsed as HTML, so markup in it is rendered rather than shown
        // literally.
        info.setText(Html.fromHtml(info_text));
        userName.setText(name);
        userNameTool.setText(name);


        return view;
    }
}
