/*
 * Shows a tappable die in a pieceSize square at the current player's home point. A roll picks a
 * result, or takes one through rollTo, then sets GameState.extraTurn, calls the listener and plays
 * a sound. A Handler then steps frame every 30 ms through the tumbling images until it lands on
 * the face for the result, and at that point onRollResult fires. Taps are accepted only while
 * GameState.canMove is true, and in online or computer matches only on the local player's turn.
 * refreshBounds moves the die when the turn passes.
 */
package app.games.ludogame.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.games.ludogame.LudoApplication;
import app.games.ludogame.R;
import app.games.ludogame.game.AppUtils;
import app.games.ludogame.game.CornerPoints;
import app.games.ludogame.game.GameState;

public class Dice extends View {
  private final SoundPool soundPool;
  private final int soundId;
  private final long frameDelay = 30;
  private Handler handler;
  private Runnable frameRunnable;
  private int frame;
  private DiceRollListener listener;
  /**
   * Index 0 is the idle face that refreshBounds shows, 1 to 16 are tumbling images and 17 to 22
   * are the faces one to six. So 16 + result picks the matching face, for example 16 + 3 = 19 for
   * three.
   */
  private Bitmap[] faces = new Bitmap[23];
  private String tag = "DICEVIEW";
  private Rect bounds;
  private Point position;
  private int result;
  public Dice(Context context, AttributeSet attrs){
    super(context, attrs);
    setupAttributes(attrs);
    listener = null;
    // Starting at 20 shows faces[20] until the first roll or refreshBounds.
    frame = 20;

    faces[0] = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.four);
    faces[1] = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.d10);
    faces[2] = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.d11);
    faces[3] = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.d12);
    faces[4] = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.d13);
    faces[5] = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.d14);
    faces[6] = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.d15);
    faces[7] = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.d16);
    faces[8] = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.d01);
    faces[9] = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.d02);
    faces[10] = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.d03);
    faces[11] = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.d04);
    faces[12] = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.d05);
    faces[13] = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.d06);
    faces[14] = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.d07);
    faces[15] = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.d08);
    faces[16] = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.d09);
    faces[17] = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.one);
    faces[18] = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.two);
    faces[19] = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.three);
    faces[20] = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.four);
    faces[21] = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.five);
    faces[22] = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.six);

    // The rectangle is both where the die is drawn and where taps are tested, so drawing and hit
    // testing stay in step.
    position = CornerPoints.getHomePoint(GameState.currentPlayer);
        bounds = new Rect(
        position.x,
        position.y,
        position.x + LudoApplication.getInstance().pieceSize,
        position.y + LudoApplication.getInstance().pieceSize);
    int maxStreams  = 3;
    int streamType = AudioManager.STREAM_MUSIC;
    int srcQuality = 0;
    // Allows up to three overlapping roll sounds on the music stream.
    this.soundPool = new SoundPool(maxStreams, streamType, srcQuality);
    soundId = soundPool.load(context, R.raw.diceroll, 1);
    handler = new Handler();
    frameRunnable = new Runnable() {
      @Override
      public void run() {
        // Frames 1-15 animate the roll, then 16 + result shows the rolled face
        frame++;
        // Each run advances one frame and reposts until frame reaches 16. Starting from 1, that
        // takes 15 runs, about 450 ms, showing faces[2] through faces[15].
        if(frame < 16) {
          handler.postDelayed(frameRunnable, frameDelay);
        }else {
          frame = 16 + result;
          // The listener is null-checked here but is called directly in roll and rollTo.
          if(listener != null) listener.onRollResult(result);
        }
        invalidate();
      }
    };
  }

  private void setupAttributes(AttributeSet attrs) {
    // Obtain a typed array of attributes
    TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.Dice, 0, 0);
    // Don't forget to recycle the typed array
    typedArray.recycle();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Draws only while frame indexes into faces; a frame of 23 or more leaves the view blank.
    if(frame < 23) {
      canvas.drawBitmap(faces[frame], null, bounds, null);
    }
  }

  // The sound pool lives as long as the view; it is released when the view leaves its window.
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    soundPool.release();
  }

  /**
   * Sets result before frame and the posted runnable, because the runnable reads result when the
   * animation ends.
   */
  public void roll(){
    result = AppUtils.rollDice();
    frame = 1;
    GameState.extraTurn = false;
    // A 6 sets GameState.extraTurn, and any other value clears it.
    if(result == 6) GameState.extraTurn = true;
    // Both callbacks run at once, before any frame is drawn. onRollEnd therefore gets the result
    // about 450 ms before onRollResult is called with the same value.
    listener.onRollStart();
    listener.onRollEnd(result);
    handler.postDelayed(frameRunnable, frameDelay);
    // Plays only if load returned a nonzero id and sound is on. A rate of 1.5 plays the
    // sound faster than normal.
    if (soundId != 0 && GameState.soundOn) {
      float leftVolume = 1, rightVolume = 1;
      int priority = 0;
      int loop = 0;
      float rate = 1.5f;
      soundPool.play(soundId, leftVolume, rightVolume, priority, loop, rate);
    }
  }

  /**
   * Plays the same animation for a result that was decided elsewhere. Unlike roll, it does not
   * call onRollEnd.
   */
  public void rollTo(int result){
    this.result = result;
    frame = 1;
    GameState.extraTurn = false;
    if(result == 6) GameState.extraTurn = true;
    listener.onRollStart();
    handler.postDelayed(frameRunnable, frameDelay);
    if (soundId != 0 && GameState.soundOn) {
      float leftVolume = 1, rightVolume = 1;
      int priority = 0;
      int loop = 0;
      float rate = 1.5f;
      soundPool.play(soundId, leftVolume, rightVolume, priority, loop, rate);
    }
  }

  /**
   * Overloads View's setOnClickListener instead of replacing it, because the parameter type is
   * DiceRollListener. Listeners set through View are kept separately.
   */
  public void setOnClickListener(DiceRollListener listener){
    this.listener = listener;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean result = false;
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Touch coordinates are view-local, so bounds must be in this view's coordinate space.
        // In an online or computer match, only a currentPlayer equal to myPlayer can roll.
        if (bounds.contains(x, y) && GameState.canMove){
          // In these matches a tap on the other side's turn matches the bounds but is still
          // consumed without rolling.
          if(GameState.isOnlineMatch || GameState.isVsComputer){
            if(GameState.currentPlayer == GameState.myPlayer){
              roll();
              // Clearing canMove makes later taps fall through until other code sets it again.
              GameState.canMove = false;
            }
          }else {
            roll();
            GameState.canMove = false;
          }
          result = true;
        }
    }
    return result;
  }

  /**
   * Call when GameState.currentPlayer changes, so the die and its tap area move to the new home
   * point. The returned Rect can be passed to Arrow.showAt.
   */
  public Rect refreshBounds() {
    position = CornerPoints.getHomePoint(GameState.currentPlayer);
    bounds = new Rect(
        position.x,
        position.y,
        position.x + LudoApplication.getInstance().pieceSize,
        position.y + LudoApplication.getInstance().pieceSize);
    // Frame 0 shows the idle face. The next tap restarts from frame 1.
    frame = 0;
    invalidate();
    return bounds;
  }

  /**
   * onRollStart and onRollEnd come from the roll call itself; onRollResult comes from the Handler
   * once the animation has finished.
   */
  public interface DiceRollListener{
    void onRollStart();
    void onRollResult(int result);
    void onRollEnd(int result);
  }
}
