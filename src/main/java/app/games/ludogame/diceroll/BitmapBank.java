/*
 * Decodes and holds every image the dice-jump game draws: a background, a platform tile, a ring,
 * six dice faces and thirteen running-figure frames. The constructor loads them all at once and
 * picks one of four colour sets for the running frames at random, so each new bank may show a
 * different colour. Callers reach the single bank through GameState, and the size getters let the
 * player, tiles and obstacle lay out their bounds from the decoded image sizes. Screen size must
 * already be known before construction, because the background is fitted to it.
 */
package app.games.ludogame.diceroll;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import app.games.ludogame.R;

import java.util.Random;

public class BitmapBank {

    /**
     * Replaced in the constructor by the scaled and rotated copy, so only that copy is kept.
     */
    private Bitmap background;
    private Bitmap platform;
    private Bitmap ring;
    /**
     * Thirteen slots, filled by whichever colour loader the constructor picks; indices 0 to 12
     * match the range Player2.nextFrame cycles through.
     */
    private Bitmap[] runFrames;
    /**
     * Index 0 holds the face for one and index 5 the face for six, matching the 0 to 5 value an
     * Obstacle draws.
     */
    private Bitmap[] diceFaces;
    private Random random;

    private String tag = "BitmapBank";

    BitmapBank(Resources r) {
        // Both arrays are sized before any loader runs, because the loaders write into them by
        // fixed index.
        runFrames = new Bitmap[13];
        diceFaces = new Bitmap[6];
        background = BitmapFactory.decodeResource(r, R.drawable.bg);
        // Needs GameState.screenWidth and screenHeight already set, which GameState.init does
        // before it builds the bank.
        background = scaleAndRotate(background);
        diceFaces[0] = BitmapFactory.decodeResource(r, R.drawable.dr_one);
        diceFaces[1] = BitmapFactory.decodeResource(r, R.drawable.dr_two);
        diceFaces[2] = BitmapFactory.decodeResource(r, R.drawable.dr_three);
        diceFaces[3] = BitmapFactory.decodeResource(r, R.drawable.dr_four);
        diceFaces[4] = BitmapFactory.decodeResource(r, R.drawable.dr_five);
        diceFaces[5] = BitmapFactory.decodeResource(r, R.drawable.dr_six);
        platform = BitmapFactory.decodeResource(r, R.drawable.plateform);
        ring = BitmapFactory.decodeResource(r, R.drawable.ring);
        random = new Random();
        // nextInt(4) yields 0 to 3, so each case is reached by one value and the default branch
        // only repeats the green set.
        switch (random.nextInt(4)) {
            case 0:
                loadRedFrames(r);
                break;
            case 1:
                loadBlueFrames(r);
                break;
            case 2:
                loadYellowFrames(r);
                break;
            case 3:
                loadGreenFrames(r);
                break;
            default:
                loadGreenFrames(r);
                break;
        }
    }

    /**
     * Fills all thirteen run-frame slots; the other three colour loaders follow the same pattern
     * with their own drawables.
     */
    void loadRedFrames(Resources r){
        runFrames[0] = BitmapFactory.decodeResource(r, R.drawable.red00);
        runFrames[1] = BitmapFactory.decodeResource(r, R.drawable.red01);
        runFrames[2] = BitmapFactory.decodeResource(r, R.drawable.red02);
        runFrames[3] = BitmapFactory.decodeResource(r, R.drawable.red03);
        runFrames[4] = BitmapFactory.decodeResource(r, R.drawable.red04);
        runFrames[5] = BitmapFactory.decodeResource(r, R.drawable.red05);
        runFrames[6] = BitmapFactory.decodeResource(r, R.drawable.red06);
        runFrames[7] = BitmapFactory.decodeResource(r, R.drawable.red07);
        runFrames[8] = BitmapFactory.decodeResource(r, R.drawable.red08);
        runFrames[9] = BitmapFactory.decodeResource(r, R.drawable.red09);
        runFrames[10] = BitmapFactory.decodeResource(r, R.drawable.red10);
        runFrames[11] = BitmapFactory.decodeResource(r, R.drawable.red11);
        runFrames[12] = BitmapFactory.decodeResource(r, R.drawable.red12);
    }

    void loadBlueFrames(Resources r){
        runFrames[0] = BitmapFactory.decodeResource(r, R.drawable.blue00);
        runFrames[1] = BitmapFactory.decodeResource(r, R.drawable.blue01);
        runFrames[2] = BitmapFactory.decodeResource(r, R.drawable.blue02);
        runFrames[3] = BitmapFactory.decodeResource(r, R.drawable.blue03);
        runFrames[4] = BitmapFactory.decodeResource(r, R.drawable.blue04);
        runFrames[5] = BitmapFactory.decodeResource(r, R.drawable.blue05);
        runFrames[6] = BitmapFactory.decodeResource(r, R.drawable.blue06);
        runFrames[7] = BitmapFactory.decodeResource(r, R.drawable.blue07);
        runFrames[8] = BitmapFactory.decodeResource(r, R.drawable.blue08);
        runFrames[9] = BitmapFactory.decodeResource(r, R.drawable.blue09);
        runFrames[10] = BitmapFactory.decodeResource(r, R.drawable.blue10);
        runFrames[11] = BitmapFactory.decodeResource(r, R.drawable.blue11);
        runFrames[12] = BitmapFactory.decodeResource(r, R.drawable.blue12);
    }

