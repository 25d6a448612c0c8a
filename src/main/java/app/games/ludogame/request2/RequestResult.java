package app.games.ludogame.request2;

/**
 * Class for representing the result of request execution
 *
 */
public final class RequestResult {
    /**Result status*/
    int status = RESULT_ERROR;
    /**Result data*/
    Object data;
    /**Result message*/
    String message="";
    /**Exception if any occurred while executing Request*/
    Exception error = null;

    /**
     * Result type : No network
     */
    public static final int RESULT_NO_NETWORK = 2;

    /**Result type : Error*/
    public static final int RESULT_ERROR = 0;

    /**
     * Returns the current status of result
     */
    public int getStatus() {
        // Stays RESULT_ERROR (0) until setStatus is called, so a result nobody set reads as an
        // error.
        return status;
    }

    /**
     * Sets the status of result
     */
    public void setStatus(int status) {
        // Any int is stored as given; there is no check against the RESULT_ constants.
        this.status = status;
    }

    /**
     * Set the result message
     */
    public void setMessage(String message) {
        this.message = message;
    }
    /**
     * Set exception occurred while execution
     */
    public void setError(Exception error) {
        this.error = error;
    }

    /**
     * Null until setData is called. Callers must cast to the type the request stored.
     */
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
