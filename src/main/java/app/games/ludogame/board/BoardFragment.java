/*
 * Drives one Ludo match: reads launch extras, sizes a 15 by 15 cell board from the screen width,
 * and lays out the dice, labels and sixteen pieces. A turn runs from startTurn through a dice tap,
 * submitMove, applyMove and rollDice to the rolling colour's enable...Clicks method, then to
 * movePiece, whose animation ends by posting startTurnTask. Sixteen int fields hold piece
 * positions: 0 at home, 1 to 52 on the shared track, and 101 to 106 in red's home column, with
 * 201, 301 and 401 ranges for the others. Online moves travel as numbered GameRecord children that
 * gameListener replays. Offline boards go to GameStore.saveGame in onPause.
 */
package app.games.ludogame.board;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import app.games.ludogame.LudoApplication;
import app.games.ludogame.R;
import app.games.ludogame.database.GameStore;
import app.games.ludogame.game.AppUtils;
import app.games.ludogame.game.DialogHelper;
import app.games.ludogame.game.GameCounters;
import app.games.ludogame.game.SoundLoader;
import app.games.ludogame.model.GameItem;
import app.games.ludogame.model.GameRecord;
import app.games.ludogame.prefs.AppPrefs;
import app.games.ludogame.widget.CircularImageView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import static app.games.ludogame.game.GameCounters.boardWidth;
import static app.games.ludogame.game.GameCounters.boardOffsetTop;
import static app.games.ludogame.game.GameCounters.boardCellSize;

/**
 * One instance holds the whole match state in its own fields, so a new instance keeps only what
 * onPause saved or the database holds. The board geometry is also copied into the GameCounters
 * statics. placeToken, placePiece, the arrange methods and animateMove read those statics instead
 * of cellSize and boardTop, so both copies must stay equal.
 */
public class BoardFragment extends Fragment {
    // ---- Dice ----
    private ImageView diceHint;

    // ---- UI: dice and piece views ----
    private ImageView diceView;
    /**
     * Sixteen piece views, four per colour, found in setUpBoardSize. Their view ids are the keys
     * that movePiece, submitMove, getColorIndex, resetPiece, sharesColorWith and the finish cases
     * of placeToken switch on. A new piece view must be added to each of those switches, or it
     * will neither move nor be recognised by colour.
     */
    private ImageView redPiece1, redPiece2, redPiece3, redPiece4;
    private ImageView greenPiece1, greenPiece2, greenPiece3, greenPiece4;
    private ImageView bluePiece1, bluePiece2, bluePiece3, bluePiece4;
    private ImageView yellowPiece1, yellowPiece2, yellowPiece3, yellowPiece4;

    /**
     * One endless rotation animator per piece, built in setupAnimations. startPieceAnimations
     * starts those of the pieces that can move with the current roll, and disableAllClicks ends
     * all sixteen before any piece moves.
     */
    private ObjectAnimator green3Spin;
    private ObjectAnimator green4Spin;
    private ObjectAnimator blue1Spin;
    private ObjectAnimator yellow2Spin;
    private ObjectAnimator yellow3Spin;
    private ObjectAnimator yellow4Spin;

    private ObjectAnimator blue2Spin;
    private ObjectAnimator blue3Spin;
    private ObjectAnimator blue4Spin;

    private ObjectAnimator yellow1Spin;
    private ObjectAnimator green1Spin;
    private ObjectAnimator green2Spin;
    private ObjectAnimator red1Spin;
    private ObjectAnimator red2Spin;
    private ObjectAnimator red3Spin;
    private ObjectAnimator red4Spin;

    /**
     * Board geometry from setUpBoardSize, plus activePlayer, the turn counter. activePlayer is not
     * kept within 1 to 4: rollDice keeps adding to it, and every reader reduces it with % 4, so
     * the seats are 1, 2, 3 and 0 for the fourth. For example a value of 6 names seat 2 and a
     * value of 8 names seat 4.
     */
    private int screenHeight, boardSize, boardTop, boardCenter, cellSize, activePlayer, halfCellSize;
    /**
     * gameId names the stored row and the online node; 0 marks a new local game until onPause
     * picks one. betAmount comes from the coin extra and is read only when the opponent leaves.
     */
    private int gameId, betAmount;
    /**
     * Counts the showTurnHint calls that took effect. It is only ever increased, so after five
     * shown hints later turns get none.
     */
    private int turnHintCount;

    private String p1Name, p2Name;
    /**
     * startOn holds the entry rule text from the extras or preferences, which setUpDiceLayout
     * turns into rollValues. matchType selects the online node or local multiplayer in
     * readIntentExtras and the restore path in initGame.
     */
    private String startOn, matchType;

    /*Online*/
    private boolean isOnline, isInProgress, isFinished;

    /*Game*/
    private boolean isExiting, isRestored;
    /**
     * Seats in play, in the order red, green, blue, yellow. initGame sets them from playerCount,
     * restoreGame can replace them from a stored row, and showStartingPieces shows the pieces only
     * of seats whose flag is set.
     */
    private boolean hasPlayer1, hasPlayer2, hasPlayer3, hasPlayer4;
    /**
     * Highest online move key seen or used. submitMove pre-increments it to get its own key, and
     * handleSnapshot raises it to each key it reads. Records whose keys are at or below the value
     * held before a snapshot are therefore not replayed.
     */
    private int moveNumber;

    /**
     * Track squares where pieces of different colours may share a square without capture;
     * stackTokens checks the landing square against this list. The four entry squares 1, 14, 27
     * and 40 are among them, so a piece entering the board never captures.
     */
    private final int[] safeCells = {1, 9, 14, 22, 27, 35, 40, 48};

    /*Data & name(or id) place holder*/
    private DatabaseReference gameRef;
    /**
     * Names for the seat labels in online games. readIntentExtras reads only p1DisplayName and
     * p3DisplayName from the extras.
     */
    private String p1DisplayName, p2DisplayName, p3DisplayName, p4DisplayName;
    /**
     * Photo ids passed to loadPhoto for the other seat's profile image. They are filled from the
     * same p*_android_id extras as the stored ids below.
     */
    private String p1AndroidId, p2AndroidId, p3AndroidId, p4AndroidId;
    private String p1StoredId, p2StoredId, p3StoredId, p4StoredId;

    /**
     * The move record being built or last received. submitMove fills it and applies it through
     * handleSnapshot(null), while handleSnapshot replaces it with each record read from a
     * snapshot. After a snapshot it therefore holds the last child read.
     */
    private GameRecord currentGame;
    /**
     * delayHandler paces moveRunnable and is replaced for each step sequence by stepPieceFrom.
     * handler posts startTurnTask and must exist before the first move ends.
     */
    private Handler delayHandler, handlerOne, handler;
    /**
     * The piece that moveRunnable is stepping. stepPieceFrom sets it before the first step is
     * posted.
     */
    private ImageView activePiece;
    /**
     * Seat name labels, four cells wide, placed by setUpPlayerLabels at the four board corners,
     * the same corners as the matching yards.
     */
    private TextView player1Label, player2Label, player3Label, player4Label;
    /**
     * Profile images. setUpPlayerLabels shows and places profileOne and profileThree in online
     * games, and placeDiceTopLeft and placeDiceBottomRight shift the dice when those two are
     * visible.
     */
    private CircularImageView profileOne, profileTwo, profileThree, profileFour;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; all
     * setup happens in onViewCreated.
     */
    public BoardFragment() {
    }

    /**
     * Only inflates the layout. Passing false for attachToRoot lets the framework add the returned
     * view to container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game, container, false);
    }

    /**
     * Extras must be read before initGame, because playerCount, startOn, autoMove and matchType
     * decide the seats, dice values and labels.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // gameBoard must be set before initGame, because every findViewById in the setup methods
        // goes through it.
        gameBoard = view;
        readIntentExtras();
        initGame();
    }

    /**
     * Copies launch extras into fields. The game id is read first, because the match-type branch
     * builds the database child from it. Everything else only fills fields that initGame and the
     * setup methods read later.
     */
    private void readIntentExtras() {
        // If getActivity() returns null, no extra is read and every field keeps its default.
        if (getActivity() == null) {
            return;
        }

        // game_id may come as a String or an int extra. A non-empty string is parsed by
        // AppUtils.toInteger. An int extra reads as null through getStringExtra, so it takes the
        // getIntExtra path, which returns 0 when the stored value is not an int.
        if (getActivity().getIntent().hasExtra("game_id")) {
            String rawGameId = getActivity().getIntent().getStringExtra("game_id");
            if (rawGameId != null && rawGameId.length() > 0) {
                gameId = AppUtils.toInteger(rawGameId);
            } else {
                gameId = getActivity().getIntent().getIntExtra("game_id", 0);
            }
        }

        if (getActivity().getIntent().hasExtra("matchType")) {
            matchType = getActivity().getIntent().getStringExtra("matchType");
            // public_room and matchFriend both attach gameListener to the game's node, under
            // different roots. Only public_room sets isInProgress, which makes exitGame ask before
            // leaving; multiplayer stays offline and only opens every seat to local taps.
            switch (matchType) {
                case "public_room":
                    isOnline = true;
                    isInProgress = true;
                    // The node is the game id under game_public. Each move is a child keyed by
                    // move number (see submitMove), and all children are delivered together to
                    // gameListener.
                    gameRef = FirebaseDatabase.getInstance().getReference("game_public").child(gameId + "");
                    // A ValueEventListener receives the node's current contents once it is
                    // attached and again after every change; onDestroyView detaches it.
                    gameRef.addValueEventListener(gameListener);
                    break;
                case "matchFriend":
                    isOnline = true;
                    // matchFriend uses the game_friend root. isInProgress stays false, so exitGame
                    // closes this screen without asking.
                    gameRef = FirebaseDatabase.getInstance().getReference("game_friend").child(gameId + "");
                    gameRef.addValueEventListener(gameListener);
                    break;
                // isLocalMultiplayer lets clickListener accept taps on this device for every seat,
                // starting from seat 1.
                case "multiplayer":
                    isLocalMultiplayer = true;
                    activePlayer = 1;
                    break;
            }
        }

        Log.d("GAME VIEW", "setAllIntentVariable: gameId : " + gameId + " my player : " + humanSeat +
                "  matchType :  " + matchType);
        // Without the numberOfPlayer key, playerCount stays 0 and initGame's switch enables no
        // seat. The default 4 applies only when the key is present but does not hold an int.
        if (getActivity().getIntent().hasExtra("numberOfPlayer")) playerCount = getActivity().getIntent().getIntExtra("numberOfPlayer", 4);
        // humanSeat is compared with activePlayer % 4 throughout, so the fourth seat matches only
        // when this value is 0, as the field comment on humanSeat states.
        if (getActivity().getIntent().hasExtra("my_player")) humanSeat = getActivity().getIntent().getIntExtra("my_player", 1);
        // startOn picks rollValues in setUpDiceLayout. The starting-position pref maps 16 to
        // "both", 1 to "1" and 6 to "6"; any other pref value leaves startOn unset.
        if (getActivity().getIntent().hasExtra("startOn")) {
            startOn = getActivity().getIntent().getStringExtra("startOn");
        } else {
            if (AppPrefs.getStartingPosition() == 16) startOn = "both";
            else if (AppPrefs.getStartingPosition() == 1) startOn = "1";
            else if (AppPrefs.getStartingPosition() == 6) startOn = "6";
        }
        if (getActivity().getIntent().hasExtra("p1name")) p1Name = getActivity().getIntent().getStringExtra("p1name");
        if (getActivity().getIntent().hasExtra("p2name")) p2Name = getActivity().getIntent().getStringExtra("p2name");
        if (getActivity().getIntent().hasExtra("p1_android_id"))
            p1StoredId = getActivity().getIntent().getStringExtra("p1_android_id");
        if (getActivity().getIntent().hasExtra("p2_android_id"))
            p2StoredId = getActivity().getIntent().getStringExtra("p2_android_id");
        if (getActivity().getIntent().hasExtra("p3_android_id"))
            p3StoredId = getActivity().getIntent().getStringExtra("p3_android_id");
        if (getActivity().getIntent().hasExtra("p4_android_id"))
            p4StoredId = getActivity().getIntent().getStringExtra("p4_android_id");
        // Without the coin extra betAmount stays 0, and showPlayerLeftDialog then adds nothing to
        // the coin balance.
        if (getActivity().getIntent().hasExtra("coin")) betAmount = getActivity().getIntent().getIntExtra("coin", 0);
        if (getActivity().getIntent().hasExtra("vsComp")) {
            // Against the computer the first turn goes to the human's seat, replacing any
            // activePlayer set earlier by the match type.
            autoMove = getActivity().getIntent().getBooleanExtra("vsComp", false);
            if (autoMove) activePlayer = humanSeat;
        }
        // Both names are read before friendName below, which picks one of them by humanSeat.
        if (getActivity().getIntent().hasExtra("p1name")) p1DisplayName = getActivity().getIntent().getStringExtra("p1name");
        if (getActivity().getIntent().hasExtra("p3name")) p3DisplayName = getActivity().getIntent().getStringExtra("p3name");
        // The opponent's name: seat 3's for the host (seat 1), seat 1's for the joiner, and the
        // computer's in a game against the computer.
        friendName = autoMove ? AppPrefs.getComputerName() : (humanSeat == 1 ? p3DisplayName : p1DisplayName);

        // These repeat the p*_android_id reads above into the second set of id fields; this set is
        // the one passed to loadPhoto.
        if (getActivity().getIntent().hasExtra("p1_android_id"))
            p1AndroidId = getActivity().getIntent().getStringExtra("p1_android_id");
        if (getActivity().getIntent().hasExtra("p2_android_id"))
            p2AndroidId = getActivity().getIntent().getStringExtra("p2_android_id");
        if (getActivity().getIntent().hasExtra("p3_android_id"))
            p3AndroidId = getActivity().getIntent().getStringExtra("p3_android_id");
        if (getActivity().getIntent().hasExtra("p4_android_id"))
            p4AndroidId = getActivity().getIntent().getStringExtra("p4_android_id");
    }

    /**
     * Builds the board, then either restores a stored game or starts the first turn. restoreGame
     * sets isRestored and begins or resumes a turn itself. The startTurn at the end therefore runs
     * only when no stored row was found or none was looked up.
     */
    private void initGame() {
        // A fresh record. submitMove writes the viewId, the dice value and the sender's seat into
        // it before each move.
        currentGame = new GameRecord();
        // Seats are enabled cumulatively: two players use red and blue, three add green, four add yellow
        switch (playerCount) {
            // Fall-through is deliberate: 4 sets seat 4, then falls into 3 and 2, so four players
            // enable all seats and three players leave the fourth seat out. Any other count,
            // including 0, enables nothing.
            case 4:
                hasPlayer4 = true;
            case 3:
                hasPlayer2 = true;
            case 2:
                hasPlayer1 = true;
                hasPlayer3 = true;
        }
        // Runs after the seat flags are set, because showStartingPieces reads them.
        setUpGameEnvironment();
        // Offline stored games are looked up only when playing against the computer. Public rooms
        // are looked up below for any id, including 0.
        if (gameId > 0) {
            if (autoMove) {
                // restoreGame sets isRestored only when GameStore.loadGame returns a row.
                restoreGame(gameId);
            }
        }
        // The null test comes first because matchType stays null when the extra is absent.
        if (matchType != null && matchType.equals("public_room")) restoreGame(gameId);
        // A new game, or one with no stored row, starts its first turn here.
        if (!isRestored) startTurn();
    }

    /**
     * Shared by the dice and every piece. Taps pass on this device's turn, in computer games and
     * in local multiplayer. Online, the isMyTurn test is what blocks taps during the other
     * player's turn.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // In computer games the computer's own choices arrive here as simulated taps, so
            // autoMove must admit them even when isMyTurn is false.
            if (isMyTurn || autoMove || isLocalMultiplayer) {
                // The view id decides what submitMove records: a piece id becomes 1 to 16, and the
                // dice id becomes 17 together with a fresh roll.
                submitMove(v.getId());
            } else {
                // A rejected tap only shows a toast; nothing is recorded, sent or moved.
                Toast.makeText(getActivity(), "It Not Your Turn", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Order matters. setUpBoardSize sets cellSize and boardTop and finds the dice and piece views,
     * and everything after it reads them. setUpDiceLayout also needs startOn from the extras.
     */
    private void setUpGameEnvironment() {
        setUpBoardSize();
        setUpPlayerLabels();
        setUpDiceLayout();
        showStartingPieces();
        setupAnimations();
        // Both handlers bind to the Looper of the thread running onViewCreated, the UI thread.
        // handler must exist before enterBoard, moveRunnable or an enable...Clicks method calls
        // setDiceClickableDelay.
        handlerOne = new Handler();
        handler = new Handler();
        Log.d("GAME VIEW", "setUpGameEnvernoment: ");
    }

