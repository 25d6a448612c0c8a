/*
 * Matches the local player with another device through the public_room node of Firebase Realtime
 * Database, or falls back to a game against the computer. Once a name is saved, onResume or the
 * dice dialog attaches roomListener. Its callbacks either try each listed room through joinRoom
 * or, when this device may host, call openNewRoom, which publishes a room through startSession and
 * waits for a joiner. The flags hosting, waitingForMatch and gameLaunched and the field
 * sessionCode are shared by these methods and decide which branch each callback takes. Each match
 * launched from the listener or the timer then calls finish, and onPause detaches the listener.
 */
package app.games.ludogame.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.games.ludogame.R;
import app.games.ludogame.adapter.GameAdapter;
import app.games.ludogame.database.GameStore;
import app.games.ludogame.game.AppUtils;
import app.games.ludogame.model.GameItem;
import app.games.ludogame.prefs.AppPrefs;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PublicActivity extends AppCompatActivity {

    /**
     * Created on the first onResume and refilled on later ones with the locally stored public_room
     * games, so the list follows GameStore each time the screen returns.
     */
    private GameAdapter roomAdapter;
    private ListView roomList;
    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    /**
     * Parent of all rooms. Each child key is a room code holding p1_android_id, start_time, p1name
     * and startOn, and after a join also p2name and p2_android_id.
     */
    DatabaseReference publicRoomRef = firebaseDatabase.getReference("public_room");
    /**
     * True once startSession has published a room for this device; onPause clears it.
     */
    boolean hosting = false;
    /**
     * Set while a callback is trying listed rooms; while it stays true, callbacks that reach the
     * else branch skip openNewRoom.
     */
    boolean waitingForMatch = false;
    Timer searchTimer;
    /**
     * Code of the room this device published. 0 means none, which onPause and searchForRoom test
     * for.
     */
    int sessionCode = 0;
    ProgressDialog progressDialog;
    Button shareButton;
    Calendar calendar;
    Button startGameButton;
    ImageView settingsIcon;
    EditText nameInput;
    private TextView headerText;
    private TextView countText;
    /**
     * Opening rule sent with the room and to GameActivity: "both", "1" or "6", taken from a joined
     * room or from AppPrefs.getStartingPosition. It stays empty until one of those sets it.
     */
    private String startOnSetting = "";
    private String hostName = "";
    private String roomId = "";
    private String localPlayerName;
    private String opponentName;
    /**
     * Keeps repeated listener callbacks from launching GameActivity a second time.
     */
    private boolean gameLaunched = false;
    /**
     * Countdown read and decremented by the timer in startSession.
     */
    private int secondsLeft = 30;
    private GameStore localRoomStore;
    private String logTag = PublicActivity.class.getSimpleName();
    /**
     * One listener serves both roles: before hosting it looks for a room to join, and once this
     * device hosts (hosting is true) every later change is routed to openNewRoom to spot the
     * joiner.
     */
    ValueEventListener roomListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            // An empty node with no hosted room falls to the else branch, so the first device to
            // search creates the room.
            if ((snapshot.getChildrenCount() > 0) && !hosting) {

                waitingForMatch = true;
                headerText.setText("Finding Player");
                // Shows the saved name, or "You", against a generic opponent while rooms are
                // tried.
                progressDialog.setMessage((TextUtils.isEmpty(AppPrefs.getPlayerName()) ? "You" : AppPrefs.getPlayerName()) + " vs new Ludo Master");
                // Every child is tried in turn; after a successful join, joinRoom's isFinishing
                // check stops the rest.
                for (DataSnapshot room : snapshot.getChildren()) {
                    Log.d("firebase", "onDataChange: " + room.getKey());
                    Log.d("firebase", "onDataChange: " + room.getValue());
                    joinRoom(room);
                }
            } else {
                // After a join attempt has set waitingForMatch, later callbacks are ignored here
                // until a reset path in joinRoom clears it.
                if (!waitingForMatch) {
                    openNewRoom(snapshot);
                }
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Log.w("Cancelled", "Failed to read value.", databaseError.toException());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_public_online);
        gameLaunched = false;
        localPlayerName = AppPrefs.getPlayerName();
        headerText = (TextView) findViewById(R.id.tv_public_header);
        nameInput = (EditText) findViewById(R.id.ed_name);
        settingsIcon = (ImageView) findViewById(R.id.iv_setting);
        countText = (TextView) findViewById(R.id.tv_count);
        roomList = (ListView) findViewById(R.id.lv_game);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Connecting to server");
        progressDialog.show();
        shareButton = (Button) findViewById(R.id.share_btn);
        startGameButton = (Button) findViewById(R.id.btn_star_game);
        // The start button and the settings icon run the same steps: a name must be saved or typed
        // before the dice dialog opens, and a typed name is saved first.
        startGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(AppPrefs.getPlayerName())) {
                    if (TextUtils.isEmpty(nameInput.getText().toString())) {
                        nameInput.setError(Html.fromHtml("<font color='black'>Please Enter</font>"));
                    } else {
                        // Further taps are blocked only in the typed-name branch.
                        startGameButton.setClickable(false);
                        AppPrefs.setPlayerName(nameInput.getText().toString());
                        localPlayerName = nameInput.getText().toString();
                        showDiceDialog();
                    }
                } else {
                    showDiceDialog();
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hosting) {
                    // Sharing does nothing until startSession has given this device a room code.
                    AppUtils.shareGameLink(PublicActivity.this, sessionCode, "PublicActivity", 0);
                }
            }
        });
        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(AppPrefs.getPlayerName())) {
                    if (TextUtils.isEmpty(nameInput.getText().toString())) {
                        nameInput.setError(Html.fromHtml("<font color='black'>Please Enter</font>"));
                    } else {
                        startGameButton.setClickable(false);
                        AppPrefs.setPlayerName(nameInput.getText().toString());
                        localPlayerName = nameInput.getText().toString();
                        showDiceDialog();
                    }
                } else {
                    showDiceDialog();
                }
            }
        });
        roomList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reopens a stored game: the stored item supplies the ids, the opponent name and
                // the start rule. This activity is not finished, so back returns here.
                GameItem gameItem = (GameItem) parent.getAdapter().getItem(position);
                Intent i = new Intent(PublicActivity.this, GameActivity.class);
                i.putExtra("numberOfPlayer", 2);
                i.putExtra("my_player", gameItem.myPlayer);
                i.putExtra("game_id", "" + gameItem.gameId);
                i.putExtra("matchType", "public_room");
                i.putExtra("p3name", gameItem.p3Name);
                i.putExtra("p1name", localPlayerName);
                i.putExtra("startOn", gameItem.startOn);
                i.putExtra("p1_android_id", gameItem.p1AndroidId);
                i.putExtra("p3_android_id", gameItem.p3AndroidId);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The store is created once and reused on later resumes.
        if (localRoomStore == null) {
            localRoomStore = new GameStore();
        }
        ArrayList<GameItem> list = localRoomStore.loadGamesByMatchType("public_room");
        // Three states: with no saved name the name form shows; with a saved name and no stored
        // public games the search starts at once, without the dice dialog; with stored games the
        // start button is left for a manual start.
        if (TextUtils.isEmpty(AppPrefs.getPlayerName())) {
            startGameButton.setVisibility(View.VISIBLE);
            nameInput.setVisibility(View.VISIBLE);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } else {
            if (list.size() == 0) {
                startGameButton.setVisibility(View.GONE);
                nameInput.setVisibility(View.GONE);
                publicRoomRef.addValueEventListener(roomListener);
            } else {
                startGameButton.setVisibility(View.VISIBLE);
                nameInput.setVisibility(View.GONE);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
        if (roomAdapter != null) {
            roomAdapter.clear();
            roomAdapter.addAll(list);
        } else {
            roomAdapter = new GameAdapter(this, list);
        }
        roomList.setAdapter(roomAdapter);
    }

    /// Creates a room under a random free code, then launches the game once a second player joined it.
    private void openNewRoom(DataSnapshot dataSnapshot) {
        // Draws codes until startSession sets hosting. An existing code with p1_android_id is
        // skipped unless now minus start_time reaches 86400000 ms (24 × 60 × 60 × 1000).
        while (!hosting) {
            headerText.setText("Generated new Game");
            int code = AppUtils.randomCode();
            if (dataSnapshot.child(String.valueOf(code)).exists()) {
                if (dataSnapshot.child(String.valueOf(code)).child("p1_android_id").exists()) {
                    calendar = Calendar.getInstance();
                    // Example: start_time 1,000 and now 86,401,000 give 86,400,000, which reaches
                    // the limit, so the stale room's code is reused.
                    if (calendar.getTimeInMillis() - dataSnapshot.child(String.valueOf(code)).child("start_time").getValue(Long.class) >= 86400000) {
                        startSession(code);
                    }
                } else {
                    startSession(code);
                }
            } else {
                startSession(code);
            }
        }
        // A launch needs p2_android_id under sessionCode in the snapshot, which appears once a
        // joiner's writes arrive in a later callback.
        if (hosting && !gameLaunched) {
            headerText.setText("Please Wait, Searching new Player");
            if (dataSnapshot.child(String.valueOf(sessionCode)).child("p2_android_id").exists()) {
                Toast.makeText(getBaseContext(), "Game Started!", Toast.LENGTH_SHORT).show();
                if (dataSnapshot.child(String.valueOf(sessionCode)).child("p2name").exists()) {
                    opponentName = dataSnapshot.child(String.valueOf(sessionCode)).child("p2name").getValue(String.class);
                } else {
                    opponentName = "";
                }
                // Scheduled on the server, so the room is deleted when this client loses its
                // connection.
                publicRoomRef.child(String.valueOf(sessionCode)).onDisconnect().removeValue();
                gameLaunched = true;
                Log.d(logTag, "Lunching Game:  240");
                // This device is player 1; the joiner's name and device id become the p3 extras.
                startActivity(new Intent(getBaseContext(), GameActivity.class).putExtra("matchType", "public_room").putExtra("game_id", String.valueOf(sessionCode)).putExtra("my_player", 1).putExtra("numberOfPlayer", 2).putExtra("p3name", opponentName).putExtra("p1name", localPlayerName).putExtra("startOn", startOnSetting).putExtra("p1_android_id", AppUtils.getAndroidId()).putExtra("p3_android_id", dataSnapshot.child(String.valueOf(sessionCode)).child("p2_android_id").getValue(String.class)));
                Log.d(logTag, "setAllIntentVariable: 300  gameId : " + roomId + " my player : 1  matchType :  public_room");
                finish();
            }
        }
    }

    /**
     * Tries to join one room. Every reset path below clears this room and sets waitingForMatch to
     * false so a later callback can open a new room.
     */
    private void joinRoom(DataSnapshot dataSnapshot) {
        // Room entries can keep arriving after finish(), among them the room just joined, now
        // with p2 set; once the activity is finishing, no room is tried or cleared.
        if (isFinishing())
            return;
        // A snapshot that does not exist shows "Invalid Code!" and tries nothing.
        if (dataSnapshot.exists()) {
            roomId = dataSnapshot.getKey();
            if (dataSnapshot.child("p1name").exists()) {
                /// first player name.
                hostName = dataSnapshot.child("p1name").getValue(String.class);
            }
            if (dataSnapshot.child("startOn").exists()) {
                startOnSetting = dataSnapshot.child("startOn").getValue(String.class);
            }
            // A room that already has a second player is full, so it is deleted rather than
            // joined.
            if (dataSnapshot.child("p2_android_id").exists()) {
                waitingForMatch = false;
                publicRoomRef.child(roomId).removeValue();
            } else {
                calendar = Calendar.getInstance();   /// get current time
                Log.d("findARoom: ", "" + dataSnapshot.child("start_time").getValue(Long.class));
                try {
                    // Firebase returns null for a missing child, so unboxing throws here when
                    // start_time is absent and control passes to the catch.
                    dataSnapshot.child("start_time").getValue(Long.class).longValue();
                } catch (Exception e) {
                    /// start_time missing: clear the room and listen again.
                    publicRoomRef.child(roomId).removeValue().addOnSuccessListener(this, new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            waitingForMatch = false;
                            publicRoomRef.addValueEventListener(roomListener);
                        }
                    });
                    e.printStackTrace();
                    return;
                }
                // Example: start_time 5,000 and now 90,000,000 give 89,995,000, which is at least
                // 86,400,000, so the room is deleted. Only rooms younger than one day are joined.
                if (calendar.getTimeInMillis() - dataSnapshot.child("start_time").getValue(Long.class) >= 86400000) {
                    waitingForMatch = false;
                    publicRoomRef.child(roomId).removeValue();
                } else {
                    String p3AndroidId = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    // A device never joins its own room; the room is deleted instead.
                    if (p3AndroidId.equals(dataSnapshot.child("p1_android_id").getValue(String.class))) { ///     if player 1 is also me.
                        waitingForMatch = false;
                        publicRoomRef.child(roomId).removeValue();
                    } else if (!gameLaunched) {
                        //// Going to join the player 1 => I am player 3
                        publicRoomRef.child(roomId).child("p2name").setValue(localPlayerName);
                        // The host's openNewRoom launches its side once p2_android_id shows up in
                        // its snapshot.
                        publicRoomRef.child(roomId).child("p2_android_id").setValue(p3AndroidId);
                        Toast.makeText(getBaseContext(), "Game Started!", Toast.LENGTH_LONG).show();
                        gameLaunched = true;
                        Log.d(logTag, "Lunching Game: 304");
                        startActivity(new Intent(getBaseContext(), GameActivity.class).putExtra("matchType", "public_room").putExtra("game_id", roomId).putExtra("my_player", 3).putExtra("numberOfPlayer", 2).putExtra("p1name", hostName).putExtra("p3name", localPlayerName).putExtra("startOn", startOnSetting).putExtra("p1_android_id", dataSnapshot.child("p1_android_id").getValue(String.class)).putExtra("p3_android_id", AppUtils.getAndroidId()));
                        Log.d(logTag, "setAllIntentVariable: 369   gameId : " + roomId + " my player : 3  matchType :  public_room");
                        finish();
                    }
                }
            }
        } else {
            Toast.makeText(getBaseContext(), "Invalid Code!", Toast.LENGTH_SHORT).show();
        }
        // Runs for every room tried, reset paths included, except the missing-start_time path,
        // which returns early.
        progressDialog.dismiss();
    }

    /**
     * Publishes a new room under the given code and starts the countdown. Sets hosting and
     * sessionCode first; openNewRoom's loop and onPause depend on both.
     */
    private void startSession(int code) {
        String androidId = AppUtils.getAndroidId();
        hosting = true;
        sessionCode = code;
        calendar = Calendar.getInstance();
        // Values other than 16, 1 and 6 leave startOnSetting as it was.
        if (AppPrefs.getStartingPosition() == 16) {
            startOnSetting = "both";
        } else if (AppPrefs.getStartingPosition() == 1) {
            startOnSetting = "1";
        } else if (AppPrefs.getStartingPosition() == 6) {
            startOnSetting = "6";
        }
        Log.d("firebase", "startSession: code : " + code);
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("p1_android_id", androidId);
        stringObjectMap.put("start_time", calendar.getTimeInMillis());
        stringObjectMap.put("p1name", localPlayerName);
        stringObjectMap.put("startOn", startOnSetting);
        // setValue replaces the whole node, so an expired room at this code loses its old p2
        // fields.
        publicRoomRef.child(String.valueOf(code)).setValue(stringObjectMap);
        progressDialog.dismiss();
        searchTimer = new Timer();
        // First tick after 1000 ms, then every 1000 ms on the Timer's own thread; view updates are
        // posted to the UI thread.
        searchTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countText.setText("Time : " + secondsLeft + " Sec");
                        // secondsLeft starts at 30. The ticks show 30, 29, down to 2, and the
                        // decrement after showing 2 reaches 1, so the fallback starts about 29
                        // seconds after the room is published.
                        secondsLeft--;
                        // The fallback is a game against the computer with matchType "matchComp2",
                        // in which the local player is player 3. The published room is removed
                        // first, so no one joins a room whose host has left.
                        if (secondsLeft == 1) {
                            publicRoomRef.child(String.valueOf(sessionCode)).removeValue();
                            Log.d(logTag, "Lunching Game:  361");
                            Intent intent = new Intent(PublicActivity.this, GameActivity.class);
                            intent.putExtra("matchType", "matchComp2");
                            intent.putExtra("vsComp", true);
                            intent.putExtra("numberOfPlayer", 2);
                            intent.putExtra("p1name", AppPrefs.getPlayerName());
                            intent.putExtra("startOn", startOnSetting);
                            intent.putExtra("my_player", 3);
                            startActivity(intent);
                            // finish leads to onPause, which cancels this timer because
                            // sessionCode is nonzero.
                            finish();
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    @Override
    public void onBackPressed() {
        // The timer stays null until a room is published.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A nonzero sessionCode means this device has published a room. The timer stops, the room
        // is set to be removed on disconnect, and clearing hosting makes the next listener
        // callback search for a code again.
        if (sessionCode != 0) {
            if (searchTimer != null)
                searchTimer.cancel();
            publicRoomRef.child(String.valueOf(sessionCode)).onDisconnect().removeValue();
            hosting = false;
        }
        // Detached on every pause; onResume or searchForRoom attaches it again.
        publicRoomRef.removeEventListener(roomListener);
    }

    private void showDiceDialog() {
        final Dialog diceDialog = new Dialog(this);
        diceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 90% of the screen width; for example 1080 px gives 972 px.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
        diceDialog.setContentView(R.layout.dialog_dice);
        // sixCheckBox is bound to cb_six and writes setCanOpenOn6; oneCheckBox is bound to cb_one
        // and writes setCanOpenOn1. The initial checks follow that mapping (16 checks both).
        final CheckBox sixCheckBox = (CheckBox) diceDialog.findViewById(R.id.cb_six);
        final CheckBox oneCheckBox = (CheckBox) diceDialog.findViewById(R.id.cb_one);
        Button startButton = (Button) diceDialog.findViewById(R.id.btn_dialog_start_game);
        LinearLayout sixLayout = (LinearLayout) diceDialog.findViewById(R.id.ll_six);
        LinearLayout oneLayout = (LinearLayout) diceDialog.findViewById(R.id.ll_one);
        if (AppPrefs.getStartingPosition() == 16) {
            sixCheckBox.setChecked(true);
            oneCheckBox.setChecked(true);
        } else if (AppPrefs.getStartingPosition() == 1) {
            oneCheckBox.setChecked(true);
        } else if (AppPrefs.getStartingPosition() == 6) {
            sixCheckBox.setChecked(true);
        }
        // Writes the flag on every change. Unchecking while the other box is off re-checks the
        // other box, whose listener then writes true, so at least one opening rule stays on.
        sixCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPrefs.setCanOpenOn6(isChecked);
                if (!isChecked && !oneCheckBox.isChecked()) {
                    oneCheckBox.setChecked(true);
                }
            }
        });
        oneCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPrefs.setCanOpenOn1(isChecked);
                if (!isChecked && !sixCheckBox.isChecked()) {
                    sixCheckBox.setChecked(true);
                }
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diceDialog.dismiss();
                searchForRoom();
            }
        });
        // Not cancelable, so the start button is the only way out and it always leads to
        // searchForRoom.
        diceDialog.setCancelable(false);
        diceDialog.show();
        diceDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void searchForRoom() {
        if (AppPrefs.getStartingPosition() == 16) {
            startOnSetting = "both";
        } else if (AppPrefs.getStartingPosition() == 1) {
            startOnSetting = "1";
        } else if (AppPrefs.getStartingPosition() == 6) {
            startOnSetting = "6";
        }
        // With a room already published, only its startOn field is updated. Otherwise the search
        // begins, with the progress dialog shown until a room is joined or published.
        if (sessionCode != 0) {
            publicRoomRef.child(String.valueOf(sessionCode)).child("startOn").setValue(startOnSetting);
        } else {
            progressDialog.show();
            publicRoomRef.addValueEventListener(roomListener);
        }
    }
}
