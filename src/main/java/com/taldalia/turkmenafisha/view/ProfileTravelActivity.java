/*
 * Shows one account's profile. It reads the profile id and auth token saved in SPManager and
 * starts three Retrofit requests from onCreate: profile, stories and posts. Their callbacks arrive
 * on the main thread in any order and fill the header, the banner pager, the stories strip and the
 * post list. The profile callback stores the User that the info, link and phone cards, the share
 * and chat buttons and the popups read later. Album and video requests start only on a tap and
 * replace the post list's adapter and layout. Follow and unfollow calls keep the static
 * Global.followings collection in step with the button.
 */
package com.taldalia.turkmenafisha.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.card.MaterialCardView;
import com.squareup.picasso.Picasso;
import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.adapter.pager.BannerPager;
import com.taldalia.turkmenafisha.adapter.recycler.AlbumAdapter;
import com.taldalia.turkmenafisha.adapter.recycler.MainStoriesAdapter;
import com.taldalia.turkmenafisha.adapter.recycler.PhoneAdapter;
import com.taldalia.turkmenafisha.adapter.recycler.UserPostAdapter;
import com.taldalia.turkmenafisha.adapter.recycler.VideoAdapter;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.Album;
import com.taldalia.turkmenafisha.model.Banners;
import com.taldalia.turkmenafisha.model.MainAlbum;
import com.taldalia.turkmenafisha.model.MainPost;
import com.taldalia.turkmenafisha.model.MainStories;
import com.taldalia.turkmenafisha.model.MainVideo;
import com.taldalia.turkmenafisha.model.Post;
import com.taldalia.turkmenafisha.model.Profile;
import com.taldalia.turkmenafisha.model.Stories;
import com.taldalia.turkmenafisha.model.User;
import com.taldalia.turkmenafisha.model.Video;
import com.taldalia.turkmenafisha.response.PodpisResponse;

