/*
 * Sends events to Localytics through a LocalyticsSession created from the application context and
 * key. Opening, closing and uploading follow the activity lifecycle: create opens and uploads,
 * pause closes and uploads, resume reopens, and stop does nothing.
 */
package ptv.analytics.localytics;

import android.content.Context;

import com.localytics.android.LocalyticsSession;

import java.util.Hashtable;

import ptv.analytics.log.Logger;

public class LocalyticsLogger implements Logger {
	private LocalyticsSession localyticsSession;

	/**
	 * Being private, this constructor prevents an instance with no session.
	 */
	@SuppressWarnings("unused")
	private LocalyticsLogger() {
	}

	public LocalyticsLogger(Context ctx, int loggerType, String key) {
		localyticsSession = new LocalyticsSession(
				ctx.getApplicationContext(), key);
	}

	@Override
	public void create() {
		localyticsSession.open();
		localyticsSession.upload();
	}

	@Override
	public void pause() {
		// The session is closed before the upload so that the upload includes it.
		localyticsSession.close();
		localyticsSession.upload();
	}

	@Override
	public void resume() {
		localyticsSession.open();
	}

	@Override
	public void stop() {

	}

	@Override
	public void logEvent(String msg, Hashtable<String, Object> params) {
		// Only the message is tagged, and the params table is not sent.
		localyticsSession.tagEvent(msg);
	}

}
