/*
 * Shows the coin balance with its rupee value and takes a 10-character mobile number for a wallet
 * payout, or shares a game link. Tapping pay opens a dialog whose outcome comes from a 2000 ms
 * Handler task: if the dialog is still open by then, the task shows the failure text and enables
 * OK. The task and the dialog's views are held in fields set by showRechargeDialog, and both
 * dialog buttons remove the pending task before dismissing.
 */
package app.games.ludogame.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.games.ludogame.R;
import app.games.ludogame.game.AppUtils;
import app.games.ludogame.game.ServerConfig;
import app.games.ludogame.prefs.AppPrefs;

public class RechargeActivity extends AppCompatActivity {

    private TextView titleText;
    private TextView detailText;
    private EditText mobileInput;
    private ProgressBar progressBar;
    private Handler handler;
    private Dialog rechargeDialog;
    /**
     * Reads rechargeDialog, okButton, progressBar and the two texts, all assigned by
     * showRechargeDialog before it posts this task. The isShowing check makes a run after
     * dismissal change nothing.
     */
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (rechargeDialog.isShowing()) {
                okButton.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                titleText.setText("Recharge Failed !!!");
                titleText.setTextColor(Color.RED);
                detailText.setText("Minimum amount 10 Rupees or after 20 days from install this App to transfer in your paytm wallet\nWin the Coin in coin match or share and get 5 coins");
            }
        }
    };
    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        handler = new Handler();
        TextView available = (TextView) findViewById(R.id.tv_recharge_balance);
        available.setText("" + AppPrefs.getCoinBalance());
        TextView conversion = (TextView) findViewById(R.id.tv_conversion);
        mobileInput = (EditText) findViewById(R.id.et_recharge_mobile_number);
        // Integer division by 5: 52 coins shows 10 INR, and 4 coins shows 0.
        conversion.setText(AppPrefs.getCoinBalance() + " ludo game coin = " + AppPrefs.getCoinBalance() / 5 + " INR");
        findViewById(R.id.ll_recharge_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mobileInput.getText())) {
                    // Only the length is tested, so any 10 characters pass.
                    if (mobileInput.getText().toString().length() == 10) {
                        showRechargeDialog();
                    } else {
                        Toast.makeText(RechargeActivity.this, "Please Enter you 10 digits Paytm register Number", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RechargeActivity.this, "Please Enter you Paytm register Number", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.ll_recharge_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares with code 0 and the ServerConfig.shareCoins value.
                AppUtils.shareGameLink(RechargeActivity.this, 0, "LoginActivity", ServerConfig.shareCoins);
            }
        });
    }

    private void showRechargeDialog() {
        // Each tap builds a new dialog and fresh view references, so timeoutTask acts on the
        // latest dialog.
        rechargeDialog = new Dialog(this);
        rechargeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
        rechargeDialog.setContentView(R.layout.dialog_recharge);
        progressBar = (ProgressBar) rechargeDialog.findViewById(R.id.tv_dialog_recharge_progress_bar);
        titleText = (TextView) rechargeDialog.findViewById(R.id.tv_dialog_recharge_title);
        detailText = (TextView) rechargeDialog.findViewById(R.id.tv_dialog_recharge_detail);
        detailText.setText("Your " + AppPrefs.getCoinBalance() / 5 + " INR Paytm Cash proccessing...\n" + mobileInput.getText().toString() + " paytm register number ");
        Button cancel = (Button) rechargeDialog.findViewById(R.id.btn_recharge_dialog_cancel);
        okButton = (Button) rechargeDialog.findViewById(R.id.btn_recharge_dialog_ok);
        // OK stays disabled until this task enables it, so cancel is the only way to close the
        // dialog earlier.
        handler.postDelayed(timeoutTask, 2000);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the task first keeps it from running against a dialog that is gone.
                handler.removeCallbacks(timeoutTask);
                rechargeDialog.dismiss();
            }
        });
        okButton.setEnabled(false);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(timeoutTask);
                rechargeDialog.dismiss();
            }
        });
        rechargeDialog.setCancelable(false);
        rechargeDialog.show();
        rechargeDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
