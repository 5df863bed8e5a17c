package tv.brid.sdk

/**
 * Defines the configurations for the error view.
 *
 * @param backgroundColor The background color of the error view, as an ARGB color integer.
 *
 * @param backgroundImage The file path to a background image for the error view. If not provided, it will be null.
 *
 * @param errorButtonConfig The configuration for the error button within the error view. If not provided,
 * it will be null and no button is shown.
 *
 * @param icon The resource ID of the icon to be displayed in the error view. If not set, no icon is shown.
 */

data class ErrorViewConfig(

    val backgroundColor: Int?,
    val backgroundImage: String? = null,
    val errorButtonConfig: ErrorButtonConfig? = null,
    val icon: Int? = null,
)
