/*
 * Runs the profile-editing screen, using the stored token and user id as credentials for every
 * request. It first shows the data of the user held in Global.user, and pressing save sends the
 * text fields and the contact list as two independent requests. Picking a new avatar or banner
 * follows a chain of state: onClick records which picture in tag, onActivityResult decodes the
 * result, getImageUri saves it to MediaStore, getRealPathFromUri sets imagePath, and the matching
 * upload method sends that file. One progress dialog is shared by all requests, shown before they
 * finish and dismissed from their callbacks.
 */
package com.taldalia.turkmenafisha.fragment.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Picasso;
import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.fragment.main.ProfileFragment;
import com.taldalia.turkmenafisha.model.Profile;
import com.taldalia.turkmenafisha.model.UpdateProfile;
import com.taldalia.turkmenafisha.model.User;
import com.taldalia.turkmenafisha.response.StandardResponse;

import dmax.dialog.SpotsDialog;

import ideal.hyzmat.afisa.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingProfileFragment extends Fragment {

    private Context context;

    private TextView region, status, userName, userNameTool;

    private ImageView back_btn, userImage, wallpaper, add_wallpaper, add_userImage;

    /**
     * The selected images are kept so that a successful upload can show them directly without
     * reloading from the server.
     */
    private Bitmap userImageBitmap, wallpaperBitmap;

    /**
     * Written by getRealPathFromUri and read by uploadImage and uploadWallpaper. It must be set
     * before either upload runs.
     */
    String imagePath;

    private CardView save, cancel;

    private AlertDialog alertDialog;

    private User user;

    /**
     * Rebuilt on every save as the user's existing contacts plus any new ones entered.
     */
    ArrayList<String> newContacts;

    private MaterialEditText name, note, about, oldPassword, newPassword, phoneNumber, email, site;
    /**
     * Read once in onCreateView. It defaults to an empty string if nothing is stored, and it is
     * sent with every request.
     */
    private String token;
    /**
     * The id of the signed-in user. It defaults to 0 if nothing is stored, and it is passed with
     * every request next to the token.
     */
    private int id;

    /**
     * Holds "user_image" or "wallpaper", set when a picker is launched. onActivityResult treats
     * any value other than "user_image" as the wallpaper case.
     */
    private String tag;

    /**
     * Both pickers share this request code; tag is what tells their results apart.
     */
    final int REQUEST_GALLERY = 9544;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_setting_profile, container, false);

        context = view.getContext();
        // A single progress dialog that the save and both upload flows show and dismiss.
        alertDialog = new SpotsDialog(context, R.style.ProgressDialog);
        token = SPManager.getInstance(context).getData("token", "");
        id = SPManager.getInstance(context).getIntData("userid", 0);

        save = view.findViewById(R.id.card_save);
        cancel = view.findViewById(R.id.card_cancel);


        name = view.findViewById(R.id.nameLine);
        note = view.findViewById(R.id.statusLine);
        about = view.findViewById(R.id.aboutLine);
        oldPassword = view.findViewById(R.id.oldPassword);
        newPassword = view.findViewById(R.id.newPassword);
        phoneNumber = view.findViewById(R.id.phoneText);
        email = view.findViewById(R.id.mail_text);
        site = view.findViewById(R.id.domainText);

        back_btn = view.findViewById(R.id.back_btn);
        userImage = view.findViewById(R.id.userImage);
        wallpaper = view.findViewById(R.id.wallpaper);
        add_wallpaper = view.findViewById(R.id.wallpaper_add_btn);
        add_userImage = view.findViewById(R.id.add_profile_image);

        userName = view.findViewById(R.id.userName);
        userNameTool = view.findViewById(R.id.user_name_tool);
        region = view.findViewById(R.id.regions);
        status = view.findViewById(R.id.status);


        back_btn.setOnClickListener(this::onClick);
        add_userImage.setOnClickListener(this::onClick);
        add_wallpaper.setOnClickListener(this::onClick);

        save.setOnClickListener(this::onClick);
        cancel.setOnClickListener(this::onClick);


        // setData dereferences this user immediately, so Global.user must be set before this
        // screen opens.
        user = Global.user;

        setData();


        return view;
    }

    private void setData() {

        userName.setText(user.getUsername());
        userNameTool.setText(user.getUsername());

        // Every region name gets a trailing ", ". For example, regions A and B become "A, B, ".
        // With no regions, the layout's own text is left in place.
        if (!user.getRegions().isEmpty()) {
            String regions = "";
            for (int i = 0; i < user.getRegions().size(); i++) {
                regions += user.getRegions().get(i).getName() + ", ";
            }

            region.setText(regions);
        }

        // The status text is only replaced for partners. For example, partner type "x" gives
        // "x-partner".
        if (user.getStatus().equals("partner"))
            status.setText(user.getPartnerType() + "-" + user.getStatus());

        Picasso.get().load(user.getUserImage()).error(R.drawable.roundusericon).into(userImage);
        // The banner URL is the static value held by ProfileFragment. The default banner drawable
        // is shown if it cannot be loaded.
        Picasso.get().load(ProfileFragment.banner_url).error(R.drawable.banner_afisha).into(wallpaper);

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // Leaves the screen by replacing it with a new ProfileFragment rather than popping
                // a back stack entry.
                getFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.in_right, R.anim.out_left).
                        replace(R.id.fragment_layout, new ProfileFragment()).commit();
                break;

            case R.id.add_profile_image:

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Opens a chooser over every app that can return an image. The picked content Uri
                // arrives later in onActivityResult.
                startActivityForResult(Intent.createChooser(intent, "Title"), REQUEST_GALLERY);

                // The picker result is delivered asynchronously, so tag is set before
                // onActivityResult reads it even though this line follows the launch.
                tag = "user_image";

                break;


            case R.id.wallpaper_add_btn:
                Intent wallpaperIntent = new Intent();
                wallpaperIntent.setType("image/*");
                wallpaperIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(wallpaperIntent, "Title"), REQUEST_GALLERY);

                tag = "wallpaper";

                break;

            case R.id.card_save:

                // Profile and contacts are sent independently. The dialog is closed by the
                // profile update's answer or by either request failing.
                setProfile();
                updateContacts();
                // Both requests are only enqueued above, and their callbacks arrive later on the
                // main thread, so the dialog is shown before any callback can dismiss it.
                alertDialog.show();
                break;


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current pictures unchanged. Only resultCode and tag are
        // checked, not requestCode.
        if (resultCode == Activity.RESULT_OK) {

            if (tag.equals("user_image")) {
                Uri selectedImage = data.getData();

                try {
                    // Decodes the full picked image into memory. The same bitmap is later shown in
                    // the view once the upload succeeds.
                    userImageBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), selectedImage);
                    // Saves the bitmap as a new MediaStore image so that a queryable Uri, and from
                    // it a file path, is available.
                    Uri uri = getImageUri(context.getApplicationContext(), userImageBitmap);

                    // This call's real output is imagePath, which uploadImage reads, so it has to
                    // run before the upload.
                    getRealPathFromUri(uri);

                    alertDialog.show();
                    uploadImage();

                } catch (Exception e) {

                }
            } else {

                Uri selectedImage = data.getData();

                try {
                    wallpaperBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), selectedImage);

                    Uri uri = getImageUri(context.getApplicationContext(), wallpaperBitmap);
                    alertDialog.show();
                    getRealPathFromUri(uri);
                    uploadWallpaper();

                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Compresses the bitmap to JPEG at full quality, then inserts it into MediaStore and parses
     * the returned path as the Uri that getRealPathFromUri queries.
     */
    private Uri getImageUri(Context context, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the DATA column of the first row and also stores it in imagePath for the upload
     * methods.
     */
    private String getRealPathFromUri(Uri uri) {


        // A null projection returns all columns. Only the DATA column of the first row is used.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        imagePath = cursor.getString(columnIndex);

        Log.e("Tag", "getRealPathFromUri: " + imagePath);

        return imagePath;
    }


    private void uploadImage() {
        // The file found through MediaStore is sent as the multipart field "image", keeping its
        // own file name.
        File file = new File(imagePath);

        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-file"), file);
        MultipartBody.Part partImage = MultipartBody.Part.createFormData("image", file.getName(), fileBody);

        ApiClient.getInstance().getApi().changeImageProfile(token, id, partImage).
                enqueue(new Callback<StandardResponse>() {
                    @Override
                    public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {

                        // The dialog is dismissed on every outcome. Only a successful response
                        // swaps the avatar view to the chosen bitmap.
                        if (response.isSuccessful()) {
                            alertDialog.dismiss();
                            userImage.setImageBitmap(userImageBitmap);

                            Log.e("Tag", "userImage calsyldy");

                        } else {
                            alertDialog.dismiss();

                            Log.e("Tag", "userImage calsylmady");

                        }
                    }

                    @Override
                    public void onFailure(Call<StandardResponse> call, Throwable t) {

                        alertDialog.dismiss();

                        Log.e("Tag", "error request " + t.getLocalizedMessage());
                        Toast.makeText(context, R.string.network_error_toast, Toast.LENGTH_SHORT).show();

                    }
                });
    }

    private void uploadWallpaper(){

        File file = new File(imagePath);

        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-file"),file);
        // The same endpoint as the avatar upload is called; the field name "banner" instead of
        // "image" marks which picture it is.
        MultipartBody.Part partImage = MultipartBody.Part.createFormData("banner",file.getName(),fileBody);

        ApiClient.getInstance().getApi().changeImageProfile(token,id,partImage).
                enqueue(new Callback<StandardResponse>() {
                    @Override
                    public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {

                        if (response.isSuccessful()) {
                            alertDialog.dismiss();
                            // On success the banner view shows the bitmap chosen in
                            // onActivityResult.
                            wallpaper.setImageBitmap(wallpaperBitmap);

                            Log.e("Tag", "wallpaper calsyldy");

                        }else {
                            alertDialog.dismiss();

                            Log.e("Tag", "userImage calsylmady");

                        }
                    }

                    @Override
                    public void onFailure(Call<StandardResponse> call, Throwable t) {

                        alertDialog.dismiss();

                        Log.e("Tag", "error request "+ t.getLocalizedMessage());
                        Toast.makeText(context,R.string.network_error_toast,Toast.LENGTH_SHORT).show();

                    }
                });
    }

    /**
     * Each field falls back to the user's current value when left empty, so the server receives
     * unchanged values instead of blanks. For example, an empty about field with note "Hi" sends
     * the stored about text and "Hi".
     */
    private UpdateProfile getBody() {

        UpdateProfile updateProfile = new UpdateProfile();

        if (about.length()>0){
            updateProfile.setAbout(about.getText().toString());
        }else {
            updateProfile.setAbout(user.getAbout());
        }

        if (note.length()>0){
            updateProfile.setNote(note.getText().toString());
        }else {
            updateProfile.setNote(user.getNote());
        }

        if (name.length()>0){
            updateProfile.setUserName(name.getText().toString());
        }else {
            updateProfile.setUserName(user.getUsername());
        }

        return updateProfile;

    }

    private void updateContacts() {
        // The new list is a copy, so adding to it leaves the user's own contact list untouched.
        newContacts = new ArrayList<>(user.getContacts());

        // A phone number needs at least 7 characters to be added: "1234567" is added, "123456" is
        // not. Email and site are added if they are non-empty.
        if (phoneNumber.length() > 6) {
            newContacts.add(phoneNumber.getText().toString());
        }
        if (email.length() > 0) {
            newContacts.add(email.getText().toString());
        }

        if (site.length() > 0) {
            newContacts.add(site.getText().toString());
        }

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("", "");


        // Each contact becomes a separate "contacts" form part, so the server receives the whole
        // list under one repeated field name.
        for (String contact : newContacts) {
            builder.addFormDataPart("contacts", contact);
        }

        ApiClient.getInstance().getApi().updateContacts(token, id, builder.build()).
                enqueue(new Callback<StandardResponse>() {
                    @Override
                    public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                        // Neither response branch here dismisses the dialog; closing it on a
                        // normal answer is left to setProfile's callback.
                        if (response.isSuccessful()) {
                            Log.v("Tag", "contacts gitdi  "+ builder);
                        } else {
                            Log.v("Tag", "contacts gitmedi  " );
                        }
                    }

                    @Override
                    public void onFailure(Call<StandardResponse> call, Throwable t) {
                        alertDialog.dismiss();
                        Toast.makeText(context,R.string.network_error_toast,Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void setProfile() {
        ApiClient.getInstance().getApi().updateProfile(token, id, getBody()).enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                // The answer can arrive after the fragment is detached, when context and the
                // fragment manager are no longer usable, so it is ignored then.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    alertDialog.dismiss();
                    // A saved profile returns to a new ProfileFragment with the same animation as
                    // the back button.
                    getFragmentManager().beginTransaction().setCustomAnimations(R.anim.in_right, R.anim.out_left).replace(R.id.fragment_layout, new ProfileFragment()).commit();

                } else {
                    alertDialog.dismiss();
                    Toast.makeText(context,R.string.network_error_toast,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Profile> call, Throwable t) {
                // A network failure closes the shared dialog and shows the network error toast,
                // the same handling as the upload and contacts requests.
                alertDialog.dismiss();
                Toast.makeText(context,R.string.network_error_toast,Toast.LENGTH_SHORT).show();
                Log.v("Tag", "put error: " + t.getLocalizedMessage());
            }
        });
    }

}
