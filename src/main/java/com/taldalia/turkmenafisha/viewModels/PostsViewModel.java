/*
 * Loads one page of posts for the user's saved region and publishes it to observers through
 * LiveData. getAllPosts reads the stored token and region, sends the request asynchronously, and
 * the callback posts the page into allPosts. Each successful call replaces the previous value
 * rather than appending to it, so a caller that pages through results gets one page at a time.
 */
package com.taldalia.turkmenafisha.viewModels;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.MainPost;
import com.taldalia.turkmenafisha.model.Post;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostsViewModel extends ViewModel {

    private MutableLiveData<List<Post>> allPosts = new MutableLiveData<>();
    private MutableLiveData<List<Post>> followPosts = new MutableLiveData<>();

    public MutableLiveData<List<Post>> getAllPostsObserve() {
        return allPosts;
    }

    public MutableLiveData<List<Post>> getFollowPostsObserve() {
        return followPosts;
    }


    public void getAllPosts(Context context, int limit, int offset) {

        // The token is stored with its "Bearer " prefix and sent as stored.
        String token = SPManager.getInstance(context).getData("token", "");
        int regionId = SPManager.getInstance(context).getIntData("regionId", 9);
        // The third argument is always 0, while limit and offset pass through unchanged. For
        // example, limit 10 with offset 20 asks for the third page of ten posts.
        ApiClient.getInstance().getApi().getAllPosts(token, regionId, 0, limit, offset).enqueue(new Callback<MainPost>() {
            @Override
            public void onResponse(Call<MainPost> call, Response<MainPost> response) {
                // isSuccessful accepts any status from 200 to 299, and any other code is dropped
                // without updating allPosts.
                if (response.isSuccessful()) {
                    allPosts.postValue(response.body().getPosts());
                    Log.e(TAG, "Allposts: " + response.body().getPosts());
                }
            }

            @Override
            public void onFailure(Call<MainPost> call, Throwable t) {
                // A failure is only logged, and allPosts keeps its last page.
                Log.e(TAG, "onResponse: " + t.getLocalizedMessage());
            }
        });
    }

}
