package tv.brid.sdk.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Loads images from URLs
 */
public class Image {
    /**
     * Cache budget in bytes, 1024 * 1024 = 1 MiB, counted through sizeOf below.
     */
    private static int cacheSize = 1024 * 1024;

    // Cache bitmaps as key/value pairs
    private static LruCache<String, Bitmap> cache = null;

    /**
     * The view's tag holds the task meant to fill it. A result is shown only while this task is
     * still the tag.
     */
    private static class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView imageView;

        public BitmapLoadTask(ImageView view) {
            super();
            imageView = view;
        }

        @Override
        protected void onPreExecute() {
            // Claims the view before the background load starts.
            imageView.setTag(this);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            String url = params[0];

            if (params[0] != null) {
                bitmap = load(url);

                if (bitmap != null) {
                    // Only successful decodes are cached, so a failed URL is fetched again on the
                    // next loadToView.
                    cache.put(url, bitmap);
                }
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Only the task still registered on the view may set its image. The tag is cleared so
            // that no load counts as pending; a newer task in the tag is left to finish.
            if (imageView.getTag() == this) {
                imageView.setTag(null);

                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    // Load Bitmap
    public static Bitmap load(String url) {
        // A null or empty URL returns null without a network call. IO failures also yield null.
        if (url == null || url.length() == 0) {
            return null;
        }

        Bitmap result = null;
        URL imageUrl = null;

        try {
            imageUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }

        try {
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();

            InputStream is = conn.getInputStream();

            result = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    // Load bitmap directly to view
    public static void loadToView(String url, ImageView imageView) {
        if (url == null || url.length() == 0) {
            return;
        }

        // Created on the first call. Until then nothing is cached.
        if (cache == null) {
            cache = new LruCache<String, Bitmap>(cacheSize) {
                protected int sizeOfBitmap(String key, Bitmap value) {
                    // Bytes per row times rows. For example, a 100x100 ARGB_8888 bitmap gives 400
                    // * 100 = 40,000 bytes.
                    return value.getRowBytes() * value.getHeight();
                }

                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return sizeOfBitmap(key, value);
                }
            };
        }

        // Return Bitmap from cache
        Bitmap bitmap = cache.get(url);
        // On a cache miss, the tag is set before execute so that both onPreExecute and
        // onPostExecute see this task. A hit clears it, so an earlier pending load no longer
        // counts.
        if (bitmap == null) {
            BitmapLoadTask task = new BitmapLoadTask(imageView);
            imageView.setTag(task);
            task.execute(url);
        } else {
            imageView.setTag(null);
            imageView.setImageBitmap(bitmap);
        }
    }
}
