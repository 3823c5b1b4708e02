/*
 * Shows a one-to-one chat with the user whose id arrives in the "id" extra, and keeps it current.
 * onCreate registers two socket listeners on MainActivity's shared socket. getChatUser then loads
 * the partner's profile and chains into getMessages, which fills the static messages list and the
 * static adapter. Sending adds the message to the list at once under a random uuid and posts it.
 * Server replies and "message:update" events are later matched to that row by uuid to set its
 * status, or the row is removed on failure. onDestroy resets the static state and detaches the
 * listeners, so it must stay paired with onCreate.
 */
package com.taldalia.turkmenafisha.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.adapter.recycler.MessageAdapter;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.MainMessage;
import com.taldalia.turkmenafisha.model.Message;
import com.taldalia.turkmenafisha.model.MessageData;
import com.taldalia.turkmenafisha.model.Profile;
import com.taldalia.turkmenafisha.response.MessageResponse;

import dmax.dialog.SpotsDialog;

import ideal.hyzmat.afisa.R;

import io.socket.emitter.Emitter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatUserActivity extends AppCompatActivity {
    private Context context;
    private RecyclerView recyclerView;
    private FloatingActionButton send;
    private ImageView back, emoji;
    private EditText editText;
    /**
     * The chat partner of the open chat, 0 when none is open; MainActivity shows no notification
     * for that partner's messages.
     */
    public static int chatId;
    /**
     * The most recent outgoing message. sendMessage's callbacks capture their own parameter, so a
     * later send that replaces this field does not change which message a failure removes.
     */
    private MessageData data;
    private AlertDialog dialog;
    /**
     * Static, so the socket listeners, the send callbacks and the other screens that reach this
     * class all use one adapter. onCreate replaces it for each chat.
     */
    public static MessageAdapter adapter;
    /**
     * Server history for the open chat. getMessages appends to it with addAll, so it must be reset
     * between chats or a second chat would show the first one's messages.
     */
    public static List<Message> messages = new ArrayList<>();
    private String token1;
    private TextView userNameTool;
    /**
     * Stored sign-in value, sent as is with the history and send requests.
     */
    private String token;
    /** The socket listeners set in onCreate, removed in onDestroy. */
    private Emitter.Listener messageListener, updateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_user);
        context = this;
        SPManager.getInstance(this).getData("lang", "en");
        dialog = new SpotsDialog(context, R.style.ProgressDialog);
        token = SPManager.getInstance(context).getData("token", "");
        adapter = new MessageAdapter(this);
        // Read before the socket listeners and click handlers are set, since each of them filters
        // or addresses messages by chatId.
        chatId = getIntent().getIntExtra("id", 0);

        editText = findViewById(R.id.message);
        send = findViewById(R.id.send);
        back = findViewById(R.id.back_main);
        userNameTool = findViewById(R.id.userName_tool);
        recyclerView = findViewById(R.id.rvMessages);
        emoji = findViewById(R.id.emoji);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // With reverse layout, adapter position 0 is drawn at the bottom. A list kept newest first
        // by sortByDate therefore reads oldest at the top and newest just above the input.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(false);

        recyclerView.setLayoutManager(layoutManager);

        //SOCKET

        MainActivity.socket.on("message", messageListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Socket callbacks arrive off the main thread, so the adapter and views are only
                // touched inside runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject object = (JSONObject) args[0];

                        Message message = new Message();
                        try {
                            // Only the newest entry (index 0) is compared. An echo of a message
                            // this device has just added through setNewMessage carries the same
                            // uuid and is not added a second time. An empty chat takes any message
                            // of its partner; other users' messages belong to other chats.
                            Message newest = adapter.getMessages().isEmpty() ? null : adapter.getMessages().get(0);

                            if (object.getInt("from") == chatId && (newest == null || !(newest.getUuid().equals(object.getString("uuid"))))) {

                                // A timestamp that does not fit getDateObject's pattern throws
                                // ParseException here, before any field is set, so the message is
                                // dropped and only logged.
                                Date sentAt = getDateObject(object.getString("sentAt"));
                                Date updatedAt = getDateObject(object.getString("updatedAt"));
                                Date createdAt = getDateObject(object.getString("createdAt"));

                                message.setId(object.getInt("id"));

                                message.setUuid(object.getString("uuid"));

                                message.setTo(object.getInt("to"));
                                message.setFrom(object.getInt("from"));
                                message.setType(object.getString("type"));
                                message.setData(object.getString("data"));

                                message.setSentAt(sentAt);

                                message.setStatus(object.getString("status"));

                                message.setUpdatedAt(updatedAt);
                                message.setCreatedAt(createdAt);

                                adapter.setNewMessage(message);

                            }


                            Log.e("ContentValues", "new message: " + args[0]);

                        } catch (JSONException | ParseException e) {
                            Log.e("TAG", "call: " + e.getLocalizedMessage());
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        MainActivity.socket.on("message:update", updateListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONArray arr = (JSONArray) args[0];

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // args[0] is read as a nested array such as [["<uuid>","<status>"]].
                            // Index 0 of the inner pair is the uuid and index 1 is the new status.
                            JSONArray statusMessage = arr.getJSONArray(0);

                            String uuid = statusMessage.getString(0);

                            // Every entry with the matching uuid gets the status. Setting the
                            // adapter again makes the RecyclerView redraw all rows with it.
                            for (int i = 0; i < messages.size(); i++) {
                                Message messageEdit = adapter.getMessages().get(i);

                                if (messageEdit.getUuid().equals(uuid)) {
                                    messageEdit.setStatus(statusMessage.getString(1));

                                    recyclerView.setAdapter(adapter);
                                }

                            }


                            Log.e("ContentValues", "message:update: " + statusMessage.getString(1));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });


        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh object and uuid per click. The uuid is what later ties the server reply,
                // status updates and the socket echo back to this row.
                data = new MessageData();
                UUID uuid = UUID.randomUUID();
                data.setUuid(uuid.toString());
                data.setTo(chatId);
                data.setType("text");
                data.setSentAt(new Date());
                data.setFrom(Global.myProfile.getId());
                data.setCreatedAt(new Date());
                data.setData(editText.getText().toString());
                data.setStatus("");

                // Must run before the text is cleared below, because setNewMessage reads the
                // message text from editText, not from data.
                setNewMessage(data,uuid);

                // The row is already shown with an empty status. sendMessage either fills the
                // status from the reply or removes the row on error.
                sendMessage(data);

                editText.getText().clear();

            }
        });


        // Dismissed from the getMessages callbacks, or from getChatUser's when the profile fails.
        dialog.show();

        // The profile request comes first; only its success starts getMessages, with the id the
        // server returned.
        getChatUser();


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        emoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Loads the partner's profile for chatId, hands it to the adapter and the toolbar, then chains
     * into getMessages. On either error path this callback dismisses the dialog itself, since
     * getMessages is never reached.
     */
    private void getChatUser() {
        ApiClient.getInstance().getApi().getProfile(chatId).enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                if (response.isSuccessful()) {
                    adapter.setChatUser(response.body().getUser());
                    userNameTool.setText(response.body().getUser().getUsername());
                    Profile profile = response.body();
                    Log.e("TAG", "Chat user " + profile.getUser());
                    getMessages(profile.getUser().getId());


                } else {
                    Log.e("TAG", "Chat user error " + response.body());
                    dialog.dismiss();
                    Toast.makeText(ChatUserActivity.this, R.string.network_error_toast, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Profile> call, Throwable t) {
                Log.e("TAG", "Chat user " + t.getMessage());
                dialog.dismiss();
                Toast.makeText(ChatUserActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Fetches the history for user id with the stored token, appends it to messages, sorts it
     * newest first and binds the adapter. Every outcome dismisses the dialog shown in onCreate.
     */
    private void getMessages(int id) {

        Log.e("TAG", "chatId: " + id);

        ApiClient.getInstance().getApi().getMessages(token, id).enqueue(new Callback<MainMessage>() {
            @Override
            public void onResponse(Call<MainMessage> call, Response<MainMessage> response) {
                if (response.isSuccessful()) {

                    messages.addAll(response.body().getMessages());
                    // sortByDate reorders messages in place and returns that same list object to
                    // setMessages.
                    adapter.setMessages(sortByDate(messages));
                    recyclerView.setAdapter(adapter);
                    recyclerView.scrollToPosition(recyclerView.getBottom());
                    dialog.dismiss();

                    Log.e("TAG", "Messages " + response.body().getMessages());

                } else {
                    Log.e("TAG", "Messages error " + response.body());
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<MainMessage> call, Throwable t) {
                dialog.dismiss();
                Log.e("TAG", "Messages " + t.getMessage());
            }
        });
    }


    /**
     * Posts data with the stored token. On success, the row with the reply's uuid takes the
     * reply's status. On a non-success response or a failure, a toast is shown and
     * removeNewMessage drops the row the send button added.
     */
    private void sendMessage(MessageData data) {

        ApiClient.getInstance().getApi().sendMessage(token, data).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                if (response.isSuccessful()) {


                    for (int i = 0; i < messages.size(); i++) {
                        Message messageEdit = adapter.getMessages().get(i);

                        if (messageEdit.getUuid().equals(response.body().getMessage().getUuid())) {
                            messageEdit.setStatus(response.body().getMessage().getStatus());

                            recyclerView.setAdapter(adapter);
                        }

                    }


                    Log.e("TAG", "onResponse: " + response.isSuccessful());
                } else {
                    Log.e("TAG", "onResponse: " + response.body());
                    Toast.makeText(ChatUserActivity.this, R.string.network_error_toast, Toast.LENGTH_SHORT).show();
                    removeNewMessage(data);
                }

            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                Log.e("TAG", "onResponse error: " + t.getMessage());
                Toast.makeText(ChatUserActivity.this, R.string.network_error_toast, Toast.LENGTH_SHORT).show();
                removeNewMessage(data);
            }
        });

    }

    /**
     * Exchange sort in place on the given list, newest createdAt first, using O(n²) comparisons.
     * Example with createdAt 1, 3, 2: i=0 swaps 1 and 3, giving 3, 1, 2; i=1 swaps 1 and 2, giving
     * 3, 2, 1. Equal times are never swapped, and a message with a null createdAt throws.
     */
    private List<Message> sortByDate(List<Message> sortMessages) {


        Message tmp = new Message();

        for (int i = 0; i < sortMessages.size(); i++) {

            for (int j = i + 1; j < sortMessages.size(); j++) {

                //Sort message to date
                if (sortMessages.get(i).getCreatedAt().getTime() < sortMessages.get(j).getCreatedAt().getTime()) {
                    tmp = sortMessages.get(i);
                    sortMessages.set(i, sortMessages.get(j));
                    sortMessages.set(j, tmp);
                }
            }
        }

        return sortMessages;
    }

    /**
     * Parses server timestamps such as one ending in ":05.123Z". The trailing Z is rewritten to
     * +0000 because the Z pattern letter reads a numeric offset, not the letter. The offset in the
     * string fixes the instant, so the zone set on the format does not change the result. A value
     * without the .SSS fraction fails with ParseException.
     */
    public Date getDateObject(String timestamp) throws ParseException {
        timestamp = timestamp.replaceAll("Z$", "+0000");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        format.setTimeZone(TimeZone.getTimeZone("Turkmenistan/Ashgabat"));

        return format.parse(timestamp);
    }

    /**
     * Builds the local copy that is shown immediately: same uuid as data, the signed-in profile as
     * sender, and an empty status until sendMessage or a message:update sets one.
     */
    private void setNewMessage(MessageData data, UUID uuid) {
        Message message = new Message();

        message.setFrom(Global.myProfile.getId());
        message.setUuid(uuid.toString());
        message.setTo(chatId);
        message.setSentAt(new Date());
        message.setCreatedAt(new Date());
        message.setData(editText.getText().toString());
        message.setType("text");
        message.setStatus("");

        adapter.setNewMessage(message);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Takes the outgoing message out of the list again when the server did not take it.
     */
    private void removeNewMessage(MessageData data) {
        // Matches by uuid and removes from the adapter's own list, then sets the adapter again so
        // the row disappears from the screen.
        for (int i = 0; i < adapter.getMessages().size(); i++) {
            if (data.getUuid().equals(adapter.getMessages().get(i).getUuid())) {
                adapter.getMessages().remove(i);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition is called right after finish so the fade applies to this exit.
        finish();
        overridePendingTransition(R.anim.fade_anim_in, R.anim.fade_anim_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        messages = new ArrayList<>();
        chatId = 0;
        // Detaches by the stored instances. Without this, the shared socket would keep calling
        // these listeners, and through them this destroyed activity's views, on later events.
        MainActivity.socket.off("message", messageListener);
        MainActivity.socket.off("message:update", updateListener);

    }
}
