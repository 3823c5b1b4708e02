/*
 * Screen for composing a news post: a title, three descriptions with live length counters, up to
 * five images picked in a bottom sheet, and a category and regions chosen through adapters.
 * Selections pass through Global. onCreate resets Global.postImages and the picker stores the
 * chosen URIs there, while submission reads Global.selectedCategories and Global.selectRegions.
 * The save card runs toCheckRequests, which either calls postPost or shows a toast for each
 * missing item. postPost turns this state into multipart parts and, on success, opens MainActivity
 * with a toast that depends on the user's status.
 */
package com.taldalia.turkmenafisha.view;

import static android.content.ContentValues.TAG;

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

public class AddNewsActivity extends AppCompatActivity {

    private PhotoAdapter photoAdapter;
    private RegionAdapterPost regionAdapter;
    private CategoriesAdapterPost categoriesAdapter;
    private RecyclerView recycler_picked_photos;
    private RecyclerView recyclerViewCategories;
    private RecyclerView recycler_selected_regions;
    /**
     * Scratch list reused by getCategoriesData; during a submit it holds only the selected
     * category.
     */
    private List<Categories>category = new ArrayList<>();

    private MaterialEditText title;
    private MaterialEditText tmDesc;
    private MaterialEditText ruDesc;
    private MaterialEditText enDesc;

    private ImageView add_region,add_photo,add_category;

    /**
     * Spinner dialog shown during the upload; the callbacks and the failed checks dismiss it.
     */
    private AlertDialog dialog;
    /**
     * This list is static, so it outlives the activity; getImageData refills it from the picked
     * images on every call.
     */
    public static ArrayList<File> selectedImages = new ArrayList<>();
    private List<MultipartBody.Part> list;
    private TextView title_count,desc_countTm,desc_countRu,desc_countEn;
    /**
     * Current lengths of the title and the three descriptions, kept up to date by the text
     * watchers; toCheckRequests treats 0 as missing.
     */
    private int count_title,count_desc,count_desc_ru,count_desc_en;
    /**
     * Visibility toggles for the region and category pickers; each click flips the matching one.
     */
    private boolean isRegionSelect,isCategorySelect;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before setContentView and stays hidden until postPost shows it.
        dialog = new SpotsDialog(this, R.style.ProgressDialog);
        setContentView(R.layout.activity_add_news);
        SPManager.getInstance(this).getData("lang","en");

        title = findViewById(R.id.title);
        tmDesc = findViewById(R.id.description);
        ruDesc = findViewById(R.id.descriptionru);
        enDesc = findViewById(R.id.descriptionen);

        title_count = findViewById(R.id.count_title);
        desc_countTm = findViewById(R.id.count_desc);
        desc_countRu = findViewById(R.id.count_desc_ru);
        desc_countEn = findViewById(R.id.count_desc_en);

        recycler_picked_photos = findViewById(R.id.pick_images);
        add_photo = findViewById(R.id.add);
        add_region = findViewById(R.id.add_region);
        add_category = findViewById(R.id.add_category);
        recycler_selected_regions = findViewById(R.id.pick_region);
        recyclerViewCategories = findViewById(R.id.pick_category);
        // A new news item starts with no images.
        Global.postImages = new ArrayList<>();

        // The adapter lists Global.regions, but getRegionsData later sends Global.selectRegions,
        // not this list.
        regionAdapter = new RegionAdapterPost(Global.regions, this);
        // One row that scrolls sideways.
        recycler_selected_regions.setLayoutManager(new GridLayoutManager(this, 1,RecyclerView.HORIZONTAL,false));
        recycler_selected_regions.setAdapter(regionAdapter);

        photoAdapter = new PhotoAdapter(this);
        // Two rows of photos that scroll sideways.
        recycler_picked_photos.setLayoutManager(new GridLayoutManager(this, 2,RecyclerView.HORIZONTAL,false));
        recycler_picked_photos.setAdapter(photoAdapter);

