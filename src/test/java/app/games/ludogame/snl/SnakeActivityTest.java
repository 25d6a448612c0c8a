/*
 * Plays Snakes and Ladders through SnakeActivity's die view. Touches go to the die, the main
 * looper is idled past its roll animation, and the turn label and the win AlertDialog show the
 * outcome. The static landingSquare rule is also checked on its own.
 */
package app.games.ludogame.snl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.games.ludogame.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SnakeActivityTest {

    /** Touches the die as a player does and lets its roll animation finish. */
    private static void roll(View dice) {
        // A full tap, down at 0 ms and up at 10 ms, sent through dispatchTouchEvent as a real
        // touch would arrive.
        dice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        dice.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
        // One second of looper clock, enough for the roll animation to end and the turn to pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void twoPlayersTakeTurnsUntilOneWinsThenPlayAgain() {
        SnakeActivity activity = Robolectric.buildActivity(SnakeActivity.class).setup().get();
        View dice = activity.findViewById(R.id.dv_snake_dice);
        TextView turnText = activity.findViewById(R.id.tv_snake_turn);
        assertEquals("Player 1 (red) to roll", turnText.getText().toString());

        roll(dice);
        assertEquals("Player 2 (blue) to roll", turnText.getText().toString());
        AlertDialog dialog = null;
        // Up to 2000 rolls; the loop stops at the first AlertDialog, which is the win dialog.
        for (int i = 0; i < 2000 && dialog == null; i++) {
            roll(dice);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull(dialog);
        String message = shadowOf(dialog).getMessage().toString();
        // Either player may win, since the rolls are random, so only the form of the message is
        // checked.
        assertTrue(message, message.matches("Player [12] \\((red|blue)\\) won!"));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the looper so the dismissal and the reset started by the click both run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("Player 1 (red) to roll", turnText.getText().toString());
    }

    /** A second touch that reaches the die while it still rolls does not roll it again. */
    @Test
    public void aTouchDuringTheRollDoesNotRollAgain() {
        SnakeActivity activity = Robolectric.buildActivity(SnakeActivity.class).setup().get();
        View dice = activity.findViewById(R.id.dv_snake_dice);
        dice.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A second ACTION_DOWN arrives 100 ms later, while the die is still rolling; if it
        // counted, two turns would pass and player 1 would be to roll again.
        dice.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView turnText = activity.findViewById(R.id.tv_snake_turn);
        assertEquals("Player 2 (blue) to roll", turnText.getText().toString());
    }

    @Test
    public void laddersLiftSnakesDropAndARollPast100Waits() {
        // From 0 a roll of 4 reaches 4 and climbs to 14; 12 plus 5 is 17, which drops to 7; 10
        // plus 3 stays on 13.
        assertEquals(14, SnakeActivity.landingSquare(0, 4));
        assertEquals(7, SnakeActivity.landingSquare(12, 5));
        assertEquals(13, SnakeActivity.landingSquare(10, 3));
        // 97 plus 5 would be 102, which is past 100, so the piece stays on 97; 96 plus 4 lands
        // exactly on 100.
        assertEquals(97, SnakeActivity.landingSquare(97, 5));
        assertEquals(100, SnakeActivity.landingSquare(96, 4));
    }
}
