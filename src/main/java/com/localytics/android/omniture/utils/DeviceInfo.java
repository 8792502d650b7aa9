package com.localytics.android.omniture.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

/**
 * Collect information about current device/OS/application
 * 
 * 
 */
public class DeviceInfo
{

	private Context mContext;
	private String mOsVersion;
	private String mOsName;
	private String mOsFull;
	private String mModel;
	private int mAppVersionCode;
	private String mAppVersionName;

	/*
	 * Use emulator build params to determine environment
	 */
	private boolean isEmulator;

	/**
	 * Create wrapper for device information
	 * 
	 * @param aContext
	 *            initialization context
	 */
	public DeviceInfo(Context aContext)
	{
		mContext = aContext;

		mOsVersion = Build.VERSION.RELEASE;
		setOSName("Android");
		// Built from release and incremental, e.g. release "4.1.2" with incremental "ABC" gives
		// "Android 4.1.2 [ABC]".
		setOsFullName("Android " + mOsVersion + " [" + Build.VERSION.INCREMENTAL
				+ "]");

		// Only a device name of exactly "generic" counts as an emulator, and its model is then
		// reported as "emulator".
		isEmulator = Build.DEVICE.equals("generic");
		if (isEmulator)
		{
			setModel("emulator");
		}
		else
		{
			setModel(Build.MODEL);
		}

		// A missing package is only printed here; the empty-version check below then fails
		// construction.
		PackageManager packageManager = mContext.getPackageManager();
		try
		{
			PackageInfo pi = packageManager.getPackageInfo(mContext
					.getPackageName(), 0);
			mAppVersionName = pi.versionName;
			mAppVersionCode = pi.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		// A null or empty version name throws, so every constructed instance holds a non-empty
		// version name.
		if (TextUtils.isEmpty(mAppVersionName))
		{
			throw new RuntimeException("Unable to define application version");
		}

	}

	/**
	 * Get current app version
	 * 
	 * @return current app version
	 */
	public String getAppVersionName()
	{
		return mAppVersionName.equals("") ? (String.valueOf(mAppVersionCode))
				: (mAppVersionName);
	}

	/**
	 * Return current OS version
	 * 
	 * @return
	 */
	public String getOsVersion()
	{
		return mOsVersion;
	}

	/**
	 * Return OS
	 * 
	 * @return
	 */
	public String getOSName()
	{
		return mOsName;
	}

	/**
	 * Set OS name
	 * 
	 * @param aOsName
	 *            current OS name
	 */
	public void setOSName(String aOsName)
	{
		mOsName = aOsName;
	}

	/**
	 * Get full name of current OS
	 * 
	 * @return
	 */
	public String getOsFullName()
	{
		return mOsFull;
	}

	/**
	 * Sets full current OS name (desc + versions)
	 * 
	 * @param aOsFull
	 */
	public void setOsFullName(String aOsFull)
	{
		mOsFull = aOsFull;
	}

	/**
	 * Get device model description
	 * 
	 * @return
	 */
	public String getModel()
	{
		return mModel;
	}

	/**
	 * Set device model description
	 * 
	 * @param aModel
	 */
	public void setModel(String aModel)
	{
		mModel = aModel;
	}

}
