/*
 * Shows one post's comments in a bottom sheet and sends new ones. onCreateView reads the stored
 * token, shows the count handed in through setCount, wires close and send, and starts getComments.
 * The send button runs sendComment, which on success clears the field and calls getComments again,
 * so the list and the count are reloaded from the server instead of being patched locally. id and
 * count are plain fields set by the caller and are not kept in an arguments Bundle.
 */
package com.taldalia.turkmenafisha.fragment.bottom;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.taldalia.turkmenafisha.adapter.recycler.CommentAdapter;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.MainComment;
import com.taldalia.turkmenafisha.request.CommentRequest;
import com.taldalia.turkmenafisha.response.StandardResponse;

import ideal.hyzmat.afisa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Bottom sheet with the comments of one post and a field to send a new one. setId and setCount
 * must be called before show, as with UserBottomList.
 */
public class CommentBottomSheet extends BottomSheetDialogFragment {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView commentCount;
    private EditText commentText;
    /**
     * Post id, used both in the filter when reading and as relId when sending.
     */
    private int id;
    private int count;
    /**
     * Read once in onCreateView and sent with both requests.
     */
    private String token;

    public CommentBottomSheet() {
        // Required empty public constructor
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_bottom_sheet, container, false);
        recyclerView = view.findViewById(R.id.rv_comments);
        progressBar = view.findViewById(R.id.progress);
        commentCount = view.findViewById(R.id.comment_count);
        commentText = view.findViewById(R.id.comment_text);
        ImageView close = view.findViewById(R.id.close);
        ImageView send = view.findViewById(R.id.send);
        token = SPManager.getInstance(getContext()).getData("token", "");
        // Placeholder until getComments replaces it with the count from the response.
        commentCount.setText(String.valueOf(count));

        close.setOnClickListener(v -> dismiss());
        send.setOnClickListener(v -> sendComment());
        getComments();
        return view;
    }

    /**
     * The comments of this post: the filter names the post as "post-" followed by its id.
     */
    private void getComments() {
        // The spinner shows on every load, including the reload after a send, and both callbacks
        // hide it again.
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getInstance().getApi().getComment(token, "post-" + id).enqueue(new Callback<MainComment>() {
            @Override
            public void onResponse(Call<MainComment> call, Response<MainComment> response) {
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // The server's count replaces the caller's, and a new adapter is set on each
                    // load, so a reload after sending rebuilds the whole list.
                    commentCount.setText(String.valueOf(response.body().getCount()));
                    recyclerView.setAdapter(new CommentAdapter(getContext(), response.body().getComments()));
                }
            }

            @Override
            public void onFailure(Call<MainComment> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Log.e("TAG", "comments: " + t.getLocalizedMessage());
            }
        });
    }

    private void sendComment() {
        // Trimmed, so text of only spaces counts as empty and is refused with a toast.
        String content = commentText.getText().toString().trim();
        if (content.isEmpty()) {
            Toast.makeText(getContext(), R.string.write_text, Toast.LENGTH_SHORT).show();
            return;
        }
        CommentRequest request = new CommentRequest();
        request.setContent(content);
        // Sending names the post by relId plus the type "post", while reading uses the combined
        // filter string.
        request.setRelId(id);
        request.setType("post");
        ApiClient.getInstance().getApi().sendComment(token, request).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                if (response.isSuccessful()) {
                    // The field is cleared only on success, so after an error status or a network
                    // failure the text stays for another try.
                    commentText.setText("");
                    getComments();
                } else {
                    Log.e("TAG", "comment error " + response.code());
                }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                Toast.makeText(getContext(), R.string.network_error_toast, Toast.LENGTH_SHORT).show();
                Log.e("TAG", "comment: " + t.getLocalizedMessage());
            }
        });
    }
}
