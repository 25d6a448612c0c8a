/*
 * Declares two callbacks: onState receives an int position and onComplete takes no arguments.
 */
package app.games.ludogame.callback;

public interface StateListener {
    void onState(int pos);

    void onComplete();
}
