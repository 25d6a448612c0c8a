/*
 * Reads a player reply. After the shared BaseResponse fields, it copies the "exiting_user" and
 * "profile_create" flags, the name, the Android id, the join date as text and the rupee balance,
 * each only when its key is present.
 */
package app.games.ludogame.response;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerResponse extends BaseResponse {
    private boolean exitingUser;
    private boolean profileCreate;
    private String name;
    private String androidId;
    private String dateOfJoin;

    private int rupee;

    @Override
    public void parse(JSONObject response) {
        super.parse(response);
    }
    @Override
    protected void parseFields(JSONObject response){
        super.parseFields(response);
        // Keys are read in this order within one try block, so the first JSONException skips every
        // later key. A "rupee" value that is not an integer leaves rupee and profileCreate
        // unchanged, while the name and ids read before it stay set.
        try {
            // An absent key leaves the flag at false on a fresh object, so a missing key reads the
            // same as an explicit false.
            if(response.has("exiting_user")) {
                setExitingUser(response.getBoolean("exiting_user"));
            }
            if(response.has("name")) setName(response.getString("name"));
            if(response.has("androidId")) setAndroidId(response.getString("androidId"));
            if(response.has("dateOfJoin")) setDateOfJoin(response.getString("dateOfJoin"));
            if(response.has("rupee")) setRupee(response.getInt("rupee"));
            if(response.has("profile_create")) setProfileCreate(response.getBoolean("profile_create"));

        } catch (JSONException e) {
            // The failure is only printed, so a caller cannot tell a partly read reply from a
            // complete one.
            e.printStackTrace();
        }


    }

    /**
     * @return the exitingUser
     */
    public boolean isExitingUser() {
        return exitingUser;
    }

    /**
     * @param exitingUser the exitingUser to set
     */
    public void setExitingUser(boolean exitingUser) {
        this.exitingUser = exitingUser;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param androidId the androidId to set
     */
    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }




    /**
     * @param dateOfJoin
     */
    public void setDateOfJoin(String dateOfJoin) {
        this.dateOfJoin = dateOfJoin;
    }

    /**
     * @return the rupee
     */
    public int getRupee() {
        return rupee;
    }

    /**
     * @param rupee to set
     */
    public void setRupee(int rupee) {
        this.rupee = rupee;
    }

    /**
     * @param profileCreate
     */
    public void setProfileCreate(boolean profileCreate) {
        this.profileCreate = profileCreate;
    }


}
