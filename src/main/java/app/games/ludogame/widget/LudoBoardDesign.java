/*
 * Draws a 15 by 15 cell Ludo board as a custom View, sized from the display width so that the
 * board is a square centred vertically on the screen. The constructor reads the display size once
 * and stores cellSize, offsetY and boardBottom. It also passes that size to LudoApplication and
 * AppPrefs. Every drawing method places shapes at multiples of cellSize, shifted down by offsetY.
 * onDraw runs the drawing steps in a fixed order, so each later layer paints over the earlier
 * ones, and setLabels stores up to four corner captions and requests a redraw.
 */
package app.games.ludogame.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;

import app.games.ludogame.LudoApplication;
import app.games.ludogame.R;
import app.games.ludogame.prefs.AppPrefs;

/**
 * All geometry comes from the display size read in the constructor, not from the view's measured
 * bounds, so it is set once per instance.
 */
public class LudoBoardDesign extends View {

    /**
     * Paints are created once in the constructor and reused on every draw. The four colour paints
     * fill the corner squares, lanes, centre triangles and stars, and strokePaint outlines them in
     * black. dotPaint, a white fill, serves both as the board background and for the token
     * circles.
     */
    private Paint redPaint, bluePaint, greenPaint, yellowPaint, strokePaint, whitePaint, clearPaint, overlayPaint, grayPaint, dotPaint, textStrokePaint, textPaint;
    public int screenWidth;
    /**
     * Width of one grid cell in pixels, screenWidth / 15 with integer division. When the width is
     * not a multiple of 15, the grid ends short of the right edge by the remainder: a width of
     * 1000 gives 66 and a grid 990 wide.
     */
    public int cellSize;
    /**
     * Loop counter shared by both loops in drawBoard; being a field, it keeps its last value, 5,
     * after a draw.
     */
    public int index;
    /**
     * Corner captions; a null or empty value leaves that corner without text.
     */
    private String topLeftText, topRightText, bottomRightText, bottomLeftText;

    /**
     * Indexed 0 red, 1 blue, 2 yellow, 3 green, the order that drawArrowImages relies on.
     */
    Bitmap arrowBitmaps[] = new Bitmap[4];
    /**
     * Overwritten in the constructor with three quarters of a cell before the text paints read it,
     * so the paints use the derived value.
     */
    private int textSize = 60;

