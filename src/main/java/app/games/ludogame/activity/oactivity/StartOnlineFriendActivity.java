/*
 * Hosts a friend game. It picks a free four-digit code under "sessions" in Firebase Realtime
 * Database, writes the host's details there, lets the host share a link that carries the code, and
 * starts the game when another device joins. One value listener does two jobs. While gameCreated
 * is false it draws random codes against the snapshot and calls publishGame. After that, each
 * snapshot is checked for p2_android_id. Sharing builds a short dynamic link the first time and
 * sends text, plus an image when storage permission is granted, to a chooser. onDestroy removes
 * the listener and asks for the session to be deleted on disconnect.
 */
package app.games.ludogame.activity.oactivity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.games.ludogame.LudoApplication;
import app.games.ludogame.R;
import app.games.ludogame.activity.FriendGameActivity;
import app.games.ludogame.prefs.AppPrefs;
import app.games.ludogame.game.AppUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Random;

public class StartOnlineFriendActivity extends AppCompatActivity {
    Calendar calendar;
    /**
     * Set to true inside publishGame and never set back; it ends the code search and turns on both
     * the join check and link building.
     */
    boolean gameCreated = false;
    /**
     * The claimed code; it stays 0 until publishGame runs, and onDestroy uses whatever value it
     * holds.
     */
    int gameCode = 0;

