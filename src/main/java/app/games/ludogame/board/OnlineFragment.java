package app.games.ludogame.board;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.games.ludogame.LudoApplication;
import app.games.ludogame.R;
import app.games.ludogame.activity.LudoOnlineActivity;
import app.games.ludogame.model.GameRecord;
import app.games.ludogame.model.MoveData;
import app.games.ludogame.game.AppUtils;
import app.games.ludogame.game.CornerPoints;
import app.games.ludogame.game.DialogHelper;
import app.games.ludogame.game.GameDialog;
import app.games.ludogame.game.GameState;
import app.games.ludogame.game.KillFinder;
import app.games.ludogame.prefs.AppPrefs;
import app.games.ludogame.widget.CircularImageView;
import app.games.ludogame.widget.LudoBoardDesign;

import com.a.a.a.k;
import com.a.a.p;
import com.a.a.u;
import com.google.android.gms.e.g;
import com.google.firebase.b.b_2;
import com.google.firebase.b.c_2;
import com.google.firebase.b.e_2;
import com.google.firebase.b.g_2;
import com.google.firebase.b.o;

import java.util.ArrayList;

public class OnlineFragment extends LudoFragment {

    private static String TAG = "OnlineFragment";

    private TextView playingInfoView;

    private LudoBoardDesign boardLayout;
    private CircularImageView playerOneAvatar;
    private CircularImageView playerTwoAvatar;

    protected e_2 gameReference;
    protected int keyIndex;
    private String[] playerNames = new String[5];


