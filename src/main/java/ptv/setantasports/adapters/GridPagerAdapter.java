/*
 * Feeds CatchUpItem entries to a paged grid, acting as a BaseAdapter that also implements
 * GridSource, with a tablet or phone cell layout chosen once from UIUtils.isTablet. The list
 * arrives through setDataSource or setPageSource. getView reuses a cached GridHolder, then either
 * hides a null slot or fills the cell through populateView. populateView writes the title, the
 * episode, a formatted timestamp (prefixed with "UPDATED " for replays and highlights), the teaser
 * image and the provider icon visibility. A Handler receives WABBuilder results: it plays the
 * video from a WAB_FEED event or toasts an error response's status message, and in both cases
 * dismisses the progress bar that wabdownload shows.
 */
package ptv.setantasports.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import ptv.customcontrols.mediaplayer.VideoLinks;
import ptv.customcontrols.pagergrid.GridSource;
import ptv.lib.network.Response;
import ptv.setantasports.as.R;
import ptv.setantasports.config.AppConfig;
import ptv.setantasports.data.imagecache.ImageViewHelper;
import ptv.setantasports.models.CatchUpItem;
import ptv.setantasports.models.Event;
import ptv.setantasports.models.PageModel;
import ptv.setantasports.utils.UIUtils;
import ptv.setantasports.utils.Utils;
import ptv.setantasports.utils.WABBuilder;

public class GridPagerAdapter extends BaseAdapter implements GridSource {
	/**
	 * Gives month abbreviation, day, year and 24-hour time. Utils.getConvertedDate receives it
	 * together with the trimmed timestamp.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("MMM d,yyyy HH:mm");
	/**
	 * The wildcard lets setPageSource store any list, but populateView casts each entry to
	 * CatchUpItem, so only CatchUpItem elements (or nulls) may be stored.
	 */
	ArrayList<? extends PageModel> mGridPages;
	Context mContext;
	LayoutInflater inflate;
	int mLayoutId = 0;

	public GridPagerAdapter(Context context) {
		mContext = context;
		inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (UIUtils.isTablet) {
			mLayoutId = R.layout.tb_gridpager_row;
		} else {
			mLayoutId = R.layout.ph_gridpager_row;
		}
	}

	public void setDataSource(ArrayList<CatchUpItem> gridpages) {
		mGridPages = gridpages;
	}

