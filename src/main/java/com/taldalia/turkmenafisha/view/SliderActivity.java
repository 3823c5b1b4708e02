/*
 * Hosts the onboarding slides. It shows the first slide fragment in the frame, sets up an
 * eight-page indicator and loads the region list into Global.regions in the background for later
 * screens. position and indicatorView are static, so other classes can reach them without a
 * reference to this activity. The system back key is ignored on this screen.
 */
package com.taldalia.turkmenafisha.view;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rd.PageIndicatorView;
import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.fragment.slider.FirstFragment;
import com.taldalia.turkmenafisha.model.RegionModel;

import ideal.hyzmat.afisa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SliderActivity extends AppCompatActivity {

    /**
     * Because it is static, it keeps its value across instances of this activity within the
     * process; onCreate selects it on the indicator.
     */
    public static int position;
    public static PageIndicatorView indicatorView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        SPManager.getInstance(this).getData("lang", "en");

        startFragment(new FirstFragment());

        indicatorView = findViewById(R.id.indicatorSlider);

        indicatorView.setCount(8);

        indicatorView.setDynamicCount(true);

        indicatorView.setSelection(position);

        Log.e("TAG", "onCreate: " + position);

        getRegions();

    }

    /**
     * Asynchronous Retrofit call whose callback runs later. Global.regions stays unchanged until a
     * successful response arrives, and failures are only logged.
     */
    private void getRegions() {
        ApiClient.getInstance().getApi().getRegion().enqueue(new Callback<RegionModel>() {
            @Override
            public void onResponse(Call<RegionModel> call, Response<RegionModel> response) {
                if (response.isSuccessful()) {
                    Global.regions = response.body().getRegions();
                    Log.e("ContentValues", "onResponse: " + response.body().getRegions());
                }
            }

            @Override
            public void onFailure(Call<RegionModel> call, Throwable t) {
                Log.e("ContentValues", "onResponse: " + t.getLocalizedMessage());
            }
        });
    }

    private void startFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The animations must be set before replace() to apply to this transaction: the new
        // fragment enters with in_left and the old one leaves with out_right.
        transaction.setCustomAnimations(R.anim.in_left, R.anim.out_right);
        transaction.replace(R.id.frame, fragment).commit();
    }

    /**
     * The body is empty and does not call super, so pressing back does nothing here.
     */
    @Override
    public void onBackPressed() {

    }
}
