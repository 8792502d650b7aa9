/*
 * Holds the display and pricing details of one purchasable product as seven strings. The
 * constructor sets every value and the getters only return them, with no parsing or checks, so
 * null or empty inputs come back unchanged.
 */
package ptv.setantasports.subscription;

public class AppProductDetails {

		private String mSiteBundleUUID;

		private String mPaymentPlanName;
		
		private String mPurchaseDescription;
		
		private String mProductName;
		
		private String mProductDescription;
		
		private String mCurrencyCode;
		
		/**
		 * Price is kept as text next to a separate currency code, so any numeric use or formatting
		 * is left to the caller.
		 */
		private String mPrice;
		
		public AppProductDetails(String siteBundleUUID, String paymentPlanName,
				String purchaseDescription, String productName,
				String productDescription, String currencyCode, String price) {
			super();
			// All seven parameters are Strings, so swapping two arguments still compiles; callers
			// must follow the declared order.
			mSiteBundleUUID = siteBundleUUID;
			mPaymentPlanName = paymentPlanName;
			mPurchaseDescription = purchaseDescription;
			mProductName = productName;
			mProductDescription = productDescription;
			mCurrencyCode = currencyCode;
			mPrice = price;
		}

		/**
		 * @return the mPrice
		 */
		public String getAppPrice() {
			return mPrice;
		}
		
		/**
		 * @return the mCurrencyCode
		 */
		public String getAppCurrencyCode() {
			return mCurrencyCode;
		}
		
		/**
		 * @return the mProductDescription
		 */
		public String getProductDescription() {
			return mProductDescription;
		}
		
		/**
		 * @return the mProductName
		 */
		public String getProductName() {
			return mProductName;
		}
		
		/**
		 * @return the mPurchaseDescription
		 */
		public String getPurchaseDescription() {
			return mPurchaseDescription;
		}
		
		/**
		 * @return the mPaymentPlanName
		 */
		public String getPaymentPlanName() {
			return mPaymentPlanName;
		}

		/**
		 * @return the mSiteBundleUUID
		 */
		public String getSiteBundleUUID() {
			return mSiteBundleUUID;
		}

		
	}
