/*
 * Lets the user compose a post with a title, a description, up to five images, a category and
 * regions, then uploads it as one multipart request. init wires the views: RecyclerViews for
 * photos, regions and categories that the add buttons show and hide, text watchers that keep
 * character counters and the lengths used for validation, and the save card. The chosen images,
 * category and regions live in shared Global fields. toCheckRequests reads those fields to decide
 * whether to call postPost. postPost gathers image parts, text fields, region ids and the category
 * id through the get*Data helpers, sends them with the stored token, and opens MainActivity on
 * success.
 */
package com.taldalia.turkmenafisha.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.adapter.recycler.CategoriesAdapterPost;
import com.taldalia.turkmenafisha.adapter.recycler.PhotoAdapter;
import com.taldalia.turkmenafisha.adapter.recycler.RegionAdapterPost;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.Categories;
import com.taldalia.turkmenafisha.model.Region;
import com.taldalia.turkmenafisha.request.PostRequest;
import com.taldalia.turkmenafisha.response.StandardResponse;

import dmax.dialog.SpotsDialog;

import gun0912.tedbottompicker.TedBottomPicker;
import gun0912.tedbottompicker.TedBottomSheetDialogFragment;

import ideal.hyzmat.afisa.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddPostActivity extends AppCompatActivity {
    private static final String TAG = "ContentValues";
    /**
     * Scratch list used by getCategoriesData; it is cleared and refilled with the single selected
     * category on every call.
     */
    private List<Categories> category = new ArrayList<>();
    private AlertDialog dialog;
    private ImageView add_region, add_category, add_photo;
    /**
     * Visibility flags for the region and category pickers; each click on the matching add button
     * flips its flag and shows or hides its RecyclerView.
     */
    private boolean isRegionSelect, isCategorySelect;
    private RecyclerView recycler_picked_photos, recycler_selected_regions;
    private RecyclerView recyclerViewCategories;
    private PhotoAdapter photoAdapter;
    private RegionAdapterPost regionAdapter;
    private CategoriesAdapterPost categoriesAdapter;
    /**
     * Public static list that getImageData refills from Global.postImages on each upload, so it
     * only holds the files of the latest attempt.
     */
    public static ArrayList<File> selectedImages = new ArrayList<>();
    private List<MultipartBody.Part> list;
    private TextView title_count, desc_count;
    private MaterialEditText title, desc;
    /**
     * Current lengths of the title and description, kept up to date by the text watchers; zero
     * means the field is empty and blocks posting.
     */
    private int count_title, count_desc;
    private PostRequest postRequest = new PostRequest();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Progress dialog shown while the upload runs; validation failures and both network
        // callbacks dismiss it.
        dialog = new SpotsDialog(this, R.style.ProgressDialog);
        SPManager.getInstance(this).getData("lang", "en");
        setContentView(R.layout.activity_add_post);
        init();
    }

    private void init() {
        title = findViewById(R.id.title);
        desc = findViewById(R.id.description);
        title_count = findViewById(R.id.count_title);
        desc_count = findViewById(R.id.count_desc);
        recycler_picked_photos = findViewById(R.id.pick_images);
        add_photo = findViewById(R.id.add);
        add_region = findViewById(R.id.add_region);
        add_category = findViewById(R.id.add_category);
        recycler_selected_regions = findViewById(R.id.pick_region);
        recyclerViewCategories = findViewById(R.id.pick_category);
        // A new post starts with no images; the pickers below clear the region and category choice.
        Global.postImages = new ArrayList<>();
        regionAdapter = new RegionAdapterPost(Global.regions, this);
        // Horizontal grids where the span count is the number of rows: one row for regions, two
        // rows each for photos and categories.
        recycler_selected_regions.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false));
        recycler_selected_regions.setAdapter(regionAdapter);
        photoAdapter = new PhotoAdapter(this);
        recycler_picked_photos.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.HORIZONTAL, false));
        recycler_picked_photos.setAdapter(photoAdapter);
        categoriesAdapter = new CategoriesAdapterPost(Global.postCat, this);
        recyclerViewCategories.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.HORIZONTAL, false));
        recyclerViewCategories.setAdapter(categoriesAdapter);
        add_photo.setOnClickListener(view -> {
            requestPermission();
        });
        // Region picking is wired only for accounts whose status is "user" and whose username is
        // non-empty. For any other account the add-region button gets no listener, and a toast
        // appears once when the screen opens.
        if (Global.myProfile.getStatus().equals("user") && !Global.myProfile.getUsername().isEmpty()) {
            add_region.setOnClickListener(view -> {
                if (!isRegionSelect) {
                    recycler_selected_regions.setVisibility(View.VISIBLE);
                    isRegionSelect = true;
                } else {
                    isRegionSelect = false;
                    recycler_selected_regions.setVisibility(View.GONE);
                }
            });
        } else {
            Toast.makeText(this, getResources().getString(R.string.wrong_region), Toast.LENGTH_SHORT).show();
        }
        add_category.setOnClickListener(view -> {
            if (!isCategorySelect) {

                recyclerViewCategories.setVisibility(View.VISIBLE);
                isCategorySelect = true;

            } else {
                isCategorySelect = false;
                recyclerViewCategories.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.card_save).setOnClickListener(view -> toCheckRequests());
        title.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // This reads the field's full text, not the changed span. The length it stores
                // drives the empty-field check in toCheckRequests.
                String text = title.getText().toString();

                count_title = text.length();

                // Shows the count against 50, e.g. "12/50" after twelve characters.
                title_count.setText(count_title + "/50");
            }

        });
        desc.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Same pattern as the title: the full text length feeds count_desc and the "/400"
                // counter.
                String text = desc.getText().toString();

                count_desc = text.length();

                desc_count.setText(count_desc + "/400");
            }

        });

    }

    /**
     * Posts only when the title and description are non-empty, at least one image is picked and a
     * category is chosen. Otherwise each failed check shows its own toast, so several can appear
     * together. The region check runs only in this failure branch, so regions never block posting.
     * Example: title filled, no description, two images, a category chosen: count_desc is 0, so
     * the description toast appears, plus the region toast if no region is selected.
     */
    private void toCheckRequests() {
        if (!(count_title == 0 || count_desc == 0 ||
                !(Global.postImages.size() > 0) ||
                Global.selectedCategories == null
                )) {
            postPost();
        } else {
            if (count_title == 0)
            {
                Toast.makeText(this, getResources().getString(R.string.wrong_title), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
            if (!(count_desc > 0))
            {
                Toast.makeText(this, getResources().getString(R.string.wrong_desc), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
            if (!(Global.postImages.size() > 0))
            {
                Toast.makeText(this, getResources().getString(R.string.wrong_image_select), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

            if (Global.selectedCategories == null)
            {
                Toast.makeText(this, getResources().getString(R.string.select_category), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
            if (!(Global.selectRegions.size() > 0))
            {
                Toast.makeText(this, getResources().getString(R.string.region_select), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
            // Dismissed once more regardless of which checks failed; dismissing a dialog that is
            // not showing has no effect.
            dialog.dismiss();

        }
    }


    /**
     * Asks for storage and camera permissions through TedPermission; the listener opens the
     * gallery picker whether they are granted or denied, so the add-photo click always reaches the
     * picker.
     */
    private void requestPermission() {
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                selectImageFromGallery();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                selectImageFromGallery();
            }
        };
        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .check();
    }

    /**
     * Opens a bottom sheet that allows up to five images. The returned list replaces
     * Global.postImages rather than adding to it, so picking again discards the earlier choice.
     * The photo adapter is given the same list.
     */
    private void selectImageFromGallery() {
        TedBottomPicker.with(AddPostActivity.this)
                .setPeekHeight(1600)
                .setSelectMaxCount(5)
                .showTitle(false)
                .setCompleteButtonText("Done")
                .setEmptySelectionText("No Select")
                .showMultiImage(new TedBottomSheetDialogFragment.OnMultiImageSelectedListener() {
                    @Override
                    public void onImagesSelected(List<Uri> uriList) {
                        photoAdapter.setData(uriList);
                        Global.postImages = uriList;
                        Log.e(TAG, "onImagesSelected: " + Global.postImages.get(0).toString());
                    }
                });

        // Runs right after the sheet is shown, not after a choice, so the photo list becomes
        // visible even if nothing is picked.
        recycler_picked_photos.setVisibility(View.VISIBLE);
    }

    /**
     * Turns each picked Uri into a File built from its path and records them in selectedImages.
     * Each file is then wrapped as an image part named by its position: three images give parts
     * images0, images1 and images2. Only the Uri path is used, so each upload needs that path to
     * point at a readable file.
     */
    private List<MultipartBody.Part> getImageData() {
        selectedImages.clear();
        for (Uri uri : Global.postImages) {
            File file = new File(uri.getPath());
            selectedImages.add(file);
            Log.e(TAG, "getImageData: " + selectedImages);
        }
        List<MultipartBody.Part> parts = new ArrayList<>();
        ArrayList<File> images = selectedImages;
        if (images == null) {
            images = new ArrayList<>();
        }
        for (int i = 0; i < images.size(); i++) {
            parts.add(SPManager.partGenerate(RequestBody.create(SPManager.IMAGE_TYPE, images.get(i)), "images" + i));
        }
        return parts;
    }

    /**
     * Title and description go as plain-text parts keyed "title" and "content".
     */
    private Map<String, RequestBody> getTextData() {
        Map<String, RequestBody> map = new HashMap<>();
        map.put("title", RequestBody.create(SPManager.TEXT_TYPE, String.valueOf(title.getText())));
        map.put("content", RequestBody.create(SPManager.TEXT_TYPE, String.valueOf(desc.getText())));
        return map;
    }

    /**
     * One text part per selected region, holding its id as a string; an empty selection gives an
     * empty list.
     */
    private List<RequestBody> getRegionsData() {
        List<RequestBody> regions = new ArrayList<>();
        for (Region region : Global.selectRegions) {
            regions.add(RequestBody.create(SPManager.TEXT_TYPE, String.valueOf(region.getId())));
        }
        return regions;
    }

    /**
     * Only one category is sent. The selected one is put at index 0 of the cleared scratch list,
     * and its id becomes the single part.
     */
    private List<RequestBody> getCategoriesData() {
        category.clear();
        category.add(0, Global.selectedCategories);
        List<RequestBody> parts = new ArrayList<>();
        for (Categories categories : category) {
            parts.add(RequestBody.create(SPManager.TEXT_TYPE, String.valueOf(categories.getId())));
        }
        return parts;
    }

    /**
     * All parts are built on the calling thread before the call is queued; Retrofit then runs the
     * request in the background and delivers the callbacks on the main thread.
     */
    private void postPost() {
        dialog.show();
        // Token saved in preferences under "token"; it is passed to the API as stored.
        String token = SPManager.getInstance(this).getData("token", "");
        Call<StandardResponse> call = ApiClient.getInstance().getApi().postPosts(token, getImageData(), getTextData(), getRegionsData(), getCategoriesData());
        call.enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                if (response.isSuccessful()) {
                    dialog.dismiss();
                    Intent intent = new Intent(AddPostActivity.this, MainActivity.class);
                    startActivity(intent);
                    // On success the confirmation text depends on account status: "user" accounts
                    // get post_created, all others get post_creat.
                    if (Global.myProfile.getStatus().equals("user")) {
                        Toast.makeText(AddPostActivity.this, R.string.post_created, Toast.LENGTH_SHORT).show();
                    } else Toast.makeText(AddPostActivity.this, R.string.post_creat, Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "Post gitdi ");
                } else {
                    dialog.dismiss();
                    Log.e(TAG, "Post gitmedi: ");
                }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(AddPostActivity.this, getResources().getString(R.string.wrong_post), Toast.LENGTH_SHORT).show();
                Log.e(TAG, "post error: " + t.getLocalizedMessage());
            }
        });
    }
}
