/*
 * A dice obstacle that slides in from the right edge on the ground line and shows a random face.
 * Once fully off the left edge it jumps back to the right edge with a new face, and each such wrap
 * counts as one scoring event.
 */
package app.games.ludogame.diceroll;

import android.graphics.Rect;

import java.util.Random;

public class Obstacle {

    private Rect bounds;
    private Random random;
    private int value;

    public Obstacle(){
        bounds = new Rect();
        int groundY = (GameState.screenHeight-GameState.getBitmapBank().getPlatformHeight()-GameState.bottomMargin);

        bounds.set(
                GameState.screenWidth,
                groundY-GameState.getBitmapBank().getDiceFaceHeight(),
                GameState.screenWidth+GameState.getBitmapBank().getDiceFaceWidth(),
                groundY);
        random = new Random();
        value = random.nextInt(6);
    }

    public int getValue() {
        return value;
    }

    public Rect getBounds(){
        return bounds;
    }

    public Rect update(){
        // On the frame it wraps it does not also move; the top is kept, so it stays on the ground.
        if(bounds.left < -GameState.getBitmapBank().getDiceFaceWidth()){
            bounds.offsetTo(GameState.screenWidth,bounds.top);
            value = random.nextInt(6);
            GameState.notifyScore();
        }
        else{
            bounds.offset(-GameState.scrollSpeed,0);
        }
        return bounds;
    }
}
