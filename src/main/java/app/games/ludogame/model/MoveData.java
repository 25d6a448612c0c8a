/*
 * One game event as written to and read from the database; OnlineFragment fills viewId, diceNumber
 * and playBy.
 */
package app.games.ludogame.model;

public class MoveData {

    public int diceNumber;

    public int playBy;

    public int viewId;

    public String chatPlayer1;
    public String chatPlayer2;
    public String chatPlayer3;
    public String chatPlayer4;

}
