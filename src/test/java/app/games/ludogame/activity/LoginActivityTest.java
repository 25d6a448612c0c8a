/*
 * Robolectric tests of LoginActivity's menu, first-launch profile and bonus flow, daily reward,
 * rating, sharing, invite links and photo upload. Each test starts a GameServer on loopback and
 * points ServerConfig.serverUrl at it before running, then stops it afterwards. AppPrefs is set up
 * first to choose the launch path: first launch, returning player, or reward due. idleUntil
 * alternates main-looper time with short real sleeps, so Volley replies from worker threads reach
 * the main thread. Invite intents are built through FirebaseDynamicLinks the same way the share
 * button builds them, so the share and open paths use one link format.
 */
package app.games.ludogame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.games.ludogame.R;
import app.games.ludogame.activity.oactivity.FriendActivity;
import app.games.ludogame.activity.oactivity.JoinOnlineFriendActivity;
import app.games.ludogame.diceroll.DiceJumpActivity;
import app.games.ludogame.game.ServerConfig;
import app.games.ludogame.prefs.AppPrefs;
import app.games.ludogame.request.UserProfileRequest;
import app.games.ludogame.request2.RequestResult;
import app.games.ludogame.request2.ResultCallback;
import app.games.ludogame.server.GameServer;
import app.games.ludogame.service.MyUploadService;
import app.games.ludogame.snl.SnakeActivity;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main menu and account jobs of LoginActivity, with the game-server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test gets a new server from startServer, and stopServer stops it after the test.
     */
    private GameServer server;

    @Before
    public void startServer() throws Exception {
        // The device id is fixed at "device-1"; the share test expects that same value back as
        // utm_referral, so this id is what the app sends as the player's referral code.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        server = new GameServer();
        // start() returns the base URL. The app's requests read it from the static
        // ServerConfig.serverUrl, so it must be set before any activity is built.
        ServerConfig.serverUrl = server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (and its delays) until done, Volley answering from its own threads. */
    static void idleUntil(BooleanSupplier done) throws Exception {
        // Runs at most 100 rounds, each of 50 ms looper time and 10 ms of real sleep: about 5 s
        // simulated and 1 s real. The real sleep lets Volley's threads post their replies to the
        // main looper. When time runs out it returns without failing, so callers assert on the
        // state afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static boolean showing(int viewId) {
        // A dialog is picked out by a view id only its layout has, for example et_dialog_name for
        // the profile dialog or tv_dialog_joining_coin for the bonus dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A returning player: not the first launch and no reward due. */
    private static void returningPlayer(String name, int coins) {
        // Clears the first-launch flag and sets name and coins. It puts the next reward one hour
        // (3,600,000 ms) ahead, so no daily-reward dialog opens on start.
        AppPrefs.clearFirstLaunch();
        AppPrefs.setPlayerName(name);
        AppPrefs.setCoinBalance(coins);
        AppPrefs.setNextRewardTime(System.currentTimeMillis() + 3600000);
    }

    private LoginActivity start(Intent intent) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Runs the work that setup posted to the main looper, so views hold their loaded values
        // before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** An invite link as the share button makes it: the Dynamic Links stand-in's short link. */
    private static Intent inviteLink(String campaign, String gameNumber) {
        // The deep link carries the game_number, the utm_campaign that picks the screen to open, a
        // zero coin value, the referral code "friend-7" and the app id as utm_referral_from.
        Uri deep = Uri.parse("https://play.google.com/store/apps/details?id=app.games.ludogame&game_number=" + gameNumber
                + "&utm_campaign=" + campaign + "&utm_coin=0&utm_referral=friend-7&utm_referral_from=app.games.ludogame");
        // The short link is wrapped in an ACTION_VIEW intent, the form in which a tapped link
        // reaches LoginActivity.
        Uri shortLink = FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(deep)
                .setDynamicLinkDomain("share-links.example").buildShortDynamicLink().getResult().getShortLink();
        return new Intent(Intent.ACTION_VIEW, shortLink);
    }

    @Test
    public void menuShowsNameAndCoinsAndEveryButtonOpensItsScreen() throws Exception {
        returningPlayer("Asha", 40);
        LoginActivity activity = start(null);
        assertEquals("Welcome Asha", ((TextView) activity.findViewById(R.id.tv_login_name)).getText().toString());
        assertEquals("40", ((TextView) activity.findViewById(R.id.tv_splash_coin_balance)).getText().toString());
        int[] buttons = {R.id.btnLudoMultiplayer, R.id.btnLudoVsComp, R.id.btnSnkLad, R.id.btn_with_friend,
                R.id.iv_setting, R.id.btn_more_game, R.id.btn_dice_game};
        Class<?>[] screens = {MultiPlayerActivity.class, ComputerModeActivity.class, SnakeActivity.class,
                FriendActivity.class, SettingActivity.class, NewGameActivity.class, DiceJumpActivity.class};
        // buttons and screens are parallel arrays. Each click must start exactly the screen at the
        // same index, and getNextStartedActivity takes the intents off in click order.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Public match for four players; coin match for two with the entry raised from 5 to 8.
        activity.findViewById(R.id.btn_public).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Ticking the four-player box before Play sends total_player 4. A public match carries
        // coin_bit 0.
        dialog.findViewById(R.id.cb_dialog_four_player).performClick();
        dialog.findViewById(R.id.btn_dialog_play).performClick();
        Intent online = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnlineGameActivity.class.getName(), online.getComponent().getClassName());
        assertEquals(4, online.getIntExtra("total_player", 0));
        assertEquals(0, online.getIntExtra("coin_bit", -1));
        activity.findViewById(R.id.btn_coin_match).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // One press raises the entry from 5 to 8. The win field then shows 16, twice the entry for
        // a two-player match, and Play sends coin_bit 8.
        dialog.findViewById(R.id.ib_dialog_add_coin).performClick();
        assertEquals("16", text(dialog, R.id.ib_dialog_win_coin));
        dialog.findViewById(R.id.btn_dialog_play).performClick();
        online = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, online.getIntExtra("total_player", 0));
        assertEquals(8, online.getIntExtra("coin_bit", 0));
    }

    /**
     * First launch from a friend's invite: the server doesn't know the device, so the profile
     * dialog opens with the link's referral code locked in; name and avatar, OK, and the joining
     * bonus is credited and shown. Dismissing it routes the stored link and gives the first reward.
     */
    @Test
    public void newDeviceFillsProfileGetsJoiningBonusThenTheStoredInviteOpens() throws Exception {
        LoginActivity activity = start(inviteLink("FriendActivity", "4321"));
        // The profile dialog opens only after the server's reply says the device is unknown, so
        // the test waits for its name field.
        idleUntil(() -> showing(R.id.et_dialog_name));
        Dialog profile = ShadowDialog.getLatestDialog();
        EditText code = profile.findViewById(R.id.et_dialog_code);
        // The referral code comes from the link's utm_referral and is disabled, so the player
        // can't change it.
        assertEquals("friend-7", code.getText().toString());
        assertFalse(code.isEnabled());
        ((EditText) profile.findViewById(R.id.et_dialog_name)).setText("Asha");
        RecyclerView faces = profile.findViewById(R.id.rv_avtar);
        // The RecyclerView must be measured and laid out, here at 1000 by 200, before it creates
        // any rows; without this, getChildAt would return null.
        faces.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        faces.layout(0, 0, 1000, 200);
        // Tapping the avatar at position 2 stores R.drawable.face_02 at once, before OK is
        // pressed.
        faces.getChildAt(2).findViewById(R.id.civ_avater).performClick();
        assertEquals(R.drawable.face_02, AppPrefs.getAvatarId());
        profile.findViewById(R.id.btn_dialog_splash_ok).performClick();

        // OK sends the profile; the bonus dialog opens when the server answers, and it credits 100
        // coins, matching the stored balance.
        idleUntil(() -> showing(R.id.tv_dialog_joining_coin));
        Dialog bonus = ShadowDialog.getLatestDialog();
        assertEquals("100", text(bonus, R.id.tv_dialog_joining_coin));
        assertEquals("Welcome", text(bonus, R.id.tv_dialog_welcome));
        assertEquals("Welcome Asha", ((TextView) activity.findViewById(R.id.tv_login_name)).getText().toString());
        assertEquals(100, AppPrefs.getCoinBalance());

        // Dismissing the bonus dialog routes the stored link. The FriendActivity campaign opens
        // JoinOnlineFriendActivity with game_number 4321, and first launch is cleared. The balance
        // goes from 100 to 110 because the first daily reward is added too.
        bonus.findViewById(R.id.btn_dialog_splash_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent join = shadowOf(activity).getNextStartedActivity();
        assertEquals(JoinOnlineFriendActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("4321", join.getStringExtra("game_number"));
        assertFalse(AppPrefs.isFirstLaunch());
        assertEquals(110, AppPrefs.getCoinBalance());
    }

    /** A reinstall on a known device: the name travels out and back encrypted (CryptoUtil both ways). */
    @Test
    public void knownDeviceGetsNameAndCoinsBackWithWelcomeBack() throws Exception {
        AppPrefs.setPlayerName("Ravi");
        // A one-element array lets the anonymous callback hand its result back to the test thread.
        final RequestResult[] registered = new RequestResult[1];
        UserProfileRequest request = new UserProfileRequest(new ResultCallback() {
            @Override
            public void onResult(RequestResult result, int command) {
                registered[0] = result;
            }
        });
        // Registers "Ravi" for device-1 on the server. The local name is then emptied, as after a
        // reinstall, so the name on the menu can only come back from the server.
        request.buildRequest("", null, "");
        request.send();
        idleUntil(() -> registered[0] != null);
        AppPrefs.setPlayerName("");

        LoginActivity activity = start(null);
        idleUntil(() -> showing(R.id.tv_dialog_welcome));
        Dialog bonus = ShadowDialog.getLatestDialog();
        // A known device gets "Welcome back" with the name on a second line, and still gets the
        // 100-coin bonus.
        assertEquals("Welcome back\nRavi", text(bonus, R.id.tv_dialog_welcome));
        assertEquals("100", text(bonus, R.id.tv_dialog_joining_coin));
        assertEquals("Welcome Ravi", ((TextView) activity.findViewById(R.id.tv_login_name)).getText().toString());
        assertEquals(100, AppPrefs.getCoinBalance());
    }

    @Test
    public void chosenAvatarShowsOnTheMenuAfterARestart() throws Exception {
        returningPlayer("Asha", 40);
        AppPrefs.setAvatarId(R.drawable.face_02);
        LoginActivity activity = start(null);
        ImageView profile = activity.findViewById(R.id.iv_profile);
        // getCreatedFromResId shows the menu image was loaded from the stored face_02 resource.
        assertEquals(R.drawable.face_02, shadowOf(profile.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pickedPhotoIsUploadedNotifiedAndShown() throws Exception {
        returningPlayer("Asha", 40);
        LoginActivity activity = start(null);
        activity.findViewById(R.id.iv_profile).performClick();
        Dialog profile = ShadowDialog.getLatestDialog();
        profile.findViewById(R.id.tv_load_profile_pic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The photo picker is started for result with request code 1981; the result sent back
        // below must use the intent of this same request.
        assertEquals(1981, pick.requestCode);

        // The photo's bytes in the device's media store, where the app copies it as the first row.
        Uri media = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        // Bytes the app writes to media row 1 are captured, and reading that row returns them, so
        // the app's later read sees its own copy.
        shadowOf(app.getContentResolver()).registerOutputStream(media, stored);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(media, () -> new ByteArrayInputStream(stored.toByteArray()));
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 40 PNG in the cache directory is the picked photo; its width is what the
            // last asserts look for.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Sending the file back as the pick result makes the app copy it into the media store and
        // store the row URI as the profile photo.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(media.toString(), AppPrefs.getProfilePhotoUri());

        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(MyUploadService.class.getName(), upload.getComponent().getClassName());
        // The upload service intent is only recorded, so the test builds the service itself and
        // delivers that intent as a start command.
        Robolectric.buildService(MyUploadService.class, upload).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 appears once the upload finishes. It must carry the success text,
        // belong to a registered channel and use an immutable content intent.
        idleUntil(() -> shadowOf(notifications).getNotification(1) != null);
        Notification done = shadowOf(notifications).getNotification(1);
        assertEquals(app.getString(R.string.upload_success), shadowOf(done).getContentText());
        assertNotNull(notifications.getNotificationChannel(done.getChannelId()));
        assertTrue(shadowOf(done.contentIntent).isImmutable());
        assertEquals("Upload Successfully", ShadowToast.getTextOfLatestToast());
        // The 40 px photo shows in the dialog and on the menu, in place of the 32 px face.
        assertEquals(40, ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.iv_dialog_profile)).getDrawable()).getBitmap().getWidth());
        assertEquals(40, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_profile)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void dailyRewardCreditsCoinsAndTheThirdAsksForRating() throws Exception {
        returningPlayer("Asha", 40);
        // Reward time 0 makes the reward due now. Count 2 makes this the third reward, the one
        // followed by the rating prompt.
        AppPrefs.setNextRewardTime(0);
        AppPrefs.setRewardCount(2);
        LoginActivity activity = start(null);
        idleUntil(() -> showing(R.id.tv_reward_detail));
        Dialog reward = ShadowDialog.getLatestDialog();
        // 10 coins are credited, taking 40 to 50. The next day's 12 is stored, and the next reward
        // time is moved into the future.
        assertEquals("10 Coins\nRewarded", text(reward, R.id.tv_reward_detail));
        assertEquals("Next Day Bonus : 12 Coins", text(reward, R.id.tv_reward_next_day));
        assertEquals(50, AppPrefs.getCoinBalance());
        assertEquals(12, AppPrefs.getDailyReward());
        assertTrue(AppPrefs.getNextRewardTime() > System.currentTimeMillis());
        reward.findViewById(R.id.btn_reward_dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("50", ((TextView) activity.findViewById(R.id.tv_splash_coin_balance)).getText().toString());
        // After OK, the menu balance shows 50 and the rating alert is up.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void rateMarksTheAppRatedAndTheRateButtonHides() throws Exception {
        returningPlayer("Asha", 40);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        activity.findViewById(R.id.ib_rating).performClick();
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button marks the app rated and opens the store at this package's market
        // link.
        rating.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppPrefs.hasRated());
        assertEquals("market://details?id=app.games.ludogame", shadowOf(activity).getNextStartedActivity().getDataString());
        // Pause and resume make the activity re-check the rated flag on resume; only then is the
        // rate button GONE.
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.ib_rating).getVisibility());
    }

    @Test
    public void shareOpensAChooserWithTheShortLink() throws Exception {
        returningPlayer("Asha", 40);
        LoginActivity activity = start(null);
        activity.findViewById(R.id.ib_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The (?s) flag lets the pattern span line breaks in the share text and keep only the
        // first short link on the share-links.example domain.
        String link = text.replaceAll("(?s).*(https://share-links\\.example/\\w+).*", "$1");
        // Resolving the short link back to its deep link shows the share carries campaign
        // "LoginActivity" and this device's id as the referral.
        Uri deep = FirebaseDynamicLinks.getInstance().getDynamicLink(new Intent(Intent.ACTION_VIEW, Uri.parse(link))).getResult().getLink();
        assertEquals("LoginActivity", deep.getQueryParameter("utm_campaign"));
        assertEquals("device-1", deep.getQueryParameter("utm_referral"));
    }

    @Test
    public void inviteLinkOpensItsScreen() throws Exception {
        String[] campaigns = {"PublicActivity", "FriendActivity", "CoinActivity"};
        Class<?>[] screens = {PublicActivity.class, JoinOnlineFriendActivity.class, CoinActivity.class};
        returningPlayer("Asha", 40);
        for (int i = 0; i < campaigns.length; i++) {
            Intent link = inviteLink(campaigns[i], "4321");
            // Confirms the manifest routes such a link to LoginActivity before the link is opened.
            assertEquals(LoginActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
            Intent opened = shadowOf(start(link)).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // Only the FriendActivity campaign passes game_number on; the public and coin screens
            // get none.
            assertEquals(i == 1 ? "4321" : null, opened.getStringExtra("game_number"));
        }
    }

    @Test
    public void installReferrerFillsAndLocksTheReferralField() throws Exception {
        returningPlayer("Asha", 40);
        LoginActivity activity = start(null);
        // Tapping the name opens the profile dialog, whose referral field the broadcast then
        // fills.
        activity.findViewById(R.id.tv_login_name).performClick();
        // The broadcast is sent only to this package. Its referrer value is a query string whose
        // utm_referral "friend-9" fills the field and locks it.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_referral=friend-9&utm_referral_from=app.games.ludogame"));
        shadowOf(Looper.getMainLooper()).idle();
        EditText code = ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_code);
        assertEquals("friend-9", code.getText().toString());
        assertFalse(code.isEnabled());
    }

    /** Server down: the splash falls back to the profile dialog, and OK only says there's no network. */
    @Test
    public void serverDownGrantsNothingAndSaysNoNetwork() throws Exception {
        // The server is stopped before start, so the splash request fails and the app falls back
        // to the profile dialog.
        server.stop();
        start(null);
        idleUntil(() -> showing(R.id.et_dialog_name));
        Dialog profile = ShadowDialog.getLatestDialog();
        ((EditText) profile.findViewById(R.id.et_dialog_name)).setText("Asha");
        profile.findViewById(R.id.btn_dialog_splash_ok).performClick();
        // The test waits for a toast, because the failed reply arrives from another thread.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.internet_connection), ShadowToast.getTextOfLatestToast());
        // No coins, still a first launch, and no bonus dialog: a failed OK changes nothing.
        assertEquals(0, AppPrefs.getCoinBalance());
        assertTrue(AppPrefs.isFirstLaunch());
        assertFalse(showing(R.id.tv_dialog_joining_coin));
    }

    /** A reply that isn't the server's cipher is reported once, as an error: one profile dialog. */
    @Test
    public void unreadableSplashReplyIsReportedOnce() throws Exception {
        // Port 0 takes any free loopback port. Every path gets a 200 reply with a small HTML page
        // instead of the server's format.
        HttpServer garbled = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        garbled.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                byte[] page = "<html>busy</html>".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, page.length);
                exchange.getResponseBody().write(page);
                exchange.close();
            }
        });
        garbled.start();
        // The URL is built from the port actually bound, with a trailing slash like the one
        // start() returns.
        ServerConfig.serverUrl = "http://127.0.0.1:" + garbled.getAddress().getPort() + "/";
        try {
            start(null);
            idleUntil(() -> showing(R.id.et_dialog_name));
            // Exactly one dialog has been shown, the profile dialog, so the unreadable reply was
            // handled a single time.
            assertEquals(1, ShadowDialog.getShownDialogs().size());
        } finally {
            // The finally block stops this server even when an assert fails, since stopServer only
            // stops the GameServer.
            garbled.stop(0);
        }
    }
}
