/*
 * Checks KillFinder.findCapturingPiece with currentPlayer 4, the owner of pieces 13-16 at indexes
 * 12-15: with only pieces 13 and 14 out, at 45 and 42, it returns -1; once piece 1 also stands on
 * 45, it returns 1.
 */
package app.games.ludogame.game;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The computer's capture choice (KillFinder.findCapturingPiece). */
@RunWith(RobolectricTestRunner.class)
public class KillFinderTest {

    @Test
    public void greenCapturesOthersButNotItsOwnFirstPiece() {
        // Clears every piece back to 0 first, because playerPositions is static and other tests
        // leave pieces on it.
        Arrays.fill(GameState.playerPositions, 0);
        GameState.currentPlayer = 4;
        GameState.playerPositions[12] = 45;
        GameState.playerPositions[13] = 42;
        assertEquals(-1, KillFinder.findCapturingPiece(3));
        GameState.playerPositions[0] = 45;
        assertEquals(1, KillFinder.findCapturingPiece(3));
    }
}
