/*
 * Builds one full article page per News item for a ViewPager: title, date, first region, like and
 * view counts, an HTML body that can switch between three language versions, a nested image pager,
 * and like, favorite and share controls. Building a page also reports a view to the server. The
 * four server senders share one UserActionRequest, refilling its type, action, relId and count
 * before each postCount call. All of them send the token read from SPManager during page building.
 * Server replies update the News object, and the like and favorite handlers decide by those News
 * flags, so a page's state lives in its News item rather than in the adapter.
 */
package com.taldalia.turkmenafisha.adapter.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.fragment.bottom.UserBottomList;
import com.taldalia.turkmenafisha.model.News;
import com.taldalia.turkmenafisha.request.UserActionRequest;
import com.taldalia.turkmenafisha.response.StandardResponse;
import com.taldalia.turkmenafisha.view.LoginActivity;
import com.taldalia.turkmenafisha.view.NewsDetailActivity;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsPager extends PagerAdapter {
    List<News> news;
    /**
     * Shared by setFavPost, setUnFavPost, setView and setLike. Each one sets all four fields
     * before sending, so no value from an earlier action carries over.
     */
    private UserActionRequest actionRequest = new UserActionRequest();
    Context context;
    /**
     * These are adapter-wide, so each page build overwrites them. The click handlers read
     * hasLoggedIn at click time and so get the value from the most recently built page.
     */
    private boolean isFavorite, isLike, hasLoggedIn;
    /**
     * Read from SPManager under "token", with an empty default, on each page build and sent with
     * every postCount call.
     */
    private String token;

    public NewsPager(List<News> news, Context context) {
        this.news = news;
        this.context = context;
    }

    @Override
    public int getCount() {
        // One page per News item; the list is used as given, not copied.
        return news.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view.equals(object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, @SuppressLint("RecyclerView") int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_detail_news, container, false);
        // Read from SPManager under "text_size", 12 when unset, and applied to the body in sp.
        int textSize =SPManager.getInstance(context).getIntData("text_size",12);
        final News article = news.get(position);
        token = SPManager.getInstance(context).getData("token", "");
        hasLoggedIn = SPManager.getInstance(context).getBoolean("auth", false);
        ViewPager viewPager = v.findViewById(R.id.pagerImage);
        ImageView minus = v.findViewById(R.id.text_minus);
        ImageView plus = v.findViewById(R.id.text_plus);
        TextView title = v.findViewById(R.id.title_news);
        TextView category = v.findViewById(R.id.category_name);
        TextView createdAt = v.findViewById(R.id.createdAt);
        TextView region = v.findViewById(R.id.region_text);
        TextView viewCountNews = v.findViewById(R.id.view_count);
        TextView likeCountNews = v.findViewById(R.id.like_count);
        TextView description = v.findViewById(R.id.description);
        ImageView share_icon = v.findViewById(R.id.share_icon);
        TextView size_image = v.findViewById(R.id.size);
        ImageView like = v.findViewById(R.id.like);
        ImageView favorite = v.findViewById(R.id.favorite_icon);
        ImageView tm = v.findViewById(R.id.tm);
        ImageView en = v.findViewById(R.id.en);
        ImageView ru = v.findViewById(R.id.ru);
        title.setText(article.getTitle());
        // The category label comes from SPManager "catName", not from the article, so every page
        // shows the same category.
        category.setText(SPManager.getInstance(context).getData("catName",""));
        createdAt.setText(article.getDateObject());

        // Shows only the first region. An article with an empty regions list throws here and its
        // page cannot be built.
        region.setText(article.getRegions().get(0).getName());
        likeCountNews.setText(String.valueOf(article.getLikeCount()));
        description.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Text size is stepped by 2sp between 12sp and 24sp and remembered
        plus.setOnClickListener(view -> {
            // getTextSize returns pixels, so dividing by scaledDensity gives sp. At a density of
            // 2.0, a 28px body gives 14sp, which becomes 16sp; the int cast drops any fraction.
            int currentSize = (int) (description.getTextSize() / context.getResources().getDisplayMetrics().scaledDensity);
            if (currentSize >= 24) return;
            int size = currentSize + 2;
            description.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            SPManager.getInstance(context).setIntData("text_size", size);
        });
        minus.setOnClickListener(view -> {
            int currentSize = (int) (description.getTextSize() / context.getResources().getDisplayMetrics().scaledDensity);
            if (currentSize <= 12) return;
            int size = currentSize - 2;
            description.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            SPManager.getInstance(context).setIntData("text_size", size);
        });
        // setLang attaches the language buttons first. The three checks then fill the body with
        // the last non-empty of the tm, en and ru content, so ru wins when it is present. With
        // only tm and en filled, en is shown, and with all three empty the body keeps the layout's
        // text.
        setLang(article, tm, en, ru, description);
        if (!article.getTmContent().isEmpty()) {
            description.setText(Html.fromHtml(article.getTmContent()));
        }
        if (!article.getEnContent().isEmpty()) {
            description.setText(Html.fromHtml(article.getEnContent()));
        }
        if (!article.getRuContent().isEmpty()) {
            description.setText(Html.fromHtml(article.getRuContent()));
        }
        // getImages declares JSONException and throws before addAll runs. On failure the list
        // therefore stays empty and the nested pager shows no images.
        List<String> images = new ArrayList<>();
        try {
            images.addAll(article.getImages());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        likeCountNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the like count opens a UserBottomList for this article's id with the
                // type "article".
                UserBottomList bottomSheetLike = new UserBottomList();
                bottomSheetLike.setId(article.getId());
                bottomSheetLike.setType("article");
                // Casts context to NewsDetailActivity, so the adapter must be built with that
                // activity as its context or this tap throws ClassCastException.
                bottomSheetLike.show(((NewsDetailActivity) context).getSupportFragmentManager(), "USER BOTTOM LIST");
            }
        });
        PostImagePager adapter = new PostImagePager(images, context);
        viewPager.setAdapter(adapter);
        // The counter starts at the image total, which matches page 0.
        size_image.setText(String.valueOf(images.size()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Shows how many images are left, counting the current one: with 5 images, page 0
                // shows 5 and page 2 shows 3.
                size_image.setText(String.valueOf(images.size() - position));
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The starting icon follows the server flag, where 1 means favorited.
        isFavorite = article.getIsFavorite() == 1;
        favorite.setImageResource(isFavorite ? R.drawable.ic_favorite_red : R.drawable.ic_favorite);
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon flips at once, before the server answers; the News object changes only
                // after a successful reply, and it (not the adapter-wide flag, which the last
                // built page set) tells this page's state. Without login nothing is sent and the
                // login screen opens.
                if (hasLoggedIn) {
                    if (article.getIsFavorite() == 1) {
                        setUnFavPost(article);
                        isFavorite = false;
                        favorite.setImageResource(R.drawable.ic_favorite);
                    } else {
                        setFavPost(article);
                        isFavorite = true;
                        favorite.setImageResource(R.drawable.ic_favorite_red);
                    }
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        // Same for like, where 1 means already liked.
        isLike = article.getIsLike() == 1;
        like.setImageResource(isLike ? R.drawable.ic_like_check_red : R.drawable.ic_like_red);
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasLoggedIn) {
                    // Sends count 1 for an article not yet liked; one already liked is not liked
                    // again. The icon and count change only after a successful reply, and nothing
                    // here removes a like.
                    if (article.getIsLike() != 1) setLike(likeCountNews, like, article);
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        // Posted each time this page is built, including rebuilds after the pager discards it when
        // it is scrolled away, so one reading session can count several views.
        setView(viewCountNews, article);
        share_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The shared text is the article link, SPManager.ARTICLE_LINK followed by the id,
                // with the title as the subject.
                String link = SPManager.ARTICLE_LINK + article.getId();
                String title = article.getTitle();
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                sendIntent.putExtra(Intent.EXTRA_TEXT, link);
                context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.share)));
            }
        });
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }


    /**
     * Only languages with content get a click handler, which swaps the body to that language's
     * HTML. Empty ones get their "no" icon and do nothing when tapped.
     */
    private void setLang(News news, ImageView tm, ImageView en, ImageView ru, TextView description) {
        if (!news.getTmContent().isEmpty()) {
            tm.setOnClickListener(v -> {
                description.setText(Html.fromHtml(news.getTmContent()));
            });
        }
        if (!news.getEnContent().isEmpty()) {
            en.setOnClickListener(v -> {
                description.setText(Html.fromHtml(news.getEnContent()));
            });
        }
        if (!news.getRuContent().isEmpty()) {
            ru.setOnClickListener(v -> {
                description.setText(Html.fromHtml(news.getRuContent()));
            });
        }
        if (news.getTmContent().isEmpty()) {
            tm.setImageResource(R.drawable.lang_tm_no);
        }
        if (news.getEnContent().isEmpty()) {
            en.setImageResource(R.drawable.lang_en_no);
        }
        if (news.getRuContent().isEmpty()) {
            ru.setImageResource(R.drawable.lang_ru_no);
        }
    }

    /**
     * Sends the action favorite with count 1. Only a successful reply sets the flag to 1 and shows
     * a toast. A failed or rejected call is only logged, so the flag stays 0 and the next tap
     * tries to add again.
     */
    private void setFavPost(News news) {
        actionRequest.setType("article");
        actionRequest.setAction("favorite");
        actionRequest.setRelId(news.getId());
        actionRequest.setCount(1);
        Call<StandardResponse> call = ApiClient.getInstance().getApi().postCount(token, actionRequest);
        call.enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                if (response.isSuccessful()) {
                    news.setIsFavorite(1);
                    Toast.makeText(context, context.getResources().getString(R.string.fav_gos), Toast.LENGTH_SHORT).show();
                    Log.e("Tag", "favorite ugradyldy " + response.body());
                } else {
                    Log.e("Tag", "favorite error " + response.body());
                }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                Log.e("ContentValues", "onResponse: " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Mirror of setFavPost with count -1; a successful reply sets the flag to 0.
     */
    private void setUnFavPost(News news) {
        actionRequest.setType("article");
        actionRequest.setAction("favorite");
        actionRequest.setRelId(news.getId());
        actionRequest.setCount(-1);
        Call<StandardResponse> call = ApiClient.getInstance().getApi().postCount(token, actionRequest);
        call.enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                if (response.isSuccessful()) {
                    news.setIsFavorite(0);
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
     * Sends the action view with count 1. The view count text is set only here, after a successful
     * reply, by adding one to the local count. On failure it keeps the layout's text.
     */
    private void setView(TextView viewCount, News news) {
        actionRequest.setType("article");
        actionRequest.setAction("view");
        actionRequest.setRelId(news.getId());
        actionRequest.setCount(1);
        Call<StandardResponse> call = ApiClient.getInstance().getApi().postCount(token, actionRequest);
        call.enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                if (response.isSuccessful()) {
                    news.setViewCount(news.getViewCount() + 1);
                    viewCount.setText(String.valueOf(news.getViewCount()));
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
     * Sends the action like with count 1. A successful reply sets the flag to 1, switches the icon
     * and adds one to the shown count, after which the like handler sends nothing more for this
     * article.
     */
    private void setLike(TextView likeCount, ImageView like, News news) {
        actionRequest.setType("article");
        actionRequest.setAction("like");
        actionRequest.setRelId(news.getId());
        actionRequest.setCount(1);
        Call<StandardResponse> call = ApiClient.getInstance().getApi().postCount(token, actionRequest);
        call.enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                if (response.isSuccessful()) {
                    news.setIsLike(1);
                    like.setImageResource(R.drawable.ic_like_check_red);
                    news.setLikeCount(news.getLikeCount() + 1);
                    likeCount.setText(String.valueOf(news.getLikeCount()));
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
}
