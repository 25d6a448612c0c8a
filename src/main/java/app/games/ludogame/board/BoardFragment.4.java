package app.games.ludogame.board;

import android.os.Handler;
import android.support.v4.app.g;
import android.view.View;
import android.widget.ImageView;
import com.google.firebase.b.o;

import java.util.ArrayList;

/**
 * Coins move one step at a time: MovePiece sets the start square, and the posted runnable
 * continues the animation every 150 ms. Squares 1 to 52 form the shared track, and a piece with
 * colour code n leaves it into its home path at n01 (green 201, yellow 301, blue 401).
 */
public class BoardFragment extends g {

    /* Dice values checked before picking a coin */
    private int[] rollValues;

    ImageView greenCoin1, greenCoin2, greenCoin3, greenCoin4;
    ImageView yellowCoin1, yellowCoin2, yellowCoin3, yellowCoin4;
    ImageView blueCoin1, blueCoin2, blueCoin3, blueCoin4;

    /* diceRoll - to store dice number */
    private int diceRoll;

    /* Animator object */
    private Handler localHandler;

    /* pieceCode - board position of the piece being animated */
    private int pieceCode;
    ImageView activePiece;

    /* board = colour code of the piece being moved */
    private int board;

    /* Flags */
    private boolean autoMove;
    private boolean hasPlayer3;
    private boolean hasPlayer4;
    private boolean pieceMoving;

    int player1PieceCoin2 = 0;
    int player1PieceCoin3 = 0;
    int player1PieceCoin4 = 0;

    /* - Pieces positions on the board - */
    int player2PieceCoin1 = 0;
    int player2PieceCoin2 = 0;
    int player2PieceCoin3 = 0;
    int player2PieceCoin4 = 0;

    int player3PieceCoin1 = 0;
    int player3PieceCoin2 = 0;
    int player3PieceCoin3 = 0;
    int player3PieceCoin4 = 0;

    int player4PieceCoin1 = 0;
    int player4PieceCoin2 = 0;
    int player4PieceCoin3 = 0;
    int player4PieceCoin4 = 0;

    /* Callback run by the handler to continue the animation */
    private final Runnable runnable;
    o firebaseReference;

    /* To pick the green coin to move */
    private ImageView nextCoinToPickPlayer2() {
        // All four landing squares are looked up before any rule is tried. The first coin, from
        // coin 1 to coin 4, wins if its landing square already holds pieces and
        // checkBoardIdCoincide is false for it.
        ArrayList<ImageView> green1 = getPiecesOnPosition(player2PieceCoin1 + diceRoll);
        ArrayList<ImageView> green2 = getPiecesOnPosition(player2PieceCoin2 + diceRoll);
        ArrayList<ImageView> green3 = getPiecesOnPosition(player2PieceCoin3 + diceRoll);
        ArrayList<ImageView> green4 = getPiecesOnPosition(player2PieceCoin4 + diceRoll);
        if (green1.size() > 0 && !checkBoardIdCoincide(greenCoin1, green1)) {
            return greenCoin1;
        } else if (green2.size() > 0 && !checkBoardIdCoincide(greenCoin2, green2)) {
            return greenCoin2;
        } else if (green3.size() > 0 && !checkBoardIdCoincide(greenCoin3, green3)) {
            return greenCoin3;
        } else if (green4.size() > 0 && !checkBoardIdCoincide(greenCoin4, green4)) {
            return greenCoin4;
        } else {
            // Coins are picked by their start position only when this check accepts diceRoll.
            // Otherwise picking falls through to the final-square and first-clickable rules.
            if (com.google.android.gms.common.util.b.a(rollValues, diceRoll)) {
                if (player2PieceCoin1 + diceRoll == 0) {
                    return greenCoin1;
                } else if (player2PieceCoin2 + diceRoll == 0) {
                    return greenCoin2;
                } else if (player2PieceCoin3 + diceRoll == 0) {
                    return greenCoin3;
                } else if (player2PieceCoin4 + diceRoll == 0) {
                    return greenCoin4;
                }
            }
            if (player2PieceCoin1 == 206) {
                return greenCoin1;
            } else if (player2PieceCoin2 == 206) {
                return greenCoin2;
            } else if (player2PieceCoin3 == 206) {
                return greenCoin3;
            } else if (player2PieceCoin4 == 206) {
                return greenCoin4;
            } else {
                /* auto selection of coin when none of the conditions match:
                 * select the first clickable coin */
                if (greenCoin1.isClickable()) {
                    return greenCoin1;
                } else if (greenCoin2.isClickable()) {
                    return greenCoin2;
                } else if (greenCoin3.isClickable()) {
                    return greenCoin3;
                } else if (greenCoin4.isClickable()) {
                    return greenCoin4;
                }
            }
        }
        // Reached only when no rule matched and no green coin is clickable, so callers can get
        // null.
        return null;
    }

