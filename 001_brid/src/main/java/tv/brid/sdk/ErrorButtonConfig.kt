package tv.brid.sdk

import androidx.annotation.Keep

@Keep
data class ErrorButtonConfig(

    /**
     * Indicates whether a button would be rounded or not.
     */
    val isRounded: Boolean = true,

    /**
     * Text inside the button
     */
    val btnText: String,


    /**
     * Action occurs when click on button
     */
    val action: (() -> Unit)
)
