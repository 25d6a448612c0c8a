/*
 * Static, changeable settings: a server address, a request timeout in milliseconds, a key and a
 * coin count.
 */
package app.games.ludogame.game;

public class ServerConfig {

    public static String serverUrl = "http://203.0.113.1:8080/";
    public static int requestTimeoutMs = 40000;
    public static String apiKey = "YOUR_API_KEY";
    public static int shareCoins = 5;
}
