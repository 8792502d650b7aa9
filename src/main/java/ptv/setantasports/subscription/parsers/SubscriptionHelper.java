/*
 * Shows a one-button error dialog from any thread by posting the dialog work to the activity's UI
 * thread, where Android requires dialogs to be created; the OK button only closes the dialog.
 */
package ptv.setantasports.subscription.parsers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import ptv.setantasports.as.R;

/**
 * Shows subscription error messages to the user.
 */
public final class SubscriptionHelper {

	/**
	 * Default Constructor
	 */
	private SubscriptionHelper() {
	}

	/**
	 * Shows the Error Dialog to the user
	 * 
	 * @param title
	 *            title to display in the dialog
	 * @param msg
	 *            message to display in the dialog
	 * @param activity
	 *            activity on whose UI thread the dialog is shown
	 * @param showerrordialog
	 *            whether the dialog is actually shown
	 */
	public static void showErrorDialog(final CharSequence title,
			final CharSequence msg, final Activity activity,
			final boolean showerrordialog) {
		// runOnUiThread runs the Runnable at once when already on the UI thread and queues it
		// otherwise; activity must not be null.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
						activity);
				dialogBuilder.setTitle(title);
				dialogBuilder.setMessage(msg);
				dialogBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// nothing to do, the dialog closes itself
							}
						});
				// The builder is filled in either way, but the dialog is only shown when
				// showerrordialog is true, so false makes the call have no visible effect.
				if (showerrordialog) {
					dialogBuilder.create().show();
				}
			}
		});
	}
}
