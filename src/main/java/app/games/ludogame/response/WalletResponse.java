/*
 * Reads a wallet reply: after BaseResponse's shared fields, it takes the name and the rupee
 * balance when their keys are present.
 */
package app.games.ludogame.response;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletResponse extends BaseResponse {

    private String name;

    private int rupee;

    @Override
    public void parse(JSONObject response) {
        super.parse(response);
    }

    /*************************************************************************************************
     * Parse
     **************************************************************************************************/

    @Override
    protected void parseFields(JSONObject response) {
        super.parseFields(response);
        // A JSONException is printed and swallowed. Because name is read first, a non-integer
        // "rupee" still leaves the name set and rupee unchanged (0 on a fresh object).
        try {
            if (response.has("name"))
                setName(response.getString("name"));
            if (response.has("rupee"))
                setRupee(response.getInt("rupee"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRupee() {
        return rupee;
    }

    public void setRupee(int rupee) {
        this.rupee = rupee;
    }
}
