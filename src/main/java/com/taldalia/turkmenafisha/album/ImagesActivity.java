/*
 * Shows a swipeable pager of album images taken from Global.images. It opens at a page index read
 * from SPManager and shows the album owner's name and avatar from Global.user along with a stored
 * date string. For the image on screen it shows like, favorite and view state, and each page
 * selection rebinds the like, favorite and share buttons to that Image and posts a view. Every
 * server action goes through the postCount API with the stored token, reusing one
 * UserActionRequest whose fields are overwritten before each call. Successful responses update the
 * Image object in place and the matching widget.
 */
package com.taldalia.turkmenafisha.album;

import static android.content.ContentValues.TAG;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.adapter.pager.ImagePager;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.fragment.bottom.UserBottomList;
import com.taldalia.turkmenafisha.model.Image;
import com.taldalia.turkmenafisha.request.UserActionRequest;
import com.taldalia.turkmenafisha.response.StandardResponse;
import com.taldalia.turkmenafisha.view.ProfileTravelActivity;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImagesActivity extends AppCompatActivity {
    private TextView userName, createdAt, pos, likeCount, viewCount;
    private ImageView userImage, back_btn, like, share, favorite;
    /**
     * Mirror the favorite and like flags of the image on screen; the tap handlers read and flip
     * them, and onCreate and onPageScrolled reset them from the Image.
     */
    private boolean isFav, isLike;
    private String date;
    private ViewPager viewPager;
    private Context context;
    /**
     * Index into images of the page shown first; images.get(position) is called directly, so it
     * must lie within the list.
     */
    private int position;
    private List<Image> images = new ArrayList<>();
    /**
     * Holds getImage() of each entry of images in the same order, so index i in both lists refers
     * to the same picture.
     */
    private List<String> imageUrls = new ArrayList<>();
    private String token;
    /**
     * One request object shared by setFavPost, setUnFavPost, setView and setLike; each of them
     * sets type, action, id and count before enqueuing.
     */
    private UserActionRequest actionRequest = new UserActionRequest();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);
        context = this;

        date = SPManager.getInstance(this).getData("date","");
        token = SPManager.getInstance(this).getData("token", "");
        position = SPManager.getInstance(this).getIntData("postition",0);
        // images is the very list held in Global.images, so the flag and count changes made by the
        // callbacks below are visible to anything else holding that list.
        images = Global.images;
        for (int i = 0; i < images.size(); i++) {
            imageUrls.add(images.get(i).getImage());
        }

        Log.e(TAG, "onCreate: "+ position);
         back_btn = findViewById(R.id.back_btn);
         userImage = findViewById(R.id.userImage);
         like = findViewById(R.id.like);
         share = findViewById(R.id.share);
         favorite = findViewById(R.id.favorite);
         userName = findViewById(R.id.userName);
         createdAt = findViewById(R.id.createdAt);
         pos = findViewById(R.id.pagerCount);
         likeCount = findViewById(R.id.like_count);
         viewCount = findViewById(R.id.view_count);
         viewPager = findViewById(R.id.pagerImageStory);

        // back_btn and userImage are handled by onClick; the like and share listeners set here are
        // replaced a few lines down by LikeClick and share, which bind to a specific Image.
        back_btn.setOnClickListener(this::onClick);
        userImage.setOnClickListener(this::onClick);
        like.setOnClickListener(this::onClick);
        share.setOnClickListener(this::onClick);

        // Binds the three buttons to the starting image; onPageSelected rebinds them whenever
        // another page is chosen.
        FavOnClick(images.get(position));
        LikeClick(images.get(position));
        share(images.get(position));
        // The adapter gets both the Image list and the matching URL list before the pager jumps to
        // the start page.
        ImagePager imagePager = new ImagePager(images,context);
        viewPager.setAdapter(imagePager);
        imagePager.setStringsImage(imageUrls);
        viewPager.setCurrentItem(position);

        userName.setText(Global.user.getUsername());
        Picasso.get().load(Global.user.getUserImage()).error(R.drawable.roundusericon).into(userImage);
        createdAt.setText(date);

        isFav = images.get(position).getIsFavorite() == 1;
        favorite.setImageResource(isFav ? R.drawable.ic_favorite_gold : R.drawable.ic_favorite_wihte);

        isLike = images.get(position).getIsLike() == 1;
        like.setImageResource(isLike ? R.drawable.ic_like_check_red : R.drawable.ic_like_red);

        viewCount.setText(String.valueOf(images.get(position).getViewCount()));
        likeCount.setText(String.valueOf(images.get(position).getLikeCount()));
        // The page counter first shows the total; onPageScrolled later writes images.size() minus
        // the page index, so with 5 images page 2 shows 3.
        pos.setText(String.valueOf(images.size()));
        // Posts a view for the starting image; on success setView raises its count and refreshes
        // viewCount.
        setView(viewCount,images.get(position));

        // onPageScrolled fires many times during a drag with the index of the first page being
        // displayed, so the icons and like count follow that page while the drag is still in
        // progress.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                pos.setText(String.valueOf(images.size() - position));
                isFav = images.get(position).getIsFavorite() == 1;
                favorite.setImageResource(isFav ? R.drawable.ic_favorite_gold : R.drawable.ic_favorite_wihte);
                isLike = images.get(position).getIsLike() == 1;
                like.setImageResource(isLike ? R.drawable.ic_like_check_red : R.drawable.ic_like_red);
                likeCount.setText(String.valueOf(images.get(position).getLikeCount()));
                Log.e(TAG, "onPageScrolled: " + images.get(position).getLikeCount());
                // Each scroll callback installs a fresh listener, so a tap on the like count opens
                // the liker list for the image of the latest scrolled page.
                likeCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserBottomList userBottomList = new UserBottomList();
                        userBottomList.setId(images.get(position).getId());
                        userBottomList.setType("album-image");
                        // The cast holds because context was set to this activity in onCreate.
                        userBottomList.show(((ImagesActivity) context).getSupportFragmentManager(), "USER BOTTOM LIST");
                    }
                });
            }

            @Override
            public void onPageSelected(int position) {
                // On each selection a view is posted for the new page and the like, favorite and
                // share buttons are rebound to its Image.
                setView(viewCount,images.get(position));
                LikeClick(images.get(position));
                FavOnClick(images.get(position));
                share(images.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        // Only the back button and the avatar are handled here; any other view id does nothing.
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.userImage:
                startActivity(new Intent(context, ProfileTravelActivity.class));
                SPManager.getInstance(context).setIntData("id", Global.user.getId());
                break;
        }
    }
    /**
     * The tap flips isFav and the icon at once, before the server answers; the Image's own flag
     * changes only when the request succeeds. A favorite image sends -1, any other sends +1.
     */
    private void FavOnClick(Image image){
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFav) {
                    setUnFavPost(image);
                    isFav = false;
                    favorite.setImageResource(R.drawable.ic_favorite_wihte);
                } else {
                    setFavPost(image);
                    isFav = true;
                    favorite.setImageResource(R.drawable.ic_favorite_gold);
                }
            }
        });
    }
    /**
     * A tap sends +1 only while isLike is false, and there is no removing path here. isLike
     * becomes true whether or not the request succeeds.
     */
    private void LikeClick(Image image){
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLike) return;
                setLike(likeCount, like, image);
                isLike = true;
            }
        });
    }
    /**
     * Shares the image URL as plain text through the system chooser; the captured Image is the one
     * passed at the latest bind.
     */
    private void share(Image image){
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String shareBody = image.getImage();
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(shareIntent, "share photo"));
            }
        });
    }

    /**
     * Posts a favorite count of +1; on success the Image is marked favorite and a toast confirms
     * it, while failures are only logged, leaving the icon FavOnClick already switched.
     */
    private void setFavPost(Image image) {
        actionRequest.setType("album-image");
        actionRequest.setAction("favorite");
        actionRequest.setRelId(image.getId());
        actionRequest.setCount(1);
        ApiClient.getInstance().getApi().postCount(token, actionRequest).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                if (response.isSuccessful()) {
                    image.setIsFavorite(1);
                    Toast.makeText(context, context.getResources().getString(R.string.fav_gos), Toast.LENGTH_SHORT).show();
                    Log.e("Tag", "favorite ugradyldy " + response.body());
                } else {
                    Log.e("Tag", "favorite error " + response.body());
                }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                Log.e(TAG, "onResponse: " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Mirror of setFavPost with a count of -1; success clears the Image's favorite flag and shows
     * the matching toast.
     */
    private void setUnFavPost(Image image) {
        actionRequest.setType("album-image");
        actionRequest.setAction("favorite");
        actionRequest.setRelId(image.getId());
        actionRequest.setCount(-1);
        ApiClient.getInstance().getApi().postCount(token, actionRequest).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                if (response.isSuccessful()) {
                    image.setIsFavorite(0);
                    Toast.makeText(context, context.getResources().getString(R.string.unfav_gos), Toast.LENGTH_SHORT).show();
                    Log.e("Tag", "favorite ugradyldy " + response.body());
                } else {
                    Log.e("Tag", "favorite error " + response.body());
                }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                Log.e("Tag", "favorite ugradylmady " + t.getLocalizedMessage());
            }
        });

    }

    /**
     * Posts a view of +1; on success the Image's count is raised locally and written into the
     * given TextView, e.g. 10 becomes 11.
     */
    private void setView(TextView count, Image image) {
        actionRequest.setType("album-image");
        actionRequest.setAction("view");
        actionRequest.setRelId(image.getId());
        actionRequest.setCount(1);
        ApiClient.getInstance().getApi().postCount(token, actionRequest).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                if (response.isSuccessful()) {
                    image.setViewCount(image.getViewCount() + 1);
                    count.setText(String.valueOf(image.getViewCount()));
                    Log.e("Tag", "view ugradyldy " + response.body());
                } else {
                    Log.e("Tag", "view error " + response.body());
                }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                Log.e("Tag", "view ugradylmady " + t.getLocalizedMessage());

            }
        });
    }

    /**
     * Posts a like of +1; on success the icon turns checked, the Image is marked liked and its
     * count raised.
     */
    private void setLike(TextView count, ImageView like, Image image) {
        actionRequest.setType("album-image");
        actionRequest.setAction("like");
        actionRequest.setRelId(image.getId());
        actionRequest.setCount(1);
        ApiClient.getInstance().getApi().postCount(token, actionRequest).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                if (response.isSuccessful()) {
                    like.setImageResource(R.drawable.ic_like_check_red);
                    // The text is set from the old count plus one before the Image is updated, so
                    // both end equal, e.g. 4 shows 5 and the Image then holds 5.
                    count.setText(String.valueOf(image.getLikeCount() + 1));
                    image.setIsLike(1);
                    image.setLikeCount(image.getLikeCount() + 1);
                    Log.e("Tag", "like ugradyldy " + response.body());
                } else {
                    Log.e("Tag", "like error " + response.body());
                }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                Log.e("Tag", "like ugradylmady " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Closes with a fade animation instead of the default back handling; the back button routes
     * here too.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.fade_anim_in, R.anim.fade_anim_out);
    }
}
