/*
 * Handles intents one at a time on the IntentService worker thread: reads a game id and sends a
 * match-info request for it through MatchInfoRequest, with an empty result callback.
 */
package app.games.ludogame.service;

import android.app.IntentService;
import android.content.Intent;

import app.games.ludogame.request.MatchInfoRequest;
import app.games.ludogame.request2.RequestResult;
import app.games.ludogame.request2.ResultCallback;

public class MatchSaveService extends IntentService {

    public MatchSaveService() {
        super("MatchSaveService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // A missing gameId extra yields 0, which is still sent.
            int gameId = intent.getIntExtra("gameId", 0);
            MatchInfoRequest matchInfoRequest = new MatchInfoRequest(new ResultCallback() {

                @Override
                public void onResult(RequestResult result, int requestId) {

                }
            });
            matchInfoRequest.buildRequest(gameId);
            matchInfoRequest.send();
        }
    }
}