	/**
	 * A null list gives zero cells, so getView never reads mGridPages while it is unset.
	 */
	public int getCount() {
		return (mGridPages != null ? mGridPages.size() : 0);
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		GridHolder holder;

		if (convertView == null) {
			holder = new GridHolder();
			// Inflating against the parent without attaching applies the layout params from the
			// cell XML, while the grid adds the view itself.
			convertView = inflate.inflate(mLayoutId, parent, false);
			holder.mleagueTitle = (TextView) convertView.findViewById(R.id.league_title);
			holder.mleagueMatch = (TextView) convertView.findViewById(R.id.league_match);
			holder.mleagueTeaser = (TextView) convertView
					.findViewById(R.id.league_article);
			holder.mArticleImg = (ImageView) convertView.findViewById(R.id.article_img);
			holder.mleagueStatus = (TextView) convertView
					.findViewById(R.id.match_status);
			holder.mproviderP = (ImageView) convertView
					.findViewById(R.id.comps_plus_img);
			holder.mproviderS = (ImageView) convertView.findViewById(R.id.comps_s_img);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}

		// Visibility is set in both branches because a recycled cell may have been hidden earlier
		// for a null entry. A null slot keeps its place, so later cells do not shift.
		if (mGridPages.get(position) != null) {
			convertView.setVisibility(View.VISIBLE);
			populateView(holder, position);

		} else {
			convertView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private void populateView(GridHolder holder, int position) {

		CatchUpItem item = (CatchUpItem) mGridPages.get(position);

		if (item != null) {

			boolean isTablet = UIUtils.isTablet;

			if (item.title != null) {
				holder.mleagueTitle.setText(item.title);
			} else {
				holder.mleagueTitle.setText("");
			}

			if (item.episode != null) {

				holder.mleagueMatch.setText(item.episode);

			} else {
				holder.mleagueMatch.setText("");
			}
			// Only types "replay" and "highlights" (any case) get the "UPDATED " prefix before the
			// converted time. Other types show the time alone, and a missing timestamp clears the
			// status.
			if (item.utcDateTimeStamp != null) {
				String update = "";
				if (item.type.equalsIgnoreCase("replay")
						|| item.type.equalsIgnoreCase("highlights")) {
					update = "UPDATED ";
				}

				holder.mleagueStatus.setText(update
						+ Utils.getConvertedDate(
								item.utcDateTimeStamp.trim(), sdf));
			} else {
				holder.mleagueStatus.setText("");
			}
			if (item.teaserImage != null) {

				String url;
				// A value containing "http:" or "https:" is used as given. Anything else is treated
				// as relative, e.g. "img/a.jpg" becomes IMAGE_URL_PREFIX + "img/a.jpg".
				if (item.teaserImage.contains("http:") || item.teaserImage.contains("https:")) {
					url = item.teaserImage;
				} else {
					url = AppConfig.IMAGE_URL_PREFIX
							+ item.teaserImage;
				}
				// The context given to the constructor must be an Activity, because it is cast
				// here for the image loader.
				ImageViewHelper.setImage(url, holder.mArticleImg, (Activity) mContext,
						-1, mContext);
			}
			// Provider icons are hidden for replays and highlights, shown for any other item.
			if ("replay".equalsIgnoreCase(item.type)
					|| "highlights".equalsIgnoreCase(item.type)) {
				holder.mproviderP.setVisibility(View.GONE);
				holder.mproviderS.setVisibility(View.GONE);
			} else {
				holder.mproviderP.setVisibility(View.VISIBLE);
				holder.mproviderS.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * One instance is kept in each cell's tag, holding that cell's child views between getView
	 * calls.
	 */
	class GridHolder {
		TextView mleagueTitle;
		TextView mleagueMatch;
		TextView mleagueTeaser;
		ImageView mArticleImg;
		TextView mleagueStatus;
		ImageView mproviderP;
		ImageView mproviderS;
		LinearLayout mrowcontainer;
	}

	/**
	 * Accepts a raw list; every non-null element must be a CatchUpItem for populateView's cast to
	 * succeed.
	 */
	public void setPageSource(ArrayList pages) {

		mGridPages = pages;

	}

	/**
	 * Shows the loading progress message, then creates a WABBuilder with the item's siteId and
	 * videoId and with mHandler, which handles the results and dismisses the progress bar.
	 */
	private void wabdownload(CatchUpItem item) {

		UIUtils.showProgressBar(mContext,
				mContext.getResources().getString(R.string.loading_please_wait));
		WABBuilder builder = new WABBuilder((FragmentActivity) mContext,
				item.siteId, item.videoId, mHandler);
	}

	/* handles the video link response after converting wab data */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// msg.obj is read as a Response. An error response toasts its status message for a
			// long duration and dismisses the progress bar without looking at msg.what.
			Response resp = (Response) msg.obj;
			String mErrorStatusMsg = null;
			if (resp != null && resp.isError()) {

				mErrorStatusMsg = resp.getStatusMsg();
				if (mContext != null)
					Toast.makeText(mContext, mErrorStatusMsg, Toast.LENGTH_LONG)
							.show();
				hideProgressBar();
			} else {
				switch (msg.what) {

				// For WAB_FEED the response data is an Event, which is converted to VideoLinks and
				// started with Utils.playVideo before the progress bar is dismissed. Other message
				// codes do nothing.
				case WABBuilder.WAB_FEED:
					Event mEvent = (Event) resp.getData();
					VideoLinks mVideoLinks = Utils.convertToVideoLinks(mEvent);
					Utils.playVideo(null, mVideoLinks, mContext, false);
					hideProgressBar();
					break;

				default:
					break;
				}
			}
		}

	};
	/**
	 * Being protected, this can be overridden by a subclass to change how the progress bar closes
	 * after a WAB result.
	 */
	protected void hideProgressBar() {
		UIUtils.dismissProgressBar();
	}

}
