/*
 * Binds a list of SportsEvent objects to competition rows, using a grid cell layout when
 * UIUtils.isTablet is set and a plain row layout otherwise. The caller supplies the list through
 * setDataSource, and getCount reports its size. getView inflates or reuses a row, keeps its child
 * views in a holder stored as the view tag, and passes the holder to the populate overload that
 * matches the device type. Both overloads write the event name, and the tablet one also loads the
 * image at AppConfig.IMAGE_URL_PREFIX plus eventURL.
 */
package ptv.setantasports.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ptv.setantasports.as.R;
import ptv.setantasports.config.AppConfig;
import ptv.setantasports.data.imagecache.ImageViewHelper;
import ptv.setantasports.models.SportsEvent;
import ptv.setantasports.utils.UIUtils;

public class CompsScreenAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<SportsEvent> mEvents;
	private Context mContext;
	/**
	 * Set once in the constructor from UIUtils.isTablet. getView checks the same flag again to
	 * pick the holder type, so the flag must not change after the adapter is built, or a recycled
	 * tag would be cast to the wrong holder.
	 */
	private int mlayoutId;

	public CompsScreenAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (UIUtils.isTablet) {
			mlayoutId = R.layout.tb_comps_grid;
		} else {
			mlayoutId = R.layout.ph_comps_row;
		}
	}

	/**
	 * Keeps the caller's list reference and reads it on every getCount and getView, so later
	 * changes show only once the list view redraws.
	 */
	public void setDataSource(ArrayList<SportsEvent> events) {
		mEvents = events;
	}

	/**
	 * A null list counts as zero rows, so getView is not reached before setDataSource.
	 */
	public int getCount() {
		return (mEvents != null ? mEvents.size() : 0);
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (UIUtils.isTablet) {
			TbCompsScreenHolder holder;
			// A recycled view already carries a holder of the matching type in its tag, because
			// every row comes from the one layout chosen in the constructor.
			if (convertView == null) {
				holder = new TbCompsScreenHolder();
				convertView = mInflater.inflate(mlayoutId, null);
				holder.leaguename = (TextView) convertView
						.findViewById(R.id.leag_name);
				holder.leaguetitle = (TextView) convertView
						.findViewById(R.id.leag_title);
				holder.leagueimg = (ImageView) convertView
						.findViewById(R.id.grid_img);
				convertView.setTag(holder);
			} else {
				holder = (TbCompsScreenHolder) convertView.getTag();
			}
			populateCompsScreenListData(holder, position);

		} else {
			PhCompsScreenHolder holder;
			if (convertView == null) {
				holder = new PhCompsScreenHolder();
				convertView = mInflater.inflate(mlayoutId, null);
				holder.title = (TextView) convertView.findViewById(R.id.cmps_txt);
				convertView.setTag(holder);
			} else {
				holder = (PhCompsScreenHolder) convertView.getTag();
			}
			populateCompsScreenListData(holder, position);
		}
		return convertView;
	}

	/**
	 * Holds the name, title and image views of a tablet cell, so a reused cell needs no
	 * findViewById calls.
	 */
	static class TbCompsScreenHolder {

		public TextView leaguename;
		public TextView leaguetitle;
		public ImageView leagueimg;
	}
	
	static class PhCompsScreenHolder {

		public TextView title;
	}

	private void populateCompsScreenListData(TbCompsScreenHolder holder,
			int position) {

			if (mEvents != null) {
			SportsEvent event = mEvents.get(position);

			if (event != null && holder!=null) {

				// An empty or missing name is written as "", so a recycled cell drops the previous
				// event's name.
				if (event.eventName != null
						&& event.eventName.length() > 0) {
					holder.leaguename.setText(event.eventName);
				} else {
					holder.leaguename.setText("");
				}
				// Without eventURL, no image request is made and the ImageView keeps whatever it
				// already shows.
				if (event.eventURL != null) {

					// The constructor's context must be an Activity, because it is cast here for
					// the image loader.
					ImageViewHelper.setImage(
							AppConfig.IMAGE_URL_PREFIX + event.eventURL,
							holder.leagueimg, (Activity) mContext, -1, mContext);
				}

			}
				
			}

	}

	private void populateCompsScreenListData(PhCompsScreenHolder holder,
			int position) {

			if (mEvents != null) {
			SportsEvent data = mEvents.get(position);

			if (data != null && holder!=null) {

				if (data.eventName != null
						&& data.eventName.length() > 0) {
					holder.title.setText(data.eventName);
				} else {
					holder.title.setText("");
				}
			}
		
			}
	}

}
