/*
 * Finds moves for GameState.currentPlayer by reading the shared playerPositions.
 * findCapturingPiece returns the 0 to 3 index, within that colour, of the first piece whose
 * position plus the dice value equals an opponent piece's position below 52, or -1 if none does.
 * firstFreeSlot returns the 0 to 3 index of that colour's first piece at position 0, or -1. Both
 * read currentPlayer at call time, and any value outside 1 to 4 gives -1.
 */
package app.games.ludogame.game;

import android.util.Log;

public class KillFinder {
    private static String tag = "GameLevel";

    public static int findCapturingPiece(int diceValue) {
        int pieceIndex = -1;

        switch (GameState.currentPlayer) {
            case 1:
                pieceIndex =  findKillerInFirstGroup(diceValue);
                break;
            case 2:
                pieceIndex = findKillerInSecondGroup(diceValue);
                break;
            case 3:
                pieceIndex = findKillerInThirdGroup(diceValue);
                break;

            case 4:
                pieceIndex =  findKillerInFourthGroup(diceValue);

                break;
        }
        return pieceIndex;
    }
    /**
     * Both pieces must be on the board, the victim below 52, and the landing exact: a killer at 20
     * with dice 4 captures a victim at 24 and misses one at 25.
     */
    private static boolean isKillPosition(int killer,int victim,int diceValue){
        if (GameState.playerPositions[killer] != 0 &&  GameState.playerPositions[victim] != 0 && GameState.playerPositions[victim] < 52 && GameState.playerPositions[killer] + diceValue == GameState.playerPositions[victim])
        {
            Log.d(tag, "killCondition: i " + killer + "   j:  " + victim + "   position :  " + GameState.playerPositions[victim]);

            return true;
        }
        return false;
    }
    /**
     * Own pieces are scanned in index order, so the lowest-numbered piece that can capture is
     * returned even if others can too.
     */
    private static int findKillerInFirstGroup(int diceValue){
        for(int i = 0; i < 4; i++){
            for(int j = 4; j < 16; j++){
                if(isKillPosition(i, j, diceValue)){
                    return i;
                }
            }
        }

        return -1;
    }
    private static int findKillerInSecondGroup(int diceValue){
        for(int i = 4; i < 8; i++){
            for(int j = 0; j < 16; j++){
                // The j range skips this colour's own pieces 5 to 8, and subtracting 4 turns the
                // index into a 0 to 3 slot.
                if((j < 4 || j >= 8) && isKillPosition(i,j,diceValue)){
                    return i -4;
                }
            }
        }
        return -1;
    }
    private static int findKillerInThirdGroup(int diceValue){
        for(int i = 8; i < 12; i++){
            for(int j = 0; j < 16; j++){
                if((j < 8 || j >= 12) && isKillPosition(i,j,diceValue)){
                    return i -8;
                }
            }
        }
        return -1;
    }
    private static int findKillerInFourthGroup(int diceValue){
        for(int i = 12; i < 16; i++){
            // Pieces 13 to 16 check victims 1 to 12, which are every other colour.
            for(int j = 0; j < 12; j++){
                if(isKillPosition(i,j,diceValue)){
                    return i -12;
                }
            }
        }
        return -1;
    }
    public static int firstFreeSlot(){
        switch (GameState.currentPlayer) {
            case 1:
                for (int i = 0; i < 4; i++) {
                    if (GameState.playerPositions[i] == 0) return i;
                }
                break;
            case 2:
                for (int i = 4; i < 8; i++) {
                    if (GameState.playerPositions[i] == 0) return i-4;
                }
                break;
            case 3:
                for (int i = 8; i < 12; i++) {
                    if (GameState.playerPositions[i] == 0) return i - 8;
                }
                break;
            case 4:
                for (int i = 12; i < 16; i++) {
                    if (GameState.playerPositions[i] == 0) return i - 12;
                }
                break;
        }
        return -1;
    }
}