    o gameListener = new o() {

        @Override
        public void a(b_2 databaseSnapshot) {
            onGameDataChanged(databaseSnapshot);

        }

        @Override
        public void a(c_2 databaseError) {
            Toast.makeText(m(), "Error : " + databaseError.b(), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void g() {
        Log.d(TAG, "onDestroyView: ");

            GameState.stopTimer();

        super.g();
    }


    @Override
    protected void initViews() {
        super.initViews();

        playingInfoView = rootView.findViewById(R.id.tv_playing_info);
        boardLayout = rootView.findViewById(R.id.board_layout);

        playerOneAvatar = rootView.findViewById(R.id.civ_player_one);
        playerTwoAvatar = rootView.findViewById(R.id.civ_player_two);

        playerOneAvatar.setVisibility(View.VISIBLE);
        playerTwoAvatar.setVisibility(View.VISIBLE);

        GameState.setGameListener(new GameState.GameStateListener() {
            @Override
            public void onTurnChanged() {
                Rect rect = dice.getBounds();
                arrow.pointTo(rect);
                updateTurnLabel();
            }

            @Override
            public void onPawnReset(int pawnId) {
                GameState.isGameOver = true;
                resetPiece(pawnId);

            }

            @Override
            public void onPlayerWon(int playerId) {
                DialogHelper.showWinnerOptionsDialog(m(), playerId);
                DialogHelper.setWinnerListener(new DialogHelper.WinnerDialogListener() {
                    @Override
                    public void onShareSelected() {
                        AppUtils.shareGameLink(m(), 0, "computer_fragment", 0);
                    }

                    @Override
                    public void onDialogSelected() {
                        GameDialog dialog = new GameDialog(m());
                        dialog.show();
                    }

                    @Override
                    public void onExitSelected() {
                        m().onBackPressed();
                    }
                });
            }

            @Override
            public void onPawnsMoved(ArrayList<Integer> pawnIds) {
                for (int i = 0; i < pawnIds.size(); i++) {
                    movePiece(pawnIds.get(i), i, pawnIds.size());
                }
            }
        });


        if (!TextUtils.isEmpty(AppPrefs.getUserId())) {
            playerOneAvatar.setImageURI(Uri.parse(AppPrefs.getUserId()));

        }

        int otherPlayer = m().getIntent().getIntExtra("other_player", 1);

        loadOpponentAvatar(m().getIntent().getStringExtra("other_player_android_id"));

        playerNames[otherPlayer] = m().getIntent().getStringExtra("other_player_name");

        playerNames[GameState.pendingCount] = AppPrefs.getAvatarUrl();

        boardLayout.setPlayerNames(playerNames[1], playerNames[2], playerNames[3], playerNames[4]);

        playerOneAvatar.getLayoutParams().height = LudoApplication.getInstance().cellSize * 2;
        playerOneAvatar.getLayoutParams().width = LudoApplication.getInstance().cellSize * 2;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerOneAvatar.getLayoutParams();

        params.leftMargin = CornerPoints.getHomePointStandard(GameState.pendingCount).x;
        params.topMargin = CornerPoints.getHomePointStandard(GameState.pendingCount).y;

        playerTwoAvatar.getLayoutParams().height = LudoApplication.getInstance().cellSize * 2;
        playerTwoAvatar.getLayoutParams().width = LudoApplication.getInstance().cellSize * 2;

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) playerTwoAvatar.getLayoutParams();

        params1.leftMargin = CornerPoints.getHomePointStandard(otherPlayer).x;
        params1.topMargin = CornerPoints.getHomePointStandard(otherPlayer).y;

        updateTurnLabel();

        listenForGame();

    }

    private void updateTurnLabel() {
        playingInfoView.setText(playerNames[GameState.currentPlayer] + " Turn");

        switch (GameState.currentPlayer) {
            case 1:
                playingInfoView.setTextColor(Color.RED);
                break;
            case 2:
                playingInfoView.setTextColor(Color.BLUE);
                break;
            case 3:
                playingInfoView.setTextColor(Color.YELLOW);
                break;
            case 4:
                playingInfoView.setTextColor(Color.GREEN);
                break;
        }


    }


    @Override
    protected void validatePlayer() {
        Log.d("firebase", "validatePlayer: diceNumber  :  " + diceValue);
        super.validatePlayer();

        if (GameState.currentPlayer != GameState.pendingCount) {
            int slotOnAutomation = KillFinder.findLevel(diceValue);
            if (slotOnAutomation > -1) {
                removeActivePlayer(slotOnAutomation);
            } else {
                if (GameState.containsValue(GameState.specialRolls, diceValue)) {
                    slotOnAutomation = KillFinder.firstFreeSlot();
                    if (slotOnAutomation > -1) {
                        removeActivePlayer(slotOnAutomation);
                    }
                }
            }
        }

    }

    private void removeActivePlayer(int slotOnAutomation) {
        // only the chosen pawn stays movable
        movable1 = false;
        movable2 = false;
        movable3 = false;
        movable4 = false;

        switch (slotOnAutomation) {
            case 0:
                movable1 = true;
                break;

            case 1:
                movable2 = true;
                break;

            case 2:
                movable3 = true;
                break;

            case 3:
                movable4 = true;
                break;
        }
    }

    private void listenForGame() {

        String gameId = m().getIntent().getStringExtra("game_id");
        GameState.isRolling = true;

        gameReference = g_2.a()
                .a("game_friend").a(gameId);

        gameReference.a(gameListener);

    }

    private void onGameDataChanged(b_2 dataSnapshot) {

        if (dataSnapshot != null) {
            ArrayList<MoveData> list = new ArrayList<>();
            for (b_2 dataSnapshot2 : dataSnapshot.f()) {
                Log.d("firebase", "onDataChange: Key " + dataSnapshot2.e());
                Log.d("firebase", "onDataChange: Value " + dataSnapshot2.b().toString());

                Object o = dataSnapshot2.a(GameRecord.class);

                if (o == null)
                    return;

                keyIndex = AppUtils.toInteger((Object) dataSnapshot2.e());
                list.add(dataSnapshot2.a(MoveData.class));

            }

            if (list.size() == 1 && list.get(0).playBy != GameState.pendingCount) {

                // viewId -1 means the opponent has left the game
                if (list.get(0).viewId == -1) {
                    gameReference.c(gameListener);
                    gameReference.a();
                    ((LudoOnlineActivity) m()).showPlayerOutDialog();
                    return;
                }

                handleViewEvent(list.get(0));
                gameReference.a("" + (keyIndex)).d().a();
            }
        }
    }

    private void pushMove(int viewId, int diceNumber) {
        if (m() == null)
            return;

        final MoveData moveData = new MoveData();
        moveData.viewId = viewId;
        moveData.diceNumber = diceNumber;
        moveData.playBy = GameState.pendingCount;

        gameReference.a("" + (++keyIndex))
                .a(moveData)
                .a(m(), new com.google.android.gms.e.f() {
                    @Override
                    public void a(Exception e) {
                        Log.d("firebase", "onFailure: " + e.getMessage());
                        pushMove(viewId, diceNumber);
                    }
                })
                .a(new g<Void>() {
                    @Override
                    public void a(Void aVoid) {
                        Log.d("firebase", "onSuccess:   viewId    :  " + viewId + "   diceNumber :  " + diceNumber);
                    }
                })
                .a(m(), new com.google.android.gms.e.d() {
                    @Override
                    public void k_() {
                    }
                });

    }

    @Override
    public void onPawnClicked(int viewId) {
        pushMove(viewId, 0);
    }

    @Override
    protected void onDiceRolled(int diceNumber) {
        // viewId 17 carries a dice roll
        pushMove(17, diceNumber);
    }

    public void loadOpponentAvatar(String s) {
        String imageUrl = "https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/" + s + "?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        k imageRequest = new k(imageUrl,
                new p.b<Bitmap>() {
                    @Override
                    public void a(Bitmap response) {
                        if (response == null)
                            return;
                        playerTwoAvatar.setImageBitmap(response);
                    }
                }, 0, 0, null,
                new p.a_2() {
                    @Override
                    public void a(u error) {
                        // do nothing
                    }
                });
        LudoApplication.getInstance().addToRequestQueue(imageRequest);
    }


    public void passTurn() {
        pushMove(-1, 0);
    }
}
