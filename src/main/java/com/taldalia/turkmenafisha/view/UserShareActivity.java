/*
 * Shows the current user's name, status, avatar and a QR code of their profile link, and shares
 * that link as plain text. The user is read once from Global.user in onCreate. The link is
 * SPManager.USER_LINK followed by the user id, built the same way for the QR code and for sharing.
 */
package com.taldalia.turkmenafisha.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.squareup.picasso.Picasso;
import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.User;

import de.hdodenhof.circleimageview.CircleImageView;

import ideal.hyzmat.afisa.R;

public class UserShareActivity extends AppCompatActivity {

    private User user;
    private CircleImageView userImage;
    private TextView userName;
    private TextView userStatus;
    private AppCompatImageView qrCode;
    private TextView share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_share_actovoty);

        // onCreate dereferences this value without a check, so Global.user must be set before this
        // screen starts, or the first getter throws.
        user = Global.user;
        userImage = findViewById(R.id.user_ico);
        userName = findViewById(R.id.user_name);
        userStatus = findViewById(R.id.user_status);
        qrCode = findViewById(R.id.barcode);
        share = findViewById(R.id.share);


        userName.setText(user.getUsername());
        userStatus.setText(user.getStatus());
        // Picasso loads the avatar asynchronously and shows the round placeholder icon if loading
        // fails.
        Picasso.get().load(user.getUserImage()).error(R.drawable.roundusericon).into(userImage);

        String barcodeText = SPManager.USER_LINK + user.getId();

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            // Encodes the link as a 300 by 300 pixel QR matrix. If encoding throws, the stack
            // trace is printed and the image view is left empty.
            BitMatrix bitMatrix = multiFormatWriter.encode(barcodeText, BarcodeFormat.QR_CODE, 300, 300);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            qrCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        share.setOnClickListener(view -> shareLink());

    }


    /**
     * Sends the link as an ACTION_SEND text with the app name as subject. Returns without doing
     * anything when there is no user.
     */
    private void shareLink() {

        if (user == null) {
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String userLink = SPManager.USER_LINK + user.getId();
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, userLink);

        // The chooser makes the user pick the target app on every share instead of reusing a
        // default.
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
    }
}
