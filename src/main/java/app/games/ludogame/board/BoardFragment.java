package app.games.ludogame.board;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.g;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import app.games.ludogame.R;
import app.games.ludogame.game.AppUtils;
import app.games.ludogame.game.GameCounters;
import app.games.ludogame.game.SoundLoader;
import app.games.ludogame.model.GameRecord;
import app.games.ludogame.prefs.AppPrefs;
import app.games.ludogame.widget.CircularImageView;
import com.google.firebase.b.b_2;
import com.google.firebase.b.c_2;
import com.google.firebase.b.e_2;
import com.google.firebase.b.g_2;
import com.google.firebase.b.o;

/**
 * Board screen for up to four seats (red, green, blue, yellow). Layout works on a square 15 by 15
 * cell grid sized from the screen width. Online matches follow a database node and pass each
 * change to handleSnapshot.
 */
public class BoardFragment extends g {
    // ---- Dice ----
    private int[] rollValues;
    private ImageView diceHint;

    // ---- UI: dice and piece views ----
    private ImageView diceView;
    private ImageView redPiece1, redPiece2, redPiece3, redPiece4;
    private ImageView greenPiece1, greenPiece2, greenPiece3, greenPiece4;
    private ImageView bluePiece1, bluePiece2, bluePiece3, bluePiece4;
    private ImageView yellowPiece1, yellowPiece2, yellowPiece3, yellowPiece4;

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

    private int screenHeight, boardSize, boardTop, boardCenter, cellSize, activePlayer, moveCount;
    private int gameId, betAmount;
    private int captureCount, playerCount, humanSeat;
    private int diceFaceCount;
    private int diceRoll, pendingSteps;
    private int red1Steps = 0, red2Steps = 0, red3Steps = 0, red4Steps = 0;
    private int green1Steps = 0, green2Steps = 0, green3Steps = 0, green4Steps = 0;
    private int blue1Steps = 0, blue2Steps = 0, blue3Steps = 0, bluePosition4 = 0;
    private int yellow1Steps = 0, yellow2Steps = 0, yellow3Steps = 0, yellow4Steps = 0;
    private int pieceCode, pieceIndex, boardSection;

    private String p1Name, p2Name;
    private String roomCode, matchType;
    private String friendName;

    /*Online*/
    private boolean isOnline, isInProgress, isFinished;

    /*Game*/
    private boolean isMyTurn, autoMove, isRemoteTurn;
    private boolean isExiting;
    private boolean hasPlayer1, hasPlayer2, hasPlayer3, hasPlayer4;
    private int moveNumber;

    /**
     * Entries repeat every 13 cells, two per quarter: 1, 14, 27, 40 and 9, 22, 35, 48, giving gaps
     * of 8 and 5 in turn.
     */
    private final int[] safeCells = {1, 9, 14, 22, 27, 35, 40, 48};

    /*Data & name(or id) place holder*/
    private e_2 gameRef;
    private String p1DisplayName, p2DisplayName, p3DisplayName, p4DisplayName;
    private String p1AndroidId, p2AndroidId, p3AndroidId, p4AndroidId;
    private String p1StoredId, p2StoredId, p3StoredId, p4StoredId;

    private GameRecord currentGame;
    private Handler delayHandler, handlerOne, handler;
    private ImageView activePiece;
    private TextView player1Label, player2Label, player3Label, player4Label;
    private CircularImageView profileOne, profileTwo, endCircle, profileFour;

    /*Animation*/
    private AnimatorSet animatorSet;

    /*  the UI*/
    private View gameBoard;