    public LudoBoardDesign(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        arrowBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow_red);
        arrowBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow_blue);
        arrowBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow_yellow);
        arrowBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow_green);
        // The context must be an Activity, because the cast is needed to reach its WindowManager;
        // with any other context this throws ClassCastException.
        Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;
        // The same width and height go to the application object and into AppPrefs, so other code
        // can read the board size without this view.
        LudoApplication.getInstance().updateLayout(screenWidth, screenHeight);
        AppPrefs.setScreenWidth(screenWidth);
        AppPrefs.setScreenHeight(screenHeight);
        // Example: a 1080 by 1920 display gives cellSize 72, textSize 54, offsetY 420 and
        // boardBottom 1500.
        cellSize = screenWidth / 15;
        textSize = cellSize * 3 / 4;
        // Half the height left over after a square board of side screenWidth, so the board is
        // centred vertically; a display wider than it is tall gives a negative offset.
        offsetY = (screenHeight - screenWidth) / 2;
        // Computed as (height + width) / 2, which equals offsetY + screenWidth up to integer
        // rounding; the board background and the lower corner squares end here.
        boardBottom = screenHeight + screenWidth;
        boardBottom /= 2;

        redPaint = new Paint();
        bluePaint = new Paint();
        greenPaint = new Paint();
        yellowPaint = new Paint();

        redPaint.setColor(Color.parseColor("#ff0000"));
        bluePaint.setColor(Color.parseColor("#0000ff"));
        greenPaint.setColor(Color.parseColor("#00ff00"));
        yellowPaint.setColor(Color.parseColor("#ffff00"));

        strokePaint = new Paint();
        strokePaint.setStrokeWidth(2);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        whitePaint = new Paint();

        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.FILL);

        clearPaint = new Paint();
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setStyle(Paint.Style.FILL);

        overlayPaint = new Paint();
        overlayPaint.setAlpha(16);
        overlayPaint.setStyle(Paint.Style.FILL);

        grayPaint = new Paint();
        grayPaint.setColor(Color.LTGRAY);
        grayPaint.setStyle(Paint.Style.FILL);

        dotPaint = new Paint();
        dotPaint.setColor(Color.WHITE);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);

        textStrokePaint = new Paint();
        textStrokePaint.setStyle(Paint.Style.STROKE);
        // This black stroke is wider than the white fill text, so drawing it first and the fill on
        // top leaves a black outline around each label.
        textStrokePaint.setStrokeWidth(8);
        textStrokePaint.setColor(Color.BLACK);
        textStrokePaint.setTextSize(textSize);
        textStrokePaint.setTextAlign(Paint.Align.CENTER);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

    }

    /**
     * Set once in the constructor. offsetY is added to every y coordinate in the drawing methods,
     * and boardBottom is the board's lower edge.
     */
    public int screenHeight, offsetY, boardBottom;

    @Override
    protected void onDraw(Canvas canvas) {
        // The order matters. The gray areas from drawCorners cover the middle of the coloured
        // corner squares, and the white dots go onto that gray. The arrow bitmaps cover lane cells
        // at each arm's end, and the labels come last so nothing paints over them.
        super.onDraw(canvas);
        drawBoard(canvas);
        drawCorners(canvas);
        drawArrows(canvas);
        drawDots(canvas);
        drawArrowImages(canvas);
        drawLabels(canvas);
    }

    /**
     * Arguments run clockwise from the top-left corner, and invalidate() schedules onDraw, so new
     * captions appear on the next frame.
     */
    public void setLabels(String topLeft, String topRight, String bottomRight, String bottomLeft) {
        topLeftText = topLeft;
        topRightText = topRight;
        bottomRightText = bottomRight;
        bottomLeftText = bottomLeft;
        invalidate();
    }

    /**
     * Centre alignment makes x the middle of the text, and columns 3 and 12 are the centres of the
     * six-cell corner squares. Top labels have their baseline one text size below the board top;
     * with textSize 54 and offsetY 420 that is y 474.
     */
    private void drawLabels(Canvas canvas) {
        // Top Left (over red)
        if (!TextUtils.isEmpty(topLeftText)) {
            // Stroke first, fill second; reversing the pair would let the thick black outline
            // cover the white letters.
            canvas.drawText(topLeftText, cellSize * 3, offsetY + textSize, textStrokePaint);
            canvas.drawText(topLeftText, cellSize * 3, offsetY + textSize, textPaint);
        }
        // Top Right (over blue)
        if (!TextUtils.isEmpty(topRightText)) {
            canvas.drawText(topRightText, cellSize * 12, offsetY + textSize, textStrokePaint);
            canvas.drawText(topRightText, cellSize * 12, offsetY + textSize, textPaint);
        }
        // Bottom Right (over yellow)
        if (!TextUtils.isEmpty(bottomRightText)) {
            // The baseline is the top one moved down by screenWidth - cellSize, fourteen cells
            // when the width is an exact fifteen cells, so it lands inside the last row: 474 +
            // 1080 - 72 = 1482.
            canvas.drawText(bottomRightText, cellSize * 12, offsetY + textSize + screenWidth - cellSize, textStrokePaint);
            canvas.drawText(bottomRightText, cellSize * 12, offsetY + textSize + screenWidth - cellSize, textPaint);
        }
        // Bottom Left (over green)
        if (!TextUtils.isEmpty(bottomLeftText)) {
            canvas.drawText(bottomLeftText, cellSize * 3, offsetY + textSize + screenWidth - cellSize, textStrokePaint);
            canvas.drawText(bottomLeftText, cellSize * 3, offsetY + textSize + screenWidth - cellSize, textPaint);
        }
    }

    /**
     * Builds the static grid: four 6 by 6 coloured corner squares inset by 8 pixels, and
     * three-cell-wide arms of white cells between them. It adds one coloured cell in an outer lane
     * of each arm, a white end cell in the middle of each arm, and five coloured cells leading
     * from each end cell toward the centre. Every shape is filled and then outlined with
     * strokePaint.
     */
    private void drawBoard(Canvas canvas) {

        // White background over the whole board square; the 8 pixel gaps around the corner squares
        // show this colour.
        canvas.drawRect(0, offsetY, screenWidth, boardBottom, dotPaint);

        //top-left square red
        canvas.drawRect(8, offsetY + 8, cellSize * 6 - 8, offsetY + cellSize * 6 - 8, redPaint);

        //top-right square
        canvas.drawRect(cellSize * 9 + 8, offsetY + 8, screenWidth - 8, offsetY + cellSize * 6 - 8, bluePaint);

        //bottom-left square
        canvas.drawRect(8, offsetY + cellSize * 9 + 8, cellSize * 6 - 8, boardBottom - 8, greenPaint);

        //bottom-right square
        canvas.drawRect(cellSize * 9 + 8, offsetY + cellSize * 9 + 8, screenWidth - 8, boardBottom - 8, yellowPaint);

        // border of squares top-left
        canvas.drawRect(8, offsetY + 8, cellSize * 6 - 8, offsetY + cellSize * 6 - 8, strokePaint);

        //border of squares top-right
        canvas.drawRect(cellSize * 9 + 8, offsetY + 8, screenWidth - 8, offsetY + cellSize * 6 - 8, strokePaint);

        //border of squares bottom-left
        canvas.drawRect(8, offsetY + cellSize * 9 + 8, cellSize * 6 - 8, boardBottom - 8, strokePaint);

        //border of squares bottom-right
        canvas.drawRect(cellSize * 9 + 8, offsetY + cellSize * 9 + 8, screenWidth - 8, boardBottom - 8, strokePaint);

        //horizontal arms
        for (index = 0; index <= 5; index++) {
            // Six cells per lane. Rows 6 and 8 run on the left (columns 0 to 5) and right (columns
            // 9 to 14), and below them columns 6 and 8 run on the top (rows 0 to 5) and bottom
            // (rows 9 to 14). The middle row and column are filled later by the end cells and the
            // coloured lanes.
            canvas.drawRect(index * cellSize, offsetY + cellSize * 6, cellSize + index * cellSize, offsetY + cellSize * 7, whitePaint);
            canvas.drawRect(index * cellSize, offsetY + cellSize * 8, cellSize + index * cellSize, offsetY + cellSize * 9, whitePaint);
            canvas.drawRect(cellSize * 9 + index * cellSize, offsetY + cellSize * 6, cellSize * 10 + index * cellSize, offsetY + cellSize * 7, whitePaint);
            canvas.drawRect(cellSize * 9 + index * cellSize, offsetY + cellSize * 8, cellSize * 10 + index * cellSize, offsetY + cellSize * 9, whitePaint);

            // Outlines are drawn right after the fills of the same cells, so each border sits on
            // top of its own cell's white fill.
            canvas.drawRect(index * cellSize, offsetY + cellSize * 6, cellSize + index * cellSize, offsetY + cellSize * 7, strokePaint);
            canvas.drawRect(index * cellSize, offsetY + cellSize * 8, cellSize + index * cellSize, offsetY + cellSize * 9, strokePaint);
            canvas.drawRect(cellSize * 9 + index * cellSize, offsetY + cellSize * 6, cellSize * 10 + index * cellSize, offsetY + cellSize * 7, strokePaint);
            canvas.drawRect(cellSize * 9 + index * cellSize, offsetY + cellSize * 8, cellSize * 10 + index * cellSize, offsetY + cellSize * 9, strokePaint);

            //vertical arms
            canvas.drawRect(cellSize * 6, offsetY + index * cellSize, cellSize * 7, offsetY + cellSize + index * cellSize, whitePaint);
            canvas.drawRect(cellSize * 8, offsetY + index * cellSize, cellSize * 9, offsetY + cellSize + index * cellSize, whitePaint);
            // The bottom arm starts at row 9, so index 0 to 5 covers rows 9 to 14, matching the
            // six cells of the top arm.
            canvas.drawRect(cellSize * 6, offsetY + cellSize * 9 + index * cellSize, cellSize * 7, offsetY + cellSize * 10 + index * cellSize, whitePaint);
            canvas.drawRect(cellSize * 8, offsetY + cellSize * 9 + index * cellSize, cellSize * 9, offsetY + cellSize * 10 + index * cellSize, whitePaint);

            //vertical arm borders
            canvas.drawRect(cellSize * 6, offsetY + index * cellSize, cellSize * 7, offsetY + cellSize + index * cellSize, strokePaint);
            canvas.drawRect(cellSize * 8, offsetY + index * cellSize, cellSize * 9, offsetY + cellSize + index * cellSize, strokePaint);
            canvas.drawRect(cellSize * 6, offsetY + cellSize * 9 + index * cellSize, cellSize * 7, offsetY + cellSize * 10 + index * cellSize, strokePaint);
            canvas.drawRect(cellSize * 8, offsetY + cellSize * 9 + index * cellSize, cellSize * 9, offsetY + cellSize * 10 + index * cellSize, strokePaint);
        }

        //red square
        canvas.drawRect(cellSize * 1, offsetY + cellSize * 6, cellSize + cellSize * 1, offsetY + cellSize * 7, redPaint);
        //blue square
        canvas.drawRect(cellSize * 8, offsetY + cellSize * 1, cellSize + cellSize * 8, offsetY + cellSize * 2, bluePaint);
        //green square
        canvas.drawRect(cellSize * 6, offsetY + cellSize * 13, cellSize + cellSize * 6, offsetY + cellSize * 14, greenPaint);
        //yellow square
        canvas.drawRect(cellSize * 9 + cellSize * 4, offsetY + cellSize * 8, cellSize * 10 + cellSize * 4, offsetY + cellSize * 9, yellowPaint);

        //red square border
        canvas.drawRect(cellSize * 1, offsetY + cellSize * 6, cellSize + cellSize * 1, offsetY + cellSize * 7, strokePaint);
        //blue square border
        canvas.drawRect(cellSize * 8, offsetY + cellSize * 1, cellSize + cellSize * 8, offsetY + cellSize * 2, strokePaint);
        //green square border
        canvas.drawRect(cellSize * 6, offsetY + cellSize * 13, cellSize + cellSize * 6, offsetY + cellSize * 14, strokePaint);
        //yellow square border
        canvas.drawRect(cellSize * 9 + cellSize * 4, offsetY + cellSize * 8, cellSize * 10 + cellSize * 4, offsetY + cellSize * 9, strokePaint);

        //end cell of left arm
        canvas.drawRect(0, offsetY + cellSize * 7, cellSize, offsetY + cellSize * 8, whitePaint);
        //end cell of bottom arm
        canvas.drawRect(cellSize * 7, offsetY + cellSize * 14, cellSize * 8, offsetY + cellSize * 15, whitePaint);
        //end cell of right arm
        canvas.drawRect(cellSize * 14, offsetY + cellSize * 7, cellSize * 15, offsetY + cellSize * 8, whitePaint);
        //end cell of top arm
        canvas.drawRect(cellSize * 7, offsetY, cellSize * 8, offsetY + cellSize, whitePaint);

        //border of left arm end cell
        canvas.drawRect(0, offsetY + cellSize * 7, cellSize, offsetY + cellSize * 8, strokePaint);
        //border of bottom arm end cell
        canvas.drawRect(cellSize * 7, offsetY + cellSize * 14, cellSize * 8, offsetY + cellSize * 15, strokePaint);
        //border of right arm end cell
        canvas.drawRect(cellSize * 14, offsetY + cellSize * 7, cellSize * 15, offsetY + cellSize * 8, strokePaint);
        //border of top arm end cell
        canvas.drawRect(cellSize * 7, offsetY, cellSize * 8, offsetY + cellSize, strokePaint);


        // Five coloured cells per arm in the middle lane, from beside the end cell to the edge of
        // the centre square. Red covers row 7, columns 1 to 5; green column 7, rows 9 to 13;
        // yellow row 7, columns 9 to 13; blue column 7, rows 1 to 5.
        for (index = 0; index <= 4; index++) {
            //red square
            canvas.drawRect(cellSize + index * cellSize, offsetY + cellSize * 7, cellSize * 2 + index * cellSize, offsetY + cellSize * 8, redPaint);
            //green square
            canvas.drawRect(cellSize * 7, offsetY + cellSize * 9 + index * cellSize, cellSize * 8, offsetY + cellSize * 10 + index * cellSize, greenPaint);
            //yellow square
            canvas.drawRect(cellSize * 9 + index * cellSize, offsetY + cellSize * 7, cellSize * 10 + index * cellSize, offsetY + cellSize * 8, yellowPaint);
            //blue square
            canvas.drawRect(cellSize * 7, offsetY + cellSize + index * cellSize, cellSize * 8, offsetY + cellSize * 2 + index * cellSize, bluePaint);


            //red square border
            canvas.drawRect(cellSize + index * cellSize, offsetY + cellSize * 7, cellSize * 2 + index * cellSize, offsetY + cellSize * 8, strokePaint);
            //green square border
            canvas.drawRect(cellSize * 7, offsetY + cellSize * 9 + index * cellSize, cellSize * 8, offsetY + cellSize * 10 + index * cellSize, strokePaint);
            //yellow square border
            canvas.drawRect(cellSize * 9 + index * cellSize, offsetY + cellSize * 7, cellSize * 10 + index * cellSize, offsetY + cellSize * 8, strokePaint);
            //blue square border
            canvas.drawRect(cellSize * 7, offsetY + cellSize + index * cellSize, cellSize * 8, offsetY + cellSize * 2 + index * cellSize, strokePaint);
        }
    }

    /**
     * Lays a 4 by 4 cell light gray square with a black border inside each corner, spanning cells
     * 1 to 5 or 10 to 14 on each axis. Because onDraw calls this after drawBoard, each coloured
     * corner square remains only as a frame about one cell wide.
     */
    private void drawCorners(Canvas canvas) {
        //red inner area
        canvas.drawRect(cellSize, offsetY + cellSize, cellSize * 5, offsetY + cellSize * 5, grayPaint);
        //red inner area border
        canvas.drawRect(cellSize, offsetY + cellSize, cellSize * 5, offsetY + cellSize * 5, strokePaint);

        //blue inner area
        canvas.drawRect(cellSize * 10, offsetY + cellSize, cellSize * 14, offsetY + cellSize * 5, grayPaint);
        //blue inner area border
        canvas.drawRect(cellSize * 10, offsetY + cellSize, cellSize * 14, offsetY + cellSize * 5, strokePaint);

        //green inner area
        canvas.drawRect(cellSize, offsetY + cellSize * 10, cellSize * 5, offsetY + cellSize * 14, grayPaint);
        //green inner area border
        canvas.drawRect(cellSize, offsetY + cellSize * 10, cellSize * 5, offsetY + cellSize * 14, strokePaint);

        //yellow inner area
        canvas.drawRect(cellSize * 10, offsetY + cellSize * 10, cellSize * 14, offsetY + cellSize * 14, grayPaint);
        //yellow inner area border
        canvas.drawRect(cellSize * 10, offsetY + cellSize * 10, cellSize * 14, offsetY + cellSize * 14, strokePaint);
    }

    /**
     * Fills the 3 by 3 centre square, cells 6 to 9, with four triangles meeting at its midpoint,
     * cell 7.5, 7.5. Red sits on the left, blue on top, yellow on the right and green at the
     * bottom, each touching the coloured middle lane of its colour. It then outlines the square
     * and draws one star per colour on the arms.
     */
    private void drawArrows(Canvas canvas) {
        Path arrowPathRed = new Path();
        arrowPathRed.setFillType(Path.FillType.EVEN_ODD);
        // With cellSize 72 and offsetY 420, the red triangle has its corners at (432, 852), (540,
        // 960) and (432, 1068).
        arrowPathRed.moveTo(cellSize * 6, cellSize * 6 + offsetY);
        arrowPathRed.lineTo(cellSize * 7.5f, cellSize * 7.5f + offsetY);
        arrowPathRed.lineTo(cellSize * 6, cellSize * 9 + offsetY);
        arrowPathRed.close();
        canvas.drawPath(arrowPathRed, redPaint);

        Path arrowPathBlue = new Path();
        arrowPathBlue.setFillType(Path.FillType.EVEN_ODD);
        arrowPathBlue.moveTo(cellSize * 6, cellSize * 6 + offsetY);
        arrowPathBlue.lineTo(cellSize * 7.5f, cellSize * 7.5f + offsetY);
        arrowPathBlue.lineTo(cellSize * 9, cellSize * 6 + offsetY);
        arrowPathBlue.lineTo(cellSize * 6, cellSize * 6 + offsetY);
        arrowPathBlue.close();
        canvas.drawPath(arrowPathBlue, bluePaint);

        Path arrowPathYellow = new Path();
        arrowPathYellow.setFillType(Path.FillType.EVEN_ODD);
        arrowPathYellow.moveTo(cellSize * 9, cellSize * 6 + offsetY);
        arrowPathYellow.lineTo(cellSize * 7.5f, cellSize * 7.5f + offsetY);
        arrowPathYellow.lineTo(cellSize * 9, cellSize * 9 + offsetY);
        arrowPathYellow.close();
        canvas.drawPath(arrowPathYellow, yellowPaint);

        Path arrowPathGreen = new Path();
        arrowPathGreen.setFillType(Path.FillType.EVEN_ODD);
        arrowPathGreen.moveTo(cellSize * 9, cellSize * 9 + offsetY);
        arrowPathGreen.lineTo(cellSize * 7.5f, cellSize * 7.5f + offsetY);
        arrowPathGreen.lineTo(cellSize * 6, cellSize * 9 + offsetY);
        arrowPathGreen.close();
        canvas.drawPath(arrowPathGreen, greenPaint);

        // The outline is drawn after all four triangles, so no fill covers it.
        canvas.drawRect(cellSize * 6, offsetY + cellSize * 6, cellSize * 9, offsetY + cellSize * 9, strokePaint);

        // Each star path is built twice, once for the fill and once for the black outline. Blue
        // goes at cell column 6, row 2, in the left lane of the top arm.
        canvas.drawPath(createStarPath(cellSize * 6, offsetY + cellSize * 2), bluePaint);
        canvas.drawPath(createStarPath(cellSize * 6, offsetY + cellSize * 2), strokePaint);

        // Yellow star at column 12, row 6, in the upper lane of the right arm.
        canvas.drawPath(createStarPath(cellSize * 12, offsetY + cellSize * 6), yellowPaint);
        canvas.drawPath(createStarPath(cellSize * 12, offsetY + cellSize * 6), strokePaint);

        // Green star at column 8, row 12, in the right lane of the bottom arm.
        canvas.drawPath(createStarPath(cellSize * 8, offsetY + cellSize * 12), greenPaint);
        canvas.drawPath(createStarPath(cellSize * 8, offsetY + cellSize * 12), strokePaint);

        // Red star at column 2, row 8, in the lower lane of the left arm.
        canvas.drawPath(createStarPath(cellSize * 2, offsetY + cellSize * 8), redPaint);
        canvas.drawPath(createStarPath(cellSize * 2, offsetY + cellSize * 8), strokePaint);
    }

    /**
     * This builds a five-pointed star. starSize is 3/4 of a cell, truncated by integer
     * division before it becomes a float (cellSize 72 gives 54, cellSize 70 gives 52). originShift = starSize / 3
     * shifts the origin up and left so the star sits inside the cell at (startX, startY). With
     * cellSize 72 it spans startX+9 to startX+63 across and startY+9 to startY+60 down.
     */
    private Path createStarPath(int startX, int startY) {
        float starSize = cellSize * 3 / 4;
        // originShift stays a float: cellSize 70 gives 52 / 3, about 17.33. The (int) casts below
        // truncate startX - originShift, so with startX 140 the origin becomes 122.
        float originShift = starSize / 3;
        Path starPath = new Path();
        // The points are visited as left tip, right tip, lower left, top, lower right and back to
        // the start, joining every second tip. The path's default winding fill therefore also
        // fills the central pentagon where the lines cross.
        starPath.moveTo((int) (startX - originShift) + .5f * starSize, (int) (startY - originShift) + .84f * starSize);
        starPath.lineTo((int) (startX - originShift) + 1.5f * starSize, (int) (startY - originShift) + .84f * starSize);
        starPath.lineTo((int) (startX - originShift) + .68f * starSize, (int) (startY - originShift) + 1.45f * starSize);
        starPath.lineTo((int) (startX - originShift) + starSize, (int) (startY - originShift) + .5f * starSize);
        starPath.lineTo((int) (startX - originShift) + 1.32f * starSize, (int) (startY - originShift) + 1.45f * starSize);
        starPath.lineTo((int) (startX - originShift) + .5f * starSize, (int) (startY - originShift) + .84f * starSize);
        starPath.close();
        return starPath;
    }


    /**
     * Four white circles of radius 0.6 cells in each gray area, centred on grid points 2 and 4
     * cells in, or 11 and 13. Inside an area spanning cells 1 to 5, this leaves 0.4 cell to each
     * edge and 0.8 cell between neighbouring circles. With cellSize 72 the radius is 43.2.
     */
    private void drawDots(Canvas canvas) {
        //red dot
        canvas.drawCircle(cellSize * 2, offsetY + cellSize * 2, cellSize * 0.6f, dotPaint);
        canvas.drawCircle(cellSize * 4, offsetY + cellSize * 2, cellSize * 0.6f, dotPaint);
        canvas.drawCircle(cellSize * 2, offsetY + cellSize * 4, cellSize * 0.6f, dotPaint);
        canvas.drawCircle(cellSize * 4, offsetY + cellSize * 4, cellSize * 0.6f, dotPaint);
        //green dot
        canvas.drawCircle(cellSize * 2, offsetY + cellSize * 11, cellSize * 0.6f, dotPaint);
        // The green area spans rows 10 to 14, so the centres sit at rows 11 and 13.
        canvas.drawCircle(cellSize * 4, offsetY + cellSize * 11, cellSize * 0.6f, dotPaint);
        canvas.drawCircle(cellSize * 2, offsetY + cellSize * 13, cellSize * 0.6f, dotPaint);
        canvas.drawCircle(cellSize * 4, offsetY + cellSize * 13, cellSize * 0.6f, dotPaint);
        //blue dot
        canvas.drawCircle(cellSize * 11, offsetY + cellSize * 2, cellSize * 0.6f, dotPaint);
        // The blue area spans columns 10 to 14, so the centres sit at columns 11 and 13.
        canvas.drawCircle(cellSize * 13, offsetY + cellSize * 2, cellSize * 0.6f, dotPaint);
        canvas.drawCircle(cellSize * 11, offsetY + cellSize * 4, cellSize * 0.6f, dotPaint);
        canvas.drawCircle(cellSize * 13, offsetY + cellSize * 4, cellSize * 0.6f, dotPaint);
        //yellow dot
        canvas.drawCircle(cellSize * 11, offsetY + cellSize * 11, cellSize * 0.6f, dotPaint);
        canvas.drawCircle(cellSize * 13, offsetY + cellSize * 11, cellSize * 0.6f, dotPaint);
        canvas.drawCircle(cellSize * 11, offsetY + cellSize * 13, cellSize * 0.6f, dotPaint);
        canvas.drawCircle(cellSize * 13, offsetY + cellSize * 13, cellSize * 0.6f, dotPaint);
    }

    /**
     * Scales each whole bitmap, the null source rect, into a 2 by 2 cell box at the outer end of
     * its arm, over lanes already painted. A null paint draws with default settings.
     */
    private void drawArrowImages(Canvas canvas) {
        // Columns 0 to 1, rows 7 to 8: over the left end cell and the first red lane cell.
        Rect rectRed = new Rect(0, offsetY + cellSize * 7, cellSize * 2, offsetY + cellSize * 9);
        canvas.drawBitmap(arrowBitmaps[0], null, rectRed, null);

        // Columns 6 to 7, rows 0 to 1: over the top end cell and the first blue lane cell.
        Rect rectBlue = new Rect(cellSize * 6, offsetY + 0, cellSize * 8, offsetY + cellSize * 2);
        canvas.drawBitmap(arrowBitmaps[1], null, rectBlue, null);

        // Columns 13 to 14, rows 6 to 7: over the right end cell and the first yellow lane cell.
        Rect rectYellow = new Rect(cellSize * 13, offsetY + cellSize * 6, cellSize * 15, offsetY + cellSize * 8);
        canvas.drawBitmap(arrowBitmaps[2], null, rectYellow, null);

        // Columns 7 to 8, rows 13 to 14: over the bottom end cell and the first green lane cell.
        Rect rectGreen = new Rect(cellSize * 7, offsetY + cellSize * 13, cellSize * 9, offsetY + cellSize * 15);
        canvas.drawBitmap(arrowBitmaps[3], null, rectGreen, null);
    }
}
