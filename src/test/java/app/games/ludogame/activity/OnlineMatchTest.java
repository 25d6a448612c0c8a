/*
 * Tests quick matching on OnlineGameActivity under Robolectric, with several simulated devices in
 * one process. Before each activity is built, the helpers write the device's ANDROID_ID into
 * Settings.Secure and its player name into AppPrefs. The tests then advance the main looper with
 * PassAndPlayTest.idle so that scans, timers and dialogs run, and they read the launched game from
 * the intents the activities start. They cover two devices pairing up, the colour dialog being
 * replaced after pause and resume, a colour pick that races a new scan, and the fallback to a
 * computer game after 40 seconds.
 */
package app.games.ludogame.activity;

import static app.games.ludogame.activity.PassAndPlayTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.games.ludogame.R;
import app.games.ludogame.board.ComputerFragment;
import app.games.ludogame.game.BoardPositions;
import app.games.ludogame.game.GameState;
import app.games.ludogame.prefs.AppPrefs;
import app.games.ludogame.widget.Dice;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Quick match on online_match: two devices (two ANDROID_IDs) pair up, or the 40-s timer gives a computer game. */
@RunWith(RobolectricTestRunner.class)
public class OnlineMatchTest {

    /** Starts the match screen as the device with this ANDROID_ID and player name, then picks a colour row. */
    private static OnlineGameActivity search(String androidId, String name, int colourRow) {
        // The ID is written before the activity is built so that setup reads this device's ID. Two
        // calls with different IDs therefore act as two devices that share one process.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        AppPrefs.setPlayerName(name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineGameActivity.class)
                .putExtra("total_player", 2).putExtra("coin_bit", 0);
        OnlineGameActivity activity = Robolectric.buildActivity(OnlineGameActivity.class, intent).setup().get();
        // idle(0) runs the work already queued on the main looper without moving the clock, so the
        // colour dialog exists before it is fetched.
        idle(0);
        // getLatestDialog returns the dialog shown most recently in the whole process, so the
        // colour dialog must be the last one shown.
        Dialog colours = ShadowDialog.getLatestDialog();
        // colourRow chooses the seat. In the pairing test, ll_p2 leads to my_player 2 and ll_p4
        // leads to my_player 4.
        colours.findViewById(colourRow).performClick();
        colours.findViewById(R.id.btn_dialog_start_game).performClick();
        // The clock is not advanced here, so any timers started by the search are left for the
        // caller to run.
        idle(0);
        return activity;
    }

    @Test
    public void oneDeviceCreatesTheOtherJoinsBothGetReadyAndStartTheGame() {
        OnlineGameActivity anna = search("anna-device", "Anna", R.id.ll_p2);
        // Bob searches second. His screen shows Anna's name in tv_player_mid, which proves he
        // found her waiting entry.
        OnlineGameActivity bob = search("bob-device", "Bob", R.id.ll_p4);
        assertEquals("Anna", ((TextView) bob.findViewById(R.id.tv_player_mid)).getText().toString());
        // 1.5 s of looper time lets both sides get ready and launch their game screens.
        idle(1500);

        // Started activities are one list for the whole process; each device is told apart by its seat.
        Intent annaGame = shadowOf(anna).getNextStartedActivity();
        Intent bobGame = shadowOf(bob).getNextStartedActivity();
        // Whichever intent carries my_player 4 is Bob's. For example, if the first intent taken
        // reports seat 4, the two intents are swapped so that annaGame always holds seat 2.
        if (annaGame.getIntExtra("my_player", 0) == 4) {
            Intent first = annaGame;
            annaGame = bobGame;
            bobGame = first;
        }
        assertEquals(LudoOnlineActivity.class.getName(), annaGame.getComponent().getClassName());
        // Both devices must land in the same game, whose ID is six characters long.
        assertEquals(annaGame.getStringExtra("game_id"), bobGame.getStringExtra("game_id"));
        assertEquals(6, annaGame.getStringExtra("game_id").length());
        // Each side sees its own seat, the opponent's seat, the opponent's name and the opponent's
        // ANDROID_ID, and both get startOn 2.
        assertEquals(Arrays.asList(2, 2, 4, "Bob", "bob-device"), Arrays.asList(annaGame.getIntExtra("startOn", 0),
                annaGame.getIntExtra("my_player", 0), annaGame.getIntExtra("other_player", 0),
                annaGame.getStringExtra("other_player_name"), annaGame.getStringExtra("other_player_android_id")));
        assertEquals(Arrays.asList(2, 4, 2, "Anna", "anna-device"), Arrays.asList(bobGame.getIntExtra("startOn", 0),
                bobGame.getIntExtra("my_player", 0), bobGame.getIntExtra("other_player", 0),
                bobGame.getStringExtra("other_player_name"), bobGame.getStringExtra("other_player_android_id")));
    }

