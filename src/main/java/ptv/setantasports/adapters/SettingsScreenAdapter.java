/*
 * Binds a list of strings to single-line settings rows, all built from ph_settings_row whatever
 * the device. getView reuses the holder tagged on a recycled row and writes the string. It then
 * colours the row: the position equal to Utils.PREVIOUS_PAGE_SELECTED gets black text on yellow,
 * and every other row gets white text on a transparent background.
 */
package ptv.setantasports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ptv.setantasports.as.R;
import ptv.setantasports.utils.Utils;

public class SettingsScreenAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<String> mSettingsEvents;
	private Context mContext;
	private int mlayoutId;

	public SettingsScreenAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mlayoutId = R.layout.ph_settings_row;

	}

	/**
	 * Keeps the caller's list reference, which getCount and getView read on each call.
	 */
	public void setDataSource(ArrayList<String> settingsItems) {
		mSettingsEvents = settingsItems;
	}

	/**
	 * A null list counts as zero rows.
	 */
	public int getCount() {
		return (mSettingsEvents != null ? mSettingsEvents.size() : 0);
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public void highlightrow(int index) {
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SettingsScreenHolder holder;
		if (convertView == null) {
			holder = new SettingsScreenHolder();
			convertView = mInflater.inflate(mlayoutId, null);
			holder.title = (TextView) convertView.findViewById(R.id.settings_textview);
			convertView.setTag(holder);
		} else {
			holder = (SettingsScreenHolder) convertView.getTag();
		}
		populateSettingsScreenListData(holder, position);
		// Colours are set on every call, not just on inflation, because a recycled row may have
		// been the highlighted one. The highlight follows Utils.PREVIOUS_PAGE_SELECTED as it is
		// when the row is drawn, so a change shows on the next redraw.
		if (position == Utils.PREVIOUS_PAGE_SELECTED) {
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.setanta_yelow));
			holder.title.setTextColor(mContext.getResources().getColor(R.color.black));
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(
					android.R.color.transparent));
			holder.title.setTextColor(mContext.getResources().getColor(R.color.white));
		}

		return convertView;
	}

	static class SettingsScreenHolder {

		public TextView title;
	}

	private void populateSettingsScreenListData(SettingsScreenHolder holder, int position) {

		if (mSettingsEvents != null) {
			// For a String element, toString returns the same text. An empty string writes "",
			// clearing the recycled row's previous label.
			String data = mSettingsEvents.get(position).toString();

			if (data != null && holder != null) {

				if (data != null && data.length() > 0) {
					holder.title.setText(data);
				} else {
					holder.title.setText("");
				}

			}
		}

	}

}
