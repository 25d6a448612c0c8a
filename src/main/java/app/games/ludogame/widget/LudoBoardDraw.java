/*
 * Paints a fixed 15-by-15 cell Ludo board each time the framework calls onDraw; it holds no game
 * state and draws no pieces. prepareBoard runs first on every pass. It reads the canvas size,
 * derives a square cell size from the width, centres the board vertically and rebuilds the paints,
 * and every later step reads those fields. The other steps paint in layers, later shapes covering
 * earlier ones: grid and corner colours, grey homes, centre triangles and stars, white spots, and
 * last the four arrow bitmaps decoded once in the constructor. Red homes top-left with its lane
 * entering from the left, blue top-right and top, yellow bottom-right and right, green bottom-left
 * and bottom.
 */
package app.games.ludogame.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.games.ludogame.R;
import app.games.ludogame.prefs.AppPrefs;

/**
 * 绘制 15x15 格的飞行棋棋盘：四个家区、外圈格子、各色终点通道、中心三角、星形标记和箭头贴图。
 */
public class LudoBoardDraw extends View {

    /**
     * Bitmaps are decoded once here, while paints and sizes are rebuilt on each draw; the index
     * order 0 red, 1 blue, 2 yellow, 3 green must match the rectangles in drawArrowImages.
     */
    public LudoBoardDraw(Context context, AttributeSet attrs) {
        super(context, attrs);

        arrowBitmaps[0] = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.arrow_red);
        arrowBitmaps[1] = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.arrow_blue);
        arrowBitmaps[2] = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.arrow_yellow);
        arrowBitmaps[3] = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.arrow_green);
    }

    /**
     * Canvas width in pixels, refreshed by prepareBoard on every draw; the board is a square with
     * this side.
     */
    public int viewWidth;
    public int viewHeight;
    /**
     * Y of the board's top edge, (viewHeight - viewWidth) / 2; with a 1080 by 1920 canvas it is
     * 420 and boardBottom is 1500. Every y coordinate below is offset by it, while x coordinates
     * start at 0. If the canvas is wider than tall it is negative and the square extends past the
     * top and bottom.
     */
    public int boardTop;
    public int boardBottom;
    /**
     * cellIndex is a field reused as the counter of both loops in drawBoard. cellSize is viewWidth
     * / 15 with integer division, so with width 1000 it is 66 and cell-based shapes end at x 990
     * while shapes drawn to viewWidth reach 1000.
     */
    public int cellIndex, cellSize;

    private Paint strokePaint, fillPaint, transparentPaint, shadowPaint,
            homeFillPaint, redPaint, bluePaint, greenPaint, yellowPaint, whitePaint;

    /**
     * Filled only by the constructor and read only by drawArrowImages.
     */
    Bitmap[] arrowBitmaps = new Bitmap[4];



    @Override
    protected void onDraw(Canvas canvas) {
        // The call order below sets the stacking. Moving drawHomeAreas ahead of drawBoard would
        // leave the grey homes under the corner colour squares.
        super.onDraw(canvas);
        // 准备参数与画笔
        prepareBoard(canvas);
        // 绘制底板与格子
        drawBoard(canvas);
        // 绘制四个家区
        drawHomeAreas(canvas);
        // 绘制中心三角与星形标记
        drawArrows(canvas);
        // 绘制棋子位置（白色小圆点）
        drawPawnSpots(canvas);
        // 绘制箭头贴图
        drawArrowImages(canvas);

    }

    /**
     * 准备绘图参数和 Paint 对象
     */
    private void prepareBoard(Canvas canvas) {
        viewWidth = canvas.getWidth();
        viewHeight = canvas.getHeight();

        // The size is handed to AppPrefs on every draw pass, not only when the layout changes.
        AppPrefs.setScreenWidth(viewWidth);
        AppPrefs.setScreenHeight(viewHeight);

        // 棋盘单格尺寸（15 格系统）
        cellSize = viewWidth / 15;
        // 边长为 viewWidth 的正方形棋盘在视图中垂直居中
        boardTop = (viewHeight-viewWidth)/2;
        boardBottom = (viewHeight+viewWidth)/2;

        // Paints are created anew on each onDraw call; the four colour paints keep the default
        // fill style and no antialiasing, so the same paint fills rectangles, triangles and stars.
        redPaint = new Paint();
        bluePaint = new Paint();
        greenPaint = new Paint();
        yellowPaint = new Paint();
        redPaint.setColor(Color.parseColor("#ff0000"));
        bluePaint.setColor(Color.parseColor("#0000ff"));
        greenPaint.setColor(Color.parseColor("#00ff00"));
        yellowPaint.setColor(Color.parseColor("#ffff00"));


        // 边框画笔
        strokePaint = new Paint();
        // Every outline uses this 2 px stroke centred on the edge and is drawn after the matching
        // fill, so the border stays visible.
        strokePaint.setStrokeWidth(2);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);

        // 填充用画笔
        fillPaint = new Paint();
        fillPaint.setColor(Color.LTGRAY);
        fillPaint.setStyle(Paint.Style.FILL);

        transparentPaint = new Paint();
        transparentPaint.setColor(Color.TRANSPARENT);
        transparentPaint.setStyle(Paint.Style.FILL);

        // 半透明画笔
        shadowPaint = new Paint();
        shadowPaint.setAlpha(16);
        shadowPaint.setStyle(Paint.Style.FILL);

        // 家区填充画笔（灰色）
        homeFillPaint = new Paint();
        homeFillPaint.setColor(Color.LTGRAY);
        homeFillPaint.setStyle(Paint.Style.FILL);

        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setAntiAlias(true);
    }

    /**
     * 绘制背景和网格
     */
    private void drawBoard(Canvas canvas) {
        // 白色底板
        canvas.drawRect(0, boardTop, viewWidth, boardBottom, whitePaint);
        // Each 6x6 cell corner zone gets its colour square inset 8 px on all sides, leaving a
        // white margin. With cellSize 72 the red one spans x 8 to 424 and y boardTop+8 to
        // boardTop+424.
        canvas.drawRect(8, boardTop+8, cellSize*6 - 8, boardTop+cellSize*6 - 8, redPaint);
        canvas.drawRect(cellSize*9+8, boardTop+8, viewWidth-8, boardTop+cellSize*6-8, bluePaint);
        canvas.drawRect(8, boardTop+cellSize*9+8, cellSize*6-8, boardBottom-8, greenPaint);
        canvas.drawRect(cellSize*9+8, boardTop+cellSize*9+8, viewWidth-8, boardBottom-8, yellowPaint);

        // Outlines come in a second pass so none of the four fills covers them.
        canvas.drawRect(8, boardTop+8, cellSize*6-8, boardTop+cellSize*6-8, strokePaint);
        canvas.drawRect(cellSize*9+8, boardTop+8, viewWidth-8, boardTop+cellSize*6-8, strokePaint);
        canvas.drawRect(8, boardTop+cellSize*9+8, cellSize*6-8, boardBottom-8, strokePaint);
        canvas.drawRect(cellSize*9+8, boardTop+cellSize*9+8, viewWidth-8, boardBottom-8, strokePaint);

        // 绘制网格区域（外圈）使用 fillPaint/strokePaint 的循环渲染
        for (cellIndex = 0; cellIndex <= 5; cellIndex++) {
            // Iterations 0 to 5 lay the grey cells of the arms' outer rows: rows 6 and 8 across
            // columns 0-5 and 9-14. Row 7 and column 7 stay empty here for the lanes painted
            // later.
            canvas.drawRect(cellIndex * cellSize, boardTop+cellSize * 6, cellIndex * cellSize + cellSize, boardTop+cellSize * 7, fillPaint);
            canvas.drawRect(cellIndex * cellSize, boardTop+cellSize * 8, cellIndex * cellSize + cellSize, boardTop+cellSize * 9, fillPaint);
            canvas.drawRect(cellSize * 9 + cellIndex * cellSize, boardTop+cellSize * 6, cellSize * 10 + cellIndex * cellSize, boardTop+cellSize * 7, fillPaint);
            canvas.drawRect(cellSize * 9 + cellIndex * cellSize, boardTop+cellSize * 8, cellSize * 10 + cellIndex * cellSize, boardTop+cellSize * 9, fillPaint);

            // Outlines follow the fills of the same iteration; a neighbour filled in the next
            // iteration gets its own outline, so shared edges stay drawn.
            canvas.drawRect(cellIndex * cellSize, boardTop+cellSize * 6, cellIndex * cellSize + cellSize, boardTop+cellSize * 7, strokePaint);
            canvas.drawRect(cellIndex * cellSize, boardTop+cellSize * 8, cellIndex * cellSize + cellSize, boardTop+cellSize * 9, strokePaint);
            canvas.drawRect(cellSize * 9 + cellIndex * cellSize, boardTop+cellSize * 6, cellSize * 10 + cellIndex * cellSize, boardTop+cellSize * 7, strokePaint);
            canvas.drawRect(cellSize * 9 + cellIndex * cellSize, boardTop+cellSize * 8, cellSize * 10 + cellIndex * cellSize, boardTop+cellSize * 9, strokePaint);

            // The same pattern turned vertical: columns 6 and 8, rows 0-5 above the centre and
            // 9-14 below it, 24 grey cells per loop in all.
            canvas.drawRect(cellSize * 6, boardTop+cellIndex * cellSize, cellSize * 7, boardTop+cellSize + cellIndex * cellSize, fillPaint);
            canvas.drawRect(cellSize * 8, boardTop+cellIndex * cellSize, cellSize * 9, boardTop+cellSize + cellIndex * cellSize, fillPaint);
            canvas.drawRect(cellSize * 6, boardTop+cellSize * 9 + cellIndex * cellSize, cellSize * 7, boardTop+cellSize * 10 + cellIndex * cellSize, fillPaint);
            canvas.drawRect(cellSize * 8, boardTop+cellSize * 9 + cellIndex * cellSize, cellSize * 9, boardTop+cellSize * 10 + cellIndex * cellSize, fillPaint);

            canvas.drawRect(cellSize * 6, boardTop+cellIndex * cellSize, cellSize * 7, boardTop+cellSize + cellIndex * cellSize, strokePaint);
            canvas.drawRect(cellSize * 8, boardTop+cellIndex * cellSize, cellSize * 9, boardTop+cellSize + cellIndex * cellSize, strokePaint);
            canvas.drawRect(cellSize * 6, boardTop+cellSize * 9 + cellIndex * cellSize, cellSize * 7, boardTop+cellSize * 10 + cellIndex * cellSize, strokePaint);
            canvas.drawRect(cellSize * 8, boardTop+cellSize * 9 + cellIndex * cellSize, cellSize * 9, boardTop+cellSize * 10 + cellIndex * cellSize, strokePaint);
        }

        // 各色起点格
        canvas.drawRect(cellSize * 1, boardTop+cellSize * 6, cellSize + cellSize * 1, boardTop+cellSize * 7, redPaint);
        // With the red cell above, the start cells in (column, row) are red (1,6), blue (8,1),
        // green (6,13), yellow (13,8). They come after the loop so they overwrite its grey fill.
        canvas.drawRect(cellSize * 8, boardTop+cellSize * 1, cellSize + cellSize * 8, boardTop+cellSize * 2, bluePaint);
        canvas.drawRect(cellSize * 6, boardTop+cellSize * 13, cellSize + cellSize * 6, boardTop+cellSize * 14, greenPaint);
        canvas.drawRect(cellSize * 9 + cellSize * 4, boardTop+cellSize * 8, cellSize * 10 + cellSize * 4, boardTop+cellSize * 9, yellowPaint);

        canvas.drawRect(cellSize * 1, boardTop+cellSize * 6, cellSize + cellSize * 1, boardTop+cellSize * 7, strokePaint);
        canvas.drawRect(cellSize * 8, boardTop+cellSize * 1, cellSize + cellSize * 8, boardTop+cellSize * 2, strokePaint);
        canvas.drawRect(cellSize * 6, boardTop+cellSize * 13, cellSize + cellSize * 6, boardTop+cellSize * 14, strokePaint);
        canvas.drawRect(cellSize * 9 + cellSize * 4, boardTop+cellSize * 8, cellSize * 10 + cellSize * 4, boardTop+cellSize * 9, strokePaint);

        // 箭头方块区域（用于放置箭头）
        canvas.drawRect(0, boardTop+cellSize * 7, cellSize, boardTop+cellSize * 8, fillPaint);
        // With the left cell (0,7) above, these are the outer ends of row 7 and column 7: (7,14),
        // (14,7) and (7,0). The lane loop below starts one cell in, so these stay grey, lying
        // under the rectangles of drawArrowImages.
        canvas.drawRect(cellSize * 7, boardTop+cellSize * 14, cellSize * 8, boardTop+cellSize * 15, fillPaint);
        canvas.drawRect(cellSize * 14, boardTop+cellSize * 7, cellSize * 15, boardTop+cellSize * 8, fillPaint);
        canvas.drawRect(cellSize * 7, boardTop, cellSize * 8, boardTop+cellSize, fillPaint);

        canvas.drawRect(0, boardTop+cellSize * 7, cellSize, boardTop+cellSize * 8, strokePaint);
        canvas.drawRect(cellSize * 7, boardTop+cellSize * 14, cellSize * 8, boardTop+cellSize * 15, strokePaint);
        canvas.drawRect(cellSize * 14, boardTop+cellSize * 7, cellSize * 15, boardTop+cellSize * 8, strokePaint);
        canvas.drawRect(cellSize * 7, boardTop, cellSize * 8, boardTop+cellSize, strokePaint);

        // 彩色区块（阵营色块）
        for (cellIndex = 0; cellIndex <= 4; cellIndex++) {
            // Iterations 0 to 4 fill five lane cells per colour: red row 7 columns 1-5, green
            // column 7 rows 9-13, yellow row 7 columns 9-13, blue column 7 rows 1-5. Each lane
            // stops next to the 3x3 centre block at cells 6-8.
            canvas.drawRect(cellSize + (cellIndex) * cellSize, boardTop+cellSize * 7, cellSize + (cellIndex) * cellSize + cellSize, boardTop+cellSize * 8, redPaint);
            canvas.drawRect(cellSize * 7, boardTop+cellSize * 9 + (cellIndex) * cellSize, cellSize * 8, boardTop+cellSize * 10 + (cellIndex) * cellSize, greenPaint);
            canvas.drawRect(cellSize * 9 + (cellIndex) * cellSize, boardTop+cellSize * 7, cellSize * 10 + (cellIndex) * cellSize, boardTop+cellSize * 8, yellowPaint);
            canvas.drawRect(cellSize * 7, boardTop+cellSize + (cellIndex) * cellSize, cellSize * 8, boardTop+cellSize * 2 + (cellIndex) * cellSize, bluePaint);

            canvas.drawRect(cellSize + (cellIndex) * cellSize, boardTop+cellSize * 7, cellSize + (cellIndex) * cellSize + cellSize, boardTop+cellSize * 8, strokePaint);
            canvas.drawRect(cellSize * 7, boardTop+cellSize * 9 + (cellIndex) * cellSize, cellSize * 8, boardTop+cellSize * 10 + (cellIndex) * cellSize, strokePaint);
            canvas.drawRect(cellSize * 9 + (cellIndex) * cellSize, boardTop+cellSize * 7, cellSize * 10 + (cellIndex) * cellSize, boardTop+cellSize * 8, strokePaint);
            canvas.drawRect(cellSize * 7, boardTop+cellSize + (cellIndex) * cellSize, cellSize * 8, boardTop+cellSize * 2 + (cellIndex) * cellSize, strokePaint);
        }
    }

    /**
     * 绘制四个家区（灰色方块）
     */
    private void drawHomeAreas(Canvas canvas) {
        // Grey 4x4 cell squares at cells 1-5 of each corner are painted over the colour squares
        // from drawBoard, so only a coloured ring shows. With cellSize 72, red remains from x 8 to
        // 72 and from 360 to 424.
        canvas.drawRect(cellSize, boardTop+cellSize, cellSize * 5, boardTop+cellSize * 5, homeFillPaint);
        canvas.drawRect(cellSize, boardTop+cellSize, cellSize * 5, boardTop+cellSize * 5, strokePaint);

        canvas.drawRect(cellSize * 10, boardTop+cellSize, cellSize * 14, boardTop+cellSize * 5, homeFillPaint);
        canvas.drawRect(cellSize * 10, boardTop+cellSize, cellSize * 14, boardTop+cellSize * 5, strokePaint);

        canvas.drawRect(cellSize, boardTop+cellSize * 10, cellSize * 5, boardTop+cellSize * 14, homeFillPaint);
        canvas.drawRect(cellSize, boardTop+cellSize * 10, cellSize * 5, boardTop+cellSize * 14, strokePaint);

        canvas.drawRect(cellSize * 10, boardTop+cellSize * 10, cellSize * 14, boardTop+cellSize * 14, homeFillPaint);
        canvas.drawRect(cellSize * 10, boardTop+cellSize * 10, cellSize * 14, boardTop+cellSize * 14, strokePaint);
    }

    /**
     * 绘制中心四色三角（EVEN_ODD Path）和星形标记
     */
    private void drawArrows(Canvas canvas) {
        // 绘制四个三角（红蓝黄绿）
        Path arrowPath1 = new Path();
        arrowPath1.setFillType(Path.FillType.EVEN_ODD);
        // Each triangle has one corner at the centre point (7.5, 7.5) in cells and its base on one
        // side of the centre block: red left, blue top, yellow right, green bottom, matching the
        // lane that meets that side.
        arrowPath1.moveTo(cellSize * 6, cellSize * 6+boardTop);
        arrowPath1.lineTo(cellSize * 7.5f, cellSize * 7.5f+boardTop);
        arrowPath1.lineTo(cellSize * 6, cellSize * 9 + boardTop);
        arrowPath1.close();
        canvas.drawPath(arrowPath1, redPaint);

        Path arrowPath2 = new Path();
        arrowPath2.setFillType(Path.FillType.EVEN_ODD);
        arrowPath2.moveTo(cellSize * 6, cellSize * 6+boardTop);
        arrowPath2.lineTo(cellSize * 7.5f, cellSize * 7.5f+boardTop);
        arrowPath2.lineTo(cellSize * 9, cellSize * 6+boardTop);
        // Returning to the start before close() leaves close() no segment to add; the triangle
        // matches the others.
        arrowPath2.lineTo(cellSize * 6, cellSize * 6+boardTop);
        arrowPath2.close();
        canvas.drawPath(arrowPath2, bluePaint);

        Path arrowPath3 = new Path();
        arrowPath3.setFillType(Path.FillType.EVEN_ODD);
        arrowPath3.moveTo(cellSize * 9, cellSize * 6+boardTop);
        arrowPath3.lineTo(cellSize * 7.5f, cellSize * 7.5f+boardTop);
        arrowPath3.lineTo(cellSize * 9, cellSize * 9+boardTop);
        arrowPath3.close();
        canvas.drawPath(arrowPath3, yellowPaint);

        Path arrowPath4 = new Path();
        arrowPath4.setFillType(Path.FillType.EVEN_ODD);
        arrowPath4.moveTo(cellSize * 9, cellSize * 9+boardTop);
        arrowPath4.lineTo(cellSize * 7.5f, cellSize * 7.5f+boardTop);
        arrowPath4.lineTo(cellSize * 6, cellSize * 9+boardTop);
        arrowPath4.close();
        canvas.drawPath(arrowPath4, greenPaint);

        // The centre block outline is drawn after the four triangles so their fills do not cover
        // it.
        canvas.drawRect(cellSize * 6, boardTop+cellSize * 6, cellSize * 9, boardTop+cellSize * 9, strokePaint);

        // 在四个格子上绘制星形标记（先填充后描边）
        canvas.drawPath(createStarPath(cellSize * 6, boardTop+cellSize * 2), bluePaint);
        // Each star path is built twice with the same arguments, once for the colour fill and once
        // for the black outline. Cell positions: blue (6,2) in the top arm, yellow (12,6) right,
        // green (8,12) bottom, red (2,8) left.
        canvas.drawPath(createStarPath(cellSize * 6, boardTop+cellSize * 2), strokePaint);
        canvas.drawPath(createStarPath(cellSize * 12, boardTop+cellSize * 6), yellowPaint);
        canvas.drawPath(createStarPath(cellSize * 12, boardTop+cellSize * 6), strokePaint);
        canvas.drawPath(createStarPath(cellSize * 8, boardTop+cellSize * 12), greenPaint);
        canvas.drawPath(createStarPath(cellSize * 8, boardTop+cellSize * 12), strokePaint);
        canvas.drawPath(createStarPath(cellSize * 2, boardTop+cellSize * 8), redPaint);
        canvas.drawPath(createStarPath(cellSize * 2, boardTop+cellSize * 8), strokePaint);
    }

    /**
     * Each bitmap is stretched over a 2x2 cell rectangle; the null source means the whole bitmap.
     * Red covers columns 0-1 rows 7-8, blue columns 6-7 rows 0-1, yellow columns 13-14 rows 6-7,
     * green columns 7-8 rows 13-14, so each covers its lane's grey end cell. Being drawn last,
     * they sit above all other shapes.
     */
    private void drawArrowImages(Canvas canvas) {
        Rect redq = new Rect(0, boardTop+cellSize * 7, cellSize * 2, boardTop+cellSize * 9);
        canvas.drawBitmap(arrowBitmaps[0], null, redq, null);

        Rect blueq = new Rect(cellSize * 6, boardTop+0, cellSize * 8, boardTop+cellSize * 2);
        canvas.drawBitmap(arrowBitmaps[1], null, blueq, null);

        Rect yellowq = new Rect(cellSize * 13, boardTop+cellSize * 6, cellSize * 15, boardTop+cellSize * 8);
        canvas.drawBitmap(arrowBitmaps[2], null, yellowq, null);

        Rect greenq = new Rect(cellSize * 7, boardTop+cellSize * 13, cellSize * 9, boardTop+cellSize * 15);
        canvas.drawBitmap(arrowBitmaps[3], null, greenq, null);
    }

    /**
     * 生成以 (cx, cy) 附近为起点的五角星路径
     */
    private Path createStarPath(int cx, int cy) {
        // With cellSize 72, starSize is 54 and originShift is 18. The origin is then (cx-18,
        // cy-18), and the points span cx+9 to cx+63 and cy+9 to about cy+60, roughly centred in
        // the 72 px cell.
        int starSize = cellSize * 3 / 4;
        // starSize uses integer arithmetic with the multiply first: cellSize 66 gives 198 / 4 =
        // 49, while originShift keeps its fraction, about 16.33.
        float originShift = starSize / 3.0f;

        Path path = new Path();
        // Each point adds a fraction of starSize to the origin, which the casts truncate to int
        // first; with cellSize 66 and cx 132 the x origin is (int) 115.67 = 115.
        path.moveTo((int)(cx - originShift) + 0.5f * starSize, (int)(cy - originShift) + 0.84f * starSize);
        path.lineTo((int)(cx - originShift) + 1.5f * starSize, (int)(cy - originShift) + 0.84f * starSize);
        path.lineTo((int)(cx - originShift) + 0.68f * starSize, (int)(cy - originShift) + 1.45f * starSize);
        path.lineTo((int)(cx - originShift) + 1.0f * starSize, (int)(cy - originShift) + 0.5f * starSize);
        // 2 * 0.66f is 1.32 of starSize. The points are visited in pentagram order so the edges
        // cross, and under the path's default winding fill the inner pentagon is filled along with
        // the five tips.
        path.lineTo((int)(cx - originShift) + 2 * 0.66f * starSize, (int)(cy - originShift) + 1.45f* starSize);
        // Coming back to the first point before close() leaves close() a zero-length segment.
        path.lineTo((int)(cx - originShift) + 0.5f * starSize, (int)(cy - originShift) + 0.84f * starSize);
        path.close();

        return path;
    }
    /**
     * 在家区域绘制白色小圆点，用来放置棋子
     */
    private void drawPawnSpots(Canvas canvas) {
        // Four spots per home, centred at cells 2 and 4 of each grey square spanning cells 1-5,
        // radius 0.6 cells. With cellSize 72 the centres are 144 px apart and the radius is 43.2
        // px, so spots do not touch and stay 0.4 cells inside the grey edge.
        canvas.drawCircle(cellSize * 2.0f, boardTop + cellSize * 2.0f, cellSize * 0.6f, whitePaint);
        canvas.drawCircle(cellSize * 4.0f, boardTop + cellSize * 2.0f, cellSize * 0.6f, whitePaint);
        canvas.drawCircle(cellSize * 2.0f, boardTop + cellSize * 4.0f, cellSize * 0.6f, whitePaint);
        canvas.drawCircle(cellSize * 4.0f, boardTop + cellSize * 4.0f, cellSize * 0.6f, whitePaint);
        // Rows 11 and 13 place the same two-by-two pattern in the bottom-left home, whose grey
        // square spans rows 10-14.
        canvas.drawCircle(cellSize * 2.0f, boardTop + cellSize * 11.0f, cellSize * 0.6f, whitePaint);
        canvas.drawCircle(cellSize * 4.0f, boardTop + cellSize * 11.0f, cellSize * 0.6f, whitePaint);
        canvas.drawCircle(cellSize * 2.0f, boardTop + cellSize * 13.0f, cellSize * 0.6f, whitePaint);
        canvas.drawCircle(cellSize * 4.0f, boardTop + cellSize * 13.0f, cellSize * 0.6f, whitePaint);

        // Columns 11 and 13 put the spots inside the right-hand grey squares spanning columns
        // 10-14, top-right and then bottom-right.
        canvas.drawCircle(cellSize * 11.0f, boardTop + cellSize * 2.0f, cellSize * 0.6f, whitePaint);
        canvas.drawCircle(cellSize * 13.0f, boardTop + cellSize * 2.0f, cellSize * 0.6f, whitePaint);
        canvas.drawCircle(cellSize * 11.0f, boardTop + cellSize * 4.0f, cellSize * 0.6f, whitePaint);
        canvas.drawCircle(cellSize * 13.0f, boardTop + cellSize * 4.0f, cellSize * 0.6f, whitePaint);
        canvas.drawCircle(cellSize * 11.0f, boardTop + cellSize * 11.0f, cellSize * 0.6f, whitePaint);
        canvas.drawCircle(cellSize * 13.0f, boardTop + cellSize * 11.0f, cellSize * 0.6f, whitePaint);
        canvas.drawCircle(cellSize * 11.0f, boardTop + cellSize * 13.0f, cellSize * 0.6f, whitePaint);
        canvas.drawCircle(cellSize * 13.0f, boardTop + cellSize * 13.0f, cellSize * 0.6f, whitePaint);

    }


}
