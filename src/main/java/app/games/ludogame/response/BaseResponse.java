/*
 * Holds the fields shared by all server replies and reads them from a JSONObject. Subclasses
 * override parseFields, call this version first and then read their own keys. parse is the entry
 * point and reaches the most derived override through virtual dispatch.
 */
package app.games.ludogame.response;

import org.json.JSONObject;

/**
 * a wrapper object which encapsulates the common fields of all server responses
 */
public class BaseResponse {

    private String errorCode;
    private String successCode;
    private String errorDesc;
    private String message;
    /**
     * Keys missing from the reply leave status and update at 0 and the string fields null on a
     * fresh object.
     */
    private int status;
    private int update;

    public void parse(JSONObject response) {
        parseFields(response);
    }

    /**
     * here we parse all mandatory message's fields
     */
    protected void parseFields(JSONObject response){

        try{
            if(response.has("status")){
                // Text that is not an integer makes parseInt throw. The catch below rethrows it as
                // a RuntimeException, which stops parsing and propagates to the caller of parse;
                // "update" fails the same way through setUpdate.
                status = Integer.parseInt(response.getString("status"));

            }
            if(response.has("success_code")){
                successCode = response.getString("success_code");
            }
            if(response.has("error_code")){
                errorCode = response.getString("error_code");
            }
            if(response.has("error_desc")){
                errorDesc = response.getString("error_desc");
            }
            if(response.has("message")){
                message = response.getString("message");
            }
            if(response.has("update")){
                setUpdate(response.getString("update"));
            }
        }catch (Exception e){
            throw new RuntimeException(e);
        }

    }

    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @return errorCode
     */
    public String getErrorCode() {
        return errorCode;
    }


    public void setUpdate(String update) {
        this.update = Integer.parseInt(update);
    }
}
