/*
 * Runs this device's side of a Ludo match, synced through the Firebase Realtime Database node
 * game_friend/<game_id> and the static GameState. onCreateView resets GameState and sets the turn
 * order and starting player. onViewCreated then binds the pieces and dice, and only after that
 * does startGame attach a value listener, because replayed moves act on those views. A local dice
 * result is written by pushMove as id 17, and local piece actions arrive through onState and are
 * written only on this device's turn. Each snapshot replays the oldest opponent move through
 * applyMove and deletes it, while GameState callbacks drive the arrow, captures, stacking and the
 * result dialog.
 */
package app.games.ludogame.board;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.games.ludogame.LudoApplication;
import app.games.ludogame.R;
import app.games.ludogame.game.AppUtils;
import app.games.ludogame.game.DialogHelper;
import app.games.ludogame.game.GameDialog;
import app.games.ludogame.game.GameState;
import app.games.ludogame.callback.StateListener;
import app.games.ludogame.model.GameRecord;
import app.games.ludogame.model.MoveData;
import app.games.ludogame.prefs.AppPrefs;
import app.games.ludogame.widget.Arrow;
import app.games.ludogame.widget.DiceOnlineGame;
import app.games.ludogame.widget.Player;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Board for a Ludo game against a friend online. Local moves are written as MoveData children
 * under this game's database node, and moves from the other device are replayed from that node.
 * Piece ids are 1-4 red, 5-8 blue, 9-12 yellow and 13-16 green, and id 17 stands for the dice.
 */
public class OnlineFriendFragment extends Fragment implements StateListener {

    /**
     * Tag for the Log.d lines written when a piece is captured or pieces are grouped.
     */
    protected String logTag = "LUDO FRAGMENT";
    protected View view;
    protected DiceOnlineGame diceView;


    protected Arrow arrowView;
    protected Player redPlayer1, redPlayer2, redPlayer3, redPlayer4,
            bluePlayer1, bluePlayer2, bluePlayer3, bluePlayer4,
            yellowPlayer1, yellowPlayer2, yellowPlayer3, yellowPlayer4,
            greenPlayer1, greenPlayer2, greenPlayer3, greenPlayer4;
    /**
     * Number of players, read from the arguments with a default of 4, or set to 2 when there are
     * no arguments.
     */
    protected int playerCount;
    /**
     * Latest local roll: onRollResult sets it, chooseMove reads it, and onComplete sets it back to
     * 0 once a move is finished.
     */
    protected int diceValue;


    /**
     * Points at game_friend/<game_id>. It is set in startGame, so onDestroyView relies on
     * onViewCreated having run first.
     */
    protected DatabaseReference gameRef;
    /**
     * Key of the last child seen in a snapshot. pushMove pre-increments it, so each write
     * lands one key past the last one read.
     */
    protected int moveIndex;
    /**
     * Replays the other device's moves. startGame adds it and onDestroyView removes it.
     */
    private ValueEventListener gameListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The reset runs before the assignments below, so whatever it clears cannot undo the turn
        // order and starting player set here.
        GameState.resetGame();
        if (getArguments() != null) {
            // Falls back to 4 when the key is missing. The turn order array has no fallback and is
            // passed on exactly as found.
            playerCount = getArguments().getInt("numberOfPlayer", 4);
            GameState.setTurnOrder(getArguments().getIntArray("player_group"));
            // The starting player is read as an int, and Bundle.getInt gives 0 when the key is
            // absent. This is a different value from the "startOn" string extra that startGame
            // reads from the activity intent.
            GameState.currentPlayer = getArguments().getInt("startOn");
        }else {
            // With no arguments the game has two players. Turn order values 1 and 3 select the red
            // and yellow pieces in bindViews.
            playerCount = 2;
            GameState.setTurnOrder(new int[]{1, 3});

            // The first colour in the default order, red, takes the first turn.
            GameState.currentPlayer = GameState.getTurnOrder()[0];
        }

        // Only inflates the layout. Views are bound later in onViewCreated, once the root view
        // exists.
        return inflater.inflate(R.layout.fragment_online_friend, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        // Binding must come before startGame, because a snapshot may replay a move that calls
        // handleClick or rollTo on these views.
        bindViews();
        startGame();
    }

