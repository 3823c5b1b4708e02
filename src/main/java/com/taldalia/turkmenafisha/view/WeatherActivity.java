/*
 * Pages through regional weather screens supplied by WeatherPagerAdapter and shows the current
 * region's name above them. Swipes and the next and previous buttons all change the ViewPager
 * position, and setRegion turns that position into a label.
 */
package com.taldalia.turkmenafisha.view;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.taldalia.turkmenafisha.adapter.pager.WeatherPagerAdapter;

import ideal.hyzmat.afisa.R;

public class WeatherActivity extends AppCompatActivity {
private ViewPager pagerWeather;
private WeatherPagerAdapter pagerAdapter;
private ImageView back_btn, next, previous;
private TextView text_region;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        pagerWeather = findViewById(R.id.pagerWeather);
        next = findViewById(R.id.next_region);
        previous = findViewById(R.id.preview_region);
        text_region = findViewById(R.id.text_region);
        back_btn = findViewById(R.id.back_btn);
        pagerAdapter = new WeatherPagerAdapter(getSupportFragmentManager());
        pagerWeather.setAdapter(pagerAdapter);
        // A swipe moves the page without the buttons, so the label follows each page change.
        pagerWeather.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setRegion();
            }
        });
        Log.e("TAG", "onCreate: " + pagerWeather.getCurrentItem());
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager clamps the requested item to the adapter's range, so next on the last
                // page stays put. setRegion then reads the position right after it is set, so the
                // label is refreshed even when no page-change event fires.
                pagerWeather.setCurrentItem(pagerWeather.getCurrentItem() + 1, true);
                Log.e("TAG", "onCreate: " + pagerWeather.getCurrentItem());
                setRegion();
            }
        });
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call before the move labels the page being left, and the call after labels
                // the new position. From page 3, for example, the label becomes "Balkan" for page
                // 2.
                setRegion();
                pagerWeather.setCurrentItem(pagerWeather.getCurrentItem() - 1, true);
                Log.e("TAG", "onCreate: " + pagerWeather.getCurrentItem());
                setRegion();
            }
        });
    }

    /**
     * Maps positions 0 to 5 to the six region names; any other position falls to default and keeps
     * the previous label.
     */
    private void setRegion() {
        switch (pagerWeather.getCurrentItem()){
            case 0:
                text_region.setText("Ashgabat");
                break;
            case 1:
                text_region.setText("Ahal");
                break;
            case 2:
                text_region.setText("Balkan");
                break;
            case 3:
                text_region.setText("Dasoguz");
                break;
            case 4:
                text_region.setText("Lebap");
                break;
            case 5:
                text_region.setText("Mary");
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        finish();
        // Closes with the bottom in and out animations instead of the default transition.
        overridePendingTransition(R.anim.in_bottom, R.anim.out_bottom);
    }
}
