package app.games.ludogame.board;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.support.v4.app.g;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import app.games.ludogame.R;
import app.games.ludogame.database.GameStore;
import app.games.ludogame.game.AppUtils;
import app.games.ludogame.game.DialogHelper;
import com.google.firebase.b.o;

import java.util.ArrayList;

/**
 * Positions in the piece counters are board squares, not step counts. 0 means at home, 1 to 52 is
 * the shared loop, and each color turns into its own column numbered 101–106, 201–206, 301–306 or
 * 401–406. Red enters at 1, Green at 14, Blue at 27 and Yellow at 40; reaching x06 means the piece
 * has finished.
 */
public class BoardFragment extends g {
    private ImageView diceView, redPiece1, redPiece2, redPiece3, redPiece4,
            greenPiece1, greenPiece2, greenPiece3, greenPiece4,
            bluePiece1, bluePiece2, bluePiece3, bluePiece4,
            yellowPiece1, yellowPiece2, yellowPiece3, yellowPiece4, diceHint;

    /**
     * The dice animation is started in startTurn and ended once the dice is rolled or clicks are
     * disabled.
     */
    private AnimatorSet animatorSet;
    /**
     * Spin animations run only for pieces that can move, and all of them are ended by
     * disableAllClicks.
     */
    private ObjectAnimator red1Spin ,red2Spin, red3Spin,red4Spin, green1Spin,green2Spin,green3Spin,green4Spin,
            blue1Spin,blue2Spin ,blue3Spin ,blue4Spin ,yellow1Spin,yellow2Spin,yellow3Spin,yellow4Spin;

    /**
     * Root view of the game board
     */
    private View gameBoard;

    /**
     * Handler that posts clearCallbacksTask after a delay
     */
    private Handler handler;

    /**
     * Stores the index that represents the current player. Modulo 4: 1 = Red, 2 = Green, 3 = Blue and 0 = Yellow
     */
    private int activePlayer;

    private int turnMarker;

    /**
     * Stores the current rolled value of the dice
     */
    private int diceRoll;

    /**
     * Stores the number of players
     */
    private int playerCount;

    /**
     * Stores the value of the index that represents the human player. 1 = Red, 2 = Green, 3 = Blue and 0 = Yellow
     */
    private int humanSeat;

    /**
     * Stores whether the game should be carried out automatically or not
     */
    private boolean autoMove;

    /**
     * Stores whether it is human player's turn or not
     */
    private boolean isMyTurn;

    private boolean hasPlayer2;

    private boolean hasPlayer3;

    private boolean hasPlayer4;

    /**
     * Stores whether the game is finished or not
     */
    private boolean isFinished;

    /**
     * Stores the number of steps taken by first Red Piece from starting point to current position
     */
    private int counterA = 0;

    /**
     * Stores the number of steps taken by second Red Piece from starting point to current position
     */
    private int counterB = 0;

    /**
     * Stores the number of steps taken by third Red Piece from starting point to current position
     */
    private int counterC = 0;

    /**
     * Stores the number of steps taken by forth Red Piece from starting point to current position
     */
    private int counterD = 0;

    /**
     * Stores the number of steps taken by first Green Piece from starting point to current position
     */
    private int counterE = 0;

    /**
     * Stores the number of steps taken by second Green Piece from starting point to current position
     */
    private int counterF = 0;

    /**
     * Stores the number of steps taken by third Green Piece from starting point to current position
     */
    private int counterG = 0;

    /**
     * Stores the number of steps taken by forth Green Piece from starting point to current position
     */
    private int counterH = 0;

    /**
     * Stores the number of steps taken by first Blue Piece from starting point to current position
     */
    private int blue1Steps = 0;

    /**
     * Stores the number of steps taken by second Blue Piece  from starting point to current position
     */
    private int blue2Steps = 0;

    /**
     * Stores the number of steps taken by third Blue Piece  from starting point to current position
     */
    private int blue3Steps = 0;

    /**
     * Stores the number of steps taken by forth Blue Piece  from starting point to current position
     */
    private int bluePosition4 = 0;

    /**
     * Stores the number of steps taken by first Yellow Piece from starting point to current position
     */
    private int counterM = 0;

    /**
     * Stores the number of steps taken by second Yellow Piece from starting point to current position
     */
    private int counterN = 0;
    /**
     * Stores the number of steps taken by third Yellow Piece from starting point to current position
     */
    private int counterO = 0;

    /**
     * Stores the number of steps taken by forth Yellow Piece from starting point to current position
     */
    private int counterP = 0;

    /**
     * Stores the position of a piece before moving to new location
     */
    private int pendingSteps;

    /**
     * Stores the unique ID of the game
     */
    private int gameId;

    /**
     * Firebase database reference object
     */
    o dataStore;

    /**
     * When true, clicks pass the turn gate in clickListener even if it is not the human's turn.
     */
    private boolean isRemoteTurn;

    /**
     * Stores the list od dice values for which a piece can be placed in Game Board
     */
    private int[] rollValues;

    /**
     * Stores the active player at the time of the last roll
     */
    private int captureCount;

    /**
     * Stores the name of friend player in Game Board if applicable
     */
    private String friendName;

