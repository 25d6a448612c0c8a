/*
 * Plays LudoOnlineActivity as seat 1 (Anna) against Bob at seat 3, with the test acting as Bob's
 * device on game_friend/555555. bobListens records and deletes every record not written by seat 3,
 * and tracks the next free integer key so that bobSends writes after everything seen. startGame
 * stores the name, opens the screen, attaches Bob's listener and confirms the rule dialog with the
 * six option. The tests check that Anna's rolls and moves are sent, Bob's are replayed and
 * removed, back press sends -1, Bob's -1 opens the player-out dialog, and a destroyed screen stops
 * listening.
 */
package app.games.ludogame.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.games.ludogame.R;
import app.games.ludogame.activity.LudoOnlineActivity;
import app.games.ludogame.game.BoardPositions;
import app.games.ludogame.game.GameState;
import app.games.ludogame.model.MoveData;
import app.games.ludogame.prefs.AppPrefs;
import app.games.ludogame.widget.Dice;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The online board (seat 1, red) against Bob (seat 3, yellow), whose device this test plays on game_friend/555555. */
@RunWith(RobolectricTestRunner.class)
public class OnlineGameTest {

    private ActivityController<LudoOnlineActivity> screen;
    private LudoOnlineActivity activity;
    /**
     * Starts at 1 and is raised past every key seen, so Bob never overwrites an existing record.
     */
    private int nextKey = 1;
    /**
     * Records written by the screen, in arrival order; cleared after each round.
     */
    private final List<MoveData> fromAnna = new ArrayList<>();

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static DatabaseReference game() {
        return FirebaseDatabase.getInstance().getReference("game_friend").child("555555");
    }

    private static void touch(View view, int x, int y) {
        // Only ACTION_DOWN is sent; 1500 ms of looper time then lets the resulting roll or move
        // finish before the next step.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(1500);
    }

    /** Bob's device: replays each of Anna's records (here: notes it) and removes it at once. */
    private void bobListens() {
        game().addChildEventListener(new ChildEventListener() {
            @Override public void onChildAdded(DataSnapshot data, String previousKey) {
                MoveData move = data.getValue(MoveData.class);
                // Bob's own records are skipped, so only the screen can remove them.
                nextKey = Math.max(nextKey, Integer.parseInt(data.getKey()) + 1);
                if (move.playBy != 3) {
                    fromAnna.add(move);
                    data.getRef().removeValue();
                }
            }
            @Override public void onChildChanged(DataSnapshot data, String previousKey) { }
            @Override public void onChildRemoved(DataSnapshot data) { }
            @Override public void onChildMoved(DataSnapshot data, String previousKey) { }
            @Override public void onCancelled(DatabaseError error) { }
        });
    }

    /**
     * Returns the whole node value, which is null when the node is empty; callers use it to see
     * whether a record was left behind.
     */
    private static Object read() {
        final Object[] value = new Object[1];
        game().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot data) { value[0] = data.getValue(); }
            @Override public void onCancelled(DatabaseError error) { }
        });
        // idle(0) runs pending callbacks without moving the clock.
        idle(0);
        return value[0];
    }

    private void bobSends(int viewId, int diceNumber) {
        MoveData move = new MoveData();
        move.viewId = viewId;
        move.diceNumber = diceNumber;
        move.playBy = 3;
        game().child("" + nextKey++).setValue(move);
        idle(1500);
    }

    /** The online game 555555 as this device (seat 1) opens it against Bob (seat 3). */
    static Intent gameWithBob() {
        return new Intent(RuntimeEnvironment.getApplication(), LudoOnlineActivity.class)
                .putExtra("game_id", "555555").putExtra("startOn", 1).putExtra("my_player", 1)
                .putExtra("other_player", 3).putExtra("other_player_name", "Bob")
                .putExtra("other_player_android_id", "bob-device").putExtra("total_player", 2).putExtra("coin_bit", 0);
    }

    private void startGame() {
        AppPrefs.setPlayerName("Anna");
        screen = Robolectric.buildActivity(LudoOnlineActivity.class, gameWithBob()).setup();
        activity = screen.get();
        bobListens();
        idle(100);
        Dialog rule = ShadowDialog.getLatestDialog();
        // Picks the six option and starts the game; the dialog must already be showing, or this
        // line throws.
        rule.findViewById(R.id.ll_six).performClick();
        rule.findViewById(R.id.btn_dialog_start_game).performClick();
        idle(100);
    }

    @Test
    public void ownRollsAndMovesAreSentBobsAreReplayedAndRemovedAndBackTellsBob() {
        startGame();
        TextView info = activity.findViewById(R.id.tv_playing_info);
        Dice dice = activity.findViewById(R.id.dice);
        View table = (View) dice.getParent();
        boolean pieceSent = false;
        // Loops until at least one piece record has been sent and the turn has passed to Bob, for
        // at most 60 rounds.
        for (int round = 0; round < 60 && !(pieceSent && GameState.currentPlayer == 3); round++) {
            if (GameState.currentPlayer == 3) {
                assertEquals("Bob Turn", info.getText().toString());
                // Bob's yellow pieces are all at home here, so his 3 moves nothing and the turn
                // comes back to Anna.
                bobSends(17, 3);
            }
            assertEquals("Anna Turn", info.getText().toString());
            Rect bounds = dice.refreshBounds();
            touch(table, bounds.centerX(), bounds.centerY());
            // Pieces are tapped in order only while seat 1 still holds the turn, so no tap lands
            // after the turn has passed.
            for (int piece = 1; piece <= 4 && GameState.currentPlayer == 1; piece++) {
                Point at = BoardPositions.getPoint(GameState.playerPositions[piece - 1], piece);
                touch(table, at.x + 2, at.y + 2);
            }
            // The roll, viewId 17, is always the first record Anna sends in a round.
            assertEquals(17, fromAnna.get(0).viewId);
            for (MoveData move : fromAnna) {
                assertEquals(1, move.playBy);
                // Piece records use viewId 1 to 4 for the red pieces.
                pieceSent |= move.viewId >= 1 && move.viewId <= 4;
            }
            fromAnna.clear();
        }
        assertTrue(pieceSent);

        // Bob's 6 and his first yellow piece: both replayed here, removed, and not sent back.
        bobSends(17, 6);
        // After Bob's 6, his record for piece 9 moves it out of home, so index 8 rises above 0.
        bobSends(9, 0);
        assertTrue(GameState.playerPositions[8] > 0);
        assertTrue(fromAnna.isEmpty());
        // The node is empty, so the screen removed both of Bob's records.
        assertNull(read());

        activity.onBackPressed();
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_yes).performClick();
        idle(100);
        // Confirming the exit sends a record with viewId -1.
        assertEquals(-1, fromAnna.get(0).viewId);
        assertTrue(activity.isFinishing());

        // The closed screen no longer listens: Bob's later record stays in the node.
        screen.pause().stop().destroy();
        bobSends(-1, 0);
        // Bob's record written after destroy is still there.
        assertNotNull(read());
    }

    @Test
    public void bobLeavingShowsThePlayerOutDialog() {
        startGame();
        bobSends(-1, 0);
        Dialog out = ShadowDialog.getLatestDialog();
        assertTrue(out.isShowing());
        assertEquals("Player left the game", ((TextView) out.findViewById(R.id.tv_dialog_header)).getText().toString());
        // The screen also removed Bob's leaving record.
        assertNull(read());
        out.findViewById(R.id.btn_dialog).performClick();
        assertTrue(activity.isFinishing());
    }
}
