package app.games.ludogame.board;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.g;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import app.games.ludogame.R;
import app.games.ludogame.widget.CircularImageView;
import com.google.firebase.b.o;

/*
 * Board screen: puts pieces back on their home cells, sets up the piece
 * spin and dice pulse animations, and places the dice and the turn hint.
 */
public class BoardFragment extends g {
    private int activePlayer;

    private ImageView diceView;
    private ImageView redPiece1, redPiece2, redPiece3, redPiece4;
    private ImageView greenPiece1, greenPiece2, greenPiece3, greenPiece4;
    private ImageView bluePiece1, bluePiece2, bluePiece3, bluePiece4;
    private ImageView yellowPiece1, yellowPiece2, yellowPiece3, yellowPiece4;

    private int playerCount;
    private int captureCount;
    private AnimatorSet animatorSet;

    private ImageView diceHint;
    private int diceFaceCount;

    private ObjectAnimator red1Spin, red2Spin, red3Spin, red4Spin, green1Spin,
            green2Spin, green3Spin, green4Spin, blue1Spin, blue2Spin, blue3Spin, blue4Spin, yellow1Spin,
            yellow2Spin, yellow3Spin, yellow4Spin;
    private int moveCount;
    private int boardTop;
    private int boardSize;
    private int cellSize;
    private int counterA = 0;
    private int counterB = 0;
    private int counterC = 0;
    private int counterD = 0;
    private int counterE = 0;
    private int counterF = 0;
    private int counterG = 0;
    private int counterH = 0;
    private int blue1Steps = 0;
    private int blue2Steps = 0;
    private int blue3Steps = 0;
    private int counterM = 0;
    private int counterN = 0;
    private int counterO = 0;
    private int counterP = 0;
    private boolean hasPlayer2;
    private boolean hasPlayer4;
    private CircularImageView endCircle;
    o dataStore;
    private CircularImageView profileOne;

    private int humanSeat;
    private boolean autoMove;

    // Sends a piece back to its home cell, by colour.
    private void resetPiece(ImageView pin) {
        // The cast on each reset below needs every piece's parent to be a RelativeLayout, since
        // the home cell is set through leftMargin and topMargin.
        int id = pin.getId();

        // This runs before the colour check, so activePlayer takes captureCount even when the id
        // matches no piece and nothing is moved.
        activePlayer = captureCount;

        if (id == R.id.fragment_red1 || id == R.id.fragment_red2 || id == R.id.fragment_red3
                || id == R.id.fragment_red4) {
            resetRedPiece(pin);
        } else if (id == R.id.fragment_green1 || id == R.id.fragment_green2
                || id == R.id.fragment_green3 || id == R.id.fragment_green4) {
            resetGreenPiece(pin);
        } else if (id == R.id.fragment_blue1 || id == R.id.fragment_blue2
                || id == R.id.fragment_blue3 || id == R.id.fragment_blue4) {
            resetBluePiece(pin);
        } else if (id == R.id.fragment_yellow1 || id == R.id.fragment_yellow2
                || id == R.id.fragment_yellow3 || id == R.id.fragment_yellow4) {
            resetYellowPiece(pin);
        }
    }

