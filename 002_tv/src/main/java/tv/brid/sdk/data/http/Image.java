/*
 * Loads bitmaps over HTTP, either synchronously through load or into an ImageView through
 * loadToView. loadToView checks a shared in-memory LruCache first and otherwise starts an
 * ImageLoadTask. The task downloads with load on a worker thread and adds the result to the cache.
 * Back on the main thread, it sets the bitmap only if the view's tag still points at that task.
 */
package tv.brid.sdk.data.http;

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

public class Image 
{
	private static int cacheSize = 1024 * 1024;
	private static LruCache<String, Bitmap> cache;

	/**
	 * Blocks on the network, so call it off the main thread; returns null for a null or empty URL,
	 * a malformed URL, an I/O failure, or data BitmapFactory cannot decode.
	 */
	public static Bitmap load(String url) 
	{
		if(url == null || url.length() == 0)
			return null;
		
		Bitmap bmp = null;
		URL photoUrl = null;

		try 
		{
			photoUrl = new URL(url);
		} 
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
			return null;
		}
		 
		try 
		{
			HttpURLConnection conn = (HttpURLConnection) photoUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bmp = BitmapFactory.decodeStream(is);
			is.close();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
		
		return bmp;
	}
	
    public static void loadToView(String url, ImageView image)
    {
    	if(url == null || url.length() == 0)
    		return;
    	
    	// Created on first use; ImageLoadTask relies on it existing, and such tasks are only
    	// started from this method.
    	if(cache == null)
    	{
        	cache = new LruCache<String, Bitmap>(cacheSize) 
        	{
        	    @Override
        	    protected int sizeOf(String key, Bitmap bitmap) {
        	        return bitmap.getRowBytes() * bitmap.getHeight();
        	    }
        	};
		}
    	
    	Bitmap bitmap = cache.get(url);
 
    	if(bitmap == null)
    	{
    		ImageLoadTask task = new ImageLoadTask(image);
        	image.setTag(task);
        	task.execute(url);
    	}
    	else
    	{
    		// An earlier task still in the tag must not overwrite this image.
    		image.setTag(null);
    		image.setImageBitmap(bitmap);
    	}
    }
    
    private static class ImageLoadTask extends AsyncTask<String, Void, Bitmap> 
    {
        private ImageView imageView;
     
        public ImageLoadTask(ImageView imageView){
            this.imageView = imageView;
        }
     
        @Override
        protected void onPreExecute() {
            imageView.setTag(this);
        }
     
        @Override
        protected Bitmap doInBackground(String... params)
        {
       		String url = params[0];
       		Bitmap bitmap = null;
       		
       		if(url != null)
       		{
           		bitmap = load(url);
           		
           		// Failed downloads are not cached, so the next loadToView for the same URL tries
           		// again.
           		if(bitmap != null)
           			cache.put(url, bitmap);
       		}
       		
       		return bitmap;
        }
     
        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
        	// The bitmap is applied only if this task is still the view's latest request; a newer
        	// task in the tag is left to finish.
        	if(imageView.getTag() == this)
        	{
        		imageView.setTag(null);
        
        		if(bitmap != null)
        			imageView.setImageBitmap(bitmap);
        	}
        }
    }
}
