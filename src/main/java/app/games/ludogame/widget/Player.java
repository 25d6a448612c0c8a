/*
 * Animates and controls one Ludo piece as a custom View: its colour comes from the pieceNumber
 * attribute, its board cells from BoardPositions, and its moves from the shared dice value and
 * GameState. A tap calls handleClick, which either slides the piece off its home spot with
 * moveRunnable or hops it one cell at a time, with jumpRunnable, landRunnable and wrapPosition
 * stepping position towards targetPosition. Each animation step is a Runnable posted to one
 * Handler that changes the rects and then calls invalidate. showReady and hideReady toggle the
 * rotating ring on a movable piece, offsetInStack shrinks pieces sharing a cell, and reset slides
 * the piece home.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.games.ludogame.LudoApplication;
import app.games.ludogame.R;
import app.games.ludogame.callback.StateListener;
import app.games.ludogame.game.BoardPositions;
import app.games.ludogame.game.GameState;

/**
 * playerNo picks one of four colour sets: below 5 red, below 9 blue, below 13 yellow, otherwise
 * green. Only the chosen set's bitmaps are loaded, so the draw methods must branch on the same
 * limits.
 */
public class Player extends View {
    /**
     * Frames per hop. jumpRunnable shifts drawRect by tileSize / 8 in each frame, so eight frames
     * cover one tile, and drawFading shows image frame - 2, which uses all seven fading images
     * across frames 2 to 8.
     */
    private static final int totalFrames = 8;
    /**
     * Milliseconds between hop frames, and between a landing and the next hop.
     */
    private final int stepDelay = 18;
    /**
     * Milliseconds between ticks of the straight slides in moveRunnable and resetRunnable.
     */
    private final int delay = 30;
    /**
     * Tick counts for the slide off home and the slide back home on reset; each tick moves delta /
     * steps pixels.
     */
    int fastSteps = 10;
    int slowSteps = 18;
    /**
     * Current hop frame: 0 when no hop is running, 1 to totalFrames during one.
     */
    int frame;
    /**
     * Distance from currentRect to targetRect when a slide starts; only left and top move the
     * rect, since width and height are rebuilt from tileSize.
     */
    int deltaLeft;
    int deltaTop;
    int deltaRight;
    int deltaBottom;
    /**
     * Degrees the ready ring is turned; grows by 10 per draw while canMove and drops to 0 after
     * passing 360.
     */
    int rotationAngle = 0;
    /**
     * Set by showReady for the offered roll; gates both the ring and handleClick.
     */
    private boolean canMove;
    private int playerNo;
    private Point point;
    /**
     * Tile-sized square of the cell the piece stands on, also the touch target; the piece image is
     * drawn in drawRect.
     */
    private Rect currentRect;
    private Rect targetRect;
    /**
     * Cell the piece just left during a hop, where the fading images are drawn.
     */
    private Rect fadeRect;
    private Rect ringRect;
    private Rect drawRect;
    private Bitmap playerRingBitmap;
    private Bitmap ringBitmap;
    private Bitmap redPlayerBitmap;
    private Bitmap bluePlayerBitmap;
    private Bitmap greenPlayerBitmap;
    private Bitmap yellowPlayerBitmap;
    private Bitmap[] redFadingBitmaps;
    private Bitmap[] blueFadingBitmaps;
    private Bitmap[] yellowFadingBitmaps;
    private Bitmap[] greenFadingBitmaps;
    /**
     * Board index passed to BoardPositions; 0 is the home spot, and for players 2 to 4
     * wrapPosition remaps it at fixed cells.
     */
    private int position;
    /**
     * Index a hop chain stops at; landRunnable keeps hopping while position is below it.
     */
    private int targetPosition;
    private int diceValue;
    private int tileSize;
    private int scaledSize;
    private Handler handler;
    private StateListener listener;
    private String logTag = "PLAYER CLASS";
    private SoundPool soundPool;
    private int ticSoundId, successSoundId, blastSoundId;
    private boolean movingUp, movingLeft, movingRight, movingDown, shrunkInStack;
    private int insetAmount = 0;
    int stepsLeft;

