/*
 * Keeps the whole match state in static fields: 16 piece positions, the current player, the turn
 * order and several flags. movePlayer handles each move: it reports captured pieces, stores the
 * new position, reports stacked pieces, checks whether a colour has finished and posts the turn
 * change to a Handler after 500 ms. resetGame has to run before the first move, because it creates
 * that Handler and the Runnable that advances currentPlayer. setGameListener has to be called
 * first as well, because listener methods are called with no null check.
 */
package app.games.ludogame.game;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

public class GameState {
    /**
     * Called synchronously from movePlayer, removeFromPosition and the turn Runnable.
     */
    public static interface GameStateListener{
        void onTurnChanged();
        void onPlayerRemoved(int playerNumber);
        void onPlayersGrouped(ArrayList<Integer> players);
        void onPlayerFinished(int player);
    }
    /**
     * CornerPoints.getHomePoint reads this flag to shift the home points inward.
     */
    public static boolean isOnlineMatch = false;
    public static boolean isVsComputer = false;
    public static boolean soundOn = false;
    public static int[] specialRolls = {6,1};
    /**
     * Seats in play order, which the turn Runnable walks and wraps at the end. setTurnOrder stores
     * the caller's array itself, so later writes to that array change the order.
     */
    private static int[] turnOrder = new int[0];
    /**
     * Track squares on which filterKillable removes no piece.
     */
    private static  int[] safePositions = {1,9,14,22,27,35,40,48};
    public static int currentPlayer = 1;
    public static boolean canMove = true;
    /**
     * The index is the piece number minus 1, and 0 means off the board. Values below 52 are
     * compared across colours, and checkHomeComplete treats 57 as the end for pieces 1 to 4 and 58
     * for the others.
     */
    public static int[] playerPositions = new int[16];
    /**
     * Set by movePlayer when a piece reaches its end square; while it is true the Runnable keeps
     * the same currentPlayer. In this class only resetGame sets it back to false.
     */
    public static boolean extraTurn = false;
    static  GameStateListener gameListener;
    private static long turnDelayMs = 500;
    private static Handler handler;
    private static Runnable turnRunnable;
    private static String tag = "GAMESTATE";
    /**
     * Scratch lists reused by groupSamePositions. The list passed to onPlayersGrouped is cleared
     * when the next group starts, so a listener must copy it to keep it.
     */
    private static ArrayList<Integer> currentGroup = new ArrayList<Integer>();
    private static ArrayList<Integer> checkedPlayers = new ArrayList<Integer>();
    public static int myPlayer = 0;

    public static int[] getTurnOrder() {
        return turnOrder;
    }

    public static void setTurnOrder(int[] turnOrder) {
        GameState.turnOrder = turnOrder;
    }

    /**
     * Does nothing until resetGame has created the Handler and the Runnable. Each call posts
     * another run, so two calls within the delay advance the turn twice unless extraTurn holds;
     * stopTimer removes pending runs.
     */
    public static void scheduleNextTurn(boolean cancel) {
        if (handler != null && turnRunnable != null) {
            handler.postDelayed(turnRunnable, turnDelayMs);
        }
    }

    /**
     * Returns 1-based piece numbers in index order. For position 0 it lists every piece that is
     * off the board.
     */
    private static ArrayList<Integer> findPlayersAtPosition(int position){
        ArrayList<Integer> playersHere = new ArrayList<Integer>();
        for (int i = 0; i < playerPositions.length; i++){
            if(playerPositions[i] ==  position ){
                playersHere.add(i + 1);
            }
        }
        return playersHere;
    }