    /* To pick the yellow coin to move */
    private ImageView nextCoinToPickPlayer3() {
        ArrayList<ImageView> yellow1 = getPiecesOnPosition(player3PieceCoin1 + diceRoll);
        ArrayList<ImageView> yellow2 = getPiecesOnPosition(player3PieceCoin2 + diceRoll);
        ArrayList<ImageView> yellow3 = getPiecesOnPosition(player3PieceCoin3 + diceRoll);
        ArrayList<ImageView> yellow4 = getPiecesOnPosition(player3PieceCoin4 + diceRoll);
        if (yellow1.size() > 0 && !checkBoardIdCoincide(yellowCoin1, yellow1)) {
            return yellowCoin1;
        } else if (yellow2.size() > 0 && !checkBoardIdCoincide(yellowCoin2, yellow2)) {
            return yellowCoin2;
        } else if (yellow3.size() > 0 && !checkBoardIdCoincide(yellowCoin3, yellow3)) {
            return yellowCoin3;
        } else if (yellow4.size() > 0 && !checkBoardIdCoincide(yellowCoin4, yellow4)) {
            return yellowCoin4;
        } else {
            /* a coin still at its start position */
            if (com.google.android.gms.common.util.b.a(rollValues, diceRoll)) {
                // When several coins qualify, the lowest-numbered coin is taken.
                if (player3PieceCoin1 == 0) {
                    return yellowCoin1;
                } else if (player3PieceCoin2 == 0) {
                    return yellowCoin2;
                } else if (player3PieceCoin3 == 0) {
                    return yellowCoin3;
                } else if (player3PieceCoin4 == 0) {
                    return yellowCoin4;
                }
            }
            /* a coin that reaches the final position with this roll */
            if (player3PieceCoin1 + diceRoll == 306) {
                return yellowCoin1;
            } else if (player3PieceCoin2 + diceRoll == 306) {
                return yellowCoin2;
            } else if (player3PieceCoin3 + diceRoll == 306) {
                return yellowCoin3;
            } else if (player3PieceCoin4 + diceRoll == 306) {
                return yellowCoin4;
            } else {
                /* auto selection of coin when none of the conditions match:
                 * select the first clickable coin */
                if (yellowCoin1.isClickable()) {
                    return yellowCoin1;
                } else if (yellowCoin2.isClickable()) {
                    return yellowCoin2;
                } else if (yellowCoin3.isClickable()) {
                    return yellowCoin3;
                } else if (yellowCoin4.isClickable()) {
                    return yellowCoin4;
                }
            }
        }
        return null;
    }

    /* To pick the blue coin to move */
    private ImageView nextCoinToPickPlayer4() {
        ArrayList<ImageView> blue1 = getPiecesOnPosition(player4PieceCoin1 + diceRoll);
        ArrayList<ImageView> blue2 = getPiecesOnPosition(player4PieceCoin2 + diceRoll);
        ArrayList<ImageView> blue3 = getPiecesOnPosition(player4PieceCoin3 + diceRoll);
        ArrayList<ImageView> blue4 = getPiecesOnPosition(player4PieceCoin4 + diceRoll);
        if (blue1.size() > 0 && !checkBoardIdCoincide(blueCoin1, blue1)) {
            return blueCoin1;
        } else if (blue2.size() > 0 && !checkBoardIdCoincide(blueCoin2, blue2)) {
            return blueCoin2;
        } else if (blue3.size() > 0 && !checkBoardIdCoincide(blueCoin3, blue3)) {
            return blueCoin3;
        } else if (blue4.size() > 0 && !checkBoardIdCoincide(blueCoin4, blue4)) {
            return blueCoin4;
        } else {
            /* a coin still at its start position */
            if (com.google.android.gms.common.util.b.a(rollValues, diceRoll)) {
                if (player4PieceCoin1 == 0) {
                    return blueCoin1;
                } else if (player4PieceCoin2 == 0) {
                    return blueCoin2;
                } else if (player4PieceCoin3 == 0) {
                    return blueCoin3;
                } else if (player4PieceCoin4 == 0) {
                    return blueCoin4;
                }
            }
            /* a coin that reaches the final position with this roll */
            if (player4PieceCoin1 + diceRoll == 406) {
                return blueCoin1;
            } else if (player4PieceCoin2 + diceRoll == 406) {
                return blueCoin2;
            } else if (player4PieceCoin3 + diceRoll == 406) {
                return blueCoin3;
            } else if (player4PieceCoin4 + diceRoll == 406) {
                return blueCoin4;
            } else {
                /* auto selection of coin when none of the conditions match:
                 * select the first clickable coin */
                if (blueCoin1.isClickable()) {
                    return blueCoin1;
                } else if (blueCoin2.isClickable()) {
                    return blueCoin2;
                } else if (blueCoin3.isClickable()) {
                    return blueCoin3;
                } else if (blueCoin4.isClickable()) {
                    return blueCoin4;
                }
            }
        }
        return null;
    }

