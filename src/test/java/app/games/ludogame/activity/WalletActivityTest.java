/*
 * Drives the wallet screen through to recharge under Robolectric. A stored balance of 50 coins is
 * set first, then the wallet's recharge row is clicked, and the captured Intent is used to build
 * RechargeActivity, so the two screens are tied only by that Intent. The recharge flow is then
 * checked in order. A short number is rejected by toast with no dialog. A ten-digit number opens a
 * processing dialog whose OK button stays disabled until two seconds of main-looper time pass and
 * it turns to failure. Finally the share row launches a chooser.
 */
package app.games.ludogame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.games.ludogame.R;
import app.games.ludogame.prefs.AppPrefs;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Wallet, opened by an explicit Intent, then Recharge: balance, conversion, number check, processing, failed, share. */
@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    /**
     * Reads the text of a TextView under the given root; a ClassCastException is thrown if the id
     * names a different widget type.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void walletOpensRechargeWhichChecksTheNumberProcessesThenFailsAndShares() {
        // Must be stored before setup() so that both screens read 50 when they are created.
        AppPrefs.setCoinBalance(50);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class)).setup().get();
        assertEquals("50", text(wallet.getWindow().getDecorView(), R.id.tv_wallet_balance));
        wallet.findViewById(R.id.ll_wallet_recharge).performClick();
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());

        // Building from the captured Intent passes on whatever extras the wallet put there.
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, next).setup().get();
        View screen = recharge.getWindow().getDecorView();
        assertEquals("50", text(screen, R.id.tv_recharge_balance));
        assertEquals("50 ludo game coin = 10 INR", text(screen, R.id.tv_conversion));
        EditText number = recharge.findViewById(R.id.et_recharge_mobile_number);
        number.setText("98765");
        recharge.findViewById(R.id.ll_recharge_pay).performClick();
        assertEquals("Please Enter you 10 digits Paytm register Number", ShadowToast.getTextOfLatestToast());
        // Five digits fail the ten-digit check, so no dialog is shown and the latest dialog is
        // still null in this fresh test.
        assertEquals(null, ShadowDialog.getLatestDialog());

        number.setText("9876543210");
        recharge.findViewById(R.id.ll_recharge_pay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View ok = dialog.findViewById(R.id.btn_recharge_dialog_ok);
        // The processing line converts the coins as the screen does: 50 coins are 10 INR.
        assertEquals("Your 10 INR Paytm Cash proccessing...\n9876543210 paytm register number ",
                text(dialog.getWindow().getDecorView(), R.id.tv_dialog_recharge_detail));
        // OK stays disabled while the processing state lasts.
        assertFalse(ok.isEnabled());
        // Advancing the main looper clock by 2000 ms runs the posted switch from processing to the
        // failed state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("Recharge Failed !!!", text(dialog.getWindow().getDecorView(), R.id.tv_dialog_recharge_title));
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_dialog_recharge_progress_bar).getVisibility());
        assertTrue(ok.isEnabled());
        ok.performClick();
        assertFalse(dialog.isShowing());

        recharge.findViewById(R.id.ll_recharge_share).performClick();
        // Idling runs any posted work behind the share click before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(recharge).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real send Intent as EXTRA_INTENT, and it is that inner Intent's
        // text that must carry the share link.
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("https://share-links.example/"));
    }
}
