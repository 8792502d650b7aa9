/*
 * Shows EPGItem entries as live rows, with a tablet or phone layout chosen once from
 * UIUtils.isTablet. The caller passes the list to setDataSource. getView reuses the
 * LiveScreenHolder tagged on a recycled row and calls populateLiveScreenListData, which fills a
 * status badge, title, full date, description and the provider icon. The badge shows the watch_now
 * string in black on yellow unless isWatchLive is "false". In that case it shows the live_uc
 * string or the start time, in yellow on black.
 */
package ptv.setantasports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

import ptv.setantasports.as.R;
import ptv.setantasports.models.EPGItem;
import ptv.setantasports.utils.UIUtils;
import ptv.setantasports.utils.Utils;

public class LiveScreenAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<EPGItem> mLivefeed;
	private Context mContext;
	/**
	 * sdf gives weekday, month, day and time for the date line; sdf2 gives hour and minute for the
	 * status badge.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM d, HH:mm");
	private SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");

	private int layoutid = 0;

	public LiveScreenAdapter(Context context) {

		mContext = context;
		mInflater = LayoutInflater.from(this.mContext);

		if (UIUtils.isTablet) {
			layoutid = R.layout.tb_live_row;
		} else {
			layoutid = R.layout.ph_live_row;
		}
	}

	public void setDataSource(List<EPGItem> livefeed) {
		mLivefeed = livefeed;
	}

	/**
	 * A null list counts as zero rows, so populateLiveScreenListData is not reached before
	 * setDataSource.
	 */
	public int getCount() {
		return (mLivefeed != null ? mLivefeed.size() : 0);
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LiveScreenHolder holder;
		if (convertView == null) {
			holder = new LiveScreenHolder();

			convertView = mInflater.inflate(layoutid, null);

			holder.status = (TextView) convertView.findViewById(R.id.ls_status);
			holder.title = (TextView) convertView.findViewById(R.id.ls_match_title);
			holder.dateTime = (TextView) convertView.findViewById(R.id.ls_match_date);
			holder.description = (TextView) convertView
					.findViewById(R.id.ls_match_details);
			holder.sIcon = (ImageView) convertView.findViewById(R.id.s_icon);
			holder.pIcon = (ImageView) convertView.findViewById(R.id.p_icon);

			convertView.setTag(holder);
		} else {
			holder = (LiveScreenHolder) convertView.getTag();
		}
		// Runs on every call, whether the row is new or recycled, so each field is rewritten for
		// the current position.
		populateLiveScreenListData(holder, position);

		return convertView;
	}

	static class LiveScreenHolder {

		public TextView status;
		public TextView title;
		public TextView dateTime;
		public TextView description;
		public ImageView sIcon;
		public ImageView pIcon;

	}

	private void populateLiveScreenListData(LiveScreenHolder holder, int position) {

		if (mLivefeed != null) {
			EPGItem event = mLivefeed.get(position);

			if (event != null && holder != null) {

				// A missing or empty isWatchLive leaves the badge as the recycled row last set it.
				// Any other non-empty value except "false" (ignoring case) counts as watch now.
				if (event.isWatchLive != null && event.isWatchLive.length() > 0) {
					if (event.isWatchLive.equalsIgnoreCase("false")) {
						// isLive is read only when isWatchLive is "false". For example, isLive
						// "TRUE" shows live_uc, while isLive "false" shows the start time as
						// HH:mm, or clears the badge if there is no timestamp.
						if (event.isLive.equalsIgnoreCase("true")) {
							holder.status.setText(R.string.live_uc);
						} else {

							if (event.utcDateTimeUnixTimeStamp != null
									&& event.utcDateTimeUnixTimeStamp.length() > 0) {
								holder.status.setText(Utils.getConvertedDate(
										event.utcDateTimeUnixTimeStamp.trim(), sdf2));
							} else {
								holder.status.setText("");
							}

						}
						// Set after either text branch, so the LIVE and time cases share yellow
						// text on a black background.
						holder.status
								.setBackgroundColor(mContext.getResources().getColor(
										R.color.black));
						holder.status.setTextColor(mContext.getResources().getColor(
								R.color.setanta_yelow));
					} else {
						holder.status.setText(R.string.watch_now);
						holder.status
								.setBackgroundColor(mContext.getResources().getColor(
										R.color.setanta_yelow));
						holder.status.setTextColor(mContext.getResources().getColor(
								R.color.black));

					}
				}

				if (event.title != null) {
					holder.title.setText(event.title);
				} else {
					// Missing title, date and description are written as a single space, so a
					// recycled row drops the previous item's text.
					holder.title.setText(" ");
				}

				if (event.utcDateTimeUnixTimeStamp != null
						&& event.utcDateTimeUnixTimeStamp.length() > 0) {
					holder.dateTime.setText(Utils.getConvertedDate(
							event.utcDateTimeUnixTimeStamp.trim(), sdf));
				} else {
					holder.dateTime.setText(" ");
				}

				if (event.description != null && event.description.length() > 0) {
					holder.description.setText(event.description);
				} else {
					holder.description.setText(" ");
				}

				// Only sIcon changes here. It is visible for provider "Setanta" in any case,
				// hidden for other providers, and left as it was when the provider is null or
				// empty; pIcon is not touched.
				if (event.provider != null && event.provider.length() > 0) {
					if (event.provider.equalsIgnoreCase("Setanta")) {
						holder.sIcon.setVisibility(View.VISIBLE);
					} else {
						holder.sIcon.setVisibility(View.GONE);
					}
				}
			}
		}

	}

}
