/*
 * Plain data holder with public fields by, word and time and no methods.
 */
package app.games.ludogame.model;

public class ChatMessage {

    public String by;
    public String word;
    public long time;

}