    public BoardFragment() {
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game, container, false);
    }

    /**
     * Extras must be read before initGame, because playerCount, roomCode, autoMove and matchType
     * decide the seats, dice values and labels.
     */
    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        gameBoard = view;
        readIntentExtras();
        initGame();
    }

    private void readIntentExtras() {
        // If m() returns null, no extra is read and every field keeps its default.
        if (m() == null) {
            return;
        }

        if (m().getIntent().hasExtra("game_id")) {
            String rawGameId = m().getIntent().getStringExtra("game_id");
            // A non-empty string extra wins. The int form is read only when the string form is
            // null or empty, and then defaults to 0.
            if (rawGameId != null && rawGameId.length() > 0) {
                gameId = AppUtils.toInteger((Object) rawGameId);
            } else {
                gameId = m().getIntent().getIntExtra("game_id", 0);
            }
        }

        if (m().getIntent().hasExtra("matchType")) {
            matchType = m().getIntent().getStringExtra("matchType");
            switch (matchType) {
                case "public_room":
                    isOnline = true;
                    isInProgress = true;
                    // The listener is attached at once, so snapshots can arrive for the node named
                    // by gameId, which must already be read above.
                    gameRef = g_2.a().a("game_public").a(gameId + "");
                    gameRef.a(valueListener);
                    break;
                case "matchFriend":
                    isOnline = true;
                    gameRef = g_2.a().a("game_friend").a(gameId + "");
                    gameRef.a(valueListener);
                    break;
                // isRemoteTurn lets clickListener accept taps on this device for every seat,
                // starting from seat 1.
                case "multiplayer":
                    isRemoteTurn = true;
                    activePlayer = 1;
                    break;
            }
        }

        Log.d("GAME VIEW", "setAllIntentVariable: gameId : " + gameId + " my player : " + humanSeat +
                "  matchType :  " + matchType);
        // Without this extra playerCount stays 0, and the switch in initGame enables no seat.
        if (m().getIntent().hasExtra("numberOfPlayer")) playerCount = m().getIntent().getIntExtra("numberOfPlayer", 4);
        if (m().getIntent().hasExtra("my_player")) humanSeat = m().getIntent().getIntExtra("my_player", 1);
        // roomCode picks rollValues in setUpDiceLayout. The starting-position pref maps 16 to
        // "both", 1 to "1" and 6 to "6"; any other pref value leaves roomCode unset.
        if (m().getIntent().hasExtra("startOn")) {
            roomCode = m().getIntent().getStringExtra("startOn");
        } else {
            if (AppPrefs.getStartingPosition() == 16) roomCode = "both";
            else if (AppPrefs.getStartingPosition() == 1) roomCode = "1";
            else if (AppPrefs.getStartingPosition() == 6) roomCode = "6";
        }
        if (m().getIntent().hasExtra("p1name")) p1Name = m().getIntent().getStringExtra("p1name");
        if (m().getIntent().hasExtra("p2name")) p2Name = m().getIntent().getStringExtra("p2name");
        if (m().getIntent().hasExtra("p1_android_id"))
            p1StoredId = m().getIntent().getStringExtra("p1_android_id");
        if (m().getIntent().hasExtra("p2_android_id"))
            p2StoredId = m().getIntent().getStringExtra("p2_android_id");
        if (m().getIntent().hasExtra("p3_android_id"))
            p3StoredId = m().getIntent().getStringExtra("p3_android_id");
        if (m().getIntent().hasExtra("p4_android_id"))
            p4StoredId = m().getIntent().getStringExtra("p4_android_id");
        if (m().getIntent().hasExtra("coin")) betAmount = m().getIntent().getIntExtra("coin", 0);
        // This must stay after humanSeat is read, since against the computer the turn starts on
        // the human seat.
        if (m().getIntent().hasExtra("vsComp")) {
            autoMove = m().getIntent().getBooleanExtra("vsComp", false);
            if (autoMove) activePlayer = humanSeat;
        }
        // Only the p1 and p3 display names come from extras; p2 and p4 keep whatever they already
        // hold.
        if (m().getIntent().hasExtra("p1name")) p1DisplayName = m().getIntent().getStringExtra("p1name");
        if (m().getIntent().hasExtra("p3name")) p3DisplayName = m().getIntent().getStringExtra("p3name");

        if (m().getIntent().hasExtra("p1_android_id"))
            p1AndroidId = m().getIntent().getStringExtra("p1_android_id");
        if (m().getIntent().hasExtra("p2_android_id"))
            p2AndroidId = m().getIntent().getStringExtra("p2_android_id");
        if (m().getIntent().hasExtra("p3_android_id"))
            p3AndroidId = m().getIntent().getStringExtra("p3_android_id");
        if (m().getIntent().hasExtra("p4_android_id"))
            p4AndroidId = m().getIntent().getStringExtra("p4_android_id");
    }

    private void initGame() {
        currentGame = new GameRecord();
        // Seats are enabled cumulatively: two players use red and blue, three add green, four add yellow
        switch (playerCount) {
            case 4:
                hasPlayer4 = true;
            case 3:
                hasPlayer2 = true;
            case 2:
                hasPlayer1 = true;
                hasPlayer3 = true;
        }
        setUpGameEnvironment();
        if (gameId > 0) {
            if (autoMove) {
                restoreGame(gameId);
            }
        }
        // A public room restores from gameId whatever its value. A game against the computer
        // restores only when gameId is positive.
        if (matchType != null && matchType.equals("public_room")) restoreGame(gameId);
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view id is passed on, so each piece view is told apart by its id in submitMove.
            if (isMyTurn || autoMove || isRemoteTurn) {
                submitMove(v.getId());
            } else {
                Toast.makeText(m(), "It Not Your Turn", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Order matters. setUpBoardSize sets cellSize and boardTop and finds the dice and piece views,
     * and everything after it reads them. setUpDiceLayout also needs roomCode from the extras.
     */
    private void setUpGameEnvironment() {
        setUpBoardSize();
        setUpPlayerLabels();
        setUpDiceLayout();
        showStartingPieces();
        setupAnimators();
        handlerOne = new Handler();
        handler = new Handler();
        Log.d("GAME VIEW", "setUpGameEnvernoment: ");
    }

    private void setUpBoardSize() {
        // A stored value of 0 means measure the display; otherwise the stored pair replaces the
        // measured height and width.
        if (AppPrefs.getTurnCounter() == 0) {
            screenHeight = m().getResources().getDisplayMetrics().heightPixels - 65;
            boardSize = m().getResources().getDisplayMetrics().widthPixels;
        } else {
            screenHeight = AppPrefs.getTurnCounter();
            boardSize = AppPrefs.getPlayerCount();
        }
        // The board is square with its side equal to the width, centred vertically. Example: 1920
        // by 1080 gives screenHeight 1855, boardTop 387, boardCenter 927, cellSize 72 and
        // moveCount 36.
        boardTop = (screenHeight - boardSize) / 2;
        boardCenter = boardTop + boardSize / 2;
        // Integer division drops the remainder. A width of 1000 gives cells of 66 and a grid of
        // 990 pixels.
        cellSize = boardSize / 15;
        moveCount = cellSize / 2;
        // These values are also kept in static GameCounters fields, so they outlive this instance.
        GameCounters.turnCounter = cellSize;
        GameCounters.sixCounter = boardTop;
        GameCounters.captureCounter = boardSize;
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

        final ImageView spinnerRed = gameBoard.findViewById(R.id.fragment_tv_arrow_red);
        final ImageView spinnerGreen = gameBoard.findViewById(R.id.fragment_tv_arrow_green);
        final ImageView spinnerBlue = gameBoard.findViewById(R.id.fragment_tv_arrow_blue);
        final ImageView spinnerYellow = gameBoard.findViewById(R.id.fragment_tv_arrow_yellow);
        spinnerRed.setVisibility(View.VISIBLE);
        spinnerGreen.setVisibility(View.VISIBLE);
        spinnerBlue.setVisibility(View.VISIBLE);
        spinnerYellow.setVisibility(View.VISIBLE);

        // Each arrow covers 2 by 2 cells, measured in cells from the board's top-left corner. Red
        // sits at column 0, row 7, blue at column 6, row 0, yellow at column 13, row 6 and green
        // at column 7, row 13.
        spinnerRed.getLayoutParams().height = (cellSize * 2);
        spinnerRed.getLayoutParams().width = (cellSize * 2);
        RelativeLayout.LayoutParams spinnerRedLp = (RelativeLayout.LayoutParams) spinnerRed.getLayoutParams();
        spinnerRedLp.leftMargin = 0;
        spinnerRedLp.topMargin = (boardTop + cellSize * 7);
        spinnerRed.setLayoutParams(spinnerRedLp);

        spinnerBlue.getLayoutParams().height = (cellSize * 2);
        spinnerBlue.getLayoutParams().width = (cellSize * 2);
        RelativeLayout.LayoutParams spinnerBlueLp = (RelativeLayout.LayoutParams) spinnerBlue.getLayoutParams();
        spinnerBlueLp.leftMargin = (cellSize * 6);
        spinnerBlueLp.topMargin = boardTop;
        spinnerBlue.setLayoutParams(spinnerBlueLp);

        spinnerYellow.getLayoutParams().height = (cellSize * 2);
        spinnerYellow.getLayoutParams().width = (cellSize * 2);
        RelativeLayout.LayoutParams spinnerYellowLp = (RelativeLayout.LayoutParams) spinnerYellow.getLayoutParams();
        spinnerYellowLp.leftMargin = (cellSize * 13);
        spinnerYellowLp.topMargin = (boardTop + cellSize * 6);
        spinnerYellow.setLayoutParams(spinnerYellowLp);

        spinnerGreen.getLayoutParams().height = (cellSize * 2);
        spinnerGreen.getLayoutParams().width = (cellSize * 2);
        RelativeLayout.LayoutParams spinnerGreenLp = (RelativeLayout.LayoutParams) spinnerGreen.getLayoutParams();
        spinnerGreenLp.leftMargin = (cellSize * 7);
        spinnerGreenLp.topMargin = (boardTop + cellSize * 13);
        spinnerGreen.setLayoutParams(spinnerGreenLp);

        ToggleButton buttonSound = gameBoard.findViewById(R.id.fragment_btn_sound);
        buttonSound.setChecked(AppPrefs.isSoundOn());
        // Sounds are loaded with the saved setting. Each toggle reloads them and then saves the
        // new setting.
        SoundLoader.initSounds(m(), AppPrefs.isSoundOn());
        buttonSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SoundLoader.initSounds(m(), isChecked);
                AppPrefs.setSoundOn(isChecked);
            }
        });

    }

    private void setUpPlayerLabels() {
        player1Label = gameBoard.findViewById(R.id.fragment_player1);
        player2Label = gameBoard.findViewById(R.id.fragment_player2);
        player3Label = gameBoard.findViewById(R.id.fragment_player3);
        player4Label = gameBoard.findViewById(R.id.fragment_player4);
        profileOne = (CircularImageView) gameBoard.findViewById(R.id.fragment_iv_profile_one);
        profileTwo = (CircularImageView) gameBoard.findViewById(R.id.fragment_iv_profile_two);
        endCircle = (CircularImageView) gameBoard.findViewById(R.id.fragment_iv_profile_three);
        profileFour = (CircularImageView) gameBoard.findViewById(R.id.fragment_iv_profile_four);


        // Labels are 4 cells wide and 1 cell high. Seat 1 sits at top left (column 1), seat 2 at
        // top right (column 10), seat 3 at bottom right and seat 4 at bottom left (row 14).
        player1Label.getLayoutParams().height = cellSize;
        player1Label.getLayoutParams().width = (cellSize * 4);
        player2Label.getLayoutParams().height = cellSize;
        player2Label.getLayoutParams().width = cellSize * 4;
        player3Label.getLayoutParams().height = cellSize;
        player3Label.getLayoutParams().width = cellSize * 4;
        player4Label.getLayoutParams().height = cellSize;
        player4Label.getLayoutParams().width = cellSize * 4;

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

        // Against the computer the human always plays seat 3, and the other three labels show the
        // computer name.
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
            if (gameId == 0) {
                player1Label.setText("Friend 1");
                player2Label.setText(("Friend 2"));
                player3Label.setText(("Friend 3"));
                player4Label.setText(("Friend 4"));
            } else {
                // In a saved offline game the human is seat 1 or, for any other humanSeat, seat 3.
                // The friend takes the other one of these two seats.
                if (humanSeat == 1) {
                    player1Label.setText(TextUtils.isEmpty(AppPrefs.getAvatarUrl()) ? "You" : AppPrefs.getAvatarUrl());
                    player3Label.setText(TextUtils.isEmpty(friendName) ? "Friend" : friendName);
                } else {
                    player3Label.setText(TextUtils.isEmpty(AppPrefs.getAvatarUrl()) ? "You" : AppPrefs.getAvatarUrl());
                    player1Label.setText(TextUtils.isEmpty(friendName) ? "Friend" : friendName);
                }
            }
        }

        if (isOnline) {
            profileOne.setVisibility(View.VISIBLE);
            endCircle.setVisibility(View.VISIBLE);
            /*Player 1 lp*/
            profileOne.getLayoutParams().height = cellSize * 3;
            profileOne.getLayoutParams().width = cellSize * 2;
            RelativeLayout.LayoutParams leftTopLpProfileOne = (RelativeLayout.LayoutParams) profileOne.getLayoutParams();
            leftTopLpProfileOne.leftMargin = 0;
            leftTopLpProfileOne.topMargin = boardTop - cellSize * 3;
            profileOne.setLayoutParams(leftTopLpProfileOne);
            /*Player 3 lp*/
            endCircle.getLayoutParams().height = cellSize * 3;
            endCircle.getLayoutParams().width = cellSize * 2;
            RelativeLayout.LayoutParams leftTopLpEndCircle = (RelativeLayout.LayoutParams) endCircle.getLayoutParams();
            // The seat 3 picture sits just below the board, flush with the right edge.
            leftTopLpEndCircle.leftMargin = boardSize - cellSize * 2;
            leftTopLpEndCircle.topMargin = boardTop + boardSize;
            endCircle.setLayoutParams(leftTopLpEndCircle);

            // The local player's picture comes from the stored user id as a URI. Other seats load
            // theirs by android id and seat number.
            if (humanSeat == 1) {
                profileOne.setImageURI(Uri.parse(AppPrefs.getUserId()));
            } else {
                loadPhoto(p1AndroidId, profileOne, 1);
            }

            if (humanSeat == 3)
            {
                endCircle.setImageURI(Uri.parse(AppPrefs.getUserId()));
            }else {
                loadPhoto(p3AndroidId, endCircle, 3);
            }
        }
    }

    private void setUpDiceLayout() {
        // The match is case-insensitive. Any other roomCode leaves rollValues unset.
        if (roomCode.equalsIgnoreCase("both")) {
            rollValues = new int[]{1, 6};
        } else if (roomCode.equalsIgnoreCase("1")) {
            rollValues = new int[]{1};
        } else if (roomCode.equalsIgnoreCase("6")) {
            rollValues = new int[]{6};
        }
        diceView.getLayoutParams().height = cellSize * 3;
        diceView.getLayoutParams().width = cellSize * 3;
        RelativeLayout.LayoutParams diceViewLayoutPreReq = (RelativeLayout.LayoutParams) diceView.getLayoutParams();
        // A 3 by 3 dice at column 6, row 6 covers the middle cells 6 to 8 of the 15-cell grid.
        // Example: cellSize 72 puts it at 432 from the left edge and boardTop plus 432 from the
        // top.
        diceViewLayoutPreReq.leftMargin = (6 * cellSize);
        diceViewLayoutPreReq.topMargin = (boardTop + 6 * cellSize);
        diceView.setLayoutParams(diceViewLayoutPreReq);
        /*hand LP*/
        diceHint.getLayoutParams().height = cellSize*5;
        diceHint.getLayoutParams().width = cellSize*4;
        RelativeLayout.LayoutParams handLp = (RelativeLayout.LayoutParams) diceHint.getLayoutParams();
        // The hint shares the dice origin but is 4 by 5 cells, so it overlaps the dice and the
        // cells to its right and below.
        handLp.leftMargin = (6 * cellSize);
        handLp.topMargin = (boardTop + 6 * cellSize);
        diceHint.setLayoutParams(handLp);
    }

    private void showStartingPieces() {
        // Only enabled seats are shown and placed at their start. Disabled seats keep their layout
        // visibility.
        if (hasPlayer1) {
            redPiece1.setVisibility(View.VISIBLE);
            redPiece2.setVisibility(View.VISIBLE);
            redPiece3.setVisibility(View.VISIBLE);
            redPiece4.setVisibility(View.VISIBLE);
            placeRedPiece(redPiece1);
            placeRedPiece(redPiece2);
            placeRedPiece(redPiece3);
            placeRedPiece(redPiece4);
            player1Label.setVisibility(View.VISIBLE);
        }
        if (hasPlayer2) {
            greenPiece1.setVisibility(View.VISIBLE);
            greenPiece2.setVisibility(View.VISIBLE);
            greenPiece3.setVisibility(View.VISIBLE);
            greenPiece4.setVisibility(View.VISIBLE);
            placeGreenPiece(greenPiece1);
            placeGreenPiece(greenPiece2);
            placeGreenPiece(greenPiece3);
            placeGreenPiece(greenPiece4);
            player2Label.setVisibility(View.VISIBLE);
        }
        if (hasPlayer3) {
            bluePiece1.setVisibility(View.VISIBLE);
            bluePiece2.setVisibility(View.VISIBLE);
            bluePiece3.setVisibility(View.VISIBLE);
            bluePiece4.setVisibility(View.VISIBLE);
            placeBluePiece(bluePiece1);
            placeBluePiece(bluePiece2);
            placeBluePiece(bluePiece3);
            placeBluePiece(bluePiece4);
            player3Label.setVisibility(View.VISIBLE);
        }
        if (hasPlayer4) {
            yellowPiece1.setVisibility(View.VISIBLE);
            yellowPiece2.setVisibility(View.VISIBLE);
            yellowPiece3.setVisibility(View.VISIBLE);
            yellowPiece4.setVisibility(View.VISIBLE);
            placeYellowPiece(yellowPiece1);
            placeYellowPiece(yellowPiece2);
            placeYellowPiece(yellowPiece3);
            placeYellowPiece(yellowPiece4);
            player4Label.setVisibility(View.VISIBLE);
        }
    }

    private final Runnable clearCallbacksTask = new Runnable() {
        @Override
        public void run() {
            // This drops any further copies of this task still queued on handler, so several posts
            // start only one turn.
            handler.removeCallbacks(BoardFragment.this.clearCallbacksTask);
            Log.d("GAME VIEW", "removeCallbacks: ");
            startTurn();
        }
    };
    private final String logTag = "GAME VIEW";

    // Moves the active piece one cell every 150 ms until the rolled steps are used up
    private final Runnable moveRunnable = new Runnable() {
        @Override
        public void run() {
            // Decrementing first means a roll of 3 runs advanceStep at 2, 1 and 0, which is three
            // steps. The fourth run finishes the move, and diceRoll ends at -1.
            diceRoll--;
            if (diceRoll >= 0) {
                advanceStep();
                SoundLoader.SoundPlayer.play(3, 1);
                // Codes of 70 and above are placed directly without the step animation.
                if (pieceCode < 70) {
                    animateView(activePiece);
                } else {
                    placePiece(activePiece);
                }
                delayHandler.postDelayed(this, 150);
            } else {
                // On finishing, the piece snaps to its final cell and is stacked with any pieces
                // on that code. The dice becomes clickable again after 300 ms.
                moveViewTo(activePiece, boardSection, pieceCode);
                stackTokens(activePiece, pieceCode, getPiecesAt(pieceCode));
                Log.d("GAME VIEW", "run: listener 80");
                setDiceClickableDelay(300);
            }
        }
    };

    o valueListener = new o() {
        @Override
        public void a(b_2 dataSnapshot) {
            handleSnapshot(dataSnapshot);
        }

        @Override
        public void a(c_2 databaseError) {
            Log.w("Cancelled", "Failed to read value.", databaseError.c());
        }
    };

}
