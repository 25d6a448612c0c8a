package app.games.ludogame.board;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.google.firebase.b.o;

import java.util.ArrayList;

import app.games.ludogame.R;
import app.games.ludogame.game.GameCounters;

public class BoardFragment extends Fragment {

    o dataStore;
    private boolean autoMove;
    private boolean hasPlayer4;

    /**
     * On these cells, tokens of different colors may share a cell and are arranged side by side
     * instead of one being sent off.
     */
    private final int[] safeCells = new int[]{1, 9, 14, 22, 27, 35, 40, 48};

    private void resizeToken(ImageView token, int i) {
        token.getLayoutParams().height = GameCounters.turnCounter;
        token.getLayoutParams().width = GameCounters.turnCounter;
        token.setLayoutParams((RelativeLayout.LayoutParams) token.getLayoutParams());
        placeToken(token, i);
    }

    /**
     * Does nothing for zero or one token. Off safe cells, only a stack whose first two tokens
     * share a color is kept. A mixed stack loses the moving token and the rest are animated.
     */
    private void stackTokens(ImageView token, int currentCell, ArrayList<ImageView> list) {
        if (list.size() > 1) {

            if (com.google.android.gms.common.util.ArrayUtils.contains(safeCells, currentCell)) {
                arrangeStackBySize(currentCell, list);
            } else {

                if (isSameColorStack(list)) {
                    arrangeStackBySize(currentCell, list);
                } else {
                    removeFromStack(token, currentCell, list);
                }
            }
        }
    }

    /**
     * Beyond four tokens, only the first four are arranged and the others keep their earlier
     * layout. A single token is left untouched.
     */
    private void arrangeStackBySize(int currentCell, ArrayList<ImageView> list) {
        if (list.size() > 3) {
            arrangeQuad(list.get(0), list.get(1), list.get(2), list.get(3), currentCell);
        } else if (list.size() == 3) {
            arrangeTriple(list.get(0), list.get(1), list.get(2), currentCell);
        } else if (list.size() == 2) {
            arrangePair(list.get(0), list.get(1), currentCell);
        }
    }

