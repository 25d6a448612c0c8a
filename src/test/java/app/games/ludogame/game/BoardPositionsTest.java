/*
 * Checks BoardPositions.getPoint against the board LudoBoardDesign paints. The design is drawn on
 * a recording Canvas that keeps every filled rect and circle together with its colour, and a
 * position is judged by the colour painted last under the middle of the cell that getPoint
 * returns. Finished pieces and the turns of the track are checked instead against exact
 * coordinates built from LudoApplication's cellSize and marginTop, on a fixed w360dp-h740dp
 * screen.
 */
package app.games.ludogame.game;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import app.games.ludogame.LudoApplication;
import app.games.ludogame.widget.LudoBoardDesign;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Where BoardPositions puts a piece, read off the squares and circles LudoBoardDesign fills. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class BoardPositionsTest {
    /**
     * The two lists run in parallel: areas.get(i) was filled with colours.get(i), in painting
     * order.
     */
    private final List<RectF> areas = new ArrayList<>();
    private final List<Integer> colours = new ArrayList<>();

    /** The fill colour last painted under the middle of the square where piece pieceNo stands at position. */
    private int colourAt(int position, int pieceNo) {
        // getPoint gives the top-left corner of a cell, so half a cell is added to probe its
        // middle; with cellSize 40, a point at (240, 100) is probed at (260, 120).
        int half = LudoApplication.getInstance().cellSize / 2;
        Point p = BoardPositions.getPoint(position, pieceNo);
        // Searches from the last fill back to the first, so a shape painted on top wins, as it
        // does on a real canvas.
        for (int i = areas.size() - 1; i >= 0; i--) {
            if (areas.get(i).contains(p.x + half, p.y + half)) return colours.get(i);
        }
        // Returns 0, which is Color.TRANSPARENT, when nothing filled covers the point; that
        // matches none of the expected colours.
        return 0;
    }

    @Test
    public void yardsStartsTurnsAndHomeColumnsFallOnTheirSquares() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new LudoBoardDesign(activity, null).draw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                // Only FILL paints are recorded, so outlines drawn with STROKE never hide the
                // colour of a square.
                if (paint.getStyle() == Paint.Style.FILL) {
                    areas.add(new RectF(left, top, right, bottom));
                    colours.add(paint.getColor());
                }
            }

            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                // A circle is recorded as its bounding square; its corners count as covered, which
                // makes no difference for probes taken at cell centres.
                drawRect(cx - radius, cy - radius, cx + radius, cy + radius, paint);
            }
        });
        int cell = LudoApplication.getInstance().cellSize, top = LudoApplication.getInstance().marginTop;

        // Colour c owns pieces c*4+1 to c*4+4: red 1-4, blue 5-8, yellow 9-12 and green 13-16.
        int[] colour = {Color.RED, Color.BLUE, Color.YELLOW, Color.GREEN};
        for (int c = 0; c < 4; c++) {
            int first = c * 4 + 1;
            for (int piece = first; piece < first + 4; piece++) {
                // Position 0 is the yard, and each of the four pieces must sit on a white spot.
                assertEquals("yard " + piece, Color.WHITE, colourAt(0, piece));
            }
            // Each colour's start square is c*13+1, so red starts at 1, blue at 14, yellow at 27
            // and green at 40.
            assertEquals("start " + first, colour[c], colourAt(c * 13 + 1, first));
            // Red's home column is numbered 52 to 56, while the other colours use 53 to 57,
            // because for them 52 is still a track square.
            int homeStart = c == 0 ? 52 : 53;
            for (int position = homeStart; position < homeStart + 5; position++) {
                assertEquals("home " + position + " of " + first, colour[c], colourAt(position, first));
            }
        }
        // Finished pieces stand on their colour's triangle in the centre block.
        assertEquals(new Point(6 * cell, top + 7 * cell), BoardPositions.getPoint(57, 1));
        assertEquals(new Point(7 * cell, top + 6 * cell), BoardPositions.getPoint(58, 5));
        assertEquals(new Point(8 * cell, top + 7 * cell), BoardPositions.getPoint(58, 9));
        assertEquals(new Point(7 * cell, top + 8 * cell), BoardPositions.getPoint(58, 13));
        // Turns around the top arm, the blue star, and the end of the track.
        assertEquals(new Point(6 * cell, top), BoardPositions.getPoint(11, 1));
        assertEquals(new Point(8 * cell, top), BoardPositions.getPoint(13, 1));
        assertEquals(new Point(6 * cell, top + 2 * cell), BoardPositions.getPoint(9, 1));
        // Red's 51 is column 0 of row 7, the last track square before its home column.
        assertEquals(new Point(0, top + 7 * cell), BoardPositions.getPoint(51, 1));
        // For blue, yellow and green 52 is still a track square (left arm, row 6).
        assertEquals(new Point(0, top + 6 * cell), BoardPositions.getPoint(52, 5));
    }
}