    @Override
    public void onDestroyView() {
        // Detaching the listener stops later snapshots from replaying moves into views that no
        // longer exist.
        gameRef.removeEventListener(gameListener);
        super.onDestroyView();
    }

    /**Binding fragment views**/
    private void bindViews() {

        // The dice and the arrow are bound whatever the turn order, since every game uses them.
        diceView = view.findViewById(R.id.dice);
        arrowView = view.findViewById(R.id.arrow);

        // Only colours in the turn order are bound. Pieces of other colours stay null, so ids sent
        // to applyMove, offsetPieceInStack or killPlayer must belong to colours in play.
        if (GameState.containsValue(GameState.getTurnOrder(), 1)) {
            redPlayer1 = view.findViewById(R.id.player_red_1);
            redPlayer1.setVisibility(View.VISIBLE);
            // The fragment is passed as the piece's listener. It implements StateListener through
            // onState and onComplete.
            redPlayer1.setOnClickListener(this);
            redPlayer2 = view.findViewById(R.id.player_red_2);
            redPlayer2.setVisibility(View.VISIBLE);
            redPlayer2.setOnClickListener(this);
            redPlayer3 = view.findViewById(R.id.player_red_3);
            redPlayer3.setVisibility(View.VISIBLE);
            redPlayer3.setOnClickListener(this);
            redPlayer4 = view.findViewById(R.id.player_red_4);
            redPlayer4.setVisibility(View.VISIBLE);
            redPlayer4.setOnClickListener(this);
        }

        if (GameState.containsValue(GameState.getTurnOrder(), 2)) {
            bluePlayer1 = view.findViewById(R.id.player_blue_1);
            bluePlayer1.setVisibility(View.VISIBLE);
            bluePlayer1.setOnClickListener(this);
            bluePlayer2 = view.findViewById(R.id.player_blue_2);
            bluePlayer2.setVisibility(View.VISIBLE);
            bluePlayer2.setOnClickListener(this);
            bluePlayer3 = view.findViewById(R.id.player_blue_3);
            bluePlayer3.setVisibility(View.VISIBLE);
            bluePlayer3.setOnClickListener(this);
            bluePlayer4 = view.findViewById(R.id.player_blue_4);
            bluePlayer4.setVisibility(View.VISIBLE);
            bluePlayer4.setOnClickListener(this);
        }

        if (GameState.containsValue(GameState.getTurnOrder(), 3)) {
            yellowPlayer1 = view.findViewById(R.id.player_yellow_1);
            yellowPlayer1.setVisibility(View.VISIBLE);
            yellowPlayer1.setOnClickListener(this);
            yellowPlayer2 = view.findViewById(R.id.player_yellow_2);
            yellowPlayer2.setVisibility(View.VISIBLE);
            yellowPlayer2.setOnClickListener(this);
            yellowPlayer3 = view.findViewById(R.id.player_yellow_3);
            yellowPlayer3.setVisibility(View.VISIBLE);
            yellowPlayer3.setOnClickListener(this);
            yellowPlayer4 = view.findViewById(R.id.player_yellow_4);
            yellowPlayer4.setVisibility(View.VISIBLE);
            yellowPlayer4.setOnClickListener(this);
        }

        if (GameState.containsValue(GameState.getTurnOrder(), 4)) {
            greenPlayer1 = view.findViewById(R.id.player_green_1);
            greenPlayer1.setVisibility(View.VISIBLE);
            greenPlayer1.setOnClickListener(this);
            greenPlayer2 = view.findViewById(R.id.player_green_2);
            greenPlayer2.setVisibility(View.VISIBLE);
            greenPlayer2.setOnClickListener(this);
            greenPlayer3 = view.findViewById(R.id.player_green_3);
            greenPlayer3.setVisibility(View.VISIBLE);
            greenPlayer3.setOnClickListener(this);
            greenPlayer4 = view.findViewById(R.id.player_green_4);
            greenPlayer4.setVisibility(View.VISIBLE);
            greenPlayer4.setOnClickListener(this);
        }


        ToggleButton btnSound = view.findViewById(R.id.fragment_ludo_friend_btn_sound);
        // The toggle opens showing the saved sound preference.
        btnSound.setChecked(AppPrefs.isSoundOn());
        // GameState.soundOn follows the sound setting, both here and in the toggle listener
        // below.
        GameState.soundOn = AppPrefs.isSoundOn();
        btnSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AppPrefs.setSoundOn(isChecked);
                GameState.soundOn = isChecked;
            }
        });

        // Wires the dice: a roll start hides the turn arrow, a roll result picks the movable
        // pieces, and a roll end sends the rolled number to the other device.
        diceView.setOnClickListener(new DiceOnlineGame.DiceOnlineGameListener() {
            @Override
            public void onRollResult(int roll) {
                diceValue = roll;

                // The roll is also stored on the application instance, so code outside this
                // fragment can read it.
                LudoApplication.getInstance().diceValue = roll;
                // Works from diceValue, which was set just above, so the roll must be stored
                // before this call.
                chooseMove();
            }

            @Override
            public void onRollStart() {
                arrowView.hide();
            }

            @Override
            public void onRollEnd(int roll) {
                // The roll goes out as id 17, and applyMove on the other device passes this number
                // to rollTo.
                pushMove(17, roll);
            }
        });

        GameState.setGameListener(new GameState.GameStateListener() {

            @Override
            public void onTurnChanged() {

                // Whenever the turn changes, the arrow is placed at the dice's bounds.
                arrowView.showAt(diceView.refreshBounds());
            }

            @Override
            public void onPlayerRemoved(int playerId) {
                Log.d(logTag, "kill: " + playerId);
                // A capture sets extraTurn before the captured piece is reset in killPlayer.
                GameState.extraTurn = true;
                killPlayer(playerId);
            }

            @Override
            public void onPlayerFinished(int id) {

                // The dialog receives both the finishing id and this device's player.
                DialogHelper.showResultDialog(getActivity(),
                        id, GameState.myPlayer);
                DialogHelper.setWinnerListener(new DialogHelper.WinnerDialogListener() {
                    @Override
                    public void onShare() {
                        AppUtils.shareGameLink(getActivity(), 0, "computer_fragment", 0);
                        // After sharing, the back press leaves the board.
                        getActivity().onBackPressed();
                    }

                    @Override
                    public void onRate() {
                        new GameDialog(getActivity()).show();
                    }

                    @Override
                    public void onReplay() {
                        // Replay goes back through the activity's back press rather than
                        // restarting the board here.
                        getActivity().onBackPressed();
                    }
                });
            }

            @Override
            public void onPlayersGrouped(ArrayList<Integer> pieceIds) {

                // Each grouped piece gets its place in the group and the group size. For example,
                // three pieces on one square get indices 0, 1 and 2, each with size 3.
                for (int i = 0; i < pieceIds.size(); i++) {
                    Log.d(logTag, "shrinkAblePlayer: " + pieceIds.size() + "  plater " + (i + 1) + "  : " + pieceIds.get(i));
                    offsetPieceInStack(pieceIds.get(i), i, pieceIds.size());
                }


            }
        });
    }

    private void startGame() {
        // The game id and this device's player come from the hosting activity's intent, not from
        // the fragment arguments. my_player defaults to 0 when it is absent.
        String guid = getActivity().getIntent().getStringExtra("game_id");
        GameState.myPlayer = getActivity().getIntent().getIntExtra("my_player", 0);
        // The host's opening rule, the same on both devices: "both" opens on 1 and 6, "1" on 1
        // and "6" on 6. Any other value leaves specialRolls as it is.
        String startOn = getActivity().getIntent().getStringExtra("startOn");
        if ("both".equalsIgnoreCase(startOn)) {
            GameState.specialRolls = new int[]{1, 6};
        } else if ("1".equals(startOn)) {
            GameState.specialRolls = new int[]{1};
        } else if ("6".equals(startOn)) {
            GameState.specialRolls = new int[]{6};
        }

        // Set before the listener is attached, so the first snapshot is handled with isOnlineMatch
        // already on.
        GameState.isOnlineMatch = true;
        // All moves of one match live as children of this node, keyed by the integers from
        // pushMove.
        gameRef = FirebaseDatabase.getInstance().getReference("game_friend").child(guid);

        // A value listener receives the whole node, first with its current contents and again
        // after every change. The returned listener is kept so onDestroyView can remove it.
        gameListener = gameRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                onSnapshot(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled listener only shows the error, and no further snapshots are handled.
                Toast.makeText(getActivity(), "Error : " + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void onSnapshot(DataSnapshot dataSnapshot) {
        // A null snapshot is ignored.
        if (dataSnapshot != null) {

            // This collects every pending move, but only the oldest one is replayed.
            ArrayList<MoveData> pendingMoves = new ArrayList<>();
            for (DataSnapshot data : dataSnapshot.getChildren()) {
                Log.d("firebase", "onDataChange: Key " + data.getKey());
                Log.d("firebase", "onDataChange: Value " + data.getValue().toString());
                // Each child is first read as a GameRecord. A null result returns at once, so no
                // move from this snapshot is replayed, even moves already collected.
                GameRecord record = data.getValue(GameRecord.class);
                if (record == null) {
                    return;
                }
                // Overwritten for each child, so it ends holding the key of the last child read.
                // For example, keys 4, 5 and 6 leave moveIndex at 6, and the next pushMove writes
                // key 7.
                moveIndex = AppUtils.toInteger(data.getKey());

                // The same child is read again as the MoveData that applyMove consumes.
                pendingMoves.add(data.getValue(MoveData.class));

            }

            // The oldest pending move sent by the opponent is replayed locally, then removed. The
            // removal brings the next snapshot, and with it the next pending move.
            if (pendingMoves.size() > 0) {
                // A move sent by this device is left in place for the other device to replay and
                // remove. While it is the oldest child, later opponent moves wait behind it.
                if (pendingMoves.get(0).playBy != GameState.myPlayer) {
                    applyMove(pendingMoves.get(0));
                    // The first child's key addresses exactly the move just replayed.
                    gameRef.child(dataSnapshot.getChildren().iterator().next().getKey()).removeValue();
                }
            }

        }
    }

    private void pushMove(final int viewId, final int diceNumber) {
        final MoveData move = new MoveData();
        move.viewId = viewId;
        move.diceNumber = diceNumber;
        move.playBy = GameState.myPlayer;

        // The key is taken before the write and kept in a final local. The retry below then reuses
        // this exact key, even if moveIndex has changed since.
        final int key = ++moveIndex;
        // setValue replaces whatever is stored under this key. The failure and cancel listeners
        // are tied to the activity, so they are dropped when it stops.
        gameRef.child(key + "").setValue(move).addOnFailureListener(getActivity(),
                new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d("firebase", "onFailure: " + e.getMessage());
                        // A failed write is sent once more, the same move under the same key.
                        gameRef.child(key + "").setValue(move);
                    }
                }).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Only logs the move that was written.
                Log.d("firebase", "onSuccess:   viewId    :  " + viewId + "   diceNumber :  " + diceNumber);
            }
        }).addOnCanceledListener(getActivity(), new OnCanceledListener() {
            @Override
            public void onCanceled() {

            }
        });

    }

    /**
     * Replays one received move: id 17 rolls the dice to the sent number, ids 1 to 16 click the
     * matching piece, and any other id is ignored. Ids of colours not in play hit pieces that
     * bindViews left null.
     */
    private void applyMove(MoveData move) {

        switch (move.viewId) {
            case 17:
                // diceNumber is read only here, so for piece moves it carries no meaning.
                diceView.rollTo(move.diceNumber);
                break;
            case 1:
                redPlayer1.handleClick();
                break;
            case 2:
                redPlayer2.handleClick();
                break;
            case 3:
                redPlayer3.handleClick();
                break;
            case 4:
                redPlayer4.handleClick();
                break;
            case 5:
                bluePlayer1.handleClick();
                break;
            case 6:
                bluePlayer2.handleClick();
                break;
            case 7:
                bluePlayer3.handleClick();
                break;
            case 8:
                bluePlayer4.handleClick();
                break;
            case 9:
                yellowPlayer1.handleClick();
                break;
            case 10:
                yellowPlayer2.handleClick();
                break;
            case 11:
                yellowPlayer3.handleClick();
                break;
            case 12:
                yellowPlayer4.handleClick();
                break;
            case 13:
                greenPlayer1.handleClick();
                break;
            case 14:
                greenPlayer2.handleClick();
                break;
            case 15:
                greenPlayer3.handleClick();
                break;
            case 16:
                greenPlayer4.handleClick();
                break;

            default:

                break;
        }
    }

    /**
     * Passes a grouped piece's index and group size to that piece, matching ids to pieces as
     * applyMove does. Unknown ids do nothing.
     */
    private void offsetPieceInStack(int id, int groupIndex, int groupSize) {
        switch (id) {
            case 1:
                redPlayer1.offsetInStack(groupIndex, groupSize);
                break;
            case 2:
                redPlayer2.offsetInStack(groupIndex, groupSize);
                break;
            case 3:
                redPlayer3.offsetInStack(groupIndex, groupSize);
                break;
            case 4:
                redPlayer4.offsetInStack(groupIndex, groupSize);
                break;
            case 5:
                bluePlayer1.offsetInStack(groupIndex, groupSize);
                break;
            case 6:
                bluePlayer2.offsetInStack(groupIndex, groupSize);
                break;
            case 7:
                bluePlayer3.offsetInStack(groupIndex, groupSize);
                break;
            case 8:
                bluePlayer4.offsetInStack(groupIndex, groupSize);
                break;
            case 9:
                yellowPlayer1.offsetInStack(groupIndex, groupSize);
                break;
            case 10:
                yellowPlayer2.offsetInStack(groupIndex, groupSize);
                break;
            case 11:
                yellowPlayer3.offsetInStack(groupIndex, groupSize);
                break;
            case 12:
                yellowPlayer4.offsetInStack(groupIndex, groupSize);
                break;
            case 13:
                greenPlayer1.offsetInStack(groupIndex, groupSize);
                break;
            case 14:
                greenPlayer2.offsetInStack(groupIndex, groupSize);
                break;
            case 15:
                greenPlayer3.offsetInStack(groupIndex, groupSize);
                break;
            case 16:
                greenPlayer4.offsetInStack(groupIndex, groupSize);
                break;
            default:break;
        }
    }

    /**
     * Resets the captured piece with the given id. Ids outside 1 to 16 do nothing.
     */
    private void killPlayer(int id) {
        switch (id) {
            case 1:
                redPlayer1.reset();
                break;
            case 2:
                redPlayer2.reset();
                break;
            case 3:
                redPlayer3.reset();
                break;
            case 4:
                redPlayer4.reset();
                break;
            case 5:
                bluePlayer1.reset();
                break;
            case 6:
                bluePlayer2.reset();
                break;
            case 7:
                bluePlayer3.reset();
                break;
            case 8:
                bluePlayer4.reset();
                break;
            case 9:
                yellowPlayer1.reset();
                break;
            case 10:
                yellowPlayer2.reset();
                break;
            case 11:
                yellowPlayer3.reset();
                break;
            case 12:
                yellowPlayer4.reset();
                break;
            case 13:
                greenPlayer1.reset();
                break;
            case 14:
                greenPlayer2.reset();
                break;
            case 15:
                greenPlayer3.reset();
                break;
            case 16:
                greenPlayer4.reset();
                break;
            default:break;
        }
    }


    /**
     * Asks each of the current colour's four pieces whether it can move with diceValue, then
     * counts the ones that can. With no movable piece the turn passes on. With a special roll
     * nothing is automatic, so the player taps. With exactly one movable piece, that piece moves
     * by itself. With several, the board waits for a tap.
     */
    private void chooseMove() {
        boolean[] moves = null;
        int validMove = 0;
        boolean move1, move2, move3, move4;
        switch (GameState.currentPlayer) {
            case 1:
                // All four showReady calls run, even after one returns true, so each piece updates
                // its ready state for this roll.
                move1 = redPlayer1.showReady(diceValue);
                move2 = redPlayer2.showReady(diceValue);
                move3 = redPlayer3.showReady(diceValue);
                move4 = redPlayer4.showReady(diceValue);
                break;
            case 2:
                move1 = bluePlayer1.showReady(diceValue);
                move2 = bluePlayer2.showReady(diceValue);
                move3 = bluePlayer3.showReady(diceValue);
                move4 = bluePlayer4.showReady(diceValue);
                break;
            case 3:
                move1 = yellowPlayer1.showReady(diceValue);
                move2 = yellowPlayer2.showReady(diceValue);
                move3 = yellowPlayer3.showReady(diceValue);
                move4 = yellowPlayer4.showReady(diceValue);
                break;
            case 4:
                move1 = greenPlayer1.showReady(diceValue);
                move2 = greenPlayer2.showReady(diceValue);
                move3 = greenPlayer3.showReady(diceValue);
                move4 = greenPlayer4.showReady(diceValue);
                break;
            default:
                // A current player outside 1 to 4 counts as having no moves, which leads to
                // scheduleNextTurn below.
                move1 = false;
                move2 = false;
                move3 = false;
                move4 = false;
                break;
        }

        moves = new boolean[]{move1, move2, move3, move4};
        for (boolean canMove : moves) {
            if (canMove) {
                ++validMove;
            }
        }

        if (validMove == 0) {
            // With nothing to move, the next turn is scheduled, passing true.
            GameState.scheduleNextTurn(true);
        } else if (GameState.containsValue(GameState.specialRolls, diceValue)) {

        } else if (validMove == 1) {
            // For example, a roll of 3 with only the second piece movable moves that piece here.
            moveOnlyMovable(move1, move2, move3, move4);
        }

    }

    /**
     * Clicks the first piece whose flag is true, checking in order 1 to 4. chooseMove calls it
     * only when exactly one flag is true, so the order decides nothing there.
     */
    private void moveOnlyMovable(boolean move1, boolean move2, boolean move3, boolean move4) {
        switch (GameState.currentPlayer) {
            case 1:
                if (move1) {
                    redPlayer1.handleClick();
                } else if (move2) {
                    redPlayer2.handleClick();
                } else if (move3) {
                    redPlayer3.handleClick();
                } else if (move4) {
                    redPlayer4.handleClick();
                }
                break;
            case 2:
                if (move1) {
                    bluePlayer1.handleClick();
                } else if (move2) {
                    bluePlayer2.handleClick();
                } else if (move3) {
                    bluePlayer3.handleClick();
                } else if (move4) {
                    bluePlayer4.handleClick();
                }
                break;
            case 3:
                if (move1) {
                    yellowPlayer1.handleClick();
                } else if (move2) {
                    yellowPlayer2.handleClick();
                } else if (move3) {
                    yellowPlayer3.handleClick();
                } else if (move4) {
                    yellowPlayer4.handleClick();
                }
                break;
            case 4:
                if (move1) {
                    greenPlayer1.handleClick();
                } else if (move2) {
                    greenPlayer2.handleClick();
                } else if (move3) {
                    greenPlayer3.handleClick();
                } else if (move4) {
                    greenPlayer4.handleClick();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onComplete() {

        // Clearing the roll means the next chooseMove only runs after a new roll result has set it
        // again.
        diceValue = 0;
        // Ready markers are hidden only for the colour whose turn it still is.
        switch (GameState.currentPlayer) {
            case 1:
                redPlayer1.hideReady();
                redPlayer2.hideReady();
                redPlayer3.hideReady();
                redPlayer4.hideReady();
                break;
            case 2:
                bluePlayer1.hideReady();
                bluePlayer2.hideReady();
                bluePlayer3.hideReady();
                bluePlayer4.hideReady();
                break;
            case 3:
                yellowPlayer1.hideReady();
                yellowPlayer2.hideReady();
                yellowPlayer3.hideReady();
                yellowPlayer4.hideReady();
                break;
            case 4:
                greenPlayer1.hideReady();
                greenPlayer2.hideReady();
                greenPlayer3.hideReady();
                greenPlayer4.hideReady();
                break;
            default:break;
        }
    }

    /**
     * Sends a local piece action to the other device. A move replayed from the other device, or
     * made here on its roll, is not sent back.
     */
    @Override
    public void onState(int state) {
        // The piece id is sent as viewId with diceNumber 0, which applyMove ignores for piece ids.
        if (GameState.currentPlayer == GameState.myPlayer) {
            pushMove(state, 0);
        }
    }

}
