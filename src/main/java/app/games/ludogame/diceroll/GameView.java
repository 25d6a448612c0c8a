/*
 * Surface that hosts the game loop thread: it starts a thread when its surface is created, stops
 * and waits for it when the surface is destroyed, and turns any touch into a jump. The activity
 * reads its thread to stop it at game over and calls restartGameThread to begin a new run.
 */
package app.games.ludogame.diceroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {

    private GameThread gameThread;
    private Context context;

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initHolder();
    }

    private void initHolder() {
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        setFocusable(true);
        // Created here but started only in surfaceCreated, once there is a surface to draw on.
        gameThread = new GameThread(holder);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // A thread stopped by surfaceDestroyed (or by game over) cannot be started again, so it is
        // replaced by a new one.
        if (!gameThread.isRunning()) {
            gameThread = new GameThread(holder);
        }
        if(gameThread.getState() == Thread.State.NEW) {
            gameThread.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Joins until the loop has exited, retrying if interrupted, so no draw touches the surface
        // after this returns.
        if (gameThread.isRunning()) {
            gameThread.setRunning(false);
            boolean retry = true;
            while (retry) {
                try {
                    gameThread.join();
                    retry = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event, including moves and releases, asks for a jump; Player2 ignores it
        // unless on the ground.
        GameState.getGameEngine().jump();
        return super.onTouchEvent(event);
    }

    public GameThread getGameThread() {
        return gameThread;
    }

    public void restartGameThread() {
        if(gameThread.getState() == Thread.State.TERMINATED) {
            gameThread = new GameThread(getHolder());
        }
        gameThread.start();
    }
}
