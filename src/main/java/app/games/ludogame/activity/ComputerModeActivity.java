/*
 * Menu for playing Ludo against the computer: two buttons open a color-picking dialog for a
 * two-player or four-player game. The dialog's four checkboxes act as one choice through
 * uncheckOthers, and tapping a row checks its box. Ok writes the chosen seat and turn order into
 * GameState's static fields and adds ComputerFragment over the menu. A banner ad is loaded in
 * onCreate and destroyed in onDestroy.
 */
package app.games.ludogame.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.games.ludogame.R;
import app.games.ludogame.board.ComputerFragment;
import app.games.ludogame.game.GameState;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class ComputerModeActivity extends AppCompatActivity {
    private Button twoPlayerButton;
    private Button multiplayerButton;
    private AdView adView;
    private Button okButton;
    /**
     * These dialog views are reassigned each time the dialog opens, so uncheckOthers always acts
     * on the latest dialog's boxes.
     */
    private CheckBox playerCheck1;
    private CheckBox playerCheck2;
    private CheckBox playerCheck3;
    private CheckBox playerCheck4;
    private LinearLayout playerLayout1;
    private LinearLayout playerLayout2;
    private LinearLayout playerLayout3;
    private LinearLayout playerLayout4;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ludo_activity_main_sub_comp);
        multiplayerButton = (Button) findViewById(R.id.btnLudoVsCompMultiplayer);
        multiplayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The argument is playerCount, which decides the turn order when Ok is pressed: 4
                // for all seats, 2 for one opposite pair.
                showPlayerDialog(4);
            }
        });
        twoPlayerButton = (Button) findViewById(R.id.btnLudoVsCompTwoPlayer);
        twoPlayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlayerDialog(2);
            }
        });
        findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ComputerModeActivity.this, SettingActivity.class));
            }
        });
        // The placement id comes from a string resource, and the banner is 50 high.
        adView = new AdView(this, getResources().getString(R.string.fan_ad_comp_mode_activity), AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.adViewContainer)).addView(adView);
        adView.loadAd();
    }

    @Override
    protected void onDestroy() {
        // Releases the ad view before the activity goes away.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


    private void showPlayerDialog(final int playerCount) {
        // No dialog is built for an activity that is already finishing.
        if (isFinishing())
            return;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final double dialogWidth = getResources().getDisplayMetrics().widthPixels * 0.9;
        dialog.setContentView(R.layout.dialog_selection_player);
        titleText = (TextView) dialog.findViewById(R.id.tv_dialog_select_player);
        titleText.setText("SELECT YOUR COLOR");
        playerCheck1 = (CheckBox) dialog.findViewById(R.id.cb_p1);
        playerCheck2 = (CheckBox) dialog.findViewById(R.id.cb_p2);
        playerCheck3 = (CheckBox) dialog.findViewById(R.id.cb_p3);
        playerCheck4 = (CheckBox) dialog.findViewById(R.id.cb_p4);
        playerLayout1 = (LinearLayout) dialog.findViewById(R.id.ll_p1);
        playerLayout2 = (LinearLayout) dialog.findViewById(R.id.ll_p2);
        playerLayout3 = (LinearLayout) dialog.findViewById(R.id.ll_p3);
        playerLayout4 = (LinearLayout) dialog.findViewById(R.id.ll_p4);
        // Seat 3 is pre-checked before any listener is attached, so this doesn't call
        // uncheckOthers.
        playerCheck3.setChecked(true);
        okButton = (Button) dialog.findViewById(R.id.btn_dialog_start_game);
        okButton.setText("Ok");

        // Only checking a box clears the others; unchecking does nothing, so tapping the one
        // checked box leaves none checked.
        playerCheck1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    uncheckOthers(1);
                }
            }
        });

        playerCheck2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    uncheckOthers(2);
                }
            }
        });

        playerCheck3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    uncheckOthers(3);
                }
            }
        });

        playerCheck4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    uncheckOthers(4);
                }
            }
        });

        // A row tap only ever checks its box, never unchecks it.
        playerLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!playerCheck1.isChecked()) {
                    playerCheck1.setChecked(true);
                }
            }
        });

        playerLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!playerCheck2.isChecked()) {
                    playerCheck2.setChecked(true);
                }
            }
        });

        playerLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!playerCheck3.isChecked()) {
                    playerCheck3.setChecked(true);
                }
            }
        });

        playerLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!playerCheck4.isChecked()) {
                    playerCheck4.setChecked(true);
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The highest-numbered checked box wins. With none checked currentPlayer is 0, a
                // seat in no turn order, so no game starts and the dialog stays open.
                int currentPlayer = playerCheck1.isChecked() ? 1 : 0;
                if (playerCheck2.isChecked())
                    currentPlayer = 2;
                if (playerCheck3.isChecked())
                    currentPlayer = 3;
                if (playerCheck4.isChecked())
                    currentPlayer = 4;
                if (currentPlayer == 0) {
                    Toast.makeText(ComputerModeActivity.this, "Please Select your player color", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The game state is reset first, then the chosen seat becomes both this player's
                // seat and the first to move.
                GameState.resetGame();
                GameState.myPlayer = currentPlayer;
                GameState.currentPlayer = currentPlayer;
                // Two-player games use opposite seats: choosing 1 or 3 gives order {1, 3}, and
                // choosing 2 or 4 gives {2, 4}. For example, seat 4 in a two-player game plays 2
                // against 4 and moves first.
                if (playerCount == 4) {
                    GameState.setTurnOrder(new int[]{1, 2, 3, 4});
                } else if (currentPlayer == 1 || currentPlayer == 3) {
                    GameState.setTurnOrder(new int[]{1, 3});
                } else {
                    GameState.setTurnOrder(new int[]{2, 4});
                }
                GameState.isVsComputer = true;
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                ComputerFragment fragment = new ComputerFragment();
                transaction.add(R.id.fl_ludo_computer, fragment);
                // Being on the back stack lets Back pop the fragment and return to this menu.
                transaction.addToBackStack("ComputerFragment");
                transaction.commit();
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(((int) dialogWidth), LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Clears the three boxes other than player; each setChecked(false) fires a listener with
     * isChecked false, which does nothing, so the calls don't cascade.
     */
    private void uncheckOthers(int player) {
        if (player == 1) {
            playerCheck2.setChecked(false);
            playerCheck3.setChecked(false);
            playerCheck4.setChecked(false);
        } else if (player == 2) {
            playerCheck1.setChecked(false);
            playerCheck3.setChecked(false);
            playerCheck4.setChecked(false);
        } else if (player == 3) {
            playerCheck1.setChecked(false);
            playerCheck2.setChecked(false);
            playerCheck4.setChecked(false);
        } else if (player == 4) {
            playerCheck1.setChecked(false);
            playerCheck2.setChecked(false);
            playerCheck3.setChecked(false);
        }
    }
}
