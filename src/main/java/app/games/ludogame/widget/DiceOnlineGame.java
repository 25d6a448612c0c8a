/*
 * Shows a tappable die for a two-sided match at the current player's home point. It keeps its own
 * frame counter, result and listener and animates through a Handler every 30 ms. It reads and
 * writes the shared GameState flags canMove, extraTurn and soundOn. A local tap goes through roll,
 * which picks a value. A roll decided by the other side is replayed through rollTo. refreshBounds
 * moves the die and its tap area when the turn passes, and the sound pool is freed on detach.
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

/**
 * Same frame layout and animation as Dice. Here a roll is accepted only when myPlayer equals
 * currentPlayer, whatever isOnlineMatch and isVsComputer say.
 */
public class DiceOnlineGame extends View {
  private SoundPool soundPool;
  private int soundId;
  private final long frameDelay = 30;
  private Handler handler;
  private Runnable frameRunnable;
  private int frame;
  private DiceOnlineGameListener listener;
  /**
   * Index 0 is the idle image, 1 to 16 the tumbling images, and 17 to 22 the faces one to six, so
   * a result of 5 ends on faces[21].
   */
  private Bitmap[] faces = new Bitmap[23];
  private String tag = "DICEVIEW";
  private Rect bounds;
  private Point position;
  private int result;

  public DiceOnlineGame(Context context, AttributeSet attrs){
    super(context, attrs);
    setupAttributes(attrs);
    listener = null;
    // Shows faces[20] until the first roll or refreshBounds sets frame again.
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

    position = CornerPoints.getHomePoint(GameState.currentPlayer);
        // Drawing and hit testing share this rectangle, so a tap counts only on the drawn die.
        bounds = new Rect(
                position.x,
        position.y,
        position.x + LudoApplication.getInstance().pieceSize,
        position.y + LudoApplication.getInstance().pieceSize);
    int maxStreams  = 3;
    int streamType = AudioManager.STREAM_MUSIC;
    int srcQuality = 0;
    // Allows three overlapping sounds on the music stream at default quality.
    this.soundPool = new SoundPool(maxStreams, streamType, srcQuality);
    soundId = soundPool.load(context, R.raw.diceroll, 1);
    handler = new Handler();
    frameRunnable = new Runnable() {
      @Override
      public void run() {
        // Frames 1-15 animate the roll, then 16 + result shows the rolled face
        frame++;
        // Advances one image per run. With frameDelay 30 and a start at 1, frame hits 16 after 15
        // runs, about 450 ms.
        if(frame < 16) {
          handler.postDelayed(frameRunnable, frameDelay);
        }else {
          // Replaces the transient 16 with the face image, for example 16 + 4 = 20 for a four,
          // before the final invalidate.
          frame = 16 + result;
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
    // Draws faces[frame] with no range check, so frame must stay between 0 and 22. For rollTo that
    // means a result of at most 6.
    canvas.drawBitmap(faces[frame], null, bounds, null);
  }

  // The sound pool lives as long as the view; it is released when the view leaves its window.
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    soundPool.release();
  }

  /**
   * result must be stored before the runnable is posted, since the runnable turns it into the
   * final frame.
   */
  public void roll(){
    result = AppUtils.rollDice();
    frame = 1;
    GameState.extraTurn = false;
    // A 6 sets GameState.extraTurn, and any other value clears it.
    if(result == 6) GameState.extraTurn = true;
    // onRollEnd gets the value right away, before the animation, while onRollResult only arrives
    // after it ends. A caller can use onRollEnd to pass the value on early.
    listener.onRollStart();
    listener.onRollEnd(result);
    handler.postDelayed(frameRunnable, frameDelay);
    // Plays only if load returned a nonzero id and sound is on. Rate 1.5 plays faster
    // than normal.
    if (soundId != 0 && GameState.soundOn) {
      float leftVolume = 1, rightVolume = 1;
      int priority = 0;
      int loop = 0;
      float rate = 1.5f;
      soundPool.play(soundId, leftVolume, rightVolume, priority, loop, rate);
    }
  }

  /**
   * Replays a result supplied by the caller with the usual animation, sound and extraTurn rule,
   * but calls only onRollStart, not onRollEnd.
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
   * Overloads View's setOnClickListener because the parameter type differs; standard click
   * listeners are unaffected.
   */
  public void setOnClickListener(DiceOnlineGameListener listener){
    this.listener = listener;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean result = false;
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        int x = (int) event.getX();
        int y = (int) event.getY();
        // All three must hold: the tap lies on the die, moves are allowed, and it is the local
        // player's turn.
        if (bounds.contains(x, y) && GameState.canMove && GameState.myPlayer == GameState.currentPlayer){
          roll();
          // Cleared after the roll so that repeated taps cannot roll again until other code sets
          // canMove.
          GameState.canMove = false;
          result = true;
        }
    }
    return result;
  }

  /**
   * Recomputes the die's place for the player whose turn it now is. It shows the idle image (frame
   * 0) and returns the new rectangle to the caller.
   */
  public Rect refreshBounds() {
    position = CornerPoints.getHomePoint(GameState.currentPlayer);
    bounds = new Rect(
            position.x,
            position.y,
            position.x + LudoApplication.getInstance().pieceSize,
            position.y + LudoApplication.getInstance().pieceSize);
    frame = 0;
    invalidate();
    return bounds;
  }

  /**
   * onRollStart and onRollEnd fire from the roll call itself, and onRollResult fires from the
   * Handler when the animation stops.
   */
  public interface DiceOnlineGameListener {
    void onRollStart();
    void onRollResult(int result);
    void onRollEnd(int result);
  }
}
