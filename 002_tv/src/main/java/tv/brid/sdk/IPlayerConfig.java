/*
 * Exposes an autoplay setting as a Boolean that may be null.
 */
package tv.brid.sdk;

import org.jetbrains.annotations.Nullable;

public interface IPlayerConfig {
    @Nullable
    Boolean isAutoPlay();

}
