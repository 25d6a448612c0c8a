/*
 * Matches two players for a coin-bet Ludo game through the Firebase node "public_room3", either by
 * joining an open room or by hosting a new four-digit one. Once a name and a bet are set,
 * roomListener is attached, and each snapshot picks a path: with rooms present and no hosting yet,
 * every child goes through joinRoom; otherwise waitForOpponent draws a code, hostRoom writes the
 * room, and later snapshots are polled for a joiner. The flags isHosting, isSearching and
 * gameStarted are shared by these callbacks and keep either path from launching a game twice. Both
 * paths deduct the smaller of the two bets from the AppPrefs coin balance, start GameActivity with
 * seats, names, ids and the start rule, then finish.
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
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.games.ludogame.R;
import app.games.ludogame.game.AppUtils;
import app.games.ludogame.prefs.AppPrefs;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;
import java.util.Random;

public class CoinActivity extends AppCompatActivity {
    FirebaseDatabase database;
    /**
     * Each child key under this node is a room code holding p1_android_id, start_time, p1name,
     * start_on and coin, and later p2name and p2_android_id written by the joiner.
     */
    DatabaseReference roomRef;
    ProgressDialog progressDialog;
    EditText nameEdit;
    Button shareButton;
    Button startButton;
    /**
     * Reassigned from Calendar.getInstance whenever the current time is needed, so it holds the
     * time of its latest use.
     */
    Calendar calendar;
    /**
     * Set only by hostRoom and cleared by onPause; while true, the code-drawing loop stops and
     * onDataChange no longer joins rooms.
     */
    boolean isHosting = false;
    /**
     * Set when onDataChange starts joining; while true, onDataChange never falls through to
     * waitForOpponent until joinRoom clears it.
     */
    boolean isSearching = false;
    /**
     * bet is this player's stake, where 0 means none chosen yet, which makes onResume and
     * updateStartOn open the bet dialog; opponentBet is read from a room's "coin".
     */
    int bet, opponentBet;
    /**
     * Code of the room hosted here, from 1000 to 9999, and 0 while nothing is hosted.
     */
    int roomCode = 0;

    private TextView headerText;
    private String playerName;
    private String opponentName;
    /**
     * "both", "1" or "6", taken from the starting-position preference when hosting or from the
     * joined room's start_on, then passed to GameActivity.
     */
    private String startOn = "";
    private String hostName = "";
    private String roomId = "";
    /**
     * Set just before GameActivity is started so that neither path starts it a second time.
     */
    private boolean gameStarted = false;

    public CoinActivity() {
        // Runs at construction, before onCreate, so roomRef is ready for any listener attached
        // later.
        database = FirebaseDatabase.getInstance();
        roomRef = database.getReference("public_room3");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window.FEATURE_NO_TITLE has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_public_online);
        gameStarted = false;
        // A name passed in the intent wins over the one saved earlier through
        // AppPrefs.setPlayerName.
        if (getIntent().hasExtra("playerName")) {
            playerName = getIntent().getStringExtra("playerName");
        } else {
            playerName = AppPrefs.getPlayerName();
        }
        headerText = (TextView) findViewById(R.id.tv_public_header);
        nameEdit = (EditText) findViewById(R.id.ed_name);
        progressDialog = new ProgressDialog(this);
        // The spinner can't be dismissed by the user; hostRoom, joinRoom or onResume (when no name
        // is saved) close it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Connecting to server");
        progressDialog.show();
        shareButton = (Button) findViewById(R.id.share_btn);
        startButton = (Button) findViewById(R.id.btn_star_game);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name shows an error; otherwise the name is saved and the bet dialog
                // follows, and the button stops taking clicks so a second tap can't open another
                // dialog.
                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    nameEdit.setError(Html.fromHtml("<font color='black'>Please Enter</font>"));
                } else {
                    startButton.setClickable(false);
                    AppPrefs.setPlayerName(nameEdit.getText().toString());
                    playerName = nameEdit.getText().toString();
                    showBetDialog();
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share link needs roomCode and bet, which only exist once a room is hosted
                // here.
                if (isHosting) {
                    AppUtils.shareGameLink(CoinActivity.this, roomCode, "CoinActivity", bet);
                }
            }
        });
        findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the dice-rule dialog; when no name is saved yet, a typed name is required
                // and saved first.
                if (TextUtils.isEmpty(AppPrefs.getPlayerName())) {
                    if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                        nameEdit.setError(Html.fromHtml("<font color='black'>Please Enter</font>"));
                    } else {
                        startButton.setClickable(false);
                        AppPrefs.setPlayerName(nameEdit.getText().toString());
                        playerName = nameEdit.getText().toString();
                        showDiceDialog();
                    }
                }else {
                    showDiceDialog();
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // With no saved name the name input is shown and the spinner hidden so the user can type.
        // Otherwise a missing bet opens the bet dialog, and an existing bet re-attaches the
        // listener that onPause removed, so matchmaking resumes with the same stake.
        if (TextUtils.isEmpty(AppPrefs.getPlayerName())) {
            startButton.setVisibility(View.VISIBLE);
            nameEdit.setVisibility(View.VISIBLE);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } else {
            startButton.setVisibility(View.GONE);
            nameEdit.setVisibility(View.GONE);
            if (bet == 0) {
                showBetDialog();
            } else {
                progressDialog.show();
                roomRef.addValueEventListener(roomListener);
            }
        }
    }

    private void waitForOpponent(DataSnapshot dataSnapshot) {
        // Draws codes until hostRoom sets isHosting; nextInt(9000) + 1000 gives 1000 to 9999. A
        // code in use is taken over only if it has no p1_android_id, or the current clock is at
        // least 86,400,000 ms (24 × 60 × 60 × 1000) past its start_time.
        while (!isHosting) {
            headerText.setText("Generated new Game");
            int code = new Random().nextInt(9000) + 1000;
            if (dataSnapshot.child(String.valueOf(code)).exists()) {
                if (dataSnapshot.child(String.valueOf(code)).child("p1_android_id").exists()) {
                    calendar = Calendar.getInstance();
                    if (calendar.getTimeInMillis() - dataSnapshot.child(String.valueOf(code)).child("start_time").getValue(Long.class) >= 24 * 60 * 60 * 1000)
                        hostRoom(code);
                } else {
                    hostRoom(code);
                }
            } else {
                hostRoom(code);
            }
        }
        // Once hosting, each later snapshot checks whether a joiner has written p2_android_id into
        // this room.
        if (isHosting && !gameStarted) {
            headerText.setText("Please Wait, Searching new Player");
            if (dataSnapshot.child(String.valueOf(roomCode)).child("p2_android_id").exists()) {
                Toast.makeText(getBaseContext(), "Game Started!", Toast.LENGTH_SHORT).show();
                if (dataSnapshot.child(String.valueOf(roomCode)).child("p2name").exists()) {
                    opponentName = dataSnapshot.child(String.valueOf(roomCode)).child("p2name").getValue(String.class);
                } else {
                    opponentName = "";
                }
                // A missing "coin" leaves opponentBet at its previous value.
                if (dataSnapshot.child(String.valueOf(roomCode)).child("coin").exists()) {
                    opponentBet = dataSnapshot.child(String.valueOf(roomCode)).child("coin").getValue(Integer.class);
                }
                // Both players pay the smaller stake: with bet 50 and opponentBet 20, 20 is
                // deducted and bet becomes 20; with bet 20 and opponentBet 50, 20 is deducted and
                // bet stays 20.
                if (bet == opponentBet) {
                    AppPrefs.setCoinBalance(AppPrefs.getCoinBalance() - bet);
                } else if (bet < opponentBet) {
                    AppPrefs.setCoinBalance(AppPrefs.getCoinBalance() - bet);
                } else if (opponentBet < bet) {
                    AppPrefs.setCoinBalance(AppPrefs.getCoinBalance() - opponentBet);
                    bet = opponentBet;
                }
                // The room node is deleted only when this client's database connection drops, not
                // at once, so the game can still use it under game_id.
                roomRef.child(String.valueOf(roomCode)).onDisconnect().removeValue();
                gameStarted = true;
                // The host plays as player 1 and receives the joiner's name and id as player 3.
                startActivity(new Intent(getBaseContext(), GameActivity.class)
                        .putExtra("matchType", "public_room")
                        .putExtra("game_id", String.valueOf(roomCode))
                        .putExtra("my_player", 1)
                        .putExtra("numberOfPlayer", 2)
                        .putExtra("p3name", opponentName)
                        .putExtra("p1name", playerName)
                        .putExtra("startOn", startOn)
                        .putExtra("p1_android_id", AppUtils.getAndroidId())
                        .putExtra("p3_android_id", dataSnapshot.child(String.valueOf(roomCode)).child("p2_android_id").getValue(String.class))
                        .putExtra("coin", bet));
                finish();
            }
        }
    }

    /**
     * Receives the whole public_room3 node when attached and again after every change to it,
     * including changes this activity writes.
     */
    private ValueEventListener roomListener =
            new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Every child room is offered to joinRoom in turn; after one join calls
                    // finish, isFinishing makes joinRoom return at once for the remaining
                    // children.
                    if (dataSnapshot.getChildrenCount() > 0 && !isHosting) {
                        isSearching = true;
                        headerText.setText("Finding Player");
                        progressDialog.setMessage((TextUtils.isEmpty(AppPrefs.getPlayerName()) ? "You" : AppPrefs.getPlayerName()) + " vs new Ludo Master");
                        for (DataSnapshot roomSnapShot : dataSnapshot.getChildren()) {
                            Log.d("firebase", "onDataChange: " + roomSnapShot.getKey());
                            Log.d("firebase", "onDataChange: " + roomSnapShot.getValue());
                            joinRoom(roomSnapShot);
                        }
                    } else if (!isSearching) {
                        waitForOpponent(dataSnapshot);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.w("Cancelled", "Failed to read value.", databaseError.toException());
                }
            };

    /**
     * join public room
     */
    private void joinRoom(DataSnapshot dataSnapshot) {
        // Skips all work once a join has already finished this activity.
        if (isFinishing())
            return;
        //check availability
        if (dataSnapshot.exists()) {
            // roomId is the room code, used for every write and removal below.
            roomId = dataSnapshot.getKey();
            if (dataSnapshot.child("p1name").exists()) {
                hostName = dataSnapshot.child("p1name").getValue(String.class);
            }
            if (dataSnapshot.child("coin").exists()) {
                opponentBet = dataSnapshot.child("coin").getValue(Integer.class);
            }
            if (dataSnapshot.child("start_on").exists()) {
                startOn = dataSnapshot.child("start_on").getValue(String.class);
            }
            //if room is engage
            if (dataSnapshot.child("p2_android_id").exists()) {
                isSearching = false;
                roomRef.child(roomId).removeValue();
            } else {
                calendar = Calendar.getInstance();
                Log.d("findARoom: ", dataSnapshot.child("start_time").getValue(Long.class) + "");
                // This first read only probes start_time: when it is absent, getValue returns null
                // and unboxing in the subtraction throws, so the catch deletes the room and
                // re-registers the listener once the removal succeeds.
                try {
                    if (calendar.getTimeInMillis() - dataSnapshot.child("start_time").getValue(Long.class) >= 24 * 60 * 60 * 1000) {
                        Log.d("ad", "findARoom: ");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    roomRef.child(roomId).removeValue().addOnSuccessListener(this, new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            isSearching = false;
                            roomRef.addValueEventListener(roomListener);

                        }
                    });
                    return;
                }
                // A room whose start_time is 86,400,000 ms or more in the past counts as abandoned
                // and is deleted instead of joined.
                if (calendar.getTimeInMillis() - dataSnapshot.child("start_time").getValue(Long.class) >= 24 * 60 * 60 * 1000) {
                    isSearching = false;
                    roomRef.child(roomId).removeValue();
                } else {
                    String myPlayerId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    // A room whose p1_android_id matches this device's ANDROID_ID is deleted
                    // rather than joined, so a player never joins a room they hosted.
                    if (myPlayerId.equals(dataSnapshot.child("p1_android_id").getValue(String.class))) {
                        isSearching = false;
                        roomRef.child(roomId).removeValue();
                    } else if (!gameStarted) {
                        // The joiner's own bet overwrites the room's "coin", and that is what the
                        // host reads as opponentBet once p2_android_id starts its game.
                        roomRef.child(roomId).child("p2name").setValue(playerName);
                        roomRef.child(roomId).child("coin").setValue(bet);
                        roomRef.child(roomId).child("p2_android_id").setValue(myPlayerId);
                        // The same smaller-stake rule as on the host side; opponentBet is the
                        // host's stake read from "coin" before this player overwrote it.
                        if (bet == opponentBet) {
                            AppPrefs.setCoinBalance(AppPrefs.getCoinBalance() - bet);
                        } else if (bet < opponentBet) {
                            AppPrefs.setCoinBalance(AppPrefs.getCoinBalance() - bet);
                        } else if (opponentBet < bet) {
                            AppPrefs.setCoinBalance(AppPrefs.getCoinBalance() - opponentBet);
                            bet = opponentBet;
                        }
                        Toast.makeText(getBaseContext(), "Game Started!", Toast.LENGTH_LONG).show();
                        gameStarted = true;
                        startActivity(new Intent(getBaseContext(), GameActivity.class)
                                .putExtra("matchType", "public_room")
                                .putExtra("game_id", roomId)
                                .putExtra("my_player", 3)
                                .putExtra("numberOfPlayer", 2)
                                .putExtra("p1name", hostName)
                                .putExtra("p3name", playerName)
                                .putExtra("startOn", startOn)
                                .putExtra("p1_android_id", dataSnapshot.child("p1_android_id").getValue(String.class))
                                .putExtra("p3_android_id", myPlayerId)
                                .putExtra("coin", bet));
                        finish();
                    }
                }
            }
        } else {
            Toast.makeText(getBaseContext(), "Invalid Code!", Toast.LENGTH_SHORT).show();
        }
        // Runs on every path that doesn't return early, so the spinner closes whether a room was
        // joined, skipped or deleted.
        progressDialog.dismiss();
    }

    /**
     * host a new public room under the given code
     */
    private void hostRoom(int code) {
        // isHosting is set before anything is written, so the loop in waitForOpponent ends as soon
        // as this call returns.
        String myPlayerId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        isHosting = true;
        roomCode = code;
        roomRef.child(String.valueOf(code)).child("p1_android_id").setValue(myPlayerId);
        calendar = Calendar.getInstance();
        // start_time is what joiners and waitForOpponent compare against the 24-hour limit.
        roomRef.child(String.valueOf(code)).child("start_time").setValue(calendar.getTimeInMillis());
        roomRef.child(String.valueOf(code)).child("p1name").setValue(playerName);
        // Preference 16 maps to "both", 1 to "1" and 6 to "6"; any other value leaves startOn as
        // it was.
        if (AppPrefs.getStartingPosition() == 16) {
            startOn = "both";
        } else if (AppPrefs.getStartingPosition() == 1) {
            startOn = "1";
        } else if (AppPrefs.getStartingPosition() == 6) {
            startOn = "6";
        }
        Log.d("firebase", "startSession: code : " + code);
        roomRef.child(String.valueOf(code)).child("start_on").setValue(startOn);
        // The joiner reads this as its opponentBet and later overwrites it with its own stake.
        roomRef.child(String.valueOf(code)).child("coin").setValue(bet);
        progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When a room is hosted here, its removal is scheduled for disconnect and isHosting is
        // cleared, so after resuming, snapshots go to joinRoom again.
        if (roomCode != 0) {
            roomRef.child(String.valueOf(roomCode)).onDisconnect().removeValue();
            isHosting = false;
        }
        // No room updates arrive while paused; onResume attaches the listener again.
        roomRef.removeEventListener(roomListener);
    }

    private void showBetDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final double dialogWidth = getResources().getDisplayMetrics().widthPixels * 0.9;
        dialog.setContentView(R.layout.dialog_public_bit_game);
        TextView headerText = (TextView) dialog.findViewById(R.id.tv_dialog_bit_header);
        TextView messageText = (TextView) dialog.findViewById(R.id.tv_dialog_bit_message);
        Button startButton = (Button) dialog.findViewById(R.id.btn_dialog_bit_ok);
        final EditText betEdit = (EditText) dialog.findViewById(R.id.et_dialog_bit_coin);
        headerText.setText("You Have " + AppPrefs.getCoinBalance() + " Coin in your wallet");
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input must be non-empty, shorter than three characters (so at most 99), no more
                // than the balance and not zero. For example "150" fails the length check, and
                // "40" with a balance of 30 fails the balance check.
                if (TextUtils.isEmpty(betEdit.getText())) {
                    betEdit.setError("Please Bit Coin In This Game");
                } else {
                    if (betEdit.getText().toString().length() < 3) {
                        bet = Integer.parseInt(betEdit.getText().toString());
                        if (bet > AppPrefs.getCoinBalance()) {
                            betEdit.setError("You Can't bit more then " + AppPrefs.getCoinBalance());
                        } else {
                            if (bet == 0) {
                                betEdit.setError("You must put Coin for this match");
                            } else {
                                // A valid bet closes the dialog and starts matchmaking by
                                // attaching roomListener.
                                dialog.dismiss();
                                progressDialog.show();
                                roomRef.addValueEventListener(roomListener);
                            }
                        }
                    }else {
                        betEdit.setError("You Can't bit more then " + AppPrefs.getCoinBalance());
                    }
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
        // Makes the dialog 90% of the screen width; this runs after show.
        dialog.getWindow().setLayout(((int) dialogWidth), LinearLayout.LayoutParams.WRAP_CONTENT);
    }


    private void showDiceDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final double dialogWidth = getResources().getDisplayMetrics().widthPixels * 0.9;
        dialog.setContentView(R.layout.dialog_dice);
        final CheckBox sixDiceCheck = (CheckBox) dialog.findViewById(R.id.cb_six);
        final CheckBox oneDiceCheck = (CheckBox) dialog.findViewById(R.id.cb_one);
        Button startButton = (Button) dialog.findViewById(R.id.btn_dialog_start_game);
        LinearLayout sixLayout = (LinearLayout) dialog.findViewById(R.id.ll_six);
        LinearLayout oneLayout = (LinearLayout) dialog.findViewById(R.id.ll_one);
        // Each box is pre-checked from the starting-position preference: 16 checks both, 1 checks
        // the one box, 6 checks the six box.
        if (AppPrefs.getStartingPosition() == 16) {
            sixDiceCheck.setChecked(true);
            oneDiceCheck.setChecked(true);
        } else if (AppPrefs.getStartingPosition() == 1) {
            oneDiceCheck.setChecked(true);
        } else if (AppPrefs.getStartingPosition() == 6) {
            sixDiceCheck.setChecked(true);
        }
        // Each change is saved at once; unchecking one box forces the other on, so at least one
        // opening rule stays on, and that forced check also runs the other listener and saves
        // true.
        sixDiceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AppPrefs.setCanOpenOn6(isChecked);
                if (!isChecked) {
                    if (!oneDiceCheck.isChecked()) {
                        oneDiceCheck.setChecked(true);
                    }
                }
            }
        });
        oneDiceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AppPrefs.setCanOpenOn1(isChecked);
                if (!isChecked) {
                    if (!sixDiceCheck.isChecked()) {
                        sixDiceCheck.setChecked(true);
                    }
                }
            }
        });
        // Closing the dialog applies the chosen rule through updateStartOn.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                updateStartOn();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setLayout(((int) dialogWidth), LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Derives startOn again from the preference the checkboxes just changed.
     */
    private void updateStartOn() {
        if (AppPrefs.getStartingPosition() == 16) {
            startOn = "both";
        } else if (AppPrefs.getStartingPosition() == 1) {
            startOn = "1";
        } else if (AppPrefs.getStartingPosition() == 6) {
            startOn = "6";
        }
        // roomCode 0 means nothing is hosted yet, so matchmaking begins, through the bet dialog
        // while no bet is set. Otherwise the hosted room's start_on is updated so a joiner reads
        // the new rule.
        if (roomCode == 0) {
            if (bet == 0) {
                showBetDialog();
                return;
            }
            progressDialog.show();
            roomRef.addValueEventListener(roomListener);
        } else {
            roomRef.child(String.valueOf(roomCode)).child("start_on").setValue(startOn);
        }
    }
}