    /**
     * Click handler shared by the dice and all board pieces
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // In auto mode every click passes this gate, whichever seat is playing.
            if (isMyTurn || autoMove || isRemoteTurn) {
                submitMove(view.getId());
            } else {
                Toast.makeText(m(), "It Not Your Turn", Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * Task to remove handler callbacks and start a new game turn
     * This is request to call by the handler.postDelayed method for a defined period of time
     */
    private final Runnable clearCallbacksTask = new Runnable() {
        @Override
        public void run() {
            // Removes any further queued copies of this task, so several setDiceClickableDelay
            // calls still start only one turn.
            handler.removeCallbacks(clearCallbacksTask);
            Log.d("GAME VIEW", "removeCallbacks: ");
            startTurn();
        }
    };

    /**
     * Toggle clickable state for all board pieces including the Dice to false and ends all animations
     * A helper method that's invoked to disable all clicks on Board Pieces so that Players can move a piece at a time
     */
    private void disableAllClicks() {
        // Listeners stay attached; only the clickable flag is cleared. The enable methods turn
        // pieces back on through setOnClickListener.
        diceView.setClickable(false);
        redPiece1.setClickable(false);
        redPiece2.setClickable(false);
        redPiece3.setClickable(false);
        redPiece4.setClickable(false);
        greenPiece1.setClickable(false);
        greenPiece2.setClickable(false);
        greenPiece3.setClickable(false);
        greenPiece4.setClickable(false);
        bluePiece1.setClickable(false);
        bluePiece2.setClickable(false);
        bluePiece3.setClickable(false);
        bluePiece4.setClickable(false);
        yellowPiece1.setClickable(false);
        yellowPiece2.setClickable(false);
        yellowPiece3.setClickable(false);
        yellowPiece4.setClickable(false);
        // end(), unlike cancel(), jumps each animation to its final value so no piece is left
        // mid-spin.
        animatorSet.end();
        red1Spin.end();
        red2Spin.end();
        red3Spin.end();
        red4Spin.end();
        green1Spin.end();
        green2Spin.end();
        green3Spin.end();
        green4Spin.end();
        blue1Spin.end();
        blue2Spin.end();
        blue3Spin.end();
        blue4Spin.end();
        yellow1Spin.end();
        yellow2Spin.end();
        yellow3Spin.end();
        yellow4Spin.end();
    }

    /**
     * Posts clearCallbacksTask, which removes its pending callbacks and starts a new Game Turn
     *
     * @param delay the time interval in milliseconds to wait before the task runs
     */
    private void setDiceClickableDelay(int delay) {
        // Each call queues another copy; the copies collapse when the first one runs.
        handler.postDelayed(clearCallbacksTask, delay);
        Log.d("GAME VIEW", "setDiceClickableDelay: ");
    }

