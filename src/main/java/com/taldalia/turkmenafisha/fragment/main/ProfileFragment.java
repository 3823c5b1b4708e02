/*
 * Builds the profile screen for the account whose id is stored under "userid", filling it from
 * several asynchronous API calls. onCreateView binds the views and starts the profile, stories and
 * posts requests together, so their callbacks can arrive in any order. The profile response stores
 * the User in a field that the click handler and the info, links and phones dialogs read later. It
 * also decides which cards and counters respond to taps. One Dialog instance is reused for every
 * pop-up by swapping its content view. One SpotsDialog progress indicator is shown by getProfile
 * and dismissed by whichever response handler reaches it first.
 */
package com.taldalia.turkmenafisha.fragment.main;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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
import com.taldalia.turkmenafisha.fragment.profile.SettingProfileFragment;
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
import com.taldalia.turkmenafisha.view.ChatListActivity;
import com.taldalia.turkmenafisha.view.CommentsActivity;
import com.taldalia.turkmenafisha.view.NotificationActivity;
import com.taldalia.turkmenafisha.view.StatisticActivity;
import com.taldalia.turkmenafisha.view.UserShareActivity;
import com.taldalia.turkmenafisha.view.UsersActivity;

import dmax.dialog.SpotsDialog;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment whose state is filled in step by step by network callbacks, so most fields stay null or
 * empty until their response arrives.
 */
public class ProfileFragment extends Fragment {
    private ImageView user_image, share, back, notification, setting, status, statistic;
    private TextView user_name, tool_name, status_text, followingCount, followersCount, region,
            albumCount, videoCount, follow_text, album, video, followings, followers;
    private MaterialCardView card_post, info, location, link, phones, comment, card_story;
    private RelativeLayout follow, contact;
    private RecyclerView recyclerPosts, rvPhones, recyclerStories;
    private Dialog dialog;
    private ListView listLinks;
    private ViewPager bannerPager;
    private boolean isFollow;
    private Context context;
    /**
     * lat and lng are copied from the user only when the profile has map data, and they are read
     * later by the location click listener; token is sent with every request except getProfile.
     */
    private String lat, lng, token;
    private PhoneAdapter phoneAdapter;
    private TextView title;
    /**
     * Static, so one value is shared by all instances and outlives this fragment; it is
     * overwritten on each successful profile load.
     */
    public static String banner_url;
    private AlertDialog alertDialog;
    private ImageView icInfo, icLocation, icComment, icLink, icPhone;
    /**
     * Account id read once at creation; 0 when nothing is stored, in which case every request goes
     * out with id 0.
     */
    private int id;
    private ArrayAdapter<String> linksAdapter;
    /**
     * Null until getProfile succeeds; the dialog openers dereference it, so they are reached only
     * through the null checks in onClick.
     */
    private User user;
    /**
     * These lists start empty and are replaced wholesale by the lists from the matching responses,
     * not appended to.
     */
    private List<Banners> banners = new ArrayList<>();
    private List<Post> posts = new ArrayList<>();
    private List<Album> albums = new ArrayList<>();
    private List<Video> videos = new ArrayList<>();
    private List<Stories> stories = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // The inflated view's context is kept for adapters and dialogs, so those callbacks can
        // still build views after the fragment's own getContext() has gone.
        context = view.getContext();
        // A single Dialog is created here and reconfigured by each pop-up method, so only one
        // pop-up can be visible at a time.
        dialog = new Dialog(context);
        id = SPManager.getInstance(context).getIntData("userid", 0);
        token = SPManager.getInstance(context).getData("token", "");
        alertDialog = new SpotsDialog(context, R.style.ProgressDialog);
        share = view.findViewById(R.id.share);
        tool_name = view.findViewById(R.id.user_name_tool);
        user_name = view.findViewById(R.id.user_name);
        status_text = view.findViewById(R.id.status_text);
        followingCount = view.findViewById(R.id.following_count);
        followersCount = view.findViewById(R.id.follower_count);
        albumCount = view.findViewById(R.id.photo_gallery_count);
        videoCount = view.findViewById(R.id.videos_count);
        region = view.findViewById(R.id.regions);
        back = view.findViewById(R.id.back_btn);
        bannerPager = view.findViewById(R.id.wallpaper);
        user_image = view.findViewById(R.id.user_image);
        status = view.findViewById(R.id.status);
        setting = view.findViewById(R.id.settings);
        notification = view.findViewById(R.id.notification);
        contact = view.findViewById(R.id.contact);
        card_post = view.findViewById(R.id.card_post);
        album = view.findViewById(R.id.album);
        statistic = view.findViewById(R.id.statistic);
        title = view.findViewById(R.id.title);
        video = view.findViewById(R.id.video);
        followings = view.findViewById(R.id.followings);
        followers = view.findViewById(R.id.followers);
        card_story = view.findViewById(R.id.card_story);
        recyclerPosts = view.findViewById(R.id.rv_user_posts);
        recyclerStories = view.findViewById(R.id.rv_user_story);
        info = view.findViewById(R.id.card_info);
        location = view.findViewById(R.id.card_location);
        link = view.findViewById(R.id.card_link);
        phones = view.findViewById(R.id.card_phone);
        comment = view.findViewById(R.id.card_comment);
        icInfo = view.findViewById(R.id.info);
        icLocation = view.findViewById(R.id.location);
        icComment = view.findViewById(R.id.comment);
        icLink = view.findViewById(R.id.link);
        icPhone = view.findViewById(R.id.phone);
        view.findViewById(R.id.back_btn).setOnClickListener(this::onClick);
        user_image.setOnClickListener(this::onClick);
        info.setOnClickListener(this::onClick);
        location.setOnClickListener(this::onClick);
        link.setOnClickListener(this::onClick);
        phones.setOnClickListener(this::onClick);
        comment.setOnClickListener(this::onClick);
        setting.setOnClickListener(this::onClick);
        share.setOnClickListener(this::onClick);
        back.setOnClickListener(this::onClick);
        notification.setOnClickListener(this::onClick);
        statistic.setOnClickListener(this::onClick);
        // The contact card skips onClick and always opens the chat list, whatever the profile
        // says.
        contact.setOnClickListener(v -> startActivity(new Intent(getContext(), ChatListActivity.class)));

