/*
 * BroadcastReceiver subclass whose onReceive performs no work on any delivered intent.
 */
package ptv.setantasports.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NavigationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
