package com.localytics.android.omniture.utils;

import android.content.Context;

import com.localytics.android.omniture.exception.InitializationException;

import java.util.HashMap;

/**
 * Configuration that was defined by a parameter map
 * 
 */
public class OmnitureConfigHelper
{
	private static final String DEFAULT_VALUE_CHAR_SET = "UTF-8";
	private static final String DEFAULT_VALUE_FALSE = "false";
	private static final String DEFAULT_VALUE_DEBUG_LOGGING = DEFAULT_VALUE_FALSE;
	private static final String DEFAULT_VALUE_USE_SSL = "true";
	private static final String DEFAULT_VALUE_TRUE = "true";
	private static final String DEFAULT_VALUE_CURRENCY_CODE = "none";
	private static final String DEFAULT_VALUE_LIFECYCLE_SESSION_TIMEOUT = "300";

	private Context mContext;

	/**
	 * These are static, so each construction with this constructor overwrites the values seen by
	 * every instance.
	 */
	private static String RSID = null;
	private static String SERVER_IP_ADDRESS = null;

	HashMap<String, Object> omniMap = null;

	/**
	 * This constructor builds a parameter map holding only the suite id and the tracking server,
	 * so every other setting takes its default.
	 */
	public OmnitureConfigHelper(Context aContext, String rsid,
			String serverIpAddrs)
	{
		this.mContext = aContext;
		RSID = rsid;
		SERVER_IP_ADDRESS = serverIpAddrs;
		omniMap = new HashMap<String, Object>();
		omniMap.put("pg_app_tracking_resort_suite_id", rsid);
		omniMap.put("pg_app_tracking_server_address", serverIpAddrs);
	}

	/**
	 * Constructor Parameters needed to work through hashmap
	 * 
	 * @param aContext
	 * @param aHashMap
	 */
	public OmnitureConfigHelper(Context aContext,
			HashMap<String, Object> aHashMap)
	{
		this.mContext = aContext;
		omniMap = aHashMap;
	}

	/**
	 * Retrieve suite id from the parameter map
	 * 
	 * @return
	 * @throws InitializationException
	 */
	public String getSuiteId() throws InitializationException
	{
		return getConfigStringValue("pg_app_tracking_resort_suite_id", null);
	}

	/**
	 * Retrieve tracking server address from the parameter map
	 * 
	 * @return
	 * @throws InitializationException
	 */
	public String getTrackingServerAddress() throws InitializationException
	{
		return getConfigStringValue("pg_app_tracking_server_address", null);
	}

	/**
	 * Retrieve use_ssl parameter from the parameter map
	 * 
	 * @return
	 * @throws InitializationException
	 */
	public boolean isUseSsl() throws InitializationException
	{
		// Only a case-insensitive "true" enables SSL; any other string, or a null entry, gives
		// false.
		return DEFAULT_VALUE_TRUE
				.equalsIgnoreCase(getConfigStringValue(
						"pg_app_tracking_use_ssl", DEFAULT_VALUE_USE_SSL));
	}

	/**
	 * Retrieve debug_logging parameter from the parameter map
	 * 
	 * @return
	 * @throws InitializationException
	 */
	public boolean isDebugLogging() throws InitializationException
	{
		// Same rule as SSL: only a case-insensitive "true" turns debug logging on.
		return DEFAULT_VALUE_TRUE
				.equalsIgnoreCase(getConfigStringValue(
						"pg_app_tracking_debug_logging",
						DEFAULT_VALUE_DEBUG_LOGGING));
	}

	/**
	 * Retrieve character set from the parameter map
	 * 
	 * @return
	 * @throws InitializationException
	 */
	public String getCharacterSet() throws InitializationException
	{
		return getConfigStringValue("pg_app_tracking_charset",
				DEFAULT_VALUE_CHAR_SET);
	}

	/**
	 * Retrieve currency code string from the parameter map
	 * 
	 * @return
	 * @throws InitializationException
	 */
	public String getCurrencyCode() throws InitializationException
	{
		return getConfigStringValue("pg_app_tracking_currency_code",
				DEFAULT_VALUE_CURRENCY_CODE);
	}

	/**
	 * Retrieve lifecycle session timeout from the parameter map
	 * 
	 * @return
	 * @throws InitializationException
	 */
	public String getLifecycleSessionTimeout() throws InitializationException
	{
		// Returned as an unparsed string, e.g. "300".
		return getConfigStringValue("pg_app_tracking_lifecycle_session_timeout",
				DEFAULT_VALUE_LIFECYCLE_SESSION_TIMEOUT);
	}

	/**
	 * Retrieve a parameter from the parameter map
	 * 
	 * @param aKey
	 * @param aDefaultValue
	 *            fallback value
	 * @return
	 * @throws InitializationException
	 *             if the map is missing, or has no entry for a key without a default
	 */
	private String getConfigStringValue(String aKey, String aDefaultValue)
			throws InitializationException
	{

		// A null map fails first. A map without the key gives the passed default; only a key
		// whose default is null must be present in the map.
		if (omniMap == null)
		{
			throw new InitializationException("Connection is not initialized");
		}

		String result = "";
		if (omniMap != null)
		{
			if (omniMap.containsKey(aKey))
			{
				// The entry is cast to String; a non-String value throws ClassCastException, and a
				// key mapped to null yields null.
				result = (String) omniMap.get(aKey);
			}
			else if (aDefaultValue != null)
			{
				result = aDefaultValue;
			}
			else
			{
				throw new InitializationException(
						"No resource string found with name " + aKey);
			}
		}
		else
		{
			result = aDefaultValue;
		}

		return result;
	}
}
