/*
 * Shows the wallet screen with two actions and the coin balance. The recharge row opens
 * RechargeActivity. The share row passes this activity, 0, "LoginActivity" and
 * ServerConfig.shareCoins to AppUtils.shareGameLink. The balance text is read once from AppPrefs
 * in onCreate, so it is not refreshed when the user returns from recharging.
 */
package app.games.ludogame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import app.games.ludogame.R;
import app.games.ludogame.game.AppUtils;
import app.games.ludogame.game.ServerConfig;
import app.games.ludogame.prefs.AppPrefs;

public class WalletActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        // Both click handlers are attached before the balance is shown and do not change it
        // themselves.
        findViewById(R.id.ll_wallet_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WalletActivity.this, RechargeActivity.class));
            }
        });
        findViewById(R.id.ll_wallet_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.shareGameLink(WalletActivity.this, 0, "LoginActivity", ServerConfig.shareCoins);
            }
        });
        ((TextView) findViewById(R.id.tv_wallet_balance)).setText("" + AppPrefs.getCoinBalance());
    }
}
