/*
 * Runs the search screen. A query, submitted from the SearchView or by tapping the search icon,
 * starts four asynchronous Retrofit requests at once (news, posts, videos, officials) and shows a
 * progress dialog. Each successful reply dismisses the dialog, writes its count into a category
 * card and stores its result list in static fields on Global and on the matching child fragment.
 * The news reply also reveals the card strip and places a NewsFragment in the frame. Tapping one
 * of the six cards highlights it, resets the other five, swaps all six icons and replaces the
 * frame with that category's fragment.
 */
package com.taldalia.turkmenafisha.fragment.main;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.card.MaterialCardView;
import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.adapter.recycler.SearchAlbums;
import com.taldalia.turkmenafisha.adapter.recycler.SearchNews;
import com.taldalia.turkmenafisha.adapter.recycler.SearchPosts;
import com.taldalia.turkmenafisha.adapter.recycler.SearchVideos;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.fragment.search.AllOfficialFragment;
import com.taldalia.turkmenafisha.fragment.search.NewsFragment;
import com.taldalia.turkmenafisha.fragment.search.PhotoFragment;
import com.taldalia.turkmenafisha.fragment.search.PostFragment;
import com.taldalia.turkmenafisha.fragment.search.ReportageFragment;
import com.taldalia.turkmenafisha.fragment.search.VideoFragment;
import com.taldalia.turkmenafisha.model.Album;
import com.taldalia.turkmenafisha.model.MainNews;
import com.taldalia.turkmenafisha.model.MainPost;
import com.taldalia.turkmenafisha.model.MainUsers;
import com.taldalia.turkmenafisha.model.MainVideo;
import com.taldalia.turkmenafisha.model.News;
import com.taldalia.turkmenafisha.model.Post;
import com.taldalia.turkmenafisha.model.Video;

