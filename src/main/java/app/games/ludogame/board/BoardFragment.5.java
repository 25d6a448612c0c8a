package app.games.ludogame.board;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v4.app.g;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import app.games.ludogame.R;
import app.games.ludogame.game.SoundLoader;
import com.google.firebase.b.o;

import java.util.ArrayList;

import static app.games.ludogame.game.GameCounters.captureCounter;
import static app.games.ludogame.game.GameCounters.sixCounter;
import static app.games.ludogame.game.GameCounters.turnCounter;

public class BoardFragment extends g {

    /**
     * Square number set by movePiece and read later by its end listener.
     */
    private  int pieceIndex;
    /**
     * Colour of the piece being placed, from 1 to 4 as in getColorIndex. placePiece reads it
     * together with pieceCode, so both must be set before the call.
     */
    private int boardSection;
    private int pieceCode;
    o dataStore;
    private int gameId;
    private boolean hasPlayer4;
    private boolean isRemoteTurn;
    private boolean isPieceMoving;
    private boolean isGameOver;

    // Places a token on its colour's home column; step 6 puts it in the finish area.
    private void placePiece(final ImageView view) {
        // params is the view's own LayoutParams. Every branch edits it, and the setLayoutParams at
        // the end commits it, so a pieceCode that matches no case still reapplies the unchanged
        // margins.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();

        // boardSection picks the colour, and pieceCode must lie in the matching hundred, so the
        // step is pieceCode minus 100 times boardSection. For example, section 2 with pieceCode
        // 203 is green step 3. Steps outside 1 to 6 match no case and leave the margins as they
        // were.
        switch (boardSection) {
            case 1: {
                switch (pieceCode - 100) {
                    case 1:
                        // Each step is one turnCounter. Red steps run rightwards along row 7, so
                        // step 3 with turnCounter 60 and sixCounter 100 gives left 180 and top
                        // 520.
                        params.leftMargin = turnCounter * 1;
                        params.topMargin = sixCounter + (turnCounter * 7);
                        break;
                    case 2:
                        params.leftMargin = turnCounter * 2;
                        params.topMargin = sixCounter + (turnCounter * 7);
                        break;
                    case 3:
                        params.leftMargin = turnCounter * 3;
                        params.topMargin = sixCounter + (turnCounter * 7);
                        break;
                    case 4:
                        params.leftMargin = turnCounter * 4;
                        params.topMargin = sixCounter + (turnCounter * 7);
                        break;
                    case 5:
                        params.leftMargin = turnCounter * 5;
                        params.topMargin = sixCounter + (turnCounter * 7);
                        break;
                    case 6:
                        // A finished token is shrunk to half a turnCounter and given its own slot
                        // around captureCounter / 2, so the four tokens of one colour are offset
                        // from each other. Integer division truncates, so turnCounter 61 gives a
                        // size of 30.
                        if (view.getId() == R.id.fragment_red1) {
                            view.getLayoutParams().height = turnCounter / 2;
                            view.getLayoutParams().width = turnCounter / 2;
                            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            // With captureCounter 900, turnCounter 60 and sixCounter 100, red1
                            // ends at left 450 - 90 = 360 and top 100 + 450 - 15 = 535, with a
                            // size of 30.
                            params.leftMargin = (captureCounter / 2) - (turnCounter * 3 / 2);
                            params.topMargin = sixCounter + (captureCounter / 2) - (turnCounter / 2 / 2);
                            view.setLayoutParams(params);
                        } else if (view.getId() == R.id.fragment_red2) {
                            view.setVisibility(view.VISIBLE);
                            view.getLayoutParams().height = turnCounter / 2;
                            view.getLayoutParams().width = turnCounter / 2;
                            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            params.leftMargin = (captureCounter / 2) - (turnCounter * 3 / 2);
                            params.topMargin = sixCounter + (captureCounter / 2) + (turnCounter  / 2 / 2);
                            view.setLayoutParams(params);
                        } else if (view.getId() == R.id.fragment_red3) {
                            view.setVisibility(view.VISIBLE);
                            view.getLayoutParams().height = turnCounter / 2;
                            view.getLayoutParams().width = turnCounter / 2;
                            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            params.leftMargin = (captureCounter / 2) - (turnCounter * 3 / 2);
                            params.topMargin = sixCounter + (captureCounter / 2) + (turnCounter  / 2 / 2) - (turnCounter * 2 / 2);
                            view.setLayoutParams(params);
                        } else if (view.getId() == R.id.fragment_red4) {
                            view.setVisibility(view.VISIBLE);
                            view.getLayoutParams().height = turnCounter / 2;
                            view.getLayoutParams().width = turnCounter / 2;
                            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            params.leftMargin = (captureCounter / 2) - (turnCounter * 3 / 2) + (turnCounter / 2);
                            params.topMargin = sixCounter + (captureCounter / 2) - (turnCounter  / 2 / 2);
                            view.setLayoutParams(params);
                        }
                        // checkWinner runs for any token reaching step 6, even one whose id
                        // matched no branch. It runs before the final setLayoutParams below.
                        checkWinner();
                        break;
                }
                break;
            }
            case 2: {
                switch (pieceCode - 200) {
                    // Green steps run down column 7, from row 1 to row 5.
                    case 1:
                        params.leftMargin = turnCounter * 7;
                        params.topMargin = sixCounter + (turnCounter * 1);
                        break;
                    case 2:
                        params.leftMargin = turnCounter * 7;
                        params.topMargin = sixCounter + (turnCounter * 2);
                        break;
                    case 3:
                        params.leftMargin = turnCounter * 7;
                        params.topMargin = sixCounter + (turnCounter * 3);
                        break;
                    case 4:
                        params.leftMargin = turnCounter * 7;
                        params.topMargin = sixCounter + (turnCounter * 4);
                        break;
                    case 5:
                        params.leftMargin = turnCounter * 7;
                        params.topMargin = sixCounter + (turnCounter * 5);
                        break;
                    case 6:
                        if (view.getId() == R.id.fragment_green1) {
                            view.getLayoutParams().height = turnCounter / 2;
                            view.getLayoutParams().width = turnCounter / 2;
                            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            params.leftMargin = (captureCounter / 2) - (turnCounter / 4) - (turnCounter / 2);
                            params.topMargin = sixCounter + (captureCounter / 2) - (turnCounter * 3 / 2);
                            view.setLayoutParams(params);
                        } else if (view.getId() == R.id.fragment_green2) {
                            view.getLayoutParams().height = turnCounter / 2;
                            view.getLayoutParams().width = turnCounter / 2;
                            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            params.leftMargin = captureCounter / 2 - turnCounter / 4;
                            params.topMargin = sixCounter + (captureCounter / 2) - (turnCounter * 3 / 2);
                            view.setLayoutParams(params);
                        } else if (view.getId() == R.id.fragment_green3) {
                            view.getLayoutParams().height = turnCounter / 2;
                            view.getLayoutParams().width = turnCounter / 2;
                            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            params.leftMargin = captureCounter / 2 - turnCounter / 4 + turnCounter / 2;
                            params.topMargin = sixCounter + (captureCounter / 2) - (turnCounter * 3 / 2);
                            view.setLayoutParams(params);
                        } else if (view.getId() == R.id.fragment_green4) {
                            view.getLayoutParams().height = turnCounter / 2;
                            view.getLayoutParams().width = turnCounter / 2;
                            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            params.leftMargin = captureCounter / 2 - turnCounter / 4 + turnCounter / 2;
                            params.topMargin = sixCounter + (captureCounter / 2) - (turnCounter * 3 / 2) + turnCounter / 2;
                            view.setLayoutParams(params);
                        }
                        checkWinner();
                        break;
                }
                break;
            }
            case 3: {
                switch (pieceCode - 300) {
                    // Blue steps run leftwards along row 7, from column 13 to column 9.
                    case 1:
                        params.leftMargin = turnCounter * 13;
                        params.topMargin = sixCounter + (turnCounter * 7);
                        break;
                    case 2:
                        params.leftMargin = turnCounter * 12;
                        params.topMargin = sixCounter + (turnCounter * 7);
                        break;
                    case 3:
                        params.leftMargin = turnCounter * 11;
                        params.topMargin = sixCounter + (turnCounter * 7);
                        break;
                    case 4:
                        params.leftMargin = turnCounter * 10;
                        params.topMargin = sixCounter + (turnCounter * 7);
                        break;
                    case 5:
                        params.leftMargin = turnCounter * 9;
                        params.topMargin = sixCounter + (turnCounter * 7);
                        break;
                    case 6:
                        if (view.getId() == R.id.fragment_blue1) {
                            view.getLayoutParams().height = turnCounter / 2;
                            view.getLayoutParams().width = turnCounter / 2;
                            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            params.leftMargin = captureCounter / 2 + (turnCounter * 3 / 4) - (turnCounter / 4);
                            params.topMargin = sixCounter + (captureCounter / 2) - (turnCounter / 4) - (turnCounter / 2);
                            view.setLayoutParams(params);
                        } else if (view.getId() == R.id.fragment_blue2) {
                            view.getLayoutParams().height = turnCounter / 2;
                            view.getLayoutParams().width = turnCounter / 2;
                            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            params.leftMargin = captureCounter / 2 + (turnCounter * 3 / 2) - (turnCounter / 2);
                            params.topMargin = sixCounter + (captureCounter / 2) - (turnCounter / 4);
                            view.setLayoutParams(params);
                        } else if (view.getId() == R.id.fragment_blue3) {
                            view.getLayoutParams().height = turnCounter / 2;
                            view.getLayoutParams().width = turnCounter / 2;
                            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            params.leftMargin = captureCounter / 2 + (turnCounter * 3 / 2) - (turnCounter / 2);
                            params.topMargin = sixCounter + (captureCounter / 2) - (turnCounter / 4) + turnCounter / 2;
                            view.setLayoutParams(params);
                        } else if (view.getId() == R.id.fragment_blue4) {
                            view.getLayoutParams().height = turnCounter / 2;
                            view.getLayoutParams().width = turnCounter / 2;
                            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            params.leftMargin = captureCounter / 2 + (turnCounter * 3 / 2) - (turnCounter * 2 / 2);
                            params.topMargin = sixCounter + (captureCounter / 2) - (turnCounter / 4);
                            view.setLayoutParams(params);
                        }
                        checkWinner();
                        break;
                }
                break;
            }
            case 4: {
                switch (pieceCode - 400) {
                    // Yellow steps run up column 7, from row 13 to row 9.
                    case 1:
                        params.leftMargin = turnCounter * 7;
                        params.topMargin = sixCounter + (turnCounter * 13);
                        break;
                    case 2:
                        params.leftMargin = turnCounter * 7;
                        params.topMargin = sixCounter + (turnCounter * 12);
                        break;
                    case 3:
                        params.leftMargin = turnCounter * 7;
                        params.topMargin = sixCounter + (turnCounter * 11);
                        break;
                    case 4:
                        params.leftMargin = turnCounter * 7;
                        params.topMargin = sixCounter + (turnCounter * 10);
                        break;
                    case 5:
                        params.leftMargin = turnCounter * 7;
                        params.topMargin = sixCounter + (turnCounter * 9);
                        break;
                    case 6:
                        if (view.getId() == R.id.fragment_yellow1) {
                            view.getLayoutParams().height = turnCounter / 2;
                            view.getLayoutParams().width = turnCounter / 2;
                            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            params.leftMargin = captureCounter / 2 - turnCounter / 4 - (turnCounter / 2);
                            params.topMargin = sixCounter + (captureCounter / 2) + (turnCounter * 3 / 2) - (turnCounter / 2);
                            view.setLayoutParams(params);
                        }
                        // These are separate ifs rather than else-if, but resource ids are
                        // distinct, so at most one of them matches.
                        if (view.getId() == R.id.fragment_yellow2) {
                            view.getLayoutParams().height = turnCounter / 2;
                            view.getLayoutParams().width = turnCounter / 2;
                            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            params.leftMargin = captureCounter / 2 - turnCounter / 4;
                            params.topMargin = sixCounter + (captureCounter / 2) + (turnCounter * 3 / 2) - (turnCounter / 2);
                            view.setLayoutParams(params);
                        }
                        if (view.getId() == R.id.fragment_yellow3) {
                            view.getLayoutParams().height = turnCounter / 2;
                            view.getLayoutParams().width = turnCounter / 2;
                            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            params.leftMargin = captureCounter / 2 - turnCounter / 4 + turnCounter / 2;
                            params.topMargin = sixCounter + (captureCounter / 2) + (turnCounter * 3 / 2) - (turnCounter / 2);
                            view.setLayoutParams(params);
                        }
                        if (view.getId() == R.id.fragment_yellow4) {
                            view.getLayoutParams().height = turnCounter / 2;
                            view.getLayoutParams().width = turnCounter / 2;
                            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            params.leftMargin = captureCounter / 2 - turnCounter / 4;
                            params.topMargin = sixCounter + (captureCounter / 2) + (turnCounter * 3 / 2) - (turnCounter * 2 / 2);
                            view.setLayoutParams(params);
                        }
                        checkWinner();
                        break;
                }
                break;
            }
        }
        // Commit params to view
        view.setLayoutParams(params);
    }

