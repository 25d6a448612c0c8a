/*
 * Runs a two-player snakes and ladders game in one activity. onCreate builds 100 numbered squares
 * into the grid, then wires up the die so that a touch locks it and the roll result goes to
 * playTurn. playTurn moves the current player through landingSquare, reports the move and repaints
 * the squares with showBoard. It then either hands the turn over and unlocks the die, or ends the
 * game with a dialog. The only state is the two positions, the current player and the rolling
 * lock.
 */
package app.games.ludogame.snl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.TextView;

import app.games.ludogame.R;
import app.games.ludogame.widget.DiceView;

/**
 * Snakes and ladders for two players on one phone. The board is a 10x10 grid numbered 1 to 100
 * from the bottom-left, row by row in alternating directions. Pieces start off the board at 0 and
 * the players take turns rolling the die; the first to reach 100 exactly wins.
 */
public class SnakeActivity extends Activity {

    /** Ladders as {foot, top}: a piece that lands on the foot climbs to the top. */
    public static final int[][] LADDERS = {
            {4, 14}, {9, 31}, {21, 42}, {28, 84}, {51, 67}, {72, 91}, {80, 99}};
    /** Snakes as {head, tail}: a piece that lands on the head slides down to the tail. */
    public static final int[][] SNAKES = {
            {17, 7}, {54, 34}, {62, 19}, {64, 60}, {87, 24}, {93, 73}, {95, 75}, {98, 79}};

    /**
     * Light red and light blue ARGB backgrounds, indexed by player 0 and 1 like playerNames and
     * positions.
     */
    private static final int[] playerColors = {0xFFEF9A9A, 0xFF90CAF9};
    private static final String[] playerNames = {"Player 1 (red)", "Player 2 (blue)"};

    /**
     * Indexed by square number, so slot 0 stays empty. Position 0 means off the board and is never
     * painted.
     */
    private TextView[] cells = new TextView[101];
    private int[] positions = new int[2];
    private int currentPlayer;
    /**
     * True from the touch that starts a roll until playTurn hands the turn over. After a win it
     * stays true until startGame clears it.
     */
    private boolean rolling;
    private DiceView dice;
    private TextView turnText;
    private TextView moveText;

    /**
     * Where a piece at position lands with this roll: a roll that would pass 100 leaves it where it
     * is, a ladder's foot lifts it and a snake's head drops it. For example 0 with 4 gives 14, 12
     * with 5 gives 7 and 97 with 5 stays 97.
     */
    public static int landingSquare(int position, int roll) {
        // Only one jump is taken per move. No ladder top or snake tail is itself a foot or a head,
        // and no square is both a foot and a head, so the order of the two loops does not change
        // the result.
        int target = position + roll;
        if (target > 100) {
            return position;
        }
        for (int[] ladder : LADDERS) {
            if (ladder[0] == target) {
                return ladder[1];
            }
        }
        for (int[] snake : SNAKES) {
            if (snake[0] == target) {
                return snake[1];
            }
        }
        return target;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_snake);
        turnText = findViewById(R.id.tv_snake_turn);
        moveText = findViewById(R.id.tv_snake_move);
        dice = findViewById(R.id.dv_snake_dice);
        // The board must exist before startGame runs, because its showBoard paints the cells by
        // number.
        buildBoard(findViewById(R.id.gl_snake_board));

