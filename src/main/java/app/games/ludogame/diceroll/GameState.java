/*
 * Static shared state: screen size, ground margin, scroll speed, the current bitmap bank and
 * engine, and one listener for score and game-over events. init must run before any engine or
 * thread code, since tiles, player and obstacle read the screen size and bank while being built.
 */
package app.games.ludogame.diceroll;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class GameState {

    static int screenWidth;
    static int screenHeight;
    public static int bottomMargin;
    public static int scrollSpeed;
    private static GameEngine gameEngine;
    private static BitmapBank bitmapBank;
    private static GameCallback listener;

    static {
        bottomMargin = 80;
    }

    public static void init(Context context) {
        // Screen size comes first because the bank scales the background to it, and the bank comes
        // before the engine because the engine's objects size themselves from its bitmaps.
        readScreenSize(context);
        gameEngine = null;
        bitmapBank = null;
        bitmapBank = new BitmapBank(context.getResources());
        scrollSpeed = 0;
        gameEngine = new GameEngine();
    }

    public static BitmapBank getBitmapBank() {
        return bitmapBank;
    }

    public static GameEngine getGameEngine() {
        return gameEngine;
    }

    public static void readScreenSize( Context context ) {
        WindowManager wm = (WindowManager) (context.getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics displayMetric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetric);
        screenWidth = displayMetric.widthPixels;
        screenHeight = displayMetric.heightPixels;
    }

    public static void notifyScore() {
        // Events fire from the game thread; with no listener set, as after onDestroy, they are
        // dropped.
        if(listener != null) {
            listener.onScore();
        }
    }

    public static void setListener(GameCallback listener) {
        GameState.listener = listener;
    }

    public static void notifyGameOver() {
        if(listener != null) {
            listener.onGameOver();
        }
    }

    interface GameCallback {
        void onScore();
        void onGameOver();
    }
}
