/*
 * Robolectric tests drive ComputerModeActivity from its colour dialog into the board fragment.
 * They check that the computer seat plays its own turns, that leaving the board cancels a computer
 * move already chosen, and that clearing the colour choice starts nothing. A last test checks that
 * LudoOnlineActivity with game_id "0" draws seat names from R.array.names. The tests read and set
 * GameState's static fields (playerPositions, currentPlayer, specialRolls) directly. They advance
 * the game with PassAndPlayTest's idle, rollDie and tapPiece helpers, so simulated time, not real
 * time, decides when scheduled turns run.
 */
package app.games.ludogame.activity;

import static app.games.ludogame.activity.PassAndPlayTest.idle;
import static app.games.ludogame.activity.PassAndPlayTest.rollDie;
import static app.games.ludogame.activity.PassAndPlayTest.tapPiece;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.games.ludogame.R;
import app.games.ludogame.game.GameState;
import app.games.ludogame.widget.Dice;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Against the computer: ComputerModeActivity → ComputerFragment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ComputerModeTest {

    /**
     * Scans indices 8 to 11 of GameState.playerPositions, the third block of four, which these
     * tests treat as yellow's pieces. It returns true as soon as one of them holds a non-zero
     * position, that is, has left home; for example positions[10] = 5 gives true, and all four at
     * 0 give false.
     */
    static boolean yellowOut() {
        for (int i = 8; i < 12; i++) {
            if (GameState.playerPositions[i] != 0) return true;
        }
        return false;
    }

    @Test
    public void theComputerSeatRollsAndMovesByItself() {
        ComputerModeActivity activity = Robolectric.buildActivity(ComputerModeActivity.class).setup().get();
        LinearLayout ads = activity.findViewById(R.id.adViewContainer);
        // Before any game starts, the ad container holds exactly one child, and that child is
        // visible.
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0).isShown());

        // Choosing ll_p1 and starting gives the turn order {1, 3}: the user is seat 1 and the
        // computer is seat 3, whose label reads "Computer 3 Turn" in yellow.
        activity.findViewById(R.id.btnLudoVsCompTwoPlayer).performClick();
        Dialog colours = ShadowDialog.getLatestDialog();
        assertEquals("SELECT YOUR COLOR", ((TextView) colours.findViewById(R.id.tv_dialog_select_player)).getText().toString());
        colours.findViewById(R.id.ll_p1).performClick();
        colours.findViewById(R.id.btn_dialog_start_game).performClick();
        // A 100 ms idle lets the start click's posted work set the turn order before it is read.
        idle(100);
        assertArrayEquals(new int[]{1, 3}, GameState.getTurnOrder());
        // The start button pressed here is on a newer dialog that opened after the colour dialog;
        // only after this click does the board in fl_ludo_computer show "Your Turn".
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_start_game).performClick();
        View board = activity.getSupportFragmentManager().findFragmentById(R.id.fl_ludo_computer).getView();
        TextView info = board.findViewById(R.id.tv_playing_info);
        assertEquals("Your Turn", info.getText().toString());

        // Red (the user) taps the die and then its pieces until one goes; yellow gets no taps.
        boolean computerRolled = false;
        // The 200-round cap makes a game that never brings yellow out end at the assertions
        // instead of hanging. On seat 1 the test rolls and taps pieces 1 to 4, and the inner
        // condition stops tapping as soon as the turn passes. On any other seat it only waits 1000
        // ms so the computer's scheduled roll and move can run untouched.
        for (int i = 0; i < 200 && !yellowOut(); i++) {
            if (GameState.currentPlayer == 1) {
                rollDie(board);
                for (int piece = 1; piece <= 4 && GameState.currentPlayer == 1; piece++) tapPiece(board, piece);
            } else {
                assertEquals("Computer 3 Turn", info.getText().toString());
                assertEquals(Color.YELLOW, info.getCurrentTextColor());
                idle(1000);
                computerRolled = true;
            }
        }
        // This flag proves the loop reached the computer branch at least once, so yellow came out
        // by the computer's own play.
        assertTrue(computerRolled);
        assertTrue(yellowOut());
        // The computer finishes its turn and hands the die back.
        for (int i = 0; i < 20 && GameState.currentPlayer != 1; i++) idle(1000);
        // Up to twenty 1000 ms steps are allowed for the computer to finish and hand the die back;
        // if that time runs out, these asserts fail.
        assertEquals(1, GameState.currentPlayer);
        assertEquals("Your Turn", info.getText().toString());
    }

    @Test
    public void leavingTheBoardDropsTheComputersPendingMove() {
        ComputerModeActivity activity = Robolectric.buildActivity(ComputerModeActivity.class).setup().get();
        activity.findViewById(R.id.btnLudoVsCompTwoPlayer).performClick();
        Dialog colours = ShadowDialog.getLatestDialog();
        colours.findViewById(R.id.ll_p1).performClick();
        colours.findViewById(R.id.btn_dialog_start_game).performClick();
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_start_game).performClick();
        View board = activity.getSupportFragmentManager().findFragmentById(R.id.fl_ludo_computer).getView();

        // Yellow (the computer) shows a 6 and picks a piece to bring out; the user leaves before it moves.
        GameState.specialRolls = new int[]{6};
        // Setting currentPlayer to 3 by hand puts the roll on the computer's seat without playing
        // through red's turn first.
        GameState.currentPlayer = 3;
        ((Dice) board.findViewById(R.id.dice)).rollTo(6);
        // 600 ms lets the die settle and the computer pick its piece; the back press then comes
        // before the move. The 3000 ms that follow give any move still scheduled time to fire, so
        // yellowOut staying false shows the move was dropped.
        idle(600);
        activity.onBackPressed();
        idle(3000);
        assertFalse(yellowOut());
    }

    @Test
    public void okWithTheColourClearedStartsNoGame() {
        ComputerModeActivity activity = Robolectric.buildActivity(ComputerModeActivity.class).setup().get();
        activity.findViewById(R.id.btnLudoVsCompTwoPlayer).performClick();
        Dialog colours = ShadowDialog.getLatestDialog();
        // Clicking cb_p3 toggles that colour off, leaving no colour selected. Start then keeps the
        // dialog showing and adds no fragment to fl_ludo_computer.
        colours.findViewById(R.id.cb_p3).performClick();
        colours.findViewById(R.id.btn_dialog_start_game).performClick();
        idle(100);
        assertTrue(colours.isShowing());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fl_ludo_computer));
    }

    @Test
    public void computerNamesComeFromTheWholeList() {
        // The online-match fallback (game_id "0") gives the computer seats names from R.array.names.
        String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.names);
        // The last entry of the array is the target, so a name picker that never reaches the final
        // index fails this test.
        String last = names[names.length - 1];
        List<String> seen = new ArrayList<>();
        // Each round launches a fresh LudoOnlineActivity, because names are picked per launch, and
        // stops early once the last name has been drawn. There are at most 40 launches.
        for (int i = 0; i < 40 && !seen.contains(last); i++) {
            Intent intent = new Intent().putExtra("game_id", "0").putExtra("my_player", 1).putExtra("total_player", 4);
            LudoOnlineActivity activity = Robolectric.buildActivity(LudoOnlineActivity.class, intent).setup().get();
            View boardView = activity.findViewById(R.id.board_layout);
            // This Canvas draws nothing; it records every drawText string, so seen collects the
            // names the board paints across all launches.
            boardView.draw(new Canvas() {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    seen.add(text);
                }
            });
        }
        // seen.toString() is the failure message, so a failing run shows every name that was
        // drawn.
        assertTrue(seen.toString(), seen.contains(last));
    }
}
