/*
 * Plays the board against automated seats: every seat other than GameState.myPlayer is rolled and
 * moved through a Handler with delays. The GameState listener set in initViews updates the turn
 * arrow and label on each turn change and posts a roll for automated seats; updateMovable then
 * narrows the movable pieces for those seats, preferring a capturing piece, then on a special roll
 * the piece from KillFinder.firstFreeSlot, and finally posts the move. When isOnlineMatch is set,
 * delays are randomized and automated seats get names from a resource array instead of "Computer
 * <seat>". onDestroyView cancels both pending runnables and stops the GameState timer.
 */
package app.games.ludogame.board;

import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import app.games.ludogame.R;
import app.games.ludogame.game.AppUtils;
import app.games.ludogame.game.DialogHelper;
import app.games.ludogame.game.GameDialog;
import app.games.ludogame.game.GameState;
import app.games.ludogame.game.KillFinder;
import app.games.ludogame.prefs.AppPrefs;
import app.games.ludogame.widget.LudoBoardDesign;

import java.util.ArrayList;
import java.util.Random;

/**
 * Seats are numbered 1 to 4. The seat equal to GameState.myPlayer is the local player, and
 * every other seat is rolled and moved automatically with delays.
 */
public class ComputerFragment extends LudoFragment {
    private static String TAG = "CompFragment";
    private Handler handler;
    private Runnable rollRunnable;
    private Runnable movePieceRunnable;
    private TextView playerInfoView;
    /**
     * Indexed by seat 1 to 4; index 0 is unused, and seats outside the turn order stay null.
     */
    private String[] playerNames = new String[5];
    private Random random;
    private LudoBoardDesign boardView;

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView: ");
        // Pending rolls and moves are dropped so that none runs after this view is gone.
        handler.removeCallbacks(rollRunnable);
        handler.removeCallbacks(movePieceRunnable);
        GameState.stopTimer();
        super.onDestroyView();
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Created before the listener is registered, because the listener's callbacks post to it.
        handler = new Handler();

        rollRunnable = new Runnable() {
            @Override
            public void run() {
                dice.roll();
            }
        };

        movePieceRunnable = new Runnable() {
            @Override
            public void run() {
                moveSelectedPiece();
            }
        };

        GameState.setGameListener(new GameState.GameStateListener() {
            @Override
            public void onTurnChanged() {
                Log.d(TAG, "diceLocationOnPlay: ");
                arrow.showAt(dice.refreshBounds());
                updatePlayerInfo();

                // Only seats other than myPlayer roll automatically.
                if (GameState.currentPlayer != GameState.myPlayer) {
                    int rollDelay;
                    if (GameState.isOnlineMatch) {
                        // The delay is between 500 and 1999 ms when isOnlineMatch is set, otherwise a
                        // fixed 500 ms.
                        rollDelay = random.nextInt(1500) + 500;
                    } else {
                        rollDelay = 500;
                    }
                    handler.postDelayed(rollRunnable, rollDelay);
                }
            }

            @Override
            public void onPlayerRemoved(int playerIndex) {
                // Sets GameState.extraTurn and resets that player's pieces on the board.
                GameState.extraTurn = true;
                resetPiece(playerIndex);
            }

            @Override
            public void onPlayerFinished(int playerIndex) {
                DialogHelper.showWinnerOptionsDialog(getActivity(), playerIndex);
                DialogHelper.setWinnerListener(new DialogHelper.WinnerDialogListener() {
                    @Override
                    public void onShare() {
                        // The Share, Rate and Replay choices of the winner dialog are wired here;
                        // Replay leaves the screen through the back action.
                        AppUtils.shareGameLink(getActivity(), 0, "computer_fragment", 0);
                    }

                    @Override
                    public void onRate() {
                        new GameDialog(getActivity()).show();
                    }

                    @Override
                    public void onReplay() {
                        getActivity().onBackPressed();
                    }
                });
            }

            @Override
            public void onPlayersGrouped(ArrayList<Integer> pieceIds) {
                // Each piece gets its position within the group, e.g. three pieces get offsets 0,
                // 1 and 2 out of 3.
                for (int i = 0; i < pieceIds.size(); i++) {
                    offsetPieceInStack(pieceIds.get(i), i, pieceIds.size());
                }
            }
        });

