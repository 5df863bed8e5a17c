/*
 * Three callbacks for a movie starting, stopping, or being minimized.
 */
package tv.brid.sdk.player.listeners;

public interface PlayerMediaSessionListener {
    void onMovieStarted();

    void onMovieStopped();

    void onMovieMinimized();
}