import dmax.dialog.SpotsDialog;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileTravelActivity extends AppCompatActivity {
    /**
     * Holds this activity so the anonymous Retrofit callbacks and listeners can build toasts,
     * adapters and intents without qualifying the outer instance.
     */
    private Context context;
    /**
     * One popup is shared by the photo, about, links and phone views; each opener resets its
     * content view, so only one of them can show at a time.
     */
    private Dialog dialog;
    private TextView tool_name, user_name, followings, followers, status_text, album, video,
            followingCount, followersCount, albumCount, videoCount, region, title;

    private ImageView share, userImage, status, icInfo, icLocation, icComment, icLink,
            icPhone;
    private RelativeLayout follow, contact;
    private RecyclerView recyclerPosts, listPhones;

    private TextView follow_text;
    private ViewPager bannerPager;
    /**
     * Replaced as a whole by the profile response; the empty starting list is never shown.
     */
    private List<Banners> banners = new ArrayList<>();
    private List<Album> albums = new ArrayList<>();
    private List<Video> videos = new ArrayList<>();
    private List<Post> posts = new ArrayList<>();
    /**
     * hasLoggedIn is read once in onCreate from the "auth" preference. isFollow starts as whether
     * id is in Global.followings, and onClick flips it when a follow or unfollow request is sent.
     */
    private boolean hasLoggedIn, isFollow;
    private ArrayAdapter<String> mAdapter;
    /**
     * The account being shown, read from the "id" preference. Every request, including follow and
     * unfollow, uses it, so all of them concern the same account.
     */
    private int id;
    /**
     * Read from the "token" preference with an empty default and passed to every call except
     * getProfile.
     */
    private String token;
    /**
     * Stays null until the profile request succeeds.
     */
    private User user;
    private RecyclerView recyclerStories;
    private List<Stories> stories = new ArrayList<>();
    /**
     * Loading spinner, kept apart from the reusable popup in dialog.
     */
    private AlertDialog alertDialog;
    private ListView listLinks;
    /**
     * Copied from the User in the profile callback so the map listener can build its geo URI from
     * fields instead of the response.
     */
    private String lat, lng;
    private MaterialCardView info, location, link, phones, comment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil_travel);
        SPManager.getInstance(this).getData("lang", "en");
        // Login state is read once here; logging in from LoginActivity and coming back does not
        // update it unless the activity is recreated.
        hasLoggedIn = SPManager.getInstance(this).getBoolean("auth", false);
        dialog = new Dialog(this);
        // This spinner is dismissed by the profile answer or failure, or by the first successful
        // album or video response.
        alertDialog = new SpotsDialog(this, R.style.ProgressDialog);
        alertDialog.show();
        context = this;
        token = SPManager.getInstance(this).getData("token", "");
        id = SPManager.getInstance(this).getIntData("id", 0);
        tool_name = findViewById(R.id.user_name_tool);
        user_name = findViewById(R.id.user_name);
        share = findViewById(R.id.share);
        followings = findViewById(R.id.followings);
        followers = findViewById(R.id.followers);
        status_text = findViewById(R.id.status_text);
        followingCount = findViewById(R.id.following_count);
        followersCount = findViewById(R.id.follower_count);
        albumCount = findViewById(R.id.photo_gallery_count);
        videoCount = findViewById(R.id.videos_count);
        region = findViewById(R.id.regions);
        follow_text = findViewById(R.id.text_follow);
        bannerPager = findViewById(R.id.wallpaper);
        userImage = findViewById(R.id.user_image);
        album = findViewById(R.id.album);
        title = findViewById(R.id.title);
        video = findViewById(R.id.video);
        status = findViewById(R.id.status);
        follow = findViewById(R.id.follow);
        contact = findViewById(R.id.contact);
        recyclerPosts = findViewById(R.id.rv_user_posts);
        recyclerStories = findViewById(R.id.rv_user_story);
        info = findViewById(R.id.card_info);
        location = findViewById(R.id.card_location);
        link = findViewById(R.id.card_link);
        phones = findViewById(R.id.card_phone);
        icInfo = findViewById(R.id.info);
        icLocation = findViewById(R.id.location);
        icComment = findViewById(R.id.comment);
        icLink = findViewById(R.id.link);
        icPhone = findViewById(R.id.phone);
        comment = findViewById(R.id.card_comment);
        // The follow button takes its state from Global.followings only for a logged-in user;
        // otherwise it keeps its layout default.
        if (hasLoggedIn) {
            isFollow = Global.followings.contains(id);
            follow.setBackgroundResource(isFollow ? R.drawable.back_unfollow : R.drawable.back_follow);
            follow_text.setText(isFollow ? getResources().getString(R.string.unfollow) : getResources().getString(R.string.follow));
        }
        // All taps go through onClick. The switch has no case for card_location or card_comment,
        // so those taps do nothing until getProfile may give location its own listener.
        follow.setOnClickListener(this::onClick);
        findViewById(R.id.back_btn).setOnClickListener(this::onClick);
        userImage.setOnClickListener(this::onClick);
        info.setOnClickListener(this::onClick);
        location.setOnClickListener(this::onClick);
        link.setOnClickListener(this::onClick);
        phones.setOnClickListener(this::onClick);
        comment.setOnClickListener(this::onClick);
        share.setOnClickListener(this::onClick);
        contact.setOnClickListener(this::onClick);
        // The three requests run in parallel with no ordering. Stories and posts need only id and
        // token, so they do not wait for the profile.
        getProfile();
        getUserStories();
        getUserPosts();
    }

    public void onClick(View view) {
        // Every case after user_image reads the User set by getProfile.
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;

            case R.id.user_image:
                dialogPhotoView(userImage);
                break;

            case R.id.card_info:
                // The about popup opens only for non-null, non-empty text. getProfile also makes
                // the card unclickable when the text is null.
                if (user.getAbout() != null && !user.getAbout().isEmpty())
                    openAboutDialog();
                break;

            case R.id.card_link:
                // The guard checks the contacts list, but the popup itself lists user.getLinks().
                if (user.getContacts() != null && !user.getContacts().isEmpty())
                    openLinksDialog();
                break;

            case R.id.card_phone:
                // This guard also checks the contacts list, while the popup shows
                // user.getPhones().
                if (user.getContacts() != null && !user.getContacts().isEmpty())
                    openPhonesDialog();
                break;


            case R.id.share:
                Intent intent = new Intent(this, UserShareActivity.class);
                // The loaded User goes to the share screen through the static Global.user, not
                // through the intent.
                Global.user = user;
                startActivity(intent);
                break;

            case R.id.contact:
                Intent chatIntent = new Intent(this, ChatUserActivity.class);
                // The chat screen gets the loaded user's own id, not the preference value.
                chatIntent.putExtra("id", user.getId());
                startActivity(chatIntent);
                break;

            case R.id.follow:
                // For a logged-in user, isFollow flips as soon as the request is sent. The
                // button's look changes only when the server answers with success. A user who is
                // not logged in is sent to LoginActivity.
                if (hasLoggedIn) {
                    if (isFollow) {
                        setUnFollow(follow, follow_text);
                        isFollow = false;
                    } else {
                        setFollow(follow, follow_text);
                        isFollow = true;
                    }
                } else startActivity(new Intent(this, LoginActivity.class));
                break;
        }
    }

    /**
     * Copies whatever drawable the given ImageView is showing into a full-screen popup with a
     * transparent background. For the avatar this is the Picasso image or its error icon, so
     * nothing is loaded again.
     */
    private void dialogPhotoView(ImageView view) {
        dialog.setContentView(R.layout.photo_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView imageView = dialog.findViewById(R.id.image);
        imageView.setImageDrawable(view.getDrawable());
        dialog.show();
        dialog.setCancelable(true);
    }


    /**
     * The list shows user.getLinks(). The adapter is kept in mAdapter so the item listener can
     * read the tapped text back.
     */
    private void openLinksDialog() {
        dialog.setContentView(R.layout.dialog_links);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        dialog.setCancelable(true);
        listLinks = dialog.findViewById(R.id.listLinks);
        this.mAdapter = new ArrayAdapter<>(this, R.layout.item_links, user.getLinks());
        this.listLinks.setAdapter(this.mAdapter);
        listLinks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens a web search for the selected link
                Intent browser = new Intent(Intent.ACTION_VIEW);
                browser.setData(Uri.parse("https://google.com/search?q=" + mAdapter.getItem(position)));
                startActivity(browser);
            }

        });
    }

    /**
     * The about text goes through Html.fromHtml, so markup tags in it show as formatting. The
     * avatar is loaded again by Picasso, with the round user icon on error.
     */
    private void openAboutDialog() {
        dialog.setContentView(R.layout.dialog_info);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        dialog.setCancelable(true);
        TextView name = dialog.findViewById(R.id.NameUser);
        TextView about = dialog.findViewById(R.id.AboutUser);
        name.setText(user.getUsername());
        about.setText(Html.fromHtml(user.getAbout()));
        ImageView imgUser = dialog.findViewById(R.id.ImgUser);
        Picasso.get().load(user.getUserImage()).error(R.drawable.roundusericon).into(imgUser);
    }

    private void openPhonesDialog() {
        dialog.setContentView(R.layout.dialog_phone);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        dialog.setCancelable(true);
        // The RecyclerView comes from the popup's layout; no layout manager is set here.
        listPhones = dialog.findViewById(R.id.listPhones);
        PhoneAdapter adapter = new PhoneAdapter(this, user.getPhones());
        listPhones.setAdapter(adapter);
    }


    /**
     * The profile call sends only the id, with no token. A success sets user and drives almost
     * every card's enabled state.
     */
    private void getProfile() {
        ApiClient.getInstance().getApi().getProfile(id).enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                if (response.isSuccessful()) {
                    // Everything below reads this User, so a success body without a user would
                    // fail on the next calls.
                    user = response.body().getUser();

                    alertDialog.dismiss();
                    banners = response.body().getBanners();
                    Banners placeholder = new Banners();
                    placeholder.setId(0);
                    placeholder.setImage("");
                    setText(user);
                    // Accounts whose status is "user" lose the follow and contact buttons.
                    if (user.getStatus().equals("user")) {
                        follow.setVisibility(View.GONE);
                        contact.setVisibility(View.GONE);
                    }
                    // With no banners, one placeholder with id 0 and an empty image is inserted so
                    // the pager still has exactly one page.
                    if (banners.size() != 0) {
                        BannerPager bannerAdapter = new BannerPager(context, ProfileTravelActivity.this.banners);
                        bannerPager.setAdapter(bannerAdapter);
                    } else {
                        // Placeholder banner when the profile has none
                        banners.add(0, placeholder);
                        BannerPager bannerAdapter = new BannerPager(context, ProfileTravelActivity.this.banners);
                        bannerPager.setAdapter(bannerAdapter);
                    }

                    Picasso.get()
                            .load(user.getUserImage())
                            .error(R.drawable.roundusericon)
                            .into(userImage);
                    // Starts with the default official_icon and then overrides it. "partner" with
                    // "platinum" or "silver" gets the matching badge, and any other partner type
                    // keeps the default. "user" gets status, and "official" gets official_user.
                    status.setImageResource(R.drawable.official_icon);
                    if (user.getStatus().equals("partner")) {
                        if (user.getPartnerType().equals("platinum")) {
                            status.setImageResource(R.drawable.platinum_partner);
                        } else if (user.getPartnerType().equals("silver")) {
                            status.setImageResource(R.drawable.silver_partner);
                        } else if (user.getStatus().equals("official")) {
                            status.setImageResource(R.drawable.official_user);
                        }
                    } else if (user.getStatus().equals("user")) status.setImageResource(R.drawable.status);
                    else if(user.getStatus().equals("official"))status.setImageResource(R.drawable.official_user);


                    // A null about greys the icon and blocks taps. An empty but non-null about
                    // stays clickable, but onClick's empty check keeps the popup closed.
                    if (user.getAbout() == null) {
                        icInfo.setImageResource(R.drawable.ic_info_gray);
                        info.setClickable(false);
                    }
                    Log.e("ContentValues", "map: "+user.getMaps() );

                    // A latitude equal to the literal "jkl.jpg" greys the card. Otherwise the
                    // switch's no-op listener is replaced with a map chooser. For example, lat
                    // 12.5 and lng 34.25 give "geo:12.5,34.25". Setting a listener also makes the
                    // view clickable.
                    if (user.getLat().equals("jkl.jpg")) {
                        icLocation.setImageResource(R.drawable.ic_location_gray_profile);
                        location.setClickable(false);
                    } else{
                        lat = user.getLat();
                        lng = user.getLng();
                        location.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("geo:"+lat+","+lng));
                                Intent chosenIntent = Intent.createChooser(intent, "Launch Maps");
                                startActivity(chosenIntent);
                            }
                        });
                    }

                    // A null list greys the link card. An empty non-null list leaves it clickable,
                    // and onClick then decides based on contacts.
                    if (user.getLinks()==null) {
                        icLink.setImageResource(R.drawable.ic_link_gray);
                        link.setClickable(false);
                    }
                    if (user.getPhones()==null) {
                        icPhone.setImageResource(R.drawable.ic_phone_gray);
                        phones.setClickable(false);
                    }
                    Log.e("TAG", "Lat: "+user.getLat() );
                    Log.e("TAG", "Lng: "+user.getLng() );

                    // The album and video labels get listeners only for non-zero counts; with a
                    // zero count, a tap does nothing.
                    if (user.getAlbumCount() != 0) {
                        album.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getUserAlbums();
                            }
                        });
                    }
                    if (user.getVideoCount() != 0) {
                        video.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getUserVideos();
                            }
                        });
                    }
                    // Opening the followings list writes this profile's id back to the shared "id"
                    // preference before UsersActivity starts.
                    if (user.getFollowingCount() != 0) {
                            followings.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // "id" may hold a profile opened later from this one.
                                    SPManager.getInstance(context).setIntData("id", id);
                                    Intent intent = new Intent(context, UsersActivity.class);
                                    startActivity(intent);
                                }

                            });
                    }
                    else followings.setClickable(false);

                } else {
                    // On a non-success reply, user stays null, and only the spinner and a toast
                    // show the problem.
                    alertDialog.dismiss();
                    Toast.makeText(context, R.string.network_error_toast, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Profile> call, Throwable t) {
                alertDialog.dismiss();
                Toast.makeText(context, R.string.network_error_toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only a non-empty album list dismisses the spinner and swaps the post list for a 3-column
     * grid; for example, 7 albums fill 3 rows. An empty list, an error or a failure leaves the
     * current list as it was.
     */
    private void getUserAlbums() {
        ApiClient.getInstance().getApi().getUserAlbums(token, id).enqueue(new Callback<MainAlbum>() {
            @Override
            public void onResponse(Call<MainAlbum> call, Response<MainAlbum> response) {
                if (response.isSuccessful()) {

                    if (!response.body().getAlbums().isEmpty()) {
                        alertDialog.dismiss();
                        albums = response.body().getAlbums();
                        title.setText(context.getResources().getString(R.string.photo_gallery));
                        AlbumAdapter adapter = new AlbumAdapter(context);
                        adapter.setAlbums(albums);
                        recyclerPosts.setLayoutManager(new GridLayoutManager(context, 3));
                        recyclerPosts.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onFailure(Call<MainAlbum> call, Throwable t) {

            }
        });
    }

    /**
     * Same flow as albums, but videos use a single-column linear layout and the video title.
     */
    private void getUserVideos() {
        ApiClient.getInstance().getApi().getUserVideo(token, id).enqueue(new Callback<MainVideo>() {
            @Override
            public void onResponse(Call<MainVideo> call, Response<MainVideo> response) {
                if (response.isSuccessful())
                    if (!response.body().getVideos().isEmpty()) {
                        alertDialog.dismiss();
                        videos = response.body().getVideos();
                        title.setText(context.getResources().getString(R.string.video));
                        VideoAdapter adapter = new VideoAdapter(context, videos);
                        recyclerPosts.setLayoutManager(new LinearLayoutManager(context));
                        recyclerPosts.setAdapter(adapter);
                    }
            }

            @Override
            public void onFailure(Call<MainVideo> call, Throwable t) {

            }
        });
    }

    /**
     * Runs at startup and fills the shared post list. Album or video taps later replace its
     * adapter and layout. An empty result hides the whole post card.
     */
    private void getUserPosts() {
        ApiClient.getInstance().getApi().getUserPosts(token, id).enqueue(new Callback<MainPost>() {
            @Override
            public void onResponse(Call<MainPost> call, Response<MainPost> response) {
                if (response.isSuccessful()) {
                    if (!response.body().getPosts().isEmpty()) {
                        posts = response.body().getPosts();
                        UserPostAdapter userPostAdapter = new UserPostAdapter(ProfileTravelActivity.this, posts);
                        recyclerPosts.setAdapter(userPostAdapter);
                    } else findViewById(R.id.card_post).setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<MainPost> call, Throwable t) {

            }
        });
    }

    /**
     * An empty stories list hides card_story. On an error or failure the card stays visible and
     * empty.
     */
    private void getUserStories() {
        ApiClient.getInstance().getApi().getUserStories(token, id).enqueue(new Callback<MainStories>() {
            @Override
            public void onResponse(Call<MainStories> call, Response<MainStories> response) {
                if (response.isSuccessful()) {
                    if (!response.body().getStories().isEmpty()) {
                        stories = response.body().getStories();
                        MainStoriesAdapter adapter = new MainStoriesAdapter(ProfileTravelActivity.this, stories);
                        recyclerStories.setAdapter(adapter);
                    } else findViewById(R.id.card_story).setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<MainStories> call, Throwable t) {

            }
        });
    }


    /**
     * Updates the button and label passed in. On success, id is added to Global.followings so that
     * onCreate shows this account as followed the next time it opens.
     */
    private void setFollow(RelativeLayout follow, TextView text) {
        ApiClient.getInstance().getApi().Follow(token, id).enqueue(new Callback<PodpisResponse>() {
            @Override
            public void onResponse(Call<PodpisResponse> call, Response<PodpisResponse> response) {
                // Non-success replies and failures leave the button as it was, even though onClick
                // has already flipped isFollow.
                if (response.isSuccessful()) {
                    Global.followings.add(id);
                    follow.setBackgroundResource(R.drawable.back_unfollow);
                    text.setText(getResources().getString(R.string.unfollow));
                    Log.e("Tag", "followings size " + Global.followings.size());
                    Log.e("Tag ", "Follow " + response.body().getSuccess());
                    Log.e("Tag", "isFollowing " + id);
                } else {
                    Log.e("Tag ", "Follow error" + response.body());
                }
            }

            @Override
            public void onFailure(Call<PodpisResponse> call, Throwable t) {

            }
        });
    }

    private void setUnFollow(RelativeLayout follow, TextView text) {
        ApiClient.getInstance().getApi().UnFollow(token, id).enqueue(new Callback<PodpisResponse>() {
            @Override
            public void onResponse(Call<PodpisResponse> call, Response<PodpisResponse> response) {
                if (response.isSuccessful()) {
                    // Boxing to Integer makes this call remove(Object), which removes id by value;
                    // with the plain int, remove(int) would treat id as a list index.
                    Global.followings.remove(new Integer(id));
                    follow.setBackgroundResource(R.drawable.back_follow);
                    text.setText(getResources().getString(R.string.follow));
                    Log.e("Tag", "followings size " + Global.followings.size());
                    Log.e("Tag ", "UnFollow " + response.body().getSuccess());
                    Log.e("Tag", "isFollowing " + id);
                } else Log.e("Tag ", "UnFollow error" + response.body());
            }

            @Override
            public void onFailure(Call<PodpisResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Fills the header text from the User. A "partner" status is shown with its type first, for
     * example "platinum-partner". Each count turns null_color at zero and main_color otherwise.
     */
    private void setText(User user) {
        tool_name.setText(user.getUsername());
        user_name.setText(user.getUsername());
        status_text.setText(user.getStatus());
        if (user.getStatus().equals("partner")) {
            status_text.setText(user.getPartnerType() + "-" + user.getStatus());
        }
        followersCount.setTextColor(user.getFollowerCount() == 0 ? getResources().getColor(R.color.null_color) : getResources().getColor(R.color.main_color));
        followingCount.setTextColor(user.getFollowingCount() == 0 ? getResources().getColor(R.color.null_color) : getResources().getColor(R.color.main_color));
        albumCount.setTextColor(user.getAlbumCount() == 0 ? getResources().getColor(R.color.null_color) : getResources().getColor(R.color.main_color));
        videoCount.setTextColor(user.getVideoCount() == 0 ? getResources().getColor(R.color.null_color) : getResources().getColor(R.color.main_color));
        followingCount.setText(String.valueOf(user.getFollowingCount()));
        followersCount.setText(String.valueOf(user.getFollowerCount()));
        albumCount.setText(String.valueOf(user.getAlbumCount()));
        videoCount.setText(String.valueOf(user.getVideoCount()));
        // Each region name is followed by ", ", so regions A and B give "A, B, ". An empty list
        // leaves the layout's own text.
        if (!user.getRegions().isEmpty()) {
            String regions = "";
            for (int i = 0; i < user.getRegions().size(); i++) {
                regions = regions + user.getRegions().get(i).getName() + ", ";
            }
            region.setText(regions);
        }
    }


    /**
     * Finishes with a fade transition instead of the default one; back_btn also ends up here
     * through onClick.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.fade_anim_in, R.anim.fade_anim_out);
    }
}
