/*
 * Carries one purchase record for the signed-in user: order id, purchase, start, expiry and cancel
 * dates, status text, product and plan names, price and currency. All values are strings, set once
 * in the constructor and only read back through getters. SingleSignOn takes the first record of a
 * purchased-product list and copies its expiry date into the Subscription singleton.
 */
package ptv.setantasports.subscription;

public class PurchasedProductDetails {

	private String mOrderId;

	/**
	 * Dates are stored as unparsed strings with no format enforced, so comparing or formatting
	 * them is the caller's job.
	 */
	private String mPurchaseDate;

	private String mCancelDate;

	private String mExpiryDate;
	
	private String mStartDate;

	private String mProductName;

	private String mPaymentPlanName;

	private String mPrice;

	private String mCurrencyCode;
	
	/**
	 * Status is free text; SubscriptionConstants lists values such as Active and Cancelled, but
	 * nothing here checks the value against them.
	 */
	private String mStatusDescription;

	/**
	 * @param orderId
	 * @param purchaseDate
	 * @param cancelDate
	 * @param expiryDate
	 * @param startDate
	 * @param statusDescription
	 * @param productName
	 * @param paymentPlanName
	 * @param price
	 * @param currencyCode
	 */
	public PurchasedProductDetails(String orderId, String purchaseDate,
			String cancelDate, String expiryDate, String startDate, String statusDescription, String productName,
			String paymentPlanName, String price, String currencyCode) {
		super();
		// The parameter order differs from the field order: statusDescription is the sixth
		// argument, after startDate and before productName, so positional callers must follow the
		// signature.
		mOrderId = orderId;
		mPurchaseDate = purchaseDate;
		mCancelDate = cancelDate;
		mExpiryDate = expiryDate;
		mStartDate = startDate;
		mProductName = productName;
		mPaymentPlanName = paymentPlanName;
		mPrice = price;
		mCurrencyCode = currencyCode;
		mStatusDescription = statusDescription;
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
	 * @return the mProductName
	 */
	public String getProductName() {
		return mProductName;
	}

	/**
	 * @return the mPaymentPlanName
	 */
	public String getPaymentPlanName() {
		return mPaymentPlanName;
	}
	
	/**
	 * @return the mStatusDescription
	 */
	public String getStatusDescription() {
		return mStatusDescription;
	}
	
	/**
	 * @return the mStartDate
	 */
	public String getStartDate() {
		return mStartDate;
	}

	/**
	 * @return the mExpiryDate
	 */
	public String getExpiryDate() {
		return mExpiryDate;
	}

	/**
	 * @return the mCancelDate
	 */
	public String getCancelDate() {
		return mCancelDate;
	}

	/**
	 * @return the mPurchaseDate
	 */
	public String getPurchaseDate() {
		return mPurchaseDate;
	}

	/**
	 * @return the mOrderId
	 */
	public String getOrderId() {
		return mOrderId;
	}

}
