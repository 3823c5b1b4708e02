/*
 * Shows the device's images in a three-column grid and uploads the selected ones as a story.
 * onCreate asks for read-storage permission first. loadImages fills the grid either right away or
 * from onRequestPermissionsResult once access is granted. The selected paths live in the public
 * static selectedImages list, which is cleared when the screen is created. The Next card sends
 * whatever that list holds through postStories, which turns each path into a multipart file part
 * and sends them with the stored token.
 */
package com.taldalia.turkmenafisha.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.taldalia.turkmenafisha.adapter.recycler.GalleryAdapter;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.ImagesGallery;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.response.StandardResponse;

import dmax.dialog.SpotsDialog;

import ideal.hyzmat.afisa.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddStoryActivity extends AppCompatActivity {
     private static final String TAG = "ContentValues";
     RecyclerView recyclerView;
     GalleryAdapter galleryAdapter;
     List<String> images;
     private MultiSelector multiSelector = new MultiSelector();
     /**
      * Request code that onRequestPermissionsResult matches to recognise the storage request made
      * in onCreate.
      */
     private static final int MY_READ_PERMISSION_CODE = 101;
    CardView btn_next;
    public static int selectMultiple = -1;
    public static int selectedImages_size = 10;
    /**
     * Paths of the chosen images; being static, the list outlives the activity and is cleared in
     * onCreate.
     */
    public static List<String> selectedImages = new ArrayList<>();
    private File imageFile;
    private RequestBody requestBody;
    private MultipartBody.Part partImage;
    private List<MultipartBody.Part> list;
    private AlertDialog dialog;
    ImageView check_many;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_story);
        SPManager.getInstance(this).getData("lang", "en");
        dialog = new SpotsDialog(this, R.style.ProgressDialog);
        btn_next = findViewById(R.id.btn_next);
        recyclerView = findViewById(R.id.recyclerGalleryImages);
        // Cleared before the grid is built so that paths from an earlier visit are not uploaded
        // again.
        selectedImages.clear();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]
                    {Manifest.permission.READ_EXTERNAL_STORAGE}, MY_READ_PERMISSION_CODE);
        } else {
            loadImages();
        }
         btn_next.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 // Both upload callbacks dismiss this dialog.
                 dialog.show();
                 Log.e(TAG, "onClick: " );
                 postStories();
             }
         });

    }

    private void postStories() {
        String token = SPManager.getInstance(this).getData("token", "");
        Log.e(TAG, "postStories: ");
        list = new ArrayList<>();
        // Each selected path becomes one part named "image" plus the full path.
        for (String image: AddStoryActivity.selectedImages) {
            list.add(prepareFilePart("image"+ image, image));
        }
        // The request is sent with whatever parts were built, including an empty list when nothing
        // is selected.
        Call<StandardResponse> call = ApiClient.getInstance().getApi().posStory(token, list);
        Log.e(TAG, "postStories: " + AddStoryActivity.selectedImages);

        call.enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                if (response.isSuccessful()) {
                  Intent intent = new Intent(AddStoryActivity.this, MainActivity.class);
                  dialog.dismiss();
                  Toast.makeText(AddStoryActivity.this, getResources().getString(R.string.successfully), Toast.LENGTH_SHORT).show();
                  startActivity(intent);
                    Log.e("TAG", "stories gosuldy : " + response.body());
                }else {
                    dialog.dismiss();
                    Log.e("TAG", "stories gosulmady : " + response.body());
                }

            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(AddStoryActivity.this, R.string.network_error_toast, Toast.LENGTH_SHORT).show();
                Log.e("TAG", "stories gosulmady : " + t.getLocalizedMessage());
            }
        });
    }
    private MultipartBody.Part prepareFilePart(String partName, String path) {

        File file = new File(path);
        RequestBody requestFile = RequestBody.create(
                MediaType.parse("image/*"),
                file

        );

        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }


    /**
     * Lists device images through ImagesGallery and binds them to the adapter; the cast needs
     * listOfImages to return an ArrayList, or a ClassCastException is thrown.
     */
    private void loadImages() {

        recyclerView.setHasFixedSize(true);
        // Three columns; fixed size lets the RecyclerView skip relayout when adapter contents
        // change.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        images = ImagesGallery.listOfImages(this);
        galleryAdapter = new GalleryAdapter((ArrayList<String>) images, this);

        recyclerView.setAdapter(galleryAdapter);



        Log.e("TAg", "size image " + AddStoryActivity.selectedImages_size);
    }


    @SuppressLint("WrongConstant")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request from onCreate is handled here; on denial loadImages never runs
        // and the grid stays empty.
        if (requestCode == MY_READ_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Toast.makeText(this, "Read external storage permission granted", Toast.LENGTH_SHORT).show();
                loadImages();
            } else {
                Toast.makeText(this, "Read external storage permission denied", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
