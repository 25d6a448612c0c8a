/*
 * Robolectric tests of the board against the computer, driven by a clock the test advances by
 * hand. Games are opened with the intent extras the computer mode uses, or first written to
 * GameStore under id 500 and opened by that id. The tests then click the dice and pieces and
 * advance time so piece steps and computer turns run. Piece and dice positions are read back from
 * their RelativeLayout margins. Pausing and stopping a game stores it, and the resume tests reopen
 * it and compare.
 */
package app.games.ludogame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.games.ludogame.R;
import app.games.ludogame.database.GameStore;
import app.games.ludogame.game.GameCounters;
import app.games.ludogame.model.GameItem;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** The board against the computer (GameActivity/BoardFragment with vsComp): play, save on pause, resume. */
@RunWith(RobolectricTestRunner.class)
public class ComputerBoardTest {

    /** Frames run only as the test advances the clock, so the turn timings (150 ms steps, 300 ms computer rolls) are exact. */
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    /** Advances the clock in 10 ms steps, so chained posts (150 ms piece steps, 300 ms computer rolls) run in turn. */
    private static void idleFor(long ms) {
        // The time is rounded up to whole 10 ms steps: 1500 runs 150 steps and 5 runs one.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Pieces and the dice are placed by margins, so their layout params give their board position.
     */
    private static RelativeLayout.LayoutParams at(Activity activity, int id) {
        return (RelativeLayout.LayoutParams) activity.findViewById(id).getLayoutParams();
    }

    /**
     * matchComp2 with vsComp set. numberOfPlayer gives how many seats play, and my_player gives
     * which seat is this device's.
     */
    private static Intent vsComp(int players, int mySeat) {
        return new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("matchType", "matchComp2")
                .putExtra("vsComp", true).putExtra("numberOfPlayer", players).putExtra("my_player", mySeat);
    }

    /** Starts the game screen; its board is laid out (and the fragment made) on the first frame. */
    private static ActivityController<GameActivity> open(Intent intent) {
        // setup runs create, start and resume. The 20 ms that follow let the first frame lay out
        // the board.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, intent).setup();
        idleFor(20);
        return game;
    }

    /** A game stored as onPause stores it (p = the 16 piece squares, red 1 to yellow 4; with a dice below 6 the turn is
     *  already the next seat), resumed by its game_id. */
    private static ActivityController<GameActivity> resume(int players, int mySeat, int turn, int dice, String startOn, int... p) {
        // Seats 1 and 3 are always open, seat 2 from three players and seat 4 from four. As the
        // tests use them, p[4] to p[7] are green pieces and p[8] to p[11] are blue.
        new GameStore().saveGame(new GameItem(500, p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7], p[8], p[9], p[10], p[11],
                p[12], p[13], p[14], p[15], dice, turn, mySeat, startOn, true, players > 2, true, players > 3, true, "matchComp2"));
        // Opening with game_id 500 makes the screen load the game that was just saved.
        return open(vsComp(players, mySeat).putExtra("game_id", 500));
    }