    /**
     * Method to start a new Game Turn.
     * Skips seats that are not playing, starts the Dice animation and moves the turn pointer.
     * In auto mode the dice is rolled for non-human seats after a short delay.
     */
    private void startTurn() {
        // 0 means no roll yet this turn.
        diceRoll = 0;
        // With 2 players the even seats are skipped, for example 2 becomes 3 and 4 becomes 5, so
        // only Red and Blue play. With 3 players only Yellow (multiples of 4) is skipped. A single
        // step is enough because the seat after a skipped one always plays.
        if (playerCount == 2) {
            if (activePlayer % 2 == 0) {
                activePlayer++;
            }
        } else if (playerCount == 3) {
            if (activePlayer % 4 == 0) {
                activePlayer++;
            }
        }
        animatorSet.start();
        // The plain icon stays until showDiceFace replaces it with a rolled face.
        diceView.setImageResource(R.drawable.icon);
        if (activePlayer % 4 == 1) {
            placePointerTopLeft();
        } else if (activePlayer % 4 == 2) {
            placePointerTopRight();
        } else if (activePlayer % 4 == 3) {
            placePointerBottomRight();
        } else if (activePlayer % 4 == 0) {
            placePointerBottomLeft();
        }
        // Computed after the skip above, so it reflects the seat that actually plays.
        isMyTurn = activePlayer % 4 == humanSeat;

        if (autoMove) {
            if (activePlayer % 4 == humanSeat) {
                diceView.setOnClickListener(clickListener);
            } else {
                // No reference to this Handler or Runnable is kept, so the automatic roll cannot
                // be withdrawn once posted, and removeCallbacks on handler does not touch it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The automatic roll goes through the same turn gate as a tap and passes
                        // it because autoMove is true.
                        clickListener.onClick(diceView);
                    }
                }, 300);
            }
        } else {
            diceView.setOnClickListener(clickListener);
        }
        showIndicator(activePlayer);
        Log.d("GAME VIEW", "Start: ");
    }

    /**
     * Changes the content of the Dice View displays the corresponding dice face
     *
     * @param rollValue the rolled value to be displayed
     */
    private void showDiceFace(int rollValue) {
        // Values outside 1 to 6 leave the current image unchanged.
        if (rollValue == 1) {
            diceView.setImageResource(R.drawable.one);
        }
        if (rollValue == 2) {
            diceView.setImageResource(R.drawable.two);
        }
        if (rollValue == 3) {
            diceView.setImageResource(R.drawable.three);
        }
        if (rollValue == 4) {
            diceView.setImageResource(R.drawable.four);
        }
        if (rollValue == 5) {
            diceView.setImageResource(R.drawable.five);
        }
        if (rollValue == 6) {
            diceView.setImageResource(R.drawable.six);
        }
    }

    /**
     * General rollDice implementation which in turn calls the corresponding colored piece
     * specific handler
     *
     * @param rollValue the value rolled by the currently active player
     */
    private void rollDice(int rollValue) {
        diceRoll = rollValue;
        // Only rolls listed in rollValues let a piece at home enter the board.
        boolean isSpecial = AppUtils.contains(rollValues,rollValue);
        showDiceFace(rollValue);
        diceHint.setVisibility(View.GONE);
        // This records the rolling seat before the advance below may change activePlayer.
        captureCount = activePlayer;
        diceView.setClickable(false);
        animatorSet.end();

        if (activePlayer % 4 == 1) {
            enableRedClicks(isSpecial);
        } else if (activePlayer % 4 == 2) {
            enableGreenClicks(isSpecial);
        } else if (activePlayer % 4 == 3) {
            enableBlueClicks(isSpecial);
        } else if (activePlayer % 4 == 0) {
            enableYellowClicks(isSpecial);
        }
        // A roll of 6 keeps the same seat. The advance comes after the enable call above, so the
        // auto-move checks in the enable methods still see the rolling seat. A delayed startTurn
        // already sees the advanced value.
        if (rollValue < 6) {
            activePlayer++;
            Log.d("LUDO", "diceRun: " + activePlayer);
        }
    }

    /**
     * Enable clicks for the Red Pawns that can move with the current roll.
     * A Pawn still at home needs a roll that lets it enter the board; a Pawn that has reached
     * 106 or would overshoot it stays disabled.
     * If no Pawn can move, the next turn starts after a delay.
     *
     * @param diceValue whether the roll lets a Pawn enter the board
     */
    private void enableRedClicks(boolean diceValue) {
        // A piece at home needs an entry roll, and any other piece must land exactly on 106 or
        // short of it. For example, 104 with a roll of 4 gives 108, so that piece stays disabled.
        if ((counterA > 0 || diceValue) && counterA != 106 && (counterA + diceRoll) <= 106) {
            redPiece1.setOnClickListener(clickListener);
        }
        if ((counterB > 0 || diceValue) && counterB != 106 && (counterB + diceRoll) <= 106) {
            redPiece2.setOnClickListener(clickListener);
        }
        if ((counterC > 0 || diceValue) && counterC != 106 && (counterC + diceRoll) <= 106) {
            redPiece3.setOnClickListener(clickListener);
        }
        if ((counterD > 0 || diceValue) && counterD != 106 && (counterD + diceRoll) <= 106) {
            redPiece4.setOnClickListener(clickListener);
        }

        // setOnClickListener is what makes a piece clickable again. Pieces not enabled above count
        // as unclickable only because disableAllClicks cleared them after the previous move.
        if (!(redPiece1.isClickable() || redPiece2.isClickable() ||
                redPiece3.isClickable() || redPiece4.isClickable())) {
            // With no movable piece the next turn starts after 500 ms. After a 6, activePlayer was
            // not advanced, so the same seat rolls again.
            setDiceClickableDelay(500);
        } else {
            startPieceAnimations(1);
            // A single movable piece is moved at once through movePiece, without a tap and without
            // the turn gate in clickListener.
            ImageView singlePiece = pickSoleClickable(redPiece1, redPiece2, redPiece3, redPiece4);
            if (singlePiece != null) {
                movePiece(singlePiece.getId());
            } else if (autoMove && activePlayer % 4 != humanSeat) {
                ImageView selected = chooseAutoMove();
                clickListener.onClick(selected);
            }
        }
    }

    /**
     * Enable clicks for the Green Pawns that can move with the current roll.
     * A Pawn still at home needs a roll that lets it enter the board; a Pawn that has reached
     * 206 or would overshoot it stays disabled.
     * If no Pawn can move, the next turn starts after a delay.
     *
     * @param diceValue whether the roll lets a Pawn enter the board
     */
    private void enableGreenClicks(boolean diceValue) {

        if ((counterE > 0 || diceValue) && counterE != 206 && (counterE + diceRoll) <= 206) {
            greenPiece1.setOnClickListener(clickListener);
        }
        if ((counterF > 0 || diceValue) && counterF != 206 && (counterF + diceRoll) <= 206) {
            greenPiece2.setOnClickListener(clickListener);
        }
        if ((counterG > 0 || diceValue) && counterG != 206 && (counterG + diceRoll) <= 206) {
            greenPiece3.setOnClickListener(clickListener);
        }
        if ((counterH > 0 || diceValue) && counterH != 206 && (counterH + diceRoll) <= 206) {
            greenPiece4.setOnClickListener(clickListener);
        }

        if (!(greenPiece1.isClickable() || greenPiece2.isClickable() ||
                greenPiece3.isClickable() || greenPiece4.isClickable())) {
            setDiceClickableDelay(500);
        } else {
            startPieceAnimations(2);
            ImageView singlePiece = pickSoleClickable(greenPiece1, greenPiece2, greenPiece3, greenPiece4);
            if (singlePiece != null) {
                movePiece(singlePiece.getId());
            } else if (autoMove && activePlayer % 4 != humanSeat) {
                ImageView selected = pickPathPiece();
                clickListener.onClick(selected);
            }
        }
    }

    /**
     * Enable clicks for the Blue Pawns that can move with the current roll.
     * A Pawn still at home needs a roll that lets it enter the board; a Pawn that has reached
     * 306 or would overshoot it stays disabled.
     * If no Pawn can move, the next turn starts after a delay.
     *
     * @param diceValue whether the roll lets a Pawn enter the board
     */
    private void enableBlueClicks(boolean diceValue) {
        if ((blue1Steps > 0 || diceValue) && blue1Steps != 306 && (blue1Steps + diceRoll) <= 306) {
            bluePiece1.setOnClickListener(clickListener);
        }
        if ((blue2Steps > 0 || diceValue) && blue2Steps != 306 && (blue2Steps + diceRoll) <= 306) {
            bluePiece2.setOnClickListener(clickListener);
        }
        if ((blue3Steps > 0 || diceValue) && blue3Steps != 306 && (blue3Steps + diceRoll) <= 306) {
            bluePiece3.setOnClickListener(clickListener);
        }
        if ((bluePosition4 > 0 || diceValue) && bluePosition4 != 306 && (bluePosition4 + diceRoll) <= 306) {
            bluePiece4.setOnClickListener(clickListener);
        }

        if (!(bluePiece1.isClickable() || bluePiece2.isClickable() ||
                bluePiece3.isClickable() || bluePiece4.isClickable())) {

            setDiceClickableDelay(500);

        } else {
            startPieceAnimations(3);
            ImageView singlePiece = pickSoleClickable(bluePiece1, bluePiece2, bluePiece3, bluePiece4);
            if (singlePiece != null) {
                movePiece(singlePiece.getId());
            } else if (autoMove && activePlayer % 4 != humanSeat) {
                ImageView selected = pickNextPiece();
                clickListener.onClick(selected);
            }
        }
    }

    /**
     * Enable clicks for the Yellow Pawns that can move with the current roll.
     * A Pawn still at home needs a roll that lets it enter the board; a Pawn that has reached
     * 406 or would overshoot it stays disabled.
     * If no Pawn can move, the next turn starts after a delay.
     *
     * @param diceValue whether the roll lets a Pawn enter the board
     */
    private void enableYellowClicks(boolean diceValue) {

        if ((counterM > 0 || diceValue) && counterM != 406 && (counterM + diceRoll) <= 406) {
            yellowPiece1.setOnClickListener(clickListener);
        }
        if ((counterN > 0 || diceValue) && counterN != 406 && (counterN + diceRoll) <= 406) {
            yellowPiece2.setOnClickListener(clickListener);
        }
        if ((counterO > 0 || diceValue) && counterO != 406 && (counterO + diceRoll) <= 406) {
            yellowPiece3.setOnClickListener(clickListener);
        }
        if ((counterP > 0 || diceValue) && counterP != 406 && (counterP + diceRoll) <= 406) {
            yellowPiece4.setOnClickListener(clickListener);
        }

        if (!(yellowPiece1.isClickable() || yellowPiece2.isClickable() ||
                yellowPiece3.isClickable() || yellowPiece4.isClickable())) {
            setDiceClickableDelay(500);
        } else {
            startPieceAnimations(4);
            ImageView singlePiece = pickSoleClickable(yellowPiece1, yellowPiece2, yellowPiece3, yellowPiece4);
            if (singlePiece != null) {
                movePiece(singlePiece.getId());
            } else if (autoMove && activePlayer % 4 != humanSeat) {
                ImageView selected = pickLastPiece();
                clickListener.onClick(selected);
            }
        }
    }

    /**
     * Starts the animation of each movable piece of one color
     *
     * @param seat the color: 1 = Red, 2 = Green, 3 = Blue, 4 = Yellow
     */

    private void startPieceAnimations(int seat) {

        // Here Yellow is 4, not 0 as in the modulo-4 seat index. Only pieces both visible and
        // clickable spin, so this must follow the setOnClickListener calls.
        switch (seat) {
            case 1:
                if (isVisibleAndClickable(redPiece1)) { red1Spin.start(); }
                if (isVisibleAndClickable(redPiece2)) { red2Spin.start(); }
                if (isVisibleAndClickable(redPiece3)) {
                    red3Spin.start();
                }
                if (isVisibleAndClickable(redPiece4)) {
                    red4Spin.start();
                }
                break;
            case 2:
                if (isVisibleAndClickable(greenPiece1)) {
                    green1Spin.start();
                }
                if (isVisibleAndClickable(greenPiece2)) {
                    green2Spin.start();
                }
                if (isVisibleAndClickable(greenPiece3)) {
                    green3Spin.start();
                }
                if (isVisibleAndClickable(greenPiece4)) {
                    green4Spin.start();
                }
                break;
            case 3:
                if (isVisibleAndClickable(bluePiece1)) { blue1Spin.start(); }
                if (isVisibleAndClickable(bluePiece2)) { blue2Spin.start(); }
                if (isVisibleAndClickable(bluePiece3)) { blue3Spin.start(); }
                if (isVisibleAndClickable(bluePiece4)) { blue4Spin.start(); }
                break;
            case 4:
                if (isVisibleAndClickable(yellowPiece1)) { yellow1Spin.start(); }
                if (isVisibleAndClickable(yellowPiece2)) { yellow2Spin.start(); }
                if (isVisibleAndClickable(yellowPiece3)) { yellow3Spin.start(); }
                if (isVisibleAndClickable(yellowPiece4)) { yellow4Spin.start(); }
                break;
            default:
        }
    }

    /**
     * Moves the given Board Piece by the current dice roll and keeps track of its position.
     * A piece at home is placed on its color's start square; a piece passing its color's
     * last common square enters its home column (100, 200, 300 or 400 range).
     *
     * @param pieceId the unique id position of the Board Piece that belongs to the currently
     *                active user and it's position has to be updated.
     */
    private void movePiece(int pieceId) {
        // An id of 0 means no piece, so nothing is moved or disabled.
        if (pieceId == 0) {
            return;
        }
        // The moving piece is raised above the pieces it passes or joins. All clicks are disabled
        // next so only one piece moves per roll.
        gameBoard.findViewById(pieceId).bringToFront();
        disableAllClicks();

        switch (pieceId) {
            //--------------------------------------------------------------------------------------
            case R.id.fragment_red1:
                if (counterA == 0) {
                    // The counter is set before getPiecesAt, so the list passed to enterBoard
                    // includes this piece itself.
                    counterA = 1;
                    enterBoard(redPiece1, getPiecesAt(counterA));
                } else {
                    // beginMove receives the old position, because the counter is only advanced
                    // below.
                    beginMove(redPiece1, counterA);
                    pendingSteps = counterA;
                    counterA = counterA + diceRoll;
                    // Red never wraps, because it enters at 1 and turns off after 51. For example,
                    // 50 + 4 = 54 becomes 103, and 51 + 6 = 57 becomes 106. Red therefore never
                    // lands on 52.
                    if (counterA > 51 && counterA < 70) {
                        counterA = counterA + 49;
                    }
                    // This must run after the counter is updated, otherwise the moving piece would
                    // still be counted at the square it left.
                    handleStack(pendingSteps);
                }
                break;

            case R.id.fragment_red2:
                if (counterB == 0) {
                    counterB = 1;
                    enterBoard(redPiece2, getPiecesAt(counterB));
                } else {
                    beginMove(redPiece2, counterB);
                    pendingSteps = counterB;
                    counterB = counterB + diceRoll;
                    if (counterB > 51 && counterB < 70) {
                        counterB = counterB + 49;
                    }
                    handleStack(pendingSteps);
                }
                break;

            case R.id.fragment_red3:
                if (counterC == 0) {
                    counterC = 1;
                    enterBoard(redPiece3, getPiecesAt(counterC));
                } else {
                    beginMove(redPiece3, counterC);
                    pendingSteps = counterC;
                    counterC = counterC + diceRoll;
                    if (counterC > 51 && counterC < 70) {
                        counterC = counterC + 49;
                    }
                    handleStack(pendingSteps);
                }
                break;

            case R.id.fragment_red4:
                if (counterD == 0) {
                    counterD = 1;
                    enterBoard(redPiece4, getPiecesAt(counterD));
                } else {
                    beginMove(redPiece4, counterD);
                    pendingSteps = counterD;
                    counterD = counterD + diceRoll;
                    if (counterD > 51 && counterD < 70) {
                        counterD = counterD + 49;
                    }
                    handleStack(pendingSteps);
                }
                break;

            //--------------------------------------------------------------------------------------
            case R.id.fragment_green1:
                if (counterE == 0) {
                    // break leaves the case here so the entering piece does not also move by the
                    // roll.
                    counterE = 14;
                    enterBoard(greenPiece1, getPiecesAt(counterE));
                    break;
                }
                beginMove(greenPiece1, counterE);
                pendingSteps = counterE;
                counterE = counterE + diceRoll;
                // Wraps the 52-square loop, for example 50 + 5 = 55 becomes 3. A sum of exactly 52
                // stays 52. The upper bound 70 keeps values in the 200 range from being wrapped.
                if (counterE > 52 && counterE < 70) {
                    counterE = counterE - 52;
                }
                // Only a piece that started this move on or before Green's last common square (12)
                // turns into the home column. For example, from 10 with a roll of 5, 15 becomes
                // 203. A piece that just entered at 14 has pendingSteps 14 and carries on round
                // the loop, so Green never lands on 13.
                if (counterE > 12 && pendingSteps < 13) {
                    counterE = counterE - 12;
                    counterE = counterE + 200;
                }
                handleStack(pendingSteps);
                break;

            case R.id.fragment_green2:
                if (counterF == 0) {
                    counterF = 14;
                    enterBoard(greenPiece2, getPiecesAt(counterF));
                    break;
                }
                beginMove(greenPiece2, counterF);
                pendingSteps = counterF;
                counterF = counterF + diceRoll;
                if (counterF > 52 && counterF < 70) {
                    counterF = counterF - 52;
                }
                if (counterF > 12 && pendingSteps < 13) {
                    counterF = counterF - 12;
                    counterF = counterF + 200;
                }
                handleStack(pendingSteps);
                break;

            case R.id.fragment_green3:
                if (counterG == 0) {
                    counterG = 14;
                    enterBoard(greenPiece3, getPiecesAt(counterG));
                    break;
                }
                beginMove(greenPiece3, counterG);
                pendingSteps = counterG;
                counterG = counterG + diceRoll;
                if (counterG > 52 && counterG < 70) {
                    counterG = counterG - 52;
                }
                if (counterG > 12 && pendingSteps < 13) {
                    counterG = counterG - 12;
                    counterG = counterG + 200;
                }
                handleStack(pendingSteps);
                break;

            case R.id.fragment_green4:
                if (counterH == 0) {
                    counterH = 14;
                    enterBoard(greenPiece4, getPiecesAt(counterH));
                    break;
                }
                pendingSteps = counterH;
                beginMove(greenPiece4, counterH);
                counterH = counterH + diceRoll;
                if (counterH > 52 && counterH < 70) {
                    counterH = counterH - 52;
                }
                if (counterH > 12 && pendingSteps < 13) {
                    counterH = counterH - 12;
                    counterH = counterH + 200;
                }
                handleStack(pendingSteps);
                break;

            //-----------------------------------------------------------------------------------
            case R.id.fragment_blue1:
                if (blue1Steps == 0) {
                    blue1Steps = 27;
                    enterBoard(bluePiece1, getPiecesAt(blue1Steps));
                    break;
                }
                beginMove(bluePiece1, blue1Steps);
                pendingSteps = blue1Steps;
                blue1Steps = blue1Steps + diceRoll;
                if (blue1Steps > 52 && blue1Steps < 70) {
                    blue1Steps = blue1Steps - 52;
                }
                // Blue's last common square is 25. For example, from 22 with a roll of 5, 27
                // becomes 302, so Blue never lands on 26.
                if (blue1Steps > 25 && pendingSteps < 26) {
                    blue1Steps = blue1Steps - 25;
                    blue1Steps = blue1Steps + 300;
                }
                handleStack(pendingSteps);
                break;

            case R.id.fragment_blue2:
                if (blue2Steps == 0) {
                    blue2Steps = 27;
                    enterBoard(bluePiece2, getPiecesAt(blue2Steps));
                    break;
                }
                beginMove(bluePiece2, blue2Steps);
                pendingSteps = blue2Steps;
                blue2Steps = blue2Steps + diceRoll;
                if (blue2Steps > 52 && blue2Steps < 70) {
                    blue2Steps = blue2Steps - 52;
                }
                if (blue2Steps > 25 && pendingSteps < 26) {
                    blue2Steps = blue2Steps - 25;
                    blue2Steps = blue2Steps + 300;
                }
                handleStack(pendingSteps);
                break;

            case R.id.fragment_blue3:
                if (blue3Steps == 0) {
                    blue3Steps = 27;
                    enterBoard(bluePiece3, getPiecesAt(blue3Steps));
                    break;
                }
                beginMove(bluePiece3, blue3Steps);
                pendingSteps = blue3Steps;
                blue3Steps = blue3Steps + diceRoll;
                if (blue3Steps > 52 && blue3Steps < 70) {
                    blue3Steps = blue3Steps - 52;
                }
                if (blue3Steps > 25 && pendingSteps < 26) {
                    blue3Steps = blue3Steps - 25;
                    blue3Steps = blue3Steps + 300;
                }
                handleStack(pendingSteps);
                break;

            case R.id.fragment_blue4:
                if (bluePosition4 == 0) {
                    bluePosition4 = 27;
                    enterBoard(bluePiece4, getPiecesAt(bluePosition4));
                    break;
                }
                beginMove(bluePiece4, bluePosition4);
                pendingSteps = bluePosition4;
                bluePosition4 = bluePosition4 + diceRoll;
                if (bluePosition4 > 52 && bluePosition4 < 70) {
                    bluePosition4 = bluePosition4 - 52;
                }
                if (bluePosition4 > 25 && pendingSteps < 26) {
                    bluePosition4 = bluePosition4 - 25;
                    bluePosition4 = bluePosition4 + 300;
                }
                handleStack(pendingSteps);
                break;

            //----------------------------------------------------------------------------------------
            case R.id.fragment_yellow1:
                if (counterM == 0) {
                    counterM = 40;
                    enterBoard(yellowPiece1, getPiecesAt(counterM));
                    break;
                }
                beginMove(yellowPiece1, counterM);
                pendingSteps = counterM;
                counterM = counterM + diceRoll;
                if (counterM > 52 && counterM < 70) {
                    counterM = counterM - 52;
                }
                // Yellow's last common square is 38. For example, from 36 with a roll of 5, 41
                // becomes 403, so Yellow never lands on 39.
                if (counterM > 38 && pendingSteps < 39) {
                    counterM = counterM - 38;
                    counterM = counterM + 400;
                }
                handleStack(pendingSteps);
                break;

            case R.id.fragment_yellow2:
                if (counterN == 0) {
                    counterN = 40;
                    enterBoard(yellowPiece2, getPiecesAt(counterN));
                    break;
                }
                beginMove(yellowPiece2, counterN);
                pendingSteps = counterN;
                counterN = counterN + diceRoll;
                if (counterN > 52 && counterN < 70) {
                    counterN = counterN - 52;
                }
                if (counterN > 38 && pendingSteps < 39) {
                    counterN = counterN - 38;
                    counterN = counterN + 400;
                }
                handleStack(pendingSteps);
                break;

            case R.id.fragment_yellow3:
                if (counterO == 0) {
                    counterO = 40;
                    enterBoard(yellowPiece3, getPiecesAt(counterO));
                    break;
                }
                beginMove(yellowPiece3, counterO);
                pendingSteps = counterO;
                counterO = counterO + diceRoll;
                if (counterO > 52 && counterO < 70) {
                    counterO = counterO - 52;
                }
                if (counterO > 38 && pendingSteps < 39) {
                    counterO = counterO - 38;
                    counterO = counterO + 400;
                }
                handleStack(pendingSteps);
                break;

            case R.id.fragment_yellow4:
                if (counterP == 0) {
                    counterP = 40;
                    enterBoard(yellowPiece4, getPiecesAt(counterP));
                    break;
                }
                beginMove(yellowPiece4, counterP);
                pendingSteps = counterP;
                counterP = counterP + diceRoll;
                if (counterP > 52 && counterP < 70) {
                    counterP = counterP - 52;
                }
                if (counterP > 38 && pendingSteps < 39) {
                    counterP = counterP - 38;
                    counterP = counterP + 400;
                }
                handleStack(pendingSteps);
                break;
        }
    }

    /**
     * Rearranges the pieces that remain at the given position after a piece has left it.
     *
     * @param counterState the position to rearrange
     */
    private void handleStack(int counterState) {
        // getPiecesAt leaves out finished pieces, so a finished square yields an empty list.
        ArrayList<ImageView> arrayListImage = getPiecesAt(counterState);
        // With no pieces left, or more than four, nothing is rearranged.
        switch (arrayListImage.size()) {
            case 1:
                resizeToken(arrayListImage.get(0), counterState);
                break;
            case 2:
                arrangePair(arrayListImage.get(0), arrayListImage.get(1), counterState);
                break;
            case 3:
                arrangeTriple(arrayListImage.get(0), arrayListImage.get(1), arrayListImage.get(2), counterState);
                break;
            case 4:
                arrangeQuad(arrayListImage.get(0), arrayListImage.get(1), arrayListImage.get(2), arrayListImage.get(3), counterState);
                break;
        }
    }

    /**
     * Checks the number of count of Pieces on each position
     *
     * @param positionCount Position to check on the board
     * @return number of pieces at the given position
     */
    private int countPiecesAt(int positionCount) {
        // Every counter equal to the position is counted, including finished pieces and pieces at
        // home (position 0), unlike getPiecesAt.
        int increment = 0;
        if (counterA == positionCount) {
            increment++;
        }
        if (counterB == positionCount) {
            increment++;
        }
        if (counterC == positionCount) {
            increment++;
        }
        if (counterD == positionCount) {
            increment++;
        }
        if (counterE == positionCount) {
            increment++;
        }
        if (counterF == positionCount) {
            increment++;
        }
        if (counterG == positionCount) {
            increment++;
        }
        if (counterH == positionCount) {
            increment++;
        }
        if (blue1Steps == positionCount) {
            increment++;
        }
        if (blue2Steps == positionCount) {
            increment++;
        }
        if (blue3Steps == positionCount) {
            increment++;
        }
        if (bluePosition4 == positionCount) {
            increment++;
        }
        if (counterM == positionCount) {
            increment++;
        }
        if (counterN == positionCount) {
            increment++;
        }
        if (counterO == positionCount) {
            increment++;
        }
        if (counterP == positionCount) {
            increment++;
        }
        return increment;

    }

    /**
     * Collects the pieces at a position, leaving out pieces that have finished
     *
     * @param i the position on the board
     * @return the pieces at that position
     */
    private ArrayList<ImageView> getPiecesAt(int i) {
        ArrayList<ImageView> arrayListImage = new ArrayList<>();

        // The list is always in the order Red 1–4, Green, Blue, Yellow, so the arrange helpers get
        // pieces in that order. getPiecesAt(106) and the other finishing squares always return
        // empty.
        if (counterA == i && counterA != 106) {
            arrayListImage.add(redPiece1);
        }
        if (counterB == i && counterB != 106) {
            arrayListImage.add(redPiece2);
        }
        if (counterC == i && counterC != 106) {
            arrayListImage.add(redPiece3);
        }
        if (counterD == i && counterD != 106) {
            arrayListImage.add(redPiece4);
        }
        if (counterE == i && counterE != 206) {
            arrayListImage.add(greenPiece1);
        }
        if (counterF == i && counterF != 206) {
            arrayListImage.add(greenPiece2);
        }
        if (counterG == i && counterG != 206) {
            arrayListImage.add(greenPiece3);
        }
        if (counterH == i && counterH != 206) {
            arrayListImage.add(greenPiece4);
        }
        if (blue1Steps == i && blue1Steps != 306) {
            arrayListImage.add(bluePiece1);
        }
        if (blue2Steps == i && blue2Steps != 306) {
            arrayListImage.add(bluePiece2);
        }
        if (blue3Steps == i && blue3Steps != 306) {
            arrayListImage.add(bluePiece3);
        }
        if (bluePosition4 == i && bluePosition4 != 306) {
            arrayListImage.add(bluePiece4);
        }
        if (counterM == i && counterM != 406) {
            arrayListImage.add(yellowPiece1);
        }
        if (counterN == i && counterN != 406) {
            arrayListImage.add(yellowPiece2);
        }
        if (counterO == i && counterO != 406) {
            arrayListImage.add(yellowPiece3);
        }
        if (counterP == i && counterP != 406) {
            arrayListImage.add(yellowPiece4);
        }
        return arrayListImage;
    }

    /**
     * Places a piece at the given position together with the pieces already there
     */
    private void relocateToken(ImageView view, int from, int to) {
        // The pieces at to are read from the counters. Whether view itself is in the list depends
        // on its counter already equalling to.
        placeToken(view, to, getPiecesAt(to));
    }

    /**
     * Checks whether all four pieces of one color are at their last position (106, 206, 306
     * or 406). If so the game is finished, its stored entry is deleted and the winner is shown.
     */
    private void checkWinner() {
        // Undoes the advance rollDice made for a roll below 6, so activePlayer again names the
        // seat that just moved.
        if (diceRoll != 6) {
            activePlayer--;
        }

        // Colors are checked in the fixed order Red, Green, Blue, Yellow, and only the first
        // complete color is reported.
        if (counterA == 106 && counterB == 106 && counterC == 106 && counterD == 106) {
            isFinished = true;
            GameStore store = new GameStore();
            store.deleteGame(""+gameId);
            // The winner is passed as 1 to 4 with Yellow as 4, unlike the modulo-4 seat index
            // where Yellow is 0.
            DialogHelper.showGameFinishDialog(m(), 1, humanSeat,friendName);
            
        } else if (counterE == 206 && counterF == 206 && counterG == 206 && counterH == 206) {
            isFinished = true;
            GameStore store = new GameStore();
            store.deleteGame(""+gameId);
            DialogHelper.showGameFinishDialog(m(), 2, humanSeat,friendName);

        } else if (blue1Steps == 306 && blue2Steps == 306 && blue3Steps == 306 && bluePosition4 == 306) {
            isFinished = true;
            GameStore store = new GameStore();
            store.deleteGame(""+gameId);
            DialogHelper.showGameFinishDialog(m(), 3, humanSeat,friendName);

        } else if (counterM == 406 && counterN == 406 && counterO == 406 && counterP == 406) {
            isFinished = true;
            GameStore store = new GameStore();
            store.deleteGame(""+gameId);
            DialogHelper.showGameFinishDialog(m(), 4, humanSeat,friendName);

        }

    }

    /**
     * Auto select which Red Pawn to move.
     * Prefers a move that lands on a square held by other pieces, then bringing a Pawn out,
     * then finishing a Pawn, then the first clickable Pawn.
     *
     * @return The Pawn to move, or null if none is clickable
     */
    private ImageView chooseAutoMove() {
        ArrayList<ImageView> countArrayHit;

        // Targets are the raw sum of position and roll, without the wrap or home-column shift that
        // movePiece applies.
        countArrayHit = getPiecesAt(counterA + diceRoll);

        ArrayList<ImageView> countArrayHit2 = getPiecesAt(counterB + diceRoll);

        ArrayList<ImageView> countArrayHit3 = getPiecesAt(counterC + diceRoll);

        ArrayList<ImageView> countArrayHit4 = getPiecesAt(counterD + diceRoll);

        // A piece is picked first if its target holds pieces and sharesColorWith finds none of its
        // own color among them.
        if (countArrayHit.size() > 0 && !sharesColorWith(redPiece1, countArrayHit)){
            return redPiece1;
        }

        if (countArrayHit2.size() > 0 && !sharesColorWith(redPiece2, countArrayHit2)){
            return redPiece2;
        }

        if (countArrayHit3.size() > 0 && !sharesColorWith(redPiece3, countArrayHit3)){
            return redPiece3;
        }

        if (countArrayHit4.size() > 0 && !sharesColorWith(redPiece4, countArrayHit4)){
            return redPiece4;
        }

        // if outside token present
        if (com.google.android.gms.common.util.b.a(rollValues, diceRoll)) {
            // This is reached only when no piece can land on another color; the first piece still
            // at home is picked when the condition holds.
            if (counterA == 0) {
                return redPiece1;
            } else if (counterB == 0) {
                return redPiece2;
            } else if (counterC == 0) {
                return redPiece3;
            } else if (counterD == 0) {
                return redPiece4;
            }
        }

        // Only an exact landing on 106 counts as finishing a piece.
        if (counterA + diceRoll == 106) {
            return redPiece1;
        } else if (counterB + diceRoll == 106) {
            return redPiece2;
        } else if (counterC + diceRoll == 106) {
            return redPiece3;
        } else if (counterD + diceRoll == 106) {
            return redPiece4;
        } else {
            // The fallback picks the first clickable piece in order 1 to 4, and returns null when
            // none is clickable.
            if (redPiece1.isClickable()) {
                return redPiece1;
            } else if (redPiece2.isClickable()) {
                return redPiece2;
            } else if (redPiece3.isClickable()) {
                return redPiece3;
            } else if (redPiece4.isClickable()) {
                return redPiece4;
            }
            return null;
        }

    }
    
}
