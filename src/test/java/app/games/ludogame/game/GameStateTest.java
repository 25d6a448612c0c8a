/*
 * Tests the landing rules of GameState.movePlayer by writing pieces straight into the shared
 * playerPositions array and recording what the listener hears: one onPlayerRemoved per captured
 * piece, and one onPlayersGrouped per stack formed. Pieces are numbered from 1 while the array is
 * indexed from 0, so piece n lives in playerPositions[n - 1].
 */
package app.games.ludogame.game;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Captures and stacks as GameState works them out when a piece lands (GameState.movePlayer). */
@RunWith(RobolectricTestRunner.class)
public class GameStateTest {
    private final List<Integer> removed = new ArrayList<>();
    private final List<List<Integer>> groups = new ArrayList<>();

    @Before
    public void newGame() {
        // GameState's fields are static, so every test starts from a reset game with the same turn
        // order and a fresh recording listener.
        GameState.resetGame();
        GameState.setTurnOrder(new int[]{1, 2, 3, 4});
        GameState.setGameListener(new GameState.GameStateListener() {
            @Override public void onTurnChanged() { }
            @Override public void onPlayerRemoved(int piece) { removed.add(piece); }
            // Copies the list, so the recorded group stays as it was when it was reported.
            @Override public void onPlayersGrouped(ArrayList<Integer> pieces) { groups.add(new ArrayList<>(pieces)); }
            @Override public void onPlayerFinished(int player) { }
        });
    }

    @Test
    public void landingOnTwoOpponentPiecesCapturesBoth() {
        // Indexes 4 and 5 are blue pieces 5 and 6; red piece 1 then lands on the same square 10.
        GameState.playerPositions[4] = 10;
        GameState.playerPositions[5] = 10;
        GameState.movePlayer(1, 10);
        // Sorted, because the test does not fix the order in which captures are reported.
        Collections.sort(removed);
        assertEquals(Arrays.asList(5, 6), removed);
    }

    @Test
    public void redEnteringItsHomeColumnCapturesNothing() {
        // Blue 5 stands on track square 52, red 2 on red's home-column square 52.
        GameState.playerPositions[4] = 52;
        GameState.playerPositions[1] = 52;
        GameState.movePlayer(1, 52);
        assertEquals(Arrays.asList(), removed);
    }

    @Test
    public void homeColumnStacksHoldOneColourOnly() {
        // Red 4 in red's home column and blue 5 in blue's share the number 54 but not the square.
        GameState.playerPositions[3] = 54;
        GameState.playerPositions[4] = 54;
        GameState.movePlayer(6, 54);
        assertEquals(Arrays.asList(Arrays.asList(5, 6)), groups);
    }
}
