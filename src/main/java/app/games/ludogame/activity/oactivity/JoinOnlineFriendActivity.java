/*
 * Lets a second player join a friend game with a four-digit code kept under "sessions" in Firebase
 * Realtime Database. A value listener keeps the latest snapshot of the whole sessions tree.
 * connectGame checks the code against that snapshot. If no snapshot has arrived yet, it sets
 * connectPending so the listener retries once data lands. A valid join writes p2name and
 * p2_android_id under the code, then opens FriendGameActivity with the host's name, id and start
 * rule. The listener is removed in onDestroy.
 */
package app.games.ludogame.activity.oactivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.games.ludogame.R;
import app.games.ludogame.activity.FriendGameActivity;
import app.games.ludogame.prefs.AppPrefs;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;

public class JoinOnlineFriendActivity extends AppCompatActivity {
    /**
     * Latest copy of every session; it stays null until the first onDataChange, and connectGame
     * treats null as not ready.
     */
    DataSnapshot snapshot;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference sessionsRef = database.getReference("sessions");
    ProgressDialog progressDialog;
    Calendar calendar;
    private EditText codeEditText;
    private Button submitButton;
    private String gameCode, playerName;
    /**
     * Set when a join is asked for before any snapshot has arrived; the next onDataChange then
     * calls connectGame again.
     */
    private boolean connectPending;
    /**
     * Filled from the session's p1name and start_on when those exist; otherwise they stay empty
     * and are passed on as empty.
     */
    private String player1Name = "";
    private String startOn = "";
    private ValueEventListener sessionsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_join_online);
        codeEditText = (EditText) findViewById(R.id.code_edittext);

        // A name passed as an extra wins over the stored one, and whichever is used is written
        // back to AppPrefs.
        if (getIntent().hasExtra("playerName")) {
            playerName = getIntent().getStringExtra("playerName");
        } else {
            playerName = AppPrefs.getPlayerName();
        }
        AppPrefs.setPlayerName(playerName);

        // This dialog cannot be cancelled and blocks input until the first snapshot dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait");
        progressDialog.show();

        connectPending = false;
        sessionsListener = sessionsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Skips snapshots once the activity is closing, so a pending join is not retried
                // after the game screen has opened.
                if (isFinishing())
                    return;
                progressDialog.dismiss();
                snapshot = dataSnapshot;
                if (connectPending)
                    connectGame();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("Cancelled", "Failed to read value.", databaseError.toException());
            }
        });

        submitButton = (Button) findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connectGame();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A "game_number" extra fills in the code and tries to join after 500 ms; the intent keeps
        // the extra, so this repeats on every resume.
        if (getIntent().hasExtra("game_number")) {
            codeEditText.setText(getIntent().getStringExtra("game_number"));
            codeEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    connectGame();
                }
            }, 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This must be the same listener object that addValueEventListener returned, or the
        // updates keep coming.
        sessionsRef.removeEventListener(sessionsListener);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    private void connectGame() {
        // Only exactly four characters are tried; any other length does nothing and shows no
        // message.
        if (codeEditText.getText().length() == 4) {
            Log.d("code_editText", "connectGame: " + codeEditText.getText());
            gameCode = codeEditText.getText().toString();
            if (snapshot == null) {
                connectPending = true; //try again when onDataChange is fired

            } else {
                connectPending = false;
                // Checks in order: the code is unknown, a second player has already joined, the
                // code is at least 24 hours old, or this device created it.
                if (snapshot.child("" + gameCode).exists()) {

                    if (snapshot.child("" + gameCode).child("p1name").exists()) {
                        player1Name = snapshot.child("" + gameCode).child("p1name").getValue(String.class);
                    }
                    if (snapshot.child("" + gameCode).child("start_on").exists()) {
                        startOn = snapshot.child("" + gameCode).child("start_on").getValue(String.class);
                    }

                    if (snapshot.child("" + gameCode).child("p2_android_id").exists()) {
                        Toast.makeText(getBaseContext(), "The Game has already started. Please generate a new code.", Toast.LENGTH_LONG).show();
                    } else {
                        calendar = Calendar.getInstance();
                        // 86400000 ms is 24 hours, so a code made at 10:00 is refused from 10:00
                        // the next day.
                        if ((calendar.getTimeInMillis() - snapshot.child("" + gameCode).child("start_time").getValue(Long.class)) >= 86400000) {
                            Toast.makeText(getBaseContext(), "The code has expired. Please generate a new code.", Toast.LENGTH_LONG).show();
                        } else {
                            // Compares this device's ANDROID_ID with p1_android_id, which stops
                            // the host from joining its own game.
                            String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                            if (id.equals(snapshot.child("" + gameCode).child("p1_android_id").getValue(String.class))) {
                                Toast.makeText(getBaseContext(), "You can't join a game started by you.", Toast.LENGTH_LONG).show();
                            } else {
                                sessionsRef.child("" + gameCode).child("p2name").setValue(playerName);
                                // The host's listener waits for this p2_android_id value before it
                                // starts its own side of the game.
                                sessionsRef.child("" + gameCode).child("p2_android_id").setValue(id);
                                Toast.makeText(getBaseContext(), "Game Started!", Toast.LENGTH_LONG).show();
                                // my_player 3 with numberOfPlayer 2 puts the joiner in the seat
                                // that the host receives as p3name and p3_android_id.
                                startActivity(new Intent(getBaseContext(), FriendGameActivity.class)
                                        .putExtra("matchType", "matchFriend")
                                        .putExtra("game_id", gameCode)
                                        .putExtra("my_player", 3)
                                        .putExtra("numberOfPlayer", 2)
                                        .putExtra("p1name", player1Name)
                                        .putExtra("startOn", startOn)
                                        .putExtra("p1_android_id", snapshot.child("" + gameCode).child("p1_android_id").getValue(String.class)));
                                finish();
                            }
                        }
                    }
                } else {
                    // Shown when the code has no entry under sessions, for example when the host's
                    // session has been removed.
                    Toast.makeText(getBaseContext(), "Invalid Code! or Your Friend left the Game", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