    /** Opens the match screen as this device, up to its colour dialog, without picking a colour. */
    private static ActivityController<OnlineGameActivity> open(String androidId, String name) {
        // Same setup as search, but it stops at the colour dialog and returns the controller so
        // the test can drive Bob's lifecycle.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        AppPrefs.setPlayerName(name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineGameActivity.class)
                .putExtra("total_player", 2).putExtra("coin_bit", 0);
        ActivityController<OnlineGameActivity> controller = Robolectric.buildActivity(OnlineGameActivity.class, intent).setup();
        idle(0);
        return controller;
    }

    @Test
    public void leavingAndComingBackLeavesOneColourDialog() {
        search("anna-device", "Anna", R.id.ll_p2);
        ActivityController<OnlineGameActivity> bob = open("bob-device", "Bob");
        Dialog first = ShadowDialog.getLatestDialog();
        // Pausing and resuming shows a new colour dialog. The checks below require the first one
        // to be closed, so only one dialog is visible.
        bob.pause().resume();
        idle(0);
        assertFalse(first.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void joiningWhileANewScanIsOnItsWayOffersNoSecondGame() {
        search("anna-device", "Anna", R.id.ll_p2);
        ActivityController<OnlineGameActivity> bob = open("bob-device", "Bob");
        Dialog colours = ShadowDialog.getLatestDialog();
        // Bob leaves and comes back, and picks on the open dialog before the new scan arrives.
        bob.pause().resume();
        // These clicks go to the old dialog right after resume and before any idle, so the scan
        // queued by resume has not yet run.
        colours.findViewById(R.id.ll_p4).performClick();
        colours.findViewById(R.id.btn_dialog_start_game).performClick();
        idle(1500);
        // No new dialog appears during the 1.5 s, so no second game is offered, yet Bob's screen
        // still launches LudoOnlineActivity.
        assertSame(colours, ShadowDialog.getLatestDialog());
        assertEquals(LudoOnlineActivity.class.getName(), shadowOf(bob.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fortySecondsWithoutOpponentGiveAComputerGameWithAPersonsName() {
        OnlineGameActivity anna = search("anna-device", "Anna", R.id.ll_p1);
        // At 39 s nothing has started. The next idle(2000) brings the total to 41 s, past the
        // 40-second mark.
        idle(39000);
        assertNull(shadowOf(anna).getNextStartedActivity());
        idle(2000);
        Intent next = shadowOf(anna).getNextStartedActivity();
        // The fallback intent carries game ID "0". Building LudoOnlineActivity from it puts a
        // ComputerFragment in fl_online_ludo.
        assertEquals("0", next.getStringExtra("game_id"));

        LudoOnlineActivity game = Robolectric.buildActivity(LudoOnlineActivity.class, next).setup().get();
        idle(100);
        assertTrue(game.getSupportFragmentManager().findFragmentById(R.id.fl_online_ludo) instanceof ComputerFragment);
        Dialog rule = ShadowDialog.getLatestDialog();
        // ll_six picks the rule that only a 6 opens a piece, as in the pass-and-play test.
        rule.findViewById(R.id.ll_six).performClick();
        rule.findViewById(R.id.btn_dialog_start_game).performClick();
        TextView info = game.findViewById(R.id.tv_playing_info);
        Dice dice = game.findViewById(R.id.dice);
        View table = (View) dice.getParent();
        // Up to 60 rounds. Each round touches the centre of the die's bounds on its parent and
        // waits 1 s. The loop stops once the label names someone other than Anna.
        for (int i = 0; i < 60 && info.getText().toString().equals("Anna Turn"); i++) {
            Rect bounds = dice.refreshBounds();
            table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0));
            idle(1000);
            if (info.getText().toString().equals("Anna Turn")) {
                // still Anna's turn: a 6 waits for a piece to be brought out
                for (int piece = 1; piece <= 4; piece++) {
                    // getPoint gives the top-left of the square holding piece 1 to 4. The 2-pixel
                    // offset puts the touch inside that square.
                    Point at = BoardPositions.getPoint(GameState.playerPositions[piece - 1], piece);
                    table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x + 2, at.y + 2, 0));
                }
                idle(1000);
            }
        }
        // The label has the form "X Turn", so stripping " Turn" leaves X. The computer's name must
        // come from R.array.names, and the name itself serves as the failure message.
        String bot = info.getText().toString().replace(" Turn", "");
        assertTrue(bot, Arrays.asList(game.getResources().getStringArray(R.array.names)).contains(bot));
    }
}
