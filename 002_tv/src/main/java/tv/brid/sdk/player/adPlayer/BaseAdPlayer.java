/*
 * Abstract base that adds nothing to the IAdPlayer class.
 */
package tv.brid.sdk.player.adPlayer;

abstract public class BaseAdPlayer extends IAdPlayer{
}