    /**
     * Compares the token only with the first entry of the list. An empty list gives false.
     */
    private boolean sharesColorWith(ImageView i, ArrayList<ImageView> list) {
        if (list.size() > 0) {

            if ((i.getId() == R.id.fragment_red1 || i.getId() == R.id.fragment_red2 || i.getId() == R.id.fragment_red3 || i.getId() == R.id.fragment_red4) && (list.get(0).getId() == R.id.fragment_red1 || list.get(0).getId() == R.id.fragment_red2 || list.get(0).getId() == R.id.fragment_red3 || list.get(0).getId() == R.id.fragment_red4)) {
                return true;
            } else if ((i.getId() == R.id.fragment_green1 || i.getId() == R.id.fragment_green2 || i.getId() == R.id.fragment_green3 || i.getId() == R.id.fragment_green4) && (list.get(0).getId() == R.id.fragment_green1 || list.get(0).getId() == R.id.fragment_green2 || list.get(0).getId() == R.id.fragment_green3 || list.get(0).getId() == R.id.fragment_green4)) {
                return true;
            } else if ((i.getId() == R.id.fragment_blue1 || i.getId() == R.id.fragment_blue2 || i.getId() == R.id.fragment_blue3 || i.getId() == R.id.fragment_blue4) && (list.get(0).getId() == R.id.fragment_blue1 || list.get(0).getId() == R.id.fragment_blue2 || list.get(0).getId() == R.id.fragment_blue3 || list.get(0).getId() == R.id.fragment_blue4)) {
                return true;
            } else if ((i.getId() == R.id.fragment_yellow1 || i.getId() == R.id.fragment_yellow2 || i.getId() == R.id.fragment_yellow3 || i.getId() == R.id.fragment_yellow4) && (list.get(0).getId() == R.id.fragment_yellow1 || list.get(0).getId() == R.id.fragment_yellow2 || list.get(0).getId() == R.id.fragment_yellow3 || list.get(0).getId() == R.id.fragment_yellow4)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Only entries 0 and 1 are compared, so a third token of another color is not noticed.
     * stackTokens calls this only when the list holds at least two tokens.
     */
    private boolean isSameColorStack(ArrayList<ImageView> stack) {
        if (stack.size() > 0) {

            if ((stack.get(1).getId() == R.id.fragment_red1 || stack.get(1).getId() == R.id.fragment_red2 || stack.get(1).getId() == R.id.fragment_red3 || stack.get(1).getId() == R.id.fragment_red4) && (stack.get(0).getId() == R.id.fragment_red1 || stack.get(0).getId() == R.id.fragment_red2 || stack.get(0).getId() == R.id.fragment_red3 || stack.get(0).getId() == R.id.fragment_red4)) {
                return true;
            } else if ((stack.get(1).getId() == R.id.fragment_green1 || stack.get(1).getId() == R.id.fragment_green2 || stack.get(1).getId() == R.id.fragment_green3 || stack.get(1).getId() == R.id.fragment_green4) && (stack.get(0).getId() == R.id.fragment_green1 || stack.get(0).getId() == R.id.fragment_green2 || stack.get(0).getId() == R.id.fragment_green3 || stack.get(0).getId() == R.id.fragment_green4)) {
                return true;
            } else if ((stack.get(1).getId() == R.id.fragment_blue1 || stack.get(1).getId() == R.id.fragment_blue2 || stack.get(1).getId() == R.id.fragment_blue3 || stack.get(1).getId() == R.id.fragment_blue4) && (stack.get(0).getId() == R.id.fragment_blue1 || stack.get(0).getId() == R.id.fragment_blue2 || stack.get(0).getId() == R.id.fragment_blue3 || stack.get(0).getId() == R.id.fragment_blue4)) {
                return true;
            } else if ((stack.get(1).getId() == R.id.fragment_yellow1 || stack.get(1).getId() == R.id.fragment_yellow2 || stack.get(1).getId() == R.id.fragment_yellow3 || stack.get(1).getId() == R.id.fragment_yellow4) && (stack.get(0).getId() == R.id.fragment_yellow1 || stack.get(0).getId() == R.id.fragment_yellow2 || stack.get(0).getId() == R.id.fragment_yellow3 || stack.get(0).getId() == R.id.fragment_yellow4)) {
                return true;
            } else {
                return false;
            }

        }
        return false;
    }

    private void arrangePair(ImageView token1, ImageView token2, int currentPos) {

        // Shrinks both tokens; the second is shifted right and down.

        token1.getLayoutParams().height = (GameCounters.turnCounter * 30) / 40;
        token1.getLayoutParams().width = (GameCounters.turnCounter * 30) / 40;

        token2.getLayoutParams().height = (GameCounters.turnCounter * 30) / 40;
        token2.getLayoutParams().width = (GameCounters.turnCounter * 30) / 40;

        // Each token is placed first, and the offsets below are added to the margins placeToken
        // leaves, so they must follow it. The offset is turnCounter minus the shrunk size, so the
        // shifted token ends flush with the full token. With turnCounter 40: size 30, offset 10,
        // 10 + 30 = 40. Integer division rounds down: 50 gives size 37 and offset 13.
        placeToken(token1, currentPos);
        placeToken(token2, currentPos);

        token1.setLayoutParams((RelativeLayout.LayoutParams) token1.getLayoutParams());

        ((RelativeLayout.LayoutParams) token2.getLayoutParams()).leftMargin += GameCounters.turnCounter - (GameCounters.turnCounter * 30) / 40;
        ((RelativeLayout.LayoutParams) token2.getLayoutParams()).topMargin += GameCounters.turnCounter - (GameCounters.turnCounter * 30) / 40;

        token2.setLayoutParams((RelativeLayout.LayoutParams) token2.getLayoutParams());

    }

    private void arrangeTriple(ImageView token1, ImageView token2, ImageView token3, int currentPos) {

        // Shrinks all three tokens; the second is shifted down, the third to the right.

        token1.getLayoutParams().height = (GameCounters.turnCounter * 30) / 40;
        token1.getLayoutParams().width = (GameCounters.turnCounter * 30) / 40;

        token2.getLayoutParams().height = (GameCounters.turnCounter * 30) / 40;
        token2.getLayoutParams().width = (GameCounters.turnCounter * 30) / 40;

        token3.getLayoutParams().height = (GameCounters.turnCounter * 30) / 40;
        token3.getLayoutParams().width = (GameCounters.turnCounter * 30) / 40;

        placeToken(token1, currentPos);
        placeToken(token2, currentPos);
        placeToken(token3, currentPos);

        // The second token uses a 35/40 left offset but a 30/40 top offset, so it sits below and
        // only slightly right. With turnCounter 40 that is 5 right and 10 down. The third moves 10
        // right only.
        token1.setLayoutParams((RelativeLayout.LayoutParams) token1.getLayoutParams());

        ((RelativeLayout.LayoutParams) token2.getLayoutParams()).leftMargin += GameCounters.turnCounter - (GameCounters.turnCounter * 35) / 40;
        ((RelativeLayout.LayoutParams) token2.getLayoutParams()).topMargin += GameCounters.turnCounter - (GameCounters.turnCounter * 30) / 40;

        token2.setLayoutParams((RelativeLayout.LayoutParams) token2.getLayoutParams());

        ((RelativeLayout.LayoutParams) token3.getLayoutParams()).leftMargin += GameCounters.turnCounter - (GameCounters.turnCounter * 30) / 40;
        token3.setLayoutParams((RelativeLayout.LayoutParams) token3.getLayoutParams());

    }

    private void arrangeQuad(ImageView token1, ImageView token2, ImageView token3, ImageView token4, int currentPos) {

            /*  Arranging like −
            4  4
            4  4
            */

        token1.getLayoutParams().height = (GameCounters.turnCounter * 30) / 40;
        token1.getLayoutParams().width = (GameCounters.turnCounter * 30) / 40;

        token2.getLayoutParams().height = (GameCounters.turnCounter * 30) / 40;
        token2.getLayoutParams().width = (GameCounters.turnCounter * 30) / 40;

        token3.getLayoutParams().height = (GameCounters.turnCounter * 30) / 40;
        token3.getLayoutParams().width = (GameCounters.turnCounter * 30) / 40;

        token4.getLayoutParams().height = (GameCounters.turnCounter * 30) / 40;
        token4.getLayoutParams().width = (GameCounters.turnCounter * 30) / 40;

        placeToken(token1, currentPos);
        placeToken(token2, currentPos);
        placeToken(token3, currentPos);
        placeToken(token4, currentPos);

        // The result is a 2x2 grid. token1 stays top-left, token4 moves down, token2 moves down
        // and right, and token3 moves right. Each step is the full size minus the shrunk size, so
        // 10 for turnCounter 40.
        token1.setLayoutParams((RelativeLayout.LayoutParams) token1.getLayoutParams());

        ((RelativeLayout.LayoutParams) token4.getLayoutParams()).topMargin += GameCounters.turnCounter - (GameCounters.turnCounter * 30) / 40;

        token4.setLayoutParams((RelativeLayout.LayoutParams) token4.getLayoutParams());

        ((RelativeLayout.LayoutParams) token2.getLayoutParams()).leftMargin += GameCounters.turnCounter - (GameCounters.turnCounter * 30) / 40;
        ((RelativeLayout.LayoutParams) token2.getLayoutParams()).topMargin += GameCounters.turnCounter - (GameCounters.turnCounter * 30) / 40;

        token2.setLayoutParams((RelativeLayout.LayoutParams) token2.getLayoutParams());

        ((RelativeLayout.LayoutParams) token3.getLayoutParams()).leftMargin += GameCounters.turnCounter - (GameCounters.turnCounter * 30) / 40;

        token3.setLayoutParams((RelativeLayout.LayoutParams) token3.getLayoutParams());

    }

    /**
     * Changes the caller's list. The token is removed by object identity first, so it is not
     * animated. If it is not in the list, every entry is animated.
     */
    private void removeFromStack(ImageView token, int currentPos, ArrayList<ImageView> list) {
        if (list.size() != 0) {
            list.remove(token);
            for (int i = 0; i < list.size(); i++) {
                animateMove(list.get(i), currentPos);
            }
        }
    }

}