    /**
     * Red yard sits in the top-left corner. Its pieces go to columns 1.5 and 3.5 cells from the
     * left, and rows 1.5 and 3.5 cells below boardTop.
     */
    private void resetRedPiece(ImageView redPin) {

        switch (redPin.getId()) {
            case R.id.fragment_red1:

                // counterA to counterD are zeroed together with red pieces 1 to 4 going home.
                counterA = 0;
                // Width and height are changed on the current params object. The setLayoutParams
                // call further down is what makes the new size and margins take effect in layout.
                redPiece1.getLayoutParams().height = cellSize;
                redPiece1.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams r1 = (RelativeLayout.LayoutParams) redPiece1.getLayoutParams();


                // This evaluates as (cellSize * 3) / 2 and truncates. With cellSize 40 it gives
                // 60, and with 41 it gives 61 (123 / 2), which puts the piece one and a half cells
                // in.
                r1.leftMargin = cellSize * 3 / 2;
                r1.topMargin = boardTop + cellSize * 3 / 2;
                redPiece1.setLayoutParams(r1);

                break;


            case R.id.fragment_red2:
                counterB = 0;
                redPiece2.getLayoutParams().height = cellSize;
                redPiece2.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams r2 = (RelativeLayout.LayoutParams) redPiece2.getLayoutParams();


                // The second yard column is two cells right of the first. With cellSize 40 that is
                // 80 + 60 = 140.
                r2.leftMargin = cellSize * 2 + cellSize * 3 / 2;
                r2.topMargin = boardTop + cellSize * 3 / 2;
                redPiece2.setLayoutParams(r2);
                break;


            case R.id.fragment_red3:
                counterC = 0;
                redPiece3.getLayoutParams().height = cellSize;
                redPiece3.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams r3 = (RelativeLayout.LayoutParams) redPiece3.getLayoutParams();

                r3.leftMargin = cellSize * 3 / 2;
                // The second yard row is two cells below the first. With cellSize 40 and boardTop
                // 200 that is 80 + 200 + 60 = 340.
                r3.topMargin = (cellSize * 2) + boardTop + cellSize * 3 / 2;

                redPiece3.setLayoutParams(r3);
                break;


            case R.id.fragment_red4:
                counterD = 0;
                redPiece4.getLayoutParams().height = cellSize;
                redPiece4.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams r4 = (RelativeLayout.LayoutParams) redPiece4.getLayoutParams();
                r4.leftMargin = (cellSize * 2) + cellSize * 3 / 2;
                r4.topMargin = (cellSize * 2) + boardTop + cellSize * 3 / 2;
                redPiece4.setLayoutParams(r4);
                break;


        }


    }

    /**
     * Green yard sits in the top-right corner, at columns 10.5 and 12.5 and rows 1.5 and 3.5,
     * counted in cells.
     */
    private void resetGreenPiece(ImageView greenPin) {

        switch (greenPin.getId()) {
            case R.id.fragment_green1:
                // counterE to counterH are zeroed together with green pieces 1 to 4 going home.
                counterE = 0;
                greenPiece1.getLayoutParams().height = cellSize;
                greenPiece1.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams g1 = (RelativeLayout.LayoutParams) greenPiece1.getLayoutParams();
                // With cellSize 40 this is 360 + 60 = 420, which is 10.5 cells from the left edge.
                g1.leftMargin = cellSize * 9 + cellSize * 3 / 2;
                g1.topMargin = boardTop + cellSize * 3 / 2;
                greenPiece1.setLayoutParams(g1);
                break;


            case R.id.fragment_green2:
                counterF = 0;
                greenPiece2.getLayoutParams().height = cellSize;
                greenPiece2.getLayoutParams().width = cellSize;


                RelativeLayout.LayoutParams g2 = (RelativeLayout.LayoutParams) greenPiece2.getLayoutParams();

                g2.leftMargin = (cellSize * 11) + cellSize * 3 / 2;
                g2.topMargin = boardTop + cellSize * 3 / 2;

                greenPiece2.setLayoutParams(g2);
                break;

            case R.id.fragment_green3:
                counterG = 0;

                greenPiece3.getLayoutParams().height = cellSize;
                greenPiece3.getLayoutParams().width = cellSize;


                RelativeLayout.LayoutParams g3 = (RelativeLayout.LayoutParams) greenPiece3.getLayoutParams();
                g3.leftMargin = cellSize * 9 + cellSize * 3 / 2;
                g3.topMargin = (cellSize * 2) + boardTop + cellSize * 3 / 2;

                greenPiece3.setLayoutParams(g3);
                break;


            case R.id.fragment_green4:
                counterH = 0;
                greenPiece4.getLayoutParams().height = cellSize;
                greenPiece4.getLayoutParams().width = cellSize;


                RelativeLayout.LayoutParams g4 = (RelativeLayout.LayoutParams) greenPiece4.getLayoutParams();

                g4.leftMargin = (cellSize * 11) + cellSize * 3 / 2;
                g4.topMargin = (cellSize * 2) + boardTop + cellSize * 3 / 2;

                greenPiece4.setLayoutParams(g4);
                break;


        }


    }

