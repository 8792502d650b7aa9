/*
 * Phone footer with four tab images that select pager pages 0 to 3: live, catch-up, schedule and
 * competitions. On a click it first updates the tab highlight from the tapped view's id. It then
 * forwards the matching page index to the IChangeScreen set through initChangeScreenListener. The
 * highlight swaps each tab's icon between its on and off drawable and repaints the background of
 * every child of the footer row.
 */
package ptv.setantasports.ui.customcontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ptv.setantasports.as.R;
import ptv.setantasports.interfaces.IChangeScreen;

public class CommonFooter extends LinearLayout implements View.OnClickListener {
	private ImageView mLive;
	private ImageView mCatchUp;
	private ImageView mSchedule;
	private ImageView mComps;
	private LinearLayout llfooter;
	private Context mContext;
	private IChangeScreen mChangeScreen;

	public CommonFooter(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public CommonFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ph_common_footer, this);

		mLive = (ImageView) findViewById(R.id.live);
		mCatchUp = (ImageView) findViewById(R.id.catchup);
		mSchedule = (ImageView) findViewById(R.id.schedule);
		mComps = (ImageView) findViewById(R.id.comps);
		llfooter = (LinearLayout) findViewById(R.id.ll_ph_footer);
		initUIControls();
	}

	/**
	 * onClick calls through mChangeScreen without a null check, so this must be set before the
	 * footer can be tapped.
	 */
	public void initChangeScreenListener(IChangeScreen changeScreen) {
		mChangeScreen = changeScreen;
	}

	private void initUIControls() {
		mLive.setOnClickListener(this);
		mCatchUp.setOnClickListener(this);
		mSchedule.setOnClickListener(this);
		mComps.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The highlight runs before the switch request. So it updates even when the host ignores a
		// tap on the page already showing.
		highlightNavigationTab(v.getId());
		switch (v.getId()) {
		case R.id.live:
			// These indices must match the order of the host's page list, where 0 is live, 1
			// catch-up, 2 schedule and 3 competitions.
			mChangeScreen.onChangeScreenListener(0);
			break;
		case R.id.catchup:
			mChangeScreen.onChangeScreenListener(1);
			break;

		case R.id.schedule:
			mChangeScreen.onChangeScreenListener(2);
			break;

		case R.id.comps:
			mChangeScreen.onChangeScreenListener(3);
			break;

		default:
			break;
		}
	}

	/**
	 * tabId is a view id such as R.id.live, not a pager index. Any other id turns all four
	 * tabs off.
	 */
	public void highlightNavigationTab(int tabId) {
		switch (tabId) {
		case R.id.live:
			mLive.setImageResource(R.drawable.nav_live_on);
			mCatchUp.setImageResource(R.drawable.nav_catchup_off);
			mSchedule.setImageResource(R.drawable.nav_schedule_off);
			mComps.setImageResource(R.drawable.nav_comps_off);
			break;
		case R.id.catchup:
			mLive.setImageResource(R.drawable.nav_live_off);
			mCatchUp.setImageResource(R.drawable.nav_catchup_on);
			mSchedule.setImageResource(R.drawable.nav_schedule_off);
			mComps.setImageResource(R.drawable.nav_comps_off);
			break;

		case R.id.schedule:
			mLive.setImageResource(R.drawable.nav_live_off);
			mCatchUp.setImageResource(R.drawable.nav_catchup_off);
			mSchedule.setImageResource(R.drawable.nav_schedule_on);
			mComps.setImageResource(R.drawable.nav_comps_off);
			break;

		case R.id.comps:
			mLive.setImageResource(R.drawable.nav_live_off);
			mCatchUp.setImageResource(R.drawable.nav_catchup_off);
			mSchedule.setImageResource(R.drawable.nav_schedule_off);
			mComps.setImageResource(R.drawable.nav_comps_on);
			break;

		default:
			mLive.setImageResource(R.drawable.nav_live_off);
			mCatchUp.setImageResource(R.drawable.nav_catchup_off);
			mSchedule.setImageResource(R.drawable.nav_schedule_off);
			mComps.setImageResource(R.drawable.nav_comps_off);
			break;
		}

		// Every child of ll_ph_footer is cast to ImageView, so that row must hold only ImageViews.
		// The child whose id equals tabId gets bg_on_1px, and the rest get bg_off_1px. For
		// example, tapping schedule leaves exactly that tab's background on.
		for (int i = 0; i < llfooter.getChildCount(); i++) {
			ImageView img = (ImageView) llfooter.getChildAt(i);
			if (img.getId() == tabId) {
				img.setBackgroundResource(R.drawable.bg_on_1px);
			} else {
				img.setBackgroundResource(R.drawable.bg_off_1px);
			}
		}
	}
}
