package app.games.ludogame.game;

/**
 * Process-wide board measurements; this class never resets them.
 */
public class GameCounters {
    public static int boardOffsetTop = 0;
    public static int boardWidth = 0;
    public static int boardCellSize = 0;
}
