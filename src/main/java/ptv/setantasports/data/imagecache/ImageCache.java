/*
 * Keeps decoded bitmaps in memory by URL for the whole process, so each image is downloaded and
 * decoded once. Null keys and values are filtered out because Hashtable rejects them.
 */
package ptv.setantasports.data.imagecache;

import android.graphics.Bitmap;

import java.util.Hashtable;

/**
 * In-memory cache of downloaded images, URL to Bitmap, shared by the whole process. Hashtable
 * synchronizes each call, so the worker thread may put while the UI thread gets.
 */
public final class ImageCache
{

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static final ImageCache mInstance = new ImageCache();
	private final Hashtable<String, Bitmap> mUrl2Bitmap = new Hashtable<String, Bitmap>();

	private ImageCache()
	{
	}

	public static ImageCache getInstance()
	{
		return mInstance;
	}

	/**
	 * @return the cached image, or null on a miss
	 */
	public Bitmap get(String url)
	{
		if (url == null)
		{
			return null;
		}
		return mUrl2Bitmap.get(url);
	}

	/**
	 * A null bitmap (an image that failed to decode) is ignored.
	 */
	public void put(String url, Bitmap bitmap)
	{
		if (url == null || bitmap == null)
		{
			return;
		}
		mUrl2Bitmap.put(url, bitmap);
	}

}
