/*
 * Shared flags and names for the http package: TEST turns on stack-trace printing in BaseTask, and
 * BITMAP is the Bundle key for downloaded bitmaps.
 */
package tv.brid.sdk.data.http;

public class Constants
{

    public static Boolean TEST_ON_DEV = false;

    public static final Boolean TEST = true;
    public static final String BRID_SERVICES_DOMAIN = "services.example";
    public static final String BRID_SERVICES_DOMAIN_DEV = "dev.example";
    public static final String GA_CATEGORY = "Player-Video";

    public static final String BITMAP = "Bitmap";
}
