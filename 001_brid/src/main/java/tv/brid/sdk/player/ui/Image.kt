/*
 * Fetches and shows images for the player UI. getBitmapFile downloads and decodes a bitmap on the
 * calling thread and returns null on any failure. The two Glide methods load a url into an
 * ImageView with center crop and rounded corners. They share one fallback rule: a zero
 * placeholderId means the SDK's video_placeholder drawable is used.
 */
package tv.brid.sdk.player.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import java.net.URL
import tv.brid.sdk.R

class Image {

    fun getBitmapFile(url: String?): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            // Blocks until the stream is read and decoded. A null or malformed url throws here and
            // is caught below, so bitmap stays null.
            URL(url).openStream().use { stream ->
                bitmap = BitmapFactory.decodeStream(stream)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }

    fun loadImageInView(
        imageUrl: String?,
        imageView: ImageView,
        cornerRadius: Int,
        @DrawableRes placeholderId: Int
    ) {
        try {
            val videoPlaceholder = if (placeholderId != 0) placeholderId else R.drawable.video_placeholder

            // A null url loads the placeholder drawable itself, so the view is still filled. The
            // memory cache is skipped for this request only.
            Glide.with(imageView)
                .load(imageUrl ?: videoPlaceholder)
                .centerCrop()
                .transform(RoundedCorners(cornerRadius))
                .placeholder(videoPlaceholder)
                .error(videoPlaceholder)
                .skipMemoryCache(true)
                .into(imageView)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }

    }

    fun loadImageInTvList(
        imageUrl: String?,
        imageView: ImageView,
        cornerRadius: Int,
        @DrawableRes placeholderId: Int
    ) {
        try {
            val videoPlaceholder = if (placeholderId != 0) placeholderId else R.drawable.video_placeholder

            // A null url is passed to Glide unchanged. Combining both transforms in one
            // MultiTransformation rounds the corners of the already cropped image.
            Glide.with(imageView.context)
                .load(imageUrl)
                .transform(MultiTransformation(CenterCrop(), RoundedCorners(cornerRadius)))
                .placeholder(videoPlaceholder)
                .error(videoPlaceholder)
                .into(imageView)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }

    }

}
