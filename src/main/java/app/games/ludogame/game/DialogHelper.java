/*
 * Builds and shows the game's modal dialogs: three end-of-game screens on one finish layout, and a
 * dice start-options screen. Callers register a WinnerDialogListener and a StartGameListener
 * through the static setters, and the dialogs' buttons call them and then dismiss the dialog. The
 * listeners sit in static fields shared by every dialog, so the last one set gets the callbacks,
 * and a null listener means the button only closes the dialog. Each show method catches any
 * Exception and prints its stack trace, so a failed dialog reports nothing to the caller.
 */
package app.games.ludogame.game;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.games.ludogame.R;
import app.games.ludogame.prefs.AppPrefs;

public class DialogHelper {
    /**
     * Each callback fires once, just before its dialog is dismissed.
     */
    public interface WinnerDialogListener{
        void onShare();
        void onRate();
        void onReplay();
    }

    /**
     * sixSelected and oneSelected are the checked states of the six and one boxes at the moment
     * Start is pressed.
     */
    public interface StartGameListener{
        void onStartConfirmed(boolean sixSelected, boolean oneSelected);
    }
    /**
     * Because these fields are static, a listener set once stays in use across every later dialog
     * until it is replaced.
     */
    private static WinnerDialogListener winnerListener;
    private static StartGameListener startListener;
/**
 * The title depends on whether winner equals currentPlayer, and the image is chosen by winner.
 * Numbers outside 1 to 4 keep the layout's own image.
 */
public static void showResultDialog(Activity context,int winner,int currentPlayer){
    try {
        final Dialog dialog = new Dialog(context);
        // The title feature must be requested before setContentView, because Android rejects
        // requestWindowFeature once content has been added.
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The dialog is 90% of the display width, so 1080 px gives 972 px; the cast truncates any
        // fraction.
        int dialogWidth = (int) (screenWidth*0.9);
        dialog.setContentView(R.layout.dialog_game_finish);
        TextView winTitle = (TextView) dialog.findViewById(R.id.tv_dialog_message_winner);
        if(winner==currentPlayer){
            winTitle.setText("You Won the Game");
        }
        else{
            winTitle.setText("oops!! You loss Won the Game");
        }

        ImageView winnerColor = (ImageView) dialog.findViewById(R.id.iv_dialog_winner);
        LinearLayout llShare = (LinearLayout) dialog.findViewById(R.id.ll_dialog_winning_share);
        LinearLayout llReplay = (LinearLayout) dialog.findViewById(R.id.ll_dialog_winning_replay);
        ImageButton ibRate = (ImageButton) dialog.findViewById(R.id.ib_dialog_winning_rating);
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(winnerListener!=null) winnerListener.onShare();
                dialog.dismiss();
            }
        });
        llReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(winnerListener!=null) winnerListener.onReplay();
                dialog.dismiss();
            }
        });
        // Once the player has rated, the rate button is hidden and gets no listener; otherwise a
        // tap calls onRate and closes the dialog.
        if(AppPrefs.hasRated()) ibRate.setVisibility(View.GONE);
        else{
            ibRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(winnerListener!=null) winnerListener.onRate();
                    dialog.dismiss();
                }
            });
        }
        switch (winner) {
            case 1:
                winnerColor.setImageResource(R.drawable.red06);
                break;
            case 2:
                winnerColor.setImageResource(R.drawable.blue06);
                break;
            case 3:
                winnerColor.setImageResource(R.drawable.yellow06);
                break;
            case 4:
                winnerColor.setImageResource(R.drawable.green06);
                break;
        }
        // Because the dialog is not cancelable, back presses and outside taps leave it open; only
        // its buttons close it.
        dialog.setCancelable(false);
        // WRAP_CONTENT makes the height follow the content while the
        // width is fixed.
        dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent window background lets the layout's own background show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // 0.75 dims the Activity behind fairly strongly, on a scale where 0 is no dim and 1 is
        // fully dark.
        dialog.getWindow().setDimAmount(0.75f);
        dialog.show();
    } catch (Exception ex) {
        ex.printStackTrace();
    }
}
    /**
     * Uses the same layout and buttons as showResultDialog but sets no title text. The image is
     * chosen from currentPlayer rather than a winner argument.
     */
    public static void showWinnerOptionsDialog(Activity context,int currentPlayer){
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int dialogWidth = (int) (screenWidth*0.9);
            dialog.setContentView(R.layout.dialog_game_finish);
            ImageView winnerColor = (ImageView) dialog.findViewById(R.id.iv_dialog_winner);
            LinearLayout llShare = (LinearLayout) dialog.findViewById(R.id.ll_dialog_winning_share);
            LinearLayout llReplay = (LinearLayout) dialog.findViewById(R.id.ll_dialog_winning_replay);
            ImageButton ibRate = (ImageButton) dialog.findViewById(R.id.ib_dialog_winning_rating);
            llShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(winnerListener!=null) winnerListener.onShare();
                    dialog.dismiss();
                }
            });
            llReplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(winnerListener!=null) winnerListener.onReplay();
                    dialog.dismiss();
                }
            });
            if(AppPrefs.hasRated()) ibRate.setVisibility(View.GONE);
            else{
                ibRate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(winnerListener!=null) winnerListener.onRate();
                        dialog.dismiss();
                    }
                });
            }
            switch (currentPlayer) {
                case 1:
                    winnerColor.setImageResource(R.drawable.red06);
                    break;
                case 2:
                    winnerColor.setImageResource(R.drawable.blue06);
                    break;
                case 3:
                    winnerColor.setImageResource(R.drawable.yellow06);
                    break;
                case 4:
                    winnerColor.setImageResource(R.drawable.green06);
                    break;
            }
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            dialog.getWindow().setDimAmount(0.75f);
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each call changes the stored rank: minus 50 when currentPlayer is the winner, plus 75
     * otherwise. Showing it twice for one game applies the change twice.
     */
    public static void showGameFinishDialog(Activity context,int winner,int currentPlayer,String opponentName) {
        try {
            // When the Activity is finishing, the method returns at once, so neither the dialog
            // nor the rank change happens; no window can be shown for a finishing Activity.
            if (context.isFinishing()) return;
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int dialogWidth = (int) (screenWidth*0.9);
            dialog.setContentView(R.layout.dialog_game_finish);
            TextView winUser = (TextView) dialog.findViewById(R.id.tv_dialog_header_winner);
            TextView winMsg = (TextView) dialog.findViewById(R.id.tv_dialog_message_winner);
            TextView ViewRank = (TextView) dialog.findViewById(R.id.tv_dialog_rank);
            ImageView winnerColor = (ImageView) dialog.findViewById(R.id.iv_dialog_winner);
            // The rank is saved before it is displayed, so the text shows the new value: a stored
            // 500 reads 450 after a win and 575 after a loss.
            if (currentPlayer == winner) {
                winUser.setText("Congratulation "+AppPrefs.getPlayerName());
                AppPrefs.setRank(AppPrefs.getRank() - 50);
                ViewRank.setText("Your #Rank "+AppPrefs.getRank());
            } else {
                winUser.setText("Opps!!! "+AppPrefs.getPlayerName());
                // Only the loss branch sets the message; after a win the layout's own text stays.
                winMsg.setText(opponentName+" Won the Game");
                AppPrefs.setRank(AppPrefs.getRank() + 75);
                ViewRank.setText("Your #Rank "+AppPrefs.getRank());
            }

            // This dialog uses the circle drawables, where the other two finish dialogs use the 06
            // drawables.
            switch (winner) {
                case 1:
                    winnerColor.setImageResource(R.drawable.circle1);
                    break;
                case 2:
                    winnerColor.setImageResource(R.drawable.circle2) ;
                    break;
                case 3:
                    winnerColor.setImageResource(R.drawable.circle3);
                    break;
                case 4:
                    winnerColor.setImageResource(R.drawable.circle4);
                    break;
            }
            dialog.setCancelable(false);
            // Here show runs before setLayout, so the width is applied to a window that is already
            // showing. No transparent background or dim amount is set, so the platform defaults
            // apply.
            dialog.show();
            dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Tapping a row also toggles its checkbox, and Start passes both checked states to
     * startListener and closes the dialog.
     */
    public static void showDiceDialog(Activity context){
        try {
            if (context.isFinishing()) return;
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

            int dialogWidth = (int) (screenWidth*0.9);
            dialog.setContentView(R.layout.dialog_dice);
            CheckBox cbSix = (CheckBox) dialog.findViewById(R.id.cb_six);
            CheckBox cbOne = (CheckBox) dialog.findViewById(R.id.cb_one);
            Button btnStart = (Button) dialog.findViewById(R.id.btn_dialog_start_game);
            LinearLayout llSix = (LinearLayout) dialog.findViewById(R.id.ll_six);
            LinearLayout llOne = (LinearLayout) dialog.findViewById(R.id.ll_one);
            // setChecked also runs the checked-change listeners set below, so a row tap obeys the
            // same rules as a tap on the box.
            llSix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cbSix.setChecked(!cbSix.isChecked());
                }
            });
            llOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cbOne.setChecked(!cbOne.isChecked());
                }
            });
            btnStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(startListener!=null) startListener.onStartConfirmed(cbSix.isChecked(),cbOne.isChecked());
                    dialog.dismiss();
                }
            });
            // At least one of the two options always stays checked
            cbOne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if(!isChecked){
                        if(!cbSix.isChecked()){
                            cbSix.setChecked(true);
                        }
                    }
                }
            });
            cbSix.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // With six checked and one unchecked, unchecking six makes this listener check
                    // one, so the choice moves from six to one.
                    if(!isChecked){
                        if(!cbOne.isChecked()){
                            cbOne.setChecked(true);
                        }
                    }
                }
            });

            dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setDimAmount(0.75f);
            // The dialog is not cancelable, so Start is the only way to close it.
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
/**
 * Replaces any earlier listener; passing null makes the buttons only dismiss.
 */
public static void setWinnerListener(WinnerDialogListener listener){
        winnerListener = listener;
    }
    public static void setStartListener(StartGameListener listener){
        startListener = listener;
    }
}
