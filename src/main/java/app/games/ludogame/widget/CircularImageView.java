/*
 * Clips the normal ImageView drawing to a centred circle whose diameter is the view's shorter
 * side.
 */
package app.games.ludogame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose content is cropped to the largest circle that fits the view, centred in it.
 */
public class CircularImageView extends ImageView {
    private Path circlePath = new Path();

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circlePath.reset();
        // The path is rebuilt on every draw from the current size, so a resize changes the circle.
        // A 100 by 60 view gets radius 30 centred at (50, 30).
        circlePath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circlePath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
