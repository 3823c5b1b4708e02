/*
 * Fetches the story list for the user's saved region and publishes it to observers through
 * LiveData. getStories reads the stored token and region, sends the request asynchronously, and
 * the callback posts the returned list into the stories holder.
 */
package com.taldalia.turkmenafisha.viewModels;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.MainPage;
import com.taldalia.turkmenafisha.model.MainStories;
import com.taldalia.turkmenafisha.model.Stories;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeViewModel extends ViewModel {

    private MutableLiveData<MainPage> mainPage = new MutableLiveData<>();
    private MutableLiveData<List<Stories>> stories = new MutableLiveData<>();

    public MutableLiveData<MainPage> getMainObserve() {
        return mainPage;
    }

    public MutableLiveData<List<Stories>> getStoriesObserve() {
        return stories;
    }


    public void getStories(Context context) {
        String token = SPManager.getInstance(context).getData("token", "");
        // Falls back to region 9 when no region has been saved.
        int regionId = SPManager.getInstance(context).getIntData("regionId", 9);
        Log.e(TAG, "getStories: " + regionId);
        ApiClient.getInstance().getApi().getStories(token, regionId).enqueue(new Callback<MainStories>() {
            @Override
            public void onResponse(Call<MainStories> call, Response<MainStories> response) {
                // Only an exact 200 status updates stories, so any other code, including other 2xx
                // codes, leaves the previous list unchanged and logs nothing.
                if (response.code() == 200) {
                    // postValue can be called from any thread, and observers receive the list
                    // later on the main thread.
                    stories.postValue(response.body().getStories());
                    Log.e(TAG, "stories : " + response.body().getStories());
                }
            }

            @Override
            public void onFailure(Call<MainStories> call, Throwable t) {
                // A network or parsing failure is only logged, and observers see no change.
                Log.v("Tag", "stories gelmedi" + t.getMessage());
            }
        });
    }
}