    private void setUpBoardSize() {
        // A stored height of 0 means no saved size, so the display metrics are used instead, with
        // 65 px taken off the height. Otherwise the saved height and width are used as they are.
        if (AppPrefs.getScreenHeight() == 0) {
            screenHeight = getActivity().getResources().getDisplayMetrics().heightPixels - 65;
            boardSize = getActivity().getResources().getDisplayMetrics().widthPixels;
        } else {
            screenHeight = AppPrefs.getScreenHeight();
            boardSize = AppPrefs.getScreenWidth();
        }
        // The board is square with its side equal to the width, centred vertically. Example: 1920
        // by 1080 gives screenHeight 1855, boardTop 387, boardCenter 927, cellSize 72 and
        // halfCellSize 36.
        boardTop = (screenHeight - boardSize) / 2;
        boardCenter = boardTop + boardSize / 2;
        // Integer division by 15 can leave up to 14 px of width unused on the right. A width of
        // 1080 gives cellSize 72 and fills the row exactly; 1000 gives 66, covering 990 px.
        cellSize = boardSize / 15;
        halfCellSize = cellSize / 2;
        // These statics are the copies that placeToken, placePiece, the arrange methods and
        // animateMove read. They must equal cellSize and boardTop, or moved pieces would drift
        // away from the yards and arrows laid out with the instance fields.
        GameCounters.boardCellSize = cellSize;
        GameCounters.boardOffsetTop = boardTop;
        GameCounters.boardWidth = boardSize;
        // The dice and piece views are found here, so every later setup step and all gameplay code
        // can use them.
        diceView = gameBoard.findViewById(R.id.fragment_roll);
        diceHint = gameBoard.findViewById(R.id.fragment_hand);
        redPiece1 = gameBoard.findViewById(R.id.fragment_red1);
        redPiece2 = gameBoard.findViewById(R.id.fragment_red2);
        redPiece3 = gameBoard.findViewById(R.id.fragment_red3);
        redPiece4 = gameBoard.findViewById(R.id.fragment_red4);
        greenPiece1 = gameBoard.findViewById(R.id.fragment_green1);
        greenPiece2 = gameBoard.findViewById(R.id.fragment_green2);
        greenPiece3 = gameBoard.findViewById(R.id.fragment_green3);
        greenPiece4 = gameBoard.findViewById(R.id.fragment_green4);
        bluePiece1 = gameBoard.findViewById(R.id.fragment_blue1);
        bluePiece2 = gameBoard.findViewById(R.id.fragment_blue2);
        bluePiece3 = gameBoard.findViewById(R.id.fragment_blue3);
        bluePiece4 = gameBoard.findViewById(R.id.fragment_blue4);
        yellowPiece1 = gameBoard.findViewById(R.id.fragment_yellow1);
        yellowPiece2 = gameBoard.findViewById(R.id.fragment_yellow2);
        yellowPiece3 = gameBoard.findViewById(R.id.fragment_yellow3);
        yellowPiece4 = gameBoard.findViewById(R.id.fragment_yellow4);

        // Four entry arrows, each two cells square, are made visible and placed on the board edges
        // next to the entry squares. With cellSize 72 and boardTop 387, the red arrow sits at left
        // 0, top 387 + 504 = 891.
        final ImageView arrowRed = gameBoard.findViewById(R.id.fragment_tv_arrow_red);
        final ImageView arrowGreen = gameBoard.findViewById(R.id.fragment_tv_arrow_green);
        final ImageView arrowBlue = gameBoard.findViewById(R.id.fragment_tv_arrow_blue);
        final ImageView arrowYellow = gameBoard.findViewById(R.id.fragment_tv_arrow_yellow);
        arrowRed.setVisibility(View.VISIBLE);
        arrowGreen.setVisibility(View.VISIBLE);
        arrowBlue.setVisibility(View.VISIBLE);
        arrowYellow.setVisibility(View.VISIBLE);

        // getLayoutParams returns the view's live params object, so these size writes take effect
        // with the setLayoutParams call below.
        arrowRed.getLayoutParams().height = (cellSize * 2);
        arrowRed.getLayoutParams().width = (cellSize * 2);
        RelativeLayout.LayoutParams arrowRedLp = (RelativeLayout.LayoutParams) arrowRed.getLayoutParams();
        arrowRedLp.leftMargin = 0;
        arrowRedLp.topMargin = (boardTop + cellSize * 7);
        arrowRed.setLayoutParams(arrowRedLp);

        arrowBlue.getLayoutParams().height = (cellSize * 2);
        arrowBlue.getLayoutParams().width = (cellSize * 2);
        RelativeLayout.LayoutParams arrowBlueLp = (RelativeLayout.LayoutParams) arrowBlue.getLayoutParams();
        // The blue arrow sits on the top edge, six cells in; with cellSize 72 its left margin is
        // 432.
        arrowBlueLp.leftMargin = (cellSize * 6);
        arrowBlueLp.topMargin = boardTop;
        arrowBlue.setLayoutParams(arrowBlueLp);

        arrowYellow.getLayoutParams().height = (cellSize * 2);
        arrowYellow.getLayoutParams().width = (cellSize * 2);
        RelativeLayout.LayoutParams arrowYellowLp = (RelativeLayout.LayoutParams) arrowYellow.getLayoutParams();
        // The yellow arrow sits on the right edge, 13 cells in and six down; with cellSize 72 that
        // gives left 936.
        arrowYellowLp.leftMargin = (cellSize * 13);
        arrowYellowLp.topMargin = (boardTop + cellSize * 6);
        arrowYellow.setLayoutParams(arrowYellowLp);

        arrowGreen.getLayoutParams().height = (cellSize * 2);
        arrowGreen.getLayoutParams().width = (cellSize * 2);
        RelativeLayout.LayoutParams arrowGreenLp = (RelativeLayout.LayoutParams) arrowGreen.getLayoutParams();
        // The green arrow sits on the bottom edge, seven cells in and 13 down; with cellSize 72
        // and boardTop 387 that gives left 504, top 1323.
        arrowGreenLp.leftMargin = (cellSize * 7);
        arrowGreenLp.topMargin = (boardTop + cellSize * 13);
        arrowGreen.setLayoutParams(arrowGreenLp);

        // The toggle starts from the saved sound preference. Each change calls
        // SoundLoader.initSounds with the new state and then saves it.
        ToggleButton buttonSound = gameBoard.findViewById(R.id.fragment_btn_sound);
        buttonSound.setChecked(AppPrefs.isSoundOn());
        // Sounds are set up before any move, since moveRunnable and enterBoard play through
        // SoundLoader.player.
        SoundLoader.initSounds(getActivity(), AppPrefs.isSoundOn());
        buttonSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new state goes to initSounds as well as to the preference, so it takes
                // effect during this game.
                SoundLoader.initSounds(getActivity(), isChecked);
                AppPrefs.setSoundOn(isChecked);
            }
        });

    }

    /**
     * Sizes the four name labels, places them at the board corners and picks their text by game
     * type. In online games it also shows profile photos for seats one and three.
     */
    private void setUpPlayerLabels() {
        player1Label = gameBoard.findViewById(R.id.fragment_player1);
        player2Label = gameBoard.findViewById(R.id.fragment_player2);
        player3Label = gameBoard.findViewById(R.id.fragment_player3);
        player4Label = gameBoard.findViewById(R.id.fragment_player4);
        profileOne = gameBoard.findViewById(R.id.fragment_iv_profile_one);
        profileTwo = gameBoard.findViewById(R.id.fragment_iv_profile_two);
        profileThree = gameBoard.findViewById(R.id.fragment_iv_profile_three);
        profileFour = gameBoard.findViewById(R.id.fragment_iv_profile_four);


        // Labels are four cells wide and one cell high, so cellSize 72 gives 288 by 72.
        player1Label.getLayoutParams().height = cellSize;
        player1Label.getLayoutParams().width = (cellSize * 4);
        player2Label.getLayoutParams().height = cellSize;
        player2Label.getLayoutParams().width = cellSize * 4;
        player3Label.getLayoutParams().height = cellSize;
        player3Label.getLayoutParams().width = cellSize * 4;
        player4Label.getLayoutParams().height = cellSize;
        player4Label.getLayoutParams().width = cellSize * 4;

        // Top labels sit on the board's first row at columns 1 and 10, and bottom labels on row
        // 14. With cellSize 72 and boardTop 387, player3Label lands at left 720, top 1395.
        RelativeLayout.LayoutParams leftTopLp = (RelativeLayout.LayoutParams) player1Label.getLayoutParams();
        leftTopLp.leftMargin = (cellSize);
        leftTopLp.topMargin = boardTop;
        player1Label.setLayoutParams(leftTopLp);

        RelativeLayout.LayoutParams rightTopLp = (RelativeLayout.LayoutParams) player2Label.getLayoutParams();
        rightTopLp.leftMargin = (cellSize * 10);
        rightTopLp.topMargin = boardTop;
        player2Label.setLayoutParams(rightTopLp);

        RelativeLayout.LayoutParams rightBottomLp = (RelativeLayout.LayoutParams) player3Label.getLayoutParams();
        rightBottomLp.leftMargin = (cellSize * 10);
        rightBottomLp.topMargin = ((boardTop + cellSize * 14));
        player3Label.setLayoutParams(rightBottomLp);

        RelativeLayout.LayoutParams leftBottomLp = (RelativeLayout.LayoutParams) player4Label.getLayoutParams();
        leftBottomLp.leftMargin = (cellSize);
        leftBottomLp.topMargin = ((boardTop + cellSize * 14));
        player4Label.setLayoutParams(leftBottomLp);

        // Against the computer seat 3 is labelled You and the other three get the computer name.
        // Online games use the display names from the extras, and offline games with gameId 0 use
        // fixed friend names.
        if (autoMove) {
            player1Label.setText(AppPrefs.getComputerName());
            player2Label.setText(AppPrefs.getComputerName());
            player3Label.setText("You");
            player4Label.setText(AppPrefs.getComputerName());
        } else if (isOnline) {
            player1Label.setText(p1DisplayName);
            player2Label.setText(p2DisplayName);
            player3Label.setText(p3DisplayName);
            player4Label.setText(p4DisplayName);
        } else {
            // With a nonzero id offline, this player's saved name goes on seat 1 or seat 3,
            // whichever humanSeat is, and friendName goes on the other. Labels 2 and 4 keep their
            // layout text.
            if (gameId == 0) {
                player1Label.setText("Friend 1");
                player2Label.setText(("Friend 2"));
                player3Label.setText(("Friend 3"));
                player4Label.setText(("Friend 4"));
            } else {
                if (humanSeat == 1) {
                    // An empty saved player name falls back to You, and an empty friendName to
                    // Friend.
                    player1Label.setText(TextUtils.isEmpty(AppPrefs.getPlayerName()) ? "You" : AppPrefs.getPlayerName());
                    player3Label.setText(TextUtils.isEmpty(friendName) ? "Friend" : friendName);
                } else {
                    player3Label.setText(TextUtils.isEmpty(AppPrefs.getPlayerName()) ? "You" : AppPrefs.getPlayerName());
                    player1Label.setText(TextUtils.isEmpty(friendName) ? "Friend" : friendName);
                }
            }
        }

        // Online, profileOne and profileThree are shown, three cells high and two wide, just
        // outside the board: above the top-left corner and below the bottom-right one. With
        // boardSize 1080, cellSize 72 and boardTop 387, profileOne sits at top 171 and
        // profileThree at left 936, top 1467.
        if (isOnline) {
            profileOne.setVisibility(View.VISIBLE);
            profileThree.setVisibility(View.VISIBLE);
            /*Player 1 lp*/
            profileOne.getLayoutParams().height = cellSize * 3;
            profileOne.getLayoutParams().width = cellSize * 2;
            RelativeLayout.LayoutParams leftTopLpProfileOne = (RelativeLayout.LayoutParams) profileOne.getLayoutParams();
            leftTopLpProfileOne.leftMargin = 0;
            leftTopLpProfileOne.topMargin = boardTop - cellSize * 3;
            profileOne.setLayoutParams(leftTopLpProfileOne);
            /*Player 3 lp*/
            profileThree.getLayoutParams().height = cellSize * 3;
            profileThree.getLayoutParams().width = cellSize * 2;
            RelativeLayout.LayoutParams rightBottomLpProfileThree = (RelativeLayout.LayoutParams) profileThree.getLayoutParams();
            rightBottomLpProfileThree.leftMargin = boardSize - cellSize * 2;
            rightBottomLpProfileThree.topMargin = boardTop + boardSize;
            profileThree.setLayoutParams(rightBottomLpProfileThree);

            // This player's own photo comes from the saved profile URI. The other seat's photo is
            // fetched with loadPhoto and that seat's number.
            if (humanSeat == 1) {
                profileOne.setImageURI(Uri.parse(AppPrefs.getProfilePhotoUri()));
            } else {
                // Seat 1's photo uses p1AndroidId and photo slot 1 in loadPhoto.
                loadPhoto(p1AndroidId, profileOne, 1);
            }

            if (humanSeat == 3)
            {
                profileThree.setImageURI(Uri.parse(AppPrefs.getProfilePhotoUri()));
            }else {
                loadPhoto(p3AndroidId, profileThree, 3);
            }
        }
    }

    /**
     * Turns startOn into rollValues, the dice values that let a piece leave home, then sets the
     * starting position of the dice and the turn hint over the board centre.
     */
    private void setUpDiceLayout() {
        // The match is case-insensitive. Any other startOn, or none (a start extra that is null
        // or empty), gives 6, as the stored rule does by default.
        if ("both".equalsIgnoreCase(startOn)) {
            // Both values let a piece leave home. rollDice searches this array with
            // AppUtils.contains, and the auto pickers search it with ArrayUtils.contains.
            rollValues = new int[]{1, 6};
        } else if ("1".equalsIgnoreCase(startOn)) {
            rollValues = new int[]{1};
        } else {
            rollValues = new int[]{6};
        }
        // The dice starts three cells square over columns and rows 6 to 8; startTurn moves it to
        // the active seat's corner before the first roll.
        diceView.getLayoutParams().height = cellSize * 3;
        diceView.getLayoutParams().width = cellSize * 3;
        RelativeLayout.LayoutParams diceLp = (RelativeLayout.LayoutParams) diceView.getLayoutParams();
        // Six cells in from the left and six down from boardTop put the dice's top-left corner on
        // cell (6, 6). With cellSize 72 and boardTop 387 that is left 432, top 819.
        diceLp.leftMargin = (6 * cellSize);
        diceLp.topMargin = (boardTop + 6 * cellSize);
        diceView.setLayoutParams(diceLp);
        /*hand LP*/
        diceHint.getLayoutParams().height = cellSize*5;
        diceHint.getLayoutParams().width = cellSize*4;
        RelativeLayout.LayoutParams handLp = (RelativeLayout.LayoutParams) diceHint.getLayoutParams();
        handLp.leftMargin = (6 * cellSize);
        handLp.topMargin = (boardTop + 6 * cellSize);
        diceHint.setLayoutParams(handLp);
    }

    /**
     * Shows and homes the pieces of each seat in play and shows its label; views of other seats
     * keep their layout visibility. The reset methods also set each position field to 0.
     */
    private void showStartingPieces() {
        if (hasPlayer1) {
            redPiece1.setVisibility(View.VISIBLE);
            redPiece2.setVisibility(View.VISIBLE);
            redPiece3.setVisibility(View.VISIBLE);
            redPiece4.setVisibility(View.VISIBLE);
            resetRedPiece(redPiece1);
            resetRedPiece(redPiece2);
            resetRedPiece(redPiece3);
            resetRedPiece(redPiece4);
            // Each label is shown only for a seat in play.
            player1Label.setVisibility(View.VISIBLE);
        }
        if (hasPlayer2) {
            greenPiece1.setVisibility(View.VISIBLE);
            greenPiece2.setVisibility(View.VISIBLE);
            greenPiece3.setVisibility(View.VISIBLE);
            greenPiece4.setVisibility(View.VISIBLE);
            resetGreenPiece(greenPiece1);
            resetGreenPiece(greenPiece2);
            resetGreenPiece(greenPiece3);
            resetGreenPiece(greenPiece4);
            player2Label.setVisibility(View.VISIBLE);
        }
        if (hasPlayer3) {
            bluePiece1.setVisibility(View.VISIBLE);
            bluePiece2.setVisibility(View.VISIBLE);
            bluePiece3.setVisibility(View.VISIBLE);
            bluePiece4.setVisibility(View.VISIBLE);
            resetBluePiece(bluePiece1);
            resetBluePiece(bluePiece2);
            resetBluePiece(bluePiece3);
            resetBluePiece(bluePiece4);
            player3Label.setVisibility(View.VISIBLE);
        }
        if (hasPlayer4) {
            yellowPiece1.setVisibility(View.VISIBLE);
            yellowPiece2.setVisibility(View.VISIBLE);
            yellowPiece3.setVisibility(View.VISIBLE);
            yellowPiece4.setVisibility(View.VISIBLE);
            resetYellowPiece(yellowPiece1);
            resetYellowPiece(yellowPiece2);
            resetYellowPiece(yellowPiece3);
            resetYellowPiece(yellowPiece4);
            player4Label.setVisibility(View.VISIBLE);
        }
    }

    /**
     * removeCallbacks drops any other pending post of this task. When two posts overlap, for
     * example from enterBoard and a no-move delay, the first to run starts one turn and cancels
     * the other.
     */
    private final Runnable startTurnTask = new Runnable() {
        @Override
        public void run() {
            // handler is the same Handler that setDiceClickableDelay posts to, so this removal
            // reaches every pending copy.
            handler.removeCallbacks(BoardFragment.this.startTurnTask);
            Log.d("GAME VIEW", "removeCallbacks: ");
            startTurn();
        }
    };
    private final String logTag = "GAME VIEW";

    // Moves the active piece one cell every 150 ms until the rolled steps are used up
    private final Runnable moveRunnable = new Runnable() {
        @Override
        public void run() {
            // Decrementing first means a roll of 3 runs stepForward at 2, 1 and 0, which is three
            // steps. The fourth run finishes the move, and diceRoll ends at -1.
            diceRoll--;
            if (diceRoll >= 0) {
                stepForward();
                SoundLoader.player.playSound(3, 1);
                // Codes below 70 are shared-track squares, placed by placeToken. Codes of 101 and
                // up are home-column steps, which placePiece lays out.
                if (pieceCode < 70) {
                    animateToPosition(activePiece);
                } else {
                    // On step 6 of a home column placePiece shrinks the piece into its finish slot
                    // and calls checkWinner.
                    placePiece(activePiece);
                }
                // Re-posts itself on delayHandler; the chain stops only on the run where diceRoll
                // drops below zero.
                delayHandler.postDelayed(this, 150);
            } else {
                // The last run places the piece on its landing square. stackTokens then gets the
                // pieces there, the mover included, and arranges them or sends the other colours
                // home.
                relocateToken(activePiece, boardSection, pieceCode);
                // getPiecesAt runs after movePiece has already set the piece's position field, so
                // the list includes the mover.
                stackTokens(activePiece, pieceCode, getPiecesAt(pieceCode));
                Log.d("GAME VIEW", "run: listener 80");
                // The next turn starts 300 ms later. rollDice already advanced activePlayer for a
                // roll under 6, and checkWinner or resetPiece may have set it back to the roller.
                // A 6, a finish or a capture therefore gives the same seat the next turn.
                setDiceClickableDelay(300);
            }
        }
    };

    /**
     * Every change under the game node passes the whole node to handleSnapshot; a cancelled read
     * is only logged.
     */
    ValueEventListener gameListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            handleSnapshot(dataSnapshot);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Log.w("Cancelled", "Failed to read value.", databaseError.toException());
        }
    };

    /*
     * Puts pieces back on their home cells, sets up the piece
     * spin and dice pulse animations, and places the dice and the turn hint.
     */

    // Sends a piece back to its home cell, by colour.
    private void resetPiece(ImageView pin) {
        int id = pin.getId();

        // This runs before the colour check, so activePlayer takes rollingPlayer even when the id
        // matches no piece and nothing is moved.
        activePlayer = rollingPlayer;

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
     * Puts one red piece on its slot in the top-left yard at full cell size and sets its position
     * to 0. Slots form a 2 by 2 grid starting 1.5 cells in from the board corner, two cells apart.
     * With cellSize 72 and boardTop 387, red1 sits at left 108, top 495.
     */
    private void resetRedPiece(ImageView redPin) {

        switch (redPin.getId()) {
            case R.id.fragment_red1:

                // redPosition1 to redPosition4 are zeroed together with red pieces 1 to 4 going home.
                redPosition1 = 0;
                redPiece1.getLayoutParams().height = cellSize;
                redPiece1.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams r1 = (RelativeLayout.LayoutParams) redPiece1.getLayoutParams();


                r1.leftMargin = cellSize * 3 / 2;
                r1.topMargin = boardTop + cellSize * 3 / 2;
                redPiece1.setLayoutParams(r1);

                break;


            case R.id.fragment_red2:
                redPosition2 = 0;
                redPiece2.getLayoutParams().height = cellSize;
                redPiece2.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams r2 = (RelativeLayout.LayoutParams) redPiece2.getLayoutParams();


                // red2 is two cells right of red1: 144 + 108 = 252 with cellSize 72.
                r2.leftMargin = cellSize * 2 + cellSize * 3 / 2;
                r2.topMargin = boardTop + cellSize * 3 / 2;
                redPiece2.setLayoutParams(r2);
                break;


            case R.id.fragment_red3:
                redPosition3 = 0;
                redPiece3.getLayoutParams().height = cellSize;
                redPiece3.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams r3 = (RelativeLayout.LayoutParams) redPiece3.getLayoutParams();

                r3.leftMargin = cellSize * 3 / 2;
                // red3 is two cells below red1, and red4 is two cells right of red3.
                r3.topMargin = (cellSize * 2) + boardTop + cellSize * 3 / 2;

                redPiece3.setLayoutParams(r3);
                break;


            case R.id.fragment_red4:
                redPosition4 = 0;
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
     * Green's yard is the top-right corner. Its slots start 9 plus 1.5 cells in, so with cellSize
     * 72 green1 sits at left 648 + 108 = 756.
     */
    private void resetGreenPiece(ImageView greenPin) {

        switch (greenPin.getId()) {
            case R.id.fragment_green1:
                // greenPosition1 to greenPosition4 are zeroed together with green pieces 1 to 4 going home.
                greenPosition1 = 0;
                greenPiece1.getLayoutParams().height = cellSize;
                greenPiece1.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams g1 = (RelativeLayout.LayoutParams) greenPiece1.getLayoutParams();
                g1.leftMargin = cellSize * 9 + cellSize * 3 / 2;
                g1.topMargin = boardTop + cellSize * 3 / 2;
                greenPiece1.setLayoutParams(g1);
                break;


            case R.id.fragment_green2:
                greenPosition2 = 0;
                greenPiece2.getLayoutParams().height = cellSize;
                greenPiece2.getLayoutParams().width = cellSize;


                RelativeLayout.LayoutParams g2 = (RelativeLayout.LayoutParams) greenPiece2.getLayoutParams();

                g2.leftMargin = (cellSize * 11) + cellSize * 3 / 2;
                g2.topMargin = boardTop + cellSize * 3 / 2;

                greenPiece2.setLayoutParams(g2);
                break;

            case R.id.fragment_green3:
                greenPosition3 = 0;

                greenPiece3.getLayoutParams().height = cellSize;
                greenPiece3.getLayoutParams().width = cellSize;


                RelativeLayout.LayoutParams g3 = (RelativeLayout.LayoutParams) greenPiece3.getLayoutParams();
                g3.leftMargin = cellSize * 9 + cellSize * 3 / 2;
                g3.topMargin = (cellSize * 2) + boardTop + cellSize * 3 / 2;

                greenPiece3.setLayoutParams(g3);
                break;


            case R.id.fragment_green4:
                greenPosition4 = 0;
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
     * Blue's yard is the bottom-right corner, 9 cells across and 9 down. With cellSize 72 and
     * boardTop 387, blue1 sits at left 756, top 387 + 648 + 108 = 1143.
     */
    private void resetBluePiece(ImageView bluePin) {
        switch (bluePin.getId()) {
            case R.id.fragment_blue1:
                bluePosition1 = 0;
                bluePiece1.getLayoutParams().height = cellSize;
                bluePiece1.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams b1 = (RelativeLayout.LayoutParams) bluePiece1.getLayoutParams();
                b1.leftMargin = cellSize * 9 + cellSize * 3 / 2;

                b1.topMargin = (cellSize * 9) + boardTop + cellSize * 3 / 2;
                bluePiece1.setLayoutParams(b1);
                break;


            case R.id.fragment_blue2:
                bluePosition2 = 0;
                bluePiece2.getLayoutParams().height = cellSize;
                bluePiece2.getLayoutParams().width = cellSize;

                RelativeLayout.LayoutParams b2 = (RelativeLayout.LayoutParams) bluePiece2.getLayoutParams();
                b2.leftMargin = cellSize * 11 + cellSize * 3 / 2;

                b2.topMargin = (cellSize * 9) + boardTop + cellSize * 3 / 2;
                bluePiece2.setLayoutParams(b2);
                break;


            case R.id.fragment_blue3:
                bluePosition3 = 0;
                bluePiece3.getLayoutParams().height = cellSize;
                bluePiece3.getLayoutParams().width = cellSize;


                RelativeLayout.LayoutParams b3 = (RelativeLayout.LayoutParams) bluePiece3.getLayoutParams();
                b3.leftMargin = cellSize * 9 + cellSize * 3 / 2;

                b3.topMargin = (cellSize * 11) + boardTop + cellSize * 3 / 2;
                bluePiece3.setLayoutParams(b3);
                break;

            case R.id.fragment_blue4:
                bluePosition4 = 0;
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
     * Yellow's yard is the bottom-left corner: 1.5 cells in from the left edge and 9 plus 1.5
     * cells down, with the same 2 by 2 slot spacing as the other yards.
     */
    private void resetYellowPiece(ImageView yellowPin) {

        switch (yellowPin.getId()) {
            case R.id.fragment_yellow1:
                // yellowPosition1 to yellowPosition4 are zeroed together with yellow pieces 1 to 4 going home.
                yellowPosition1 = 0;
                yellowPiece1.getLayoutParams().height = cellSize;
                yellowPiece1.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams y1 = (RelativeLayout.LayoutParams) yellowPiece1.getLayoutParams();
                y1.leftMargin = cellSize * 3 / 2;
                y1.topMargin = (cellSize * 9) + boardTop + cellSize * 3 / 2;
                yellowPiece1.setLayoutParams(y1);
                break;


            case R.id.fragment_yellow2:
                yellowPosition2 = 0;
                yellowPiece2.getLayoutParams().height = cellSize;
                yellowPiece2.getLayoutParams().width = cellSize;

                RelativeLayout.LayoutParams y2 =

                        (RelativeLayout.LayoutParams) yellowPiece2.getLayoutParams();
                y2.leftMargin = (cellSize * 2) + cellSize * 3 / 2;

                y2.topMargin = (cellSize * 9) + boardTop + cellSize * 3 / 2;
                yellowPiece2.setLayoutParams(y2);
                break;


            case R.id.fragment_yellow3:
                yellowPosition3 = 0;
                yellowPiece3.getLayoutParams().height = cellSize;
                yellowPiece3.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams y3 = (RelativeLayout.LayoutParams) yellowPiece3.getLayoutParams();
                y3.leftMargin = cellSize * 3 / 2;

                y3.topMargin = (cellSize * 11) + boardTop + cellSize * 3 / 2;
                yellowPiece3.setLayoutParams(y3);
                break;

            case R.id.fragment_yellow4:
                yellowPosition4 = 0;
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
     * Builds the sixteen piece spins and the dice pulse once; later code only starts and ends
     * them. Runs after setUpBoardSize, which finds the views these animators target.
     */
    private void setupAnimations() {

        // 1800 degrees over 7000 ms is five turns, about 257 degrees a second, repeated until
        // ended.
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


        // dicePulse chains five steps on the dice scale: 1 to 0.95 in 300 ms, to 0.75 in 150, to
        // 0.9 in 600, to 0.65 in 150, and back to 1 in 700. That is 1900 ms in all, played once
        // per startTurn.
        float firstPulseScale = 0.95f;
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(diceView, "scaleX", 1.0f, firstPulseScale);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(diceView, "scaleY", 1.0f, firstPulseScale);
        AnimatorSet scaleDown = new AnimatorSet();

        scaleDown.playTogether(scaleDownX, scaleDownY);
        scaleDown.setDuration(300);

        ObjectAnimator scaleDownX1 = ObjectAnimator.ofFloat(diceView, "scaleX", firstPulseScale, 0.75f);
        ObjectAnimator scaleDownY1 = ObjectAnimator.ofFloat(diceView, "scaleY", firstPulseScale, 0.75f);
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

        dicePulse = new AnimatorSet();


        // playSequentially runs the five sets one after another, each starting from the scale
        // where the previous one stopped.
        dicePulse.playSequentially(scaleDown, scaleDownBy1,
                scaleDownBy2, scaleDownBy3, scaleDownBy4);


        // This listener fires when the pulse ends, including when rollDice or disableAllClicks end
        // it early, and eases the dice back to scale 1 over 250 ms.
        dicePulse.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // A single target value makes the animator start from the current scale, so the
                // return works from wherever the pulse stopped.
                ObjectAnimator scaleBackX = ObjectAnimator.ofFloat(diceView, "scaleX",
                        1.0f);
                ObjectAnimator scaleBackY = ObjectAnimator.ofFloat(diceView, "scaleY", 1.0f);
                AnimatorSet scaleBack = new AnimatorSet();
                scaleBack.playTogether(scaleBackX, scaleBackY);
                scaleBack.setDuration(250);
                scaleBack.start();
            }
        });

    }

    /**
     * Moves the dice, three cells square, into the strip above the board's top-left corner. When
     * profileOne is not GONE, the dice shifts two cells right to clear the photo, which is two
     * cells wide.
     */
    private void placeDiceTopLeft() {
        if (profileOne.getVisibility() == View.GONE) {
            diceView.getLayoutParams().height = cellSize * 3;
            diceView.getLayoutParams().width = cellSize * 3;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) diceView.getLayoutParams();
            params.leftMargin = 0;
            params.topMargin = boardTop - (cellSize * 3);
            diceView.setLayoutParams(params);


        } else {

            diceView.getLayoutParams().height = cellSize * 3;
            diceView.getLayoutParams().width = cellSize * 3;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) diceView.getLayoutParams();
            params.leftMargin = cellSize * 2;
            params.topMargin = boardTop - (cellSize * 3);
            diceView.setLayoutParams(params);

        }
    }

    /**
     * No photo sits top-right, so one position suffices; with boardSize 1080 and cellSize 72 the
     * left margin is 864.
     */
    private void placeDiceTopRight() {
        diceView.getLayoutParams().height = cellSize * 3;
        diceView.getLayoutParams().width = cellSize * 3;
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) diceView.getLayoutParams();
        params.leftMargin = boardSize - cellSize * 3;
        params.topMargin = boardTop - (cellSize * 3);
        diceView.setLayoutParams(params);
    }


    private void placeDiceBottomRight() {
        // When profileThree is shown, the dice moves two more cells left. With boardSize 600 and
        // cellSize 40 the left margin is 400 instead of 480.
        if (profileThree.getVisibility() == View.GONE) {
            diceView.getLayoutParams().height = cellSize * 3;
            diceView.getLayoutParams().width = cellSize * 3;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) diceView.getLayoutParams();
            params.leftMargin = (boardSize - (cellSize * 3));
            params.topMargin = (boardTop + (boardSize));
            diceView.setLayoutParams(params);


        } else {

            diceView.getLayoutParams().height = cellSize * 3;
            diceView.getLayoutParams().width = cellSize * 3;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) diceView.getLayoutParams();
            params.leftMargin = (boardSize - (cellSize * 5));
            params.topMargin = (boardTop + (boardSize));
            diceView.setLayoutParams(params);

        }
    }


    /**
     * Puts the dice below the board's bottom-left corner: its top is boardTop + boardSize, the
     * first row under the square.
     */
    private void placeDiceBottomLeft() {

        diceView.getLayoutParams().height = cellSize * 3;
        diceView.getLayoutParams().width = cellSize * 3;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) diceView.getLayoutParams();
        params.leftMargin = 0;
        params.topMargin = boardTop + boardSize;

        diceView.setLayoutParams(params);
    }

    // Tints the turn hint with the colour of the given player and pulses it on the human's turn.
    private void showTurnHint(int player) {

        // Reduces the counter to the seat numbering 1, 2, 3, with 0 for the fourth seat. For
        // example activePlayer 7 gives 3 and 8 gives 0.
        player = player % 4;
        // Only the first five calls take effect. Once turnHintCount passes 4, every later call
        // returns before changing the tint or visibility.
        if (turnHintCount > 4) {
            return;
        }
        // The count rises only when the hint is shown, so the first five calls show it whichever
        // seat they are for.
        turnHintCount++;

        // Each seat value gets its own fixed tint, in the same seat order as the yards and labels.
        if (player == 1) {
            diceHint.setColorFilter(Color.parseColor("#f11e46"));
        } else if (player == 2) {
            diceHint.setColorFilter(Color.parseColor("#4b15d2"));
        } else if (player == 3) {
            diceHint.setColorFilter(Color.parseColor("#17d417"));
        } else if (player == 0) {
            diceHint.setColorFilter(Color.parseColor("#ffd800"));
        }
        // setZ exists from API 21; older versions keep the hint at its default elevation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            diceHint.setZ(2.0f);

        // rollDice hides the hint again once a roll is applied.
        diceHint.setVisibility(View.VISIBLE);


        // player is already reduced, so seat is compared with seat. With humanSeat 3, activePlayer
        // 7 pulses the hint and 8 does not.
        if (player == humanSeat) {
            pulseTurnHint();
        }

    }

    /**
     * Shrinks the hint to 0.6 with a bounce in three runs of 1000 ms (two repeats). Each run
     * restarts from full size, and the last one ends at 0.6. A new set is built on each call.
     */
    private void pulseTurnHint() {
        ObjectAnimator scaleDown = ObjectAnimator.ofFloat(diceHint, "scaleX", 1.0f, 0.6f);
        ObjectAnimator scaleDown2 = ObjectAnimator.ofFloat(diceHint, "scaleY", 1.0f, 0.6f);
        scaleDown.setDuration(1000);
        scaleDown.setRepeatCount(2);
        scaleDown.setInterpolator(new BounceInterpolator());

        scaleDown2.setDuration(1000);
        scaleDown2.setRepeatCount(2);
        scaleDown2.setInterpolator(new BounceInterpolator());
        AnimatorSet scaleDown3 = new AnimatorSet();
        scaleDown3.playTogether(scaleDown, scaleDown2);
        scaleDown3.start();
    }

    /**
     * Built in setupAnimations, started in startTurn, and ended in rollDice and disableAllClicks.
     */
    private AnimatorSet dicePulse;
    /**
     * Root view of the game board
     */
    private View gameBoard;

    private int turnMarker;

    /**
     * Stores the current rolled value of the dice
     */
    private int diceRoll;

    /**
     * Stores the number of players
     */
    private int playerCount;

    /**
     * Stores the value of the index that represents the human player. 1 = Red, 2 = Green, 3 = Blue and 0 = Yellow
     */
    private int humanSeat;

    /**
     * Stores whether the game should be carried out automatically or not
     */
    private boolean autoMove;

    /**
     * Stores whether it is human player's turn or not
     */
    private boolean isMyTurn;


    /**
     * Stores the board position of the first Red Piece
     */
    private int redPosition1 = 0;

    /**
     * Stores the board position of the second Red Piece
     */
    private int redPosition2 = 0;

    /**
     * Stores the board position of the third Red Piece
     */
    private int redPosition3 = 0;

    /**
     * Stores the board position of the forth Red Piece
     */
    private int redPosition4 = 0;

    /**
     * Stores the board position of the first Green Piece
     */
    private int greenPosition1 = 0;

    /**
     * Stores the board position of the second Green Piece
     */
    private int greenPosition2 = 0;

    /**
     * Stores the board position of the third Green Piece
     */
    private int greenPosition3 = 0;

    /**
     * Stores the board position of the forth Green Piece
     */
    private int greenPosition4 = 0;

    /**
     * Stores the board position of the first Blue Piece
     */
    private int bluePosition1 = 0;

    /**
     * Stores the board position of the second Blue Piece
     */
    private int bluePosition2 = 0;

    /**
     * Stores the board position of the third Blue Piece
     */
    private int bluePosition3 = 0;

    /**
     * Stores the board position of the forth Blue Piece
     */
    private int bluePosition4 = 0;

    /**
     * Stores the board position of the first Yellow Piece
     */
    private int yellowPosition1 = 0;

    /**
     * Stores the board position of the second Yellow Piece
     */
    private int yellowPosition2 = 0;
    /**
     * Stores the board position of the third Yellow Piece
     */
    private int yellowPosition3 = 0;

    /**
     * Stores the board position of the forth Yellow Piece
     */
    private int yellowPosition4 = 0;

    /**
     * Stores the position of a piece before moving to new location
     */
    private int previousPosition;
    /**
     * Set for the multiplayer match type so that clickListener accepts every seat's taps on one
     * device.
     */
    private boolean isLocalMultiplayer;

    /**
     * Stores the list od dice values for which a piece can be placed in Game Board
     */
    private int[] rollValues;

    /**
     * Stores the active player at the time of the last roll
     */
    private int rollingPlayer;

    /**
     * Stores the name of friend player in Game Board if applicable
     */
    private String friendName;
    /**
     * Toggle clickable state for all board pieces including the Dice to false and ends all animations
     * A helper method that's invoked to disable all clicks on Board Pieces so that Players can move a piece at a time
     */
    private void disableAllClicks() {
        diceView.setClickable(false);
        // setClickable(false) is undone by setOnClickListener, which makes a view clickable again.
        // The enable...Clicks methods rely on that: they set listeners only on movable pieces and
        // then read isClickable to see whether any piece can move.
        redPiece1.setClickable(false);
        redPiece2.setClickable(false);
        redPiece3.setClickable(false);
        redPiece4.setClickable(false);
        greenPiece1.setClickable(false);
        greenPiece2.setClickable(false);
        greenPiece3.setClickable(false);
        greenPiece4.setClickable(false);
        bluePiece1.setClickable(false);
        bluePiece2.setClickable(false);
        bluePiece3.setClickable(false);
        bluePiece4.setClickable(false);
        yellowPiece1.setClickable(false);
        yellowPiece2.setClickable(false);
        yellowPiece3.setClickable(false);
        yellowPiece4.setClickable(false);
        // end() jumps each animator to its final value. For the spins that is 1800 degrees, five
        // whole turns, so the pieces stop upright.
        dicePulse.end();
        red1Spin.end();
        red2Spin.end();
        red3Spin.end();
        red4Spin.end();
        green1Spin.end();
        green2Spin.end();
        green3Spin.end();
        green4Spin.end();
        blue1Spin.end();
        blue2Spin.end();
        blue3Spin.end();
        blue4Spin.end();
        yellow1Spin.end();
        yellow2Spin.end();
        yellow3Spin.end();
        yellow4Spin.end();
    }

    /**
     * Posts startTurnTask, which removes its pending callbacks and starts a new Game Turn
     *
     * @param delay the time interval in milliseconds to wait before the task runs
     */
    private void setDiceClickableDelay(int delay) {
        // The same runnable is posted every time; when it runs, startTurnTask removes any other
        // pending copies.
        handler.postDelayed(startTurnTask, delay);
        Log.d("GAME VIEW", "setDiceClickableDelay: ");
    }

    /**
     * Method to start a new Game Turn.
     * Skips seats that are not playing, starts the Dice animation and moves the turn pointer.
     * In auto mode the dice is rolled for non-human seats after a short delay.
     */
    private void startTurn() {
        // diceRoll 0 marks that no roll is pending. onPause saves this value, and restoreGame
        // reads it to choose between starting a turn and replaying a roll.
        diceRoll = 0;
        // Skips seats not in play by bumping activePlayer. Two players use seats 1 and 3, so an
        // even value moves on: 2 becomes 3, and 4 becomes 5, which is seat 1. Three players skip
        // only multiples of 4, the fourth seat.
        if (playerCount == 2) {
            if (activePlayer % 2 == 0) {
                activePlayer++;
            }
        } else if (playerCount == 3) {
            if (activePlayer % 4 == 0) {
                activePlayer++;
            }
        }
        // The pulse marks the dice as waiting, and the neutral icon replaces the last face until
        // the next roll.
        dicePulse.start();
        diceView.setImageResource(R.drawable.icon);
        // The dice moves to the active seat's corner, next to that seat's yard and label.
        if (activePlayer % 4 == 1) {
            placeDiceTopLeft();
        } else if (activePlayer % 4 == 2) {
            placeDiceTopRight();
        } else if (activePlayer % 4 == 3) {
            placeDiceBottomRight();
        } else if (activePlayer % 4 == 0) {
            placeDiceBottomLeft();
        }
        // isMyTurn is the test clickListener uses in online games; the fourth seat matches only
        // when humanSeat is 0.
        isMyTurn = activePlayer % 4 == humanSeat;

        // Against the computer a non-human seat rolls by itself: 300 ms later a dice tap is
        // simulated through clickListener, which autoMove admits. On the human's turn the dice
        // waits for a real tap.
        if (autoMove) {
            if (activePlayer % 4 == humanSeat) {
                // On a computer seat's turn no listener is set, and the dice stays unclickable
                // after rollDice and disableAllClicks cleared it.
                diceView.setOnClickListener(clickListener);
            } else {
                // This Handler binds to the UI thread, since startTurn runs there from initGame,
                // restoreGame or startTurnTask.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The simulated tap carries the dice id, so submitMove rolls and records
                        // it exactly as it would a human tap.
                        clickListener.onClick(diceView);
                    }
                }, 300);
            }
        } else {
            // Outside computer games the dice accepts taps on every device; online,
            // clickListener's isMyTurn test rejects the player whose turn it is not.
            diceView.setOnClickListener(clickListener);
        }
        // Passes the raw counter; showTurnHint reduces it itself.
        showTurnHint(activePlayer);
        Log.d("GAME VIEW", "Start: ");
    }

    /**
     * Changes the content of the Dice View displays the corresponding dice face
     *
     * @param rollValue the rolled value to be displayed
     */
    private void showDiceFace(int rollValue) {
        // Values outside 1 to 6 leave the current image, which is the neutral icon that startTurn
        // set.
        if (rollValue == 1) {
            diceView.setImageResource(R.drawable.one);
        }
        if (rollValue == 2) {
            diceView.setImageResource(R.drawable.two);
        }
        if (rollValue == 3) {
            diceView.setImageResource(R.drawable.three);
        }
        if (rollValue == 4) {
            diceView.setImageResource(R.drawable.four);
        }
        if (rollValue == 5) {
            diceView.setImageResource(R.drawable.five);
        }
        if (rollValue == 6) {
            diceView.setImageResource(R.drawable.six);
        }
    }

    /**
     * General rollDice implementation which in turn calls the corresponding colored piece
     * specific handler
     *
     * @param rollValue the value rolled by the currently active player
     */
    private void rollDice(int rollValue) {
        // Order matters. diceRoll is set before the enable...Clicks call, whose tests and auto
        // pickers read it. rollingPlayer is captured before activePlayer is advanced at the end.
        diceRoll = rollValue;
        // canEnter is true when AppUtils.contains finds the value in rollValues; with startOn
        // both, a 1 or a 6 lets a piece out.
        boolean canEnter = AppUtils.contains(rollValues,rollValue);
        showDiceFace(rollValue);
        // The hint is hidden as soon as a value is shown, on every device that applies the roll.
        diceHint.setVisibility(View.GONE);
        rollingPlayer = activePlayer;
        // The dice stays unclickable until startTurn sets its listener again, and
        // setOnClickListener there also makes it clickable.
        diceView.setClickable(false);
        // Ending the pulse fires its listener, which eases the dice back to full size.
        dicePulse.end();

        // The colour branch runs while activePlayer still names the roller. It may call movePiece
        // directly when only one piece can move or when the computer picks.
        if (activePlayer % 4 == 1) {
            enableRedClicks(canEnter);
        } else if (activePlayer % 4 == 2) {
            enableGreenClicks(canEnter);
        } else if (activePlayer % 4 == 3) {
            enableBlueClicks(canEnter);
        } else if (activePlayer % 4 == 0) {
            enableYellowClicks(canEnter);
        }
        // A 6 keeps the turn: activePlayer is left alone, so the next startTurn picks the same
        // seat. A 4 by seat 1 moves activePlayer from 1 to 2, and in a two-player game startTurn
        // then skips from 2 to 3.
        if (rollValue < 6) {
            activePlayer++;
            Log.d("LUDO", "diceRun: " + activePlayer);
        }
    }

    /**
     * Enable clicks for the Red Pawns that can move with the current roll.
     * A Pawn still at home needs a roll that lets it enter the board; a Pawn that has reached
     * 106 or would overshoot it stays disabled.
     * If no Pawn can move, the next turn starts after a delay.
     *
     * @param canEnter whether the roll lets a Pawn enter the board
     */
    private void enableRedClicks(boolean canEnter) {
        // Three tests: the piece is out or the roll lets it enter, it has not finished at 106, and
        // the roll does not pass 106. Red's values run 1 to 51, then 101 to 106, so the overshoot
        // test matters only in the home column. From 103 a 4 gives 107 and is refused; a 3 is
        // allowed.
        if ((redPosition1 > 0 || canEnter) && redPosition1 != 106 && (redPosition1 + diceRoll) <= 106) {
            // setOnClickListener also makes the piece clickable, which the test below reads.
            redPiece1.setOnClickListener(clickListener);
        }
        if ((redPosition2 > 0 || canEnter) && redPosition2 != 106 && (redPosition2 + diceRoll) <= 106) {
            redPiece2.setOnClickListener(clickListener);
        }
        if ((redPosition3 > 0 || canEnter) && redPosition3 != 106 && (redPosition3 + diceRoll) <= 106) {
            redPiece3.setOnClickListener(clickListener);
        }
        if ((redPosition4 > 0 || canEnter) && redPosition4 != 106 && (redPosition4 + diceRoll) <= 106) {
            redPiece4.setOnClickListener(clickListener);
        }

        // disableAllClicks runs at the start of every move and clears all pieces, and
        // setOnClickListener above re-enabled only the qualifying ones. isClickable here therefore
        // means movable.
        if (!(redPiece1.isClickable() || redPiece2.isClickable() ||
                redPiece3.isClickable() || redPiece4.isClickable())) {
            // No red piece can move, so the turn passes after 500 ms. rollDice advances
            // activePlayer right after this returns, before the task runs.
            setDiceClickableDelay(500);
        } else {
            startPieceAnimations(1);
            // A lone movable piece moves without a tap, in every mode. Otherwise the computer
            // picks for its own seats and a human taps.
            ImageView singlePiece = autoPickCoin(redPiece1, redPiece2, redPiece3, redPiece4);
            if (singlePiece != null) {
                // This move skips submitMove, so it is neither recorded nor sent. Online, each
                // device applying the same roll reaches it on its own.
                movePiece(singlePiece.getId());
            } else if (autoMove && activePlayer % 4 != humanSeat) {
                // chooseAutoMove falls back to the first clickable piece, and at least two are
                // clickable here, so a piece comes back.
                ImageView selected = chooseAutoMove();
                // The pick goes through clickListener like a tap, so submitMove records it and,
                // online, writes it to the database.
                clickListener.onClick(selected);
            }
        }
    }

    /**
     * Enable clicks for the Green Pawns that can move with the current roll.
     * A Pawn still at home needs a roll that lets it enter the board; a Pawn that has reached
     * 206 or would overshoot it stays disabled.
     * If no Pawn can move, the next turn starts after a delay.
     *
     * @param canEnter whether the roll lets a Pawn enter the board
     */
    private void enableGreenClicks(boolean canEnter) {

        // Green's values start at 14, wrap from 52 to 1 and turn into 201 to 206, so 206 is
        // green's finish.
        if ((greenPosition1 > 0 || canEnter) && greenPosition1 != 206 && (greenPosition1 + diceRoll) <= 206) {
            greenPiece1.setOnClickListener(clickListener);
        }
        if ((greenPosition2 > 0 || canEnter) && greenPosition2 != 206 && (greenPosition2 + diceRoll) <= 206) {
            greenPiece2.setOnClickListener(clickListener);
        }
        if ((greenPosition3 > 0 || canEnter) && greenPosition3 != 206 && (greenPosition3 + diceRoll) <= 206) {
            greenPiece3.setOnClickListener(clickListener);
        }
        if ((greenPosition4 > 0 || canEnter) && greenPosition4 != 206 && (greenPosition4 + diceRoll) <= 206) {
            greenPiece4.setOnClickListener(clickListener);
        }

        if (!(greenPiece1.isClickable() || greenPiece2.isClickable() ||
                greenPiece3.isClickable() || greenPiece4.isClickable())) {
            // Same pass-after-500 ms rule as for red.
            setDiceClickableDelay(500);
        } else {
            startPieceAnimations(2);
            ImageView singlePiece = autoPickCoin(greenPiece1, greenPiece2, greenPiece3, greenPiece4);
            if (singlePiece != null) {
                movePiece(singlePiece.getId());
            } else if (autoMove && activePlayer % 4 != humanSeat) {
                // For computer seats green uses its own picker, with the same rule order as
                // chooseAutoMove.
                ImageView selected = nextCoinToPickPlayer2();
                clickListener.onClick(selected);
            }
        }
    }

    /**
     * Enable clicks for the Blue Pawns that can move with the current roll.
     * A Pawn still at home needs a roll that lets it enter the board; a Pawn that has reached
     * 306 or would overshoot it stays disabled.
     * If no Pawn can move, the next turn starts after a delay.
     *
     * @param canEnter whether the roll lets a Pawn enter the board
     */
    private void enableBlueClicks(boolean canEnter) {
        // Blue enters at 27 and finishes at 306; the tests mirror red's.
        if ((bluePosition1 > 0 || canEnter) && bluePosition1 != 306 && (bluePosition1 + diceRoll) <= 306) {
            bluePiece1.setOnClickListener(clickListener);
        }
        if ((bluePosition2 > 0 || canEnter) && bluePosition2 != 306 && (bluePosition2 + diceRoll) <= 306) {
            bluePiece2.setOnClickListener(clickListener);
        }
        if ((bluePosition3 > 0 || canEnter) && bluePosition3 != 306 && (bluePosition3 + diceRoll) <= 306) {
            bluePiece3.setOnClickListener(clickListener);
        }
        if ((bluePosition4 > 0 || canEnter) && bluePosition4 != 306 && (bluePosition4 + diceRoll) <= 306) {
            bluePiece4.setOnClickListener(clickListener);
        }

        if (!(bluePiece1.isClickable() || bluePiece2.isClickable() ||
                bluePiece3.isClickable() || bluePiece4.isClickable())) {

            setDiceClickableDelay(500);

        } else {
            startPieceAnimations(3);
            ImageView singlePiece = autoPickCoin(bluePiece1, bluePiece2, bluePiece3, bluePiece4);
            if (singlePiece != null) {
                movePiece(singlePiece.getId());
            } else if (autoMove && activePlayer % 4 != humanSeat) {
                ImageView selected = nextCoinToPickPlayer3();
                clickListener.onClick(selected);
            }
        }
    }

    /**
     * Enable clicks for the Yellow Pawns that can move with the current roll.
     * A Pawn still at home needs a roll that lets it enter the board; a Pawn that has reached
     * 406 or would overshoot it stays disabled.
     * If no Pawn can move, the next turn starts after a delay.
     *
     * @param canEnter whether the roll lets a Pawn enter the board
     */
    private void enableYellowClicks(boolean canEnter) {

        // Yellow enters at 40 and finishes at 406; the tests mirror red's.
        if ((yellowPosition1 > 0 || canEnter) && yellowPosition1 != 406 && (yellowPosition1 + diceRoll) <= 406) {
            yellowPiece1.setOnClickListener(clickListener);
        }
        if ((yellowPosition2 > 0 || canEnter) && yellowPosition2 != 406 && (yellowPosition2 + diceRoll) <= 406) {
            yellowPiece2.setOnClickListener(clickListener);
        }
        if ((yellowPosition3 > 0 || canEnter) && yellowPosition3 != 406 && (yellowPosition3 + diceRoll) <= 406) {
            yellowPiece3.setOnClickListener(clickListener);
        }
        if ((yellowPosition4 > 0 || canEnter) && yellowPosition4 != 406 && (yellowPosition4 + diceRoll) <= 406) {
            yellowPiece4.setOnClickListener(clickListener);
        }

        if (!(yellowPiece1.isClickable() || yellowPiece2.isClickable() ||
                yellowPiece3.isClickable() || yellowPiece4.isClickable())) {
            setDiceClickableDelay(500);
        } else {
            startPieceAnimations(4);
            ImageView singlePiece = autoPickCoin(yellowPiece1, yellowPiece2, yellowPiece3, yellowPiece4);
            if (singlePiece != null) {
                movePiece(singlePiece.getId());
            } else if (autoMove && activePlayer % 4 != humanSeat) {
                ImageView selected = nextCoinToPickPlayer4();
                clickListener.onClick(selected);
            }
        }
    }

    /**
     * Starts the animation of each movable piece of one color
     *
     * @param seat the color: 1 = Red, 2 = Green, 3 = Blue, 4 = Yellow
     */

    private void startPieceAnimations(int seat) {

        // Spins only pieces that are visible and clickable, so the player sees which pieces this
        // roll can move.
        switch (seat) {
            case 1:
                if (coinIsActiveAndClickable(redPiece1)) { red1Spin.start(); }
                if (coinIsActiveAndClickable(redPiece2)) { red2Spin.start(); }
                if (coinIsActiveAndClickable(redPiece3)) {
                    red3Spin.start();
                }
                if (coinIsActiveAndClickable(redPiece4)) {
                    red4Spin.start();
                }
                break;
            case 2:
                if (coinIsActiveAndClickable(greenPiece1)) {
                    green1Spin.start();
                }
                if (coinIsActiveAndClickable(greenPiece2)) {
                    green2Spin.start();
                }
                if (coinIsActiveAndClickable(greenPiece3)) {
                    green3Spin.start();
                }
                if (coinIsActiveAndClickable(greenPiece4)) {
                    green4Spin.start();
                }
                break;
            case 3:
                if (coinIsActiveAndClickable(bluePiece1)) { blue1Spin.start(); }
                if (coinIsActiveAndClickable(bluePiece2)) { blue2Spin.start(); }
                if (coinIsActiveAndClickable(bluePiece3)) { blue3Spin.start(); }
                if (coinIsActiveAndClickable(bluePiece4)) { blue4Spin.start(); }
                break;
            case 4:
                if (coinIsActiveAndClickable(yellowPiece1)) { yellow1Spin.start(); }
                if (coinIsActiveAndClickable(yellowPiece2)) { yellow2Spin.start(); }
                if (coinIsActiveAndClickable(yellowPiece3)) { yellow3Spin.start(); }
                if (coinIsActiveAndClickable(yellowPiece4)) { yellow4Spin.start(); }
                break;
            default:
        }
    }

    /**
     * Moves the given Board Piece by the current dice roll and keeps track of its position.
     * A piece at home is placed on its color's start square; a piece passing its color's
     * last common square enters its home column (100, 200, 300 or 400 range).
     *
     * @param pieceId the unique id position of the Board Piece that belongs to the currently
     *                active user and it's position has to be updated.
     */
    private void movePiece(int pieceId) {
        // A piece id of 0 means no choice and is ignored.
        if (pieceId == 0) {
            return;
        }
        // bringToFront draws the moving piece above any pieces it passes or lands on.
        gameBoard.findViewById(pieceId).bringToFront();
        // Clearing every piece and stopping the spins first means no second tap can start another
        // move while this one animates.
        disableAllClicks();

        switch (pieceId) {
            //--------------------------------------------------------------------------------------
            case R.id.fragment_red1:
                // A piece at home goes straight to red's entry square 1 through the entry
                // animation. The roll is not stepped, so the roll used to enter moves it no
                // further.
                if (redPosition1 == 0) {
                    redPosition1 = 1;
                    enterBoard(redPiece1, getPiecesAt(redPosition1));
                } else {
                    // stepPieceFrom receives the old position, because the counter is only advanced
                    // below.
                    stepPieceFrom(redPiece1, redPosition1);
                    // previousPosition is the square just left; handleStack below re-lays out the
                    // pieces still there.
                    previousPosition = redPosition1;
                    // Red turns in after square 51, since stepForward maps 52 to 101, so any sum
                    // from 52 up is shifted by 49 into the column. For example 49 + 5 = 54 becomes
                    // 103, the same square that the five steps 50, 51, 101, 102, 103 reach.
                    redPosition1 = redPosition1 + diceRoll;
                    if (redPosition1 > 51 && redPosition1 < 70) {
                        redPosition1 = redPosition1 + 49;
                    }
                    // Runs while the step animation is only starting, so the square left behind is
                    // tidied at once, for example by growing a lone remaining piece back to full
                    // size.
                    handleStack(previousPosition);
                }
                break;

            case R.id.fragment_red2:
                if (redPosition2 == 0) {
                    redPosition2 = 1;
                    enterBoard(redPiece2, getPiecesAt(redPosition2));
                } else {
                    stepPieceFrom(redPiece2, redPosition2);
                    previousPosition = redPosition2;
                    redPosition2 = redPosition2 + diceRoll;
                    if (redPosition2 > 51 && redPosition2 < 70) {
                        redPosition2 = redPosition2 + 49;
                    }
                    handleStack(previousPosition);
                }
                break;

            case R.id.fragment_red3:
                if (redPosition3 == 0) {
                    redPosition3 = 1;
                    enterBoard(redPiece3, getPiecesAt(redPosition3));
                } else {
                    stepPieceFrom(redPiece3, redPosition3);
                    previousPosition = redPosition3;
                    redPosition3 = redPosition3 + diceRoll;
                    if (redPosition3 > 51 && redPosition3 < 70) {
                        redPosition3 = redPosition3 + 49;
                    }
                    handleStack(previousPosition);
                }
                break;

            case R.id.fragment_red4:
                if (redPosition4 == 0) {
                    redPosition4 = 1;
                    enterBoard(redPiece4, getPiecesAt(redPosition4));
                } else {
                    stepPieceFrom(redPiece4, redPosition4);
                    previousPosition = redPosition4;
                    redPosition4 = redPosition4 + diceRoll;
                    if (redPosition4 > 51 && redPosition4 < 70) {
                        redPosition4 = redPosition4 + 49;
                    }
                    handleStack(previousPosition);
                }
                break;

            //--------------------------------------------------------------------------------------
            case R.id.fragment_green1:
                if (greenPosition1 == 0) {
                    // Green enters on 14 without stepping, and break skips the stepping code
                    // below.
                    greenPosition1 = 14;
                    enterBoard(greenPiece1, getPiecesAt(greenPosition1));
                    break;
                }
                stepPieceFrom(greenPiece1, greenPosition1);
                previousPosition = greenPosition1;
                greenPosition1 = greenPosition1 + diceRoll;
                // A sum past 52 wraps to the start of the track: 50 + 5 = 55 becomes 3. The 70
                // bound keeps home-column values in the 200s from being wrapped.
                if (greenPosition1 > 52 && greenPosition1 < 70) {
                    greenPosition1 = greenPosition1 - 52;
                }
                // Only a piece that started this move on or before Green's last common square (12)
                // turns into the home column. For example, from 10 with a roll of 5, 15 becomes
                // 203. A piece that just entered at 14 has previousPosition 14 and carries on round
                // the loop, so Green never lands on 13.
                if (greenPosition1 > 12 && previousPosition < 13) {
                    greenPosition1 = greenPosition1 - 12;
                    greenPosition1 = greenPosition1 + 200;
                }
                handleStack(previousPosition);
                break;

            case R.id.fragment_green2:
                if (greenPosition2 == 0) {
                    greenPosition2 = 14;
                    enterBoard(greenPiece2, getPiecesAt(greenPosition2));
                    break;
                }
                stepPieceFrom(greenPiece2, greenPosition2);
                previousPosition = greenPosition2;
                greenPosition2 = greenPosition2 + diceRoll;
                if (greenPosition2 > 52 && greenPosition2 < 70) {
                    greenPosition2 = greenPosition2 - 52;
                }
                if (greenPosition2 > 12 && previousPosition < 13) {
                    greenPosition2 = greenPosition2 - 12;
                    greenPosition2 = greenPosition2 + 200;
                }
                handleStack(previousPosition);
                break;

            case R.id.fragment_green3:
                if (greenPosition3 == 0) {
                    greenPosition3 = 14;
                    enterBoard(greenPiece3, getPiecesAt(greenPosition3));
                    break;
                }
                stepPieceFrom(greenPiece3, greenPosition3);
                previousPosition = greenPosition3;
                greenPosition3 = greenPosition3 + diceRoll;
                if (greenPosition3 > 52 && greenPosition3 < 70) {
                    greenPosition3 = greenPosition3 - 52;
                }
                if (greenPosition3 > 12 && previousPosition < 13) {
                    greenPosition3 = greenPosition3 - 12;
                    greenPosition3 = greenPosition3 + 200;
                }
                handleStack(previousPosition);
                break;

            case R.id.fragment_green4:
                if (greenPosition4 == 0) {
                    greenPosition4 = 14;
                    enterBoard(greenPiece4, getPiecesAt(greenPosition4));
                    break;
                }
                // Here previousPosition is saved before stepPieceFrom, unlike in the other cases.
                // The result is the same, because stepPieceFrom neither reads nor writes it.
                previousPosition = greenPosition4;
                stepPieceFrom(greenPiece4, greenPosition4);
                greenPosition4 = greenPosition4 + diceRoll;
                if (greenPosition4 > 52 && greenPosition4 < 70) {
                    greenPosition4 = greenPosition4 - 52;
                }
                if (greenPosition4 > 12 && previousPosition < 13) {
                    greenPosition4 = greenPosition4 - 12;
                    greenPosition4 = greenPosition4 + 200;
                }
                handleStack(previousPosition);
                break;

            //-----------------------------------------------------------------------------------
            case R.id.fragment_blue1:
                if (bluePosition1 == 0) {
                    // Blue enters on 27 without stepping.
                    bluePosition1 = 27;
                    enterBoard(bluePiece1, getPiecesAt(bluePosition1));
                    break;
                }
                stepPieceFrom(bluePiece1, bluePosition1);
                previousPosition = bluePosition1;
                bluePosition1 = bluePosition1 + diceRoll;
                if (bluePosition1 > 52 && bluePosition1 < 70) {
                    bluePosition1 = bluePosition1 - 52;
                }
                // Blue turns in after square 25: from 23 a roll of 5 gives 28, and 28 - 25 + 300 =
                // 303, the square the steps 24, 25, 301, 302, 303 reach. A piece that entered at
                // 27 has previousPosition 27 or more, so it goes round the board first.
                if (bluePosition1 > 25 && previousPosition < 26) {
                    bluePosition1 = bluePosition1 - 25;
                    bluePosition1 = bluePosition1 + 300;
                }
                handleStack(previousPosition);
                break;

            case R.id.fragment_blue2:
                if (bluePosition2 == 0) {
                    bluePosition2 = 27;
                    enterBoard(bluePiece2, getPiecesAt(bluePosition2));
                    break;
                }
                stepPieceFrom(bluePiece2, bluePosition2);
                previousPosition = bluePosition2;
                bluePosition2 = bluePosition2 + diceRoll;
                if (bluePosition2 > 52 && bluePosition2 < 70) {
                    bluePosition2 = bluePosition2 - 52;
                }
                if (bluePosition2 > 25 && previousPosition < 26) {
                    bluePosition2 = bluePosition2 - 25;
                    bluePosition2 = bluePosition2 + 300;
                }
                handleStack(previousPosition);
                break;

            case R.id.fragment_blue3:
                if (bluePosition3 == 0) {
                    bluePosition3 = 27;
                    enterBoard(bluePiece3, getPiecesAt(bluePosition3));
                    break;
                }
                stepPieceFrom(bluePiece3, bluePosition3);
                previousPosition = bluePosition3;
                bluePosition3 = bluePosition3 + diceRoll;
                if (bluePosition3 > 52 && bluePosition3 < 70) {
                    bluePosition3 = bluePosition3 - 52;
                }
                if (bluePosition3 > 25 && previousPosition < 26) {
                    bluePosition3 = bluePosition3 - 25;
                    bluePosition3 = bluePosition3 + 300;
                }
                handleStack(previousPosition);
                break;

            case R.id.fragment_blue4:
                if (bluePosition4 == 0) {
                    bluePosition4 = 27;
                    enterBoard(bluePiece4, getPiecesAt(bluePosition4));
                    break;
                }
                stepPieceFrom(bluePiece4, bluePosition4);
                previousPosition = bluePosition4;
                bluePosition4 = bluePosition4 + diceRoll;
                if (bluePosition4 > 52 && bluePosition4 < 70) {
                    bluePosition4 = bluePosition4 - 52;
                }
                if (bluePosition4 > 25 && previousPosition < 26) {
                    bluePosition4 = bluePosition4 - 25;
                    bluePosition4 = bluePosition4 + 300;
                }
                handleStack(previousPosition);
                break;

            //----------------------------------------------------------------------------------------
            case R.id.fragment_yellow1:
                if (yellowPosition1 == 0) {
                    // Yellow enters on 40 without stepping.
                    yellowPosition1 = 40;
                    enterBoard(yellowPiece1, getPiecesAt(yellowPosition1));
                    break;
                }
                stepPieceFrom(yellowPiece1, yellowPosition1);
                previousPosition = yellowPosition1;
                yellowPosition1 = yellowPosition1 + diceRoll;
                if (yellowPosition1 > 52 && yellowPosition1 < 70) {
                    yellowPosition1 = yellowPosition1 - 52;
                }
                // Yellow turns in after square 38: from 36 a roll of 4 gives 40, and 40 - 38 + 400
                // = 402. A piece at 50 with a 4 first wraps to 2 above and stays on the track.
                if (yellowPosition1 > 38 && previousPosition < 39) {
                    yellowPosition1 = yellowPosition1 - 38;
                    yellowPosition1 = yellowPosition1 + 400;
                }
                handleStack(previousPosition);
                break;

            case R.id.fragment_yellow2:
                if (yellowPosition2 == 0) {
                    yellowPosition2 = 40;
                    enterBoard(yellowPiece2, getPiecesAt(yellowPosition2));
                    break;
                }
                stepPieceFrom(yellowPiece2, yellowPosition2);
                previousPosition = yellowPosition2;
                yellowPosition2 = yellowPosition2 + diceRoll;
                if (yellowPosition2 > 52 && yellowPosition2 < 70) {
                    yellowPosition2 = yellowPosition2 - 52;
                }
                if (yellowPosition2 > 38 && previousPosition < 39) {
                    yellowPosition2 = yellowPosition2 - 38;
                    yellowPosition2 = yellowPosition2 + 400;
                }
                handleStack(previousPosition);
                break;

            case R.id.fragment_yellow3:
                if (yellowPosition3 == 0) {
                    yellowPosition3 = 40;
                    enterBoard(yellowPiece3, getPiecesAt(yellowPosition3));
                    break;
                }
                stepPieceFrom(yellowPiece3, yellowPosition3);
                previousPosition = yellowPosition3;
                yellowPosition3 = yellowPosition3 + diceRoll;
                if (yellowPosition3 > 52 && yellowPosition3 < 70) {
                    yellowPosition3 = yellowPosition3 - 52;
                }
                if (yellowPosition3 > 38 && previousPosition < 39) {
                    yellowPosition3 = yellowPosition3 - 38;
                    yellowPosition3 = yellowPosition3 + 400;
                }
                handleStack(previousPosition);
                break;

            case R.id.fragment_yellow4:
                if (yellowPosition4 == 0) {
                    yellowPosition4 = 40;
                    enterBoard(yellowPiece4, getPiecesAt(yellowPosition4));
                    break;
                }
                stepPieceFrom(yellowPiece4, yellowPosition4);
                previousPosition = yellowPosition4;
                yellowPosition4 = yellowPosition4 + diceRoll;
                if (yellowPosition4 > 52 && yellowPosition4 < 70) {
                    yellowPosition4 = yellowPosition4 - 52;
                }
                if (yellowPosition4 > 38 && previousPosition < 39) {
                    yellowPosition4 = yellowPosition4 - 38;
                    yellowPosition4 = yellowPosition4 + 400;
                }
                handleStack(previousPosition);
                break;
        }
    }

    /**
     * Rearranges the pieces that remain at the given position after a piece has left it.
     *
     * @param position the position to rearrange
     */
    private void handleStack(int position) {
        // Lays out whatever remains on a square: one piece goes back to full size, and two to four
        // are shrunk and fanned out. Five or more are left as they are.
        ArrayList<ImageView> arrayListImage = getPiecesAt(position);
        // The number of pieces picks the layout.
        switch (arrayListImage.size()) {
            case 1:
                // resizeToken undoes a stack shrink and puts the piece back on its cell.
                resizeToken(arrayListImage.get(0), position);
                break;
            case 2:
                arrangePair(arrayListImage.get(0), arrayListImage.get(1), position);
                break;
            case 3:
                arrangeTriple(arrayListImage.get(0), arrayListImage.get(1), arrayListImage.get(2), position);
                break;
            case 4:
                arrangeQuad(arrayListImage.get(0), arrayListImage.get(1), arrayListImage.get(2), arrayListImage.get(3), position);
                break;
        }
    }

    /**
     * Checks the number of count of Pieces on each position
     *
     * @param position Position to check on the board
     * @return number of pieces at the given position
     */
    private int countPiecesAt(int position) {
        // Unlike getPiecesAt it also counts finished pieces. restoreGame uses it only as a
        // more-than-one test before handleStack.
        int count = 0;
        if (redPosition1 == position) {
            count++;
        }
        if (redPosition2 == position) {
            count++;
        }
        if (redPosition3 == position) {
            count++;
        }
        if (redPosition4 == position) {
            count++;
        }
        if (greenPosition1 == position) {
            count++;
        }
        if (greenPosition2 == position) {
            count++;
        }
        if (greenPosition3 == position) {
            count++;
        }
        if (greenPosition4 == position) {
            count++;
        }
        if (bluePosition1 == position) {
            count++;
        }
        if (bluePosition2 == position) {
            count++;
        }
        if (bluePosition3 == position) {
            count++;
        }
        if (bluePosition4 == position) {
            count++;
        }
        if (yellowPosition1 == position) {
            count++;
        }
        if (yellowPosition2 == position) {
            count++;
        }
        if (yellowPosition3 == position) {
            count++;
        }
        if (yellowPosition4 == position) {
            count++;
        }
        return count;

    }

    /**
     * Collects the pieces at a position, leaving out pieces that have finished
     *
     * @param position the position on the board
     * @return the pieces at that position
     */
    private ArrayList<ImageView> getPiecesAt(int position) {
        // Finished pieces are left out, so the finish area is not treated as a stack. The list
        // order is red 1 to 4, then green, blue and yellow, which decides which piece the arrange
        // methods treat as token1.
        ArrayList<ImageView> arrayListImage = new ArrayList<>();

        // The != 106 test drops a red piece that has finished.
        if (redPosition1 == position && redPosition1 != 106) {
            arrayListImage.add(redPiece1);
        }
        if (redPosition2 == position && redPosition2 != 106) {
            arrayListImage.add(redPiece2);
        }
        if (redPosition3 == position && redPosition3 != 106) {
            arrayListImage.add(redPiece3);
        }
        if (redPosition4 == position && redPosition4 != 106) {
            arrayListImage.add(redPiece4);
        }
        if (greenPosition1 == position && greenPosition1 != 206) {
            arrayListImage.add(greenPiece1);
        }
        if (greenPosition2 == position && greenPosition2 != 206) {
            arrayListImage.add(greenPiece2);
        }
        if (greenPosition3 == position && greenPosition3 != 206) {
            arrayListImage.add(greenPiece3);
        }
        if (greenPosition4 == position && greenPosition4 != 206) {
            arrayListImage.add(greenPiece4);
        }
        if (bluePosition1 == position && bluePosition1 != 306) {
            arrayListImage.add(bluePiece1);
        }
        if (bluePosition2 == position && bluePosition2 != 306) {
            arrayListImage.add(bluePiece2);
        }
        if (bluePosition3 == position && bluePosition3 != 306) {
            arrayListImage.add(bluePiece3);
        }
        if (bluePosition4 == position && bluePosition4 != 306) {
            arrayListImage.add(bluePiece4);
        }
        if (yellowPosition1 == position && yellowPosition1 != 406) {
            arrayListImage.add(yellowPiece1);
        }
        if (yellowPosition2 == position && yellowPosition2 != 406) {
            arrayListImage.add(yellowPiece2);
        }
        if (yellowPosition3 == position && yellowPosition3 != 406) {
            arrayListImage.add(yellowPiece3);
        }
        if (yellowPosition4 == position && yellowPosition4 != 406) {
            arrayListImage.add(yellowPiece4);
        }
        return arrayListImage;
    }

    /**
     * Places a piece at the given position together with the pieces already there
     */
    private void relocateToken(ImageView view, int from, int to) {
        placeToken(view, to, getPiecesAt(to));
    }

    /**
     * Checks whether all four pieces of one color are at their last position (106, 206, 306
     * or 406). If so the game is finished, its stored entry is deleted and the winner is shown.
     */
    private void checkWinner() {
        // Undoes the advance rollDice made for a roll below 6, so activePlayer again names the
        // seat that just moved. rollDice kept that seat in rollingPlayer (diceRoll is counted down
        // to 0 by now).
        if (activePlayer != rollingPlayer) {
            activePlayer--;
        }

        // Each branch needs all four pieces of one colour on its finish value, and the first
        // colour found wins. GameStore.deleteGame receives the id, and isFinished stops onPause
        // from saving the board again.
        if (redPosition1 == 106 && redPosition2 == 106 && redPosition3 == 106 && redPosition4 == 106) {
            isFinished = true;
            new GameStore().deleteGame(""+gameId);
            // showGameFinishDialog receives the winning colour number, this device's seat and the
            // opponent's name.
            DialogHelper.showGameFinishDialog(getActivity(), 1, humanSeat,friendName);
            
        } else if (greenPosition1 == 206 && greenPosition2 == 206 && greenPosition3 == 206 && greenPosition4 == 206) {
            isFinished = true;
            new GameStore().deleteGame(""+gameId);
            DialogHelper.showGameFinishDialog(getActivity(), 2, humanSeat,friendName);

        } else if (bluePosition1 == 306 && bluePosition2 == 306 && bluePosition3 == 306 && bluePosition4 == 306) {
            isFinished = true;
            new GameStore().deleteGame(""+gameId);
            DialogHelper.showGameFinishDialog(getActivity(), 3, humanSeat,friendName);

        } else if (yellowPosition1 == 406 && yellowPosition2 == 406 && yellowPosition3 == 406 && yellowPosition4 == 406) {
            isFinished = true;
            new GameStore().deleteGame(""+gameId);
            DialogHelper.showGameFinishDialog(getActivity(), 4, humanSeat,friendName);

        }

    }

    /**
     * Auto select which Red Pawn to move.
     * Prefers a clickable Pawn that lands on a square held by other pieces, then bringing a Pawn out,
     * then finishing a Pawn, then the first clickable Pawn.
     *
     * @return The Pawn to move, or null if none is clickable
     */
    private ImageView chooseAutoMove() {
        // Targets are plain sums of position and diceRoll, without the wrap or turn-in that
        // movePiece applies. For example red at 0 with a 6 looks up square 6, and red at 50 with a
        // 3 looks up 53.
        ArrayList<ImageView> countArrayHit;

        countArrayHit = getPiecesAt(redPosition1 + diceRoll);

        ArrayList<ImageView> countArrayHit2 = getPiecesAt(redPosition2 + diceRoll);

        ArrayList<ImageView> countArrayHit3 = getPiecesAt(redPosition3 + diceRoll);

        ArrayList<ImageView> countArrayHit4 = getPiecesAt(redPosition4 + diceRoll);

        // A piece is picked first if it is clickable (so one at home only with an entry roll), its
        // target holds pieces and sharesColorWith finds none of its own color among them.
        if (redPiece1.isClickable() && countArrayHit.size() > 0 && !sharesColorWith(redPiece1, countArrayHit)){
            return redPiece1;
        }

        if (redPiece2.isClickable() && countArrayHit2.size() > 0 && !sharesColorWith(redPiece2, countArrayHit2)){
            return redPiece2;
        }

        if (redPiece3.isClickable() && countArrayHit3.size() > 0 && !sharesColorWith(redPiece3, countArrayHit3)){
            return redPiece3;
        }

        if (redPiece4.isClickable() && countArrayHit4.size() > 0 && !sharesColorWith(redPiece4, countArrayHit4)){
            return redPiece4;
        }

        // if outside token present
        if (com.google.android.gms.common.util.ArrayUtils.contains(rollValues, diceRoll)) {
            // This is reached only when no clickable piece can land on another color; the first
            // piece still at home is picked when the condition holds.
            if (redPosition1 == 0) {
                return redPiece1;
            } else if (redPosition2 == 0) {
                return redPiece2;
            } else if (redPosition3 == 0) {
                return redPiece3;
            } else if (redPosition4 == 0) {
                return redPiece4;
            }
        }

        // Next preference: a piece whose sum lands exactly on red's finish 106, checked from piece
        // 1 to 4.
        if (redPosition1 + diceRoll == 106) {
            return redPiece1;
        } else if (redPosition2 + diceRoll == 106) {
            return redPiece2;
        } else if (redPosition3 + diceRoll == 106) {
            return redPiece3;
        } else if (redPosition4 + diceRoll == 106) {
            return redPiece4;
        } else {
            // Last resort: the lowest-numbered clickable piece. The result is null only when no
            // red piece is clickable.
            if (redPiece1.isClickable()) {
                return redPiece1;
            } else if (redPiece2.isClickable()) {
                return redPiece2;
            } else if (redPiece3.isClickable()) {
                return redPiece3;
            } else if (redPiece4.isClickable()) {
                return redPiece4;
            }
            return null;
        }

    }

    /*
     * Coins move one step at a time: stepPieceFrom sets the start square, and the posted runnable
     * continues the animation every 150 ms. Squares 1 to 52 form the shared track, and a piece with
     * colour code n leaves it into its home path at n01 (green 201, blue 301, yellow 401).
     */
    private boolean pieceMoving;

    /* To pick the green coin to move */
    private ImageView nextCoinToPickPlayer2() {
        // All four landing squares are looked up before any rule is tried. The first coin, from
        // coin 1 to coin 4, wins if it is clickable, its landing square already holds pieces and
        // sharesColorWith is false for it.
        ArrayList<ImageView> green1 = getPiecesAt(greenPosition1 + diceRoll);
        ArrayList<ImageView> green2 = getPiecesAt(greenPosition2 + diceRoll);
        ArrayList<ImageView> green3 = getPiecesAt(greenPosition3 + diceRoll);
        ArrayList<ImageView> green4 = getPiecesAt(greenPosition4 + diceRoll);
        // The landing-square rule is tested first; the other rules are reached only through the
        // else branch.
        if (greenPiece1.isClickable() && green1.size() > 0 && !sharesColorWith(greenPiece1, green1)) {
            return greenPiece1;
        } else if (greenPiece2.isClickable() && green2.size() > 0 && !sharesColorWith(greenPiece2, green2)) {
            return greenPiece2;
        } else if (greenPiece3.isClickable() && green3.size() > 0 && !sharesColorWith(greenPiece3, green3)) {
            return greenPiece3;
        } else if (greenPiece4.isClickable() && green4.size() > 0 && !sharesColorWith(greenPiece4, green4)) {
            return greenPiece4;
        } else {
            // The home rule checks the roll against rollValues and picks the first green piece
            // still at 0.
            if (com.google.android.gms.common.util.ArrayUtils.contains(rollValues, diceRoll)) {
                if (greenPosition1 == 0) {
                    return greenPiece1;
                } else if (greenPosition2 == 0) {
                    return greenPiece2;
                } else if (greenPosition3 == 0) {
                    return greenPiece3;
                } else if (greenPosition4 == 0) {
                    return greenPiece4;
                }
            }
            // A sum of exactly 206 finishes a piece; the pieces are tested in order.
            if (greenPosition1 + diceRoll == 206) {
                return greenPiece1;
            } else if (greenPosition2 + diceRoll == 206) {
                return greenPiece2;
            } else if (greenPosition3 + diceRoll == 206) {
                return greenPiece3;
            } else if (greenPosition4 + diceRoll == 206) {
                return greenPiece4;
            } else {
                /* auto selection of coin when none of the conditions match:
                 * select the first clickable coin */
                if (greenPiece1.isClickable()) {
                    // Same fallback as chooseAutoMove: the lowest-numbered clickable green piece.
                    return greenPiece1;
                } else if (greenPiece2.isClickable()) {
                    return greenPiece2;
                } else if (greenPiece3.isClickable()) {
                    return greenPiece3;
                } else if (greenPiece4.isClickable()) {
                    return greenPiece4;
                }
            }
        }
        return null;
    }

    /* To pick the blue coin to move */
    private ImageView nextCoinToPickPlayer3() {
        // Same rule order as for green: a landing square whose first piece is another colour, then
        // a piece from home, then an exact finish at 306, then the first clickable blue piece.
        ArrayList<ImageView> blue1 = getPiecesAt(bluePosition1 + diceRoll);
        ArrayList<ImageView> blue2 = getPiecesAt(bluePosition2 + diceRoll);
        ArrayList<ImageView> blue3 = getPiecesAt(bluePosition3 + diceRoll);
        ArrayList<ImageView> blue4 = getPiecesAt(bluePosition4 + diceRoll);
        // sharesColorWith compares only with the first piece listed at the target, so a target
        // holding mixed colours is judged by its first entry.
        if (bluePiece1.isClickable() && blue1.size() > 0 && !sharesColorWith(bluePiece1, blue1)) {
            return bluePiece1;
        } else if (bluePiece2.isClickable() && blue2.size() > 0 && !sharesColorWith(bluePiece2, blue2)) {
            return bluePiece2;
        } else if (bluePiece3.isClickable() && blue3.size() > 0 && !sharesColorWith(bluePiece3, blue3)) {
            return bluePiece3;
        } else if (bluePiece4.isClickable() && blue4.size() > 0 && !sharesColorWith(bluePiece4, blue4)) {
            return bluePiece4;
        } else {
            /* a coin still at its start position */
            if (com.google.android.gms.common.util.ArrayUtils.contains(rollValues, diceRoll)) {
                if (bluePosition1 == 0) {
                    return bluePiece1;
                } else if (bluePosition2 == 0) {
                    return bluePiece2;
                } else if (bluePosition3 == 0) {
                    return bluePiece3;
                } else if (bluePosition4 == 0) {
                    return bluePiece4;
                }
            }
            /* a coin that reaches the final position with this roll */
            if (bluePosition1 + diceRoll == 306) {
                return bluePiece1;
            } else if (bluePosition2 + diceRoll == 306) {
                return bluePiece2;
            } else if (bluePosition3 + diceRoll == 306) {
                return bluePiece3;
            } else if (bluePosition4 + diceRoll == 306) {
                return bluePiece4;
            } else {
                /* auto selection of coin when none of the conditions match:
                 * select the first clickable coin */
                if (bluePiece1.isClickable()) {
                    return bluePiece1;
                } else if (bluePiece2.isClickable()) {
                    return bluePiece2;
                } else if (bluePiece3.isClickable()) {
                    return bluePiece3;
                } else if (bluePiece4.isClickable()) {
                    return bluePiece4;
                }
            }
        }
        return null;
    }

    /* To pick the yellow coin to move */
    private ImageView nextCoinToPickPlayer4() {
        // Same rule order again for yellow, with 406 as the finish value.
        ArrayList<ImageView> yellow1 = getPiecesAt(yellowPosition1 + diceRoll);
        ArrayList<ImageView> yellow2 = getPiecesAt(yellowPosition2 + diceRoll);
        ArrayList<ImageView> yellow3 = getPiecesAt(yellowPosition3 + diceRoll);
        ArrayList<ImageView> yellow4 = getPiecesAt(yellowPosition4 + diceRoll);
        if (yellowPiece1.isClickable() && yellow1.size() > 0 && !sharesColorWith(yellowPiece1, yellow1)) {
            return yellowPiece1;
        } else if (yellowPiece2.isClickable() && yellow2.size() > 0 && !sharesColorWith(yellowPiece2, yellow2)) {
            return yellowPiece2;
        } else if (yellowPiece3.isClickable() && yellow3.size() > 0 && !sharesColorWith(yellowPiece3, yellow3)) {
            return yellowPiece3;
        } else if (yellowPiece4.isClickable() && yellow4.size() > 0 && !sharesColorWith(yellowPiece4, yellow4)) {
            return yellowPiece4;
        } else {
            /* a coin still at its start position */
            if (com.google.android.gms.common.util.ArrayUtils.contains(rollValues, diceRoll)) {
                if (yellowPosition1 == 0) {
                    return yellowPiece1;
                } else if (yellowPosition2 == 0) {
                    return yellowPiece2;
                } else if (yellowPosition3 == 0) {
                    return yellowPiece3;
                } else if (yellowPosition4 == 0) {
                    return yellowPiece4;
                }
            }
            /* a coin that reaches the final position with this roll */
            if (yellowPosition1 + diceRoll == 406) {
                return yellowPiece1;
            } else if (yellowPosition2 + diceRoll == 406) {
                return yellowPiece2;
            } else if (yellowPosition3 + diceRoll == 406) {
                return yellowPiece3;
            } else if (yellowPosition4 + diceRoll == 406) {
                return yellowPiece4;
            } else {
                /* auto selection of coin when none of the conditions match:
                 * select the first clickable coin */
                if (yellowPiece1.isClickable()) {
                    return yellowPiece1;
                } else if (yellowPiece2.isClickable()) {
                    return yellowPiece2;
                } else if (yellowPiece3.isClickable()) {
                    return yellowPiece3;
                } else if (yellowPiece4.isClickable()) {
                    return yellowPiece4;
                }
            }
        }
        return null;
    }

    /**
     * Method to auto pick the coin when exactly one of the coins is active
     */
    private ImageView autoPickCoin(ImageView coin1, ImageView coin2, ImageView coin3, ImageView coin4) {
        // Returns a piece only when exactly one of the four is visible and clickable; none, or two
        // or more, give null. The four tests exclude each other, so their order does not matter.
        if (coinIsActiveAndClickable(coin1) && !coinIsActiveAndClickable(coin2) && !coinIsActiveAndClickable(coin3) && !coinIsActiveAndClickable(coin4)) {
            return coin1;
        } else if (!coinIsActiveAndClickable(coin1) && coinIsActiveAndClickable(coin2) && !coinIsActiveAndClickable(coin3) && !coinIsActiveAndClickable(coin4)) {
            return coin2;
        } else if (!coinIsActiveAndClickable(coin1) && !coinIsActiveAndClickable(coin2) && coinIsActiveAndClickable(coin3) && !coinIsActiveAndClickable(coin4)) {
            return coin3;
        } else if (!coinIsActiveAndClickable(coin1) && !coinIsActiveAndClickable(coin2) && !coinIsActiveAndClickable(coin3) && coinIsActiveAndClickable(coin4)) {
            return coin4;
        } else {
            return null;
        }
    }

    /* method to verify coin which is active Visible and clickable coin */
    private boolean coinIsActiveAndClickable(ImageView coin) {
        // The visibility test leaves out pieces of seats not in play, whatever their clickable
        // state.
        return coin.getVisibility() == View.VISIBLE && coin.isClickable();
    }

    /* Advances pieceCode one step along the board */
    private void stepForward() {
        // Track squares run 1 to 52 and wrap from 52 to 1. Red is the exception: 51 steps to 52,
        // which the switch below turns into 101 at once.
        pieceCode += 1;
        /* wrap around after position 52 */
        if (pieceCode == 53) {
            pieceCode = pieceCode - 52;
        }

        /* turn into the home path of the moving piece's colour */
        switch (boardSection) {
            case 1:
                if (pieceCode == 52) {
                    pieceCode = 101;
                }
                break;
            // A boardSection value outside 1 to 4 matches no case, so that piece never turns off the
            // shared track.
            case 2:
                // Green turns in on reaching 13, so 12 is its last track square, matching the 12
                // in movePiece; 12 steps to 201.
                if (pieceCode == 13) {
                    pieceCode = 201;
                }
                break;
            case 3:
                // Blue turns in on reaching 26, so 25 steps to 301.
                if (pieceCode == 26) {
                    pieceCode = 301;
                }
                break;
            case 4:
                // Yellow turns in on reaching 39, so 38 steps to 401.
                if (pieceCode == 39) {
                    pieceCode = 401;
                }
                break;
        }
    }

    /* Moves piece from the given position and runs the callback after 150 ms */
    private void stepPieceFrom(ImageView piece, int from) {
        // from is only the starting square, and pieceCode is advanced from it on each step. boardSection
        // must be set from the piece before the first post, because stepForward reads it on every
        // step.
        pieceCode = from;
        // The no-argument Handler binds to the calling thread's Looper, so stepPieceFrom must run on a
        // thread that has one, such as the UI thread.
        delayHandler = new Handler();
        activePiece = piece;
        boardSection = getColorIndex(piece);
        // resizeToken restores full size on the starting square before the first step, undoing any
        // stack shrink there.
        resizeToken(piece, pieceCode);
        // The first step happens 150 ms later; after that each step re-posts moveRunnable itself.
        delayHandler.postDelayed(moveRunnable, 150L);
    }

    /* Places the view at the current pieceCode position */
    private void animateToPosition(final ImageView piece) {
        // Track steps change only the margins; the size was set once by stepPieceFrom.
        placeToken(piece, pieceCode);
    }


    /**
     * Square number set by enterBoard and read later by its end listener.
     */
    private  int pieceIndex;
    /**
     * Colour 1 to 4 of the moving piece, from getColorIndex; stepForward and placePiece switch on
     * it.
     */
    private int boardSection;
    /**
     * Square of the moving piece during a step sequence, advanced by stepForward and read by
     * moveRunnable.
     */
    private int pieceCode;
    private boolean isPieceMoving;
    private boolean isGameOver;

    // Places a token on its colour's home column; step 6 puts it in the finish area.
    private void placePiece(final ImageView view) {
        // Lays out home-column steps 1 to 6 for the moving colour. moveRunnable calls it only for
        // codes of 70 and up. Steps 1 to 5 are grid cells and step 6 is the finish; values with no
        // case leave params as they were.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();

        switch (boardSection) {
            case 1: {
                // pieceCode - 100 gives the step within red's column, 1 to 6.
                switch (pieceCode - 100) {
                    case 1:
                        // Each step is one boardCellSize. Red steps run rightwards along row 7, so
                        // step 3 with boardCellSize 60 and boardOffsetTop 100 gives left 180 and top
                        // 520.
                        params.leftMargin = boardCellSize * 1;
                        params.topMargin = boardOffsetTop + (boardCellSize * 7);
                        break;
                    case 2:
                        params.leftMargin = boardCellSize * 2;
                        params.topMargin = boardOffsetTop + (boardCellSize * 7);
                        break;
                    case 3:
                        params.leftMargin = boardCellSize * 3;
                        params.topMargin = boardOffsetTop + (boardCellSize * 7);
                        break;
                    case 4:
                        params.leftMargin = boardCellSize * 4;
                        params.topMargin = boardOffsetTop + (boardCellSize * 7);
                        break;
                    case 5:
                        params.leftMargin = boardCellSize * 5;
                        params.topMargin = boardOffsetTop + (boardCellSize * 7);
                        break;
                    case 6:
                        // A finished token is shrunk to half a boardCellSize and given its own slot
                        // around boardWidth / 2, so the four tokens of one colour are offset
                        // from each other. Integer division truncates, so boardCellSize 61 gives a
                        // size of 30.
                        if (view.getId() == R.id.fragment_red1) {
                            view.getLayoutParams().height = boardCellSize / 2;
                            view.getLayoutParams().width = boardCellSize / 2;
                            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            // With boardWidth 900, boardCellSize 60 and boardOffsetTop 100, red1
                            // ends at left 450 - 90 = 360 and top 100 + 450 - 15 = 535, with a
                            // size of 30.
                            params.leftMargin = (boardWidth / 2) - (boardCellSize * 3 / 2);
                            params.topMargin = boardOffsetTop + (boardWidth / 2) - (boardCellSize / 2 / 2);
                            view.setLayoutParams(params);
                        } else if (view.getId() == R.id.fragment_red2) {
                            // red2 to red4 are also set visible here; red1's branch does not
                            // change visibility.
                            view.setVisibility(view.VISIBLE);
                            view.getLayoutParams().height = boardCellSize / 2;
                            view.getLayoutParams().width = boardCellSize / 2;
                            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            params.leftMargin = (boardWidth / 2) - (boardCellSize * 3 / 2);
                            // red2 has red1's left margin but sits half a cell lower; red3 sits a
                            // whole cell above red2.
                            params.topMargin = boardOffsetTop + (boardWidth / 2) + (boardCellSize  / 2 / 2);
                            view.setLayoutParams(params);
                        } else if (view.getId() == R.id.fragment_red3) {
                            view.setVisibility(view.VISIBLE);
                            view.getLayoutParams().height = boardCellSize / 2;
                            view.getLayoutParams().width = boardCellSize / 2;
                            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            params.leftMargin = (boardWidth / 2) - (boardCellSize * 3 / 2);
                            params.topMargin = boardOffsetTop + (boardWidth / 2) + (boardCellSize  / 2 / 2) - (boardCellSize * 2 / 2);
                            view.setLayoutParams(params);
                        } else if (view.getId() == R.id.fragment_red4) {
                            view.setVisibility(view.VISIBLE);
                            view.getLayoutParams().height = boardCellSize / 2;
                            view.getLayoutParams().width = boardCellSize / 2;
                            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            // red4 keeps red1's top and sits half a cell further right.
                            params.leftMargin = (boardWidth / 2) - (boardCellSize * 3 / 2) + (boardCellSize / 2);
                            params.topMargin = boardOffsetTop + (boardWidth / 2) - (boardCellSize  / 2 / 2);
                            view.setLayoutParams(params);
                        }
                        // checkWinner sets activePlayer back to the roller when they differ, so
                        // finishing a piece with a roll under 6 gives that seat the next turn as
                        // well.
                        checkWinner();
                        break;
                }
                break;
            }
            case 2: {
                // Green's steps use the same cells as placeToken's 201 to 205, so a piece placed
                // either way lands on the same spot.
                switch (pieceCode - 200) {
                    case 1:
                        params.leftMargin = boardCellSize * 7;
                        params.topMargin = boardOffsetTop + (boardCellSize * 1);
                        break;
                    case 2:
                        params.leftMargin = boardCellSize * 7;
                        params.topMargin = boardOffsetTop + (boardCellSize * 2);
                        break;
                    case 3:
                        params.leftMargin = boardCellSize * 7;
                        params.topMargin = boardOffsetTop + (boardCellSize * 3);
                        break;
                    case 4:
                        params.leftMargin = boardCellSize * 7;
                        params.topMargin = boardOffsetTop + (boardCellSize * 4);
                        break;
                    case 5:
                        params.leftMargin = boardCellSize * 7;
                        params.topMargin = boardOffsetTop + (boardCellSize * 5);
                        break;
                    case 6:
                        if (view.getId() == R.id.fragment_green1) {
                            view.getLayoutParams().height = boardCellSize / 2;
                            view.getLayoutParams().width = boardCellSize / 2;
                            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            // With boardWidth 600 and boardCellSize 40, green1 gets left 300 - 10
                            // - 20 = 270 and top boardOffsetTop + 240. green2 and green3 each move
                            // 20 further right, and green4 sits 20 below green3.
                            params.leftMargin = (boardWidth / 2) - (boardCellSize / 4) - (boardCellSize / 2);
                            params.topMargin = boardOffsetTop + (boardWidth / 2) - (boardCellSize * 3 / 2);
                            view.setLayoutParams(params);
                        } else if (view.getId() == R.id.fragment_green2) {
                            view.getLayoutParams().height = boardCellSize / 2;
                            view.getLayoutParams().width = boardCellSize / 2;
                            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            params.leftMargin = boardWidth / 2 - boardCellSize / 4;
                            params.topMargin = boardOffsetTop + (boardWidth / 2) - (boardCellSize * 3 / 2);
                            view.setLayoutParams(params);
                        } else if (view.getId() == R.id.fragment_green3) {
                            view.getLayoutParams().height = boardCellSize / 2;
                            view.getLayoutParams().width = boardCellSize / 2;
                            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            params.leftMargin = boardWidth / 2 - boardCellSize / 4 + boardCellSize / 2;
                            params.topMargin = boardOffsetTop + (boardWidth / 2) - (boardCellSize * 3 / 2);
                            view.setLayoutParams(params);
                        } else if (view.getId() == R.id.fragment_green4) {
                            view.getLayoutParams().height = boardCellSize / 2;
                            view.getLayoutParams().width = boardCellSize / 2;
                            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            params.leftMargin = boardWidth / 2 - boardCellSize / 4 + boardCellSize / 2;
                            params.topMargin = boardOffsetTop + (boardWidth / 2) - (boardCellSize * 3 / 2) + boardCellSize / 2;
                            view.setLayoutParams(params);
                        }
                        checkWinner();
                        break;
                }
                break;
            }
            case 3: {
                // Blue's column runs left along row 7 from column 13 to column 9.
                switch (pieceCode - 300) {
                    case 1:
                        params.leftMargin = boardCellSize * 13;
                        params.topMargin = boardOffsetTop + (boardCellSize * 7);
                        break;
                    case 2:
                        params.leftMargin = boardCellSize * 12;
                        params.topMargin = boardOffsetTop + (boardCellSize * 7);
                        break;
                    case 3:
                        params.leftMargin = boardCellSize * 11;
                        params.topMargin = boardOffsetTop + (boardCellSize * 7);
                        break;
                    case 4:
                        params.leftMargin = boardCellSize * 10;
                        params.topMargin = boardOffsetTop + (boardCellSize * 7);
                        break;
                    case 5:
                        params.leftMargin = boardCellSize * 9;
                        params.topMargin = boardOffsetTop + (boardCellSize * 7);
                        break;
                    case 6:
                        if (view.getId() == R.id.fragment_blue1) {
                            view.getLayoutParams().height = boardCellSize / 2;
                            view.getLayoutParams().width = boardCellSize / 2;
                            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            // With boardCellSize 40 and boardWidth 600, blue1's left is 300 + 30 -
                            // 10 = 320. blue2 and blue3 get 300 + 60 - 20 = 340, and blue4 gets
                            // 300 + 60 - 40 = 320.
                            params.leftMargin = boardWidth / 2 + (boardCellSize * 3 / 4) - (boardCellSize / 4);
                            params.topMargin = boardOffsetTop + (boardWidth / 2) - (boardCellSize / 4) - (boardCellSize / 2);
                            view.setLayoutParams(params);
                        } else if (view.getId() == R.id.fragment_blue2) {
                            view.getLayoutParams().height = boardCellSize / 2;
                            view.getLayoutParams().width = boardCellSize / 2;
                            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            params.leftMargin = boardWidth / 2 + (boardCellSize * 3 / 2) - (boardCellSize / 2);
                            params.topMargin = boardOffsetTop + (boardWidth / 2) - (boardCellSize / 4);
                            view.setLayoutParams(params);
                        } else if (view.getId() == R.id.fragment_blue3) {
                            view.getLayoutParams().height = boardCellSize / 2;
                            view.getLayoutParams().width = boardCellSize / 2;
                            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            params.leftMargin = boardWidth / 2 + (boardCellSize * 3 / 2) - (boardCellSize / 2);
                            params.topMargin = boardOffsetTop + (boardWidth / 2) - (boardCellSize / 4) + boardCellSize / 2;
                            view.setLayoutParams(params);
                        } else if (view.getId() == R.id.fragment_blue4) {
                            view.getLayoutParams().height = boardCellSize / 2;
                            view.getLayoutParams().width = boardCellSize / 2;
                            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            params.leftMargin = boardWidth / 2 + (boardCellSize * 3 / 2) - (boardCellSize * 2 / 2);
                            params.topMargin = boardOffsetTop + (boardWidth / 2) - (boardCellSize / 4);
                            view.setLayoutParams(params);
                        }
                        checkWinner();
                        break;
                }
                break;
            }
            case 4: {
                // Yellow's column runs up column 7 from row 13 to row 9.
                switch (pieceCode - 400) {
                    case 1:
                        params.leftMargin = boardCellSize * 7;
                        params.topMargin = boardOffsetTop + (boardCellSize * 13);
                        break;
                    case 2:
                        params.leftMargin = boardCellSize * 7;
                        params.topMargin = boardOffsetTop + (boardCellSize * 12);
                        break;
                    case 3:
                        params.leftMargin = boardCellSize * 7;
                        params.topMargin = boardOffsetTop + (boardCellSize * 11);
                        break;
                    case 4:
                        params.leftMargin = boardCellSize * 7;
                        params.topMargin = boardOffsetTop + (boardCellSize * 10);
                        break;
                    case 5:
                        params.leftMargin = boardCellSize * 7;
                        params.topMargin = boardOffsetTop + (boardCellSize * 9);
                        break;
                    case 6:
                        // These are separate ifs rather than else-ifs, but a view has one id, so
                        // only one of them matches.
                        if (view.getId() == R.id.fragment_yellow1) {
                            view.getLayoutParams().height = boardCellSize / 2;
                            view.getLayoutParams().width = boardCellSize / 2;
                            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            params.leftMargin = boardWidth / 2 - boardCellSize / 4 - (boardCellSize / 2);
                            params.topMargin = boardOffsetTop + (boardWidth / 2) + (boardCellSize * 3 / 2) - (boardCellSize / 2);
                            view.setLayoutParams(params);
                        }
                        if (view.getId() == R.id.fragment_yellow2) {
                            view.getLayoutParams().height = boardCellSize / 2;
                            view.getLayoutParams().width = boardCellSize / 2;
                            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            params.leftMargin = boardWidth / 2 - boardCellSize / 4;
                            params.topMargin = boardOffsetTop + (boardWidth / 2) + (boardCellSize * 3 / 2) - (boardCellSize / 2);
                            view.setLayoutParams(params);
                        }
                        if (view.getId() == R.id.fragment_yellow3) {
                            view.getLayoutParams().height = boardCellSize / 2;
                            view.getLayoutParams().width = boardCellSize / 2;
                            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            params.leftMargin = boardWidth / 2 - boardCellSize / 4 + boardCellSize / 2;
                            params.topMargin = boardOffsetTop + (boardWidth / 2) + (boardCellSize * 3 / 2) - (boardCellSize / 2);
                            view.setLayoutParams(params);
                        }
                        if (view.getId() == R.id.fragment_yellow4) {
                            view.getLayoutParams().height = boardCellSize / 2;
                            view.getLayoutParams().width = boardCellSize / 2;
                            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            params.leftMargin = boardWidth / 2 - boardCellSize / 4;
                            params.topMargin = boardOffsetTop + (boardWidth / 2) + (boardCellSize * 3 / 2) - (boardCellSize * 2 / 2);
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
     * Maps a piece id to 1 for red, 2 for green, 3 for blue or 4 for yellow; any other view gives
     * 0.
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
     * Moves a home piece onto its colour's entry square with a scale pop, then hands that square
     * to stackTokens. targetArea was collected after movePiece set the new position, so it already
     * includes the entering piece.
     */
    private void enterBoard(final ImageView view, final ArrayList<ImageView> targetArea) {
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        Log.d("GAME VIEW", "run: listener 382");
        // The next turn is scheduled at once, 300 ms ahead, while the 400 ms entry animation is
        // still running.
        setDiceClickableDelay(300);

        int colorIndex = 0;
            colorIndex = getColorIndex(view);
        int x = 0;
        int y = 0;
        // The start squares are 1, 14, 27 and 40, one per colour and 13 apart. With boardCellSize 60
        // and boardOffsetTop 100, red starts at left 60, top 100 + 360 = 460.
        if (colorIndex == 1) {
            // Red
            x = boardCellSize * 1;
            y = boardOffsetTop + (boardCellSize * 6);
            // Set piece to first position
            pieceIndex = 1;
        } else if (colorIndex == 2) {
            x = boardCellSize * 8;
            y = boardOffsetTop + (boardCellSize * 1);
            // Set piece to first position
            pieceIndex = 14;
        } else if (colorIndex == 3) {
            x = boardCellSize * 13;
            y = boardOffsetTop + (boardCellSize * 8);
            // Set piece to first position
            pieceIndex = 27;
        } else if (colorIndex == 4) {
            x = boardCellSize * 6;
            y = boardOffsetTop + (boardCellSize * 13);
            // Set piece to first position
            pieceIndex = 40;
        }
        // The margins are only stored here; the layout change is applied later in the end
        // listener.
        params.leftMargin = x;
        params.topMargin = y;
        // Scales up to 1.3 over 200 ms, then back to 1 over 200 ms in the listener; the sound and
        // the stacking check follow the second phase.
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.3f);
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.3f);
        AnimatorSet scaleAnimation = new AnimatorSet();
        // AccelerateInterpolator speeds up the pop; the return phase uses DecelerateInterpolator.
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
                        // The margins were set when enterBoard started but are only committed here,
                        // after both 200 ms scale phases. The 400 ms X/Y animation runs alongside
                        // and aims for the same x and y over that same span.
                        view.setLayoutParams(params);

                        // The listener reads pieceIndex from the field when it fires, about 400 ms
                        // after enterBoard was called. A second enterBoard call in that window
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

        // Each animator has only a target, so it starts from the view's current X and Y; the set
        // runs for 400 ms alongside the scale phases.
        ObjectAnimator animationX = ObjectAnimator.ofFloat(view, "X", x);
        ObjectAnimator animationY = ObjectAnimator.ofFloat(view, "Y", y);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animationX, animationY);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(400);
        animatorSet.start();

    }

    /*
     * Positions token views by setting their margins inside a RelativeLayout. All
     * positions come from the statically imported boardCellSize, boardOffsetTop and boardWidth.
     */


    // Moves a token view to the board slot given by place: 1-52 are the shared track,
    // x01-x05 the home column of each colour and x06 its finish area.
    private void placeToken(ImageView token, int place) {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) token.getLayoutParams();
        // Every track and home-column slot is a grid cell. leftMargin is the column times
        // boardCellSize, and topMargin is boardOffsetTop plus the row times boardCellSize, with columns
        // and rows 0 to 14. With boardCellSize 40 and boardOffsetTop 100, place 1 (column 1, row 6)
        // lands at left 40, top 340. A place not listed here leaves the margins as they were, but
        // they are still written back below.
        switch (place) {
            // Squares 1 to 5 run right along row 6 from red's entry.
            case 1:
                layoutParams.leftMargin = boardCellSize;
                layoutParams.topMargin = boardOffsetTop + (6 * boardCellSize);
                break;
            case 2:
                layoutParams.leftMargin = 2 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + (6 * boardCellSize);
                break;
            case 3:
                layoutParams.leftMargin = 3 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + (6 * boardCellSize);
                break;
            case 4:
                layoutParams.leftMargin = 4 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + (6 * boardCellSize);
                break;
            case 5:
                layoutParams.leftMargin = 5 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + (6 * boardCellSize);
                break;
            case 6:
                // Square 6 is the diagonal corner step from row 6 up into column 6, and squares 6
                // to 11 climb to the top edge.
                layoutParams.leftMargin = 6 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + (5 * boardCellSize);
                break;
            case 7:
                layoutParams.leftMargin = 6 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + (4 * boardCellSize);
                break;
            case 8:
                layoutParams.leftMargin = 6 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + (3 * boardCellSize);
                break;
            case 9:
                layoutParams.leftMargin = 6 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + (2 * boardCellSize);
                break;
            case 10:
                layoutParams.leftMargin = 6 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + boardCellSize;
                break;
            case 11:
                layoutParams.leftMargin = 6 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop;
                break;
            case 12:
                // Square 12 is the top middle cell; from 13 the track runs down column 8, with 14
                // as green's entry.
                layoutParams.leftMargin = 7 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop;
                break;
            case 13:
                layoutParams.leftMargin = 8 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop;
                break;
            case 14:
                layoutParams.leftMargin = 8 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + boardCellSize;
                break;
            case 15:
                layoutParams.leftMargin = 8 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 2 * boardCellSize;
                break;
            case 16:
                layoutParams.leftMargin = 8 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 3 * boardCellSize;
                break;
            case 17:
                layoutParams.leftMargin = 8 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 4 * boardCellSize;
                break;
            case 18:
                layoutParams.leftMargin = 8 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 5 * boardCellSize;
                break;
            case 19:
                // Square 19 is the corner step out of column 8 into row 6, which runs right to
                // column 14 at square 24.
                layoutParams.leftMargin = 9 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 6 * boardCellSize;
                break;
            case 20:
                layoutParams.leftMargin = 10 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 6 * boardCellSize;
                break;
            case 21:
                layoutParams.leftMargin = 11 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 6 * boardCellSize;
                break;
            case 22:
                layoutParams.leftMargin = 12 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 6 * boardCellSize;
                break;
            case 23:
                layoutParams.leftMargin = 13 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 6 * boardCellSize;
                break;
            case 24:
                layoutParams.leftMargin = 14 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 6 * boardCellSize;
                break;
            case 25:
                // Squares 25 and 26 go down the right edge; 27, blue's entry, starts row 8 running
                // left.
                layoutParams.leftMargin = 14 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 7 * boardCellSize;
                break;
            case 26:
                layoutParams.leftMargin = 14 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 8 * boardCellSize;
                break;
            case 27:
                layoutParams.leftMargin = 13 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 8 * boardCellSize;
                break;
            case 28:
                layoutParams.leftMargin = 12 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 8 * boardCellSize;
                break;
            case 29:
                layoutParams.leftMargin = 11 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 8 * boardCellSize;
                break;
            case 30:
                layoutParams.leftMargin = 10 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 8 * boardCellSize;
                break;
            case 31:
                layoutParams.leftMargin = 9 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 8 * boardCellSize;
                break;
            case 32:
                // Square 32 is the corner step into column 8, which runs down to the bottom edge
                // at 37; 38 is the bottom middle cell.
                layoutParams.leftMargin = 8 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 9 * boardCellSize;
                break;
            case 33:
                layoutParams.leftMargin = 8 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 10 * boardCellSize;
                break;
            case 34:
                layoutParams.leftMargin = 8 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 11 * boardCellSize;
                break;
            case 35:
                layoutParams.leftMargin = 8 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 12 * boardCellSize;
                break;
            case 36:
                layoutParams.leftMargin = 8 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 13 * boardCellSize;
                break;
            case 37:
                layoutParams.leftMargin = 8 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 14 * boardCellSize;
                break;
            case 38:
                layoutParams.leftMargin = 7 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 14 * boardCellSize;
                break;
            case 39:
                layoutParams.leftMargin = 6 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 14 * boardCellSize;
                break;
            case 40:
                // Square 40, yellow's entry, starts the climb up column 6. Square 45 is the corner
                // step into row 8, which runs left to the edge at 50.
                layoutParams.leftMargin = 6 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 13 * boardCellSize;
                break;
            case 41:
                layoutParams.leftMargin = 6 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 12 * boardCellSize;
                break;
            case 42:
                layoutParams.leftMargin = 6 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 11 * boardCellSize;
                break;
            case 43:
                layoutParams.leftMargin = 6 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 10 * boardCellSize;
                break;
            case 44:
                layoutParams.leftMargin = 6 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 9 * boardCellSize;
                break;
            case 45:
                layoutParams.leftMargin = 5 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 8 * boardCellSize;
                break;
            case 46:
                layoutParams.leftMargin = 4 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 8 * boardCellSize;
                break;
            case 47:
                layoutParams.leftMargin = 3 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 8 * boardCellSize;
                break;
            case 48:
                layoutParams.leftMargin = 2 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 8 * boardCellSize;
                break;
            case 49:
                layoutParams.leftMargin = boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 8 * boardCellSize;
                break;
            case 50:
                // Squares 50 to 52 are the left edge cells; 52 sits directly left of square 1,
                // closing the loop.
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = boardOffsetTop + 8 * boardCellSize;
                break;
            case 51:
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = boardOffsetTop + 7 * boardCellSize;
                break;
            case 52:
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = boardOffsetTop + 6 * boardCellSize;
                break;
            case 101:
                // Red's column runs right along row 7 from column 1 to column 5, toward the
                // centre.
                layoutParams.leftMargin = boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 7 * boardCellSize;
                break;
            case 102:
                layoutParams.leftMargin = 2 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 7 * boardCellSize;
                break;
            case 103:
                layoutParams.leftMargin = 3 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 7 * boardCellSize;
                break;
            case 104:
                layoutParams.leftMargin = 4 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 7 * boardCellSize;
                break;
            case 105:
                layoutParams.leftMargin = 5 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 7 * boardCellSize;
                break;
            // Finish slots do not use a grid cell. They shrink the token to boardCellSize / 2 and
            // position it relative to boardWidth / 2, with a separate formula for each
            // numbered token. Height and width are set through token.getLayoutParams(), which
            // returns the same object held in layoutParams, so the setLayoutParams call at the end
            // applies the size too. No other case sets the size, so a token keeps the halved size
            // once it has been placed here. A token whose id is not one of this colour's four is
            // left unchanged.
            case 106:
                if (token.getId() == R.id.fragment_red1) {
                    token.getLayoutParams().height = boardCellSize / 2;
                    token.getLayoutParams().width = boardCellSize / 2;
                    // Integer division truncates at each step, so grouping matters. With
                    // boardCellSize 45, 3 * boardCellSize / 2 is 135 / 2 = 67, while 3 * (boardCellSize
                    // / 2) would be 66. Keep the grouping as written when editing these sums.
                    layoutParams.leftMargin =
                            boardWidth / 2 - 3 * boardCellSize / 2;
                    // With boardCellSize 40 and boardWidth 600, red1 ends at left 240, top
                    // boardOffsetTop + 290. Red2 ends at top boardOffsetTop + 310, because (boardCellSize /
                    // 2) / 2 equals boardCellSize / 4 for non-negative values.
                    layoutParams.topMargin = boardOffsetTop + boardWidth / 2 - boardCellSize / 4;
                } else if (token.getId() == R.id.fragment_red2) {
                    token.setVisibility(View.VISIBLE);
                    token.getLayoutParams().height = boardCellSize / 2;
                    token.getLayoutParams().width = boardCellSize / 2;
                    layoutParams.leftMargin =
                            boardWidth / 2 - 3 * boardCellSize / 2;
                    layoutParams.topMargin =
                            boardOffsetTop + boardWidth / 2 + (boardCellSize / 2) / 2;
                } else if (token.getId() == R.id.fragment_red3) {
                    token.setVisibility(View.VISIBLE);
                    token.getLayoutParams().height = boardCellSize / 2;
                    token.getLayoutParams().width = boardCellSize / 2;
                    layoutParams.leftMargin =
                            boardWidth / 2 - 3 * boardCellSize / 2;
                    layoutParams.topMargin =
                            boardOffsetTop + boardWidth / 2 + (boardCellSize / 2) / 2
                                    - (2 * boardCellSize) / 2;
                } else if (token.getId() == R.id.fragment_red4) {
                    token.setVisibility(View.VISIBLE);
                    token.getLayoutParams().height = boardCellSize / 2;
                    token.getLayoutParams().width = boardCellSize / 2;
                    // red4 shares red1's top and sits half a cell further right: 240 + 20 = 260
                    // with boardCellSize 40 and boardWidth 600.
                    layoutParams.leftMargin = boardWidth / 2 - (3 * boardCellSize) / 2 +
                            boardCellSize / 2;
                    layoutParams.topMargin = boardOffsetTop + boardWidth / 2
                            - (boardCellSize / 2) / 2;
                }
                break;
            case 201:
                // Green's column runs down column 7 from row 1 to row 5.
                layoutParams.leftMargin = 7 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + boardCellSize;
                break;
            case 202:
                layoutParams.leftMargin = 7 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 2 * boardCellSize;
                break;
            case 203:
                layoutParams.leftMargin = 7 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 3 * boardCellSize;
                break;
            case 204:
                layoutParams.leftMargin = 7 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 4 * boardCellSize;
                break;
            case 205:
                layoutParams.leftMargin = 7 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 5 * boardCellSize;
                break;
            case 206:
                if (token.getId() == R.id.fragment_green1) {
                    token.getLayoutParams().height = boardCellSize / 2;
                    token.getLayoutParams().width = boardCellSize / 2;
                    // With boardCellSize 40 and boardWidth 600, green1 gets left 270, green2 280
                    // and green3 300, all at top boardOffsetTop + 240. Green4 also gets left 300 but
                    // sits at top boardOffsetTop + 260.
                    layoutParams.leftMargin =
                            boardWidth / 2 - boardCellSize / 4 - boardCellSize / 2;
                    layoutParams.topMargin = boardOffsetTop + boardWidth / 2 - 3 * boardCellSize / 2;
                } else if (token.getId() == R.id.fragment_green2) {
                    token.getLayoutParams().height = boardCellSize / 2;
                    token.getLayoutParams().width = boardCellSize / 2;
                    layoutParams.leftMargin =
                            boardWidth / 2 - boardCellSize / 4;
                    layoutParams.topMargin =
                            boardOffsetTop + boardWidth / 2 - 3 * boardCellSize / 2;
                } else if (token.getId() == R.id.fragment_green3) {
                    token.getLayoutParams().height = boardCellSize / 2;
                    token.getLayoutParams().width = boardCellSize / 2;
                    layoutParams.leftMargin =
                            boardWidth / 2 - boardCellSize / 4 + boardCellSize / 2;
                    layoutParams.topMargin =
                            boardOffsetTop + boardWidth / 2 - 3 * boardCellSize / 2;
                } else if (token.getId() == R.id.fragment_green4) {
                    token.getLayoutParams().height = boardCellSize / 2;
                    token.getLayoutParams().width = boardCellSize / 2;
                    layoutParams.leftMargin =
                            boardWidth / 2 - boardCellSize / 4 + boardCellSize / 2;
                    layoutParams.topMargin =
                            boardOffsetTop + boardWidth / 2 - 3 * boardCellSize / 2 + boardCellSize / 2;
                }
                break;
            case 301:
                // Blue's column runs left along row 7 from column 13 to column 9.
                layoutParams.leftMargin = 13 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 7 * boardCellSize;
                break;
            case 302:
                layoutParams.leftMargin = 12 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 7 * boardCellSize;
                break;
            case 303:
                layoutParams.leftMargin = 11 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 7 * boardCellSize;
                break;
            case 304:
                layoutParams.leftMargin = 10 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 7 * boardCellSize;
                break;
            case 305:
                layoutParams.leftMargin = 9 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 7 * boardCellSize;
                break;
            case 306:
                if (token.getId() == R.id.fragment_blue1) {
                    token.getLayoutParams().height = boardCellSize / 2;
                    token.getLayoutParams().width = boardCellSize / 2;
                    // With boardCellSize 40 and boardWidth 600, blue1 sits at left 320 and blue2
                    // to blue4 at 340. blue2 is at top boardOffsetTop + 290, blue3 is 20 lower and
                    // blue4 is 20 higher.
                    layoutParams.leftMargin =
                            boardWidth / 2 + 3 * boardCellSize / 4 - boardCellSize / 4;
                    layoutParams.topMargin = boardOffsetTop + boardWidth / 2 - boardCellSize / 4;
                } else if (token.getId() == R.id.fragment_blue2) {
                    token.getLayoutParams().height = boardCellSize / 2;
                    token.getLayoutParams().width = boardCellSize / 2;
                    layoutParams.leftMargin =
                            boardWidth / 2 + 3 * boardCellSize / 2 - boardCellSize / 2;
                    layoutParams.topMargin = boardOffsetTop + boardWidth / 2 - boardCellSize / 4;
                } else if (token.getId() == R.id.fragment_blue3) {
                    token.getLayoutParams().height = boardCellSize / 2;
                    token.getLayoutParams().width = boardCellSize / 2;
                    layoutParams.leftMargin =
                            boardWidth / 2 + 3 * boardCellSize / 2 - boardCellSize / 2;
                    layoutParams.topMargin =
                            boardOffsetTop + boardWidth / 2 - boardCellSize / 4 + boardCellSize / 2;
                } else if (token.getId() == R.id.fragment_blue4) {
                    token.getLayoutParams().height = boardCellSize / 2;
                    token.getLayoutParams().width = boardCellSize / 2;
                    layoutParams.leftMargin =
                            boardWidth / 2 + 3 * boardCellSize / 2 - boardCellSize / 2;
                    layoutParams.topMargin =
                            boardOffsetTop + boardWidth / 2 - boardCellSize / 4 - boardCellSize / 2;
                }
                break;
            case 401:
                // Yellow's column runs up column 7 from row 13 to row 9.
                layoutParams.leftMargin = 7 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 13 * boardCellSize;
                break;
            case 402:
                layoutParams.leftMargin = 7 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 12 * boardCellSize;
                break;
            case 403:
                layoutParams.leftMargin = 7 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 11 * boardCellSize;
                break;
            case 404:
                layoutParams.leftMargin = 7 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 10 * boardCellSize;
                break;
            case 405:
                layoutParams.leftMargin = 7 * boardCellSize;
                layoutParams.topMargin = boardOffsetTop + 9 * boardCellSize;
                break;
            case 406:
                if (token.getId() == R.id.fragment_yellow1) {
                    token.getLayoutParams().height = boardCellSize / 2;
                    token.getLayoutParams().width = boardCellSize / 2;
                    // With boardCellSize 40 and boardWidth 600, yellow1 sits at left 270, yellow2
                    // at 290 and yellow3 at 310, all at top boardOffsetTop + 340; yellow4 sits at
                    // left 290, top boardOffsetTop + 320.
                    layoutParams.leftMargin =
                            boardWidth / 2 - boardCellSize / 4 - boardCellSize / 2;
                    layoutParams.topMargin =
                            boardOffsetTop + boardWidth / 2 + 3 * boardCellSize / 2 - boardCellSize / 2;
                }
                if (token.getId() == R.id.fragment_yellow2) {
                    token.getLayoutParams().height = boardCellSize / 2;
                    token.getLayoutParams().width = boardCellSize / 2;
                    layoutParams.leftMargin =
                            boardWidth / 2 - boardCellSize / 4;
                    layoutParams.topMargin =
                            boardOffsetTop + boardWidth / 2 + 3 * boardCellSize / 2 - boardCellSize / 2;
                }
                if (token.getId() == R.id.fragment_yellow3) {
                    token.getLayoutParams().height = boardCellSize / 2;
                    token.getLayoutParams().width = boardCellSize / 2;
                    layoutParams.leftMargin =
                            boardWidth / 2 - boardCellSize / 4 + boardCellSize / 2;
                    layoutParams.topMargin =
                            boardOffsetTop + boardWidth / 2 + 3 * boardCellSize / 2 - boardCellSize / 2;
                }
                if (token.getId() == R.id.fragment_yellow4) {
                    token.getLayoutParams().height = boardCellSize / 2;
                    token.getLayoutParams().width = boardCellSize / 2;
                    layoutParams.leftMargin =
                            boardWidth / 2 - boardCellSize / 4;
                    layoutParams.topMargin =
                            boardOffsetTop + boardWidth / 2 + 3 * boardCellSize / 2 - (2 * boardCellSize) / 2;
                }
                break;
        }
        // Written back even when no case matched, which re-applies the old margins together with
        // any size change the caller made.
        token.setLayoutParams(layoutParams);
    }

    // The tokens already on place (list) are arranged, or captured, by stackTokens, which
    // moveRunnable runs right after this.
    private void placeToken(ImageView token, int place, ArrayList<ImageView> list) {
        placeToken(token, place);
    }


    /**
     * Returns a token to full cell size and places it on its square, undoing the 30/40 stack
     * shrink or the half size of a finish slot.
     */
    private void resizeToken(ImageView token, int position) {
        // Uses the GameCounters cell size, which setUpBoardSize made equal to cellSize.
        token.getLayoutParams().height = GameCounters.boardCellSize;
        token.getLayoutParams().width = GameCounters.boardCellSize;
        token.setLayoutParams((RelativeLayout.LayoutParams) token.getLayoutParams());
        placeToken(token, position);
    }

    /**
     * Acts only when the square holds two or more pieces, the mover included. On a safe square, or
     * when the first two listed pieces share a colour, the pieces are fanned out; otherwise every
     * other piece in the list is sent home.
     */
    private void stackTokens(ImageView token, int currentCell, ArrayList<ImageView> list) {
        if (list.size() > 1) {

            // Uses Play services' ArrayUtils.contains on the int array.
            if (com.google.android.gms.common.util.ArrayUtils.contains(safeCells, currentCell)) {
                arrangeStackBySize(currentCell, list);
            } else {

                // isSameColorStack compares only the first two entries of the list.
                if (isSameColorStack(list)) {
                    arrangeStackBySize(currentCell, list);
                } else {
                    // The mover stays where it is; captureOthers removes it from the list before
                    // sending the rest home.
                    captureOthers(token, currentCell, list);
                }
            }
        }
    }

    /**
     * Lays out two to four pieces by count. A list of more than four is arranged by its first
     * four, and this call does not move the others.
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
     * Compares the token's colour with the first listed piece only; an empty list gives false.
     */
    private boolean sharesColorWith(ImageView token, ArrayList<ImageView> list) {
        if (list.size() > 0) {

            // Colour is read from the view id alone, four ids per colour.
            if ((token.getId() == R.id.fragment_red1 || token.getId() == R.id.fragment_red2 || token.getId() == R.id.fragment_red3 || token.getId() == R.id.fragment_red4) && (list.get(0).getId() == R.id.fragment_red1 || list.get(0).getId() == R.id.fragment_red2 || list.get(0).getId() == R.id.fragment_red3 || list.get(0).getId() == R.id.fragment_red4)) {
                return true;
            } else if ((token.getId() == R.id.fragment_green1 || token.getId() == R.id.fragment_green2 || token.getId() == R.id.fragment_green3 || token.getId() == R.id.fragment_green4) && (list.get(0).getId() == R.id.fragment_green1 || list.get(0).getId() == R.id.fragment_green2 || list.get(0).getId() == R.id.fragment_green3 || list.get(0).getId() == R.id.fragment_green4)) {
                return true;
            } else if ((token.getId() == R.id.fragment_blue1 || token.getId() == R.id.fragment_blue2 || token.getId() == R.id.fragment_blue3 || token.getId() == R.id.fragment_blue4) && (list.get(0).getId() == R.id.fragment_blue1 || list.get(0).getId() == R.id.fragment_blue2 || list.get(0).getId() == R.id.fragment_blue3 || list.get(0).getId() == R.id.fragment_blue4)) {
                return true;
            } else if ((token.getId() == R.id.fragment_yellow1 || token.getId() == R.id.fragment_yellow2 || token.getId() == R.id.fragment_yellow3 || token.getId() == R.id.fragment_yellow4) && (list.get(0).getId() == R.id.fragment_yellow1 || list.get(0).getId() == R.id.fragment_yellow2 || list.get(0).getId() == R.id.fragment_yellow3 || list.get(0).getId() == R.id.fragment_yellow4)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Reads index 1, so the list needs at least two entries; stackTokens, its caller, checks that.
     * Returns true when the first two pieces share a colour.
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

        token1.getLayoutParams().height = (GameCounters.boardCellSize * 30) / 40;
        token1.getLayoutParams().width = (GameCounters.boardCellSize * 30) / 40;

        token2.getLayoutParams().height = (GameCounters.boardCellSize * 30) / 40;
        token2.getLayoutParams().width = (GameCounters.boardCellSize * 30) / 40;

        // Each token is placed first, and the offsets below are added to the margins placeToken
        // leaves, so they must follow it. The offset is boardCellSize minus the shrunk size, so the
        // shifted token ends flush with the full token. With boardCellSize 40: size 30, offset 10,
        // 10 + 30 = 40. Integer division rounds down: 50 gives size 37 and offset 13.
        placeToken(token1, currentPos);
        placeToken(token2, currentPos);

        // token1 keeps its placed margins, and setLayoutParams applies its new size.
        token1.setLayoutParams((RelativeLayout.LayoutParams) token1.getLayoutParams());

        ((RelativeLayout.LayoutParams) token2.getLayoutParams()).leftMargin += GameCounters.boardCellSize - (GameCounters.boardCellSize * 30) / 40;
        ((RelativeLayout.LayoutParams) token2.getLayoutParams()).topMargin += GameCounters.boardCellSize - (GameCounters.boardCellSize * 30) / 40;

        token2.setLayoutParams((RelativeLayout.LayoutParams) token2.getLayoutParams());

    }

    private void arrangeTriple(ImageView token1, ImageView token2, ImageView token3, int currentPos) {

        // Shrinks all three tokens; the second is shifted down, the third to the right.

        token1.getLayoutParams().height = (GameCounters.boardCellSize * 30) / 40;
        token1.getLayoutParams().width = (GameCounters.boardCellSize * 30) / 40;

        token2.getLayoutParams().height = (GameCounters.boardCellSize * 30) / 40;
        token2.getLayoutParams().width = (GameCounters.boardCellSize * 30) / 40;

        token3.getLayoutParams().height = (GameCounters.boardCellSize * 30) / 40;
        token3.getLayoutParams().width = (GameCounters.boardCellSize * 30) / 40;

        placeToken(token1, currentPos);
        placeToken(token2, currentPos);
        placeToken(token3, currentPos);

        // The second token uses a 35/40 left offset but a 30/40 top offset, so it sits below and
        // only slightly right. With boardCellSize 40 that is 5 right and 10 down. The third moves 10
        // right only.
        token1.setLayoutParams((RelativeLayout.LayoutParams) token1.getLayoutParams());

        ((RelativeLayout.LayoutParams) token2.getLayoutParams()).leftMargin += GameCounters.boardCellSize - (GameCounters.boardCellSize * 35) / 40;
        ((RelativeLayout.LayoutParams) token2.getLayoutParams()).topMargin += GameCounters.boardCellSize - (GameCounters.boardCellSize * 30) / 40;

        token2.setLayoutParams((RelativeLayout.LayoutParams) token2.getLayoutParams());

        ((RelativeLayout.LayoutParams) token3.getLayoutParams()).leftMargin += GameCounters.boardCellSize - (GameCounters.boardCellSize * 30) / 40;
        token3.setLayoutParams((RelativeLayout.LayoutParams) token3.getLayoutParams());

    }

    private void arrangeQuad(ImageView token1, ImageView token2, ImageView token3, ImageView token4, int currentPos) {

            /*  Arranging like −
            4  4
            4  4
            */

        token1.getLayoutParams().height = (GameCounters.boardCellSize * 30) / 40;
        token1.getLayoutParams().width = (GameCounters.boardCellSize * 30) / 40;

        token2.getLayoutParams().height = (GameCounters.boardCellSize * 30) / 40;
        token2.getLayoutParams().width = (GameCounters.boardCellSize * 30) / 40;

        token3.getLayoutParams().height = (GameCounters.boardCellSize * 30) / 40;
        token3.getLayoutParams().width = (GameCounters.boardCellSize * 30) / 40;

        token4.getLayoutParams().height = (GameCounters.boardCellSize * 30) / 40;
        token4.getLayoutParams().width = (GameCounters.boardCellSize * 30) / 40;

        // All four are placed on the cell origin first; the offsets below spread three of them
        // out.
        placeToken(token1, currentPos);
        placeToken(token2, currentPos);
        placeToken(token3, currentPos);
        placeToken(token4, currentPos);

        // The result is a 2x2 grid. token1 stays top-left, token4 moves down, token2 moves down
        // and right, and token3 moves right. Each step is the full size minus the shrunk size, so
        // 10 for boardCellSize 40.
        token1.setLayoutParams((RelativeLayout.LayoutParams) token1.getLayoutParams());

        ((RelativeLayout.LayoutParams) token4.getLayoutParams()).topMargin += GameCounters.boardCellSize - (GameCounters.boardCellSize * 30) / 40;

        token4.setLayoutParams((RelativeLayout.LayoutParams) token4.getLayoutParams());

        ((RelativeLayout.LayoutParams) token2.getLayoutParams()).leftMargin += GameCounters.boardCellSize - (GameCounters.boardCellSize * 30) / 40;
        ((RelativeLayout.LayoutParams) token2.getLayoutParams()).topMargin += GameCounters.boardCellSize - (GameCounters.boardCellSize * 30) / 40;

        token2.setLayoutParams((RelativeLayout.LayoutParams) token2.getLayoutParams());

        ((RelativeLayout.LayoutParams) token3.getLayoutParams()).leftMargin += GameCounters.boardCellSize - (GameCounters.boardCellSize * 30) / 40;

        token3.setLayoutParams((RelativeLayout.LayoutParams) token3.getLayoutParams());

    }

    /**
     * Sends every piece on the square except the mover home. The list is a fresh one from
     * getPiecesAt, so removing the mover does not affect other callers.
     */
    private void captureOthers(ImageView token, int currentPos, ArrayList<ImageView> list) {
        if (list.size() != 0) {
            list.remove(token);
            for (int i = 0; i < list.size(); i++) {
                // Each captured piece starts its own return animation, and these run in parallel.
                animateMove(list.get(i), currentPos);
            }
        }
    }

    /*
     * animateMove sends a token view back to its color's start cell.
     */


    private void animateMove(ImageView view, int passCellNumber) {
        // Sends a captured piece back to its yard. Before API 21 it flies straight to its colour's
        // entry square in 800 ms, shrinks away, snaps back to its layout spot, is moved home by
        // resetPiece, and regrows. From API 21 it travels the track backwards along a Path, timed
        // segment by segment, while resetPiece runs at once.
        int duration = 0;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int colorIndex = getColorIndex(view);
            float posx = 0, posy = 0;

            // Entry squares in pixels: red column 1 row 6, green column 8 row 1, blue column 13
            // row 8, yellow column 6 row 13.
            if (colorIndex == 1) {
                posx = GameCounters.boardCellSize;
                posy = GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 6);
            } else if (colorIndex == 2) {
                posx = GameCounters.boardCellSize * 8;
                posy = GameCounters.boardOffsetTop + GameCounters.boardCellSize;
            } else if (colorIndex == 3) {
                posx = GameCounters.boardCellSize * 13;
                posy = GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 8);

            } else if (colorIndex == 4) {
                posx = GameCounters.boardCellSize * 6;
                posy = GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 13);
            }
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "X", posx);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "Y", posy);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animatorX, animatorY);
            set.setDuration(800);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Shrinking to scale 0 hides the jump back to the layout position that
                    // follows.
                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 0f);
                    ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 0f);
                    AnimatorSet animatorSet = new AnimatorSet();

                    animatorSet.setInterpolator(new BounceInterpolator());
                    animatorSet.setDuration(300);
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Setting X and Y to the layout left and top clears the translation
                            // the flight added, before resetPiece changes the margins.
                            ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "X", view.getLeft());
                            ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "Y", view.getTop());
                            AnimatorSet set = new AnimatorSet();
                            set.playTogether(animator1, animator2);
                            set.setDuration(100);
                            set.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);

                                    // resetPiece moves the piece to its yard slot, sets its
                                    // position to 0 and sets activePlayer to rollingPlayer; the
                                    // regrow runs after that.
                                    resetPiece(view);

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
            set.start();
        } else {
            int colorIndex = getColorIndex(view);

            // The path starts at the view's layout position and adds lineTo corners walking the
            // track backwards to the colour's entry square. Entering at the captured square's case
            // then falls through every later corner.
            Path path = new Path();
            path.moveTo(view.getLeft(), view.getTop());

            // Each case adds the remaining board segments back to the color's start cell; cases fall through on purpose.
            if (colorIndex == 1) {
                // Durations add per segment: 375 ms for a five-square straight, 150 for a
                // two-square edge, 75 for a diagonal corner, and 800 for the last run into the
                // entry square. A red piece captured on 8 takes 375 + 75 + 800 = 1250 ms.
                switch (passCellNumber) {
                    case 51:
                    case 52:
                        duration = duration + 150;
                        // Points are grid units: x = boardCellSize * column, y = boardOffsetTop +
                        // boardCellSize * row. With boardCellSize 40 and boardOffsetTop 100, this point
                        // (0, 8) is (0, 420).
                        path.lineTo(0, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 8));
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        duration = duration + 375;
                        path.lineTo(GameCounters.boardCellSize * 5, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 8));
                    case 45:
                        duration = duration + 75;
                        path.lineTo(GameCounters.boardCellSize * 6, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 9));
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        duration = duration + 375;
                        path.lineTo(GameCounters.boardCellSize * 6, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 14));
                    case 38:
                    case 39:
                        duration = duration + 150;
                        path.lineTo(GameCounters.boardCellSize * 8, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 14));
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        duration = duration + 375;
                        path.lineTo(GameCounters.boardCellSize * 8, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 9));
                    case 32:
                        duration = duration + 75;
                        path.lineTo(GameCounters.boardCellSize * 9, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 8));
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        duration = duration + 375;
                        path.lineTo(GameCounters.boardCellSize * 14, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 8));
                    case 25:
                    case 26:
                        duration = duration + 150;
                        path.lineTo(GameCounters.boardCellSize * 14, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 6));
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        duration = duration + 375;
                        path.lineTo(GameCounters.boardCellSize * 9, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 6));
                    case 19:
                        duration = duration + 75;
                        path.lineTo(GameCounters.boardCellSize * 8, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 5));
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        duration = duration + 375;
                        path.lineTo(GameCounters.boardCellSize * 8, GameCounters.boardOffsetTop);
                    case 12:
                    case 13:
                        duration = duration + 150;
                        path.lineTo(GameCounters.boardCellSize * 6, GameCounters.boardOffsetTop);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        duration = duration + 375;
                        path.lineTo(GameCounters.boardCellSize * 6, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 5));
                    case 6:
                        duration = duration + 75;
                        path.lineTo(GameCounters.boardCellSize * 5, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 6));
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        // The final segment ends on red's entry square, column 1 row 6.
                        duration = duration + 800;
                        path.lineTo(GameCounters.boardCellSize, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 6));
                        break;
                }
            } else if (colorIndex == 2) {
                // Values over 52 are folded back before the switch. Green's walk back runs from 12
                // through square 1, the left edge, the bottom and the right side to its entry on
                // 14. A piece captured on 3 takes 3725 ms.
                if (passCellNumber > 52) passCellNumber = passCellNumber - 52;
                switch (passCellNumber) {
                    case 12:
                    case 13:
                        duration = duration + 150;
                        path.lineTo(GameCounters.boardCellSize * 6, GameCounters.boardOffsetTop);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        duration = duration + 375;
                        path.lineTo(GameCounters.boardCellSize * 6, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 5));
                    case 6:
                        duration = duration + 75;
                        path.lineTo(GameCounters.boardCellSize * 5, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 6));
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        duration = duration + 375;
                        path.lineTo(0, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 6));

                    case 51:
                    case 52:
                        duration = duration + 150;
                        path.lineTo(0, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 8));
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        duration = duration + 375;
                        path.lineTo(GameCounters.boardCellSize * 5, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 8));
                    case 45:
                        duration = duration + 75;
                        path.lineTo(GameCounters.boardCellSize * 6, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 9));
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        duration = duration + 375;
                        path.lineTo(GameCounters.boardCellSize * 6, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 14));
                    case 38:
                    case 39:
                        duration = duration + 150;
                        path.lineTo(GameCounters.boardCellSize * 8, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 14));
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        duration = duration + 375;
                        path.lineTo(GameCounters.boardCellSize * 8, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 9));
                    case 32:
                        duration = duration + 75;
                        path.lineTo(GameCounters.boardCellSize * 9, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 8));
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        duration = duration + 375;
                        path.lineTo(GameCounters.boardCellSize * 14, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 8));
                    case 25:
                    case 26:
                        duration = duration + 150;
                        path.lineTo(GameCounters.boardCellSize * 14, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 6));
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        duration = duration + 375;
                        path.lineTo(GameCounters.boardCellSize * 9, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 6));
                    case 19:
                        duration = duration + 75;
                        path.lineTo(GameCounters.boardCellSize * 8, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 5));
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        duration = duration + 800;
                        path.lineTo(GameCounters.boardCellSize * 8, GameCounters.boardOffsetTop + GameCounters.boardCellSize);
                        break;


                }
            } else if (colorIndex == 3) {
                // Blue walks back through the top, the left edge and the bottom to its entry on
                // 27; a piece captured on 30 takes only the 800 ms final run.
                if (passCellNumber > 52) passCellNumber = passCellNumber - 52;
                switch (passCellNumber) {
                    case 25:
                    case 26:
                        duration = duration + 150;
                        path.lineTo(GameCounters.boardCellSize * 14, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 6));
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        duration = duration + 375;
                        path.lineTo(GameCounters.boardCellSize * 9, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 6));
                    case 19:
                        duration = duration + 75;
                        path.lineTo(GameCounters.boardCellSize * 8, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 5));
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        duration = duration + 375;
                        path.lineTo(GameCounters.boardCellSize * 8, GameCounters.boardOffsetTop);
                    case 12:
                    case 13:
                        duration = duration + 150;
                        path.lineTo(GameCounters.boardCellSize * 6, GameCounters.boardOffsetTop);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        duration = duration + 375;
                        path.lineTo(GameCounters.boardCellSize * 6, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 5));
                    case 6:
                        duration = duration + 75;
                        path.lineTo(GameCounters.boardCellSize * 5, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 6));
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        duration = duration + 375;
                        path.lineTo(0, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 6));

                    case 51:
                    case 52:
                        duration = duration + 150;
                        path.lineTo(0, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 8));
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        duration = duration + 375;
                        path.lineTo(GameCounters.boardCellSize * 5, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 8));
                    case 45:
                        duration = duration + 75;
                        path.lineTo(GameCounters.boardCellSize * 6, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 9));
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        duration = duration + 375;
                        path.lineTo(GameCounters.boardCellSize * 6, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 14));
                    case 38:
                    case 39:
                        duration = duration + 150;
                        path.lineTo(GameCounters.boardCellSize * 8, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 14));
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        duration = duration + 375;
                        path.lineTo(GameCounters.boardCellSize * 8, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 9));
                    case 32:
                        duration = duration + 75;
                        path.lineTo(GameCounters.boardCellSize * 9, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 8));
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        duration = duration + 800;
                        path.lineTo(GameCounters.boardCellSize * 13, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 8));

                }
            } else if (colorIndex == 4) {
                // Yellow walks back through the right side, the top and the left edge to its entry
                // on 40; a piece captured on 42 takes only the 800 ms final run.
                if (passCellNumber > 52) passCellNumber = passCellNumber - 52;
                switch (passCellNumber) {
                    case 38:
                    case 39:
                        duration = duration + 150;
                        path.lineTo(GameCounters.boardCellSize * 8, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 14));
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        duration = duration + 375;
                        path.lineTo(GameCounters.boardCellSize * 8, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 9));
                    case 32:
                        duration = duration + 75;
                        path.lineTo(GameCounters.boardCellSize * 9, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 8));
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        duration = duration + 375;
                        path.lineTo(GameCounters.boardCellSize * 14, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 8));
                    case 25:
                    case 26:
                        duration = duration + 150;
                        path.lineTo(GameCounters.boardCellSize * 14, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 6));
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        duration = duration + 375;
                        path.lineTo(GameCounters.boardCellSize * 9, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 6));
                    case 19:
                        duration = duration + 75;
                        path.lineTo(GameCounters.boardCellSize * 8, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 5));
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        duration = duration + 375;
                        path.lineTo(GameCounters.boardCellSize * 8, GameCounters.boardOffsetTop);
                    case 12:
                    case 13:
                        duration = duration + 150;
                        path.lineTo(GameCounters.boardCellSize * 6, GameCounters.boardOffsetTop);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        duration = duration + 375;
                        path.lineTo(GameCounters.boardCellSize * 6, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 5));
                    case 6:
                        duration = duration + 75;
                        path.lineTo(GameCounters.boardCellSize * 5, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 6));
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        duration = duration + 375;
                        path.lineTo(0, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 6));

                    case 51:
                    case 52:
                        duration = duration + 150;
                        path.lineTo(0, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 8));
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        duration = duration + 375;
                        path.lineTo(GameCounters.boardCellSize * 5, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 8));
                    case 45:
                        duration = duration + 75;
                        path.lineTo(GameCounters.boardCellSize * 6, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 9));
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        duration = duration + 800;
                        path.lineTo(GameCounters.boardCellSize * 6, GameCounters.boardOffsetTop + (GameCounters.boardCellSize * 13));

                }
            }
            ValueAnimator valueAnimator = null;
            // The Path form of ObjectAnimator.ofFloat exists from API 21, and this branch runs
            // only on API 21 and above.
            if (Build.VERSION.SDK_INT > 20){
                valueAnimator = ObjectAnimator.ofFloat(view, "x", "y", path);
            }
            valueAnimator.setDuration(duration);
            // Because of this 30 ms delay the first frame runs after this method returns, so
            // resetPiece at the end executes before the token visibly moves.
            valueAnimator.setStartDelay(30);
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // When the path ends, the piece pops to 1.3 and back while X and Y return to
                    // the layout left and top, clearing the translation. By then resetPiece has
                    // moved the layout to the yard slot.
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
            // start() returns at once; the path plays on later frames after the 30 ms delay.
            valueAnimator.start();


            // resetPiece runs before the path's first frame and sets activePlayer to
            // rollingPlayer. moveRunnable schedules the next turn after this returns, so the
            // capturing seat rolls again.
            resetPiece(view);
        }


    }


    /**
     * Encodes the tapped view as 1 to 16 for the pieces and 17 for the dice, and records it in
     * currentGame with the sender's seat. It writes the record to the database when online, then
     * applies it locally through handleSnapshot(null).
     */
    private void submitMove(final int id) {
        int viewId = 0;
        switch (id) {
            case R.id.fragment_red1:
                // The numbering runs red 1 to 4, then green, blue and yellow. applyMove decodes
                // the same numbers, so both switches must change together.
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
                // The roll is made here on the tapping device and travels in the record, so every
                // device replays the same value.
                currentGame.dice = AppUtils.rollDice();
                break;
        }
        // An id of -1 marks this player as leaving. The success callback then acts on gameListener
        // and finishes.
        if (id == -1) {
            currentGame.playerOut = true;
        } else if(viewId!=0){
                    currentGame.viewId = viewId;
        }
        // my_player tags the sender; handleSnapshot skips records carrying this device's seat,
        // because they were already applied here.
        currentGame.my_player = humanSeat;
        if(isOnline) {
            // The key is taken before the write starts, so a quick second move gets the next
            // number even while the first write is pending.
            final int key = ++moveNumber;
            final GameRecord sent = currentGame;
            // Passing the activity ties the failure and cancel listeners to it; the success
            // listener is registered without one.
            gameRef.child("" + key).setValue(sent).addOnFailureListener(getActivity(),
                    new com.google.android.gms.tasks.OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.d("on Fail", "onFailure: " + e.getMessage());
                            // A failed write is sent once more, the same record under the same
                            // key; the move was already applied here and is not replayed.
                            gameRef.child("" + key).setValue(sent);
                        }
                    }).addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // Only the leave marker closes the screen on success; an ordinary move needs
                    // nothing more here.
                    if (id == -1) {
                        // The listener is detached before finishing, so the leave marker's own
                        // echo is not handled while the activity closes.
                        gameRef.removeEventListener(gameListener);
                        if(getActivity()!=null) {
                            getActivity().finish();
                        }
                    }
                }
            }).addOnCanceledListener(getActivity(), new com.google.android.gms.tasks.OnCanceledListener() {
                @Override
                public void onCanceled() {
                }
            });
        }
        // The move is applied locally at once, without waiting for the write. For the leave marker
        // isExiting is already true, so applyMove returns without moving anything.
        handleSnapshot(null);
    }
    /**
     * With a snapshot, reads every move record under the game node, stops on a leave marker, and
     * replays the other side's newer records oldest first, removing each from the database. With
     * null, it applies currentGame, the local move.
     */
    private void handleSnapshot(DataSnapshot dataSnapshot) {
        if(dataSnapshot !=null) {
            // Collects this snapshot's records so they can be replayed in key order.
            ArrayList<GameRecord> records = new ArrayList<>();
            // Keys up to the highest one read before were in an earlier snapshot, so they are
            // already replayed; a snapshot can still hold them until their removal arrives.
            int lastKey = moveNumber;

            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                Log.d("firebase", "onDataChange: Key " + ds.getKey());
                Log.d("firebase", "onDataChange: Value " + ds.getValue(GameRecord.class));
                // A child that does not map to a GameRecord ends handling of the whole snapshot,
                // including the children already read.
                if (ds.getValue(GameRecord.class) == null) {
                    return;
                }
                currentGame = ds.getValue(GameRecord.class);
                currentGame.onlineGameNumber = AppUtils.toInteger(ds.getKey());
                // moveNumber follows each key read, so this device's next move takes a later key.
                moveNumber = currentGame.onlineGameNumber;
                records.add(currentGame);
                // isExiting keeps this device's own leave marker from opening the dialog.
                if (currentGame.playerOut && !isExiting) {
                    gameRef.removeEventListener(gameListener);
                    showPlayerLeftDialog();
                    return;
                }
            }
            // With one record, currentGame is that record, so it is tested and applied directly.
            if (records.size() == 1) {
                //if it is same move dont move it on my turn everything handels locally
                if (currentGame.my_player != humanSeat && currentGame.onlineGameNumber > lastKey) {
                    // Only the other side's moves with a key above lastKey are replayed; this
                    // device's own moves were applied when they were made.
                    applyMove(currentGame);
                    // The removal changes the node, which brings another snapshot; by then its
                    // remaining keys are at or below moveNumber and are skipped.
                    gameRef.child(String.valueOf(currentGame.onlineGameNumber)).removeValue();
                }
            } else {
                // Sorts newest first by onlineGameNumber; the loop below walks from the end, so
                // moves replay in key order.
                Collections.sort(records, new Comparator() {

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
                // The other side's new records are replayed oldest first (from the end of the
                // list), each removed as the single one is above.
                for (int i = records.size() - 1; i >= 0; i--) {
                    GameRecord record = records.get(i);
                    if (record.my_player != humanSeat && record.onlineGameNumber > lastKey) {
                        applyMove(record);
                        // Each replayed record is deleted from the node, as in the single-record
                        // case.
                        gameRef.child(String.valueOf(record.onlineGameNumber)).removeValue();
                    }
                }
            }
        }else{
            // Local path: the record that submitMove just filled.
            applyMove(currentGame);

        }
    }

    /**
     * Turns a viewId back into a piece move or a dice roll: 1 to 16 call movePiece, 17 calls
     * rollDice with the record's dice value, and any other value does nothing.
     */
    private void applyMove(GameRecord doc) {
        // Once this device has chosen to leave, no further moves are shown.
        if(isExiting){
            return;
        }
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
                // rollDice gets the value carried in the record, not a new roll.
                rollDice(doc.dice);
                break;
        }
    }

    /**
     * Public room games in progress ask first, and other games close the activity at once. Nothing
     * happens when the fragment is detached.
     */
    public void exitGame() {
        if (getActivity() != null) {
            if (isInProgress) {
                showExitDialog(getActivity());
            } else
                getActivity().finish();
        }
    }

    /**
     * Yes raises the rank, marks the player as exiting and sends the leave marker, and the
     * activity finishes in submitMove's success callback once that write lands. No only closes the
     * dialog.
     */
    private void showExitDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is sized to 90% of the screen width, applied after show().
        double width = context.getResources().getDisplayMetrics().widthPixels * 0.9;
        dialog.setContentView(R.layout.dialog_player_exit);
        TextView text = dialog.findViewById(R.id.tv_dialog_header);
        Button btnNo = dialog.findViewById(R.id.btn_dialog_no);
        Button btnYes = dialog.findViewById(R.id.btn_dialog_yes);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This +100 to the rank pairs with the -100 in showPlayerLeftDialog.
                AppPrefs.setRank(AppPrefs.getRank() + 100);
                isExiting = true;
                // -1 matches no view id, so no viewId is set, and playerOut goes into the record
                // instead.
                submitMove(-1);
            }

        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Not cancelable, so the player must choose Yes or No.
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout((int) width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Runs when the other side's leave marker arrives: GameStore.deleteGame gets the id, the rank
     * drops by 100, and any bet is added back twice over. OK removes the whole game node and
     * closes the screen.
     */
    private void showPlayerLeftDialog() {
        if (getActivity() == null) {
            return;
        }

        new GameStore().deleteGame(gameId + "");
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        dialog.setContentView(R.layout.dialog_player_out);
        TextView text = dialog.findViewById(R.id.tv_dialog_header);
        TextView title = dialog.findViewById(R.id.tv_dialog_header);
        Button okBtn = dialog.findViewById(R.id.btn_dialog);
        AppPrefs.setRank(AppPrefs.getRank() - 100);
        text.setText((TextUtils.isEmpty(friendName) ? "Friend" : friendName)
                + " Left the Game");
        // With betAmount 50 the balance grows by 100.
        if (betAmount > 0) {
            AppPrefs.setCoinBalance(AppPrefs.getCoinBalance() + (betAmount * 2));
        }
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the whole node also removes the leave marker stored in it.
                gameRef.removeValue();
                getActivity().finish();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Fetches a seat's profile image by id with Volley and shows it. It then passes the image as
     * PNG bytes to GameStore.savePhotos under this game's id, in the slot for player_Id, 1 to 4.
     * Errors are ignored, and the view keeps its current image.
     */
    public void loadPhoto(final String id, final ImageView img, final int player_Id) {
        String url = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/" + id +
                "?alt=media&token=YOUR_STORAGE_TOKEN";
        // A max width and height of 0 ask Volley for the bitmap without scaling.
        ImageRequest imgRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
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
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        LudoApplication.getInstance().addToRequestQueue(imgRequest);
    }

    /**
     * Looks up the stored row for gameIdDB; without one it returns, and initGame starts a fresh
     * turn. Otherwise it copies seat flags and positions, places every piece that is out, and
     * re-stacks shared squares. It then restores the entry rule and either starts a turn or
     * replays the saved roll.
     */
    private void restoreGame(int gameIdDB) {
        // The id is passed as text, the same form deleteGame receives.
        GameItem item = new GameStore().loadGame(gameIdDB + "");
        if (item == null) return;
        isRestored = true;

        // Restore player flags
        hasPlayer1 = item.isPlayer1Open;
        hasPlayer2 = item.isPlayer2Open;
        hasPlayer3 = item.isPlayer3Open;
        hasPlayer4 = item.isPlayer4Open;

        // ================= PLAYER 1 (RED) =================
        if (hasPlayer1) {
            redPosition1 = item.p1;
            redPosition2 = item.p2;
            redPosition3 = item.p3;
            redPosition4 = item.p4;

            // Pieces at 0 keep the yard slot that showStartingPieces gave them.
            if (redPosition1 > 0) placeToken(redPiece1, redPosition1);
            if (redPosition2 > 0) placeToken(redPiece2, redPosition2);
            if (redPosition3 > 0) placeToken(redPiece3, redPosition3);
            if (redPosition4 > 0) placeToken(redPiece4, redPosition4);

            // Restore stack if needed
            for (int pos = 101; pos < 107; pos++) {
                if (countPiecesAt(pos) > 1) handleStack(pos);
            }
        }

        // ================= PLAYER 2 (GREEN) =================
        if (hasPlayer2) {
            greenPosition1 = item.p5;
            greenPosition2 = item.p6;
            greenPosition3 = item.p7;
            greenPosition4 = item.p8;

            if (greenPosition1 > 0) placeToken(greenPiece1, greenPosition1);
            if (greenPosition2 > 0) placeToken(greenPiece2, greenPosition2);
            if (greenPosition3 > 0) placeToken(greenPiece3, greenPosition3);
            if (greenPosition4 > 0) placeToken(greenPiece4, greenPosition4);

            // Green's column squares 201 to 206 are re-stacked in the same way.
            for (int pos = 201; pos < 207; pos++) {
                if (countPiecesAt(pos) > 1) handleStack(pos);
            }
        }

        // ================= PLAYER 3 (BLUE) =================
        if (hasPlayer3) {
            bluePosition1 = item.p9;
            bluePosition2 = item.p10;
            bluePosition3 = item.p11;
            bluePosition4 = item.p12;

            if (bluePosition1 > 0) placeToken(bluePiece1, bluePosition1);
            if (bluePosition2 > 0) placeToken(bluePiece2, bluePosition2);
            if (bluePosition3 > 0) placeToken(bluePiece3, bluePosition3);
            if (bluePosition4 > 0) placeToken(bluePiece4, bluePosition4);

            for (int pos = 301; pos < 307; pos++) {
                if (countPiecesAt(pos) > 1) handleStack(pos);
            }
        }

        // ================= PLAYER 4 (YELLOW) =================
        if (hasPlayer4) {
            yellowPosition1 = item.p13;
            yellowPosition2 = item.p14;
            yellowPosition3 = item.p15;
            yellowPosition4 = item.p16;

            if (yellowPosition1 > 0) placeToken(yellowPiece1, yellowPosition1);
            if (yellowPosition2 > 0) placeToken(yellowPiece2, yellowPosition2);
            if (yellowPosition3 > 0) placeToken(yellowPiece3, yellowPosition3);
            if (yellowPosition4 > 0) placeToken(yellowPiece4, yellowPosition4);

            for (int pos = 401; pos < 407; pos++) {
                if (countPiecesAt(pos) > 1) handleStack(pos);
            }
        }


        // Shared track cells are 1-52, checked after every colour is placed so mixed-colour stacks
        // are found.
        for (int pos = 1; pos < 53; pos++) {
            if (countPiecesAt(pos) > 1) handleStack(pos);
        }
        // The start rule becomes the roll values that let a piece out: "both" gives 1 and 6. Any
        // other value, or none, leaves rollValues as it was.
        if("both".equalsIgnoreCase(item.startOn)){
            rollValues = new int[] {1, 6};
        }
        else if("1".equalsIgnoreCase(item.startOn)){
            rollValues = new int[] { 1};
        }
        else if("6".equalsIgnoreCase(item.startOn)){
            rollValues = new int[] {6};
        }
        // playerNo is the raw counter as saved, so it may be above 4; every use reduces it with %
        // 4.
        activePlayer = item.playerNo;
        // diceRoll is the roll saved when the screen paused: 0 between turns, otherwise the value
        // still to be used.
        diceRoll = item.dice;
        DialogHelper.showDiceDialog(getActivity());
        // 0 means the game was saved between turns, so a fresh turn starts.
        if (diceRoll == 0) {
            startTurn();
        } else {
            // onPause saved activePlayer after rollDice advanced it for a roll below 6; undo that
            // advance (as checkWinner does) so the replayed roll goes to the seat that rolled.
            if (diceRoll < 6) activePlayer--;

            // The dice is moved to the roller's corner here, because startTurn, which would do it,
            // is skipped on this path.
            if (activePlayer % 4 == 1) {
                placeDiceTopLeft();
            } else if (activePlayer % 4 == 2) {
                placeDiceTopRight();
            } else if (activePlayer % 4 == 3) {
                placeDiceBottomRight();
            } else if (activePlayer % 4 == 0) {
                placeDiceBottomLeft();
            }
            // Replays the saved value: rollDice records rollingPlayer, advances activePlayer again
            // for a roll under 6, and marks the movable pieces as after a live roll.
            rollDice(diceRoll);
        }
    }

    /**
     * Each pause of an unfinished offline game passes the full board to GameStore.saveGame, so
     * leaving and returning can resume it.
     */
    @Override
    public void onPause() {
        super.onPause();
        // A finished game is not saved again; checkWinner already passed its id to deleteGame.
        if(isFinished) {
            return;
        }
        if (gameId <= 0) {
            // A game with no id gets a random one from 100 to 998 (nextInt(899) gives 0 to 898),
            // and later saves and deletes use it too.
            gameId = new Random().nextInt(899) + 100;
        }
        // Online games are not saved here.
        if (!isOnline)
            new GameStore().saveGame(new GameItem(gameId, redPosition1, redPosition2, redPosition3, redPosition4, greenPosition1, greenPosition2, greenPosition3, greenPosition4,
                    bluePosition1, bluePosition2, bluePosition3, bluePosition4,
                    yellowPosition1, yellowPosition2, yellowPosition3, yellowPosition4,diceRoll,activePlayer,humanSeat,startOn,
                    hasPlayer1,hasPlayer2,hasPlayer3,hasPlayer4,autoMove,matchType));
        if (matchType != null) {
            if (matchType.equals("public_room")) {
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The online listener added with the view in readIntentExtras goes with it.
        if (gameRef != null) {
            gameRef.removeEventListener(gameListener);
        }
    }
}
