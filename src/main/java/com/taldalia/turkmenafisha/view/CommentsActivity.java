/*
 * Shows the comments selected by the "filter" extra. onCreate reads the filter and the stored
 * token, then getComments shows the progress dialog and requests the comments. On success, it puts
 * the server's count into the header and the list into a new CommentAdapter.
 */
package com.taldalia.turkmenafisha.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.adapter.recycler.CommentAdapter;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.Comment;
import com.taldalia.turkmenafisha.model.MainComment;

import dmax.dialog.SpotsDialog;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentsActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private List<Comment> comments = new ArrayList<>();
    private AlertDialog dialog;
    private String token;
    private ImageView back;
    private String filter;
    private TextView count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);

        dialog = new SpotsDialog(this, R.style.ProgressDialog);
        recyclerView = findViewById(R.id.rv_comments);
        back = findViewById(R.id.back_btn);
        // Passed to getComment as is; null when the extra is missing.
        filter = getIntent().getStringExtra("filter");
        count = findViewById(R.id.comment_count);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        token = SPManager.getInstance(this).getData("token", "");
        getComments();

    }

    private void getComments() {

        // Dismissed in onFailure and on any response.
        dialog.show();
        ApiClient.getInstance().getApi().getComment(token, filter).enqueue(new Callback<MainComment>() {
            @Override
            public void onResponse(Call<MainComment> call, Response<MainComment> response) {
                if (response.isSuccessful()) {
                    dialog.dismiss();

                    // The count comes from the response body, not from the size of the returned
                    // list.
                    count.setText(String.valueOf(response.body().getCount()));

                    comments = response.body().getComments();

                    // A new adapter per load; this screen loads only once, from onCreate.
                    CommentAdapter adapter = new CommentAdapter(CommentsActivity.this, comments);
                    recyclerView.setAdapter(adapter);
                } else {
                    dialog.dismiss();
                    Toast.makeText(CommentsActivity.this, R.string.network_error_toast, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MainComment> call, Throwable t) {

                // A failed call leaves the list empty without a toast, unlike a non-success
                // response.
                dialog.dismiss();

            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        // The fade replaces the default exit animation for this finish.
        overridePendingTransition(R.anim.fade_anim_in, R.anim.fade_anim_out);

    }
}