        // All three calls are enqueued immediately; only getProfile shows the progress dialog, but
        // a posts or stories response may dismiss it before the profile has arrived.
        getProfile();
        getUserStories();
        getUserPosts();

        return view;
    }



    /**
     * One handler for the header and card clicks, chosen by view id. The info, link and phone
     * cases read the user set by getProfile, and do nothing until it has arrived.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                // Replaces the fragment in fragment_layout instead of popping a back stack, with
                // slide-in-left and slide-out-right animations.
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.in_left, R.anim.out_right).replace(R.id.fragment_layout, new SettingsFragment()).commit();
                break;
            case R.id.share:
                Intent share = new Intent(getContext(), UserShareActivity.class);
                // The user is handed over through the static Global field rather than the Intent,
                // so it is null here if the profile has not loaded yet.
                Global.user = user;
                startActivity(share);
                break;
            case R.id.notification:
                Intent notification = new Intent(getContext(), NotificationActivity.class);
                notification.putExtra("filter", "user-actions");
                SPManager.getInstance(getContext()).setBoolean("statistic", true);
                getContext().startActivity(notification);
                getActivity().overridePendingTransition(R.anim.in_top, R.anim.out_top);
                break;
            case R.id.settings:
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.in_left, R.anim.out_right).replace(R.id.fragment_layout, new SettingProfileFragment()).commit();
                break;
            case R.id.user_image:
                // Shows whatever drawable the avatar currently holds: the Picasso result, the
                // error icon, or the layout's default if nothing has loaded.
                dialogPhotoView(user_image);
                break;
            case R.id.statistic:
                Intent statistic = new Intent(getContext(), StatisticActivity.class);
                getContext().startActivity(statistic);
                getActivity().overridePendingTransition(R.anim.in_top, R.anim.out_top);
                break;
            case R.id.card_info:
                if (user != null && user.getAbout() != null) {
                    if (!user.getAbout().isEmpty()) {
                        openAboutDialog();
                    }
                }
                break;
            case R.id.card_comment:
                Intent comments = new Intent(getContext(), CommentsActivity.class);
                // The account id goes in as a string filter, for example id 42 becomes "42".
                comments.putExtra("filter", String.valueOf(id));
                getContext().startActivity(comments);
                getActivity().overridePendingTransition(R.anim.in_top, R.anim.out_top);
                break;
            case R.id.card_link:
                if (user != null && user.getContacts() != null) {
                    if (!user.getContacts().isEmpty()) {
                        openLinksDialog();
                    }
                }
                break;
            case R.id.card_phone:
                if (user != null && user.getContacts() != null) {
                    if (!user.getContacts().isEmpty()) {
                        openPhonesDialog();
                    }
                }
                break;
        }
    }

    private void dialogPhotoView(ImageView img) {
        // Swapping the content view on the shared dialog discards whatever the previous pop-up had
        // put in it.
        dialog.setContentView(R.layout.photo_dialog);

        // A transparent window background lets the layout's own shape show, and MATCH_PARENT on
        // the next step makes the photo fill the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        ImageView image = dialog.findViewById(R.id.image);

        // Reuses the avatar's drawable directly, so no second download happens.
        image.setImageDrawable(img.getDrawable());

        dialog.show();

        // Being cancelable lets the back key close the pop-up; set after show(), it still applies
        // to this same dialog.
        dialog.setCancelable(true);
    }

    /**
     * Lists the user's link strings in the shared dialog; tapping a row sends it out as a view
     * Intent.
     */
    private void openLinksDialog() {
        dialog.setContentView(R.layout.dialog_links);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        dialog.setCancelable(true);

        listLinks = dialog.findViewById(R.id.listLinks);
        // Rows come straight from user.getLinks(), one per string, rendered with item_links.
        linksAdapter = new ArrayAdapter<>(context, R.layout.item_links, user.getLinks());
        listLinks.setAdapter(linksAdapter);

        listLinks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The row text is appended as the query of a Google search URL, so tapping
                // "example.com" opens a web search for that text rather than the address itself.
                intent.setData(Uri.parse("https://google.com/search?q="+linksAdapter.getItem(position)));
                startActivity(intent);
            }
        });


    }

    /**
     * Fills the info pop-up with the username, the about text and the avatar of the loaded user.
     */
    private void openAboutDialog() {
        dialog.setContentView(R.layout.dialog_info);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        dialog.setCancelable(true);
        TextView name = dialog.findViewById(R.id.NameUser);
        TextView about = dialog.findViewById(R.id.AboutUser);

        name.setText(user.getUsername());
        // Html.fromHtml interprets the about text as HTML markup, so tags in it become formatting
        // instead of showing literally.
        about.setText(Html.fromHtml(user.getAbout()));

        ImageView imgUser = dialog.findViewById(R.id.ImgUser);
        String url = user.getUserImage();
        // Picasso loads the avatar asynchronously into the dialog and falls back to roundusericon
        // when the load fails.
        Picasso.get().load(url).error(R.drawable.roundusericon).into(imgUser);
    }

    private void openPhonesDialog() {
        dialog.setContentView(R.layout.dialog_phone);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        dialog.setCancelable(true);

        rvPhones = dialog.findViewById(R.id.listPhones);
        // A new PhoneAdapter is built from the current phone list each time the dialog opens, so
        // repeated opens reflect the latest profile.
        phoneAdapter = new PhoneAdapter(context, user.getPhones());
        rvPhones.setAdapter(phoneAdapter);
    }

    /**
     * Loads the user's posts into recyclerPosts using the layout manager already set on that view.
     */
    private void getUserPosts() {
        ApiClient.getInstance().getApi().getUserPosts(token, id).enqueue(new Callback<MainPost>() {
            @Override
            public void onResponse(Call<MainPost> call, Response<MainPost> response) {
                if (response.isSuccessful()) {
                    // An empty list hides the whole posts card; the progress dialog is dismissed
                    // only when there is at least one post.
                    if (!response.body().getPosts().isEmpty()) {
                        alertDialog.dismiss();
                        posts = response.body().getPosts();
                        UserPostAdapter postAdapter = new UserPostAdapter(context, posts);
                        recyclerPosts.setAdapter(postAdapter);
                    } else {
                        card_post.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<MainPost> call, Throwable t) {

            }
        });
    }

    /**
     * Swaps the posts list for the user's albums in the same RecyclerView and card; it runs only
     * from the album counter's listener.
     */
    private void getUserAlbums() {
        ApiClient.getInstance().getApi().getUserAlbums(token, id).enqueue(new Callback<MainAlbum>() {
            @Override
            public void onResponse(Call<MainAlbum> call, Response<MainAlbum> response) {
                // The response may arrive after the fragment is detached, when getContext() and
                // the views are no longer usable, so it stops early.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    if (!response.body().getAlbums().isEmpty()) {
                        alertDialog.dismiss();
                        albums = response.body().getAlbums();
                        title.setText(getContext().getResources().getString(R.string.photo_gallery));
                        AlbumAdapter albumAdapter = new AlbumAdapter(context);
                        albumAdapter.setAlbums(albums);
                        // Three columns: for example 7 albums fill two full rows and one album in
                        // a third row.
                        recyclerPosts.setLayoutManager(new GridLayoutManager(getContext(), 3));
                        recyclerPosts.setAdapter(albumAdapter);
                    } else {
                        // An empty album list hides card_post entirely, which also hides any posts
                        // shown there before.
                        card_post.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<MainAlbum> call, Throwable t) {

            }
        });
    }

    /**
     * Same swap as getUserAlbums but for videos, using a vertical single-column list.
     */
    private void getUserVideos() {
        ApiClient.getInstance().getApi().getUserVideo(token, id).enqueue(new Callback<MainVideo>() {
            @Override
            public void onResponse(Call<MainVideo> call, Response<MainVideo> response) {
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    if (!response.body().getVideos().isEmpty()) {
                        alertDialog.dismiss();
                        videos = response.body().getVideos();
                        title.setText(getContext().getResources().getString(R.string.video));
                        VideoAdapter videoAdapter = new VideoAdapter(context, videos);
                        // Replacing the layout manager is needed because a previous album load may
                        // have left a 3-column grid on this RecyclerView.
                        recyclerPosts.setLayoutManager(new LinearLayoutManager(getContext()));
                        recyclerPosts.setAdapter(videoAdapter);
                    } else {
                        card_post.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<MainVideo> call, Throwable t) {

            }
        });
    }

    /**
     * Loads the profile and drives most of the screen: text, banners, avatar, status badge, and
     * which cards stay tappable.
     */
    private void getProfile() {
        alertDialog.show();
        // Unlike the other requests, this one sends only the id, with no token.
        ApiClient.getInstance().getApi().getProfile(id).enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    user = response.body().getUser();
                    alertDialog.dismiss();
                    // Placeholder banner with id 0 and an empty image, used only when the response
                    // has no banners, so the pager still gets one page.
                    Banners banner = new Banners();
                    banner.setId(0);
                    banner.setImage("");
                    // The field now points at the response's own list; the placeholder below is
                    // inserted into that list.
                    banners = response.body().getBanners();
                    // The editing screen shows the first banner under this URL.
                    banner_url = banners.isEmpty() ? null : banners.get(0).getImage();
                    setText(user);
                    if (banners.size() != 0) {
                        BannerPager bannerAdapter = new BannerPager(context, banners);
                        bannerPager.setAdapter(bannerAdapter);
                    } else {
                        banners.add(0, banner);
                        BannerPager bannerAdapter = new BannerPager(context, banners);
                        bannerPager.setAdapter(bannerAdapter);
                    }
                    // The avatar loads asynchronously; on error roundusericon is shown instead.
                    Picasso.get().load(user.getUserImage()).error(R.drawable.roundusericon).into(user_image);
                    // official_icon is the default badge: it stays for any unmatched status and
                    // for a partner whose type is not platinum, silver or gold.
                    status.setImageResource(R.drawable.official_icon);

                    if (user.getStatus().equals("partner")) {
                        if (user.getPartnerType().equals("platinum")) {
                            status.setImageResource(R.drawable.platinum_partner);
                        }else if (user.getPartnerType().equals("silver")) {
                            status.setImageResource(R.drawable.silver_partner);
                        }else if (user.getPartnerType().equals("gold")) {
                            status.setImageResource(R.drawable.gold_parnter);
                        }
                    }else if (user.getStatus().equals("user")){
                        status.setImageResource(R.drawable.status);
                    }else if (user.getStatus().equals("official")){
                        status.setImageResource(R.drawable.official_user);
                    }
                    // Greying the icon and clearing clickable undoes the clickability that
                    // setOnClickListener gave the card in onCreateView, so taps are ignored.
                    if (user.getAbout() == null) {
                        icInfo.setImageResource(R.drawable.ic_info_gray);
                        info.setClickable(false);
                    }
                    // Only the maps field decides tappability, while the click itself uses lat and
                    // lng; for example lat "37.9" and lng "58.4" give "geo:37.9,58.4".
                    if (user.getMaps() == null) {
                        icLocation.setImageResource(R.drawable.ic_location_gray_profile);
                        location.setClickable(false);
                    } else {
                        lat = user.getLat();
                        lng = user.getLng();
                        // This listener replaces the onClick routing set in onCreateView, which
                        // has no case for card_location.
                        location.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent mapIntent = new Intent(Intent.ACTION_VIEW);
                                mapIntent.setData(Uri.parse("geo:" + lat + "," + lng));
                                // A chooser is shown so the user picks which installed map app
                                // handles the geo URI.
                                Intent mapsIntent = Intent.createChooser(mapIntent, "Launch Maps");
                                getContext().startActivity(mapsIntent);
                            }
                        });
                    }
                    if (user.getLinks() == null) {
                        icLink.setImageResource(R.drawable.ic_link_gray);
                        link.setClickable(false);
                    }
                    if (user.getPhones() == null) {
                        icPhone.setImageResource(R.drawable.ic_phone_gray);
                        phones.setClickable(false);
                    }
                    Log.e("TAG", "Lat: " + user.getLat());
                    Log.e("TAG", "Lat: " + user.getLng());

                    // With a zero count no listener is attached, so tapping the album or video
                    // label does nothing and the posts list stays in place.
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

                    // UsersActivity lists the followings of the account stored under "id".
                    if (user.getFollowingCount() != 0) {
                        followings.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SPManager.getInstance(context).setIntData("id", id);
                                Intent intent = new Intent(context, UsersActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        followings.setClickable(false);
                    }

                    // The profile's user is published globally as well, for screens such as
                    // UserShareActivity that read Global.user.
                    Global.user = response.body().getUser();
                } else {
                    // A response with an error status still dismisses the progress dialog and
                    // reports a network error.
                    alertDialog.dismiss();
                    Toast.makeText(context, getResources().getString(R.string.network_error_toast), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Profile> call, Throwable t) {
                // On transport failure the detached check comes first because getResources() needs
                // an attached fragment.
                if (!isAdded()) return;
                alertDialog.dismiss();
                Toast.makeText(context, getResources().getString(R.string.network_error_toast), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Loads the user's stories into recyclerStories, hiding the stories card when there are none.
     */
    private void getUserStories() {
        ApiClient.getInstance().getApi().getUserStories(token, id).enqueue(new Callback<MainStories>() {
            @Override
            public void onResponse(Call<MainStories> call, Response<MainStories> response) {
                if (response.isSuccessful()) {
                    // Any successful stories response dismisses the shared progress dialog, even
                    // an empty one, and so does a failure below.
                    alertDialog.dismiss();
                    if (!response.body().getStories().isEmpty()) {
                        stories = response.body().getStories();
                        MainStoriesAdapter storiesAdapter = new MainStoriesAdapter(context, stories);
                        recyclerStories.setAdapter(storiesAdapter);
                    } else {
                        card_story.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<MainStories> call, Throwable t) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Copies the user's name, status, counters and regions into the header views; it needs an
     * attached fragment for getResources().
     */
    private void setText(User user) {
        tool_name.setText(user.getUsername());
        user_name.setText(user.getUsername());
        status_text.setText(user.getStatus());
        if (user.getStatus().equals("partner")) {
            // Partners show type and status joined with a hyphen, for example "gold-partner";
            // other statuses show as is.
            status_text.setText(user.getPartnerType() + "-" + user.getStatus());
        }
        // Each counter is coloured null_color when it is zero and main_color otherwise, so empty
        // sections look inactive.
        followersCount.setTextColor(user.getFollowerCount() == 0 ? getResources().getColor(R.color.null_color) : getResources().getColor(R.color.main_color));
        followingCount.setTextColor(user.getFollowingCount() == 0 ? getResources().getColor(R.color.null_color) : getResources().getColor(R.color.main_color));
        albumCount.setTextColor(user.getAlbumCount() == 0 ? getResources().getColor(R.color.null_color) : getResources().getColor(R.color.main_color));
        videoCount.setTextColor(user.getVideoCount() == 0 ? getResources().getColor(R.color.null_color) : getResources().getColor(R.color.main_color));

        followingCount.setText(String.valueOf(user.getFollowingCount()));
        followersCount.setText(String.valueOf(user.getFollowerCount()));
        albumCount.setText(String.valueOf(user.getAlbumCount()));
        videoCount.setText(String.valueOf(user.getVideoCount()));
        // With no regions the region view keeps its layout text; otherwise the names are joined
        // with ", ", for example A and B become "A, B, ".
        if (!user.getRegions().isEmpty()) {
            String regions = "";
            for (int i = 0; i < user.getRegions().size(); i++) {
                regions += user.getRegions().get(i).getName() + ", ";
            }
            region.setText(regions);
        }
    }

}
