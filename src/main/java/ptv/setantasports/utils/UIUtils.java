/*
 * Static helpers for one shared progress dialog and for telling tablets from phones. Show and
 * dismiss calls post their work to a Handler created when the class loads, so dialog operations
 * run in call order on that handler's thread. Each show first dismisses the dialog it is
 * replacing, so the field tracks at most one dialog. isTablet(Context) combines the screen-size
 * class from the configuration with the physical diagonal in inches.
 */
package ptv.setantasports.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

public class UIUtils {

    /**
     * Replaced on each show and never reset to null, so a later dismiss may be called on a dialog
     * that was already dismissed.
     */
    private static ProgressDialog mPgDialog;
    /**
     * A Handler built without a Looper binds to the Looper of the thread that loads this class, so
     * that thread must have one; all dialog work then runs there.
     */
    private static Handler mPgBarHandler = new Handler();
    /**
	 * for setting a global flag to trace and take decision at runtime,
	 * basically whether to run application in tablet mode or not on some
	 * devices
	 */
	public static boolean isTablet = false;

    public static void showProgressBar(final Context context, final String message,
                                       final DialogInterface.OnCancelListener listener) {

        // The catch covers only the post call; an exception thrown inside run happens later on the
        // handler thread and is not caught here.
        try {

            mPgBarHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPgDialog != null) {
                        mPgDialog.dismiss();
                    }

                    // The dialog is created only when the task runs, so the context must still be
                    // usable then, not just at call time.
                    mPgDialog = new ProgressDialog(context);
                    mPgDialog.setIndeterminate(true);
                    mPgDialog.setMessage(message);
                    mPgDialog.setCanceledOnTouchOutside(false);
                    // Back can cancel this dialog and the optional listener then receives the
                    // cancel; touches outside it do not cancel it.
                    mPgDialog.setCancelable(true);
                    if (listener != null) {
                        mPgDialog.setOnCancelListener(listener);
                    }
                    mPgDialog.show();

                }
            });
        } catch (Exception e) {
            Log.v("SETANTA_SPORTS", "Error showing progress bar " + e.getMessage());
        }
    }

    public static void showProgressBar(final Context context, final String message) {

        try {

            mPgBarHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPgDialog != null) {
                        mPgDialog.dismiss();
                    }

                    mPgDialog = new ProgressDialog(context);
                    mPgDialog.setIndeterminate(true);
                    mPgDialog.setMessage(message);
                    mPgDialog.setCanceledOnTouchOutside(false);
                    // This version cannot be cancelled by the user at all; only dismissProgressBar
                    // or a later show removes it.
                    mPgDialog.setCancelable(false);
                    mPgDialog.show();

                }
            });
        } catch (Exception e) {
            Log.v("SETANTA_SPORTS", "Error showing progress bar " + e.getMessage());
        }
    }

    public static void dismissProgressBar() {
        // Checked when run, not when called, so a show still queued before this is dismissed too.
        // The posted task dismisses whichever dialog the field holds when it runs.
        mPgBarHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPgDialog != null) {
                    mPgDialog.dismiss();
                }
            }
        });
    }
	/**
	 * Check if its Tablet.
	 *
	 * @param context the context
	 */
	public static boolean isTablet(Context context) {
		boolean isTablt = false;
		try {

			// The mask isolates the screen-size bits of screenLayout so they can be compared with
			// the large and xlarge constants.
			boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
			boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);

			if (large || xlarge ) {
				DisplayMetrics dm = context.getResources().getDisplayMetrics();
				// Pixels divided by dots per inch gives inches; for example, 1280 by 800 pixels at
				// 160 dpi is 8 by 5 inches, a diagonal of about 9.43, which is at least 6, so it
				// counts as a tablet.
				float screenWidth  = dm.widthPixels / dm.xdpi;
				float screenHeight = dm.heightPixels / dm.ydpi;
				double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));

				if(size >= 6){
					isTablt = true;
				}
			}else{
				// This branch runs only when both flags are false, so the result here is always
				// false; small and normal screens never count as tablets.
				isTablt =   xlarge || large;
			}

		} catch (Throwable t) {
		}

		// Any failure while reading resources is swallowed, so the method returns false in that
		// case.
		return isTablt;
	}
}
