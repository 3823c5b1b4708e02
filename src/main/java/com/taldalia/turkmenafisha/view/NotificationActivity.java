/*
 * Shows the user's notifications page by page. The first 15 load on creation, and each time the
 * scroll view reaches its bottom the next 15 are requested with the launching intent's "filter"
 * extra. Every successful page is appended to one list, which is also published as
 * Global.notifications, and the recycler gets a new adapter over it. A failed page rolls the
 * offset back so that the next scroll retries it.
 */
package com.taldalia.turkmenafisha.view;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.adapter.recycler.NotificationAdapter;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.MainNotification;
import com.taldalia.turkmenafisha.model.Notification;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    NotificationAdapter adapter;
    String token;
    List<Notification> notifications = new ArrayList<>();
    private String filter;
    /**
     * limit is the page size. offset is where the next request starts, and the scroll listener
     * advances it before calling getNotification.
     */
    int limit = 15, offset = 0;
    TextView no;
    ProgressBar progressBar;

    NestedScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        token = SPManager.getInstance(this).getData("token", "");

        recyclerView = findViewById(R.id.rv_notifications);

        scrollView = findViewById(R.id.nested);

        no = findViewById(R.id.no);
        progressBar = findViewById(R.id.progress);
        no.setVisibility(View.GONE);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when scrollY equals content height minus viewport height;
                // e.g. content 2400 px tall in an 1800 px view triggers at scrollY 600.
                if (scrollY == (nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight())) {
                    // The offset advances before the request, so pages are fetched at offsets 0,
                    // 15, 30 and so on; a failed request steps it back.
                    offset += limit;
                    progressBar.setVisibility(View.VISIBLE);

                    getNotification(limit, offset);
                }
            }
        });

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });




            getNotification(limit, offset);



    }

    /**
     * Takes limit and offset as arguments so that the callbacks roll the field back from the
     * values this request used, not from whatever the field holds when they run.
     */
    private void getNotification(int limit, int offset) {
        // Read again on every call; getStringExtra gives null when the extra is absent, and that
        // value is sent as is.
        filter = getIntent().getStringExtra("filter");

        ApiClient.getInstance().getApi()
                .getNotification(token, filter, limit, offset)
                .enqueue(new Callback<MainNotification>() {
                    @Override
                    public void onResponse(Call<MainNotification> call, Response<MainNotification> response) {
                        if (response.isSuccessful()) {
                            notifications.addAll(response.body().getNotifications());
                            // Global.notifications gets the same list object, so pages appended
                            // later show up there as well.
                            Global.notifications =notifications;
                            // A new layout manager and adapter for each page rebinds the recycler
                            // to the whole accumulated list.
                            recyclerView.setLayoutManager(new LinearLayoutManager(NotificationActivity.this));
                            adapter = new NotificationAdapter(NotificationActivity.this, notifications);
                            recyclerView.setAdapter(adapter);
                            progressBar.setVisibility(View.GONE);

                            // An empty list here means no request so far has returned any item.
                            if (notifications.size() ==0){
                                no.setVisibility(View.VISIBLE);
                            }
                            Log.e("TAG", "notification: " +response.body().getNotifications());

                        } else {
                            // A non-2xx reply rolls back as a failure does. For example, a request
                            // at offset 30 sets the field to 15, and the next bottom scroll asks
                            // for 30 again.
                            NotificationActivity.this.offset = offset - limit;
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<MainNotification> call, Throwable t) {
                        // The next scroll asks the failed page again.
                        NotificationActivity.this.offset = offset - limit;
                        progressBar.setVisibility(View.GONE);

                        Log.e("TAG", "notification: " + t.getLocalizedMessage());
                    }
                });
    }

    /**
     * Leaves with a slide toward the bottom instead of the default exit animation.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.in_bottom,R.anim.out_bottom);
    }
}
