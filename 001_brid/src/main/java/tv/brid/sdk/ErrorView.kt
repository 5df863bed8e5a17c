/*
 * Builds an error panel from an `ErrorViewConfig`. The panel is a vertical, centered, black
 * `LinearLayout` with 50 px padding that holds an icon image. If the config has an
 * `ErrorButtonConfig`, it also holds a white-on-black text button that runs that config's action
 * when tapped. Each call to `create` builds and returns a new view tree, which the caller must
 * attach.
 */
package tv.brid.sdk

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi

abstract class ErrorView(
    val context: Context,
    private val errorViewConfig: ErrorViewConfig
) {

    @RequiresApi(Build.VERSION_CODES.M)
    fun create(): View {

        val view = LinearLayout(context)

        view.setBackgroundColor(context.resources.getColor(R.color.black))
        view.orientation = LinearLayout.VERTICAL
        view.gravity = Gravity.CENTER
        view.setPadding(50, 50, 50, 50)


        val image = ImageView(view.context)
        // With no icon in the config, the `ImageView` stays empty but is still added as the first
        // child.
        errorViewConfig.icon?.let { image.setImageResource(it) }
        val imageLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        imageLayoutParams.setMargins(10, 10, 10, 10)
        image.layoutParams = imageLayoutParams
        image.contentDescription = "warningSignal"

        view.addView(image)

        errorViewConfig.errorButtonConfig?.let {
            val btn = TextView(view.context)
            btn.setTextColor(Color.WHITE)
            btn.contentDescription = "warningText"
            btn.isAllCaps = false
            btn.text = it.btnText
            btn.minHeight = 0
            // Zero vertical padding together with `minHeight` 0 keeps the button only as tall as
            // its text.
            btn.setPadding(120, 0, 120, 0)
            btn.setBackgroundColor(Color.BLACK)
            btn.isClickable = false
            btn.textAlignment = View.TEXT_ALIGNMENT_CENTER
            val btnLayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            btnLayoutParams.setMargins(10, 10, 10, 10)
            btn.layoutParams = btnLayoutParams
            // Setting the listener turns clickable back on; a tap runs the button's action.
            btn.setOnClickListener { _ -> it.action() }
            view.addView(btn)
        }

        // A clickable root consumes touches, so taps on the panel do not fall through to views
        // beneath it.
        view.isClickable = true

        return view
    }

}
