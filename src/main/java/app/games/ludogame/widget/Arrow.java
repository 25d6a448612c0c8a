/*
 * Draws a five-frame animated arrow next to the current player's home piece, pointing toward the
 * middle of the screen. A Handler runs frameRunnable every 90 ms, and each run invalidates the
 * view so that onDraw draws the next bitmap. The constructor places the arrow beside the home
 * point of GameState.currentPlayer. showAt moves it beside another rectangle and restarts the
 * loop, and hide stops the loop and blanks the view.
 */
package app.games.ludogame.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import app.games.ludogame.LudoApplication;
import app.games.ludogame.R;
import app.games.ludogame.game.CornerPoints;
import app.games.ludogame.game.GameState;

public class Arrow extends View {
  private Bitmap[] bitmaps = new Bitmap[5];
  private int originX, originY;
  private Handler handler;
  private boolean animating = true;
  private int frameDelay = 90;
  private int frameIndex;
  private String tag = "ARROW";
  private int rotation;

  /**
   * Reposts itself after every pass, so the loop only ends through removeCallbacks. showAt and
   * hide remove it first, which keeps two copies from running and doubling the frame rate.
   */
  private Runnable frameRunnable = new Runnable() {
    @Override
    public void run() {
      invalidate();
      handler.postDelayed(frameRunnable, frameDelay);
    }
  };

  public Arrow(Context context, AttributeSet attrs) {
    super(context, attrs);

    bitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow1);

    bitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow2);

    bitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow3);

    bitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow4);

    bitmaps[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow5);

    Point position = CornerPoints.getHomePoint(GameState.currentPlayer);
    Rect bounds = new Rect(
                    position.x,
                    position.y + LudoApplication.getInstance().pieceSize / 2 - bitmaps[0].getHeight() / 2,
                    position.x + bitmaps[0].getWidth(),
                    position.y + LudoApplication.getInstance().pieceSize / 2 + bitmaps[0].getHeight() / 2);

    // Point the arrow inward: from the left half it points right, otherwise it is flipped
    if (bounds.right < LudoApplication.getInstance().screenWidth / 2) {
      rotation = 0;
      originX = bounds.right;
    } else {
      rotation = 180;
      // Subtracting one bitmap width makes the flipped arrow end at the piece's left side and
      // point left, toward the middle of the screen.
      originX = bounds.left - bitmaps[0].getWidth();
    }
    originY = bounds.top;
    handler = new Handler();
    handler.postDelayed(frameRunnable, frameDelay);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (animating) {
      // The index advances after each draw, so it must wrap before the next read; with five
      // bitmaps it runs 0, 1, 2, 3, 4, 0 and so on.
      if (frameIndex >= bitmaps.length) frameIndex = 0;
      Matrix matrix = new Matrix();
      // Rotating about the bitmap's own center before translating turns it in place, so originX
      // and originY still mark its top-left corner for both rotations.
      matrix.postRotate(rotation, bitmaps[0].getWidth() / 2, bitmaps[0].getHeight() / 2);
      matrix.postTranslate(originX, originY);
      canvas.drawBitmap(bitmaps[frameIndex++], matrix, null);
    }
  }

  public void showAt(Rect bounds) {
    animating = true;
    // Centers the arrow on a piece-sized square that starts at bounds.top; for example, a
    // pieceSize of 60 and a 20-pixel-high bitmap give bounds.top + 20.
    originY = bounds.top + LudoApplication.getInstance().pieceSize / 2 - bitmaps[0].getHeight() / 2;
    if (bounds.right < LudoApplication.getInstance().screenWidth / 2) {
      rotation = 0;
      originX = bounds.right;
    } else {
      rotation = 180;
      originX = bounds.left - bitmaps[0].getWidth();
    }
    handler.removeCallbacks(frameRunnable);
    handler.postDelayed(frameRunnable, frameDelay);
  }

  public void hide() {
    animating = false;
    handler.removeCallbacks(frameRunnable);
    // With animating false, onDraw draws nothing, so this redraw clears the arrow.
    invalidate();
  }
}
