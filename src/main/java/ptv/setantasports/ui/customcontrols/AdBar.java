/*
 * Ad bar compound view that inflates the adbar layout into itself. Its arrow image collapses or
 * expands the inner ad layout and swaps the arrow icon to match. Tapping the banner image opens
 * AppConfig.appLocale.bannerurl with an ACTION_VIEW intent. The host activity shows or hides the
 * whole bar through showadbar and hideadbar.
 */
package ptv.setantasports.ui.customcontrols;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ptv.setantasports.as.R;
import ptv.setantasports.config.AppConfig;

public class AdBar extends LinearLayout {
	private ImageView bannerbg;
	private ImageView switchimg;
	private Context mContext;
	private LinearLayout mAdbarContainer;
	private LinearLayout mAdbarlayout;
	/**
	 * Both animations scale only vertically, from zero to full height and from full height to
	 * zero.
	 */
	ScaleAnimation expanding_anim = new ScaleAnimation(1, 1, 0, 1);
	ScaleAnimation collapsing_anim = new ScaleAnimation(1, 1, 1, 0);

	public AdBar(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public AdBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout must be inflated into this view before the findViewById calls below can find
		// its children.
		inflater.inflate(R.layout.adbar, this);
		switchimg = (ImageView) findViewById(R.id.switchimg);
		mAdbarlayout = (LinearLayout) findViewById(R.id.ll_adbar);
		mAdbarContainer = (LinearLayout) findViewById(R.id.adbar);
		bannerbg = (ImageView) findViewById(R.id.wv_ad);
		initUIControls();
	}

	private void initUIControls() {
		switchimg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles only ll_adbar, the inner ad layout, so the arrow itself stays visible
				// and can reopen the ad.
				if (mAdbarlayout.getVisibility() == View.VISIBLE) {
					mAdbarlayout.setVisibility(View.GONE);
					switchimg
							.setImageResource(R.drawable.maximise_add_arrow);
				} else {
					mAdbarlayout.setVisibility(View.VISIBLE);
					switchimg
							.setImageResource(R.drawable.collapsed_add_arrow);
				}
			}
		});

		bannerbg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The URL is read at tap time, so a change to appLocale takes effect without
				// rebuilding the bar.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(AppConfig.appLocale.bannerurl));
				mContext.startActivity(browserIntent);
			}
		});

	}

	/**
	 * These act on the outer container, so hiding and then showing the bar keeps whatever
	 * collapsed or expanded state the arrow left.
	 */
	public void showadbar() {
		mAdbarContainer.setVisibility(View.VISIBLE);
	}

	public void hideadbar() {
		mAdbarContainer.setVisibility(View.GONE);
	}

	/**
	 * Builds a cancellable dialog. Continue opens the given URL with ACTION_VIEW, and Cancel just
	 * cancels the dialog.
	 */
	private void showConfirmationDialog(String title, String msgBody,
			final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title);
		builder.setMessage(msgBody).setCancelable(true)
				.setPositiveButton(mContext.getString(R.string.dialog_continue), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						mContext.startActivity(browserIntent);
					}
				}).setNegativeButton(mContext.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		final AlertDialog alert = builder.create();
		alert.show();
	}

}