    /**
     * movingPiece is the moving piece's 1-based number; the ranges 1-4, 5-8, 9-12 and 13-16
     * identify its colour. Pieces of other colours found here are reported through onPlayerRemoved
     * and dropped from the list. Position 52 has its own rules per colour.
     */
    private static ArrayList<Integer> filterKillable(ArrayList<Integer> players,int position,int movingPiece){
        if(players.size() > 0) {
            // Walked from the end, so removing a piece does not skip the one after it.
            for (int i = players.size() - 1; i >= 0; i--) {
                // The safe-square test depends only on position, so on a safe square the loop
                // removes nothing at all.
                if(!containsValue(safePositions,position)) {
                    // Pieces 1 to 4 remove every other colour on squares below 52; from 52 up they
                    // remove nothing.
                    if (movingPiece < 5 && position < 52) {
                        if (players.get(i) > 4) {
                            gameListener.onPlayerRemoved(players.get(i));
                            players.remove(i);
                        }
                    } else if (movingPiece > 4 && movingPiece < 9 && position < 53) {
                        // On square 52, pieces 5 to 8 remove only pieces 9 to 16, so pieces 1 to 4
                        // there stay.
                        if (position == 52) {
                            if (players.get(i) > 8) {
                                gameListener.onPlayerRemoved(players.get(i));
                                players.remove(i);
                            }
                        } else {
                            if (players.get(i) < 5 || players.get(i) > 8) {
                                gameListener.onPlayerRemoved(players.get(i));
                                players.remove(i);
                            }
                        }
                    } else if (movingPiece > 8 && movingPiece < 13 && position < 53) {
                        if (position == 52) {
                            // On square 52, pieces 9 to 12 remove 5 to 8 and 13 to 16, again
                            // leaving 1 to 4.
                            if (players.get(i) > 4 && (players.get(i) < 9 || players.get(i) > 12)) {
                                gameListener.onPlayerRemoved(players.get(i));
                                players.remove(i);
                            }
                        } else {
                            if (players.get(i) < 9 || players.get(i) > 12) {
                                gameListener.onPlayerRemoved(players.get(i));
                                players.remove(i);
                            }
                        }
                    } else if (movingPiece > 12 && position == 52) {
                        // Pieces 13 to 16 on square 52 remove only pieces 5 to 12.
                        if (players.get(i) > 4 && players.get(i) < 13) {
                            gameListener.onPlayerRemoved(players.get(i));
                            players.remove(i);
                        }
                    } else if (movingPiece > 12) {
                        // Red's 52 is the first square of its home column, not the track square 52.
                        if (players.get(i) < 13 && position < 53) {
                            gameListener.onPlayerRemoved(players.get(i));
                            players.remove(i);
                        }
                    }
                }
            }
        }
        return players;
    }

    /**
     * Compares each pair of placed pieces. A pair below 52 matches across colours, while a pair at
     * 52 or above matches only within one colour, because the home columns reuse the same numbers.
     */
    private static void groupSamePositions(){
        checkedPlayers.clear();
        for (int i = 0; i < playerPositions.length; i++){
            if(playerPositions[i] !=  0 ){
                currentGroup.clear();
                currentGroup.add(i + 1);
                for (int j = 0; j < playerPositions.length; j++) {
                    // An index already pulled into an earlier group does not start its own group.
                    // If indices 0, 4 and 8 sit on 10, the group {1,5,9} is reported once from
                    // index 0, and indices 4 and 8 form groups of size 1 that are not reported.
                    if(i != j && !checkedPlayers.contains(i)) {
                        // Both pieces are still on the shared track
                        if(playerPositions[i] < 52 && playerPositions[j] < 52) {

                            if (playerPositions[i] == playerPositions[j] ) {
                                checkedPlayers.add(j);
                                currentGroup.add(j + 1);
                                Log.d(tag, "shrinkAblePlayer:115 " + (i+1) + " and " + (j + 1) + "   : " + playerPositions[i]  + " Group  : " + GameState.currentPlayer);
                            }
                        }
                        else if (i < 4 && j < 4) {
                            if (playerPositions[i] == playerPositions[j] ) {
                                checkedPlayers.add(j);
                                currentGroup.add(j + 1);
                                Log.d(tag, "shrinkAblePlayer:120 " + (i+1) + " and " + (j + 1) + "   : " + playerPositions[i]  + " Group  : " + GameState.currentPlayer);
                            }
                        }
                        else if (i > 3 && i < 8 && j > 3 && j < 8) {
                            if (playerPositions[i] == playerPositions[j] ) {
                                checkedPlayers.add(j);
                                currentGroup.add(j + 1);
                                Log.d(tag, "shrinkAblePlayer:125 " + (i+1) + " and " + (j + 1) + "   : " + playerPositions[i]  + " Group  : " + GameState.currentPlayer);
                            }
                        }
                        else if (i > 7 && i < 12 && j > 7 && j < 12) {
                            if (playerPositions[i] == playerPositions[j]) {
                                checkedPlayers.add(j);
                                currentGroup.add(j+1);
                                Log.d(tag, "shrinkAblePlayer:131 " + (i+1) + " and " + (j + 1) + "   : " + playerPositions[i]  + " Group  : " + GameState.currentPlayer);
                            }
                        }
                        else if (i > 11 && j > 11 ) {
                            if (playerPositions[i] == playerPositions[j] ) {
                                checkedPlayers.add(j);
                                currentGroup.add(j+1);
                                Log.d(tag, "shrinkAblePlayer:1 " + (i+1) + " and " + (j + 1) + "   : " + playerPositions[i]  + " Group  : " + GameState.currentPlayer);
                            }
                        }
                    }
                }
                if(currentGroup.size() > 1){
                    gameListener.onPlayersGrouped(currentGroup);
                }
            }
        }
    }

    /**
     * Lists who stays on position once player leaves it and reports them, even when only one piece
     * remains. Position 0 reports nothing, and playerPositions is not changed here.
     */
    public static void removeFromPosition(int player,int position){
        if(position != 0 ) {
            ArrayList<Integer> playersHere = findPlayersAtPosition(position);
            for (int k = 0; k < playersHere.size(); k++) {
                if (player == playersHere.get(k)) {
                    playersHere.remove(k);
                }
            }
            if (playersHere.size() > 0) {
                Log.d(tag, "shrinkAblePlayer: " + playersHere.size() + " at position : " + position);
                gameListener.onPlayersGrouped(playersHere);
            }
        }
    }

