/*
 * Plays a two-player friend game as the joining device (seat 3, yellow) on game_friend/4821, while
 * the test acts as the host's device. Moves travel as MoveData records under increasing integer
 * keys. host writes records and checks that the screen removes them without replying, while take
 * reads and deletes whatever this device wrote. The single test runs in order: the host's rule
 * replaces a stale GameState.specialRolls, host rolls and moves are replayed, this device's rolls
 * and taps are sent, the host brings every red piece home, the loss dialog and rating prompt
 * appear, and after destroy a record stays put. GameState is static and shared by the whole run.
 */
package app.games.ludogame.board;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.games.ludogame.LudoApplication;
import app.games.ludogame.R;
import app.games.ludogame.activity.FriendGameActivity;
import app.games.ludogame.game.BoardPositions;
import app.games.ludogame.game.CornerPoints;
import app.games.ludogame.game.GameState;
import app.games.ludogame.model.MoveData;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** This device joined game 4821 (seat 3, yellow); the test plays the host's device (seat 1, red) through the tree. */
@RunWith(RobolectricTestRunner.class)
public class OnlineFriendFragmentTest {

    private final DatabaseReference game = FirebaseDatabase.getInstance().getReference("game_friend").child("4821");
    /**
     * The highest key seen so far; each new host record uses ++hostKey, so it sorts after every
     * key this device wrote.
     */
    private int hostKey;

    private static void idle() {
        // Two seconds of main-looper time let the posted and delayed work that follows each record
        // or tap run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void tap(View view, Point at) {
        // Touches the centre of the cell whose top-left corner is at, using the app's cellSize.
        int half = LudoApplication.getInstance().cellSize / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, at.x + half, at.y + half, 0));
        idle();
    }

    /** The records waiting in the game node; the host's device takes them away. */
    private List<MoveData> take() {
        final List<MoveData> moves = new ArrayList<>();
        game.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) {
                    moves.add(child.getValue(MoveData.class));
                    // Keys are parsed as integers, so a non-numeric key would throw; the last key
                    // read sets hostKey.
                    hostKey = Integer.parseInt(child.getKey());
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Removing the whole node clears what this device sent, so the next take sees only new
        // records.
        game.removeValue();
        shadowOf(Looper.getMainLooper()).idle();
        return moves;
    }

    /** The host rolls, then moves the piece; this device replays both, removes each at once and sends nothing back. */
    private void host(int piece, int dice) {
        // The roll record, viewId 17, goes first with the dice value; the piece record follows
        // with dice 0.
        for (int viewId : new int[]{17, piece}) {
            MoveData move = new MoveData();
            move.viewId = viewId;
            move.diceNumber = viewId == 17 ? dice : 0;
            move.playBy = 1;
            game.child("" + (++hostKey)).setValue(move);
            idle();
            // Zero records left means the screen removed the host's record and wrote nothing back.
            assertEquals(0, take().size());
        }
    }

    private static MoveData byHost(int viewId, int dice) {
        MoveData move = new MoveData();
        move.viewId = viewId;
        move.diceNumber = dice;
        move.playBy = 1;
        return move;
    }

    private static void assertSent(List<MoveData> sent, int viewId) {
        assertEquals(1, sent.size());
        assertEquals(viewId, sent.get(0).viewId);
        assertEquals(3, sent.get(0).playBy);
    }

    @Test
    public void rollsAndMovesGoBothWaysUntilTheResult() {
        // An earlier local game left its own rule; the board plays by the host's "6" instead.
        GameState.specialRolls = new int[]{1};
        ActivityController<FriendGameActivity> screen = Robolectric.buildActivity(FriendGameActivity.class, new Intent()
                .putExtra("matchType", "matchFriend").putExtra("game_id", "4821").putExtra("my_player", 3)
                .putExtra("numberOfPlayer", 2).putExtra("p1name", "Asha").putExtra("startOn", "6")
                .putExtra("p1_android_id", "host-device")).setup();
        FriendGameActivity activity = screen.get();
        idle();
        // The startOn extra "6" becomes the rule {6}.
        assertArrayEquals(new int[]{6}, GameState.specialRolls);

        host(1, 6);
        // With a 6, the host's first piece leaves home for position 1.
        assertEquals(1, GameState.playerPositions[0]);
        // The host's roll and its automatic move can come in one snapshot; both are replayed in turn.
        Map<String, Object> both = new HashMap<>();
        // Both records go in one updateChildren call, so they arrive in a single write. From
        // position 1, a 3 and a move of piece 1 end on 4.
        both.put("" + (++hostKey), byHost(17, 3));
        both.put("" + (++hostKey), byHost(1, 0));
        game.updateChildren(both);
        idle();
        assertEquals(0, take().size());
        assertEquals(4, GameState.playerPositions[0]);

        // This device's turn: each own roll, and each piece tapped on a 6, is sent for the host.
        View yellow1 = activity.findViewById(R.id.player_yellow_1);
        // Capped at 100 rolls, so a stuck turn fails the assertion below instead of looping
        // forever.
        for (int i = 0; i < 100 && GameState.currentPlayer == 3; i++) {
            tap(activity.findViewById(R.id.dice), CornerPoints.getHomePoint(3));
            List<MoveData> sent = take();
            // The first record taken is always the roll; on any other number the rest of the list
            // holds the move the screen sent by itself.
            int dice = sent.get(0).diceNumber;
            assertSent(sent.subList(0, 1), 17);
            if (dice == 6) {
                // On a 6, yellow piece 9 is tapped at its current cell, and the move record is
                // then taken.
                tap(yellow1, BoardPositions.getPoint(GameState.playerPositions[8], 9));
                sent = take();
            } else {
                sent = sent.subList(1, sent.size());
            }
            // While piece 9 is still at home, a non-6 sends only the roll, so there is no move to
            // check.
            if (GameState.playerPositions[8] != 0) {
                assertSent(sent, 9);
            }
        }
        assertNotEquals(3, GameState.currentPlayer);

        // The host brings every red piece home, keeping the turn with sixes and home runs.
        for (int piece = 1; piece <= 4; piece++) {
            // Each turn rolls exactly what is needed: a 6 to leave home at 0, otherwise min(6, 57
            // - at). A piece at 54 gets a 3 and lands on 57.
            for (int i = 0; i < 100 && GameState.playerPositions[piece - 1] < 57; i++) {
                int at = GameState.playerPositions[piece - 1];
                host(piece, at == 0 ? 6 : Math.min(6, 57 - at));
            }
            assertTrue(GameState.playerPositions[piece - 1] >= 57);
        }
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertEquals("oops!! You loss Won the Game",
                ((TextView) result.findViewById(R.id.tv_dialog_message_winner)).getText().toString());

        // Rating from the result keeps the screen, so the rating prompt stays up.
        result.findViewById(R.id.ib_dialog_winning_rating).performClick();
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The rating click leaves the activity running.
        assertFalse(activity.isFinishing());

        // Once the screen is gone, the host's next record stays in the node.
        screen.pause().stop().destroy();
        // This record must stay in the node, which shows the destroyed screen no longer reads the
        // game.
        game.child("" + (++hostKey)).setValue(byHost(17, 4));
        idle();
        assertEquals(1, take().size());
    }
}
