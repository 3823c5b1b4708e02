/*
 * Builds each page of a swipeable post-detail screen from a list of posts, one inflated layout per
 * post, and wires that page's buttons to server actions. instantiateItem fills the views, sends a
 * view count for the post, and attaches click handlers that call the private request methods.
 * Those methods reuse one shared request object, send it through the API client, and on success
 * update the post model or, for follows, the global followings collection. The login token and
 * login flag are read from SPManager on every page creation and kept in fields shared by all
 * pages, and opening comments or the liker list casts the context to PostDetailAcitivity, so the
 * adapter must be built with that activity.
 */
package com.taldalia.turkmenafisha.adapter.pager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.fragment.bottom.CommentBottomSheet;
import com.taldalia.turkmenafisha.fragment.bottom.UserBottomList;
import com.taldalia.turkmenafisha.model.Post;
import com.taldalia.turkmenafisha.request.UserActionRequest;
import com.taldalia.turkmenafisha.response.PodpisResponse;
import com.taldalia.turkmenafisha.response.StandardResponse;
import com.taldalia.turkmenafisha.v1.PostDetailAcitivity;
import com.taldalia.turkmenafisha.view.LoginActivity;
import com.taldalia.turkmenafisha.view.ProfileTravelActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pages are plain Views: instantiateItem adds the inflated layout to the container and returns
 * that same view as the page key, and destroyItem removes it again.
 */
