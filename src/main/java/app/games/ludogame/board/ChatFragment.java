/*
 * Runs the chat for one game: the message list is kept locally in GameStore, and new messages
 * travel through a Firebase node "chat/<gameId>" that holds only the latest message string.
 * Sending writes "<player>:<text>" to that node, and chatListener receives every change, including
 * the sender's own, saves it locally as "me" or "other", then reloads the whole list into the
 * adapter. onViewCreated must read the extras and build the views before it attaches the listener,
 * because the listener needs gameId, myPlayer, chatStore and chatAdapter; onDestroyView detaches
 * it.
 */
package app.games.ludogame.board;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import app.games.ludogame.R;
import app.games.ludogame.adapter.ChatAdapter;
import app.games.ludogame.database.GameStore;
import app.games.ludogame.game.AppUtils;
import app.games.ludogame.model.ChatMessage;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class ChatFragment extends Fragment {
    private DatabaseReference chatRef;
    /**
     * Read from the "game_id" extra; it names both the Firebase child and the stored chat, and
     * stays 0 when the extra is absent.
     */
    private int gameId;
    private ChatAdapter chatAdapter;
    private ListView messageList;
    /**
     * Seat number of the local player, matched against the prefix of each received message.
     */
    private int myPlayer;
    private GameStore chatStore;
    /**
     * True from adding chatListener until its first value, which is the message already at the
     * node.
     */
    private boolean firstValue;
    /**
     * Firebase calls this once with the node's current value as soon as it is added, then again on
     * each change; since the node holds only the newest message, each later call carries one new
     * message.
     */
    ValueEventListener chatListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            String message = dataSnapshot.getValue(String.class);
            // The flag is read and cleared together, so only the first delivery after attaching
            // counts as the message already at the node.
            boolean atOpen = firstValue;
            firstValue = false;
            if (!TextUtils.isEmpty(message)) {
                // Messages are stored as "<player>:<text>"
                String[] split = message.split(":", 2);
                String playerId = split[0];
                String chatMessage = split[1];
                // The message already at the node is not saved again when it is the last one
                // stored, as when the chat is opened again.
                if (atOpen) {
                    ArrayList<ChatMessage> saved = chatStore.loadChatMessages(gameId);
                    // Only the text of the newest stored message is compared; an equal text there
                    // means the value at the node was already saved.
                    if (!saved.isEmpty() && chatMessage.equals(saved.get(saved.size() - 1).word)) {
                        return;
                    }
                }
                // Compared as text, so myPlayer 3 matches a prefix of "3".
                if (playerId.equalsIgnoreCase(myPlayer + "")) {
                    // The stored time is when this device received the message, not when it was
                    // sent.
                    chatStore.saveChatMessage(gameId, System.currentTimeMillis(), "me", chatMessage);
                } else {
                    chatStore.saveChatMessage(gameId, System.currentTimeMillis(), "other", chatMessage);
                }

                if (chatAdapter != null) {
                    chatAdapter.clear();
                    chatAdapter.addAll(chatStore.loadChatMessages(gameId));
                    // Scrolls to the last row so the new message is visible.
                    messageList.setSelection(chatAdapter.getCount() - 1);
                }
            }
        }

        @Override
        public void onCancelled(DatabaseError error) {
            // Failed to read value
            Log.w("Cancelled", "Failed to read value.", error.toException());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadIntentExtras();
        setupViews(view);

        chatRef = FirebaseDatabase.getInstance().getReference("chat").child(gameId + "");
        // Set before adding the listener so that its first callback sees it.
        firstValue = true;
        chatRef.addValueEventListener(chatListener);

    }

    @Override
    public void onDestroyView() {
        // The listener goes with the view; onViewCreated adds it again for a new view.
        chatRef.removeEventListener(chatListener);
        super.onDestroyView();
    }

    private void loadIntentExtras() {
        if (getActivity().getIntent().hasExtra("game_id")) {
            // game_id arrives as a string and is converted with AppUtils.toInteger.
            gameId = AppUtils.toInteger(getActivity().getIntent().getStringExtra("game_id"));
        }
        if (getActivity().getIntent().hasExtra("my_player")) {
            myPlayer = getActivity().getIntent().getIntExtra("my_player", 1);
        }
    }

    private void setupViews(View view) {
        messageList = (ListView) view.findViewById(R.id.lv_chat);

        // The store and the adapter outlive the view, so a recreated view reuses them.
        if (chatStore == null) {
            chatStore = new GameStore();
        }
        final EditText editText = (EditText) view.findViewById(R.id.et_dialog_chat);
        ImageButton btnDone = (ImageButton) view.findViewById(R.id.ib_chat_done);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View btnView) {
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    // The message is only written to Firebase; it reaches the local list when
                    // chatListener receives the change and saves it.
                    String chatMessage = myPlayer + ":" + editText.getText().toString();
                    chatRef.setValue(chatMessage);

                    editText.setText("");
                    messageList.setSelection(chatAdapter.getCount() - 1);
                    if (btnView != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(btnView.getWindowToken(), 0);
                    }
                }
            }
        });
        if (chatAdapter != null) {
            chatAdapter.clear();
            // A reused adapter is refilled from the store, so it shows messages saved while no
            // view existed.
            chatAdapter.addAll(chatStore.loadChatMessages(gameId));
        } else {
            chatAdapter = new ChatAdapter(getActivity(), chatStore.loadChatMessages(gameId));
        }

        messageList.setAdapter(chatAdapter);

        messageList.setSelection(chatAdapter.getCount() - 1);

    }
}