    /**
     * Maps a token view id to 1 for red, 2 for green, 3 for blue and 4 for yellow. This is the
     * same numbering placePiece uses for boardSection. Any other id gives 0.
     */
    private int getColorIndex(ImageView token) {
        int colorIndex = 0;
        switch (token.getId()) {
            case R.id.fragment_red1:
            case R.id.fragment_red2:
            case R.id.fragment_red3:
            case R.id.fragment_red4:
                // Red
                colorIndex = 1;
                break;
            case R.id.fragment_green1:
            case R.id.fragment_green2:
            case R.id.fragment_green3:
            case R.id.fragment_green4:
                // Green
                colorIndex = 2;
                break;
            case R.id.fragment_blue1:
            case R.id.fragment_blue2:
            case R.id.fragment_blue3:
            case R.id.fragment_blue4:
                // Blue
                colorIndex = 3;
                break;
            case R.id.fragment_yellow1:
            case R.id.fragment_yellow2:
            case R.id.fragment_yellow3:
            case R.id.fragment_yellow4:
                // Yellow
                colorIndex = 4;
                break;
        }
        return colorIndex;
    }

    /**
     * Sends a token to its colour's start square with a scale pulse and a slide. When the pulse
     * ends, the token is handed to stackTokens with that square and targetArea.
     */
    private void movePiece(final ImageView view, final ArrayList<ImageView> targetArea) {
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        Log.d("GAME VIEW", "run: listener 382");
        setDiceClickableDelay(300);

        int colorIndex = 0;
            colorIndex = getColorIndex(view);
        // If getColorIndex returns 0, x and y stay 0 and pieceIndex keeps whatever value it last
        // had. The token is then sent to margin 0,0 and stacked with that old index.
        int x = 0;
        int y = 0;
        // The start squares are 1, 14, 27 and 40, one per colour and 13 apart. With turnCounter 60
        // and sixCounter 100, red starts at left 60, top 100 + 360 = 460.
        if (colorIndex == 1) {
            // Red
            x = turnCounter * 1;
            y = sixCounter + (turnCounter * 6);
            // Set piece to first position
            pieceIndex = 1;
        } else if (colorIndex == 2) {
            x = turnCounter * 8;
            y = sixCounter + (turnCounter * 1);
            // Set piece to first position
            pieceIndex = 14;
        } else if (colorIndex == 3) {
            x = turnCounter * 13;
            y = sixCounter + (turnCounter * 8);
            // Set piece to first position
            pieceIndex = 27;
        } else if (colorIndex == 4) {
            x = turnCounter * 6;
            y = sixCounter + (turnCounter * 13);
            // Set piece to first position
            pieceIndex = 40;
        }
        params.leftMargin = x;
        params.topMargin = y;
        // The token grows to 1.3 times its size, and the end listener then shrinks it back to 1.
        // Only after the shrink ends does it play the sound, commit the layout and call
        // stackTokens.
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.3f);
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.3f);
        AnimatorSet scaleAnimation = new AnimatorSet();
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        scaleAnimation.setDuration(200);
        scaleAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(view, "scaleX", 1f);
                ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(view, "scaleY", 1f);
                AnimatorSet scaleAnimation1 = new AnimatorSet();
                scaleAnimation1.setInterpolator(new DecelerateInterpolator());
                scaleAnimation1.setDuration(200);
                scaleAnimation1.playTogether(scaleX1, scaleY1);
                scaleAnimation1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Play sound
                        SoundLoader.player.playSound(5, 1);
                        // The margins were set when movePiece started but are only committed here,
                        // after both 200 ms scale phases. The 400 ms X/Y animation runs alongside
                        // and aims for the same x and y over that same span.
                        view.setLayoutParams(params);

                        // The listener reads pieceIndex from the field when it fires, about 400 ms
                        // after movePiece was called. A second movePiece call in that window
                        // changes the square passed to stackTokens here.
                        stackTokens(view, pieceIndex, targetArea);
                    }
                });
                scaleAnimation1.start();
            }
        });
        // Add animation
        scaleAnimation.playTogether(scaleX, scaleY);
        scaleAnimation.start();

        // This starts at the same time as the scale sequence, not after it. Both take 400 ms in
        // total.
        ObjectAnimator animationX = ObjectAnimator.ofFloat(view, "X", x);
        ObjectAnimator animationY = ObjectAnimator.ofFloat(view, "Y", y);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animationX, animationY);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(400);
        animatorSet.start();

    }
}
