package tv.brid.sdk.player.drm.store;

/**
 * Keeps values and reads them back by identifier.
 */
public interface Store<T> {

    void store(T value);

    T get(String identifier);
}
