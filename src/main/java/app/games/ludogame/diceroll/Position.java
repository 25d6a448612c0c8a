/*
 * Fixed drawing offset whose x and y start at zero and have no setters.
 */
package app.games.ludogame.diceroll;

class Position {

    private int x = 0;
    private int y = 0;

    public Position() {

    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
