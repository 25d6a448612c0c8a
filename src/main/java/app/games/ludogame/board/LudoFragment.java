/*
 * Runs a Ludo board screen: it shows the pieces of the colors in the turn order, reacts to dice
 * rolls, and finds which pieces of the current color can move. A roll goes from the dice listener
 * into diceValue, then into updateMovable, which sets the four movable flags and then either
 * schedules the next turn, moves the only movable piece itself, or leaves the choice to the
 * player. GameState events come back through one listener, which resets captured pieces, spreads
 * stacked pieces and opens the winner dialog. Color ids are 1 red, 2 blue, 3 yellow and 4 green,
 * and piece ids 1 to 16 run through them four at a time in that order. The piece fields, the
 * movable flags and diceValue are shared by all these methods, and initViews must run before any
 * of them.
 */
package app.games.ludogame.board;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.games.ludogame.LudoApplication;
import app.games.ludogame.R;
import app.games.ludogame.callback.StateListener;
import app.games.ludogame.game.AppUtils;
import app.games.ludogame.game.DialogHelper;
import app.games.ludogame.game.GameDialog;
import app.games.ludogame.game.GameState;
import app.games.ludogame.model.MoveData;
import app.games.ludogame.prefs.AppPrefs;
import app.games.ludogame.widget.Arrow;
import app.games.ludogame.widget.Dice;
import app.games.ludogame.widget.Player;

import java.util.ArrayList;

/**
 * Acts as a StateListener, and initViews passes this fragment as the listener of every visible
 * piece; onState and onComplete are the two callbacks it provides.
 */
public class LudoFragment extends Fragment implements StateListener {

    /**
     * Each piece field stays null unless its color is in the turn order when initViews runs, so
     * code that reads these fields either checks for null or expects the color to be in play.
     */
    private Player redPlayer1;
    private Player redPlayer2;
    private Player redPlayer3;
    private Player redPlayer4;

    private Player bluePlayer1;
    private Player bluePlayer2;
    private Player bluePlayer3;
    private Player bluePlayer4;

    private Player greenPlayer1;
    private Player greenPlayer2;
    private Player greenPlayer3;
    private Player greenPlayer4;

    private Player yellowPlayer1;
    private Player yellowPlayer2;
    private Player yellowPlayer3;
    private Player yellowPlayer4;
    protected View rootView;
    /**
     * One flag per piece slot of the color whose turn it is: slot 1 to 4 maps to piece 1 to 4 of
     * that color. updateMovable writes the flags and moveSelectedPiece reads them.
     */
    protected boolean   movable1 = false,
            movable2    = false,
            movable3    = false,
            movable4    = false;
    /**
     * Both the dice and the arrow are looked up in initViews and used by the listeners registered
     * there.
     */
    protected Dice dice;
    protected Arrow arrow;
    private String logTag = "LUDO FRAGMENT";
    /**
     * Holds the latest roll result. updateMovable reads it, and onComplete sets it back to 0 once
     * a move ends.
     */
    public int diceValue;

