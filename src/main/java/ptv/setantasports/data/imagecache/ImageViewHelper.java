/*
 * Loads remote images into ImageViews, serving them from ImageCache when possible and otherwise
 * fetching the bytes through the DataManager and decoding them. Two static tables shared by all
 * calls tie requests to views: one lists the views waiting on each URL, the other records the URL
 * each view last asked for. When a download finishes, the bitmap is cached and, on the UI thread,
 * set only on waiting views whose last URL still matches, so a view reused for another image is
 * not overwritten by a stale one.
 */
package ptv.setantasports.data.imagecache;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Hashtable;

import ptv.lib.data.DataManager;
import ptv.lib.network.Response;
import ptv.lib.utils.AsyncHandler;
import ptv.setantasports.as.R;
import ptv.setantasports.config.AppConfig;
import ptv.setantasports.utils.Utils;

/**
 * Helper for image view
 */
public final class ImageViewHelper
{

	static Hashtable<String, ArrayList<ImageView>> mUrl2ViewAr = new Hashtable<String, ArrayList<ImageView>>();
	static Hashtable<ImageView, String> mView2Url = new Hashtable<ImageView, String>();
	/**
	 * Taken from the first activity passed in and kept for all later calls.
	 */
	static Resources mResources;

	/**
	 * Sets the image url inside specific imageview
	 * 
	 * @param url
	 * @param imageview
	 * @param activity
	 * @param stubid
	 * @param context
	 */
	public static void setImage(String url, final ImageView imageview, final Activity activity,
	        int stubid, final Context context)
	{
		final ImageCache cache = ImageCache.getInstance();

		if (mResources == null)
		{
			mResources = activity.getResources();
		}

		if (url != null && url.trim().length() > 0)
		{
			// Recorded before the cache check, so this becomes the view's latest URL even on a
			// hit, which stops an older download still pending for this view from replacing the
			// image.
			mView2Url.put(imageview, url);
			if (cache.get(url) != null)
			{
				imageview.setImageDrawable(new BitmapDrawable(mResources, cache.get(url)));
			}
			else
			{
				// A stub id of -1 leaves the view's current image in place.
				if (stubid != -1)
					imageview.setImageResource(stubid);

				// we are fetching this url so lets see who all views are
				// using the same
				ArrayList<ImageView> list = mUrl2ViewAr.get(url);

				if (list == null)
				{
					list = new ArrayList<ImageView>();
					list.add(imageview);
					mUrl2ViewAr.put(url, list);
				}
				list.add(imageview);

				DataManager datamanager = Utils.getDataManager(context);

				datamanager.asyncGet(new AsyncHandler(activity)
				{

					public void handleMessage(int identifier, String urlId, Response resp)
					{
						byte[] rawData = null;
						boolean isValidByteArray = true;

						if (resp != null)
						{
							try
							{
								rawData = (byte[]) resp.getData();
							}
							catch (Exception e)
							{
								// If the response data is not a byte array the cast fails, nothing
								// is decoded and the waiting views keep their current image.
								isValidByteArray = false;
								Log.v(getClass().getName(), "Stack Trace " + e);
							}
						}

						if (rawData != null && isValidByteArray)
						{
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inPurgeable = true;
							Bitmap bMap = BitmapFactory.decodeByteArray(rawData, 0, rawData.length,
							        options);

							cache.put(urlId, bMap);

							activity.runOnUiThread(new Runnable()
							{

								public void run()
								{
									ArrayList<ImageView> ar = mUrl2ViewAr.get(urlId);

									// An empty list makes the loop below do nothing when an
									// earlier response has already drained this URL.
									if (ar == null)
									{
										ar = new ArrayList<ImageView>();
									}

									// Removed before the loop, so a later request for the same URL
									// starts a fresh list.
									mUrl2ViewAr.remove(urlId);

									for (ImageView iv : ar)
									{
										if (iv != null && mView2Url.get(iv) != null)
										{
											String url = mView2Url.get(iv);
											if (urlId.equals(url))
											{
												mView2Url.remove(iv);
												if (mResources == null)
												{
													mResources = activity.getResources();
												}

												iv.setImageDrawable(new BitmapDrawable(mResources, cache.get(urlId)));
											}
										}
									}
								}
							});
						}
					}

				}, 0, url, Utils.getParams(AppConfig.CACHE_TIME_SIX_HOURS,
				        AppConfig.HTTP_HEADER_TEXT_XML), -1);
			}

		}
		else
		{
			// A null, empty or blank URL shows the launcher drawable instead of fetching anything.
			imageview.setImageResource(R.drawable.launcher);
		}
	}
}
