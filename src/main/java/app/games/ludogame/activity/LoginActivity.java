/*
 * Runs the game's main menu: it shows the player's name, avatar or photo and coin balance from
 * AppPrefs, and its buttons open the game screens. On first launch a SplashRequest either opens
 * the profile dialog or restores a returning player's balance. Saving the profile dialog calls
 * verifyReferral, which can set the balance and show the joining bonus dialog. Closing that dialog
 * clears the first-launch flag and shows the daily reward. A photo goes from pickImage through the
 * system chooser to onActivityResult and then to MyUploadService, whose result broadcasts reach
 * uploadReceiver only between onStart and onStop. Firebase dynamic links fill referralCode and
 * referralFrom and open other screens; on first launch the navigation waits until the bonus dialog
 * closes.
 */
package app.games.ludogame.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.games.ludogame.LudoApplication;
import app.games.ludogame.R;
import app.games.ludogame.activity.oactivity.FriendActivity;
import app.games.ludogame.activity.oactivity.JoinOnlineFriendActivity;
import app.games.ludogame.adapter.AvatarAdapter;
import app.games.ludogame.diceroll.DiceJumpActivity;
import app.games.ludogame.game.AppUtils;
import app.games.ludogame.game.GameDialog;
import app.games.ludogame.prefs.AppPrefs;
import app.games.ludogame.request.SplashRequest;
import app.games.ludogame.request.UserProfileRequest;
import app.games.ludogame.request2.RequestResult;
import app.games.ludogame.request2.ResultCallback;
import app.games.ludogame.response.PlayerResponse;
import app.games.ludogame.response.WalletResponse;
import app.games.ludogame.service.CameraHelper;
import app.games.ludogame.service.MyUploadService;
import app.games.ludogame.snl.SnakeActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

/**
 * Holds the state of whichever profile and online-selection dialog was opened last, so callbacks
 * that run later work on the current dialog's views.
 */
public class LoginActivity extends AppCompatActivity {

    private Button vsComputerButton, multiplayerButton, snakeButton;
    /**
     * Tag for this screen's log lines; the dynamic-link callback logs under its own tags instead.
     */
    private String logTag = "Splash";
    /**
     * entryText and winCoinText are reassigned each time showOnlineSelectionDialog runs, so the
     * checkbox and plus/minus listeners update the dialog that is open now.
     */
    private TextView coinBalanceText, nameText, entryText, winCoinText;
    /**
     * profileDialog is the most recently built profile dialog; pickImage closes it and
     * uploadReceiver refreshes its image only while it is showing.
     */
    private Dialog profileDialog,   rewardDialog;
    /**
     * dialogProfileImage belongs to the latest profile dialog and gets the new photo when an
     * upload completes.
     */
    private ImageView profileImage, dialogProfileImage;
    /**
     * Set first to the URI returned by the gallery, then replaced in uploadImage by the MediaStore
     * URI that is uploaded.
     */
    private Uri imageUri = null;
    /**
     * loadingDialog covers the moment before the chooser appears and onPause dismisses it.
     * uploadProgressDialog is created once and reused for every upload.
     */
    private ProgressDialog loadingDialog, uploadProgressDialog;
    /**
     * Null until the profile dialog is first built, so the dynamic-link and broadcast handlers
     * check for null before filling it.
     */
    private EditText referralCodeInput;
    /**
     * Start empty. They are filled from dynamic link parameters or from LudoApplication on a
     * REFERRAL_FOUND broadcast, and verifyReferral sends them. A link without a parameter leaves
     * null here, which TextUtils.isEmpty treats as empty.
     */
    private String referralCode = "", referralFrom = "";
    /**
     * Number of players in the online dialog, 2 or 4. The win shown is entryCoins × multiplier.
     */
    private int multiplier = 2;
    /**
     * Entry fee of a coin match. Each coin-match dialog resets it to 5, and the minus and plus
     * buttons keep it between 1 and just under the balance.
     */
    private int entryCoins;
    /**
     * Built once in onCreate, registered in onStart and unregistered in onStop, so it only hears
     * broadcasts while the screen is started.
     */
    private BroadcastReceiver uploadReceiver;
    /**
     * Link from the Firebase dynamic link, or null when the app was opened without one. The
     * joining bonus dialog's dismiss listener reads it for the navigation deferred on first
     * launch.
     */
    private Uri dynamicLinkData=null;
    /**
     * Hidden in onResume once the player has rated.
     */
    private ImageButton ratingButton;
    private ImageButton shareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView installs the content view, so
        // this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_login);
        vsComputerButton = findViewById(R.id.btnLudoVsComp);
        multiplayerButton = findViewById(R.id.btnLudoMultiplayer);
        snakeButton = findViewById(R.id.btnSnkLad);
        coinBalanceText = findViewById(R.id.tv_splash_coin_balance);
        shareButton = findViewById(R.id.ib_share);
        nameText = findViewById(R.id.tv_login_name);
        profileImage = findViewById(R.id.iv_profile);
        ratingButton = findViewById(R.id.ib_rating);