    /**
     * Method to auto pick the coin when exactly one of the coins is active
     */
    private ImageView autoPickCoin(ImageView coin1, ImageView coin2, ImageView coin3, ImageView coin4) {
        // A coin is returned only when exactly one of the four is visible and clickable. With
        // none, or with two or more, the result is null.
        if (coinIsActiveAndClickable(coin1) && !coinIsActiveAndClickable(coin2) && !coinIsActiveAndClickable(coin3) && !coinIsActiveAndClickable(coin4)) {
            return coin1;
        } else if (!coinIsActiveAndClickable(coin1) && coinIsActiveAndClickable(coin2) && !coinIsActiveAndClickable(coin3) && !coinIsActiveAndClickable(coin4)) {
            return coin2;
        } else if (!coinIsActiveAndClickable(coin1) && !coinIsActiveAndClickable(coin2) && coinIsActiveAndClickable(coin3) && !coinIsActiveAndClickable(coin4)) {
            return coin3;
        } else if (!coinIsActiveAndClickable(coin1) && !coinIsActiveAndClickable(coin2) && !coinIsActiveAndClickable(coin3) && coinIsActiveAndClickable(coin4)) {
            return coin4;
        } else {
            return null;
        }
    }

    /* method to verify coin which is active Visible and clickable coin */
    private boolean coinIsActiveAndClickable(ImageView i) {
        // A visible coin that is not clickable does not count, and neither does a clickable coin
        // that is hidden.
        return i.getVisibility() == View.VISIBLE && i.isClickable();
    }

    /* Advances pieceCode one step along the board */
    private void playBack() {
        pieceCode += 1;
        /* wrap around after position 52 */
        if (pieceCode == 53) {
            pieceCode = pieceCode - 52;
        }

        /* turn into the home path of the moving piece's colour */
        switch (board) {
            // The turn is tested after the wrap, on the square just reached. A code-1 piece
            // stepping from 51 goes to 101, and a green piece stepping from 12 goes to 201 instead
            // of 13.
            case 1:
                if (pieceCode == 52) {
                    pieceCode = 101;
                }
                break;
            // A board value outside 1 to 4 matches no case, so that piece never turns off the
            // shared track.
            case 2:
                if (pieceCode == 13) {
                    pieceCode = 201;
                }
                break;
            case 3:
                if (pieceCode == 26) {
                    pieceCode = 301;
                }
                break;
            case 4:
                if (pieceCode == 39) {
                    pieceCode = 401;
                }
                break;
        }
    }

    /* Moves piece from the given position and runs the callback after 150 ms */
    private void MovePiece(ImageView i, int p) {
        // p is only the starting square, and pieceCode is advanced from it on each step. board
        // must be set from the piece before the first post, because playBack reads it on every
        // step.
        pieceCode = p;
        // The no-argument Handler binds to the calling thread's Looper, so MovePiece must run on a
        // thread that has one, such as the UI thread.
        localHandler = new Handler();
        activePiece = i;
        board = getBoard(i);
        startAnimator(i, pieceCode);
        localHandler.postDelayed(runnable, 150L);
    }

    /* Places the view at the current pieceCode position */
    private void animateToPosition(final ImageView i) {
        placeViewToStep(i, pieceCode);
    }

}
