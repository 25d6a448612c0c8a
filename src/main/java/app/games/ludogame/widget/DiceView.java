/*
 * Shows a standalone die at the view's top-left corner, sized to its first image, with no sound
 * and no shared game state. A tap picks a result with AppUtils.rollDice and starts a Handler loop
 * that advances one image every 30 ms. When the loop ends it shows the face for the result and
 * reports it to the listener. The frame counter is both the animation state and the busy flag.
 */
package app.games.ludogame.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.games.ludogame.R;
import app.games.ludogame.game.AppUtils;

public class DiceView extends View {
  /**
   * Index 0 is an idle image, 1 to 16 tumbling images and 17 to 22 the faces one to six, so 16 +
   * result selects the face.
   */
  private Bitmap[] faces = new Bitmap[23];
  private final long frameDelay = 30;
  private Handler handler;
  private Runnable frameRunnable;
  private int frame, faceWidth, faceHeight, result;
  private DiceViewListener listener;
  private String tag = "DiceView";
  private Rect bounds;
  public DiceView(Context context, AttributeSet attrs){
    super(context, attrs);
    listener = null;
    // Starting at 20 (at least 16) makes the view show faces[20] and allows the first tap.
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

    faceWidth = faces[0].getWidth();
    faceHeight= faces[0].getHeight();
    // The rectangle starts at the origin and has the size of the first image. It serves as both
    // the draw area and the measured size.
    bounds = new Rect(0, 0, faceWidth, faceHeight);
    handler = new Handler();
    frameRunnable = new Runnable() {
      @Override
      public void run() {
        // Frames 1-15 animate the roll, then 16 + result shows the rolled face
        frame++;
        // After 15 runs from frame 1, about 450 ms, frame reaches 16 and the animation stops.
        if(frame < 16) {
          handler.postDelayed(frameRunnable, frameDelay);
        }else {
          // Ends on the face image, for example 16 + 2 = 18 for a two. Since this is at least 16,
          // a new tap is allowed.
          frame = 16 + result;
          listener.onRollResult(result);
        }
        invalidate();
      }
    };
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Replaces whatever super measured, so the view is always as large as the first image,
    // whatever the layout asks for.
    setMeasuredDimension(bounds.right, bounds.bottom);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    Log.d(tag, "onDraw: " + frame);
    canvas.drawBitmap(faces[frame], null, bounds, null);
  }

  /**
   * Expects result to be set already. onTouchEvent sets it just before calling this.
   */
  public void roll(){
    frame = 1;
    handler.postDelayed(frameRunnable, frameDelay);
  }

  public void setOnClickListener(DiceViewListener listener){
    this.listener = listener;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Rolls only while clickable and not already rolling (frames 1-15). Passing the event on to
    // super keeps View's standard click handling.
    if (event.getAction() == MotionEvent.ACTION_DOWN && isClickable() && frame >= 16) {
        // The value is chosen at tap time, but the listener only receives it after the animation
        // finishes.
        result = AppUtils.rollDice();
        roll();
    }
    return super.onTouchEvent(event);
  }

  public interface DiceViewListener{
    void onRollResult(int result);
  }
}
