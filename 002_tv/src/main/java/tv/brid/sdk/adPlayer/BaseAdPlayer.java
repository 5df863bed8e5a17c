/*
 * Abstract base for ad players that adds nothing to IAdPlayer.
 */
package tv.brid.sdk.adPlayer;

public abstract class BaseAdPlayer implements IAdPlayer{
}