        categoriesAdapter = new CategoriesAdapterPost(Global.postCat,this);
        recyclerViewCategories.setLayoutManager(new GridLayoutManager(this, 2,RecyclerView.HORIZONTAL,false));
        recyclerViewCategories.setAdapter(categoriesAdapter);

        add_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Photos are picked only after the permission check, which opens the picker
                // whether or not permission is granted.
                requestPermission();
            }
        });

        // Region selection is only available to regular users with a username
        if (Global.myProfile.getStatus().equals("user") && !Global.myProfile.getUsername().isEmpty()){
            add_region.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isRegionSelect) {
                        recycler_selected_regions.setVisibility(View.VISIBLE);
                        isRegionSelect = true;
                    }else {
                        isRegionSelect = false;
                        recycler_selected_regions.setVisibility(View.GONE);
                    }
                }
            });
        }else {
            // Users who fail the status check see this toast on opening, and add_region gets no
            // click listener.
            Toast.makeText(this, getResources().getString(R.string.wrong_region),Toast.LENGTH_SHORT).show();
        }

        add_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCategorySelect) {
                    recyclerViewCategories.setVisibility(View.VISIBLE);
                    isCategorySelect = true;
                }else {
                    isCategorySelect = false;
                    recyclerViewCategories.setVisibility(View.GONE);
                }
            }
        });




        // Saving always runs the field checks first; the upload starts only from toCheckRequests.
        findViewById(R.id.card_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddNewsActivity.this.toCheckRequests();
            }
        });

        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows a limit of 50, e.g. "12/50"; this watcher only displays the
                // count and does not cut the text.
                String maxL = "/50";
                String text = title.getText().toString();
                count_title =  text.length();
                title_count.setText(count_title+maxL);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tmDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The description counters use 400; the ruDesc and enDesc watchers repeat this
                // logic with their own fields.
                String maxL = "/400";
                String text = tmDesc.getText().toString();
                count_desc = text.length();
                desc_countTm.setText(count_desc+maxL);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ruDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String maxL = "/400";
                String text = ruDesc.getText().toString();
                count_desc_ru = text.length();
                desc_countRu.setText(count_desc_ru+maxL);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        enDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String maxL = "/400";
                String text = enDesc.getText().toString();
                count_desc_en = text.length();
                desc_countEn.setText(count_desc_en+maxL);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Submits only when the title, all three descriptions, at least one photo and a category
     * are present. Otherwise one toast is shown per missing item. Regions are checked only for the
     * warning, not in the submit condition.
     */
    private void toCheckRequests() {
        // The category is only tested for null, and this screen never resets
        // Global.selectedCategories.
        if (count_title !=0 && count_desc != 0 && count_desc_ru != 0 && count_desc_en != 0 &&
                Global.postImages.size()>0 && Global.selectedCategories
        != null) {
            postPost();
        }else {
            if (count_title == 0){
                Toast.makeText(this, getResources().getString(R.string.wrong_title),Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

            // One toast covers all three descriptions; for a length, <= 0 means the same as == 0.
            if (count_desc <= 0 || count_desc_ru <= 0 || count_desc_en <= 0){
                Toast.makeText(this, getResources().getString(R.string.wrong_desc),Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

            if (Global.postImages.size() == 0){
                Toast.makeText(this, getResources().getString(R.string.wrong_image_select),Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

            if (Global.selectedCategories == null){
                Toast.makeText(this, getResources().getString(R.string.select_category),Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

            if (Global.selectRegions.size() <= 0){
                Toast.makeText(this, getResources().getString(R.string.region_select),Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
            // Dismissed once more at the end, so the dialog is closed whichever checks failed.
            dialog.dismiss();
        }
    }

    /**
     * Asks for storage and camera permissions through TedPermission; both outcomes open the image
     * picker, so a denial does not block picking.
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
     * Opens a bottom sheet that allows up to five images; the picked URIs replace both the adapter
     * data and Global.postImages instead of adding to them.
     */
    private void selectImageFromGallery() {
        TedBottomPicker.with(this)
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
                        Log.e(TAG, "onImagesSelected: "+Global.postImages.get(0).toString());
                    }
                });
        // The photo strip is shown as soon as the picker opens, before any image is chosen.
        recycler_picked_photos.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds selectedImages from Global.postImages by turning each URI path into a File, then
     * wraps each file in an image part in pick order.
     */
    private List<MultipartBody.Part> getImageData(){
        selectedImages.clear();

        for (Uri uri : Global.postImages){
            // The File is built from the URI's path component alone.
            File file = new File(uri.getPath());
            selectedImages.add(file);
            Log.e(TAG, "getImageData: "+ selectedImages);
        }

        List<MultipartBody.Part> parts = new ArrayList<>();
        List<File> files = selectedImages;
        if (files == null)
            files = new ArrayList<>();

        for (int i = 0; i < files.size(); i++){

            // The part name carries the loop index, so two picks give "images0" and "images1".
            MultipartBody.Part part = SPManager.partGenerate(RequestBody.create(SPManager.IMAGE_TYPE, files.get(i)), "images" + i);
            parts.add(part);

        }
        return parts;
    }

    /**
     * Sends the four text fields as text parts keyed title, tmContent, ruContent and enContent.
     */
    private Map<String, RequestBody> getTextData(){
        Map<String, RequestBody> parts = new HashMap<>();

        parts.put("title", RequestBody.create(SPManager.TEXT_TYPE, String.valueOf(title.getText())));
        parts.put("tmContent", RequestBody.create(SPManager.TEXT_TYPE, String.valueOf(tmDesc.getText())));
        parts.put("ruContent", RequestBody.create(SPManager.TEXT_TYPE, String.valueOf(ruDesc.getText())));
        parts.put("enContent", RequestBody.create(SPManager.TEXT_TYPE, String.valueOf(enDesc.getText())));

        return parts;
    }

    /**
     * One text part per region in Global.selectRegions, holding its id; an empty selection gives
     * an empty list, which toCheckRequests does not block.
     */
    private List<RequestBody> getRegionsData(){
        List<RequestBody> parts = new ArrayList<>();
        for (Region region : Global.selectRegions){
            RequestBody part = RequestBody.create(SPManager.TEXT_TYPE, String.valueOf(region.getId()));
            parts.add(part);
        }
        return parts;
    }

    /**
     * Always yields exactly one part, the id of Global.selectedCategories, because after clearing
     * the list holds only that category.
     */
    private List<RequestBody> getCategoriesData(){
        // The list is a field, so it is emptied first and a repeated submit sends the category once.
        category.clear();
        category.add(0, Global.selectedCategories);
        List<RequestBody> parts = new ArrayList<>();
        for (Categories categories : category){
            RequestBody part = RequestBody.create(SPManager.TEXT_TYPE, String.valueOf(categories.getId()));
            parts.add(part);
        }
        return parts;
    }

    /**
     * Shows the dialog, then builds all four part groups from the current fields and Global state
     * when the call is enqueued; the token falls back to an empty string when none is stored.
     */
    private void postPost(){
        dialog.show();
        String token = SPManager.getInstance(AddNewsActivity.this).getData("token", "");

        ApiClient.getInstance().getApi()
                .postPosts(token,getImageData(), getTextData(),getRegionsData(), getCategoriesData()).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                if (response.isSuccessful()){
                    dialog.dismiss();
                    // On success MainActivity is started, and this screen is not finished.
                    Intent intent = new Intent(AddNewsActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Users with status "user" get post_created and all others get post_creat; the
                    // toast follows the navigation.
                    if (Global.myProfile.getStatus().equals("user")){
                        Toast.makeText(AddNewsActivity.this, R.string.post_created,Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(AddNewsActivity.this, R.string.post_creat,Toast.LENGTH_SHORT).show();
                    }
                    Log.e(TAG, "Post gitdi ");
                }else {
                    // An unsuccessful response only closes the dialog and shows no toast.
                    dialog.dismiss();
                    Log.e(TAG, "Post gitmedi: ");
                }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(AddNewsActivity.this, getResources().getString(R.string.wrong_post), Toast.LENGTH_SHORT).show();
                Log.e(TAG, "post error: "+t.getLocalizedMessage() );
            }
        });
    }

}
