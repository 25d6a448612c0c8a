/*
 * Shows a list of apps, first from an encrypted copy cached in AppPrefs and then from a fresh
 * ShareAppRequest. Both paths parse into AppListResponse and refill the same games list. The
 * RecyclerView adapter is created once; after that it is only notified of changes.
 */
package app.games.ludogame.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import app.games.ludogame.R;
import app.games.ludogame.adapter.ItemListAdapter;
import app.games.ludogame.request.ShareAppRequest;
import app.games.ludogame.request2.RequestResult;
import app.games.ludogame.request2.ResultCallback;
import app.games.ludogame.response.AppListResponse;
import app.games.ludogame.game.CryptoUtil;
import app.games.ludogame.prefs.AppPrefs;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewGameActivity extends AppCompatActivity {

    private RecyclerView campaignList;
    private ItemListAdapter gameAdapter;
    /**
     * Shared by the cached and network paths and kept as one instance, refilled in place and
     * handed to the adapter when it is first built.
     */
    private ArrayList<Object> games;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_game);
        campaignList = (RecyclerView) findViewById(R.id.rv_campaign);
        loadGames();
    }

    private void loadGames() {
        // Show the cached list first, then refresh it from the request
        if (!TextUtils.isEmpty(AppPrefs.getCachedAppList())) {
            AppListResponse appResponse = new AppListResponse();
            // The cached string is stored encrypted and has to be decrypted before JSON parsing.
            String response = CryptoUtil.decrypt(AppPrefs.getCachedAppList());
            try {
                appResponse.parse(new JSONObject(response));
                if (games == null) {
                    games = new ArrayList<>();
                } else {
                    games.clear();
                }
                games.addAll(appResponse.getApps());
                if (gameAdapter == null) {
                    gameAdapter = new ItemListAdapter(games);
                    campaignList.setAdapter(gameAdapter);
                    campaignList.setLayoutManager(new LinearLayoutManager(this));
                } else {
                    gameAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        new ShareAppRequest(new ResultCallback() {
            @Override
            public void onResult(RequestResult requestResult, int resultCode) {
                // The progress bar hides on every result, even when the data is not an app list
                // and the shown list stays as it was.
                findViewById(R.id.pb_main).setVisibility(View.GONE);
                if (requestResult.getData() instanceof AppListResponse) {
                    AppListResponse appResponse = (AppListResponse) requestResult.getData();
                    // Same refill as the cached path, so the network list fully replaces whatever
                    // the cache showed.
                    if (games == null) {
                        games = new ArrayList<>();
                    } else {
                        games.clear();
                    }
                    games.addAll(appResponse.getApps());
                    if (gameAdapter == null) {
                        gameAdapter = new ItemListAdapter(games);
                        campaignList.setAdapter(gameAdapter);
                        campaignList.setLayoutManager(new LinearLayoutManager(NewGameActivity.this));
                    } else {
                        gameAdapter.notifyDataSetChanged();
                    }
                }
            }
        }).send();

    }
}