    /**
     * Blue yard sits in the bottom-right corner, at columns 10.5 and 12.5 and rows 10.5 and 12.5
     * below boardTop.
     */
    private void resetBluePiece(ImageView bluePin) {
        switch (bluePin.getId()) {
            case R.id.fragment_blue1:
                blue1Steps = 0;
                bluePiece1.getLayoutParams().height = cellSize;
                bluePiece1.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams b1 = (RelativeLayout.LayoutParams) bluePiece1.getLayoutParams();
                b1.leftMargin = cellSize * 9 + cellSize * 3 / 2;

                b1.topMargin = (cellSize * 9) + boardTop + cellSize * 3 / 2;
                bluePiece1.setLayoutParams(b1);
                break;


            case R.id.fragment_blue2:
                blue2Steps = 0;
                bluePiece2.getLayoutParams().height = cellSize;
                bluePiece2.getLayoutParams().width = cellSize;

                RelativeLayout.LayoutParams b2 = (RelativeLayout.LayoutParams) bluePiece2.getLayoutParams();
                b2.leftMargin = cellSize * 11 + cellSize * 3 / 2;

                b2.topMargin = (cellSize * 9) + boardTop + cellSize * 3 / 2;
                bluePiece2.setLayoutParams(b2);
                break;


            case R.id.fragment_blue3:
                blue3Steps = 0;
                bluePiece3.getLayoutParams().height = cellSize;
                bluePiece3.getLayoutParams().width = cellSize;


                RelativeLayout.LayoutParams b3 = (RelativeLayout.LayoutParams) bluePiece3.getLayoutParams();
                b3.leftMargin = cellSize * 9 + cellSize * 3 / 2;

                b3.topMargin = (cellSize * 11) + boardTop + cellSize * 3 / 2;
                bluePiece3.setLayoutParams(b3);
                break;

            case R.id.fragment_blue4:
                blue3Steps = 0;
                bluePiece4.getLayoutParams().height = cellSize;
                bluePiece4.getLayoutParams().width = cellSize;

                RelativeLayout.LayoutParams b4 = (RelativeLayout.LayoutParams) bluePiece4.getLayoutParams();
                b4.leftMargin = cellSize * 11 + cellSize * 3 / 2;
                b4.topMargin = (cellSize * 11) + boardTop + cellSize * 3 / 2;

                bluePiece4.setLayoutParams(b4);
                break;
        }
    }

