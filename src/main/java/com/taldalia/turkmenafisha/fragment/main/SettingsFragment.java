/*
 * Builds a settings screen that shows a profile card and opens other screens. It reads the stored
 * token and the "auth" flag from SPManager and fills the card from Global.myProfile when the flag
 * is set. Each row opens an activity with a slide animation, and the official-status row goes to
 * login instead when the flag read at creation was false. The exit row clears the flag and closes
 * the activity's task, and the share row opens a system chooser with a store link to this app.
 */
package com.taldalia.turkmenafisha.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.card.MaterialCardView;
import com.squareup.picasso.Picasso;
import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.User;
import com.taldalia.turkmenafisha.request.feedback;
import com.taldalia.turkmenafisha.view.AboutActivity;
import com.taldalia.turkmenafisha.view.ContactUsActivity;
import com.taldalia.turkmenafisha.view.DownloadActivity;
import com.taldalia.turkmenafisha.view.GetOfficialStatus;
import com.taldalia.turkmenafisha.view.LoginActivity;
import com.taldalia.turkmenafisha.view.QrScannerActivity;
import com.taldalia.turkmenafisha.view.RulsActivity;
import com.taldalia.turkmenafisha.view.SelectLanguageActivity;
import com.taldalia.turkmenafisha.view.SelectRegionActivity;

import ideal.hyzmat.afisa.R;

public class SettingsFragment extends Fragment {

    private ImageView backBtn, userImage;
    private TextView name, phoneNumber, changeAccount;
    /**
     * Each of these layouts is a clickable row, and its listener is attached in onCreateView.
     */
    private RelativeLayout  chooseLang, chooseReg, contactUs,
            getOfficial, scanner, rules, aboutUs, download, logOff, shareUs;
    private MaterialCardView cardMain;

    private Context context;
    /**
     * Read once per view creation, so the getOfficial click keeps using this value even if the
     * user logs in on another screen, until the view is built again.
     */
    private boolean hasLoggedIn;
    private feedback feedback = new feedback();

    private String token;

    public SettingsFragment() {
        // Required empty public constructor
    }


    /**
     * Reads the stored state, binds every view, fills or hides the profile card and then attaches
     * one click listener per row before returning the inflated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        token = SPManager.getInstance(getContext()).getData("token", "");

        hasLoggedIn = SPManager.getInstance(getContext()).getBoolean("auth", false);

        // Taken from the parent view rather than from getContext(); it is used only for the second
        // "auth" read below.
        context = container.getContext();

        backBtn = view.findViewById(R.id.back_btn);
        userImage = view.findViewById(R.id.user_image);
        name = view.findViewById(R.id.user_name);
        phoneNumber = view.findViewById(R.id.phone_number);
        chooseLang = view.findViewById(R.id.choose_language);
        chooseReg = view.findViewById(R.id.choose_region);
        contactUs = view.findViewById(R.id.contact_us);
        changeAccount = view.findViewById(R.id.change_account);
        getOfficial = view.findViewById(R.id.get_official);
        scanner = view.findViewById(R.id.scanner);
        rules = view.findViewById(R.id.rules);
        aboutUs = view.findViewById(R.id.about_us);
        shareUs = view.findViewById(R.id.share);
        download = view.findViewById(R.id.download);
        logOff = view.findViewById(R.id.exit);
        cardMain = view.findViewById(R.id.card_top);

        // When the flag is set but Global.myProfile is null, neither branch changes the card, so
        // its visibility stays whatever the layout declares.
        if (SPManager.getInstance(context).getBoolean("auth", false)) {
            if (Global.myProfile != null) {
                    cardMain.setVisibility(View.VISIBLE);
                    User user = Global.myProfile;

                    // Picasso loads the image in the background and puts the roundusericon
                    // drawable in the view if the load fails.
                    Picasso.get()
                            .load(user.getUserImage())
                            .error(R.drawable.roundusericon)
                            .into(userImage);

                    name.setText(user.getUsername());
                    phoneNumber.setText(user.getPhoneNumber());
            }
        } else {
            cardMain.setVisibility(View.GONE);
        }

        chooseLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), SelectLanguageActivity.class));
                // This must come after startActivity, because it sets the enter and exit
                // animations of the transition that call has just started; the same pair is used
                // by every row.
                getActivity().overridePendingTransition(R.anim.in_left, R.anim.out_right);
            }
        });

        chooseReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), SelectRegionActivity.class));
                getActivity().overridePendingTransition(R.anim.in_left, R.anim.out_right);
            }
        });

        contactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), ContactUsActivity.class));
                getActivity().overridePendingTransition(R.anim.in_left, R.anim.out_right);
            }
        });

        getOfficial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the snapshot taken in onCreateView, not a fresh read of the "auth" flag.
                if (hasLoggedIn) {
                    startActivity(new Intent(getContext(), GetOfficialStatus.class));
                    getActivity().overridePendingTransition(R.anim.in_left, R.anim.out_right);

                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    getActivity().overridePendingTransition(R.anim.in_left, R.anim.out_right);
                }
            }
        });

        scanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), QrScannerActivity.class));
                getActivity().overridePendingTransition(R.anim.in_left, R.anim.out_right);
            }
        });


        rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), RulsActivity.class));
                getActivity().overridePendingTransition(R.anim.in_left, R.anim.out_right);

            }
        });

        aboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), AboutActivity.class));
                getActivity().overridePendingTransition(R.anim.in_left, R.anim.out_right);

            }
        });

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), DownloadActivity.class));
                getActivity().overridePendingTransition(R.anim.in_left, R.anim.out_right);
            }
        });

        logOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is stored as false before the activities close, so the next launch
                // reads a logged-out state; the stored token is left in place.
                SPManager.getInstance(getContext()).setBoolean("auth", false);
                // finishAffinity finishes this activity along with the activities below it in the
                // task that share its affinity.
                getActivity().finishAffinity();
            }
        });

        shareUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createShareIntent();
            }
        });

        return view;
    }

    /**
     * Builds an ACTION_SEND text/plain intent whose subject is the share string and whose text is
     * that string followed by a store link, then shows it through a chooser with a fixed title.
     */
    private void createShareIntent() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share));
        // The link ends with this app's own package name, taken at run time from the hosting
        // activity.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share) + " https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
        startActivity(Intent.createChooser(sendIntent, "Täze Programma"));
    }
}
