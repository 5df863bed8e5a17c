/*
 * Source-only marker annotation for Settings key parameters; discarded at compile time.
 */
package tv.brid.sdk.models.settings;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SettingsKeys {
}
