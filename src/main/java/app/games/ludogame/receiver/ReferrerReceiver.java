/*
 * Receives the install-referrer broadcast, copies a referral code and its source from the referrer
 * string into fields of the application object, and sends a local REFERRAL_FOUND broadcast when a
 * code is set. Any parsing failure, including a missing referrer extra, is printed and ignored.
 */
package app.games.ludogame.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import app.games.ludogame.LudoApplication;

public class ReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("---------Install------", "" + intent.getStringExtra("referrer"));
        final String action = intent.getAction();
        if (action != null && TextUtils.equals(action, "com.android.vending.INSTALL_REFERRER")) {
            try {
                String referrer = intent.getStringExtra("referrer");
                if (referrer.contains("utm_referral")) {
                    // For "utm_referral=abc%26utm_referral_from=pkg", splitting on '=' gives three
                    // parts; part 1 cut at the first "%26" gives code "abc", and the source check
                    // below takes part 2, "pkg".
                    String name = referrer.split("=")[1];
                    LudoApplication.getInstance().referralCode = name.split("%26")[0];
                    // A literal '&' also ends the code, for referrers whose parameters are not
                    // percent-encoded.
                    if (LudoApplication.getInstance().referralCode.contains("&")) {
                        String[] ref = LudoApplication.getInstance().referralCode.split("&");
                        LudoApplication.getInstance().referralCode = ref[0];
                    }
                    Log.d("---------referral------", "" + LudoApplication.getInstance().referralCode);
                }
                if (referrer.contains("utm_referral_from")) {
                    LudoApplication.getInstance().referralFrom = referrer.split("=")[2];
                    Log.d("----referralFrom------", "" + LudoApplication.getInstance().referralFrom);
                }
                if (!TextUtils.isEmpty(LudoApplication.getInstance().referralCode)) {
                    LocalBroadcastManager.getInstance(LudoApplication.getInstance()).sendBroadcast(new Intent("REFERRAL_FOUND"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
