/*
 * Lists regions from the shared Global.regions list and fetches them from the API only when that
 * list is empty. A spinner dialog covers the request until either callback dismisses it. A
 * successful response replaces Global.regions and sets a fresh adapter on the RecyclerView, while
 * a failed one shows a network toast. Back works only while no regions are held, so a user who
 * sees regions must pick one.
 */
package com.taldalia.turkmenafisha.view;

import static android.content.ContentValues.TAG;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.adapter.recycler.RegionAdapter;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.RegionModel;

import dmax.dialog.SpotsDialog;

import ideal.hyzmat.afisa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegionsActivity extends AppCompatActivity {
    private RegionAdapter regionAdapter;
    private AlertDialog dialog;
    RecyclerView recyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regions);
        recyclerView=findViewById(R.id.rv_regions);
        dialog = new SpotsDialog(this, R.style.ProgressDialog);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        SPManager.getInstance(this).getData("lang", "en");
        // The adapter is built at once from the cached list, so a later visit shows regions
        // without a network call.
        regionAdapter=new RegionAdapter(this, Global.regions);
        recyclerView.setAdapter(regionAdapter);
        // Retrofit delivers Android callbacks on the main thread after enqueue returns. Showing
        // the dialog after the call is started therefore still happens before any callback can
        // dismiss it.
        if (Global.regions.size()==0){
            getRegions();
            dialog.show();
        }
    }
    private void getRegions() {
        Call<RegionModel> call = ApiClient.getInstance().getApi().getRegion();
        call.enqueue(new Callback<RegionModel>() {
            @Override
            public void onResponse(Call<RegionModel> call, Response<RegionModel> response) {
                if (response.isSuccessful()) {
                    // Storing the list globally lets later openings skip the request. It also
                    // makes onBackPressed see a non-empty list, so back is swallowed from then on.
                    Global.regions=response.body().getRegions();
                    // A new adapter is needed because the old one was built around the previous,
                    // empty list.
                    regionAdapter=new RegionAdapter(RegionsActivity.this,response.body().getRegions());
                    recyclerView.setAdapter(regionAdapter);
                    dialog.dismiss();
                    Log.e(TAG, "onResponse: "+response.body().getRegions() );
                } else {
                    // Global.regions stays empty on this path, so back can still leave the screen.
                    Toast.makeText(RegionsActivity.this, getResources().getString(R.string.network_error_toast), Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RegionModel> call, Throwable t) {
                Toast.makeText(RegionsActivity.this, getResources().getString(R.string.network_error_toast), Toast.LENGTH_LONG).show();
                dialog.dismiss();
                Log.e(TAG, "onResponse: "+t.getLocalizedMessage() );
            }
        });
    }

    /**
     * Back is swallowed while regions are listed, so a region must be picked. With none, after a
     * failed request, back leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (Global.regions.size()==0) super.onBackPressed();
    }
}