    /**
     * Yellow yard sits in the bottom-left corner, at columns 1.5 and 3.5 and rows 10.5 and 12.5
     * below boardTop.
     */
    private void resetYellowPiece(ImageView yellowPin) {

        switch (yellowPin.getId()) {
            case R.id.fragment_yellow1:
                // counterM to counterP are zeroed together with yellow pieces 1 to 4 going home.
                counterM = 0;
                yellowPiece1.getLayoutParams().height = cellSize;
                yellowPiece1.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams y1 = (RelativeLayout.LayoutParams) yellowPiece1.getLayoutParams();
                y1.leftMargin = cellSize * 3 / 2;
                y1.topMargin = (cellSize * 9) + boardTop + cellSize * 3 / 2;
                yellowPiece1.setLayoutParams(y1);
                break;


            case R.id.fragment_yellow2:
                counterN = 0;
                yellowPiece2.getLayoutParams().height = cellSize;
                yellowPiece2.getLayoutParams().width = cellSize;

                RelativeLayout.LayoutParams y2 =

                        (RelativeLayout.LayoutParams) yellowPiece2.getLayoutParams();
                y2.leftMargin = (cellSize * 2) + cellSize * 3 / 2;

                y2.topMargin = (cellSize * 9) + boardTop + cellSize * 3 / 2;
                yellowPiece2.setLayoutParams(y2);
                break;


            case R.id.fragment_yellow3:
                counterO = 0;
                yellowPiece3.getLayoutParams().height = cellSize;
                yellowPiece3.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams y3 = (RelativeLayout.LayoutParams) yellowPiece3.getLayoutParams();
                y3.leftMargin = cellSize * 3 / 2;

                y3.topMargin = (cellSize * 11) + boardTop + cellSize * 3 / 2;
                yellowPiece3.setLayoutParams(y3);
                break;

            case R.id.fragment_yellow4:
                counterP = 0;
                yellowPiece4.getLayoutParams().height = cellSize;
                yellowPiece4.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams y4 =
                        (RelativeLayout.LayoutParams) yellowPiece4.getLayoutParams();
                y4.leftMargin = (cellSize * 2) + cellSize * 3 / 2;

                y4.topMargin = (cellSize * 11) + boardTop + cellSize * 3 / 2;
                yellowPiece4.setLayoutParams(y4);
                break;

        }

    }