        // The saved image URI comes first, then the premium photo, then the chosen avatar.
        // setImageURI(null) comes before the real URI because ImageView skips the reload when it
        // is given the same URI again, so a photo re-saved under the same path would not refresh.
        if (!TextUtils.isEmpty(AppPrefs.getProfilePhotoUri())) {
            profileImage.setImageURI(null);
            profileImage.setImageURI(Uri.parse(AppPrefs.getProfilePhotoUri()));
        } else if (AppPrefs.isPremium()) {
            // Reads the device's Android ID from secure settings and hands it to
            // AppUtils.downloadPhoto together with the view to fill.
            String s=Settings.Secure.getString(this.getContentResolver(),Settings.Secure.ANDROID_ID);
            AppUtils.downloadPhoto(s, profileImage);
        } else if (AppPrefs.getAvatarId() != 0) {
            profileImage.setImageResource(AppPrefs.getAvatarId());
        }

        multiplayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, MultiPlayerActivity.class));
            }
        });

        vsComputerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, ComputerModeActivity.class));
            }
        });

        snakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, SnakeActivity.class));
            }
        });



        // Local game with friends; the online friend game is opened from a dynamic link as
        // JoinOnlineFriendActivity.
        findViewById(R.id.btn_with_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, FriendActivity.class));
            }
        });

        findViewById(R.id.btn_public).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // false hides the coin box, and the match starts with coin_bit 0.
                showOnlineSelectionDialog(false);
            }
        });

        findViewById(R.id.btn_coin_match).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // true shows the entry fee controls, and the chosen fee is sent as coin_bit.
                showOnlineSelectionDialog(true);
            }
        });

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picture and the name both open the same profile dialog.
                showProfileDialog();
            }
        });

        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProfileDialog();
            }
        });

        findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, SettingActivity.class));
            }
        });

        findViewById(R.id.btn_more_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, NewGameActivity.class));
            }
        });


        // isFirstLaunch stays true until a joining bonus dialog is dismissed, so the server check
        // runs again on each launch until that happens.
        if (AppPrefs.isFirstLaunch()) {
            checkLoginStatus();
        }

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.shareGameLink(LoginActivity.this, 0, "LoginActivity", 0);
            }
        });

        ratingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rating dialog can also open by itself after the third daily reward (see
                // onRewardDismissed).
                new GameDialog(LoginActivity.this).showRatingDialog();
            }
        });

        findViewById(R.id.btn_dice_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, DiceJumpActivity.class));
            }
        });

        // Every broadcast, REFERRAL_FOUND included, first hides the upload progress dialog, then
        // is handled by its action string.
        uploadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(logTag, "onReceive:" + intent);
                dismissUploadProgress();
                switch (intent.getAction()) {
                    case "upload_completed":
                        // The main profileImage already shows the new photo from onActivityResult;
                        // only an open profile dialog still needs it.
                        if (profileDialog != null && profileDialog.isShowing()) {
                            dialogProfileImage.setImageURI(null);
                            dialogProfileImage.setImageURI(Uri.parse(AppPrefs.getProfilePhotoUri()));
                        }
                        Toast.makeText(context, "Upload Successfully", Toast.LENGTH_SHORT).show();
                        break;
                    case "upload_error":
                        Toast.makeText(context, "Failed To UpLoad Retry", Toast.LENGTH_SHORT).show();
                        break;
                    case "REFERRAL_FOUND":
                        // The referral values come from LudoApplication rather than from the
                        // intent, and the field is locked so the user cannot change the detected
                        // code.
                        referralCode = LudoApplication.getInstance().referralCode;
                        referralFrom = LudoApplication.getInstance().referralFrom;
                        if (referralCodeInput != null) {
                            referralCodeInput.setText(LudoApplication.getInstance().referralCode);
                            referralCodeInput.setEnabled(false);
                        }
                        break;
                }
            }
        };
        // The lookup is asynchronous, and its result arrives later in the success listener.
        checkDynamicLink();

        // getNextRewardTime holds the earliest time of the next reward, which showRewardDialog sets
        // to now + 86,400,000 ms (24 h). It is skipped on first launch, where the reward follows
        // the joining bonus. The 1000 ms delay lets the menu appear first.
        if (System.currentTimeMillis() > AppPrefs.getNextRewardTime() && !AppPrefs.isFirstLaunch()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showRewardDialog();
                }
            }, 1000);
        }

        // getPlayerName holds the player's display name, written from the profile dialog or the
        // server response.
        nameText.setText("Welcome " + AppPrefs.getPlayerName());

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart; without it the receiver would stay registered
        // after the screen stops.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every return to this screen, so balance changes made in game screens show
        // here.
        coinBalanceText.setText(AppPrefs.getCoinBalance() + "");
        // Once the player has rated, the rating shortcut is removed.
        if (AppPrefs.hasRated()) {
            ratingButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Register receiver for upload results and referrals
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver, MyUploadService.createIntentFilter());
    }

    /**
     * coins is the coin amount shown. isExistingUser switches the greeting to "Welcome back" plus
     * the username.
     */
    private void showJoiningBonusDialog(int coins,boolean isExistingUser,String username) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is 90% of the screen width; the layout is applied below through the dialog
        // window.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
        dialog.setContentView(R.layout.dialog_joining_bonus);
        Button okBtn = dialog.findViewById(R.id.btn_dialog_splash_ok);
        TextView coinText = dialog.findViewById(R.id.tv_dialog_joining_coin);
        TextView welcomeText = dialog.findViewById(R.id.tv_dialog_welcome);
        coinText.setText(coins + "");
        if (isExistingUser){
            welcomeText.setText("Welcome back"+"\n"+username);
        }else {
            welcomeText.setText("Welcome");
        }

        // Updates the balance behind the dialog right away, because callers store the new balance
        // in AppPrefs before calling this.
        coinBalanceText.setText(AppPrefs.getCoinBalance() + "");
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Back and outside touches cannot close the dialog, so only OK dismisses it and triggers
        // the listener below.
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);


        // Ends the first-launch path. It refreshes the greeting, runs any navigation held back
        // from a dynamic link, then clears the first-launch flag and shows the first daily reward.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                nameText.setText("Welcome " + AppPrefs.getPlayerName());
                if (dynamicLinkData != null) {
                    // Matches by substring and checks in this order. For example, a campaign of
                    // "FriendActivity" opens JoinOnlineFriendActivity with the link's game_number.
                    // A "LoginActivity" campaign starts nothing because this is already that
                    // screen.
                    if(dynamicLinkData.getQueryParameter("utm_campaign").contains("PublicActivity")){
                        startActivity(new Intent(LoginActivity.this, PublicActivity.class));
                    }else if(dynamicLinkData.getQueryParameter("utm_campaign").contains("FriendActivity")){
                        startActivity(new Intent(LoginActivity.this,  JoinOnlineFriendActivity.class)
                                .putExtra("game_number", dynamicLinkData.getQueryParameter("game_number")));
                    }else if(dynamicLinkData.getQueryParameter("utm_campaign").contains("LoginActivity")){

                    }else if(dynamicLinkData.getQueryParameter("utm_campaign").contains("CoinActivity")){
                        startActivity(new Intent(LoginActivity.this, CoinActivity.class));
                    }
                }
                if (AppPrefs.isFirstLaunch()) {
                    AppPrefs.clearFirstLaunch();
                    showRewardDialog();
                }
            }
        });

        // Shows after 10 × 30 = 300 ms. The isFinishing check skips showing a dialog on an
        // activity that is closing by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    dialog.show();
                }

            }
        }, 10 * 30);
    }

    private void pickImage() {
        // From API 23 to 28 the storage permission must be granted at run time;
        // MediaStore.insertImage in onActivityResult writes to storage (from API 29 it needs no
        // permission). The dialog is closed while the system prompt shows. A grant reopens it and
        // retries through onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT > 22 && Build.VERSION.SDK_INT < 29) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // The result arrives in onRequestPermissionsResult, which reopens the profile
                // dialog and calls pickImage again on a grant.
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE },1);
                Log.v(logTag,"Permission is not granted");
                if (profileDialog.isShowing()) {

                    profileDialog.dismiss();
                }
                return;
            }
        }
        // The spinner covers the gap until the chooser appears. onPause removes it once the
        // chooser covers this activity.
        try {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("Please Wait...");
            loadingDialog.setTitle("Finding Images...");
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(logTag, "launchCamera");
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // 1981 is the request code that onActivityResult checks for.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1981);
    }


    @Override
    protected void onPause() {
        super.onPause();

        // The image chooser pauses this activity, so the spinner from pickImage is closed here and
        // not left showing on return.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {


            Log.d(logTag, "onActivityResult:" + requestCode + ":" + resultCode + ":" + data);
            // The picked image is decoded, copied into MediaStore, stored with AppPrefs.setProfilePhotoUri
            // as a URI string, shown, then uploaded. The whole body is inside try so an exception
            // is only logged.
            if (requestCode == 1981) {
                // A cancelled chooser arrives here with a non-OK result and gets the failure
                // toast.
                if (resultCode == Activity.RESULT_OK) {
                    // Image picked from the gallery
                    imageUri = data.getData();
                    if (imageUri != null) {
                        // CameraHelper decodes the picked content into a Bitmap; null means it
                        // could not be read.
                        Bitmap bitmap = CameraHelper.getImageFromResult(this, resultCode, data);
                        if (bitmap == null) {
                            Toast.makeText(this, "Taking picture failed.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Copies the bitmap into the MediaStore under the given title. The call
                        // returns the new content URI as a string, or null when the insert fails.
                        String path = MediaStore.Images.Media.insertImage(
                                getContentResolver(), bitmap, "asbd", null);
                        if (path == null) {
                            Toast.makeText(this, "Taking picture failed.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Saving the path lets onCreate and showProfileDialog show this photo
                        // later, since it takes priority over premium photo and avatar.
                        AppPrefs.setProfilePhotoUri(path);
                        Uri uri = Uri.parse(path);
                        // Cleared first, as in onCreate, so the view reloads even when the URI is
                        // the same.
                        profileImage.setImageURI(null);
                        profileImage.setImageURI(uri);
                        // The upload starts after the photo is saved and shown locally; its result
                        // comes back to uploadReceiver.
                        uploadImage(uri);
                    } else {
                        Log.w(logTag, "File URI is null");
                    }
                } else {
                    // Taking picture failed.
                    Toast.makeText(this, "Taking picture failed.", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the URI to MyUploadService under "extra_file_uri" with action "action_upload" and
     * shows the spinner. uploadReceiver hides the spinner on the next broadcast it receives.
     */
    private void uploadImage(Uri mFileUri) {
        Log.d(logTag, "uploadFromUri:src:" + mFileUri.toString());
        imageUri = mFileUri;
        // Start MyUploadService to upload the file
        startService(new Intent(this, MyUploadService.class)
                .putExtra("extra_file_uri", mFileUri)
                .setAction("action_upload"));
        // Show loading spinner
        showProgress(getString(R.string.progress_uploading));
    }


    private void showProgress(String message) {
        // Built lazily once and reused, so repeated uploads show the same dialog and do not stack
        // new ones.
        if (uploadProgressDialog == null) {
            uploadProgressDialog = new ProgressDialog(this);
            uploadProgressDialog.setIndeterminate(true);
        }
        uploadProgressDialog.setMessage(message);
        uploadProgressDialog.show();
    }

    private void dismissUploadProgress() {
        // Does nothing when no upload dialog was created or it is already hidden, so every
        // receiver broadcast can call it.
        if (uploadProgressDialog != null && uploadProgressDialog.isShowing()) {
            uploadProgressDialog.dismiss();
        }
    }


    /**
     * enteredCode is the text of the referral field, or "" when it is empty. Coins are
     * granted and the bonus dialog shown only while the local balance is 0, so submitting the
     * profile again grants nothing more.
     */
    private void verifyReferral(String enteredCode) {
        // Only status 1 with a PlayerResponse is acted on; any other result leaves the balance
        // unchanged without a message.
        UserProfileRequest request = new UserProfileRequest(new ResultCallback() {
            @Override
            public void onResult(RequestResult requestResult, int tag) {
                if (requestResult.getStatus() == 1) {
                    if (requestResult.getData() instanceof PlayerResponse) {
                        PlayerResponse response = (PlayerResponse) requestResult.getData();
                        if (AppPrefs.getCoinBalance() == 0) {
                            AppPrefs.setCoinBalance(response.getRupee());
                            // isExitingUser picks the "Welcome back" greeting with the server
                            // name; otherwise the dialog says only "Welcome".
                            showJoiningBonusDialog(AppPrefs.getCoinBalance(),response.isExitingUser(),response.getName());
                        }
                    }

                }
            }
        });
        // Sends the link-supplied referral code and sender along with the code typed in the
        // dialog.
        request.buildRequest(referralCode, referralFrom, enteredCode);
        request.send();
    }

    private void checkDynamicLink(){
        // The listener is registered with this activity, so the Tasks API removes it when the
        // activity stops.
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent()).addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
            @Override
            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                // A null result means the app was opened without a dynamic link.
                if (pendingDynamicLinkData != null) {
                    dynamicLinkData = pendingDynamicLinkData.getLink();
                    Log.d("MainActivity.this", "pendingDynamicLinkData : " + pendingDynamicLinkData.getLink());
                    try {
                        // getQueryParameter returns null for a missing parameter, so these fields
                        // can become null here.
                        referralCode=dynamicLinkData.getQueryParameter("utm_referral");
                        referralFrom=dynamicLinkData.getQueryParameter("utm_referral_from");
                        if (referralCodeInput != null) {
                            referralCodeInput.setText(referralCode);
                        }
                        // On first launch the navigation is left to the joining bonus dialog's
                        // dismiss listener, which reads dynamicLinkData after the profile is set
                        // up.
                        if (!AppPrefs.isFirstLaunch()) {
                            if(dynamicLinkData.getQueryParameter("utm_campaign").contains("PublicActivity")){
                                startActivity(new Intent(LoginActivity.this, PublicActivity.class));
                            }else if(dynamicLinkData.getQueryParameter("utm_campaign").contains("FriendActivity")){
                                  startActivity(new Intent(LoginActivity.this,  JoinOnlineFriendActivity.class)
                                        .putExtra("game_number", dynamicLinkData.getQueryParameter("game_number")));
                            }else if(dynamicLinkData.getQueryParameter("utm_campaign").contains("LoginActivity")){

                            }else if(dynamicLinkData.getQueryParameter("utm_campaign").contains("CoinActivity")){
                                startActivity(new Intent(LoginActivity.this, CoinActivity.class));
                            }
                        }
                    } catch (Exception e) {
                        Log.e("FAIL", "getDynamicLink:Not Received", e);
                    }
                } else {
                    Log.d("MainActivity.this", "pendingDynamicLinkData : " + null);
                }
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the request was cancelled
        if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
            Log.v(logTag,"Permission: "+permissions[0]+ "was "+grantResults[0]);
            // pickImage closed the dialog before prompting, so it is rebuilt before the chooser
            // opens; otherwise it would be gone on return.
            showProfileDialog();
            pickImage();
        }

    }

    private void checkLoginStatus() {
        // The result decides between a new and a returning player. A WalletResponse with status 0,
        // or any other kind of data, opens the profile dialog.
        SplashRequest request = new SplashRequest(new ResultCallback() {
            @Override
            public void onResult(RequestResult requestResult, int tag) {
                if (requestResult.getData() instanceof WalletResponse) {
                    final WalletResponse response = (WalletResponse) requestResult.getData();
                    if (response.getStatus() == 0) {
                        showProfileDialog();
                    } else {
                        // A returning player gets the server name and balance stored, then the
                        // "Welcome back" bonus dialog, whose dismissal clears the first-launch
                        // flag.
                        AppPrefs.setPlayerName(response.getName());
                        nameText.setText("Welcome " + AppPrefs.getPlayerName());
                        AppPrefs.setCoinBalance(response.getRupee());
                        showJoiningBonusDialog(response.getRupee(),true,response.getName());
                    }
                } else {
                    showProfileDialog();
                }
            }
        });
        request.buildRequest();
        request.send();
    }

    /**
     * Example with getDailyReward 10: the dialog reads "10 Coins Rewarded" and "Next Day Bonus : 12
     * Coins". The balance then grows by 10, getDailyReward becomes 12, and the next reward waits 24 h.
     * The texts are set before the increments so they show the current amount.
     */
    private void showRewardDialog() {
        // Also reached from a 1000 ms delayed post and from a dismiss listener, either of which
        // can run after the activity has begun closing.
        if (isFinishing()) {
            return;
        }
        rewardDialog = new Dialog(this);
        rewardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int width = getResources().getDisplayMetrics().widthPixels;
        rewardDialog.setContentView(R.layout.dialog_reward);
        Button okBtn = rewardDialog.findViewById(R.id.btn_reward_dialog_ok);
        TextView nextDayText = rewardDialog.findViewById(R.id.tv_reward_next_day);
        TextView detailText = rewardDialog.findViewById(R.id.tv_reward_detail);
        detailText.setText((AppPrefs.getDailyReward()) + " Coins\nRewarded");
        nextDayText.setText("Next Day Bonus : " + (AppPrefs.getDailyReward() + 2) + " Coins");
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rewardDialog.dismiss();
            }
        });
        // 90% of the screen width with a transparent background, so only the layout's own shape
        // shows over a 75% dim.
        rewardDialog.getWindow().setLayout((int) (width * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        rewardDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        rewardDialog.getWindow().setDimAmount(0.75f);
        rewardDialog.show();
        // The listener is set after show, which still works because dismissal can only happen
        // later.
        rewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                onRewardDismissed();
            }
        });
        // Preferences change when the dialog is shown, not when OK is pressed, so the reward
        // counts however the dialog closes. 24 × 60 × 60 × 1000 = 86,400,000 fits in an int.
        AppPrefs.setNextRewardTime(System.currentTimeMillis() + (24 * 60 * 60 * 1000));
        AppPrefs.setCoinBalance(AppPrefs.getCoinBalance() + AppPrefs.getDailyReward());
        AppPrefs.setDailyReward(AppPrefs.getDailyReward() + 2);
        // onRewardDismissed reads the count of rewards given.
        AppPrefs.setRewardCount(AppPrefs.getRewardCount() + 1);
    }

    /**
     * The count is raised before dismissal, so the first reward closes with count 1. The rating
     * prompt first appears when the third reward closes (3 > 2) and keeps appearing after later
     * rewards until the player rates.
     */
    private void onRewardDismissed() {
        coinBalanceText.setText(AppPrefs.getCoinBalance() + "");
        if (AppPrefs.getRewardCount() > 2 && !AppPrefs.hasRated()) {
            new GameDialog(this).showRatingDialog();
        }
    }

    private void showProfileDialog() {
        // Any exception while building the dialog is caught and printed, and no dialog is shown
        // then.
        try {
            if (isFinishing()) {
                return;
            }
            // A new dialog is built on each call, and the fields are rebound to it so the
            // receiver, link handler and picker act on this one.
            profileDialog = new Dialog(this);
            profileDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
            profileDialog.setContentView(R.layout.dialog_profile);
            Button okBtn = profileDialog.findViewById(R.id.btn_dialog_splash_ok);
            TextView coinText = profileDialog.findViewById(R.id.tv_dialog_coin);
            TextView rankText = profileDialog.findViewById(R.id.tv_dialog_rank);
            final TextView uploadPicText = profileDialog.findViewById(R.id.tv_load_profile_pic);
            final EditText nameEdit = profileDialog.findViewById(R.id.et_dialog_name);
            // Rebinding here lets a later REFERRAL_FOUND broadcast or dynamic link fill this
            // dialog's field.
            referralCodeInput = profileDialog.findViewById(R.id.et_dialog_code);
            dialogProfileImage = profileDialog.findViewById(R.id.iv_dialog_profile);
            if (!TextUtils.isEmpty(AppPrefs.getProfilePhotoUri())) {
                dialogProfileImage.setImageURI(null);
                dialogProfileImage.setImageURI(Uri.parse(AppPrefs.getProfilePhotoUri()));
            } else if (AppPrefs.getAvatarId() != 0) {
                dialogProfileImage.setImageResource(AppPrefs.getAvatarId());
            }

            RecyclerView recyclerView = profileDialog.findViewById(R.id.rv_avtar);
            // Choosing an avatar updates both images, saves its id and clears the saved photo URI.
            // Without clearing it, onCreate would load the old photo first and hide the avatar.
            AvatarAdapter adapter = new AvatarAdapter(new AvatarAdapter.AvatarListener() {
                @Override
                public void onAvatarSelected(int avatarId) {
                    if (dialogProfileImage != null) {
                        dialogProfileImage.setImageResource(avatarId);
                        profileImage.setImageResource(avatarId);
                        AppPrefs.setAvatarId(avatarId);
                        AppPrefs.setProfilePhotoUri("");
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

            if (!TextUtils.isEmpty(AppPrefs.getPlayerName())) {
                nameEdit.setText(AppPrefs.getPlayerName());
            }
            // A code from the dynamic link wins over one held by LudoApplication; either one locks
            // the field so it is sent unchanged.
            if (!TextUtils.isEmpty(referralCode)) {
                referralCodeInput.setText(referralCode);
                referralCodeInput.setEnabled(false);
            } else if (!TextUtils.isEmpty(LudoApplication.getInstance().referralCode)) {
                referralCodeInput.setText(LudoApplication.getInstance().referralCode);
                referralCodeInput.setEnabled(false);
            }
            if (!TextUtils.isEmpty(AppPrefs.getProfilePhotoUri())) {
                dialogProfileImage.setImageURI(null);
                dialogProfileImage.setImageURI(Uri.parse(AppPrefs.getProfilePhotoUri()));
            } else if (AppPrefs.isPremium()) {
                // Reads the device's Android ID and hands it, with the dialog image view, to
                // AppUtils.downloadPhoto.
                String s=Settings.Secure.getString(this.getContentResolver(),Settings.Secure.ANDROID_ID);
                AppUtils.downloadPhoto(s, dialogProfileImage);
            }
            // The rank text shows getRank as stored.
            rankText.setText("#Rank " + AppPrefs.getRank());
            coinText.setText(AppPrefs.getCoinBalance() + "");
            // Tapping the picture or the upload text starts the same photo flow.
            dialogProfileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickImage();
                }
            });

            uploadPicText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickImage();
                }
            });

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty name shows an error on the field and keeps the dialog open; nothing
                    // is sent.
                    if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                        nameEdit.setError(Html.fromHtml("<font color='black'>Please Enter</font>"));
                    } else {
                        AppPrefs.setPlayerName(nameEdit.getText().toString());
                        nameText.setText("Welcome " + AppPrefs.getPlayerName());
                        profileDialog.dismiss();
                        // Sends "" when the field is empty, otherwise the field text, which can
                        // differ from the link-supplied referralCode if the field was left
                        // editable.
                        verifyReferral(TextUtils.isEmpty(referralCodeInput.getText()) ? "" : referralCodeInput.getText().toString());
                    }
                }
            });
            profileDialog.show();
            profileDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }catch (Exception e){
            e.printStackTrace();
        }

    }




    /**
     * isCoinMatch marks a coin match. Only then is the entry box shown and an entry fee sent.
     * Entry starts at 5, and the win is entry × multiplier, e.g. 5 × 2 = 10 for two players or 5 ×
     * 4 = 20 for four.
     */
    private void showOnlineSelectionDialog(boolean isCoinMatch) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        dialog.setContentView(R.layout.dialog_online_selection_player);
        // Each dialog opens with two players checked.
        multiplier = 2;
        CheckBox twoPlayer = dialog.findViewById(R.id.cb_dialog_two_player);
        final CheckBox fourPlayer = dialog.findViewById(R.id.cb_dialog_four_player);
        LinearLayout coinBox = dialog.findViewById(R.id.ll_coin_box);
        // Public matches hide the entry controls and send coin_bit 0.
        coinBox.setVisibility(isCoinMatch ? View.VISIBLE : View.GONE);
        ImageButton subCoin = dialog.findViewById(R.id.ib_dialog_sub_coin);
        ImageButton addCoin = dialog.findViewById(R.id.ib_dialog_add_coin);
        entryText = dialog.findViewById(R.id.ib_dialog_coin);
        winCoinText = dialog.findViewById(R.id.ib_dialog_win_coin);
        TextView balText = dialog.findViewById(R.id.tv_online_coin_balance);
        balText.setText(AppPrefs.getCoinBalance() + "");
        Button playButton = dialog.findViewById(R.id.btn_dialog_play);
        // entryCoins is only reset for a coin match; a public match keeps the earlier value but
        // does not send it.
        if (isCoinMatch) {
            entryCoins = 5;
            entryText.setText("Entry:  " + entryCoins);
            winCoinText.setText((entryCoins * multiplier) + "");
        }
        // The two checkboxes act like radio buttons: checking one unchecks the other and
        // recomputes the win. For example, entry 5 with four players shows 20.
        twoPlayer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    fourPlayer.setChecked(false);
                    multiplier = 2;
                    entryText.setText("Entry:  " + entryCoins);
                    winCoinText.setText((entryCoins * multiplier) + "");
                }
            }
        });

        fourPlayer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    twoPlayer.setChecked(false);
                    multiplier = 4;
                    entryText.setText("Entry:  " + entryCoins);
                    winCoinText.setText((entryCoins * multiplier) + "");
                }
            }
        });

        subCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes down by 1 and stops at 1, so 2 → 1, and pressing again keeps 1.
                entryCoins = entryCoins > 1 ? entryCoins - 1 : entryCoins;
                entryText.setText("Entry:  " + entryCoins);
                winCoinText.setText((entryCoins * multiplier) + "");
            }
        });

        addCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes up by 3 only while the new fee stays strictly below the balance. With
                // balance 10, 5 → 8, but 8 + 3 = 11 is not below 10, so it stays 8.
                entryCoins = ((entryCoins + 3) < AppPrefs.getCoinBalance()) ? entryCoins + 3 : entryCoins;
                entryText.setText("Entry:  " + entryCoins);
                winCoinText.setText((entryCoins * multiplier) + "");
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player count comes from the two-player box: checked sends 2, otherwise 4.
                // coin_bit is the fee only for coin matches.
                dialog.dismiss();
                final Intent intent = new Intent(LoginActivity.this, OnlineGameActivity.class);
                intent.putExtra("total_player", twoPlayer.isChecked() ? 2 : 4);
                intent.putExtra("coin_bit", isCoinMatch ? entryCoins : 0);
                startActivity(intent);
            }
        });
        // The transparent background lets the layout's own shape show over a 75% dim of the menu.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setDimAmount(0.75f);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

}
