/*
 * Marker annotation for preference key parameters; with SOURCE retention it is absent from
 * compiled classes.
 */
package tv.brid.sdk.data.models.settings;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SettingsKeys {
}
