// Stand-in for Facebook Audience Network's banner AdView (com.facebook.ads): once loaded it shows "Ad placeholder".
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout {

    private final TextView placeholder;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        placeholder = new TextView(context);
        placeholder.setText("Ad placeholder");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.LTGRAY);
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setVisibility(View.GONE);
        int height = Math.round(adSize.heightDp * context.getResources().getDisplayMetrics().density);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public void loadAd() {
        // Only shows the placeholder, at once; the real Audience Network AdView requests an ad
        // over the network and reports to its listener.
        placeholder.setVisibility(View.VISIBLE);
    }

    public void destroy() {
        removeAllViews();
    }
}
