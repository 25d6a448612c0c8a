/*
 * Hosts the dice-jump screen: it sets up GameState, wires a start button that sets the scroll
 * speed, and turns callbacks from the game loop into score updates and a game-over dialog. Score
 * and the speed-up threshold live in this activity; callbacks arrive on the game thread and are
 * posted to the UI thread before views are touched. On game over the loop is stopped, and the
 * dialog offers exit or a restart that rebuilds GameState and starts a fresh loop.
 */
package app.games.ludogame.diceroll;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.games.ludogame.R;
import app.games.ludogame.prefs.AppPrefs;

import java.util.Random;

public class DiceJumpActivity extends Activity {

    private GameView gameView;
    private TextView scoreText;
    private int score;
    /**
     * Score above which the scroll speed may rise by one; it grows by 50 each time that happens
     * and is reset to 375 on restart.
     */
    private int scoreThreshold = 375;
    private Random random;

    private TextView readyText;
    private Button startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is inflated, so the engine and bitmap bank exist by the time the
        // GameView's loop starts drawing.
        GameState.init(getApplicationContext());
        setContentView(R.layout.activity_dice_jump);
        gameView = findViewById(R.id.game_view);
        scoreText = findViewById(R.id.tv_dice_jump_score);
        readyText = findViewById(R.id.tv_ready);
        startButton = findViewById(R.id.btn_start_run);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GameState.init leaves scrollSpeed at 0, so tiles and the obstacle stand still
                // until this sets it.
                GameState.scrollSpeed = 25;
                readyText.setVisibility(View.GONE);
                startButton.setVisibility(View.GONE);
            }
        });

        random = new Random();
        scoreText.setText("Score : " + score);

        GameState.setListener(new GameState.GameCallback() {
            @Override
            public void onScore() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each obstacle that passes adds between 1 and 10 points.
                        score = score + (1 + random.nextInt(10));
                        scoreText.setText("Score : " + score);
                        // Example: with the threshold at 375 and speed 25, a score of 380 passes
                        // both checks, so the threshold becomes 425 and the speed 26; the speed
                        // only rises while it is below half the score.
                        if (score > scoreThreshold) {
                            if (GameState.scrollSpeed < score / 2) {
                                scoreThreshold = scoreThreshold + 50;
                                GameState.scrollSpeed = GameState.scrollSpeed + 1;
                            }
                        }
                    }
                });
            }

            @Override
            public void onGameOver() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showGameOverDialog();
                    }
                });
                // Called from the game thread inside drawObstacle, so the loop ends after the
                // current frame is posted rather than at once.
                gameView.getGameThread().setRunning(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // GameState is static, so its listener would otherwise keep this activity after it is gone.
        GameState.setListener(null);
        super.onDestroy();
    }

    private String logTag = "DICE_JUMP_ACTIVITY";

    /**
     * The value behind getHighScore/setHighScore acts as the best score here, because it is
     * only overwritten by a higher run score.
     */
    public void showGameOverDialog() {


        try {

            final Dialog dialog = new Dialog(this);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
            // The dialog takes 90 percent of the screen width; for 1080 px that is 972 px.
            int width = (int) (displaymetrics.widthPixels * 0.9);
            dialog.setContentView(R.layout.dialog_dice_run_game_over);
            TextView score_text = dialog.findViewById(R.id.tv_score);
            TextView high_score_text = dialog.findViewById(R.id.tv_high_score);
            TextView exit_text = dialog.findViewById(R.id.btn_exit);
            TextView restart_text = dialog.findViewById(R.id.btn_restart);
            if (AppPrefs.getHighScore() < score) {
                AppPrefs.setHighScore(score);
            }
            score_text.setText("Score : " + score);
            high_score_text.setText("High Score : " + AppPrefs.getHighScore());

            exit_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            restart_text.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilds the bank and engine and resets the speed to zero before the new
                    // thread starts, so the new run has fresh tiles, player and obstacle and waits
                    // for Start again.
                    GameState.init(getApplicationContext());

                    Log.d(logTag, "onClick: " + gameView.getGameThread().getState());

                    score = 0;
                    scoreThreshold = 375;
                    scoreText.setText("Score : " + score);

                    // A thread that has terminated is replaced inside restartGameThread, since a
                    // Java thread cannot be started twice.
                    gameView.restartGameThread();

                    readyText.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.VISIBLE);

                    dialog.dismiss();
                }
            });
            // Not cancelable, so the player has to choose exit or restart.
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setDimAmount(0.75f);
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
