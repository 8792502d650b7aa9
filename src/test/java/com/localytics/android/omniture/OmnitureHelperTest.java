/*
 * Checks, through the lines logged under ADMS_Measurement, that OmnitureHelper passes its settings
 * on and builds the app state from the event's parts.
 */
package com.localytics.android.omniture;

import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ptv.AppStart;

@RunWith(RobolectricTestRunner.class)
public class OmnitureHelperTest {

	@Test
	public void settingsReachTheMeasurement() throws Exception {
		HashMap<String, Object> settings = new HashMap<String, Object>();
		settings.put(OmnitureConstants.PG_CONFIG_SUITE_ID, "suite");
		settings.put(OmnitureConstants.PG_CONFIG_SERVER_ADDRESS, "server");
		settings.put(OmnitureConstants.PG_CONFIG_LIFECYCLE_SESSION_TIMEOUT, "120");
		OmnitureHelper.getInstance().initialize(RuntimeEnvironment.getApplication(), settings);
		// logged scans every line so far under the tag, so these checks prove that each line was
		// written, not the order of the lines.
		assertTrue(AppStart.logged("ADMS_Measurement", "setSSL true"));
		assertTrue(AppStart.logged("ADMS_Measurement", "setCurrencyCode none"));
		assertTrue(AppStart.logged("ADMS_Measurement", "setLifecycleSessionTimeout 120"));

		// The two-argument form is expected to log a session timeout of 300, although no timeout
		// is passed.
		OmnitureHelper.getInstance().initialize(RuntimeEnvironment.getApplication(), "rsid", "tracker");
		assertTrue(AppStart.logged("ADMS_Measurement", "configureMeasurement reportSuiteId=rsid trackingServer=tracker"));
		assertTrue(AppStart.logged("ADMS_Measurement", "setLifecycleSessionTimeout 300"));
	}

	@Test
	public void eventStateIsThePageName() {
		OmnitureHelper.getInstance().trackCustomEventWithUrl("Home", "Play", "doc1", null, "Live");
		// The state joins the first, fifth and third arguments with " : ".
		assertTrue(AppStart.logged("ADMS_Measurement", "setAppState Home : Live : doc1"));
	}
}