        // random is only created here, and every later use of random is also gated on isOnlineMatch.
        if (GameState.isOnlineMatch) {
            random = new Random();
            String[] nameArray = getResources().getStringArray(R.array.names);

            for (int i = 1; i < 5; i++) {
                if (i == GameState.myPlayer) {
                    // The local seat shows the saved name, or "Your" when none is saved, so the
                    // label reads "Your Turn".
                    playerNames[i] = TextUtils.isEmpty(AppPrefs.getPlayerName()) ? "Your" : AppPrefs.getPlayerName();
                } else {
                    if (GameState.containsValue(GameState.getTurnOrder(), i)) {
                        // Names are drawn independently, so two seats can get the same name.
                        playerNames[i] = nameArray[random.nextInt(nameArray.length)];
                    }
                }
            }
        } else {
            for (int i = 1; i < 5; i++) {
                if (i == GameState.myPlayer) {
                    playerNames[i] = TextUtils.isEmpty(AppPrefs.getPlayerName()) ? "Your" : AppPrefs.getPlayerName();
                } else {
                    if (GameState.containsValue(GameState.getTurnOrder(), i)) {
                        playerNames[i] = "Computer " + i;
                    }
                }
            }
        }

        // Shows the names and the first turn before any turn change arrives.
        updatePlayerInfo();


        Log.d(TAG, "assignView: 2");
    }

    private void updatePlayerInfo() {
        playerInfoView = (TextView) rootView.findViewById(R.id.tv_playing_info);
        boardView = (LudoBoardDesign) rootView.findViewById(R.id.board_layout);
        boardView.setLabels(playerNames[1], playerNames[2], playerNames[3], playerNames[4]);
        // For example, seat 2 offline reads "Computer 2 Turn" in blue.
        playerInfoView.setText(playerNames[GameState.currentPlayer] + " Turn");
        switch (GameState.currentPlayer) {
            case 1:
                playerInfoView.setTextColor(Color.RED);
                break;
            case 2:
                playerInfoView.setTextColor(Color.BLUE);
                break;
            case 3:
                playerInfoView.setTextColor(Color.YELLOW);
                break;
            case 4:
                playerInfoView.setTextColor(Color.GREEN);
                break;
        }
    }

    @Override
    protected void updateMovable() {
        // The base class sets the movable flags first; automated seats then narrow them or move
        // with them unchanged.
        super.updateMovable();
        if (GameState.currentPlayer != GameState.myPlayer) {
            // A result of -1 means nothing was found. Otherwise it is a piece index from 0 to 3,
            // passed to selectOnlyPiece.
            int killerIndex = KillFinder.findCapturingPiece(diceValue);
            if (killerIndex > -1) {
                // Returning here stops the later steps from posting a second move.
                selectOnlyPiece(killerIndex);
                return;
            }
            // A special roll is any dice value listed in GameState.specialRolls.
            boolean isSpecialRoll = GameState.containsValue(GameState.specialRolls, diceValue);
            if (isSpecialRoll) {
                int firstFreeSlot = KillFinder.firstFreeSlot();
                if (firstFreeSlot > -1) {
                    selectOnlyPiece(firstFreeSlot);
                } else {
                    // The delay is 700 ms, or between 500 and 1499 ms when isOnlineMatch is set.
                    long updateDelay = 700;
                    if (GameState.isOnlineMatch)
                        updateDelay = random.nextInt(1000) + 500;
                    // With no free slot, the move uses the movable flags exactly as the base class
                    // left them.
                    handler.postDelayed(movePieceRunnable, updateDelay);
                }
                return;
            }

            // An ordinary roll with no capture also moves with the base class's flags.
            long updateDelay = 700;
            if (GameState.isOnlineMatch)
                updateDelay = random.nextInt(1000) + 500;
            handler.postDelayed(movePieceRunnable, updateDelay);
        }
    }

    /**
     * Clears all four flags and sets only the one for pieceIndex, so an index outside 0 to 3
     * leaves no piece movable; the move is then posted after the usual delay.
     */
    private void selectOnlyPiece(int pieceIndex) {
        movable1 = false;
        movable2 = false;
        movable3 = false;
        movable4 = false;
        switch (pieceIndex) {
            case 0:
                movable1 = true;
                break;
            case 1:
                movable2 = true;
                break;
            case 2:
                movable3 = true;
                break;
            case 3:
                movable4 = true;
                break;
        }

        long updateDelay = 700;
        if (GameState.isOnlineMatch) {
            updateDelay = random.nextInt(1000) + 500;
        }
        handler.postDelayed(movePieceRunnable, updateDelay);
    }


}