        // The die picks its number on touch and reports it when the roll animation ends. Touches
        // are swallowed until that move is played, so one touch makes one move.
        dice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true consumes the touch, so DiceView never starts a second roll.
                // Returning false passes the first touch on to DiceView.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (rolling) {
                        return true;
                    }
                    rolling = true;
                }
                return false;
            }
        });
        dice.setOnClickListener(new DiceView.DiceViewListener() {
            @Override
            public void onRollResult(int result) {
                playTurn(result);
            }
        });
        startGame();
    }

    /**
     * Adds the 100 squares row by row from the top, so the top row reads 100 to 91 from the left
     * and the bottom row 1 to 10.
     */
    private void buildBoard(GridLayout board) {
        // Ten squares fill 95% of the screen width; for example, 1080 px gives 102 px squares.
        int cellSize = (int) (getResources().getDisplayMetrics().widthPixels * 0.95 / 10);
        for (int row = 9; row >= 0; row--) {
            for (int column = 0; column < 10; column++) {
                // Even rows run left to right and odd rows right to left. Row 9, column 0 gives 90
                // + 9 + 1 = 100, and row 1, column 0 gives 20, directly above square 1.
                int number = row * 10 + (row % 2 == 0 ? column : 9 - column) + 1;
                TextView cell = new TextView(this);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = cellSize;
                params.height = cellSize;
                // Fills its square; baseline alignment, the default, would shift two-line squares.
                params.setGravity(Gravity.FILL);
                cell.setLayoutParams(params);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(9);
                cell.setTextColor(0xFF212121);
                cell.setText(number + getJumpLabel(number));
                cells[number] = cell;
                board.addView(cell);
            }
        }
    }

    /**
     * Adds a second line for a ladder foot or a snake head, so square 4 reads 4 with ↑14 below it.
     * Other squares get no label.
     */
    private String getJumpLabel(int number) {
        for (int[] ladder : LADDERS) {
            if (ladder[0] == number) {
                return "\n\u2191" + ladder[1];
            }
        }
        for (int[] snake : SNAKES) {
            if (snake[0] == number) {
                return "\n\u2193" + snake[1];
            }
        }
        return "";
    }

    /**
     * rolling is cleared last, so the die only answers once the board and texts show the new game.
     */
    private void startGame() {
        positions[0] = 0;
        positions[1] = 0;
        currentPlayer = 0;
        moveText.setText("Roll the die to start");
        showBoard();
        turnText.setText(playerNames[currentPlayer] + " to roll");
        rolling = false;
    }

    private void playTurn(int roll) {
        int from = positions[currentPlayer];
        int to = landingSquare(from, roll);
        positions[currentPlayer] = to;
        String move = playerNames[currentPlayer] + " rolled " + roll + ": ";
        // The cases are told apart by comparing to with from + roll. For example, 12 with a roll
        // of 5 aims at 17, lands on 7 and is reported as a snake from 17 down to 7.
        if (from + roll > 100) {
            move += "needs " + (100 - from) + " to finish, stays on " + from;
        } else if (to > from + roll) {
            move += "ladder from " + (from + roll) + " up to " + to;
        } else if (to < from + roll) {
            move += "snake from " + (from + roll) + " down to " + to;
        } else {
            move += from + " to " + to;
        }
        moveText.setText(move);
        showBoard();
        if (to == 100) {
            // The die stays locked until the next game.
            turnText.setText(playerNames[currentPlayer] + " won!");
            showWinDialog(currentPlayer);
            return;
        }
        // With two players, 1 - currentPlayer flips between 0 and 1.
        currentPlayer = 1 - currentPlayer;
        turnText.setText(playerNames[currentPlayer] + " to roll");
        rolling = false;
    }

    /** Colours each player's square; a square both players share is purple. */
    private void showBoard() {
        // Numbering turns at each row end, so odd and even numbers make a checkerboard.
        for (int number = 1; number <= 100; number++) {
            cells[number].setBackgroundColor(number % 2 == 1 ? 0xFFFFFFFF : 0xFFFFE0B2);
        }
        // Two pieces on one square turn it purple, so neither colour paints over the other.
        // Position 0 is skipped because off-board pieces have no cell.
        if (positions[0] > 0 && positions[0] == positions[1]) {
            cells[positions[0]].setBackgroundColor(0xFFCE93D8);
        } else {
            for (int player = 0; player < 2; player++) {
                if (positions[player] > 0) {
                    cells[positions[player]].setBackgroundColor(playerColors[player]);
                }
            }
        }
    }

    private void showWinDialog(int winner) {
        // No dialog is built for an activity that is already finishing.
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("Game Over")
                .setMessage(playerNames[winner] + " won!")
                // Back cannot close it, so play again and exit are the only ways out.
                .setCancelable(false)
                .setPositiveButton("Play Again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startGame();
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }
}
