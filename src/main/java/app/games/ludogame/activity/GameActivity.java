/*
 * Shows a ViewPager filled by ExtendedPagerAdapter, which is told whether matchType is
 * "public_room". A for_set_height extra of true finishes the activity 25 ms after creation. Back
 * presses are passed to the adapter's first fragment instead of closing the activity.
 */
package app.games.ludogame.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import app.games.ludogame.R;
import app.games.ludogame.adapter.ExtendedPagerAdapter;

public class GameActivity extends AppCompatActivity {
    private ExtendedPagerAdapter pagerAdapter;
    private boolean isPublicRoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_chat);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_match_chat);
        // A missing extra or any other matchType leaves isPublicRoom false.
        if (getIntent().hasExtra("matchType")) {
            switch (getIntent().getStringExtra("matchType")) {
                case "public_room": {
                    isPublicRoom = true;
                    break;
                }
                default: {
                    break;
                }
            }
        }
        pagerAdapter = new ExtendedPagerAdapter(getSupportFragmentManager(), isPublicRoom);
        pager.setAdapter(pagerAdapter);
        if (getIntent().getBooleanExtra("for_set_height", false)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 25);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so whether the screen closes is left to exitGame.
        pagerAdapter.getFirstFragment().exitGame();
    }
}
