package app.games.ludogame.board;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import app.games.ludogame.game.GameCounters;
import com.google.firebase.b.o;

/**
 * Board screen; animateMove sends a token view back to its color's start cell.
 */
public class BoardFragment extends Fragment {

    o dataStore;

    private boolean isFinished;

    private boolean hasPlayer4;

    /**
     * Moves view from track cell passCellNumber to the start cell of its color. Only the group of
     * cells a number falls in decides the path, since every leg ends on a fixed corner point. The
     * view's layout position is taken as where the token is now.
     */
    private void animateMove(ImageView view, int passCellNumber) {
        // Summed by the fall-through cases below; stays 0 when no case matches.
        int duration = 0;

        int sdkVersion = Build.VERSION.SDK_INT;
        // Below API 21 the token cannot follow a Path, so it slides straight to its start cell,
        // shrinks, snaps back and regrows.
        if (sdkVersion < 21) {
            int colorIndex = getColorIndex(view);
            float posx = 0, posy = 0;

            // Start cells in grid units are (1, 6), (8, 1), (13, 8) and (6, 13) for colors 1 to 4;
            // the last point of each switch below must match these. Any other colorIndex leaves
            // posx and posy at 0.
            if (colorIndex == 1) {
                posx = GameCounters.turnCounter;
                posy = GameCounters.sixCounter + (GameCounters.turnCounter * 6);
            } else if (colorIndex == 2) {
                posx = GameCounters.turnCounter * 8;
                posy = GameCounters.sixCounter + GameCounters.turnCounter;
            } else if (colorIndex == 3) {
                posx = GameCounters.turnCounter * 13;
                posy = GameCounters.sixCounter + (GameCounters.turnCounter * 8);

            } else if (colorIndex == 4) {
                posx = GameCounters.turnCounter * 6;
                posy = GameCounters.sixCounter + (GameCounters.turnCounter * 13);
            }
            // X and Y are absolute positions, so the targets are board cells rather than offsets
            // from the token.
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "X", posx);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "Y", posy);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animatorX, animatorY);
            // Pre-21 timeline: 800 ms slide, 300 ms shrink, 100 ms reset, 450 ms regrow, each
            // started from the previous stage's end, about 1650 ms in all.
            set.setDuration(800);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Shrinks to 0 with a bounce so the jump in the next stage is hidden.
                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 0f);
                    ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 0f);
                    AnimatorSet animatorSet = new AnimatorSet();

                    animatorSet.setInterpolator(new BounceInterpolator());
                    animatorSet.setDuration(300);
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The token is at scale 0 here, so resetting X/Y to the layout
                            // left/top is not seen; it removes the translation left by the slide.
                            ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "X", view.getLeft());
                            ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "Y", view.getTop());
                            AnimatorSet set = new AnimatorSet();
                            set.playTogether(animator1, animator2);
                            set.setDuration(100);
                            set.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);

                                    // Runs while the token is invisible and back at its layout
                                    // position, before it grows back to full size.
                                    placeByColor(view);

                                    ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleX", 1f);
                                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleY", 1f);
                                    AnimatorSet set = new AnimatorSet();

                                    set.setInterpolator(new BounceInterpolator());
                                    set.setDuration(450);
                                    set.playTogether(animator, animator1);
                                    set.start();

                                }
                            });
                            set.start();
                        }
                    });
                    animatorSet.playTogether(animatorX, animatorY);
                    animatorSet.start();

                }
            });
            // The chained stages start only from this set's end listener; cancelling it also fires
            // onAnimationEnd, so the later stages still run.
            set.start();
        } else {
            int colorIndex = getColorIndex(view);

            Path path = new Path();
            // The path begins at the layout position, not the current X/Y, so a leftover
            // translation is replaced on the first frame.
            path.moveTo(view.getLeft(), view.getTop());

            // Each case adds the remaining board segments back to the color's start cell; cases fall through on purpose.
            if (colorIndex == 1) {
                switch (passCellNumber) {
                    case 51:
                    case 52:
                        // Example for color 1 from cell 45:
                        // 75+375+150+375+75+375+150+375+75+375+150+375+75+800 = 3800 ms; from 51
                        // or 52 it is 4325 ms, from 1..5 only 800 ms.
                        duration = duration + 150;
                        // Points are grid units: x = turnCounter * column, y = sixCounter +
                        // turnCounter * row. With turnCounter 40 and sixCounter 100, this point
                        // (0, 8) is (0, 420).
                        path.lineTo((float) 0, GameCounters.sixCounter + (GameCounters.turnCounter * 8));
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        duration = duration + 375;
                        path.lineTo(GameCounters.turnCounter * 5, GameCounters.sixCounter + (GameCounters.turnCounter * 8));
                    case 45:
                        duration = duration + 75;
                        path.lineTo(GameCounters.turnCounter * 6, GameCounters.sixCounter + (GameCounters.turnCounter * 9));
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        duration = duration + 375;
                        path.lineTo(GameCounters.turnCounter * 6, GameCounters.sixCounter + (GameCounters.turnCounter * 14));
                    case 38:
                    case 39:
                        duration = duration + 150;
                        path.lineTo(GameCounters.turnCounter * 8, GameCounters.sixCounter + (GameCounters.turnCounter * 14));
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        duration = duration + 375;
                        path.lineTo(GameCounters.turnCounter * 8, GameCounters.sixCounter + (GameCounters.turnCounter * 9));
                    case 32:
                        duration = duration + 75;
                        path.lineTo(GameCounters.turnCounter * 9, GameCounters.sixCounter + (GameCounters.turnCounter * 8));
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        duration = duration + 375;
                        path.lineTo(GameCounters.turnCounter * 14, GameCounters.sixCounter + (GameCounters.turnCounter * 8));
                    case 25:
                    case 26:
                        duration = duration + 150;
                        path.lineTo(GameCounters.turnCounter * 14, GameCounters.sixCounter + (GameCounters.turnCounter * 6));
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        duration = duration + 375;
                        path.lineTo(GameCounters.turnCounter * 9, GameCounters.sixCounter + (GameCounters.turnCounter * 6));
                    case 19:
                        duration = duration + 75;
                        path.lineTo(GameCounters.turnCounter * 8, GameCounters.sixCounter + (GameCounters.turnCounter * 5));
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        duration = duration + 375;
                        path.lineTo(GameCounters.turnCounter * 8, GameCounters.sixCounter);
                    case 12:
                    case 13:
                        duration = duration + 150;
                        path.lineTo(GameCounters.turnCounter * 6, GameCounters.sixCounter);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        duration = duration + 375;
                        path.lineTo(GameCounters.turnCounter * 6, GameCounters.sixCounter + (GameCounters.turnCounter * 5));
                    case 6:
                        duration = duration + 75;
                        path.lineTo(GameCounters.turnCounter * 5, GameCounters.sixCounter + (GameCounters.turnCounter * 6));
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        // The last leg into the start cell gets a flat 800 ms whatever its length;
                        // every earlier leg adds 75 ms per cell crossed (5-cell run 375, 2-cell
                        // run 150, diagonal step 75).
                        duration = duration + 800;
                        path.lineTo(GameCounters.turnCounter, GameCounters.sixCounter + (GameCounters.turnCounter * 6));
                        break;
                }
            } else if (colorIndex == 2) {
                // Folds 53..104 onto 1..52 so the same case labels serve every color; color 1 has
                // no fold, and any value that still matches no label leaves a one-point path and a
                // duration of 0.
                if (passCellNumber > 52) passCellNumber = passCellNumber - 52;
                switch (passCellNumber) {
                    case 12:
                    case 13:
                        duration = duration + 150;
                        path.lineTo(GameCounters.turnCounter * 6, GameCounters.sixCounter);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        duration = duration + 375;
                        path.lineTo(GameCounters.turnCounter * 6, GameCounters.sixCounter + (GameCounters.turnCounter * 5));
                    case 6:
                        duration = duration + 75;
                        path.lineTo(GameCounters.turnCounter * 5, GameCounters.sixCounter + (GameCounters.turnCounter * 6));
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        duration = duration + 375;
                        path.lineTo((float) 0, GameCounters.sixCounter + (GameCounters.turnCounter * 6));

                    // No break above: after cell 1 the path carries on to 51 and 52, which is how
                    // colors 2, 3 and 4 wrap around the numbering to reach their own start cells.
                    case 51:
                    case 52:
                        duration = duration + 150;
                        path.lineTo((float) 0, GameCounters.sixCounter + (GameCounters.turnCounter * 8));
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        duration = duration + 375;
                        path.lineTo(GameCounters.turnCounter * 5, GameCounters.sixCounter + (GameCounters.turnCounter * 8));
                    case 45:
                        duration = duration + 75;
                        path.lineTo(GameCounters.turnCounter * 6, GameCounters.sixCounter + (GameCounters.turnCounter * 9));
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        duration = duration + 375;
                        path.lineTo(GameCounters.turnCounter * 6, GameCounters.sixCounter + (GameCounters.turnCounter * 14));
                    case 38:
                    case 39:
                        duration = duration + 150;
                        path.lineTo(GameCounters.turnCounter * 8, GameCounters.sixCounter + (GameCounters.turnCounter * 14));
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        duration = duration + 375;
                        path.lineTo(GameCounters.turnCounter * 8, GameCounters.sixCounter + (GameCounters.turnCounter * 9));
                    case 32:
                        duration = duration + 75;
                        path.lineTo(GameCounters.turnCounter * 9, GameCounters.sixCounter + (GameCounters.turnCounter * 8));
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        duration = duration + 375;
                        path.lineTo(GameCounters.turnCounter * 14, GameCounters.sixCounter + (GameCounters.turnCounter * 8));
                    case 25:
                    case 26:
                        duration = duration + 150;
                        path.lineTo(GameCounters.turnCounter * 14, GameCounters.sixCounter + (GameCounters.turnCounter * 6));
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        duration = duration + 375;
                        path.lineTo(GameCounters.turnCounter * 9, GameCounters.sixCounter + (GameCounters.turnCounter * 6));
                    case 19:
                        duration = duration + 75;
                        path.lineTo(GameCounters.turnCounter * 8, GameCounters.sixCounter + (GameCounters.turnCounter * 5));
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        // Final point (8, 1) is color 2's start cell, the same target the pre-21
                        // branch uses.
                        duration = duration + 800;
                        path.lineTo(GameCounters.turnCounter * 8, GameCounters.sixCounter + GameCounters.turnCounter);
                        break;


                }
            } else if (colorIndex == 3) {
                if (passCellNumber > 52) passCellNumber = passCellNumber - 52;
                switch (passCellNumber) {
                    case 25:
                    case 26:
                        duration = duration + 150;
                        path.lineTo(GameCounters.turnCounter * 14, GameCounters.sixCounter + (GameCounters.turnCounter * 6));
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        duration = duration + 375;
                        path.lineTo(GameCounters.turnCounter * 9, GameCounters.sixCounter + (GameCounters.turnCounter * 6));
                    case 19:
                        duration = duration + 75;
                        path.lineTo(GameCounters.turnCounter * 8, GameCounters.sixCounter + (GameCounters.turnCounter * 5));
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        duration = duration + 375;
                        path.lineTo(GameCounters.turnCounter * 8, GameCounters.sixCounter);
                    case 12:
                    case 13:
                        duration = duration + 150;
                        path.lineTo(GameCounters.turnCounter * 6, GameCounters.sixCounter);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        duration = duration + 375;
                        path.lineTo(GameCounters.turnCounter * 6, GameCounters.sixCounter + (GameCounters.turnCounter * 5));
                    case 6:
                        duration = duration + 75;
                        path.lineTo(GameCounters.turnCounter * 5, GameCounters.sixCounter + (GameCounters.turnCounter * 6));
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        duration = duration + 375;
                        path.lineTo((float) 0, GameCounters.sixCounter + (GameCounters.turnCounter * 6));

                    case 51:
                    case 52:
                        duration = duration + 150;
                        path.lineTo((float) 0, GameCounters.sixCounter + (GameCounters.turnCounter * 8));
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        duration = duration + 375;
                        path.lineTo(GameCounters.turnCounter * 5, GameCounters.sixCounter + (GameCounters.turnCounter * 8));
                    case 45:
                        duration = duration + 75;
                        path.lineTo(GameCounters.turnCounter * 6, GameCounters.sixCounter + (GameCounters.turnCounter * 9));
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        duration = duration + 375;
                        path.lineTo(GameCounters.turnCounter * 6, GameCounters.sixCounter + (GameCounters.turnCounter * 14));
                    case 38:
                    case 39:
                        duration = duration + 150;
                        path.lineTo(GameCounters.turnCounter * 8, GameCounters.sixCounter + (GameCounters.turnCounter * 14));
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        duration = duration + 375;
                        path.lineTo(GameCounters.turnCounter * 8, GameCounters.sixCounter + (GameCounters.turnCounter * 9));
                    case 32:
                        duration = duration + 75;
                        path.lineTo(GameCounters.turnCounter * 9, GameCounters.sixCounter + (GameCounters.turnCounter * 8));
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        // Final point (13, 8) is color 3's start cell, matching the pre-21 target.
                        duration = duration + 800;
                        path.lineTo(GameCounters.turnCounter * 13, GameCounters.sixCounter + (GameCounters.turnCounter * 8));

                }
            } else if (colorIndex == 4) {
                if (passCellNumber > 52) passCellNumber = passCellNumber - 52;
                switch (passCellNumber) {
                    case 38:
                    case 39:
                        duration = duration + 150;
                        path.lineTo(GameCounters.turnCounter * 8, GameCounters.sixCounter + (GameCounters.turnCounter * 14));
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        duration = duration + 375;
                        path.lineTo(GameCounters.turnCounter * 8, GameCounters.sixCounter + (GameCounters.turnCounter * 9));
                    case 32:
                        duration = duration + 75;
                        path.lineTo(GameCounters.turnCounter * 9, GameCounters.sixCounter + (GameCounters.turnCounter * 8));
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        duration = duration + 375;
                        path.lineTo(GameCounters.turnCounter * 14, GameCounters.sixCounter + (GameCounters.turnCounter * 8));
                    case 25:
                    case 26:
                        duration = duration + 150;
                        path.lineTo(GameCounters.turnCounter * 14, GameCounters.sixCounter + (GameCounters.turnCounter * 6));
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        duration = duration + 375;
                        path.lineTo(GameCounters.turnCounter * 9, GameCounters.sixCounter + (GameCounters.turnCounter * 6));
                    case 19:
                        duration = duration + 75;
                        path.lineTo(GameCounters.turnCounter * 8, GameCounters.sixCounter + (GameCounters.turnCounter * 5));
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        duration = duration + 375;
                        path.lineTo(GameCounters.turnCounter * 8, GameCounters.sixCounter);
                    case 12:
                    case 13:
                        duration = duration + 150;
                        path.lineTo(GameCounters.turnCounter * 6, GameCounters.sixCounter);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        duration = duration + 375;
                        path.lineTo(GameCounters.turnCounter * 6, GameCounters.sixCounter + (GameCounters.turnCounter * 5));
                    case 6:
                        duration = duration + 75;
                        path.lineTo(GameCounters.turnCounter * 5, GameCounters.sixCounter + (GameCounters.turnCounter * 6));
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        duration = duration + 375;
                        path.lineTo((float) 0, GameCounters.sixCounter + (GameCounters.turnCounter * 6));

                    case 51:
                    case 52:
                        duration = duration + 150;
                        path.lineTo((float) 0, GameCounters.sixCounter + (GameCounters.turnCounter * 8));
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        duration = duration + 375;
                        path.lineTo(GameCounters.turnCounter * 5, GameCounters.sixCounter + (GameCounters.turnCounter * 8));
                    case 45:
                        duration = duration + 75;
                        path.lineTo(GameCounters.turnCounter * 6, GameCounters.sixCounter + (GameCounters.turnCounter * 9));
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        // Final point (6, 13) is color 4's start cell, matching the pre-21 target.
                        duration = duration + 800;
                        path.lineTo(GameCounters.turnCounter * 6, GameCounters.sixCounter + (GameCounters.turnCounter * 13));

                }
            }
            ValueAnimator valueAnimator = null;
            // ObjectAnimator.ofFloat with a Path exists only from API 21, which is why the other
            // branch slides in a straight line instead; inside this branch the check is always
            // true, so valueAnimator is never null below.
            if (Build.VERSION.SDK_INT > 20){
                // The property names x and y name the view's X and Y setters.
                valueAnimator = ObjectAnimator.ofFloat(view, "x", "y", path);
            }
            valueAnimator.setDuration(duration);
            // Because of this 30 ms delay the first frame runs after this method returns, so
            // placeByColor at the end executes before the token visibly moves.
            valueAnimator.setStartDelay(30);
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // On arrival the token pulses to 1.3x and back (200 ms up, then 200 ms down
                    // started from set2's listener) while set3 moves it over 400 ms, so both
                    // finish about 430 ms after the path ends.
                    ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "scaleX", 1.3f);
                    ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleY", 1.3f);

                    final AnimatorSet set2 = new AnimatorSet();
                    set2.setInterpolator(new AccelerateInterpolator());
                    set2.setDuration(200);
                    set2.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "scaleX", 1f);
                            ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleY", 1f);

                            AnimatorSet set1 = new AnimatorSet();
                            set1.setInterpolator(new DecelerateInterpolator());
                            set1.setDuration(200);
                            set1.playTogether(anim1, anim2);
                            set1.start();
                        }
                    });
                    set2.playTogether(anim1, anim2);

                    // X and Y are left plus translation, so animating them to getLeft()/getTop()
                    // drops the translation the path applied and ends at the layout position.
                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "X", view.getLeft());
                    ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "Y", view.getTop());
                    AnimatorSet set3 = new AnimatorSet();
                    set3.playTogether(animatorX, animatorY);
                    set3.setDuration(400);


                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(set2, set3);
                    set.setStartDelay(30);
                    set.start();

                }
            });
            valueAnimator.start();


            // Runs as soon as the animation is started; in the pre-21 branch the same call runs
            // only after the token has shrunk to zero and been snapped back.
            placeByColor(view);
        }


    }

}
