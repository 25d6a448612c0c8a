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

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Coin match: CoinActivity on "public_room3", the bet taken from the balance, the board online; the other device is played through the Database stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoinMatchTest {

    @Test
    public void betIsJoinedPaidAndWonBackTwiceWhenTheOpponentLeaves() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "me");
        AppPrefs.setAvatarUrl("Anna");
        AppPrefs.setCoinBalance(50);
        // Bob's device hosts a coin room with a bet of 20.
        Map<String, Object> room = PublicRoomTest.room("bob-phone", "Bob", System.currentTimeMillis());
        room.put("coin", 20);
        db("public_room3/4321").setValue(room);
        idle();

        CoinActivity coin = Robolectric.buildActivity(CoinActivity.class).setup().get();
        Dialog bet = ShadowDialog.getLatestDialog();
        EditText amount = bet.findViewById(R.id.et_dialog_bit_coin);
        amount.setText("80");
        bet.findViewById(R.id.btn_dialog_bit_ok).performClick();
        assertEquals("You Can't bit more then 50", amount.getError().toString());
        amount.setText("30");
        bet.findViewById(R.id.btn_dialog_bit_ok).performClick();
        idle();
        // Joined with my bet of 30; the smaller bet, 20, is taken from my balance.
        assertEquals("Anna", read("public_room3/4321/p2name"));
        assertEquals(30L, read("public_room3/4321/coin"));
        assertEquals(30, AppPrefs.getCoinBalance());
        Intent start = shadowOf(coin).getNextStartedActivity();
        assertEquals("public_room", start.getStringExtra("matchType"));
        assertEquals(20, start.getIntExtra("coin", 0));

        GameActivity game = Robolectric.buildActivity(GameActivity.class, start).setup().get();
        idle();
        assertEquals("Bob", ((TextView) game.findViewById(R.id.fragment_player1)).getText().toString());
        // Bob leaves the game: his device writes a leave record; the bet comes back twice.
        GameRecord out = new GameRecord();
        out.playerOut = true;
        out.my_player = 1;
        db("game_public/4321/1").setValue(out);
        idle();
        Dialog left = ShadowDialog.getLatestDialog();
        assertNotNull(left);
        assertEquals("Bob Left the Game", ((TextView) left.findViewById(R.id.tv_dialog_header)).getText().toString());
        assertEquals(70, AppPrefs.getCoinBalance());
    }
}
