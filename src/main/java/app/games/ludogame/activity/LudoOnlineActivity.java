/*
 * Sets up an online Ludo match by writing static GameState from the launching Intent, then shows
 * either a board fragment or a chat pager. A "game_id" of "0" starts a new match in the frame
 * layout. Any other id builds a two-player turn order from the given seats and hides that frame in
 * favour of the pager. Whether the pager exists then decides how back presses page and whether
 * leaving passes the turn first.
 */
package app.games.ludogame.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.games.ludogame.R;
import app.games.ludogame.adapter.StartPagerAdapter;
import app.games.ludogame.board.ComputerFragment;
import app.games.ludogame.game.GameState;

public class LudoOnlineActivity extends AppCompatActivity {

    /**
     * Stays null on the "0" path; onBackPressed and the exit dialog test it to tell which path
     * ran.
     */
    private ViewPager chatPager;
    private StartPagerAdapter chatAdapter;

    private String tag = "LudoOnlineActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_ludo);
        FragmentTransaction transactionA = getSupportFragmentManager().beginTransaction();

        Log.d(tag, "onCreate:GAME_ID " + getIntent().getStringExtra("game_id"));

        // Requires a "game_id" string extra; "0" marks a new match rather than a joined one.
        if (getIntent().getStringExtra("game_id").equals("0")) {
            GameState.resetGame();
            GameState.myPlayer = getIntent().getIntExtra("my_player", 0);
            GameState.currentPlayer = getIntent().getIntExtra("my_player", 0);
            // Four players take every seat. Any other count pairs opposite seats: a local seat of
            // 1 or 3 gets order {1, 3}, and any other seat, including a missing "my_player" read
            // as 0, gets {2, 4}.
            if (getIntent().getIntExtra("total_player", 0) == 4) {
                GameState.setTurnOrder(new int[]{1, 2, 3, 4});
            } else if (GameState.myPlayer == 1 || GameState.myPlayer == 3) {
                GameState.setTurnOrder(new int[]{1, 3});
            } else {
                GameState.setTurnOrder(new int[]{2, 4});
            }
            GameState.isOnlineMatch = true;
            transactionA.add(R.id.fl_online_ludo, new ComputerFragment());
            transactionA.commit();
        } else {
            // The local seat leads the turn order and the opponent comes second. Who moves first
            // comes separately from "startOn", which is read as 0 when absent.
            GameState.resetGame();
            GameState.isOnlineMatch = true;
            GameState.myPlayer = getIntent().getIntExtra("my_player", 0);
            GameState.setTurnOrder(new int[]{getIntent().getIntExtra("my_player", 0), getIntent().getIntExtra("other_player", 0)});
            GameState.currentPlayer = getIntent().getIntExtra("startOn", 0);
            findViewById(R.id.fl_online_ludo).setVisibility(View.GONE);
            chatPager = (ViewPager) findViewById(R.id.vp_ludo_chat);
            chatAdapter = new StartPagerAdapter(getSupportFragmentManager());
            chatPager.setAdapter(chatAdapter);
        }

    }

    @Override
    public void onBackPressed() {
        // With a pager, back moves one page left without animation until page 0. Only then, or
        // when there is no pager, does it ask to leave.
        if (chatPager == null) {
            showExitDialog();
        } else if (chatPager.getCurrentItem() != 0) {
            chatPager.setCurrentItem(chatPager.getCurrentItem() - 1, false);
        } else {
            showExitDialog();
        }
    }

    private void showExitDialog() {
        final Dialog exitDialog = new Dialog(LudoOnlineActivity.this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is 90% of screen width, for example 972 px on a 1080 px wide display. The
        // width is applied to the window after show().
        Double dialogWidth = ((getResources().getDisplayMetrics().widthPixels) * 0.90);
        exitDialog.setContentView(R.layout.dialog_player_exit);
        Button noButton = (Button) exitDialog.findViewById(R.id.btn_dialog_no);
        Button yesButton = (Button) exitDialog.findViewById(R.id.btn_dialog_yes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the joined-match case the first pager fragment passes the turn before the
                // activity finishes.
                if (chatPager != null) {
                    chatAdapter.getFirstFragment().passTurn();
                }
                exitDialog.dismiss();
                LudoOnlineActivity.this.finish();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });
        // Not cancelable, so back or an outside touch cannot dismiss it; only the two buttons
        // close it.
        exitDialog.setCancelable(false);
        exitDialog.show();
        exitDialog.getWindow().setLayout(dialogWidth.intValue(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    public void showPlayerOutDialog() {
        // Skips the dialog while the activity is finishing, because there is no live window to
        // attach it to.
        if (this.isFinishing()) {
            return;
        }
        final Dialog playerOutDialog = new Dialog(LudoOnlineActivity.this);
        playerOutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Double dialogWidth = ((getResources().getDisplayMetrics().widthPixels) * 0.90);
        playerOutDialog.setContentView(R.layout.dialog_player_out);
        TextView dialogHeadeingTextView = (TextView) playerOutDialog.findViewById(R.id.tv_dialog_header);
        dialogHeadeingTextView = (TextView) playerOutDialog.findViewById(R.id.tv_dialog_header);
        Button button = (Button) playerOutDialog.findViewById(R.id.btn_dialog);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playerOutDialog.dismiss();
                LudoOnlineActivity.this.finish();
            }
        });
        // Same non-cancelable dialog at 90% width; its one button both dismisses it and ends the
        // activity.
        playerOutDialog.setCancelable(false);
        playerOutDialog.show();
        playerOutDialog.getWindow().setLayout(dialogWidth.intValue(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