public class PostDetailPager  extends PagerAdapter {
    /**
     * Used as the screen context: it inflates layouts, starts activities and, for the comment and
     * liker sheets, is cast to PostDetailAcitivity.
     */
    Context activity;
    /**
     * Held by reference; the favorite and like callbacks write flags back into these Post objects,
     * and a change to the list's size reaches the pager only after notifyDataSetChanged.
     */
    List<Post> posts;
    /**
     * The token and the login flag below are overwritten each time a page is created, so every
     * page's handlers see the values read for the most recently created page.
     */
    private String token;
    private SharedPreferences sharedPreferences;
    /**
     * One request object shared by setView, setLike, setFavPost and setUnFavPost; each of them
     * sets all four of type, action, relId and count before sending, so no value carries over from
     * the previous action.
     */
    private UserActionRequest userActionRequest = new UserActionRequest();
    private Dialog dialog;
    private int userId;
    private boolean hasLoggedIn;
    /**
     * These three flags are single fields shared by all pages; the handlers reread the post or the
     * followings collection rather than trusting a value left by another page.
     */
    private boolean isFavorite;
    private boolean isLike;
    private boolean isFollow;
    public PostDetailPager(List<Post> posts, Context context) {
        this.posts = posts;
        this.activity = context;
    }
    @Override
    public int getCount() {
        // The page count follows the list's current size.
        return posts.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The object returned by instantiateItem is the page View itself, so a page matches only
        // its own view.
        return view.equals(object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with attachToRoot false; the view is added to the container explicitly at the
        // end of this method.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_post_detail, container, false);
        dialog = new Dialog(activity);

        token = SPManager.getInstance(view.getContext()).getData("token", "");
        hasLoggedIn = SPManager.getInstance(view.getContext()).getBoolean("auth", false);
        // Saved description text size in sp, 12 when nothing has been stored; the minus and plus
        // buttons write it back, so pages created later open at the same size.
        int size = SPManager.getInstance(activity).getIntData("text_size", 12);

        Post post = posts.get(position);
        new ArrayList<>().addAll(post.getPhones());
        userId = post.getUserId();

        RelativeLayout follow = view.findViewById(R.id.follow);
        ViewPager afisha_img = view.findViewById(R.id.pager_afisha_image);
        TextView text_follow = view.findViewById(R.id.text_follow);
        CircleImageView user_image = view.findViewById(R.id.user_image);
        ImageView text_minus = view.findViewById(R.id.text_minus);
        ImageView text_plus = view.findViewById(R.id.text_plus);
        TextView title_afisha = view.findViewById(R.id.title_afisha);
        TextView category_name = view.findViewById(R.id.category_name);
        TextView createdAt = view.findViewById(R.id.createdAt);
        TextView region_text = view.findViewById(R.id.region_text);
        TextView view_count = view.findViewById(R.id.view_count);
        TextView like_count = view.findViewById(R.id.like_count);
        TextView description = view.findViewById(R.id.description);
        ImageView share_icon = view.findViewById(R.id.share_icon);
        ImageView like = view.findViewById(R.id.like);
        ImageView comment = view.findViewById(R.id.comment);
        TextView size_image = view.findViewById(R.id.size);
        ImageView favorite_icon = view.findViewById(R.id.favorite_icon);

        description.setLinksClickable(true);
        Linkify.addLinks(description,Linkify.ALL);
        Picasso.get().load(post.getUser().getUserImage()).into(user_image);
        view_count.setText(String.valueOf(post.getViewCount()));
        like_count.setText(String.valueOf(post.getLikeCount()));
        title_afisha.setText(post.getTitle());
        // Only the first category and the first region are shown; an empty list shows the
        // no_category or region_no string instead.
        category_name.setText(post.getCategories().size() == 0 ? view.getContext().getResources().getString(R.string.no_category) : post.getCategories().get(0).getTmName());
        region_text.setText(post.getRegions().size() == 0 ? view.getContext().getResources().getString(R.string.region_no) : post.getRegions().get(0).getName());
        createdAt.setText(posts.get(position).getDateObject());
        // Content is parsed as HTML; a null content is replaced by an empty string before display.
        description.setText(posts.get(position).getContent() != null ? Html.fromHtml(posts.get(position).getContent()) : "");
        description.setMovementMethod(LinkMovementMethod.getInstance());
        description.setAutoLinkMask(Linkify.ALL);
        description.getAutoLinkMask();

        // Tapping the avatar opens the profile screen and stores the poster's user id under "id"
        // in SPManager.
        user_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, ProfileTravelActivity.class));
                SPManager.getInstance(activity).setIntData("id", post.getUserId());
            }
        });
        // The follow button is hidden for posters whose status is exactly "user"; any other status
        // keeps it visible.
        if (post.getUser().getStatus().equals("user")) {
            follow.setVisibility(View.GONE);
        }

        description.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);

        // Text size is adjusted in steps of 2sp, kept between 12sp and 24sp
        text_minus.setOnClickListener(v -> {
            // getTextSize returns pixels, so dividing by scaledDensity turns it back into sp,
            // truncated to an int. Example: 16sp at scaledDensity 2.0 reads 32px, gives 16, and
            // the tap sets and saves 14.
            int textSize = (int) (description.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity);
            if (textSize <= 12) {
                return;
            } else {
                textSize = textSize - 2;
                description.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                SPManager.getInstance(activity).setIntData("text_size", textSize);
            }
        });

        // Same pixel-to-sp conversion as the minus button; at 22sp a tap gives 24, and every
        // further tap returns at the 24 check.
        text_plus.setOnClickListener(v -> {
            int textSize = (int) (description.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity);
            if (textSize >= 24) {
                return;
            } else {

                textSize = textSize + 2;
                description.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                SPManager.getInstance(activity).setIntData("text_size", textSize);
            }
        });

        share_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(v, post);
            }
        });

        // A server flag of 1 means favorited; any other value shows the empty heart.
        isFavorite = post.getIsFavorite() == 1;
        favorite_icon.setImageResource(isFavorite ? R.drawable.ic_favorite_red : R.drawable.ic_favorite);

        favorite_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post's flag, not the shared field, decides the branch; the icon switches at
                // once, while the flag changes only when setFavPost or setUnFavPost gets a
                // successful response.
                isFavorite = post.getIsFavorite() == 1;
                if (hasLoggedIn) {
                    if (isFavorite) {
                        setUnFavPost(v, position);
                        isFavorite = false;
                        favorite_icon.setImageResource(R.drawable.ic_favorite);
                    } else {
                        setFavPost(v, position);
                        isFavorite = true;
                        favorite_icon.setImageResource(R.drawable.ic_favorite_red);
                    }
                } else {
                    // Users not logged in are sent to login and no request is made.
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                }
            }
        });

        // A flag of 1 shows the checked like icon; otherwise the icon changes only in setLike's
        // success callback.
        isLike = post.getIsLike() == 1;
        like.setImageResource(isLike ? R.drawable.ic_like_check_red : R.drawable.ic_like_red);
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasLoggedIn) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                } else if (post.getIsLike() != 1) {
                    // This post's own state decides: a post already liked is not liked again.
                    setLike(like_count, post, like);
                }
            }
        });

        // When not logged in, tapping follow opens login; when logged in but Global.followings is
        // null, no follow listener is set at all.
        if (!hasLoggedIn) {
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), LoginActivity.class);
                    v.getContext().startActivity(intent);
                }
            });
        } else if (Global.followings != null) {
            // The initial label comes from whether the poster's id is in the global followings
            // collection, which setFollow and setUnFollow update on success.
            isFollow = Global.followings.contains(post.getUserId());

            if (!isFollow){
                follow.setBackgroundResource(R.drawable.back_follow);
                text_follow.setText(R.string.follow);
            }else {
                follow.setBackgroundResource(R.drawable.back_unfollow);
                text_follow.setText(R.string.unfollow);
            }

            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Membership is reread on each tap; the button flips immediately, and the
                    // collection changes only after the server returns success "true", so the next
                    // tap follows the server's answer once it has arrived.
                    isFollow = Global.followings.contains(post.getUserId());

                    if (!isFollow){
                        follow.setBackgroundResource(R.drawable.back_unfollow);
                        text_follow.setText(R.string.unfollow);
                        setFollow(position);
                        isFollow = true;
                    }else{
                        follow.setBackgroundResource(R.drawable.back_follow);
                        text_follow.setText(R.string.follow);
                        setUnFollow(position);
                        isFollow = false;
                    }
                }
            });
        }

        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment sheet gets the post's comment count and id; the cast requires the
                // context to be PostDetailAcitivity, or a ClassCastException is thrown.
                if (hasLoggedIn) {
                    CommentBottomSheet addBottom = new CommentBottomSheet();
                    addBottom.setCount(post.getCommentCount());
                    addBottom.setId(post.getId());
                    addBottom.show(((PostDetailAcitivity) activity).getSupportFragmentManager(), "TAG");
                } else {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                }
            }
        });

        // Tapping the like count opens the list of users for this post with type "post"; unlike
        // liking, it needs no login.
        like_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserBottomList userBottomList = new UserBottomList();
                userBottomList.setId(post.getId());
                userBottomList.setType("post");
                userBottomList.show(((PostDetailAcitivity) activity).getSupportFragmentManager(), "USER BOTTOM LIST");
            }
        });

        // A view action is sent every time this page is created, including when the pager
        // recreates a page it destroyed earlier, and the shown count rises by 1 on each success.
        setView(view_count, post);

        // If getImages throws JSONException, the list stays empty, the image pager gets no pages
        // and the counter shows 0.
        List<String> images = new ArrayList<>();
        try {
            images.addAll(post.getImages());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        afisha_img.setAdapter(new PostImagePager(images, view.getContext()));
        size_image.setText(String.valueOf(images.size()));
        afisha_img.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the first visible page index, so the label shows the images left
                // including the current one. With 5 images, page 0 shows 5 and page 2 shows 3.
                size_image.setText(String.valueOf(images.size() - position));
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The same view is added and returned, which is what isViewFromObject compares against.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }


    private void share(View view, Post post) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.setType("text/plain");
        // The shared text is SPManager.POST_LINK with the post id appended, the subject is the
        // post title, and the chooser is titled with the app name.
        String link = SPManager.POST_LINK + post.getId();
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, post.getTitle());
        sendIntent.putExtra(Intent.EXTRA_TEXT, link);
        activity.startActivity(Intent.createChooser(sendIntent, view.getContext().getResources().getString(R.string.app_name)));
    }

    /**
     * Marks the post at this position as favorite with count 1; on success its flag becomes 1 and
     * a toast confirms, while an error response or failure is only logged.
     */
    private void setFavPost(View view, int position) {
        userActionRequest.setType("post");
        userActionRequest.setAction("favorite");
        userActionRequest.setRelId(posts.get(position).getId());
        userActionRequest.setCount(1);
        // enqueue runs the request asynchronously, so the callbacks fire after the tap handler has
        // already switched the icon.
        ApiClient.getInstance().getApi().postCount(token, userActionRequest).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                if (response.isSuccessful()) {
                    posts.get(position).setIsFavorite(1);
                    Toast.makeText(view.getContext(), view.getContext().getResources().getString(R.string.fav_gos), Toast.LENGTH_SHORT).show();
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
     * Records one view of the post; the post's view count and the given TextView rise by 1 only on
     * a successful response. Example: 41 shown becomes 42.
     */
    private void setView(TextView count, Post post) {
        userActionRequest.setType("post");
        userActionRequest.setAction("view");
        userActionRequest.setRelId(post.getId());
        userActionRequest.setCount(1);
        ApiClient.getInstance().getApi().postCount(token, userActionRequest).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                if (response.isSuccessful()) {
                    post.setViewCount(post.getViewCount() + 1);
                    count.setText(String.valueOf(post.getViewCount()));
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
     * Sends a count of 1; the tap sends it only for a post not yet liked. The count and icon change
     * only on a successful response.
     */
    private void setLike(TextView count, Post post,ImageView like) {
        userActionRequest.setType("post");
        userActionRequest.setAction("like");
        userActionRequest.setRelId(post.getId());
        userActionRequest.setCount(1);
        ApiClient.getInstance().getApi().postCount(token, userActionRequest).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                if (response.isSuccessful()) {
                    // Setting the flag to 1 makes later taps on this page skip setLike for this
                    // post.
                    post.setIsLike(1);
                    post.setLikeCount(post.getLikeCount() + 1);
                    count.setText(String.valueOf(post.getLikeCount()));
                    like.setImageResource(R.drawable.ic_like_check_red);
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
     * Counterpart of setFavPost with count -1; success sets the post's flag to 0 and shows the
     * unfav_gos toast.
     */
    private void setUnFavPost(View view, int position) {
        userActionRequest.setType("post");
        userActionRequest.setAction("favorite");
        userActionRequest.setRelId(posts.get(position).getId());
        userActionRequest.setCount(-1);
        ApiClient.getInstance().getApi().postCount(token, userActionRequest).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                if (response.isSuccessful()) {
                    posts.get(position).setIsFavorite(0);
                    Toast.makeText(view.getContext(), view.getContext().getResources().getString(R.string.unfav_gos), Toast.LENGTH_SHORT).show();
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
     * Sends a follow for the poster of the post at this position; the collection gains the id only
     * when the body's success value equals the string "true".
     */
    private void setFollow(int position) {
        int userId = posts.get(position).getUserId();
        Call<PodpisResponse> call = ApiClient.getInstance().getApi().Follow(token, userId);
        Log.e("ContentValues", "setFollow: id  "+userId );
        call.enqueue(new Callback<PodpisResponse>() {
            @Override
            public void onResponse(Call<PodpisResponse> call, Response<PodpisResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getSuccess().equals("true")){
                        Global.followings.add(userId);
                        Log.e("Tag", "followings size " + Global.followings.size());
                        Log.e("Tag ","Follow "+ response.body().getSuccess());
                        Log.e("Tag", "isFollowing "+isFollow);
                    }
                }else{
                    Log.e("Tag ","Follow error"+response.body());
                }
            }

            @Override
            public void onFailure(Call<PodpisResponse> call, Throwable t) {

            }
        });
    }
    /**
     * Unfollow counterpart: when the body's success value is "true", the poster's id is removed
     * from Global.followings.
     */
    private void setUnFollow(int position) {
        int userId = posts.get(position).getUserId();
        Call<PodpisResponse> call =ApiClient.getInstance().getApi().UnFollow(token, userId);
        call.enqueue(new Callback<PodpisResponse>() {
            @Override
            public void onResponse(Call<PodpisResponse> call, Response<PodpisResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getSuccess().equals("true")){
                        // Boxing the id makes remove take an Object, so the element equal to the
                        // id is removed, never an element at that index.
                        Global.followings.remove(new Integer(userId));
                        Log.e("Tag", "followings size " + Global.followings.size());
                        Log.e("Tag ","UnFollow "+response.body().getSuccess());
                        Log.e("Tag ","userId "+userId);
                        Log.e("Tag", "isFollowing "+isFollow);
                    }
                }else{
                    Log.e("Tag ","UnFollow error");
                }
            }

            @Override
            public void onFailure(Call<PodpisResponse> call, Throwable t) {

            }
        });
    }


}