    /**
     * Inflates the board layout without attaching it, because the fragment manager adds the
     * returned view itself.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         return inflater.inflate(R.layout.fragment_ludo, container, false);
    }

    /**
     * rootView has to be stored before initViews runs, since every lookup there goes through it.
     */
    @Override public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        rootView = root;
        initViews();
    }

    /**
     * Stops the GameState timer while the view is torn down, so it does not keep firing for a
     * board that is gone.
     */
    @Override public void onDestroyView() {
        GameState.stopTimer();
        super.onDestroyView();
    }

    /**
     * Order matters here: pieces are shown first, then sound, then the start dialog and the
     * listeners. The listeners refer to dice, arrow and the piece fields, so those must be
     * assigned before any event can arrive.
     */
    protected void initViews() {
        dice = (Dice) rootView.findViewById(R.id.dice);
        arrow = (Arrow) rootView.findViewById(R.id.arrow);
        // Color 1 is red. Its four pieces are shown and given this fragment as listener only when
        // 1 is in the turn order; for other colors the fields stay null.
        if(GameState.containsValue(GameState.getTurnOrder(), 1)) {
            redPlayer1 = (Player) rootView.findViewById(R.id.player_red_1);
            redPlayer1.setVisibility(View.VISIBLE);
            redPlayer1.setOnClickListener(this);
            redPlayer2 = (Player) rootView.findViewById(R.id.player_red_2);
            redPlayer2.setVisibility(View.VISIBLE);
            redPlayer2.setOnClickListener(this);
            redPlayer3 = (Player) rootView.findViewById(R.id.player_red_3);
            redPlayer3.setVisibility(View.VISIBLE);
            redPlayer3.setOnClickListener(this);
            redPlayer4 = (Player) rootView.findViewById(R.id.player_red_4);
            redPlayer4.setVisibility(View.VISIBLE);
            redPlayer4.setOnClickListener(this);
        }
        // Color 2 is blue and takes piece ids 5 to 8 elsewhere in this class.
        if(GameState.containsValue(GameState.getTurnOrder(), 2)) {
            bluePlayer1 = (Player) rootView.findViewById(R.id.player_blue_1);
            bluePlayer1.setVisibility(View.VISIBLE);
            bluePlayer1.setOnClickListener(this);
            bluePlayer2 = (Player) rootView.findViewById(R.id.player_blue_2);
            bluePlayer2.setVisibility(View.VISIBLE);
            bluePlayer2.setOnClickListener(this);
            bluePlayer3 = (Player) rootView.findViewById(R.id.player_blue_3);
            bluePlayer3.setVisibility(View.VISIBLE);
            bluePlayer3.setOnClickListener(this);
            bluePlayer4 = (Player) rootView.findViewById(R.id.player_blue_4);
            bluePlayer4.setVisibility(View.VISIBLE);
            bluePlayer4.setOnClickListener(this);
        }
        // Color 3 is yellow, with piece ids 9 to 12.
        if(GameState.containsValue(GameState.getTurnOrder(), 3)) {
            yellowPlayer1 = (Player) rootView.findViewById(R.id.player_yellow_1);
            yellowPlayer1.setVisibility(View.VISIBLE);
            yellowPlayer1.setOnClickListener(this);
            yellowPlayer2 = (Player) rootView.findViewById(R.id.player_yellow_2);
            yellowPlayer2.setVisibility(View.VISIBLE);
            yellowPlayer2.setOnClickListener(this);
            yellowPlayer3 = (Player) rootView.findViewById(R.id.player_yellow_3);
            yellowPlayer3.setVisibility(View.VISIBLE);
            yellowPlayer3.setOnClickListener(this);
            yellowPlayer4 = (Player) rootView.findViewById(R.id.player_yellow_4);
            yellowPlayer4.setVisibility(View.VISIBLE);
            yellowPlayer4.setOnClickListener(this);
        }
        // Color 4 is green, with piece ids 13 to 16.
        if(GameState.containsValue(GameState.getTurnOrder(), 4)) {
            greenPlayer1 = (Player) rootView.findViewById(R.id.player_green_1);
            greenPlayer1.setVisibility(View.VISIBLE);
            greenPlayer1.setOnClickListener(this);
            greenPlayer2 = (Player) rootView.findViewById(R.id.player_green_2);
            greenPlayer2.setVisibility(View.VISIBLE);
            greenPlayer2.setOnClickListener(this);
            greenPlayer3 = (Player) rootView.findViewById(R.id.player_green_3);
            greenPlayer3.setVisibility(View.VISIBLE);
            greenPlayer3.setOnClickListener(this);
            greenPlayer4 = (Player) rootView.findViewById(R.id.player_green_4);
            greenPlayer4.setVisibility(View.VISIBLE);
            greenPlayer4.setOnClickListener(this);
        }

        // The toggle begins in the stored sound state, so the button and the saved preference
        // agree when the screen opens.
        ToggleButton btnSound = (ToggleButton) rootView.findViewById(R.id.fragment_ludo_btn_sound);
        btnSound.setChecked(AppPrefs.isSoundOn());
        // GameState.soundOn follows the sound setting, both here and on every toggle.
        GameState.soundOn = AppPrefs.isSoundOn();
        btnSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is saved in the preferences first, so it is still there the next time
                // the screen opens.
                AppPrefs.setSoundOn(isChecked);
                GameState.soundOn =  isChecked;
            }
        });


        // The dice dialog opens, and its confirm callback decides which roll values count as
        // special for this game.
        DialogHelper.showDiceDialog(getActivity());
        DialogHelper.setStartListener(new DialogHelper.StartGameListener() {
            @Override
            public void onStartConfirmed(boolean sixFirst, boolean oneFirst) {
                // Both options give {1, 6}, only one gives {1}, only six gives {6}. When neither
                // is chosen, no branch runs and specialRolls keeps whatever value it had before.
                if (sixFirst && oneFirst) {
                    GameState.specialRolls =  new int[]{1, 6};
                } else if (oneFirst) {
                    GameState.specialRolls = new int[]{1};
                } else if (sixFirst) {
                    GameState.specialRolls = new int[]{6};
                }
            }
        });

        // Set Dice Listener
        dice.setOnClickListener(new Dice.DiceRollListener() {
            // Stores the roll for this fragment and for the application's diceValue before
            // working out which pieces can move.
            @Override public void onRollResult(int result) {
                // The value is stored before updateMovable is called, because updateMovable reads
                // the field, not the argument.
                diceValue = result;
                LudoApplication.getInstance().diceValue = result;
                updateMovable();
            }

            // The turn arrow is hidden while the dice rolls.
            @Override public void onRollStart() {
                arrow.hide();
            }

            // The result is passed to the onDiceRolled hook, which does nothing here.
            @Override public void onRollEnd(int result) {
                onDiceRolled(result);
            }
        });

        // Listen to gameStateChanges
        GameState.setGameListener(new GameState.GameStateListener() {
            // On each turn change the arrow moves to the dice's newly computed bounds, showing the
            // next player where to roll.
            @Override public void onTurnChanged() {
                Log.d(logTag, "diceLocationOnPlay: ");
                // refreshBounds is called at that moment, so the arrow follows the dice even if
                // its position has changed since the last turn.
                arrow.showAt(dice.refreshBounds());
            }

            // playerId here is a piece id from 1 to 16. The piece goes back through resetPiece,
            // and extraTurn is set to true.
            @Override public void onPlayerRemoved(int playerId) {
                Log.d(logTag, "kill: " + playerId);
                GameState.extraTurn = true;
                resetPiece(playerId);
            }

            // The id is passed to showWinnerDialog, which reads it as a color id from 1 to 4.
            @Override public void onPlayerFinished(int playerId) {
                showWinnerDialog(playerId);
            }

            // Each piece in the group gets its place in the list and the size of the group. For
            // example, three pieces on one square get calls with (0, 3), (1, 3) and (2, 3), so
            // each piece can work out its own offset.
            @Override public void onPlayersGrouped(ArrayList<Integer> playerIds) {
                for (int index = 0; index < playerIds.size(); index++) {
                    Log.d(logTag, "shrinkAblePlayer: "+playerIds.size()+"  plater "+(index+1)+"  : "+playerIds.get(index));
                    offsetPieceInStack(playerIds.get(index), index, playerIds.size());
                }
            }
        });
    }

    /**
     * Builds a turn order one shorter that leaves out the given color and keeps the order of the
     * others. For example, {1, 2, 3} with color 2 removed gives {1, 3}. The color must appear in
     * the turn order exactly once, because the new array is always one element shorter than the
     * old one.
     */
    private void removeActivePlayer(int playerId) {
        int[] remaining = new int[GameState.getTurnOrder().length - 1];
        int index = 0;
        for (int color : GameState.getTurnOrder()) {
            if(color != playerId) {
                remaining[index] = color;
                index++;
            }
        }
        GameState.setTurnOrder(remaining);
    }

    /**
     * Passes the stack position to the piece with the given id: 1 to 4 red, 5 to 8 blue, 9 to 12
     * yellow, 13 to 16 green. Ids outside 1 to 16 do nothing. There is no null check, so the id
     * must belong to a color that is in play.
     */
    protected void offsetPieceInStack(int playerId, int index, int length) {
        switch (playerId) {
            case 1 :
                redPlayer1.offsetInStack(index, length);
                break;
            case 2 :
                redPlayer2.offsetInStack(index, length);
                break;
            case 3 :
                redPlayer3.offsetInStack(index, length);
                break;
            case 4 :
                redPlayer4.offsetInStack(index, length);
                break;

            case 5 :
                bluePlayer1.offsetInStack(index, length);
                break;
            case 6 :
                bluePlayer2.offsetInStack(index, length);
                break;
            case 7 :
                bluePlayer3.offsetInStack(index, length);
                break;
            case 8 :
                bluePlayer4.offsetInStack(index, length);
                break;

            case 9 :
                yellowPlayer1.offsetInStack(index, length);
                break;
            case 10 :
                yellowPlayer2.offsetInStack(index, length);
                break;
            case 11 :
                yellowPlayer3.offsetInStack(index, length);
                break;
            case 12 :
                yellowPlayer4.offsetInStack(index, length);
                break;

            case 13 :
                greenPlayer1.offsetInStack(index, length);
                break;
            case 14 :
                greenPlayer2.offsetInStack(index, length);
                break;
            case 15 :
                greenPlayer3.offsetInStack(index, length);
                break;
            case 16 :
                greenPlayer4.offsetInStack(index, length);
                break;
        }
    }

    /**
     * Hook for subclasses, called from the dice listener's onRollEnd with the final result.
     */
    protected void onDiceRolled(int value) {
        // Nothing to do by default
    }

    /**
     * Each existing piece of the current color reports through showReady whether it can move by
     * diceValue, and its flag is set from that. Slots with a null piece keep their old flag value.
     * With all flags false, the next turn is scheduled. When the roll is not special and exactly
     * one flag is true, that piece moves without a tap.
     */
    protected void updateMovable() {
        switch (GameState.currentPlayer) {
            case 1 :
                if(redPlayer1 != null) movable1 = redPlayer1.showReady(diceValue);
                if(redPlayer2 != null) movable2 =redPlayer2.showReady(diceValue);
                if(redPlayer3 != null) movable3 =redPlayer3.showReady(diceValue);
                if(redPlayer4 != null) movable4 = redPlayer4.showReady(diceValue);
                break;

            case 2:
                if(bluePlayer1 != null) movable1 = bluePlayer1.showReady(diceValue);
                if(bluePlayer2 != null) movable2 = bluePlayer2.showReady(diceValue);
                if(bluePlayer3 != null) movable3 = bluePlayer3.showReady(diceValue);
                if(bluePlayer4 != null) movable4 = bluePlayer4.showReady(diceValue);
                break;

            case 3:
                if (yellowPlayer1 != null) movable1 = yellowPlayer1.showReady(diceValue);
                if (yellowPlayer2 != null) movable2 = yellowPlayer2.showReady(diceValue);
                if (yellowPlayer3 != null) movable3 = yellowPlayer3.showReady(diceValue);
                if (yellowPlayer4 != null) movable4 = yellowPlayer4.showReady(diceValue);
                break;

            case 4:
                if(greenPlayer1 != null) movable1 = greenPlayer1.showReady(diceValue);
                if(greenPlayer2 != null) movable2 = greenPlayer2.showReady(diceValue);
                if(greenPlayer3 != null) movable3 = greenPlayer3.showReady(diceValue);
                if(greenPlayer4 != null) movable4 = greenPlayer4.showReady(diceValue);
                break;
        }
        // No piece can use this roll, so the turn passes on at once instead of waiting for a tap
        // that can never lead to a move.
        if(!movable1 && !movable2 && !movable3 && !movable4){
            GameState.scheduleNextTurn(true);
        }else if (!GameState.containsValue(GameState.specialRolls, diceValue)) {
            // Move automatically when only one piece can move
            int total = 0;
            // Counts the movable pieces. For example, a roll of 3 with only piece 2 movable gives
            // total 1, so that piece moves at once. With a special roll such as 6, nothing moves
            // by itself even when only one piece is ready.
            if(movable1) total++;
            if(movable2) total++;
            if(movable3) total++;
            if(movable4) total++;
            if(total == 1){
                moveSelectedPiece();
            }
        }
    }

    /**
     * Clicks the lowest-numbered movable piece of the current color. updateMovable only calls this
     * when exactly one flag is set, so that is the single piece that can move.
     */
    protected void moveSelectedPiece() {
        switch (GameState.currentPlayer) {
            case 1:
                if(movable1) {
                    if(redPlayer1 != null)  redPlayer1.handleClick();
                } else if(movable2) {
                    if(redPlayer2 != null) redPlayer2.handleClick();
                } else if(movable3) {
                    if(redPlayer3 != null) redPlayer3.handleClick();
                } else if(movable4) {
                    if(redPlayer4 != null) redPlayer4.handleClick();
                }
                break;

            case 2:
                if (movable1) {
                    if(bluePlayer1 != null) bluePlayer1.handleClick();
                } else if (movable2) {
                    if(bluePlayer2 != null) bluePlayer2.handleClick();
                } else if (movable3) {
                    if(bluePlayer3 != null) bluePlayer3.handleClick();
                } else if (movable4) {
                    if(bluePlayer4 != null) bluePlayer4.handleClick();
                }
                break;

            case 3:
                if (movable1) {
                    if(yellowPlayer1 != null) yellowPlayer1.handleClick();
                } else if (movable2) {
                    if(yellowPlayer2 != null) yellowPlayer2.handleClick();
                } else if (movable3) {
                    if(yellowPlayer3 != null)  yellowPlayer3.handleClick();
                } else if (movable4) {
                    if(yellowPlayer4 != null) yellowPlayer4.handleClick();
                }
                break;

            case 4:
                if (movable1) {
                    if(greenPlayer1 != null) greenPlayer1.handleClick();
                } else if (movable2) {
                    if(greenPlayer2 != null) greenPlayer2.handleClick();
                } else if (movable3) {
                    if(greenPlayer3 != null) greenPlayer3.handleClick();
                } else if (movable4) {
                    if(greenPlayer4 != null) greenPlayer4.handleClick();
                }
                break;
        }
    }

    /**
     * No-op by default; subclasses can override it to react to state codes.
     */
    @Override
    public void onState(int state) {
        // Nothing to do by default
    }

    /**
     * Ends the current move: diceValue goes back to 0 and the ready markers of all four pieces of
     * the current color are hidden. There is no null check, so GameState.currentPlayer must be a
     * color whose pieces were set up in initViews.
     */
    @Override
    public void onComplete() {
        diceValue = 0;
        switch (GameState.currentPlayer) {
            case 1:
                redPlayer1.hideReady();
                redPlayer2.hideReady();
                redPlayer3.hideReady();
                redPlayer4.hideReady();
                break;
            case 2:
                bluePlayer1.hideReady();
                bluePlayer2.hideReady();
                bluePlayer3.hideReady();
                bluePlayer4.hideReady();
                break;
            case 3:
                yellowPlayer1.hideReady();
                yellowPlayer2.hideReady();
                yellowPlayer3.hideReady();
                yellowPlayer4.hideReady();
                break;
            case 4:
                greenPlayer1.hideReady();
                greenPlayer2.hideReady();
                greenPlayer3.hideReady();
                greenPlayer4.hideReady();
                break;
        }
    }

    /**
     * Piece ids follow the same mapping as offsetPieceInStack. Pieces of colors not in play are skipped.
     */
    protected void resetPiece(int playerId) {
        // Ids outside 1 to 16 fall through every case and do nothing.
        switch (playerId) {
            case 1:
                if(redPlayer1 != null) redPlayer1.reset();
                break;
            case 2 :
                if(redPlayer2 != null) redPlayer2.reset();
                break;
            case 3 :
                if(redPlayer3 != null) redPlayer3.reset();
                break;
            case 4 :
                if(redPlayer4 != null) redPlayer4.reset();
                break;

            case 5 :
                if(bluePlayer1 != null) bluePlayer1.reset();
                break;
            case 6 :
                if(bluePlayer2 != null) bluePlayer2.reset();
                break;
            case 7 :
                if(bluePlayer3 != null) bluePlayer3.reset();
                break;
            case 8 :
                if(bluePlayer4 != null) bluePlayer4.reset();
                break;

            case 9 :
                if(yellowPlayer1 != null) yellowPlayer1.reset();
                break;
            case 10 :
                if(yellowPlayer2 != null) yellowPlayer2.reset();
                break;
            case 11 :
                if(yellowPlayer3 != null) yellowPlayer3.reset();
                break;
            case 12 :
                if(yellowPlayer4 != null) yellowPlayer4.reset();
                break;

            case 13 :
                if(greenPlayer1 != null) greenPlayer1.reset();
                break;
            case 14 :
                if(greenPlayer2 != null) greenPlayer2.reset();
                break;
            case 15 :
                if(greenPlayer3 != null) greenPlayer3.reset();
                break;
            case 16 :
                if(greenPlayer4 != null) greenPlayer4.reset();
                break;
        }
    }

    /**
     * viewId 17 is the dice, rolled to the given number. 1 to 16 are pieces, mapped as in
     * offsetPieceInStack, and there is no null check. The id must name a piece of a color in the turn
     * order.
     */
    protected void handleViewEvent(MoveData data) {
        switch (data.viewId){
            case 17 :
                // The dice is rolled to the number in data instead of a random one, so the shown
                // result equals data.diceNumber.
                dice.rollTo(data.diceNumber);
                break;
            case 1 :
                redPlayer1.handleClick();
                break;
            case 2 :
                redPlayer2.handleClick();
                break;
            case 3 :
                redPlayer3.handleClick();
                break;
            case 4 :
                redPlayer4.handleClick();
                break;

            case 5 :
                bluePlayer1.handleClick();
                break;
            case 6 :
                bluePlayer2.handleClick();
                break;
            case 7 :
                bluePlayer3.handleClick();
                break;
            case 8 :
                bluePlayer4.handleClick();
                break;

            case 9 :
                yellowPlayer1.handleClick();
                break;
            case 10 :
                yellowPlayer2.handleClick();
                break;
            case 11 :
                yellowPlayer3.handleClick();
                break;
            case 12 :
                yellowPlayer4.handleClick();
                break;

            case 13 :
                greenPlayer1.handleClick();
                break;
            case 14 :
                greenPlayer2.handleClick();
                break;
            case 15 :
                greenPlayer3.handleClick();
                break;
            case 16 :
                greenPlayer4.handleClick();
                break;
        }
    }

    /**
     * winner is a color id from 1 to 4. The method returns at once when the fragment has no
     * activity, and any exception thrown while building the dialog is printed and swallowed, so no
     * dialog appears in that case.
     */
    public void showWinnerDialog(final int winner) {
        try {
            if(getActivity() == null) return;
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int width = getResources().getDisplayMetrics().widthPixels;
            // The dialog is 90 percent of the screen width; for example, a screen 1080 pixels wide
            // gives a dialog 972 pixels wide.
            int dialogWidth = (int) (width * 0.9);
            dialog.setContentView(R.layout.dialog_game_finish);
            TextView tvWinner = (TextView) dialog.findViewById(R.id.tv_dialog_message_winner);
            ImageView icWinner = (ImageView) dialog.findViewById(R.id.iv_dialog_winner);
            LinearLayout btnShare = (LinearLayout) dialog.findViewById(R.id.ll_dialog_winning_share);
            LinearLayout btnReplay = (LinearLayout) dialog.findViewById(R.id.ll_dialog_winning_replay);
            ImageButton btnRate = (ImageButton) dialog.findViewById(R.id.ib_dialog_winning_rating);
            TextView tvContinious = (TextView)  dialog.findViewById(R.id.tv_dialog_continous);
            ImageView ivContinious = (ImageView)  dialog.findViewById(R.id.iv_dialog_continous);


            // With two colors the game ends, so the button reads Replay and shows its icon. With
            // more colors it reads Continuous and the icon is hidden.
            if(GameState.getTurnOrder().length == 2) {
                ivContinious.setVisibility(View.VISIBLE);
                tvContinious.setText("   Replay");
            }else{
                ivContinious.setVisibility(View.GONE);
                tvContinious.setText("Continuous");
            }

            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.shareGameLink(getActivity(), 0, "computer_fragment", 0);
                    // Then as replay: in a two-color game it leaves the screen, with more colors
                    // play goes on.
                    btnReplay.performClick();
                }
            });

            btnReplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The turn order length is read again at the moment of the click, so the
                    // two-color check uses the current order.
                    if(GameState.getTurnOrder().length == 2) {
                        getActivity().onBackPressed();
                    }else{
                        // Take the winner out of the turn order and clear extraTurn before the
                        // next turn is scheduled, so the other colors keep playing.
                        removeActivePlayer(winner);
                        GameState.extraTurn = false;
                        GameState.scheduleNextTurn(true);
                    }
                    // The dialog is dismissed on both branches; it cannot be cancelled, so this is
                    // the only way it closes.
                    dialog.dismiss();
                }
            });

            // The rate button is hidden once the user has rated; otherwise it opens the rating
            // dialog and then acts like replay.
            if(AppPrefs.hasRated()) {
                btnRate.setVisibility(View.GONE);
            }else{
                btnRate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new GameDialog(getActivity()).show();
                        // Same rule as share: then as replay.
                        btnReplay.performClick();
                    }
                });
            }

            // Chooses the winner's image and text by color id. Any other value leaves the layout's
            // default image and text.
            switch (winner){
                case 1:
                    icWinner.setImageResource(R.drawable.red06);
                    tvWinner.setText("Red Player Won the Game");
                    break;
                case 2:
                    icWinner.setImageResource(R.drawable.blue06);
                    tvWinner.setText("Blue Player Won the Game");
                    break;
                case 3:
                    icWinner.setImageResource(R.drawable.yellow06);
                    tvWinner.setText("Yellow Player Won the Game");
                    break;
                case 4:
                    icWinner.setImageResource(R.drawable.green06);
                    tvWinner.setText("Green Player Won the Game");
                    break;
            }

            // Back and outside taps do not close the dialog, so the user must choose one of its
            // buttons.
            dialog.setCancelable(false);
            // Applies the 90 percent width and lets the height wrap the content; this is set after
            // setContentView, so the layout's own size does not override it.
            dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent window background lets the layout's own shape show, and the dim amount
            // of 0.75 darkens the board behind the dialog.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setDimAmount(0.75f);
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
