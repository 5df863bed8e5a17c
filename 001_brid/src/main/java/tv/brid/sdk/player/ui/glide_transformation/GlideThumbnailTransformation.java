package tv.brid.sdk.player.ui.glide_transformation;

import android.graphics.Bitmap;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.List;

import tv.brid.sdk.brid_network.domain.VttSegment;

/**
 * Crops one fixed 120x68 tile from a thumbnail sprite sheet, at the x,y of the cue covering the
 * playback position.
 */
public class GlideThumbnailTransformation extends BitmapTransformation {

    // Instance of VttParser used to parse VTT files
    private static VttParser vttParser;

    // List containing segments of the VTT file
    private List<VttSegment> vttSegments;

    // Variables to store x and y coordinates within the bitmap
    private int x;
    /**
     * Both stay 0 when the list is null or empty or no cue matches, so the top-left tile is
     * cropped.
     */
    private int y;

    /**
     * Constructor for GlideThumbnailTransformation class.
     *
     * @param currentPosition The current position in milliseconds.
     * @param vttSegments     List of segments parsed from the VTT file.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public GlideThumbnailTransformation(long currentPosition, List<VttSegment> vttSegments) {
        // Check if the provided vttSegments list is not null and contains segments
        if (vttSegments != null && !(vttSegments.size() <= 0)) {
            this.vttSegments = vttSegments;
            // Find the segment corresponding to the current position and set x and y coordinates accordingly
            vttSegments.stream().filter(element -> element.getStartTimeMillis() < currentPosition && element.getEndTimeMillis() > currentPosition)
                    .findFirst()
                    .ifPresent(thumbnailSegment -> {
                        // Both bounds are strict, so a position exactly on a cue edge matches
                        // nothing: at 5000 with cues 0-5000 and 5000-10000, x,y stay 0. If cues
                        // overlap, the first one in list order wins.
                        x = thumbnailSegment.getX();
                        y = thumbnailSegment.getY();
                    });
        }
    }

    private int getX() {
        return x;
    }

    private int getY() {
        return y;
    }

    /**
     * Method to transform the bitmap.
     * Extracts a portion of the original bitmap based on the x, y coordinates.
     *
     * @param pool        BitmapPool instance for managing bitmaps.
     * @param toTransform The original bitmap to be transformed.
     * @param outWidth    The desired output width of the transformed bitmap.
     * @param outHeight   The desired output height of the transformed bitmap.
     * @return The transformed bitmap.
     */
    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Extracting a portion of the original bitmap based on the x, y coordinates
        int left = getX();
        int top = getY();
        // The crop size ignores the cue's width and height. If the tile would run past the bitmap,
        // the whole bitmap is returned uncropped. The long casts keep left + 120 from overflowing
        // int.
        if (left < 0 || top < 0
                || (long) left + 120 > toTransform.getWidth()
                || (long) top + 68 > toTransform.getHeight()) {
            return toTransform;
        }
        return Bitmap.createBitmap(toTransform, left, top, 120, 68);
    }

    /**
     * Method to update the disk cache key based on the transformation parameters.
     *
     * @param messageDigest MessageDigest instance to update with disk cache key.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Convert x and y coordinates to bytes and update the disk cache key
        byte[] bytes = ByteBuffer.allocate(8).putInt(x).putInt(y).array();
        messageDigest.update(bytes);
    }


    /**
     * Method to check if two instances of GlideThumbnailTransformation are equal.
     *
     * @param o The object to compare with.
     * @return true if the objects are equal, false otherwise.
     */
    @Override
    public boolean equals(Object o) {
        // Equality uses only x and y, matching the cache key. Instances built from different
        // segment lists that pick the same tile are interchangeable.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GlideThumbnailTransformation that = (GlideThumbnailTransformation) o;
        if (x != that.x) return false;
        return y == that.y;
    }

    /**
     * Method to generate hash code for the GlideThumbnailTransformation instance.
     *
     * @return The hash code value.
     */
    @Override
    public int hashCode() {
        int result = x;
        result = 31 * result + y;
        return result;
    }

}
