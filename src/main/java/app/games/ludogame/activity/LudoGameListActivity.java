/*
 * Lists saved games of one match type and starts GameActivity against the computer, either as a
 * new game from the title or resuming a tapped game. onCreate reads the player count and match
 * type from the launching Intent and wires both click paths. onResume reloads the list from
 * GameStore every time the screen comes back, so games saved while away show up.
 */
package app.games.ludogame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.games.ludogame.R;
import app.games.ludogame.adapter.GameAdapter;
import app.games.ludogame.database.GameStore;
import app.games.ludogame.model.GameItem;

public class LudoGameListActivity extends AppCompatActivity {

    private ListView gameListView;
    private GameAdapter gameAdapter;
    private TextView titleView;

    /**
     * Defaults to 4 when the launching Intent has no "numberOfPlayer" extra, and is forwarded
     * unchanged to every game started here.
     */
    private int numberOfPlayers;
    private String matchType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ludo_game_list);
        numberOfPlayers = getIntent().getIntExtra("numberOfPlayer", 4);
        matchType = getIntent().getStringExtra("matchType");

        gameListView = (ListView) findViewById(R.id.lv_game);
        titleView = (TextView) findViewById(R.id.tv_game_title);
        // Tapping the title starts a new game: the same extras as an item tap but no "game_id",
        // with seat 3 as the local player.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent gameIntent = new Intent(LudoGameListActivity.this, GameActivity.class);
                gameIntent.putExtra("vsComp", true);
                gameIntent.putExtra("numberOfPlayer", numberOfPlayers);
                gameIntent.putExtra("my_player", 3);
                gameIntent.putExtra("matchType", getIntent().getStringExtra("matchType"));
                startActivity(gameIntent);
            }
        });
        gameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter item carries the id of the saved game to resume, which is sent on as
                // "game_id".
                GameItem gameItem = (GameItem) adapterView.getAdapter().getItem(position);

                Intent gameIntent = new Intent(LudoGameListActivity.this, GameActivity.class);
                gameIntent.putExtra("vsComp", true);
                gameIntent.putExtra("numberOfPlayer", numberOfPlayers);
                gameIntent.putExtra("my_player", 3);
                gameIntent.putExtra("game_id", gameItem.gameId);
                gameIntent.putExtra("matchType", getIntent().getStringExtra("matchType"));
                startActivity(gameIntent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume creates the adapter; later resumes refill the same adapter instead of
        // building a new one.
        if (gameAdapter != null) {
            gameAdapter.clear();
            gameAdapter.addAll(new GameStore().loadGamesByMatchType(matchType));
        } else {
            gameAdapter = new GameAdapter(LudoGameListActivity.this, new GameStore().loadGamesByMatchType(matchType));
        }
        gameListView.setAdapter(gameAdapter);
    }
}
