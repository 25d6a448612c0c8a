/*
 * Holds one saved game as plain public fields. They are filled either one by one after the empty
 * constructor or all at once by the saving constructor, which stamps the current time. Besides the
 * board state, the object carries each seat's open flag, the vs-computer and match-type settings,
 * and each seat's photo bytes, name and Android id. The saving constructor leaves those per-seat
 * values null.
 */
package app.games.ludogame.model;

/**
 * One saved game, a row of GameStore's game table. p1 to p16 are the piece positions, playerNo
 * the player whose turn it is and myPlayer this device's seat. gameId -1 marks the "Start New
 * Game" entry of the list.
 */
public class GameItem {

    /**
     * Milliseconds since the epoch, taken from System.currentTimeMillis.
     */
    public long time;
    public int gameId;

    /**
     * One position per piece, in groups of four per colour.
     */
    public int p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16;

    public int dice;
    public int playerNo;
    public int myPlayer;
    public String startOn;

    /**
     * Whether each of the four seats takes part. ComputerBoardTest always opens seats 1 and 3,
     * adds seat 2 for three players and seat 4 for four.
     */
    public boolean isPlayer1Open;
    public boolean isPlayer2Open;
    public boolean isPlayer3Open;
    public boolean isPlayer4Open;
    public boolean vsComp;
    public String matchType;

    public byte[] photo1;
    public byte[] photo2;
    public byte[] photo3;
    public byte[] photo4;

    public String p1Name;
    public String p2Name;
    public String p3Name;
    public String p4Name;

    public String p1AndroidId;
    public String p2AndroidId;
    public String p3AndroidId;
    public String p4AndroidId;

    /**
     * Leaves every field at its default (0, false or null), ready for a stored row to be read into
     * it.
     */
    public GameItem() {
    }

    /**
     * The state of a game being saved now; time is set to the current time, which the list shows
     * as "Last Play".
     */
    public GameItem(int gameId, int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8,
                    int p9, int p10, int p11, int p12, int p13, int p14, int p15, int p16,
                    int dice, int playerNo, int myPlayer, String startOn,
                    boolean isPlayer1Open, boolean isPlayer2Open, boolean isPlayer3Open, boolean isPlayer4Open,
                    boolean vsComp, String matchType) {
        this.time = System.currentTimeMillis();
        this.gameId = gameId;
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.p4 = p4;
        this.p5 = p5;
        this.p6 = p6;
        this.p7 = p7;
        this.p8 = p8;
        this.p9 = p9;
        this.p10 = p10;
        this.p11 = p11;
        this.p12 = p12;
        this.p13 = p13;
        this.p14 = p14;
        this.p15 = p15;
        this.p16 = p16;
        this.dice = dice;
        this.playerNo = playerNo;
        this.myPlayer = myPlayer;
        this.startOn = startOn;
        this.isPlayer1Open = isPlayer1Open;
        this.isPlayer2Open = isPlayer2Open;
        this.isPlayer3Open = isPlayer3Open;
        this.isPlayer4Open = isPlayer4Open;
        this.vsComp = vsComp;
        this.matchType = matchType;
    }
}
