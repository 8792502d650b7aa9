/*
 * Lists EPGItem schedule entries in rows with alternating colours, inflating the tablet or phone
 * row layout from UIUtils.isTablet whenever a new row is made. setDataSource stores the list and
 * logs its size. getView reuses the ScheduleScreenHolder kept in the row's tag and calls
 * populateRowData. That method sets the background by position parity, a WATCH NOW badge or the
 * start time, the title, the episode, the tablet-only synopsis, a LIVE label and the provider
 * icon.
 */
package ptv.setantasports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import ptv.setantasports.as.R;
import ptv.setantasports.models.EPGItem;
import ptv.setantasports.utils.UIUtils;
import ptv.setantasports.utils.Utils;

public class ScheduleScreenAdapter extends BaseAdapter {

	private ArrayList<EPGItem> mDataSource;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Gives hour and minute for the start time shown in the badge.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

	public ScheduleScreenAdapter(Context context) {

		mContext = context;
		mInflater = LayoutInflater.from(this.mContext);

	}

	/**
	 * The list must not be null here, because its size is logged immediately.
	 */
	public void setDataSource(ArrayList<EPGItem> liveFeed) {
		mDataSource = liveFeed;
		Utils.showlogs("data source size... " + mDataSource.size());
	}

	@Override
	public int getCount() {
		return (mDataSource != null ? mDataSource.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer rather than the EPGItem; getItemId returns the
		// same number.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScheduleScreenHolder holder;
		if (convertView == null) {
			holder = new ScheduleScreenHolder();
			if (UIUtils.isTablet) {
				convertView = mInflater.inflate(R.layout.tb_schedule_row, null);
			} else {
				convertView = mInflater.inflate(R.layout.ph_schedule_row, null);
			}

			holder.row_layout = (LinearLayout) convertView
					.findViewById(R.id.schedule_row_layout);

			holder.watchNowStatus = (TextView) convertView
					.findViewById(R.id.watchnow_status);
			holder.leagueName = (TextView) convertView.findViewById(R.id.league_name);
			holder.teamAvTeamB = (TextView) convertView.findViewById(R.id.teama_v_teamb);

			// The synopsis view is looked up only on tablets. On phones holder.synopsis stays
			// null, and populateRowData reads it only under the same check.
			if (UIUtils.isTablet) {
				holder.synopsis = (TextView) convertView.findViewById(R.id.synopsis);
			}

			holder.liveStatus = (TextView) convertView.findViewById(R.id.live_status);

			holder.sImageView = (ImageView) convertView.findViewById(R.id.s_imageView);
			holder.pImageView = (ImageView) convertView.findViewById(R.id.p_imageView);

			convertView.setTag(holder);

		} else {
			holder = (ScheduleScreenHolder) convertView.getTag();
		}

		populateRowData(holder, position);

		return convertView;
	}

	private void populateRowData(ScheduleScreenHolder holder, int position) {

		if (mDataSource != null) {
			EPGItem item = mDataSource.get(position);

			if (item != null && holder != null) {

				// Odd positions get dark gray and even ones black; for example, position 3 is dark
				// gray. Both branches set a colour because recycled rows move between positions.
				if ((position % 2) != 0) {
					holder.row_layout.setBackgroundColor(mContext.getResources()
							.getColor(R.color.dark_gray));
				} else {
					holder.row_layout.setBackgroundColor(mContext.getResources()
							.getColor(R.color.black));
				}

				// Boolean.parseBoolean gives false for null or anything other than "true"
				// (ignoring case), so such items fall through to the timestamp branch. If the
				// timestamp is empty too, the badge keeps its recycled text and colours.
				if (Boolean.parseBoolean(item.isWatchLive)) {
					holder.watchNowStatus.setText("WATCH NOW");
					holder.watchNowStatus.setTextColor(mContext.getResources().getColor(
							R.color.black));
					holder.watchNowStatus.setBackgroundColor(mContext.getResources()
							.getColor(R.color.setanta_yelow));
				} else if (item.utcDateTimeUnixTimeStamp != null
						&& item.utcDateTimeUnixTimeStamp.length() > 0) {
					holder.watchNowStatus.setText(Utils.getConvertedDate(
							item.utcDateTimeUnixTimeStamp, sdf));
					holder.watchNowStatus.setTextColor(mContext.getResources().getColor(
							R.color.white));
					holder.watchNowStatus.setBackgroundColor(mContext.getResources()
							.getColor(android.R.color.transparent));
				}

				// A null title leaves the view's current text in place; other fields clear or
				// overwrite it.
				if (item.title != null) {
					holder.leagueName.setText(item.title);
				}

				if (item.episode != null && item.episode.length() > 0) {
					holder.teamAvTeamB.setText(item.episode);
				} else {
					holder.teamAvTeamB.setText("");
				}

				if (UIUtils.isTablet) {
					if (item.synopsis != null) {
						holder.synopsis.setText(item.synopsis);
					}
				}

				// Rows that are not live get a tab character, which also replaces a LIVE left on a
				// recycled row.
				if (item.isLive != null && Boolean.parseBoolean(item.isLive)) {
					holder.liveStatus.setText("LIVE");
				} else {
					holder.liveStatus.setText("\t");
				}

				if (item.provider != null && item.provider.length() > 0) {

					// INVISIBLE keeps the icon's space, so the row layout does not shift for
					// "Perform" rows. Other providers show it again on a recycled row.
					if (item.provider.equalsIgnoreCase("Perform")) {
						holder.sImageView.setVisibility(View.INVISIBLE);
					} else {
						holder.sImageView.setVisibility(View.VISIBLE);
					}
				}
			}
		}

	}

	/**
	 * Holds one row's child views. synopsis is filled only on tablets, and pImageView is looked up
	 * but not changed in populateRowData.
	 */
	static class ScheduleScreenHolder {

		public LinearLayout row_layout;
		public TextView watchNowStatus;
		public TextView leagueName;
		public TextView teamAvTeamB;
		public TextView synopsis;
		public TextView liveStatus;
		public ImageView sImageView;
		public ImageView pImageView;
	}

}
