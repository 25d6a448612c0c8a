/*
 * A platform tile whose ground line is fixed at construction and whose x the engine shifts every
 * frame.
 */
package app.games.ludogame.diceroll;

public class Tile {

    private int x;
    private int groundY;

    public Tile() {
        x =0;
        groundY = GameState.screenHeight-GameState.getBitmapBank().getPlatformHeight()-GameState.bottomMargin;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getGroundY() {
        return groundY;
    }
}