    public Player(Context context, AttributeSet attrs) {
        super(context, attrs);

        // setupAttributes must run first, because every colour branch below depends on playerNo.
        setupAttributes(attrs);

        listener = null;
        position = targetPosition = 0;
        tileSize = LudoApplication.getInstance().cellSize;
        ringBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ring);
        playerRingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.player_ring);
        // Only the matching colour's bitmaps are decoded; the other arrays and bitmaps stay null.
        if (playerNo < 5) {
            redPlayerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.red_player);
            redFadingBitmaps = new Bitmap[7];
            redFadingBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.red_fading_00);
            redFadingBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.red_fading_01);
            redFadingBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.red_fading_02);
            redFadingBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.red_fading_03);
            redFadingBitmaps[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.red_fading_04);
            redFadingBitmaps[5] = BitmapFactory.decodeResource(context.getResources(), R.drawable.red_fading_05);
            redFadingBitmaps[6] = BitmapFactory.decodeResource(context.getResources(), R.drawable.red_fading_06);
        } else if (playerNo < 9) {
            blueFadingBitmaps = new Bitmap[7];
            blueFadingBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.blue_fading_00);
            blueFadingBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.blue_fading_01);
            blueFadingBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.blue_fading_02);
            blueFadingBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.blue_fading_03);
            blueFadingBitmaps[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.blue_fading_04);
            blueFadingBitmaps[5] = BitmapFactory.decodeResource(context.getResources(), R.drawable.blue_fading_05);
            blueFadingBitmaps[6] = BitmapFactory.decodeResource(context.getResources(), R.drawable.blue_fading_06);
            bluePlayerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.blue_player);
        } else if (playerNo < 13) {
            yellowFadingBitmaps = new Bitmap[7];
            yellowFadingBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.yellow_fading_00);
            yellowFadingBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.yellow_fading_01);
            yellowFadingBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.yellow_fading_02);
            yellowFadingBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.yellow_fading_03);
            yellowFadingBitmaps[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.yellow_fading_04);
            yellowFadingBitmaps[5] = BitmapFactory.decodeResource(context.getResources(), R.drawable.yellow_fading_05);
            yellowFadingBitmaps[6] = BitmapFactory.decodeResource(context.getResources(), R.drawable.yellow_fading_06);
            yellowPlayerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.yellow_player);
        } else {
            greenFadingBitmaps = new Bitmap[7];
            greenFadingBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.green_fading_00);
            greenFadingBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.green_fading_01);
            greenFadingBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.green_fading_02);
            greenFadingBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.green_fading_03);
            greenFadingBitmaps[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.green_fading_04);
            greenFadingBitmaps[5] = BitmapFactory.decodeResource(context.getResources(), R.drawable.green_fading_05);
            greenFadingBitmaps[6] = BitmapFactory.decodeResource(context.getResources(), R.drawable.green_fading_06);
            greenPlayerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.green_player);
        }

        // Grow and lift amount per hop frame; a tileSize of 80 gives 6.
        insetAmount = tileSize / 12;
        // position is 0 here, so the piece starts at this player's home point.
        point = BoardPositions.getPoint(position, playerNo);
        currentRect = new Rect(point.x, point.y, point.x + tileSize, point.y + tileSize);

        //SOUND
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        // If a load throws, the ids not yet assigned stay 0.
        try {
            ticSoundId = soundPool.load(context, R.raw.tic_1, 2);
            successSoundId = soundPool.load(context, R.raw.success_1, 1);
            blastSoundId = soundPool.load(context, R.raw.blast, 3);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ringRect = new Rect();
        targetRect = new Rect();
        drawRect = new Rect();
        fadeRect = new Rect();
        // The Handler binds to the looper of the thread that builds the view, so all animation
        // Runnables run there one at a time.
        handler = new Handler();
        // drawRect keeps the cell's width but is 1.5 tiles tall, with its bottom a quarter tile
        // above the cell's. Example: tileSize 80 and cell (100, 200, 180, 280) give (100, 140,
        // 180, 260).
        drawRect.set(currentRect.left, currentRect.top - tileSize * 3 / 4, currentRect.right, currentRect.bottom - tileSize / 4);
    }

    /**
     * Reads pieceNumber through the theme, defaulting to 0; the TypedArray is recycled in finally
     * even if reading fails.
     */
    private void setupAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.Player, 0, 0);
        try {
            playerNo = typedArray.getInt(R.styleable.Player_pieceNumber, 0);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Layer order matters: the fading trail first, then the rotating ready ring, then the base
     * ring and the piece on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawFading(canvas);
        drawRing(canvas);
        drawPlayer(canvas);
    }

    // The sound pool lives as long as the view; it is released when the view leaves its window.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        soundPool.release();
    }

    /**
     * Draws nothing for frames 0 and 1; frames 2 to 8 map to fading images 0 to 6, drawn over the
     * cell left behind.
     */
    private void drawFading(Canvas canvas) {
        if (playerNo < 5) {
            if (frame > 1) {
                canvas.drawBitmap(redFadingBitmaps[frame - 2], null, fadeRect, null);
            }
        } else if (playerNo < 9) {
            if (frame > 1) {
                canvas.drawBitmap(blueFadingBitmaps[frame - 2], null, fadeRect, null);
            }
        } else if (playerNo < 13) {
            if (frame > 1) {
                canvas.drawBitmap(yellowFadingBitmaps[frame - 2], null, fadeRect, null);
            }
        } else {
            if (frame > 1) {
                canvas.drawBitmap(greenFadingBitmaps[frame - 2], null, fadeRect, null);
            }
        }
    }

    /**
     * ringRect spans drawRect's width, from drawRect.top plus three quarters of a size to
     * drawRect.bottom plus a quarter, which puts it back on the cell square. Example: drawRect
     * (100, 140, 180, 260) with tileSize 80 gives (100, 200, 180, 280). The size is scaledSize
     * only while shrunkInStack, matching the smaller drawRect from offsetInStack.
     */
    private void drawRing(Canvas canvas) {
        ringRect.set(drawRect.left, drawRect.bottom - drawRect.height() +
                ((shrunkInStack) ? scaledSize : tileSize) * 3 / 4, drawRect.left + drawRect.width(), drawRect.bottom +
                ((shrunkInStack) ? scaledSize : tileSize) / 4);
        // The ring turns 10 degrees per redraw, and blinkRunnable's invalidate every 30 ms keeps
        // redraws coming.
        if (canMove) {
            rotationAngle += 10;
            if (rotationAngle > 360) {
                rotationAngle = 0;
            }
            // save and restore confine the rotation to the ring, so drawPlayer still draws
            // upright.
            canvas.save();
            canvas.rotate(rotationAngle, ringRect.left + tileSize / 2, currentRect.top + tileSize / 2);
            canvas.drawBitmap(ringBitmap, null, ringRect, null);
            canvas.restore();
        }
    }

    /**
     * Each branch draws the base ring under the piece, then the piece, using only the bitmaps
     * loaded for this playerNo.
     */
    private void drawPlayer(Canvas canvas) {
        if (playerNo < 5) {
            canvas.drawBitmap(playerRingBitmap, null, ringRect, null);
            canvas.drawBitmap(redPlayerBitmap, null, drawRect, null);
        } else if (playerNo < 9) {
            canvas.drawBitmap(playerRingBitmap, null, ringRect, null);
            canvas.drawBitmap(bluePlayerBitmap, null, drawRect, null);
        } else if (playerNo < 13) {
            canvas.drawBitmap(playerRingBitmap, null, ringRect, null);
            canvas.drawBitmap(yellowPlayerBitmap, null, drawRect, null);
        } else {
            canvas.drawBitmap(playerRingBitmap, null, ringRect, null);
            canvas.drawBitmap(greenPlayerBitmap, null, drawRect, null);
        }
    }

    /**
     * Slides the piece in a straight line from home to its entry cell. Integer division drops the
     * remainder on each tick, so the last tick snaps to targetRect. Example: deltaLeft 95 over 10
     * steps moves 9 per tick for nine ticks (81), then the snap adds the last 14.
     */
    private Runnable moveRunnable = new Runnable() {
        @Override
        public void run() {
            stepsLeft--;
            if (stepsLeft == 0) {
                currentRect.set(targetRect.left, targetRect.top, targetRect.right, targetRect.bottom);
                drawRect.set(currentRect.left, currentRect.top - tileSize * 3 / 4, currentRect.right, currentRect.bottom - tileSize / 4);
                invalidate();
                // position already holds the entry cell, set in handleClick.
                GameState.movePlayer(playerNo, position);
            } else {
                // Rebuilding right and bottom from tileSize restores a full-size square even if
                // the piece was shrunk in a stack.
                currentRect.set(currentRect.left + deltaLeft / fastSteps,
                        currentRect.top + deltaTop / fastSteps,
                        currentRect.left + deltaLeft / fastSteps + tileSize,
                        currentRect.top + deltaTop / fastSteps + tileSize);
                drawRect.set(currentRect.left, currentRect.top - tileSize * 3 / 4, currentRect.right, currentRect.bottom - tileSize / 4);
                invalidate();
                handler.postDelayed(moveRunnable, delay);
            }
        }
    };

    /**
     * Runs after each hop lands: hops again until position reaches targetPosition, then records
     * the final cell in GameState; the tic sound plays on every landing.
     */
    private Runnable landRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
            if (position < targetPosition) {
                handler.postDelayed(jumpRunnable, stepDelay);
            } else {
                GameState.movePlayer(playerNo, position);
            }
            if (ticSoundId != 0 && GameState.soundOn) {
                soundPool.play(ticSoundId, 1, 1, 0, 0, 1);
            }
        }
    };

    /**
     * Only ACTION_DOWN inside the cell square or the raised image rect counts. Local games accept
     * any tap; online and computer games only when GameState.currentPlayer equals
     * GameState.myPlayer. A hit returns true even when it is ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && (currentRect.contains((int) event.getX(), (int) event.getY())
                || drawRect.contains((int) event.getX(), (int) event.getY()))) {
            if (!GameState.isOnlineMatch && !GameState.isVsComputer) {
                handleClick();
            } else {
                if (GameState.currentPlayer == GameState.myPlayer) {
                    handleClick();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * One hop to the next cell over totalFrames frames, re-posted every stepDelay ms. The call
     * after the last frame snaps drawRect to targetRect, resets frame to 0 and hands over to
     * landRunnable.
     */
    Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            if (frame == totalFrames) {
                drawRect.set(targetRect);
                frame = 0;
                handler.postDelayed(landRunnable, stepDelay);
            } else {
                if (frame == 0) {
                    // wrapPosition must run before the increment, so the remapped index is the one
                    // advanced. fadeRect then keeps the old cell and targetRect becomes the new
                    // cell's image rect.
                    wrapPosition();
                    movingRight = movingDown = movingLeft = movingUp = false;
                    point = BoardPositions.getPoint(++position, playerNo);
                    fadeRect.set(currentRect);
                    currentRect.set(point.x, point.y, point.x + tileSize, point.y + tileSize);
                    targetRect.set(currentRect.left, currentRect.top - tileSize * 3 / 4, currentRect.right,
                            currentRect.bottom - tileSize / 4);
                    // Directions come from comparing the old image rect with the new one; both
                    // axes can move in the same hop, and an equal coordinate leaves that axis
                    // still.
                    if (drawRect.left > targetRect.left) movingLeft = true;
                    if (drawRect.top > targetRect.top) movingUp = true;
                    if (drawRect.left < targetRect.left) movingRight = true;
                    if (drawRect.top < targetRect.top) movingDown = true;
                }
                frame++;
                if (movingRight) {
                    drawRect.set(drawRect.left + tileSize / 8, drawRect.top, drawRect.right + tileSize / 8, drawRect.bottom);
                } else if (movingLeft) {
                    drawRect.set(drawRect.left - tileSize / 8, drawRect.top, drawRect.right - tileSize / 8, drawRect.bottom);
                }
                if (movingDown) {
                    drawRect.set(drawRect.left, drawRect.top + tileSize / 8, drawRect.right, drawRect.bottom + tileSize / 8);
                } else if (movingUp) {
                    drawRect.set(drawRect.left, drawRect.top - tileSize / 8, drawRect.right, drawRect.bottom - tileSize / 8);
                }
                // Frames 1 to 4 grow the rect and lift it, frames 5 to 8 undo the same amounts, so
                // it lands at normal size. With insetAmount 6 the bottom edge stays put while the
                // rect peaks 48 pixels wider and 48 taller.
                if (frame <= totalFrames / 2) {
                    drawRect.inset(-insetAmount, -insetAmount);
                    drawRect.offset(0, -insetAmount);
                } else {
                    drawRect.inset(insetAmount, insetAmount);
                    drawRect.offset(0, insetAmount);
                }
                invalidate();
                handler.postDelayed(jumpRunnable, stepDelay);
            }
        }
    };

    private Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing shrunkInStack makes later ring frames use full tileSize offsets. This repeats
            // until hideReady removes the callback.
            shrunkInStack = false;
            invalidate();
            handler.postDelayed(blinkRunnable, 30);
        }
    };

    /**
     * Starts a move for the current roll if showReady marked this piece movable and canMoveBy
     * agrees. From home the piece slides to its entry cell; elsewhere it hops diceValue cells.
     * Both paths notify the listener at once, before the animation ends, so a listener must be set
     * first.
     */
    public void handleClick() {
        // The application's diceValue holds the last roll, and 0 means there is nothing to move.
        if (LudoApplication.getInstance().diceValue == 0) {
            return;
        }
        diceValue = LudoApplication.getInstance().diceValue;
        if (canMove && canMoveBy(diceValue)) {
            if (position == 0) {
                // The entry index comes from GameState.currentPlayer: position becomes 13 ×
                // (player − 1) and the increment yields the entry cell. Example: player 2 gives
                // 13, then 14, which equals targetPosition, so no hop follows.
                position = (GameState.currentPlayer * 13) - 13;
                targetPosition = (GameState.currentPlayer * 13) - 12;
                point = BoardPositions.getPoint(++position, playerNo);
                targetRect.set(point.x, point.y, point.x + tileSize, point.y + tileSize);
                Log.d(logTag, "onClick: rect " + currentRect + "  temp rect = " + targetRect);
                stepsLeft = fastSteps;
                deltaLeft = targetRect.left - currentRect.left;
                deltaTop = targetRect.top - currentRect.top;
                deltaRight = targetRect.right - currentRect.right;
                deltaBottom = targetRect.bottom - currentRect.bottom;
                Log.d(logTag, "onClick: delta (" + deltaLeft + ", " + deltaTop +
                        " - " + deltaRight + ", " + deltaBottom);
                handler.postDelayed(moveRunnable, delay);
                if (successSoundId != 0 && GameState.soundOn) {
                    soundPool.play(successSoundId, 0.75f, 0.75f, 0, 0, 1);
                }
            } else {
                // Player 1 just adds the roll. For players 2 to 4 a move past index 13, 26 or 39
                // adds an offset that lands in the range from 53 up. Example: player 2 at 11
                // rolling 4 gets 15 + 39 = 54; hops go 12, 53 (wrapPosition raises the target to
                // 55), 54, 55.
                switch (GameState.currentPlayer) {
                    case 1:
                        targetPosition = position + diceValue;
                        break;
                    case 2:
                        if (position <= 13 && position + diceValue > 13) {
                            targetPosition = position + diceValue + 26 + 13;
                        } else {
                            targetPosition = position + diceValue;
                        }
                        break;
                    case 3:
                        if (position <= 26 && position + diceValue > 26) {
                            targetPosition = position + diceValue + 13 + 13;
                        } else {
                            targetPosition = position + diceValue;
                        }
                        break;
                    case 4:
                        if (position <= 39 && position + diceValue > 39) {
                            targetPosition = position + diceValue + 13;
                        } else {
                            targetPosition = position + diceValue;
                        }
                        break;
                }
                // The jump is only posted, so removeFromPosition below still sees the starting
                // index.
                handler.postDelayed(jumpRunnable, stepDelay);
                GameState.removeFromPosition(playerNo, position);
            }

            listener.onComplete();
            listener.onState(playerNo);
        }
    }

    /**
     * Remaps position just before each hop. Players 2 to 4 leaving 52 restart at 0 with the target
     * cut by 52; player 2 at 50 rolling 5 targets 55 and hops 51, 52, 1, 2, 3. Leaving 12, 25 or
     * 38 (players 2, 3, 4) jumps position to 52 so the hop lands on 53, and targetPosition grows
     * by one to keep the hop count.
     */
    private void wrapPosition() {
        if (GameState.currentPlayer != 1 && position == 52) {
            targetPosition -= 52;
            position = 0;
        }
        switch (GameState.currentPlayer) {
            case 2:
                if (position == 12) {
                    position += 40;
                    targetPosition++;
                }
                break;
            case 3:
                if (position == 25) {
                    position += 27;
                    targetPosition++;
                }
                break;
            case 4:
                if (position == 38) {
                    position += 14;
                    targetPosition++;
                }
                break;
        }
    }

    /**
     * Removing the callback before posting keeps only one blink loop running. A shrunk stacked
     * piece that can move returns to a full tile square, vertically centred on its small one:
     * tileSize 80, scaledSize 40 and top 220 give top 200 and bottom 280.
     */
    public boolean showReady(int dice) {
        canMove = canMoveBy(dice);
        handler.removeCallbacks(blinkRunnable);
        handler.postDelayed(blinkRunnable, 30);
        if (canMove && currentRect.right - currentRect.left < tileSize) {
            currentRect.set(currentRect.left, currentRect.top + scaledSize / 2 - tileSize / 2,
                    currentRect.left + tileSize, currentRect.top + scaledSize / 2 + tileSize / 2);
            Log.d(logTag, "showReady: player no : " + playerNo + "   Rect :: " + currentRect);
            drawRect.set(currentRect.left, currentRect.top - tileSize * 3 / 4, currentRect.right, currentRect.bottom - tileSize / 4);
        }
        return canMove;
    }

    /**
     * Stops the blink loop and redraws only if the ring was showing.
     */
    public void hideReady() {
        handler.removeCallbacks(blinkRunnable);
        if (canMove) {
            canMove = false;
            invalidate();
        }
    }

    /**
     * From home only a roll listed in GameState.specialRolls moves the piece. On the board any
     * roll ending below 52 is allowed; beyond that the limit is 57 for player 1 and 58 for the
     * others, so player 3 at 55 may roll up to 3. The player checked is GameState.currentPlayer.
     */
    private boolean canMoveBy(int steps) {
        boolean canMove = false;
        if (position == 0) {
            for (int i : GameState.specialRolls) {
                if (steps == i) {
                    canMove = true;
                    break;
                }
            }
        } else {
            if (position + steps < 52) {
                canMove = true;
            } else {
                if (GameState.currentPlayer == 1) {
                    if (position + steps <= 57) {
                        canMove = true;
                    }
                } else {
                    if (position + steps <= 58) {
                        canMove = true;
                    }
                }
            }
        }
        return canMove;
    }

    /**
     * Shrinks the piece to tileSize / count and places it at slot index from the left of the last
     * board point, vertically centred; a count of 0 throws ArithmeticException. Example: tileSize
     * 80, count 2, index 1 give (x + 40, y + 20, x + 80, y + 60).
     */
    public void offsetInStack(int index, int count) {
        shrunkInStack = true;
        scaledSize = tileSize / count;
        currentRect.set(point.x + scaledSize * index, point.y + tileSize / 2 - scaledSize / 2,
                point.x + (index * scaledSize) + scaledSize, point.y + tileSize / 2 + scaledSize / 2);
        drawRect.set(currentRect.left, currentRect.top - scaledSize * 3 / 4, currentRect.right, currentRect.bottom - scaledSize / 4);
        invalidate();
    }

    /**
     * Takes a StateListener, so it overloads View's setOnClickListener instead of replacing it;
     * handleClick calls this listener.
     */
    public void setOnClickListener(StateListener callback) {
        listener = callback;
    }

    /**
     * Clears this piece from GameState at once, then resetRunnable slides it home over slowSteps
     * ticks.
     */
    public void reset() {
        position = targetPosition = 0;
        GameState.removePlayerFromBoard(playerNo);
        point = BoardPositions.getPoint(position, playerNo);
        targetRect.set(point.x, point.y, point.x + tileSize, point.y + tileSize);
        Log.d(logTag, "onClick: rect " + currentRect + "  temp rect = " + targetRect);
        stepsLeft = slowSteps;
        deltaLeft = targetRect.left - currentRect.left;
        deltaTop = targetRect.top - currentRect.top;
        deltaRight = targetRect.right - currentRect.right;
        deltaBottom = targetRect.bottom - currentRect.bottom;
        Log.d(logTag, "onClick: delta (" + deltaLeft + ", " + deltaTop +
                " - " + deltaRight + ", " + deltaBottom);
        handler.postDelayed(resetRunnable, delay);
        // Sound plays only when loading succeeded and sound is on.
        if (blastSoundId != 0 && GameState.soundOn) {
            soundPool.play(blastSoundId, 1, 1, 0, 0, 1);
        }
    }

    /**
     * Same tick-and-snap scheme as moveRunnable over slowSteps ticks, with no GameState update on
     * arrival, since reset has already removed the piece from the board.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            stepsLeft--;
            if (stepsLeft == 0) {
                currentRect.set(targetRect.left, targetRect.top, targetRect.right, targetRect.bottom);
                drawRect.set(currentRect.left, currentRect.top - tileSize * 3 / 4, currentRect.right, currentRect.bottom - tileSize / 4);
                invalidate();
            } else {
                currentRect.set(currentRect.left + deltaLeft / slowSteps,
                        currentRect.top + deltaTop / slowSteps,
                        currentRect.left + deltaLeft / slowSteps + tileSize,
                        currentRect.top + deltaTop / slowSteps + tileSize);
                drawRect.set(currentRect.left, currentRect.top - tileSize * 3 / 4, currentRect.right, currentRect.bottom - tileSize / 4);
                invalidate();
                handler.postDelayed(resetRunnable, delay);
            }
        }
    };
}
