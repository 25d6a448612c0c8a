/*
 * Offers local Ludo setups: four players at once, or a dialog for picking exactly two or three of
 * the four seats. Every start resets static GameState, sets the turn order and the first player,
 * then adds a LudoFragment to the back stack in the same container. In the selection dialog each
 * checkbox change calls updateSelection, which keeps the prompt and start button in step with the
 * ticked count. When too many seats are ticked, updateSelection randomly unticks extras. The
 * dialog's views are held in fields so updateSelection can reach them, and each new dialog
 * overwrites those fields.
 */
package app.games.ludogame.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.games.ludogame.R;
import app.games.ludogame.board.LudoFragment;
import app.games.ludogame.game.GameState;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MultiPlayerActivity extends AppCompatActivity {
    private Button multiplayerButton,
            startButton,
            twoPlayerButton,
            threePlayerButton;

    private CheckBox player1CheckBox,
            player2CheckBox,
            player3CheckBox,
            player4CheckBox;

    private LinearLayout player1Layout,
            player2Layout,
            player3Layout,
            player4Layout;

    private TextView selectionTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, or the window request
        // fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ludo_activity_main_sub);

        multiplayerButton = (Button) findViewById(R.id.btnLudoMultiplayer);
        multiplayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Four-player local start: every seat plays in order 1 to 4, so seat 1 moves
                // first.
                GameState.resetGame();
                GameState.setTurnOrder(new int[]{1, 2, 3, 4});
                GameState.currentPlayer = GameState.getTurnOrder()[0];
                FragmentTransaction transactionA = getSupportFragmentManager().beginTransaction();
                transactionA.add(R.id.fl_ludo_fragment, new LudoFragment());
                // Adding to the back stack lets back remove the board and return to this menu.
                transactionA.addToBackStack("ludo_fragment");
                transactionA.commit();
            }
        });

        twoPlayerButton = (Button) findViewById(R.id.btnLudoTwoPlayer);
        twoPlayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPlayerSelectionDialog(2);
            }
        });
        threePlayerButton = (Button) findViewById(R.id.btnLudoThreePlayer);
        threePlayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPlayerSelectionDialog(3);
            }
        });

        findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MultiPlayerActivity.this, SettingActivity.class));
            }
        });
    }

    /**
     * checkBoxCount is the exact number of seats to pick, 2 or 3, and it also sizes the turn-order
     * array.
     */
    private void showPlayerSelectionDialog(final int checkBoxCount) {
        if (this.isFinishing()) {
            return;
        }
        final Dialog selectionDialog = new Dialog(MultiPlayerActivity.this);
        selectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 90% of screen width, applied to the window after show() at the end of this method.
        final Double dialogWidth = ((getResources().getDisplayMetrics().widthPixels) * 0.90);

        selectionDialog.setContentView(R.layout.dialog_selection_player);

        selectionTextView = (TextView) selectionDialog.findViewById(R.id.tv_dialog_select_player);

        player1CheckBox = (CheckBox) selectionDialog.findViewById(R.id.cb_p1);
        player2CheckBox = (CheckBox) selectionDialog.findViewById(R.id.cb_p2);
        player3CheckBox = (CheckBox) selectionDialog.findViewById(R.id.cb_p3);
        player4CheckBox = (CheckBox) selectionDialog.findViewById(R.id.cb_p4);

        player1Layout = (LinearLayout) selectionDialog.findViewById(R.id.ll_p1);
        player2Layout = (LinearLayout) selectionDialog.findViewById(R.id.ll_p2);
        player3Layout = (LinearLayout) selectionDialog.findViewById(R.id.ll_p3);
        player4Layout = (LinearLayout) selectionDialog.findViewById(R.id.ll_p4);

        // Starting with 1 and 3 for two player and 1, 2 and 3 for three player
        if (checkBoxCount == 2) {
            // These defaults are set before any listener is attached, so they trigger no
            // updateSelection and the button keeps its plain "Ok" label.
            player1CheckBox.setChecked(true);
            player3CheckBox.setChecked(true);

        } else {
            player1CheckBox.setChecked(true);
            player2CheckBox.setChecked(true);
            player3CheckBox.setChecked(true);
        }

        startButton = (Button) selectionDialog.findViewById(R.id.btn_dialog_start_game);
        startButton.setText("Ok");
        player1CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each change disables start first; updateSelection re-enables it only when the
                // count is exactly right.
                startButton.setEnabled(false);
                updateSelection(checkBoxCount, 1);
            }
        });

        player2CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                startButton.setEnabled(false);
                updateSelection(checkBoxCount, 2);
            }
        });
        player3CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                startButton.setEnabled(false);
                updateSelection(checkBoxCount, 3);
            }
        });

        player4CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                startButton.setEnabled(false);
                updateSelection(checkBoxCount, 4);
            }
        });

        // Tapping a row toggles its checkbox, which runs the same checked-change listener as
        // tapping the box directly.
        player1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                player1CheckBox.setChecked(!(player1CheckBox.isChecked()));
            }
        });
        player2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                player2CheckBox.setChecked(!(player2CheckBox.isChecked()));
            }
        });
        player3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                player3CheckBox.setChecked(!(player3CheckBox.isChecked()));
            }
        });
        player4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                player4CheckBox.setChecked(!(player4CheckBox.isChecked()));
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Seats are collected in ascending order, so the lowest ticked seat moves
                    // first. For example, seats 2 and 4 give order {2, 4}, starting with 2.
                    List<Integer> selectPlayer = new ArrayList<>();
                    if (player1CheckBox.isChecked()) {
                        selectPlayer.add(1);
                    }
                    if (player2CheckBox.isChecked()) {
                        selectPlayer.add(2);
                    }
                    if (player3CheckBox.isChecked()) {
                        selectPlayer.add(3);
                    }
                    if (player4CheckBox.isChecked()) {
                        selectPlayer.add(4);
                    }
                    // Sized by checkBoxCount rather than by how many boxes are ticked. Fewer ticks
                    // leave trailing 0 entries. More ticks throw an out-of-bounds exception, which
                    // the catch below prints while the dialog stays open.
                    int[] players = new int[checkBoxCount];
                    for (int j = 0; j < selectPlayer.size(); j++) {
                        players[j] = selectPlayer.get(j);
                    }
                    GameState.resetGame();
                    GameState.currentPlayer = players[0];
                    GameState.setTurnOrder(players);
                    // Unlike the four-player start, this start explicitly clears isOnlineMatch.
                    GameState.isOnlineMatch = false;

                    FragmentTransaction transactionA = getSupportFragmentManager().beginTransaction();
                    transactionA.add(R.id.fl_ludo_fragment, new LudoFragment());
                    transactionA.addToBackStack("ludo_fragment");
                    transactionA.commit();

                    // Dismissed only after the fragment transaction has been committed.
                    selectionDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // show() comes before setLayout so the width is applied to the created dialog window.
        selectionDialog.show();
        selectionDialog.getWindow().setLayout(dialogWidth.intValue(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Counts the ticked boxes and updates the prompt and button text. It runs from every checkbox
     * listener, so its own setChecked(false) calls re-enter it through those listeners.
     */
    private void updateSelection(int requestedSelectionCount, int latestClickedId) {
        int currentSelectionCount = 0;
        currentSelectionCount = (player1CheckBox.isChecked()) ? currentSelectionCount + 1 : currentSelectionCount;
        currentSelectionCount = (player2CheckBox.isChecked()) ? currentSelectionCount + 1 : currentSelectionCount;
        currentSelectionCount = (player3CheckBox.isChecked()) ? currentSelectionCount + 1 : currentSelectionCount;
        currentSelectionCount = (player4CheckBox.isChecked()) ? currentSelectionCount + 1 : currentSelectionCount;
        // For example, with two requested and one ticked, the prompt reads "Select any 1 more
        // player" and start stays disabled.
        if (currentSelectionCount < requestedSelectionCount) {
            selectionTextView.setText("Select any " + (requestedSelectionCount - currentSelectionCount) + " more player");
            startButton.setText("Select " + (requestedSelectionCount - currentSelectionCount) + " more player");
        } else if (currentSelectionCount == requestedSelectionCount) {
            selectionTextView.setText("Start " + (currentSelectionCount) + " player Game");
            startButton.setEnabled(true);
            startButton.setText("Start Game");
        } else {
            // Too many selected: randomly uncheck another player and re-evaluate
            Random random = new Random();
            // Draws a seat from 1 to currentSelectionCount, so with three ticked only seats 1 to 3
            // can be drawn. If the draw equals the seat just clicked, or names a box already
            // unticked, nothing changes. setChecked with an unchanged value fires no listener, and
            // the recursion below draws again.
            int randInt = random.nextInt(currentSelectionCount) + 1;
            if (randInt != latestClickedId) {
                switch (randInt) {
                    case 1:
                        player1CheckBox.setChecked(false);
                        break;
                    case 2:
                        player2CheckBox.setChecked(false);
                        break;
                    case 3:
                        player3CheckBox.setChecked(false);
                        break;
                    case 4:
                        player4CheckBox.setChecked(false);
                        break;
                }
            }
            // Recurses until the count equals the request. Example: two requested, 1 and 3 ticked,
            // and the user ticks 4, giving a count of 3. A draw of 1 unticks seat 1, and its
            // listener re-enters with a count of 2 and enables start. This call then recounts 2
            // and does the same.
            updateSelection(requestedSelectionCount, latestClickedId);
        }
    }
}