    /**
     * Builds one spin animator per piece and the dice pulse set. Nothing is started here. The
     * piece views and diceView must already be assigned, because each animator binds to its target
     * when it is built.
     */
    private void setupAnimations() {

        // 1800 degrees is five full turns in 7000 ms. Because it is a whole multiple of 360, each
        // restart from 0 shows no jump. The linear interpolator keeps the speed even across
        // repeats.
        red1Spin = ObjectAnimator.ofFloat(redPiece1, "rotation", 0f, 1800);
        red1Spin.setDuration(7000);
        red1Spin.setRepeatCount(ObjectAnimator.INFINITE);
        red1Spin.setInterpolator(new LinearInterpolator());


        red2Spin = ObjectAnimator.ofFloat(redPiece2, "rotation", 0f, 1800);
        red2Spin.setDuration(7000);
        red2Spin.setRepeatCount(ObjectAnimator.INFINITE);
        red2Spin.setInterpolator(new LinearInterpolator());


        red3Spin = ObjectAnimator.ofFloat(redPiece3, "rotation", 0f, 1800);
        red3Spin.setDuration(7000);
        red3Spin.setRepeatCount(ObjectAnimator.INFINITE);
        red3Spin.setInterpolator(new LinearInterpolator());


        red4Spin = ObjectAnimator.ofFloat(redPiece4, "rotation", 0f, 1800);
        red4Spin.setDuration(7000);
        red4Spin.setRepeatCount(ObjectAnimator.INFINITE);
        red4Spin.setInterpolator(new LinearInterpolator());


        green1Spin = ObjectAnimator.ofFloat(greenPiece1, "rotation", 0f, 1800);
        green1Spin.setDuration(7000);
        green1Spin.setRepeatCount(ObjectAnimator.INFINITE);
        green1Spin.setInterpolator(new LinearInterpolator());

        green2Spin = ObjectAnimator.ofFloat(greenPiece2, "rotation", 0f, 1800);
        green2Spin.setDuration(7000);
        green2Spin.setRepeatCount(ObjectAnimator.INFINITE);
        green2Spin.setInterpolator(new LinearInterpolator());


        green3Spin = ObjectAnimator.ofFloat(greenPiece3, "rotation", 0f, 1800);
        green3Spin.setDuration(7000);
        green3Spin.setRepeatCount(ObjectAnimator.INFINITE);
        green3Spin.setInterpolator(new LinearInterpolator());

        green4Spin = ObjectAnimator.ofFloat(greenPiece4, "rotation", 0f, 1800);
        green4Spin.setDuration(7000);
        green4Spin.setRepeatCount(ObjectAnimator.INFINITE);
        green4Spin.setInterpolator(new LinearInterpolator());


        blue1Spin = ObjectAnimator.ofFloat(bluePiece1, "rotation", 0f, 1800);
        blue1Spin.setDuration(7000);
        blue1Spin.setRepeatCount(ObjectAnimator.INFINITE);
        blue1Spin.setInterpolator(new LinearInterpolator());

        blue2Spin = ObjectAnimator.ofFloat(bluePiece2, "rotation", 0f, 1800);
        blue2Spin.setDuration(7000);
        blue2Spin.setRepeatCount(ObjectAnimator.INFINITE);
        blue2Spin.setInterpolator(new LinearInterpolator());


        blue3Spin = ObjectAnimator.ofFloat(bluePiece3, "rotation", 0f, 1800);
        blue3Spin.setDuration(7000);
        blue3Spin.setRepeatCount(ObjectAnimator.INFINITE);
        blue3Spin.setInterpolator(new LinearInterpolator());

        blue4Spin = ObjectAnimator.ofFloat(bluePiece4, "rotation", 0f, 1800);
        blue4Spin.setDuration(7000);
        blue4Spin.setRepeatCount(ObjectAnimator.INFINITE);
        blue4Spin.setInterpolator(new LinearInterpolator());

        yellow1Spin = ObjectAnimator.ofFloat(yellowPiece1, "rotation", 0f, 1800);
        yellow1Spin.setDuration(7000);
        yellow1Spin.setRepeatCount(ObjectAnimator.INFINITE);
        yellow1Spin.setInterpolator(new LinearInterpolator());

        yellow2Spin = ObjectAnimator.ofFloat(yellowPiece2, "rotation", 0f, 1800);
        yellow2Spin.setDuration(7000);
        yellow2Spin.setRepeatCount(ObjectAnimator.INFINITE);
        yellow2Spin.setInterpolator(new LinearInterpolator());


        yellow3Spin = ObjectAnimator.ofFloat(yellowPiece3, "rotation", 0f, 1800);
        yellow3Spin.setDuration(7000);
        yellow3Spin.setRepeatCount(ObjectAnimator.INFINITE);
        yellow3Spin.setInterpolator(new LinearInterpolator());

        yellow4Spin = ObjectAnimator.ofFloat(yellowPiece4, "rotation", 0f, 1800);
        yellow4Spin.setDuration(7000);
        yellow4Spin.setRepeatCount(ObjectAnimator.INFINITE);
        yellow4Spin.setInterpolator(new LinearInterpolator());


        // The pulse steps are 1.0 to 0.95 (300 ms), then 0.75 (150 ms), then 0.9 (600 ms), then
        // 0.65 (150 ms), then back to 1.0 (700 ms). That is 1900 ms in all. Each step starts at
        // the value where the one before ended, so the dice never jumps.
        float animating_area = 0.95f;
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(diceView, "scaleX", 1.0f, animating_area);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(diceView, "scaleY", 1.0f, animating_area);
        AnimatorSet scaleDown = new AnimatorSet();

        scaleDown.playTogether(scaleDownX, scaleDownY);
        scaleDown.setDuration(300);

        ObjectAnimator scaleDownX1 = ObjectAnimator.ofFloat(diceView, "scaleX", animating_area, 0.75f);
        ObjectAnimator scaleDownY1 = ObjectAnimator.ofFloat(diceView, "scaleY", animating_area, 0.75f);
        AnimatorSet scaleDownBy1 = new AnimatorSet();

        scaleDownBy1.playTogether(scaleDownX1, scaleDownY1);
        scaleDownBy1.setDuration(150);

        ObjectAnimator scaleDownX2 = ObjectAnimator.ofFloat(diceView, "scaleX", 0.75f, 0.9f);
        ObjectAnimator scaleDownY2 = ObjectAnimator.ofFloat(diceView, "scaleY", 0.75f, 0.9f);

        AnimatorSet scaleDownBy2 = new AnimatorSet();

        scaleDownBy2.playTogether(scaleDownX2, scaleDownY2);

        scaleDownBy2.setDuration(600);

        ObjectAnimator scaleDownX3 = ObjectAnimator.ofFloat(diceView, "scaleX", 0.9f, 0.65f);
        ObjectAnimator scaleDownY3 = ObjectAnimator.ofFloat(diceView, "scaleY", 0.9f, 0.65f);

        AnimatorSet scaleDownBy3 = new AnimatorSet();
        scaleDownBy3.playTogether(scaleDownX3, scaleDownY3);
        scaleDownBy3.setDuration(150);

        ObjectAnimator scaleDownX4 = ObjectAnimator.ofFloat(diceView, "scaleX", 0.65f, 1.0f);
        ObjectAnimator scaleDownY4 = ObjectAnimator.ofFloat(diceView, "scaleY", 0.65f, 1.0f);

        AnimatorSet scaleDownBy4 = new AnimatorSet();
        scaleDownBy4.playTogether(scaleDownX4, scaleDownY4);
        scaleDownBy4.setDuration(700);

        animatorSet = new AnimatorSet();


        // playSequentially runs the five scale sets one after another in the order given.
        animatorSet.playSequentially(scaleDown, scaleDownBy1,
                scaleDownBy2, scaleDownBy3, scaleDownBy4);


        // onAnimationEnd also fires after a cancel. This eases the dice from whatever scale it
        // reached back to 1.0 over 250 ms, so a cut-off pulse does not leave it shrunk.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // With a single value, the animator starts from the property's current value at
                // start time.
                ObjectAnimator scaleDown = ObjectAnimator.ofFloat(diceView, "scaleX",
                        1.0f);
                ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(diceView, "scaleY", 1.0f);
                AnimatorSet scaleDownBy3 = new AnimatorSet();
                scaleDownBy3.playTogether(scaleDown, scaleDownY);
                scaleDownBy3.setDuration(250);
                scaleDownBy3.start();
            }
        });

    }

    /**
     * The dice is three cells square and sits just above the board, at boardTop minus three cells.
     * This needs boardTop of at least three cells, or the top margin goes negative.
     */
    private void placeDiceTopLeft() {
        // When profileOne is shown, the dice moves two cells right. With cellSize 40 the left
        // margin goes from 0 to 80.
        if (profileOne.getVisibility() == View.GONE) {
            diceView.getLayoutParams().height = cellSize * 3;
            diceView.getLayoutParams().width = cellSize * 3;
            RelativeLayout.LayoutParams r1 = (RelativeLayout.LayoutParams) diceView.getLayoutParams();
            r1.leftMargin = 0;
            r1.topMargin = boardTop - (cellSize * 3);
            diceView.setLayoutParams(r1);


        } else {

            diceView.getLayoutParams().height = cellSize * 3;
            diceView.getLayoutParams().width = cellSize * 3;
            RelativeLayout.LayoutParams r1 = (RelativeLayout.LayoutParams) diceView.getLayoutParams();
            r1.leftMargin = cellSize * 2;
            r1.topMargin = boardTop - (cellSize * 3);
            diceView.setLayoutParams(r1);

        }
    }

    private void placeDiceTopRight() {
        diceView.getLayoutParams().height = cellSize * 3;
        diceView.getLayoutParams().width = cellSize * 3;
        RelativeLayout.LayoutParams r1 =
                (RelativeLayout.LayoutParams) diceView.getLayoutParams();
        // Right-aligns the dice with the board. With boardSize 600 and cellSize 40 the left margin
        // is 480.
        r1.leftMargin = boardSize - cellSize * 3;
        r1.topMargin = boardTop - (cellSize * 3);
        diceView.setLayoutParams(r1);
    }


    private void placeDiceBottomRight() {
        // When endCircle is shown, the dice moves two more cells left. With boardSize 600 and
        // cellSize 40 the left margin is 400 instead of 480.
        if (endCircle.getVisibility() == View.GONE) {
            diceView.getLayoutParams().height = cellSize * 3;
            diceView.getLayoutParams().width = cellSize * 3;
            RelativeLayout.LayoutParams r1 = (RelativeLayout.LayoutParams) diceView.getLayoutParams();
            r1.leftMargin = (boardSize - (cellSize * 3));
            // The dice sits directly under the board, starting at its bottom edge.
            r1.topMargin = (boardTop + (boardSize));
            diceView.setLayoutParams(r1);


        } else {

            diceView.getLayoutParams().height = cellSize * 3;
            diceView.getLayoutParams().width = cellSize * 3;
            RelativeLayout.LayoutParams r1 = (RelativeLayout.LayoutParams) diceView.getLayoutParams();
            r1.leftMargin = (boardSize - (cellSize * 5));
            r1.topMargin = (boardTop + (boardSize));
            diceView.setLayoutParams(r1);

        }
    }


    private void placeDiceBottomLeft() {

        diceView.getLayoutParams().height = cellSize * 3;
        diceView.getLayoutParams().width = cellSize * 3;
        RelativeLayout.LayoutParams r1 = (RelativeLayout.LayoutParams) diceView.getLayoutParams();
        r1.leftMargin = 0;
        r1.topMargin = boardTop + boardSize;

        diceView.setLayoutParams(r1);
    }

    // Tints the turn hint with the colour of the given player and pulses it on the human's turn.
    private void showTurnHint(int player) {

        // The modulo maps seats to 0 to 3, so 4 and 0 share yellow. A negative player keeps a
        // negative remainder, matches no colour below and leaves the previous tint in place.
        player = player % 4;
        // Only the first five calls take effect. Once diceFaceCount passes 4, every later call
        // returns before changing the tint or visibility.
        if (diceFaceCount > 4) {
            return;
        }
        diceFaceCount++;

        if (player == 1) {
            diceHint.setColorFilter(Color.parseColor("#f11e46"));
        } else if (player == 2) {
            diceHint.setColorFilter(Color.parseColor("#4b15d2"));
        } else if (player == 3) {
            diceHint.setColorFilter(Color.parseColor("#17d417"));
        } else if (player == 0) {
            diceHint.setColorFilter(Color.parseColor("#ffd800"));
        }
        // View.setZ exists only from API 21. On older devices the hint keeps its default stacking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            diceHint.setZ(2.0f);

        diceHint.setVisibility(View.VISIBLE);


        // Only the human seat's turn gets the pulse. Other seats just get the tinted hint.
        if (player == humanSeat) {
            pulseTurnHint();
        }

    }

    /**
     * Each call creates and starts a new set, so calls that overlap animate the same scale
     * properties at once.
     */
    private void pulseTurnHint() {
        ObjectAnimator scaleDown = ObjectAnimator.ofFloat(diceHint, "scaleX", 1.0f, 0.6f);
        ObjectAnimator scaleDown2 = ObjectAnimator.ofFloat(diceHint, "scaleY", 1.0f, 0.6f);
        scaleDown.setDuration(1000);
        // A repeat count of 2 plays the shrink three times, 3000 ms in total. With the default
        // restart mode, each run jumps back to 1.0, and the hint is left at 0.6 scale after the
        // last run.
        scaleDown.setRepeatCount(2);
        scaleDown.setInterpolator(new BounceInterpolator());

        scaleDown2.setDuration(1000);
        scaleDown2.setRepeatCount(2);
        scaleDown2.setInterpolator(new BounceInterpolator());
        AnimatorSet scaleDown3 = new AnimatorSet();
        scaleDown3.playTogether(scaleDown, scaleDown2);
        scaleDown3.start();
    }

}
