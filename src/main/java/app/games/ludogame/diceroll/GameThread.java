/*
 * Runs the draw loop: each pass locks the surface canvas, has the engine draw and advance every
 * object, posts the canvas, and sleeps out the rest of a 33 ms frame. The loop runs until running
 * is cleared, by the view when the surface goes away or at game over.
 */
package app.games.ludogame.diceroll;

import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.SurfaceHolder;

class GameThread extends Thread {

    private SurfaceHolder holder;
    /**
     * Volatile because it can be cleared from the UI thread while this loop reads it.
     */
    private volatile boolean running;
    private byte frameDelay;

    private long frameTime;
    private long frameStart;

    public GameThread(SurfaceHolder holder) {
        frameDelay = 33;
        this.holder = holder;
        running = true;
    }

    @Override
    public void run() {
        while(running) {
            frameStart = SystemClock.uptimeMillis();
            Canvas canvas = holder.lockCanvas();
            // lockCanvas can return null when the surface is not ready; that frame is skipped but
            // still timed.
            if (canvas != null) {


                synchronized (holder) {
                    GameState.getGameEngine().drawBackground(canvas);
                    GameState.getGameEngine().drawPlayer(canvas);
                    GameState.getGameEngine().drawObstacle(canvas);
                    GameState.getGameEngine().drawTiles(canvas);
                    holder.unlockCanvasAndPost(canvas);
                }
            }

            frameTime = SystemClock.uptimeMillis() - frameStart;
            // Example: a 20 ms frame sleeps 13 ms; a 40 ms frame does not sleep, so the rate drops
            // below about 30 frames a second.
            if(frameTime < frameDelay) {
                try {
                    sleep(frameDelay - frameTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
