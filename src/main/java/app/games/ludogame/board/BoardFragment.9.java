package app.games.ludogame.board;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.g;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.games.ludogame.LudoApplication;
import app.games.ludogame.R;
import app.games.ludogame.database.GameStore;
import app.games.ludogame.game.AppUtils;
import app.games.ludogame.game.GameDialogs;
import app.games.ludogame.model.GameItem;
import app.games.ludogame.model.GameRecord;
import app.games.ludogame.prefs.AppPrefs;

import com.a.a.a.k;
import com.a.a.p;
import com.a.a.u;
import com.google.firebase.b.b_2;
import com.google.firebase.b.e_2;
import com.google.firebase.b.o;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class BoardFragment extends g {

    private int playerCount;
    private int activePlayer;
    private int diceRoll;

    private int counterA = 0, counterB = 0, counterC = 0, counterD = 0, counterE = 0,
            counterF = 0, counterG = 0, counterH = 0, blue1Steps = 0,
            blue2Steps = 0, blue3Steps = 0, bluePosition4 = 0, counterM = 0,
            counterN = 0, counterO = 0, counterP = 0;
    private int gameId, moveNumber;
    private boolean isFinished, hasPlayer1, hasPlayer2,
            hasPlayer3, hasPlayer4, autoMove, isOnline,
            isExiting, isGameOver, isInProgress;
    private String friendName, matchType, roomCode;
    private e_2 gameRef;

    private int pendingSteps;
    private int captureCount;
    private GameRecord currentGame;
    private int betAmount;
    o dataStore;

    private int humanSeat, moveCount;
    private ImageView redPiece1, redPiece2, redPiece3, redPiece4;
    private ImageView greenPiece1, greenPiece2, greenPiece3, greenPiece4;
    private ImageView bluePiece1, bluePiece2, bluePiece3, bluePiece4;
    private ImageView yellowPiece1, yellowPiece2, yellowPiece3, yellowPiece4;
    private int[] rollValues;

    private void submitMove(final int id) {
        int viewId = 0;
        // Piece views map to 1-16 (red, green, blue, yellow, four each) and the roll button to 17.
        // This table must stay the exact inverse of the one in applyMove. An unlisted id leaves
        // viewId at 0 and currentGame.viewId unchanged.
        switch (id) {
            case R.id.fragment_red1:
                viewId = 1;
                break;
            case R.id.fragment_red2:
                viewId = 2;
                break;
            case R.id.fragment_red3:
                viewId = 3;
                break;
            case R.id.fragment_red4:
                viewId = 4;
                break;
            case R.id.fragment_green1:
                viewId = 5;
                break;
            case R.id.fragment_green2:
                viewId = 6;
                break;
            case R.id.fragment_green3:
                viewId = 7;
                break;
            case R.id.fragment_green4:
                viewId = 8;
                break;
            case R.id.fragment_blue1:
                viewId = 9;
                break;
            case R.id.fragment_blue2:
                viewId = 10;
                break;
            case R.id.fragment_blue3:
                viewId = 11;
                break;
            case R.id.fragment_blue4:
                viewId = 12;
                break;
            case R.id.fragment_yellow1:
                viewId = 13;
                break;
            case R.id.fragment_yellow2:
                viewId = 14;
                break;
            case R.id.fragment_yellow3:
                viewId = 15;
                break;
            case R.id.fragment_yellow4:
                viewId = 16;
                break;
            case R.id.fragment_roll:
                viewId = 17;
                // The dice value is fixed here, before sending, so every device replays the same
                // roll from doc.dice.
                currentGame.dice = AppUtils.rollDice();
                break;
        }
        // An id of -1 marks this player as leaving. The success callback then acts on dataStore
        // and finishes.
        if (id == -1) {
            currentGame.playerOut = true;
        } else if(viewId!=0){
                    currentGame.viewId = viewId;
        }
        currentGame.my_player = humanSeat;
        if(isOnline) {
            // Each move is written under the key ++moveNumber. handleSnapshot resets moveNumber to
            // the last key it read, so the next local write gets the next key.
            gameRef.a("" + (++moveNumber)).a(currentGame).a(m(),
                    new com.google.android.gms.e.f() {
                        @Override
                        public void a(Exception e) {
                            Log.d("on Fail", "onFailure: " + e.getMessage());
                            // A failed write re-runs submitMove with the same id, so it increments
                            // moveNumber again.
                            submitMove(id);
                        }
                    }).a(new com.google.android.gms.e.g<Void>() {
                @Override
                public void a(Void aVoid) {
                    if (id == -1) {
                        gameRef.c(dataStore);
                        if(m()!=null) {
                            m().finish();
                        }
                    }
                }
            }).a(m(), new com.google.android.gms.e.d() {
                @Override
                public void k_() {
                }
            });
        }
        // The move is always applied locally with a null snapshot, online or not, which replays
        // currentGame.
        handleSnapshot(null);
    }
    private void handleSnapshot(b_2 dataSnapshot) {
        if(dataSnapshot !=null) {
            ArrayList<GameRecord> gameRecord = new ArrayList<>();

            for (b_2 ds : dataSnapshot.f()) {
                Log.d("firebase", "onDataChange: Key " + ds.e());
                Log.d("firebase", "onDataChange: Value " + ds.a(GameRecord.class));
                // One child that doesn't map to a GameRecord aborts the whole snapshot, including
                // children already collected.
                if (ds.a(GameRecord.class) == null) {
                    return;
                }
                // After the loop, currentGame and moveNumber hold the last child read.
                currentGame = ds.a(GameRecord.class);
                currentGame.onlineGameNumber = AppUtils.toInteger(ds.e());
                moveNumber = currentGame.onlineGameNumber;
                gameRecord.add(currentGame);
                // A leave record from the other side ends the game here, and the rest of the
                // snapshot is ignored.
                if (currentGame.playerOut && !isExiting) {
                    gameRef.c(dataStore);
                    showPlayerLeftDialog();
                    return;
                }
            }
            if (gameRecord.size() == 1) {
                //if it is same move dont move it on my turn everything handels locally
                if (currentGame.my_player != humanSeat) {
                    applyMove(currentGame);
                    gameRef.a(String.valueOf(currentGame.onlineGameNumber)).d().a();
                }
            } else {
                // Sorted by onlineGameNumber, highest first. The comparator never returns 0, even
                // for equal numbers.
                Collections.sort(gameRecord, new Comparator() {

                    @Override
                    public int compare(Object t0, Object t1) {
                        return order((GameRecord) t0, (GameRecord) t1);
                    }

                    public int order(GameRecord ob1, GameRecord ob2) {
                        //descending order
                        if (ob1.onlineGameNumber > ob2.onlineGameNumber) {
                            return -1;
                        } else {
                            return 1;
                        }
                    }
                });
            }
        }else{
            applyMove(currentGame);

        }
    }

    private void applyMove(GameRecord doc) {
        if(isExiting){
            return;
        }
        // Values outside 1-17 do nothing.
        switch (doc.viewId) {
            case 1:
                movePiece(R.id.fragment_red1);
                break;
            case 2:
                movePiece(R.id.fragment_red2);
                break;
            case 3:
                movePiece(R.id.fragment_red3);
                break;
            case 4:
                movePiece(R.id.fragment_red4);
                break;
            case 5:
                movePiece(R.id.fragment_green1);
                break;
            case 6:
                movePiece(R.id.fragment_green2);
                break;
            case 7:
                movePiece(R.id.fragment_green3);
                break;
            case 8:
                movePiece(R.id.fragment_green4);
                break;
            case 9:
                movePiece(R.id.fragment_blue1);
                break;
            case 10:
                movePiece(R.id.fragment_blue2);
                break;
            case 11:
                movePiece(R.id.fragment_blue3);
                break;
            case 12:
                movePiece(R.id.fragment_blue4);
                break;
            case 13:
                movePiece(R.id.fragment_yellow1);
                break;
            case 14:
                movePiece(R.id.fragment_yellow2);
                break;
            case 15:
                movePiece(R.id.fragment_yellow3);
                break;
            case 16:
                movePiece(R.id.fragment_yellow4);
                break;
            case 17:
                rollDice(doc.dice);
                break;
        }
    }

    public void exitGame() {
        if (m() != null) {
            // Confirmation is asked only while a game is in progress; otherwise it finishes at
            // once.
            if (isInProgress) {
                showExitDialog(m());
            } else
                m().finish();
        }
    }

    private void showExitDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is 90% of the screen width. The width is applied after show().
        double w = context.getResources().getDisplayMetrics().widthPixels * 0.9;
        dialog.setContentView(R.layout.dialog_player_exit);
        TextView text = (TextView) dialog.findViewById(R.id.tv_dialog_header);
        Button btnNo = (Button) dialog.findViewById(R.id.btn_dialog_no);
        Button btnYes = (Button) dialog.findViewById(R.id.btn_dialog_yes);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This +100 to max coins pairs with the -100 in showPlayerLeftDialog.
                AppPrefs.setMaxCoins(AppPrefs.getMaxCoins() + 100);
                // isExiting must be set before submitMove(-1): its local replay through applyMove
                // returns at once, and an incoming snapshot with playerOut set no longer opens the
                // player-left dialog.
                isExiting = true;
                submitMove(-1);
            }

        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Not cancelable, so only the two buttons close it.
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout((int) w, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void showPlayerLeftDialog() {
        if (m() == null) {
            return;
        }

        new GameStore().deleteGame(gameId + "");
        Dialog dialog = new Dialog(m());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int width = (int) (n().getDisplayMetrics().widthPixels * 0.9);
        dialog.setContentView(R.layout.dialog_player_out);
        TextView text = (TextView) dialog.findViewById(R.id.tv_dialog_header);
        TextView title = (TextView) dialog.findViewById(R.id.tv_dialog_header);
        Button okBtn = (Button) dialog.findViewById(R.id.btn_dialog);
        // The stored game is deleted before the dialog appears.
        AppPrefs.setMaxCoins(AppPrefs.getMaxCoins() - 100);
        // An empty or null friendName shows as "Friend".
        text.setText((TextUtils.isEmpty(friendName) ? "Friend" : friendName)
                + " Left the Game");
        // The bet comes back doubled, e.g. a bet of 50 adds 100 to the balance. Nothing is added
        // when betAmount is 0 or less.
        if (betAmount > 0) {
            AppPrefs.setCoinBalance(AppPrefs.getCoinBalance() + (betAmount * 2));
        }
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gameRef.a();
                m().finish();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    public void loadPhoto(final String id, final ImageView img, final int player_Id) {
        String url = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/" + id +
                "?alt=media&token=YOUR_STORAGE_TOKEN";
        k imgRequest = new k(url, new p.b<Bitmap>() {
            @Override
            public void a(Bitmap response) {
                img.setImageBitmap(response);
                GameItem gameItem = new GameItem();
                gameItem.gameId = gameId;
                // Save photo based on player ID
                switch (player_Id) {
                    case 1:
                        gameItem.photo1 = AppUtils.toPngBytes(response);
                        break;
                    case 2:
                        gameItem.photo2 = AppUtils.toPngBytes(response);
                        break;
                    case 3:
                        gameItem.photo3 = AppUtils.toPngBytes(response);
                        break;
                    case 4:
                        gameItem.photo4 = AppUtils.toPngBytes(response);
                        break;
                }
                new GameStore().savePhotos(gameItem);
            }
        }, 0, 0, null,
                new p.a_2() {
                    @Override
                    public void a(u error) {
                    }
                });
        LudoApplication.getInstance().addToRequestQueue(imgRequest);
    }

    private void restoreGame(int gameIdDB) {
        GameItem item = new GameStore().loadGame(gameIdDB + "");
        // With no stored game, the current board state is kept.
        if (item == null) return;

        // Restore player flags
        hasPlayer1 = item.isPlayer1Open;
        hasPlayer2 = item.isPlayer2Open;
        hasPlayer3 = item.isPlayer3Open;
        hasPlayer4 = item.isPlayer4Open;

        // ================= PLAYER 1 (RED) =================
        if (hasPlayer1) {
            // A stored value of 0 means the piece was never placed, so no token is drawn for it.
            counterA = item.p1;
            counterB = item.p2;
            counterC = item.p3;
            counterD = item.p4;

            if (counterA > 0) placeToken(redPiece1, counterA);
            if (counterB > 0) placeToken(redPiece2, counterB);
            if (counterC > 0) placeToken(redPiece3, counterC);
            if (counterD > 0) placeToken(redPiece4, counterD);

            // Restore stack if needed
            for (int pos = 101; pos < 107; pos++) {
                if (countPiecesAt(pos) > 1) handleStack(pos);
            }
        }

        // ================= PLAYER 2 (GREEN) =================
        if (hasPlayer2) {
            counterE = item.p5;
            counterF = item.p6;
            counterG = item.p7;
            counterH = item.p8;

            if (counterE > 0) placeToken(greenPiece1, counterE);
            if (counterF > 0) placeToken(greenPiece2, counterF);
            if (counterG > 0) placeToken(greenPiece3, counterG);
            if (counterH > 0) placeToken(greenPiece4, counterH);

            for (int pos = 201; pos < 207; pos++) {
                if (countPiecesAt(pos) > 1) handleStack(pos);
            }
        }

        // ================= PLAYER 3 (BLUE) =================
        if (hasPlayer3) {
            blue1Steps = item.p9;
            blue2Steps = item.p10;
            blue3Steps = item.p11;
            bluePosition4 = item.p12;

            if (blue1Steps > 0) placeToken(bluePiece1, blue1Steps);
            if (blue2Steps > 0) placeToken(bluePiece2, blue2Steps);
            if (blue3Steps > 0) placeToken(bluePiece3, blue3Steps);
            if (bluePosition4 > 0) placeToken(bluePiece4, bluePosition4);

            for (int pos = 301; pos < 307; pos++) {
                if (countPiecesAt(pos) > 1) handleStack(pos);
            }
        }

        // ================= PLAYER 4 (YELLOW) =================
        if (hasPlayer4) {
            counterM = item.p13;
            counterN = item.p14;
            counterO = item.p15;
            counterP = item.p16;

            if (counterM > 0) placeToken(yellowPiece1, counterM);
            if (counterN > 0) placeToken(yellowPiece2, counterN);
            if (counterO > 0) placeToken(yellowPiece3, counterO);
            if (counterP > 0) placeToken(yellowPiece4, counterP);

            for (int pos = 401; pos < 407; pos++) {
                if (countPiecesAt(pos) > 1) handleStack(pos);
            }
        }


        // Shared track cells are 1-51, checked after every colour is placed so mixed-colour stacks
        // are found.
        for (int pos = 1; pos < 52; pos++) {
            if (countPiecesAt(pos) > 1) handleStack(pos);
        }
        // The start rule becomes the roll values that let a piece out: "both" gives 1 and 6. Any
        // other value leaves rollValues as it was.
        if(item.startOn.equalsIgnoreCase("both")){
            rollValues = new int[] {1, 6};
        }
        else if(item.startOn.equalsIgnoreCase("1")){
            rollValues = new int[] { 1};
        }
        else if(item.startOn.equalsIgnoreCase("6")){
            rollValues = new int[] {6};
        }
        activePlayer = item.myPlayer;
        diceRoll = item.dice;
        GameDialogs.showDiceDialog(m());
        // A saved dice of 0 means no roll is pending, so a fresh turn starts. Otherwise the
        // pointer is restored and the saved roll replayed.
        if (diceRoll == 0) {
            startTurn();
        } else {

            // Seats cycle by modulo 4: 1 top-left, 2 top-right, 3 bottom-right, and 4 (or 0)
            // bottom-left.
            if (activePlayer % 4 == 1) {
                placePointerTopLeft();
            } else if (activePlayer % 4 == 2) {
                placePointerTopRight();
            } else if (activePlayer % 4 == 3) {
                placePointerBottomRight();
            } else if (activePlayer % 4 == 0) {
                placePointerBottomLeft();
            }
            rollDice(diceRoll);
        }
    }

    @Override
    public void w() {
        super.w();
        if(isFinished) {
            return;
        }
        if (gameId <= 0) {
            // nextInt(899) + 100 gives an id from 100 to 998.
            gameId = new Random().nextInt(899) + 100;
        }
        // Only offline games are saved locally, in the field order GameItem expects: sixteen piece
        // values red to yellow, then dice, turn, seat and flags.
        if (!isOnline)
            new GameStore().saveGame(new GameItem(gameId, counterA, counterB, counterC, counterD, counterE, counterF, counterG, counterH,
                    blue1Steps, blue2Steps, blue3Steps, bluePosition4,
                    counterM, counterN, counterO, counterP,diceRoll,activePlayer,humanSeat,roomCode,
                    hasPlayer1,hasPlayer2,hasPlayer3,hasPlayer4,autoMove,matchType));
        if (matchType != null) {
            if (matchType.equals("public_room")) {
            }
        }
    }

}
