/*
 * Computes pixel points at the four corners just outside a square board, one per player, from the
 * application's screenWidth, pieceSize and marginTop. The top corners sit one pieceSize above the
 * board and the bottom corners sit just under it. getHomePoint moves each x one pieceSize inward
 * when GameState.isOnlineMatch is set, and getHomePointStandard ignores that flag. Each call
 * builds a new Point, so a caller may change the result without affecting later calls.
 */
package app.games.ludogame.game;

import android.graphics.Point;

import app.games.ludogame.LudoApplication;

/**
 * Pixel corners around a board that is screenWidth square and starts at marginTop. Players are 1
 * top-left, 2 top-right, 3 bottom-right, 4 bottom-left; any other player gives (0,0).
 */
public class CornerPoints {
    /**
     * The flag is read on every call, so toggling isOnlineMatch between calls changes the result
     * for the same player. The top corners use y = marginTop - pieceSize and the bottom corners
     * use y = marginTop + screenWidth.
     */
    public static Point getHomePoint(int player) {
        Point point = new Point();
        // In an online match, each x moves one pieceSize inward. For example, with screenWidth 1080 and
        // pieceSize 72, player 2 has x 936 in an online match and 1008 otherwise.
        if(GameState.isOnlineMatch){
            switch (player) {
                case 1:
                    point.x = LudoApplication.getInstance().pieceSize;
                    point.y = LudoApplication.getInstance().marginTop - LudoApplication.getInstance().pieceSize;
                    break;
                case 2:
                    // The online right-hand x leaves one piece-width gap to the right edge, which
                    // mirrors the left-hand x of pieceSize. With width 1080 and pieceSize 72, a
                    // piece drawn at 936 ends at 1008, 72 px short of the edge, just as the left
                    // one starts 72 px in.
                    point.x = LudoApplication.getInstance().screenWidth - (LudoApplication.getInstance().pieceSize * 2);
                    point.y =  LudoApplication.getInstance().marginTop - LudoApplication.getInstance().pieceSize;
                    break;
                case 3:
                    point.x = LudoApplication.getInstance().screenWidth - (LudoApplication.getInstance().pieceSize * 2);
                    // With marginTop 300 and width 1080, the bottom y is 1380, the first pixel row
                    // below the board.
                    point.y =  LudoApplication.getInstance().marginTop + LudoApplication.getInstance().screenWidth;
                    break;
                case 4:
                    point.x = LudoApplication.getInstance().pieceSize ;
                    point.y =  LudoApplication.getInstance().marginTop + LudoApplication.getInstance().screenWidth;
                    break;
            }
        }else{
            switch (player) {
                case 1:
                    point.x = 0;
                    point.y = LudoApplication.getInstance().marginTop - LudoApplication.getInstance().pieceSize;
                    break;
                case 2:
                    // A piece pieceSize wide drawn from this x ends exactly at the right edge,
                    // just as x 0 starts at the left edge.
                    point.x = LudoApplication.getInstance().screenWidth - LudoApplication.getInstance().pieceSize;
                    point.y =  LudoApplication.getInstance().marginTop - LudoApplication.getInstance().pieceSize;
                    break;
                case 3:
                    point.x = LudoApplication.getInstance().screenWidth - LudoApplication.getInstance().pieceSize;
                    point.y =  LudoApplication.getInstance().marginTop + LudoApplication.getInstance().screenWidth;
                    break;
                case 4:
                    point.x = 0;
                    point.y =  LudoApplication.getInstance().marginTop + LudoApplication.getInstance().screenWidth;
                    break;
            }
        }

        return point;
    }

    /**
     * Same points as the else branch of getHomePoint, whatever the value of isOnlineMatch.
     */
    public static Point getHomePointStandard(int player) {
        // Player numbers outside 1 to 4 leave the point at (0,0), which matches player 1's x but
        // not its y.
        Point point = new Point();

        switch (player) {
            case 1:
                point.x = 0;
                point.y = LudoApplication.getInstance().marginTop - LudoApplication.getInstance().pieceSize;
                break;
            case 2:
                point.x = LudoApplication.getInstance().screenWidth - LudoApplication.getInstance().pieceSize;
                point.y =  LudoApplication.getInstance().marginTop - LudoApplication.getInstance().pieceSize;
                break;
            case 3:
                point.x = LudoApplication.getInstance().screenWidth - LudoApplication.getInstance().pieceSize;
                point.y =  LudoApplication.getInstance().marginTop + LudoApplication.getInstance().screenWidth;
                break;
            case 4:
                point.x = 0;
                point.y =  LudoApplication.getInstance().marginTop + LudoApplication.getInstance().screenWidth;
                break;
        }

        return point;


    }
}
