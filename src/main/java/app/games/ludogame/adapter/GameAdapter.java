/*
 * Lists games, one item_game row each. A row shows either a start-new-game entry or the elapsed
 * time since that game was last played.
 */
package app.games.ludogame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.games.ludogame.R;
import app.games.ludogame.game.AppUtils;
import app.games.ludogame.model.GameItem;

import java.util.ArrayList;

public class GameAdapter extends ArrayAdapter<GameItem> {

    private GameItem currentGame;
    private Context context;
    public GameAdapter(Context context, ArrayList<GameItem> dataSet) {
        super(context, 0, dataSet);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The field is overwritten on every getView call, so it only holds the most recently
        // rendered item.
        currentGame = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_game, parent, false);
        }

        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_list_game_title);

        // A gameId of -1 marks the new-game entry; any other id is treated as a played game with a
        // valid time.
        if (currentGame.gameId == -1){
            tvTitle.setText("Start New Game");
        }else {
            tvTitle.setText("Last Play : "+ AppUtils.elapsedTime(currentGame.time));
        }

        return convertView;
    }
}
