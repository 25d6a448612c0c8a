/*
 * Plays one side of a two-player Ludo match kept in step through the Firebase Realtime Database
 * node game_friend/<game_id>. initViews lays out names and avatars, registers the GameState
 * callbacks and only then starts listening. Each database change runs onGameDataChanged, which
 * applies a single move written by the other player through handleViewEvent and then deletes it.
 * Local taps and dice rolls go out through pushMove as MoveData children keyed from keyIndex,
 * which incoming and outgoing moves share. onDestroyView relies on gameReference having been set
 * by listenForGame.
 */
package app.games.ludogame.board;

import android.graphics.Bitmap;
import android.graphics.Color;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class OnlineFragment extends LudoFragment {

    private static String TAG = "OnlineFragment";

    private TextView playingInfoView;

    private LudoBoardDesign boardLayout;
    private CircularImageView playerOneAvatar;
    private CircularImageView playerTwoAvatar;

    /**
     * Points at game_friend/<game_id>; it is set in listenForGame and used for every read, write
     * and delete of moves.
     */
    protected DatabaseReference gameReference;
    /**
     * Last numeric child key seen in the database; pushMove pre-increments it so a new move takes
     * the next key.
     */
    protected int keyIndex;
    /**
     * Indexed by seat number 1 to 4, so slot 0 is never used; only the local and opponent seats
     * get names, and the other two stay null.
     */
    private String[] playerNames = new String[5];


    /**
     * Kept as one field so the same object can be passed to removeEventListener in onDestroyView
     * and when the opponent leaves.
     */
    ValueEventListener gameListener = new ValueEventListener() {

        @Override
        public void onDataChange(DataSnapshot databaseSnapshot) {
            onGameDataChanged(databaseSnapshot);

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Toast.makeText(getActivity(), "Error : " + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView: ");

            // Stops the static GameState timer together with detaching the listener when the board
            // view goes away.
            GameState.stopTimer();
        // listenForGame adds the listener again when the view is next created.
        gameReference.removeEventListener(gameListener);

        super.onDestroyView();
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

        // Registered on the static GameState before any database event can arrive, since
        // listenForGame only runs at the end of this method.
        GameState.setGameListener(new GameState.GameStateListener() {
            @Override
            public void onTurnChanged() {
                // Moves the arrow to the dice's refreshed bounds and sets the label for the new
                // currentPlayer.
                arrow.showAt(dice.refreshBounds());
                updateTurnLabel();
            }

            @Override
            public void onPlayerRemoved(int pawnId) {
                // Removing a pawn grants the current player another turn; resetPiece is then
                // called with that pawn's id.
                GameState.extraTurn = true;
                resetPiece(pawnId);

            }

            @Override
            public void onPlayerFinished(int playerId) {
                // Shows the winner dialog for playerId first and then sets its listener for the
                // Share, Rate and Replay choices.
                DialogHelper.showWinnerOptionsDialog(getActivity(), playerId);
                DialogHelper.setWinnerListener(new DialogHelper.WinnerDialogListener() {
                    @Override
                    public void onShare() {
                        AppUtils.shareGameLink(getActivity(), 0, "computer_fragment", 0);
                    }

                    @Override
                    public void onRate() {
                        new GameDialog(getActivity()).show();
                    }

                    @Override
                    public void onReplay() {
                        // Replay only backs out of this screen through the activity's back
                        // handling.
                        getActivity().onBackPressed();
                    }
                });
            }

            @Override
            public void onPlayersGrouped(ArrayList<Integer> pawnIds) {
                // Each grouped pawn gets its index and the group size, e.g. three pawns get (0,
                // 3), (1, 3) and (2, 3).
                for (int i = 0; i < pawnIds.size(); i++) {
                    offsetPieceInStack(pawnIds.get(i), i, pawnIds.size());
                }
            }
        });


        // A local photo is set only when a URI has been saved, since the stored default is an
        // empty string.
        if (!TextUtils.isEmpty(AppPrefs.getProfilePhotoUri())) {
            playerOneAvatar.setImageURI(Uri.parse(AppPrefs.getProfilePhotoUri()));

        }

        // Seat of the opponent taken from the launching intent, 1 when the extra is missing.
        int otherPlayer = getActivity().getIntent().getIntExtra("other_player", 1);

        loadOpponentAvatar(getActivity().getIntent().getStringExtra("other_player_android_id"));

        // Names are stored by seat, the opponent's from the intent and the local player's from
        // prefs, then handed to the board in seat order 1 to 4.
        playerNames[otherPlayer] = getActivity().getIntent().getStringExtra("other_player_name");

        playerNames[GameState.myPlayer] = AppPrefs.getPlayerName();

        boardLayout.setLabels(playerNames[1], playerNames[2], playerNames[3], playerNames[4]);

        // Both avatars are squares two cells wide, placed with their margins at the home corner of
        // a seat: the local player's for playerOneAvatar and the opponent's for playerTwoAvatar.
        playerOneAvatar.getLayoutParams().height = LudoApplication.getInstance().cellSize * 2;
        playerOneAvatar.getLayoutParams().width = LudoApplication.getInstance().cellSize * 2;

        RelativeLayout.LayoutParams playerOneParams = (RelativeLayout.LayoutParams) playerOneAvatar.getLayoutParams();

        playerOneParams.leftMargin = CornerPoints.getHomePointStandard(GameState.myPlayer).x;
        playerOneParams.topMargin = CornerPoints.getHomePointStandard(GameState.myPlayer).y;

        playerTwoAvatar.getLayoutParams().height = LudoApplication.getInstance().cellSize * 2;
        playerTwoAvatar.getLayoutParams().width = LudoApplication.getInstance().cellSize * 2;

        RelativeLayout.LayoutParams playerTwoParams = (RelativeLayout.LayoutParams) playerTwoAvatar.getLayoutParams();

        playerTwoParams.leftMargin = CornerPoints.getHomePointStandard(otherPlayer).x;
        playerTwoParams.topMargin = CornerPoints.getHomePointStandard(otherPlayer).y;

        // The label reads playerNames, so it is set only after both names are filled in.
        updateTurnLabel();

        listenForGame();

    }

    private void updateTurnLabel() {
        // Colours follow seat numbers, 1 red, 2 blue, 3 yellow and 4 green; any other value keeps
        // the previous colour.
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


    /**
     * After the base class sets the movable flags, a turn that isn't the local player's is
     * narrowed to a single pawn.
     */
    @Override
    protected void updateMovable() {
        Log.d("firebase", "validatePlayer: diceNumber  :  " + diceValue);
        super.updateMovable();

        // The capturing pawn from KillFinder.findCapturingPiece wins; failing that, when diceValue
        // is in GameState.specialRolls, the pawn from firstFreeSlot is chosen, and -1 from either
        // leaves the base flags as they were.
        if (GameState.currentPlayer != GameState.myPlayer) {
            int pieceIndex = KillFinder.findCapturingPiece(diceValue);
            if (pieceIndex > -1) {
                selectOnlyPiece(pieceIndex);
            } else {
                if (GameState.containsValue(GameState.specialRolls, diceValue)) {
                    pieceIndex = KillFinder.firstFreeSlot();
                    if (pieceIndex > -1) {
                        selectOnlyPiece(pieceIndex);
                    }
                }
            }
        }

    }

    /**
     * Index 0 to 3 maps to movable1 to movable4; an index outside that range leaves all four
     * false.
     */
    private void selectOnlyPiece(int pieceIndex) {
        // only the chosen pawn stays movable
        movable1 = false;
        movable2 = false;
        movable3 = false;
        movable4 = false;

        switch (pieceIndex) {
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

    /**
     * Reads game_id from the intent, marks GameState as an online match and attaches gameListener,
     * which Firebase calls once with the current data and again after every change.
     */
    private void listenForGame() {

        String gameId = getActivity().getIntent().getStringExtra("game_id");
        GameState.isOnlineMatch = true;

        gameReference = FirebaseDatabase.getInstance()
                .getReference("game_friend").child(gameId);

        gameReference.addValueEventListener(gameListener);

    }

    /**
     * Collects every child of the game node as MoveData and acts only when the snapshot holds
     * exactly one move written by another seat.
     */
    private void onGameDataChanged(DataSnapshot dataSnapshot) {

        if (dataSnapshot != null) {
            ArrayList<MoveData> list = new ArrayList<>();
            // keyIndex ends as the key of the last child, parsed by AppUtils.toInteger, so
            // pushMove carries on from it.
            for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                Log.d("firebase", "onDataChange: Key " + childSnapshot.getKey());
                Log.d("firebase", "onDataChange: Value " + childSnapshot.getValue().toString());

                Object record = childSnapshot.getValue(GameRecord.class);

                // A child that yields no GameRecord ends the whole update: no move from this
                // snapshot is applied, and keyIndex keeps whatever the earlier children set.
                if (record == null)
                    return;

                keyIndex = AppUtils.toInteger(childSnapshot.getKey());
                list.add(childSnapshot.getValue(MoveData.class));

            }

            // Own moves and snapshots holding several or no children are ignored here.
            if (list.size() == 1 && list.get(0).playBy != GameState.myPlayer) {

                // viewId -1 means the opponent has left the game
                if (list.get(0).viewId == -1) {
                    gameReference.removeEventListener(gameListener);
                    // The listener is detached first, so deleting the whole game node does not
                    // come back into this method.
                    gameReference.removeValue();
                    ((LudoOnlineActivity) getActivity()).showPlayerOutDialog();
                    return;
                }

                handleViewEvent(list.get(0));
                // The applied move is deleted under its key; the change this causes arrives with
                // no children and fails the size check.
                gameReference.child("" + (keyIndex)).removeValue();
            }
        }
    }

    /**
     * Writes one MoveData with the local seat as playBy, and returns without writing when the
     * fragment has no activity, since the failure and cancel listeners are bound to it.
     */
    private void pushMove(int viewId, int diceNumber) {
        if (getActivity() == null)
            return;

        final MoveData moveData = new MoveData();
        moveData.viewId = viewId;
        moveData.diceNumber = diceNumber;
        moveData.playBy = GameState.myPlayer;

        // Example: after reading child 5, keyIndex becomes 6 and the move is written as child 6.
        final int key = ++keyIndex;
        // The failure and cancel listeners are tied to the activity and are dropped when it stops;
        // the retry inside onFailure attaches no listener, so its result is not observed.
        gameReference.child("" + key)
                .setValue(moveData)
                .addOnFailureListener(getActivity(), new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d("firebase", "onFailure: " + e.getMessage());
                        // A failed write is sent once more, the same move under the same key.
                        gameReference.child("" + key).setValue(moveData);
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d("firebase", "onSuccess:   viewId    :  " + viewId + "   diceNumber :  " + diceNumber);
                    }
                })
                .addOnCanceledListener(getActivity(), new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                    }
                });

    }

    @Override
    public void onState(int viewId) {
        // a replayed move of the opponent is not sent back
        if (GameState.currentPlayer == GameState.myPlayer)
            pushMove(viewId, 0);
    }

    /**
     * The dice value travels only here; taps and turn passes send 0.
     */
    @Override
    protected void onDiceRolled(int diceNumber) {
        // viewId 17 carries a dice roll
        pushMove(17, diceNumber);
    }

    /**
     * Fetches the opponent's picture from Firebase Storage with opponentId as the object name and
     * queues it on the app-wide Volley queue; max width and height of 0 ask Volley not to
     * downscale.
     */
    public void loadOpponentAvatar(String opponentId) {
        String imageUrl = "https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/" + opponentId + "?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        ImageRequest imageRequest = new ImageRequest(imageUrl,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        // On a null bitmap or an error, playerTwoAvatar keeps whatever image it
                        // already shows.
                        if (response == null)
                            return;
                        playerTwoAvatar.setImageBitmap(response);
                    }
                }, 0, 0, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // do nothing
                    }
                });
        LudoApplication.getInstance().addToRequestQueue(imageRequest);
    }


    /**
     * Sends viewId -1 with dice 0; onGameDataChanged on the receiving side treats that viewId as
     * the sender having left and deletes the game node.
     */
    public void passTurn() {
        pushMove(-1, 0);
    }
}