import dmax.dialog.SpotsDialog;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFragment extends Fragment implements View.OnClickListener {
    /**
     * searchText holds the last submitted query and is read by all four requests; token is read
     * once in onCreateView from SPManager, with an empty-string default.
     */
    private String searchText, token;
    private SearchView searchView;
    private ImageView search, news_icon, posts_icon, album_icon, video_icon, reportage_icon, officials_icon;
    private TextView news_count, posts_count, album_count, video_count, reportage_count, officials_count, news_title, posts_title,
            album_title, video_title, reportage_title, officials_title;
    private HorizontalScrollView scrollView;
    private MaterialCardView news, posts, photoGallery, videoGallery, reportage, officials;
    private ConstraintLayout frame, line;
    /**
     * Shown once per search and dismissed by whichever callback reaches a dismiss first. Only the
     * news callbacks dismiss it on an error or a failure, so if the news request is the one that
     * goes wrong, another request must succeed for the dialog to close.
     */
    private AlertDialog dialog;
    /**
     * Static, so every SearchFragment instance and the adapters it builds share these same four
     * list objects across view recreations.
     */
    public static List<News> news1 = new ArrayList<>();
    public static List<Post> posts1 = new ArrayList<>();
    public static List<Album> albums1 = new ArrayList<>();
    public static List<Video> videos1 = new ArrayList<>();
    private RecyclerView rvNews, rvPost, rvAlbum, rvVideo;

    public SearchFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // The dialog is created against this view's context, so it belongs to this view's
        // lifetime.
        dialog = new SpotsDialog(view.getContext(), R.style.ProgressDialog);
        token = SPManager.getInstance(view.getContext()).getData("token", "");
        news = view.findViewById(R.id.news);
        posts = view.findViewById(R.id.posts);
        photoGallery = view.findViewById(R.id.photo_gallery);
        videoGallery = view.findViewById(R.id.video_gallery);
        reportage = view.findViewById(R.id.reportage);
        officials = view.findViewById(R.id.all_officials);
        searchView = view.findViewById(R.id.editText);
        search = view.findViewById(R.id.search);
        rvNews = view.findViewById(R.id.rv_news);
        rvPost = view.findViewById(R.id.rv_posts);
        rvAlbum = view.findViewById(R.id.rv_album);
        rvVideo = view.findViewById(R.id.rv_videos);
        line = view.findViewById(R.id.line);

        news_count = view.findViewById(R.id.count_news);
        posts_count = view.findViewById(R.id.count_posts);
        album_count = view.findViewById(R.id.count_photo_gallery);
        video_count = view.findViewById(R.id.count_video_gallery);
        reportage_count = view.findViewById(R.id.count_reportage);
        officials_count = view.findViewById(R.id.count_all_officials);
        news_title = view.findViewById(R.id.title);
        posts_title = view.findViewById(R.id.title_posts);
        album_title = view.findViewById(R.id.title_photo_gallery);
        video_title = view.findViewById(R.id.title_video_gallery);
        reportage_title = view.findViewById(R.id.title_reportage);
        officials_title = view.findViewById(R.id.title_all_officials);
        news_icon = view.findViewById(R.id.icon_news);
        posts_icon = view.findViewById(R.id.icon_posts);
        album_icon = view.findViewById(R.id.icon_photo_gallery);
        video_icon = view.findViewById(R.id.icon_video_gallery);
        reportage_icon = view.findViewById(R.id.icon_reportage);
        officials_icon = view.findViewById(R.id.icon_all_officials);

        frame = view.findViewById(R.id.frame);
        scrollView = view.findViewById(R.id.scroll_view);
        // Before the first search, the card strip is hidden and the line view is shown instead.
        // getSearchNews reverses both when a search starts.
        scrollView.setVisibility(View.GONE);
        line.setVisibility(View.VISIBLE);

        rvNews.setHasFixedSize(true);
        // Grid shapes: news uses 3 columns, posts a 2-column vertical staggered grid, albums 3
        // columns and videos 2 columns.
        rvNews.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvPost.setHasFixedSize(true);
        rvPost.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rvAlbum.setHasFixedSize(true);
        rvAlbum.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvVideo.setHasFixedSize(true);
        rvVideo.setLayoutManager(new GridLayoutManager(getContext(), 2));

        // Each adapter gets the shared static list rather than a copy, so the adapter and the
        // static field point at the same list.
        SearchNews newsAdapter = new SearchNews(getContext(), news1);
        rvNews.setAdapter(newsAdapter);
        SearchPosts postsAdapter = new SearchPosts(getContext(), posts1);
        rvPost.setAdapter(postsAdapter);
        SearchAlbums albumsAdapter = new SearchAlbums(getContext(), albums1);
        rvAlbum.setAdapter(albumsAdapter);
        SearchVideos videosAdapter = new SearchVideos(getContext(), videos1);
        rvVideo.setAdapter(videosAdapter);

        // One listener, this fragment's onClick, handles the six category cards and the search
        // icon, and tells them apart by view id.
        news.setOnClickListener(this);
        posts.setOnClickListener(this);
        photoGallery.setOnClickListener(this);
        videoGallery.setOnClickListener(this);
        reportage.setOnClickListener(this);
        officials.setOnClickListener(this);
        search.setOnClickListener(this);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Reads the text from the view rather than from the query argument, which keeps
                // this path the same as the search icon's path in onClick.
                searchText = searchView.getQuery().toString();
                // getSearchNews goes first because it switches the card strip and line visibility
                // synchronously. dialog.show() comes after the four enqueues; the replies are
                // delivered later on the main thread, so the show always comes before any dismiss.
                getSearchNews();
                getSearchPosts();
                getSearchVideo();
                getSearchOfficials();
                dialog.show();
                // Returning false leaves the SearchView's own submit handling in place after the
                // requests are started.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone starts no search; requests go out only on submit or on a tap of the
                // search icon.
                return false;
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {
        // Each card case follows the same four steps: highlight the tapped card, reset the other
        // five, set the tapped card's icon to its white drawable and the rest to red, then replace
        // the frame's fragment.
        switch (v.getId()) {
            case R.id.news:
                cardCheckBack(news, news_count, news_title);
                // cardBack takes exactly the five cards that were not tapped, as card, count,
                // title triples; the order of the triples does not matter because each is reset
                // the same way.
                cardBack(posts, posts_count, posts_title, photoGallery, album_count, album_title, videoGallery, video_count,
                        video_title, reportage, reportage_count, reportage_title, officials, officials_count, officials_title);
                news_icon.setImageResource(R.drawable.ic_news_white);
                posts_icon.setImageResource(R.drawable.ic_create_red);
                album_icon.setImageResource(R.drawable.ic_pg_search_red);
                video_icon.setImageResource(R.drawable.ic_vg_search_red);
                reportage_icon.setImageResource(R.drawable.ic_reportage_search_red);
                officials_icon.setImageResource(R.drawable.ic_officials_red);

                // replace swaps whatever fragment sits in R.id.frame for a new instance each time.
                // With no addToBackStack call, Back does not step through earlier tabs.
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.in_left, R.anim.out_right).replace(R.id.frame,
                        new NewsFragment()).commit();
                break;
            case R.id.posts:
                cardCheckBack(posts, posts_count, posts_title);
                cardBack(news, news_count, news_title, photoGallery, album_count, album_title, videoGallery, video_count,
                        video_title, reportage, reportage_count, reportage_title, officials, officials_count, officials_title);
                news_icon.setImageResource(R.drawable.ic_news_red);
                posts_icon.setImageResource(R.drawable.ic_edit_wihte);
                album_icon.setImageResource(R.drawable.ic_pg_search_red);
                video_icon.setImageResource(R.drawable.ic_vg_search_red);
                reportage_icon.setImageResource(R.drawable.ic_reportage_search_red);
                officials_icon.setImageResource(R.drawable.ic_officials_red);

                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.in_left, R.anim.out_right).replace(R.id.frame,
                        new PostFragment()).commit();
                break;
            case R.id.photo_gallery:
                cardCheckBack(photoGallery, album_count, album_title);
                cardBack(news, news_count, news_title, posts, posts_count, posts_title, videoGallery, video_count,
                        video_title, reportage, reportage_count, reportage_title, officials, officials_count, officials_title);
                news_icon.setImageResource(R.drawable.ic_news_red);
                posts_icon.setImageResource(R.drawable.ic_create_red);
                album_icon.setImageResource(R.drawable.ic_pg_search_white);
                video_icon.setImageResource(R.drawable.ic_vg_search_red);
                reportage_icon.setImageResource(R.drawable.ic_reportage_search_red);
                officials_icon.setImageResource(R.drawable.ic_officials_red);

                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.in_left, R.anim.out_right).replace(R.id.frame,
                        new PhotoFragment()).commit();
                break;
            case R.id.video_gallery:
                cardCheckBack(videoGallery, video_count, video_title);
                cardBack(news, news_count, news_title, photoGallery, album_count, album_title, posts, posts_count,
                        posts_title, reportage, reportage_count, reportage_title, officials, officials_count, officials_title);
                news_icon.setImageResource(R.drawable.ic_news_red);
                posts_icon.setImageResource(R.drawable.ic_create_red);
                album_icon.setImageResource(R.drawable.ic_pg_search_red);
                video_icon.setImageResource(R.drawable.ic_vg_search_white);
                reportage_icon.setImageResource(R.drawable.ic_reportage_search_red);
                officials_icon.setImageResource(R.drawable.ic_officials_red);

                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.in_left, R.anim.out_right).replace(R.id.frame,
                        new VideoFragment()).commit();
                break;
            case R.id.reportage:
                cardCheckBack(reportage, reportage_count, reportage_title);
                cardBack(news, news_count, news_title, photoGallery, album_count, album_title, videoGallery, video_count,
                        video_title, posts, posts_count, posts_title, officials, officials_count, officials_title);
                news_icon.setImageResource(R.drawable.ic_news_red);
                posts_icon.setImageResource(R.drawable.ic_create_red);
                album_icon.setImageResource(R.drawable.ic_pg_search_red);
                video_icon.setImageResource(R.drawable.ic_vg_search_red);
                reportage_icon.setImageResource(R.drawable.ic_reportage_search_white);
                officials_icon.setImageResource(R.drawable.ic_officials_red);

                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.in_left, R.anim.out_right).replace(R.id.frame,
                        new ReportageFragment()).commit();
                break;
            case R.id.all_officials:
                cardCheckBack(officials, officials_count, officials_title);
                cardBack(news, news_count, news_title, photoGallery, album_count, album_title, videoGallery, video_count,
                        video_title, reportage, reportage_count, reportage_title, posts, posts_count, posts_title);
                news_icon.setImageResource(R.drawable.ic_news_red);
                posts_icon.setImageResource(R.drawable.ic_create_red);
                album_icon.setImageResource(R.drawable.ic_pg_search_red);
                video_icon.setImageResource(R.drawable.ic_vg_search_red);
                reportage_icon.setImageResource(R.drawable.ic_reportage_search_red);
                officials_icon.setImageResource(R.drawable.ic_officials_white);

                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.in_left, R.anim.out_right).replace(R.id.frame,
                        new AllOfficialFragment()).commit();
                break;
            // Same sequence as onQueryTextSubmit: capture the query, fire the four requests, then
            // show the dialog.
            case R.id.search:
                searchText = searchView.getQuery().toString();
                getSearchNews();
                getSearchPosts();
                getSearchVideo();
                getSearchOfficials();
                dialog.show();
                break;
        }
    }

    /**
     * Marks a card as selected: main_color background with white count and title text. It is
     * always paired with cardBack on the other five cards.
     */
    private void cardCheckBack(MaterialCardView card, TextView count, TextView title) {
        card.setCardBackgroundColor(getResources().getColor(R.color.main_color));
        count.setTextColor(getResources().getColor(R.color.white));
        title.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Resets five cards to the unselected look: white background with text_color count and title.
     * Any card left out of the fifteen arguments keeps whatever colours it had.
     */
    private void cardBack(MaterialCardView card1, TextView count1, TextView title1, MaterialCardView card2, TextView count2,
                          TextView title2, MaterialCardView card3, TextView count3, TextView title3, MaterialCardView card4,
                          TextView count4, TextView title4, MaterialCardView card5, TextView count5, TextView title5) {
        card1.setCardBackgroundColor(getResources().getColor(R.color.white));
        count1.setTextColor(getResources().getColor(R.color.text_color));
        title1.setTextColor(getResources().getColor(R.color.text_color));
        card2.setCardBackgroundColor(getResources().getColor(R.color.white));
        count2.setTextColor(getResources().getColor(R.color.text_color));
        title2.setTextColor(getResources().getColor(R.color.text_color));
        card3.setCardBackgroundColor(getResources().getColor(R.color.white));
        count3.setTextColor(getResources().getColor(R.color.text_color));
        title3.setTextColor(getResources().getColor(R.color.text_color));
        card4.setCardBackgroundColor(getResources().getColor(R.color.white));
        count4.setTextColor(getResources().getColor(R.color.text_color));
        title4.setTextColor(getResources().getColor(R.color.text_color));
        card5.setCardBackgroundColor(getResources().getColor(R.color.white));
        count5.setTextColor(getResources().getColor(R.color.text_color));
        title5.setTextColor(getResources().getColor(R.color.text_color));
    }

    private void getSearchPosts() {
        // Sends the stored token and the current searchText. enqueue returns at once and the
        // callback runs later, so searchText may already hold a newer query when the reply
        // arrives.
        ApiClient.getInstance().getApi().getSearchPost(token, searchText).enqueue(new Callback<MainPost>() {
            @Override
            public void onResponse(Call<MainPost> call, Response<MainPost> response) {
                // Non-2xx responses leave the count and the shared lists unchanged; the news
                // search's callbacks close the dialog and show the error.
                if (response.isSuccessful()) {
                    // Any successful reply closes the dialog, even if the other three requests are
                    // still in flight.
                    dialog.dismiss();
                    posts_count.setText(response.body().getCount());
                    // The same list is stored in two static fields, Global.posts and
                    // PostFragment.posts. Nothing is handed to a live fragment, so a PostFragment
                    // already shown is not told about the new list.
                    Global.posts = response.body().getPosts();
                    PostFragment.posts = response.body().getPosts();
                    Log.e("TAG", "searchPosts: " + response.body().getPosts());
                }
            }

            // A transport failure here leaves posts_count and both static post lists at the
            // previous search's values.
            @Override
            public void onFailure(Call<MainPost> call, Throwable t) {

            }
        });
    }

    private void getSearchNews() {
        // Runs synchronously at the start of each search, whatever the outcome of the request: the
        // card strip becomes visible and the placeholder line is hidden.
        scrollView.setVisibility(View.VISIBLE);
        line.setVisibility(View.GONE);
        ApiClient.getInstance().getApi().getSearchNews(token, searchText).enqueue(new Callback<MainNews>() {
            @Override
            public void onResponse(Call<MainNews> call, Response<MainNews> response) {
                // Returns early once the fragment is detached; getFragmentManager() and
                // getContext() below need an attached fragment.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    dialog.dismiss();
                    news_count.setText(response.body().getCount());
                    // Both static fields are set before the replace, so the list is already in
                    // place when the new NewsFragment is created.
                    NewsFragment.news = response.body().getNews();
                    Global.news = response.body().getNews();

                    // After every successful news search the frame shows a fresh NewsFragment,
                    // whichever card was selected before. The card highlight and icons are left as
                    // they were.
                    getFragmentManager().beginTransaction().setCustomAnimations(R.anim.in_left, R.anim.out_right).replace(R.id.frame,
                            new NewsFragment()).commit();
                    Log.e("TAG", "searchNews: " + response.body().getNews());
                } else {
                    // Dismisses the dialog on an HTTP error too; otherwise the spinner would stay
                    // up unless another request succeeds.
                    dialog.dismiss();
                    Toast.makeText(getContext(), R.string.network_error_toast, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MainNews> call, Throwable t) {
                // Same detach guard as onResponse, because a failure can arrive after the user has
                // left the screen.
                if (!isAdded()) return;
                dialog.dismiss();
                Toast.makeText(getContext(), R.string.network_error_toast, Toast.LENGTH_SHORT).show();
                // Logs the Throwable's message; the toast above shows a fixed string resource
                // rather than the error text.
                Log.e("TAG", "searchNews: " + t.getMessage());
            }
        });
    }

    /**
     * Mirrors getSearchPosts: it uses the stored token and searchText, dismisses the dialog on
     * success, and leaves the count and lists unchanged on any error.
     */
    private void getSearchVideo() {
        ApiClient.getInstance().getApi().getSearchVideos(token, searchText).enqueue(new Callback<MainVideo>() {
            @Override
            public void onResponse(Call<MainVideo> call, Response<MainVideo> response) {
                if (response.isSuccessful()) {
                    dialog.dismiss();
                    // The video list is stored in both Global.videos and VideoFragment.videos. The
                    // count is written between the two assignments, so the order within this block
                    // has no effect on the result.
                    Global.videos = response.body().getVideos();
                    video_count.setText(response.body().getCount());
                    VideoFragment.videos = response.body().getVideos();
                    Log.e("TAG", "searchVideo: " + response.body().getVideos());
                }
            }

            // A video request failure is silent; the previous search's video count and lists
            // remain.
            @Override
            public void onFailure(Call<MainVideo> call, Throwable t) {

            }
        });
    }

    /**
     * Unlike the other three requests, this one sends no token.
     */
    private void getSearchOfficials() {
        // The call passes the literal "officials", the query, and the fixed numbers 50 and 0, so
        // every officials search uses the same last three arguments.
        ApiClient.getInstance().getApi().getSearchOfficial("officials",searchText, 50, 0).enqueue(new Callback<MainUsers>() {
            @Override
            public void onResponse(Call<MainUsers> call, Response<MainUsers> response) {
                if (response.isSuccessful()) {
                    dialog.dismiss();
                    officials_count.setText(response.body().getCount());
                    // The officials list goes only to AllOfficialFragment.users; unlike posts,
                    // news and videos, no Global field is updated.
                    AllOfficialFragment.users = response.body().getUsers();
                    Log.e("TAG", "searchOfficials: " + response.body().getUsers());
                }
            }

            // A failure here is silent; officials_count and AllOfficialFragment.users keep their
            // earlier values.
            @Override
            public void onFailure(Call<MainUsers> call, Throwable t) {

            }
        });
    }
}
