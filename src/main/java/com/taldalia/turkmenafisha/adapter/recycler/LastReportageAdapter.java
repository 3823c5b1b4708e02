/*
 * Lists reportages in one of two layouts chosen by setType, each row showing category, date and
 * time, counters, a preview, and favorite and like buttons. Favorite and like taps send postCount
 * requests through one reusable UserActionRequest, and the Reportage object is updated only in the
 * success callback. The favorite icon flips at once, while the like icon and count change only
 * after success. Tapping a row hands the reportage id and video Uri to ReportageViewActivity, and
 * tapping the like count opens a bottom sheet of users.
 */
package com.taldalia.turkmenafisha.adapter.recycler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.squareup.picasso.Picasso;
import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.fragment.bottom.UserBottomList;
import com.taldalia.turkmenafisha.model.Reportage;
import com.taldalia.turkmenafisha.request.UserActionRequest;
import com.taldalia.turkmenafisha.response.StandardResponse;
import com.taldalia.turkmenafisha.view.ReportageActivity;
import com.taldalia.turkmenafisha.view.ReportageViewActivity;

import ideal.hyzmat.afisa.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LastReportageAdapter extends RecyclerView.Adapter<LastReportageAdapter.ViewHolder> {

    private int type = TYPE_STANDARD;
    /**
     * TYPE_STANDARD selects item_last_reportage, and any other value selects item_all_reportage.
     */
    public static int TYPE_STANDARD = 3, TYPE_LARGE = 4;
    Context context;
    List<Reportage> reportages;
    /**
     * Overwritten by each bind and each favorite tap, so they hold the values of whichever row was
     * touched last.
     */
    boolean isFav, isLike;
    String token;
    /**
     * One request object shared by the three action methods. Each method sets all four fields
     * right before enqueueing, so no field from a previous action carries over.
     */
    UserActionRequest actionRequest = new UserActionRequest();

    public LastReportageAdapter(Context context, List<Reportage> reportages) {
        this.context = context;
        this.reportages = reportages;
    }

    /**
     * notifyDataSetChanged makes every row rebind and have its view type asked again. Because
     * getItemViewType reads type, rows inflate the other layout when the type has changed.
     */
    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    /**
     * Every row gets the same view type, the layout id itself, so the adapter-wide type decides
     * the layout and the position is ignored.
     */
    @Override
    public int getItemViewType(int position) {
        if (type == TYPE_STANDARD) {
            return R.layout.item_last_reportage;
        }
        return R.layout.item_all_reportage;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is already the layout id. Passing it to getItemViewType returns the layout for
        // the current type again, since that method ignores its argument.
        View view = LayoutInflater.from(context).inflate(getItemViewType(viewType), parent, false);
        // Read per inflated row view with an empty default. setFav, setUnFav and setLike send
        // whichever token was read last.
        token = SPManager.getInstance(context).getData("token", "");
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Reportage reportage = reportages.get(position);

        // Any nonzero flag counts as set, not only 1.
        isFav = reportage.getIsFavorite() != 0;
        isLike = reportage.getIsLike() != 0;
        // Only the first category's name is shown, and a reportage with an empty list shows an
        // empty label. getCategories must be non-null.
        holder.catName.setText(
                !reportage.getCategories().isEmpty() ?
                        reportage.getCategories().get(0).getName(context)
                        : ""

        );
        holder.createdAt.setText(reportage.getDateObject() + " : " + reportage.getClock());
        holder.viewCount.setText(String.valueOf(reportage.getViewCount()));
        holder.likeCount.setText(String.valueOf(reportage.getLikeCount()));
        holder.commentCount.setText(String.valueOf(reportage.getCommentCount()));
        holder.title.setText(reportage.getName(context));
        holder.fav.setImageResource(isFav ? R.drawable.ic_favorite_gold : R.drawable.ic_favorite);
        holder.like.setImageResource(isLike ? R.drawable.ic_like_check_red : R.drawable.ic_like_red);
        // circular progress placeholder while the preview loads
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        circularProgressDrawable.start();

        // The spinning drawable stays until Picasso replaces it with the loaded preview.
        Picasso.get().load(reportage.getPreview()).placeholder(circularProgressDrawable).into(holder.image);

        holder.fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon changes immediately. reportage.isFavorite is updated only in the server
                // callback, and it (not the adapter-wide isFav of the last bound row) tells this
                // row's state.
                if (reportage.getIsFavorite() != 0) {
                    setUnFav(reportage);
                    isFav = false;
                    holder.fav.setImageResource(R.drawable.ic_favorite);
                } else {
                    setFav(reportage);
                    isFav = true;
                    holder.fav.setImageResource(R.drawable.ic_favorite_gold);
                }
            }
        });
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap sends a like with count +1 whatever the current like state is. The icon
                // and number change only after a successful response.
                setLike(holder.likeCount, holder.like, reportage);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reportage id goes under the key "postition" and its video Uri into
                // Global.video for the opened screen. getVideo must not be null, since Uri.parse
                // rejects null.
                Intent intent = new Intent(context, ReportageViewActivity.class);
                SPManager.getInstance(context).setIntData("postition", reportage.getId());
                Global.video = Uri.parse(reportage.getVideo());
                context.startActivity(intent);
            }
        });
        holder.likeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bottom sheet lists users for this reportage id. The cast requires the
                // adapter's context to be a ReportageActivity; any other context makes the tap
                // throw ClassCastException.
                UserBottomList userBottomList = new UserBottomList();
                userBottomList.setType("reportage");
                userBottomList.setId(reportage.getId());
                userBottomList.show(((ReportageActivity) context).getSupportFragmentManager(), "USER BOTTOM LIST");
            }
        });

    }


    @Override
    public int getItemCount() {
        return reportages.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView fav, like, image;
        TextView catName, createdAt, viewCount, commentCount, likeCount, title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            catName = itemView.findViewById(R.id.cat_name);
            createdAt = itemView.findViewById(R.id.createdAt);
            viewCount = itemView.findViewById(R.id.viewCount);
            likeCount = itemView.findViewById(R.id.like_count);
            commentCount = itemView.findViewById(R.id.comment_count);
            title = itemView.findViewById(R.id.title);
            fav = itemView.findViewById(R.id.fav);
            like = itemView.findViewById(R.id.like_icon);
            image = itemView.findViewById(R.id.image);


        }
    }

    /**
     * Sends a favorite action with count 1 for this reportage. On success the model's flag becomes
     * 1, so the next tap on the star takes the unfavorite path, and a toast confirms. A
     * non-success response or a failure is only logged, and the flag keeps its old value.
     */
    private void setFav(Reportage reportage) {
        actionRequest.setType("reportage");
        actionRequest.setAction("favorite");
        actionRequest.setRelId(reportage.getId());
        actionRequest.setCount(1);

        ApiClient.getInstance().getApi().postCount(token, actionRequest).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(@NonNull Call<StandardResponse> call, @NonNull Response<StandardResponse> response) {

                if (response.isSuccessful()) {
                    reportage.setIsFavorite(1);

                    Toast.makeText(context, context.getResources().getString(R.string.fav_gos), Toast.LENGTH_SHORT).show();
                    Log.e("Tag", "favorite ugradyldy " + response.body());
                } else {
                    Log.e("Tag", "favorite error " + response.body());
                }
            }

            @Override
            public void onFailure(@NonNull Call<StandardResponse> call, @NonNull Throwable t) {
                Log.e("ContentValues", "onResponse: " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Sends the same action with count -1. On success the flag returns to 0 and the toast shows
     * the unfav_gos string.
     */
    private void setUnFav(Reportage reportage) {
        actionRequest.setType("reportage");
        actionRequest.setAction("favorite");
        actionRequest.setRelId(reportage.getId());
        actionRequest.setCount(-1);

        ApiClient.getInstance().getApi().postCount(token, actionRequest).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(@NonNull Call<StandardResponse> call, @NonNull Response<StandardResponse> response) {

                if (response.isSuccessful()) {
                    reportage.setIsFavorite(0);

                    Toast.makeText(context, context.getResources().getString(R.string.unfav_gos), Toast.LENGTH_SHORT).show();
                    Log.e("Tag", "favorite ugradyldy " + response.body());
                } else {
                    Log.e("Tag", "favorite error " + response.body());
                }
            }

            @Override
            public void onFailure(@NonNull Call<StandardResponse> call, @NonNull Throwable t) {
                Log.e("Tag", "favorite ugradylmady " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * count and like are the row's views captured when the row was bound. On success the flag
     * becomes 1 and the checked icon is set.
     */
    private void setLike(TextView count, ImageView like, Reportage reportage) {
        actionRequest.setType("reportage");
        actionRequest.setAction("like");
        actionRequest.setRelId(reportage.getId());
        actionRequest.setCount(1);

        ApiClient.getInstance().getApi().postCount(token, actionRequest).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(@NonNull Call<StandardResponse> call, @NonNull Response<StandardResponse> response) {

                if (response.isSuccessful()) {
                    reportage.setIsLike(1);
                    like.setImageResource(R.drawable.ic_like_check_red);
                    // Shows the model's likeCount plus one, e.g. 7 becomes 8. The model's
                    // likeCount field itself is not updated here.
                    count.setText(String.valueOf(reportage.getLikeCount() + 1));
                    Log.e("Tag", "like ugradyldy " + response.body());
                } else {
                    Log.e("Tag", "like error " + response.body());
                }
            }

            @Override
            public void onFailure(@NonNull Call<StandardResponse> call, @NonNull Throwable t) {
                Log.e("Tag", "like ugradylmady " + t.getLocalizedMessage());
            }
        });
    }
}
