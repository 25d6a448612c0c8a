/*
 * Matches this device with another player through the Firebase Realtime Database node
 * online_match, then opens LudoOnlineActivity. On resume, a one-time scan of online_match looks
 * for a game whose second-player slot is empty and whose first player is another device. The color
 * dialog then either joins that game by writing the p2 fields, or creates a new node keyed by a
 * random code and holding the p1 fields. A child listener on the chosen node drives the handshake:
 * the creator answers p2_ready by setting p1_ready true, and seeing p1_ready true makes either
 * side call startMatch. gameId stays 0 for a joiner and is nonzero for a creator, and that value
 * decides which side deletes the node and which color starts. A 40 second countdown, started only
 * on the create path, ends in onMatchTimeout if no one joins.
 */
package app.games.ludogame.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.games.ludogame.LudoApplication;
import app.games.ludogame.R;
import app.games.ludogame.game.AppUtils;
import app.games.ludogame.prefs.AppPrefs;
import app.games.ludogame.widget.CircularImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class OnlineGameActivity extends AppCompatActivity {


    private CircularImageView leftPlayerImage, midPlayerImage, rightPlayerImage, myPlayerImage;
    private TextView leftPlayerName, midPlayerName, rightPlayerName, myPlayerName, timerText, colorDialogTitle, amountText;
    private CountDownTimer matchTimer;
    private Handler handler;
    private Runnable faceCycler;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Every game is a child of online_match keyed by a game code, and the scan and both write
     * paths work under this reference.
     */
    DatabaseReference onlineMatchRef = database.getReference("online_match");
    /**
     * Node watched by childListener. onResume points it at child "0" because gameId starts at 0,
     * and createOnlineGame or joinOnlineGame repoint it once their write completes.
     */
    DatabaseReference gameReference;
    //Color Selection dialog
    private CheckBox player1Check, player2Check, player3Check, player4Check;
    private LinearLayout player1Layout, player2Layout, player3Layout, player4Layout;
    private Dialog colorDialog;
    /**
     * Random code of the game this device created. 0 means it has not created one, and the
     * listeners, onPause and the launch extras use this to tell the creator role from the joiner
     * role.
     */
    private int gameId;
    /**
     * opponentKey is the key of the open game found by the scan; it is used to join that game and
     * is passed on as the joiner's game id.
     */
    private String opponentKey, otherPlayerName, otherPlayerAndroidId;
    /**
     * Set by the first startMatch call, so later p1_ready events do not launch a second game
     * screen.
     */
    private boolean matchStarted;
    /**
     * Colors are codes 1 to 4, matching the dialog rows. myColor stays 0 until Ok is pressed, and
     * otherColor stays 0 until the scan or player_2_color supplies it.
     */
    private int myColor, otherColor, totalPlayers, entryCoins;
    private Random random;

    /**
     * Drawable ids picked at random for the opponent slots while waiting.
     */
    private int[] faceIds;
    /**
     * Time of the last back press that showed the toast. It is 0 at start, so the first press
     * always only warns.
     */
    private long lastBackPressTime;
    private ImageView midPlayerHint;
    private ProgressBar matchProgress;
    /**
     * Seconds shown on the countdown. onTick decrements it before display, and the Ok button
     * resets it to 40 before each start.
     */
    private int secondsLeft = 40;
    private String logTag = "OnlineGameActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_game);
        // Both extras default to 2 when absent. A total_player of 2 hides the left and right slots
        // below, and a coin_bit of 0 hides the amount text.
        totalPlayers = getIntent().getIntExtra("total_player", 2);
        entryCoins = getIntent().getIntExtra("coin_bit", 2);
        myPlayerImage = findViewById(R.id.iv_my_player);
        leftPlayerImage = findViewById(R.id.iv_player_left);
        midPlayerImage = findViewById(R.id.iv_player_mid);
        rightPlayerImage = findViewById(R.id.iv_player_right);

        myPlayerName = findViewById(R.id.tv_my_player);
        leftPlayerName = findViewById(R.id.tv_player_left);
        midPlayerName = findViewById(R.id.tv_player_mid);
        rightPlayerName = findViewById(R.id.tv_player_right);

        timerText = findViewById(R.id.tv_online_timer);
        amountText = findViewById(R.id.tv_online_amount);

        midPlayerHint = findViewById(R.id.iv_player_mid_hint);
        matchProgress = findViewById(R.id.pb_online_match_making);

        myPlayerName.setText(TextUtils.isEmpty(AppPrefs.getPlayerName()) ? "Welcome" : AppPrefs.getPlayerName());
        if (totalPlayers == 2) {
            leftPlayerImage.setVisibility(View.GONE);
            rightPlayerImage.setVisibility(View.GONE);
            leftPlayerName.setVisibility(View.GONE);
            rightPlayerName.setVisibility(View.GONE);
        }

        if (entryCoins == 0) {
            amountText.setVisibility(View.INVISIBLE);
        }
        // A stored photo URI takes precedence; the avatar id is used only when no URI is stored
        // and the id is nonzero.
        if (!TextUtils.isEmpty(AppPrefs.getProfilePhotoUri())) {
            myPlayerImage.setImageURI(null);
            myPlayerImage.setImageURI(Uri.parse(AppPrefs.getProfilePhotoUri()));
        } else if (AppPrefs.getAvatarId() != 0) {
            myPlayerImage.setImageResource(AppPrefs.getAvatarId());
        }

        // Runs 40 s with 1 s ticks. Each tick decrements secondsLeft and pads single digits with
        // "00:0": at secondsLeft 40 the text becomes "00:39", at 11 it becomes "00:10", and at 10
        // the else branch gives "00:09".
        matchTimer = new CountDownTimer(secondsLeft * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                if (secondsLeft > 10) {
                    timerText.setText("00:" + --secondsLeft);
                } else {
                    timerText.setText("00:0" + --secondsLeft);
                }
            }

            // Fires only if neither startMatch nor onPause has cancelled the timer first.
            public void onFinish() {
                onMatchTimeout();
            }
        };

        faceIds = new int[17];
        faceIds[0] = R.drawable.face_00;
        faceIds[1] = R.drawable.face_01;
        faceIds[2] = R.drawable.face_02;
        faceIds[3] = R.drawable.face_03;
        faceIds[4] = R.drawable.face_04;
        faceIds[5] = R.drawable.face_05;
        faceIds[6] = R.drawable.face_06;
        faceIds[7] = R.drawable.face_07;
        faceIds[8] = R.drawable.face_08;
        faceIds[9] = R.drawable.face_09;
        faceIds[10] = R.drawable.face_10;
        faceIds[11] = R.drawable.face_11;
        faceIds[12] = R.drawable.face_12;
        faceIds[13] = R.drawable.face_13;
        faceIds[14] = R.drawable.face_14;
        faceIds[15] = R.drawable.face_15;
        faceIds[16] = R.drawable.face_16;

        random = new Random();
        handler = new Handler();
        // Each run picks a random face for the mid slot, and for the left and right slots only in
        // a four-player game. It then reposts itself after 150 to 449 ms (nextInt(300) + 150), and
        // keeps running until onPause removes it.
        faceCycler = new Runnable() {
            @Override
            public void run() {
                if (totalPlayers == 4) {
                    leftPlayerImage.setImageResource(faceIds[random.nextInt(faceIds.length)]);
                    rightPlayerImage.setImageResource(faceIds[random.nextInt(faceIds.length)]);
                }
                midPlayerImage.setImageResource(faceIds[random.nextInt(faceIds.length)]);
                handler.postDelayed(faceCycler, random.nextInt(300) + 150);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scan reads online_match once and is not a live listener, so games created later are
        // not seen unless the activity resumes again.
        onlineMatchRef.addListenerForSingleValueEvent(matchListener);
        // gameId is still 0 on the first resume, so this watches child "0" until a create or join
        // replaces it.
        gameReference = onlineMatchRef.child(gameId + "");
        gameReference.addChildEventListener(childListener);
    }


    @Override
    protected void onPause() {
        // Stops the cycler and both listeners, and a creator (gameId nonzero) deletes its game
        // node. This also runs when startMatch finishes the activity, so the creator's node is
        // removed on leaving.
        handler.removeCallbacks(faceCycler);
        onlineMatchRef.removeEventListener(matchListener);
        if (gameReference != null) {
            gameReference.removeEventListener(childListener);
            if (gameId != 0)
                gameReference.removeValue(removeListener);
        }
        matchTimer.cancel();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms leaves. For example, presses at 10,000 and 11,500 ms
        // differ by 1,500, so the second one exits; a press 2,500 ms after the first only shows
        // the toast again and becomes the new reference time.
        long backPressTime = System.currentTimeMillis();
        if (backPressTime - lastBackPressTime > 2000) {
            lastBackPressTime = backPressTime;
            Toast.makeText(this, "Finding Player, Press back again to go home Screen", Toast.LENGTH_SHORT).show();
        } else {
            // Before leaving, detach the game listener and, for a creator, delete its game node so
            // later scans do not offer it.
            if (gameReference != null) {
                gameReference.removeEventListener(childListener);
                if (gameId != 0)
                    gameReference.removeValue(removeListener);
            }
            super.onBackPressed();
        }
    }

    // Looks for an open game to join, otherwise lets the player create one
    ValueEventListener matchListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot data) {
            Log.d(logTag, "onDataChange: " + data.toString());
            if (data.getChildrenCount() > 0) {
                for (DataSnapshot game : data.getChildren()) {
                    Log.d(logTag, "onDataChange:getKey " + game.getKey() + "  :  " + game.getValue());
                    if (!game.child("p2_android_id").exists()) {
                        if (game.child("p1_android_id").exists() && !game.child("p1_android_id").getValue().equals(AppUtils.getAndroidId())) {
                            opponentKey = game.getKey();
                            otherColor = game.child("player_1_color").getValue(Integer.class);
                            otherPlayerName = game.child("p1name").getValue(String.class);
                            otherPlayerAndroidId = game.child("p1_android_id").getValue(String.class);
                            midPlayerName.setText(otherPlayerName + "");
                            midPlayerHint.setVisibility(View.VISIBLE);
                            // Shows the drawable for the opponent's color code; a code outside 1
                            // to 4 leaves the hint image unchanged.
                            switch (otherColor) {
                                case 1:
                                    midPlayerHint.setImageResource(R.drawable.red00);
                                    break;
                                case 2:
                                    midPlayerHint.setImageResource(R.drawable.blue00);
                                    break;
                                case 3:
                                    midPlayerHint.setImageResource(R.drawable.yellow00);
                                    break;
                                case 4:
                                    midPlayerHint.setImageResource(R.drawable.green00);
                                    break;
                            }
                            // The opponent's picture is fetched by their device id, and the dialog
                            // hides the color they took.
                            loadAvatar(otherPlayerAndroidId);
                            showColorDialog(otherColor);
                            return;
                        } else {
                            game.getRef().removeValue();
                        }
                    }
                }
            }
            // Reached when online_match is empty or no game was joinable, so the dialog opens in
            // create mode.
            showColorDialog(0);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Log.d(logTag, "onCancelled: " + databaseError.getMessage());
        }
    };


    /**
     * These listeners watch the game node this player created or joined
     **/
    ChildEventListener childListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot data, String prevKey) {
            Log.d(logTag, "onChildAdded: " + data.toString() + " :::  " + prevKey);
            if (gameId != 0) {
                if (data.getKey().equalsIgnoreCase("p2_ready")) {
                    Log.d(logTag, "Start A game: ");
                    Map<String, Object> updates = new HashMap<>();
                    updates.put("p1_ready", true);
                    gameReference.updateChildren(updates);
                } else if (data.getKey().equalsIgnoreCase("player_2_color")) {
                    otherColor = data.getValue(Integer.class);
                    Log.d(logTag, "135 otherPlayer: " + otherColor);
                    Log.d(logTag, "135 myPlayer: " + myColor);
                }
                if (data.getKey().equalsIgnoreCase("p2name")) {
                    otherPlayerName = data.getValue(String.class);
                }
                if (data.getKey().equalsIgnoreCase("p2_android_id")) {
                    otherPlayerAndroidId = data.getValue(String.class);
                }
            }
            // A joiner that attaches after the creator has already set p1_ready true sees it here
            // as an added child rather than a change, so both callbacks check it. The creator's
            // own initial false value is ignored.
            if (data.getKey().equalsIgnoreCase("p1_ready") && data.getValue(Boolean.class)) {
                startMatch();
            }
        }

        @Override
        public void onChildChanged(DataSnapshot data, String prevKey) {
            Log.d(logTag, "onChildChanged: " + data.toString() + " :::  " + prevKey);
            if (data.getKey().equalsIgnoreCase("p1_ready") && data.getValue(Boolean.class)) {
                startMatch();
            }
        }

        @Override
        public void onChildRemoved(DataSnapshot data) {
            Log.d(logTag, "onChildRemoved: " + data.toString());
        }

        @Override
        public void onChildMoved(DataSnapshot data, String prevKey) {
            Log.d(logTag, "onChildMoved: " + data.toString() + " :::  " + prevKey);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Log.d(logTag, "onCancelled: " + databaseError.getMessage());
        }
    };

    /**
     * Completion callback for every removeValue call here; it only logs the outcome.
     */
    private DatabaseReference.CompletionListener removeListener = new DatabaseReference.CompletionListener() {
        @Override
        public void onComplete(DatabaseError error, DatabaseReference ref) {
            if (error == null) {
                Log.d(logTag, "Removed: " + ref);
            } else {
                Log.e(logTag, "Remove of " + ref + " failed: " + error.getMessage());
            }
        }
    };


    /**
     * To Create A online game
     **/
    private void createOnlineGame() {
        // Detach the scan first. Otherwise matchListener would meet this device's own new node,
        // whose p1_android_id matches, and send it down the game.getRef().removeValue() branch.
        onlineMatchRef.removeEventListener(matchListener);
        // The node key is this code's decimal text, and gameId becoming nonzero switches this
        // device to the creator role for every later check.
        gameId = AppUtils.randomCode();
        Map<String, Object> gameVariable = new HashMap<String, Object>();
        gameVariable.put("p1_android_id", AppUtils.getAndroidId());
        gameVariable.put("p1name", AppPrefs.getPlayerName());
        gameVariable.put("player_1_color", myColor);
        // p1_ready starts false so that the listener's first onChildAdded does not start the
        // match. It turns true only after a joiner writes p2_ready.
        gameVariable.put("p1_ready", false);
        onlineMatchRef.child(gameId + "").updateChildren(gameVariable).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // The game node is watched only once the write has completed, in place of the one
                // onResume watched.
                gameReference.removeEventListener(childListener);
                gameReference = onlineMatchRef.child(gameId + "");
                gameReference.addChildEventListener(childListener);
            }
        });
    }

    /**
     * Fills the second slot of the game found by the scan. Writing p2_ready true is what the
     * creator's listener waits for. gameId stays 0, so this device's listener reacts only to
     * p1_ready.
     */
    private void joinOnlineGame() {
        // Detach the scan first, as createOnlineGame does. Otherwise a scan still pending would
        // meet the joined game, now full, and offer to create a second game.
        onlineMatchRef.removeEventListener(matchListener);
        Map<String, Object> gameVariable = new HashMap<String, Object>();
        gameVariable.put("p2_android_id", AppUtils.getAndroidId());
        gameVariable.put("p2name", AppPrefs.getPlayerName());
        gameVariable.put("player_2_color", myColor);
        gameVariable.put("p2_ready", true);
        // The join write targets opponentKey. Once it completes, the listener moves from child "0"
        // to that node.
        onlineMatchRef.child("" + opponentKey).updateChildren(gameVariable).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                gameReference.removeEventListener(childListener);
                gameReference = onlineMatchRef.child(opponentKey);
                gameReference.addChildEventListener(childListener);
            }
        });
    }

    /**
     * Called from the child listener, possibly more than once; matchStarted lets only the first
     * call through.
     */
    private void startMatch() {
        if (matchStarted)
            return;
        matchStarted = true;
        gameReference.removeEventListener(childListener);
        matchTimer.cancel();
        // The joiner deletes the shared node here; the creator's copy is deleted by onPause when
        // this activity finishes.
        if (gameId == 0)
            gameReference.removeValue(removeListener);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent newGame = new Intent(OnlineGameActivity.this, LudoOnlineActivity.class);
                // The creator passes its numeric code as text and the joiner passes the key it
                // joined, so both screens name the same node.
                newGame.putExtra("game_id", gameId != 0 ? gameId + "" : opponentKey);
                // startOn is always the creator's color: the creator passes its own, and the
                // joiner passes the creator's. For example, if the creator picked 2 and the joiner
                // 4, both sides get startOn 2.
                newGame.putExtra("startOn", gameId != 0 ? myColor : otherColor);
                newGame.putExtra("my_player", myColor);
                newGame.putExtra("other_player", otherColor);
                newGame.putExtra("other_player_name", otherPlayerName);
                newGame.putExtra("other_player_android_id", otherPlayerAndroidId);
                newGame.putExtra("total_player", totalPlayers);
                newGame.putExtra("coin_bit", entryCoins);
                startActivity(newGame);
                finish();
            }
        }, 1000);

    }


    /**
     * Runs when the 40 s countdown ends without startMatch cancelling it. The countdown is started
     * right before createOnlineGame assigns gameId, so this path belongs to the creator.
     */
    private void onMatchTimeout() {
        if (gameReference != null) {
            gameReference.removeEventListener(childListener);
            if (gameId == 0)
                gameReference.removeValue(removeListener);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent newGame = new Intent(OnlineGameActivity.this, LudoOnlineActivity.class);
                // Unlike startMatch, game_id is "0" and no opponent device id is passed.
                // otherColor and otherPlayerName are still 0 and null if no joiner ever appeared.
                newGame.putExtra("game_id", "0");
                newGame.putExtra("startOn", gameId != 0 ? myColor : otherColor);
                newGame.putExtra("my_player", myColor);
                newGame.putExtra("other_player", otherColor);
                newGame.putExtra("other_player_name", otherPlayerName);
                newGame.putExtra("total_player", totalPlayers);
                newGame.putExtra("coin_bit", entryCoins);
                startActivity(newGame);
                finish();
            }
        }, 1000);
    }

    /**
     * takenColor 0 means create mode. A value from 1 to 4 means join mode, with that color's row
     * hidden so the joiner cannot pick the creator's color.
     */
    private void showColorDialog(final int takenColor) {
        // Skipped once the activity is finishing, for example when the scan result arrives after
        // the second back press.
        if (isFinishing())
            return;
        matchProgress.setVisibility(View.GONE);
        // A newer scan replaces a color dialog still open from an earlier one, whose takenColor
        // no longer matches opponentKey and otherColor.
        if (colorDialog != null && colorDialog.isShowing())
            colorDialog.dismiss();
        final Dialog dialog = new Dialog(OnlineGameActivity.this);
        colorDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is sized to 90% of the screen width, for example 972 px on a 1080 px wide
        // display; the size is applied after show().
        int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
        dialog.setContentView(R.layout.dialog_selection_player);
        colorDialogTitle = (TextView) dialog.findViewById(R.id.tv_dialog_select_player);
        colorDialogTitle.setText("SELECT YOUR COLOR");
        player1Check = (CheckBox) dialog.findViewById(R.id.cb_p1);
        player2Check = (CheckBox) dialog.findViewById(R.id.cb_p2);
        player3Check = (CheckBox) dialog.findViewById(R.id.cb_p3);
        player4Check = (CheckBox) dialog.findViewById(R.id.cb_p4);
        player1Layout = (LinearLayout) dialog.findViewById(R.id.ll_p1);
        player2Layout = (LinearLayout) dialog.findViewById(R.id.ll_p2);
        player3Layout = (LinearLayout) dialog.findViewById(R.id.ll_p3);
        player4Layout = (LinearLayout) dialog.findViewById(R.id.ll_p4);

        Button startGame = (Button) dialog.findViewById(R.id.btn_dialog_start_game);
        startGame.setText("Ok");
        // A takenColor of 0 hides no row.
        switch (takenColor) {
            case 1:
                player1Layout.setVisibility(View.GONE);
                break;
            case 2:
                player2Layout.setVisibility(View.GONE);
                break;
            case 3:
                player3Layout.setVisibility(View.GONE);
                break;
            case 4:
                player4Layout.setVisibility(View.GONE);
                break;
        }
        // Checking any box unchecks the other three through selectExclusiveColor. Those unchecks
        // call these listeners again with isChecked false, which do nothing, so the chain stops
        // there.
        player1Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked)
                    selectExclusiveColor(1);
            }
        });
        player2Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked)
                    selectExclusiveColor(2);
            }
        });
        player3Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked)
                    selectExclusiveColor(3);
            }
        });
        player4Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked)
                    selectExclusiveColor(4);
            }
        });

        // Tapping a row checks its box, and a row already checked is left alone, so the rows can
        // never leave all boxes unchecked.
        player1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!player1Check.isChecked())
                    player1Check.setChecked(true);
            }
        });
        player2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!player2Check.isChecked())
                    player2Check.setChecked(true);
            }
        });
        player3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!player3Check.isChecked())
                    player3Check.setChecked(true);
            }
        });
        player4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!player4Check.isChecked())
                    player4Check.setChecked(true);
            }
        });
        startGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first checked box from 1 to 4 sets myColor; exclusive checking keeps at most
                // one checked.
                if (player1Check.isChecked()) {
                    myColor = 1;
                } else if (player2Check.isChecked()) {
                    myColor = 2;
                } else if (player3Check.isChecked()) {
                    myColor = 3;
                } else if (player4Check.isChecked()) {
                    myColor = 4;
                }
                if (!(player1Check.isChecked() || player2Check.isChecked() || player3Check.isChecked() || player4Check.isChecked())) {
                    Toast.makeText(OnlineGameActivity.this, "Please Select your player color", Toast.LENGTH_SHORT).show();
                } else {
                    // Create mode restarts the countdown from 40 and starts the face cycler after
                    // 800 ms before writing the new game; join mode only writes the join.
                    if (takenColor == 0) {
                        secondsLeft = 40;
                        matchTimer.start();
                        handler.postDelayed(faceCycler, 800);
                        createOnlineGame();
                    } else {
                        joinOnlineGame();
                    }
                    dialog.dismiss();
                }
            }
        });

        // Not cancelable, so back presses and outside taps cannot close it without a color being
        // chosen.
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setLayout(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Leaves only the given color checked; values outside 1 to 4 change nothing.
     */
    private void selectExclusiveColor(int color) {
        if (color == 1) {
            player2Check.setChecked(false);
            player3Check.setChecked(false);
            player4Check.setChecked(false);
        } else if (color == 2) {
            player1Check.setChecked(false);
            player3Check.setChecked(false);
            player4Check.setChecked(false);
        } else if (color == 3) {
            player1Check.setChecked(false);
            player2Check.setChecked(false);
            player4Check.setChecked(false);
        } else if (color == 4) {
            player1Check.setChecked(false);
            player2Check.setChecked(false);
            player3Check.setChecked(false);
        }
    }

    /**
     * Fetches the opponent's picture with Volley and shows it in the mid slot.
     */
    public void loadAvatar(String url) {
        // The argument is replaced by a Firebase Storage download URL whose object name is the
        // given device id.
        url = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/" + url + "?alt=media&token=YOUR_STORAGE_TOKEN";
        // A max width and height of 0 ask Volley for the image at full size, and a null config
        // uses its default decoding. Failures are ignored, so the mid slot keeps its previous
        // image.
        ImageRequest imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                if (response != null) {
                    midPlayerImage.setImageBitmap(response);
                }
            }
        }, 0, 0, null,
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        // Queued on the application's shared request queue. Volley delivers the response on the
        // main thread, so the view is set directly.
        LudoApplication.getInstance().addToRequestQueue(imageRequest);
    }
}