    ProgressDialog progressDialog;
    private ProgressBar progressBar;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference sessionsRef = database.getReference("sessions");
    /* it can be either "1", "both", or "6" */
    private String startOn = "";
    /**
     * Short dynamic link; it stays null until createShareLink succeeds, and later shares reuse it.
     */
    private String shareLink;
    private String playerName;
    private String player2Name;
    private ValueEventListener sessionsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_start_online);
        // A name passed as an extra wins over the stored one, and whichever is used is saved back
        // to AppPrefs.
        if (getIntent().hasExtra("playerName")) {
            playerName = getIntent().getStringExtra("playerName");
        } else {
            playerName = AppPrefs.getPlayerName();
        }
        AppPrefs.setPlayerName(playerName);

        // Stays up until publishGame dismisses it after a code is claimed.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Generating Code");
        progressDialog.show();

        // Runs for every delivered snapshot. The code loop runs only until gameCreated is set;
        // later snapshots only check for player 2. onDestroy removes it.
        sessionsListener = sessionsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Skips snapshots once the activity is closing, so the game is not started twice.
                if (isFinishing())
                    return;
                // Codes run from 1000 to 9999, because nextInt(9000) gives 0 to 8999. A code is
                // taken if it is unused, has no host id, or its start_time is at least 24 hours
                // old; otherwise the loop draws again. For example, code 1234 made 25 hours ago is
                // claimed again, and fresh host fields are written over it.
                while (!gameCreated) {
                    int code = new Random().nextInt(9000) + 1000;
                    if (dataSnapshot.child(String.valueOf(code)).exists()) {
                        if (dataSnapshot.child(String.valueOf(code)).child("p1_android_id").exists()) {
                            calendar = Calendar.getInstance();
                            if ((calendar.getTimeInMillis() - dataSnapshot.child(String.valueOf(code)).child("start_time").getValue(Long.class)) >= 86400000) {
                                publishGame(code);
                            }
                        } else {
                            publishGame(code);
                        }
                    } else {
                        publishGame(code);
                    }
                }
                // Also runs right after the loop on the first snapshot. The host starts only once
                // p2_android_id, written by the joining device, appears under gameCode.
                if (gameCreated) {
                    if (dataSnapshot.child(String.valueOf(gameCode)).child("p2_android_id").exists()) {
                        Toast.makeText(getBaseContext(), "Game Started!", Toast.LENGTH_SHORT).show();

                        // A missing p2name is passed on as empty text.
                        if (dataSnapshot.child(String.valueOf(gameCode)).child("p2name").exists()) {
                            player2Name = dataSnapshot.child(String.valueOf(gameCode)).child("p2name").getValue(String.class);
                        } else {
                            player2Name = "";
                        }

                        // The host is player 1 of 2; the joiner's name and id go in as p3name and
                        // p3_android_id, which matches the joiner's my_player 3.
                        startActivity(new Intent(getBaseContext(), FriendGameActivity.class)
                                .putExtra("matchType", "matchFriend")
                                .putExtra("game_id", String.valueOf(gameCode))
                                .putExtra("my_player", 1)
                                .putExtra("numberOfPlayer", 2)
                                .putExtra("p3name", player2Name)
                                .putExtra("startOn", startOn)
                                .putExtra("p3_android_id", dataSnapshot.child(String.valueOf(gameCode)).child("p2_android_id").getValue(String.class)));
                        // finish() makes isFinishing() return true, so the early return skips any
                        // later snapshots.
                        finish();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("Cancelled", "Failed to read value.", databaseError.toException());
            }
        });
        progressBar = findViewById(R.id.pb_start_friend);

        findViewById(R.id.share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                // A link is built only when a code exists and none is cached; otherwise shareGame
                // runs with the current shareLink.
                if (gameCreated && TextUtils.isEmpty(shareLink)) {
                    createShareLink(false);
                } else {
                    shareGame(false);
                }
            }
        });
        // Same flow as the share button, but the send is limited to WhatsApp.
        findViewById(R.id.share_whatsapp_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                if (gameCreated && TextUtils.isEmpty(shareLink)) {
                    createShareLink(true);
                } else {
                    shareGame(true);
                }
            }
        });

        // Permission is asked for once at start; shareGame checks it again each time and falls
        // back to text only.
        if (!hasStoragePermission()) {
            requestStoragePermission();
        }
    }

    /**
     * Builds a long link carrying the code in "game_number", then requests its short form.
     * shareGame runs only on success; a failure is logged and hides the progress bar.
     */
    private void createShareLink(final boolean whatsApp) {
        try {
            // The long link wraps a Play Store address whose query carries the code as
            // game_number, plus referral fields built from the package name and
            // AppUtils.getAndroidId.
            DynamicLink dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLink(Uri.parse("https://play.google.com/store/apps/details?id="
                            + LudoApplication.getInstance().getPackageName() +
                            "&game_number=" + gameCode +
                            "&utm_campaign=FriendActivity" +
                            "&utm_coin=" + 0 +
                            "&utm_referral=" + AppUtils.getAndroidId() +
                            "&utm_referral_from=" + LudoApplication.getInstance().getPackageName()))
                    .setDynamicLinkDomain("ludogame.page.link")
                    .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("app.games.ludogame").build())
                    .buildDynamicLink();

            Uri dynamicLinkUri = dynamicLink.getUri();
            Log.e("DL", dynamicLink.getUri().toString());

            // The short link request runs asynchronously; the progress bar stays visible until a
            // successful share or the failure handler hides it.
            FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLongLink(dynamicLinkUri)
                    .buildShortDynamicLink().addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.e("SL COMPLETED", "" + e);
                            progressBar.setVisibility(View.GONE);
                        }
                    })
                    .addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                        @Override
                        public void onSuccess(ShortDynamicLink shortDynamicLink) {
                            shareLink = shortDynamicLink.getShortLink().toString();
                            shareGame(whatsApp);
                        }
                    }).addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                        @Override
                        public void onComplete(Task<ShortDynamicLink> task) {
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an ACTION_SEND chooser with fixed invite text around shareLink; with storage
     * permission, the share image is also attached as EXTRA_STREAM.
     */
    private void shareGame(boolean whatsApp) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);

            if (hasStoragePermission()){
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.share_image);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                icon.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                // insertImage saves another copy into the device's image store on each share and
                // returns its content URI as a string.
                String path = MediaStore.Images.Media.insertImage(getContentResolver(), icon, "Title", null);
                Uri imageUri = Uri.parse(path);

                sendIntent.setType("image/jpeg");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "LUDO Game");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "I want to play Ludo Game with you!!!\nPlease click the link " + shareLink + " join my game.\n\n I am waiting for you.\n\nBelieve me this is awesome game");
                sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

            } else {
                sendIntent.setType("text/html");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "LUDO Game");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "I want to play Ludo Game with you!!!\nPlease click the link " + shareLink + " join my game.\n\n I am waiting for you.\n\nBelieve me this is awesome game");

            }

            // setPackage limits the send to WhatsApp, so the chooser lists only that app.
            if (whatsApp) {
                sendIntent.setPackage("com.whatsapp");
            }
            startActivity(Intent.createChooser(sendIntent, "Select"));
            // Hides the bar once the chooser has been started.
            progressBar.setVisibility(View.GONE);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Claims this code. gameCreated is set first so the loop in onDataChange stops after this call.
     * The host id, start_time in ms, name and start rule are then written under the code.
     */
    private void publishGame(int code) {
        // ANDROID_ID is stored as p1_android_id; the joiner compares its own id with it to refuse
        // self-joins.
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        gameCreated = true;
        gameCode = code;
        sessionsRef.child(String.valueOf(code)).child("p1_android_id").setValue(id);
        calendar = Calendar.getInstance();
        sessionsRef.child(String.valueOf(code)).child("start_time").setValue(calendar.getTimeInMillis());
        sessionsRef.child(String.valueOf(code)).child("p1name").setValue(playerName);
        // Starting position 16 maps to "both", 1 to "1" and 6 to "6"; any other value leaves
        // startOn unchanged, which is empty at first.
        if (AppPrefs.getStartingPosition() == 16){
            startOn = "both";
        } else if (AppPrefs.getStartingPosition() == 1){
            startOn = "1";
        } else if (AppPrefs.getStartingPosition() == 6){
            startOn = "6";
        }
        // The joiner reads start_on and passes it to its game, so both devices use the same start
        // rule.
        sessionsRef.child(String.valueOf(code)).child("start_on").setValue(startOn);
        ((TextView) findViewById(R.id.code_text)).setText(String.valueOf(code));
        // The dialog closes once a code is claimed and the code is on screen for the host to
        // share.
        progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops any further auto-start. onDisconnect().removeValue asks the
        // server to delete the whole session when this client disconnects, not right away.
        sessionsRef.removeEventListener(sessionsListener);
        sessionsRef.child(String.valueOf(gameCode)).onDisconnect().removeValue();
    }


    /**
     * Asks for write access to external storage, which shareGame needs to attach the image; 200 is
     * the request code.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
    }

    /**
     * Read on every share, so a permission granted later takes effect on the next share.
     */
    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
