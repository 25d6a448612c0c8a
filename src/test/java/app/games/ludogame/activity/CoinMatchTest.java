package app.games.ludogame.activity;

import static app.games.ludogame.activity.PublicRoomTest.db;
import static app.games.ludogame.activity.PublicRoomTest.idle;
import static app.games.ludogame.activity.PublicRoomTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import app.games.ludogame.R;
import app.games.ludogame.model.GameRecord;
import app.games.ludogame.prefs.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Coin match: two CoinActivity screens (host and joiner, on two ANDROID_IDs) pair over "public_room3" in one Database stand-in; the board online. */
@RunWith(RobolectricTestRunner.class)
public class CoinMatchTest {

    /**
     * Activities created after this call read this id as the device's ANDROID_ID.
     */
    private static void onDevice(String androidId) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    /**
     * Creates the screen, which opens the bet dialog at once. It then types the bet, presses OK
     * and runs the queued work.
     */
    private static CoinActivity betOn(String name, String bet) {
        CoinActivity coin = Robolectric.buildActivity(CoinActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CoinActivity.class).putExtra("playerName", name)).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_bit_coin)).setText(bet);
        dialog.findViewById(R.id.btn_dialog_bit_ok).performClick();
        idle();
        return coin;
    }

    @Test
    public void bothSidesPayTheSmallerBetAndWinItBackTwiceWhenTheOpponentLeaves() {
        AppPrefs.setPlayerName("Anna");
        AppPrefs.setCoinBalance(40);
        // Bob's device hosts a coin room with a bet of 15.
        onDevice("bob-phone");
        CoinActivity host = betOn("Bob", "15");
        // The host wrote its own device id and its bet into the room under its code.
        assertEquals("bob-phone", read("public_room3/" + host.roomCode + "/p1_android_id"));
        assertEquals(15L, read("public_room3/" + host.roomCode + "/coin"));

        // Anna's device joins it with a bet of 10, after a bet over her balance is refused.
        onDevice("me");
        // 80 is over the balance of 40, so the dialog stays open with an error on its field and
        // the bet is typed again.
        CoinActivity joiner = betOn("Anna", "80");
        EditText amount = ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_bit_coin);
        assertEquals("You Can't bit more then 40", amount.getError().toString());
        amount.setText("10");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_bit_ok).performClick();
        idle();
        assertEquals("Anna", read("public_room3/" + host.roomCode + "/p2name"));
        // Both games play for the smaller bet, and each side pays it from the shared balance.
        Intent hostStart = shadowOf(host).getNextStartedActivity();
        // Host and joiner both started the game with the smaller bet: 10 against 15.
        Intent start = shadowOf(joiner).getNextStartedActivity();
        assertEquals("public_room", start.getStringExtra("matchType"));
        assertEquals(10, hostStart.getIntExtra("coin", 0));
        assertEquals(10, start.getIntExtra("coin", 0));
        // 40 less the 10 paid by each side gives 20.
        assertEquals(20, AppPrefs.getCoinBalance());

        // The joiner's intent opens the board, which shows the host's name on seat 1.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, start).setup().get();
        idle();
        assertEquals("Bob", ((TextView) game.findViewById(R.id.fragment_player1)).getText().toString());
        // Bob leaves the game: his device writes a leave record; the bet comes back twice.
        GameRecord out = new GameRecord();
        out.playerOut = true;
        out.my_player = 1;
        db("game_public/" + host.roomCode + "/1").setValue(out);
        idle();
        Dialog left = ShadowDialog.getLatestDialog();
        assertNotNull(left);
        assertEquals("Bob Left the Game", ((TextView) left.findViewById(R.id.tv_dialog_header)).getText().toString());
        // 20 plus twice the bet of 10 brings the balance back to 40.
        assertEquals(40, AppPrefs.getCoinBalance());
    }
}
