/*
 * Reads a game reply. After BaseResponse's shared fields, it copies the game id, two Android ids,
 * a date as a long, the player number and the dice value, each only if its key is present.
 */
package app.games.ludogame.response;

import org.json.JSONException;
import org.json.JSONObject;

public class GameResponse extends BaseResponse {
    private String gameId;
    private String androidIdOne;
    private String androidIdTwo;
    private long date;
    private int playerNo;
    private int dice;

    /**
     * Only delegates; the base parse still reaches the parseFields override below through virtual
     * dispatch.
     */
    @Override
    public void parse(JSONObject response) {
        super.parse(response);
    }
    @Override
    protected void parseFields(JSONObject response){
        super.parseFields(response);
        // Keys are read in order inside one try, so a type mismatch stops at that key. If "date"
        // cannot be read as a long, then date, playerNo and dice stay unchanged while gameId and
        // both ids are already set.
        try {
            if(response.has("gameId")) {
                setGameId(response.getString("gameId"));
            }
            if(response.has("androidIdOne")) setAndroidIdOne(response.getString("androidIdOne"));
            if(response.has("androidIdTwo")) setAndroidIdTwo(response.getString("androidIdTwo"));
            if(response.has("date")) setDate(response.getLong("date"));
            if(response.has("playerNo")) setPlayerNo(response.getInt("playerNo"));
            if(response.has("dice")) setDice(response.getInt("dice"));

        } catch (JSONException e) {
            // The error is only printed, so the caller gets no sign that fields were skipped.
            e.printStackTrace();
        }


    }

    /**
     * @param gameId the id to set
     */
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * @param androidIdOne the first Android ID to set
     */
    public void setAndroidIdOne(String androidIdOne) {
        this.androidIdOne = androidIdOne;
    }

    /**
     * @param androidIdTwo to set
     */
    public void setAndroidIdTwo(String androidIdTwo) {
        this.androidIdTwo = androidIdTwo;
    }


    /**
     * @param date the date to set
     */
    public void setDate(long date) {
        this.date = date;
    }

    /**
     * @param playerNo to set
     */
    public void setPlayerNo(int playerNo) {
        this.playerNo = playerNo;
    }

    /**
     * @param dice to set
     */
    public void setDice(int dice) {
        this.dice = dice;
    }
}
