/*
 * Full-screen viewer that steps through the stories of several users. onCreate gets a map from
 * user id to that user's story list in the "usersMap" extra, plus a starting "userId", and shows
 * that user's first story. Tapping the right or left area moves one story forward or back.
 * Stepping off either end jumps to the first story of the next or previous user, in the order of
 * the map's key set, or finishes when there is none. Each rendered story rebuilds the progress
 * bars, rebinds the share button and posts a view count to the server.
 */
package com.taldalia.turkmenafisha.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.Stories;
import com.taldalia.turkmenafisha.model.User;
import com.taldalia.turkmenafisha.request.UserActionRequest;
import com.taldalia.turkmenafisha.response.StandardResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoryViewActivity extends AppCompatActivity {


    /**
     * The keys of usersMap, copied into a list in onCreate. Its order is the HashMap's iteration
     * order, which decides which user counts as next and which as previous.
     */
    private ArrayList<Integer> userIds;
    private CircleImageView userImage;
    private RelativeLayout left, right;
    private TextView indicator;
    private TextView createdAt;
    private TextView userName;
    private HashMap<Integer, List<Stories>> usersMap;
    private TextView viewCount;
    private List<Stories> userStories;
    private User user;
    private ImageView back_btn;
    private Stories story;
    /**
     * Index of the shown story within userStories. showUserStories sets it before any tap handler
     * reads it, and the tap handlers change it.
     */
    private Integer position;
    /**
     * One request object is reused for every view post; setView overwrites all four fields each
     * time.
     */
    private UserActionRequest userActionRequest = new UserActionRequest();

    private String token;
    private LinearLayout indicatorContent;
    private RelativeLayout pagerStory;


    private ImageView image;

    /**
     * Must run first in onCreate: it inflates the layout and finds the views that showUserStories
     * and the tap handlers use.
     */
    private void initTemplate() {
        setContentView(R.layout.activity_story_view);

        SPManager.getInstance(this).getData("lang", "en");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        indicatorContent = findViewById(R.id.indicator_content);
        userImage = findViewById(R.id.userImage);
        indicator = findViewById(R.id.posCount);
        createdAt = findViewById(R.id.createdAt);
        userName = findViewById(R.id.userName);
        viewCount = findViewById(R.id.viewCount);
        image = findViewById(R.id.story_image);
        left = findViewById(R.id.left);
        right = findViewById(R.id.right);
        back_btn = findViewById(R.id.back_btn);
        pagerStory = findViewById(R.id.pagerStory);


        // position is advanced before the bounds check, so an out-of-range value means the user
        // has gone past the last story.
        right.setOnClickListener(view -> {
            position = position + 1;
            if (position >= userStories.size() || position < 0) {
                // past the last story: move on to the next user's stories
                int curr = -1;
                // Finds the index of the shown user in userIds; if it stays -1, the viewer closes.
                for (int i = 0; i < userIds.size(); i++) {
                    if (userIds.get(i) == user.getId()) {
                        curr = i;
                    }
                }
                if (curr != -1) {
                    // Example: with three users and the current one at index 2, next is 3, which
                    // is not below the size of 3, so the viewer finishes.
                    int next = curr + 1;
                    if (next < userIds.size()) {
                        // The next user always starts at story 0.
                        showUserStories(userIds.get(next), 0);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            } else {
                Stories curr = userStories.get(position);
                if (curr != null) {
                    renderStory(curr, userStories.size());
                }
            }
        });

        left.setOnClickListener(view -> {
            // position is moved back before the check, so a value of -1 means the user stepped
            // back from the first story.
            position = position - 1;
            if (position >= userStories.size() || position < 0) {
                // before the first story: go back to the previous user's stories
                int curr = -1;
                for (int i = 0; i < userIds.size(); i++) {
                    if (userIds.get(i) == user.getId()) {
                        curr = i;
                    }
                }

                if (curr != -1) {
                    curr -= 1;
                    if (curr >= 0) {
                        // Going back to the previous user opens that user's first story (index 0),
                        // not their last. Example: from index 0, curr becomes -1 and the viewer
                        // finishes.
                        showUserStories(userIds.get(curr), 0);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            } else {
                Stories curr = userStories.get(position);
                if (curr != null) {
                    renderStory(curr, userStories.size());
                }
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The story owner's id is passed through SPManager under "id", not as an Intent
                // extra.
                Intent intent = new Intent(view.getContext(), ProfileTravelActivity.class);
                view.getContext().startActivity(intent);
                SPManager.getInstance(StoryViewActivity.this).setIntData("id", user.getId());
            }
        });

    }

    /**
     * Sets position, the user's story list, the story and the user together, so the tap handlers
     * see a matching state. The map must hold a non-empty list for userId, and pos must be inside
     * it.
     */
    private void showUserStories(Integer userId, Integer pos) {
        position = pos;
        userStories = this.usersMap.get(userId);
        story = this.userStories.get(position);
        user = story.getUser();
        renderStory(this.userStories.get(position), this.userStories.size());
    }

    /**
     * length is the number of stories the current user has, and it drives both the count label and
     * the number of indicator bars.
     */
    private void renderStory(Stories story, int length) {
        User storyUser = story.getUser();

        // The token is re-read on every render and must be set before setView, which reads this
        // field for its request.
        token = SPManager.getInstance(this).getData("token", "");

        share(story);


        setView(story);

        Picasso.get().load(storyUser.getUserImage()).error(R.drawable.roundusericon).into(userImage);

        userName.setText(storyUser.getUsername());

        createdAt.setText(story.getDateObject());

        viewCount.setText(String.valueOf(story.getViewCount()));

        // Shows only the total, for example "5" for five stories, not the current position.
        indicator.setText(String.format("%s", length));

        // Cleared first so bars from the previous user don't pile up; for example, moving from a
        // user with 3 stories to one with 5 leaves exactly 5 bars.
        indicatorContent.removeAllViews();
        for (int i = 0; i < length; i++) {
            indicatorContent.addView(getView());
        }


        Picasso.get().load(story.getImage()).into(image);

        // Runs after the bars are added because it dims them by index.
        initIndicator();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTemplate();
        // The caller must put a HashMap from user id to story list under "usersMap"; userIds is
        // built from its keys before the first story is shown.
        HashMap<Integer, List<Stories>> map = (HashMap<Integer, List<Stories>>) getIntent().getSerializableExtra("usersMap");
        // A missing "userId" gives 0, which must then be a key in the map for showUserStories to
        // find a list.
        Integer id = getIntent().getIntExtra("userId", 0);
        this.usersMap = map;
        this.userIds = new ArrayList<>(map.keySet());
        this.showUserStories(id, 0);
    }

    /**
     * Bars up to and including position are opaque and later ones are dimmed; for example,
     * position 1 with 4 bars gives alpha 1, 1, 0.4, 0.4.
     */
    private void initIndicator() {
        LinearLayout linearLayout = findViewById(R.id.indicator_content);
        Log.e("TAG", "child count" + linearLayout.getChildCount());
        for (int i = 0, len = linearLayout.getChildCount(); i <= len - 1; i++) {

            View view = linearLayout.getChildAt(i);
            if (i > position) {
                view.setAlpha(0.4f);
            } else {
                view.setAlpha(1f);
            }
        }
    }

    private View getView() {
        View view = new View(this);
        // Width 0 with weight 1 makes the bars share the row width equally. The height of 3 and
        // the margins of 4 are raw pixel values, not dp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 3);
        layoutParams.weight = 1;
        layoutParams.setMarginStart(4);
        layoutParams.setMarginEnd(4);
        view.setBackgroundColor(getResources().getColor(R.color.white));
        view.setLayoutParams(layoutParams);
        return view;
    }


    /**
     * Replaces the button's click listener on each render, so sharing always refers to the story
     * currently shown.
     */
    private void share(Stories story) {
        findViewById(R.id.share_with_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                // Sends the story's image string as the text and subject of a plain-text share.
                String body = story.getImage();
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, body);
                sendIntent.putExtra(Intent.EXTRA_TEXT, body);
                Log.e("TAG", "body: " + body);
                startActivity(Intent.createChooser(sendIntent, ""));
            }

        });
    }

    /**
     * Posts one "view" action of type "story" for this story's id, using the token read in
     * renderStory. On success, both the label and the local story object go up by one, for example
     * from 10 to 11. Failures are ignored and the count stays as it was.
     */
    private void setView(Stories story) {

        userActionRequest.setType("story");
        userActionRequest.setAction("view");
        userActionRequest.setRelId(story.getId());
        userActionRequest.setCount(1);

        ApiClient.getInstance().getApi().postCount(
                token,
                userActionRequest).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {

                if (response.isSuccessful()) {

                    // The story object is updated as well, so coming back to this story later
                    // shows the raised count before the next post adds one more.
                    viewCount.setText(String.valueOf(story.getViewCount() + 1));

                    story.setViewCount(story.getViewCount() + 1);

                    Log.e("Tag", "viewCount ugradyldy " + response.body());

                }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {

            }
        });

    }

    @Override
    public void onBackPressed() {

        // finish() followed by the transition override gives the fade exit without calling super.
        finish();
        overridePendingTransition(R.anim.fade_anim_in, R.anim.fade_anim_out);
    }
}
