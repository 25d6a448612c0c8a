/*
 * The runner: a fixed-x box on the ground line that jumps with an upward velocity pulled back by
 * gravity, plus counters for the run frame and ring rotation the engine draws.
 */
package app.games.ludogame.diceroll;

import android.graphics.Rect;
import android.os.SystemClock;

public class Player2 {

    private Rect bounds;
    private float gravity;
    private float velocity;
    private float jumpStartTime;
    private float deltaTime;
    private int groundY;
    private int width, height;
    private boolean onGround, jumping;
    private int frameIndex, rotation;
    private String tag = "PLAYER";

    public Player2() {
        bounds = new Rect();

        gravity = 5.0f;

        groundY = GameState.screenHeight - GameState.getBitmapBank().getPlatformHeight() - GameState.bottomMargin;
        width = GameState.getBitmapBank().getRunFrameWidth();
        height = GameState.getBitmapBank().getRunFrameHeight();

        bounds.set(100, groundY - height, width + 100, groundY);
        onGround = true;
        jumping = false;
    }

    public Rect updateBounds() {
        if(!onGround){
            // deltaTime is time since the jump began in 500 ms units, not time since the last
            // frame; with velocity at -72, 250 ms in gives deltaTime 0.5, a 36 px rise and a new
            // velocity of -69.5.
            deltaTime = (SystemClock.uptimeMillis()-jumpStartTime)/500.0f;
            bounds.offset(0,(int)(velocity*deltaTime));
            velocity = velocity + gravity*deltaTime;
            // Landing snaps the box back to its ground position, so an overshoot below ground is
            // never drawn.
            if(bounds.bottom > groundY){
                bounds.offsetTo(100, groundY - height);
                onGround = true;
            }
        }
        return bounds;
    }

    public void jump() {
        if(onGround){
            jumpStartTime = SystemClock.uptimeMillis();
            velocity = -72.0f;
            onGround = false;
        }
    }

    public Rect getBounds() {
       return bounds;
    }

    public int nextFrame() {
        // From 0 the first frame shown is 1, then up to 12 and back to 0, covering all 13 frames.
        if(++frameIndex > 12) {
            frameIndex = 0;
        }
        return frameIndex;
    }

    public int nextRotation() {
        // Steps 18, 36 up to 360, then 0.
        rotation += 18;
        if(rotation > 360){
            rotation = 0;
        }
        return rotation;
    }
}
