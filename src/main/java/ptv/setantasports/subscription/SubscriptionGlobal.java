/*
 * Holds app-wide subscription and login state as public static mutable fields with default values;
 * the private constructor blocks instances, so the fields are only reached statically.
 */
package ptv.setantasports.subscription;

public final class SubscriptionGlobal {

	public static String subscriptionDevicID = "00000000";
	public static String subsDeviceType =  "Android";
	public static String appVer =  "1.0";
	public static int isHavingSubscription =  1;
	public static boolean isUserHasLogged = false;
	public static String userName = "";
	public static String passWord = "";
	public static String subscriptionExpDate = "";
    private SubscriptionGlobal() {

    }
}
