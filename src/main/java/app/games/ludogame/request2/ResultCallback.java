package app.games.ludogame.request2;

/**
 * One listener can serve several requests; command tells them apart.
 */
public interface ResultCallback {
    /**
     * Called when a command completes its execution
     *
     * @param result  Result returned from the request
     * @param command Command identifier that invoked this method.
     */
    void onResult(RequestResult result, int command);
}
