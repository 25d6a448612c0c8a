/*
 * Plays the pass-and-play board of MultiPlayerActivity by sending touch events at computed board
 * coordinates and advancing the main looper by fixed amounts of virtual time. The static helpers
 * idle, tap, rollDie, tapPiece and board are also used by OnlineMatchTest. Game progress is read
 * straight from GameState's static fields and from LudoApplication's diceValue, so each step's
 * checks depend on that shared state. The tests cover choosing seats, the special-roll rule, the
 * sound toggle, leaving the yard on a 6, movement that wraps around the track, play continuing
 * after a winner, and a board opened after a computer game.
 */
package app.games.ludogame.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.games.ludogame.LudoApplication;
import app.games.ludogame.R;
import app.games.ludogame.game.BoardPositions;
import app.games.ludogame.game.CornerPoints;
import app.games.ludogame.game.GameState;
import app.games.ludogame.prefs.AppPrefs;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Pass-and-play: MultiPlayerActivity → LudoFragment, played by touching the board. */
@RunWith(RobolectricTestRunner.class)
// A phone-shaped screen: the board places the bottom dice from the display height.
@Config(qualifiers = "w360dp-h740dp")
public class PassAndPlayTest {

    /**
     * idleFor moves the paused main looper's clock forward and runs every task due by then,
     * including delayed posts. idle(0) runs only the tasks already due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Touches the centre of the size-square at p, as a finger does. */
    static void tap(View board, Point p, int size) {
        // Example: p = (100, 200) with size 40 gives a touch at (120, 220).
        int x = p.x + size / 2, y = p.y + size / 2;
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The ACTION_UP comes 10 ms after the ACTION_DOWN at the same point, so the pair reads as
        // a tap.
        board.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void rollDie(View board) {
        // The die is touched at the current player's home corner, with the square sized by
        // pieceSize. The 2.5 s wait lets the roll, and any automatic move, finish before diceValue
        // is read.
        tap(board, CornerPoints.getHomePoint(GameState.currentPlayer), LudoApplication.getInstance().pieceSize);
        idle(2500);
    }

    /**
     * Indexed by piece number minus 1: pieces 1–4 are red, 5–8 blue, 9–12 yellow and 13–16 green.
     * This is the same numbering as GameState.playerPositions.
     */
    static final int[] PIECES = {R.id.player_red_1, R.id.player_red_2, R.id.player_red_3, R.id.player_red_4,
            R.id.player_blue_1, R.id.player_blue_2, R.id.player_blue_3, R.id.player_blue_4,
            R.id.player_yellow_1, R.id.player_yellow_2, R.id.player_yellow_3, R.id.player_yellow_4,
            R.id.player_green_1, R.id.player_green_2, R.id.player_green_3, R.id.player_green_4};

    /** Touches the piece's own view on its square (pieces overlap, so not through the board). */
    static void tapPiece(View board, int pieceNo) {
        // The touch goes to the piece's own view, at the board point of the square it stands on,
        // sized by cellSize.
        tap(board.findViewById(PIECES[pieceNo - 1]), BoardPositions.getPoint(GameState.playerPositions[pieceNo - 1], pieceNo),
                LudoApplication.getInstance().cellSize);
        idle(2500);
    }

    static View board(MultiPlayerActivity activity) {
        // The board is the view of the fragment hosted in fl_ludo_fragment.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_ludo_fragment).getView();
    }

    @Test
    public void twoSeatsRollMoveAndPassTheTurn() {
        MultiPlayerActivity activity = Robolectric.buildActivity(MultiPlayerActivity.class).setup().get();
        activity.findViewById(R.id.btnLudoTwoPlayer).performClick();
        Dialog seats = ShadowDialog.getLatestDialog();
        Button start = seats.findViewById(R.id.btn_dialog_start_game);
        // Start begins enabled with the default seats. After the first click on ll_p1 only one
        // seat is left chosen, so Start is disabled and asks for one more player.
        assertTrue(start.isEnabled());
        seats.findViewById(R.id.ll_p1).performClick();
        assertFalse(start.isEnabled());
        assertEquals("Select 1 more player", start.getText().toString());
        seats.findViewById(R.id.ll_p2).performClick();
        assertTrue(start.isEnabled());
        assertEquals("Start 2 player Game", ((TextView) seats.findViewById(R.id.tv_dialog_select_player)).getText().toString());
        start.performClick();
        idle(100);
        // Choosing ll_p1 and ll_p2 gives the turn order {2, 3}, with the red pieces hidden and the
        // blue ones shown.
        assertArrayEquals(new int[]{2, 3}, GameState.getTurnOrder());
        View board = board(activity);
        assertEquals(View.GONE, board.findViewById(R.id.player_red_1).getVisibility());
        assertEquals(View.VISIBLE, board.findViewById(R.id.player_blue_1).getVisibility());

        // Special-roll dialog: only a 6 opens a piece.
        Dialog dice = ShadowDialog.getLatestDialog();
        dice.findViewById(R.id.ll_six).performClick();
        dice.findViewById(R.id.btn_dialog_start_game).performClick();
        assertArrayEquals(new int[]{6}, GameState.specialRolls);

        ToggleButton sound = board.findViewById(R.id.fragment_ludo_btn_sound);
        boolean soundOn = sound.isChecked();
        // One click flips both the stored preference and GameState.soundOn.
        sound.performClick();
        assertEquals(!soundOn, AppPrefs.isSoundOn());
        assertEquals(!soundOn, GameState.soundOn);

        // Without a 6 nobody leaves the yard and the turn passes to the other seat.
        LudoApplication app = LudoApplication.getInstance();
        // Rolls up to 150 times until a 6 comes up. Every roll other than a 6 must pass the turn
        // and leave all 16 positions at 0.
        for (int i = 0; i < 150 && app.diceValue != 6; i++) {
            int before = GameState.currentPlayer;
            rollDie(board);
            if (app.diceValue != 6) {
                assertNotEquals(before, GameState.currentPlayer);
                assertArrayEquals(new int[16], GameState.playerPositions);
            }
        }
        assertEquals(6, app.diceValue);
        int seat = GameState.currentPlayer;
        // The seat's first piece number, for example seat 2 gives piece 5, which is blue 1.
        int first = seat * 4 - 3;
        // A 6 lets one piece out onto the seat's start square; a second tap on the same roll does nothing.
        tapPiece(board, first);
        tapPiece(board, first + 1);
        // The start square is seat × 13 − 12, for example 14 for seat 2. The second piece (index
        // first) stays at 0, and the turn stays with this seat because a 6 earns another roll.
        assertEquals(seat * 13 - 12, GameState.playerPositions[first - 1]);
        assertEquals(0, GameState.playerPositions[first]);
        assertEquals(seat, GameState.currentPlayer);

        // The only piece out moves by itself on any other roll, then the turn passes.
        for (int i = 0; i < 10; i++) {
            int from = GameState.playerPositions[first - 1];
            rollDie(board);
            if (app.diceValue != 6) {
                // Positions run from 1 to 52 and wrap. For example, from 50 a roll of 4 gives (50
                // + 4 − 1) % 52 + 1 = 2.
                assertEquals((from + app.diceValue - 1) % 52 + 1, GameState.playerPositions[first - 1]);
                assertNotEquals(seat, GameState.currentPlayer);
                // The pieces left in the yard stop blinking once the move is made.
                View yard = board.findViewById(PIECES[first]);
                idle(100);
                // The first 100 ms let any pending redraw happen. If clearing the flag is followed
                // by another 100 ms without an invalidation, the piece is no longer animating.
                shadowOf(yard).clearWasInvalidated();
                idle(100);
                assertFalse(shadowOf(yard).wasInvalidated());
                return;
            }
            tapPiece(board, first);
            // After a tapped 6 the piece moves six squares, wrapping: from 50 it goes to (50 + 5)
            // % 52 + 1 = 4.
            assertEquals((from + 5) % 52 + 1, GameState.playerPositions[first - 1]);
        }
        // Reached only if all ten rolls were sixes, so the test fails instead of looping forever.
        throw new AssertionError("ten sixes in a row");
    }

    static View fourPlayers(MultiPlayerActivity activity) {
        activity.findViewById(R.id.btnLudoMultiplayer).performClick();
        idle(100);
        // Starts the four-player game with the dialog's default seats.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_start_game).performClick();
        return board(activity);
    }

    /** Four seats; blue's last piece lands home while blue's other three are there. Returns the win dialog. */
    private static Dialog blueWinsOfFour() {
        fourPlayers(Robolectric.buildActivity(MultiPlayerActivity.class).setup().get());
        GameState.currentPlayer = 2;
        // Pieces 5–7 (indexes 4–6) are placed on 58 directly. movePlayer(8, 58) then brings blue's
        // last piece there, which finishes blue and opens the win dialog.
        GameState.playerPositions[4] = GameState.playerPositions[5] = GameState.playerPositions[6] = 58;
        GameState.movePlayer(8, 58);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void afterAWinnerTheNextSeatPlaysOn() {
        Dialog won = blueWinsOfFour();
        assertEquals("Blue Player Won the Game", ((TextView) won.findViewById(R.id.tv_dialog_message_winner)).getText().toString());
        assertEquals("Continuous", ((TextView) won.findViewById(R.id.tv_dialog_continous)).getText().toString());
        // One second after Replay the dialog is closed, seat 2 has left the turn order {1, 3, 4},
        // and play goes on with seat 3.
        won.findViewById(R.id.ll_dialog_winning_replay).performClick();
        idle(1000);
        assertFalse(won.isShowing());
        assertArrayEquals(new int[]{1, 3, 4}, GameState.getTurnOrder());
        assertEquals(3, GameState.currentPlayer);
    }

    @Test
    public void sharingAWinAlsoPlaysOn() {
        Dialog won = blueWinsOfFour();
        // Share takes the same path as Replay: blue leaves the turn order and seat 3 plays next.
        won.findViewById(R.id.ll_dialog_winning_share).performClick();
        idle(1000);
        assertFalse(won.isShowing());
        assertArrayEquals(new int[]{1, 3, 4}, GameState.getTurnOrder());
        assertEquals(3, GameState.currentPlayer);
    }

    @Test
    public void aComputerGameLeavesPassAndPlayOpenToEverySeat() {
        // A two-player computer game is started and closed first, so whatever it left in GameState
        // is still there when the pass-and-play board opens.
        ComputerModeActivity computer = Robolectric.buildActivity(ComputerModeActivity.class).setup().get();
        computer.findViewById(R.id.btnLudoVsCompTwoPlayer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_start_game).performClick();
        idle(100);
        computer.finish();

        MultiPlayerActivity activity = Robolectric.buildActivity(MultiPlayerActivity.class).setup().get();
        View board = fourPlayers(activity);
        rollDie(board);
        // A die value above 0 shows that the seat whose turn it is was allowed to roll.
        assertTrue(LudoApplication.getInstance().diceValue > 0);
    }
}
