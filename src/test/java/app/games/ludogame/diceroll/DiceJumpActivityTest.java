/*
 * Plays Dice Jump end to end under Robolectric: a run starts from the start button, taps reach
 * GameView through onTouchEvent, and each frame advances the main looper before calling
 * GameEngine's draw steps on an off-screen bitmap. Results are read from the score TextView, the
 * game-over dialog ShadowDialog reports, AppPrefs and the static fields of GameState. GameState is
 * reached statically from every test, so a test that depends on one of its fields, such as
 * scrollSpeed, sets that field itself.
 */
package app.games.ludogame.diceroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.games.ludogame.R;
import app.games.ludogame.prefs.AppPrefs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Dice Jump. Under Robolectric the surface never draws, so the frames the game thread would run
 * are driven here on GameEngine, one per 33 ms of the clock.
 */
@RunWith(RobolectricTestRunner.class)
public class DiceJumpActivityTest {

    /**
     * Looks the view up under root and casts it to TextView, so an id that names another kind of
     * view throws ClassCastException here.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The looper moves 33 ms first, so anything due within that time runs before the player,
     * obstacle and tiles are drawn, in that order.
     */
    private static void frame(Canvas canvas) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
        GameState.getGameEngine().drawPlayer(canvas);
        GameState.getGameEngine().drawObstacle(canvas);
        GameState.getGameEngine().drawTiles(canvas);
    }

    /**
     * Drops the "Score : " prefix and parses what is left, e.g. "Score : 25" gives 25; a label in
     * any other form makes parseInt throw.
     */
    private static int score(DiceJumpActivity activity) {
        return Integer.parseInt(text(activity.getWindow().getDecorView(), R.id.tv_dice_jump_score).replace("Score : ", ""));
    }

    @Test
    public void jumpingClearsDiceForPointsThenAHitEndsTheRunWithScoreHighScoreRestartAndExit() {
        DiceJumpActivity activity = Robolectric.buildActivity(DiceJumpActivity.class).setup().get();
        GameView gameView = activity.findViewById(R.id.game_view);
        activity.findViewById(R.id.btn_start_run).performClick();
        assertEquals(25, GameState.scrollSpeed);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_ready).getVisibility());

        // Tap on every frame until the first die is cleared, then stop tapping and run into one.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        // At most 300 frames, which is 9900 ms of looper clock; the loop ends as soon as any
        // dialog exists, and the dialog that ends the run is the game-over one.
        for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() == null; i++) {
            // Taps only while the score is 0, so after the first cleared die the player stops
            // jumping and the run ends on the next die.
            if (score(activity) == 0) {
                long now = SystemClock.uptimeMillis();
                // Sends a bare ACTION_DOWN at (10, 10) with down time and event time both now; no
                // ACTION_UP follows.
                gameView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            }
            frame(canvas);
        }
        int score = score(activity);
        // A positive score shows that at least one die was jumped before the collision.
        assertTrue(score > 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Score : " + score, text(dialog.getWindow().getDecorView(), R.id.tv_score));
        // High score equals this run's score, which holds only if no higher score was stored
        // before this test.
        assertEquals("High Score : " + score, text(dialog.getWindow().getDecorView(), R.id.tv_high_score));
        assertEquals(score, AppPrefs.getHighScore());

        dialog.findViewById(R.id.btn_restart).performClick();
        // Restart zeroes the shown score and brings the start button back, so the next run needs
        // another click.
        assertEquals(0, score(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_start_run).getVisibility());
        activity.findViewById(R.id.btn_start_run).performClick();
        assertEquals(25, GameState.scrollSpeed);
        // Ends the second run by calling notifyGameOver directly instead of waiting for a
        // collision, to reach the dialog's Exit button.
        GameState.notifyGameOver();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        // isFinishing is true only if Exit called finish on the activity.
        assertTrue(activity.isFinishing());
    }

    /** Past 375 points the speed rises by one, and again at the same score after a Restart. */
    @Test
    public void speedUpComesAtTheSameScoreAfterRestart() {
        DiceJumpActivity activity = Robolectric.buildActivity(DiceJumpActivity.class).setup().get();
        for (int run = 0; run < 2; run++) {
            activity.findViewById(R.id.btn_start_run).performClick();
            // Each pass through the loop calls notifyScore once; the bound of 1000 only stops the
            // test if the score never gets past 375.
            for (int i = 0; i < 1000 && score(activity) <= 375; i++) {
                GameState.notifyScore();
            }
            assertTrue(score(activity) > 375);
            // The speed starts at 25 and rises by one per threshold: 26 past 375 and 27 past 430.
            assertEquals(26, GameState.scrollSpeed);
            for (int i = 0; i < 1000 && score(activity) <= 430; i++) {
                GameState.notifyScore();
            }
            assertTrue(score(activity) > 430);
            assertEquals(27, GameState.scrollSpeed);
            GameState.notifyGameOver();
            // The second pass repeats the same checks, so it fails if Restart leaves the score or
            // the speed-up point where the first run left them.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_restart).performClick();
        }
    }

    /** After the surface goes away mid-run and comes back, a game thread runs again. */
    @Test
    public void gameThreadRunsAgainWhenTheSurfaceComesBack() {
        DiceJumpActivity activity = Robolectric.buildActivity(DiceJumpActivity.class).setup().get();
        GameView gameView = activity.findViewById(R.id.game_view);
        gameView.surfaceCreated(gameView.getHolder());
        gameView.surfaceDestroyed(gameView.getHolder());
        // A Java Thread cannot be started twice, so the isAlive check passes only if a thread is
        // running after this second surfaceCreated.
        gameView.surfaceCreated(gameView.getHolder());
        assertTrue(gameView.getGameThread().isAlive());
        // The surface is destroyed once more, the same way the first cycle ended, before the test
        // returns.
        gameView.surfaceDestroyed(gameView.getHolder());
    }

    /** A tile that wraps round lands right behind the last one: the platform has no gap. */
    @Test
    public void wrappedTileJoinsThePlatformWithoutAGap() {
        Robolectric.buildActivity(DiceJumpActivity.class).setup();
        // Sets the speed a run starts with, because GameState's static fields can still hold a
        // value left behind by an earlier test.
        GameState.scrollSpeed = 25;
        final List<Float> xs = new ArrayList<>();
        // Draws nothing; it only records the left x of every drawBitmap call, one per tile.
        Canvas canvas = new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                xs.add(left);
            }
        };
        int width = GameState.getBitmapBank().getPlatformWidth();
        // The gap is checked on 20 draws in a row, so a gap that appears only after the tiles have
        // moved and one has wrapped still fails.
        for (int i = 0; i < 20; i++) {
            xs.clear();
            GameState.getGameEngine().drawTiles(canvas);
            Collections.sort(xs);
            // Needs at least three recorded x values; with width 100, tiles at 0, 100 and 200
            // pass, while a wrapped tile placed at 210 leaves a 10 px gap and fails at delta 0.
            assertEquals(width, xs.get(1) - xs.get(0), 0);
            assertEquals(width, xs.get(2) - xs.get(1), 0);
        }
    }
}