    void loadYellowFrames(Resources r){
        runFrames[0] = BitmapFactory.decodeResource(r, R.drawable.yellow00);
        runFrames[1] = BitmapFactory.decodeResource(r, R.drawable.yellow01);
        runFrames[2] = BitmapFactory.decodeResource(r, R.drawable.yellow02);
        runFrames[3] = BitmapFactory.decodeResource(r, R.drawable.yellow03);
        runFrames[4] = BitmapFactory.decodeResource(r, R.drawable.yellow04);
        runFrames[5] = BitmapFactory.decodeResource(r, R.drawable.yellow05);
        runFrames[6] = BitmapFactory.decodeResource(r, R.drawable.yellow06);
        runFrames[7] = BitmapFactory.decodeResource(r, R.drawable.yellow07);
        runFrames[8] = BitmapFactory.decodeResource(r, R.drawable.yellow08);
        runFrames[9] = BitmapFactory.decodeResource(r, R.drawable.yellow09);
        runFrames[10] = BitmapFactory.decodeResource(r, R.drawable.yellow10);
        runFrames[11] = BitmapFactory.decodeResource(r, R.drawable.yellow11);
        runFrames[12] = BitmapFactory.decodeResource(r, R.drawable.yellow12);
    }

    void loadGreenFrames(Resources r){
        runFrames[0] = BitmapFactory.decodeResource(r, R.drawable.green00);
        runFrames[1] = BitmapFactory.decodeResource(r, R.drawable.green01);
        runFrames[2] = BitmapFactory.decodeResource(r, R.drawable.green02);
        runFrames[3] = BitmapFactory.decodeResource(r, R.drawable.green03);
        runFrames[4] = BitmapFactory.decodeResource(r, R.drawable.green04);
        runFrames[5] = BitmapFactory.decodeResource(r, R.drawable.green05);
        runFrames[6] = BitmapFactory.decodeResource(r, R.drawable.green06);
        runFrames[7] = BitmapFactory.decodeResource(r, R.drawable.green07);
        runFrames[8] = BitmapFactory.decodeResource(r, R.drawable.green08);
        runFrames[9] = BitmapFactory.decodeResource(r, R.drawable.green09);
        runFrames[10] = BitmapFactory.decodeResource(r, R.drawable.green10);
        runFrames[11] = BitmapFactory.decodeResource(r, R.drawable.green11);
        runFrames[12] = BitmapFactory.decodeResource(r, R.drawable.green12);
    }

    /**
     * After scaleAndRotate this equals the screen width, which drawBackground uses to decide when
     * to draw a second copy.
     */
    int getBackgroundWidth() {
        return background.getWidth();
    }

    public Bitmap getBackground() {
        return background;
    }

    /**
     * Scales the image to screenHeight wide by screenWidth high, then turns it 270 degrees, which
     * swaps the sides; on a 1080 by 2220 screen the scaled bitmap is 2220 by 1080 and the rotated
     * result is 1080 by 2220, matching the screen. If scaling returns null, that null is passed
     * back.
     */
    private Bitmap scaleAndRotate(Bitmap background) {

        Matrix matrix = new Matrix();
        matrix.postRotate(270);

        Bitmap image = Bitmap.createScaledBitmap(background, GameState.screenHeight, GameState.screenWidth, true);
        if (image != null) {
            return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
        }
        return image;
    }

    public Bitmap getPlatform() {
        return platform;
    }

    public int getPlatformWidth() {
        return platform.getWidth();
    }

    public int getPlatformHeight() {
        return platform.getHeight();
    }

    public Bitmap getRunFrame(int index) {
        return runFrames[index];
    }

    /**
     * Frame 0 stands for all frames, so every colour set is taken to share one frame size; Player2
     * reads this once to size its bounds.
     */
    public int getRunFrameWidth() {
        return (runFrames[0].getWidth());
    }

    public int getRunFrameHeight() {
        return (runFrames[0].getHeight());
    }

    public Bitmap getRing() {
        return ring;
    }

    /**
     * i must be 0 to 5; any other value throws ArrayIndexOutOfBoundsException.
     */
    public Bitmap getDiceFace(int i) {
        return diceFaces[i];
    }

    /**
     * Face 0 stands for all six faces when Obstacle sizes its bounds.
     */
    public int getDiceFaceWidth() {
        return diceFaces[0].getWidth();
    }

    public int getDiceFaceHeight() {
        return diceFaces[0].getHeight();
    }
}
