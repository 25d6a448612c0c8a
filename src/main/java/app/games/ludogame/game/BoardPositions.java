/*
 * Maps a piece's game position to the pixel where its view is placed on the drawn board. getPoint
 * reads the cell size and top margin from the LudoApplication singleton on every call, so those
 * must be set before the first piece is placed. It then splits playerNo into a colour and a piece
 * index and reads one of three tables: YARD for position 0, HOME for the home column and TRACK for
 * the shared loop.
 */
package app.games.ludogame.game;

import android.graphics.Point;

import app.games.ludogame.LudoApplication;

/**
 * Board squares of the 15 by 15 grid that LudoBoardDesign draws, as the top-left pixel of a
 * cellSize square in board-view coordinates (y includes marginTop). Positions follow
 * widget.Player: 0 is the piece's yard spot, 1 to 52 the shared track (1 red start, 14 blue, 27
 * yellow, 40 green), then the home column: red 52 to 56 and 57 finished, the other colours 53 to
 * 57 and 58 finished (for them 52 is still a track square). playerNo is the piece number 1 to 16:
 * 1-4 red, 5-8 blue, 9-12 yellow, 13-16 green.
 */
public class BoardPositions {

    // Grid {column, row} of track positions 1 to 52, clockwise from red's start square.
    private static final int[][] TRACK = {
            {1, 6}, {2, 6}, {3, 6}, {4, 6}, {5, 6}, {6, 5}, {6, 4}, {6, 3}, {6, 2}, {6, 1}, {6, 0}, {7, 0}, {8, 0},
            {8, 1}, {8, 2}, {8, 3}, {8, 4}, {8, 5}, {9, 6}, {10, 6}, {11, 6}, {12, 6}, {13, 6}, {14, 6}, {14, 7}, {14, 8},
            {13, 8}, {12, 8}, {11, 8}, {10, 8}, {9, 8}, {8, 9}, {8, 10}, {8, 11}, {8, 12}, {8, 13}, {8, 14}, {7, 14}, {6, 14},
            {6, 13}, {6, 12}, {6, 11}, {6, 10}, {6, 9}, {5, 8}, {4, 8}, {3, 8}, {2, 8}, {1, 8}, {0, 8}, {0, 7}, {0, 6}
    };

    // Per colour (red, blue, yellow, green): the column and row of the square before its home
    // column, and the step along the column. Home step 1 to 5 are the coloured squares, step 6 is
    // the colour's triangle in the centre.
    private static final int[][] HOME = {
            {0, 7, 1, 0}, {7, 0, 0, 1}, {14, 7, -1, 0}, {7, 14, 0, -1}
    };

    // Per colour: the centres of the four yard circles, in grid units (LudoBoardDesign.drawDots).
    private static final int[][] YARD = {
            {2, 2, 4, 2, 2, 4, 4, 4},
            {11, 2, 13, 2, 11, 4, 13, 4},
            {11, 11, 13, 11, 11, 13, 13, 13},
            {2, 11, 4, 11, 2, 13, 4, 13}
    };

    public static Point getPoint(int position, int playerNo) {
        int cellSize = LudoApplication.getInstance().cellSize;
        int marginTop = LudoApplication.getInstance().marginTop;
        // playerNo 6 gives color 5 / 4 = 1 (blue) and piece 5 % 4 = 1 (its second piece).
        int color = (playerNo - 1) / 4;
        int piece = (playerNo - 1) % 4;

        if (position == 0) {
            // The yard spot is centred on its circle.
            return new Point(YARD[color][piece * 2] * cellSize - cellSize / 2,
                    marginTop + YARD[color][piece * 2 + 1] * cellSize - cellSize / 2);
        }
        // Red's home column starts at 52, the others' at 53.
        int homeStart = (color == 0) ? 52 : 53;
        // Red 52 gives step 1 and HOME {0, 7, 1, 0}, so column 1, row 7. Blue 58 gives step 6 and
        // {7, 0, 0, 1}, so column 7, row 6, its centre triangle.
        if (position >= homeStart) {
            int step = position - homeStart + 1;
            int[] home = HOME[color];
            return new Point((home[0] + home[2] * step) * cellSize,
                    marginTop + (home[1] + home[3] * step) * cellSize);
        }
        // Track position 1 reads TRACK[0], which is column 1, row 6. Red never reaches this line
        // with 52, because its home branch catches that position first.
        int[] cell = TRACK[position - 1];
        return new Point(cell[0] * cellSize, marginTop + cell[1] * cellSize);
    }
}