    public static void movePlayer(int player, int position){
        // Captures are found before the new position is stored, so the moving piece is not among
        // them unless it was already there. Grouping runs after the position is stored, so it sees
        // the new stack.
        filterKillable(findPlayersAtPosition(position),position,player);
        playerPositions[player - 1] = position;
        groupSamePositions();
        // If piece 6 moves to 58 while pieces 5, 7 and 8 are already there, finish is 2 and
        // onPlayerFinished(2) runs with no turn posted.
        if(position > 56) {
            int finish = checkHomeComplete(player);
            if(finish != 0) {
                gameListener.onPlayerFinished(finish);
            }else {
                // Reaching its end square gives the player another turn; piece 6 stopping at 57
                // gets none.
                if(position == 58){
                    extraTurn = true;
                }else if(player < 5 && position == 57){
                    extraTurn = true;
                }
                scheduleNextTurn(false);
            }
        }else{
            scheduleNextTurn(true);
        }

    }



    /**
     * piece is a 1-based piece number. Its colour is done only when all four of its pieces sit at
     * 57 for pieces 1 to 4, or at 58 for the rest.
     */
    private static int checkHomeComplete(int piece){
        // Any number outside 1 to 16 gives 0.
        switch (piece){
            case 1:
            case 2:
            case 3:
            case 4:
                for (int i = 0; i < 4; i++) {
                    if(playerPositions[i] != 57){
                        return 0;
                    }
                }
                return 1;
            case 5:
            case 6:
            case 7:
            case 8:
                for (int i = 4; i < 8; i++) {
                    if(playerPositions[i] != 58){
                        return 0;
                    }
                }
                return 2;
            case 9:
            case 10:
            case 11:
            case 12:
                for (int i = 8; i < 12; i++) {
                    if(playerPositions[i] != 58){
                        return 0;
                    }
                }
                return 3;
            case 13:
            case 14:
            case 15:
            case 16:
                for (int i = 12; i < 16; i++) {
                    if(playerPositions[i] != 58){
                        return 0;
                    }
                }
               return 4;

        }
        return 0;
    }
    public static void setGameListener(GameStateListener listener){
        gameListener = listener;
    }

    /**
     * A linear scan that returns false for an empty array.
     */
    public static boolean containsValue(final int[] vars, final int val) {
        for (int a : vars)
        {
            if (val == a)
                return true;
        }
        return false;
    }

    /**
     * Clears positions and flags but keeps currentPlayer, turnOrder and myPlayer. The new Handler
     * binds to the calling thread's Looper. A run still pending on the old Handler stays posted,
     * and stopTimer can no longer reach it, so call stopTimer before resetGame.
     */
    public static void resetGame(){
        isOnlineMatch = false;
        isVsComputer = false;
        soundOn = false;
        canMove = true;
        for (int i = 0; i < playerPositions.length; i++) {
            playerPositions[i] = 0;
        }
        extraTurn = false;
        handler = new Handler();
        turnRunnable = new Runnable() {
            @Override
            public void run() {
                // This moves currentPlayer to the next entry of turnOrder, wrapping at the end;
                // e.g. with order {1,3,4}, 4 becomes 1. With an empty order nothing changes, yet
                // onTurnChanged still fires, even on an extra turn.
                canMove = true;
                if (!extraTurn) {
                    for (int i = 0; i < turnOrder.length; i++) {
                       if(containsValue(turnOrder,currentPlayer)){
                           if (currentPlayer == turnOrder[i]) {
                               if (i < turnOrder.length - 1) {
                                   currentPlayer = turnOrder[i + 1];
                                   break;
                               } else {
                                   currentPlayer = turnOrder[0];
                                   break;
                               }
                           }
                       }else{
                           // currentPlayer has left the order (a winner): the next seat after it
                           if (turnOrder[i] > currentPlayer) {
                               currentPlayer = turnOrder[i];
                               break;
                           } else if (i == turnOrder.length - 1) {
                               currentPlayer = turnOrder[0];
                               break;
                           }
                       }
                    }
                }
                // The listener sees canMove already set to true.
                gameListener.onTurnChanged();
            }
        };
    }

    /**
     * Before the first resetGame there is no Handler, so this does nothing.
     */
    public static  void stopTimer(){
        if (handler != null) {
            handler.removeCallbacks(turnRunnable);
        }
    }
    /**
     * Only zeroes the position; no listener is called and stacks are not re-reported.
     */
    public static void removePlayerFromBoard(int playerNumber){
        playerPositions[playerNumber - 1] = 0;
    }
}
