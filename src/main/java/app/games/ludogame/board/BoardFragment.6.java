package app.games.ludogame.board;

import static app.games.ludogame.game.GameCounters.captureCounter;
import static app.games.ludogame.game.GameCounters.sixCounter;
import static app.games.ludogame.game.GameCounters.turnCounter;

import android.support.v4.app.g;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import app.games.ludogame.R;
import com.google.firebase.b.o;

/**
 * Board screen that positions token views by setting their margins inside a RelativeLayout. All
 * positions come from the statically imported turnCounter, sixCounter and captureCounter.
 */
public class BoardFragment extends g {

    private boolean hasPlayer3;
    private boolean hasPlayer4;
    o dataStore;

    // Moves a token view to the board slot given by place: 1-52 are the shared track,
    // x01-x05 the home column of each colour and x06 its finish area.
    private void placeToken(ImageView token, int place) {
        // The cast requires the token's parent to have given it RelativeLayout.LayoutParams. Any
        // other type throws ClassCastException here.
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) token.getLayoutParams();
        // Every track and home-column slot is a grid cell. leftMargin is the column times
        // turnCounter, and topMargin is sixCounter plus the row times turnCounter, with columns
        // and rows 0 to 14. With turnCounter 40 and sixCounter 100, place 1 (column 1, row 6)
        // lands at left 40, top 340. A place not listed here leaves the margins as they were, but
        // they are still written back below.
        switch (place) {
            case 1:
                layoutParams.leftMargin = turnCounter;
                layoutParams.topMargin = sixCounter + (6 * turnCounter);
                break;
            case 2:
                layoutParams.leftMargin = 2 * turnCounter;
                layoutParams.topMargin = sixCounter + (6 * turnCounter);
                break;
            case 3:
                layoutParams.leftMargin = 3 * turnCounter;
                layoutParams.topMargin = sixCounter + (6 * turnCounter);
                break;
            case 4:
                layoutParams.leftMargin = 4 * turnCounter;
                layoutParams.topMargin = sixCounter + (6 * turnCounter);
                break;
            case 5:
                layoutParams.leftMargin = 5 * turnCounter;
                layoutParams.topMargin = sixCounter + (6 * turnCounter);
                break;
            // The track turns a corner diagonally here. Place 5 is column 5, row 6, and place 6 is
            // column 6, row 5, so the cell at column 6, row 6 is never used. Places 18 to 19, 31
            // to 32 and 44 to 45 turn the same way.
            case 6:
                layoutParams.leftMargin = 6 * turnCounter;
                layoutParams.topMargin = sixCounter + (5 * turnCounter);
                break;
            case 7:
                layoutParams.leftMargin = 6 * turnCounter;
                layoutParams.topMargin = sixCounter + (4 * turnCounter);
                break;
            case 8:
                layoutParams.leftMargin = 6 * turnCounter;
                layoutParams.topMargin = sixCounter + (3 * turnCounter);
                break;
            case 9:
                layoutParams.leftMargin = 6 * turnCounter;
                layoutParams.topMargin = sixCounter + (2 * turnCounter);
                break;
            case 10:
                layoutParams.leftMargin = 6 * turnCounter;
                layoutParams.topMargin = sixCounter + turnCounter;
                break;
            case 11:
                layoutParams.leftMargin = 6 * turnCounter;
                layoutParams.topMargin = sixCounter;
                break;
            case 12:
                layoutParams.leftMargin = 7 * turnCounter;
                layoutParams.topMargin = sixCounter;
                break;
            case 13:
                layoutParams.leftMargin = 8 * turnCounter;
                layoutParams.topMargin = sixCounter;
                break;
            case 14:
                layoutParams.leftMargin = 8 * turnCounter;
                layoutParams.topMargin = sixCounter + turnCounter;
                break;
            case 15:
                layoutParams.leftMargin = 8 * turnCounter;
                layoutParams.topMargin = sixCounter + 2 * turnCounter;
                break;
            case 16:
                layoutParams.leftMargin = 8 * turnCounter;
                layoutParams.topMargin = sixCounter + 3 * turnCounter;
                break;
            case 17:
                layoutParams.leftMargin = 8 * turnCounter;
                layoutParams.topMargin = sixCounter + 4 * turnCounter;
                break;
            case 18:
                layoutParams.leftMargin = 8 * turnCounter;
                layoutParams.topMargin = sixCounter + 5 * turnCounter;
                break;
            case 19:
                layoutParams.leftMargin = 9 * turnCounter;
                layoutParams.topMargin = sixCounter + 6 * turnCounter;
                break;
            case 20:
                layoutParams.leftMargin = 10 * turnCounter;
                layoutParams.topMargin = sixCounter + 6 * turnCounter;
                break;
            case 21:
                layoutParams.leftMargin = 11 * turnCounter;
                layoutParams.topMargin = sixCounter + 6 * turnCounter;
                break;
            case 22:
                layoutParams.leftMargin = 12 * turnCounter;
                layoutParams.topMargin = sixCounter + 6 * turnCounter;
                break;
            case 23:
                layoutParams.leftMargin = 13 * turnCounter;
                layoutParams.topMargin = sixCounter + 6 * turnCounter;
                break;
            case 24:
                layoutParams.leftMargin = 14 * turnCounter;
                layoutParams.topMargin = sixCounter + 6 * turnCounter;
                break;
            case 25:
                layoutParams.leftMargin = 14 * turnCounter;
                layoutParams.topMargin = sixCounter + 7 * turnCounter;
                break;
            case 26:
                layoutParams.leftMargin = 14 * turnCounter;
                layoutParams.topMargin = sixCounter + 8 * turnCounter;
                break;
            case 27:
                layoutParams.leftMargin = 13 * turnCounter;
                layoutParams.topMargin = sixCounter + 8 * turnCounter;
                break;
            case 28:
                layoutParams.leftMargin = 12 * turnCounter;
                layoutParams.topMargin = sixCounter + 8 * turnCounter;
                break;
            case 29:
                layoutParams.leftMargin = 11 * turnCounter;
                layoutParams.topMargin = sixCounter + 8 * turnCounter;
                break;
            case 30:
                layoutParams.leftMargin = 10 * turnCounter;
                layoutParams.topMargin = sixCounter + 8 * turnCounter;
                break;
            case 31:
                layoutParams.leftMargin = 9 * turnCounter;
                layoutParams.topMargin = sixCounter + 8 * turnCounter;
                break;
            case 32:
                layoutParams.leftMargin = 8 * turnCounter;
                layoutParams.topMargin = sixCounter + 9 * turnCounter;
                break;
            case 33:
                layoutParams.leftMargin = 8 * turnCounter;
                layoutParams.topMargin = sixCounter + 10 * turnCounter;
                break;
            case 34:
                layoutParams.leftMargin = 8 * turnCounter;
                layoutParams.topMargin = sixCounter + 11 * turnCounter;
                break;
            case 35:
                layoutParams.leftMargin = 8 * turnCounter;
                layoutParams.topMargin = sixCounter + 12 * turnCounter;
                break;
            case 36:
                layoutParams.leftMargin = 8 * turnCounter;
                layoutParams.topMargin = sixCounter + 13 * turnCounter;
                break;
            case 37:
                layoutParams.leftMargin = 8 * turnCounter;
                layoutParams.topMargin = sixCounter + 14 * turnCounter;
                break;
            case 38:
                layoutParams.leftMargin = 7 * turnCounter;
                layoutParams.topMargin = sixCounter + 14 * turnCounter;
                break;
            case 39:
                layoutParams.leftMargin = 6 * turnCounter;
                layoutParams.topMargin = sixCounter + 14 * turnCounter;
                break;
            case 40:
                layoutParams.leftMargin = 6 * turnCounter;
                layoutParams.topMargin = sixCounter + 13 * turnCounter;
                break;
            case 41:
                layoutParams.leftMargin = 6 * turnCounter;
                layoutParams.topMargin = sixCounter + 12 * turnCounter;
                break;
            case 42:
                layoutParams.leftMargin = 6 * turnCounter;
                layoutParams.topMargin = sixCounter + 11 * turnCounter;
                break;
            case 43:
                layoutParams.leftMargin = 6 * turnCounter;
                layoutParams.topMargin = sixCounter + 10 * turnCounter;
                break;
            case 44:
                layoutParams.leftMargin = 6 * turnCounter;
                layoutParams.topMargin = sixCounter + 9 * turnCounter;
                break;
            case 45:
                layoutParams.leftMargin = 5 * turnCounter;
                layoutParams.topMargin = sixCounter + 8 * turnCounter;
                break;
            case 46:
                layoutParams.leftMargin = 4 * turnCounter;
                layoutParams.topMargin = sixCounter + 8 * turnCounter;
                break;
            case 47:
                layoutParams.leftMargin = 3 * turnCounter;
                layoutParams.topMargin = sixCounter + 8 * turnCounter;
                break;
            case 48:
                layoutParams.leftMargin = 2 * turnCounter;
                layoutParams.topMargin = sixCounter + 8 * turnCounter;
                break;
            case 49:
                layoutParams.leftMargin = turnCounter;
                layoutParams.topMargin = sixCounter + 8 * turnCounter;
                break;
            case 50:
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = sixCounter + 8 * turnCounter;
                break;
            case 51:
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = sixCounter + 7 * turnCounter;
                break;
            // Place 52 sits at column 0, row 6, next to place 1 at column 1, row 6. Moving past 52
            // therefore continues at 1, but this method does not do that wrap.
            case 52:
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = sixCounter + 6 * turnCounter;
                break;
            // Red's home column runs along row 7 from column 1 to column 5, starting beside place
            // 51 at column 0, row 7.
            case 101:
                layoutParams.leftMargin = turnCounter;
                layoutParams.topMargin = sixCounter + 7 * turnCounter;
                break;
            case 102:
                layoutParams.leftMargin = 2 * turnCounter;
                layoutParams.topMargin = sixCounter + 7 * turnCounter;
                break;
            case 103:
                layoutParams.leftMargin = 3 * turnCounter;
                layoutParams.topMargin = sixCounter + 7 * turnCounter;
                break;
            case 104:
                layoutParams.leftMargin = 4 * turnCounter;
                layoutParams.topMargin = sixCounter + 7 * turnCounter;
                break;
            case 105:
                layoutParams.leftMargin = 5 * turnCounter;
                layoutParams.topMargin = sixCounter + 7 * turnCounter;
                break;
            // Finish slots do not use a grid cell. They shrink the token to turnCounter / 2 and
            // position it relative to captureCounter / 2, with a separate formula for each
            // numbered token. Height and width are set through token.getLayoutParams(), which
            // returns the same object held in layoutParams, so the setLayoutParams call at the end
            // applies the size too. No other case sets the size, so a token keeps the halved size
            // once it has been placed here. A token whose id is not one of this colour's four is
            // left unchanged.
            case 106:
                if (token.getId() == R.id.fragment_red1) {
                    token.getLayoutParams().height = turnCounter / 2;
                    token.getLayoutParams().width = turnCounter / 2;
                    // Integer division truncates at each step, so grouping matters. With
                    // turnCounter 45, 3 * turnCounter / 2 is 135 / 2 = 67, while 3 * (turnCounter
                    // / 2) would be 66. Keep the grouping as written when editing these sums.
                    layoutParams.leftMargin =
                            captureCounter / 2 - 3 * turnCounter / 2;
                    // With turnCounter 40 and captureCounter 600, red1 ends at left 240, top
                    // sixCounter + 290. Red2 ends at top sixCounter + 310, because (turnCounter /
                    // 2) / 2 equals turnCounter / 4 for non-negative values.
                    layoutParams.topMargin = sixCounter + captureCounter / 2 - turnCounter / 4;
                } else if (token.getId() == R.id.fragment_red2) {
                    token.setVisibility(View.VISIBLE);
                    token.getLayoutParams().height = turnCounter / 2;
                    token.getLayoutParams().width = turnCounter / 2;
                    layoutParams.leftMargin =
                            captureCounter / 2 - 3 * turnCounter / 2;
                    layoutParams.topMargin =
                            sixCounter + captureCounter / 2 + (turnCounter / 2) / 2;
                } else if (token.getId() == R.id.fragment_red3) {
                    token.setVisibility(View.VISIBLE);
                    token.getLayoutParams().height = turnCounter / 2;
                    token.getLayoutParams().width = turnCounter / 2;
                    layoutParams.leftMargin =
                            captureCounter / 2 - 3 * turnCounter / 2;
                    layoutParams.topMargin =
                            sixCounter + captureCounter / 2 + (turnCounter / 2) / 2
                                    - (2 * turnCounter) / 2;
                } else if (token.getId() == R.id.fragment_red4) {
                    token.setVisibility(View.VISIBLE);
                    token.getLayoutParams().height = turnCounter / 2;
                    token.getLayoutParams().width = turnCounter / 2;
                    layoutParams.leftMargin = captureCounter / 2 - (3 * turnCounter) / 2 +
                            turnCounter / 2;
                    layoutParams.topMargin = sixCounter + captureCounter / 2
                            - (turnCounter / 2) / 2;
                }
                break;
            // Green's home column runs down column 7 from row 1 to row 5, starting below place 12
            // at column 7, row 0.
            case 201:
                layoutParams.leftMargin = 7 * turnCounter;
                layoutParams.topMargin = sixCounter + turnCounter;
                break;
            case 202:
                layoutParams.leftMargin = 7 * turnCounter;
                layoutParams.topMargin = sixCounter + 2 * turnCounter;
                break;
            case 203:
                layoutParams.leftMargin = 7 * turnCounter;
                layoutParams.topMargin = sixCounter + 3 * turnCounter;
                break;
            case 204:
                layoutParams.leftMargin = 7 * turnCounter;
                layoutParams.topMargin = sixCounter + 4 * turnCounter;
                break;
            case 205:
                layoutParams.leftMargin = 7 * turnCounter;
                layoutParams.topMargin = sixCounter + 5 * turnCounter;
                break;
            case 206:
                if (token.getId() == R.id.fragment_green1) {
                    token.getLayoutParams().height = turnCounter / 2;
                    token.getLayoutParams().width = turnCounter / 2;
                    // With turnCounter 40 and captureCounter 600, green1 gets left 270, green2 280
                    // and green3 300, all at top sixCounter + 240. Green4 also gets left 300 but
                    // sits at top sixCounter + 260.
                    layoutParams.leftMargin =
                            captureCounter / 2 - turnCounter / 4 - turnCounter / 2;
                    layoutParams.topMargin = sixCounter + captureCounter / 2 - 3 * turnCounter / 2;
                } else if (token.getId() == R.id.fragment_green2) {
                    token.getLayoutParams().height = turnCounter / 2;
                    token.getLayoutParams().width = turnCounter / 2;
                    layoutParams.leftMargin =
                            captureCounter / 2 - turnCounter / 4;
                    layoutParams.topMargin =
                            sixCounter + captureCounter / 2 - 3 * turnCounter / 2;
                } else if (token.getId() == R.id.fragment_green3) {
                    token.getLayoutParams().height = turnCounter / 2;
                    token.getLayoutParams().width = turnCounter / 2;
                    layoutParams.leftMargin =
                            captureCounter / 2 - turnCounter / 4 + turnCounter / 2;
                    layoutParams.topMargin =
                            sixCounter + captureCounter / 2 - 3 * turnCounter / 2;
                } else if (token.getId() == R.id.fragment_green4) {
                    token.getLayoutParams().height = turnCounter / 2;
                    token.getLayoutParams().width = turnCounter / 2;
                    layoutParams.leftMargin =
                            captureCounter / 2 - turnCounter / 4 + turnCounter / 2;
                    layoutParams.topMargin =
                            sixCounter + captureCounter / 2 - 3 * turnCounter / 2 + turnCounter / 2;
                }
                break;
            // Blue's home column runs along row 7 from column 13 down to column 9, starting beside
            // place 25 at column 14, row 7.
            case 301:
                layoutParams.leftMargin = 13 * turnCounter;
                layoutParams.topMargin = sixCounter + 7 * turnCounter;
                break;
            case 302:
                layoutParams.leftMargin = 12 * turnCounter;
                layoutParams.topMargin = sixCounter + 7 * turnCounter;
                break;
            case 303:
                layoutParams.leftMargin = 11 * turnCounter;
                layoutParams.topMargin = sixCounter + 7 * turnCounter;
                break;
            case 304:
                layoutParams.leftMargin = 10 * turnCounter;
                layoutParams.topMargin = sixCounter + 7 * turnCounter;
                break;
            case 305:
                layoutParams.leftMargin = 9 * turnCounter;
                layoutParams.topMargin = sixCounter + 7 * turnCounter;
                break;
            case 306:
                if (token.getId() == R.id.fragment_blue1) {
                    token.getLayoutParams().height = turnCounter / 2;
                    token.getLayoutParams().width = turnCounter / 2;
                    layoutParams.leftMargin =
                            captureCounter / 2 + 3 * turnCounter / 4 - turnCounter / 4;
                    layoutParams.topMargin = sixCounter + captureCounter / 2 - turnCounter / 4;
                } else if (token.getId() == R.id.fragment_blue2) {
                    token.getLayoutParams().height = turnCounter / 2;
                    token.getLayoutParams().width = turnCounter / 2;
                    layoutParams.leftMargin =
                            captureCounter / 2 + 3 * turnCounter / 2 - turnCounter / 2;
                    layoutParams.topMargin = sixCounter + captureCounter / 2 - turnCounter / 4;
                } else if (token.getId() == R.id.fragment_blue3) {
                    token.getLayoutParams().height = turnCounter / 2;
                    token.getLayoutParams().width = turnCounter / 2;
                    layoutParams.leftMargin =
                            captureCounter / 2 + 3 * turnCounter / 2 - turnCounter / 2;
                    layoutParams.topMargin =
                            sixCounter + captureCounter / 2 - turnCounter / 4 + turnCounter / 2;
                } else if (token.getId() == R.id.fragment_blue4) {
                    token.getLayoutParams().height = turnCounter / 2;
                    token.getLayoutParams().width = turnCounter / 2;
                    layoutParams.leftMargin =
                            captureCounter / 2 + 3 * turnCounter / 2 - (2 * turnCounter) / 2;
                    layoutParams.topMargin =
                            sixCounter + captureCounter / 2 - turnCounter / 4;
                }
                break;
            // Yellow's home column runs up column 7 from row 13 to row 9, starting above place 38
            // at column 7, row 14.
            case 401:
                layoutParams.leftMargin = 7 * turnCounter;
                layoutParams.topMargin = sixCounter + 13 * turnCounter;
                break;
            case 402:
                layoutParams.leftMargin = 7 * turnCounter;
                layoutParams.topMargin = sixCounter + 12 * turnCounter;
                break;
            case 403:
                layoutParams.leftMargin = 7 * turnCounter;
                layoutParams.topMargin = sixCounter + 11 * turnCounter;
                break;
            case 404:
                layoutParams.leftMargin = 7 * turnCounter;
                layoutParams.topMargin = sixCounter + 10 * turnCounter;
                break;
            case 405:
                layoutParams.leftMargin = 7 * turnCounter;
                layoutParams.topMargin = sixCounter + 9 * turnCounter;
                break;
            case 406:
                if (token.getId() == R.id.fragment_yellow1) {
                    token.getLayoutParams().height = turnCounter / 2;
                    token.getLayoutParams().width = turnCounter / 2;
                    layoutParams.leftMargin =
                            captureCounter / 2 - turnCounter / 4 - turnCounter / 2;
                    layoutParams.topMargin =
                            sixCounter + captureCounter / 2 + 3 * turnCounter / 2 - turnCounter / 2;
                }
                // The yellow checks are separate ifs rather than else-if. The four ids are
                // distinct, so at most one of them matches.
                if (token.getId() == R.id.fragment_yellow2) {
                    token.getLayoutParams().height = turnCounter / 2;
                    token.getLayoutParams().width = turnCounter / 2;
                    layoutParams.leftMargin =
                            captureCounter / 2 - turnCounter / 4;
                    layoutParams.topMargin =
                            sixCounter + captureCounter / 2 + 3 * turnCounter / 2 - turnCounter / 2;
                }
                if (token.getId() == R.id.fragment_yellow3) {
                    token.getLayoutParams().height = turnCounter / 2;
                    token.getLayoutParams().width = turnCounter / 2;
                    layoutParams.leftMargin =
                            captureCounter / 2 - turnCounter / 4 + turnCounter / 2;
                    layoutParams.topMargin =
                            sixCounter + captureCounter / 2 + 3 * turnCounter / 2 - turnCounter / 2;
                }
                if (token.getId() == R.id.fragment_yellow4) {
                    token.getLayoutParams().height = turnCounter / 2;
                    token.getLayoutParams().width = turnCounter / 2;
                    layoutParams.leftMargin =
                            captureCounter / 2 - turnCounter / 4;
                    layoutParams.topMargin =
                            sixCounter + captureCounter / 2 + 3 * turnCounter / 2 - (2 * turnCounter) / 2;
                }
                break;
        }
        // Writing the params back is what makes the new margins and size take effect, since
        // setLayoutParams requests a new layout of the view.
        token.setLayoutParams(layoutParams);
    }

}
