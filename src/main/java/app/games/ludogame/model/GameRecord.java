/*
 * Public fields plus a no-argument constructor let Firebase's getValue map a database child onto
 * it; OnlineFragment only tests the result for null.
 */
package app.games.ludogame.model;

public class GameRecord {

    public String player1;
    public String player2;
    public String player3;
    public String player4;

    public String chat;

    public int viewId;

    public int dice;

    public int onlineGameNumber;

    public String profileImage;

    public int coin;

    public int my_player;

    public boolean playerOut = false;

    public GameRecord() {

    }


}