    /** The extras of PublicActivity's computer fallback show the board, and its first turn starts. */
    @Test
    public void fallbackExtrasShowTheBoardAndTheFirstTurnStarts() {
        GameActivity game = open(vsComp(2, 3)).get();
        assertEquals("You", ((TextView) game.findViewById(R.id.fragment_player3)).getText().toString());
        assertEquals(View.VISIBLE, game.findViewById(R.id.fragment_blue1).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.fragment_red1).getVisibility());
        // The dice answers the first tap: the roll hides the turn hint.
        assertTrue(game.findViewById(R.id.fragment_roll).performClick());
        assertEquals(View.GONE, game.findViewById(R.id.fragment_hand).getVisibility());
    }

    /** A start rule that is missing (null) or unknown (empty, as from a coin room without start_on) still lets the dice roll. */
    @Test
    public void missingOrUnknownStartRuleStillRolls() {
        // The cast picks the String overload of putExtra; a bare null would be ambiguous.
        assertTrue(open(vsComp(2, 3).putExtra("startOn", (String) null)).get().findViewById(R.id.fragment_roll).performClick());
        assertTrue(open(vsComp(2, 3).putExtra("startOn", "")).get().findViewById(R.id.fragment_roll).performClick());
    }

    @Test
    public void gameIsSavedOnPauseListedAndResumedByItsId() {
        ActivityController<GameActivity> first = open(vsComp(2, 3));
        GameActivity game = first.get();
        View dice = game.findViewById(R.id.fragment_roll);
        View blue1 = game.findViewById(R.id.fragment_blue1);
        // yardLeft is blue 1's margin in the yard. The loop below stops once blue 1 has left it
        // and the dice is clickable again, or after 200 rounds of one click and one second each.
        int yardLeft = at(game, R.id.fragment_blue1).leftMargin;
        // Roll on each own turn until a six lets blue piece 1 out, then wait for the next own roll.
        for (int i = 0; i < 200 && (at(game, R.id.fragment_blue1).leftMargin == yardLeft || !dice.isClickable()); i++) {
            // A clickable piece means a roll is waiting for a move, so the piece is played before
            // rolling again.
            if (blue1.isClickable()) {
                blue1.performClick();
            } else if (dice.isClickable()) {
                dice.performClick();
            }
            idleFor(1000);
        }
        int left = at(game, R.id.fragment_blue1).leftMargin;
        int top = at(game, R.id.fragment_blue1).topMargin;
        assertNotEquals(yardLeft, left);
        // The pause stores the game, which the list below must show.
        first.pause().stop();

        Intent listIntent = new Intent(RuntimeEnvironment.getApplication(), LudoGameListActivity.class)
                .putExtra("matchType", "matchComp2").putExtra("numberOfPlayer", 2);
        LudoGameListActivity list = Robolectric.buildActivity(LudoGameListActivity.class, listIntent).setup().get();
        ListView games = list.findViewById(R.id.lv_game);
        assertEquals(1, games.getAdapter().getCount());
        View row = games.getAdapter().getView(0, null, games);
        assertTrue(((TextView) row.findViewById(R.id.tv_list_game_title)).getText().toString().startsWith("Last Play"));
        // Clicking the row starts GameActivity for that game, which is read back as the next
        // started intent.
        games.performItemClick(row, 0, 0);

        GameActivity resumed = open(shadowOf(list).getNextStartedActivity()).get();
        // The resumed board places blue 1 on the same margins it had at the pause.
        assertEquals(left, at(resumed, R.id.fragment_blue1).leftMargin);
        assertEquals(top, at(resumed, R.id.fragment_blue1).topMargin);
        // performClick is true only when a click listener ran, so this shows the resumed dice
        // still answers.
        assertTrue(resumed.findViewById(R.id.fragment_roll).performClick());
    }

    /** restoreGame: the turn comes back from the saved turn (playerNo), and a stack on square 52 is arranged. */
    @Test
    public void restoreTakesTheSavedTurnAndArrangesSquare52() {
        // Seat 1 (the computer) was to roll; blue pieces 1 and 2 share square 52.
        GameActivity game = resume(2, 3, 1, 0, "6", 0, 0, 0, 0, 0, 0, 0, 0, 52, 52, 0, 0, 0, 0, 0, 0).get();
        // The dice sits above seat 1's label, which is where it goes on seat 1's turn. The two
        // pieces on square 52 get different left margins instead of covering each other.
        assertTrue(at(game, R.id.fragment_roll).topMargin < at(game, R.id.fragment_player1).topMargin);
        assertNotEquals(at(game, R.id.fragment_blue1).leftMargin, at(game, R.id.fragment_blue2).leftMargin);
    }

    /** restoreGame: a roll below 6 still pending at the pause stays with my seat when the game is resumed. */
    @Test
    public void pendingRollBelowSixStaysWithMySeatOnResume() {
        // My turn (blue, seat 3) with blue pieces 1 and 2 on squares 30 and 40, so a roll leaves both to choose from.
        ActivityController<GameActivity> first = resume(2, 3, 3, 0, "6", 0, 0, 0, 0, 0, 0, 0, 0, 30, 40, 0, 0, 0, 0, 0, 0);
        ImageView dice = first.get().findViewById(R.id.fragment_roll);
        // A six keeps my turn: move blue piece 1 and roll again, until a roll below 6 is pending.
        dice.performClick();
        // A six shows the six drawable. Each round moves blue 1 and rolls again, at most 20 times,
        // until another face shows.
        for (int i = 0; i < 20 && shadowOf(dice.getDrawable()).getCreatedFromResId() == R.drawable.six; i++) {
            first.get().findViewById(R.id.fragment_blue1).performClick();
            idleFor(1500);
            dice.performClick();
        }
        // The game is paused with that roll still unplayed, so the saved game keeps a pending roll
        // below 6.
        first.pause().stop();
        GameActivity resumed = open(vsComp(2, 3).putExtra("game_id", 500)).get();
        View blue2 = resumed.findViewById(R.id.fragment_blue2);
        int top = at(resumed, R.id.fragment_blue2).topMargin, left = at(resumed, R.id.fragment_blue2).leftMargin;
        // Right after the resume, blue 2 can already be moved with the saved roll, without a new
        // roll.
        assertTrue(blue2.isClickable() && blue2.performClick());
        idleFor(1500);
        // A change in either margin counts as a move.
        assertTrue(top != at(resumed, R.id.fragment_blue2).topMargin || left != at(resumed, R.id.fragment_blue2).leftMargin);
    }

    /** resetBluePiece: a captured blue piece 4 goes home, and blue piece 3 keeps its square. */
    @Test
    public void capturedBluePiece4GoesHomeAndBluePiece3Stays() {
        // I play red (seat 1) and rolled 2: red piece 1 goes from 3 to 5 and captures blue piece 4 there.
        ActivityController<GameActivity> first = resume(2, 1, 2, 2, "6", 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 30, 5, 0, 0, 0, 0);
        // By resume's rule, dice 2 with turn 2 records seat 1's roll of 2. Two seconds let red 1
        // take its two 150 ms steps and capture blue 4.
        idleFor(2000);
        RelativeLayout.LayoutParams blue3 = at(first.get(), R.id.fragment_blue3);
        RelativeLayout.LayoutParams blue4 = at(first.get(), R.id.fragment_blue4);
        int blue3Left = blue3.leftMargin, blue3Top = blue3.topMargin, blue4Left = blue4.leftMargin, blue4Top = blue4.topMargin;
        first.pause().stop();
        // Resumed from what the pause saved: blue piece 3 on its square, blue piece 4 in the yard.
        GameActivity resumed = open(vsComp(2, 1).putExtra("game_id", 500)).get();
        // Margins are compared with those seen before the pause, so the yard spot and square 30
        // must come back exactly.
        assertEquals(blue3Left, at(resumed, R.id.fragment_blue3).leftMargin);
        assertEquals(blue3Top, at(resumed, R.id.fragment_blue3).topMargin);
        assertEquals(blue4Left, at(resumed, R.id.fragment_blue4).leftMargin);
        assertEquals(blue4Top, at(resumed, R.id.fragment_blue4).topMargin);
    }

    /** checkWinner: a piece finished with a six leaves the turn with its seat. */
    @Test
    public void finishingAPieceWithASixKeepsTheTurn() {
        // Four players, I play blue (seat 3) and rolled 6: blue piece 1 goes from 25 into its finish.
        GameActivity game = resume(4, 3, 3, 6, "1", 0, 0, 0, 0, 0, 0, 0, 0, 25, 0, 0, 0, 0, 0, 0, 0).get();
        // Gives blue 1 time to walk into its finish at 150 ms per step.
        idleFor(1500);
        // The dice stays below seat 3's label and clickable, so the six gave seat 3 another roll.
        assertTrue(at(game, R.id.fragment_roll).topMargin > at(game, R.id.fragment_player3).topMargin);
        assertTrue(game.findViewById(R.id.fragment_roll).isClickable());
    }

    /** The red computer's picker: a piece at home is not taken onto the board for a landing square without an entry roll. */
    @Test
    public void redComputerLeavesAHomePieceWithoutAnEntryRoll() {
        // Red (seat 1) rolled 3 with red 1 at home, red 2 and 3 on squares 10 and 20, and blue 1 on square 3.
        GameActivity game = resume(2, 3, 2, 3, "6", 0, 10, 20, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0).get();
        // Dice 3 with turn 2 records red's roll of 3, and one second lets the computer pick and
        // move a piece. Only red 1's top margin is checked afterwards: it must not stand on the
        // start square's row.
        idleFor(1000);
        // Red's start square is column 1, row 6.
        assertNotEquals(GameCounters.boardOffsetTop + 6 * GameCounters.boardCellSize, at(game, R.id.fragment_red1).topMargin);
    }

    /** The seat-2 computer's picker, like its siblings: an opening six brings a piece out; a roll that finishes a piece finishes it. */
    @Test
    public void greenComputerBringsAPieceOutOrFinishesOne() {
        // Three players, I play blue; green (seat 2) rolled 6 with green 1 on square 20, green 2 at home, green 3 finished.
        ActivityController<GameActivity> six = resume(3, 3, 2, 6, "6", 0, 0, 0, 0, 20, 0, 206, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Dice 6 with turn 2 is still seat 2's to use, because a six keeps the turn.
        idleFor(500);
        // Green piece 2 stands on green's start square (column 8, row 1).
        assertEquals(8 * GameCounters.boardCellSize, at(six.get(), R.id.fragment_green2).leftMargin);
        assertEquals(GameCounters.boardOffsetTop + GameCounters.boardCellSize, at(six.get(), R.id.fragment_green2).topMargin);
        // The first screen is closed completely before the same game id is saved and opened again.
        six.pause().stop().destroy();
        // Green rolled 4 with green 1 four squares short of its finish (202): green 1 finishes, shrunk to half a cell.
        GameActivity four = resume(3, 3, 3, 4, "6", 0, 0, 0, 0, 202, 20, 206, 0, 0, 0, 0, 0, 0, 0, 0, 0).get();
        // By resume's rule, turn 3 with dice 4 records green's roll of 4. One second covers its
        // four 150 ms steps.
        idleFor(1000);
        // A finished piece is drawn at half the cell width.
        assertEquals(GameCounters.boardCellSize / 2, at(four, R.id.fragment_green1).width);
    }
}
